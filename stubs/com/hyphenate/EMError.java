// Stand-in for Hyphenate (EaseMob) IM SDK's com.hyphenate.EMError: the error codes the in-memory client reports.
package com.hyphenate;

public class EMError {
	public static final int EM_NO_ERROR = 0;
	public static final int GENERAL_ERROR = 1;
	public static final int INVALID_USER_NAME = 101;
	public static final int INVALID_PASSWORD = 102;
	public static final int USER_ALREADY_LOGIN = 200;
	public static final int USER_NOT_LOGIN = 201;
	public static final int MESSAGE_INVALID = 500;
	public static final int GROUP_INVALID_ID = 600;
}
