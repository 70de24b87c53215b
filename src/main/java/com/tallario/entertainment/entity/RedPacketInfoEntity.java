/*
 * Describes one red packet by its sender, its received and total counts, its end time and the list
 * of reward entries.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class RedPacketInfoEntity implements Serializable {
	public int UserId;
	
	public String NickName;
	
	public String HeadImg;
	
	public int ReceiveCount;
	
	public int TotalCount;
	
	/**
	 * IsGiveReward is an int rather than a boolean, unlike the IsBest flag on each entry.
	 */
	public int IsGiveReward;
	
	public int VideoShowId;
	
	public String CreateTime;
	
	public String ReceiveEndTime;
	
	public List<RedPacketRewardList> RedPacketRewardList;

	/**
	 * One reward entry, in which SumPrice is a double and IsBest marks the entry with a boolean.
	 */
	public class RedPacketRewardList implements Serializable{
		public int VideoShowId;
		
		public int UserId;
		
		public int VideoCommentId;
		
		public int ToUserId;
		
		public String ToHeadImg;
		
		public String ToNickName;
		
		public boolean IsBest;
		
		public double SumPrice;
		
		public String Remark;
		
		public String CreateTime;
	}
	

}
