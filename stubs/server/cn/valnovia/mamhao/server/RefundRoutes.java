package cn.valnovia.mamhao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Refunds of the goods of paid orders, one goods line at a time, within the refund days after the
 * receipt (6030 after them) and never above what was paid for the line and not refunded yet
 * (5008). A refund is applied for (1: with a reason, a note and pictures the member uploaded;
 * before the goods were sent, money only: it needs no goods back), may be cancelled (6) while not
 * audited yet or agreed, and is then audited by the shop: agreed (2, the goods go back by courier:
 * the member gives the waybill and the refund waits for the goods, 3) or refused (5). When the
 * goods came back (or, for money only, once agreed) the money is refunded (4). The audits and the
 * refund have no app action: a test calls audit() and pay() of the state. A new application
 * replaces a cancelled or refused one.
 */
public class RefundRoutes {

	/** The refund of one goods line. */
	public static class Refund {
		public String refundLineId;
		public String orderNo;
		public String itemId;
		/** 1 money and goods back, 2 money only */
		public int refundType;
		/** 1 applied, 2 agreed, 3 goods on their way back / money being paid, 4 refunded, 5 refused, 6 cancelled */
		public int status = 1;
		public String cause;
		public String causeId;
		public String remark;
		public final List<String> pics = new ArrayList<>();
		public double amount;
		public String waybillNumber;
		public String platformCode;
		public String alipayName;
		public String alipayAccount;
		/** the return parcel's trace, newest first */
		public final List<JsonObject> trace = new ArrayList<>();
	}

	public static class State {
		public final List<Refund> refunds = new ArrayList<>();
		final Db db;
		int next = 8801;

		State(Db db) {
			this.db = db;
		}

		public Refund find(String refundLineId) {
			for (Refund r : refunds) {
				if (r.refundLineId.equals(refundLineId)) {
					return r;
				}
			}
			return null;
		}

		/** The shop audits an applied refund: agreed (the goods to send back, or money only: to pay) or refused. */
		public void audit(String refundLineId, boolean agreed) {
			Refund r = find(refundLineId);
			if (r == null || r.status != 1) {
				throw new IllegalStateException("no refund to audit " + refundLineId);
			}
			r.status = !agreed ? 5 : r.refundType == 2 ? 3 : 2;
		}

		/** The money is refunded: once the goods came back (or for money only, once agreed). */
		public void pay(String refundLineId) {
			Refund r = find(refundLineId);
			if (r == null || r.status != 3) {
				throw new IllegalStateException("nothing to refund " + refundLineId);
			}
			r.status = 4;
			OrderRoutes.State orders = db.state(OrderRoutes.State.class);
			OrderRoutes.Order o = orders.order(r.orderNo);
			boolean all = true;
			for (OrderRoutes.Line l : o.lines) {
				all &= l.refund != null && l.refund.status == 4;
			}
			if (all) {
				o.status = 9;
			}
		}
	}

	static State st(StubServer s) {
		return s.db.state(State.class);
	}

	static JsonObject seed(StubServer s) {
		return OrderRoutes.st(s).seed.getAsJsonObject("refund");
	}

	static void register(StubServer s) {
		// what may be refunded for a goods of a paid order: RefundAccount
		s.route("V1/order/refund/applyRefund.htm", req -> {
			Db.Member m = req.login();
			OrderRoutes.Order o = OrderRoutes.owned(s, m, req.get("orderNo"));
			OrderRoutes.Line line = refundable(s, o, req.get("itemId"));
			JsonObject a = new JsonObject();
			a.addProperty("account", m.phone);
			a.addProperty("isRefund", false);
			a.addProperty("containMailPrice", false);
			a.addProperty("price", left(o, line));
			a.addProperty("mbean", 0);
			a.addProperty("deliveryWay", o.deliveryId);
			a.addProperty("type", payType(o));
			a.addProperty("gbPoint", 0);
			a.addProperty("mcPoint", 0);
			a.addProperty("isShift", false);
			a.add("refundCase", seed(s).get("cases"));
			a.addProperty("isHaveAddr", true);
			a.addProperty("isPos", false);
			return a;
		});
		// refundType 1 (cause, remark, pic: names uploaded to refund-images) or 2; amount: at most all that is left
		s.route("V1/order/refund/commitApplyRefund.htm", req -> {
			Db.Member m = req.login();
			OrderRoutes.Order o = OrderRoutes.owned(s, m, req.get("orderNo"));
			OrderRoutes.Line line = refundable(s, o, req.get("itemId"));
			double left = left(o, line);
			double amount;
			try {
				amount = Double.parseDouble(req.get("amount").trim());
			} catch (NumberFormatException e) {
				amount = -1;
			}
			if (amount <= 0) {
				throw new StubServer.ApiError("-10000", "请填写有效退款金额");
			}
			if (amount > left + 0.005) {
				throw new StubServer.ApiError("5008", "退款金额不能超过实付金额" + left + "元");
			}
			Refund r = new Refund();
			r.refundType = "2".equals(req.get("refundType")) ? 2 : 1;
			if (r.refundType == 2 && o.status != 4) {
				throw new StubServer.ApiError("-10000", "商品已发货，请申请退货退款");
			}
			if (r.refundType == 1) {
				r.cause = req.require("cause", "请选择退款原因");
				r.remark = req.require("remark", "请填写退款说明");
				for (String name : req.require("pic", "请上传凭证图片").split(",")) {
					String path = "refund-images/" + m.memberId + "/" + name.trim();
					if (name.contains("/") || !new File(MemberRoutes.ossDir(), "mmh-images/" + path).isFile()) {
						throw new StubServer.ApiError("-10000", "图片上传失败，请重新上传");
					}
					r.pics.add(s.image(path));
				}
			}
			r.causeId = req.get("causeId");
			r.amount = amount;
			r.refundLineId = String.valueOf(st(s).next++);
			r.orderNo = o.orderNo;
			r.itemId = line.itemId;
			st(s).refunds.add(r);
			line.refund = r;
			JsonObject answer = LoginRoutes.ok();
			answer.addProperty("msg", "申请已提交");
			answer.addProperty("price", "");
			return answer;
		});
		s.route("V1/order/refund/queryRefundInfo.htm", req -> {
			Db.Member m = req.login();
			OrderRoutes.Order o = OrderRoutes.owned(s, m, req.get("orderNo"));
			OrderRoutes.Line line = line(o, req.get("itemId"));
			if (line.refund == null) {
				throw new StubServer.ApiError("-10000", "该商品没有退款申请");
			}
			return status(s, o, line.refund);
		});
		s.route("V1/order/refund/cancelRefund.htm", req -> {
			Refund r = mine(s, req.login(), req.get("refundLineId"));
			if (r.status != 1 && r.status != 2) {
				throw new StubServer.ApiError("-10000", "退款已在处理中，不能取消");
			}
			r.status = 6;
			return GoodsRoutes.ok("退款申请已取消");
		});
		// the goods sent back: the courier and the waybill (and the Alipay account for the freight)
		s.route("V1/order/refund/commitLogistic.htm", req -> {
			Refund r = mine(s, req.login(), req.get("refundLineId"));
			if (r.status != 2 || r.refundType != 1) {
				throw new StubServer.ApiError("-10000", "退款不是待寄回商品状态");
			}
			r.platformCode = courier(s, req.get("platformCode")).get("platformCode").getAsString();
			r.waybillNumber = req.require("waybillNumber", "请填写运单号");
			r.alipayName = req.get("alipayName");
			r.alipayAccount = req.get("alipayAccount");
			r.status = 3;
			JsonObject t = new JsonObject();
			t.addProperty("time", OrderRoutes.now());
			t.addProperty("descrip", courier(s, r.platformCode).get("platformName").getAsString() + " 已揽收，运单号 " + r.waybillNumber);
			r.trace.add(0, t);
			return GoodsRoutes.ok("提交成功");
		});
		// another courier or waybill for the goods on their way back: the Logistic
		s.route("V1/order/refund/changeLogistic.htm", req -> {
			Refund r = mine(s, req.login(), req.get("refundLineId"));
			if (r.status != 3 || r.refundType != 1) {
				throw new StubServer.ApiError("-10000", "退款不是退货中状态");
			}
			r.platformCode = courier(s, req.get("platformCode")).get("platformCode").getAsString();
			r.waybillNumber = req.require("waybillNumber", "请填写运单号");
			return logistic(s, r);
		});
		s.route("V1/order/refund/queryLogisticCompany.htm", req -> {
			JsonObject answer = new JsonObject();
			answer.add("data", seed(s).get("couriers"));
			return answer;
		});
		// the trace of a return parcel (waybillNumber, platformCode)
		s.route("V1/order/refund/queryLogisticInfo.htm", req -> {
			Db.Member m = req.login();
			for (Refund r : st(s).refunds) {
				if (req.get("waybillNumber").equals(r.waybillNumber) && req.get("platformCode").equals(r.platformCode)
						&& OrderRoutes.st(s).order(r.orderNo).memberId.equals(m.memberId)) {
					return logistic(s, r);
				}
			}
			throw new StubServer.ApiError("-10000", "暂无物流信息");
		});
		// whether the shop fetches the goods at this address (an address of the member in the shop's city)
		s.route("V1/order/refund/commitCheckAddr.htm", req -> {
			Db.Member m = req.login();
			OrderRoutes.Order o = OrderRoutes.owned(s, m, req.get("orderNo"));
			JsonObject all = (JsonObject) s.handler("V1/member/delivery/getAllDeliveryAddr.htm").handle(req);
			boolean ck = false;
			for (JsonElement e : all.getAsJsonArray("data")) {
				JsonObject a = e.getAsJsonObject();
				ck |= a.get("deliveryAddrId").getAsString().equals(req.get("addrId")) && o.addr.contains(GoodsRoutes.str(a, "city"));
			}
			JsonObject answer = LoginRoutes.ok();
			answer.addProperty("ck", ck);
			return answer;
		});
	}

	static boolean hasRefund(OrderRoutes.Order o) {
		for (OrderRoutes.Line l : o.lines) {
			if (l.refund != null) {
				return true;
			}
		}
		return false;
	}

	private static OrderRoutes.Line line(OrderRoutes.Order o, String itemId) throws StubServer.ApiError {
		for (OrderRoutes.Line l : o.lines) {
			if (l.itemId.equals(itemId)) {
				return l;
			}
		}
		throw new StubServer.ApiError("-10000", "订单中没有该商品");
	}

	/** A goods that may be refunded now: the order paid, within the refund days, no refund going on, money left. */
	private static OrderRoutes.Line refundable(StubServer s, OrderRoutes.Order o, String itemId) throws StubServer.ApiError {
		OrderRoutes.Line line = line(o, itemId);
		if (o.status != 4 && o.status != 5 && o.status != 6 && o.status != 0 && o.status != 9) {
			throw new StubServer.ApiError("-10000", "订单未支付，不能退款");
		}
		if (o.receivedAt > 0 && System.currentTimeMillis() > o.receivedAt + seed(s).get("days").getAsLong() * 86400000L) {
			throw new StubServer.ApiError("6030", "已超过退款期限");
		}
		if (line.refund != null && line.refund.status != 4 && line.refund.status != 5 && line.refund.status != 6) {
			throw new StubServer.ApiError("-10000", "该商品的退款正在处理中");
		}
		if (left(o, line) <= 0) {
			throw new StubServer.ApiError("5008", "该商品的实付金额已全部退款");
		}
		return line;
	}

	/** What was paid for the line (its share of the order's goods after the discounts) and not refunded yet. */
	static double left(OrderRoutes.Order o, OrderRoutes.Line line) {
		double goods = line.price * line.count;
		double paid = o.goodsPrice <= 0 ? 0 : (o.payPrice - o.mailPrice) * goods / o.goodsPrice;
		double refunded = line.refund != null && line.refund.status == 4 ? line.refund.amount : 0;
		return Math.max(0, Math.round((paid - refunded) * 100) / 100.0);
	}

	/** RefundAccount.type: 1 Alipay, 2 UnionPay, 3 WeChat (the order's orderPayType 4, 1, 2). */
	private static int payType(OrderRoutes.Order o) {
		return "4".equals(o.payType) ? 1 : "1".equals(o.payType) ? 2 : "2".equals(o.payType) ? 3 : 0;
	}

	private static Refund mine(StubServer s, Db.Member m, String refundLineId) throws StubServer.ApiError {
		Refund r = st(s).find(refundLineId);
		if (r == null || !OrderRoutes.st(s).order(r.orderNo).memberId.equals(m.memberId)) {
			throw new StubServer.ApiError("-10000", "退款申请不存在");
		}
		return r;
	}

	private static JsonObject courier(StubServer s, String code) throws StubServer.ApiError {
		for (JsonElement e : seed(s).getAsJsonArray("couriers")) {
			if (e.getAsJsonObject().get("platformCode").getAsString().equals(code)) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.ApiError("-10000", "请选择物流公司");
	}

	private static JsonObject logistic(StubServer s, Refund r) throws StubServer.ApiError {
		JsonObject l = courier(s, r.platformCode).deepCopy();
		l.addProperty("waybillNumber", r.waybillNumber);
		l.add("datas", StubServer.GSON.toJsonTree(r.trace));
		return l;
	}

	/** RefundStatus: the goods go back by courier to the platform's return address. */
	private static JsonObject status(StubServer s, OrderRoutes.Order o, Refund r) {
		JsonObject d = new JsonObject();
		d.addProperty("refundLineId", r.refundLineId);
		d.addProperty("refundType", String.valueOf(r.refundType));
		d.addProperty("type", payType(o));
		d.addProperty("status", String.valueOf(r.status));
		d.addProperty("deliveryWay", "3");
		d.addProperty("refundWay", "");
		d.addProperty("waybillNumber", r.waybillNumber);
		d.addProperty("platformCode", r.platformCode);
		d.addProperty("alipayName", r.alipayName);
		d.addProperty("alipayAccount", r.alipayAccount);
		d.addProperty("shopName", o.shopName.isEmpty() ? o.warehouseName : o.shopName);
		d.addProperty("isShift", false);
		d.addProperty("autoCloseDes", seed(s).get("autoClose").getAsString());
		d.add("deliveryAddr", seed(s).get("returnAddr"));
		JsonObject pay = new JsonObject();
		pay.addProperty("price", r.amount);
		pay.addProperty("refundWay", "原路退回");
		pay.addProperty("dateArrival", seed(s).get("arrival").getAsString());
		pay.addProperty("mbean", 0);
		pay.addProperty("gbPoint", 0);
		pay.addProperty("mcPoint", 0);
		pay.addProperty("type", payType(o));
		pay.addProperty("containMailPrice", "");
		d.add("payRefund", pay);
		return d;
	}
}
