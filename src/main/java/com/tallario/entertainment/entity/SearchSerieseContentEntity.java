/*
 * One content item in a series search, with ids, names, counts, sort order, image ids and nested
 * picture information.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 *创建内容：搜索系列返回内容Entity
 */
public class SearchSerieseContentEntity implements Serializable {
	
	public int SerieID;
	
	public String MarkText;
	
	public int WorkId;
	
	public String VideoName;
	
	public String VideoTitle;
	
	public int UserID;
	
	public int WatchCount;
	
	public int ShowSort;
	
	public int Id;
	
	public int VideoType;
	
	public String CreateTime;
	
	public String VideoImageIDs;
	
	public VideoPictureInfo VideoPictureInfo;
	
	/**
	 * A non-static inner class that, unlike the outer class, does not implement Serializable, and
	 * all of its fields are Strings.
	 */
	public class VideoPictureInfo {
		public String MultiplePaths;
		public String MultipleSizes;
		public String NarrowUrl;
		public String Size;
		public String ImageFormat;
		public String ImageMergeSize;
		public String SourceUrl;
	}
}
