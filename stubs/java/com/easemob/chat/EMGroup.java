// Stand-in for the Easemob chat SDK: a chat group (id, name, owner, members).
package com.easemob.chat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EMGroup {
	private final String groupId;
	private final String groupName;
	private String owner;
	private String description = "";
	private boolean isPublic = true;
	final List<String> members = new ArrayList<String>();
	final Set<String> blockedBy = new HashSet<String>();
	final Set<String> applicants = new HashSet<String>();

	/**
	 * The name is always the id in this stub, and the description stays empty; the SDK's groups
	 * carry the name and description they were given.
	 */
	public EMGroup(String groupId) {
		this.groupId = groupId;
		this.groupName = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getDescription() {
		return description;
	}

	public boolean isPublic() {
		return isPublic;
	}

	public void setPublic(boolean isPublic) {
		this.isPublic = isPublic;
	}

	public List<String> getMembers() {
		synchronized (EMChatManager.LOCK) {
			return new ArrayList<String>(members);
		}
	}

}
