package cn.valnovia.mamhao.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The carts: one per member, or per anonymous cartId (made by the first add without a login).
 * A line is a SKU with its quantity and selection; prices come from GoodsState. Orders are built
 * from selected(memberId).
 */
public class CartState {

	public static class Line {
		/** templateId_itemId: the line's id in the app (compoentId). */
		public String compoentId;
		public String itemId;
		public String templateId;
		public String shopId;
		public boolean isBindShop;
		public int count;
		public boolean selected = true;
	}

	public static class Cart {
		public final String id;
		public String memberId;
		public final List<Line> lines = new ArrayList<>();

		Cart(String id) {
			this.id = id;
		}

		public Line line(String compoentId) {
			for (Line l : lines) {
				if (l.compoentId.equals(compoentId)) {
					return l;
				}
			}
			return null;
		}
	}

	public final Map<String, Cart> carts = new LinkedHashMap<>();

	/** The member's cart, made on first use. */
	public Cart ofMember(String memberId) {
		for (Cart c : carts.values()) {
			if (memberId.equals(c.memberId)) {
				return c;
			}
		}
		Cart c = newCart();
		c.memberId = memberId;
		return c;
	}

	/** The cart of the call: the logged-in member's, else the anonymous cartId's (or null). */
	public Cart of(Req req, boolean create) {
		Db.Member m = req.member();
		if (m != null) {
			return ofMember(m.memberId);
		}
		Cart c = carts.get(req.get("cartId"));
		if (c != null && c.memberId == null) {
			return c;
		}
		return create ? newCart() : null;
	}

	private Cart newCart() {
		Cart c = new Cart("cart" + (carts.size() + 1));
		carts.put(c.id, c);
		return c;
	}

	/** The lines the member selected: what an order from the cart holds. */
	public List<Line> selected(String memberId) {
		List<Line> list = new ArrayList<>();
		for (Line l : ofMember(memberId).lines) {
			if (l.selected) {
				list.add(l);
			}
		}
		return list;
	}
}
