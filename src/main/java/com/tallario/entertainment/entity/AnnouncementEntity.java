package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * Both timestamps arrive as English text, e.g. "November 09, 2016 12:33:04". Parsing them needs an
 * English month-name format.
 */
public class AnnouncementEntity implements Serializable {

    /**
     * CoverImage : images/1/2016705635251906500navicon-me.png
     * CreateTime : November 09, 2016 12:33:04
     * Title : 标题
     * UpdateTime : November 09, 2016 12:26:01
     * Id : 1
     * Content : 内容
     * Abstract : 摘要
     */

    public String CoverImage;
    public String CreateTime;
    public String Title;
    public String UpdateTime;
    public int Id;
    public String Content;
    public String Abstract;
}
