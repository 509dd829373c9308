package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * The goods detail: the goods of a SKU, another SKU, the delivery area, parameters, evaluations,
 * guess-you-like, arrival notices, the goods' coupons (a member takes each once) and promotions.
 */
class GoodsDetailRoutes {

	static void register(StubServer s) {
		// jsonTerm: templateId (+ itemId of a SKU) or barCode, with the area
		s.route("V1/goods/detail/queryGoodsDetail.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			JsonObject term = GoodsRoutes.json(req.get("jsonTerm"));
			JsonObject goods = null;
			for (JsonObject g : st.goods.values()) {
				if (GoodsRoutes.str(term, "templateId").equals(g.get("templateId").getAsString())
						|| (!GoodsRoutes.str(term, "barCode").isEmpty() && GoodsRoutes.str(term, "barCode").equals(GoodsRoutes.str(g, "barCode")))) {
					goods = g;
				}
			}
			if (goods == null) {
				throw new StubServer.ApiError("6010", "商品不存在");
			}
			GoodsState.Sku sku = st.sku(GoodsRoutes.str(term, "itemId"));
			if (sku == null || sku.goods != goods) {
				sku = st.sku(goods.get("itemId").getAsString());
			}
			return detail(s, st, sku, req.member());
		});
		// another SKU of the goods: its detail, or no itemId when it has no stock
		s.route("V1/goods/detail/queryGoodsAttr.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			GoodsState.Sku sku = st.sku(req.get("itemId"));
			if (sku == null) {
				throw new StubServer.ApiError("6010", "商品不存在");
			}
			if (sku.stock <= 0) {
				JsonObject none = new JsonObject();
				none.addProperty("itemId", "");
				return none;
			}
			return detail(s, st, sku, req.member());
		});
		s.route("V1/goods/detail/changeArea.htm", req -> {
			GoodsState.Sku sku = GoodsRoutes.st(s).sku(req.require("itemId", "商品不存在"));
			if (sku == null) {
				throw new StubServer.ApiError("6010", "商品不存在");
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("shop", shopName(sku.goods));
			answer.add("goodsTag", tags(s));
			answer.add("deliveryTime", deliveryTime(s, req.get("areaId")));
			return answer;
		});
		// no size charts for these goods
		s.route("V1/goods/detail/querySkuDetail.htm", req -> {
			throw new StubServer.ApiError("6013", "暂无尺码信息");
		});
		s.route("V1/goods/detail/queryGoodsParams.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			JsonObject g = goods(st, req.get("templateId"));
			JsonObject p = g.getAsJsonObject("params").deepCopy();
			p.add("itemName", g.get("title"));
			p.add("brandName", GoodsRoutes.brand(st, g.get("brandId").getAsString()).get("bName"));
			// each spec once, with the values its SKUs have
			java.util.Map<String, java.util.Set<String>> values = new java.util.LinkedHashMap<>();
			for (GoodsState.Sku sku : st.skusOf(g.get("templateId").getAsString())) {
				for (JsonElement e : sku.spec) {
					values.computeIfAbsent(GoodsRoutes.str(e.getAsJsonObject(), "key"), k -> new java.util.LinkedHashSet<>())
							.add(GoodsRoutes.str(e.getAsJsonObject(), "value"));
				}
			}
			JsonArray spec = new JsonArray();
			for (java.util.Map.Entry<String, java.util.Set<String>> v : values.entrySet()) {
				JsonObject kv = new JsonObject();
				kv.addProperty("key", v.getKey());
				kv.addProperty("value", String.join("、", v.getValue()));
				spec.add(kv);
			}
			p.add("spec", spec);
			return p;
		});
		s.route("V1/goods/basic/queryGuessLike.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			JsonObject self = st.goods.get(req.get("templateId"));
			JsonArray list = new JsonArray();
			for (JsonObject g : st.goods.values()) {
				if (g == self || (self != null && !g.get("typeId").equals(self.get("typeId")))) {
					continue;
				}
				JsonObject like = new JsonObject();
				like.add("itemId", g.get("itemId"));
				like.add("styleNumId", g.get("templateId"));
				like.add("itemName", g.get("title"));
				like.add("pic", g.get("pic"));
				like.addProperty("minPrice", g.get("price").getAsFloat());
				like.addProperty("totalSale", g.get("totalSale").getAsString());
				list.add(like);
			}
			// {data}: the goods detail reads the list, the pay, receipt and evaluation pages GuessLikeLists
			return GoodsRoutes.wrap(list);
		});
		s.route("V1/goods/detail/arrivalNotice.htm", req -> {
			Db.Member m = req.login();
			GoodsState st = GoodsRoutes.st(s);
			goods(st, req.get("templateId"));
			st.set(st.arrivalNotices, m.memberId).add(req.get("templateId"));
			return GoodsRoutes.ok("到货后将通知您");
		});
		s.route("V1/goods/evaluation/queryEvaluationList.htm", req -> {
			List<JsonElement> rows = evaluations(s, req.get("templateId"));
			int good = 0;
			for (JsonElement e : rows) {
				good += e.getAsJsonObject().get("star").getAsFloat() >= 4 ? 1 : 0;
			}
			int size = Math.max(1, req.getInt("pageSize", 20));
			int from = Math.min(rows.size(), (Math.max(1, req.getInt("page", 1)) - 1) * size);
			JsonObject answer = new JsonObject();
			answer.addProperty("commentCount", String.valueOf(rows.size()));
			answer.addProperty("percentRate", rows.isEmpty() ? "100" : String.valueOf(good * 100 / rows.size()));
			answer.add("rows", StubServer.GSON.toJsonTree(rows.subList(from, Math.min(rows.size(), from + size))));
			return answer;
		});
		// counts of 1 to 5 stars
		s.route("V1/goods/evaluation/queryEvaluationCount.htm", req -> {
			int[] counts = new int[5];
			for (JsonElement e : evaluations(s, req.get("templateId"))) {
				counts[Math.max(1, Math.min(5, e.getAsJsonObject().get("star").getAsInt())) - 1]++;
			}
			JsonObject answer = new JsonObject();
			answer.add("ratingCount", StubServer.GSON.toJsonTree(counts));
			return answer;
		});
		// the goods' coupons; isReceive: the member may still take it
		s.route("V1/member/coupons/queryGoodsCoupons.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			Db.Member m = req.member();
			JsonArray vouchers = new JsonArray();
			for (JsonElement e : st.seed("goodsCoupons")) {
				JsonObject v = e.getAsJsonObject();
				if (GoodsRoutes.has(v.getAsJsonArray("templateIds"), req.get("templateId"))) {
					v.remove("templateIds");
					v.addProperty("isReceive", m == null || !CouponsRoutes.st(s).has(m, v.get("voucherId").getAsString()));
					vouchers.add(v);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("vouchers", vouchers);
			return answer;
		});
		s.route("V1/member/coupons/obtainCoupons.htm", req -> {
			Db.Member m = req.login();
			GoodsState st = GoodsRoutes.st(s);
			String tid = req.require("tid", "优惠券不存在");
			boolean known = false;
			for (JsonElement e : st.seed("goodsCoupons")) {
				known |= e.getAsJsonObject().get("voucherId").getAsString().equals(tid);
			}
			if (!known) {
				throw new StubServer.ApiError("7001", "优惠券不存在");
			}
			if (CouponsRoutes.st(s).has(m, tid)) {
				throw new StubServer.ApiError("7002", "您已领取过该优惠券");
			}
			CouponsRoutes.st(s).give(m, tid);
			return GoodsRoutes.ok("领取成功");
		});
		s.route("V1/goods/promotion/queryPromotionList.htm", req -> {
			JsonArray list = new JsonArray();
			for (JsonElement e : GoodsRoutes.st(s).seed("goodsPromotions")) {
				JsonObject p = e.getAsJsonObject();
				if (GoodsRoutes.has(p.getAsJsonArray("templateIds"), req.get("templateId"))) {
					JsonObject d = new JsonObject();
					for (String k : new String[] { "proType", "linkType", "proDesc", "proTag", "reservedNo" }) {
						d.add(k, p.get(k));
					}
					list.add(d);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("proList", list);
			return answer;
		});
	}

	static JsonObject goods(GoodsState st, String templateId) throws StubServer.ApiError {
		JsonObject g = st.goods.get(templateId);
		if (g == null) {
			throw new StubServer.ApiError("6010", "商品不存在");
		}
		return g;
	}

	static List<JsonElement> evaluations(StubServer s, String templateId) {
		List<JsonElement> rows = new java.util.ArrayList<>();
		for (JsonElement e : GoodsRoutes.st(s).seed("goodsEvaluations")) {
			if (e.getAsJsonObject().remove("templateId").getAsString().equals(templateId)) {
				rows.add(e);
			}
		}
		return rows;
	}

	static String shopName(JsonObject g) {
		return "302".equals(GoodsRoutes.str(g, "shopId")) ? "妈妈好滨江店" : "妈妈好自营仓";
	}

	static JsonArray tags(StubServer s) {
		JsonArray tags = new JsonArray();
		for (String[] t : new String[][] { { "正品保障", "妈妈好全部商品正品保障" }, { "7天无理由", "签收7天内可无理由退货" } }) {
			JsonObject tag = new JsonObject();
			tag.addProperty("pic", s.image("tag_" + t[0].length()));
			tag.addProperty("view", t[0]);
			tag.addProperty("data", t[1]);
			tags.add(tag);
		}
		return tags;
	}

	static JsonObject deliveryTime(StubServer s, String areaId) {
		JsonObject t = new JsonObject();
		t.addProperty("arriveTime", GoodsRoutes.st(s).area.get("deliveryTime").getAsString());
		return t;
	}

	private static String section(List<GoodsState.Sku> skus, boolean retail) {
		float min = Float.MAX_VALUE, max = 0;
		for (GoodsState.Sku k : skus) {
			float p = retail ? k.retailPrice : k.price;
			min = Math.min(min, p);
			max = Math.max(max, p);
		}
		return min == max ? fmt(min) : fmt(min) + "-" + fmt(max);
	}

	static String fmt(float p) {
		return p == (int) p ? String.valueOf((int) p) : String.format("%.2f", p);
	}

	/** The goods detail as shown with one of its SKUs. */
	static JsonObject detail(StubServer s, GoodsState st, GoodsState.Sku sku, Db.Member m) {
		JsonObject g = sku.goods;
		List<GoodsState.Sku> skus = st.skusOf(sku.templateId());
		JsonObject d = new JsonObject();
		d.add("templateId", g.get("templateId"));
		d.addProperty("itemId", sku.itemId);
		d.add("shopId", g.get("shopId"));
		d.addProperty("companyId", "1");
		d.add("warehouseId", g.get("warehouseId"));
		d.addProperty("warehouseName", shopName(g));
		d.addProperty("shop", shopName(g));
		d.addProperty("shopType", "302".equals(GoodsRoutes.str(g, "shopId")) ? 1 : 2);
		d.add("title", g.get("title"));
		d.add("subtitle", g.get("subtitle"));
		d.add("itemPic", g.get("pic"));
		d.add("pic", g.get("pics"));
		d.addProperty("graphicDetails", s.baseUrl + "h5/goods" + sku.templateId() + ".html");
		d.add("qualityPic", g.has("qualityPic") ? g.get("qualityPic") : new JsonArray());
		d.addProperty("formartTotalSale", g.get("totalSale").getAsString());
		JsonArray specs = new JsonArray();
		for (GoodsState.Sku k : skus) {
			JsonObject spec = new JsonObject();
			spec.addProperty("itemId", k.itemId);
			spec.addProperty("isUp", true);
			spec.add("spec", k.spec);
			specs.add(spec);
		}
		d.add("specs", specs);
		d.addProperty("price", sku.price);
		d.addProperty("originalPrice", sku.retailPrice);
		d.addProperty("priceSection", section(skus, false));
		boolean reduced = false;
		for (GoodsState.Sku k : skus) {
			reduced |= k.retailPrice > k.price;
		}
		d.addProperty("originalPriceSection", reduced ? section(skus, true) : "");
		d.addProperty("stock", sku.stock);
		d.add("purchaseQuantity", g.get("purchaseQuantity"));
		d.add("mailPrice", g.get("mailPrice"));
		d.add("mailPriceTerm", g.get("mailPriceTerm"));
		d.addProperty("mBeanPay", 0);
		d.add("getmBean", g.get("getmBean"));
		d.addProperty("inStock", st.stockOf(sku.templateId()) > 0);
		d.addProperty("viewCart", true);
		d.addProperty("viewDirect", true);
		d.addProperty("collect", st.follows(m, "1", sku.templateId()));
		d.add("goodsTag", tags(s));
		d.add("deliveryTime", deliveryTime(s, null));
		d.addProperty("mamCare", GoodsRoutes.str(g, "mamCare"));
		d.addProperty("specialistName", GoodsRoutes.str(g, "specialistName"));
		return d;
	}
}
