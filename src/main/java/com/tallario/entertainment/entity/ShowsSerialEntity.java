package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * 小视频广场适配器类
 */

public class ShowsSerialEntity implements Serializable {
    public int ShowId; //小视频Id
    public String Title;  //小视频标题
    public int ShowSort; //小视频位置
    public String MarkText;
    public int CommentCount; //* 评论数 */
    public boolean IsZan; // 是否赞过
    public boolean IsCai; //是否踩过

    /**
     * The value 8 marks an image-set short video; other values are plain video types.
     */
    public int VideoType;  //8为图集小视频
    public int WatchCount; //  /* 观看数 */
    public int TopCount;  //* 赞数 */
    public int StepCount;  //* 踩数 */
    /**
     * Holds several Ids in one string.
     */
    public String VideoImageIds; //  /* 视频图片id集合 */
    public String ImagUrl;
    public String VideoAudioUrl;
    public String CreateTime;
    public int Source;     //来源
}
