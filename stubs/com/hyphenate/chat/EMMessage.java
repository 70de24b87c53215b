// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMMessage: one chat message of the in-memory IM client
// (type, sender, receiver, body, status, typed extension attributes). Serializable because app entities hold it.
package com.hyphenate.chat;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMMessage implements Serializable {
	private static final long serialVersionUID = 1L;
	private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis() * 1000);

	public enum Type {
		TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE, CMD
	}

	public enum Status {
		SUCCESS, FAIL, INPROGRESS, CREATE
	}

	public enum ChatType {
		Chat, GroupChat, ChatRoom
	}

	public enum Direct {
		SEND, RECEIVE
	}

	private String msgId = String.valueOf(lastId.incrementAndGet());
	private final Type type;
	private Direct direct;
	private ChatType chatType = ChatType.Chat;
	private Status status = Status.CREATE;
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private boolean unread;
	private EMMessageBody body;
	private final LinkedHashMap<String, Object> attributes = new LinkedHashMap<String, Object>();
	private transient EMCallBack messageStatusCallback;

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	/** A message to send, from the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMClient.getInstance().getCurrentUser();
		return message;
	}

	/** A message that arrived from someone else; the sender must set from and to. */
	public static EMMessage createReceiveMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.RECEIVE);
		message.unread = true;
		return message;
	}

	public static EMMessage createTxtSendMessage(String content, String username) {
		EMMessage message = createSendMessage(Type.TXT);
		message.addBody(new EMTextMessageBody(content));
		message.to = username;
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public Type getType() {
		return type;
	}

	public Direct direct() {
		return direct;
	}

	public void setDirection(Direct direct) {
		this.direct = direct;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	public Status status() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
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

	/** The other side of a single chat, or the group id of a group chat. */
	public String conversationId() {
		if (chatType != ChatType.Chat || direct == Direct.SEND) {
			return to;
		}
		return from;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	public boolean isUnread() {
		return unread;
	}

	public void setUnread(boolean unread) {
		this.unread = unread;
	}

	public EMMessageBody getBody() {
		return body;
	}

	public void addBody(EMMessageBody body) {
		this.body = body;
	}

	public void setMessageStatusCallback(EMCallBack callback) {
		this.messageStatusCallback = callback;
	}

	EMCallBack getMessageStatusCallback() {
		return messageStatusCallback;
	}

	// Extension attributes, typed as the SDK keeps them.

	public void setAttribute(String attribute, String value) {
		putAttribute(attribute, value);
	}

	public void setAttribute(String attribute, int value) {
		putAttribute(attribute, value);
	}

	public void setAttribute(String attribute, long value) {
		putAttribute(attribute, value);
	}

	public void setAttribute(String attribute, boolean value) {
		putAttribute(attribute, value);
	}

	private synchronized void putAttribute(String attribute, Object value) {
		if (attribute == null || attribute.length() == 0) {
			throw new IllegalArgumentException("attribute must not be empty");
		}
		attributes.put(attribute, value);
	}

	private synchronized Object attribute(String attribute) {
		return attributes.get(attribute);
	}

	/** The value of a String attribute; defaultValue when absent or of another type. */
	public String getStringAttribute(String attribute, String defaultValue) {
		Object value = attribute(attribute);
		return value instanceof String ? (String) value : defaultValue;
	}

	public String getStringAttribute(String attribute) throws HyphenateException {
		Object value = attribute(attribute);
		if (!(value instanceof String)) {
			throw notFound(attribute);
		}
		return (String) value;
	}

	/**
	 * The value of a whole-number attribute that fits an int (numbers cross the wire as JSON, which keeps no
	 * int/long difference); defaultValue when absent or of another type.
	 */
	public int getIntAttribute(String attribute, int defaultValue) {
		Object value = attribute(attribute);
		if ((value instanceof Integer || value instanceof Long)
				&& ((Number) value).longValue() == ((Number) value).intValue()) {
			return ((Number) value).intValue();
		}
		return defaultValue;
	}

	public int getIntAttribute(String attribute) throws HyphenateException {
		Object value = attribute(attribute);
		int result = getIntAttribute(attribute, 0);
		if (!(value instanceof Number) || result != ((Number) value).longValue()) {
			throw notFound(attribute);
		}
		return result;
	}

	public long getLongAttribute(String attribute, long defaultValue) {
		Object value = attribute(attribute);
		return value instanceof Integer || value instanceof Long ? ((Number) value).longValue() : defaultValue;
	}

	public boolean getBooleanAttribute(String attribute, boolean defaultValue) {
		Object value = attribute(attribute);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}

	/** A copy of all extension attributes. */
	public synchronized Map<String, Object> ext() {
		return new HashMap<String, Object>(attributes);
	}

	private static HyphenateException notFound(String attribute) {
		return new HyphenateException(EMError.GENERAL_ERROR, "attribute " + attribute + " not found");
	}

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + ", type:" + type + ", body:" + body + "}";
	}
}
