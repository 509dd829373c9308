// Stand-in for the Easemob chat SDK: the SDK's start-up; the chat itself is in memory (EMChatManager).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** Nothing to set up: there is no chat server to reach. */
	public void init(Context context) {
	}

	public void setAppInited() {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
