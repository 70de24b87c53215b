/*
 * Carries a search text and an int search type.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：演播厅
 */
public class RewardSearchEntity implements Serializable {
	
	public String search;
	
	public int sType;

}
