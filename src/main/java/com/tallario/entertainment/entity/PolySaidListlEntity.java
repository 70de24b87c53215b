/*
 * Holds one list item as public, mutable fields with no methods, so callers read and write the
 * fields directly. Three inner classes group nested data: a list of audio entries, a list of
 * picture models and one picture-info object. The inner classes are not static, so each instance
 * is tied to an enclosing PolySaidListlEntity, and code that creates one directly must write
 * outer.new VideoShowAudio().
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/***
 * 
 * 创建内容：聚言
 */
public class PolySaidListlEntity implements Serializable {

	/**
	 * IsZan, IsCai and IsMeZan are three separate flags, and nothing in the class keeps them
	 * consistent with each other.
	 */
	public boolean IsZan;

	public boolean IsCai;

	public String VideoLength;

	public String VideoName;

	public String MarkText;
	
	public String MemberText;
	
	public String VideoInfo;
	
	public String NickName;
	
	public int UserId;
	
	public String CheckTime;
	
	public int WorkId;
	
	public String VideoLengthText;

	public String HeadImage;
	
	public String CheckText;
	
	public int RelationState;
	
	public String RelationStateText;
	
	public int Age;
	
	public String CheckUser;
	
	public String VideoTitle;
	
	public String UrlIds;
	
	public int TopCount;
	
	public int CheckState;
	
	public int VideoShowId;
	
	public String CreateTime;
	
	public String seriesName;
	
	public int videosortId;

	public int Type;
	
	public int CommentCount;
	
	public boolean IsMeZan;
	
	public String VideoSize;
	
	public String CheckStateText;
	
	public boolean Sex;

	public int SerieID;
	
	public boolean IsDub;
	
	public List<VideoPictureModels> VideoShowListComment;
	
	public List<VideoShowAudio> VideoShowAudioList;
	
	public int WatchCount;
	
	public String VideoImageIDs;
	
	public int ContentType;
	
	public String VideoShowCheckID;
	
	public String VideoShowComment;
	
	public String VideoShowUrlModels;
	
	public int VideoTime;
	
	public String VideoAudioUrl;
	
	public VideoPictureInfo VideoPictureInfo;

	public int RedPacketShareCommentID;
	
	public String VideoAudioIDs;
	
	public int RewardTopCount;
	
	/**
	 * The amount is a double that sits beside the IsReward flag and RewardTopCount, and the class
	 * does not link the three.
	 */
	public double RewardMoney;

	public boolean IsReward;
	
	public int SerialOrShot;

	public int StepCount;
	
	public String LoveId;
	
	public int Source;
	
	public String Title;
	public String TransferCount;
	public String VideoAudioID;



	/**
	 * This flag is separate from RedPacketState below, and neither value is derived from the
	 * other.
	 */
	public boolean IsOpenRedPacket;
	//0:未领取   1:已领取   2:已结束
	public int RedPacketState;


	/**
	 * Each audio entry holds its start position, duration and x/y axis values as plain ints, and
	 * this class does not fix their units.
	 */
	public class VideoShowAudio implements Serializable{
		public int Id;
		
		public int StartPosition;
		
		public String StartTage;
		
		public int Duration;
		
		public String Source;
		
		public int XAxis;
		
		public int YAxis;
	}

	public class VideoPictureModels implements Serializable{
		public String Content;
		
		public String NickName;
	}
	/**
	 * Every field of this picture metadata is a String, including Size and ImageMergeSize, so
	 * callers parse any numbers themselves.
	 */
	public class VideoPictureInfo implements Serializable {
		public String MultiplePaths;
		public String NarrowUrl;
		public String Size;
		public String ImageFormat;
		public String ImageMergeSize;
		public String SourceUrl;
	}
}
