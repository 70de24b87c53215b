// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.chat.EMFileMessageBody: body naming a local file
// (a voice recording). The in-memory client uploads nothing; the file stays where it is.
package com.hyphenate.chat;

import java.io.File;

public abstract class EMFileMessageBody extends EMMessageBody {
	private static final long serialVersionUID = 1L;
	private String localUrl;
	private String fileName;

	protected EMFileMessageBody(File localFile) {
		if (localFile != null) {
			localUrl = localFile.getAbsolutePath();
			fileName = localFile.getName();
		}
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getFileName() {
		return fileName;
	}
}
