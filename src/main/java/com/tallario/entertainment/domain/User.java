/*
 * Contact record extending EMContact, with public fields set and read directly plus private header
 * and unread-count accessors. Identity rests on NickName alone: equals, hashCode and toString all
 * use it, so records with equal nicknames collapse in hash sets even when UserID differs.
 */
package com.tallario.entertainment.domain;

import com.hyphenate.chat.EMContact;

public class User extends EMContact{
	public int UserID;
	public int ToUserID;
	public String HXID;
	public boolean IsFriend;
	public String NickName;
	public String Memo;
	public String CreateTime;
	public String DeleteTime;
	public String IsFirstZm;
	public String HeadImag;
	public boolean IsChecked;
	private String header;
	private int unreadMsgCount;

	/**
	 * Marked transient, so Java serialization skips these two values.
	 */
	public transient String predeposit;
	public transient String points;
	public boolean IsGag;

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public int getUnreadMsgCount() {
		return unreadMsgCount;
	}

	public void setUnreadMsgCount(int unreadMsgCount) {
		this.unreadMsgCount = unreadMsgCount;
	}

	@Override
	public int hashCode() {
		// Hashing only NickName keeps this consistent with equals; a null NickName hashes to 0.
		return NickName==null?0:NickName.hashCode()*17;
	}

	@Override
	public boolean equals(Object o) {
		// Two null nicknames compare equal; a null or non-User argument gives false.
		return o==null || !(o instanceof User)?false:(NickName==null?((User) o).NickName==null:NickName.equals(((User) o).NickName));
	}

	@Override
	public String toString() {
		return NickName==null?"":NickName;
	}
}
