package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * Every profile value is text. The sample keys (Age, WeixinNo, Salary) differ in case or name from
 * fields such as age, weixin and salary.
 */
public class EditBaseInfoEntity implements Serializable{

        /**
         * Age : 25
         * WeixinNo : WX
         * children : 育有孩子
         * sex : 0
         * Profession : 金融业
         * house : 无房
         * Salary : 12000-15000元
         * merrary : 未婚群居
         * address : 31/693/20162721465356147363移动互娱简历模板.png
         * signature : asdf
         * car : 有车
         * jobAdress : 哼哼哼
         * height : 12
         * educationBg : 小学
         */
    public String Industry;//行业
    public String height;//身高
    public String age;//年龄
    public String qq;//qq
    public String weixin;//微信号
    public String educationBg;//学历
    public String salary;//工资
    public String car;//汽车
    public String house;//是否买房
    public String signature;//签名
    public String nickName;//名字
    public String sex;//性别
    public String children;//是否有小孩
    public String merrary;//婚姻状况
    public String address;//所在地
    public String jobAdress;//工作职业
}
