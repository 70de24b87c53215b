/*
 * Holds shared string constants: sort-order codes, the text encoding, the cache directory name,
 * the client type, a contact number and a reminder message.
 */
package com.tallario.entertainment.app;

public class ConstantValue {
    public static final String SORT_ASC = "1";
    public static final String SORT_DESC = "2";
    public static final String ENCODING = "UTF-8";

    public static final String CACHE_DIR = "hjd_love_cache"; // 应用缓存路径

    public static final String CLIENT_TYPE = "android";

    public static final String CUSTOMER_SERVICE_PHONE = "4000000000"; // 客服电话

    public static final String Remind_Content = "上线了,快去找Ta聊天吧！";
}
