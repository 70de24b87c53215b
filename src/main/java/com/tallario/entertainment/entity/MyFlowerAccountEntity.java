/*
 * Plain record of one account entry with public fields and no behavior.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MyFlowerAccountEntity implements Serializable{
    public int Id;
    public int UserID;
    public int ToUserID;
    public String OrderNum;
    public String ImgSrc;
    public int ActionType;
    public String ActionTypeString;
    public int PresentId;
    public String PresentString;
    public String AcepString;
    public String SendString;
    /**
     * Amount, Balance and SumPrice are Strings, so any arithmetic needs parsing first, and they
     * default to null, not zero.
     */
    public String Amount;
    public String Balance;
    public String Remark;
    public String CreateTime;
    public String PayWayStr;
    public String SumPrice;
}
