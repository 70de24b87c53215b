/*
 * Combines user fields and group fields in one class, so a single result type can carry either
 * set.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：查找好友Model
 */
public class SearchFriendAndGroupEntity implements Serializable {
	public String Source;

	public String Description;

	public String GroupName;

	/**
	 * UserID and UserId are two distinct fields that differ only in case, so setting one leaves
	 * the other unchanged.
	 */
	public int UserID;

	public int UserCount;

	public int UserId;

	public String NickName;

	public int ToUserId;

	public String IsFirstZm;

	public int CityId;

	public boolean Sex;

	public int State;

	public int Age;

	public String GroupID;

	public String CityName;

	public boolean IsAuth;

	public String HXID;

	public String GroupNum;

	public String CreateTime;

	public String LastLoginTime;

	public String HeadImg;

	public boolean IsChecked;

	public String DeleteTime;

	public boolean IsOwner;

	public String AuthTime;

	public int Type;

	public int ProvinceId;

	public boolean IsAddGroup;

	public String GroupImg;

	public String ProvinceName;
}
