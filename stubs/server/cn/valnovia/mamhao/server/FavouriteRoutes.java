package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The member's favourites lists, read from where the other areas keep them: goods (collectType 1)
 * and brands (2) in GoodsState.collects, whose collect_id is "type:id"; stores (3) in StoreRoutes'
 * follows, which also deletes those. Newest first.
 */
class FavouriteRoutes {

	static void register(StubServer s) {
		s.route("V1/member/collect/queryCollectList.htm", req -> {
			Db.Member m = req.login();
			String type = req.require("collectType", "收藏类型为空");
			List<JsonObject> all = new ArrayList<>();
			if (StoreRoutes.SHOP_COLLECT_TYPE.equals(type)) {
				for (StoreRoutes.Follow f : s.db.state(StoreRoutes.State.class).follows(m)) {
					all.add(0, store(s, f));
				}
			} else {
				GoodsState st = GoodsRoutes.st(s);
				List<String> ids = new ArrayList<>(st.set(st.collects, m.memberId));
				Collections.reverse(ids);
				for (String id : ids) {
					if (id.startsWith(type + ":")) {
						all.add("2".equals(type) ? brand(st, id) : goods(st, id));
					}
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("collectlist", StubServer.GSON.toJsonTree(req.page(all, 100)));
			return answer;
		});
		// the goods and brand favourites (the store follows are StoreRoutes')
		s.route("V1/member/collect/deleteMemberCollect.htm", req -> {
			Db.Member m = req.login();
			GoodsState st = GoodsRoutes.st(s);
			boolean removed = false;
			for (String id : req.require("collectIds", "请选择要删除的收藏").split(",")) {
				removed |= st.set(st.collects, m.memberId).remove(id.trim());
			}
			if (!removed) {
				throw new StubServer.ApiError("2102", "收藏不存在");
			}
			return GoodsRoutes.ok("取消收藏成功");
		});
		// the prices of goods whose SKUs have their own: the lowest of them
		s.route("V1/shop/basic/getProPriceByStyle.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			JsonArray data = new JsonArray();
			for (String templateId : req.get("styleNumIds").split(",")) {
				if (st.goods.containsKey(templateId.trim())) {
					JsonObject p = new JsonObject();
					p.addProperty("templateId", templateId.trim());
					p.addProperty("minPrice", GoodsDetailRoutes.fmt(minPrice(st, templateId.trim())));
					data.add(p);
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("data", data);
			return answer;
		});
	}

	static float minPrice(GoodsState st, String templateId) {
		float min = Float.MAX_VALUE;
		for (GoodsState.Sku k : st.skusOf(templateId)) {
			min = Math.min(min, k.price);
		}
		return min;
	}

	private static JsonObject goods(GoodsState st, String collectId) {
		JsonObject g = st.goods.get(collectId.substring(2));
		float min = minPrice(st, g.get("templateId").getAsString()), max = 0;
		for (GoodsState.Sku k : st.skusOf(g.get("templateId").getAsString())) {
			max = Math.max(max, k.price);
		}
		JsonObject o = new JsonObject();
		o.addProperty("collect_id", collectId);
		o.add("ITEM_NUM_ID", g.get("itemId"));
		o.add("styleNumId", g.get("templateId"));
		o.add("ITEM_NAME", g.get("title"));
		o.add("PIC", g.get("pic"));
		o.addProperty("MIN_PRICE", g.get("price").getAsDouble());
		o.addProperty("MAX_PRICE", max);
		o.addProperty("PRO_PRICE", min);
		o.addProperty("retailPrice", g.get("retailPrice").getAsFloat());
		o.addProperty("hasOwnPrice", min != g.get("price").getAsFloat() || max != min ? "1" : "0");
		o.add("proTag", new JsonArray());
		o.addProperty("proLabel", "");
		o.addProperty("ISHOT", 0);
		o.addProperty("formartTotalSale", g.get("totalSale").getAsString());
		return o;
	}

	private static JsonObject brand(GoodsState st, String collectId) {
		JsonObject b = GoodsRoutes.brand(st, collectId.substring(2));
		JsonObject o = new JsonObject();
		o.addProperty("collect_id", collectId);
		o.add("b_id", b.get("bId"));
		o.add("b_name", b.get("bName"));
		o.add("b_logo", b.get("bLogo"));
		return o;
	}

	/** A followed store as FavStoreFragment reads it (domain.collect.StoreInfo). */
	private static JsonObject store(StubServer s, StoreRoutes.Follow f) throws StubServer.ApiError {
		JsonObject shop = StoreRoutes.shop(s, f.shopId);
		JsonObject o = new JsonObject();
		o.addProperty("collect_id", String.valueOf(f.collectId));
		o.add("SUB_UNIT_NUM_ID", shop.get("shopId"));
		o.add("SUB_UNIT_NAME", shop.get("name"));
		o.add("SIM_SUB_UNIT_NAME", shop.get("name"));
		o.add("ADR", shop.get("address"));
		for (com.google.gson.JsonElement e : s.db.seed.getAsJsonObject("memberCenter").getAsJsonArray("areas")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("areaId").equals(shop.get("areaId"))) {
				o.add("PRV_NAME", a.get("provinceName"));
				o.add("CITY_NAME", a.get("cityName"));
				o.add("CITY_AREA_NAME", a.get("areaName"));
			}
		}
		o.add("LOGO_PIC", shop.get("logo"));
		o.add("MAPLOCATION_X", shop.get("lng"));
		o.add("MAPLOCATION_Y", shop.get("lat"));
		o.add("SUB_UNIT_DESC", shop.get("shippingRange"));
		return o;
	}
}
