/*
 * Flat record of one placed item, with media ids, image data, a price and several counts, all in
 * public fields.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：获取此人的所有 或本账号投放商品  根据位置
 */
public class PutOnLocationChooseEntity implements Serializable {

	public int AudioID;
	
	public int VideoID;
	
	public int VideoTime;
	
	public String VideoPath;
	
	public int CommentCount;
	
	public int ModuleId;
	
	public int DataID;
	
	public int MediaType;
	
	public String Title;
	
	public int TopCount;
	
	/**
	 * The price is a double, and PositionCount, EmptyCount, MyPutCount and ShowCount below are
	 * separate ints that the class never checks against each other.
	 */
	public double CurrentPrice;
	
	public String NarrowUrl;
	
	public String ImageIDs;
	
	public String SourceUrl;

	public String ImgSize;
	
	public String ImgFormat;
	
	public boolean IsCheck;
	
	public int UserID;
	
	public int CanOrBid;
	
	public int PositionCount;
	
	public int EmptyCount;
	
	public int MyPutCount;
	
	public int ShowCount;
	
	public int TypeId;
}
