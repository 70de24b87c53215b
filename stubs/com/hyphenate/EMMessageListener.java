// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.EMMessageListener: told by EMChatManager about messages
// that reach the logged-in user (see EMChatManager.receiveFromServer).
package com.hyphenate;

import java.util.List;

import com.hyphenate.chat.EMMessage;

public interface EMMessageListener {
	/** New messages (not CMD), already stored in their conversations as unread. */
	void onMessageReceived(List<EMMessage> messages);

	/** CMD (command) messages; these are not stored. */
	void onCmdMessageReceived(List<EMMessage> messages);

	void onMessageRead(List<EMMessage> messages);

	void onMessageDelivered(List<EMMessage> messages);

	void onMessageChanged(EMMessage message, Object change);
}
