/*
 * Serializable group record holding creator, category, image, name, description, member limit and
 * times.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class GroupInfoEntity implements Serializable{

    /**
     * UserID : 13796
     * CategoryID : 103
     * CreateTime : 2017-07-13 11:20:29
     * IsDeleted : false
     * MaxUsers : -1
     * GroupImg : 6a/13796/2017713203070681640625061SRS左-02.jpg
     * Id : 24
     * Description : 化发大幅度士大夫
     * ModifyTime : 2017-07-13 11:20:29
     * GroupID : 24
     */

    public int UserID;
    public String CategoryID;
    public String CreateTime;
    public boolean IsDeleted;
    /**
     * An int that the sample sets to -1, so it need not be positive.
     */
    public int MaxUsers;
    public String GroupNum;
    public String GroupImg;
    /**
     * Id is an int while GroupID is text; the sample gives 24 for both.
     */
    public int Id;
    public String GroupName;
    public String Description;
    public String ModifyTime;
    public String GroupID;
}
