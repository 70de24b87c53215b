/*
 * Holds two counts, a score and a MyMemberEntity list; nothing ties the counts to the list.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class MyMemberHomeEntity implements Serializable{
    public int NewMemberCount;
    public int OldMemberCount;
    public double MediumScore;
    public List<MyMemberEntity> MyMembers;

}
