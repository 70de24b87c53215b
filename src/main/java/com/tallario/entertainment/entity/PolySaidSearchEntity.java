/*
 * Carries a search text and an int search type, and nothing else.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/****
 * 
 *创建内容：聚言搜索实体
 */
public class PolySaidSearchEntity implements Serializable {
	
	public String search;
	public int sType;

}
