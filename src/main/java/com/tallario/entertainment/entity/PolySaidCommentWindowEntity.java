/*
 * Same field set as MyGodCommentWindowEntity but a separate type, so one can't be passed where the
 * other is expected.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class PolySaidCommentWindowEntity implements Serializable{
    public String nickName;
    public boolean isHide;
    public String ShareContent;
    public int IsVideoShow;
    public int VideoShowId;
    public EvaluationOfGodEntity evaluationOfGodEntity;
    public boolean polysaidadapter;

}
