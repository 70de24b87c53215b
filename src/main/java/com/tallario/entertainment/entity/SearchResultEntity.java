package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 故事搜索结果Entity
 */
public class SearchResultEntity implements Serializable {
	/**
	 * Same serialVersionUID value as ReprintEntity and SearchSeriesResultEntity; each class's own
	 * UID is what stream compatibility depends on.
	 */
	private static final long serialVersionUID = -4920252761333366402L;

	public int VideoId;
	
	public String Value;
	
	/**
	 * This class adds code 4, which the other search result entities do not list.
	 */
	public int SearchType;//搜索类型   0:标签   1:成员   2:系列   3：数据  4：会员
	
	public int ContentType;
}
