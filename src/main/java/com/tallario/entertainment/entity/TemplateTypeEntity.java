package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 红娘须知模板类型


 */

public class TemplateTypeEntity implements Serializable {


    /**
     * Id : 6
     * Name : 前十约测试
     * Remark : null
     * Value : 1
     * CreateTime : 2018-03-07 13:45:30
     * ImgPath : 朋友-new/type_1.png
     * Color : null
     * IsDeleted : false
     */

    public int Id;
    /**
     * Remark and Color come as null in the sample, so handle null before display.
     */
    public String Name;
    public String Remark;
    public int Value;
    public String CreateTime;
    public String ImgPath;
    public String Color;
    public boolean IsDeleted;
}
