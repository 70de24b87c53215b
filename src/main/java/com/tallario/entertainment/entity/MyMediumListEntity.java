/*
 * Flat public-field record that MyMediumEntity uses both for its current entry and for each
 * history entry.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MyMediumListEntity implements Serializable{
    public int CityId;
    public String NickName;
    public String Remarks;
    public int DateCount;
    public String LastLoginTime;
    public int MemberCount;
    public int ProvinceId;
    public int Age;
    public int ApplyType;
    public String CityName;
    public String DataString;
    public int MediumId;
    public int MemberId;
    public int ProcessState;
    public String ProvinceName;
    public int Id;
    public int RecommendCount;
    /**
     * MediunScore is a double here but a String in MyMemberEntity, so values can't be copied
     * across directly; MemberCount differs the same way.
     */
    public double MediunScore;
    public boolean Sex;
    public boolean IsAppraise;
    public String MediunScoreDescription;
    public String MediumLogGuid;
    public boolean Datestate;
    public int SendFlowPrecent;
    public boolean IsOnline;
    public int LogCount;
    public boolean Isbean;
    public String HeadImg;
}
