/*
 * Holds one district's ID and Name, with no nested list.
 */
package com.tallario.entertainment.widgets.wheel.datepicker.citymodel;

/**
 * A district (or county) of a city.
 */
public class DistrictModel {
	public String ID;
	public String Name;
}
