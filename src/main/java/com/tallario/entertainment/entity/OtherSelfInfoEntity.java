/*
 * Wraps a full MySelfInfoEntity in BaseInfoModels and adds relation state and per-attribute int
 * tags. All ints default to 0 and the wrapped entity to null.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class OtherSelfInfoEntity implements Serializable{

    public int AddFriendState;
    public int LoveState;
    public int MediumRole;
    public int MediumUserId;
    public int CommonHobbyCount;
    public boolean IsOnlineRemined;
    public boolean IsAuthMedium;
    public boolean IsUnionMedium;
    public int AgeTag;
    public int HeightTag;
    public int WeightTag;
    public int AddressTag;
    public int SalaryTag;
    public int CarTag;
    public int HouseTag;
    public int MarryTag;
    public int NationalityTag;
    public int EducationTag;
    public MySelfInfoEntity BaseInfoModels;

}
