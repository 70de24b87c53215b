/*
 * One photo record. Its first nine fields match MySelfInfoEntity.UserPictureModels, and
 * CheckState, CheckTime, CheckFailureReason and Describe are extra.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class PhotoAlbumEntity implements Serializable {
    public String ImageAllPath;
    public int Id;
    public int Type;
    public boolean IsHeadImg;
    public String UploadTime;
    public int UserId;
    public String ImageSmall;
    public String ImagePath;
    public boolean IsCheck;
    public int CheckState;
    public String CheckTime;
    public String CheckFailureReason;
    public String Describe;
}
