/*
 * Mutable row state, changed through setters and written out by toString through ObjectAnalyzer.
 * Because lastMsg is transient, only the plain fields survive being stored. If the serializer
 * honours transient, a reloaded row has a null lastMsg until it is set again, while lastMsgNick,
 * lastTime and lastModifiedTime still hold the display values.
 */
package cn.valnovia.mamhao.domain.chatInfo;

import cn.valnovia.mamhao.utils.ObjectAnalyzer;

import com.easemob.chat.EMMessage;

/**
 * One row of the chat list: a joined group (or the customer-service chat, isGroup false) with its
 * last message, unread count and mute state. toString is the JSON that EChatGroupManager stores;
 * the last message is a live SDK object and is not stored.
 */
public class GroupInfo {
	private String groupId;
	private String groupName;
	/** picture URL, or a drawable id as text for the service chat */
	private String icon;
	private String hostId;
	/**
	 * A live SDK object. It is transient, so serializers that honour the modifier skip it.
	 */
	private transient EMMessage lastMsg;
	private String lastMsgNick;
	/**
	 * Primitive int, so it reads 0 until setUnreadMsg is called.
	 */
	private int unreadMsg;
	private String lastTime;
	/**
	 * A long kept alongside the text lastTime, so rows can be compared by number without parsing
	 * text.
	 */
	private long lastModifiedTime;
	private boolean msgBlocked;
	/**
	 * Starts true for every new instance. Only setGroup(false) marks a row as the service chat.
	 */
	private boolean isGroup = true;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public EMMessage getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(EMMessage lastMsg) {
		this.lastMsg = lastMsg;
	}

	public String getLastMsgNick() {
		return lastMsgNick;
	}

	public void setLastMsgNick(String lastMsgNick) {
		this.lastMsgNick = lastMsgNick;
	}

	public int getUnreadMsg() {
		return unreadMsg;
	}

	public void setUnreadMsg(int unreadMsg) {
		this.unreadMsg = unreadMsg;
	}

	public String getLastTime() {
		return lastTime;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}

	public long getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(long lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public void setMsgBlocked(boolean msgBlocked) {
		this.msgBlocked = msgBlocked;
	}

	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
	}

	@Override
	public String toString() {
		return ObjectAnalyzer.toString(this);
	}
}
