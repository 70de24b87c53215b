/*
 * Serializable record of one message with two user ids, content, type, read and agree flags, and
 * times. It also carries profile fields for a user.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MessageSystemEntity implements Serializable {
    public int Id;
    public int UserId;
    public int ToUserId;
    public String MessageContent;
    public String UserMessageContent;
    public int MessageType;
    public int UnReadCount;
    public boolean IsRead;
    public String CreateTime;
    public boolean IsAgree;
    public int Age;
    public String HXID;
    public String NickName;
    public String HeadImg;
    public String ReadTime;
    public int MessageId;
    /**
     * IsAddFlag is an int, not a boolean, and nothing here limits its values.
     */
    public int IsAddFlag;
    public String Education;
    public int Heigth;
    public String SelfInfo;
    public String CommonTag;
}
