package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat groups and members (the chat itself is the Easemob stand-in) and the member's messages:
 * platform (push) messages, mum-ask messages and topic messages, which the member may delete.
 */
class ChatRoutes {

	/** Each member's messages, copied from the seed on first use. */
	static class State {
		final Db db;
		final Map<String, Map<String, JsonArray>> byMember = new HashMap<>();

		State(Db db) {
			this.db = db;
		}

		JsonArray messages(Db.Member m, String key) {
			return byMember.computeIfAbsent(m.memberId, k -> new HashMap<>()).computeIfAbsent(key, k -> {
				JsonArray all = db.list(k);
				for (JsonElement e : all) {
					JsonObject o = e.getAsJsonObject();
					if (o.has("toUrl")) {
						o.addProperty("toUrl", db.server.baseUrl + o.get("toUrl").getAsString());
					}
				}
				return all;
			});
		}
	}

	static void register(StubServer s) {
		// the groups of the city of the area asked for (area ids: 2 digits province, 2 city, 2 district), or of all cities
		s.route("V1/mmq/group/queryRecommendGroups.htm", req -> {
			JsonArray data = new JsonArray();
			String city = req.get("areaId").length() >= 4 ? req.get("areaId").substring(0, 4) : req.get("areaId");
			for (JsonElement e : s.db.list("chatGroups")) {
				String area = e.getAsJsonObject().get("areaId").getAsString();
				if (area.isEmpty() || area.startsWith(city)) {
					data.add(e);
				}
			}
			return list("data", data);
		});
		// names and icons of the groups asked for (groupIds: a JSON array of chat group ids)
		s.route("V1/mmq/group/queryGroupIcons.htm", req -> {
			List<String> ids = ids(req.require("groupIds", "groupIds为空"));
			JsonArray data = new JsonArray();
			for (JsonElement e : s.db.list("chatGroups")) {
				if (ids.contains(e.getAsJsonObject().get("easemoGroupId").getAsString())) {
					data.add(e);
				}
			}
			return list("data", data);
		});
		// chat users (memberIds: a JSON array): the members, and the seed's other chat users
		s.route("V1/member/basic/queryUserInfo.htm", req -> {
			List<String> ids = ids(req.require("memberIds", "memberIds为空"));
			JsonArray users = new JsonArray();
			for (String id : ids) {
				Db.Member m = s.db.members.get(id);
				if (m != null) {
					JsonObject u = new JsonObject();
					u.addProperty("memberId", m.memberId);
					u.addProperty("memberName", m.memberNickName);
					u.addProperty("memberPic", m.headPic);
					u.addProperty("uid", m.memberId);
					u.addProperty("mmqMemberTag", 0);
					users.add(u);
				}
			}
			for (JsonElement e : s.db.list("chatUsers")) {
				if (ids.contains(e.getAsJsonObject().get("memberId").getAsString())) {
					users.add(e);
				}
			}
			return list("memberList", users);
		});

		s.route("V1/jpush/basic/queryJpushMsg.htm", req -> list("data", state(s).messages(req.login(), "platformMessages")));
		s.route("V1/jpush/basic/removeJpushMsg.htm", req -> {
			JsonArray all = state(s).messages(req.login(), "platformMessages");
			while (all.size() > 0) {
				all.remove(0);
			}
			return new JsonObject();
		});
		s.route("V1/mmq/message/queryAskMessage.htm",
				req -> list("datas", slice(req, state(s).messages(req.login(), "askMessages"))));
		s.route("V1/mmq/message/queryTopicMessage.htm",
				req -> slice(req, state(s).messages(req.login(), "topicMessages")));
		// type 1: a topic message (key jpushId), 2: a mum-ask message (key pushId)
		s.route("V1/mmq/message/deleteMessage.htm", req -> {
			Db.Member m = req.login();
			String type = req.require("type", "type为空");
			String id = req.require("jpushId", "jpushId为空");
			JsonArray all = state(s).messages(m, "1".equals(type) ? "topicMessages" : "askMessages");
			String key = "1".equals(type) ? "jpushId" : "pushId";
			for (int i = 0; i < all.size(); i++) {
				if (id.equals(all.get(i).getAsJsonObject().get(key).getAsString())) {
					all.remove(i);
					JsonObject ok = new JsonObject();
					ok.addProperty("success_code", 200);
					ok.addProperty("msg", "删除成功");
					return ok;
				}
			}
			throw new StubServer.ApiError("1002", "消息不存在");
		});
	}

	private static State state(StubServer s) {
		return s.db.state(State.class);
	}

	private static List<String> ids(String json) throws StubServer.ApiError {
		List<String> ids = new ArrayList<>();
		try {
			for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) {
				ids.add(e.getAsString());
			}
		} catch (RuntimeException e) {
			throw new StubServer.ApiError("1000", "参数格式错误");
		}
		return ids;
	}

	/** count rows from the offset index. */
	private static JsonArray slice(Req req, JsonArray all) {
		int from = Math.max(0, req.getInt("index", 0));
		int count = Math.max(1, req.getInt("count", 20));
		JsonArray out = new JsonArray();
		for (int i = from; i < all.size() && i < from + count; i++) {
			out.add(all.get(i));
		}
		return out;
	}

	private static JsonObject list(String key, JsonArray items) {
		JsonObject o = new JsonObject();
		o.add(key, items);
		return o;
	}
}
