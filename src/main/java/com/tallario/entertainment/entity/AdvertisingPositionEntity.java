/*
 * Holds an ad count, a double heart balance and a list of ViewList positions; the sample gives
 * each position an ID, Location, Name and SingleFee.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class AdvertisingPositionEntity implements Serializable {

    /**
     * adcount : 4
     * heartcount : 455.4
     * ViewList : [{"ID":3,"Location":4,"Name":"排行页尾条广告","SingleFee":18.99},{"ID":1,"Location":1,"Name":"首页头图广告","SingleFee":0},{"ID":2,"Location":2,"Name":"首页底部广告","SingleFee":111.11},{"ID":6,"Location":5,"Name":"节目详情广告","SingleFee":456.01}]
     */

    public int Adcount;
    public double heartcount;
    public List<ViewList> ViewList;
}
