package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The app's start: the splash ad and the home page's modules (the version check: UpdateRoutes). */
class StartRoutes {

	static void register(StubServer s) {
		// the splash ad of the area asked for, or none
		s.route("V1/home/base/queryFlashBanners.htm", req -> {
			JsonObject answer = new JsonObject();
			for (JsonElement e : s.db.list("flashBanners")) {
				JsonObject b = e.getAsJsonObject();
				if (b.get("areaId").getAsString().equals(req.get("areaId"))) {
					b.addProperty("linkTo", s.baseUrl + b.get("linkTo").getAsString());
					answer.add("flashBanner", b);
				}
			}
			return answer;
		});
		s.route("V3/home/base/queryMainPage.htm", req -> mainPage(s));
	}

	/** The home modules: the top banner (type 14), the goods floor (22), the navigation (3). */
	static JsonArray mainPage(StubServer s) {
		JsonObject home = s.db.seed.getAsJsonObject("home");
		JsonArray page = new JsonArray();

		JsonArray banners = new JsonArray();
		for (JsonElement e : home.getAsJsonArray("banners")) {
			JsonObject b = e.getAsJsonObject();
			JsonObject goods = goods(s, b.get("itemId").getAsString());
			JsonObject item = new JsonObject();
			item.add("title", b.get("title"));
			item.add("pic", b.get("pic"));
			item.add("linkType", b.get("linkType"));
			item.add("linkTo", goods.get("templateId"));
			item.add("itemNumId", goods.get("itemId"));
			banners.add(item);
		}
		page.add(module(14, banners));

		JsonArray list = new JsonArray();
		for (JsonElement e : s.db.list("goods")) {
			JsonObject g = e.getAsJsonObject();
			JsonObject item = new JsonObject();
			item.add("title", g.get("title"));
			item.add("pic", g.get("pic"));
			item.add("price", g.get("price"));
			item.add("retailPrice", g.get("retailPrice"));
			item.addProperty("status", g.get("stock").getAsInt() > 0 ? "1" : "0");
			item.addProperty("linkType", "2");
			item.add("linkTo", g.get("templateId"));
			item.add("itemNumId", g.get("itemId"));
			list.add(item);
		}
		JsonObject floor = new JsonObject();
		floor.add("pic", home.get("floorPic"));
		floor.addProperty("linkType", "7");
		floor.add("goods", list);
		JsonArray floors = new JsonArray();
		floors.add(floor);
		page.add(module(22, floors));

		JsonArray nav = new JsonArray();
		for (JsonElement e : home.getAsJsonArray("navigation")) {
			JsonObject n = e.getAsJsonObject().deepCopy();
			n.addProperty("linkTo", s.baseUrl + n.get("linkTo").getAsString());
			nav.add(n);
		}
		JsonObject navigation = module(3, nav);
		navigation.addProperty("lastModifyTime", "1");
		page.add(navigation);
		return page;
	}

	static JsonObject goods(StubServer s, String itemId) {
		for (JsonElement e : s.db.list("goods")) {
			if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no goods " + itemId);
	}

	private static JsonObject module(int type, JsonArray data) {
		JsonObject m = new JsonObject();
		m.addProperty("type", type);
		m.add("data", data);
		return m;
	}
}
