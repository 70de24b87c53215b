/*
 * Holds one evaluation record as public mutable fields, plus a list of unscored text parts. There
 * are no methods, so every field keeps its Java default until assigned.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class MyEvaluationEntity implements Serializable{
    public String Content;
    public String CreateTime;
    public String HeadImg;
    public String NickName;
    public double Score;
    public String ScoreDescription;
    public int Age;
    public int Type;
    public int MemberId;
    public int MediumId;
    public boolean IsOnline;
    public boolean Sex;
    public boolean Anonymous;
    public List<ContentInfo> NoScoreContentList;

    /**
     * Non-static inner class, so creating one needs an enclosing MyEvaluationEntity instance.
     */
    public class ContentInfo implements Serializable{
        public String partContent;
        public String partCreateTime;
    }

}
