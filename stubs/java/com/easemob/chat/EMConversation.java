// Stand-in for the Easemob chat SDK: the messages with one user or in one group, in time order,
// kept in memory for the logged-in user.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
	private final String username;
	private final boolean isGroup;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();

	public EMConversation(String username, boolean isGroup) {
		this.username = username;
		this.isGroup = isGroup;
	}

	public boolean getIsGroup() {
		return isGroup;
	}

	/** The messages themselves (a live list, like the SDK's). */
	public List<EMMessage> getAllMessages() {
		synchronized (EMChatManager.LOCK) {
			return messages;
		}
	}

	public EMMessage getMessage(String msgId) {
		synchronized (EMChatManager.LOCK) {
			for (EMMessage m : messages) {
				if (m.getMsgId().equals(msgId)) {
					return m;
				}
			}
			return null;
		}
	}

	/** Null when the conversation is empty. */
	public EMMessage getLastMessage() {
		synchronized (EMChatManager.LOCK) {
			return messages.isEmpty() ? null : messages.get(messages.size() - 1);
		}
	}

	/** Adds a message in time order; a message already held (same id) is not added twice. */
	public void addMessage(EMMessage msg) {
		synchronized (EMChatManager.LOCK) {
			if (getMessage(msg.getMsgId()) != null) {
				return;
			}
			int i = messages.size();
			while (i > 0 && messages.get(i - 1).getMsgTime() > msg.getMsgTime()) {
				i--;
			}
			messages.add(i, msg);
		}
	}

	/** Received messages not read yet. */
	public int getUnreadMsgCount() {
		synchronized (EMChatManager.LOCK) {
			int n = 0;
			for (EMMessage m : messages) {
				if (m.isUnread()) {
					n++;
				}
			}
			return n;
		}
	}

	public void markAllMessagesAsRead() {
		synchronized (EMChatManager.LOCK) {
			for (EMMessage m : messages) {
				m.setUnread(false);
			}
		}
	}

	public void clear() {
		synchronized (EMChatManager.LOCK) {
			messages.clear();
		}
	}
}
