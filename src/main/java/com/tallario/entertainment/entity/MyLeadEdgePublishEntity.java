/*
 * Public-field record for one published entry, holding several String arrays and a list of
 * per-user head info objects.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的  领发布列表
 */

public class MyLeadEdgePublishEntity implements Serializable {
    public int Id;
    public int HelpInfoID;
    public int HelpType;
    public int UserId;
    public int HelpPurpose;
    public int Age;
    public String CategoryIds;
    public String CreateTime;
    public String Conntent;
    public String Distance;
    public String MarkIds;
    public String HeadImg;
    public String NickName;
    public String Units;
    public String HelpPurposeText;
    /**
     * These arrays default to null, not empty, so check for null before reading their length.
     */
    public String[] UserPicUrls;
    public String[] HelpMarks;
    public String[] CategoryText;
    public double TotalMoney;
    public boolean Sex;
    public boolean IsPrivate;
    public boolean IsServiceType;
    public List<UserHeadInfo> UserHeadInfo;
    /**
     * Non-static inner class; each instance needs an enclosing MyLeadEdgePublishEntity.
     */
    public class UserHeadInfo implements Serializable{
        public String HeadImg;
        public int HelpAcceptState;
        public int UserID;
    }
}
