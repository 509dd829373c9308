/*
 * Write-only: there are setters but no getters, so the three strings leave only through
 * serialization.
 */
package cn.valnovia.mamhao.domain.synchroinfo;

/**
 * The anonymous cart to merge into the member's cart when signing in.
 */
public class Card {
	private String cartId;
	private String version;
	private String areaId;

	public void setCartId(String cartId) {
		this.cartId = cartId;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
}
