package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 剧集观看历史类


 */

public class SerieseHistoryEntity implements Serializable {


    /**
     * Id : 249
     * UserId : 1
     * WorkId : 10
     * VideoShowId : 148
     * NextVideoShowId : 0
     * CreateTime : 2017-12-31 01:11:54
     * LookOver : 已看完
     * VideoName : D:\www1\TaoBao\Content\HeadPermission/src_49783133af014a1ea8dbc787ec7ff7c8.mp4AudioAmr/src_49783133af014a1ea8dbc787ec7ff7c8.amr
     * TimeSpan : 33
     * VideoTitle : 第一个芽
     * Cover : 14
     * VideoType : 0
     * NarrowUrl : 小视频素材/show_coverImg/14_20171004155616453.jpg
     * VShowSort : 0
     * WorkTitle : D:\www1\TaoBao\Content\HeadPermission/src_49783133af014a1ea8dbc787ec7ff7c8.mp4AudioAmr/src_49783133af014a1ea8dbc787ec7ff7c8.amr
     * Chaptercount : 0
     * ChapterSort : 0
     */

    public int Id;
    /**
     * Field names match the sample keys above, including the lower-case 'c' in Chaptercount, so
     * keep them as written.
     */
    public int UserId;
    public int WorkId; //作品Id
    public int VideoShowId; //视频小视频Id
    /**
     * The sample has 0 here alongside a finished episode (LookOver 已看完).
     */
    public int NextVideoShowId;  //下一个视频小视频Id
    public int NovelId; //小说Id
    public String CreateTime;
    public String LookOver;
    public String VideoName;
    /**
     * An int count; the sample value is 33.
     */
    public int TimeSpan;  //观看时长
    public String VideoTitle; //视频片段标题
    public int Cover;   //封面Id
    public int VideoType; //视频类型
    public String NarrowUrl; //封面地址
    public int VShowSort;
    public String WorkTitle; //作品标题
    public int Chaptercount;
    public int ChapterSort;

    public String [] ClassifyName; //剧集观看标签
}
