/*
 * Serializable leaf record with an image, a link, two ids and three int codes, as public fields
 * only.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

//爱情汇map最底层数据
public class LoveRiverEntity implements Serializable {
    public String HeadImg;
    public String BeanLink;
    public int Id;
    public int UserId;
    public int process;
    public int Mold;
    public int btype;
}
