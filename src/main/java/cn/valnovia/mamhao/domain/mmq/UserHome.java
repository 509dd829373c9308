/*
 * Bundles a member's profile and home-page counters: identity, fan and follow counts, bean
 * balance, default city and area, breeding status, VIP details and a list of Baby records. Each
 * field has a plain getter and setter. The exceptions are getDefaultCityName and getNickname,
 * which turn a stored null into an empty string; every other getter returns the field unchanged,
 * including null. No method reads another field, so the values are independent and no call order
 * is needed.
 */
package cn.valnovia.mamhao.domain.mmq;

import java.util.List;

public class UserHome {

	/**
	 * fansCnt : 0
	 * memberId : 
	 * memberType : 0
	 * memberTypeDes : 
	 * mbeanCnt : 105571
	 *
	 * defaultCityId : 1
	 * defaultCityName : 吴江
	 * newsCnt : 1
	 * breedStatus : 0
	 * breedStatusDes : 未孕
	 * babies : []
	 * avatar :
	 * followCnt : 0
	 */

	private long fansCnt;
	private String memberId;
	private int memberType;
	private String memberTypeDes;
	/**
	 * This is a long, so large bean balances such as 105571 in the sample above fit easily;
	 * newsCnt, by contrast, is only an int.
	 */
	private long mbeanCnt;
	private String defaultCityId;
	private String defaultCityName; // 默认城市名称
	private String defaultAreaId;
	private int newsCnt;
	private int breedStatus;
	private String breedStatusDes;
	private String avatar;
	private long followCnt;
	/**
	 * A primitive boolean, so it reads false until set and can never be null.
	 */
	private boolean hasFollowedTarget;
	private List<Baby> babies;
	private String nickname;
	/**
	 * The date is held both as this long and as the string duoDateStr; the class keeps no link
	 * between them, so a caller that updates one must update the other itself.
	 */
	private long duoDate;
	private String duoDateStr; // 多多月ID
	private boolean perfectInfo; // 完善信息和邀请好友的MB豆获取情况
	private boolean vip; // 是否是 VIP
	private String vipLevel; // 如果是 VIP,VIP 等级名称(白银、黄金等)
	private String vipLevelName; // VIP级别Name
	private String vipLevelLogo; // VIP级别Logo
	private String shakeMbeanUrl;
	private String newVipLevelLogo;//新用户专属特权vip新用户  顾客没有(bs, level,vip!= null)不显示礼品,vip就显示,用顾客等级的图片

	public String getNewVipLevelLogo() {
		return newVipLevelLogo;
	}

	public void setNewVipLevelLogo(String newVipLevelLogo) {
		this.newVipLevelLogo = newVipLevelLogo;
	}

	public String getDefaultAreaId() {
		return defaultAreaId;
	}

	public void setDefaultAreaId(String defaultAreaId) {
		this.defaultAreaId = defaultAreaId;
	}

	public long getDuoDate() {
		return duoDate;
	}

	public void setDuoDate(long duoDate) {
		this.duoDate = duoDate;
	}

	public String getDuoDateStr() {
		return duoDateStr;
	}

	public void setDuoDateStr(String duoDateStr) {
		this.duoDateStr = duoDateStr;
	}

	public boolean isPerfectInfo() {
		return perfectInfo;
	}

	public void setPerfectInfo(boolean perfectInfo) {
		this.perfectInfo = perfectInfo;
	}

	public boolean isVip() {
		return vip;
	}

	public void setVip(boolean vip) {
		this.vip = vip;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getVipLevelLogo() {
		return vipLevelLogo;
	}

	public void setVipLevelLogo(String vipLevelLogo) {
		this.vipLevelLogo = vipLevelLogo;
	}

	public String getVipLevelName() {
		return vipLevelName;
	}

	public void setVipLevelName(String vipLevelName) {
		this.vipLevelName = vipLevelName;
	}

	public String getShakeMbeanUrl() {
		return shakeMbeanUrl;
	}

	public void setShakeMbeanUrl(String shakeMbeanUrl) {
		this.shakeMbeanUrl = shakeMbeanUrl;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isHasFollowedTarget() {
		return hasFollowedTarget;
	}

	public void setHasFollowedTarget(boolean hasFollowedTarget) {
		this.hasFollowedTarget = hasFollowedTarget;
	}

	public int getBreedStatus() {
		return breedStatus;
	}

	public void setBreedStatus(int breedStatus) {
		this.breedStatus = breedStatus;
	}

	public String getBreedStatusDes() {
		return breedStatusDes;
	}

	public void setBreedStatusDes(String breedStatusDes) {
		this.breedStatusDes = breedStatusDes;
	}

	public String getDefaultCityId() {
		return defaultCityId;
	}

	public void setDefaultCityId(String defaultCityId) {
		this.defaultCityId = defaultCityId;
	}

	/**
	 * Null becomes "" so callers can display or concatenate the city name without a null check.
	 * The field itself keeps the null, so setDefaultCityName(null) followed by this getter yields
	 * "".
	 */
	public String getDefaultCityName() {
		return defaultCityName == null ? "" : defaultCityName;
	}

	public void setDefaultCityName(String defaultCityName) {
		this.defaultCityName = defaultCityName;
	}

	public long getFansCnt() {
		return fansCnt;
	}

	public void setFansCnt(long fansCnt) {
		this.fansCnt = fansCnt;
	}

	public long getFollowCnt() {
		return followCnt;
	}

	public void setFollowCnt(long followCnt) {
		this.followCnt = followCnt;
	}

	public long getMbeanCnt() {
		return mbeanCnt;
	}

	public void setMbeanCnt(long mbeanCnt) {
		this.mbeanCnt = mbeanCnt;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public int getMemberType() {
		return memberType;
	}

	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}

	public String getMemberTypeDes() {
		return memberTypeDes;
	}

	public void setMemberTypeDes(String memberTypeDes) {
		this.memberTypeDes = memberTypeDes;
	}

	public int getNewsCnt() {
		return newsCnt;
	}

	public void setNewsCnt(int newsCnt) {
		this.newsCnt = newsCnt;
	}

	/**
	 * Follows the same null-to-empty rule as getDefaultCityName: after setNickname(null) this
	 * returns "", so through this getter an empty nickname and a missing one cannot be told apart.
	 */
	public String getNickname() {
		return nickname == null ? "" : nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * Returns the stored list itself, so any change a caller makes to it changes this object. It
	 * is null, not an empty list, until setBabies is called.
	 */
	public List<Baby> getBabies() {
		return babies;
	}

	public void setBabies(List<Baby> babies) {
		this.babies = babies;
	}

}
