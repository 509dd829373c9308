/*
 * Inherits the VIP label fields from MemberHeadLable and adds read-only reviewer and review
 * fields; this class never sets them.
 */
package cn.valnovia.mamhao.domain;

import cn.valnovia.mamhao.domain.member.MemberHeadLable;

import java.util.List;

/**
 * One review of a goods: the reviewer (name, picture, baby's age, auth: 认证妈妈, and the VIP label
 * fields of MemberHeadLable), the stars, when, the text and its pictures.
 */
public class EvalutionListData extends MemberHeadLable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String headPic;
	private boolean auth;
	/**
	 * The baby's age arrives as ready text, not as a date.
	 */
	private String babyAge;
	/**
	 * A float, so a rating such as 4.5 stars can be kept.
	 */
	private float star;
	private String commentTime;
	private String commentContent;
	private List<String> pics;

	public String getName() {
		return name;
	}

	public String getHeadPic() {
		return headPic;
	}

	public boolean isAuth() {
		return auth;
	}

	public String getBabyAge() {
		return babyAge;
	}

	public float getStar() {
		return star;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public List<String> getPics() {
		return pics;
	}
}
