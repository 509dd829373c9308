package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Physical stores: the store page (service, followed and nearby stores by distance), a store's
 * detail, goods, activities and evaluations, following (collectType 3) and unfollowing, and the
 * member's service stores. Shops come from data.json "shops" (goods from "goods"), service stores
 * of a member from "serviceShops" (by phone).
 */
class StoreRoutes {

	static final String SHOP_COLLECT_TYPE = "3";

	/** A member's follow of a shop. */
	static class Follow {
		int collectId;
		String shopId;
		String collectTime;
	}

	/** A member's service store. */
	static class Service {
		long ssid;
		String shopId;
		String createTime;
	}

	/** Follows per memberId, service stores per phone. */
	static class State {
		final Map<String, List<Follow>> follows = new LinkedHashMap<>();
		final Map<String, List<Service>> services = new LinkedHashMap<>();
		int nextCollectId = 7001;

		State(Db db) {
			long ssid = 8001;
			for (JsonElement e : db.list("serviceShops")) {
				List<Service> list = new ArrayList<>();
				for (JsonElement s : e.getAsJsonObject().getAsJsonArray("shops")) {
					Service service = new Service();
					service.ssid = ssid++;
					service.shopId = s.getAsJsonObject().get("shopId").getAsString();
					service.createTime = s.getAsJsonObject().get("createTime").getAsString();
					list.add(service);
				}
				services.put(e.getAsJsonObject().get("phone").getAsString(), list);
			}
		}

		List<Follow> follows(Db.Member m) {
			return follows.computeIfAbsent(m.memberId, k -> new ArrayList<>());
		}

		List<Service> services(Db.Member m) {
			return services.computeIfAbsent(m.phone, k -> new ArrayList<>());
		}
	}

	static void register(StubServer s) {
		s.route("V1/shop/basic/queryShopInfo.htm", req -> storeHome(s, req));
		s.route("V1/shop/basic/queryShopDetail.htm", req -> detail(s, req));
		// a store without activities answers an error: the detail page then hides the strip
		s.route("V1/shop/basic/queryShopActInfo.htm", req -> {
			JsonArray activities = shop(s, req.require("shopId", "门店不存在")).getAsJsonArray("activities");
			if (activities.size() == 0) {
				throw new StubServer.ApiError("1004", "该门店暂无活动");
			}
			JsonObject answer = new JsonObject();
			answer.add("data", activities);
			return answer;
		});
		s.route("V2/shop/basic/queryShopGoodsList.htm", req -> goods(s, req));
		s.route("V1/shop/evaluation/queryEvaluation.htm", req -> evaluations(s, req));
		// the member's lists of the store list screen ("more")
		s.route("/V1/member/shop/queryMemberServerShop.htm", req -> {
			List<JsonObject> all = new ArrayList<>();
			for (Service service : state(s).services(req.login())) {
				all.add(serviceStore(s, service));
			}
			return req.page(all, 15);
		});
		s.route("/V1/member/shop/getMemberShopList.htm", req -> {
			List<JsonObject> all = new ArrayList<>();
			for (Follow f : newestFirst(state(s).follows(req.login()))) {
				all.add(followedStore(s, f.shopId, f));
			}
			return req.page(all, 15);
		});
		// followed stores of a logged-out member: the shops of the ids kept on the device
		s.route("/V1/member/shop/getShopActivityList.htm", req -> {
			JsonArray list = new JsonArray();
			for (String id : ids(req.get("shopIds"))) {
				list.add(followedStore(s, id, null));
			}
			return list;
		});
		s.route("V1/member/shop/deleteShopCollect.htm", req -> deleteFollow(s, req));
		s.route("V2/member/shop/deleteServiceShop.htm", req -> deleteService(s, req));
		s.route("/V1/member/shop/deletememberServiceShop.htm", req -> {
			List<Service> services = state(s).services(req.login());
			List<String> ids = ids(req.require("msId", "请选择门店"));
			services.removeIf(service -> ids.contains(String.valueOf(service.ssid)));
			return ok();
		});
		// follows share the collect paths with the other collect types: the others are handed on
		StubServer.Handler add = s.handler("V1/member/collect/addMemberCollect.htm");
		s.route("V1/member/collect/addMemberCollect.htm", req -> {
			if (!SHOP_COLLECT_TYPE.equals(req.get("collectType")) && add != null) {
				return add.handle(req);
			}
			return follow(s, req);
		});
		StubServer.Handler delete = s.handler("V1/member/collect/deleteMemberCollect.htm");
		s.route("V1/member/collect/deleteMemberCollect.htm", req -> {
			List<Follow> follows = state(s).follows(req.login());
			List<String> ids = ids(req.require("collectIds", "请选择要删除的收藏"));
			if (!follows.removeIf(f -> ids.contains(String.valueOf(f.collectId))) && delete != null) {
				return delete.handle(req);
			}
			return ok();
		});
	}

	private static State state(StubServer s) {
		return s.db.state(State.class);
	}

	static JsonObject shop(StubServer s, String shopId) throws StubServer.ApiError {
		for (JsonElement e : s.db.list("shops")) {
			if (e.getAsJsonObject().get("shopId").getAsString().equals(shopId)) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.ApiError("1000", "门店不存在");
	}

	private static List<String> ids(String joined) {
		List<String> ids = new ArrayList<>();
		for (String id : joined.split(",")) {
			if (!id.trim().isEmpty()) {
				ids.add(id.trim());
			}
		}
		return ids;
	}

	/** Two area codes of one city (330106 and 330102 are both of 3301). */
	private static boolean sameCity(String areaId, String other) {
		return areaId != null && other != null && areaId.length() >= 4 && other.length() >= 4
				&& areaId.substring(0, 4).equals(other.substring(0, 4));
	}

	private static List<Follow> newestFirst(List<Follow> follows) {
		List<Follow> list = new ArrayList<>(follows);
		list.sort(Comparator.comparingInt((Follow f) -> f.collectId).reversed());
		return list;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JsonObject ok() {
		JsonObject answer = new JsonObject();
		answer.addProperty("success_code", 200);
		answer.addProperty("msg", "操作成功");
		return answer;
	}

	/** The store page: service and followed stores (two of each) and a page of nearby stores. */
	private static JsonObject storeHome(StubServer s, Req req) throws StubServer.ApiError {
		String areaId = req.require("areaId", "请选择城市");
		Db.Member m = req.member();
		JsonObject answer = new JsonObject();
		answer.addProperty("bannerImg", s.image("store_banner"));

		JsonArray service = new JsonArray();
		List<Service> services = m == null ? new ArrayList<>() : state(s).services(m);
		for (Service sv : services.subList(0, Math.min(2, services.size()))) {
			service.add(serviceStore(s, sv));
		}
		answer.add("serviceShopList", service);
		answer.addProperty("totalServiceShopNumber", services.size());

		List<String> followed = new ArrayList<>();
		List<Follow> follows = m == null ? new ArrayList<>() : newestFirst(state(s).follows(m));
		JsonArray follow = new JsonArray();
		if (m != null) {
			for (Follow f : follows) {
				followed.add(f.shopId);
				if (follow.size() < 2) {
					follow.add(followedStore(s, f.shopId, f));
				}
			}
		} else {
			for (String id : ids(req.get("shopIds"))) {
				followed.add(id);
				if (follow.size() < 2) {
					follow.add(followedStore(s, id, null));
				}
			}
		}
		answer.add("followShopList", follow);
		answer.addProperty("totalFollowShopNumber", followed.size());

		List<JsonObject> near = new ArrayList<>();
		boolean located = !req.get("lat").isEmpty() && !req.get("lng").isEmpty();
		for (JsonElement e : s.db.list("shops")) {
			JsonObject shop = e.getAsJsonObject();
			if (!sameCity(areaId, shop.get("areaId").getAsString())) {
				continue;
			}
			JsonObject n = new JsonObject();
			n.add("shopId", shop.get("shopId"));
			n.add("name", shop.get("name"));
			n.add("address", shop.get("address"));
			n.addProperty("cityNumId", Integer.parseInt(shop.get("areaId").getAsString().substring(0, 4) + "00"));
			n.addProperty("areaNumId", shop.get("areaId").getAsInt());
			n.addProperty("distance", located ? Math.round(distance(Double.parseDouble(req.get("lat")),
					Double.parseDouble(req.get("lng")), shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble())) : 0);
			n.add("indexLogoPic", shop.get("logo"));
			n.add("outPageLogoPic", shop.get("logo"));
			n.addProperty("isCurrentCity", "1".equals(req.get("isLocal")) && located ? 1 : 0);
			n.add("lng", shop.get("lng"));
			n.add("lat", shop.get("lat"));
			n.add("shopServieLabels", labels(shop));
			n.addProperty("isCollected", followed.contains(shop.get("shopId").getAsString()) ? 1 : 0);
			near.add(n);
		}
		near.sort(Comparator.comparingDouble(n -> n.get("distance").getAsDouble()));
		JsonArray nearList = new JsonArray();
		req.page(near, 10).forEach(nearList::add);
		answer.add("nearShopList", nearList);
		return answer;
	}

	private static JsonArray labels(JsonObject shop) {
		JsonArray labels = new JsonArray();
		int i = 0;
		for (JsonElement e : shop.getAsJsonArray("labels")) {
			JsonObject l = e.getAsJsonObject().deepCopy();
			l.addProperty("orderBy", i++);
			labels.add(l);
		}
		return labels;
	}

	private static JsonObject serviceStore(StubServer s, Service service) throws StubServer.ApiError {
		JsonObject shop = shop(s, service.shopId);
		JsonObject o = new JsonObject();
		o.addProperty("ssid", service.ssid);
		o.add("shopId", shop.get("shopId"));
		o.add("shopName", shop.get("name"));
		o.add("indexLogoPic", shop.get("logo"));
		o.add("adr", shop.get("address"));
		o.addProperty("createTime", service.createTime);
		o.add("shopServieLabels", labels(shop));
		return o;
	}

	/** A followed store: with its collect (logged in) or without (kept on the device). */
	private static JsonObject followedStore(StubServer s, String shopId, Follow f) throws StubServer.ApiError {
		JsonObject shop = shop(s, shopId);
		JsonObject o = new JsonObject();
		o.addProperty("collectId", f == null ? 0 : f.collectId);
		o.add("shopId", shop.get("shopId"));
		o.add("shopName", shop.get("name"));
		o.add("adr", shop.get("address"));
		o.add("IndexLogoPic", shop.get("logo"));
		o.add("outPageLogoPic", shop.get("logo"));
		o.addProperty("collectTime", f == null ? "" : f.collectTime);
		o.add("shopServieLabels", labels(shop));
		JsonArray activities = new JsonArray();
		for (JsonElement e : shop.getAsJsonArray("activities")) {
			JsonObject a = new JsonObject();
			a.add("type", e.getAsJsonObject().get("proType"));
			a.add("activityName", e.getAsJsonObject().get("title"));
			a.add("beginDate", e.getAsJsonObject().get("beginTime"));
			a.add("endDay", e.getAsJsonObject().get("endTime"));
			activities.add(a);
		}
		o.add("activities", activities);
		return o;
	}

	private static JsonObject detail(StubServer s, Req req) throws StubServer.ApiError {
		JsonObject shop = shop(s, req.require("shopId", "门店不存在"));
		String shopId = shop.get("shopId").getAsString();
		JsonObject answer = new JsonObject();
		JsonObject basic = new JsonObject();
		basic.addProperty("shopId", shopId);
		basic.add("shopName", shop.get("name"));
		basic.add("shopTel", shop.get("tel"));
		basic.addProperty("lng", shop.get("lng").getAsString());
		basic.addProperty("lat", shop.get("lat").getAsString());
		basic.addProperty("companyId", "1");
		basic.add("shopAddr", shop.get("address"));
		basic.add("shopLogo", shop.get("logo"));
		answer.add("basicInfo", basic);
		answer.add("workingTime", shop.get("workingTime"));
		answer.add("shippingRange", shop.get("shippingRange"));

		JsonObject level = shop.getAsJsonObject("level").deepCopy();
		for (String key : new String[] { "goodsRating", "serviceRating", "logisticsRating" }) {
			double sum = 0;
			JsonArray shops = s.db.list("shops");
			for (JsonElement e : shops) {
				sum += e.getAsJsonObject().getAsJsonObject("level").get(key).getAsDouble();
			}
			level.addProperty("avg" + Character.toUpperCase(key.charAt(0)) + key.substring(1),
					Math.round(sum / shops.size() * 10) / 10d);
		}
		answer.add("level", level);

		JsonArray evaluations = shop.getAsJsonArray("evaluations");
		JsonObject comment = new JsonObject();
		comment.add("rating", shop.getAsJsonObject("level").get("serviceRating"));
		comment.addProperty("commentCount", evaluations.size());
		JsonArray people = new JsonArray();
		for (JsonElement e : evaluations) {
			JsonObject p = new JsonObject();
			p.addProperty("memberId", "");
			p.add("memberHeadPic", e.getAsJsonObject().get("memberHeadPic"));
			people.add(p);
		}
		comment.add("people", people);
		answer.add("comment", comment);

		JsonArray types = new JsonArray();
		for (JsonElement e : shop.getAsJsonArray("tabs")) {
			JsonObject t = new JsonObject();
			t.add("typeId", e.getAsJsonObject().get("id"));
			t.add("typeName", e.getAsJsonObject().get("name"));
			types.add(t);
		}
		answer.add("firstType", types);

		int count = 0;
		for (List<Follow> follows : state(s).follows.values()) {
			for (Follow f : follows) {
				if (f.shopId.equals(shopId)) {
					count++;
				}
			}
		}
		Db.Member m = req.member();
		boolean collected = false;
		if (m != null) {
			for (Follow f : state(s).follows(m)) {
				collected |= f.shopId.equals(shopId);
			}
		}
		JsonObject collect = new JsonObject();
		collect.addProperty("count", count);
		collect.addProperty("isCollect", collected);
		answer.add("collect", collect);
		answer.addProperty("isLocal", "1".equals(req.get("isLocal")) && sameCity(req.get("areaId"),
				shop.get("areaId").getAsString()));
		return answer;
	}

	/** A page of a shop's goods, of one tab (a goods type) or of all (-1); with the tabs if asked. */
	private static JsonObject goods(StubServer s, Req req) throws StubServer.ApiError {
		JsonObject shop = shop(s, req.require("shopId", "门店不存在"));
		String tabId = req.get("tabId").isEmpty() ? "-1" : req.get("tabId");
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : shop.getAsJsonArray("goods")) {
			JsonObject g = HomeRoutes.goods(s, e.getAsJsonObject().get("itemId").getAsString());
			if (!"-1".equals(tabId) && !tabId.equals(g.get("typeId").getAsString())) {
				continue;
			}
			int sale = e.getAsJsonObject().get("totalSale").getAsInt();
			JsonObject o = new JsonObject();
			o.add("itemId", g.get("itemId"));
			o.add("itemName", g.get("title"));
			o.add("templateId", g.get("templateId"));
			o.add("styleId", g.get("templateId"));
			o.add("goodsPic", g.get("pic"));
			o.addProperty("price", g.get("price").getAsFloat());
			o.addProperty("retailPrice", g.get("retailPrice").getAsFloat());
			o.addProperty("totalSale", sale);
			o.addProperty("totalSaleCount", sale);
			o.addProperty("formartTotalSale", sale >= 10000 ? sale / 10000 + "万" : String.valueOf(sale));
			o.add("proTag", new JsonArray());
			all.add(o);
		}
		int start = Math.max(0, req.getInt("nextPageStart", 0));
		int size = Math.max(1, req.getInt("pageSize", 10));
		int end = Math.min(all.size(), start + size);
		JsonObject answer = new JsonObject();
		answer.addProperty("companyId", "1");
		answer.addProperty("hasNextPage", end < all.size());
		answer.addProperty("nextPageStart", end);
		JsonArray list = new JsonArray();
		all.subList(Math.min(start, end), end).forEach(list::add);
		answer.add("goodsList", list);
		if ("1".equals(req.get("showTab"))) {
			answer.add("tab", shop.get("tabs"));
		}
		return answer;
	}

	/** The score of a shop's evaluations and one page of them (pages counted from 0). */
	private static JsonObject evaluations(StubServer s, Req req) throws StubServer.ApiError {
		JsonArray evaluations = shop(s, req.require("shopId", "门店不存在")).getAsJsonArray("evaluations");
		int[] scores = new int[6];
		double sum = 0;
		List<JsonObject> all = new ArrayList<>();
		for (JsonElement e : evaluations) {
			JsonObject ev = e.getAsJsonObject();
			int rating = ev.get("serviceRating").getAsInt();
			scores[Math.max(1, Math.min(5, rating))]++;
			sum += rating;
			JsonObject o = ev.deepCopy();
			o.remove("goods");
			o.addProperty("vip", false);
			JsonArray goods = new JsonArray();
			for (JsonElement ge : ev.getAsJsonArray("goods")) {
				JsonObject g = HomeRoutes.goods(s, ge.getAsJsonObject().get("itemId").getAsString());
				JsonObject item = new JsonObject();
				item.add("itemId", g.get("itemId"));
				item.add("styleNumId", g.get("templateId"));
				item.add("itemPic", g.get("pic"));
				item.add("content", ge.getAsJsonObject().get("content"));
				item.add("commenter", ge.getAsJsonObject().get("commenter"));
				goods.add(item);
			}
			o.add("goodsList", goods);
			all.add(o);
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("serviceRating", all.isEmpty() ? 0 : Math.round(sum / all.size() * 10) / 10d);
		answer.addProperty("personSum", all.size());
		for (int i = 1; i <= 5; i++) {
			answer.addProperty("score_" + i, scores[i]);
		}
		int count = Math.max(1, req.getInt("count", 10));
		int from = Math.min(all.size(), Math.max(0, req.getInt("page", 0)) * count);
		JsonArray page = new JsonArray();
		all.subList(from, Math.min(all.size(), from + count)).forEach(page::add);
		answer.add("evaluationDetail", page);
		return answer;
	}

	private static JsonObject follow(StubServer s, Req req) throws StubServer.ApiError {
		Db.Member m = req.login();
		String shopId = shop(s, req.require("collectItemId", "门店不存在")).get("shopId").getAsString();
		List<Follow> follows = state(s).follows(m);
		for (Follow f : follows) {
			if (f.shopId.equals(shopId)) {
				throw new StubServer.ApiError("1002", "您已关注该门店");
			}
		}
		Follow f = new Follow();
		f.collectId = state(s).nextCollectId++;
		f.shopId = shopId;
		f.collectTime = now();
		follows.add(f);
		return ok();
	}

	/** Unfollows from the store page; with nextCollectShop 1 the answer names the store that moves up. */
	private static JsonObject deleteFollow(StubServer s, Req req) throws StubServer.ApiError {
		List<Follow> follows = state(s).follows(req.login());
		String collectId = req.require("collectId", "请选择门店");
		if (!follows.removeIf(f -> String.valueOf(f.collectId).equals(collectId))) {
			throw new StubServer.ApiError("1000", "未关注该门店");
		}
		JsonObject answer = ok();
		List<Follow> left = newestFirst(follows);
		if ("1".equals(req.get("nextCollectShop")) && left.size() >= 2) {
			Follow next = left.get(1);
			answer.add("nextCollectShop", followedStore(s, next.shopId, next));
			answer.addProperty("collectTime", next.collectTime);
		}
		return answer;
	}

	private static JsonObject deleteService(StubServer s, Req req) throws StubServer.ApiError {
		List<Service> services = state(s).services(req.login());
		String shopId = req.require("serviceId", "请选择门店");
		if (!services.removeIf(service -> service.shopId.equals(shopId))) {
			throw new StubServer.ApiError("1000", "不是您的服务店");
		}
		JsonObject answer = ok();
		if ("1".equals(req.get("nextServiceShop")) && services.size() >= 2) {
			answer.add("nextServiceShop", serviceStore(s, services.get(1)));
		}
		return answer;
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000d * Math.asin(Math.min(1d, Math.sqrt(a)));
	}
}
