package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The state of one garden item, plus its list of meet-up items.
 */
public class GardenDetailEntity implements Serializable{

    /**
     * TemplateTypeCorlor : #ff9c16
     * MeetContent :
     * TBegin : 08月20日 10:55
     * Address : rg/262/357841057040271adasdasdasdasdasdasdawergwergw
     * UserId : 0
     * IsBackHeart : 0
     * IsOutDate : true
     * ProcessNameImg :
     * WaterTotal : 0
     * HeadImg : dsf
     * Gardener : 0
     * Water : 0
     * SHeart : 0
     * TEnd : 09月01日 10:55
     * Heart : 0
     * AHeart : 0
     * OverTime : 2
     * IsAgree : true
     * TemplateTypeName : 育你森林
     * Process : 6
     * ProcessName : 种植成功
     * BType : 0
     * Title : 实验11
     * GardenMeetList : [{"MeetContent":"11111","Water":4,"Id":9,"IsWaterAgree":true},{"MeetContent":"2222","Water":10,"Id":8,"IsWaterAgree":true},{"Water":2,"MeetContent":"123","Id":1,"IsWaterAgree":true}]
     * TemplateType : 5
     * CreateTime : 08月20日 10:55
     * Suggest : 123
     */

    public int SHeart;
    public String TemplateTypeCorlor;
    public String Address;
    public int UserId;
    public int IsBackHeart;
    public int Id;
    public boolean IsOutDate;
    public String ProcessNameImg;//背景图
    public int WaterTotal;//需要的浇灌数
    public String HeadImg;//头像
    public String Phone;//手机号
    public String TEnd;//结束时间
    /**
     * 2 means it was ended from the back end.
     */
    public int OverTime;//2代表后台结束
    public String TemplateTypeName;//名称
    /**
     * Negative values are terminal failures: -1 expired, -2 failed.
     */
    public int Process;//4切菜    5买完成  6成功   -1过期   -2失败  ProcessName是状态文字  AHeart 值是到的心值   Heart 值是消耗的心值
    public String ProcessName;// 如上
    public int BType;//0原来的1新的
    public String Title;//标题
    public int DateType;//1是邀请 2 约定
    /**
     * 4 wish, 5 agreement, 6 invitation; DateType is a separate code.
     */
    public int TemplateType;//模板类型 4心愿 5约定 6邀请
    public String CreateTime;//创建时间
    public String NickName;//昵称
    public String Suggest;//留言

    /**
     * Remaining seconds, kept as text, so parse it before counting down.
     */
    public String TDiff;//结束剩余秒数
    public int Heart;//消耗的心
    public int AHeart;//得到的金心
    /**
     * A concrete ArrayList that is null when absent; the sample key is GardenMeetList.
     */
    public ArrayList<GardenTemplateContentEntity> GardenMeetList;//小产品的集合
    public String Guid;

    public String TBegin;//开始时间

    /**
     * A non-static inner class, so each item keeps a reference to its enclosing garden.
     */
    public class GardenTemplateContentEntity implements Serializable{
        /**
         * MeetContent :
         * Water : 0
         * msgid : 2652
         */

        public String MeetContent;
        public int Water;
        public int Id;
        public boolean IsAgree;//返回的状态


        /**
         * Prints IsWaterAgree and IsAgree side by side, e.g. {Id:'9', MeetContent:'11111',
         * Water:'4', IsWaterAgree:'true', IsAgree:'false'}.
         */
        @Override
        public String toString() {
            return "{" +
                    "Id:'" + Id + '\'' +
                    ", MeetContent:'" + MeetContent + '\'' +
                    ", Water:'" + Water + '\'' +
                    ", IsWaterAgree:'" + IsWaterAgree + '\'' +
                    ", IsAgree:'" + IsAgree + '\'' +
                    '}';
        }

        /**
         * 是否浇灌
         */
        public boolean IsWaterAgree;
    }
}
