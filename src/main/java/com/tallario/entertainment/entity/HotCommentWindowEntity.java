/*
 * Serializable holder of flags, ids, text and a nested EvaluationOfGodEntity reference. If that
 * reference is non-null, it must also be serializable for serialization to succeed.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class HotCommentWindowEntity implements Serializable{
    public boolean isHide;
    public  boolean polysaidadapter;
    public  int IsVideoShow;
    public String nickName;
    public int VideoShowId;
    public String ShareContent;
    public EvaluationOfGodEntity evaluationOfGodEntity;
}
