package cn.valnovia.mamhao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The app's start: the splash ad and the version check (the home page: HomeRoutes). */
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
		// updateType 0: the app is current; 1: a newer version may be installed
		s.route("V1/app/version/queryVersion.htm", req -> {
			JsonObject v = s.db.seed.getAsJsonObject("version").deepCopy();
			JsonObject answer = new JsonObject();
			boolean newer = req.getInt("version", 0) < v.get("versionCode").getAsInt();
			answer.addProperty("updateType", newer ? 1 : 0);
			if (newer) {
				answer.add("updateDes", v.get("updateDes"));
				answer.addProperty("apkUrl", s.baseUrl + v.get("apkUrl").getAsString());
				answer.add("imgUrl", v.get("imgUrl"));
			}
			return answer;
		});
	}
}
