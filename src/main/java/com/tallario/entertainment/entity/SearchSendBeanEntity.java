/*
 * Carries one String type value and nothing else.
 */
package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 
 * 创建内容：贵宾牵线、赠送红心/赠送花等 entity
 */
public class SearchSendBeanEntity implements Serializable {
	public String type;
}
