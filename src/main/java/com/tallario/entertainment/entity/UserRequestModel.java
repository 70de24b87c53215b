package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 用户择偶要求类


 */
@SuppressWarnings("ALL")
public class UserRequestModel implements Serializable {
    /**
     * UserRequestPercent : 60
     * UserId : 2379
     * CountryId : 1
     * CountryName : 中国
     * ProvinceId : 2
     * ProvinceName : 安徽
     * CityId : 103
     * CityName : 淮北
     * WeightMin : 35
     * WeightMax : 46
     * Nationality : 1
     * NationalityName : 汉族
     * Marriage : 1
     * MarriageName : 未婚
     * AgeMin : 21
     * AgeMax : 25
     * HeightMin : 156
     * HeightMax : 160
     * Education : 2
     * EducationName : 大专
     * Stature : 2
     * StatureName : 身材匀称
     * Salary : 3
     * SalaryName : 1000-2000
     * Car : 1
     * CarName : 无
     * House : 3
     * HouseName : 无
     * HeadImg : 头像
     * HasPhoto : 有
     */

    public int UserRequestPercent;
    public int UserId;
    public int CountryId;
    public String CountryName;
    public int ProvinceId;
    public String ProvinceName;
    public int CityId;
    public String CityName;
    /**
     * Each Min/Max pair is a range, for example AgeMin 21 to AgeMax 25 or HeightMin 156 to
     * HeightMax 160.
     */
    public int WeightMin;
    public int WeightMax;
    /**
     * Each numeric code travels with a matching *Name text, such as Marriage 1 with 未婚.
     */
    public int Nationality;
    public String NationalityName;
    public int Marriage;
    public String MarriageName;
    public int AgeMin;
    public int AgeMax;
    public int HeightMin;
    public int HeightMax;
    public int Education;
    public String EducationName;
    public int Stature;
    public String StatureName;
    public int Salary;
    public String SalaryName;
    public int Car;
    public String CarName;
    public int House;
    public String HouseName;
    public String HeadImg;
    public boolean HasPhoto;

}
