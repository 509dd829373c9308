/*
 * Wraps one list of groups in data, which is null until filled.
 */
package cn.valnovia.mamhao.domain.chatInfo;

import java.util.List;

/**
 * Answer listing chat groups (the member's or the recommended ones).
 */
public class GroupLists {
	private List<GroupItem> data;

	public List<GroupItem> getData() {
		return data;
	}
}
