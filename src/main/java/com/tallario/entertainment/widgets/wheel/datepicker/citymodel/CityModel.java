/*
 * Holds one city's ID and Name plus its districts in Data.
 */
package com.tallario.entertainment.widgets.wheel.datepicker.citymodel;

import java.util.List;

/**
 * A city of a province, with its districts.
 */
public class CityModel {
	public String ID;
	public String Name;
	public List<DistrictModel> Data;
}
