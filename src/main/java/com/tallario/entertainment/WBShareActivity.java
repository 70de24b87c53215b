package com.tallario.entertainment;

import com.umeng.socialize.media.WBShareCallBackActivity;

/**
 * Empty subclass; all behaviour comes from WBShareCallBackActivity.
 */
public class WBShareActivity extends WBShareCallBackActivity {

}
