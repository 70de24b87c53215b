// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.exceptions.HyphenateException: checked error with an EMError code.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
	private static final long serialVersionUID = 1L;
	private int errorCode = -1;

	public HyphenateException() {
	}

	public HyphenateException(String message) {
		super(message);
	}

	public HyphenateException(int errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
