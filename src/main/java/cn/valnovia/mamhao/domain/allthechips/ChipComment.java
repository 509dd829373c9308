/*
 * Holds one comment on a plan, with its reply count, date and the posting member in a nested
 * FromMember record. It is Serializable so the whole comment, member included, can be serialized.
 */
package cn.valnovia.mamhao.domain.allthechips;

import cn.valnovia.mamhao.domain.member.MemberHeadLable;

import java.io.Serializable;

public class ChipComment implements Serializable {
	public static final long serialVersionUID = 1L;

	public String planId;
	public String pgId;
	public String commentId;
	public String commentContent;
	public int replyCount;
	public String commentDate;
	public FromMember fromMember;

	/**
	 * As a non-static inner class, each FromMember keeps a reference to its enclosing ChipComment
	 * and is serialized together with it.
	 */
	public class FromMember extends MemberHeadLable implements Serializable {

		public static final long serialVersionUID = -5707588974167748035L;
		public String memberId;
		public String nickName;
		public String headPortrait;
		public String stage;

	}

}
