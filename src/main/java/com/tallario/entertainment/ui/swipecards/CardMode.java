/*
 * Holds one recommended user as plain public fields with no logic, so code reads and writes them
 * directly. The flag fields are compared against the values the class comment gives.
 */
package com.tallario.entertainment.ui.swipecards;

/**
 * One recommended user shown as a swipe card (GetRecommendList item, parsed with fastjson).
 * EmailValid/CardIdValid == 2 and PhoneValid/WeiXinValid == 1 mean verified; Match is the
 * spirit share 0..100; MediumId 0 means no matchmaker; Age 0 means unknown.
 */
public class CardMode {
	public int UserID;
	public String HeadImg;
	public String NickName;
	public String HXID;
	public int MediumId;
	public String MediumHeadImg;
	public String MediumNickName;
	public int GardenCount;
	public int Age;
	public String MatchValue;
	public int Match;
	public int EmailValid;
	public int CardIdValid;
	public int PhoneValid;
	public int WeiXinValid;
}
