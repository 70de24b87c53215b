/*
 * Plain serializable holder for one group list entry, with public mutable fields and no behavior
 * or validation. Unset values keep Java defaults: null strings, zero ints and false flags.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class GroupListEntity  implements Serializable {
    public String GroupID;
    public String GroupName;
    public String HeadImg;
    public String NickName;
    public int Type;
    public String HXID;
    public String CreateTime;
    public String DeleteTime;
    public String IsFirstZm;
    public String GroupImg;
    public String GroupNum;
    public String Description;
    public int GroupType;
    public int UserCount;
    public int UserID;
    public boolean IsGag;
    public boolean IsChecked;
    public boolean IsOwner;
}
