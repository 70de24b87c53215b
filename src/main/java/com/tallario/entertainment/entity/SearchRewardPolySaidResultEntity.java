package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：悬赏聚言搜索结果entity
 */
public class SearchRewardPolySaidResultEntity implements Serializable {
	
	public int VideoId;
	
	public String Value;
	
	public int SearchType;//搜索类型   0:标签   1：会员   2:系列   3：数据

	public int ContentType;
}
