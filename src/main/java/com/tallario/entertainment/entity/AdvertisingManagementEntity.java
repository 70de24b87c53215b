/*
 * Serializable advertiser overview: an IsAdver flag, a double HeartCount, Did, an image Path and a
 * list of per-ad records. Each record is an inner AdvertisementInfoList instance with spend,
 * state, display order, view and click counters and review fields.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class AdvertisingManagementEntity implements Serializable {


    /**
     * HeartCount : 37
     * Did : 11
     * AdvertisementInfoList : [{"UserID":11,"Id":15,"AdTitle":"测试添加广告","CostTotalMoney":200,"PayTotaMoney":701.94,"AdState":3,"AdStateText":"投入中","AdvertiseOrder":"4","ShowCount":0,"ClickCount":0,"ThanPriceCount":0,"CreateTime":"8月2日广告"},{"UserID":11,"Id":16,"AdTitle":"测试添加广告","CostTotalMoney":200,"PayTotaMoney":702.48,"AdState":3,"AdStateText":"投入中","AdvertiseOrder":"3","ShowCount":0,"ClickCount":0,"ThanPriceCount":0,"CreateTime":"8月3日广告"},{"UserID":11,"Id":10,"AdTitle":"","CostTotalMoney":19,"PayTotaMoney":703.35,"AdState":3,"AdStateText":"投入中","AdvertiseOrder":"","ShowCount":0,"ClickCount":0,"ThanPriceCount":0,"CreateTime":null},{"UserID":11,"Id":17,"AdTitle":"改的1","CostTotalMoney":101,"PayTotaMoney":801.94,"AdState":3,"AdStateText":"投入中","AdLink":"qwef","AdImg":"sdfsdf","AdExamineMark":"","AdvertiseOrder":"1","ShowCount":0,"ClickCount":0,"ThanPriceCount":0,"CreateTime":"改的2号"},{"UserID":11,"Id":18,"AdTitle":"开学了","CostTotalMoney":100,"PayTotaMoney":802.48,"AdState":3,"AdStateText":"投入中","AdvertiseOrder":"2","ShowCount":0,"ClickCount":0,"ThanPriceCount":0,"CreateTime":"9月1号"}]
     * Path : image_alias/1
     * IsAdver : false
     */
    public boolean IsAdver;
    /**
     * Held as a double, so the sample's 37 comes back as 37.0.
     */
    public double HeartCount;
    public int Did;
    public String Path;
    /**
     * The field and its element type share the name AdvertisementInfoList, and inside this class
     * the name in List<> resolves to the inner class below.
     */
    public List<AdvertisementInfoList> AdvertisementInfoList;

    /**
     * Non-static inner class: each instance keeps a hidden reference to an outer
     * AdvertisingManagementEntity, and Java serialization writes that reference too.
     */
    public class AdvertisementInfoList implements Serializable {
        /**
         * UserID : 11
         * Id : 15
         * AdTitle : 测试添加广告
         * CostTotalMoney : 200.0
         * PayTotaMoney : 701.94
         * AdState : 3
         * AdStateText : 投入中
         * AdvertiseOrder : 4
         * ShowCount : 0
         * ClickCount : 0
         * ThanPriceCount : 0
         * CreateTime : 8月2日广告
         * AdLink : qwef
         * AdImg : sdfsdf
         * AdLink:"qwef",
         AdImg:"sdfsdf",
         AdvertiseOrder:"1",
         AdExamineMark: "审核备注"
         AdExamineTime: "审核时间"
         */

        public int UserID;
        public int Id;
        public String AdTitle;
        public double CostTotalMoney;
        public double PayTotaMoney;
        public int AdState;
        public String AdStateText;
        /**
         * Order is kept as text and is empty in one sample entry; compared as strings, "10" sorts
         * before "2".
         */
        public String AdvertiseOrder;
        public int ShowCount;
        public int ClickCount;
        public int ThanPriceCount;
        /**
         * Free text rather than a timestamp: sample values mix dates with words, and one is null.
         */
        public String CreateTime;
        public String AdLink;
        public String AdImg;
        public String AdExamineMark;
        public String AdExamineTime;
        public int PutStopCount;
        public int PutinCount;
    }
}
