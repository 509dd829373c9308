package cn.valnovia.mamhao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The goods area's state: the goods (the shared "goods" list with its "goodsArea.goodsExt" fields,
 * and "goodsArea.moreGoods"), their SKUs with price and stock, and what members did with them
 * (follows of goods and brands, arrival notices; the coupons taken are the member's coupons in
 * CouponsState). Other areas read goods and SKUs here and take stock through takeStock.
 */
public class GoodsState {

	/** One SKU: an itemId of a goods with its spec, prices and stock. */
	public static class Sku {
		public final String itemId;
		public final JsonObject goods;
		public final JsonArray spec;
		public final float price;
		public final float retailPrice;
		public int stock;

		Sku(String itemId, JsonObject goods, JsonArray spec, float price, float retailPrice, int stock) {
			this.itemId = itemId;
			this.goods = goods;
			this.spec = spec;
			this.price = price;
			this.retailPrice = retailPrice;
			this.stock = stock;
		}

		public String templateId() {
			return goods.get("templateId").getAsString();
		}

		public String title() {
			return goods.get("title").getAsString();
		}

		public String pic() {
			return goods.get("pic").getAsString();
		}

		public String shopId() {
			return goods.get("shopId").getAsString();
		}
	}

	final JsonObject area;
	/** Goods by templateId, in the seed's order. */
	public final Map<String, JsonObject> goods = new LinkedHashMap<>();
	/** SKUs by itemId; a goods' SKUs in its spec order. */
	public final Map<String, Sku> skus = new LinkedHashMap<>();
	/** memberId → followed "collectType:collectItemId" (1 goods templateId, 2 brandId, …), in the order followed. */
	public final Map<String, Set<String>> collects = new HashMap<>();
	/** memberId → templateIds asked to be told of arrival. */
	public final Map<String, Set<String>> arrivalNotices = new HashMap<>();

	public GoodsState(Db db) {
		area = db.seed.getAsJsonObject("goodsArea");
		List<JsonElement> all = new ArrayList<>();
		db.list("goods").forEach(all::add);
		area.getAsJsonArray("moreGoods").deepCopy().forEach(all::add);
		JsonObject ext = area.getAsJsonObject("goodsExt");
		for (JsonElement e : all) {
			JsonObject g = e.getAsJsonObject();
			if (ext.has(g.get("itemId").getAsString())) {
				for (Map.Entry<String, JsonElement> f : ext.getAsJsonObject(g.get("itemId").getAsString()).entrySet()) {
					g.add(f.getKey(), f.getValue().deepCopy());
				}
			}
			goods.put(g.get("templateId").getAsString(), g);
			if (g.has("specs")) {
				for (JsonElement s : g.getAsJsonArray("specs")) {
					JsonObject o = s.getAsJsonObject();
					add(new Sku(o.get("itemId").getAsString(), g, o.getAsJsonArray("spec"), o.get("price").getAsFloat(),
							o.get("retailPrice").getAsFloat(), o.get("stock").getAsInt()));
				}
			} else {
				add(new Sku(g.get("itemId").getAsString(), g, new JsonArray(), g.get("price").getAsFloat(),
						g.get("retailPrice").getAsFloat(), g.get("stock").getAsInt()));
			}
		}
	}

	private void add(Sku sku) {
		skus.put(sku.itemId, sku);
	}

	public JsonArray seed(String key) {
		return area.getAsJsonArray(key).deepCopy();
	}

	public Sku sku(String itemId) {
		return itemId == null ? null : skus.get(itemId);
	}

	/** The SKUs of a goods, in its spec order. */
	public List<Sku> skusOf(String templateId) {
		List<Sku> list = new ArrayList<>();
		for (Sku s : skus.values()) {
			if (s.templateId().equals(templateId)) {
				list.add(s);
			}
		}
		return list;
	}

	/** Stock a goods has over all its SKUs. */
	public int stockOf(String templateId) {
		int n = 0;
		for (Sku s : skusOf(templateId)) {
			n += s.stock;
		}
		return n;
	}

	/** An order takes count of a SKU: refused past its stock. */
	public void takeStock(String itemId, int count) throws StubServer.ApiError {
		Sku sku = sku(itemId);
		if (sku == null) {
			throw new StubServer.ApiError("6010", "商品不存在");
		}
		if (count > sku.stock) {
			throw new StubServer.ApiError("3101", "库存不足");
		}
		sku.stock -= count;
	}

	public Set<String> set(Map<String, Set<String>> map, String memberId) {
		return map.computeIfAbsent(memberId, k -> new LinkedHashSet<>());
	}

	public boolean follows(Db.Member m, String type, String id) {
		return m != null && set(collects, m.memberId).contains(type + ":" + id);
	}
}
