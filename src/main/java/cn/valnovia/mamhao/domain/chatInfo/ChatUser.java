/*
 * A read-only chat member. memberId and uid are separate ids, both kept as text.
 */
package cn.valnovia.mamhao.domain.chatInfo;

/**
 * A member of a chat group: id, nickname, picture, uid and tag (mmqMemberTag 5 marks an expert,
 * any other non-zero value a labelled member).
 */
public class ChatUser {
	private String memberId;
	private String memberName;
	private String memberPic;
	private String uid;
	/**
	 * Reads 0 when unset, which under the stated rule means neither expert nor labelled.
	 */
	private int mmqMemberTag;

	public String getMemberId() {
		return memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public String getMemberPic() {
		return memberPic;
	}

	public String getUid() {
		return uid;
	}

	public int getMmqMemberTag() {
		return mmqMemberTag;
	}
}
