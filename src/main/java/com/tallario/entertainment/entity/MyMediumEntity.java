/*
 * Groups a counter, one current MyMediumListEntity and a history list of the same type.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 我的媒婆
 */

public class MyMediumEntity implements Serializable{

    public int NewApplyCount;
    public MyMediumListEntity CurrentMedium;
    public List<MyMediumListEntity> HistoryMedium;

}
