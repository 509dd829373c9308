/*
 * Holds member status and due date plus baby gender, birthday and nickname, all as strings. The
 * constructors fill different groups. The four-argument one takes the status with the baby details
 * and leaves the due date null. The two-argument one takes the status with the due date and leaves
 * the baby fields null, and the no-argument one leaves everything null.
 */
package cn.valnovia.mamhao.domain.synchroinfo;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

public class SynchroMemberSetting {
	private String memberStatus;// 会员状态
	private String memberDueDate;// 会员截止日
	private String babyGender;// 宝宝性别
	private String babyBirthday;// 宝宝生日
	private String babyName;// 宝宝昵称

	public SynchroMemberSetting() {

	}

	/**
	 * The member_status parameter is written to memberStatus; no due date is taken here, so
	 * memberDueDate stays null.
	 */
	public SynchroMemberSetting(String member_status, String babyGender, String babyBirthday, String babyName) {
		super();
		memberStatus = member_status;
		this.babyGender = babyGender;
		this.babyBirthday = babyBirthday;
		this.babyName = babyName;
	}

	/**
	 * Both string parameters are positional, so passing the due date first silently stores it as
	 * the status.
	 */
	public SynchroMemberSetting(String member_status, String memberDueDate) {
		super();
		memberStatus = member_status;
		this.memberDueDate = memberDueDate;
	}

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public String getBabyGender() {
		return babyGender;
	}

	public void setBabyGender(String babyGender) {
		this.babyGender = babyGender;
	}

	public String getBabyBirthday() {
		return babyBirthday;
	}

	public void setBabyBirthday(String babyBirthday) {
		this.babyBirthday = babyBirthday;
	}

	public String getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(String memberStatus) {
		this.memberStatus = memberStatus;
	}

	public String getMemberDueDate() {
		return memberDueDate;
	}

	public void setMemberDueDate(String memberDueDate) {
		this.memberDueDate = memberDueDate;
	}

	/**
	 * Hands the whole object to ObjectAnalyzer instead of listing the fields here, so fields added
	 * later need no change in this method.
	 */
	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}
}
