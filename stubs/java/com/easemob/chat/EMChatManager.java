// Stand-in for the Easemob chat SDK: the chat itself, in memory. Login/logout, the logged-in
// user's conversations (filled by the messages sent, and by the copies of messages other users
// of this process sent to them), unread counts, chat options. Callbacks are delivered on the main
// thread. No message comes from outside the process, so the event listeners are kept and never
// told of a new message.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.easemob.EMCallBack;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	/** Guards all chat state (conversations, groups). */
	static final Object LOCK = new Object();

	private static final EMChatManager instance = new EMChatManager();

	private String currentUser;
	/** user name -> (other user or group id -> conversation) */
	private final Map<String, Map<String, EMConversation>> stores = new HashMap<String, Map<String, EMConversation>>();
	private final EMChatOptions chatOptions = new EMChatOptions();
	private final List<EMEventListener> eventListeners = new CopyOnWriteArrayList<EMEventListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	static void runOnMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	/** Any non-empty user name and password is accepted (the accounts are made by the app's server). */
	public void login(final String username, String password, final EMCallBack callback) {
		if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
			runOnMain(new Runnable() {
				public void run() {
					callback.onError(EMError.INVALID_PASSWORD_USERNAME, "invalid user name or password");
				}
			});
			return;
		}
		synchronized (LOCK) {
			currentUser = username;
			store(username);
		}
		runOnMain(new Runnable() {
			public void run() {
				callback.onSuccess();
			}
		});
	}

	private void logout() {
		synchronized (LOCK) {
			currentUser = null;
		}
	}

	public void logout(final EMCallBack callback) {
		logout();
		runOnMain(new Runnable() {
			public void run() {
				callback.onSuccess();
			}
		});
	}

	/** The logged-in user's name, or null. */
	public String getCurrentUser() {
		synchronized (LOCK) {
			return currentUser;
		}
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	/** Everything is in memory already. */
	public void loadAllConversations() {
	}

	private Map<String, EMConversation> store(String user) {
		Map<String, EMConversation> s = stores.get(user);
		if (s == null) {
			s = new LinkedHashMap<String, EMConversation>();
			stores.put(user, s);
		}
		return s;
	}

	private static EMConversation conversation(Map<String, EMConversation> s, String key, boolean isGroup) {
		EMConversation c = s.get(key);
		if (c == null) {
			c = new EMConversation(key, isGroup);
			s.put(key, c);
		}
		return c;
	}

	/** The logged-in user's conversations by user name or group id (empty when logged out). */
	public Hashtable<String, EMConversation> getAllConversations() {
		synchronized (LOCK) {
			Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
			if (currentUser != null) {
				all.putAll(store(currentUser));
			}
			return all;
		}
	}

	public EMConversation getConversation(String username, boolean isGroup) {
		synchronized (LOCK) {
			if (currentUser == null) {
				return new EMConversation(username, isGroup);
			}
			return conversation(store(currentUser), username, isGroup);
		}
	}

	/** Empties a conversation's messages; false when there is none. */
	public boolean clearConversation(String username) {
		synchronized (LOCK) {
			EMConversation c = currentUser == null ? null : store(currentUser).get(username);
			if (c == null) {
				return false;
			}
			c.clear();
			return true;
		}
	}

	public int getUnreadMsgsCount() {
		int n = 0;
		for (EMConversation c : getAllConversations().values()) {
			n += c.getUnreadMsgCount();
		}
		return n;
	}

	/**
	 * Sends as the logged-in user: the message joins the sender's conversation and a copy (unread)
	 * goes to the receiver, or to every other member of the group. It fails when logged out, when
	 * the sender is not in the group, or when an image file is missing.
	 */
	public void sendMessage(final EMMessage msg, final EMCallBack callback) {
		int error = 0;
		String errorMsg = null;
		synchronized (LOCK) {
			boolean group = msg.getChatType() == EMMessage.ChatType.GroupChat;
			msg.direct = EMMessage.Direct.SEND;
			msg.setUnread(false);
			EMGroup g = group ? EMGroupManager.getInstance().getGroup(msg.getTo()) : null;
			if (currentUser == null) {
				error = EMError.NOT_LOGIN;
				errorMsg = "not logged in";
			} else {
				msg.setFrom(currentUser);
				if (TextUtils.isEmpty(msg.getTo())) {
					error = EMError.GENERAL_ERROR;
					errorMsg = "no receiver";
				} else if (group && (g == null || !g.members.contains(currentUser))) {
					error = EMError.GROUP_NOT_MEMBER;
					errorMsg = "not a member of group " + msg.getTo();
				} else if (msg.getBody() instanceof ImageMessageBody) {
					ImageMessageBody img = (ImageMessageBody) msg.getBody();
					File f = new File(img.getLocalUrl());
					if (!f.isFile()) {
						error = EMError.FILE_NOT_FOUND;
						errorMsg = "file not found: " + f;
					} else {
						img.setRemoteUrl(f.toURI().toString());
					}
				}
				msg.status = error == 0 ? EMMessage.Status.SUCCESS : EMMessage.Status.FAIL;
				conversation(store(currentUser), msg.getTo(), group).addMessage(msg);
				if (error == 0) {
					List<String> receivers = new ArrayList<String>();
					if (group) {
						receivers.addAll(g.members);
					} else {
						receivers.add(msg.getTo());
					}
					receivers.remove(currentUser);
					if (group) {
						receivers.removeAll(g.blockedBy); // they blocked the group's messages
					}
					for (String r : receivers) {
						conversation(store(r), group ? msg.getTo() : currentUser, group)
								.addMessage(msg.copyForReceiver());
					}
				}
			}
			if (error != 0) {
				msg.status = EMMessage.Status.FAIL;
			}
		}
		final int code = error;
		final String text = errorMsg;
		runOnMain(new Runnable() {
			public void run() {
				if (callback == null) {
					return;
				}
				if (code == 0) {
					callback.onProgress(100, null);
					callback.onSuccess();
				} else {
					callback.onError(code, text);
				}
			}
		});
	}

	public void registerEventListener(EMEventListener listener) {
		if (!eventListeners.contains(listener)) {
			eventListeners.add(listener);
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		eventListeners.remove(listener);
	}

}
