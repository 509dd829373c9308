package cn.valnovia.mamhao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The members' points (GB and MC, type 0 and 1) and the ledger of their beans. A member's points
 * are the sum of her points ledger; her beans balance is the community's (CommunityRoutes.State
 * beans), and every change of it goes through changeBeans, which writes the ledger. A member starts
 * with the entries the seed's "ledger" gives her phone (the beans ones add up to the balance the
 * seed's community.beans gives her).
 */
public class LedgerState {

	/** One ledger entry: amount added (positive) or taken (negative). */
	public static class Entry {
		String id;
		String des;
		String time;
		String relatedNo;
		int amount;
		int beanType;
	}

	final JsonObject seed;
	final Db db;
	/** memberId -> [GB entries, MC entries], oldest first */
	final Map<String, List<List<Entry>>> points = new HashMap<>();
	/** memberId -> beans entries, oldest first */
	final Map<String, List<Entry>> beans = new HashMap<>();
	int nextId = 50001;

	public LedgerState(Db db) {
		this.db = db;
		seed = db.seed.getAsJsonObject("ledger");
	}

	private JsonElement seeded(String memberId, String key) {
		Db.Member m = db.members.get(memberId);
		JsonElement e = m == null ? null : seed.getAsJsonObject(key).get(m.phone);
		return e;
	}

	private Entry entry(String des, int amount, String relatedNo, String time) {
		Entry e = new Entry();
		e.id = String.valueOf(nextId++);
		e.des = des;
		e.amount = amount;
		e.relatedNo = relatedNo == null ? "" : relatedNo;
		e.time = time;
		return e;
	}

	private Entry seededEntry(JsonObject o) {
		String day = LocalDate.now().minusDays(o.get("daysAgo").getAsInt()).toString();
		Entry e = entry(o.get("des").getAsString(), o.get("amount").getAsInt(),
				o.has("relatedNo") ? o.get("relatedNo").getAsString() : "", day + " " + o.get("at").getAsString());
		e.beanType = o.has("beanType") ? o.get("beanType").getAsInt() : 0;
		return e;
	}

	/** The member's points entries of a type (0 GB, 1 MC), oldest first. */
	public List<Entry> points(String memberId, int type) {
		List<List<Entry>> both = points.get(memberId);
		if (both == null) {
			both = new ArrayList<>();
			JsonElement s = seeded(memberId, "points");
			for (String key : new String[] { "gb", "mc" }) {
				List<Entry> list = new ArrayList<>();
				if (s != null && s.getAsJsonObject().has(key)) {
					for (JsonElement e : s.getAsJsonObject().getAsJsonArray(key)) {
						list.add(seededEntry(e.getAsJsonObject()));
					}
				}
				both.add(list);
			}
			points.put(memberId, both);
		}
		return both.get(type == 1 ? 1 : 0);
	}

	public int pointBalance(String memberId, int type) {
		int n = 0;
		for (Entry e : points(memberId, type)) {
			n += e.amount;
		}
		return n;
	}

	/** Adds (or, negative, takes) points: no more can be taken than the member has. */
	public void changePoints(String memberId, int type, int amount, String des, String relatedNo) throws StubServer.ApiError {
		if (pointBalance(memberId, type) + amount < 0) {
			throw new StubServer.ApiError("1000", "您的积分不足");
		}
		points(memberId, type).add(entry(des, amount, relatedNo, now()));
	}

	/** The member's beans entries, oldest first. */
	public List<Entry> beans(String memberId) {
		List<Entry> list = beans.get(memberId);
		if (list == null) {
			list = new ArrayList<>();
			JsonElement s = seeded(memberId, "beans");
			if (s != null) {
				for (JsonElement e : s.getAsJsonArray()) {
					list.add(seededEntry(e.getAsJsonObject()));
				}
			}
			beans.put(memberId, list);
		}
		return list;
	}

	/**
	 * Changes the member's beans (the community's balance) and writes the change in her ledger: no
	 * more can be taken than she has. beanType as the app's Madou names them (0 given, 5 invitation,
	 * 6 shopping, 7 spent, ...).
	 */
	public static void changeBeans(StubServer s, String memberId, int amount, int beanType, String des, String relatedNo)
			throws StubServer.ApiError {
		CommunityRoutes.State community = s.db.state(CommunityRoutes.State.class);
		LedgerState st = s.db.state(LedgerState.class);
		if (community.beans(memberId) + amount < 0) {
			throw new StubServer.ApiError("1000", "您的妈豆不足");
		}
		List<Entry> ledger = st.beans(memberId);
		community.beans.put(memberId, community.beans(memberId) + amount);
		Entry e = st.entry(des, amount, relatedNo, now());
		e.beanType = beanType;
		ledger.add(e);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
