/*
 * Profile data to save, in which most fields are int codes, NickName, Birthday and Address are
 * Strings, and Sex is a boolean.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 创建内容：保存个人信息
 */
public class SaveInfoEntity implements Serializable {
	public String NickName;

	public boolean Sex;

	public int Age;

	public int Heigth;

	public int Marry;

	public int Education;

	public int Salary;

	public String Birthday;

	public String Address;

	public int Province;

	public int City;

	public int Country;

}
