/*
 * Serializable bundle of six int counters, one MessageSystemEntity and a list of chat entries.
 * Both references are null until assigned.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class MessageNotifyEntity implements Serializable {
    public int VisitMeCount;
    public int MeLookWho;
    public int CommentCount;
    public int NoticeCount;
    public int CustomerCount;
    public int SystemCount;
    public MessageSystemEntity MessageContent;
    public List<ChatListEntity> ChatMessage;
}
