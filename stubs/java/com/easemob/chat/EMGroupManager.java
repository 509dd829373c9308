// Stand-in for the Easemob chat SDK: the chat groups, in memory. A group the chat has not seen
// yet (the app's server makes them) comes into being on the first join, owned by "admin".
// The blocking calls throw EaseMobException like the SDK's; run them off the main thread.
package com.easemob.chat;

import com.easemob.EMError;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	private final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	private static String user() throws EaseMobException {
		String user = EMChatManager.getInstance().getCurrentUser();
		if (user == null) {
			throw new EaseMobException(EMError.NOT_LOGIN, "not logged in");
		}
		return user;
	}

	private EMGroup known(String groupId) throws EaseMobException {
		EMGroup g = groups.get(groupId);
		if (g == null) {
			throw new EaseMobException(EMError.GROUP_NOT_EXIST, "group " + groupId + " does not exist");
		}
		return g;
	}

	/** Joins a public group as the logged-in user. */
	public void joinGroup(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			String user = user();
			if (groupId == null || groupId.length() == 0) {
				throw new EaseMobException(EMError.GROUP_NOT_EXIST, "no group id");
			}
			EMGroup g = groups.get(groupId);
			if (g == null) {
				g = new EMGroup(groupId);
				g.setOwner("admin");
				groups.put(groupId, g);
			}
			if (!g.isPublic() && !g.members.contains(user)) {
				throw new EaseMobException(EMError.GENERAL_ERROR, "group " + groupId + " needs an application");
			}
			if (!g.members.contains(user)) {
				g.members.add(user);
			}
		}
	}

	/** Asks to join a group that is not public; the owner's acceptApplication lets the user in. */
	public void applyJoinToGroup(String groupId, String reason) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			String user = user();
			EMGroup g = groups.get(groupId);
			if (g == null) {
				g = new EMGroup(groupId);
				g.setOwner("admin");
				g.setPublic(false);
				groups.put(groupId, g);
			}
			if (!g.members.contains(user)) {
				g.applicants.add(user);
			}
		}
	}

	public void exitFromGroup(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			String user = user();
			EMGroup g = known(groupId);
			if (!g.members.remove(user)) {
				throw new EaseMobException(EMError.GROUP_NOT_MEMBER, "not a member of group " + groupId);
			}
			g.blockedBy.remove(user);
		}
	}

	/** The groups the logged-in user is in (empty when logged out). */
	public List<EMGroup> getAllGroups() {
		synchronized (EMChatManager.LOCK) {
			List<EMGroup> mine = new ArrayList<EMGroup>();
			String user = EMChatManager.getInstance().getCurrentUser();
			for (EMGroup g : groups.values()) {
				if (user != null && g.members.contains(user)) {
					mine.add(g);
				}
			}
			return mine;
		}
	}

	/** Everything is in memory already. */
	public void loadAllGroups() {
	}

	/** A group the chat knows, or null. */
	public EMGroup getGroup(String groupId) {
		synchronized (EMChatManager.LOCK) {
			return groups.get(groupId);
		}
	}

	/**
	 * This stub contacts no server: it returns the group object already held in memory, or throws
	 * when none is held.
	 */
	public EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			return known(groupId);
		}
	}

	public void createOrUpdateLocalGroup(EMGroup group) {
		synchronized (EMChatManager.LOCK) {
			groups.put(group.getGroupId(), group);
		}
	}

	public void blockGroupMessage(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			String user = user();
			EMGroup g = known(groupId);
			if (!g.members.contains(user)) {
				throw new EaseMobException(EMError.GROUP_NOT_MEMBER, "not a member of group " + groupId);
			}
			g.blockedBy.add(user);
		}
	}

	public void unblockGroupMessage(String groupId) throws EaseMobException {
		synchronized (EMChatManager.LOCK) {
			String user = user();
			known(groupId).blockedBy.remove(user);
		}
	}
}
