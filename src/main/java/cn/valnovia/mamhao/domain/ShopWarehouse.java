/*
 * An immutable key, since both ids are final and set once. compareTo, equals and hashCode agree,
 * so instances work in sorted and hashed collections alike.
 */
package cn.valnovia.mamhao.domain;

/**
 * A (shop, warehouse) pair an order part ships from. Ordered and compared by shopId, then
 * warehouseId; null sorts first.
 */
public class ShopWarehouse implements Comparable<ShopWarehouse> {

	private final String shopId;
	private final String warehouseId;

	public ShopWarehouse(String shopId, String warehouseId) {
		this.shopId = shopId;
		this.warehouseId = warehouseId;
	}

	@Override
	public int compareTo(ShopWarehouse another) {
		int c = compare(shopId, another.shopId);
		return c != 0 ? c : compare(warehouseId, another.warehouseId);
	}

	/**
	 * Null-first string order. For example, compare(null, "b") is -1, compare("a", null) is 1, and
	 * compare(null, null) is 0; otherwise String.compareTo decides.
	 */
	private static int compare(String a, String b) {
		if (a == null)
			return b == null ? 0 : -1;
		return b == null ? 1 : a.compareTo(b);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof ShopWarehouse))
			return false;
		return compareTo((ShopWarehouse) o) == 0;
	}

	@Override
	public int hashCode() {
		// Equal ids give equal hashes, matching equals. If the sum overflows, it wraps.
		return 31 * (shopId == null ? 0 : shopId.hashCode()) + (warehouseId == null ? 0 : warehouseId.hashCode());
	}
}
