package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 第三方登录返回的信息类


 */

public class UserThirdInfo implements Serializable {
    /**
     * 0 is QQ, 1 is WeChat, 2 is Weibo.
     */
    public int datatype;    //数据类型 0QQ,1微信,2微博
    public String openId;   //微信唯一表示
    public String unionid;   //unionid:用户的编号，用于同一个用户的不同应用之间关联
    public String nickname; //昵称
    public boolean sex;     /* 性别 */
    public String headimg;  //第三方登录头像
    public boolean isSetSex;  //判断是否使用了性别
}
