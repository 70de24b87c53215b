/*
 * Text content plus an int count; the sample pairs a message with 11.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

public class ChatSendGiftEntity implements Serializable {

    /**
     * content : 这你点的歌
     * count : 11
     */

    public String content;
    public int count;
}
