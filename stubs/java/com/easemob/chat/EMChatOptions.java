// Stand-in for the Easemob chat SDK: chat settings, among them the groups whose new messages
// give no notification.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMChatOptions {
	private final List<String> groupsOfNotificationDisabled = new ArrayList<String>();
	private boolean notificationEnable = true;
	private boolean noticeBySound = true;
	private boolean noticedByVibrate = true;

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

	public boolean getNotificationEnable() {
		return notificationEnable;
	}

	public void setNotificationEnable(boolean enable) {
		notificationEnable = enable;
	}

	public boolean getNoticedBySound() {
		return noticeBySound;
	}

	public void setNoticeBySound(boolean bySound) {
		noticeBySound = bySound;
	}

	public boolean getNoticedByVibrate() {
		return noticedByVibrate;
	}

	public void setNoticedByVibrate(boolean byVibrate) {
		noticedByVibrate = byVibrate;
	}
}
