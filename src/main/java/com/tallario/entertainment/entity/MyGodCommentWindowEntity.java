/*
 * Bundles display flags and IDs with one EvaluationOfGodEntity; its fields match
 * PolySaidCommentWindowEntity exactly.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MyGodCommentWindowEntity implements Serializable{
    public String nickName;
    public boolean isHide;
    public String ShareContent;
    public int IsVideoShow;
    public int VideoShowId;
    public EvaluationOfGodEntity evaluationOfGodEntity;
    public boolean polysaidadapter;
}
