/*
 * Flat summary of one post with author fields, location, video and check data, and nested picture
 * information held in a non-static inner class.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：聚言
 */
public class SelfShowEntity implements Serializable {
	public boolean IsMeZan;

	public String HeadImage;

	public boolean IsZan;

	public String NickName;

	public int RelationState;
	
	/**
	 * Distance is a double here but a String on the UserShow of SelfShowCommentlEntity.
	 */
	public double Distance;

	public String RelationStateText;

	public boolean Sex;
	
	public int Age;

	public String Title;

	public String FileUrl;

	public double Longitude;

	public Object UserShowUrlModels;

	public String VideoCoverImg;

	public String VideoUrl;
	
	public String UserShowComment;
	
	public int CommentCount;
	
	public int CheckState;

	public String CheckTime;
	
	public String CheckUser;

	public String VideoSize;
	
	public String CreateTime;
	
	/**
	 * VideoLength is an int here but a String in PolySaidListlEntity and on the UserShow of
	 * SelfShowCommentlEntity.
	 */
	public int VideoLength;

	public String VideoLengthText;
	
	public int UserShowId;
	
	public String UrlIds;
	
	public int UserId;
	
	public int ContentType;
	
	public int TopCount;
	
	public double Latitude;
	
	public int VideoShowCount;
	
	public VideoPictureInfo VideoPictureInfo;
	
	public class VideoPictureInfo {
		public String NarrowUrl;
		public String Size;
		public String ImageFormat;
		public String ImageMergeSize;
		public String SourceUrl;
	}
}
