/*
 * One labelled option with an id and a nested ArrayList of item options.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 
 * 创建内容：注册个人信息下拉列表Entity
 */
public class RegistDropDownListAllEntity implements Serializable {
	/**
	 * Fixed version id; changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 2263956387494822816L;

	public String Text;

	public int Id;

	public ArrayList<RegistDropDownListAllItemEntity> Item;
}
