package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * The user plus the post they liked or disliked.
 */
public class EntertainmentCommentlEntity implements Serializable{


    /**
     * RelationStateText : 0
     * RelationState : 0
     * ConfigUserShowUrl :
     * Sex : true
     * UserID : 6926
     * Age : 38
     */

    public String RelationStateText;//关系状态文字
    /**
     * 0 means not following, 1 following, 2 mutual; RelationStateText holds the label.
     */
    public int RelationState;//用户关系状态 : 0 未关注 1 已关注 2 互相关注
    public String ConfigUserShowUrl;//配置用户url地址
    public String NickName;//昵称
    public boolean Sex;//性别
    public int UserID;//用户id  用来聊天的
    /**
     * Fully qualified because the field shares the name VideoShow with its type.
     */
    public com.tallario.entertainment.entity.EntertainmentCommentlEntity.VideoShow VideoShow;//他赞或者踩的内容详情 : VideoShow
    public int Age;//用户年龄
    public String HeadImage;//用户头像


    /**
     * Serializable, as is VideoShowComment, so the outer entity can be serialized while this
     * field is non-null.
     */
    public class VideoShow implements Serializable {
        /**
         * VideoShowUrlModels :
         * IsZan : false
         * VideoTitle : 快来看白眉大叔爆笑表情
         * MarkText :
         * TopCount : 3
         * CreateTime : 2016年11月25日
         * VideoShowId : 31
         * IsCai : false
         * VideoLength : 6
         * VideoImageIDs : 4c/2634/20161125633164783706315
         * VideoAudioID : 4c/2634/2016112563316588189209656C
         * VideoName : 1480078209272
         * StepCount : 0
         * UrlIds : 4c/2634/2016112563316475674988716raw_640.jpg
         * TransferCount : 转发
         * VideoLengthText : 0:06
         * VideoAudioUrl :
         * VideoShowCount :
         * ContentType : 0
         * UserId : 2634
         * WatchCount : 98
         * Latitude : 0
         * Longitude : 0
         * Distance :
         * SerieText : //所属系列名称
         * IsZan : false
         * ContentType : 内容类型 0单图 1视频 3文字
         * CheckTime : 2016年11月25日 14:42
         * TransferCount : 转发
         * MemberText;//会员文字
         CheckState;//会员审核状态
         */
        public String VideoShowUrlModels;//多图地址
        public boolean IsZan;//是否点赞
        public String VideoTitle;//视频标题
        public String MarkText;//标记 : 1禁用
        public int TopCount;//赞数量
        public String CreateTime;//创建时间
        public int VideoShowId;//视频id : 1
        public boolean IsCai;//是否踩
        public String VideoLength;//视频加载时长
        public String VideoImageIDs;//多视频IDs :
        public String VideoAudioID;//音频唯一ID : 4c/2634/2016112563316588189209656C
        public String VideoName;//视频名称 : 1480078209272
        public int StepCount;//踩数
        public String UrlIds;//视频地址
        public String TransferCount;//转发次数
        public String VideoLengthText;//视频时长的文字
        public String VideoAudioUrl; //多音频地址
        public String VideoShowCount; //文字内容
        /**
         * The codes here differ from ContentType in EntertainmentListlEntity, so do not share a
         * mapping between them.
         */
        public int ContentType; //内容类型 0 单图 1语音 2带文字的单图 3 单行文字 4 多图片number的代表有多个图像
        public int UserId; //用户ID
        public int WatchCount; //浏览数
        public int CommentCount; //评论数
        public String Latitude; //纬度
        public String Longitude; //经度
        public String Distance; //距离
        public String SerieText; //系列文字
        public String CheckTime; //审核时间
        public String MemberText;//会员名称

        public String CheckUser;//审核人
        public int CheckState;//审核状态


        /**
         * null when absent, not an empty list.
         */
        public List<VideoShowComment> VideoShowComment;//描述节目评论列表(VideoShowComment)

        public class VideoShowComment implements Serializable {
            public int TopCount;//赞数量
            public String NickName;//昵称
            public boolean IsZan;//是否点赞
            public int Id;
            public int CommentID;//评论ID
            public String Content;//评论内容
            public int Age;
            public String CreateTime;//创建时间
            public int UserID;
            public boolean Sex;
            public String HeadImg;//头像
            public String ReplyNickName;
            public int CommentUserID;
            /**
             * Text here, while CommentUserID and UserID are ints.
             */
            public String ReplyUserId;
            public String CommentNickName;
            public String ReplyHeadImg;
            public int VideoShowID;
            public int VideoShowUserID;
            public String ReplyContent;
            /**
             * Text here, while the outer VideoShow.CommentCount is an int.
             */
            public String CommentCount;
        }
    }
}
