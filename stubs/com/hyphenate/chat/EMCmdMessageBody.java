// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMCmdMessageBody: action of a CMD (command) message.
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
	private static final long serialVersionUID = 1L;
	private final String action;

	public EMCmdMessageBody(String action) {
		this.action = action;
	}

	public String action() {
		return action;
	}
}
