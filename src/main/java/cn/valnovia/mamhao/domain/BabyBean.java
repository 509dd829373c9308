/*
 * Holds the nickname, gender and birthday of the member's baby as plain text fields, read through
 * getters, with no setters.
 */
package cn.valnovia.mamhao.domain;

/**
 * The member's baby as the home page shows it.
 */
public class BabyBean {

	private String babyNickName;
	private String babyGender;
	private String babyBirthday;

	public String getBabyNickName() {
		return babyNickName;
	}

	public String getBabyGender() {
		return babyGender;
	}

	public String getBabyBirthday() {
		return babyBirthday;
	}
}
