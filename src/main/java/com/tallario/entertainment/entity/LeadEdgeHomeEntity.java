/*
 * Serializable flat record for one help order listing: ids, requester profile, schedule strings,
 * state codes with display text, and tag, category and picture arrays. Values are public and
 * unvalidated, and unset ones keep Java defaults.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class LeadEdgeHomeEntity implements Serializable{

    public int Id;
    public String OrderNum;
    public String CreateTime;
    public int UserID;
    public String HelpImgIds;
    public int HelpPurpose;
    public String CategoryIds;
    public String HelpAddress;
    public String HelpLonAndLat;
    public String HelpStartTime;
    public String HelpEndTime;
    public int HelpType;
    public String Units;
    public int Age;
    public boolean Sex;
    public String NickName;
    public String HeadImg;
    public String Conntent;
    public String HelpAcceptState;
    public String HelpAcceptStateText;
    public String HelpPurposeText;
    public String DataString;
    public int HelpOrderState;
    public String MarkIds;
    public boolean IsSelectHelpTime;
    public boolean IsServiceType;
    /**
     * The three array fields stay null unless assigned, so check them before iterating.
     */
    public String[] HelpMarks;
    public String[] UserPicUrls;
    public String[] CategoryText;
    public int orderId;
    public double TotalMoney;

}
