package com.tallario.entertainment.ui.advertising;

import com.tallario.entertainment.ui.WebViewActivity;

/**
 * The link of an in-feed ad ("url"): the same screen as WebViewActivity; without a "title"
 * extra it shows the page's own title.
 */
public class AdWebViewActivity extends WebViewActivity {
}
