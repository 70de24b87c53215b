/*
 * One contact row with public fields; IsFriend defaults to false and UserId to 0.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class PhoneContactsEntity implements Serializable {
    public String NickName;
    public String HeadImg;
    public String PhoneMemo;
    public int UserId;
    public boolean IsFriend;
    public String FirstZm;
}
