/*
 * Carries the reply to a member data sync: a numeric success_code and a message, then one boolean
 * each for member settings, IM account, favorites and cart, plus a cart id. It is a plain bean
 * with no logic, so callers decide what the code and flags mean.
 */
package cn.valnovia.mamhao.domain.synchroinfo;

public class SynchMemberCalback {

	private int success_code;
	private String msg;

	private boolean memberSetting;// 会员设置
	private boolean imAcct;//IM
	private boolean favorite;//收藏夹
	private boolean cartFlag;//购物车
	/**
	 * Stored independently of cartFlag; nothing here ties a set flag to a non-null id.
	 */
	private String cartId;//购物车id
	
	public boolean isMemberSetting() {
		return memberSetting;
	}
	public void setMemberSetting(boolean memberSetting) {
		this.memberSetting = memberSetting;
	}
	public boolean isImAcct() {
		return imAcct;
	}
	public void setImAcct(boolean imAcct) {
		this.imAcct = imAcct;
	}
	public boolean isFavorite() {
		return favorite;
	}
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}
	public boolean isCartFlag() {
		return cartFlag;
	}
	public void setCartFlag(boolean cartFlag) {
		this.cartFlag = cartFlag;
	}
	public String getCartId() {
		return cartId;
	}
	public void setCartId(String cartId) {
		this.cartId = cartId;
	}
	public int getSuccess_code() {
		return success_code;
	}
	public void setSuccess_code(int success_code) {
		this.success_code = success_code;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}

}
