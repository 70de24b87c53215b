package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * The last-watched episode of a series. ChapterID and SerieTitle appear in the sample but have no
 * field here.
 */
public class ChatSeriesHistoryEntity implements Serializable{

    /**
     * ChapterID : 103
     * VShowSort : 1
     * Chaptercount : 3
     * SerieId : 10
     * Titles : 新封城之战
     * SerieTitle : 预告片
     */
    public int VideoShowId;
    public int WorkId;
    public int VShowSort;
    public int Chaptercount;
    public int SerieId;
    public String Titles;
    /**
     * 0 means a serial drama and 1 an ongoing series; this matches SerialOrShort in
     * FirstVideoIdEntity.
     */
    public int VideoType;//0表示连续剧  1表示连载
}
