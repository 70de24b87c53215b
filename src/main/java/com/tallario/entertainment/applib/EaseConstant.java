/*
 * Holds the intent-extra keys, chat type codes and message attribute keys that chat screens and
 * messages share, so sender and reader use the same names and numbers.
 */
package com.tallario.entertainment.applib;

/**
 * Constant value in the app
 *
 */
public class EaseConstant {
    /**
     * Keys for the intent extras that carry the peer user id and the chat type code.
     */
    public static final String EXTRA_USER_ID = "userId";
    public static final String EXTRA_CHAT_TYPE = "chatType";

    /**
     * Chat type codes are plain ints 1, 2 and 3, so any stored or passed chat type must keep these
     * exact numbers.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    public static final int CHATTYPE_CHATROOM = 3;

    // 是否视频通话
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    // 是否语言通话
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    // 消息类型是否大表情
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";
    // 每个表情需设置的属性
    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    // 此消息是@消息
    public static final String MESSAGE_ATTR_AT_MSG = "em_at_list";
    // @所有人
    public static final String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";

}
