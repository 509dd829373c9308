package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** One call: its form/query params and the signed member (headers memberId + token). */
public class Req {

	private final StubServer server;
	public final String memberIdHeader;
	public final String token;
	public final Map<String, String> params;

	Req(StubServer server, String memberIdHeader, String token, Map<String, String> params) {
		this.server = server;
		this.memberIdHeader = memberIdHeader;
		this.token = token;
		this.params = params;
	}

	public String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	public String require(String key, String message) throws StubServer.ApiError {
		String v = get(key);
		if (v.isEmpty() || "null".equals(v)) {
			throw new StubServer.ApiError("1000", message);
		}
		return v;
	}

	public int getInt(String key, int def) {
		try {
			return Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** The logged-in member, or null: the token must be the one the member's login made. */
	public Db.Member member() {
		if (memberIdHeader == null || token == null) {
			return null;
		}
		Db.Member m = server.db.members.get(memberIdHeader);
		return m != null && token.equals(m.token) ? m : null;
	}

	/** Gated endpoints: error 1001 (not logged in) without a valid token. */
	public Db.Member login() throws StubServer.ApiError {
		Db.Member m = member();
		if (m == null) {
			throw new StubServer.ApiError("1001", "您还未登录，请先登录");
		}
		return m;
	}

	/** One page of a list, pages counted from 1. */
	public <T> java.util.List<T> page(java.util.List<T> all, int defaultCount) {
		int page = Math.max(1, getInt("page", 1));
		int count = Math.max(1, getInt("count", defaultCount));
		int from = Math.min(all.size(), (page - 1) * count);
		return new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + count)));
	}

	/** One page of a list as the list calls answer it: {total, page, data}. */
	public JsonObject pageOf(java.util.List<JsonObject> all, int defaultCount) {
		JsonObject answer = new JsonObject();
		answer.addProperty("total", all.size());
		answer.addProperty("page", Math.max(1, getInt("page", 1)));
		JsonArray data = new JsonArray();
		page(all, defaultCount).forEach(data::add);
		answer.add("data", data);
		return answer;
	}
}
