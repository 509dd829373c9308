package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Delivery addresses per member (at most one default; province, city and district follow the
 * areaId sent) and the delivery cities with their districts (data.json "delivery").
 */
class AddressRoutes {

	/** One address, in the fields of the app's domain.DeliveryAddr. */
	static class Addr {
		String deliveryAddrId;
		String consignee;
		String phone;
		String telephone;
		String province;
		String city;
		String cityId;
		String area;
		String areaId;
		String gpsAddr;
		String addrDetail;
		String lat;
		String lng;
		int isDefault;
	}

	static class State {
		final Map<String, List<Addr>> byMember = new HashMap<>();
		int nextId = 70001;
	}

	static void register(StubServer s) {
		s.route("V1/member/delivery/getAllDeliveryAddr.htm", req -> {
			JsonObject answer = new JsonObject();
			answer.add("data", StubServer.GSON.toJsonTree(addrs(s, req.login())));
			return answer;
		});
		s.route("V1/member/delivery/getDefaultDeliveryAddr.htm", req -> {
			List<Addr> list = addrs(s, req.login());
			for (Addr a : list) {
				if (a.isDefault == 1) {
					JsonObject answer = StubServer.GSON.toJsonTree(a).getAsJsonObject();
					answer.addProperty("exists", 1);
					return answer;
				}
			}
			// no default: whether the member has any address at all
			JsonObject answer = new JsonObject();
			answer.addProperty("exists", list.isEmpty() ? 0 : 1);
			return answer;
		});
		s.route("V1/member/delivery/addDeliveryAddr.htm", req -> {
			List<Addr> list = addrs(s, req.login());
			Addr a = new Addr();
			a.consignee = need(req, "consignee", "请填写收货人姓名");
			a.phone = need(req, "phone", "请填写收货人手机号码");
			a.addrDetail = need(req, "addrDetail", "请填写详细地址");
			place(s, a, need(req, "areaId", "请选择所在地区"));
			a.telephone = req.get("telephone");
			a.gpsAddr = req.get("gpsAddr");
			a.lat = req.get("lat");
			a.lng = req.get("lng");
			a.deliveryAddrId = String.valueOf(s.db.state(State.class).nextId++);
			list.add(a);
			setDefault(list, a, "1".equals(req.get("isDefault")));
			return done(a, "添加成功");
		});
		// only the fields sent change (setting the default sends the id and isDefault alone)
		s.route("V1/member/delivery/updateDeliveryAddr.htm", req -> {
			List<Addr> list = addrs(s, req.login());
			Addr a = owned(list, req.get("deliveryAddrId"));
			if (req.params.containsKey("consignee")) {
				a.consignee = need(req, "consignee", "请填写收货人姓名");
			}
			if (req.params.containsKey("phone")) {
				a.phone = need(req, "phone", "请填写收货人手机号码");
			}
			if (req.params.containsKey("addrDetail")) {
				a.addrDetail = need(req, "addrDetail", "请填写详细地址");
			}
			if (req.params.containsKey("areaId")) {
				place(s, a, need(req, "areaId", "请选择所在地区"));
			}
			a.telephone = req.params.getOrDefault("telephone", a.telephone);
			a.gpsAddr = req.params.getOrDefault("gpsAddr", a.gpsAddr);
			a.lat = req.params.getOrDefault("lat", a.lat);
			a.lng = req.params.getOrDefault("lng", a.lng);
			if (req.params.containsKey("isDefault")) {
				setDefault(list, a, "1".equals(req.get("isDefault")));
			}
			return done(a, "修改成功");
		});
		s.route("V1/member/delivery/deleteDeliveryAddr.htm", req -> {
			List<Addr> list = addrs(s, req.login());
			Addr a = owned(list, req.get("deliveryAddrId"));
			list.remove(a);
			return done(a, "删除成功");
		});
		// the delivery cities: the hot ones first, then by initial
		s.route("V1/member/delivery/queryCitys.htm", req -> {
			JsonArray hot = new JsonArray();
			Map<String, JsonArray> byTag = new TreeMap<>();
			for (JsonElement e : cities(s)) {
				JsonObject c = e.getAsJsonObject();
				JsonObject city = new JsonObject();
				city.add("cityId", c.get("cityId"));
				city.add("cityName", c.get("cityName"));
				if (c.get("hot").getAsBoolean()) {
					hot.add(city.deepCopy());
				}
				byTag.computeIfAbsent(c.get("tag").getAsString(), k -> new JsonArray()).add(city);
			}
			JsonArray groups = new JsonArray();
			groups.add(group("HotCity", hot));
			for (Map.Entry<String, JsonArray> g : byTag.entrySet()) {
				groups.add(group(g.getKey(), g.getValue()));
			}
			JsonObject answer = new JsonObject();
			answer.add("cityList", groups);
			return answer;
		});
		// the districts of a city, by its id or by its name and province; none for another city
		s.route("V1/member/delivery/queryCityArea.htm", req -> {
			JsonArray areas = new JsonArray();
			for (JsonElement e : cities(s)) {
				JsonObject c = e.getAsJsonObject();
				boolean byId = c.get("cityId").getAsString().equals(req.get("cityId"));
				boolean byName = c.get("cityName").getAsString().equals(req.get("cityName"))
						&& c.get("provinceName").getAsString().equals(req.get("prvName"));
				if (byId || byName) {
					areas = c.getAsJsonArray("areas").deepCopy();
				}
			}
			JsonObject answer = new JsonObject();
			answer.add("cityAreaList", areas);
			return answer;
		});
	}

	/** The member's addresses; on first use those of the seed for the member's phone. */
	private static List<Addr> addrs(StubServer s, Db.Member m) throws StubServer.ApiError {
		State state = s.db.state(State.class);
		List<Addr> list = state.byMember.get(m.memberId);
		if (list == null) {
			list = new ArrayList<>();
			for (JsonElement e : s.db.seed.getAsJsonObject("delivery").getAsJsonArray("addresses")) {
				JsonObject o = e.getAsJsonObject();
				if (o.get("memberPhone").getAsString().equals(m.phone)) {
					Addr a = StubServer.GSON.fromJson(o, Addr.class);
					a.telephone = a.phone;
					place(s, a, a.areaId);
					a.deliveryAddrId = String.valueOf(state.nextId++);
					list.add(a);
				}
			}
			state.byMember.put(m.memberId, list);
		}
		return list;
	}

	private static JsonArray cities(StubServer s) {
		return s.db.seed.getAsJsonObject("delivery").getAsJsonArray("cities");
	}

	private static String need(Req req, String key, String message) throws StubServer.ApiError {
		String v = req.get(key).trim();
		if (v.isEmpty() || "null".equals(v)) {
			throw new StubServer.ApiError("-10000", message);
		}
		return v;
	}

	private static Addr owned(List<Addr> list, String id) throws StubServer.ApiError {
		for (Addr a : list) {
			if (a.deliveryAddrId.equals(id)) {
				return a;
			}
		}
		throw new StubServer.ApiError("-10000", "收货地址不存在");
	}

	/** Province, city and district of a delivery district. */
	private static void place(StubServer s, Addr a, String areaId) throws StubServer.ApiError {
		for (JsonElement e : cities(s)) {
			JsonObject c = e.getAsJsonObject();
			for (JsonElement ae : c.getAsJsonArray("areas")) {
				if (ae.getAsJsonObject().get("areaId").getAsString().equals(areaId)) {
					a.areaId = areaId;
					a.area = ae.getAsJsonObject().get("areaName").getAsString();
					a.cityId = c.get("cityId").getAsString();
					a.city = c.get("cityName").getAsString();
					a.province = c.get("provinceName").getAsString();
					return;
				}
			}
		}
		throw new StubServer.ApiError("-10000", "该地区暂不支持配送");
	}

	private static void setDefault(List<Addr> list, Addr a, boolean isDefault) {
		if (isDefault) {
			for (Addr other : list) {
				other.isDefault = 0;
			}
		}
		a.isDefault = isDefault ? 1 : 0;
	}

	private static JsonObject group(String tag, JsonArray citys) {
		JsonObject g = new JsonObject();
		g.addProperty("tag", tag);
		g.add("citys", citys);
		return g;
	}

	private static JsonObject done(Addr a, String msg) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success_code", "200");
		answer.addProperty("msg", msg);
		answer.addProperty("deliveryAddrId", a.deliveryAddrId);
		return answer;
	}
}
