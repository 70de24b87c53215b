/*
 * Response envelope for the network protocol, exposing message, status, payload and paging fields.
 */
package com.tallario.entertainment.net.protocal;

public class Element {
	public String Message;
	public String Status;
	public Object Data;
	public Object datas;
	public int login;
	public int page_total;
	public boolean hasmore;
	public int code;

	public String getMessage() {
		// String.valueOf turns a null Message into the text "null", not a null reference.
		return String.valueOf(Message);
	}

	/**
	 * Reads Data, not datas.
	 */
	public String getDatas() {
		return String.valueOf(Data);
	}

}
