package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Goods: the category tree, goods lists (filtered, sorted, paged), search, brand and goods follows,
 * the goods detail with its SKUs, coupons, evaluations, promotions and combos. The cart is in
 * CartRoutes.
 */
class GoodsRoutes {

	static GoodsState st(StubServer s) {
		return s.db.state(GoodsState.class);
	}

	static void register(StubServer s) {
		CartRoutes.register(s);

		// first-level categories
		s.route("V1/goods/type/queryGoodsType.htm", req -> {
			JsonArray data = new JsonArray();
			for (JsonElement e : st(s).seed("categories")) {
				JsonObject c = new JsonObject();
				c.add("typeId", e.getAsJsonObject().get("typeId"));
				c.add("name", e.getAsJsonObject().get("name"));
				data.add(c);
			}
			return wrap(data);
		});
		// a first-level category's groups of third-level categories, then its brands (type "0")
		s.route("V1/goods/type/queryGoodsTypeTree.htm", req -> {
			GoodsState st = st(s);
			JsonArray data = new JsonArray();
			for (JsonElement e : st.seed("categories")) {
				JsonObject c = e.getAsJsonObject();
				if (!c.get("typeId").getAsString().equals(req.get("typeId"))) {
					continue;
				}
				c.getAsJsonArray("children").forEach(data::add);
				JsonArray brands = new JsonArray();
				for (JsonElement b : c.getAsJsonArray("brands")) {
					JsonObject brand = brand(st, b.getAsString());
					JsonObject t = new JsonObject();
					t.add("typeId", brand.get("bId"));
					t.add("name", brand.get("bName"));
					t.add("pic", brand.get("bLogo"));
					t.add("description", brand.get("description"));
					t.addProperty("type", "0");
					t.addProperty("isCollected", st.follows(req.member(), "2", brand.get("bId").getAsString()) ? 1 : 0);
					brands.add(t);
				}
				JsonObject group = new JsonObject();
				group.addProperty("name", "品牌");
				group.add("data", brands);
				data.add(group);
			}
			return wrap(data);
		});
		s.route("V1/goods/basic/queryGoodsDeclare.htm", req -> {
			JsonObject type = category(st(s), req.require("typeThirdId", "分类不存在"));
			JsonObject answer = new JsonObject();
			answer.add("desc", type.get("description"));
			return answer;
		});
		// entry 0 brand, 1 category, 2 shop; brandIds/ages/categoryId narrow it
		s.route("V1/goods/basic/queryGoodsList.htm", req -> {
			List<JsonObject> list = filter(st(s), req.get("categoryId"), req.get("brandIds"), req.get("ages"), req.get("shopId"), "");
			JsonObject answer = goodsList(req, sort(list, req), req.getInt("nextPageStart", 0), req.getInt("pageSize", 20));
			answer.addProperty("hasCollectedBrand", !req.get("brandIds").contains(",")
					&& st(s).follows(req.member(), "2", req.get("brandIds")));
			return answer;
		});
		s.route("V1/goods/basic/queryScreening.htm", req -> screening(st(s),
				filter(st(s), req.get("typeId"), req.get("brandId"), "", req.get("shopId"), "")));
		s.route("V1/goods/search/queryScreening.htm", req -> screening(st(s), new ArrayList<>(st(s).goods.values())));
		s.route("V1/goods/search/querySearchWords.htm", req -> st(s).seed("hotWords"));
		// words that hold the keyword: hot words, then goods titles, brand and category names
		s.route("V1/goods/search/queryKeywordTips.htm", req -> {
			GoodsState st = st(s);
			String key = req.get("keyword").trim();
			Set<String> words = new LinkedHashSet<>();
			st.seed("hotWords").forEach(w -> words.add(w.getAsString()));
			st.goods.values().forEach(g -> words.add(g.get("title").getAsString()));
			st.seed("brands").forEach(b -> words.add(b.getAsJsonObject().get("bName").getAsString()));
			List<String> tips = new ArrayList<>();
			for (String w : words) {
				if (!key.isEmpty() && w.contains(key)) {
					tips.add(w);
				}
			}
			int size = Math.max(1, req.getInt("pageSize", 20));
			int from = Math.min(tips.size(), (Math.max(1, req.getInt("pageNo", 1)) - 1) * size);
			JsonObject answer = new JsonObject();
			answer.add("data", StubServer.GSON.toJsonTree(tips.subList(from, Math.min(tips.size(), from + size))));
			return answer;
		});
		s.route("V1/goods/search/searchGoods.htm", req -> {
			String key = req.get("keyword").isEmpty() ? req.get("queryStr") : req.get("keyword");
			List<JsonObject> list = filter(st(s), req.get("goodsType"), req.get("brandIds"), req.get("age"), "", key.trim());
			return goodsList(req, sort(list, req), req.getInt("nextPageStart", 0), req.getInt("pageSize", 20));
		});

		// follows: collectType 1 goods (templateId), 2 brand, others as given
		s.route("V1/member/collect/addMemberCollect.htm", req -> {
			Db.Member m = req.login();
			String type = req.require("collectType", "收藏类型为空");
			String id = req.require("collectItemId", "收藏对象为空");
			if (!st(s).set(st(s).collects, m.memberId).add(type + ":" + id)) {
				throw new StubServer.ApiError("2101", "已收藏");
			}
			return ok("收藏成功");
		});
		s.route("V1/member/collect/cancelBrandCollect.htm", req -> {
			Db.Member m = req.login();
			if (!st(s).set(st(s).collects, m.memberId).remove("2:" + req.get("brandId"))) {
				throw new StubServer.ApiError("2102", "未收藏该品牌");
			}
			return ok("取消收藏成功");
		});
		s.route("V1/member/collect/cancelGoodsCollect.htm", req -> {
			Db.Member m = req.login();
			if (!st(s).set(st(s).collects, m.memberId).remove(req.get("collectType") + ":" + req.get("templateId"))) {
				throw new StubServer.ApiError("2102", "未收藏该商品");
			}
			return ok("取消收藏成功");
		});

		GoodsDetailRoutes.register(s);
		PromotionRoutes.register(s);
	}

	static JsonObject wrap(JsonArray data) {
		JsonObject o = new JsonObject();
		o.add("data", data);
		return o;
	}

	static JsonObject ok(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("success_code", 200);
		o.addProperty("msg", msg);
		return o;
	}

	static JsonObject brand(GoodsState st, String bId) {
		for (JsonElement b : st.seed("brands")) {
			if (b.getAsJsonObject().get("bId").getAsString().equals(bId)) {
				return b.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no brand " + bId);
	}

	/** A third-level category by id. */
	static JsonObject category(GoodsState st, String typeId) throws StubServer.ApiError {
		for (JsonElement c : st.seed("categories")) {
			for (JsonElement group : c.getAsJsonObject().getAsJsonArray("children")) {
				for (JsonElement t : group.getAsJsonObject().getAsJsonArray("data")) {
					if (t.getAsJsonObject().get("typeId").getAsString().equals(typeId)) {
						return t.getAsJsonObject();
					}
				}
			}
		}
		throw new StubServer.ApiError("6012", "分类不存在");
	}

	private static Set<String> ids(String commaList) {
		Set<String> set = new HashSet<>();
		for (String id : commaList.split(",")) {
			if (!id.trim().isEmpty()) {
				set.add(id.trim());
			}
		}
		return set;
	}

	/** Goods of a category, brands, ages and shop (each when given) whose words hold the keyword. */
	static List<JsonObject> filter(GoodsState st, String typeId, String brandIds, String ages, String shopId, String keyword) {
		Set<String> brands = ids(brandIds), ageSet = ids(ages);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject g : st.goods.values()) {
			boolean in = (typeId.isEmpty() || typeId.equals(g.get("typeId").getAsString()))
					&& (brands.isEmpty() || brands.contains(g.get("brandId").getAsString()))
					&& (ageSet.isEmpty() || ageSet.contains(g.get("age").getAsString()))
					&& (shopId.isEmpty() || shopId.equals(g.get("shopId").getAsString()));
			if (in && !keyword.isEmpty()) {
				String words = g.get("title").getAsString() + " " + brand(st, g.get("brandId").getAsString()).get("bName").getAsString();
				try {
					words += " " + category(st, g.get("typeId").getAsString()).get("name").getAsString();
				} catch (StubServer.ApiError noCategory) {
					// goods outside the tree match by title and brand only
				}
				in = words.contains(keyword);
			}
			if (in) {
				list.add(g);
			}
		}
		return list;
	}

	/** searchType 0 as listed, 1 sales, 2 price, 3 newest; sort 0 high to low, 1 low to high. */
	static List<JsonObject> sort(List<JsonObject> list, Req req) {
		Comparator<JsonObject> by;
		switch (req.getInt("searchType", 0)) {
		case 1:
			by = Comparator.comparingInt(g -> g.get("totalSale").getAsInt());
			break;
		case 2:
			by = Comparator.comparingDouble(g -> g.get("price").getAsDouble());
			break;
		case 3:
			list.sort(Comparator.comparing((JsonObject g) -> g.get("onDate").getAsString()).reversed());
			return list;
		default:
			return list;
		}
		list.sort(req.getInt("sort", 0) == 1 ? by : by.reversed());
		return list;
	}

	static JsonObject goodsList(Req req, List<JsonObject> all, int start, int size) {
		JsonArray page = new JsonArray();
		int end = Math.min(all.size(), start + Math.max(1, size));
		for (int i = Math.max(0, start); i < end; i++) {
			JsonObject g = all.get(i);
			JsonObject info = new JsonObject();
			info.add("itemNumId", g.get("itemId"));
			info.add("templateId", g.get("templateId"));
			info.add("itemName", g.get("title"));
			info.add("goodsPic", g.get("pic"));
			info.addProperty("price", g.get("price").getAsFloat());
			info.addProperty("retailPrice", g.get("retailPrice").getAsFloat());
			info.addProperty("minPrice", g.get("price").getAsString());
			info.add("totalSale", g.get("totalSale"));
			info.addProperty("formartTotalSale", g.get("totalSale").getAsString());
			info.add("proTag", new JsonArray());
			info.add("customTag", new JsonArray());
			page.add(info);
		}
		JsonObject answer = new JsonObject();
		answer.add("goodsBasicInfo", page);
		answer.addProperty("nextPageStart", end);
		answer.addProperty("hasNextPage", end < all.size());
		return answer;
	}

	/** The brands, ages and categories that goods of the list have. */
	static JsonObject screening(GoodsState st, List<JsonObject> list) {
		Set<String> brandIds = new LinkedHashSet<>(), ages = new LinkedHashSet<>(), types = new LinkedHashSet<>();
		for (JsonObject g : list) {
			brandIds.add(g.get("brandId").getAsString());
			ages.add(g.get("age").getAsString());
			types.add(g.get("typeId").getAsString());
		}
		JsonArray brands = new JsonArray();
		for (String id : brandIds) {
			JsonObject b = brand(st, id).deepCopy();
			b.remove("description");
			brands.add(b);
		}
		JsonArray typeList = new JsonArray();
		for (String id : types) {
			JsonObject t = new JsonObject();
			t.addProperty("typeId", id);
			try {
				t.add("typeName", category(st, id).get("name"));
			} catch (StubServer.ApiError noCategory) {
				continue;
			}
			typeList.add(t);
		}
		JsonObject answer = new JsonObject();
		answer.add("brands", brands);
		answer.add("ages", StubServer.GSON.toJsonTree(new ArrayList<>(ages)));
		answer.add("types", typeList);
		return answer;
	}

	static JsonObject json(String text) {
		try {
			JsonElement e = JsonParser.parseString(text);
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static List<String> list(JsonArray a) {
		List<String> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsString()));
		return l;
	}

	static boolean has(JsonArray a, String s) {
		return list(a).contains(s);
	}
}
