// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMChatManager (reached via
// EMClient.getInstance().chatManager()): the logged-in user's conversations in memory, sending, unread counts and
// message listeners.
package com.hyphenate.chat;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMError;
import com.hyphenate.EMMessageListener;

public class EMChatManager {
	private final EMClient client;
	/** Conversations by id, per user name ("" while nobody is logged in). */
	private final Map<String, LinkedHashMap<String, EMConversation>> stores = new HashMap<String, LinkedHashMap<String, EMConversation>>();
	private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();

	EMChatManager(EMClient client) {
		this.client = client;
	}

	/**
	 * Conversations live only in this map, so they are gone when the process ends, where the SDK
	 * keeps them in a local database per user.
	 */
	private LinkedHashMap<String, EMConversation> store() {
		String user = client.getCurrentUser();
		String key = user == null ? "" : user;
		LinkedHashMap<String, EMConversation> store = stores.get(key);
		if (store == null) {
			store = new LinkedHashMap<String, EMConversation>();
			stores.put(key, store);
		}
		return store;
	}

	/** The conversation with this id, or null if there is none. */
	public synchronized EMConversation getConversation(String id) {
		return store().get(id);
	}

	public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
		EMConversation conversation = store().get(id);
		if (conversation == null && createIfNotExists && id != null) {
			conversation = new EMConversation(id, type);
			store().put(id, conversation);
		}
		return conversation;
	}

	/** Removes the conversation and its messages (memory keeps no history apart from it). */
	public synchronized boolean deleteConversation(String id, boolean deleteMessages) {
		EMConversation conversation = store().remove(id);
		if (conversation != null && deleteMessages) {
			conversation.clearAllMessages();
		}
		return conversation != null;
	}

	public synchronized int getUnreadMessageCount() {
		int count = 0;
		for (EMConversation conversation : store().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	/**
	 * Sends a message: it goes into its conversation at once (INPROGRESS); then, on the main thread, it turns
	 * SUCCESS and its status callback's onSuccess runs. Without a logged-in user or a receiver it turns FAIL and
	 * onError runs. CMD messages are not stored.
	 */
	public void sendMessage(final EMMessage message) {
		final EMCallBack callback = message.getMessageStatusCallback();
		String user = client.getCurrentUser();
		final int code;
		if (user == null) {
			code = EMError.USER_NOT_LOGIN;
		} else if (message.getTo() == null || message.getTo().length() == 0) {
			code = EMError.MESSAGE_INVALID;
		} else {
			code = EMError.EM_NO_ERROR;
			if (message.getFrom() == null) {
				message.setFrom(user);
			}
			message.setStatus(EMMessage.Status.INPROGRESS);
			if (message.getType() != EMMessage.Type.CMD) {
				getConversation(message.getTo(), conversationType(message), true).appendMessage(message);
			}
		}
		if (code != EMError.EM_NO_ERROR) {
			message.setStatus(EMMessage.Status.FAIL);
		}
		// Nothing is uploaded, so onProgress is never called and the status goes straight to
		// SUCCESS with no server round trip.
		client.runOnMain(new Runnable() {
			@Override
			public void run() {
				if (code == EMError.EM_NO_ERROR) {
					message.setStatus(EMMessage.Status.SUCCESS);
					if (callback != null) {
						callback.onSuccess();
					}
				} else if (callback != null) {
					callback.onError(code, code == EMError.USER_NOT_LOGIN ? "User is not logged in" : "message has no receiver");
				}
			}
		});
	}

	/**
	 * Stand-in only (the SDK has no such call; it is what the IM server pushes): one message from another user reaches
	 * this client. It must be made with EMMessage.createReceiveMessage and name its sender (from) and receiver (to:
	 * the logged-in user, or a group id for GroupChat). It is stored in its conversation as unread and the message
	 * listeners are told on the main thread; CMD messages only go to onCmdMessageReceived. Returns false (and
	 * delivers nothing) when nobody is logged in, the message is not for this user, or its group is blocked.
	 */
	public boolean receiveFromServer(EMMessage message) {
		String user = client.getCurrentUser();
		if (message.direct() != EMMessage.Direct.RECEIVE || isEmpty(message.getFrom()) || isEmpty(message.getTo())) {
			throw new IllegalArgumentException("an incoming message needs direction RECEIVE, a sender and a receiver");
		}
		if (user == null) {
			return false;
		}
		if (message.getChatType() == EMMessage.ChatType.Chat ? !user.equals(message.getTo())
				: client.groupManager().isGroupMessageBlocked(message.getTo())) {
			return false;
		}
		message.setStatus(EMMessage.Status.SUCCESS);
		final boolean cmd = message.getType() == EMMessage.Type.CMD;
		if (!cmd) {
			getConversation(message.conversationId(), conversationType(message), true).appendMessage(message);
		}
		final List<EMMessage> messages = Collections.singletonList(message);
		client.runOnMain(new Runnable() {
			@Override
			public void run() {
				for (EMMessageListener listener : listeners) {
					if (cmd) {
						listener.onCmdMessageReceived(messages);
					} else {
						listener.onMessageReceived(messages);
					}
				}
			}
		});
		return true;
	}

	/**
	 * Listeners here only ever get onMessageReceived and onCmdMessageReceived, because nothing
	 * calls onMessageRead, onMessageDelivered or onMessageChanged, which the SDK calls on read
	 * receipts, delivery acks and message changes.
	 */
	public void addMessageListener(EMMessageListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeMessageListener(EMMessageListener listener) {
		listeners.remove(listener);
	}

	private static EMConversation.EMConversationType conversationType(EMMessage message) {
		switch (message.getChatType()) {
		case GroupChat:
			return EMConversation.EMConversationType.GroupChat;
		case ChatRoom:
			return EMConversation.EMConversationType.ChatRoom;
		default:
			return EMConversation.EMConversationType.Chat;
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}
}
