/*
 * Bundles an EvaluationOfGodEntity with a show id, an int flag, share text, a nickname and two
 * boolean switches.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class GodCommentWindowEntity implements Serializable {
    public EvaluationOfGodEntity evaluationOfGodEntity;
    public int VideoShowId;//”视频id”,
    public int IsVideoShow;// 是否重置聊天模式后续
    public String ShareContent;
    public String nickName;
    public boolean isHide;//是否隐藏编辑图
    public boolean polysaidadapter;//是否是打赏校验
}
