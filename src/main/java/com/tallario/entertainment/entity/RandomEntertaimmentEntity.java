/*
 * Holds a search text plus two int type selectors, SType and SrType.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：演播厅
 */
public class RandomEntertaimmentEntity implements Serializable {
	
	public String search;
	
	public int SType;
	public int SrType;// 0:随机   1：精选

}
