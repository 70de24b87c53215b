package com.tallario.entertainment.entity;

import java.io.Serializable;

/**
 * Two free-text profile fields, each null until set.
 */
public class EditInfosEntity implements Serializable{

        /**
         * FriendPurpose : 效果看见歌剧的家庭
         * SelfInfo : 阿斯顿发送到范德萨发的啊所
         */
    public String FriendPurpose;//择友要求
    public String SelfInfo;//个人信息
}
