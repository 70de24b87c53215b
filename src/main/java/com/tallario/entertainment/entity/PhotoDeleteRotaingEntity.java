/*
 * Pairs a boolean flag with an int count, false and 0 by default.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 即时事件--编辑
 */

public class PhotoDeleteRotaingEntity implements Serializable {
    public boolean isdelete;
    public int deleteCount;
}
