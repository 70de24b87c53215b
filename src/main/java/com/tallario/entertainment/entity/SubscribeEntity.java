package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 标签类(关注)


 */

public class SubscribeEntity implements Serializable {


    /**
     * VideoMarkID : 需求
     * MarkName : 需求
     * IsSubscribed : 0
     * MarkType : 0
     * MarkTypeText : 普通的文本标签
     * CreateTime : 2017-01-20 17:09:17
     * PostCount : 0
     * SubscibeCount : 0
     * UserID : 0
     * MarkInfo : null
     * IsCheck : false
     * MarkImageUrl : ICON矢量图标/人头像.png
     */

    public int VideoMarkID; //标签Id
    public String MarkName; //标签名称
    /**
     * An int flag rather than a boolean; the sample shows 0.
     */
    public int IsSubscribed;  //订阅标签
    /**
     * 0 is a plain text tag, 1 is merchant information, 2 is a cooperation tag.
     */
    public int MarkType;      //标签类型0为普通的文本标签 1 为商家信息 2为合作
    public String MarkTypeText; //标签名称
    public String CreateTime;
    public int PostCount;  //发表文章数量
    public int SubscibeCount; //订阅总数
    public int UserID; //用户Id
    public String MarkInfo;
    public boolean IsCheck;
    public String MarkImageUrl;

}
