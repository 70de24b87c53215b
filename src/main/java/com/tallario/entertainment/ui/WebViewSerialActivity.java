package com.tallario.entertainment.ui;

/**
 * Web page of a serial (tone painting, novel chapter): the same screen as WebViewActivity,
 * with the same extras "url", "title", "isHind".
 */
public class WebViewSerialActivity extends WebViewActivity {
}
