package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 剧集列表类


 */

public class SerieseEntityEntity implements Serializable {
    /**
     * Id : 86
     * Title : 作品名
     * ChapterSort : 3
     * CreateTime : 2017-07-20
     * UpdateTime : 2017-08-20
     * SerialOrShort : 1
     * Mark : 系列标签
     * CoverUrl : 封面
     * MarkList : [搞笑,穿越,爱情,动作,冒险,探险]
     * FavoriteCount : 收藏数
     * WatchCount : 观看数
     * IsBrowse : true
     * ClassifyName : ["传奇","惊悚","网络小说","悬疑","宫廷爱情","情景剧"]
     */

    public int Id;
    public String Title;
    public int ChapterSort;
    public String CreateTime;
    public String UpdateTime;
    /**
     * The samples show both -1 and 1 here.
     */
    public int SerialOrShort;
    public String Mark;
    public String CoverUrl;
    public int FavoriteCount;
    public int WatchCount;
    public boolean IsBrowse;
    public String[] MarkList;
    public String[] ClassifyName;

    public int [] ListClassify; //分类列表
    /**
     * String form of ListClassify, carried next to the array so either shape can be used.
     */
    public String ListClassifys; //分类列表字符串

}
