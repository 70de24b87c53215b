/*
 * Detail of one post, with the author fields at the top level and the post itself in the nested
 * UserShow, which in turn holds its comment list and its picture information. All three inner
 * classes are non-static, so each nested instance needs its enclosing one, and none of them
 * implements Serializable even though the outer class does.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/***
 * 
 * 创建内容：聚言详情
 */
public class SelfShowCommentlEntity implements Serializable {
	public String HeadImage;

	public String ConfigUserShowUrl;

	public String NickName;

	public int UserID;
	
	public int RelationState;
	
	public String RelationStateText;
	
	public boolean Sex;
	
	public int Age;
	
	public UserShow UserShow;

	public class UserShow {
		public String Title;

		public String CreateTime;

		public String FileUrl;

		public double Longitude;

		/**
		 * Typed as Object, so the class does not fix its shape and callers must cast it.
		 */
		public Object UserShowUrlModels;

		public String VideoCoverImg;

		public String VideoUrl;

		public List<UserShowComment> UserShowComment;
		
		public int CheckState;
		
		public String CheckTime;
		
		public String CheckUser;
		
		public String VideoSize;
		
		public String VideoLength;

		public String VideoLengthText;
		
		public int UserShowId;
		
		public String UrlIds;
		
		public int UserId;
		
		public int ContentType;
		
		public int CommentCount;
		
		public int TopCount;
		
		public double Latitude;
		
		public String Distance;
		
		public boolean IsZan;

		/**
		 * VideoShowCount is a String here, while SelfShowEntity keeps it as an int.
		 */
		public String VideoShowCount;
		
		public VideoPictureInfo VideoPictureInfo;
		
		public class UserShowComment{
			
			/**
			 * CommentCount is a String inside a comment but an int on UserShow.
			 */
			public String CommentCount;
			
			public String Content;

			public String CreateTime;

			public String HeadImg;

			public String NickName;

			public String ReplyContent;

			public String ReplyHeadImg;
			
			public String ReplyNickName;
			
			public boolean Sex;
			
			public int CommentUserID;
			
			public int TopCount;
			
			public int UserShowUserID;
			
			public int Id;
			
			public int ReplyUserId;
			
			public boolean IsZan;
			
			public int Age;
			
			public int UserShowID;
			
			public int UserID;
			
			public int CommentID;
			
			public String CommentNickName;
		}
		
		public class VideoPictureInfo {
			public String NarrowUrl;
			public String Size;
			public String ImageFormat;
			public String ImageMergeSize;
			public String SourceUrl;
		}
	}
}
