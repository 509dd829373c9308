/*
 * Pay-password and withdrawal routes, all working on per-member state that Db.state(State.class)
 * hands out. The pay password follows a fixed order: sendSms stores a random six-digit code in
 * State, validateSms consumes it and stamps validatedAt, and setPayPassword accepts a six-digit
 * password only within ten minutes of that stamp. checkPassword backs both checkPayPassword and
 * applyWithdraw. Promoter accounts are created lazily, with the seed balance for the member's
 * phone. A withdrawal needs, in order, a bound Alipay account, the right password, no pending
 * withdrawal, and an amount from minWithdraw up to the balance; it is then subtracted and marked
 * pending.
 */
package cn.valnovia.mamhao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The pay password (set after an SMS code to the member's phone; checked with a limit of wrong
 * tries, then locked for a while) and the promotion centre of promoters (the seed's
 * memberCenter.promoters, by phone): their balance, the Alipay account that receives withdrawals,
 * and withdrawals, which lower the balance and wait for review.
 */
public class WithdrawRoutes {

	/** Wrong pay passwords allowed before the lock. */
	static final int MAX_WRONG = 3;
	static final int LOCK_HOURS = 3;
	/** How long a checked SMS code allows setting the pay password. */
	static final long VALIDATED_MS = 10 * 60_000;

	public static class PayPassword {
		String password;
		int wrong;
		long lockedUntil;
		long validatedAt;
	}

	public static class Promoter {
		public BigDecimal balance;
		public String alipayAccount = "";
		public String alipayRealName = "";
		public int isModified;
		public final List<BigDecimal> withdrawals = new ArrayList<>();
		/** A withdrawal under review (1-3 working days): no other until it is paid. */
		public boolean pending;
	}

	public static class State {
		public final Map<String, String> codes = new HashMap<>();
		final Map<String, Long> sentAt = new HashMap<>();
		final Map<String, PayPassword> passwords = new HashMap<>();
		public final Map<String, Promoter> promoters = new HashMap<>();
	}

	/** The seed's promoter entry of this member's phone, or null. */
	static JsonObject promoter(StubServer s, Db.Member m) {
		for (JsonElement e : s.db.seed.getAsJsonObject("memberCenter").getAsJsonArray("promoters")) {
			if (e.getAsJsonObject().get("phone").getAsString().equals(m.phone)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The member's promotion account (made from the seed on first use), or error 12001. */
	public static Promoter account(StubServer s, Db.Member m) throws StubServer.ApiError {
		JsonObject seed = promoter(s, m);
		if (seed == null) {
			throw new StubServer.ApiError("12001", "您还未开通推广中心");
		}
		return s.db.state(State.class).promoters.computeIfAbsent(m.memberId, k -> {
			Promoter p = new Promoter();
			p.balance = seed.get("balance").getAsBigDecimal();
			return p;
		});
	}

	private static PayPassword pay(StubServer s, Db.Member m) {
		return s.db.state(State.class).passwords.computeIfAbsent(m.memberId, k -> new PayPassword());
	}

	static void register(StubServer s) {
		s.route("V1/member/paypwd/isSetted.htm", req -> {
			Db.Member m = req.login();
			PayPassword p = pay(s, m);
			JsonObject answer = new JsonObject();
			answer.addProperty("isSetted", p.password != null ? 1 : 0);
			answer.addProperty("maxVisit", String.valueOf(MAX_WRONG));
			answer.addProperty("timeSpan", String.valueOf(LOCK_HOURS));
			answer.addProperty("isMaxVisit", locked(p) ? 1 : 0);
			answer.addProperty("phone", m.phone);
			return answer;
		});
		s.route("V1/member/paypwd/sendSms.htm", req -> {
			Db.Member m = req.login();
			State st = s.db.state(State.class);
			Long sent = st.sentAt.get(m.memberId);
			if (sent != null && System.currentTimeMillis() - sent < LoginRoutes.RESEND_MS) {
				throw new StubServer.ApiError("1306", "验证码发送太频繁，请稍后再试");
			}
			st.codes.put(m.memberId, String.format("%06d", new Random().nextInt(1_000_000)));
			st.sentAt.put(m.memberId, System.currentTimeMillis());
			return LoginRoutes.ok();
		});
		s.route("V1/member/paypwd/validateSms.htm", req -> {
			Db.Member m = req.login();
			State st = s.db.state(State.class);
			String sent = st.codes.get(m.memberId);
			if (sent == null || !sent.equals(req.get("vcode"))) {
				throw new StubServer.ApiError("1302", "验证码错误");
			}
			st.codes.remove(m.memberId);
			pay(s, m).validatedAt = System.currentTimeMillis();
			return LoginRoutes.ok();
		});
		s.route("V1/member/paypwd/setPayPassword.htm", req -> {
			PayPassword p = pay(s, req.login());
			if (System.currentTimeMillis() - p.validatedAt > VALIDATED_MS) {
				throw new StubServer.ApiError("1303", "请先验证手机短信验证码");
			}
			String pwd = req.get("payPassword");
			if (!pwd.matches("[0-9]{6}")) {
				throw new StubServer.ApiError("1203", "支付密码为6位数字");
			}
			p.password = pwd;
			p.wrong = 0;
			p.lockedUntil = 0;
			p.validatedAt = 0;
			return LoginRoutes.ok();
		});
		// the check answers its result as success_code: 200 right, 1202 wrong, -4 locked
		s.route("V1/member/paypwd/checkPayPassword.htm", req -> {
			JsonObject answer = new JsonObject();
			try {
				checkPassword(s, req.login(), req.get("payPassword"));
				answer.addProperty("success_code", 200);
			} catch (StubServer.ApiError e) {
				if (e.code.equals("1001")) {
					throw e;
				}
				answer.addProperty("success_code", Integer.parseInt(e.code));
				answer.addProperty("msg", e.getMessage());
			}
			return answer;
		});
		s.route("V1/member/withdraw/queryWithdrawTotal.htm", req -> {
			Db.Member m = req.login();
			Promoter p = account(s, m);
			JsonObject answer = new JsonObject();
			answer.addProperty("withdrawViewTotal", p.balance.toPlainString());
			answer.add("minWithdraw", promoter(s, m).get("minWithdraw"));
			answer.addProperty("isOpenWithdraw", 1);
			answer.addProperty("couldWithdraw", p.pending ? 0 : 1);
			return answer;
		});
		s.route("V1/member/withdraw/getAlipayAccount.htm", req -> {
			Promoter p = account(s, req.login());
			JsonObject answer = new JsonObject();
			answer.addProperty("alipayAccount", p.alipayAccount);
			answer.addProperty("alipayRealName", p.alipayRealName);
			answer.addProperty("isModified", p.isModified);
			return answer;
		});
		// an account may be changed once after it was first bound
		s.route("V1/member/withdraw/modifyAlipayAccount.htm", req -> {
			Promoter p = account(s, req.login());
			String acc = req.get("alipayAccount").trim();
			String name = req.get("alipayRealName").trim();
			if (name.isEmpty() || !(acc.matches("1[0-9]{10}") || acc.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))) {
				throw new StubServer.ApiError("12006", "请输入正确的支付宝账号");
			}
			if (p.isModified == 1) {
				throw new StubServer.ApiError("12003", "支付宝账号已修改过，不能再修改");
			}
			if (!p.alipayAccount.isEmpty()) {
				p.isModified = 1;
			}
			p.alipayAccount = acc;
			p.alipayRealName = name;
			return LoginRoutes.ok();
		});
		s.route("V1/member/withdraw/applyWithdraw.htm", req -> {
			Db.Member m = req.login();
			Promoter p = account(s, m);
			if (p.alipayAccount.isEmpty()) {
				throw new StubServer.ApiError("12008", "请先添加支付宝账号");
			}
			checkPassword(s, m, req.get("passwd"));
			if (p.pending) {
				throw new StubServer.ApiError("12007", "您有一笔提现正在处理中，请稍后再试");
			}
			BigDecimal money;
			try {
				money = new BigDecimal(req.get("money"));
			} catch (NumberFormatException e) {
				throw new StubServer.ApiError("1000", "提现金额不对");
			}
			if (money.compareTo(p.balance) > 0) {
				throw new StubServer.ApiError("12002", "可提现金额不足");
			}
			if (money.compareTo(promoter(s, m).get("minWithdraw").getAsBigDecimal()) < 0) {
				throw new StubServer.ApiError("12005", "未达到最低提现金额");
			}
			p.balance = p.balance.subtract(money);
			p.withdrawals.add(money);
			p.pending = true;
			return LoginRoutes.ok();
		});
		s.route("V1/member/withdraw/getPromotionCenter.htm", req -> {
			Db.Member m = req.login();
			account(s, m);
			JsonObject promotion = s.db.seed.getAsJsonObject("memberCenter").getAsJsonObject("promotion");
			JsonObject answer = new JsonObject();
			answer.addProperty("returnUrl", s.baseUrl + "h5/share/" + m.memberId + ".html");
			answer.add("introduceList", promotion.getAsJsonArray("introduceList"));
			answer.add("shareTitle", promotion.get("shareTitle"));
			answer.add("sharePIC", promotion.get("sharePic"));
			answer.add("shareDescription", promotion.get("shareDescription"));
			return answer;
		});
	}

	private static boolean locked(PayPassword p) {
		return p.lockedUntil > System.currentTimeMillis();
	}

	/** Errors: not set (1201), locked (-4), wrong (1202, the tries left in the message; the last try locks). */
	static void checkPassword(StubServer s, Db.Member m, String pwd) throws StubServer.ApiError {
		PayPassword p = pay(s, m);
		if (p.password == null) {
			throw new StubServer.ApiError("1201", "请先设置支付密码");
		}
		if (locked(p)) {
			throw new StubServer.ApiError("-4", "支付密码错误次数过多，请" + LOCK_HOURS + "小时后再试");
		}
		if (!p.password.equals(pwd)) {
			p.wrong++;
			if (p.wrong >= MAX_WRONG) {
				p.wrong = 0;
				p.lockedUntil = System.currentTimeMillis() + LOCK_HOURS * 3600_000L;
				throw new StubServer.ApiError("-4", "支付密码错误次数过多，请" + LOCK_HOURS + "小时后再试");
			}
			throw new StubServer.ApiError("1202", "支付密码错误，您还可以输入" + (MAX_WRONG - p.wrong) + "次");
		}
		p.wrong = 0;
	}
}
