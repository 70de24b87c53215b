/*
 * Builds a bottom popup from a layout with six buttons; five start a Umeng ShareAction of the same
 * UMWeb on one platform, and every tap closes the popup. Share outcomes arrive at one listener
 * that toasts success, failure (with the error message when there is one) or cancel in the hosting
 * Activity. The protected constructor lets a subclass supply its own layout and add buttons on top
 * of these.
 */
package com.tallario.entertainment.widgets;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tallario.entertainment.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Share sheet: one button per platform; a tap shares the web page through Umeng and closes the sheet.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {

	/**
	 * Kept for toasts and for building each ShareAction, so the popup must not outlive its
	 * Activity.
	 */
	protected final Activity mActivity;
	protected final UMWeb mWeb;

	/**
	 * A single listener is reused for every share; onStart is left empty, so only the final
	 * outcome is shown.
	 */
	private final UMShareListener mShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mActivity, "分享失败" + (t == null ? "" : t.getMessage()), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, "分享取消", Toast.LENGTH_SHORT).show();
		}
	};

	public CustomShareBoard(Activity activity, UMWeb web) {
		this(activity, web, R.layout.custom_share_board);
	}

	/**
	 * Any layout given here must contain views with all six ids, since each one is looked up and
	 * given this listener without a null check.
	 */
	protected CustomShareBoard(Activity activity, UMWeb web, int layoutId) {
		super(activity);
		mActivity = activity;
		mWeb = web;
		View rootView = LayoutInflater.from(activity).inflate(layoutId, null);
		rootView.findViewById(R.id.wechat).setOnClickListener(this);
		rootView.findViewById(R.id.wechat_circle).setOnClickListener(this);
		rootView.findViewById(R.id.qq).setOnClickListener(this);
		rootView.findViewById(R.id.qzone).setOnClickListener(this);
		rootView.findViewById(R.id.sina).setOnClickListener(this);
		rootView.findViewById(R.id.share_cancel).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);
		// A fully transparent background keeps the layout's own look; together with focusable and
		// outside-touchable, it lets a touch outside close the popup.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setAnimationStyle(R.style.AnimationPreview);
	}

	/**
	 * Any clicked view, including share_cancel or an unknown id, ends in dismiss; the share is
	 * started before the popup closes.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.wechat) {
			performShare(SHARE_MEDIA.WEIXIN);
		} else if (id == R.id.wechat_circle) {
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (id == R.id.qq) {
			performShare(SHARE_MEDIA.QQ);
		} else if (id == R.id.qzone) {
			performShare(SHARE_MEDIA.QZONE);
		} else if (id == R.id.sina) {
			performShare(SHARE_MEDIA.SINA);
		}
		dismiss();
	}

	/**
	 * A new ShareAction is built per tap, so each share reports to mShareListener on its own.
	 */
	private void performShare(SHARE_MEDIA platform) {
		new ShareAction(mActivity).setPlatform(platform).withMedia(mWeb).setCallback(mShareListener).share();
	}
}
