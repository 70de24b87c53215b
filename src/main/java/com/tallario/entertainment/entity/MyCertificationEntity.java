/*
 * Serializable pair of two nested records. Identity holds real-name data, two image paths, a state
 * code and two IdentityStateList option lists. Appmodel holds phone, email and real-name
 * authorization codes and their display names.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 认证实体
 */
public class MyCertificationEntity implements Serializable{
    public Identity identity;
    public Appmodel appmodel;

    /**
     * Identity and Appmodel are non-static inner classes. Each instance refers to an enclosing
     * MyCertificationEntity, which serialization writes along with it.
     */
    public class Identity implements Serializable {
        public int Id;
        public int UserId;
        public int Type;
        public String TypeString;
        public String RealName;
        public String IdentityMsg;
        public String IdentityTime;
        public String UImgPath;
        public String DImgPath;
        public int State;
        public String StateString;
        public String CreateTime;
        public ArrayList<IdentityStateList> IdentityTypeList;
        public ArrayList<IdentityStateList> IdentityStateList;
    }

    public class Appmodel implements Serializable{

        public int userId;
        public int PhoneAuth;
        public String PhoneAuthName;

        public int EmailAuth;
        public String EmailAuthName;

        public int RealNameAuth;
        public String RealNameAuthName;
    }
}
