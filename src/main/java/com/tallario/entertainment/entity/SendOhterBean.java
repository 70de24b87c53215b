/*
 * Carries a nickname, an image, a sender id and a delete flag.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 创建内容：发送广播送其他人花与红心
 */
public class SendOhterBean implements Serializable {
	public String nickName;
	public String heartImg;
	public int senditherId;// 送红心的人或花的人
	public boolean isDelete;
	
}
