package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * The filters are text, so "9" sorts after "10"; parse ageMin/ageMax and heightMin/heightMax
 * before comparing.
 */
public class ChoosingSpouseEntity implements Serializable{
    public String city;//城市
    public String nation;//民族
    public String marriage;//婚姻
    public String ageMax;//年龄上限
    public String ageMin;//年龄下限
    public String heightMax;//身高上限
    public String heightMin;//身高下限
    public String educationBg;//学历
    public String salary;//收入
    public String house;//住房
    public String car;//汽车

}
