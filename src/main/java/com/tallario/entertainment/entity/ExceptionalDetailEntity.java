/*
 * Serializable container for tipped comments: myGodComment holds one and replyMeGodComment holds a
 * list, both typed EvaluationOfGodEntity. The inner MyGodComment class lays the same kind of
 * comment out flat, with NarrowUrl, SourceUrl and ImageFormat at the top level, where
 * EvaluationOfGodEntity nests them in VideoPictureInfo.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class ExceptionalDetailEntity implements Serializable {
    /**
     * Null when the data carries no such comment, so check it before reading its fields.
     */
    public EvaluationOfGodEntity myGodComment;//我打赏的神评
    public List<EvaluationOfGodEntity> replyMeGodComment;//打赏我的神评

    /**
     * Non-static inner class: creating one needs an ExceptionalDetailEntity instance, and
     * serializing one also writes that outer object.
     */
    public class MyGodComment implements Serializable {
        public int Age;
        public int AudioID;
        public int CommentCount;
        public int CommentID;
        public String CommentNickName;
        public int CommentUserID;
        public String Content;
        public int ContentType;
        public String CreateTime;
        public int FirstCommentID;
        public String HeadImg;
        public int Id;
        public String ImageFormat;
        public String ImageIDs;
        public boolean IsCai;
        public boolean IsZan;
        public int LastCommentID;
        public int Layer;
        public int LoveId;
        public String NarrowUrl;
        public int NextCommentID;
        public String NickName;
        public String Path;
        public int PrevCommentID;
        public int RelationState;
        public String RelationStateText;
        public String ReplyContent;
        public String ReplyHeadImg;
        public String ReplyNickName;
        public int ReplyUserId;
        public boolean Sex;
        public String SourceUrl;
        public int StepCount;
        public String Title;
        public int TopCount;
        public int Type;
        public int UserID;
        public String VideoAudioLength;
        public String VideoAudioUrl;
        public int VideoID;
        public int VideoShowID;
        public int VideoShowUserID;
        public int WatchCount;
    }
}
