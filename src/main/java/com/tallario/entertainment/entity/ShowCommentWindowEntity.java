/*
 * Carries a comment window's state: visibility, source adapter, nickname, content-type code,
 * shared text, video id and a god-comment.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 显示评论窗口
 */
public class ShowCommentWindowEntity implements Serializable {
    public boolean isHide; //是否隐藏窗口
    public boolean polysaidadapter; //是否是广场适配器
    public String nickName;//评论昵称
    public int IsVideoShow; // 视频小视频/图集小视频/（0,1,2,3）4文章
    public String ShareContent; //分享的内容
    public int VideoShowId;
    public EvaluationOfGodEntity evaluationOfGodEntity; //神评内容
}
