/*
 * Serializable exchange record: balance, rate, count, amount and money as numbers, plus a status
 * code with its name, user fields and a time.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class FlowerRecordEntity implements Serializable {


    /**
     * FlowerBalance : 80.97
     * ExchangeStatus : 0
     * ExchangeRate : 0.33
     * ExchangeCount : 2
     * Id : 24
     * ExchangeAmount : 0
     * UserId : 166
     * ExchangeStatusName : 未处理
     * ExchangeTime : /Date(1501638700177+0800)/
     * ExchangeMoney : 0
     */

    public String PayPassword;
    public String UserLoginName;
    public String Guid;
    public double FlowerBalance;
    public int ExchangeStatus;
    public String UserNickName;
    public double ExchangeRate;
    public int ExchangeCount;
    public int Id;
    public double ExchangeAmount;
    public int UserId;
    public String ExchangeStatusName;
    /**
     * Kept in the sample's /Date(milliseconds+offset)/ text form, so the number must be extracted
     * before it can be used as a date.
     */
    public String ExchangeTime;
    public double ExchangeMoney;
}
