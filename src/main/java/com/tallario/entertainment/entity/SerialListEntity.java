/*
 * One uploaded series entry with counts, times, a cover, and mark and classification data.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/****
 * 
 * 创建内容：我的上传Entity
 */
public class SerialListEntity implements Serializable{
	
	public int SerialOrShort;
	
	public String Title;
	
	/**
	 * MarkList, ClassifyName and ListClassify are String arrays, while Mark and ListClassifys each
	 * hold a single String.
	 */
	public String[] MarkList;
	
	public int Id;
	
	public int ChapterSort;
	
	public int vscount;
	
	public String UpdateTime;
	
	public int WatchCount;
	
	public String[] ClassifyName;
	
	public String CreateTime;
	
	public int FavoriteCount;
	
	public String ListClassifys;
	
	public String CoverUrl;
	
	public String Mark;

	public int videoShowId;
	
	public String[] ListClassify;
}
