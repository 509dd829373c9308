/*
 * Bundles member settings, a favorites list and a cart into one sync payload. The two-argument
 * constructor leaves cart null and the no-argument one leaves all three null, so the cart is only
 * filled through setCart.
 */
package cn.valnovia.mamhao.domain.synchroinfo;

import java.util.List;

public class SynchroDatas {
	private SynchroMemberSetting memberSetting;
	private List<SynchroFavorite> favorite;
	private Card cart;

	public SynchroDatas() {

	}

	public SynchroDatas(SynchroMemberSetting memberSetting, List<SynchroFavorite> favorite) {
		super();
		this.memberSetting = memberSetting;
		this.favorite = favorite;
	}

	public SynchroMemberSetting getMemberSetting() {
		return memberSetting;
	}

	public void setMemberSetting(SynchroMemberSetting memberSetting) {
		this.memberSetting = memberSetting;
	}

	public List<SynchroFavorite> getFavorite() {
		return favorite;
	}

	public void setFavorite(List<SynchroFavorite> favorite) {
		this.favorite = favorite;
	}

	public Card getCart() {
		return cart;
	}

	public void setCart(Card cart) {
		this.cart = cart;
	}

}
