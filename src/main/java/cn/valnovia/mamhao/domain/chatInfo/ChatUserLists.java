/*
 * Wraps the member list, which is null until filled.
 */
package cn.valnovia.mamhao.domain.chatInfo;

import java.util.List;

/**
 * Answer listing chat members by id.
 */
public class ChatUserLists {
	private List<ChatUser> memberList;

	public List<ChatUser> getMemberList() {
		return memberList;
	}
}
