package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * A field-for-field copy of ChatList0Entity and ChatList1Entity; keep the three in step.
 */
public class ChatList2Entity  implements Serializable{

    /**
     * Age : 22
     * UserID : 0
     * HXID : huahuaxun0
     * VideoShowID :
     * NickName : 客服小花
     * Height : 167
     * CreateTime : 2017-08-02 10:23:19
     * IsRead : true
     * ToUserID : 80815
     * HeadImg : huahuaxun0.png
     * Message :
     * IsChecked :
     * Type : null
     * Memo : null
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
    public boolean IsChecked;
    /**
     * Object because the sample value is null. Cast it only after checking for null.
     */
    public Object Type;
    public Object Memo;
    public int Count;
    public int Activityid;
}
