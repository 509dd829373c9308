package cn.valnovia.mamhao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The members' coupons (the seed's "coupons"): each coupon is one of a template (amount, threshold,
 * scope, landing page, days valid from taking it), taken on a goods detail page (GoodsDetailRoutes),
 * got for an exchange code (each code works once) or seeded by phone. Its status is the one the app
 * reads (MyCoupons.status): 1 to use, 2 used, 4 expired. Orders read and spend them here.
 */
public class CouponsState {

	/** One coupon of a member. */
	public static class Coupon {
		public final String couponId;
		public final JsonObject template;
		public final LocalDate start;
		public final LocalDate end;
		/** the order it was spent on, or null */
		public String usedFor;

		Coupon(String couponId, JsonObject template, LocalDate taken) {
			this.couponId = couponId;
			this.template = template;
			this.start = taken;
			this.end = taken.plusDays(template.get("validDays").getAsInt());
		}

		public String templateId() {
			return template.get("templateId").getAsString();
		}

		public float amount() {
			return template.get("denominationAmount").getAsFloat();
		}

		/** The order total the coupon needs (0: no threshold). */
		public float threshold() {
			return template.get("discountType").getAsInt() == 0 ? template.get("consumptionAmount").getAsFloat() : 0;
		}

		public int status() {
			if (usedFor != null) {
				return 2;
			}
			return end.isBefore(LocalDate.now()) ? 4 : 1;
		}
	}

	final Db db;
	final JsonObject seed;
	final Map<String, JsonObject> templates = new LinkedHashMap<>();
	/** exchange code -> templateId */
	final Map<String, String> codes = new HashMap<>();
	/** exchange code -> the member who used it */
	final Map<String, String> codesUsed = new HashMap<>();
	/** memberId -> coupons, in the order taken */
	final Map<String, List<Coupon>> coupons = new HashMap<>();
	int nextCouponId = 90001;

	public CouponsState(Db db) {
		this.db = db;
		seed = db.seed.getAsJsonObject("coupons");
		for (JsonElement e : seed.getAsJsonArray("templates")) {
			templates.put(e.getAsJsonObject().get("templateId").getAsString(), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("codes")) {
			JsonObject c = e.getAsJsonObject();
			codes.put(c.get("code").getAsString(), c.get("templateId").getAsString());
			if (c.has("usedBy")) {
				codesUsed.put(c.get("code").getAsString(), c.get("usedBy").getAsString());
			}
		}
	}

	/** The member's coupons; a member starts with the ones data.json gives her phone. */
	public List<Coupon> of(Db.Member m) {
		List<Coupon> list = coupons.get(m.memberId);
		if (list == null) {
			list = new ArrayList<>();
			coupons.put(m.memberId, list);
			JsonElement seeded = seed.getAsJsonObject("members").get(m.phone);
			if (seeded != null) {
				for (JsonElement e : seeded.getAsJsonArray()) {
					JsonObject o = e.getAsJsonObject();
					Coupon c = give(m, o.get("templateId").getAsString(), LocalDate.now().minusDays(o.get("daysAgo").getAsInt()));
					c.usedFor = o.has("usedFor") ? o.get("usedFor").getAsString() : null;
				}
			}
		}
		return list;
	}

	/** Whether the member has a coupon of the template (used or not). */
	public boolean has(Db.Member m, String templateId) {
		for (Coupon c : of(m)) {
			if (c.templateId().equals(templateId)) {
				return true;
			}
		}
		return false;
	}

	/** A new coupon of the template for the member, valid from today. */
	public Coupon give(Db.Member m, String templateId) {
		return give(m, templateId, LocalDate.now());
	}

	private Coupon give(Db.Member m, String templateId, LocalDate taken) {
		Coupon c = new Coupon(String.valueOf(nextCouponId++), templates.get(templateId), taken);
		of(m).add(c);
		return c;
	}

	/** The member's coupons of a status, newest first. */
	public List<Coupon> withStatus(Db.Member m, int status) {
		List<Coupon> list = new ArrayList<>();
		for (Coupon c : of(m)) {
			if (c.status() == status) {
				list.add(0, c);
			}
		}
		return list;
	}

	/** An order spends the member's coupon: refused unless it is hers and to use. */
	public Coupon use(Db.Member m, String couponId, String orderNo) throws StubServer.ApiError {
		for (Coupon c : of(m)) {
			if (c.couponId.equals(couponId)) {
				if (c.status() != 1) {
					throw new StubServer.ApiError("7103", c.status() == 2 ? "优惠券已使用" : "优惠券已过期");
				}
				c.usedFor = orderNo;
				return c;
			}
		}
		throw new StubServer.ApiError("7104", "优惠券不存在");
	}

	/** An exchange code gives its coupon once: an unknown or used code is refused. */
	Coupon exchange(Db.Member m, String code) throws StubServer.ApiError {
		String templateId = codes.get(code);
		if (templateId == null) {
			throw new StubServer.ApiError("7101", "兑换码不存在，请核对后重新输入");
		}
		if (codesUsed.containsKey(code)) {
			throw new StubServer.ApiError("7102", "该兑换码已被使用");
		}
		codesUsed.put(code, m.memberId);
		return give(m, templateId);
	}

	/** A coupon as the app reads it (fragment.coupons.domain.MyCoupons). */
	static JsonObject json(Coupon c) {
		JsonObject o = c.template.deepCopy();
		o.remove("validDays");
		o.addProperty("couponId", c.couponId);
		o.addProperty("type", 1);
		o.addProperty("status", c.status());
		o.addProperty("effectiveStartTime", c.start + " 00:00:00");
		o.addProperty("effectiveEndTime", c.end + " 23:59:59");
		o.addProperty("effectiveStartTimeFormat", c.start.toString());
		o.addProperty("effectiveEndTimeFormat", c.end.toString());
		return o;
	}
}
