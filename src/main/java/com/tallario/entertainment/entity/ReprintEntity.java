/*
 * Holds the text fields and ids for one item, all set directly.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 创建内容：转载
 */
public class ReprintEntity implements Serializable {
	/**
	 * An explicit serialization version, so recompiling the class alone does not change it.
	 */
	private static final long serialVersionUID = -4920252761333366402L;

	public String VideoTitle;

	public int VideoShowId;

	public int ContentType;

	public String SerieText;

	public String MarkText;

	public String VideoName;

	public String MemberText;
}
