/*
 * One hot search entry with counts, image data and owner information.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：热门搜索Entity
 */
public class SearchHotSortEntity implements Serializable {
	public int MarkId;
	
	public int SubscibeCount;
	
	public int SeriesId;
	
	public int SearchCount;
	
	public int EssenceCount;
	
	public String Content;
	
	public String CreateTime;
	
	public int SearchType;
	
	public String MarkInfo;
	
	public String SourceUrl;
	
	public String ImageFormat;
	
	public String NarrowUrl;
	
	public int UserId;
	
	public String MarkImageUrl;
	
	public int PostCount;
	
	/**
	 * IsRelated is an int rather than a boolean, so callers compare it with numeric codes.
	 */
	public int IsRelated;
	
	public String HeadImg;
}
