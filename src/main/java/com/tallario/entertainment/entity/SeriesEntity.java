/*
 * One series with an id, owner, names, image id and url, info, marks and a video count, and
 * DeleteState as a boolean flag.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：新建系列Entity
 */
public class SeriesEntity implements Serializable {
	public int SerieID;

	public int UserID;

	public boolean DeleteState;

	public String MarkName;

	public String CreateTime;

	public String SerieName;

	public String SerieImageID;

	public String SerieInfo;

	public String SerieMarks;

	public int VideoCount;

	public String MemberName;

	public String SerieImageUrl;
}
