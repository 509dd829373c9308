package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.paystub.PayProvider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Orders. The confirm-order page asks for an order of the member's selected cart goods (or the
 * goods bought at once): the goods by shop or warehouse with their delivery ways, the price, the
 * member's coupons for them and the beans she may use (stock is checked first). The pay info makes
 * the orders of that batch, one per shop or warehouse: it takes the stock, the coupons and beans,
 * and prices them. The pay lock marks them paid once the payment provider has the money (paid
 * goods leave the cart, the goods' beans are earned). Then an order moves on by the calls: to ship
 * (4), shipped by the warehouse (ship(), which has no app action: a test calls it) to receive (5),
 * received to evaluate (6), evaluated done (0). Unpaid (3) it may be cancelled (2) or it lapses
 * (1) after the pay time; cancelled, lapsed and done orders may be deleted (8). Evaluations go to
 * the goods' evaluations.
 */
public class OrderRoutes {

	/** One goods line of an order. */
	public static class Line {
		public String itemId;
		public String templateId;
		public String name;
		public String pic;
		public float price;
		public int count;
		public JsonArray spec;
		public boolean commented;
		/** The refund of the line, or null (RefundRoutes). */
		public RefundRoutes.Refund refund;
	}

	public static class Order {
		public String orderNo;
		public String orderBatchNo;
		public String memberId;
		/** 3 to pay, 4 to ship, 5 to receive, 6 to evaluate, 0 done, 1 lapsed, 2 cancelled, 8 deleted */
		public int status = 3;
		/** 1 goods, 5 crowdfunding */
		public int orderType = 1;
		public int compoentType;
		public String shopId = "";
		public String shopName = "";
		public String warehouseId = "";
		public String warehouseName = "";
		/** 1 shop delivery, 2 self pickup, 3 express */
		public int deliveryId;
		public final List<Line> lines = new ArrayList<>();
		public double goodsPrice;
		public double couponMoney;
		public double mailPrice;
		/** what the member pays (goods - coupons - beans + freight) */
		public double payPrice;
		public int madou;
		public List<String> vouchers = new ArrayList<>();
		public boolean fromCart;
		public String ticket;
		public String consignee = "";
		public String phone = "";
		public String addr = "";
		public long created;
		public long receivedAt;
		public String payType;
		public int beansEarned;
		public boolean reminded;
		public boolean evaluatedOrder;
		public String invoice;
		public String waybill;
		/** the logistics trace: {time, descrip}, newest first */
		public final List<JsonObject> trace = new ArrayList<>();
		/** a crowdfunding order's plan and reward */
		public String planId;
		public String rewardId;
	}

	/** A confirm-order page's order, before its pay info makes the orders. */
	static class Preview {
		String batchNo;
		String memberId;
		boolean fromCart;
		/** a code pay's till ticket: no address, picked up at the shop */
		String ticket;
		final List<Group> groups = new ArrayList<>();
		final List<JsonObject> coupons = new ArrayList<>();
		double goods;
		double mail;
	}

	/** The goods of one shop or warehouse in a preview. */
	static class Group {
		String shopId = "";
		String shopName = "";
		String warehouseId = "";
		String warehouseName = "";
		final List<Line> lines = new ArrayList<>();
		final List<Integer> ways = new ArrayList<>();
		double goods;
		double mail;

		String id() {
			return shopId.isEmpty() ? warehouseId : shopId;
		}
	}

	public static class State {
		final JsonObject seed;
		/** the orders by orderNo, oldest first */
		public final Map<String, Order> orders = new LinkedHashMap<>();
		final Map<String, Preview> previews = new HashMap<>();
		final Db db;

		State(Db db) {
			this.db = db;
			seed = db.seed.getAsJsonObject("orders");
		}

		public Order order(String orderNo) {
			return orders.get(orderNo);
		}

		/** The orders of a batch, or the one order of that number. */
		public List<Order> batch(String no) {
			List<Order> list = new ArrayList<>();
			for (Order o : orders.values()) {
				if (o.orderBatchNo.equals(no) || o.orderNo.equals(no)) {
					list.add(o);
				}
			}
			return list;
		}

		/**
		 * The warehouse (or the shop) sends a paid order: it is on its way to the member, with a
		 * waybill and the first lines of its trace. No app action does this.
		 */
		public void ship(String orderNo) {
			Order o = orders.get(orderNo);
			if (o == null || o.status != 4) {
				throw new IllegalStateException("no paid order " + orderNo);
			}
			o.status = 5;
			o.waybill = "SF" + (orderNo.hashCode() & 0x7fffffff);
			trace(o, "您的订单已出库，等待快递揽收");
			trace(o, seed.getAsJsonObject("express").get("platformName").getAsString() + " 已揽收，运单号 " + o.waybill);
		}

		void trace(Order o, String text) {
			JsonObject t = new JsonObject();
			t.addProperty("time", now());
			t.addProperty("descrip", text);
			o.trace.add(0, t);
		}
	}

	/** Order numbers are new across resets: the payment provider keeps what it was paid. */
	private static final AtomicLong NUMBERS = new AtomicLong(System.currentTimeMillis() % 100000000L * 1000);

	static String number(String prefix) {
		return prefix + NUMBERS.incrementAndGet();
	}

	static State st(StubServer s) {
		return s.db.state(State.class);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static void register(StubServer s) {
		// inlet 1 the cart's selected goods, else jsonTerm ({itemId, count, ...} or a list of them)
		s.route("V3/order/basic/confirmOrder.htm", req -> confirm(s, req));
		// code pay: the goods of a shop's till ticket (identify, tmlNumId), picked up at the shop
		s.route("V3/order/basic/qrcodeOrder.htm", req -> confirm(s, req));
		s.route("V1/order/pay/getPayInfo.htm", req -> payInfo(s, req));
		s.route("V1/order/pay/getPayAgainInfo.htm", req -> {
			Db.Member m = req.login();
			Order o = owned(s, m, req.get("orderBatchNo"));
			if (o.status != 3) {
				throw new StubServer.ApiError("4004", "订单已失效");
			}
			return payInfo(o.orderNo, o.payPrice);
		});
		// the lock: the orders of the batch (or the one order) are paid once the provider has the money
		s.route("V1/order/pay/orderCallback.htm", req -> lock(s, req.login(), req.get("orderBatchNo"), req.get("orderPayType")));
		s.route("V1/order/basic/getIntegral.htm", req -> {
			Db.Member m = req.login();
			int beans = 0;
			for (Order o : mine(s, m, req.get("orderBatchNo"))) {
				beans += o.beansEarned;
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("madouCount", beans);
			answer.addProperty("mcCount", 0);
			answer.addProperty("gbCount", 0);
			return answer;
		});
		// invoiceType 1 company, 2 person
		s.route("V1/order/basic/addInvoice.htm", req -> {
			Db.Member m = req.login();
			String title = req.get("invoceTitle").trim();
			if (title.isEmpty()) {
				throw new StubServer.ApiError("-10000", "请填写发票抬头");
			}
			for (Order o : mine(s, m, req.get("orderBatchNo"))) {
				if (o.status == 3 || o.status == 1 || o.status == 2) {
					throw new StubServer.ApiError("-10000", "订单未支付");
				}
				o.invoice = ("1".equals(req.get("invoiceType")) ? "单位:" : "个人:") + title;
			}
			return GoodsRoutes.ok("发票信息已保存");
		});
		s.route("V1/order/basic/queryOrderList.htm", req -> {
			Db.Member m = req.login();
			String type = req.get("queryType");
			List<Order> list = new ArrayList<>();
			for (Order o : st(s).orders.values()) {
				lapse(s, o);
				if (!o.memberId.equals(m.memberId) || o.status == 8) {
					continue;
				}
				if (type.isEmpty() || String.valueOf(o.status).equals(type) || "-1".equals(type) && RefundRoutes.hasRefund(o)) {
					list.add(0, o);
				}
			}
			JsonArray rows = new JsonArray();
			for (Order o : req.page(list, 20)) {
				rows.add(listItem(s, o));
			}
			JsonObject answer = new JsonObject();
			answer.add("rows", rows);
			return answer;
		});
		s.route("V1/order/basic/queryOrderDetail.htm", req -> detail(s, owned(s, req.login(), req.get("orderNo")), req.get("queryType")));
		s.route("V1/order/basic/cancelOrder.htm", req -> {
			Order o = owned(s, req.login(), req.get("orderNo"));
			if (o.status != 3) {
				throw new StubServer.ApiError("4002", o.status == 1 || o.status == 2 ? "订单已取消" : "订单已支付，不能取消");
			}
			release(s, o, 2);
			return GoodsRoutes.ok("订单已取消");
		});
		s.route("V1/order/basic/deleteOrder.htm", req -> {
			Order o = owned(s, req.login(), req.get("orderNo"));
			if (o.status != 0 && o.status != 1 && o.status != 2) {
				throw new StubServer.ApiError("4003", "订单未完成，不能删除");
			}
			o.status = 8;
			return GoodsRoutes.ok("删除成功");
		});
		s.route("V1/order/basic/remindDeliver.htm", req -> {
			Order o = owned(s, req.login(), req.get("orderNo"));
			if (o.status != 4) {
				throw new StubServer.ApiError("4005", "订单不是待发货状态");
			}
			o.reminded = true;
			return GoodsRoutes.ok("已提醒卖家发货");
		});
		s.route("V1/order/basic/confirmReceive.htm", req -> {
			Order o = owned(s, req.login(), req.get("orderNo"));
			if (o.status != 5) {
				throw new StubServer.ApiError("4006", "订单还未发货");
			}
			o.status = 6;
			o.receivedAt = System.currentTimeMillis();
			st(s).trace(o, "已签收，感谢使用");
			return GoodsRoutes.ok("已确认收货");
		});
		// the waybills of a shipped order: {logistics: [Logistic]}
		s.route("V1/order/logistic/queryLogisticList.htm", req -> {
			Order o = owned(s, req.login(), req.get("orderNo"));
			JsonArray list = new JsonArray();
			if (o.waybill != null) {
				JsonObject l = st(s).seed.getAsJsonObject("express").deepCopy();
				l.addProperty("waybillNumber", o.waybill);
				l.add("datas", StubServer.GSON.toJsonTree(o.trace));
				JsonArray goods = new JsonArray();
				for (Line line : o.lines) {
					goods.add(details(line));
				}
				l.add("goodsList", goods);
				list.add(l);
			}
			JsonObject answer = new JsonObject();
			answer.add("logistics", list);
			return answer;
		});
		// a shop delivery's courier
		s.route("V1/order/logistic/queryDeliveryInfo.htm", req -> {
			Order o = owned(s, req.login(), req.get("orderNo"));
			JsonObject shop = shop(s, o.shopId);
			if (o.deliveryId != 1 || shop == null) {
				throw new StubServer.ApiError("-10000", "该订单不是门店配送");
			}
			JsonObject answer = new JsonObject();
			answer.addProperty("shopName", o.shopName);
			answer.add("deliveryStaff", shop.get("deliveryStaff"));
			answer.add("arriveTime", shop.get("arriveHour"));
			answer.add("phone", shop.get("staffPhone"));
			return answer;
		});
		s.route("V1/order/basic/queryShopInfo.htm", req -> {
			JsonObject shop = shop(s, req.get("shopId"));
			if (shop == null) {
				throw new StubServer.ApiError("-10000", "门店不存在");
			}
			return shop;
		});
		// the goods of an order that may be bought again
		s.route("V1/order/basic/queryBuyAgainGoods.htm", req -> {
			Order o = owned(s, req.login(), req.get("orderNo"));
			JsonArray rows = new JsonArray();
			for (Line l : o.lines) {
				if (GoodsRoutes.st(s).sku(l.itemId) != null) {
					rows.add(details(l));
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("rows", rows);
			return answer;
		});
		// items: the itemIds of the order to put in the cart again, with the order's counts
		s.route("V1/order/basic/buyAgainAddCart.htm", req -> {
			Order o = owned(s, req.login(), req.get("orderNo"));
			JsonArray term = new JsonArray();
			for (String itemId : req.require("items", "请选择商品").split(",")) {
				Line line = null;
				for (Line l : o.lines) {
					line = l.itemId.equals(itemId.trim()) ? l : line;
				}
				if (line == null) {
					throw new StubServer.ApiError("-10000", "订单中没有该商品");
				}
				JsonObject t = new JsonObject();
				t.addProperty("itemId", line.itemId);
				t.addProperty("count", line.count);
				term.add(t);
			}
			Map<String, String> params = new HashMap<>();
			params.put("jsonTerm", term.toString());
			return s.handler("V1/cart/basic/addGoods.htm").handle(new Req(s, req.memberIdHeader, req.token, params));
		});
		// the goods of a received order to evaluate; comment.flag 0: the order itself is not evaluated yet
		s.route("V1/order/evaluation/queryEvaluationOrder.htm", req -> {
			Order o = owned(s, req.login(), req.get("orderNo"));
			JsonArray rows = new JsonArray();
			for (Line l : o.lines) {
				rows.add(details(l));
			}
			JsonObject comment = new JsonObject();
			comment.addProperty("flag", o.evaluatedOrder ? 1 : 0);
			JsonObject answer = new JsonObject();
			answer.add("rows", rows);
			answer.add("comment", comment);
			return answer;
		});
		s.route("V1/order/evaluation/evaluateGoods.htm", req -> evaluate(s, req));
		RaiseRoutes.register(s);
		RefundRoutes.register(s);
	}

	/** The member's order of this number. */
	static Order owned(StubServer s, Db.Member m, String orderNo) throws StubServer.ApiError {
		Order o = st(s).order(orderNo);
		if (o == null || !o.memberId.equals(m.memberId) || o.status == 8) {
			throw new StubServer.ApiError("4001", "订单不存在");
		}
		lapse(s, o);
		return o;
	}

	/** The member's orders of a batch (or the one order of that number). */
	static List<Order> mine(StubServer s, Db.Member m, String no) throws StubServer.ApiError {
		List<Order> list = st(s).batch(no);
		if (list.isEmpty() || !list.get(0).memberId.equals(m.memberId)) {
			throw new StubServer.ApiError("4001", "订单不存在");
		}
		return list;
	}

	/** An unpaid order past its pay time lapses. */
	static void lapse(StubServer s, Order o) {
		if (o.status == 3 && System.currentTimeMillis() > deadline(s, o)) {
			release(s, o, 1);
		}
	}

	static long deadline(StubServer s, Order o) {
		return o.created + st(s).seed.get("payHours").getAsLong() * 3600000L;
	}

	/** An unpaid order ends: its stock, coupons and beans go back. */
	static void release(StubServer s, Order o, int status) {
		o.status = status;
		for (Line l : o.lines) {
			GoodsState.Sku sku = GoodsRoutes.st(s).sku(l.itemId);
			if (sku != null) {
				sku.stock += l.count;
			}
		}
		for (CouponsState.Coupon c : CouponsRoutes.st(s).of(s.db.members.get(o.memberId))) {
			if (o.orderNo.equals(c.usedFor)) {
				c.usedFor = null;
			}
		}
		addBeans(s, o.memberId, o.madou, "订单取消退回妈豆", o.orderNo);
	}

	/** The member's beans change, written in her ledger (LedgerState): 6 shopping, 7 spent. */
	static void addBeans(StubServer s, String memberId, int beans, String des, String relatedNo) {
		if (beans == 0) {
			return;
		}
		try {
			LedgerState.changeBeans(s, memberId, beans, beans > 0 ? 6 : 7, des, relatedNo);
		} catch (StubServer.ApiError e) {
			// the beans spent were checked against the balance before
			throw new IllegalStateException(e);
		}
	}

	/** The member's coupon to use of this kind (the goods' voucherId is the coupon's template), or null. */
	static CouponsState.Coupon toUse(StubServer s, Db.Member m, String voucherId) {
		for (CouponsState.Coupon c : CouponsRoutes.st(s).withStatus(m, 1)) {
			if (c.templateId().equals(voucherId)) {
				return c;
			}
		}
		return null;
	}

	static JsonObject shop(StubServer s, String shopId) {
		JsonObject shops = st(s).seed.getAsJsonObject("shops");
		return shopId != null && shops.has(shopId) ? shops.getAsJsonObject(shopId).deepCopy() : null;
	}

	/** The order of the confirm page: {orderNo, data, price, payPrice, mailPrice, limit, ratio, coupon}. */
	private static Object confirm(StubServer s, Req req) throws StubServer.ApiError {
		Db.Member m = req.login();
		GoodsState goods = GoodsRoutes.st(s);
		List<String[]> wanted = new ArrayList<>();
		boolean fromCart = "1".equals(req.get("inlet"));
		JsonObject ticket = null;
		if (!req.get("identify").isEmpty()) {
			ticket = ticket(s, req.get("identify"), req.get("tmlNumId"));
			for (JsonElement e : ticket.getAsJsonArray("goods")) {
				wanted.add(new String[] { GoodsRoutes.str(e.getAsJsonObject(), "itemId"), GoodsRoutes.str(e.getAsJsonObject(), "count") });
			}
		} else if (fromCart) {
			for (CartState.Line l : s.db.state(CartState.class).selected(m.memberId)) {
				wanted.add(new String[] { l.itemId, String.valueOf(l.count) });
			}
		} else {
			JsonElement term = JsonParser.parseString(req.require("jsonTerm", "请选择商品"));
			for (JsonElement e : term.isJsonArray() ? term.getAsJsonArray() : single(term)) {
				JsonObject o = e.getAsJsonObject();
				wanted.add(new String[] { GoodsRoutes.str(o, "itemId"), o.has("count") ? o.get("count").getAsString() : "1" });
			}
		}
		if (wanted.isEmpty()) {
			throw new StubServer.ApiError("4010", "请选择要结算的商品");
		}
		// stock first: none left of any (-10001), or short of some (-10002, with those goods)
		JsonArray short_ = new JsonArray();
		boolean any = false;
		for (String[] w : wanted) {
			GoodsState.Sku sku = goods.sku(w[0]);
			if (sku == null) {
				throw new StubServer.ApiError("6010", "商品不存在");
			}
			any |= sku.stock > 0;
			if (Integer.parseInt(w[1]) > sku.stock) {
				JsonObject g = new JsonObject();
				g.addProperty("itemId", sku.itemId);
				g.addProperty("showPrice", sku.price);
				g.addProperty("itemTitle", sku.title());
				g.addProperty("itemPic", sku.pic());
				g.add("spec", sku.spec);
				short_.add(g);
			}
		}
		if (short_.size() > 0) {
			JsonObject answer = new JsonObject();
			answer.addProperty("stockOut", any ? "-10002" : "-10001");
			answer.add("data", short_);
			return answer;
		}
		Preview p = new Preview();
		p.batchNo = number("B");
		p.memberId = m.memberId;
		p.fromCart = fromCart;
		p.ticket = ticket == null ? null : ticket.get("identify").getAsString();
		Map<String, Group> groups = new LinkedHashMap<>();
		for (String[] w : wanted) {
			GoodsState.Sku sku = goods.sku(w[0]);
			Group g = groups.computeIfAbsent(group(s, sku), k -> newGroup(s, sku));
			Line l = new Line();
			l.itemId = sku.itemId;
			l.templateId = sku.templateId();
			l.name = sku.title();
			l.pic = sku.pic();
			l.price = sku.price;
			l.count = Integer.parseInt(w[1]);
			l.spec = sku.spec;
			g.lines.add(l);
			g.goods += l.price * l.count;
			// freight: the goods' highest, unless the group reaches the free-freight total
			g.mail = Math.max(g.mail, sku.goods.get("mailPrice").getAsDouble());
		}
		for (Group g : groups.values()) {
			double term = 0;
			for (Line l : g.lines) {
				term = Math.max(term, goods.sku(l.itemId).goods.get("mailPriceTerm").getAsDouble());
			}
			if (term > 0 && g.goods >= term) {
				g.mail = 0;
			}
			p.groups.add(g);
			p.goods += g.goods;
			p.mail += g.mail;
		}
		// the member's coupons taken for these goods and not used yet
		for (JsonElement e : goods.seed("goodsCoupons")) {
			JsonObject v = e.getAsJsonObject();
			String id = v.get("voucherId").getAsString();
			boolean fits = false;
			for (Group g : p.groups) {
				for (Line l : g.lines) {
					fits |= GoodsRoutes.has(v.getAsJsonArray("templateIds"), l.templateId);
				}
			}
			if (fits && toUse(s, m, id) != null) {
				p.coupons.add(v);
			}
		}
		st(s).previews.put(p.batchNo, p);
		return previewAnswer(s, m, p);
	}

	private static JsonArray single(JsonElement e) {
		JsonArray a = new JsonArray();
		a.add(e);
		return a;
	}

	/** Shop goods go by their shop, the others by their warehouse. */
	private static String group(StubServer s, GoodsState.Sku sku) {
		String shopId = sku.shopId();
		return shop(s, shopId) != null ? "shop" + shopId : "warehouse" + sku.goods.get("warehouseId").getAsString();
	}

	private static Group newGroup(StubServer s, GoodsState.Sku sku) {
		Group g = new Group();
		JsonObject shop = shop(s, sku.shopId());
		if (shop != null) {
			g.shopId = sku.shopId();
			g.shopName = shop.get("shopName").getAsString();
			g.ways.add(1);
			g.ways.add(2);
		} else {
			g.warehouseId = sku.goods.get("warehouseId").getAsString();
			g.warehouseName = st(s).seed.get("warehouseName").getAsString();
			g.ways.add(3);
		}
		return g;
	}

	private static double couponMoney(Preview p) {
		double money = 0;
		for (JsonObject v : p.coupons) {
			money += v.get("amount").getAsDouble();
		}
		return Math.min(money, p.goods);
	}

	/** Beans may pay a tenth of what is left to pay, 100 beans a yuan, as far as the member has them. */
	private static JsonObject limit(StubServer s, Db.Member m, double price) {
		double reduce = Math.floor(price * 10) / 100;
		JsonObject l = new JsonObject();
		l.addProperty("maxReducePrice", reduce);
		l.addProperty("mbeanMaxLimit", Math.min(s.db.state(CommunityRoutes.State.class).beans(m.memberId), (int) Math.round(reduce * 100)));
		l.addProperty("gbMaxLimit", 0);
		l.addProperty("mcMaxLimit", 0);
		return l;
	}

	private static JsonObject previewAnswer(StubServer s, Db.Member m, Preview p) {
		JsonObject answer = new JsonObject();
		answer.addProperty("orderNo", p.batchNo);
		JsonArray data = new JsonArray();
		for (Group g : p.groups) {
			JsonObject o = new JsonObject();
			o.addProperty("shopId", g.shopId);
			o.addProperty("shopName", g.shopName);
			o.addProperty("warehouseId", g.warehouseId);
			o.addProperty("warehouseName", g.warehouseName);
			JsonArray ways = new JsonArray();
			for (int id : g.ways) {
				JsonObject d = new JsonObject();
				d.addProperty("id", id);
				d.add("name", st(s).seed.getAsJsonObject("deliveries").get(String.valueOf(id)));
				if (id == 2) {
					d.add("shopInfo", shop(s, g.shopId));
				} else {
					d.add("deliveryTime", GoodsDetailRoutes.deliveryTime(s, null));
				}
				ways.add(d);
			}
			o.add("delivery", ways);
			JsonArray list = new JsonArray();
			for (Line l : g.lines) {
				list.add(goods(l));
			}
			o.add("goodsList", list);
			data.add(o);
		}
		answer.add("data", data);
		answer.add("price", prices(p.goods));
		answer.addProperty("payPrice", p.goods);
		answer.addProperty("mailPrice", p.mail);
		answer.add("limit", limit(s, m, p.goods));
		if (!p.coupons.isEmpty()) {
			JsonObject coupon = new JsonObject();
			coupon.addProperty("discount", couponMoney(p));
			JsonArray list = new JsonArray();
			for (JsonObject v : p.coupons) {
				JsonObject c = new JsonObject();
				c.add("voucherId", v.get("voucherId"));
				c.add("voucherDes", v.get("des"));
				list.add(c);
			}
			coupon.add("discountList", list);
			answer.add("coupon", coupon);
			answer.add("useCouponlimit", limit(s, m, p.goods - couponMoney(p)));
		}
		JsonObject ratio = new JsonObject();
		ratio.addProperty("mbeanRatio", 100);
		ratio.addProperty("gbRatio", 100);
		ratio.addProperty("mcRatio", 3);
		answer.add("ratio", ratio);
		return answer;
	}

	static JsonArray prices(double goods) {
		JsonArray price = new JsonArray();
		JsonObject total = new JsonObject();
		total.addProperty("name", "商品总额");
		total.addProperty("price", goods);
		total.addProperty("reduce", false);
		price.add(total);
		return price;
	}

	/**
	 * The pay info of a confirmed order: its orders are made (address, delivery ways, coupons and
	 * beans checked, stock taken) and the amount to pay answered; asked again, the same.
	 */
	private static Object payInfo(StubServer s, Req req) throws StubServer.ApiError {
		Db.Member m = req.login();
		State st = st(s);
		String batchNo = req.get("orderBatchNo");
		Preview p = st.previews.get(batchNo);
		if (p == null || !p.memberId.equals(m.memberId)) {
			throw new StubServer.ApiError("4001", "订单不存在");
		}
		List<Order> made = st.batch(batchNo);
		if (!made.isEmpty()) {
			double price = 0;
			for (Order o : made) {
				lapse(s, o);
				if (o.status != 3) {
					throw new StubServer.ApiError("4004", "订单已失效");
				}
				price += o.payPrice;
			}
			return payInfo(batchNo, price);
		}
		JsonObject addr;
		if (p.ticket != null) {
			addr = new JsonObject();
			addr.addProperty("consignee", m.memberNickName);
			addr.addProperty("phone", m.phone);
			ticket(s, p.ticket, null);
		} else {
			addr = address(s, req, req.get("deliveryAddrId"));
		}
		// deliveryWays: [{type 1 shop / 2 warehouse, sid, deliveryWay}]
		Map<String, Integer> ways = new HashMap<>();
		JsonElement sent = JsonParser.parseString(req.get("deliveryWays").isEmpty() ? "[]" : req.get("deliveryWays"));
		for (JsonElement e : sent.getAsJsonArray()) {
			JsonObject w = e.getAsJsonObject();
			ways.put(GoodsRoutes.str(w, "sid"), w.get("deliveryWay").getAsInt());
		}
		boolean delivered = false;
		for (Group g : p.groups) {
			Integer way = ways.get(g.id());
			if (way == null || !g.ways.contains(way)) {
				throw new StubServer.ApiError("4011", "请选择配送方式");
			}
			delivered |= way != 2;
		}
		// coupons: those offered; beans: within the limit and what the member has
		List<String> vouchers = new ArrayList<>();
		for (String id : req.get("voucherIds").split(",")) {
			if (id.trim().isEmpty()) {
				continue;
			}
			boolean offered = false;
			for (JsonObject v : p.coupons) {
				offered |= v.get("voucherId").getAsString().equals(id.trim());
			}
			if (!offered) {
				throw new StubServer.ApiError("4012", "优惠券不可用");
			}
			vouchers.add(id.trim());
		}
		double coupon = 0;
		for (JsonObject v : p.coupons) {
			coupon += vouchers.contains(v.get("voucherId").getAsString()) ? v.get("amount").getAsDouble() : 0;
		}
		coupon = Math.min(coupon, p.goods);
		int madou = req.getInt("madouCount", 0);
		if (madou < 0 || madou > limit(s, m, p.goods - coupon).get("mbeanMaxLimit").getAsInt()) {
			throw new StubServer.ApiError("4013", "妈豆数量超过可用数量");
		}
		if (req.getInt("gbCount", 0) != 0 || req.getInt("mothercareCount", 0) != 0) {
			throw new StubServer.ApiError("4013", "积分不可用");
		}
		// stock: all or nothing
		GoodsState goods = GoodsRoutes.st(s);
		for (Group g : p.groups) {
			for (Line l : g.lines) {
				if (l.count > goods.sku(l.itemId).stock) {
					throw new StubServer.ApiError("3101", l.name + " 库存不足");
				}
			}
		}
		// the freight as the page shows it: the order's, once any of its goods is delivered; by the
		// delivered groups, the first of them takes what is left
		double extra = delivered ? p.mail - deliveredMail(p, ways) : 0;
		double discount = coupon + madou / 100.0;
		long created = System.currentTimeMillis();
		double left = discount;
		for (int i = 0; i < p.groups.size(); i++) {
			Group g = p.groups.get(i);
			Order o = new Order();
			o.orderNo = number("");
			o.orderBatchNo = batchNo;
			o.memberId = m.memberId;
			o.shopId = g.shopId;
			o.shopName = g.shopName;
			o.warehouseId = g.warehouseId;
			o.warehouseName = g.warehouseName;
			o.deliveryId = ways.get(g.id());
			o.lines.addAll(g.lines);
			o.goodsPrice = g.goods;
			o.fromCart = p.fromCart;
			o.ticket = p.ticket;
			// the discounts by the goods' share, the last order takes what is left
			double share = i == p.groups.size() - 1 ? left : Math.round(discount * g.goods / p.goods * 100) / 100.0;
			left -= share;
			o.couponMoney = share;
			if (o.deliveryId != 2) {
				o.mailPrice = g.mail + extra;
				extra = 0;
			}
			o.payPrice = Math.max(0, Math.round((o.goodsPrice - share + o.mailPrice) * 100) / 100.0);
			o.created = created;
			o.consignee = addr.get("consignee").getAsString();
			o.phone = addr.get("phone").getAsString();
			o.addr = GoodsRoutes.str(addr, "province") + GoodsRoutes.str(addr, "city") + GoodsRoutes.str(addr, "area") + " "
					+ GoodsRoutes.str(addr, "gpsAddr") + " " + GoodsRoutes.str(addr, "addrDetail");
			if (i == 0) {
				o.vouchers = vouchers;
				o.madou = madou;
			}
			for (Line l : o.lines) {
				goods.takeStock(l.itemId, l.count);
			}
			st.orders.put(o.orderNo, o);
		}
		for (String id : vouchers) {
			CouponsRoutes.st(s).use(m, toUse(s, m, id).couponId, st.batch(batchNo).get(0).orderNo);
		}
		addBeans(s, m.memberId, -madou, "购物抵扣妈豆", batchNo);
		double price = 0;
		for (Order o : st.batch(batchNo)) {
			price += o.payPrice;
		}
		return payInfo(batchNo, price);
	}

	/** The freight of the groups that are delivered (not picked up). */
	private static double deliveredMail(Preview p, Map<String, Integer> ways) {
		double mail = 0;
		for (Group g : p.groups) {
			mail += ways.get(g.id()) != 2 ? g.mail : 0;
		}
		return mail;
	}

	/** A till ticket not paid yet (of this till, when one is named). */
	private static JsonObject ticket(StubServer s, String identify, String tmlNo) throws StubServer.ApiError {
		for (JsonElement e : st(s).seed.getAsJsonArray("tickets")) {
			JsonObject t = e.getAsJsonObject();
			if (t.get("identify").getAsString().equals(identify) && (tmlNo == null || t.get("tmlNo").getAsString().equals(tmlNo))) {
				for (Order o : st(s).orders.values()) {
					if (identify.equals(o.ticket) && o.status != 1 && o.status != 2) {
						throw new StubServer.ApiError("4015", "该小票已下单");
					}
				}
				return t;
			}
		}
		throw new StubServer.ApiError("4016", "无效的二维码");
	}

	/** The member's address of this id (refused without one). */
	private static JsonObject address(StubServer s, Req req, String id) throws StubServer.ApiError {
		JsonObject all = (JsonObject) s.handler("V1/member/delivery/getAllDeliveryAddr.htm").handle(req);
		for (JsonElement e : all.getAsJsonArray("data")) {
			if (e.getAsJsonObject().get("deliveryAddrId").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.ApiError("4014", "请选择收货地址");
	}

	/** PayInfo: no pay way, the member picks it. */
	static JsonObject payInfo(String orderBatchNo, double price) {
		JsonObject p = new JsonObject();
		p.addProperty("success_code", "200");
		p.addProperty("orderBatchNo", orderBatchNo);
		p.addProperty("price", Math.round(price * 100) / 100.0);
		return p;
	}

	/** The unpaid orders of the number are paid: once the provider has the money for them. */
	static Object lock(StubServer s, Db.Member m, String no, String payType) throws StubServer.ApiError {
		List<Order> unpaid = new ArrayList<>();
		long cents = 0;
		for (Order o : mine(s, m, no)) {
			lapse(s, o);
			if (o.status == 3) {
				unpaid.add(o);
				cents += Math.round(o.payPrice * 100);
			}
		}
		if (unpaid.isEmpty()) {
			return LoginRoutes.ok();
		}
		if (!"4".equals(payType) && !"2".equals(payType) && !"1".equals(payType)) {
			throw new StubServer.ApiError("4007", "支付方式错误");
		}
		if (cents > 0 && Math.round(PayProvider.paidAmount(no) * 100) < cents) {
			throw new StubServer.ApiError("4008", "订单未支付");
		}
		CartState.Cart cart = s.db.state(CartState.class).ofMember(m.memberId);
		for (Order o : unpaid) {
			o.status = 4;
			o.payType = payType;
			for (Line l : o.lines) {
				GoodsState.Sku sku = GoodsRoutes.st(s).sku(l.itemId);
				o.beansEarned += sku == null || !sku.goods.has("getmBean") ? 0 : sku.goods.get("getmBean").getAsInt() * l.count;
				if (o.fromCart) {
					CartState.Line c = cart.line(l.templateId + "_" + l.itemId);
					if (c != null && (c.count -= l.count) <= 0) {
						cart.lines.remove(c);
					}
				}
			}
			addBeans(s, m.memberId, o.beansEarned, "购物赠送妈豆", o.orderNo);
			if (o.orderType == 5) {
				RaiseRoutes.paid(s, o);
			}
		}
		return LoginRoutes.ok();
	}

	/** OrderGoodsDatas */
	static JsonObject goods(Line l) {
		JsonObject g = new JsonObject();
		g.addProperty("itemId", l.itemId);
		g.addProperty("templateId", l.templateId);
		g.addProperty("itemName", l.name);
		g.addProperty("itemPic", l.pic);
		g.addProperty("itemPrice", l.price);
		g.addProperty("quantity", l.count);
		g.add("spec", l.spec);
		g.addProperty("refunded", l.refund != null);
		g.addProperty("allowBuy", true);
		return g;
	}

	/** ShoppingCartDetails */
	static JsonObject details(Line l) {
		JsonObject g = goods(l);
		g.addProperty("allocatedCount", l.count);
		g.addProperty("commentCount", l.commented ? 1 : 0);
		return g;
	}

	/** MyOrderData */
	private static JsonObject listItem(StubServer s, Order o) {
		JsonObject d = new JsonObject();
		d.addProperty("orderNo", o.orderNo);
		d.addProperty("orderStatus", o.status);
		d.addProperty("orderType", o.orderType);
		d.addProperty("compoentType", o.compoentType);
		d.addProperty("shopId", o.shopId);
		d.addProperty("shopName", o.shopName);
		d.addProperty("warehouseId", o.warehouseId);
		d.addProperty("warehouseName", o.warehouseName);
		d.addProperty("platformSource", 1);
		d.addProperty("deliveryId", o.deliveryId);
		int count = 0;
		JsonArray goods = new JsonArray();
		for (Line l : o.lines) {
			count += l.count;
			goods.add(details(l));
		}
		d.addProperty("itemCount", count);
		d.addProperty("haveRefund", RefundRoutes.hasRefund(o));
		d.add("goodsList", goods);
		d.addProperty("payPrice", o.payPrice);
		d.addProperty("allowBuy", o.orderType == 1);
		d.addProperty("remainMinutes", o.status == 3 ? (deadline(s, o) - System.currentTimeMillis()) / 60000 : 0);
		return d;
	}

	/** MyOrderDetailNewData; asked from the refunds list (queryType -1), the state is -1. */
	static JsonObject detail(StubServer s, Order o, String queryType) {
		JsonObject d = new JsonObject();
		d.addProperty("orderNo", o.orderNo);
		d.addProperty("orderType", o.orderType);
		d.addProperty("orderStatus", "-1".equals(queryType) ? -1 : o.status);
		// the seconds left to pay (the app counts it down by the second)
		d.addProperty("failureMillisecond", o.status == 3 ? (int) ((deadline(s, o) - System.currentTimeMillis()) / 1000) : 0);
		d.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.created)));
		d.addProperty("deliveryId", o.deliveryId);
		JsonObject to = new JsonObject();
		to.addProperty("deliveryName", o.consignee);
		to.addProperty("deliveryPhone", o.phone);
		to.addProperty("deliveryAddr", o.addr);
		d.add("deliveryInfo", to);
		JsonObject shop = shop(s, o.shopId);
		if (o.deliveryId == 2) {
			d.add("shopInfo", shop);
		} else if (o.deliveryId == 1 && o.status != 3 && o.status != 4 && shop != null) {
			JsonObject staff = new JsonObject();
			staff.addProperty("shopName", o.shopName);
			staff.add("deliveryStaff", shop.get("deliveryStaff"));
			staff.add("arriveTime", shop.get("arriveHour"));
			staff.add("phone", shop.get("staffPhone"));
			d.add("distributionInfo", staff);
		}
		JsonArray price = prices(o.goodsPrice);
		if (o.couponMoney > 0) {
			JsonObject reduce = new JsonObject();
			reduce.addProperty("name", "优惠");
			reduce.addProperty("price", o.couponMoney);
			reduce.addProperty("reduce", true);
			price.add(reduce);
		}
		JsonObject mail = new JsonObject();
		mail.addProperty("name", "运费");
		mail.addProperty("price", o.mailPrice);
		price.add(mail);
		d.add("price", price);
		d.addProperty("payPrice", o.payPrice);
		// paid orders (refunded ones too: their refunds are looked at)
		d.addProperty("allowRefund", o.status == 4 || o.status == 5 || o.status == 6 || o.status == 0 || o.status == 9);
		d.addProperty("allowBuy", o.orderType == 1);
		d.addProperty("platformSource", 1);
		if (o.status == 4 && o.reminded) {
			d.addProperty("hint", "已提醒卖家尽快发货");
		}
		JsonObject group = new JsonObject();
		group.addProperty("shopId", o.shopId);
		group.addProperty("shopName", o.shopName);
		group.addProperty("warehouseId", o.warehouseId);
		group.addProperty("warehouseName", o.warehouseName);
		JsonArray goods = new JsonArray();
		for (Line l : o.lines) {
			goods.add(goods(l));
		}
		group.add("goodsList", goods);
		JsonArray data = new JsonArray();
		data.add(group);
		d.add("data", data);
		return d;
	}

	/**
	 * A goods of a received order evaluated (text, stars, pictures the member uploaded); the first
	 * one evaluates the order as well. It is shown in the goods' evaluations; the order is done
	 * once all its goods are evaluated.
	 */
	private static Object evaluate(StubServer s, Req req) throws StubServer.ApiError {
		Db.Member m = req.login();
		Order o = owned(s, m, req.get("orderNo"));
		if (o.status != 6) {
			throw new StubServer.ApiError("-10000", "订单还不能评价");
		}
		Line line = null;
		for (Line l : o.lines) {
			line = l.itemId.equals(req.get("itemId")) ? l : line;
		}
		if (line == null) {
			throw new StubServer.ApiError("-10000", "订单中没有该商品");
		}
		if (line.commented) {
			throw new StubServer.ApiError("-10000", "该商品已评价");
		}
		String content = req.get("content").trim();
		if (content.isEmpty()) {
			throw new StubServer.ApiError("-10000", "请填写评价内容");
		}
		int star = Math.max(1, Math.min(5, req.getInt("star", 5)));
		JsonArray pics = new JsonArray();
		for (String name : req.get("pics").split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			String path = "comment-images/" + m.memberId + "/" + name.trim();
			if (name.contains("/") || !new java.io.File(MemberRoutes.ossDir(), "mmh-images/" + path).isFile()) {
				throw new StubServer.ApiError("-10000", "图片上传失败，请重新上传");
			}
			pics.add(s.image(path));
		}
		JsonObject e = new JsonObject();
		e.addProperty("templateId", line.templateId);
		e.addProperty("name", m.memberNickName);
		e.addProperty("headPic", m.headPic);
		e.addProperty("babyAge", "");
		e.addProperty("star", star);
		e.addProperty("commentTime", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		e.addProperty("commentContent", content);
		e.add("pics", pics);
		// newest first among the goods' evaluations
		JsonArray all = GoodsRoutes.st(s).area.getAsJsonArray("goodsEvaluations");
		JsonArray ordered = new JsonArray();
		ordered.add(e);
		ordered.addAll(all);
		GoodsRoutes.st(s).area.add("goodsEvaluations", ordered);
		line.commented = true;
		o.evaluatedOrder = true;
		boolean all_ = true;
		for (Line l : o.lines) {
			all_ &= l.commented;
		}
		if (all_) {
			o.status = 0;
		}
		// each evaluation earns the member beans
		int beans = st(s).seed.get("evaluationBeans").getAsInt();
		addBeans(s, m.memberId, beans, "评价赠送妈豆", "");
		JsonObject answer = GoodsRoutes.ok("评价成功");
		answer.addProperty("mbeanGet", beans);
		return answer;
	}
}
