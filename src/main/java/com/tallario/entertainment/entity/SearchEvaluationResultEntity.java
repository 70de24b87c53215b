package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：搜索结果entity
 */
public class SearchEvaluationResultEntity implements Serializable {
	
	public int VideoId;
	
	public String Value;
	
	/**
	 * The search type codes are 0 for tag, 1 for member, 2 for series and 3 for data.
	 */
	public int SearchType;//搜索类型   0:标签   1：会员   2:系列   3：数据

	public int ContentType;
}
