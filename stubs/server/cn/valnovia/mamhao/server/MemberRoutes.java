package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The member centre: the profile (nickname, head picture, city), the mother's status (1 pregnant
 * with a due date, 2 raising babies, 3 preparing) with up to two rows of status and babies, the
 * centre's counts and the feedback sent.
 */
public class MemberRoutes {

	/** Rows (the pregnancy or preparing row, and babies) a member may have. */
	static final int MAX_ROWS = 2;

	public static class Baby {
		public String babyId;
		public String babyName;
		public int babyGender;
		public String babyBirthday;
		/** The birthday may be changed once after it was set. */
		public boolean birthdayModifiability = true;
		String createDate;
	}

	public static class Profile {
		public int breedStatus;
		public String duoDate;
		public final List<Baby> babies = new ArrayList<>();
		public JsonObject geo;

		boolean perfectInfo() {
			return breedStatus != 0 && geo != null;
		}

		int rows() {
			return babies.size() + (breedStatus == 1 || breedStatus == 3 ? 1 : 0);
		}
	}

	public static class State {
		final Map<String, Profile> profiles = new HashMap<>();
		public final List<JsonObject> feedback = new ArrayList<>();
		int nextBabyId = 1;
	}

	public static Profile profile(StubServer s, Db.Member m) {
		return s.db.state(State.class).profiles.computeIfAbsent(m.memberId, k -> new Profile());
	}

	static void register(StubServer s) {
		s.route("V1/member/center/queryMemberInfo.htm", req -> memberInfo(s, req.login()));
		s.route("V1/member/center/queryCountInfo.htm", req -> countInfo(s, req.login()));
		s.route("V1/member/center/updateNickName.htm", req -> {
			Db.Member m = req.login();
			String name = req.require("nickname", "请输入昵称").trim();
			if (name.isEmpty() || name.length() > 9) {
				throw new StubServer.ApiError("1000", "昵称为1到9个字");
			}
			m.memberNickName = name;
			return memberInfo(s, m);
		});
		// the head picture: names of files the member uploaded to OSS (member-head-images/<memberId>/)
		s.route("V1/member/center/updateHead.htm", req -> {
			Db.Member m = req.login();
			String[] names = req.require("avatar", "请先上传头像").split(",");
			String name = names[names.length - 1];
			File stored = new File(ossDir(), "mmh-images/member-head-images/" + m.memberId + "/" + name);
			if (name.contains("/") || !stored.isFile()) {
				throw new StubServer.ApiError("1000", "头像没有上传成功");
			}
			m.headPic = s.image("member-head-images/" + m.memberId + "/" + name);
			JsonObject answer = new JsonObject();
			answer.addProperty("avatar", m.headPic);
			return answer;
		});
		s.route("V1/member/baby/updatePrepare.htm", req -> {
			req.login();
			area(s, req.get("areaId"));
			return prepare();
		});
		s.route("V1/member/baby/updateBaby.htm", req -> {
			Profile p = profile(s, req.login());
			p.geo = area(s, req.get("areaId"));
			return p.geo;
		});
		s.route("V1/member/baby/deletePrepare.htm", req -> {
			baby(profile(s, req.login()), req.get("babyId"));
			return prepare();
		});
		s.route("V1/member/baby/deleteBaby.htm", req -> {
			Profile p = profile(s, req.login());
			p.babies.remove(baby(p, req.get("babyId")));
			if (p.babies.isEmpty() && p.breedStatus == 2) {
				p.breedStatus = 0;
			}
			return LoginRoutes.ok();
		});
		s.route("V1/member/baby/addStatusPrepare.htm", req -> {
			status(s, req, true, false);
			return prepare();
		});
		s.route("V1/member/baby/addStatus.htm", req -> {
			status(s, req, true, true);
			return LoginRoutes.ok();
		});
		s.route("V1/member/baby/updateStatusPrepare.htm", req -> {
			status(s, req, false, false);
			return prepare();
		});
		s.route("V1/member/baby/updateStatus.htm", req -> {
			status(s, req, false, true);
			return LoginRoutes.ok();
		});
		// complaints and suggestions (type 1 suggestion, 2 complaint); no login needed
		s.route("V1/member/feedback/addFeedBack.htm", req -> {
			String content = req.require("content", "请输入内容").trim();
			if (content.isEmpty() || content.length() > 140) {
				throw new StubServer.ApiError("1000", "内容为1到140个字");
			}
			JsonObject f = new JsonObject();
			Db.Member m = req.member();
			f.addProperty("memberId", m == null ? null : m.memberId);
			f.addProperty("type", req.getInt("type", 1));
			f.addProperty("content", content);
			s.db.state(State.class).feedback.add(f);
			return LoginRoutes.ok();
		});
	}

	static File ossDir() {
		return new File(System.getProperty("mamhao.oss.dir",
				new File(System.getProperty("java.io.tmpdir"), "mamhao-oss").getPath()));
	}

	/** A status change has no chat groups to join or quit here. */
	private static JsonObject prepare() {
		JsonObject answer = new JsonObject();
		answer.addProperty("needDialog", false);
		answer.add("joinGroups", new JsonArray());
		answer.add("quitGroups", new JsonArray());
		return answer;
	}

	static JsonObject area(StubServer s, String areaId) throws StubServer.ApiError {
		for (JsonElement e : s.db.seed.getAsJsonObject("memberCenter").getAsJsonArray("areas")) {
			if (e.getAsJsonObject().get("areaId").getAsString().equals(areaId)) {
				return e.getAsJsonObject().deepCopy();
			}
		}
		throw new StubServer.ApiError("1000", "暂不支持该地区");
	}

	private static Baby baby(Profile p, String babyId) throws StubServer.ApiError {
		for (Baby b : p.babies) {
			if (b.babyId.equals(babyId)) {
				return b;
			}
		}
		throw new StubServer.ApiError("1000", "宝宝信息不存在");
	}

	/**
	 * json {status, duaDate, baby {babyName, babyGender, babyBirthday, babyId}}: 3 preparing, 1
	 * pregnant (due date), 2 a baby (added, or changed when babyId is given). The prepare step only
	 * checks; the second step saves.
	 */
	private static void status(StubServer s, Req req, boolean add, boolean save) throws StubServer.ApiError {
		Profile p = profile(s, req.login());
		JsonObject json = JsonParser.parseString(req.require("json", "缺少状态")).getAsJsonObject();
		int status = json.get("status").getAsInt();
		if (status == 1) {
			String due = json.has("duaDate") ? json.get("duaDate").getAsString() : "";
			Date d = date(due, "请选择预产期");
			if (d.before(today()) || d.getTime() - today().getTime() > 280L * 86400000) {
				throw new StubServer.ApiError("1000", "预产期应在今天起280天之内");
			}
			if (add && p.breedStatus != 1 && p.rows() >= MAX_ROWS) {
				throw new StubServer.ApiError("1000", "最多添加两个状态");
			}
			if (save) {
				p.breedStatus = 1;
				p.duoDate = due;
			}
		} else if (status == 3) {
			if (add && p.breedStatus != 3 && p.rows() >= MAX_ROWS) {
				throw new StubServer.ApiError("1000", "最多添加两个状态");
			}
			if (save) {
				p.breedStatus = 3;
				p.duoDate = null;
			}
		} else if (status == 2) {
			JsonObject b = json.getAsJsonObject("baby");
			String name = str(b, "babyName");
			String birthday = str(b, "babyBirthday");
			if (name.isEmpty() || str(b, "babyGender").isEmpty()) {
				throw new StubServer.ApiError("1000", "请填写宝宝昵称和性别");
			}
			if (date(birthday, "请选择宝宝生日").after(today())) {
				throw new StubServer.ApiError("1000", "宝宝生日不能晚于今天");
			}
			Baby baby;
			if (add || str(b, "babyId").isEmpty()) {
				// a born baby ends the pregnancy: its row becomes the baby's
				boolean pregnancyEnds = p.breedStatus == 1 || p.breedStatus == 3;
				if (p.rows() - (pregnancyEnds ? 1 : 0) >= MAX_ROWS) {
					throw new StubServer.ApiError("1000", "最多添加两个宝宝");
				}
				baby = new Baby();
			} else {
				baby = baby(p, str(b, "babyId"));
				if (!birthday.equals(baby.babyBirthday) && !baby.birthdayModifiability) {
					throw new StubServer.ApiError("1000", "宝宝生日已修改过，不能再修改了");
				}
			}
			if (!save) {
				return;
			}
			if (baby.babyId == null) {
				State st = s.db.state(State.class);
				baby.babyId = String.valueOf(st.nextBabyId++);
				baby.createDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				baby.babyBirthday = birthday;
				p.babies.add(baby);
			} else if (!birthday.equals(baby.babyBirthday)) {
				baby.babyBirthday = birthday;
				baby.birthdayModifiability = false;
			}
			baby.babyName = name;
			baby.babyGender = b.get("babyGender").getAsInt();
			p.breedStatus = 2;
			p.duoDate = null;
		} else {
			throw new StubServer.ApiError("1000", "未知的状态");
		}
	}

	/** The local status the phone kept before login (MamStatus: 1 pregnant, 2 born). */
	static void syncStatus(StubServer s, Profile p, JsonObject set) {
		String status = set.get("memberStatus").getAsString();
		if ("1".equals(status) && set.has("memberDueDate")) {
			p.breedStatus = 1;
			p.duoDate = set.get("memberDueDate").getAsString();
		} else if ("2".equals(status) && set.has("babyBirthday")) {
			Baby b = new Baby();
			b.babyId = String.valueOf(s.db.state(State.class).nextBabyId++);
			b.babyName = str(set, "babyName");
			b.babyGender = str(set, "babyGender").isEmpty() ? 0 : Integer.parseInt(str(set, "babyGender"));
			b.babyBirthday = str(set, "babyBirthday");
			p.babies.add(b);
			p.breedStatus = 2;
		}
	}

	private static String str(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
	}

	private static Date date(String s, String missing) throws StubServer.ApiError {
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return f.parse(s);
		} catch (ParseException e) {
			throw new StubServer.ApiError("1000", missing);
		}
	}

	private static Date today() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	/** A baby's age as the app shows it: "2岁3个月", "5个月", "12天". */
	public static String ageDes(String birthday) {
		Calendar b = Calendar.getInstance();
		Calendar now = Calendar.getInstance();
		try {
			b.setTime(date(birthday, ""));
		} catch (StubServer.ApiError e) {
			return "";
		}
		int months = (now.get(Calendar.YEAR) - b.get(Calendar.YEAR)) * 12 + now.get(Calendar.MONTH) - b.get(Calendar.MONTH);
		if (now.get(Calendar.DAY_OF_MONTH) < b.get(Calendar.DAY_OF_MONTH)) {
			months--;
		}
		if (months <= 0) {
			return Math.max(0, (today().getTime() - b.getTimeInMillis()) / 86400000) + "天";
		}
		return months >= 12 ? months / 12 + "岁" + (months % 12 > 0 ? months % 12 + "个月" : "") : months + "个月";
	}

	private static JsonObject babyJson(Baby b) {
		JsonObject o = new JsonObject();
		o.addProperty("babyId", b.babyId);
		o.addProperty("babyName", b.babyName);
		o.addProperty("babyGender", b.babyGender);
		o.addProperty("createDate", b.createDate);
		o.addProperty("birthdayModifiability", b.birthdayModifiability);
		o.addProperty("babyBirthday", b.babyBirthday);
		try {
			o.addProperty("babyBirthdayDate", date(b.babyBirthday, "").getTime());
		} catch (StubServer.ApiError e) {
			// no date
		}
		o.addProperty("babyAgeDes", ageDes(b.babyBirthday));
		return o;
	}

	/** The member's profile (domain.GetUserInfo). */
	static JsonObject memberInfo(StubServer s, Db.Member m) {
		Profile p = profile(s, m);
		JsonObject u = new JsonObject();
		u.addProperty("memberId", m.memberId);
		u.addProperty("mobile", m.phone);
		u.addProperty("nickname", m.memberNickName);
		u.addProperty("avatar", m.headPic);
		u.addProperty("addBreedResidueTimes", Math.max(0, MAX_ROWS - p.rows()));
		u.addProperty("perfectInfo", p.perfectInfo());
		u.addProperty("breedStatus", p.breedStatus);
		u.addProperty("breedStatusDes", new String[] { "", "怀孕中", "宝宝成长中", "备孕中" }[p.breedStatus]);
		if (p.duoDate != null) {
			u.addProperty("duoDateStr", p.duoDate);
			try {
				u.addProperty("duoDate", date(p.duoDate, "").getTime());
			} catch (StubServer.ApiError e) {
				// no date
			}
		}
		u.addProperty("vip", VipRoutes.isVip(s, m));
		u.addProperty("vipLevel", VipRoutes.isVip(s, m) ? 1 : 0);
		u.addProperty("vipLevelLogo", VipRoutes.isVip(s, m) ? VipRoutes.vipLogo(s) : "");
		if (p.geo != null) {
			u.add("defaultGeo", p.geo);
			u.add("defaultAreaId", p.geo.get("areaId"));
			u.add("defaultCityId", p.geo.get("cityId"));
		}
		JsonArray babies = new JsonArray();
		for (Baby b : p.babies) {
			babies.add(babyJson(b));
		}
		u.add("babies", babies);
		u.addProperty("babyCnt", p.babies.size());
		if (!p.babies.isEmpty()) {
			u.add("lastBaby", babyJson(p.babies.get(p.babies.size() - 1)));
			Baby youngest = p.babies.get(0);
			for (Baby b : p.babies) {
				if (b.babyBirthday.compareTo(youngest.babyBirthday) > 0) {
					youngest = b;
				}
			}
			u.add("youngestBaby", babyJson(youngest));
		}
		return u;
	}

	/**
	 * The centre's counts (domain.MemberCenter). The order counts belong to that area; beans,
	 * coupons and points are the member's (CommunityRoutes, CouponsState, LedgerState); the
	 * promotion rows show for promoters (WithdrawRoutes).
	 */
	static JsonObject countInfo(StubServer s, Db.Member m) {
		JsonObject c = new JsonObject();
		for (String k : new String[] { "waitPayOrderCount", "waitDeliverOrderCount", "waitReceiveOrderCount",
				"waitCommentOrderCount", "refundOrderCount", "mbeanCount", "voucherCount", "totalGbPoint", "totalMcPoint" }) {
			c.addProperty(k, 0);
		}
		c.addProperty("mbeanCount", s.db.state(CommunityRoutes.State.class).beans(m.memberId));
		c.addProperty("voucherCount", s.db.state(CouponsState.class).withStatus(m, 1).size());
		c.addProperty("totalGbPoint", s.db.state(LedgerState.class).pointBalance(m.memberId, 0));
		c.addProperty("totalMcPoint", s.db.state(LedgerState.class).pointBalance(m.memberId, 1));
		JsonObject promoter = WithdrawRoutes.promoter(s, m);
		c.addProperty("openPromotionCenter", promoter != null ? 1 : 0);
		c.addProperty("promoterType", promoter != null ? 1 : 0);
		c.addProperty("shareDomain", promoter != null ? s.baseUrl : "");
		c.addProperty("openCloudCenter", promoter != null && promoter.has("cloudCenter") ? 1 : 0);
		if (promoter != null && promoter.has("cloudCenter")) {
			c.addProperty("cloudCenterLoginUrl", s.baseUrl + promoter.get("cloudCenter").getAsString());
		}
		return c;
	}
}
