/*
 * Serializable aggregate with the same helpInfo record and header values as
 * LeadEdgePageHelpInfoEntity. It adds an invited count and a list of invitation entries. Each
 * entry carries a profile, schedule, location, state codes with display text, money and countdown
 * text.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class LeadEdgePageHelpInfoPublishEntity implements Serializable{

    public helpInfo helpInfo;
    public double unitScale;
    public String currNickName;
    public int SincereHeartCount;
    /**
     * This count is held separately from InvitedList, and nothing here keeps it equal to the
     * list's size.
     */
    public int InvitedCount;
    public List<InvitedList> InvitedList;

    /**
     * Non-static inner class: each instance carries a reference to the enclosing object, so
     * creating one outside needs outer.new InvitedList().
     */
    public class InvitedList implements Serializable {

        public int Id;
        public String AcceptRecordStateTxt;
        public int UserId;
        public String StartTime;
        public String EndTime;
        public String Address;
        public String NickName;
        public int Age;
        public boolean Sex;
        public String HeadImg;
        public int AcceptRecordState;
        public String HelpLonAndLat;
        public int orderId;
        public String OrderNum;
        public String HelpDistance;
        public int OrderHelpState;
        /**
         * Declared as int, unlike the double TotalMoney in helpInfo. Assigning a fractional amount
         * needs a cast that drops the fraction, for example 12.5 becomes 12.
         */
        public int TotalMoney;
        public String Countdowntxt;
        public String OrderHelpStateTxt;
        public boolean IsOverdue;
        public String Remark;

    }

    /**
     * Its fields match helpInfo in LeadEdgePageHelpInfoEntity, but the two are distinct types and
     * cannot be assigned to each other.
     */
    public class helpInfo implements Serializable{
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
