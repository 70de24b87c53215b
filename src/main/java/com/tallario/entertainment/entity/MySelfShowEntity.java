/*
 * Holds a user's show listing: header fields plus a list of show items, each of which may carry
 * one picture-info object. The inner classes are non-static and nested two deep. Creating a
 * VideoPictureModels therefore needs a UserShowModels, which in turn needs a MySelfShowEntity.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class MySelfShowEntity implements Serializable {
    public String NickName;
    public String HeadImage;
    public int Age;
    public int UserID;
    public int UserShowCount;
    public boolean Sex;
    public String ConfigUserShowUrl;
    public List<UserShowModels> UserShowModels;

    public class UserShowModels implements Serializable {
        public String Title;
        public String VideoSize;
        public String VideoCoverImg;
        /**
         * UserShowComment and UserShowUrlModels are typed Object, so readers must cast to the
         * actual runtime type.
         */
        public Object UserShowComment;
        public int TopCount ;
        public String UrlIds ;
        public int UserShowId;
        public String VideoUrl ;
        public int CheckState ;
        public int CommentCount ;
        /**
         * Distance, Latitude and Longitude are doubles here, while PolySaidDetailEntity keeps
         * fields of the same names as Strings.
         */
        public double Distance  ;
        public VideoPictureModels VideoPictureInfo;
        public class VideoPictureModels implements Serializable {
            public String ImageFormat ;
            public String NarrowUrl ;
            public String Size ;
            public String ImageMergeSize ;
            public String SourceUrl ;

        }
        public String CheckText ;
        public boolean IsZan;
        public String CheckUser ;
        public double Latitude ;
        public int ContentType ;
        public Object UserShowUrlModels ;
        public String CheckTime ;
        public String FileUrl ;
        public int UserId ;
        public String VideoLengthText ;
        public double Longitude;
        public int VideoLength;
        public int VideoShowCount ;
        public String CreateTime ;


    }
}
