/*
 * A single option made of display text and an id.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：注册个人信息下拉列表所有Entity
 */
public class RegistDropDownListAllItemEntity implements Serializable {
	/**
	 * Fixed serialization version, which must stay unchanged for earlier data to be read.
	 */
	private static final long serialVersionUID = 5013399587728350010L;

	public String Text;
	
	public int Id;
}
