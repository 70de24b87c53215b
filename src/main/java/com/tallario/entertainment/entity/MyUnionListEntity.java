/*
 * Flat public-field record with no behavior; every value starts at its Java default.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MyUnionListEntity implements Serializable{
    public int CityId;
    public String NickName;
    public int helpCount;
    public int MemberCount;
    public int ProvinceId;
    public String ProcessTime;
    public boolean IsOnline;
    public String MediunScoreDescription;
    public String CreatTime;
    public int ToMediumId;
    public int CancleRemark;
    public String ProvinceName;
    public int Age;
    public int UnionState;
    public String UnionStateDescription;
    /**
     * MediunScore is a double, as in MyMediumListEntity and unlike MyMemberEntity.
     */
    public double MediunScore;
    public boolean Sex;
    public String CityName;
    public int MediumId;
    public int Id;
    /**
     * LoveId is a String here, but the LoveId in MySelfInfoEntity's base info is an int.
     */
    public String LoveId;
    public int CancleMediumId;
    public int RecommendCount;
    public String HeadImg;
    public int SendFlowPrecent;

}
