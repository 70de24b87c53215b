package com.tallario.entertainment.entity;

import java.io.Serializable;

public class SearchPolySaidResultEntity implements Serializable {
	public int VideoId;
	
	public String Value;
	
	public int SearchType;//搜索类型   0:标签   1：会员   2:系列   3：数据

	public int ContentType;
}
