package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 收藏的系列
 */

public class SerieseCollectionEntity implements Serializable
{

    /**
     * Id : 5
     * UserId : 1
     * WorkId : 1
     * SerieName : 测试爬虫
     * Cover : 35
     * SerialOrShort : -1
     * CartoonCount : 0
     * VideoCount : 4
     * NovelCount : 55
     * NarrowUrl : z5-20170829162108138.jpg
     * BrowseCount : 7555
     * Mark : 搞笑
     */

    public int Id;
    public int UserId;
    public int WorkId;
    public String SerieName;
    /**
     * Cover is a numeric cover Id; the image path itself comes in NarrowUrl.
     */
    public int Cover;
    public int SerialOrShort;
    public int CartoonCount;
    public int VideoCount;
    public int NovelCount;
    public String NarrowUrl;
    public int BrowseCount;
    public String Mark;

}
