// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMVideoMessageBody: clip of a VIDEO message.
package com.hyphenate.chat;

import java.io.File;

public class EMVideoMessageBody extends EMFileMessageBody {
	private static final long serialVersionUID = 1L;
	private final String localThumb;
	private final int length;

	public EMVideoMessageBody(String videoFilePath, String thumbPath, int lengthSeconds, long fileLength) {
		super(new File(videoFilePath));
		this.localThumb = thumbPath;
		this.length = lengthSeconds;
	}

	public String getLocalThumb() {
		return localThumb;
	}

	/** Length in seconds. */
	public int getDuration() {
		return length;
	}
}
