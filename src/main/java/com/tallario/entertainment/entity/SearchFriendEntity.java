/*
 * One found user with ids, age, location ids and names, last login time, and a distance that is
 * kept as a String.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：查找好友Entity
 */
public class SearchFriendEntity implements Serializable {

	public int Age;

	public int CityId;

	public String LastLoginTime;

	public int ProvinceId;

	public String SelfInfo;

	public int ToUserId;

	public int UserId;

	public boolean Sex;

	public int State;

	public String HeadImg;

	public String ProvinceName;

	public String Source;

	public String cheDistance;

	public String CityName;

	public String NickName;
}
