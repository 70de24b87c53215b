package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * One chat-list row. Unlike the numbered variants, it has IsOnLine and Memo is a String.
 */
public class ChatListEntity  implements Serializable{


    /**
     * Age : 1
     * UserID : 3
     * HXID : huahuaxun3
     * VideoShowID : 0
     * NickName : 3_x1_qqi2018加盟聚宝空间
     * Height : 3
     * CreateTime : 2017-07-28 15:23:18
     * IsRead : true
     * ToUserID : 80815
     * HeadImg : 3.png
     * Message : 补充资料
     * IsChecked:true,
     Type:0,
     Memo:”6月24号发布”,(Type判断此评论是否是评论的看了 x2iosG删除)
     */

    public int Age;
    public int UserID;
    public String HXID;
    public String LoveId;
    public String NickName;
    public int Height;
    public String CreateTime;
    public boolean IsRead;
    public int ToUserID;
    public String HeadImg;
    public String Message;
    public boolean IsChecked;//是否已经选中
    /**
     * False both when the server says so and when the key is absent.
     */
    public boolean IsOnLine;//用来处理包月用户
    /**
     * The sample note says Type tells whether the comment has been viewed. It stays Object because
     * its value arrives untyped.
     */
    public Object Type;
    /**
     * A String here, while the ChatList0/1/2 copies declare it Object.
     */
    public String Memo;
    public int Count;//数量
    /**
     * 0 is also the Java default, so a row without the key is treated as not being an activity.
     */
    public int Activityid;//活动id 为0的时候代表不是活动，用来做活动邀请
}
