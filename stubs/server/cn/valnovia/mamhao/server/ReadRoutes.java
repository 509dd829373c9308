package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Reading (妈妈读): the stages (big phases), their labels and the articles, each an H5 page of
 * this server. Lists of articles come grouped by stage (breedStr), in the seed's order.
 */
class ReadRoutes {

	static void register(StubServer s) {
		// the read home: every article, page by page; nothing lies above the first page
		s.route("V1/read/basic/queryReadList.htm", req -> stages(s, older(req) ? new ArrayList<>()
				: req.page(articles(s, a -> true), 10)));
		s.route("V1/read/basic/queryBigPhases.htm", req -> {
			JsonArray phases = read(s).getAsJsonArray("phases");
			JsonObject answer = new JsonObject();
			answer.addProperty("size", phases.size());
			answer.add("data", phases);
			return answer;
		});
		// the labels of one stage
		s.route("V1/read/basic/queryLabels.htm", req -> {
			int bigPhase = req.getInt("bigPhase", 0);
			List<JsonObject> labels = new ArrayList<>();
			for (JsonElement e : read(s).getAsJsonArray("labels")) {
				if (e.getAsJsonObject().get("bigPhase").getAsInt() == bigPhase) {
					labels.add(e.getAsJsonObject());
				}
			}
			labels.sort((a, b) -> a.get("labelOrder").getAsInt() - b.get("labelOrder").getAsInt());
			JsonObject answer = new JsonObject();
			answer.addProperty("bigPhase", bigPhase);
			for (JsonElement e : read(s).getAsJsonArray("phases")) {
				if (e.getAsJsonObject().get("bigPhaseId").getAsInt() == bigPhase) {
					answer.add("phaseName", e.getAsJsonObject().get("bigPhaseName"));
				}
			}
			answer.add("dataList", StubServer.GSON.toJsonTree(req.page(labels, 20)));
			return answer;
		});
		// the articles of a label, a stage (phaseBig) or a point of time (phase, week, day)
		s.route("V1/read/basic/queryModelList.htm", req -> {
			Predicate<JsonObject> match = a -> same(req, "labelId", a.get("labelId"))
					&& same(req, "phaseBig", stage(s, a).get("bigPhase")) && same(req, "phase", stage(s, a).get("phase"))
					&& same(req, "week", stage(s, a).get("week")) && same(req, "day", stage(s, a).get("day"));
			return stages(s, older(req) ? new ArrayList<>() : req.page(articles(s, match), 20));
		});
	}

	private static JsonObject read(StubServer s) {
		return s.db.seed.getAsJsonObject("read");
	}

	/** isNext=false asks for the content above the loaded pages. */
	private static boolean older(Req req) {
		return "false".equals(req.get("isNext"));
	}

	/** A filter param left out matches everything. */
	private static boolean same(Req req, String param, JsonElement value) {
		return req.get(param).isEmpty() || req.get(param).equals(value.getAsString());
	}

	private static JsonObject stage(StubServer s, JsonObject article) {
		for (JsonElement e : read(s).getAsJsonArray("stages")) {
			if (e.getAsJsonObject().get("phase").equals(article.get("phase"))) {
				return e.getAsJsonObject();
			}
		}
		throw new IllegalArgumentException("no stage " + article.get("phase"));
	}

	/** The matching articles as list rows: with their label and the full address of their page. */
	private static List<JsonObject> articles(StubServer s, Predicate<JsonObject> match) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : read(s).getAsJsonArray("articles")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			if (!match.test(a)) {
				continue;
			}
			for (JsonElement l : read(s).getAsJsonArray("labels")) {
				JsonObject label = l.getAsJsonObject();
				if (label.get("labelId").equals(a.get("labelId"))) {
					for (String k : new String[] { "labelName", "labelPic", "labelColor", "labelTemplate" }) {
						a.add(k, label.get(k));
					}
				}
			}
			a.addProperty("link", s.baseUrl + a.get("link").getAsString());
			out.add(a);
		}
		return out;
	}

	/** {"data": [stage with its rows as dataList, ...]}, one stage per run of rows of one stage. */
	private static JsonObject stages(StubServer s, List<JsonObject> rows) {
		JsonArray data = new JsonArray();
		JsonObject current = null;
		for (JsonObject row : rows) {
			JsonObject stage = stage(s, row);
			if (current == null || !current.get("phase").equals(stage.get("phase"))) {
				current = new JsonObject();
				for (String k : new String[] { "breedStr", "phase", "week", "day" }) {
					current.add(k, stage.get(k));
				}
				current.addProperty("isLocationList", false);
				current.addProperty("isCurrent", false);
				current.add("dataList", new JsonArray());
				data.add(current);
			}
			current.getAsJsonArray("dataList").add(row);
		}
		JsonObject answer = new JsonObject();
		answer.add("data", data);
		return answer;
	}
}
