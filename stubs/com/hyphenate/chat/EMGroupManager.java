// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMGroupManager (reached via
// EMClient.getInstance().groupManager()): per-user blocking of group messages, in memory. The app keeps its groups
// on its own backend; this client knows only group ids.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMGroupManager {
	private final EMClient client;
	private final Map<String, Set<String>> blockedGroups = new HashMap<String, Set<String>>();

	EMGroupManager(EMClient client) {
		this.client = client;
	}

	/** Stops delivery of the group's messages to the logged-in user. */
	public synchronized void blockGroupMessage(String groupId) throws HyphenateException {
		blocked(groupId).add(groupId);
	}

	public synchronized void unblockGroupMessage(String groupId) throws HyphenateException {
		blocked(groupId).remove(groupId);
	}

	synchronized boolean isGroupMessageBlocked(String groupId) {
		Set<String> blocked = blockedGroups.get(client.getCurrentUser());
		return blocked != null && blocked.contains(groupId);
	}

	private Set<String> blocked(String groupId) throws HyphenateException {
		String user = client.getCurrentUser();
		if (user == null) {
			throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
		}
		if (groupId == null || groupId.length() == 0) {
			throw new HyphenateException(EMError.GROUP_INVALID_ID, "group id is empty");
		}
		Set<String> blocked = blockedGroups.get(user);
		if (blocked == null) {
			blocked = new HashSet<String>();
			blockedGroups.put(user, blocked);
		}
		return blocked;
	}
}
