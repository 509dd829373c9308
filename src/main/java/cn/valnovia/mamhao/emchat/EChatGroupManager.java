/*
 * Builds GroupInfo rows for a chat list from Easemob groups and conversations, and keeps a copy of
 * each group in SharedPreferences under tag plus group id. transformationGroup reads that stored
 * copy for a last-modified time, overlays the name and icon from the application's group cache and
 * details of the matching conversation's last message, then stores the group only when no copy
 * existed. getServiceInfo builds a similar row for the conversation whose id is stored under
 * "serverId". Both methods read the application's user cache to turn the last sender's id into a
 * member name.
 */
package cn.valnovia.mamhao.emchat;

import android.content.Context;

import cn.valnovia.mamhao.base.MyApplication;
import cn.valnovia.mamhao.domain.chatInfo.ChatUser;
import cn.valnovia.mamhao.domain.chatInfo.GroupInfo;
import cn.valnovia.mamhao.domain.chatInfo.GroupItem;
import cn.valnovia.mamhao.utils.CommonUtils;
import cn.valnovia.mamhao.utils.SharedPreference;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.util.DateUtils;

import java.util.Date;
import java.util.Hashtable;

public class EChatGroupManager {

	/**
	 * Key prefix; isHasGroup and getLastModifiedTime take the full key, so callers must prepend
	 * it, as transformationGroup does.
	 */
	private final static String tag = "EChatGroupManager.save";

	/**
	 * Stores each group's toString text, which CommonUtils.getString must be able to parse back
	 * into GroupInfo for the readers below to find it. A null array does nothing; saving the same
	 * id again overwrites the earlier text.
	 */
	public static void saveGroupInfo(Context mContext, GroupInfo... mEGroup) {
		if (null != mEGroup) {
			for (GroupInfo mGroup : mEGroup) {
				SharedPreference.saveToSP(mContext,
						EChatGroupManager.tag + mGroup.getGroupId(),
						mGroup.toString());
			}
		}
	}

	/**
	 * True only when text exists under the full key and parses into a GroupInfo.
	 */
	public static boolean isHasGroup(Context mContext, String id) {

		GroupInfo mGroup = (GroupInfo) CommonUtils.getString(
				SharedPreference.getString(mContext, id), GroupInfo.class);

		if (null != mGroup) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Returns 0 when nothing is stored under the key or the text does not parse.
	 */
	public static long getLastModifiedTime(Context mContext, String id) {
		GroupInfo mGroup = (GroupInfo) CommonUtils.getString(
				SharedPreference.getString(mContext, id), GroupInfo.class);

		if (null != mGroup) {
			return mGroup.getLastModifiedTime();
		} else {
			return 0l;
		}

	}

	public static GroupInfo transformationGroup(Context mContext,
			EMGroup group, Hashtable<String, EMConversation> conversations) {

		GroupInfo mGroupInfo = null;
		// Returns null when any argument is null.
		if (null != group && null != mContext && null != conversations) {
			mGroupInfo = new GroupInfo();
			mGroupInfo.setGroupId(group.getGroupId());
			mGroupInfo.setGroupName(group.getGroupName());
			boolean isHasGroup = EChatGroupManager.isHasGroup(mContext,
					EChatGroupManager.tag + group.getGroupId());

			// The stored time is a fallback; a conversation with messages replaces it below with
			// its last message's time.
			if (isHasGroup) {
				long time = EChatGroupManager.getLastModifiedTime(mContext,
						EChatGroupManager.tag + group.getGroupId());
				mGroupInfo.setLastModifiedTime(time);
			}

			// A name from the application's group cache replaces the Easemob group name, and the
			// cache also supplies the icon.
			if (MyApplication.getInstance().getGroupInfos()
					.containsKey(group.getGroupId())) {
				GroupItem groupItem = MyApplication.getInstance()
						.getGroupInfos().get(group.getGroupId());
				mGroupInfo.setGroupName(groupItem.getGroupName());
				mGroupInfo.setIcon(groupItem.getGroupIcon());
			}

			mGroupInfo.setHostId(group.getOwner());

			EMConversation mConversation = conversations.get(group.getGroupId());

			if (null != mConversation) {
				// Only group conversations with at least one message fill the last-message fields;
				// otherwise nick, unread count and last time stay unset.
				if (mConversation.getIsGroup()
						&& mConversation.getAllMessages().size() != 0) {
					String lastMsgNick = mConversation.getLastMessage()
							.getFrom();
					// messages sent by "admin" are attributed to the group owner
					if (lastMsgNick.equals("admin")) {
						lastMsgNick = mGroupInfo.getHostId();
					}

					// The nick stays unset when the sender is not in the user cache.
					if (MyApplication.getInstance().getUserInfos()
							.containsKey(lastMsgNick)) {
						mGroupInfo.setLastMsgNick(MyApplication.getInstance()
								.getUserInfos().get(lastMsgNick)
								.getMemberName());
					}
					mGroupInfo.setUnreadMsg(mConversation.getUnreadMsgCount());
					mGroupInfo.setLastTime(DateUtils
							.getTimestampString(new Date(mConversation
									.getLastMessage().getMsgTime())));
					mGroupInfo.setLastMsg(mConversation.getLastMessage());
					mGroupInfo
							.setLastModifiedTime(mConversation.getLastMessage()
									.getMsgTime());

					System.out.println(mConversation.getLastMessage()
							.getMsgTime()
							+ "conversation.getLastMessage().getMsgTime()"
							+ DateUtils.getTimestampString(new Date(
									mConversation.getLastMessage().getMsgTime())));

				}
			}

			// Writes only when no copy was found, so an existing stored copy keeps the values of
			// its first save and the newer message time is not saved.
			if (!isHasGroup) {
				EChatGroupManager.saveGroupInfo(mContext, mGroupInfo);
			}
		}

		return mGroupInfo;
	}

	public static GroupInfo getServiceInfo(Context mContext,
			Hashtable<String, EMConversation> conversations) {
		// Returns null when no conversation matches the stored id or it has no messages.
		EMConversation conversation = conversations.get(SharedPreference
				.getString(mContext, "serverId"));
		GroupInfo mGroupInfo = null;
		if (null != conversation) {
			if (conversation.getAllMessages().size() != 0) {
				mGroupInfo = new GroupInfo();
				mGroupInfo.setIcon("2130837855");
				mGroupInfo.setGroupName(SharedPreference.getString(mContext,
						"serverName"));

				mGroupInfo.setGroupId(SharedPreference.getString(mContext,
						"serverId"));
				// Flags this row as a one-to-one conversation rather than a group.
				mGroupInfo.setGroup(false);
				String lastMsgNick = conversation.getLastMessage().getFrom();
				if (lastMsgNick.equals("admin")) {
					lastMsgNick = mGroupInfo.getHostId();
				}

				if (MyApplication.getInstance().getUserInfos()
						.containsKey(lastMsgNick)) {
					mGroupInfo.setLastMsgNick(MyApplication.getInstance()
							.getUserInfos().get(lastMsgNick).getMemberName());
				}
				// These fields come from the last message exactly as in transformationGroup.
				mGroupInfo.setUnreadMsg(conversation.getUnreadMsgCount());
				mGroupInfo.setLastTime(DateUtils.getTimestampString(new Date(
						conversation.getLastMessage().getMsgTime())));
				mGroupInfo.setLastMsg(conversation.getLastMessage());
				mGroupInfo.setLastModifiedTime(conversation.getLastMessage()
						.getMsgTime());

				System.out.println(conversation.getLastMessage().getMsgTime()
						+ "getServiceInfo conversation.getLastMessage().getMsgTime()"
						+ DateUtils.getTimestampString(new Date(conversation
								.getLastMessage().getMsgTime())));
			}
		}
		return mGroupInfo;
	}
}
