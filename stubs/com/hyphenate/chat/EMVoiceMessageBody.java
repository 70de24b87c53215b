// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMVoiceMessageBody: recording of a VOICE message.
package com.hyphenate.chat;

import java.io.File;

public class EMVoiceMessageBody extends EMFileMessageBody {
	private static final long serialVersionUID = 1L;
	private final int length;

	public EMVoiceMessageBody(File voiceFile, int lengthSeconds) {
		super(voiceFile);
		this.length = lengthSeconds;
	}

	/** Length in seconds. */
	public int getLength() {
		return length;
	}
}
