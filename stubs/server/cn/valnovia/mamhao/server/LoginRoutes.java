package cn.valnovia.mamhao.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Login: SMS codes per phone (issued, checked, used once), login by phone and code (a member is
 * made on the first login, each login gives a new token), the sync after login, the first-login
 * red packet, logout (the token is dropped) and the WeChat sign-in and binding.
 */
public class LoginRoutes {

	/** Codes sent less than this long ago are not sent again. */
	static final long RESEND_MS = 60_000;

	/** The codes sent by SMS, the red packets given and the WeChat accounts bound. */
	public static class State {
		public final Map<String, String> codes = new HashMap<>();
		final Map<String, Long> sentAt = new HashMap<>();
		final Set<String> spreeGiven = new HashSet<>();
		/** memberId -> WeChat openid */
		final Map<String, String> openIds = new HashMap<>();
		final Map<String, String> unionIds = new HashMap<>();
	}

	static void register(StubServer s) {
		s.route("V1/member/basic/sendCheckCode.htm", req -> sendCode(s, req.get("phone")));
		s.route("V1/member/wechat/sendCheckCode.htm", req -> {
			sendCode(s, req.get("phone"));
			return new JsonObject();
		});
		s.route("V1/member/basic/login.htm", req -> {
			String phone = req.get("phone");
			checkCode(s, phone, req.get("vcode"));
			Db.Member m = s.db.login(phone);
			return userInfo(s, m);
		});
		s.route("V1/member/basic/synchro.htm", req -> synchro(s, req));
		// the first login's red packet, given once
		s.route("V1/member/spree/getLoginShareNotice.htm", req -> {
			Db.Member m = req.login();
			JsonObject answer = new JsonObject();
			boolean give = s.db.state(State.class).spreeGiven.add(m.memberId);
			answer.addProperty("status", give ? 1 : 0);
			answer.addProperty("denomination", give ? "10.0" : "0");
			return answer;
		});
		s.route("V1/member/basic/logout.htm", req -> {
			req.login().token = null;
			return ok();
		});
		// WeChat sign-in: the member bound to this openid, logged in
		s.route("V1/member/basic/checkUserStatus.htm", req -> {
			String openId = req.require("openid", "缺少微信账号");
			JsonObject answer = new JsonObject();
			for (Map.Entry<String, String> e : s.db.state(State.class).openIds.entrySet()) {
				if (e.getValue().equals(openId)) {
					Db.Member m = s.db.login(s.db.members.get(e.getKey()).phone);
					answer.addProperty("status", 1);
					answer.add("member", userInfo(s, m));
					return answer;
				}
			}
			answer.addProperty("status", 0);
			answer.addProperty("msg", "该微信号未绑定手机号");
			return answer;
		});
		s.route("V1/member/wechat/bind.htm", req -> bind(s, req));
		// the member's own pages of this area
		MemberRoutes.register(s);
		WithdrawRoutes.register(s);
	}

	static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("success_code", 200);
		return answer;
	}

	private static JsonObject sendCode(StubServer s, String phone) throws StubServer.ApiError {
		if (phone.isEmpty()) {
			throw new StubServer.ApiError("1101", "手机号不能为空");
		}
		if (phone.length() != 11) {
			throw new StubServer.ApiError("1102", "手机号长度不对");
		}
		if (!phone.matches("1[0-9]{10}")) {
			throw new StubServer.ApiError("1103", "手机号格式不对");
		}
		State st = s.db.state(State.class);
		Long sent = st.sentAt.get(phone);
		if (sent != null && System.currentTimeMillis() - sent < RESEND_MS) {
			throw new StubServer.ApiError("1306", "验证码发送太频繁，请稍后再试");
		}
		st.codes.put(phone, String.format("%06d", new Random().nextInt(1_000_000)));
		st.sentAt.put(phone, System.currentTimeMillis());
		JsonObject answer = ok();
		answer.addProperty("msg", "验证码已发送");
		return answer;
	}

	/** The code sent to this phone; it is used up by a right answer. */
	static void checkCode(StubServer s, String phone, String code) throws StubServer.ApiError {
		if (code.isEmpty()) {
			throw new StubServer.ApiError("1301", "验证码不能为空");
		}
		State st = s.db.state(State.class);
		String sent = st.codes.get(phone);
		if (sent == null) {
			throw new StubServer.ApiError("1303", "验证码已失效，请重新获取");
		}
		if (!sent.equals(code)) {
			throw new StubServer.ApiError("1302", "验证码错误");
		}
		st.codes.remove(phone);
		st.sentAt.remove(phone);
	}

	/** The member as the login answers it (domain.UserInfo). */
	static JsonObject userInfo(StubServer s, Db.Member m) {
		MemberRoutes.Profile p = MemberRoutes.profile(s, m);
		State st = s.db.state(State.class);
		JsonObject u = new JsonObject();
		u.addProperty("memberId", m.memberId);
		u.addProperty("memberName", m.memberName);
		u.addProperty("memberNickName", m.memberNickName);
		u.addProperty("headPic", m.headPic);
		u.addProperty("token", m.token);
		u.addProperty("phone", m.phone);
		u.addProperty("vip", VipRoutes.isVip(s, m));
		u.addProperty("vipLevelLogo", VipRoutes.isVip(s, m) ? VipRoutes.vipLogo(s) : "");
		u.addProperty("breedStatus", p.breedStatus);
		u.addProperty("perfectInfo", p.perfectInfo());
		u.addProperty("isFirstLogin", m.isNew ? 1 : 0);
		if (p.geo != null) {
			u.add("defaultGeo", p.geo);
		}
		u.addProperty("openPromotionCenter", WithdrawRoutes.promoter(s, m) != null ? 1 : 0);
		u.addProperty("promoterType", WithdrawRoutes.promoter(s, m) != null ? 1 : 0);
		u.addProperty("shareRoleType", 0);
		u.addProperty("weixinOpenId", st.openIds.get(m.memberId));
		u.addProperty("weixinUnoinId", st.unionIds.get(m.memberId));
		return u;
	}

	/** The phone's local data after login: the mother's status (when the member has none) and the cart. */
	private static JsonObject synchro(StubServer s, Req req) throws StubServer.ApiError {
		Db.Member m = req.login();
		JsonObject data = JsonParser.parseString(req.require("jsonData", "没有要同步的数据")).getAsJsonObject();
		JsonObject answer = ok();
		if (data.has("memberSetting")) {
			JsonObject set = data.getAsJsonObject("memberSetting");
			MemberRoutes.Profile p = MemberRoutes.profile(s, m);
			boolean empty = p.breedStatus == 0 && p.babies.isEmpty();
			if (empty && set.has("memberStatus")) {
				MemberRoutes.syncStatus(s, p, set);
			}
			answer.addProperty("memberSetting", empty);
		}
		if (data.has("cart")) {
			answer.addProperty("cartFlag", true);
			answer.addProperty("cartId", data.getAsJsonObject("cart").get("cartId").getAsString());
		}
		answer.addProperty("favorite", data.has("favorite"));
		return answer;
	}

	/** Binds a WeChat account to the phone's member (made if new); 2 asks to confirm taking it from another account. */
	private static JsonObject bind(StubServer s, Req req) throws StubServer.ApiError {
		String phone = req.get("mobile");
		String openId = req.require("openid", "缺少微信账号");
		State st = s.db.state(State.class);
		Db.Member old = s.db.memberByPhone(phone);
		JsonObject answer = new JsonObject();
		if (old != null && st.openIds.containsKey(old.memberId) && !openId.equals(st.openIds.get(old.memberId))
				&& "1".equals(req.get("isConfirm"))) {
			answer.addProperty("status", 2);
			return answer;
		}
		checkCode(s, phone, req.get("vCode"));
		Db.Member m = s.db.login(phone);
		st.openIds.values().remove(openId);
		st.openIds.put(m.memberId, openId);
		st.unionIds.put(m.memberId, req.get("unionid"));
		answer.addProperty("status", 1);
		answer.add("member", userInfo(s, m));
		return answer;
	}
}
