/*
 * Has the same eight fields as SearchMediumEntity and SearchMyHistoryMemberEntity, but none of the
 * three inherits from another.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/****
 * 
 * 创建内容：牵线管理
 */
public class SearchMyMediumEntity implements Serializable {
	public int UserId;

	public int ToUserId;

	public int Age;

	public String NickName;

	public boolean Sex;

	public String HeadImg;

	public String Source;

	public String LastLoginTime;
}
