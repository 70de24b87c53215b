/*
 * Describes one template by its id, title, owner, type name, type code and colour, plus a flag
 * that marks the default.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 
 * 创建内容：公共模板Entity
 */
public class PublicTemplateEntity implements Serializable {
	public int Id;

	public String Title;

	public String CreateTime;

	public int UserID;

	public String TemTypeName;

	public int TemType;

	public String TemTypeColor;

	/**
	 * Declared as ArrayList rather than List, so any value assigned must be of that concrete type.
	 */
	public ArrayList<BeanTemplateContentEntity> MeetList;

	public boolean IsDefault;
}
