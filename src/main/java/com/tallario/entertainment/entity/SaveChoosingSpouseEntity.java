/*
 * Holds age and height ranges as min/max int pairs plus location ids, and nothing here checks that
 * a min is at most its max.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 创建内容：选择配偶界面
 */
public class SaveChoosingSpouseEntity implements Serializable {
	public int AgeMin;

	public int AgeMax;

	public int HeightMin;

	public int HeightMax;

	public int ProvinceId;

	public int CityId;

	public int Nationality;

	public int CountryId;
}
