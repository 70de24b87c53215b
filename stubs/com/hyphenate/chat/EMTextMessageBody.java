// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMTextMessageBody: text of a TXT message.
package com.hyphenate.chat;

public class EMTextMessageBody extends EMMessageBody {
	private static final long serialVersionUID = 1L;
	private final String message;

	public EMTextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "txt:\"" + message + "\"";
	}
}
