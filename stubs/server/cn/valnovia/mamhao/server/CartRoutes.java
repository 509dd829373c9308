package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The cart: add goods (stock checked), count, list (goods with stock apart from the others) with
 * the totals of the selected goods, change a quantity (1 to stock), select, delete.
 */
class CartRoutes {

	static CartState carts(StubServer s) {
		return s.db.state(CartState.class);
	}

	static void register(StubServer s) {
		// jsonTerm: [{itemId, templateId, shopId, count, isBindShop}]
		s.route("V1/cart/basic/addGoods.htm", req -> add(s, req));
		s.route("V2/cart/basic/addGoods.htm", req -> add(s, req));
		s.route("V1/cart/basic/queryCartNum.htm", req -> {
			CartState.Cart cart = carts(s).of(req, false);
			int count = 0;
			if (cart != null) {
				for (CartState.Line l : cart.lines) {
					count += l.count;
				}
			}
			JsonObject answer = GoodsRoutes.ok("");
			answer.addProperty("count", count);
			return answer;
		});
		s.route("V1/cart/basic/queryShoppingCart.htm", req -> answer(s, carts(s).of(req, false)));
		s.route("V1/cart/basic/queryDeclare.htm", req -> {
			JsonObject answer = new JsonObject();
			answer.add("desc", GoodsRoutes.st(s).area.get("cartDeclare"));
			return answer;
		});
		s.route("V1/cart/basic/changeNum.htm", req -> {
			CartState.Cart cart = cart(s, req);
			CartState.Line line = line(cart, req);
			int count = req.getInt("newCount", 0);
			if (count < 1) {
				throw new StubServer.ApiError("3102", "数量不能少于1件");
			}
			if (count > GoodsRoutes.st(s).sku(line.itemId).stock) {
				throw new StubServer.ApiError("3101", "库存不足");
			}
			line.count = count;
			return answer(s, cart);
		});
		// isSelected: 0 select, 1 unselect (compoentId), 2 select all, 3 unselect all
		s.route("V1/cart/basic/changeSelState.htm", req -> {
			CartState.Cart cart = cart(s, req);
			int how = req.getInt("isSelected", -1);
			if (how == 0 || how == 1) {
				line(cart, req).selected = how == 0;
			} else if (how == 2 || how == 3) {
				for (CartState.Line l : cart.lines) {
					l.selected = how == 2 && GoodsRoutes.st(s).sku(l.itemId).stock > 0;
				}
			} else {
				throw new StubServer.ApiError("1000", "参数错误");
			}
			return answer(s, cart);
		});
		s.route("V1/cart/basic/deleteGoods.htm", req -> {
			CartState.Cart cart = cart(s, req);
			cart.lines.remove(line(cart, req));
			return answer(s, cart);
		});
	}

	private static CartState.Cart cart(StubServer s, Req req) throws StubServer.ApiError {
		CartState.Cart cart = carts(s).of(req, false);
		if (cart == null) {
			throw new StubServer.ApiError("3119", "购物车内没有商品");
		}
		return cart;
	}

	private static CartState.Line line(CartState.Cart cart, Req req) throws StubServer.ApiError {
		CartState.Line line = cart.line(req.get("compoentId"));
		if (line == null) {
			throw new StubServer.ApiError("3103", "购物车中没有该商品");
		}
		return line;
	}

	private static Object add(StubServer s, Req req) throws StubServer.ApiError {
		GoodsState st = GoodsRoutes.st(s);
		JsonElement term = JsonParser.parseString(req.require("jsonTerm", "请选择商品"));
		JsonArray goods = new JsonArray();
		if (term.isJsonArray()) {
			goods = term.getAsJsonArray();
		} else {
			goods.add(term);
		}
		CartState.Cart cart = carts(s).of(req, true);
		// all or nothing: every goods is checked before any is added
		for (int pass = 0; pass < 2; pass++) {
			for (JsonElement e : goods) {
				JsonObject o = e.getAsJsonObject();
				GoodsState.Sku sku = st.sku(GoodsRoutes.str(o, "itemId"));
				int count = o.has("count") ? o.get("count").getAsInt() : 1;
				if (sku == null) {
					throw new StubServer.ApiError("6010", "商品不存在");
				}
				String id = sku.templateId() + "_" + sku.itemId;
				CartState.Line line = cart.line(id);
				int had = line == null ? 0 : line.count;
				int limit = sku.goods.get("purchaseQuantity").getAsInt();
				if (count < 1) {
					throw new StubServer.ApiError("1000", "数量不能少于1件");
				}
				if (had + count > sku.stock) {
					throw new StubServer.ApiError("3101", "库存不足，最多还能加入" + Math.max(0, sku.stock - had) + "件");
				}
				if (limit > 0 && had + count > limit) {
					throw new StubServer.ApiError("3104", "该商品限购" + limit + "件");
				}
				if (pass == 1) {
					if (line == null) {
						line = new CartState.Line();
						line.compoentId = id;
						line.itemId = sku.itemId;
						line.templateId = sku.templateId();
						line.shopId = sku.shopId();
						line.isBindShop = o.has("isBindShop") && o.get("isBindShop").getAsBoolean();
						cart.lines.add(line);
					}
					line.count += count;
					line.selected = true;
				}
			}
		}
		JsonObject answer = GoodsRoutes.ok("加入购物车成功");
		answer.addProperty("success_code", "200");
		answer.addProperty("cartId", cart.id);
		return answer;
	}

	/**
	 * The cart as the app reads it (ShoppingCartNewDada): regularItems the goods with stock,
	 * invalidItems those without, by shop; totals of the selected regular goods.
	 */
	static JsonObject answer(StubServer s, CartState.Cart cart) {
		GoodsState st = GoodsRoutes.st(s);
		JsonArray regular = new JsonArray(), invalid = new JsonArray();
		float total = 0, saved = 0;
		boolean couponGoods = false;
		if (cart != null) {
			java.util.List<CartState.Line> lines = new java.util.ArrayList<>(cart.lines);
			lines.sort(java.util.Comparator.comparing(l -> l.shopId));
			for (CartState.Line l : lines) {
				GoodsState.Sku sku = st.sku(l.itemId);
				boolean valid = sku.stock > 0;
				JsonObject item = new JsonObject();
				item.addProperty("compoentId", l.compoentId);
				item.addProperty("compoentType", 1);
				item.addProperty("compoentCount", l.count);
				item.addProperty("isSeparet", 1);
				item.addProperty("price", sku.retailPrice * l.count);
				item.addProperty("pmtPrice", sku.price * l.count);
				item.addProperty("discountPrice", (sku.retailPrice - sku.price) * l.count);
				item.addProperty("invalid", !valid);
				item.addProperty("selected", valid && l.selected);
				item.addProperty("pmtType", 0);
				item.addProperty("itemId", l.itemId);
				item.addProperty("templateId", l.templateId);
				item.addProperty("shopId", l.shopId);
				item.addProperty("isBindShop", l.isBindShop);
				item.addProperty("itemName", sku.title());
				item.addProperty("itemPic", sku.pic());
				item.add("spec", sku.spec);
				item.addProperty("invalidStatus", valid ? 0 : 2);
				(valid ? regular : invalid).add(item);
				if (valid && l.selected) {
					total += sku.price * l.count;
					saved += (sku.retailPrice - sku.price) * l.count;
				}
				for (JsonElement c : st.seed("goodsCoupons")) {
					couponGoods |= GoodsRoutes.has(c.getAsJsonObject().getAsJsonArray("templateIds"), l.templateId);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("_id", cart == null ? "" : cart.id);
		answer.addProperty("totalPrice", total);
		answer.addProperty("disPrice", saved);
		answer.add("regularItems", regular);
		answer.add("invalidItems", invalid);
		if (couponGoods) {
			JsonObject coupon = new JsonObject();
			coupon.addProperty("landingDesc", "纸尿裤领券满99减10，去凑单");
			coupon.addProperty("landingType", 2);
			coupon.addProperty("landingDetail", "1");
			answer.add("couponExt", coupon);
		}
		return answer;
	}
}
