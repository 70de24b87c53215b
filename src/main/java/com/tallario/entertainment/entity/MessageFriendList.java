/*
 * Serializable holder of a new-friend count and a list of User objects. Those objects must also be
 * serializable for serialization to succeed.
 */
package com.tallario.entertainment.entity;

import com.tallario.entertainment.domain.User;

import java.io.Serializable;
import java.util.List;

public class MessageFriendList implements Serializable {
    public int NewFriendCount;
    public List<User> MyFriendList;
}
