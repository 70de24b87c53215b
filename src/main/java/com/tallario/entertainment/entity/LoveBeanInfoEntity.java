/*
 * Serializable pair of one LoveBeanInfoAgressModelEntity and a double unit price.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class LoveBeanInfoEntity implements Serializable{

    public LoveBeanInfoAgressModelEntity model;
    public double unitPrice;
}
