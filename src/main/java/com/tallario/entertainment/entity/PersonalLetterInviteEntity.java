/*
 * Wraps a list of MyAttentionEntity.LikeEntity items, null until assigned.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

public class PersonalLetterInviteEntity implements Serializable{

    public List<MyAttentionEntity.LikeEntity> likeEntitiesCopys;
}
