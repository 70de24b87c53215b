/*
 * Basic user record plus a group name, avatar and count; in the sample the group fields are null
 * and the count is zero.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class UserBaseInfo implements Serializable  {

    /**
     * UserId : 185
     * GroupName : null
     * GroupHeadImg : null
     * GroupCount : 0
     */

    public int UserId;
    public String NickName;
    public String HeadImg;
    public String GroupName;
    public String GroupHeadImg;
    public int GroupCount;


}
