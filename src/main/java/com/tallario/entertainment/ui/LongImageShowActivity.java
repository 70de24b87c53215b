/*
 * Displays one picture full screen and closes on a tap. GIFs play fitted through Glide; other
 * pictures are decoded at full size and laid out at screen width with their scaled height. When
 * the intent carries "VideoShowId" and is not a personal show, a share button builds a web link
 * for the post from the IsVideoShow type and id and hands it to CustomShareBoard. The last created
 * instance is reachable through getLongImageShowActivity.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.MediaService;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Full-screen viewer of one (long) picture: the whole picture scrolls at screen width, a GIF
 * plays. Extras: "imagepath", "format" (contains ".gif" for a GIF); a post's picture also has
 * "IsVideoShow" (0 god comment, 1 poly-said topic, 2 entertainment show), "VideoShowId" and
 * "ShareContent", which the share button uses; "IsSelfShow" marks a personal show (no share).
 */
public class LongImageShowActivity extends BaseActivity {

	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to the closing instance,
	 * so a newer one is kept.
	 */
	private static LongImageShowActivity longImageShowActivity;

	private String imagepath;
	private int isVideoShow;
	private int videoShowId;
	private String shareContent;

	// MediaService (voicetype 8) posts voice progress (what 4) and completion (what 6) here.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Completion (6) resets Constant.CURRENT_STATE; every other message, progress
			// included, is ignored.
			if (msg.what == 6) {
				Constant.CURRENT_STATE = MediaService.STATUS_NONE;
			}
		}
	};

	public static LongImageShowActivity getLongImageShowActivity() {
		return longImageShowActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A LAUNCHER/MAIN start on top of an existing task finishes at once, before any layout is
		// set.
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
		setContentView(R.layout.activity_long_image_show);
		longImageShowActivity = this;
		imagepath = getIntent().getStringExtra("imagepath");
		String format = getIntent().getStringExtra("format");
		isVideoShow = getIntent().getIntExtra("IsVideoShow", 0);
		videoShowId = getIntent().getIntExtra("VideoShowId", 0);
		shareContent = getIntent().getStringExtra("ShareContent");
		// Needs the "VideoShowId" extra to be present, not merely non-zero; "IsSelfShow" true
		// hides the button even then.
		boolean canShare = getIntent().hasExtra("VideoShowId")
				&& !getIntent().getBooleanExtra("IsSelfShow", false);
		aq.id(R.id.tv_share).visibility(canShare ? View.VISIBLE : View.GONE);

		final ImageView iv_long_image = (ImageView) findViewById(R.id.iv_long_image);
		iv_long_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The tap-to-close listener is attached before this early return, so the placeholder
		// screen can still be dismissed.
		if (StringUtil.empty(imagepath)) {
			iv_long_image.setImageResource(R.drawable.poly_said_default);
			return;
		}
		if (format != null && format.contains(".gif")) {
			// SOURCE disk caching keeps the original GIF data; dontAnimate turns off the
			// transition from the placeholder.
			Glide.with(this).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.fitCenter().placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default).dontAnimate().into(iv_long_image);
		} else {
			// The picture is shown at screen width and its full scaled height, so a long picture
			// scrolls instead of being shrunk.
			Glide.with(this).load(imagepath).asBitmap().placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
						@Override
						public void onResourceReady(Bitmap bitmap,
								GlideAnimation<? super Bitmap> glideAnimation) {
							int width = Utils.getScreenSize(LongImageShowActivity.this)[0];
							ViewGroup.LayoutParams para = iv_long_image.getLayoutParams();
							// Keeps the aspect ratio at screen width: a 720×4000 picture on a
							// 1080-pixel-wide screen gets 1080*4000/720 = 6000 pixels; Math.max
							// avoids dividing by a zero width.
							para.height = width * bitmap.getHeight() / Math.max(1, bitmap.getWidth());
							iv_long_image.setLayoutParams(para);
							iv_long_image.setImageBitmap(bitmap);
						}
					});
		}
	}

	/** Share button: the post's web page, as the feed adapters share it. */
	public void gotoShare(View view) {
		String page;
		String title;
		// Types 0 and 1 link to a comment or topic detail page; any other value falls to the
		// entertainment-show page built from Constant.SHARE_URL.
		if (isVideoShow == 0) {
			page = "http://m.appserver.example/VideoShow/GodCommentDetail?id=" + videoShowId;
			title = "友画说-评论";
		} else if (isVideoShow == 1) {
			page = "http://m.app.example/VideoShow/TopicCommentDetail?id=" + videoShowId;
			title = "友画说-聚说";
		} else {
			page = "http://m.app-host.example" + Constant.SHARE_URL + videoShowId;
			title = "友画说";
		}
		String url = page;
		// The page is URL-encoded into a login or a no-login share prefix, the login one also
		// carrying the stored user id; if encoding throws, url stays the bare page.
		try {
			if (checkIfLogined()) {
				url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0)
						+ "&url=" + URLEncoder.encode(page, "utf-8");
			} else {
				url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode(page, "utf-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// Without an image path, the app's share logo becomes the thumbnail.
		UMImage localImage = StringUtil.empty(imagepath) ? new UMImage(this, R.drawable.share_logo)
				: new UMImage(this, imagepath);
		UMWeb web = new UMWeb(url);
		web.setThumb(localImage);
		web.setTitle(title);
		web.setDescription(shareContent);
		CustomShareBoard shareBoard = new CustomShareBoard(this, web);
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onDestroy() {
		if (longImageShowActivity == this) {
			longImageShowActivity = null;
		}
		super.onDestroy();
	}
}
