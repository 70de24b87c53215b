package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * Has the same fields as ChatListEntity except IsOnLine, and Memo is Object here.
 */
public class ChatList0Entity  implements Serializable{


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
     * IsChecked : false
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
     * Object, because the sample sends null. The runtime type depends on whatever the mapper
     * produces.
     */
    public Object Type;
    public Object Memo;
    public int Count;
    /**
     * In ChatListEntity, 0 marks a conversation that is not an activity invite.
     */
    public int Activityid;
}
