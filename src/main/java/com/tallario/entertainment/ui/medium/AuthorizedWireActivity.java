/*
 * Shows a screen where the user authorizes a medium to act for them. It shows both avatars as
 * circles and explains the service in colored text. The user can flip five permission switches,
 * set a reward share on a slider and enter a count. Each switch flips one boolean field and swaps
 * its icon, and the slider listener writes SendFlowPrecent. The confirm button collects these
 * fields with both user IDs and posts them to the AddAuthMedium endpoint through ajaxOfPost. The
 * reply comes back by URL in processSuccess, which closes the screen, or in processError, which
 * only shows the message.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MediumEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.widgets.SeekBarPressure2;

import java.util.HashMap;
import java.util.Map;

/**
 * 授权牵线界面
 */
public class AuthorizedWireActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_one, tv_two, tv_three, tv_four, tv_nick_name, tv_me, tv_nick_pro;
	private ImageView iv_my, iv_medium;
	// 　开启关闭tip
	private ImageView iv_switch_close_leadedge, iv_switch_close_self_info, iv_switch_close_mate,
			iv_switch_close_photo, iv_switch_close_selfshow;
	private RelativeLayout rl_count;
	private EditText et_count;
	private Button btn_sure;
	/**
	 * Medium being authorized, taken from the "MediumInfo" intent extra and read later for
	 * NickName, HeadImg and UserId.
	 */
	private MediumEntity.MediumInfo info;
	// 是否授权牵线作用
	private boolean IsAuthBean = true;
	// 是否授权修改资料
	private boolean IsUserbaseInfo;
	// 是否授权邀约
	private boolean IsUserRequest;
	// 是否授权上传头像
	private boolean IsUploadImage;
	// 是否授权上传个人展示未展示的相册，视频
	private boolean IsUploadShow;
	/**
	 * Values posted when the user leaves them unchanged. BeanCount stays 10000 until et_count
	 * holds a parsable integer. SendFlowPrecent starts at 50, the same value given to the slider's
	 * high thumb in initView.
	 */
	private int BeanCount = 10000;
	private int SendFlowPrecent = 50;

	private long currentTime;
	private SeekBarPressure2 seekBar_tg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is not the task root but was started with MAIN plus LAUNCHER, it
		// finishes at once, so a launcher tap does not put a second copy on top of the existing
		// task.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_authorized_wire);
		initView();
	}

	private void initView() {
		aq.id(R.id.tv_topbar_title).text("授权牵线");

		iv_my = (ImageView) findViewById(R.id.iv_my);
		iv_medium = (ImageView) findViewById(R.id.iv_medium);

		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_four = (TextView) findViewById(R.id.tv_four);

		info = (MediumEntity.MediumInfo) getIntent().getSerializableExtra("MediumInfo");
		// Falls back to an empty MediumInfo so the later field reads have an object to read from
		// when the extra is missing.
		if (null == info) {
			info = new MediumEntity().new MediumInfo();
		}
		// The user's own avatar URL is read from preferences under "HeadImg". The medium's avatar
		// below uses the same circular target.
		String vipImg = GlobalApplication.spUtil.getString("HeadImg", null);
		Glide.with(context).load(vipImg).asBitmap().fitCenter()
				.placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(iv_my) {
			// Overrides the default bitmap assignment so the loaded image is wrapped in a circular
			// RoundedBitmapDrawable before it is shown.
			@Override
			protected void setResource(Bitmap bitmap) {
				RoundedBitmapDrawable circularBitmapDrawable =
						RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
				circularBitmapDrawable.setCircular(true);
				iv_my.setImageDrawable(circularBitmapDrawable);
			}
		});
		Glide.with(context).load(info.HeadImg).asBitmap().fitCenter()
				.placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(iv_medium) {
			@Override
			protected void setResource(Bitmap bitmap) {
				RoundedBitmapDrawable circularBitmapDrawable =
						RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
				circularBitmapDrawable.setCircular(true);
				iv_medium.setImageDrawable(circularBitmapDrawable);
			}
		});

		// Html.fromHtml turns the font color tags into styled spans, so only the tagged phrases
		// are colored.
		tv_one.setText(Html.fromHtml("我们的<font color='#ff5352'>专属媒介</font>，将按照您" +
				"的择偶要求，深度解读您的真正需求，帮您推荐符合条件的<font color='#fa8612'>优质会员</font>。"));
		tv_two.setText(Html.fromHtml("线上替您<font color='#ff5352'>发布邀约</font>，线下安排您与Ta" +
				"<font color='#ff809e'>单独约会</font>。"));
		tv_three.setText(Html.fromHtml("您只需设置一定的<font color='#ff809e'>酬劳比例" +
				"</font>，当约会成功后，会按照您设置的酬劳比例自动分配。"));
		tv_nick_name.setText(info.NickName);

		iv_switch_close_leadedge = (ImageView) findViewById(R.id.iv_switch_close_leadedge);
		// All five switches and the confirm button share this activity as their listener. onClick
		// tells them apart by view id.
		iv_switch_close_leadedge.setOnClickListener(this);
		iv_switch_close_self_info = (ImageView) findViewById(R.id.iv_switch_close_self_info);
		iv_switch_close_self_info.setOnClickListener(this);
		iv_switch_close_mate = (ImageView) findViewById(R.id.iv_switch_close_mate);
		iv_switch_close_mate.setOnClickListener(this);
		iv_switch_close_photo = (ImageView) findViewById(R.id.iv_switch_close_photo);
		iv_switch_close_photo.setOnClickListener(this);
		iv_switch_close_selfshow = (ImageView) findViewById(R.id.iv_switch_close_selfshow);
		iv_switch_close_selfshow.setOnClickListener(this);

		rl_count = (RelativeLayout) findViewById(R.id.rl_count);
		et_count = (EditText) findViewById(R.id.et_count);
		btn_sure = (Button) findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);

		tv_me = (TextView) findViewById(R.id.tv_me);
		tv_nick_pro = (TextView) findViewById(R.id.tv_nick_pro);
		seekBar_tg = (SeekBarPressure2) findViewById(R.id.seekBar_tg);
		tv_nick_pro.setText("媒介(" + info.NickName + ")");
		// Puts the high thumb at 50 so the slider's first position matches SendFlowPrecent's
		// default.
		seekBar_tg.setProgressHigh(50);
		seekBar_tg.setOnSeekBarChangeListener(new SeekBarPressure2.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBarPressure2 seek, double progressLow, double progressHigh) {
				// Only the high value is kept, and the int cast truncates it: 62.7 is stored as
				// 62.
				SendFlowPrecent = (int) progressHigh;
			}

			@Override
			public void onProgressBefore() {

			}

			@Override
			public void onProgressAfter() {

			}
		});
	}

	//　解决 tv_nick_pro 宽度不定的问题　设置seekBar margin
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs once the window has focus, after layout, when getWidth returns measured sizes. Each
		// side margin is the label width minus 60 px: a 200 px tv_me gives a left margin of 140.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) seekBar_tg.getLayoutParams();
		layoutParams.setMargins(tv_me.getWidth() - 60, 0, tv_nick_pro.getWidth() - 60, 0);
		seekBar_tg.setLayoutParams(layoutParams);
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Builds the request only from the fields as they are now. The switch flags and
			// SendFlowPrecent change only through their own handlers.
			case R.id.btn_sure: // 确认授权按钮
				// 控制音频播放
				if (null != sound && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				Map<String, Object> params = new HashMap<>();
				// The current user's ID comes from preferences and is 0 if none was stored.
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("MediumUserID", info.UserId);
				params.put("IsAuthBean", IsAuthBean);
				params.put("IsUserbaseInfo", IsUserbaseInfo);
				params.put("IsUserRequest", IsUserRequest);
				params.put("IsUploadImage", IsUploadImage);
				params.put("IsUploadShow", IsUploadShow);
				try {
					// Spaces are trimmed before parsing. If the text is empty or not a number, the
					// catch leaves BeanCount unchanged, so it keeps 10000 or the last number that
					// parsed.
					BeanCount = Integer.parseInt(et_count.getText().toString().trim());
				} catch (NumberFormatException e) {
					// 未输入或格式不正确时沿用默认数量
				}
				params.put("BeanCount", BeanCount);
				params.put("SendFlowPrecent", SendFlowPrecent);
				// The reply is delivered to processSuccess or processError together with this same
				// URL.
				ajaxOfPost("http://m.app.example/api/AppMedium/AddAuthMedium", params, true);
				break;
			case R.id.iv_switch_close_leadedge:
				// 控制音频播放
				if (null != sound && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				// Each switch case uses the same toggle: flip the flag and show open_icon or
				// close_icon to match. IsAuthBean starts true, so the first tap turns it off. The
				// other flags start false, so their first tap turns them on.
				if (IsAuthBean) {
					IsAuthBean = false;
					iv_switch_close_leadedge.setImageResource(R.drawable.close_icon);
				} else {
					IsAuthBean = true;
					iv_switch_close_leadedge.setImageResource(R.drawable.open_icon);
				}
				break;
			case R.id.iv_switch_close_self_info:
				// 控制音频播放
				if (null != sound && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (IsUserbaseInfo) {
					IsUserbaseInfo = false;
					iv_switch_close_self_info.setImageResource(R.drawable.close_icon);
				} else {
					IsUserbaseInfo = true;
					iv_switch_close_self_info.setImageResource(R.drawable.open_icon);
				}
				break;
			case R.id.iv_switch_close_mate:
				// 控制音频播放
				if (null != sound && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (IsUserRequest) {
					IsUserRequest = false;
					iv_switch_close_mate.setImageResource(R.drawable.close_icon);
				} else {
					IsUserRequest = true;
					iv_switch_close_mate.setImageResource(R.drawable.open_icon);
				}
				break;
			case R.id.iv_switch_close_photo:
				// 控制音频播放
				if (null != sound && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (IsUploadImage) {
					IsUploadImage = false;
					iv_switch_close_photo.setImageResource(R.drawable.close_icon);
				} else {
					IsUploadImage = true;
					iv_switch_close_photo.setImageResource(R.drawable.open_icon);
				}
				break;

			case R.id.iv_switch_close_selfshow:
				// 控制音频播放
				if (null != sound && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (IsUploadShow) {
					IsUploadShow = false;
					iv_switch_close_selfshow.setImageResource(R.drawable.close_icon);
				} else {
					IsUploadShow = true;
					iv_switch_close_selfshow.setImageResource(R.drawable.open_icon);
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// The base class sends every request's success to this method, so the URL picks out the
		// authorization reply.
		if ("http://m.app.example/api/AppMedium/AddAuthMedium".equals(url)) {
			showToast("申请授权设置成功");
			// Static flag read by MediumActivity so it knows to reload after this screen closes.
			MediumActivity.isRefresh = true;
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// The error text is shown as it is. The activity stays open and the fields keep their
		// values, so the user can press confirm again.
		showToast(error);
	}
}
