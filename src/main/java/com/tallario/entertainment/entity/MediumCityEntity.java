/*
 * Serializable city entry made of an id, a name and a county id.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MediumCityEntity implements Serializable {

    public int cityid;
    public String cityName;
    public int countyid;
}
