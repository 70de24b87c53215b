/*
 * Flat public-field record listed by MyMemberHomeEntity. Most of its fields overlap
 * MyMediumListEntity, but some types differ.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MyMemberEntity implements Serializable{
    public int CityId;
    public String NickName;
    public String Remarks;
    public int DateCount;
    public String LastLoginTime;
    public int ProvinceId;
    public int MediumId;
    public int Age;
    public int ApplyType;
    public String CityName;
    public String DataString;
    /**
     * MemberCount is a String here, unlike the int field of the same name in MyMediumListEntity.
     */
    public String MemberCount;
    public int ProcessState;
    public String ProvinceName;
    public int LogCount;
    public int Id;
    public int RecommendCount;
    /**
     * MediunScore is also a String here, while MyMemberHomeEntity keeps its own score as a double.
     */
    public String MediunScore;
    public boolean Sex;
    public boolean IsAppraise;
    public int MemberId;
    public String MediunScoreDescription;

    public String ProcessTime;
    public String MediumLogGuid;
    public boolean Datestate;
    public int SendFlowPrecent;
    public boolean IsOnline;
    public boolean Isbean;
    public String HeadImg;
}
