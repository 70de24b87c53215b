/*
 * One series search result with an id, a title, a series id and two int type markers.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 创建内容：搜索查询系列
 */
public class SearchSeriesResultEntity implements Serializable {
	
	/**
	 * An explicit version id with the same value as the one in ReprintEntity.
	 */
	private static final long serialVersionUID = -4920252761333366402L;
	
	public int Id;
	
	public String Title;
	
	public int SeriesId;
	
	//前用于标记小视频还是一条讲话，后来用于标记短剧还是长剧
	public int videoType;
	
	//0:小视频   1：一条讲话 
	public int SerialOrShow;
}
