/*
 * Serializable record linking two parties, A and B, to one order. Each party has an id, role,
 * name, image, age, sex and location. The order has a number, type, state text, content and money.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MediumUnionRecordEntity implements Serializable {

    public int UserIDA;
    public String RoleA;
    public String NickNameA;
    public String HeadImgA;
    public int AgeA;
    /**
     * Sex is a String here, unlike the boolean Sex fields in other records.
     */
    public String SexA;
    public String CityNameA;
    public String ProvinceNameA;
    public int UserIDB;
    public String RoleB;
    public String NickNameB;
    public String HeadImgB;
    public int AgeB;
    public String SexB;
    public String CityNameB;
    public String ProvinceNameB;
    public String OrderNum;
    /**
     * 订单类型
     */
    public int helpType;
    /**
     * 订单状态
     */
    public String State;
    public String HelpContent;
    public int FactMoney;
    /**
     * 1:未验收  2:已验收
     */
    public int YAtype;
}
