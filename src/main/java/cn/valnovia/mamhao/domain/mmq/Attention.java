/*
 * Defines one mutable bean, Attention, that plays two roles at once. The outer record carries
 * status, msg and a list of nested Attention items. Each item in that list uses the member fields,
 * such as pic, memberId, nickname, breedState and hasFollowed. Anything else it exposes comes from
 * MemberHeadLable.
 */
package cn.valnovia.mamhao.domain.mmq;

import cn.valnovia.mamhao.domain.member.MemberHeadLable;

import java.util.List;

public class Attention extends MemberHeadLable {

	/**
	 * status : 0
	 * msg : 
	 */

	private int status;
	private String msg;

	/**
	 * The list is self-typed: each element is also an Attention, so an element carries its own
	 * status, msg and data as well. The getter returns this same list, not a copy, and it is null
	 * until set.
	 */
	private List<Attention> data;

	private String pic;
	private String memberId;
	private String nickname;
	private String babyAge;
	private int babyGender;
	private int breedState;
	private String breedDesc;
	/**
	 * This is an int, not a boolean, so callers compare its value instead of testing it directly.
	 */
	private int hasFollowed;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<Attention> getData() {
		return data;
	}

	public void setData(List<Attention> data) {
		this.data = data;
	}

	public int getBabyGender() {
		return babyGender;
	}

	public void setBabyGender(int babyGender) {
		this.babyGender = babyGender;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getBabyAge() {
		return babyAge;
	}

	public void setBabyAge(String babyAge) {
		this.babyAge = babyAge;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBreedDesc() {
		return breedDesc;
	}

	public void setBreedDesc(String breedDesc) {
		this.breedDesc = breedDesc;
	}

	public int getBreedState() {
		return breedState;
	}

	public void setBreedState(int breedState) {
		this.breedState = breedState;
	}

	public int getHasFollowed() {
		return hasFollowed;
	}

	public void setHasFollowed(int hasFollowed) {
		this.hasFollowed = hasFollowed;
	}

}
