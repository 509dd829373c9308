// Stand-in for the Easemob chat SDK: chat settings: the groups whose new messages give no
// notification.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {
	private final List<String> groupsOfNotificationDisabled = new ArrayList<String>();

	/** A copy: change it and hand it back through setGroupsOfNotificationDisabled. */
	public List<String> getGroupsOfNotificationDisabled() {
		synchronized (groupsOfNotificationDisabled) {
			return new ArrayList<String>(groupsOfNotificationDisabled);
		}
	}

	public void setGroupsOfNotificationDisabled(List<String> groups) {
		synchronized (groupsOfNotificationDisabled) {
			groupsOfNotificationDisabled.clear();
			if (groups != null) {
				for (String g : groups) {
					if (!groupsOfNotificationDisabled.contains(g)) {
						groupsOfNotificationDisabled.add(g);
					}
				}
			}
		}
	}
}
