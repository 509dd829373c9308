// Stand-in for the Easemob chat SDK: one chat message (sender, receiver, time, body, attributes).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {
	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	public enum Direct {
		SEND, RECEIVE
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	private static final AtomicLong seq = new AtomicLong();

	private final Type type;
	private MessageBody body;
	private String msgId;
	private String from;
	private String to;
	private long msgTime;
	private ChatType chatType = ChatType.Chat;
	private boolean unread;
	private final Map<String, Object> attributes = new HashMap<String, Object>();
	public Direct direct;
	public Status status = Status.CREATE;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
		this.msgId = System.currentTimeMillis() + "-" + seq.incrementAndGet();
		this.msgTime = System.currentTimeMillis();
	}

	public static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, Direct.SEND);
	}

	/** A message from someone else, e.g. to hand to EMChatManager.importMessage. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage msg = new EMMessage(type, Direct.RECEIVE);
		msg.unread = true;
		return msg;
	}

	/** The copy a receiver gets of a sent message: same id, time, body and attributes. */
	EMMessage copyForReceiver() {
		EMMessage copy = new EMMessage(type, Direct.RECEIVE);
		copy.msgId = msgId;
		copy.msgTime = msgTime;
		copy.body = body;
		copy.from = from;
		copy.to = to;
		copy.chatType = chatType;
		copy.attributes.putAll(attributes);
		copy.unread = true;
		copy.status = Status.SUCCESS;
		return copy;
	}

	public Type getType() {
		return type;
	}

	public MessageBody getBody() {
		return body;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	/** The receiver: a user name, or a group id for a group chat. */
	public void setReceipt(String to) {
		this.to = to;
	}

	/** The other party of the conversation this message belongs to. */
	public String getUserName() {
		if (chatType == ChatType.GroupChat) {
			return to;
		}
		return direct == Direct.SEND ? to : from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, int value) {
		attributes.put(key, value);
	}

	public void setAttribute(String key, boolean value) {
		attributes.put(key, value);
	}

	public String getStringAttribute(String key) throws EaseMobException {
		Object v = attributes.get(key);
		if (v == null) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return v.toString();
	}

	public String getStringAttribute(String key, String defaultValue) {
		Object v = attributes.get(key);
		return v == null ? defaultValue : v.toString();
	}

	public int getIntAttribute(String key) throws EaseMobException {
		Object v = attributes.get(key);
		if (!(v instanceof Integer)) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return (Integer) v;
	}

	public int getIntAttribute(String key, int defaultValue) {
		Object v = attributes.get(key);
		return v instanceof Integer ? (Integer) v : defaultValue;
	}

	public boolean getBooleanAttribute(String key) throws EaseMobException {
		Object v = attributes.get(key);
		if (!(v instanceof Boolean)) {
			throw new EaseMobException("attribute " + key + " not found");
		}
		return (Boolean) v;
	}

	public boolean getBooleanAttribute(String key, boolean defaultValue) {
		Object v = attributes.get(key);
		return v instanceof Boolean ? (Boolean) v : defaultValue;
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
	}
}
