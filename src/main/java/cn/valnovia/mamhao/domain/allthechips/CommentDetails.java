/*
 * A ChipComment reply that also records the member being replied to, in ToMember.
 */
package cn.valnovia.mamhao.domain.allthechips;

public class CommentDetails extends ChipComment {

	private static final long serialVersionUID = 1L;

	public ToMember toMember;

	public class ToMember {

		public String memberId;
		public String nickName;
		public String headPortrait;
		public String stage;

	}

}
