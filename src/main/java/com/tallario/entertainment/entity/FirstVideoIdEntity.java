package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * The first episode of a series or group.
 */
public class FirstVideoIdEntity implements Serializable{
    /**
     * chaptersCount : 21
     * GroupId : 22
     * SerialOrShort : 1
     * SeriesId : 21
     * WatchCount : 1236
     * chapters : 15
     * Id : 22
     * SeriesImgSrc : 81/203/20161216830374082533898a8f2x-01-waterstreet-320_480.jpg
     * SeriesImgId : 1071456
     */
    public int chaptersCount;//连载一共多少章
    public String GroupId;
    /**
     * 0 means a serial drama and 1 an ongoing series.
     */
    public int SerialOrShort;//0表示连续剧  1表示连载
    public int SeriesId;
    public int WatchCount;//当前集浏览总数量
    public int chapters;
    public int Id; //子集id
    public String SeriesImgSrc;//图片地址
    /**
     * Text ids, while SeriesId is an int.
     */
    public String SeriesImgId; //多图地址IDs
    public String GroupName;
    public boolean IsBrowse;//是否已读
    public int FavoriteCount;
    public int GroupUserCount;//包月已订阅的人数
    public int workId;
    public int VideoType;
    /**
     * A list of video types: 0 trailer, 1 feature.
     */
    public String SeriesVideoType; //连载前集是否有预告片，视频类型集合 视频类型 0 预告片 1 正片
}
