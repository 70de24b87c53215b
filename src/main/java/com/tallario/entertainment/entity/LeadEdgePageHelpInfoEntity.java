/*
 * Serializable wrapper pairing one helpInfo record of a help order with a unit scale, the current
 * nickname and a count. helpInfo is a non-static inner class, so each instance needs an enclosing
 * LeadEdgePageHelpInfoEntity. Serializing a helpInfo also writes that enclosing object.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class LeadEdgePageHelpInfoEntity implements Serializable{

    /**
     * The field name equals its type name helpInfo. In type positions the inner class is meant; in
     * expressions the field is meant.
     */
    public helpInfo helpInfo;
    public double unitScale;
    public String currNickName;
    public int SincereHeartCount;

    public class helpInfo implements Serializable {
        public String OrderNum;
        public int UserID;
        public String HelpImgIds;
        public int HelpPurpose;
        public String CategoryIds;
        public String HelpAddress;
        public String HelpLonAndLat;
        public String HelpStartTime;
        public String HelpEndTime;
        public int HelpType;
        public String CreateTime;
        public String NickName;
        public String HeadImg;
        public String Conntent;
        public String HelpPurposeTxt;
        public int HelpOrderState;
        public String HelpAcceptState;
        public String HelpAcceptStateText;
        public int FBUseId;
        public int Id;
        public int Age;
        public double TotalMoney;
        public boolean IsSelectHelpTime;
        public boolean IsSelectArea;
        public boolean IsServiceType;
        public String HelpTimeRemark;
        public boolean Sex;
        public String MarkIds;
        public String Units;
        public String TiffTimeTxt;
        public String[] HelpMarks;
        public String HelpDistance;
        public String[] CategoryText;
        public  String[] UserPicUrls;
        public int WhoBuyOrder;
        public boolean IsPrivate;
        public String WhoBuyOrderTxt;

    }
}
