package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One post in the feed: its media, counters, author and review state.
 */
public class EntertainmentListlEntity implements Serializable {

    /**
     * An int here, while VideoShowAudio.Source is a String.
     */
    public int Source;// 0 默认口碑节目

    public boolean IsDub; // 是否配音

    public List<VideoShowAudio> VideoShowAudioList;// 评论语音列表

    /**
     * A non-static inner class, so each item keeps a reference to its enclosing post.
     */
    public class VideoShowAudio implements Serializable {
        public String Source;
        /**
         * XAxis, YAxis and StartPosition place a voice comment on the post.
         */
        public int XAxis;//横坐标
        public int YAxis;//纵坐标
        public int Duration;//时长
        public String StartTage;//时间
        public int StartPosition;//第几秒
        public int Id;
    }

    public String VideoShowCheckID; // 视频审核ID
    /**
     * VideoShowUrlModels : image_alias/480x480/202010323885615387kp0b.png,image_alias/480x480/202010323885615411ZnW5.gif,image_alias/480x480/202010323885615415uip8.gif
     * UrlIds :
     * VideoSize : 单图大小 type为0 input:narrow:100kb/以下,avg:200kb/以上,high:300kb/以上  type为1 input:video:10M/以下,live:50M/以内 audio:5M/以下(存备用)
     * MemberText : 等级文字
     * Title :
     * VideoLengthText :
     * VideoName :
     * VideoTitle :
     * CommentCount : 9
     * CreateTime :
     * IsCai:false,是否踩
     * IsZan : false,是否已赞
     * UrlIds":"2017/814/17/17814/10048_0/30480.jpg_imgWithText.jpg,2017/814/17/17814/10048_1/51944.jpg_imgWithText.jpg,2017/814/17/17814/10048_2/56269.jpg_imgWithText.jpg",//多图地址
     * VideoShowUrlModels:"image_alias/1",//多图地址
     VideoCover:,//视频封面1280x720
     NarrowUrl; 640x360
     SourceUrl;1280x720
     */
    public int VideoShowId;
    public String VideoInfo;
    /**
     * Per its note, this tells images from video.
     */
    public String UrlIds;// 区分了图片和视频 如果视频ID将无法使用视频
    public String VideoShowUrlModels;// 图片地址
    public String VideoSize;// 视频大小
    /**
     * Fully qualified because the field has the same name as its type.
     */
    public com.tallario.entertainment.entity.EntertainmentListlEntity.VideoPictureInfo VideoPictureInfo;// 图片地址
    public String MarkText;// 标记 : 1禁用
    public String MemberText;// 等级文字
    public String TransferCount;// 转发次数
    public String VideoAudioUrl;// 视频音频地址
    public String VideoAudioID;// 音频地址
    public String Title;// 标题名称
    public String VideoImageIDs;// 视频ID
    /**
     * A fixed display time for image posts; it stays 0 when absent.
     */
    public int VideoTime;// 动画标识：节目图片固定长度时间
    public String VideoLengthText;// 长度文字
    public String VideoName;// 视频名称
    public String VideoTitle;// 视频标题
    public int CommentCount;// 评论点赞
    public int TopCount;// 赞数量
    public int StepCount;// 踩数
    /**
     * 0 single image, 1 video, 2 live, 3 text; this differs from the EntertainmentCommentlEntity
     * codes.
     */
    public int ContentType; // 内容类型 0 单图 1视频 2直播 3 单独文字
    public String VideoLength;// 视频加载时长
    public String CreateTime;// 创建时间
    public boolean IsCai;// 是否踩
    public boolean IsZan; // 是否已赞
    public boolean IsMeZan; // 是否弹赞
    public boolean Sex;
    public String NickName;
    public int UserId;
    public int RelationState;
    public String HeadImage;
    public int Age;
    public String RelationStateText;
    public int WatchCount;
    public String VideoAudioIDs;//视频带的音频id
    public String CheckText; //请填写审核失败原因"
    public String CheckUser;// 审核人
    public int CheckState;// 审核状态：视频状态文字
    public String CheckStateText;// 文字
    /**
     * The Hyphenate id, kept as text; EvaluationOfGodEntity stores LoveId as an int.
     */
    public String LoveId; // 环信ID
    public String CheckTime; // 审核时间
    public int SerieID;//系列ID
    public String seriesName;//系列名称
    /**
     * A String here, while EntertainmentCommentlEntity uses a list of the same name.
     */
    public String VideoShowComment;

    public List<VideoPictureModels> VideoShowListComment;// 打赏续写评论列表

    /**
     * Inner and non-static, like the other nested types here.
     */
    public class VideoPictureModels implements Serializable {
        public String Content;
        public String NickName;
    }

    public class VideoPictureInfo implements Serializable {
        public String Size;
        public String MultiplePaths;
        public String MultipleSizes;
        public String ImageMergeSize;
        public String NarrowUrl;
        public String SourceUrl;
        public String ImageFormat;
    }
}
