/*
 * One referred user with a register time and paired counters: BeanRef with BeanRefCount, FlowerRef
 * with FlowerRefCount, and HeartRef with HeartRefCount.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/****
 * 
 * 创建内容：我的推荐entity
 */
public class RecommendListEntity implements Serializable {
	
	public int UserId;
	
	public String NickName;
	
	public String RegisterTime;
	
	public int PerposeCount;
	
	public int BeanRef;
	
	public int BeanRefCount;
	
	public int FlowerRef;
	
	public int FlowerRefCount;
	
	public int HeartRef;
	
	public int HeartRefCount;
	
	public int watercount;
	
	public String HeadImg;
}
