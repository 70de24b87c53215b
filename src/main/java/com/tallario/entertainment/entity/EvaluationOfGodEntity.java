package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * One comment in a thread. It also carries the fields that the god-comment view needs.
 */
public class EvaluationOfGodEntity implements Serializable {
    /**
     * Layer : 1
     * Content : 111
     * HeadImg : jr/330/2016111114788496617884472.jpg
     * FirstCommentID : 37
     * LastCommentID : 37
     * Type : 1
     * CommentID : 37
     * TopCount : 501
     * NickName : GG
     * Sex : true
     * CreateTime : /Date(1478848768028+0800)/
     * UserID : 331
     * Age : 44
     * Title : 测试连载
     * VideoID : 27
     * IsZan : true
     * PrevCommentID : 31
     * CommentCount : 5
     * NextCommentID : 33
     * IsCai:false,
     Id:1
     Title:"ddd",//何种类型标题
     WatchCount:"aaa",//0是评论数量,1是浏览数量
     UserId:1,//所属者id
     VideoShowUserID:2,//接受者id
     RelationState:1,//关注状态
     VideoShowId:3,//节目id
     ImageIDs:"ddd",//图片地址
     ContentType:1,//类型
     StepCount:2,//踩数量
     CommentNickName:"eee",//评论人昵称
     VideoSize:"ccc",//视频大小
     RelationStateText:"dsf",//关注状态文字
     ReplyUserId:3,//回复者id
     VideoAudioUrl:"x3.video",//视频地址拼接21/330/idx2/ .video
     CommentUserID:4,//“评论用户id”
     VideoID:332,//“视频id”
     VideoShowID:2
     //神评模型增加
     ReplyHeadImg:"321/3.jpg",//返回页面的头像
     ReplyNickName:"asd",//返回页面的用户
     ReplyContent:"sadada",//返回页面的内容
     VideoPictureInfo:{//是一个模型 可查看服务端的模型文档图片显示用
     Size:4,//视频大小"
     MultiplePaths:"3";//地址
     MultipleSizes:4;//兼容一些数据
     ImageMergeSize:sdfsd";//图片大小"
     NarrowUrl:"342";//小图片
     SourceUrl:"adas";//原图
     ImageFormat:"efeef"},//辨别冬日1type的身用的图片尺寸 其他无 实测见百度UEditor对博用得图片规范
     AudioID:4;//音频id

     */
    public int AudioID;
    /**
     * The field and the nested type share the name VideoPictureInfo.
     */
    public VideoPictureInfo VideoPictureInfo;
    public String ReplyHeadImg;
    public String ReplyNickName;
    public String ReplyContent;
    public int ReplyUserId;
    /**
     * Layer and the First/Prev/Next/Last ids place this comment in its thread, e.g. FirstCommentID
     * 37, PrevCommentID 31, NextCommentID 33.
     */
    public int Layer;
    public String Content;
    public String HeadImg;
    public int FirstCommentID;
    public int LastCommentID;
    public int Type;
    public int CommentID;
    public int TopCount;
    public String NickName;
    public boolean Sex;
    /**
     * The /Date(ms+0800)/ form, e.g. /Date(1478848768028+0800)/.
     */
    public String CreateTime;
    public int UserID;
    public int Age;
    public String Title;
    public int VideoID;
    public boolean IsZan;
    public int PrevCommentID;
    public int NextCommentID;
    public int CommentCount;
    public boolean IsCai;


    public int Id;
    /**
     * The sample note says its meaning depends on the title type: 0 counts comments and 1 counts
     * views.
     */
    public int WatchCount;
    public int VideoShowUserID;
    public int RelationState;
    public String ImageIDs;
    public int ContentType;
    public int StepCount;
    public String CommentNickName;
    public String VideoSize;
    public String RelationStateText;
    public String VideoAudioLength;
    public String VideoAudioUrl;
    public int CommentUserID;
    public int VideoShowID;
    /**
     * An int here, while other entities hold LoveId as a String.
     */
    public int LoveId;
    public String Path;
    /**
     * Marks a god comment; it is false when absent.
     */
    public boolean IsGod;// 是否是神评

    /**
     * Same fields as EntertainmentListlEntity.VideoPictureInfo, but a separate type, so the two
     * cannot be assigned to each other.
     */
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
