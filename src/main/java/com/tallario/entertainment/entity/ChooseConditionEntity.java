/*
 * Search filter of sex, age bounds, current and registered region ids, industry and a search key;
 * unset ints stay 0.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class ChooseConditionEntity implements Serializable {
    public int sex;
    public int minage;
    public int maxage;
    public int ProvinceId;
    public int CityId;
    public int CountryId;
    public int RegProvinceId;
    public int RegCityId;
    public int RegCountryId;
    public int Industry;
    public String SearchKey;
}
