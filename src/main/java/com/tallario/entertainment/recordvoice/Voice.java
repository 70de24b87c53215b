/*
 * Plain holder for one clip: its length in milliseconds, the same length as mm:ss text for
 * display, and its file path.
 */
package com.tallario.entertainment.recordvoice;

/**
 * A recorded voice clip: what VoiceManager reports in recFinish (length and file).
 */
public class Voice {
	public long length; // milliseconds
	public String strLength; // mm:ss
	public String filePath;

	public Voice() {
	}

	public Voice(long length, String strLength, String filePath) {
		this.length = length;
		this.strLength = strLength;
		this.filePath = filePath;
	}
}
