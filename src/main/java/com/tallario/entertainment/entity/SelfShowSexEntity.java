package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 创建内容：聚言筛选性别
 */
public class SelfShowSexEntity implements Serializable {
	/**
	 * 2 means both sexes, so this cannot be a boolean.
	 */
	public int sex;// 0女 1男 2全部
}
