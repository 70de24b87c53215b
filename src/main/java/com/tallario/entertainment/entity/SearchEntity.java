/*
 * One search result for a person, with ids, profile codes and their display names, verification
 * fields and flags.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：查找好友Entity
 */
public class SearchEntity implements Serializable {

	public String HXID;

	public String HouseName;
	
	public int UserID;

	public int Age;

	public int GardenCount;

	public double Distance;

	public String SelfInfo;

	public int Match;

	public int HelpInfoCount;

	public String NickName;

	public String CarName;

	public String SalaryName;

	/**
	 * Longitude and Latitude are ints, so they cannot hold fractional degrees, unlike the double
	 * Distance.
	 */
	public int Longitude;

	public int Education;

	public String EducationName;

	public int Character;

	public String CharacterName;

	public int Car;

	/**
	 * The four ...Valid fields are ints rather than booleans.
	 */
	public int CardIdValid;

	public int EmailValid;

	public int PhoneValid;

	public int WeiXinValid;

	public String HeadImg;

	public int Salary;

	public int House;

	public int Latitude;

	public int Height;
	
	public boolean IsRelation;
	
	public boolean IsOnLine;
	
	public boolean IsChecked;

}
