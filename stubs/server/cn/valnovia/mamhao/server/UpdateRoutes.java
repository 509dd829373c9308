package cn.valnovia.mamhao.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The app's version check, from the seed's "version": the newest versionCode, its updateType (1 may
 * be skipped, 2 is forced) and the file to download (served by StubServer from
 * src/test/resources/file).
 */
class UpdateRoutes {

	static void register(StubServer s) {
		s.route("V1/app/version/queryVersion.htm", req -> {
			JsonObject v = s.db.seed.getAsJsonObject("version");
			String apkUrl = s.baseUrl + v.get("apkUrl").getAsString();
			JsonObject answer = new JsonObject();
			// the start's check sends the installed version: updateType 0 when it is current
			boolean newer = req.getInt("version", 0) < v.get("versionCode").getAsInt();
			answer.addProperty("updateType", newer ? v.get("updateType").getAsInt() : 0);
			if (newer) {
				answer.add("updateDes", v.get("updateDes"));
				answer.addProperty("apkUrl", apkUrl);
				answer.add("imgUrl", v.get("imgUrl"));
			}
			// the settings' check compares the version itself: version, isForce, download, des (URL-encoded)
			StringBuilder des = new StringBuilder();
			for (JsonElement line : v.getAsJsonArray("updateDes")) {
				des.append(des.length() > 0 ? "\n" : "").append(line.getAsString());
			}
			answer.add("version", v.get("versionCode"));
			answer.addProperty("isForce", v.get("updateType").getAsInt() == 2 ? 1 : 0);
			answer.addProperty("download", apkUrl);
			answer.addProperty("des", URLEncoder.encode(des.toString(), StandardCharsets.UTF_8));
			return answer;
		});
	}
}
