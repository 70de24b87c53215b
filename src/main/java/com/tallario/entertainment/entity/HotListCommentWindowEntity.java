/*
 * Has the same fields as HotCommentWindowEntity plus an int videoType. Any non-null
 * EvaluationOfGodEntity it holds must be serializable too.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class HotListCommentWindowEntity implements Serializable{
    public boolean isHide;
    public  boolean polysaidadapter;
    public  int IsVideoShow;
    public String nickName;
    public int VideoShowId;
    public String ShareContent;
    public EvaluationOfGodEntity evaluationOfGodEntity;
    public int videoType;
}
