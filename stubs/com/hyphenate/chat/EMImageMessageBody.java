// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMImageMessageBody: picture of an IMAGE message.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMFileMessageBody {
	private static final long serialVersionUID = 1L;
	private boolean sendOriginalImage;

	public EMImageMessageBody(File imageFile) {
		super(imageFile);
	}

	public void setSendOriginalImage(boolean sendOriginalImage) {
		this.sendOriginalImage = sendOriginalImage;
	}

	public boolean isSendOriginalImage() {
		return sendOriginalImage;
	}
}
