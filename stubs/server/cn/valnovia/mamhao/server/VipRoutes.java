package cn.valnovia.mamhao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.paystub.PayProvider;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The paid membership (the seed's "vip"): each member's membership runs to its expiry date. It is
 * opened by paying (an order the pay lock confirms once the payment provider has the money), free
 * while the free opening runs, or with an invitation code at the code's price; a member renews by
 * paying again. Every member gets an invitation code of their own on opening; a code has its own
 * expiry and works once (its owner gets the beans the share promised). A member who is not one yet
 * may get one code for a share (getCodeByWechat).
 */
public class VipRoutes {

	public static class Code {
		public String code;
		/** the member who shares it (gets the beans when it is used); null for a code given for a share */
		public String owner;
		public LocalDate expires;
		public String usedBy;
	}

	/** What a VIP order is for: open (with a code or none) or renew. */
	public static class Order {
		String orderBatchNo;
		String memberId;
		boolean renew;
		String code;
		int cents;
		boolean locked;
	}

	public static class State {
		final JsonObject seed;
		/** memberId -> the last day of the membership */
		public final Map<String, LocalDate> expiry = new HashMap<>();
		/** code -> the code */
		public final Map<String, Code> codes = new HashMap<>();
		/** memberId -> the member's own code */
		final Map<String, String> ownCodes = new HashMap<>();
		final Map<String, Order> orders = new HashMap<>();
		/** members who got a code for a share */
		final Set<String> sharedForCode = new HashSet<>();

		State(Db db) {
			seed = db.seed.getAsJsonObject("vip");
			for (JsonElement e : seed.getAsJsonArray("codes")) {
				JsonObject o = e.getAsJsonObject();
				Code c = new Code();
				c.code = o.get("code").getAsString();
				c.owner = o.get("owner").getAsString();
				c.expires = LocalDate.now().plusDays(o.get("days").getAsInt());
				c.usedBy = o.has("usedBy") ? o.get("usedBy").getAsString() : null;
				codes.put(c.code, c);
				ownCodes.put(c.owner, c.code);
			}
		}

		int cents(String key) {
			return Math.round(seed.get(key).getAsFloat() * 100);
		}
	}

	static State state(StubServer s) {
		return s.db.state(State.class);
	}

	/** Whether the member's membership is in force today. */
	public static boolean isVip(StubServer s, Db.Member m) {
		LocalDate end = state(s).expiry.get(m.memberId);
		return end != null && !end.isBefore(LocalDate.now());
	}

	static String vipLogo(StubServer s) {
		return state(s).seed.get("vipLogo").getAsString();
	}

	static void register(StubServer s) {
		// the ways to open and their prices (guests see them too)
		s.route("V1/member/vip/queryVipInfo.htm", req -> {
			State st = state(s);
			Db.Member m = req.member();
			JsonObject o = new JsonObject();
			o.addProperty("success_code", 200);
			boolean canInvite = st.seed.get("isCanInvite").getAsInt() == 1
					&& (m == null || !st.sharedForCode.contains(m.memberId));
			o.addProperty("isCanInvite", canInvite ? 1 : 0);
			for (String key : new String[] { "isCodeOpenning", "isFreeOpenning", "noInviteCodeFund", "inviteCodeFund",
					"renewalFund", "codeVipOpeningImage", "fullvipOpeningImage", "freevipOpeningImage" }) {
				o.add(key, st.seed.get(key));
			}
			return o;
		});
		s.route("V1/member/vip/queryVipRights.htm", req -> {
			JsonObject o = new JsonObject();
			o.addProperty("success", true);
			o.add("viprights", state(s).seed.get("rights").deepCopy());
			return o;
		});
		// the member's membership and own code, and what a share of the code says
		s.route("V1/member/vip/share.htm", req -> memberInfo(s, req.login()));
		s.route("V1/member/vip/shareWechatConf.htm", req -> {
			JsonObject o = state(s).seed.getAsJsonObject("wechatShare").deepCopy();
			o.addProperty("shareUrl", s.baseUrl + o.get("shareUrl").getAsString());
			o.addProperty("callback", true);
			return o;
		});
		s.route("V1/member/vip/queryCodeInfo.htm", req -> {
			req.login();
			State st = state(s);
			Code c = usable(st, req.require("code", "请输入邀请码"));
			JsonObject o = new JsonObject();
			o.addProperty("success_code", 200);
			o.addProperty("code", c.code);
			o.addProperty("inviteCodeFund", st.seed.get("inviteCodeFund").getAsFloat());
			o.addProperty("expiredDate", c.expires.toString());
			return o;
		});
		// type 0 pay, 1 free, 2 with a code; price in cents
		s.route("V1/member/vip/chargeVipOpening.htm", req -> {
			Db.Member m = req.login();
			State st = state(s);
			if (isVip(s, m)) {
				throw new StubServer.ApiError("1401", "您已经是会员了");
			}
			int type = req.getInt("type", -1);
			int cents = req.getInt("price", -1);
			if (type == 1) {
				if (st.seed.get("isFreeOpenning").getAsInt() != 1 || cents != 0) {
					throw new StubServer.ApiError("1402", "免费开通活动已结束");
				}
				grant(s, m, false);
				return payInfo("", 0);
			}
			Order o = new Order();
			if (type == 0) {
				o.cents = st.cents("noInviteCodeFund");
			} else if (type == 2) {
				o.code = usable(st, req.require("code", "请输入邀请码")).code;
				if (o.code.equals(st.ownCodes.get(m.memberId))) {
					throw new StubServer.ApiError("1403", "不能使用自己的邀请码");
				}
				o.cents = st.cents("inviteCodeFund");
			} else {
				throw new StubServer.ApiError("1000", "开通方式错误");
			}
			if (cents != o.cents) {
				throw new StubServer.ApiError("1404", "会员价格已变更，请刷新后重试");
			}
			return order(st, m, o);
		});
		s.route("V1/member/vip/vipRenewal.htm", req -> {
			Db.Member m = req.login();
			State st = state(s);
			if (!isVip(s, m)) {
				throw new StubServer.ApiError("1405", "您还不是会员，请先开通");
			}
			Order o = new Order();
			o.renew = true;
			o.cents = st.cents("renewalFund");
			if (req.getInt("price", -1) != o.cents) {
				throw new StubServer.ApiError("1404", "会员价格已变更，请刷新后重试");
			}
			return order(st, m, o);
		});
		// after the payment: the order is granted once the provider has its money
		s.route("V1/member/vip/vipPayLock.htm", req -> {
			Db.Member m = req.login();
			State st = state(s);
			Order o = st.orders.get(req.get("orderBatchNo"));
			if (o == null || !o.memberId.equals(m.memberId)) {
				throw new StubServer.ApiError("1406", "订单不存在");
			}
			if (o.locked) {
				return LoginRoutes.ok();
			}
			if (o.cents > 0) {
				if (!"4".equals(req.get("orderPayType")) && !"2".equals(req.get("orderPayType"))
						&& !"1".equals(req.get("orderPayType"))) {
					throw new StubServer.ApiError("1407", "支付方式错误");
				}
				if (Math.round(PayProvider.paidAmount(o.orderBatchNo) * 100) < o.cents) {
					throw new StubServer.ApiError("1408", "订单未支付");
				}
			}
			if (o.code != null) {
				Code c = usable(st, o.code);
				c.usedBy = m.memberId;
				if (c.owner != null) {
					LedgerState.changeBeans(s, c.owner, st.seed.get("shareMemberMbeanCount").getAsInt(), 5, "邀请好友开通会员", "");
				}
			}
			o.locked = true;
			grant(s, m, o.renew);
			return LoginRoutes.ok();
		});
		// a share was made: one code for a member who is not one yet
		s.route("V1/member/vip/getCodeByWechat.htm", req -> {
			Db.Member m = req.login();
			State st = state(s);
			if (isVip(s, m)) {
				throw new StubServer.ApiError("1401", "您已经是会员了");
			}
			if (st.seed.get("isCanInvite").getAsInt() != 1 || !st.sharedForCode.add(m.memberId)) {
				throw new StubServer.ApiError("1409", "您已经领取过邀请码了");
			}
			Code c = newCode(st, null);
			JsonObject o = new JsonObject();
			o.addProperty("success_code", 200);
			o.addProperty("code", c.code);
			o.addProperty("codeExpiredDate", c.expires.toString());
			o.addProperty("inviteCodeFund", st.seed.get("inviteCodeFund").getAsFloat());
			return o;
		});
	}

	/** A code that exists, has not expired and was not used, or the error that refuses it. */
	static Code usable(State st, String code) throws StubServer.ApiError {
		Code c = st.codes.get(code.trim().toUpperCase());
		if (c == null) {
			throw new StubServer.ApiError("1410", "邀请码不存在");
		}
		if (c.expires.isBefore(LocalDate.now())) {
			throw new StubServer.ApiError("1411", "邀请码已过期");
		}
		if (c.usedBy != null) {
			throw new StubServer.ApiError("1412", "邀请码已被使用");
		}
		return c;
	}

	private static Code newCode(State st, String owner) {
		Code c = new Code();
		do {
			c.code = "MH" + UUID.randomUUID().toString().replace("-", "").substring(0, 6).toUpperCase();
		} while (st.codes.containsKey(c.code));
		c.owner = owner;
		c.expires = LocalDate.now().plusDays(st.seed.get("codeDays").getAsInt());
		st.codes.put(c.code, c);
		return c;
	}

	/** Opens (from today) or renews (from the end of the membership) for the seed's months. */
	private static void grant(StubServer s, Db.Member m, boolean renew) {
		State st = state(s);
		LocalDate from = LocalDate.now();
		LocalDate end = st.expiry.get(m.memberId);
		if (renew && end != null && end.isAfter(from)) {
			from = end;
		}
		st.expiry.put(m.memberId, from.plusMonths(st.seed.get("memberMonths").getAsInt()));
		if (!st.ownCodes.containsKey(m.memberId)) {
			st.ownCodes.put(m.memberId, newCode(st, m.memberId).code);
		}
	}

	private static JsonObject order(State st, Db.Member m, Order o) {
		// order numbers are new across resets: the payment provider keeps what it was paid
		o.orderBatchNo = "VIP" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		o.memberId = m.memberId;
		st.orders.put(o.orderBatchNo, o);
		return payInfo(o.orderBatchNo, o.cents);
	}

	private static JsonObject payInfo(String orderBatchNo, int cents) {
		JsonObject p = new JsonObject();
		p.addProperty("orderBatchNo", orderBatchNo);
		p.addProperty("price", cents / 100f);
		return p;
	}

	/** domain.member.MemberInfo */
	static JsonObject memberInfo(StubServer s, Db.Member m) {
		State st = state(s);
		boolean vip = isVip(s, m);
		JsonObject o = new JsonObject();
		o.addProperty("success_code", 200);
		o.addProperty("memberName", m.memberNickName);
		o.addProperty("headerPic", m.headPic);
		o.addProperty("isVip", vip ? 1 : 0);
		LocalDate end = st.expiry.get(m.memberId);
		o.addProperty("expiredDate", end == null ? "" : end.toString());
		o.addProperty("renewShow", vip ? 1 : 0);
		o.addProperty("renewalFund", st.seed.get("renewalFund").getAsFloat());
		o.addProperty("vipLeve", vip ? st.seed.get("vipLeve").getAsString() : "0");
		o.addProperty("vipLogo", vip ? vipLogo(s) : "");
		Code c = st.codes.get(st.ownCodes.get(m.memberId));
		if (vip && c != null) {
			o.addProperty("code", c.code);
			o.addProperty("codeExpiredDate", c.expires.toString());
			o.addProperty("codeInvalid", c.usedBy == null && !c.expires.isBefore(LocalDate.now()) ? 1 : 0);
			JsonObject share = st.seed.getAsJsonObject("invite");
			o.add("shareTitle", share.get("shareTitle"));
			o.add("shareDesc", share.get("shareDesc"));
			o.addProperty("shareUrl", s.baseUrl + share.get("shareUrl").getAsString() + "?code=" + c.code);
			o.add("shareImage", share.get("shareImage"));
		} else {
			o.addProperty("codeInvalid", 0);
		}
		o.add("shareMemberMbeanCount", st.seed.get("shareMemberMbeanCount"));
		return o;
	}
}
