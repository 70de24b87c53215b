/*
 * Wraps one list of MediumMembersEntity entries.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;
import java.util.List;

/***
 * 创建内容：发送私人订制
 */
public class SendPrivateMemberEntity implements Serializable {
	public List<MediumMembersEntity> addlist;
}
