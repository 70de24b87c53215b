/*
 * Pairs a Hyphenate EMMessage with a sender string; unlike the other entities, it is not
 * Serializable.
 */
package com.tallario.entertainment.entity;

import com.hyphenate.chat.EMMessage;

public class ChatMessageEntity {
    public EMMessage message;
    public String from;
}
