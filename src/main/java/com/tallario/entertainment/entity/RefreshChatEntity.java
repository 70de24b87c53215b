/*
 * Wraps a single Hyphenate chat EMMessage in a public field.
 */
package com.tallario.entertainment.entity;

import com.hyphenate.chat.EMMessage;

import java.io.Serializable;

/***
 * 
 * 创建内容：聊天刷新Entity
 */
public class RefreshChatEntity implements Serializable {
	public EMMessage message;
}
