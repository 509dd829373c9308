/*
 * A read-only group description. The counts are plain ints, and nothing here checks that
 * currentCnt stays within maxCnt.
 */
package cn.valnovia.mamhao.domain.chatInfo;

/**
 * A chat group as the server describes it: its Easemob id, name, icon, description, members now
 * and at most, and whether anyone may join (isPublic 1).
 */
public class GroupItem {
	private String easemoGroupId;
	private String groupName;
	private String groupIcon;
	private String groupDesc;
	private int currentCnt;
	private int maxCnt;
	/**
	 * Reads 0 when unset, which is not the stated open value 1, so a group reads as not open
	 * unless the field is filled.
	 */
	private int isPublic;

	public String getEasemoGroupId() {
		return easemoGroupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getGroupIcon() {
		return groupIcon;
	}

	public String getGroupDesc() {
		return groupDesc;
	}

	public int getCurrentCnt() {
		return currentCnt;
	}

	public int getMaxCnt() {
		return maxCnt;
	}

	public int getIsPublic() {
		return isPublic;
	}
}
