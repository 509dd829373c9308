/*
 * A mutable member record. Only memberId, memberName, memberNickName, headPic and token have
 * setters; the other fields come in by reflection and are read-only. toString hands the whole
 * object to ObjectAnalyzer, so the stored form follows whatever that utility produces for these
 * fields.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

/**
 * The signed-in member as the login answers it; also the session token MamaHaoApi holds (memberId,
 * memberName, memberNickName, headPic, token rebuilt from the stored values). toString is the JSON
 * form that MamIdentityStatus stores and reads back.
 */
public class UserInfo {

	private String memberId;
	private String memberName;
	private String memberNickName;
	private String headPic;
	private String token;
	private String phone;
	/**
	 * Primitive boolean, so it reads false whenever the field was not filled.
	 */
	private boolean vip;
	private String vipLevelLogo;
	/** 会员状态(孕育状态) */
	private int breedStatus;
	/** 资料是否已完善 */
	private boolean perfectInfo;
	/** 1: 首次登录 */
	private int isFirstLogin;
	private DeliveryAddr defaultAddr;
	/**
	 * A nested type of GetUserInfo, so this class depends on that one as well.
	 */
	private GetUserInfo.DefaultGeo defaultGeo;
	/** 1: 开放推广中心 */
	private int openPromotionCenter;
	/**
	 * promoterType and shareRoleType are raw int codes with no meaning stated here, and they read
	 * 0 when unfilled.
	 */
	private int promoterType;
	private int shareRoleType;
	private String weixinOpenId;
	/**
	 * The name is kept exactly as it stands. Renaming the field could change the key it is matched
	 * to when filled by reflection.
	 */
	private String weixinUnoinId;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getMemberNickName() {
		return memberNickName;
	}

	public void setMemberNickName(String memberNickName) {
		this.memberNickName = memberNickName;
	}

	public String getHeadPic() {
		return headPic;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isVip() {
		return vip;
	}

	public String getVipLevelLogo() {
		return vipLevelLogo;
	}

	public int getBreedStatus() {
		return breedStatus;
	}

	public boolean isPerfectInfo() {
		return perfectInfo;
	}

	public int getIsFirstLogin() {
		return isFirstLogin;
	}

	public DeliveryAddr getDefaultAddr() {
		return defaultAddr;
	}

	public GetUserInfo.DefaultGeo getDefaultGeo() {
		return defaultGeo;
	}

	public int getOpenPromotionCenter() {
		return openPromotionCenter;
	}

	public int getPromoterType() {
		return promoterType;
	}

	public int getShareRoleType() {
		return shareRoleType;
	}

	public String getWeixinOpenId() {
		return weixinOpenId;
	}

	public String getWeixinUnoinId() {
		return weixinUnoinId;
	}

	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}
}
