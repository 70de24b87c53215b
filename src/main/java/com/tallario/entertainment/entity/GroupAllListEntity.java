/*
 * Two group lists, the user's own and others', each with its own count field.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class GroupAllListEntity implements Serializable{


    /**
     * MyCount : 0
     * MyList : []
     * OtherCount : 1
     * OtherList : [{"Id":18,"UserID":93,"GroupName":"测试专辑创建","GroupImg":"6a/93/2017615629264263795500685ava.png","Description":"3","GroupID":"18","MaxUsers":0,"CategoryID":"101","CreateTime":"2017-06-15 11:32:23","ModifyTime":"2017-06-15 11:32:23","IsDeleted":false}]
     */

    public int MyCount;
    /**
     * The counts are separate ints, not list sizes; the sample pairs MyCount 0 with [] and
     * OtherCount 1 with one group.
     */
    public int OtherCount;
    public List<GroupListEntity> MyList;
    public List<GroupListEntity> OtherList;

}
