package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用户会员信息实体类


 */

public class UserVIP implements Serializable {
    // 用户Id
    public int UserId;
    // 用户昵称
    public String NickName;
    // 头像
    public String HeadImg;
    // 心值
    public double HeartCount;
    // 海豚数量
    public int BeanCount;
    // 鲜花数量
    public int FlowerCount;
    // 伪币数量
    public double SendCount;
    // 我给Ta的互动数量
    public int MeToRelationCount;
    // Ta给我的互动数量
    public int RelationToMeCount;
    // 水滴数量
    public int WaterCount;
    // 未读消息数量（封包+消息）
    public int UnreadCount;//没有xml显示时判断大于0就行了


    // 手机号
    public String PhoneNum;
    // 0未激活，1激活，-1盗号
    public int UserState;
    // 是否已签到 true已签, false未签
    public boolean IsSigned;
    // 签到天数(连续)
    public int SignDays;
    // 身份证(0未验证，1已验证)
    public int CardIdValid;
    // 邮箱(0未验证，1已验证)
    public int EmailValid;
    // 手机(0未验证，1已验证)
    public int PhoneValid;
    // 微信(true已绑定，false未绑定)
    public boolean WeiXinValid;
    // 性别(true男, false女)
    public boolean Sex;
    // 是否设置性别(true已设置仅用于未获取性别前)
    public boolean IsSetSex;
    // 年龄
    public int Age;
    // 身高
    public int Height;
    // 注册地(用户注册IP所在地)
    public String RegIpCity;
    // 豆标签完善百分比
    public int Percent;
    // 上次登录时间
    public int LastLoginCount;
    // 婚配指数(精确到分)
    public int Match;
    // 钱包余额
    public double Balance;
    // 升级首签天数(3天内需升级-1则不需升级)
    public double FirstSignCount;
    // 周升级需签天数(0已完成，-1则不需升级)
    public double WeekSignCount;
    // 年升级需签天数(0已完成，-1则不需升级)
    public double AddSignCount;

    // 潜在亲友未读信息数量
    public int HelpInfoCount;
    // 驹说未读信息数量
    public int JuShuoCount;
    // 红宝石证书地址
    public String LoveId;
    // 新消息包
    public boolean IsNewBag;
    // 秀币化需保持在线天数
    public int UserShowCount;
    // 是否在线【1：在线 其他离线】
    public boolean IsOnLine;

    // 用户相片，便于本地管理相片让用户看到上传的相片
    public ArrayList<PhotoAlbumEntity> UserPictures;

}
