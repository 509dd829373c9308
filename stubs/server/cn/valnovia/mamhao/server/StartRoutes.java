package cn.valnovia.mamhao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The app's start: the splash ad (the home page: HomeRoutes; the version check: UpdateRoutes). */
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
	}
}
