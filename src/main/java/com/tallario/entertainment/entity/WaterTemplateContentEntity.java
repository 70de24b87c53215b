/*
 * One water-drop template entry: an id, a meeting text, a water amount, a GUID and two agreement
 * flags.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 水滴模板内容(modelID、content)


 */

public class WaterTemplateContentEntity implements Serializable {


    /**
     * Id : 33
     * MeetContent : 约在电影院
     * Water : 10
     * IsAgree : true
     * Guid : 70d89d3f-fdf4-4323-9477-2d770a0b3ccb
     * IsWaterAgree : true
     */

    public int Id;
    public String MeetContent;
    public int Water;
    /**
     * Both flags start true, so a new entry counts as agreed until set false.
     */
    public boolean IsAgree = true;
    public String Guid;
    public boolean IsWaterAgree =true;

    @Override
    public String toString() {
        // Builds single-quoted text with every value quoted, e.g. Id 33 gives 'Id':'33'; a null
        // string prints as 'null'.
        return "{" +
                "'Id':'" + Id +
                '\'' +", 'MeetContent':'" + MeetContent + '\'' +
                ", 'Water':'" + Water + '\'' +
                ", 'IsAgree':'" + IsAgree + '\'' +
                ", 'Guid':'" + Guid + '\'' +
                ",' IsWaterAgree':'" + IsWaterAgree + '\'' +
                '}';
    }
}
