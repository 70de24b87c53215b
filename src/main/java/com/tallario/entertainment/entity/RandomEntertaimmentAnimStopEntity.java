/*
 * Carries a single stop flag, which is false on a new instance.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：演播厅
 */
public class RandomEntertaimmentAnimStopEntity implements Serializable {
	
	public boolean isstop;

}
