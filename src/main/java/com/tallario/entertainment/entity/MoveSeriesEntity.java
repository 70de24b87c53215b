/*
 * Serializable record of one series. It holds ids, name, description, cover image id and URL,
 * video count, creation time and two deletion flags.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

//微视频底部显示的实体类
public class MoveSeriesEntity implements Serializable{
    public int SerieID;
    public int UserID;
    public String SerieName;
    public String SerieInfo;
    public String SerieImageID;
    public String SerieImageUrl;
    public int VideoCount;
    public String CreateTime;
    public boolean DeleteState;
    public boolean IsDeleted;

}
