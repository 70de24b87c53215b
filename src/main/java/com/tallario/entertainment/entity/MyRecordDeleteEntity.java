/*
 * Two boolean flags, both false until set, and no other state.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class MyRecordDeleteEntity implements Serializable{
    public boolean isedit;
    public boolean isShowCheck;
}
