package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A promotion's goods (reservedNo of goodsArea.goodsPromotions) with their SKUs, and a combo's
 * groups: the goods it joins, and per SKU of its first goods the set a member puts in the cart.
 */
class PromotionRoutes {

	static void register(StubServer s) {
		s.route("V1/goods/promotion/queryPromotionGoods.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			JsonObject p = promotion(st, req.get("reservedNo"));
			List<JsonObject> goods = new ArrayList<>();
			for (String t : GoodsRoutes.list(p.getAsJsonArray("templateIds"))) {
				goods.add(st.goods.get(t));
			}
			JsonArray rows = new JsonArray();
			for (JsonObject g : req.page(GoodsRoutes.sort(goods, req), 20)) {
				JsonObject r = new JsonObject();
				r.add("itemId", g.get("itemId"));
				r.add("templateId", g.get("templateId"));
				r.add("styleTitle", g.get("title"));
				r.add("goodsPic", g.get("pic"));
				r.addProperty("companyId", "1");
				r.addProperty("areaId", req.get("areaId"));
				r.add("shopId", g.get("shopId"));
				r.addProperty("showPrice", g.get("price").getAsFloat());
				r.addProperty("delPrice", g.get("retailPrice").getAsFloat());
				r.addProperty("formartTotalSale", g.get("totalSale").getAsString());
				rows.add(r);
			}
			JsonObject answer = new JsonObject();
			answer.add("description", p.get("proDesc"));
			answer.addProperty("proPic", GoodsRoutes.str(p, "proPic"));
			answer.add("rows", rows);
			return answer;
		});
		// the goods' SKUs; one without stock is not up
		s.route("V1/goods/promotion/queryPromotionSku.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			JsonObject p = promotion(st, req.get("reservedNo"));
			if (!GoodsRoutes.has(p.getAsJsonArray("templateIds"), req.get("templateId"))) {
				throw new StubServer.ApiError("6014", "该商品不参加此促销");
			}
			JsonArray specs = new JsonArray();
			for (GoodsState.Sku k : st.skusOf(req.get("templateId"))) {
				JsonObject spec = new JsonObject();
				spec.addProperty("itemId", k.itemId);
				spec.addProperty("isUp", k.stock > 0);
				spec.add("spec", k.spec);
				spec.addProperty("showPrice", k.price);
				spec.addProperty("itemPic", k.pic());
				specs.add(spec);
			}
			JsonObject answer = new JsonObject();
			answer.add("specs", specs);
			return answer;
		});
		s.route("V1/goods/group/queryGroupStyleList.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			JsonArray list = new JsonArray();
			JsonObject p = promotion(st, req.get("reservedNo"));
			for (JsonElement e : p.has("groups") ? p.getAsJsonArray("groups") : new JsonArray()) {
				JsonObject group = e.getAsJsonObject();
				JsonArray pros = new JsonArray();
				for (JsonElement i : group.getAsJsonArray("items")) {
					GoodsState.Sku sku = st.sku(i.getAsJsonObject().get("itemId").getAsString());
					JsonObject pro = new JsonObject();
					pro.addProperty("templateId", sku.templateId());
					pro.addProperty("pic", sku.pic());
					pro.addProperty("title", sku.title());
					pro.addProperty("delPrice", GoodsDetailRoutes.fmt(sku.retailPrice));
					pro.addProperty("showPrice", sku.price);
					pros.add(pro);
				}
				JsonObject style = new JsonObject();
				style.add("desc", group.get("groupName"));
				style.add("proDesc", p.get("proDesc"));
				style.addProperty("derate", GoodsDetailRoutes.fmt(group.get("derate").getAsFloat()));
				style.add("pros", pros);
				list.add(style);
			}
			JsonObject answer = new JsonObject();
			answer.add("proGroups", list);
			return answer;
		});
		// the sets of a group: its first goods in each SKU with stock, the others as given
		s.route("V1/goods/group/queryGroupStyleContent.htm", req -> {
			GoodsState st = GoodsRoutes.st(s);
			JsonObject p = promotion(st, req.get("reservedNo"));
			if (!p.has("groups")) {
				throw new StubServer.ApiError("6015", "促销活动已结束");
			}
			JsonObject group = p.getAsJsonArray("groups").get(0).getAsJsonObject();
			JsonArray items = group.getAsJsonArray("items");
			GoodsState.Sku first = st.sku(items.get(0).getAsJsonObject().get("itemId").getAsString());
			JsonArray sets = new JsonArray();
			int level = 0;
			for (GoodsState.Sku variant : st.skusOf(first.templateId())) {
				if (variant.stock <= 0) {
					continue;
				}
				float total = 0;
				JsonArray products = new JsonArray();
				for (int i = 0; i < items.size(); i++) {
					JsonObject it = items.get(i).getAsJsonObject();
					GoodsState.Sku sku = i == 0 ? variant : st.sku(it.get("itemId").getAsString());
					int qty = it.get("count").getAsInt();
					JsonObject product = new JsonObject();
					product.addProperty("itemId", sku.itemId);
					product.addProperty("templateId", sku.templateId());
					product.addProperty("itemPic", sku.pic());
					StringBuilder name = new StringBuilder(sku.title());
					for (JsonElement sp : sku.spec) {
						name.append(' ').append(sp.getAsJsonObject().get("value").getAsString());
					}
					product.addProperty("SKU", name.toString());
					product.addProperty("qty", qty);
					product.addProperty("payPrice", GoodsDetailRoutes.fmt(sku.price));
					products.add(product);
					total += sku.price * qty;
				}
				JsonObject set = new JsonObject();
				set.addProperty("reservedNo", req.get("reservedNo"));
				set.addProperty("levelId", String.valueOf(level++));
				set.addProperty("proPrice", GoodsDetailRoutes.fmt(total - group.get("derate").getAsFloat()));
				set.addProperty("derate", GoodsDetailRoutes.fmt(group.get("derate").getAsFloat()));
				set.add("items", products);
				sets.add(set);
			}
			JsonObject answer = new JsonObject();
			answer.add("itemGroups", sets);
			return answer;
		});
	}

	static JsonObject promotion(GoodsState st, String reservedNo) throws StubServer.ApiError {
		for (JsonElement e : st.seed("goodsPromotions")) {
			if (e.getAsJsonObject().get("reservedNo").getAsString().equals(reservedNo)) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.ApiError("6015", "促销活动已结束");
	}
}
