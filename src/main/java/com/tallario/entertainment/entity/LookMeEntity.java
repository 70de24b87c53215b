/*
 * Serializable record of one visit between two user ids, with a visit time, read flag, profile
 * fields and reminder text.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class LookMeEntity implements Serializable {
    public int UserID;
    public int ToUserID;
    public String VisitTime;
    public boolean IsRead;
    public String NickName;
    public String HeadImg;
    public boolean Sex;
    public String SelfInfo;
    public int Age;
    public String RemindContent;
}
