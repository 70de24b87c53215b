/*
 * Groups a poster's profile (id, nickname, avatar, sex, age, follow state) with a list of their
 * short videos. Each PolySaidVideoShow holds its counts, location, review fields, an audio-clip
 * list and one picture model. PolySaidVideoShow and its two nested types are non-static inner
 * classes, so each instance keeps a hidden reference to its enclosing object. Serializing a video
 * therefore also writes the enclosing entity, and creating one needs an outer instance, as in
 * detail.new PolySaidVideoShow().
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 短片详情类
 */
@SuppressWarnings("ALL")
public class ShortFilmDetailEntity implements Serializable {

    public int UserID;			// 用户Id
    public String NickName;	// 用户昵称
    public String HeadImage;	// 用户头像
    public boolean Sex;		/* 性别 */
    public int Age;            /* 年龄 */
    public int RelationState;  /* 关注关系 0代表未关注1代表已经关注*/
    public String RelationStateText;  /* 关注状态文本 如 已关注*/
    /**
     * Separate from the videosortId on each PolySaidVideoShow; nothing here keeps the two in step.
     */
    public int videosortId;

    public List<PolySaidVideoShow> VideoShow;

    /**
     * Explicit no-arg constructor; declaring it keeps one available even if other constructors are
     * added.
     */
    public ShortFilmDetailEntity() {
    }


    public class PolySaidVideoShow implements Serializable {
        public int VideoShowId;     //  /* 视频id */
        public String Distance; 	//千米 距离
        public String VideoAudioUrl; //视频音频Url
        public int WorkId;   //* 作品Id */
        public String SerieText;  //* 系列标签文本 */
        public String UrlIds; //视频集合Id
        public int SeriesCount; //* 系数 */
        public int StepCount;  //* 踩数 */
        public int TopCount;  //* 赞数 */
        public String VideoLengthText; //* 视频长度文本 */
        public int RewardTopCount; //* 打赏赞数 */
        public String CreateTime; //、 * 创建时间 */
        public int CommentCount; //*评论数量
        public int ContentType;
        public int videosortId;
        public String VideoShowUrlModels; //视频信息
        public String Latitude;
        public String Longitude;
        public String VideoAudioID; //视频音频信息Id
        public String VideoAudioIDs;
        public String VideoImageIDs;

        public String VideoSize;
        public boolean IsReward; //*是否打赏 */
        public boolean IsCai; // 是否踩过
        public String MemberText; // 标签文本
        public int WatchCount; //观看数量
        public String VideoShowCount;

        public int UserId;
        public String MarkText;
        public String VideoLength; //视频时长
        public String CheckUser;//审核人
        public String CheckTime;//审核时间
        public int CheckState;//审核Id
        public int RewardMoney;//* 打赏金额 */
        public boolean IsDub;//是否配音
        public boolean IsSerial;//是否系列
        public boolean IsZan; // 是否赞过
        public boolean RewardHide;
        public String VideoTitle;	// 视频标题
        public String VideoName;	// 视频名称

        /**
         * Null until assigned; each VideoShowAudio places one clip at an X/Y position with a start
         * and a duration.
         */
        public List<VideoShowAudio> VideoShowAudioList;
        public VideoPictureModels VideoPictureInfo;

        public PolySaidVideoShow() {
        }

        public class VideoShowAudio implements Serializable{
            public int StartPosition; //语音开始位置
            /**
             * A text form of the start, kept apart from the int StartPosition above.
             */
            public String StartTage; //第几秒
            public int Id; //图片语音id
            public String Source; //音频路径
            public int XAxis; //X轴坐标
            public int YAxis; //Y轴坐标
            public int Duration; //语音时长
        }

        public class VideoPictureModels implements Serializable{
            public String ImageFormat;
            public String MultiplePaths;
            public String MultipleSizes;
            public String NarrowUrl;
            public String ImageMergeSize;
            public String Size;
            public String SourceUrl;
        }
    }
}
