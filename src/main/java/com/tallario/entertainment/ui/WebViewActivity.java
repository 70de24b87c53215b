/*
 * Configures a WebView for the "url" extra with JavaScript and DOM storage on, keeps link
 * navigation inside it, and drives a progress bar from the page load callbacks. The top bar shows
 * the "title" extra, or the page's own title when that extra is empty. Back first walks the
 * WebView history, and the view is stopped and destroyed before the activity goes away.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shows a web page of the site (agreement, about us, announcements, help articles, app
 * promotion). Extras: "url", "title" (else the page's own title), "isHind" / "isHindShare":
 * either one hides the share button, which shares the page.
 */
public class WebViewActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private String url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A launcher MAIN start into an existing task finishes before any layout is set. webView
		// then stays null, which goBack, onBackPressed and onDestroy check for.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_web_view);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// Either extra being true hides the share button; both default to false.
		boolean hideShare = getIntent().getBooleanExtra("isHind", false)
				|| getIntent().getBooleanExtra("isHindShare", false);
		aq.id(R.id.tv_share).visibility(hideShare ? View.GONE : View.VISIBLE);
		aq.id(R.id.tv_topbar_title).text(StringUtil.empty(title) ? "" : title);

		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		// Wide viewport with overview mode lays the page out at its own width and zooms out to fit
		// the screen.
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		// Links open inside this screen.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String link) {
				// Loading the link in the same view and returning true keeps every navigation
				// inside this WebView.
				view.loadUrl(link);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String link, Bitmap favicon) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String link) {
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String pageTitle) {
				// A non-empty title extra always wins over page titles.
				if (StringUtil.empty(title) && pageTitle != null) {
					aq.id(R.id.tv_topbar_title).text(pageTitle);
				}
			}
		});
		if (StringUtil.notEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	/** Back steps through the page history first. */
	@Override
	public void goBack(View view) {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.goBack(view);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	/** Share button: the page that was opened. */
	public void gotoShare(View view) {
		// url is the address that was opened, not the page reached after in-view navigation. The
		// title falls back to a fixed string when it is empty.
		UMWeb web = new UMWeb(url);
		web.setThumb(new UMImage(this, R.drawable.share_logo));
		web.setTitle(StringUtil.empty(title) ? "友画说" : title);
		web.setDescription(StringUtil.empty(title) ? "友画说" : title);
		CustomShareBoard shareBoard = new CustomShareBoard(this, web);
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onDestroy() {
		if (webView != null) {
			// The WebView is stopped and destroyed before super.onDestroy runs.
			webView.stopLoading();
			webView.destroy();
		}
		super.onDestroy();
	}
}
