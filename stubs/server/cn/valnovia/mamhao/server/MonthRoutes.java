package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The monthly purchase plan (月季): the plan goods from a month of the baby's age on, the notice, and
 * the members' comments on each plan goods (comments and their replies, kept per plan goods).
 */
public class MonthRoutes {

	/** The comments of the plan goods, seeded from data.json and changed by the members. */
	public static class Comments {
		final List<JsonObject> all = new ArrayList<>();
		int nextId = 9100;

		public Comments(Db db) {
			for (JsonElement e : db.seed.getAsJsonObject("month").getAsJsonArray("comments")) {
				JsonObject c = e.getAsJsonObject();
				all.add(comment(c.get("commentId").getAsString(), c.get("pgId").getAsString(), "",
						member(c.get("memberId").getAsString(), c.get("nickName").getAsString(), ""), null,
						c.get("content").getAsString(), c.get("date").getAsString()));
			}
		}
	}

	static void register(StubServer s) {
		// the plan goods of the month asked (or the default month) and the months after it, a page of them
		s.route("V3/purchase/basic/queryPushGoods.htm", req -> {
			JsonObject month = s.db.seed.getAsJsonObject("month");
			int from = req.get("month").isEmpty() ? month.get("defaultMonth").getAsInt() : req.getInt("month", 0);
			List<JsonObject> plan = new ArrayList<>();
			for (JsonElement e : month.getAsJsonArray("plan")) {
				if (e.getAsJsonObject().get("month").getAsInt() >= from) {
					plan.add(planGoods(s, e.getAsJsonObject()));
				}
			}
			JsonObject answer = req.pageOf(plan, 20);
			answer.addProperty("defaultMonth", month.get("defaultMonth").getAsInt());
			answer.add("months", month.get("months").deepCopy());
			JsonArray banners = new JsonArray();
			for (JsonElement e : month.getAsJsonArray("banners")) {
				JsonObject b = e.getAsJsonObject().deepCopy();
				if (b.has("url")) {
					b.addProperty("url", s.baseUrl + b.get("url").getAsString());
				}
				banners.add(b);
			}
			answer.add("banners", banners);
			return answer;
		});
		s.route("V1/purchase/basic/queryNoticeTag.htm", req -> s.db.seed.getAsJsonObject("month").get("notice").deepCopy());

		// the comments of a plan goods, newest last: {count, total, page, data}
		s.route("V1/purchase/comment/queryCommentList.htm", req -> {
			String pgId = req.require("purchaseGoodsId", "商品不存在");
			List<JsonObject> heads = new ArrayList<>();
			for (JsonObject c : comments(s).all) {
				if (c.get("pgId").getAsString().equals(pgId) && c.get("parentCommentId").getAsString().isEmpty()) {
					JsonObject head = c.deepCopy();
					head.addProperty("replyCount", replies(s, c.get("commentId").getAsString()).size());
					heads.add(head);
				}
			}
			JsonObject answer = req.pageOf(heads, 10);
			answer.addProperty("count", heads.size());
			return answer;
		});
		// the replies to a comment
		s.route("V1/purchase/comment/queryFollowComment.htm", req -> {
			JsonObject head = find(s, req.require("commentId", "评论不存在"));
			List<JsonObject> replies = replies(s, head.get("commentId").getAsString());
			return req.pageOf(replies, 15);
		});
		// a comment on a plan goods, or a reply (parentCommentId, to toMemberId)
		s.route("V1/purchase/comment/addComment.htm", req -> {
			Db.Member m = req.login();
			String pgId = req.require("purchaseGoodsId", "商品不存在");
			String content = req.get("commentContent").trim();
			if (content.isEmpty()) {
				throw new StubServer.ApiError("1000", "请输入评论内容");
			}
			if (planById(s, pgId) == null) {
				throw new StubServer.ApiError("1002", "商品不存在");
			}
			JsonObject to = null;
			String parent = req.get("parentCommentId");
			if (!parent.isEmpty()) {
				JsonObject head = find(s, parent);
				String toId = req.get("toMemberId").isEmpty() ? head.getAsJsonObject("fromMember").get("memberId").getAsString()
						: req.get("toMemberId");
				to = author(s, toId, head);
			}
			Comments cs = comments(s);
			JsonObject c = comment(String.valueOf(cs.nextId++), pgId, parent,
					member(m.memberId, m.memberNickName, m.headPic), to, content,
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			cs.all.add(c);
			return c;
		});
		// a member deletes a comment of theirs (a comment goes with its replies)
		s.route("V1/purchase/comment/deleteComment.htm", req -> {
			Db.Member m = req.login();
			JsonObject c = find(s, req.require("commentId", "评论不存在"));
			if (!c.getAsJsonObject("fromMember").get("memberId").getAsString().equals(m.memberId)) {
				throw new StubServer.ApiError("1004", "只能删除自己的评论");
			}
			String id = c.get("commentId").getAsString();
			comments(s).all.removeIf(x -> x.get("commentId").getAsString().equals(id)
					|| x.get("parentCommentId").getAsString().equals(id));
			JsonObject answer = new JsonObject();
			answer.addProperty("success_code", "200");
			return answer;
		});
	}

	static Comments comments(StubServer s) {
		return s.db.state(Comments.class);
	}

	/** A plan goods as the app reads it: the goods it sells, its cover, its guide page. */
	static JsonObject planGoods(StubServer s, JsonObject seed) throws StubServer.ApiError {
		JsonObject p = seed.deepCopy();
		if (seed.has("itemId")) {
			p.add("templateId", HomeRoutes.goods(s, seed.get("itemId").getAsString()).get("templateId"));
		}
		p.add("goodsTypeRealName", seed.get("goodsTypeName"));
		if (seed.has("guide")) {
			p.addProperty("guideUrl", s.baseUrl + "h5/month/plan" + seed.get("pgId").getAsString() + ".html");
			p.remove("guide");
		}
		p.remove("pgId");
		return p;
	}

	static JsonObject planById(StubServer s, String pgId) {
		for (JsonElement e : s.db.seed.getAsJsonObject("month").getAsJsonArray("plan")) {
			if (e.getAsJsonObject().get("pgId").getAsString().equals(pgId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	static JsonObject find(StubServer s, String commentId) throws StubServer.ApiError {
		for (JsonObject c : comments(s).all) {
			if (c.get("commentId").getAsString().equals(commentId)) {
				return c;
			}
		}
		throw new StubServer.ApiError("1002", "评论不存在");
	}

	static List<JsonObject> replies(StubServer s, String commentId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : comments(s).all) {
			if (c.get("parentCommentId").getAsString().equals(commentId)) {
				out.add(c);
			}
		}
		return out;
	}

	/** The member replied to: one of the server's members, or an author in the comment thread. */
	static JsonObject author(StubServer s, String memberId, JsonObject head) {
		Db.Member m = s.db.members.get(memberId);
		if (m != null) {
			return member(m.memberId, m.memberNickName, m.headPic);
		}
		return head.getAsJsonObject("fromMember").deepCopy();
	}

	static JsonObject member(String memberId, String nickName, String headPic) {
		JsonObject m = new JsonObject();
		m.addProperty("memberId", memberId);
		m.addProperty("nickName", nickName);
		m.addProperty("headPortrait", headPic);
		m.addProperty("stage", "");
		return m;
	}

	static JsonObject comment(String id, String pgId, String parent, JsonObject from, JsonObject to, String content, String date) {
		JsonObject c = new JsonObject();
		c.addProperty("commentId", id);
		c.addProperty("pgId", pgId);
		c.addProperty("parentCommentId", parent);
		c.addProperty("commentContent", content);
		c.addProperty("commentDate", date);
		c.addProperty("replyCount", 0);
		c.add("fromMember", from);
		if (to != null) {
			c.add("toMember", to);
		}
		return c;
	}
}
