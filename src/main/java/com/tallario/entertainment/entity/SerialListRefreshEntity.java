package com.tallario.entertainment.entity;

import java.io.Serializable;

/***
 * 创建内容：刷新列表
 */
public class SerialListRefreshEntity implements Serializable {
}
