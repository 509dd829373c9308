package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The member's coupons (CouponsState): the list of a status, exchange codes, and the card coupons'
 * detail and stores (the seed's coupons.cards). Points and beans are in LedgerRoutes, the
 * favourites lists in FavouriteRoutes.
 */
class CouponsRoutes {

	static CouponsState st(StubServer s) {
		return s.db.state(CouponsState.class);
	}

	static void register(StubServer s) {
		// status 1 to use, 2 used, 4 expired: {list, hasNextPage}
		s.route("V1/member/coupons/queryCouponsList.htm", req -> {
			Db.Member m = req.login();
			List<CouponsState.Coupon> all = st(s).withStatus(m, req.getInt("status", 1));
			int size = Math.max(1, req.getInt("pageSize", 10));
			int from = Math.min(all.size(), (Math.max(1, req.getInt("page", 1)) - 1) * size);
			JsonArray list = new JsonArray();
			for (CouponsState.Coupon c : all.subList(from, Math.min(all.size(), from + size))) {
				list.add(CouponsState.json(c));
			}
			JsonObject answer = new JsonObject();
			answer.add("list", list);
			answer.addProperty("hasNextPage", from + size < all.size());
			return answer;
		});
		s.route("V1/member/coupons/exchangeVoucher.htm", req -> {
			Db.Member m = req.login();
			st(s).exchange(m, req.require("cdKey", "请输入兑换码"));
			return GoodsRoutes.ok("兑换成功");
		});
		// a card coupon's validity rule, description and scope
		s.route("V1/member/coupons/queryCardCouponsDetail.htm", req -> {
			req.login();
			JsonObject card = card(s, req.get("templateId")).deepCopy();
			card.remove("templateId");
			return card;
		});
		// the stores of a card coupon's scope (all stores for nation 1), nearest first
		s.route("V1/member/coupons/queryCardCouponsStore.htm", req -> {
			JsonObject scope = GoodsRoutes.json(req.get("scope"));
			boolean all = scope.has("nation") && scope.get("nation").getAsInt() == 1;
			List<String> shops = scope.has("shops") && scope.get("shops").isJsonArray()
					? GoodsRoutes.list(scope.getAsJsonArray("shops")) : new ArrayList<>();
			List<JsonObject> stores = new ArrayList<>();
			for (JsonElement e : s.db.list("shops")) {
				JsonObject shop = e.getAsJsonObject();
				if (!all && !shops.contains(shop.get("shopId").getAsString())) {
					continue;
				}
				JsonObject o = new JsonObject();
				o.add("shopId", shop.get("shopId"));
				o.add("shopName", shop.get("name"));
				o.add("address", shop.get("address"));
				o.addProperty("lat", shop.get("lat").getAsString());
				o.addProperty("lng", shop.get("lng").getAsString());
				try {
					o.addProperty("distance", String.valueOf(Math.round(StoreRoutes.distance(Double.parseDouble(req.get("lat")),
							Double.parseDouble(req.get("lng")), shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble()))));
				} catch (NumberFormatException notLocated) {
					o.addProperty("distance", "");
				}
				stores.add(o);
			}
			stores.sort(Comparator.comparingDouble(o -> o.get("distance").getAsString().isEmpty() ? 0 : o.get("distance").getAsDouble()));
			if (stores.isEmpty()) {
				throw new StubServer.ApiError("7105", "未发现适用门店");
			}
			JsonObject answer = new JsonObject();
			answer.add("data", StubServer.GSON.toJsonTree(stores));
			return answer;
		});

		LedgerRoutes.register(s);
		FavouriteRoutes.register(s);
	}

	static JsonObject card(StubServer s, String templateId) throws StubServer.ApiError {
		for (JsonElement e : st(s).seed.getAsJsonArray("cards")) {
			if (e.getAsJsonObject().get("templateId").getAsString().equals(templateId)) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.ApiError("7106", "卡券不存在");
	}
}
