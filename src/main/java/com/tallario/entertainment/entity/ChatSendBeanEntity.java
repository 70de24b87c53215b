/*
 * Flat record linking UserID and ToUserID through int process, type and id fields, plus a text
 * content and an int count.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class ChatSendBeanEntity implements Serializable {

    /**
     * ToUserID : 306
     * Bean_Process : 0
     * UserID : 331
     * Bean_SendID : 1495
     * Bean_AcceptID : 0
     * Bean_BType : 1
     * Bean_BeanID : 1495
     * content : 123
     * count : 123
     */

    public int ToUserID;
    public int Bean_Process;
    public int UserID;
    public int Bean_SendID;
    public int Bean_AcceptID;
    public int Bean_BType;
    public int Bean_BeanID;
    public String content;
    /**
     * The sample sends 123 in both content, as text, and count, as an int.
     */
    public int count;
}
