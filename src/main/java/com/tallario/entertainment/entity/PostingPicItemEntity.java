/*
 * Wraps one String of paths and, unlike the other top-level entities here, does not implement
 * Serializable.
 */
package com.tallario.entertainment.entity;

/*******
 * 
 *创建内容：发帖图片文本
 */
public class PostingPicItemEntity {
	public String strPaths;

}
