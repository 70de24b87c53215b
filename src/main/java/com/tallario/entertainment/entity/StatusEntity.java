/*
 * Holds only a status string, null until set.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 成功返回的状态类
 */

public class StatusEntity implements Serializable {
    public String status; // 为ok代表成功
}
