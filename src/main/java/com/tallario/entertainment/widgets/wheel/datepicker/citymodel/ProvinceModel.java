/*
 * Holds one province's ID and Name plus its cities in Data, the top of the three levels.
 */
package com.tallario.entertainment.widgets.wheel.datepicker.citymodel;

import java.util.List;

/**
 * A province of the city data (assets city.txt / city2.txt), with its cities.
 */
public class ProvinceModel {
	public String ID;
	public String Name;
	public List<CityModel> Data;
}
