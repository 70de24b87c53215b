package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 当前登录人信息
 */
public class CurrentUser implements Serializable {

    /**
     * Fixed so that a stored CurrentUser can still be read after compatible field changes.
     */
    private static final long serialVersionUID = -1840288478307601660L;
    public String uid;//通行证ID
    public String username;//用户名
    public String password;//登录密码
    public String email;//登录邮箱
    public String mobile;//手机号码
    public String key;//token
    public String avatar;//用户头像
    /**
     * Starts at "0", so a user whose flag is never set counts as non-VIP.
     */
    public String is_vip = "0";//是否是vip状态 字符

    /**
     * Stays null until set, which matches neither "1" nor "0".
     */
    public String redbag; // "1"是发过, "0"是没有发过

}
