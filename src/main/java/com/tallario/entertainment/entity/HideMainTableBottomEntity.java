/*
 * Serializable wrapper carrying one boolean flag, which is false unless set.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class HideMainTableBottomEntity implements Serializable{
    public boolean isHide;
}
