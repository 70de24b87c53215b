/*
 * One hot search entry with its content, search count, type, owner and video ids, and a deleted
 * flag.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：搜索热点entity
 */
public class SearchHotEntity implements Serializable {
	public int Id;

	public String Content;

	public int SearchCount;

	public String CreateTime;

	public int SearchType;

	public boolean IsDeleted;

	public int UserID;

	public int VideoID;
}
