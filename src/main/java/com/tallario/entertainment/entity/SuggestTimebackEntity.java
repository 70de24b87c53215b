/*
 * One day's help-time slot: selectable flag, remark, and month, date and weekday as text.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 用于返回时间说明类


 */

public class SuggestTimebackEntity implements Serializable {

    public int HelpTimeType; /*0、可选1、不可选'*/
    public String HelpTimeRemark; // 备注帮时间备注*/
    public String month; // 月份
    public String date; // 日期
    public String week;  //星期

}
