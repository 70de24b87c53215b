/*
 * Bundles the three result lists of one chat search: friends as User objects, chat entries and
 * groups.
 */
package com.tallario.entertainment.entity;

import com.tallario.entertainment.domain.User;

import java.io.Serializable;
import java.util.List;

/****
 * 
 *创建内容：搜索聊天
 */
public class SearchMessageEntity implements Serializable {
	
	public List<User> ChatUserFriend;
	
	public List<ChatListEntity> ChatUserMessage;
	
	public List<GroupListEntity> ChatUserGroup;
}
