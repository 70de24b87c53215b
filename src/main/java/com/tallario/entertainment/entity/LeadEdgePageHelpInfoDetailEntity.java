/*
 * Serializable aggregate for a help order's detail data, with three parts. A helpInfo record holds
 * the order and requester fields. A list holds operation steps, each with labels, button texts and
 * key/value pairs. A helpmodel holds ids tying the current user, record, order and payment
 * together. All nested types are non-static inner classes, so each instance holds a hidden
 * reference to its enclosing object, and serializing a nested instance also writes that object.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class LeadEdgePageHelpInfoDetailEntity implements Serializable{

    /**
     * The field and its type are both named helpInfo. In type positions the name means the inner
     * class; in expressions it means the field.
     */
    public helpInfo helpInfo;
    public double unitScale;
    public String currNickName;
    public int SincereHeartCount;

    /**
     * This list is null until assigned; each element is one operation step of the inner list type.
     */
    public List<list> list;

    public class helpInfo implements Serializable {
        public int Id;
        public boolean Sex;
        public String OrderNum;
        public int UserID;
        public int Age;
        public String HelpImgIds;
        public int HelpPurpose;
        public String CategoryIds;
        public String HelpAddress;
        public String HelpLonAndLat;
        public String HelpStartTime;
        public String HelpEndTime;
        public int HelpType;
        public String HelpAcceptState;
        public String HelpAcceptStateText;
        public String CreateTime;
        public String NickName;
        public String HeadImg;
        public String Conntent;
        public String HelpPurposeTxt;
        public int HelpOrderState;
        public double TotalMoney;
        public boolean IsSelectHelpTime;
        public boolean IsSelectArea;
        public boolean IsServiceType;
        public String HelpDistance;
        public String WhoBuyOrderTxt;
        public int FBUseId;
        public int WhoBuyOrder;
        public boolean IsPrivate;
        public String Units;
        public String TiffTimeTxt;
        public String HelpTimeRemark;
        public String MarkIds;
        public String[] HelpMarks;
        public String[] CategoryText;
        public String[] UserPicUrls;

    }

    public class list implements Serializable {
        public String CurrNickName;
        public String OperNickName;
        public String StateTxt;
        public String OperDateTime;
        public String DesperationA;
        public String DesperationB;
        public String OperationBtnA;
        public String OperationBtnB;
        public String OperationBtnADec;
        public String OperationBtnBDec;
        public String HeadImg;
        public List<DicList> DicList;

        /**
         * DicList is nested inside list, so creating one outside needs an existing list instance,
         * as in step.new DicList().
         */
        public class DicList implements Serializable {
            public String key;
            public String value;

        }
    }
    public helpmodel helpmodel;

    public class helpmodel implements Serializable {
        public int currentId;
        public int recordId;
        public int FBUserId;
        public int orderId;
        public String orderNum;
        public int PayId;
    }

}
