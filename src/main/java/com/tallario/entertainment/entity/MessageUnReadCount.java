/*
 * Holds the unread count as a String, unlike HeartCount's int field, so numeric use needs parsing.
 */
package com.tallario.entertainment.entity;

public class MessageUnReadCount {
    public String messageUnRead;
}
