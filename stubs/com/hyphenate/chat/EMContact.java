// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMContact: an IM user by user name (base of the app's
// User and EaseUser).
package com.hyphenate.chat;

public class EMContact {
	protected String username;

	protected EMContact() {
	}

	public EMContact(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}
}
