package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The mothers' community (妈妈圈): topics of the square, the cities and the channels, comments and
 * replies, likes, bean rewards (paid from the giver's beans to the author), followed channels,
 * follows and fans, and reports. Seeded from data.json "community".
 */
class CommunityRoutes {

	static class Topic {
		int topicId;
		String memberId;
		long channelId;
		String areaId = "";
		String cityName = "";
		String message = "";
		List<String> pics = new ArrayList<>();
		String createTime;
		int hot;
		int topicType;
		long readAmount;
		final Set<String> likes = new LinkedHashSet<>();
		int mbeans;
	}

	static class Comment {
		String commentId;
		int topicId;
		String memberId;
		String toMemberId;
		/** The floor a reply belongs to; null for a floor. */
		String parentId;
		String comment;
		List<String> pics = new ArrayList<>();
		String createDate;
		int mbeans;
	}

	static class Reward {
		int topicId;
		String commentId;
		String fromMemberId;
		String toMemberId;
		int mbeans;
		String comment;
	}

	/** The area's state: seeded from data.json, changed by the calls. */
	static class State {
		final Db db;
		final JsonObject seed;
		final Map<String, JsonObject> authors = new HashMap<>();
		final List<JsonObject> channels = new ArrayList<>();
		/** Newest first. */
		final List<Topic> topics = new ArrayList<>();
		final List<Comment> comments = new ArrayList<>();
		final List<Reward> rewards = new ArrayList<>();
		final Map<String, Integer> beans = new HashMap<>();
		/** follower -> the members followed, in the order followed */
		final Map<String, Set<String>> follows = new HashMap<>();
		final Map<String, Set<Long>> followedChannels = new HashMap<>();
		final List<Map<String, String>> reports = new ArrayList<>();
		int nextTopicId;
		int nextCommentId;

		State(Db db) {
			this.db = db;
			seed = db.seed.getAsJsonObject("community");
			for (JsonElement e : seed.getAsJsonArray("members")) {
				JsonObject m = e.getAsJsonObject();
				authors.put(m.get("memberId").getAsString(), m);
				beans.put(m.get("memberId").getAsString(), m.get("mbeans").getAsInt());
			}
			for (JsonElement e : seed.getAsJsonArray("channels")) {
				channels.add(e.getAsJsonObject());
			}
			for (JsonElement e : seed.getAsJsonArray("topics")) {
				JsonObject o = e.getAsJsonObject();
				Topic t = new Topic();
				t.topicId = o.get("topicId").getAsInt();
				t.memberId = o.get("memberId").getAsString();
				t.channelId = o.get("channelId").getAsLong();
				t.areaId = o.get("areaId").getAsString();
				t.cityName = city(t.areaId);
				t.message = o.get("message").getAsString();
				for (JsonElement p : o.getAsJsonArray("pics")) {
					t.pics.add(p.getAsString());
				}
				t.createTime = o.get("createTime").getAsString();
				t.readAmount = o.get("readAmount").getAsLong();
				for (JsonElement l : o.getAsJsonArray("likes")) {
					t.likes.add(l.getAsString());
				}
				topics.add(t);
				nextTopicId = Math.max(nextTopicId, t.topicId);
			}
			for (JsonElement e : seed.getAsJsonArray("comments")) {
				JsonObject o = e.getAsJsonObject();
				Comment c = new Comment();
				c.commentId = o.get("commentId").getAsString();
				c.topicId = o.get("topicId").getAsInt();
				c.memberId = o.get("memberId").getAsString();
				c.parentId = o.has("parentId") ? o.get("parentId").getAsString() : null;
				c.toMemberId = o.has("toMemberId") ? o.get("toMemberId").getAsString() : null;
				c.comment = o.get("comment").getAsString();
				c.createDate = o.get("createDate").getAsString();
				comments.add(c);
				nextCommentId = Math.max(nextCommentId, Integer.parseInt(c.commentId));
			}
		}

		String city(String areaId) {
			JsonElement c = seed.getAsJsonObject("areas").get(areaId == null ? "" : areaId);
			return c == null ? "" : c.getAsString();
		}

		/** The member's beans; a logged-in member starts with the beans data.json gives her phone. */
		int beans(String memberId) {
			Integer b = beans.get(memberId);
			if (b == null) {
				Db.Member m = db.members.get(memberId);
				JsonElement seeded = m == null ? null : seed.getAsJsonObject("beans").get(m.phone);
				b = seeded == null ? 0 : seeded.getAsInt();
				beans.put(memberId, b);
			}
			return b;
		}

		boolean known(String memberId) {
			return authors.containsKey(memberId) || db.members.containsKey(memberId);
		}

		/** A member as the topic beans show one (MemberObject). */
		JsonObject member(String memberId) {
			JsonObject o = new JsonObject();
			o.addProperty("memberId", memberId);
			JsonObject a = authors.get(memberId);
			Db.Member m = db.members.get(memberId);
			o.addProperty("nickName", a != null ? a.get("nickName").getAsString() : m != null ? m.memberNickName : "");
			o.addProperty("headPortrait", a != null ? a.get("headPortrait").getAsString() : m != null ? m.headPic : "");
			o.addProperty("stage", a != null ? a.get("stage").getAsString() : "");
			o.addProperty("memberTypeName", "");
			o.addProperty("vip", false);
			o.addProperty("vipLevel", 0);
			return o;
		}

		Topic topic(String topicId) throws StubServer.ApiError {
			for (Topic t : topics) {
				if (String.valueOf(t.topicId).equals(topicId)) {
					return t;
				}
			}
			throw new StubServer.ApiError("20001", "该话题不存在或已删除");
		}

		Comment comment(String commentId) throws StubServer.ApiError {
			for (Comment c : comments) {
				if (c.commentId.equals(commentId)) {
					return c;
				}
			}
			throw new StubServer.ApiError("20014", "该评论不存在或已删除");
		}

		Set<String> follows(String memberId) {
			return follows.computeIfAbsent(memberId, k -> new LinkedHashSet<>());
		}

		List<String> fans(String memberId) {
			List<String> fans = new ArrayList<>();
			for (Map.Entry<String, Set<String>> e : follows.entrySet()) {
				if (e.getValue().contains(memberId)) {
					fans.add(e.getKey());
				}
			}
			return fans;
		}

		/** Official channels are followed by everyone; the others as the member chose. */
		boolean followsChannel(String memberId, JsonObject channel) {
			return channel.get("isofficial").getAsInt() == 1
					|| followedChannels.getOrDefault(memberId, new LinkedHashSet<>()).contains(channel.get("channelId").getAsLong());
		}

		JsonObject channel(String channelId) throws StubServer.ApiError {
			for (JsonObject c : channels) {
				if (c.get("channelId").getAsString().equals(channelId)) {
					return c;
				}
			}
			throw new StubServer.ApiError("1000", "频道不存在");
		}

		int commentCount(int topicId) {
			int n = 0;
			for (Comment c : comments) {
				if (c.topicId == topicId) {
					n++;
				}
			}
			return n;
		}

		List<Comment> replies(String floorId) {
			List<Comment> out = new ArrayList<>();
			for (Comment c : comments) {
				if (floorId.equals(c.parentId)) {
					out.add(c);
				}
			}
			return out;
		}

		/** A floor or a reply as FollowComments; a floor carries its replies. */
		JsonObject comment(Comment c, String viewer, List<Comment> replies) {
			JsonObject o = new JsonObject();
			o.addProperty("commentId", c.commentId);
			o.addProperty("topicId", String.valueOf(c.topicId));
			o.addProperty("first", c.parentId == null ? 1 : 0);
			o.add("fromMemberObject", member(c.memberId));
			o.add("toMemberObject", c.toMemberId == null || c.toMemberId.isEmpty() ? JsonNull.INSTANCE : member(c.toMemberId));
			o.addProperty("comment", c.comment);
			o.addProperty("createDate", c.createDate);
			o.addProperty("replyCount", replies(c.commentId).size());
			o.add("commentPics", strings(c.pics));
			JsonArray follow = new JsonArray();
			for (Comment r : replies) {
				follow.add(comment(r, viewer, new ArrayList<>()));
			}
			o.add("followComments", follow);
			boolean gave = false;
			for (Reward r : rewards) {
				gave |= c.commentId.equals(r.commentId) && r.fromMemberId.equals(viewer);
			}
			o.addProperty("ifGiveMbeans", gave ? 1 : 0);
			o.addProperty("mbeans", c.mbeans);
			return o;
		}

		List<Comment> floors(int topicId) {
			List<Comment> out = new ArrayList<>();
			for (Comment c : comments) {
				if (c.topicId == topicId && c.parentId == null) {
					out.add(c);
				}
			}
			return out;
		}

		/** A row of a topic list (TopicViewObject), with its first three floors. */
		JsonObject row(Topic t, String viewer) {
			JsonObject o = new JsonObject();
			o.addProperty("topicType", t.topicType);
			o.addProperty("topicId", t.topicId);
			o.add("memberObject", member(t.memberId));
			JsonArray likers = new JsonArray();
			for (String id : t.likes) {
				likers.add(member(id));
			}
			o.add("likeTopicMemberList", likers);
			o.addProperty("channelId", t.channelId);
			o.addProperty("cityName", t.cityName);
			o.addProperty("message", t.message);
			JsonArray pics = new JsonArray();
			for (String p : t.pics) {
				JsonObject pic = new JsonObject();
				pic.addProperty("pic", p);
				pics.add(pic);
			}
			o.add("pics", pics);
			o.addProperty("commentAmount", commentCount(t.topicId));
			o.addProperty("hot", t.hot);
			o.addProperty("readAmount", t.readAmount);
			o.addProperty("likeAmount", t.likes.size());
			o.addProperty("ifLike", t.likes.contains(viewer) ? 1 : 0);
			o.addProperty("mbeans", t.mbeans);
			o.addProperty("createTime", t.createTime);
			o.addProperty("updateTime", t.createTime);
			JsonArray floors = new JsonArray();
			for (Comment c : floors(t.topicId)) {
				if (floors.size() < 3) {
					floors.add(comment(c, viewer, new ArrayList<>()));
				}
			}
			o.add("followComments", floors);
			return o;
		}

		/** One page of topics as TopicViewObject {data}; pages ("start") from 1, "end" rows a page. */
		JsonObject page(List<Topic> list, Req req, String viewer) {
			int count = Math.max(1, req.getInt("end", 10));
			int from = (Math.max(1, req.getInt("start", 1)) - 1) * count;
			JsonArray data = new JsonArray();
			for (int i = from; i < Math.min(list.size(), from + count); i++) {
				data.add(row(list.get(i), viewer));
			}
			JsonObject o = new JsonObject();
			o.add("data", data);
			return o;
		}

		/** A row of the follow and fans lists (Attention). */
		JsonObject person(String memberId, String viewer) {
			JsonObject m = member(memberId);
			JsonObject a = authors.get(memberId);
			JsonObject o = new JsonObject();
			o.addProperty("memberId", memberId);
			o.add("nickname", m.get("nickName"));
			o.add("pic", m.get("headPortrait"));
			o.addProperty("breedState", a == null ? 0 : a.get("breedStatus").getAsInt());
			o.addProperty("babyGender", a == null ? 0 : a.get("babyGender").getAsInt());
			o.add("babyAge", m.get("stage"));
			o.addProperty("hasFollowed", viewer != null && follows(viewer).contains(memberId) ? 1 : 0);
			return o;
		}
	}

	static void register(StubServer s) {
		s.route("V1/mmq/topic/querySquareTopicList.htm", req -> {
			State st = s.db.state(State.class);
			return st.page(st.topics, req, viewer(req));
		});
		s.route("V1/mmq/topic/queryCityTopicList.htm", req -> {
			State st = s.db.state(State.class);
			List<Topic> list = new ArrayList<>();
			for (Topic t : st.topics) {
				if (!req.get("areaId").isEmpty() && t.areaId.equals(req.get("areaId"))) {
					list.add(t);
				}
			}
			return st.page(list, req, viewer(req));
		});
		// channel 0 (the official "精选") lists the topics of every channel
		s.route("V1/mmq/topic/queryChannelTopicList.htm", req -> {
			State st = s.db.state(State.class);
			long channelId = Long.parseLong(st.channel(req.require("channelId", "请选择频道")).get("channelId").getAsString());
			List<Topic> list = new ArrayList<>();
			for (Topic t : st.topics) {
				if (channelId == 0 ? t.channelId > 0 : t.channelId == channelId) {
					list.add(t);
				}
			}
			return st.page(list, req, viewer(req));
		});
		s.route("V1/mmq/channel/queryFollowChannel.htm", req -> channels(s, viewer(req), true));
		s.route("V1/mmq/channel/queryRecommendChannel.htm", req -> channels(s, req.login().memberId, false));
		// type 1 follows the channel, 0 stops following it; official channels stay followed
		s.route("V1/mmq/channel/checkChannel.htm", req -> {
			State st = s.db.state(State.class);
			String me = req.login().memberId;
			JsonObject c = st.channel(req.require("channelId", "请选择频道"));
			if (c.get("isofficial").getAsInt() == 1) {
				throw new StubServer.ApiError("1000", "官方频道不能取消关注");
			}
			Set<Long> mine = st.followedChannels.computeIfAbsent(me, k -> new LinkedHashSet<>());
			if ("1".equals(req.get("type"))) {
				mine.add(c.get("channelId").getAsLong());
			} else {
				mine.remove(c.get("channelId").getAsLong());
			}
			return new JsonObject();
		});
		// the channels a topic may be posted to
		s.route("V1/mmq/channel/queryChannelList.htm", req -> {
			JsonArray out = new JsonArray();
			for (JsonObject c : s.db.state(State.class).channels) {
				if (c.get("channelId").getAsLong() != 0) {
					out.add(c);
				}
			}
			return out;
		});
		s.route("V1/mmq/topic/pubTopic.htm", req -> pubTopic(s, req));
		s.route("V1/mmq/topic/queryTopicDetails.htm", req -> details(s, req));
		s.route("V1/mmq/topic/pubComment.htm", req -> pubComment(s, req));
		s.route("V1/mmq/topic/deleteComment.htm", req -> {
			State st = s.db.state(State.class);
			String me = req.login().memberId;
			Comment c = st.comment(req.require("topicCommentId", "请选择评论"));
			if (!c.memberId.equals(me) && !st.topic(String.valueOf(c.topicId)).memberId.equals(me)) {
				throw new StubServer.ApiError("1000", "只能删除自己的评论");
			}
			st.comments.remove(c);
			st.comments.removeAll(st.replies(c.commentId));
			return ok();
		});
		s.route("V1/mmq/topic/deleteTopic.htm", req -> {
			State st = s.db.state(State.class);
			Topic t = st.topic(req.require("topicId", "请选择话题"));
			if (!t.memberId.equals(req.login().memberId)) {
				throw new StubServer.ApiError("1000", "只能删除自己的话题");
			}
			st.topics.remove(t);
			st.comments.removeIf(c -> c.topicId == t.topicId);
			return ok();
		});
		// a floor with one page of its replies
		s.route("V1/mmq/topic/queryCommentDetail.htm", req -> {
			State st = s.db.state(State.class);
			Comment c = st.comment(req.require("commentId", "请选择评论"));
			List<Comment> replies = req.page(st.replies(c.commentId), 20);
			return st.comment(c, viewer(req), replies);
		});
		s.route("V1/mmq/topic/like.htm", req -> {
			Topic t = s.db.state(State.class).topic(req.require("topicId", "请选择话题"));
			if (!t.likes.add(req.login().memberId)) {
				throw new StubServer.ApiError("1000", "您已经赞过了");
			}
			return ok();
		});
		s.route("V1/mmq/topic/cancelLike.htm", req -> {
			Topic t = s.db.state(State.class).topic(req.require("topicId", "请选择话题"));
			if (!t.likes.remove(req.login().memberId)) {
				throw new StubServer.ApiError("1000", "您还没有赞过");
			}
			return ok();
		});
		s.route("V1/mmq/topic/giveReward.htm", req -> giveReward(s, req));
		s.route("V1/member/mbean/queryMbeanCount.htm", req -> {
			JsonObject o = new JsonObject();
			o.addProperty("mbeanCount", s.db.state(State.class).beans(req.login().memberId));
			return o;
		});
		// topicCommentType 1: who liked the topic; 2: who rewarded it
		s.route("V1/mmq/topic/queryRewardAndPraise.htm", req -> {
			State st = s.db.state(State.class);
			Topic t = st.topic(req.require("topicId", "请选择话题"));
			String viewer = viewer(req);
			List<JsonObject> rows = new ArrayList<>();
			if ("1".equals(req.get("topicCommentType"))) {
				for (String id : t.likes) {
					rows.add(praise(st, id, viewer, 1, 0));
				}
			} else {
				for (Reward r : st.rewards) {
					if (r.topicId == t.topicId && r.commentId == null) {
						rows.add(praise(st, r.fromMemberId, viewer, 2, r.mbeans));
					}
				}
			}
			JsonArray out = new JsonArray();
			req.page(rows, 20).forEach(out::add);
			return out;
		});
		s.route("V1/mmq/member/doFollow.htm", req -> {
			follow(s, req, true);
			return ok();
		});
		s.route("V1/mmq/member/cancelFollow.htm", req -> {
			follow(s, req, false);
			return ok();
		});
		// the user home page answers {status, msg}: status 1 when done
		s.route("V1/mmq/member/focus.htm", req -> status(s, req, true));
		s.route("V1/mmq/member/unfocus.htm", req -> status(s, req, false));
		s.route("V1/mmq/member/queryProfile.htm", req -> profile(s, req));
		s.route("V1/mmq/member/queryTrends.htm", req -> {
			State st = s.db.state(State.class);
			List<Topic> list = new ArrayList<>();
			for (Topic t : st.topics) {
				if (t.memberId.equals(req.get("memberId"))) {
					list.add(t);
				}
			}
			return st.page(list, req, viewer(req));
		});
		s.route("V1/mmq/member/queryAttentions.htm", req -> people(s, req, true));
		s.route("V1/mmq/member/queryFans.htm", req -> people(s, req, false));
		s.route("V1/mmq/member/report.htm", req -> {
			report(s, req, "member", req.require("memberId", "请选择举报的用户"), req.require("complainDetail", "请输入举报内容"));
			return ok();
		});
		s.route("V1/mmq/topic/report.htm", req -> {
			report(s, req, "1".equals(req.get("type")) ? "topic" : "comment", req.require("targetId", "请选择举报的内容"), "");
			return ok();
		});
	}

	/** The signed member, or "" for a visitor. */
	private static String viewer(Req req) {
		Db.Member m = req.member();
		return m == null ? "" : m.memberId;
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("success_code", 200);
		return o;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JsonArray strings(List<String> list) {
		JsonArray a = new JsonArray();
		for (String v : list) {
			a.add(new JsonPrimitive(v));
		}
		return a;
	}

	private static JsonArray channels(StubServer s, String member, boolean followed) {
		State st = s.db.state(State.class);
		JsonArray out = new JsonArray();
		for (JsonObject c : st.channels) {
			if (st.followsChannel(member, c) == followed) {
				JsonObject o = c.deepCopy();
				int n = 0;
				for (Set<Long> f : st.followedChannels.values()) {
					n += f.contains(c.get("channelId").getAsLong()) ? 1 : 0;
				}
				o.addProperty("followCount", c.get("followCount").getAsInt() + n);
				out.add(o);
			}
		}
		return out;
	}

	/**
	 * A topic (into a channel) or a dynamic (no channel): text or pictures, the pictures being
	 * names of files the member uploaded to the OSS bucket topic-images under her id.
	 */
	private static Object pubTopic(StubServer s, Req req) throws StubServer.ApiError {
		State st = s.db.state(State.class);
		Db.Member me = req.login();
		Topic t = new Topic();
		if (!req.get("channelId").isEmpty()) {
			t.channelId = st.channel(req.get("channelId")).get("channelId").getAsLong();
		}
		t.pics = uploaded(s, me, req.get("pics"));
		t.message = req.get("message").trim();
		if (t.message.isEmpty() && t.pics.isEmpty()) {
			throw new StubServer.ApiError("1000", "请输入内容或添加图片");
		}
		t.topicId = ++st.nextTopicId;
		t.memberId = me.memberId;
		t.areaId = req.get("areaId");
		t.cityName = st.city(t.areaId);
		t.createTime = now();
		st.topics.add(0, t);
		return ok();
	}

	/** The picture URLs of uploaded names ("a.jpg,b.jpg"); a name not uploaded is refused. */
	private static List<String> uploaded(StubServer s, Db.Member me, String names) throws StubServer.ApiError {
		File dir = new File(new File(System.getProperty("mamhao.oss.dir",
				new File(System.getProperty("java.io.tmpdir"), "mamhao-oss").getPath()), "topic-images"), me.memberId);
		List<String> urls = new ArrayList<>();
		for (String name : names.split(",")) {
			if (name.trim().isEmpty()) {
				continue;
			}
			if (name.contains("/") || !new File(dir, name.trim()).isFile()) {
				throw new StubServer.ApiError("1000", "图片上传失败，请重新上传");
			}
			urls.add(s.image("oss/topic-images/" + me.memberId + "/" + name.trim()));
		}
		return urls;
	}

	/** The topic with one page of its floors; each call counts a read. */
	private static Object details(StubServer s, Req req) throws StubServer.ApiError {
		State st = s.db.state(State.class);
		Topic t = st.topic(req.require("topicId", "请选择话题"));
		String viewer = viewer(req);
		t.readAmount++;
		JsonObject o = new JsonObject();
		o.add("memberObject", st.member(t.memberId));
		o.addProperty("commentAmount", st.commentCount(t.topicId));
		JsonArray givers = new JsonArray();
		boolean gave = false;
		for (Reward r : st.rewards) {
			if (r.topicId == t.topicId && r.commentId == null) {
				gave |= r.fromMemberId.equals(viewer);
				givers.add(st.member(r.fromMemberId).get("headPortrait"));
			}
		}
		o.addProperty("ifGiveMBean", gave ? 1 : 0);
		o.addProperty("likeAmount", t.likes.size());
		o.addProperty("ifLike", t.likes.contains(viewer) ? 1 : 0);
		o.addProperty("topicId", String.valueOf(t.topicId));
		o.addProperty("createTimeStr", t.createTime);
		o.addProperty("message", t.message);
		o.addProperty("topicType", String.valueOf(t.topicType));
		o.addProperty("mbeans", t.mbeans);
		o.add("topicPics", strings(t.pics));
		JsonArray floors = new JsonArray();
		for (Comment c : req.page(st.floors(t.topicId), 10)) {
			floors.add(st.comment(c, viewer, st.replies(c.commentId)));
		}
		o.add("followComments", floors);
		JsonArray likers = new JsonArray();
		for (String id : t.likes) {
			likers.add(st.member(id).get("headPortrait"));
		}
		o.add("likeTopicMemeberPic", likers);
		o.add("giveMbeanMerberPic", givers);
		return o;
	}

	/** A floor of the topic, or (parentId) a reply under a floor; answers the new comment. */
	private static Object pubComment(StubServer s, Req req) throws StubServer.ApiError {
		State st = s.db.state(State.class);
		Db.Member me = req.login();
		Topic t = st.topic(req.require("topicId", "请选择话题"));
		Comment c = new Comment();
		c.comment = req.require("comment", "请输入评论内容").trim();
		if (!req.get("parentId").isEmpty()) {
			Comment floor = st.comment(req.get("parentId"));
			c.parentId = floor.parentId == null ? floor.commentId : floor.parentId;
			c.toMemberId = req.get("toMemberId").isEmpty() ? floor.memberId : req.get("toMemberId");
		}
		c.pics = uploaded(s, me, req.get("pics"));
		c.commentId = String.valueOf(++st.nextCommentId);
		c.topicId = t.topicId;
		c.memberId = me.memberId;
		c.createDate = now();
		st.comments.add(c);
		return st.comment(c, me.memberId, new ArrayList<>());
	}

	/**
	 * Beans from the giver to the author of the topic or (parentId) of a floor: at least one, at
	 * most what the giver has; nobody rewards herself.
	 */
	private static Object giveReward(StubServer s, Req req) throws StubServer.ApiError {
		State st = s.db.state(State.class);
		Db.Member me = req.login();
		Topic t = st.topic(req.require("topicId", "请选择话题"));
		Comment floor = req.get("parentId").isEmpty() ? null : st.comment(req.get("parentId"));
		String to = floor == null ? t.memberId : floor.memberId;
		int mbeans = req.getInt("mbeans", 0);
		if (mbeans <= 0) {
			throw new StubServer.ApiError("1000", "请输入妈豆数量");
		}
		if (to.equals(me.memberId)) {
			throw new StubServer.ApiError("1000", "无法给自己打赏哦");
		}
		if (st.beans(me.memberId) < mbeans) {
			throw new StubServer.ApiError("1000", "您的妈豆不足");
		}
		LedgerState.changeBeans(s, me.memberId, -mbeans, 7, "打赏妈豆", "");
		LedgerState.changeBeans(s, to, mbeans, 0, "收到打赏", "");
		Reward r = new Reward();
		r.topicId = t.topicId;
		r.commentId = floor == null ? null : floor.commentId;
		r.fromMemberId = me.memberId;
		r.toMemberId = to;
		r.mbeans = mbeans;
		r.comment = req.get("comment");
		st.rewards.add(r);
		if (floor == null) {
			t.mbeans += mbeans;
		} else {
			floor.mbeans += mbeans;
		}
		return ok();
	}

	private static JsonObject praise(State st, String memberId, String viewer, int type, int mbeans) {
		JsonObject m = st.member(memberId);
		JsonObject o = new JsonObject();
		o.addProperty("commentType", type);
		o.addProperty("fromMemberId", memberId);
		o.add("memberPic", m.get("headPortrait"));
		o.add("memberName", m.get("nickName"));
		o.addProperty("memberType", 0);
		o.add("babyBirthday", m.get("stage"));
		o.addProperty("isFollow", st.follows(viewer).contains(memberId));
		o.addProperty("mbeans", mbeans);
		return o;
	}

	private static void follow(StubServer s, Req req, boolean on) throws StubServer.ApiError {
		State st = s.db.state(State.class);
		String me = req.login().memberId;
		String target = req.require("userId", "请选择用户");
		if (!st.known(target)) {
			throw new StubServer.ApiError("1000", "该用户不存在");
		}
		if (target.equals(me)) {
			throw new StubServer.ApiError("1000", "无法关注自己");
		}
		if (on ? !st.follows(me).add(target) : !st.follows(me).remove(target)) {
			throw new StubServer.ApiError("1000", on ? "您已关注过TA" : "您还没有关注TA");
		}
	}

	private static JsonObject status(StubServer s, Req req, boolean on) throws StubServer.ApiError {
		JsonObject o = new JsonObject();
		try {
			follow(s, req, on);
			o.addProperty("status", 1);
			o.addProperty("msg", on ? "关注成功" : "取消关注成功");
		} catch (StubServer.ApiError e) {
			if ("1001".equals(e.code)) {
				throw e;
			}
			o.addProperty("status", 0);
			o.addProperty("msg", e.getMessage());
		}
		return o;
	}

	/** The user home page (UserHome) of userId, or of the signed member. */
	private static Object profile(StubServer s, Req req) throws StubServer.ApiError {
		State st = s.db.state(State.class);
		String viewer = viewer(req);
		String userId = req.get("userId").isEmpty() ? req.login().memberId : req.get("userId");
		if (!st.known(userId)) {
			throw new StubServer.ApiError("1000", "该用户不存在");
		}
		JsonObject m = st.member(userId);
		JsonObject a = st.authors.get(userId);
		JsonObject o = new JsonObject();
		o.addProperty("memberId", userId);
		o.add("nickname", m.get("nickName"));
		o.add("avatar", m.get("headPortrait"));
		o.addProperty("fansCnt", st.fans(userId).size());
		o.addProperty("followCnt", st.follows(userId).size());
		int news = 0;
		for (Topic t : st.topics) {
			news += t.memberId.equals(userId) ? 1 : 0;
		}
		o.addProperty("newsCnt", news);
		o.addProperty("mbeanCnt", st.beans(userId));
		o.addProperty("breedStatus", a == null ? 0 : a.get("breedStatus").getAsInt());
		o.addProperty("defaultAreaId", a == null ? "" : a.get("areaId").getAsString());
		o.addProperty("defaultCityName", a == null ? "" : st.city(a.get("areaId").getAsString()));
		o.addProperty("hasFollowedTarget", !viewer.isEmpty() && st.follows(viewer).contains(userId));
		o.add("babies", new JsonArray());
		o.addProperty("vip", false);
		return o;
	}

	/** Whom userId (or the signed member) follows, or who follows her, as Attention {status, data}. */
	private static Object people(StubServer s, Req req, boolean following) throws StubServer.ApiError {
		State st = s.db.state(State.class);
		String viewer = viewer(req);
		String userId = req.get("userId").isEmpty() ? req.login().memberId : req.get("userId");
		List<String> ids = following ? new ArrayList<>(st.follows(userId)) : st.fans(userId);
		int size = Math.max(1, req.getInt("pageSize", 20));
		int from = (Math.max(1, req.getInt("pageNo", 1)) - 1) * size;
		JsonArray data = new JsonArray();
		for (int i = from; i < Math.min(ids.size(), from + size); i++) {
			data.add(st.person(ids.get(i), viewer));
		}
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("msg", "");
		o.add("data", data);
		return o;
	}

	private static void report(StubServer s, Req req, String kind, String target, String detail) throws StubServer.ApiError {
		Map<String, String> r = new HashMap<>();
		r.put("kind", kind);
		r.put("from", req.login().memberId);
		r.put("target", target);
		r.put("detail", detail);
		s.db.state(State.class).reports.add(r);
	}
}
