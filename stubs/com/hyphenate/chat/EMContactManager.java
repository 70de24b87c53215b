// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMContactManager (reached via
// EMClient.getInstance().contactManager()): the logged-in user's IM contact list, in memory. Adding takes effect at
// once, as with the SDK's default that invitations are accepted automatically.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

public class EMContactManager {
	private final EMClient client;
	private final Map<String, Set<String>> contacts = new HashMap<String, Set<String>>();

	EMContactManager(EMClient client) {
		this.client = client;
	}

	public synchronized void addContact(String username, String reason) throws HyphenateException {
		if (username == null || username.length() == 0) {
			throw new HyphenateException(EMError.INVALID_USER_NAME, "username is empty");
		}
		contactsOfUser().add(username);
	}

	public synchronized void deleteContact(String username) throws HyphenateException {
		contactsOfUser().remove(username);
	}

	public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
		return new ArrayList<String>(contactsOfUser());
	}

	private Set<String> contactsOfUser() throws HyphenateException {
		String user = client.getCurrentUser();
		if (user == null) {
			throw new HyphenateException(EMError.USER_NOT_LOGIN, "User is not logged in");
		}
		Set<String> set = contacts.get(user);
		if (set == null) {
			set = new LinkedHashSet<String>();
			contacts.put(user, set);
		}
		return set;
	}
}
