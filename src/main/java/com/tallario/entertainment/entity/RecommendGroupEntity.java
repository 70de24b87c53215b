/*
 * One group entry with its owner, naming, image, counts and flags, plus a list of categories held
 * in the inner Mark class.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/***
 * 
 * 创建内容：推荐群聊entity
 */
public class RecommendGroupEntity implements Serializable {
	public int UserID;

	public String GroupName;

	public String GroupImg;

	public String Description;

	public String GroupNum;

	public String CreateTime;

	public String DeleteTime;

	/**
	 * UserCount and memCount are two separate int counts, and the class does not keep them equal.
	 */
	public int UserCount;

	public int Type;

	public boolean IsAuth;

	public String AuthTime;

	public String GroupID;

	public String HXID;

	public String NickName;

	public String HeadImg;

	public String IsFirstZm;

	public boolean IsAddGroup;

	public boolean IsChecked;

	public boolean IsOwner;

	public String cheDistance;

	public int memCount;

	public List<Mark> ChatGroupCategory;

	/**
	 * Mark is a non-static inner class, so each Mark instance holds a reference to its enclosing
	 * RecommendGroupEntity.
	 */
	public class Mark implements Serializable {
		public int GroupCategoryID;

		public String GroupCategoryName;
	}
}
