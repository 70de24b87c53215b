/*
 * Holds two lists of RecommendGroupEntity. Unlike most records here, it is not Serializable.
 */
package com.tallario.entertainment.entity;

import java.util.List;

/**
 * 用户或者群组的搜索列表
 */
public class MessageSearchGroup {
    public List<RecommendGroupEntity> ChatUserGroup;
    public List<RecommendGroupEntity> ChatGroup;
}
