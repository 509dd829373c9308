package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Crowdfunding orders (众筹): backing a reward of a raising plan (at the reward's amount; a free
 * support at the amount the member gives) with the customizations the reward offers (the seed's
 * "orders.customs"). The pay info makes the order (orderType 5); paid, it adds its amount to the
 * plan's raised amount and a backer to the plan and the reward. A free support has nothing to
 * send and is done once paid.
 */
class RaiseRoutes {

	static void register(StubServer s) {
		s.route("V3/order/raise/confirmOrder.htm", req -> {
			Db.Member m = req.login();
			JsonObject plan = ChipsRoutes.published(s, req.get("planId"));
			JsonObject reward = reward(plan, req.get("rewardId"));
			double price = price(reward, req);
			int count = Math.max(1, req.getInt("count", 1));
			JsonObject answer = new JsonObject();
			answer.addProperty("orderNo", OrderRoutes.number("R"));
			answer.addProperty("rewardId", reward.get("rewardId").getAsString());
			answer.add("rewardContent", reward.get("des"));
			answer.addProperty("riskHit", OrderRoutes.st(s).seed.get("riskHit").getAsString());
			answer.addProperty("salePercent", 10);
			JsonObject goods = new JsonObject();
			goods.add("planPic", plan.get("pic"));
			goods.add("planTitle", plan.get("title"));
			goods.add("planDes", reward.get("des"));
			goods.addProperty("count", String.valueOf(count));
			goods.add("spec", new JsonArray());
			JsonArray data = new JsonArray();
			data.add(goods);
			answer.add("data", data);
			JsonArray prices = new JsonArray();
			JsonObject support = new JsonObject();
			support.addProperty("name", "支持金额");
			support.addProperty("price", price * count);
			prices.add(support);
			answer.add("price", prices);
			answer.addProperty("payPrice", price * count);
			answer.add("mailPrice", reward.get("mailPrice"));
			JsonArray delivery = new JsonArray();
			if (reward.get("type").getAsInt() != 3) {
				JsonObject express = new JsonObject();
				express.addProperty("id", 3);
				express.add("name", OrderRoutes.st(s).seed.getAsJsonObject("deliveries").get("3"));
				delivery.add(express);
			}
			answer.add("delivery", delivery);
			JsonArray customized = new JsonArray();
			for (JsonElement e : customs(s, reward)) {
				JsonObject c = new JsonObject();
				c.add("id", e.getAsJsonObject().get("customId"));
				c.add("name", e.getAsJsonObject().get("title"));
				c.addProperty("value", "");
				customized.add(c);
			}
			answer.add("customized", customized);
			answer.add("specs", specs(s, reward));
			JsonObject limit = new JsonObject();
			limit.addProperty("mbeanMaxLimit", s.db.state(CommunityRoutes.State.class).beans(m.memberId));
			limit.addProperty("maxReducePrice", price * count / 10);
			answer.add("limit", limit);
			JsonObject ratio = new JsonObject();
			ratio.addProperty("mbeanRatio", 100);
			answer.add("ratio", ratio);
			return answer;
		});
		s.route("V3/order/raise/queryCustomStyle.htm", req -> custom(s, req.get("customId")));
		// planJson: {count, price (cents), planId, rewardId, specs, compoents: [{customId, styleId, value}]}
		s.route("V1/order/pay/getRaisePayInfo.htm", req -> {
			Db.Member m = req.login();
			JsonObject planJson = GoodsRoutes.json(req.get("planJson"));
			JsonObject plan = ChipsRoutes.published(s, GoodsRoutes.str(planJson, "planId"));
			if (plan.get("state").getAsInt() != 2) {
				throw new StubServer.ApiError("1005", "项目已结束");
			}
			JsonObject reward = reward(plan, GoodsRoutes.str(planJson, "rewardId"));
			// asked again: the order made before
			for (OrderRoutes.Order made : OrderRoutes.st(s).batch(req.get("orderBatchNo"))) {
				if (made.status != 3) {
					throw new StubServer.ApiError("4004", "订单已失效");
				}
				return OrderRoutes.payInfo(made.orderBatchNo, made.payPrice);
			}
			int count = Math.max(1, planJson.has("count") ? planJson.get("count").getAsInt() : 1);
			boolean free = reward.get("type").getAsInt() == 3;
			OrderRoutes.Order o = new OrderRoutes.Order();
			int madou = req.getInt("madouCount", 0);
			// a free support: the amount given, what is paid and the beans
			double amount = free ? planJson.get("price").getAsDouble() / 100 + madou / 100.0 : reward.get("amount").getAsDouble() * count;
			double customs = 0;
			if (planJson.has("compoents") && planJson.get("compoents").isJsonArray()) {
				for (JsonElement e : planJson.getAsJsonArray("compoents")) {
					customs += custom(s, GoodsRoutes.str(e.getAsJsonObject(), "customId")).get("price").getAsDouble();
				}
			}
			if (madou < 0 || madou > s.db.state(CommunityRoutes.State.class).beans(m.memberId) || madou / 100.0 > (amount + customs) / 10) {
				throw new StubServer.ApiError("4013", "妈豆数量超过可用数量");
			}
			o.mailPrice = free ? 0 : reward.get("mailPrice").getAsDouble();
			o.payPrice = Math.round((amount + customs + o.mailPrice - madou / 100.0) * 100) / 100.0;
			if (free && amount <= 0 || Math.round(o.payPrice * 100) != Math.round(planJson.get("price").getAsDouble())) {
				throw new StubServer.ApiError("1404", "支持金额有误，请刷新后重试");
			}
			if (!free) {
				JsonObject all = (JsonObject) s.handler("V1/member/delivery/getAllDeliveryAddr.htm").handle(req);
				for (JsonElement e : all.getAsJsonArray("data")) {
					JsonObject a = e.getAsJsonObject();
					if (a.get("deliveryAddrId").getAsString().equals(req.get("deliveryAddrId"))) {
						o.consignee = a.get("consignee").getAsString();
						o.phone = a.get("phone").getAsString();
						o.addr = GoodsRoutes.str(a, "city") + GoodsRoutes.str(a, "area") + " " + GoodsRoutes.str(a, "addrDetail");
					}
				}
				if (o.consignee.isEmpty()) {
					throw new StubServer.ApiError("4014", "请选择收货地址");
				}
				o.deliveryId = 3;
			}
			o.orderNo = OrderRoutes.number("");
			o.orderBatchNo = req.get("orderBatchNo").isEmpty() ? o.orderNo : req.get("orderBatchNo");
			o.memberId = m.memberId;
			o.orderType = 5;
			o.compoentType = reward.get("type").getAsInt();
			o.planId = plan.get("planId").getAsString();
			o.rewardId = reward.get("rewardId").getAsString();
			o.goodsPrice = amount + customs;
			o.couponMoney = madou / 100.0;
			o.madou = madou;
			o.created = System.currentTimeMillis();
			o.shopName = plan.get("title").getAsString();
			OrderRoutes.Line line = new OrderRoutes.Line();
			line.itemId = o.planId;
			line.templateId = o.planId;
			line.name = plan.get("title").getAsString();
			line.pic = plan.get("pic").getAsString();
			line.price = (float) (amount / count);
			line.count = count;
			line.spec = planJson.has("specs") && planJson.get("specs").isJsonArray() ? planJson.getAsJsonArray("specs") : new JsonArray();
			o.lines.add(line);
			OrderRoutes.st(s).orders.put(o.orderNo, o);
			OrderRoutes.addBeans(s, m.memberId, -madou, "众筹抵扣妈豆", o.orderNo);
			return OrderRoutes.payInfo(o.orderBatchNo, o.payPrice);
		});
		s.route("V1/order/raise/queryOrderDetail.htm", req -> {
			OrderRoutes.Order o = OrderRoutes.owned(s, req.login(), req.get("orderNo"));
			JsonObject d = OrderRoutes.detail(s, o, req.get("queryType"));
			JsonObject plan = ChipsRoutes.state(s).plan(o.planId);
			JsonObject reward = reward(plan, o.rewardId);
			JsonObject goods = new JsonObject();
			goods.add("planPic", plan.get("pic"));
			goods.add("planTitle", plan.get("title"));
			goods.add("planDes", reward.get("des"));
			goods.addProperty("count", String.valueOf(o.lines.get(0).count));
			goods.add("spec", o.lines.get(0).spec);
			JsonArray data = new JsonArray();
			data.add(goods);
			d.add("data", data);
			d.addProperty("planId", o.planId);
			d.addProperty("rewardId", o.rewardId);
			d.add("rewardContent", reward.get("des"));
			d.addProperty("riskHit", OrderRoutes.st(s).seed.get("riskHit").getAsString());
			d.addProperty("isToPlanDetail", true);
			d.addProperty("isWinning", false);
			return d;
		});
	}

	/** A paid crowdfunding order backs its plan and reward; a free support is done. */
	static void paid(StubServer s, OrderRoutes.Order o) {
		JsonObject plan = ChipsRoutes.state(s).plan(o.planId);
		plan.addProperty("raisingAmount", plan.get("raisingAmount").getAsDouble() + o.goodsPrice);
		plan.addProperty("peopleCount", plan.get("peopleCount").getAsInt() + 1);
		JsonObject reward = reward(plan, o.rewardId);
		reward.addProperty("peopleCount", reward.get("peopleCount").getAsInt() + 1);
		if (o.compoentType == 3) {
			o.status = 0;
		}
	}

	static JsonObject reward(JsonObject plan, String rewardId) {
		for (JsonElement e : plan.getAsJsonArray("rewards")) {
			if (e.getAsJsonObject().get("rewardId").getAsString().equals(rewardId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The amount of one backing: the reward's, or for a free support the one given (above 0). */
	private static double price(JsonObject reward, Req req) throws StubServer.ApiError {
		if (reward == null) {
			throw new StubServer.ApiError("1002", "档位不存在");
		}
		int max = reward.get("peopleMaxCount").getAsInt();
		if (max > 0 && reward.get("peopleCount").getAsInt() >= max) {
			throw new StubServer.ApiError("1006", "该档位已满");
		}
		if (reward.get("type").getAsInt() != 3) {
			return reward.get("amount").getAsDouble();
		}
		double price;
		try {
			price = Double.parseDouble(req.get("price"));
		} catch (NumberFormatException e) {
			price = 0;
		}
		if (price <= 0) {
			throw new StubServer.ApiError("1404", "请输入支持金额");
		}
		return price;
	}

	/** The reward's SKUs (the seed's "orders.raiseSpecs"), else one: the reward itself. */
	private static JsonArray specs(StubServer s, JsonObject reward) {
		JsonObject specs = OrderRoutes.st(s).seed.getAsJsonObject("raiseSpecs");
		String id = reward.get("rewardId").getAsString();
		if (specs.has(id)) {
			return specs.getAsJsonArray(id).deepCopy();
		}
		JsonObject kv = new JsonObject();
		kv.addProperty("key", "档位");
		kv.addProperty("value", reward.get("type").getAsInt() == 3 ? "无偿支持" : "¥" + reward.get("amount").getAsString());
		JsonArray spec = new JsonArray();
		spec.add(kv);
		JsonObject one = new JsonObject();
		one.addProperty("itemId", id);
		one.add("spec", spec);
		JsonArray list = new JsonArray();
		list.add(one);
		return list;
	}

	private static JsonArray customs(StubServer s, JsonObject reward) {
		JsonObject customs = OrderRoutes.st(s).seed.getAsJsonObject("customs");
		String id = reward.get("rewardId").getAsString();
		return customs.has(id) ? customs.getAsJsonArray(id).deepCopy() : new JsonArray();
	}

	private static JsonObject custom(StubServer s, String customId) throws StubServer.ApiError {
		for (java.util.Map.Entry<String, JsonElement> e : OrderRoutes.st(s).seed.getAsJsonObject("customs").entrySet()) {
			for (JsonElement c : e.getValue().getAsJsonArray()) {
				if (c.getAsJsonObject().get("customId").getAsString().equals(customId)) {
					return c.getAsJsonObject().deepCopy();
				}
			}
		}
		throw new StubServer.ApiError("1002", "定制项不存在");
	}
}
