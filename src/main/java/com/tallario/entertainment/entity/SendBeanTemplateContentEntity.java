/*
 * One template content with an id, two texts, a Water value and two agree flags.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：模板内容Entity
 */
public class SendBeanTemplateContentEntity implements Serializable {
	public int Id;

	public String MeetContent;

	public String Content;

	public int Water;

	/**
	 * Both flags start as true on a newly constructed instance.
	 */
	public boolean IsAgree = true;

	public boolean IsWaterAgree = true;

	@Override
	public String toString() {
		// Builds a single-quoted, JSON-like text in which every value, numbers included, is
		// quoted; for Id 3, Water 5 and both flags true it gives 'Id':'3' … 'Water':'5',
		// 'IsAgree':'true', and a null string field prints as null.
		return "{'Id':'" + Id + "', 'MeetContent':'" + MeetContent
				+ "', 'Content':'" + Content + "', 'Water':'" + Water
				+ "', 'IsAgree':'" + IsAgree + "', 'IsWaterAgree':'"
				+ IsWaterAgree + "'}";
	}
}
