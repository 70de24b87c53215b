/*
 * Flat record with public fields only; int fields start at 0 and String fields at null until
 * something assigns them.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MyFlowerGarden implements Serializable{
    public String Guid;
    public int Id;
    public int UserID;
    public int Age;
    public int BType;
    public int DateType;
    /**
     * The money fields here are ints, unlike the String amounts in MyFlowerAccountEntity.
     */
    public int FactMoney;
    public int FlowerCount;
    public int Process;
    public int ProcessType;
    public int TakeMoney;
    public int TemplateType;
    public String AcceptId;
    public String Address;
    public String CountDown;
    public String CreateDate;
    public String HeadImg;
    public String NickName;
    public String ProcessName;
    public String SendId;
    public String Suggest;
    /**
     * TBegin and TEnd are raw Strings; nothing here parses them or checks their order.
     */
    public String TBegin;
    public String TEnd;
    public String Title;
    public String ProcessTypeName;
    public String TemplateTypeImg;
    public String TemplateTypeName;
    public boolean Sex;
}
