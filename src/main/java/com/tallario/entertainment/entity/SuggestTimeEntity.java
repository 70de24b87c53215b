/*
 * Pairs a time-slot text with a selection flag.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 新版时间建议Model 时间段(时间)
 */
public class SuggestTimeEntity implements Serializable {

    public String contentInfo; // 时间信息(时间段)

    //是否选中(自分为状态)
    public boolean isChenk;

    /**
     * Plain setter; the field is public, so direct writes bypass it.
     */
    public void setChenk(boolean chenk) {
        isChenk = chenk;
    }
}
