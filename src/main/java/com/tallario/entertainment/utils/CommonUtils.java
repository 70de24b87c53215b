/*
 * Turns a chat message into a short line of text for notifications by switching on the message
 * type. Only text and location messages read their body.
 */
package com.tallario.entertainment.utils;

import android.content.Context;

import com.hyphenate.chat.EMLocationMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

/**
 * Chat helpers (after EaseUI's CommonUtils).
 */
public class CommonUtils {

	/**
	 * Short text of a chat message for a notification ticker: the text of a text message, a bracketed label for
	 * the other kinds, "" for command messages.
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			// Text messages give their body text unchanged, however long.
			return ((EMTextMessageBody) message.getBody()).getMessage();
		case IMAGE:
			return "[图片]";
		case VOICE:
			return "[语音]";
		case VIDEO:
			return "[视频]";
		case FILE:
			return "[文件]";
		case LOCATION:
			String address = ((EMLocationMessageBody) message.getBody()).getAddress();
			// A location gives its bracketed label followed by the address, or the label alone
			// when the address is null.
			return address == null ? "[位置]" : "[位置]" + address;
		default:
			// Command messages and any type not listed above give "".
			return "";
		}
	}
}
