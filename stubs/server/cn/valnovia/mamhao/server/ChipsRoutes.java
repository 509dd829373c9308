package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Crowdfunding plans (众筹): the plans with their rewards, the amount raised and the backers (of the
 * plan and of each reward), the members' favourite plans, and the comments of each plan (comments
 * and their replies).
 */
public class ChipsRoutes {

	/**
	 * The plans (copies of the seed's "chips"), changed by the members: a paid raise order adds its
	 * amount to the plan's "raisingAmount" and a backer to the plan's and the reward's
	 * "peopleCount". Also the favourites of each member and the comments.
	 */
	public static class ChipsState {
		public final List<JsonObject> plans = new ArrayList<>();
		public final List<JsonObject> comments = new ArrayList<>();
		/** memberId -> the planIds the member has made favourites, oldest first. */
		public final Map<String, LinkedHashSet<String>> collects = new LinkedHashMap<>();
		int nextCommentId = 7600;

		public ChipsState(Db db) {
			JsonObject chips = db.seed.getAsJsonObject("chips");
			for (JsonElement e : chips.getAsJsonArray("plans")) {
				plans.add(e.getAsJsonObject().deepCopy());
			}
			for (JsonElement e : chips.getAsJsonArray("comments")) {
				JsonObject c = e.getAsJsonObject();
				comments.add(comment(c.get("commentId").getAsString(), c.get("planId").getAsString(),
						c.get("parent").getAsString(),
						MonthRoutes.member(c.get("memberId").getAsString(), c.get("nickName").getAsString(), ""), null,
						c.get("content").getAsString(), c.get("date").getAsString()));
			}
		}

		public JsonObject plan(String planId) {
			for (JsonObject p : plans) {
				if (p.get("planId").getAsString().equals(planId)) {
					return p;
				}
			}
			return null;
		}
	}

	static final String DAY = "yyyy-MM-dd HH:mm:ss";

	static void register(StubServer s) {
		// the plans of a tab: typeId 1 the selected ones, 0 all (sortId 1 newest, 2 most backers, 3 most raised)
		s.route("V1/plan/basic/queryPlanList.htm", req -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject p : state(s).plans) {
				if (p.get("state").getAsInt() != 0 && (!"1".equals(req.get("typeId")) || p.get("essence").getAsBoolean())) {
					list.add(p);
				}
			}
			String sort = "0".equals(req.get("typeId")) ? req.get("sortId") : "";
			Comparator<JsonObject> order = Comparator.comparing(p -> p.get("onlineTime").getAsString());
			if ("2".equals(sort)) {
				order = Comparator.comparingInt(p -> p.get("peopleCount").getAsInt());
			} else if ("3".equals(sort)) {
				order = Comparator.comparingDouble(p -> p.get("raisingAmount").getAsDouble());
			}
			list.sort(order.reversed());
			return planPage(list, req);
		});
		s.route("V1/plan/basic/queryPlanInfo.htm", req -> {
			JsonObject p = published(s, req.get("planId"));
			JsonObject d = planItem(p);
			JsonArray pics = p.getAsJsonArray("pics").deepCopy();
			d.add("pic", pics);
			Db.Member m = req.member();
			d.addProperty("isCollect", m != null && collects(s, m).contains(p.get("planId").getAsString()));
			d.addProperty("collectCount", collectCount(s, p));
			d.addProperty("remainSeconds", p.get("remainSeconds").getAsLong());
			d.addProperty("imgTxtUrl", s.baseUrl + "h5/chips/plan" + p.get("planId").getAsString() + ".html");
			JsonObject share = new JsonObject();
			share.addProperty("sharePic", p.get("pic").getAsString());
			share.addProperty("shareTitle", p.get("title").getAsString());
			share.addProperty("shareContent", p.get("des").getAsString());
			share.addProperty("shareUrl", s.baseUrl + "h5/chips/share" + p.get("planId").getAsString() + ".html");
			d.add("share", share);
			return d;
		});
		// the rewards of a plan: one can be backed while the plan raises and the reward is not full
		s.route("V1/plan/basic/queryRewardList.htm", req -> {
			JsonObject p = published(s, req.get("planId"));
			boolean raising = p.get("state").getAsInt() == 2;
			List<JsonObject> rewards = new ArrayList<>();
			for (JsonElement e : p.getAsJsonArray("rewards")) {
				JsonObject r = e.getAsJsonObject().deepCopy();
				int max = r.get("peopleMaxCount").getAsInt();
				r.addProperty("isRaising", raising);
				r.addProperty("isDisable", !raising || max > 0 && r.get("peopleCount").getAsInt() >= max);
				rewards.add(r);
			}
			return req.pageOf(rewards, 20);
		});

		s.route("V1/plan/collect/addCollect.htm", req -> {
			Db.Member m = req.login();
			JsonObject p = published(s, req.get("planId"));
			if (!collects(s, m).add(p.get("planId").getAsString())) {
				throw new StubServer.ApiError("1003", "您已收藏过该项目");
			}
			return success("收藏成功");
		});
		// planId: one plan, or several separated by commas (the favourites screen)
		s.route("V1/plan/collect/cancelCollect.htm", req -> {
			Db.Member m = req.login();
			boolean removed = false;
			for (String id : req.get("planId").split(",")) {
				removed |= collects(s, m).remove(id.trim());
			}
			if (!removed) {
				throw new StubServer.ApiError("1004", "您没有收藏该项目");
			}
			return success("已取消收藏");
		});
		s.route("V1/plan/collect/queryCollectList.htm", req -> {
			Db.Member m = req.login();
			List<JsonObject> list = new ArrayList<>();
			for (String id : collects(s, m)) {
				list.add(0, state(s).plan(id));
			}
			return planPage(list, req);
		});

		// the comments of a plan, newest first: {count, total, page, data}
		s.route("V1/plan/comment/queryCommentList.htm", req -> {
			String planId = published(s, req.get("planId")).get("planId").getAsString();
			List<JsonObject> heads = new ArrayList<>();
			for (JsonObject c : state(s).comments) {
				if (c.get("planId").getAsString().equals(planId) && c.get("parentPlanCommentId").getAsString().isEmpty()) {
					JsonObject head = c.deepCopy();
					head.addProperty("replyCount", replies(s, c.get("commentId").getAsString()).size());
					heads.add(0, head);
				}
			}
			JsonObject answer = req.pageOf(heads, 10);
			answer.addProperty("count", heads.size());
			return answer;
		});
		// the replies to a comment, oldest first
		s.route("V1/plan/comment/queryCommentMore.htm", req -> {
			List<JsonObject> replies = replies(s, find(s, req.get("commentId")).get("commentId").getAsString());
			return req.pageOf(replies, 15);
		});
		// a comment on a plan, or a reply (parentPlanCommentId, to toMemberId)
		s.route("V1/plan/comment/addComment.htm", req -> {
			Db.Member m = req.login();
			String planId = published(s, req.get("planId")).get("planId").getAsString();
			String content = req.get("commentContent").trim();
			if (content.isEmpty()) {
				throw new StubServer.ApiError("1000", "请输入评论内容");
			}
			JsonObject to = null;
			String parent = req.get("parentPlanCommentId");
			if (!parent.isEmpty()) {
				JsonObject head = find(s, parent);
				if (!head.get("planId").getAsString().equals(planId)) {
					throw new StubServer.ApiError("1002", "评论不存在");
				}
				String toId = req.get("toMemberId").isEmpty() ? head.getAsJsonObject("fromMember").get("memberId").getAsString()
						: req.get("toMemberId");
				to = MonthRoutes.author(s, toId, head);
			}
			ChipsState st = state(s);
			st.comments.add(comment(String.valueOf(st.nextCommentId++), planId, parent,
					MonthRoutes.member(m.memberId, m.memberNickName, m.headPic), to, content,
					new SimpleDateFormat(DAY).format(new Date())));
			return success("评论成功");
		});
		// a member deletes a comment of theirs (a comment goes with its replies)
		s.route("V1/plan/comment/deleteComment.htm", req -> {
			Db.Member m = req.login();
			JsonObject c = find(s, req.get("planCommentId"));
			if (!c.getAsJsonObject("fromMember").get("memberId").getAsString().equals(m.memberId)) {
				throw new StubServer.ApiError("1004", "只能删除自己的评论");
			}
			String id = c.get("commentId").getAsString();
			state(s).comments.removeIf(x -> x.get("commentId").getAsString().equals(id)
					|| x.get("parentPlanCommentId").getAsString().equals(id));
			return success("删除成功");
		});
	}

	static ChipsState state(StubServer s) {
		return s.db.state(ChipsState.class);
	}

	static LinkedHashSet<String> collects(StubServer s, Db.Member m) {
		return state(s).collects.computeIfAbsent(m.memberId, k -> new LinkedHashSet<>());
	}

	/** The plan's favourites: those of the seed and those of the members since. */
	static int collectCount(StubServer s, JsonObject p) {
		int n = p.get("collectCount").getAsInt();
		for (LinkedHashSet<String> c : state(s).collects.values()) {
			n += c.contains(p.get("planId").getAsString()) ? 1 : 0;
		}
		return n;
	}

	static JsonObject published(StubServer s, String planId) throws StubServer.ApiError {
		JsonObject p = state(s).plan(planId);
		if (p == null || p.get("state").getAsInt() == 0) {
			throw new StubServer.ApiError("1002", "项目不存在");
		}
		return p;
	}

	/** A page of plans as GetChipList: {total, page, data: [ChipListData]}. */
	static JsonObject planPage(List<JsonObject> plans, Req req) {
		JsonObject answer = new JsonObject();
		answer.addProperty("total", plans.size());
		answer.addProperty("page", Math.max(1, req.getInt("page", 1)));
		JsonArray data = new JsonArray();
		for (JsonObject p : req.page(plans, 10)) {
			data.add(planItem(p));
		}
		answer.add("data", data);
		return answer;
	}

	/** A plan as ChipListData: the raised share and the days left follow its state. */
	static JsonObject planItem(JsonObject p) {
		JsonObject d = new JsonObject();
		for (String k : new String[] { "planId", "title", "onlineTime", "raisingAmount", "peopleCount", "targetAmount",
				"pic", "des", "state", "oPrice", "price" }) {
			if (p.has(k)) {
				d.add(k, p.get(k).deepCopy());
			}
		}
		long remain = p.get("remainSeconds").getAsLong();
		d.addProperty("days", (int) ((remain + 86399) / 86400));
		d.addProperty("completeTime", new SimpleDateFormat(DAY).format(new Date(System.currentTimeMillis() + remain * 1000)));
		d.addProperty("salePercent", (int) (p.get("raisingAmount").getAsDouble() * 100 / p.get("targetAmount").getAsDouble()));
		return d;
	}

	static JsonObject find(StubServer s, String commentId) throws StubServer.ApiError {
		for (JsonObject c : state(s).comments) {
			if (c.get("commentId").getAsString().equals(commentId)) {
				return c;
			}
		}
		throw new StubServer.ApiError("1002", "评论不存在");
	}

	static List<JsonObject> replies(StubServer s, String commentId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : state(s).comments) {
			if (c.get("parentPlanCommentId").getAsString().equals(commentId)) {
				out.add(c);
			}
		}
		return out;
	}

	static JsonObject comment(String id, String planId, String parent, JsonObject from, JsonObject to, String content, String date) {
		JsonObject c = new JsonObject();
		c.addProperty("commentId", id);
		c.addProperty("planId", planId);
		c.addProperty("parentPlanCommentId", parent);
		c.addProperty("commentContent", content);
		c.addProperty("commentDate", date);
		c.addProperty("replyCount", 0);
		c.add("fromMember", from);
		if (to != null) {
			c.add("toMember", to);
		}
		return c;
	}

	static JsonObject success(String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success_code", 200);
		answer.addProperty("msg", msg);
		return answer;
	}
}
