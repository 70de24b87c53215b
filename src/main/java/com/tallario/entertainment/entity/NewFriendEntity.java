/*
 * Public-field record mixing String IDs and times with int user IDs; GroupID is a String while
 * every user ID is an int.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class NewFriendEntity implements Serializable{
    public String NickName;
    public String HeadImg;
    public String GroupName;
    public String AuthTime;
    public String CreateTime;
    public String GroupID;
    public int OwnerUserID;
    public int UserID;
    public int Type;
    public int InviteUserID;
    public int ToUserID;
    public boolean IsAuth;

}
