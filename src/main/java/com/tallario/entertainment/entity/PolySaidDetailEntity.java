/*
 * Holds one detail view: author header fields, navigation IDs, one PolySaidVideoShow and one
 * SeriesWorkSite. The video show owns a comment list and a picture-info object nested one level
 * deeper. Every nested class is non-static, so building one needs its enclosing instance, and all
 * object and list fields start null.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 随便说详情  宫格faceBook的详情
 */

public class PolySaidDetailEntity implements Serializable {

    public int Age;
    public int UserID;
    public String NickName;
    public String HeadImage;
    public boolean Sex;
    public boolean IsOpenRedPacket;
    public int RedPacketShareCommentID;
    public String RelationStateText;
    public int RelationState;
    public String ConfigUserShowUrl;
    public int RedPacketState;
    /**
     * NextShowId, LastCommentID, NextCommentID and NextSeriesId are ints and default to 0 when
     * unset.
     */
    public int NextShowId;
    public int LastCommentID;
    public int NextCommentID;
    public int NextSeriesId;
    public PolySaidVideoShow VideoShow;
    public SeriesWorkSite SeriesWorkSite;
    public class PolySaidVideoShow implements Serializable{
        public int TopCount;

        public int UserId;
        public int WatchCount;
        /**
         * Comments reuse EvaluationOfGodEntity, the same type the comment window entities hold
         * singly.
         */
        public List<EvaluationOfGodEntity> VideoShowComment;
        public int VideoShowId;
        public String VideoName;
        public String CreateTime;
        public int ContentType;
        public String VideoLengthText;
        /**
         * VideoShowCount, VideoLength, Longitude, Latitude and Distance are Strings here, though
         * MySelfShowEntity types their counterparts as numbers, so convert when moving data
         * between them.
         */
        public String VideoShowCount;
        public boolean IsReward;
        public boolean IsSerial;
        public int SeriesCount;
        public String CheckUser;
        public String MarkText;
        public String VideoLength;
        public String MemberText;
        public String SerieText;
        public String CheckTime;
        public int CommentCount;
        public boolean IsZan;
        public boolean IsCai;
        public int CheckState;
        public String VideoTitle;
        public int StepCount;
        public int RewardTopCount;
        public String VideoSize;
        public int RewardMoney;
        public VideoPictureModels VideoPictureInfo;
        public String Longitude;
        public String UrlIds;
        public String VideoAudioUrl;
        public String Latitude;
        public String Distance;

        public boolean RewardHide;
        public String VideoShowUrlModels;
        public String VideoImageIDs;
        public String VideoAudioID;
        public int WorkId;
        /**
         * Adds MultiplePaths and MultipleSizes to the fields of MySelfShowEntity's
         * VideoPictureModels, yet the two are unrelated types.
         */
        public class VideoPictureModels implements Serializable{
            public String NarrowUrl ;
            public String Size ;
            public String MultiplePaths;
            public String MultipleSizes;
            public String  ImageFormat;
            public String SourceUrl;
            public String ImageMergeSize;
        }
    }

    /**
     * Series entry with its own Id, SeriesId and SeriesWorkId; ShowSort is a String, so numeric
     * ordering needs parsing.
     */
    public class SeriesWorkSite implements Serializable{
        public String SeriesTitle;
        public String ShowSort;
        public String SeriesImageUrl;
        public String Creator;
        public String VideoUrl;
        public int VideoDuration;
        public int WatchCount;
        public String CreateTime;
        public String VideoImageIds;
        public int SeriesId;
        public int TopCount;
        public int SeriesWorkId;
        public String MemberText;
        public String serieInfo;
        public String Mark;
        public int VideoType;
        public String ShowTitle;
        public int StepCount;
        public int Id;
        public String ShowMark;
        public String SerieImageId;
        public String ImageUrl;
    }



}
