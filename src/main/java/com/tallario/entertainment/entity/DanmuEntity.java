package com.tallario.entertainment.entity;

import java.io.Serializable;

public class DanmuEntity implements Serializable {
    public String Content;//评论内容 : 我是评论内容1
    /**
     * In the /Date(1491288921057+0800)/ form, the number is epoch milliseconds and +0800 is the
     * offset.
     */
    public String CreateTime;//内容创建时间 : /Date(1491288921057+0800)/
    public int CommentID;//评论ID : 4
}
