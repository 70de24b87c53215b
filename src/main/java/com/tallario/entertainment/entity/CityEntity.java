/*
 * Serializable holder for one city name, null until assigned.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class CityEntity implements Serializable {
    public String cityName;
}
