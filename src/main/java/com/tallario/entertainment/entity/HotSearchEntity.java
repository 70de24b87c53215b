/*
 * Serializable holder for one search string and two int type codes.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class HotSearchEntity implements Serializable {
    public String search;
    public int SType;
    public int SrType;
}
