/*
 * Serializable red packet detail: sender, amount, counts, end time, flags and one
 * RewardDrawInfosList entry per claim, all held in public fields read as received.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 领取红包详情
 */
public class ChatRedPacketInfoEntity implements Serializable {

    /**
     * ReceiveCount : 4
     * RewardMoney : 999
     * UserId : 0
     * PayTime : 2017-08-11 10:21:09
     * NickName : 客服小花
     * HeadImg : 0.png
     * TotalCount : 10
     * ReceiveEndTime : 2017-08-14 10:00:00
     * Remark : 111
     * IsGiveReward : 1
     * RewardType : 1
     * RewardId : 20
     * RewardDrawInfosList : [{"SumPrice":201.3,"ToHeadImg":"16/306/2017611091118609468499460638M-02.jpg","UserId":316,"Remark":"111","ToUserId":306,"IsBest":true,"CreateTime":"2017-08-14 10:27:08"},{"SumPrice":331.3,"ToHeadImg":"16/306/2017611091118609468499460638M-02.jpg","UserId":306,"Remark":"111","ToUserId":316,"IsBest":false,"CreateTime":"2017-08-11 11:47:08"}]
     */

    public int ReceiveCount;
    public int RewardMoney;
    public int UserId;
    public String PayTime;
    public String NickName;
    public String HeadImg;
    /**
     * The sample pairs TotalCount 10 and ReceiveCount 4 with only two list entries, so the list
     * length need not match ReceiveCount.
     */
    public int TotalCount;
    public String ReceiveEndTime;
    public String Remark;
    /**
     * Int flags rather than booleans; the sample sends 1 here and for RewardType.
     */
    public int IsGiveReward;
    public int RewardType;
    public int RewardId;
    public List<RewardDrawInfosList> RewardDrawInfosList;

    /**
     * Non-static inner class: each claim references its enclosing packet, and serialization writes
     * that packet too.
     */
    public class RewardDrawInfosList implements Serializable {
        /**
         * SumPrice : 201.3
         * ToHeadImg : 16/306/2017611091118609468499460638M-02.jpg
         * UserId : 316
         * Remark : 111
         * ToUserId : 306
         * IsBest : true
         * CreateTime : 2017-08-14 10:27:08
         */

        public double SumPrice;
        public String ToHeadImg;
        public int UserId;
        public String Remark;
        public int ToUserId;
        public boolean IsBest;
        /**
         * Missing from the sample, so it stays null unless the data supplies it.
         */
        public String ToNickName;
        public String CreateTime;
    }
}
