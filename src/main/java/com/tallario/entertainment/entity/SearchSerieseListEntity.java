/*
 * A series search response made of three counts, a total and four lists.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/****
 * 
 * 创建内容：搜索系列返回Entity
 */
public class SearchSerieseListEntity implements Serializable {
	
	/**
	 * The counts are separate ints and are not computed here from the sizes of the lists.
	 */
	public int SeriesCount;
	
	public int ShowsCount;
	
	public int ShortsCount;
	
	public int Counts;
	
	public List<SerieseEntityEntity> Series;
	
	public List<SerieseEntityEntity> Shorts;
	
	public List<SearchSerieseContentEntity> Shows;
	
	public List<SearchSerieseContentEntity> List;
}
