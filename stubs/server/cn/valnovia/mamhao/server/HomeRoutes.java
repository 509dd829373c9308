package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab: the modules of the home page (with the heights of the blocks for the screen width
 * asked, the navigation and the first page of recommendations), the next pages of recommendations,
 * and the pages of a navigation channel (its first page and its second-level sections).
 */
public class HomeRoutes {

	/** The home page as the operators have set it up: a copy of the seed's "home", changed by them. */
	public static class HomeState {
		public final JsonObject home;
		/** Raised whenever the navigation or a channel changes (the app compares it). */
		public int lastModifyTime = 1;

		public HomeState(Db db) {
			home = db.seed.getAsJsonObject("home").deepCopy();
		}
	}

	static final int RECOMMEND_FIRST_PAGE = 10;

	static void register(StubServer s) {
		s.route("V3/home/base/queryMainPage.htm", req -> mainPage(s, req));
		// the next pages of recommendations: {type 1, data}
		s.route("V3/home/base/queryRecommendList.htm", req -> {
			JsonArray all = recommend(s);
			JsonObject answer = new JsonObject();
			answer.addProperty("type", 1);
			answer.add("data", page(all, req.getInt("pageNo", 1), req.getInt("pageSize", RECOMMEND_FIRST_PAGE)));
			return answer;
		});
		s.route("V3/home/base/queryNavFirstPage.htm", req -> navFirstPage(s, req));
		// one second-level section of a channel: {lastModifyTime, data: [modules]}
		s.route("V3/home/base/queryNavSecondPage.htm", req -> {
			String id = req.require("id", "栏目不存在");
			for (java.util.Map.Entry<String, JsonElement> c : state(s).home.getAsJsonObject("channels").entrySet()) {
				for (JsonElement sec : c.getValue().getAsJsonObject().getAsJsonArray("sections")) {
					if (sec.getAsJsonObject().get("bannerId").getAsString().equals(id)) {
						JsonObject answer = new JsonObject();
						answer.addProperty("lastModifyTime", String.valueOf(state(s).lastModifyTime));
						answer.add("data", modules(s, sec.getAsJsonObject().getAsJsonArray("modules"), req));
						return answer;
					}
				}
			}
			throw new StubServer.ApiError("1002", "栏目不存在");
		});
	}

	static HomeState state(StubServer s) {
		return s.db.state(HomeState.class);
	}

	/** The blocks' heights (type -1), the modules, the first recommendations (type 1 rows) and the navigation (type 3). */
	static JsonArray mainPage(StubServer s, Req req) throws StubServer.ApiError {
		HomeState st = state(s);
		JsonArray page = new JsonArray();
		page.add(sizes(st, req.getInt("width", 720)));
		page.addAll(modules(s, st.home.getAsJsonArray("modules"), req));
		for (JsonElement e : page(recommend(s), 1, req.getInt("pageSize", RECOMMEND_FIRST_PAGE))) {
			JsonArray one = new JsonArray();
			one.add(e);
			page.add(module(1, one));
		}
		JsonArray nav = new JsonArray();
		for (JsonElement e : st.home.getAsJsonArray("navigation")) {
			JsonObject n = e.getAsJsonObject().deepCopy();
			if (n.has("linkTo") && "3".equals(n.get("linkType").getAsString())) {
				n.addProperty("linkTo", s.baseUrl + n.get("linkTo").getAsString());
			}
			n.addProperty("lastModifyTime", String.valueOf(st.lastModifyTime));
			nav.add(n);
		}
		JsonObject navigation = module(3, nav);
		navigation.addProperty("lastModifyTime", String.valueOf(st.lastModifyTime));
		page.add(navigation);
		return page;
	}

	/** Type -1: the heights in px for this width, first of the home page, then of the channels. */
	static JsonObject sizes(HomeState st, int width) {
		JsonArray data = new JsonArray();
		for (String part : new String[] { "home", "channel" }) {
			JsonArray list = new JsonArray();
			for (java.util.Map.Entry<String, JsonElement> e : st.home.getAsJsonObject("sizes").getAsJsonObject(part).entrySet()) {
				JsonObject size = new JsonObject();
				size.addProperty("bannerType", Integer.parseInt(e.getKey()));
				size.addProperty("height", Math.round(width * e.getValue().getAsFloat()));
				list.add(size);
			}
			JsonObject bean = new JsonObject();
			bean.add("list", list);
			data.add(bean);
		}
		return module(-1, data);
	}

	/**
	 * A channel's first page: its own modules, the header of its second-level sections (type 4,
	 * each section with the layouts of its modules) and the first section's modules.
	 */
	static JsonArray navFirstPage(StubServer s, Req req) throws StubServer.ApiError {
		String id = req.require("id", "栏目不存在");
		JsonElement channel = state(s).home.getAsJsonObject("channels").get(id);
		if (channel == null) {
			throw new StubServer.ApiError("1002", "栏目不存在");
		}
		JsonArray page = modules(s, channel.getAsJsonObject().getAsJsonArray("modules"), req);
		JsonArray sections = channel.getAsJsonObject().getAsJsonArray("sections");
		JsonArray tabs = new JsonArray();
		for (JsonElement e : sections) {
			JsonObject sec = e.getAsJsonObject();
			JsonObject tab = new JsonObject();
			tab.add("title", sec.get("title"));
			tab.add("bannerId", sec.get("bannerId"));
			tab.addProperty("lastModifyTime", String.valueOf(state(s).lastModifyTime));
			JsonArray layouts = new JsonArray();
			for (JsonElement m : sec.getAsJsonArray("modules")) {
				JsonObject layout = new JsonObject();
				layout.addProperty("bannerType", m.getAsJsonObject().get("type").getAsString());
				layout.addProperty("dataLength", String.valueOf(dataLength(m.getAsJsonObject())));
				layouts.add(layout);
			}
			tab.add("secondChannlLayoutList", layouts);
			tabs.add(tab);
		}
		if (tabs.size() > 0) {
			page.add(module(4, tabs));
			page.addAll(modules(s, sections.get(0).getAsJsonObject().getAsJsonArray("modules"), req));
		}
		return page;
	}

	/** How many items a module shows: its goods, or its entries. */
	static int dataLength(JsonObject m) {
		JsonArray data = m.getAsJsonArray("data");
		if (m.has("goodsIds")) {
			return m.getAsJsonArray("goodsIds").size();
		}
		if (data.size() > 0 && data.get(0).getAsJsonObject().has("goodsIds")) {
			return data.get(0).getAsJsonObject().getAsJsonArray("goodsIds").size();
		}
		return data.size();
	}

	/** The modules as the app reads them: goods filled in from the goods list, links made whole, stores of the area. */
	static JsonArray modules(StubServer s, JsonArray seed, Req req) throws StubServer.ApiError {
		JsonArray out = new JsonArray();
		for (JsonElement e : seed) {
			JsonObject m = e.getAsJsonObject();
			int type = m.get("type").getAsInt();
			JsonArray data = new JsonArray();
			if (m.has("stores")) {
				for (JsonElement st : state(s).home.getAsJsonArray("stores")) {
					if (st.getAsJsonObject().get("areaId").getAsString().equals(req.get("areaId"))) {
						data.add(store(st.getAsJsonObject()));
					}
				}
				if (data.size() == 0) {
					continue;
				}
			} else if (m.has("goodsIds")) {
				data = goodsList(s, m);
			} else {
				for (JsonElement d : m.getAsJsonArray("data")) {
					JsonObject item = item(s, d.getAsJsonObject());
					if (d.getAsJsonObject().has("goodsIds")) {
						item.add("goods", goodsList(s, d.getAsJsonObject()));
						item.remove("goodsIds");
						item.remove("more");
					}
					data.add(item);
				}
			}
			out.add(module(type, data));
		}
		return out;
	}

	/** A banner or icon: a goods banner (itemId) links to the goods detail; web links get the server's address. */
	static JsonObject item(StubServer s, JsonObject seed) throws StubServer.ApiError {
		JsonObject item = seed.deepCopy();
		if (seed.has("itemId")) {
			JsonObject g = goods(s, seed.get("itemId").getAsString());
			item.remove("itemId");
			if (!item.has("linkType")) {
				item.addProperty("linkType", "2");
			}
			item.add("linkTo", g.get("templateId"));
			item.add("itemNumId", g.get("itemId"));
			item.add("price", g.get("price"));
			item.add("stock", g.get("stock"));
			if (seed.has("sale")) {
				// a sale that began some minutes ago and lasts some more: times in ms as text
				long now = System.currentTimeMillis();
				JsonObject sale = seed.getAsJsonObject("sale");
				long begin = now - sale.get("begunMinutes").getAsLong() * 60000L;
				item.addProperty("currentTime", String.valueOf(now));
				item.addProperty("buyBeginTime", String.valueOf(begin));
				item.addProperty("buyEndTime", String.valueOf(begin + sale.get("lastsMinutes").getAsLong() * 60000L));
				item.addProperty("isCountDown", "1");
				item.addProperty("stock", g.get("stock").getAsString());
				item.remove("sale");
			}
		}
		if (item.has("linkTo") && "3".equals(item.get("linkType").getAsString())) {
			item.addProperty("linkTo", s.baseUrl + item.get("linkTo").getAsString());
		}
		return item;
	}

	/** The goods of goodsIds, each as a sellable item (status "1" while in stock), then the "more" tile if any. */
	static JsonArray goodsList(StubServer s, JsonObject holder) throws StubServer.ApiError {
		JsonArray list = new JsonArray();
		for (JsonElement id : holder.getAsJsonArray("goodsIds")) {
			JsonObject g = goods(s, id.getAsString());
			JsonObject item = new JsonObject();
			item.add("title", g.get("title"));
			item.add("pic", g.get("pic"));
			item.add("price", g.get("price"));
			item.add("retailPrice", g.get("retailPrice"));
			item.addProperty("status", g.get("stock").getAsInt() > 0 ? "1" : "0");
			item.addProperty("stock", g.get("stock").getAsString());
			item.addProperty("linkType", "2");
			item.add("linkTo", g.get("templateId"));
			item.add("itemNumId", g.get("itemId"));
			item.addProperty("isMore", 0);
			list.add(item);
		}
		if (holder.has("more")) {
			JsonObject more = item(s, holder.getAsJsonObject("more"));
			more.addProperty("isMore", 1);
			list.add(more);
		}
		return list;
	}

	static JsonObject store(JsonObject seed) {
		JsonObject st = seed.deepCopy();
		st.remove("areaId");
		JsonArray brands = new JsonArray();
		for (JsonElement b : seed.getAsJsonArray("brands")) {
			JsonObject brand = new JsonObject();
			brand.add("brandPic", b);
			brands.add(brand);
		}
		st.add("brands", brands);
		return st;
	}

	/** The recommendations: goods ones link to their detail. */
	static JsonArray recommend(StubServer s) throws StubServer.ApiError {
		JsonArray all = new JsonArray();
		for (JsonElement e : state(s).home.getAsJsonArray("recommend")) {
			all.add(item(s, e.getAsJsonObject()));
		}
		return all;
	}

	static JsonArray page(JsonArray all, int pageNo, int pageSize) {
		List<JsonElement> list = new ArrayList<>();
		all.forEach(list::add);
		int from = Math.min(list.size(), Math.max(0, (pageNo - 1) * pageSize));
		JsonArray out = new JsonArray();
		list.subList(from, Math.min(list.size(), from + Math.max(1, pageSize))).forEach(out::add);
		return out;
	}

	static JsonObject goods(StubServer s, String itemId) throws StubServer.ApiError {
		for (JsonElement e : s.db.list("goods")) {
			if (e.getAsJsonObject().get("itemId").getAsString().equals(itemId)) {
				return e.getAsJsonObject();
			}
		}
		throw new StubServer.ApiError("1003", "商品不存在");
	}

	static JsonObject module(int type, JsonArray data) {
		JsonObject m = new JsonObject();
		m.addProperty("type", type);
		m.add("data", data);
		return m;
	}
}
