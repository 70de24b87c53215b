/*
 * Shows one series post's header (author, title, body, media, vote counts, follow state), an ad
 * slot and a paged, filterable list of comments beneath it, and handles the actions offered on
 * that post. The host hands a post in through setCommentlEntityData or autoRefresh. These render
 * it with parseData and then start the network requests. Every reply comes back to processSuccess
 * or processError, which branch on the request URL and update both the views and the shared
 * commentlEntity. Paging state lives in curpage, flag and vType, which the pull listener, the tab
 * handlers and both reply handlers read and write. initView must run before any data arrives,
 * because every handler uses the views it binds.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.SerialDetailAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.AdvertisingDetailShowEntity;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.AccountBlanceActivity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.advertising.AdWebViewActivity;
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.AndroidDeviceInfo;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host activity must be a SerialDetailActivity: initView and the more-actions popup cast
 * getActivity() to it to reach its mCanversLayout overlay.
 */
public class SerialCommentFragment extends LazyFragment implements OnClickListener {

	public static boolean isrefresh;

	private View rootView;

	private RelativeLayout rl_content, rl_no_data, rl_video_detail, rl_voice_detail;
	private RoundImageView imageView;
	private TextView tv_name, tv_createtime, tv_praise, tv_trample, tv_comment, tv_comment_count, tv_add_attention,
			tv_add, tv_show_all, tv_title, tv_all_title, tv_video_title1, tv_video_title, tv_picture_title,
			tv_jokes_title;
	private MyListView mlistview;
	private PullToRefreshLayout mPullToRefreshView;
	/**
	 * ContentType filter sent with every comment request: -1 for the all tab, and 1, 3, 0 or 2 for
	 * the other tabs, as set by the goto methods.
	 */
	private int vType = -1;
	/**
	 * curpage is 1-based; load-more raises it before the request, and processError lowers it again
	 * when that request fails.
	 */
	private int pagesize = 10, curpage = 1;
	private LinearLayout layout_video, layout_picture, layout_jokes, layout_all, layout_video1, layout_sex, layout_link;
	public SerialDetailAdapter serialDetailAdapter;
	/**
	 * 0 means the next comment reply replaces the adapter's list, and 1 means it is appended; it
	 * is always set together with curpage before getLastData is called.
	 */
	private int flag = 0;
	public boolean isPrepared = false;
	private View video_line0, video_line11, video_line1, picture_line1, jokes_line1;
	private ImageView iv1, arrow_down, iv_sex;
	private TextView tv_age;
	/**
	 * The post being shown; nearly every handler reads it, and vote and follow replies change its
	 * counters and RelationState in place.
	 */
	private PolySaidDetailEntity commentlEntity;
	private InputMethodManager manager;
	private View view;
	/**
	 * dialog is created on the first report and reused; processSuccess closes it once the report
	 * request succeeds.
	 */
	public Dialog dialog, dialogReason;// 举报弹窗
	private RelativeLayout rl_click, rl_advertising; // 广告提示

	private ImageView iv_advertising, iv_close;

	private TextView iv_redpackets; // 打赏红包
	private LinearLayout layout_attention;
	/**
	 * Set to 0 just before a follow or unfollow request and back to 1 when the reply is applied;
	 * replies that arrive while it is 1 leave the header as it is.
	 */
	private int attentionFlag = 1; // 防止关注过快
	private TextView tv_content;
	private LinearLayout layout_trample;
	private LinearLayout layout_reprint;
	private LinearLayout layout_praise;
	private LinearLayout layout_comment;
	private JCVoicePlayerStandard jcVoicePlayer;
	// 以下是弹出框的数据
	private PopupWindow mPopupWindow;
	private View mPopView;

	public int VideoType;
	private String reason;

	private TagListView mTagListView_live; // 标签布局
	private List<Tag> mTags_live = new ArrayList<Tag>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fra_serial_comment, null);
		isPrepared = true;
		// getArguments() must be non-null here; a bundle without a VideoType key yields 0.
		VideoType = getArguments().getInt("VideoType", 0);
		initView(rootView);
		return rootView;
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Full load: renders the post, requests its ad slot, then reloads the comments from page 1 in
	 * replace mode while keeping the current tab. commentlEntity must be non-null, since getAdData
	 * and getLastData read VideoShow directly.
	 */
	public void setCommentlEntityData(PolySaidDetailEntity commentlEntity) {
		this.commentlEntity = commentlEntity;
		parseData();
		getAdData();
		flag = 0;
		curpage = 1;
		getLastData();
	}

	/**
	 * Same as setCommentlEntityData except that it skips the ad request, so the ad already on
	 * screen stays in place.
	 */
	public void autoRefresh(PolySaidDetailEntity commentlEntity) {
		this.commentlEntity = commentlEntity;
		parseData();
		flag = 0;
		curpage = 1;
		getLastData();
	}

	@Override
	protected void onInvisible() {
		super.onInvisible();
	}

	private void initView(View rootView) {
		iv_redpackets = (TextView) rootView.findViewById(R.id.iv_redpackets);
		// Reward button: does nothing when no post is loaded and asks for login when logged out.
		// It ignores taps on one's own post by comparing the stored UserID with the author's. The
		// last argument, 4, is passed through to showExceptional.
		iv_redpackets.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (commentlEntity != null) {
					if (checkIfLogined()) {
						if (GlobalApplication.spUtil.getLong("UserID", 0) != commentlEntity.UserID) {
							showExceptional(commentlEntity.UserID, commentlEntity.VideoShow.VideoShowId,
									commentlEntity.HeadImage, 4);
						}
					} else {
						callbackNeedLogin();
					}
				}

			}
		});
		iv1 = (ImageView) rootView.findViewById(R.id.iv1);
		rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
		imageView = (RoundImageView) rootView.findViewById(R.id.iv_search_item_avatar);
		tv_name = (TextView) rootView.findViewById(R.id.tv_name);
		iv_sex = (ImageView) rootView.findViewById(R.id.iv_sex);
		tv_age = (TextView) rootView.findViewById(R.id.tv_age);
		layout_sex = (LinearLayout) rootView.findViewById(R.id.layout_sex);
		tv_createtime = (TextView) rootView.findViewById(R.id.tv_createtime);
		arrow_down = (ImageView) rootView.findViewById(R.id.arrow_down);
		layout_attention = (LinearLayout) rootView.findViewById(R.id.layout_attention);
		tv_content = (TextView) rootView.findViewById(R.id.tv_content);
		tv_title = (TextView) rootView.findViewById(R.id.tv_title);
		layout_trample = (LinearLayout) rootView.findViewById(R.id.layout_trample);
		layout_reprint = (LinearLayout) rootView.findViewById(R.id.layout_reprint);
		layout_praise = (LinearLayout) rootView.findViewById(R.id.layout_praise);
		layout_link = (LinearLayout) rootView.findViewById(R.id.layout_link);
		layout_comment = (LinearLayout) rootView.findViewById(R.id.layout_comment);
		tv_praise = (TextView) rootView.findViewById(R.id.tv_praise);
		tv_trample = (TextView) rootView.findViewById(R.id.tv_trample);
		tv_comment = (TextView) rootView.findViewById(R.id.tv_comment);
		tv_add_attention = (TextView) rootView.findViewById(R.id.tv_add_attention);
		tv_add = (TextView) rootView.findViewById(R.id.tv_add);
		tv_show_all = (TextView) rootView.findViewById(R.id.tv_show_all);
		jcVoicePlayer = (JCVoicePlayerStandard) rootView.findViewById(R.id.voice_player);
		iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
		tv_btn_put = (TextView) rootView.findViewById(R.id.tv_btn_put);
		tv_click_count = (TextView) rootView.findViewById(R.id.tv_click_count);
		rl_click = (RelativeLayout) rootView.findViewById(R.id.rl_click);
		rl_advertising = (RelativeLayout) rootView.findViewById(R.id.rl_advertising);
		iv_advertising = (ImageView) rootView.findViewById(R.id.iv_advertising);
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showRefuse();
			}
		});
		// The ad image is half the screen width tall, e.g. 540 px on a 1080 px wide screen.
		// Throughout this class screen[0] is used for widths and screen[1] for heights.
		int[] screen = Utils.getScreenSize(getActivity());
		ViewGroup.LayoutParams para = iv_advertising.getLayoutParams();
		para.height = screen[0] / 2;
		iv_advertising.setLayoutParams(para);
		// Empty listener for now; parseADdata replaces it once an ad arrives, so taps before that
		// do nothing.
		iv_advertising.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
		mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);
		// Pulling down resets to page 1 in replace mode, and pulling up moves to the next page in
		// append mode. Both keep the current vType tab.
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				flag = 0;
				curpage = 1;
				getLastData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				flag = 1;
				++curpage;
				getLastData();
			}
		});

		manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

		mlistview = (MyListView) rootView.findViewById(R.id.mListView);
		mlistview.setFocusable(false);
		// 标题
		tv_all_title = (TextView) rootView.findViewById(R.id.tv_all_title);
		tv_video_title1 = (TextView) rootView.findViewById(R.id.tv_video_title1);
		tv_video_title = (TextView) rootView.findViewById(R.id.tv_video_title); // 视频
		tv_picture_title = (TextView) rootView.findViewById(R.id.tv_picture_title); // 图片
		tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title); // 段子
		// 点击
		layout_all = (LinearLayout) rootView.findViewById(R.id.layout_all); // 全部
		layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video); // 视频
		layout_video1 = (LinearLayout) rootView.findViewById(R.id.layout_video1);
		layout_picture = (LinearLayout) rootView.findViewById(R.id.layout_picture);
		layout_jokes = (LinearLayout) rootView.findViewById(R.id.layout_jokes); // 段子
		layout_all.setOnClickListener(this);
		layout_video1.setOnClickListener(this);
		layout_video.setOnClickListener(this);
		layout_picture.setOnClickListener(this);
		layout_jokes.setOnClickListener(this);
		// 下面波浪线
		video_line0 = rootView.findViewById(R.id.video_line0);
		video_line11 = rootView.findViewById(R.id.video_line11);
		video_line1 = rootView.findViewById(R.id.video_line1);
		picture_line1 = rootView.findViewById(R.id.picture_line1);
		jokes_line1 = rootView.findViewById(R.id.jokes_line1);

		// The adapter receives this fragment and the activity's overlay layout; the 5 is passed
		// through unchanged.
		serialDetailAdapter = new SerialDetailAdapter(getActivity(), this, 5,
				((SerialDetailActivity) getActivity()).mCanversLayout);
		mlistview.setAdapter(serialDetailAdapter);
	}

	/**
	 * 解析网络数据
	 */
	private void parseData() {
		// Picks the media layout from VideoShow.ContentType: 0 is an image or GIF, 3 the voice
		// player, 4 rich text built into layout_link, and 1, 2 or any other value hide the image
		// area. The title prefers VideoName, falls back to VideoTitle, and is hidden when both are
		// empty.
		if (commentlEntity != null) {
			aq.id(imageView).image(commentlEntity.HeadImage);
			tv_name.setText(commentlEntity.NickName);
			tv_age.setText(commentlEntity.Age + "");
			tv_createtime.setText(commentlEntity.VideoShow.CreateTime);
			if (StringUtil.empty(commentlEntity.VideoShow.VideoName)) {
				if (StringUtil.empty(commentlEntity.VideoShow.VideoTitle)) {
					tv_title.setVisibility(View.GONE);
				} else {
					tv_title.setVisibility(View.VISIBLE);
					tv_title.setText(commentlEntity.VideoShow.VideoTitle);
				}
			} else {
				tv_title.setText(commentlEntity.VideoShow.VideoName);
			}

			if (StringUtil.empty(commentlEntity.SeriesWorkSite.serieInfo)) {
				tv_content.setVisibility(View.GONE);
			} else {
				tv_content.setText(commentlEntity.SeriesWorkSite.serieInfo);
			}
			// Three image fields. NarrowUrl goes to the full-view screen and to still images short
			// enough to fit. SourceUrl goes to GIFs and to capped tall stills. ImageFormat selects
			// GIF handling when it contains ".gif".
			final String imagepath = commentlEntity.VideoShow.VideoPictureInfo.NarrowUrl;
			final String format = commentlEntity.VideoShow.VideoPictureInfo.ImageFormat;
			final String small = commentlEntity.VideoShow.VideoPictureInfo.SourceUrl;
			if (commentlEntity.VideoShow.ContentType == 0) {
				int[] screen = Utils.getScreenSize(getActivity());
				aq.id(rl_content).visible();
				// GIF branch: a tap opens LongImageShowActivity with the source URL and the
				// format, and the show-all link stays hidden.
				if (format.contains(".gif")) {
					tv_show_all.setVisibility(View.GONE);
					iv1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), LongImageShowActivity.class);
							intent.putExtra("imagepath", small);
							intent.putExtra("format", format);
							intent.putExtra("polysaidadapter", false);
							intent.putExtra("IsVideoShow", 2);
							intent.putExtra("VideoShowId", commentlEntity.VideoShow.VideoShowId);
							intent.putExtra("ShareContent", commentlEntity.VideoShow.VideoTitle);
							startActivity(intent);
						}
					});
					ViewGroup.LayoutParams para = iv1.getLayoutParams();
					// Without ImageMergeSize the view gets a fixed height of screen width minus 60
					// px, and the image is fitted into it.
					if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize)) {
						para.height = screen[0] - 60;
						iv1.setLayoutParams(para);
						Glide.with(this).load(small).asGif()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.fitCenter().placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					} else {
						// ImageMergeSize is "widthxheight"; the display height scales it to the
						// screen width minus 40 px, multiplying before dividing to keep integer
						// precision. Example: "800x1200" on a 1080x1920 screen gives 1040*1200/800
						// = 1560, which is not above 1920, so the view becomes 1560 px tall.
						String[] size = commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize.split("x");
						int imageWidth = Integer.parseInt(size[0]);
						int imageHeight = Integer.parseInt(size[1]);
						int height = (screen[0] - 40) * imageHeight / imageWidth;
						// An image taller than the screen is capped at screen width minus 60 px;
						// e.g. "600x3000" gives 5200 > 1920, so the view is 1020 px.
						if (height > screen[1]) {
							para.height = screen[0] - 60;
							iv1.setLayoutParams(para);
							Glide.with(this).load(small).asGif()
									.diskCacheStrategy(DiskCacheStrategy.SOURCE)
									.fitCenter().placeholder(R.drawable.poly_said_default)
									.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						} else {
							para.height = height;
							iv1.setLayoutParams(para);
							Glide.with(this).load(small).asGif()
									.diskCacheStrategy(DiskCacheStrategy.SOURCE)
									.fitCenter().placeholder(R.drawable.poly_said_default)
									.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						}
					}
				} else {
					tv_show_all.setVisibility(View.VISIBLE);
					iv1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(getActivity(), LongImageShowActivity.class);
							intent.putExtra("imagepath", imagepath);
							intent.putExtra("polysaidadapter", false);
							intent.putExtra("IsVideoShow", 2);
							intent.putExtra("VideoShowId", commentlEntity.VideoShow.VideoShowId);
							intent.putExtra("ShareContent", commentlEntity.VideoShow.VideoTitle);
							startActivity(intent);
						}
					});
					ViewGroup.LayoutParams para = iv1.getLayoutParams();
					if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize)) {
						para.height = screen[0] - 60;
						iv1.setLayoutParams(para);
						Glide.with(this).load(small).asBitmap().fitCenter()
								.placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					} else {
						// Stills use the same sizing, with two differences. A capped still shows
						// the show-all link and loads the source URL. A still that fits hides the
						// link and loads NarrowUrl at its computed height.
						String[] size = commentlEntity.VideoShow.VideoPictureInfo.ImageMergeSize.split("x");
						int imageWidth = Integer.parseInt(size[0]);
						int imageHeight = Integer.parseInt(size[1]);
						int height = (screen[0] - 40) * imageHeight / imageWidth;
						if (height > screen[1]) {
							tv_show_all.setVisibility(View.VISIBLE);
							para.height = screen[0] - 60;
							iv1.setLayoutParams(para);
							Glide.with(this).load(small).asBitmap().fitCenter()
									.placeholder(R.drawable.poly_said_default)
									.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						} else {
							tv_show_all.setVisibility(View.GONE);
							para.height = height;
							iv1.setLayoutParams(para);
							Glide.with(this).load(imagepath).asBitmap().fitCenter()
									.placeholder(R.drawable.poly_said_default)
									.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						}
					}
				}
				// Show-all always opens the narrow URL without a format extra, whichever branch
				// above made it visible.
				tv_show_all.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(), LongImageShowActivity.class);
						intent.putExtra("imagepath", imagepath);
						intent.putExtra("polysaidadapter", false);
						intent.putExtra("IsVideoShow", 2);
						intent.putExtra("VideoShowId", commentlEntity.VideoShow.VideoShowId);
						intent.putExtra("ShareContent", commentlEntity.VideoShow.VideoTitle);
						startActivity(intent);
					}
				});
			} else if (commentlEntity.VideoShow.ContentType == 2) {
				aq.id(rl_content).gone();
			} else if (commentlEntity.VideoShow.ContentType == 3) {
				aq.id(rl_content).gone();
				aq.id(rl_voice_detail).visible();
				// Voice posts give VideoAudioUrl to the player with an empty title, and
				// VideoLengthText is shown as the total time before playback.
				jcVoicePlayer.setUp(commentlEntity.VideoShow.VideoAudioUrl, "");
				jcVoicePlayer.totalTimeTextView.setText(commentlEntity.VideoShow.VideoLengthText);
			} else if (commentlEntity.VideoShow.ContentType == 1) {
				aq.id(rl_content).gone();
				aq.id(rl_voice_detail).gone();
				aq.id(rl_video_detail).gone();
			} else if (commentlEntity.VideoShow.ContentType == 4) {
				// Rich-text posts keep HTML paragraphs in VideoTitle; each piece split on "</p>"
				// becomes one inflated item in layout_link. layout_link is cleared first so that
				// repeated renders don't stack items.
				aq.id(rl_content).gone();
				tv_content.setVisibility(View.GONE);
				layout_link.setVisibility(View.VISIBLE);
				layout_link.removeAllViews();
				final int[] screen = Utils.getScreenSize(getActivity());
				if (StringUtil.notEmpty(commentlEntity.VideoShow.VideoTitle)) {
					String[] str = commentlEntity.VideoShow.VideoTitle.split("</p>");
					LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					for (int i = 0; i < str.length; i++) {
						String s = str[i];
						View view = LayoutInflater.from(getActivity())
								.inflate(R.layout.item_comment_polysaid_link, null);
						view.setLayoutParams(lp1);
						TextView et_content = (TextView) view.findViewById(R.id.et_content);
						LinearLayout layout_long = (LinearLayout) view.findViewById(R.id.layout_long);
						// Segments with images drop their first three characters, the length of a
						// leading "<p>". They then collect every src ending in jpg, gif, png, bmp
						// or jpeg and delete each matched tag from the text. If nothing is left,
						// the segment shows only its images; otherwise it shows the leftover text
						// and no images.
						if (s.contains("<img src=")) {
							String lss = s.substring(3);
							List<String> ls = new ArrayList<String>();
							Pattern pattern = Pattern
									.compile("<img[^>]*src=\"([^\"]*?.(jpg|gif|png|bmp|jpeg))\"[^>]*?/?>");
							Matcher matcher = pattern.matcher(lss);
							while (matcher.find()) {
								ls.add(matcher.group(1));
								lss = lss.replace(matcher.group(), "");
							}
							if (lss.equals("")) {
								layout_long.setVisibility(View.VISIBLE);
								et_content.setVisibility(View.GONE);
								final LinearLayout layout = new LinearLayout(getActivity());
								layout.setLayoutParams(lp1);
								for (int j = 0; j < ls.size(); j++) {
									final String imgpath = ls.get(j);
									// Each still image is first fetched at full size only to learn
									// its dimensions; the callback then chooses between strip
									// decoding and a single scaled view. Views are appended as
									// callbacks finish, so on screen they follow load order rather
									// than source order.
									if (!imgpath.equals("") && !imgpath.contains(".gif")) {
										final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
										Glide.with(getActivity()).load(imgpath).asBitmap()
												.into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,
														Target.SIZE_ORIGINAL) {

													@Override
													public void onResourceReady(Bitmap resource,
															GlideAnimation<? super Bitmap> glideAnimation) {
														int imgWidth = resource.getWidth();
														int imgHeight = resource.getHeight();
														// Taller than the screen: the image is downloaded
														// again on a background thread as a region decoder
														// and cut into strips stacked vertically, so one
														// oversized bitmap is never created.
														if (imgHeight > screen[1]) {
															// 长图：分块解码后纵向拼接
															new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {
																@Override
																protected BitmapRegionDecoder doInBackground(
																		Integer... params) {
																	return returnDecoder(imgpath);
																}

																@Override
																protected void onPostExecute(
																		final BitmapRegionDecoder decoder) {
																	super.onPostExecute(decoder);
																	try {
																		mDecoder = decoder;
																		if (mDecoder != null) {
																			int imgWidth = mDecoder
																					.getWidth();
																			int imgHeight = mDecoder
																					.getHeight();
																			BitmapFactory.Options opts = new BitmapFactory.Options();
																			layout.setOrientation(LinearLayout.VERTICAL);
																			// Strips are 500 px tall, their count is height/500
																			// + 1, and the last one is clipped to the image. For
																			// a 1234 px image that is three strips: 0-500,
																			// 500-1000 and 1000-1234. mRect and mDecoder are
																			// fields shared by every image on the page.
																			for (int i = 0; i < imgHeight / 500
																					+ 1; i++) {
																				ImageView view = new ImageView(
																						getActivity());
																				view.setLayoutParams(lp1);
																				if ((i + 1) * 500 <= imgHeight) {
																					mRect.set(0, i * 500, imgWidth,
																							(i + 1) * 500);
																				} else {
																					mRect.set(0, i * 500, imgWidth,
																							imgHeight);
																				}
																				Bitmap bm = mDecoder
																						.decodeRegion(mRect, opts);
																				view.setImageBitmap(bm);
																				layout.addView(view);
																			}
																		}
																	} catch (Exception e) {
																		// Decoding failures are only printed; the layout
																		// keeps whatever strips were added before the
																		// failure.
																		e.printStackTrace();
																	}
																}
															}.execute();
														} else {
															ImageView view = new ImageView(getActivity());
															// Images narrower than screen width minus 60 keep
															// their size. Wider ones are scaled to that width,
															// keeping the aspect ratio: 2040x1000 on a 1080 px
															// screen becomes 1020 by 1020*1000/2040 = 500.
															lp2.width = imgWidth < screen[0] - 60 ? imgWidth
																	: screen[0] - 60;
															lp2.height = imgWidth < screen[0] - 60 ? imgHeight
																	: ((screen[0] - 60) * imgHeight / imgWidth);
															view.setLayoutParams(lp2);
															Glide.with(getActivity()).load(imgpath).asBitmap()
																	.fitCenter().dontAnimate().into(view);
															layout.setOrientation(LinearLayout.HORIZONTAL);
															layout.addView(view);
														}
													}
												});
									} else if (!imgpath.equals("") && imgpath.contains(".gif")) {
										// GIFs get the same size rule from a first still decode
										// and are then loaded again as animated GIFs with the
										// source cached.
										final LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
												LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
										Glide.with(getActivity()).load(imgpath).asBitmap()
												.into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,
														Target.SIZE_ORIGINAL) {

													@Override
													public void onResourceReady(Bitmap resource,
															GlideAnimation<? super Bitmap> glideAnimation) {
														int imgWidth = resource.getWidth();
														int imgHeight = resource.getHeight();
														lp3.width = imgWidth < screen[0] - 60 ? imgWidth
																: screen[0] - 60;
														lp3.height = imgWidth < screen[0] - 60 ? imgHeight
																: ((screen[0] - 60) * imgHeight / imgWidth);
														ImageView view = new ImageView(getActivity());
														view.setLayoutParams(lp3);
														Glide.with(getActivity()).load(imgpath).asGif()
																.diskCacheStrategy(DiskCacheStrategy.SOURCE)
																.fitCenter().into(view);
														layout.setOrientation(LinearLayout.HORIZONTAL);
														layout.addView(view);
													}
												});
									}
								}
								layout_long.addView(layout);
							} else {
								layout_long.setVisibility(View.GONE);
								et_content.setVisibility(View.VISIBLE);
								et_content.setText(lss);
							}
						} else {
							// Text-only segments lose only a leading "<p>" and any whitespace
							// before it; any other inline tags are shown as raw text.
							et_content.setText(s.replaceFirst("^\\s*<p>", ""));
						}
						layout_link.addView(view); // 添加一个temp_view的布局
					}
				}
			} else {
				aq.id(rl_content).gone();
				layout_link.setVisibility(View.GONE);
			}
		}
		// A count of zero shows the word label instead of the number; the same rule applies to the
		// trample and comment counts below.
		if (commentlEntity.VideoShow.TopCount == 0) {
			tv_praise.setText("赞");
		} else {
			tv_praise.setText(commentlEntity.VideoShow.TopCount + "");
		}
		if (commentlEntity.VideoShow.StepCount == 0) {
			tv_trample.setText("踩");
		} else {
			tv_trample.setText(commentlEntity.VideoShow.StepCount + "");
		}
		if (commentlEntity.VideoShow.CommentCount == 0) {
			tv_comment.setText("评论");
		} else {
			tv_comment.setText(commentlEntity.VideoShow.CommentCount + "");
		}

		// setCompoundDrawables draws with the drawable's own bounds, so setBounds to its minimum
		// size is needed for the icon to appear. The icon goes in the top slot.
		Drawable leftDrawable = null;
		if (commentlEntity.VideoShow.IsZan) {
			leftDrawable = getActivity().getResources()
					.getDrawable(R.drawable.seriese_praise_yes);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, leftDrawable, null, null);
		} else {
			leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_praise_no);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, leftDrawable, null, null);
		}

		if (commentlEntity.VideoShow.IsCai) {
			leftDrawable = getActivity().getResources()
					.getDrawable(R.drawable.seriese_trample_yes);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, leftDrawable, null, null);
		} else {
			leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_trample_no);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, leftDrawable, null, null);
		}

		// RelationState -1 shows the follow button, 0 the followed style and 1 the mutual style;
		// any other value leaves the previous styling.
		if (commentlEntity.RelationState == -1) {
			tv_add.setVisibility(View.VISIBLE);
			tv_add_attention.setText("关注");
			tv_add_attention.setTextColor(getResources().getColor(R.color.black_title_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
		} else if (commentlEntity.RelationState == 0) {
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("已关注");
			tv_add_attention.setTextColor(getResources().getColor(R.color.light_gray_text_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		} else if (commentlEntity.RelationState == 1) {
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("相互关注");
			tv_add_attention.setTextColor(getResources().getColor(R.color.light_gray_text_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		}

		// On one's own post the more menu and the follow button are hidden. INVISIBLE keeps their
		// space in the layout.
		if (commentlEntity.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
			arrow_down.setVisibility(View.INVISIBLE);
			layout_attention.setVisibility(View.INVISIBLE);
		} else {
			arrow_down.setVisibility(View.VISIBLE);
			layout_attention.setVisibility(View.VISIBLE);
		}

		// Each tap builds a new popup anchored to the bottom of the activity's mViewPager. The
		// activity overlay is shown while the popup is open and hidden again on dismiss.
		arrow_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_exceptional_all, null);
				mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
				mPopupWindow.showAtLocation((View) getActivity().findViewById(R.id.mViewPager),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update();
				mPopupWindow.setOnDismissListener(new OnDismissListener() {

					@Override
					public void onDismiss() {
						((SerialDetailActivity) getActivity()).mCanversLayout.setVisibility(View.GONE);
					}
				});
				((SerialDetailActivity) getActivity()).mCanversLayout.setVisibility(View.VISIBLE);

				ImageView view2 = (ImageView) mPopView.findViewById(R.id.iv_wechat);
				ImageView view3 = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
				ImageView view4 = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
				ImageView view5 = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
				ImageView view6 = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
				ImageView view7 = (ImageView) mPopView.findViewById(R.id.iv_sms_on);

				RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
				RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
				RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi); // 聊一聊
				RelativeLayout rl_look_garden = (RelativeLayout) mPopView
						.findViewById(R.id.rl_look_garden);
				RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
				RelativeLayout rl_send_gift = (RelativeLayout) mPopView
						.findViewById(R.id.rl_send_gift);
				RelativeLayout rl_cancle = (RelativeLayout) mPopView
						.findViewById(R.id.rl_cancle);
				View view_cancle = (View) mPopView.findViewById(R.id.view_cancle);
				view_cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
				rl_cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
				rl1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
						mPopupWindow.dismiss();
						Intent intent = new Intent(getActivity(), ReprintActivity.class);
						intent.putExtra("videoshowid", commentlEntity.VideoShow.VideoShowId);
						intent.putExtra("imagepath", commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
						startActivity(intent);
					}
				});
				rl_report.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
						mPopupWindow.dismiss();
						showReport();
					}
				});

				// Chat with the author: the user id gets the literal prefix "yhs", and a
				// placeholder nickname and avatar are used when the post lacks them; chatType 1 is
				// passed through.
				rl_sayhi.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
						mPopupWindow.dismiss();
						Intent intent = new Intent(getActivity(), ChatActivity.class);
						intent.putExtra("userId", "yhs" + commentlEntity.UserID);
						if (StringUtil.empty(commentlEntity.NickName)) {
							intent.putExtra("toChatNiceName", "暂无");
						} else {
							intent.putExtra("toChatNiceName", commentlEntity.NickName);
						}
						if (StringUtil.empty(commentlEntity.HeadImage)) {
							intent.putExtra("imagePath",
									"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
						} else {
							intent.putExtra("imagePath", commentlEntity.HeadImage);
						}
						if (StringUtil.empty(commentlEntity.NickName)) {
							intent.putExtra("nickName", "暂无");
						} else {
							intent.putExtra("nickName", commentlEntity.NickName);
						}
						intent.putExtra("ToUserID", commentlEntity.UserID);
						intent.putExtra("chatType", 1);
						getActivity().startActivity(intent);
					}
				});

				// This row and the next two open the author's MyPolySaidActivity with
				// polySaidPostion 2, 1 and 0 respectively.
				rl_look_garden.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
						mPopupWindow.dismiss();
						Intent intent = new Intent(getActivity(), MyPolySaidActivity.class);
						intent.putExtra("userid", commentlEntity.UserID);
						intent.putExtra("isOtherPolySaid", true);
						intent.putExtra("polySaidPostion", 2);
						startActivity(intent);
					}
				});
				rl_bean.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
						mPopupWindow.dismiss();
						Intent intent = new Intent(getActivity(), MyPolySaidActivity.class);
						intent.putExtra("userid", commentlEntity.UserID);
						intent.putExtra("isOtherPolySaid", true);
						intent.putExtra("polySaidPostion", 1);
						startActivity(intent);
					}
				});
				rl_send_gift.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
						mPopupWindow.dismiss();
						Intent intent = new Intent(getActivity(), MyPolySaidActivity.class);
						intent.putExtra("userid", commentlEntity.UserID);
						intent.putExtra("isOtherPolySaid", true);
						intent.putExtra("polySaidPostion", 0);
						startActivity(intent);
					}
				});
			}
		});

		// A vote is sent only while neither IsCai nor IsZan is set, so each post takes one vote
		// from here. The counter and icon change only when processSuccess gets the server's reply.
		layout_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (checkIfLogined()) {
					if (!commentlEntity.VideoShow.IsCai && !commentlEntity.VideoShow.IsZan) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
						ajaxOfPost("http://api.app-host.example/api/AppVideoShow/VideoShowZan", params, false);
					}
				} else {
					callbackNeedLogin();
				}
			}
		});
		layout_trample.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (checkIfLogined()) {
					if (!commentlEntity.VideoShow.IsZan && !commentlEntity.VideoShow.IsCai) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
						ajaxOfPost("http://api.app-host.example/api/AppVideoShow/VideoShowCai", params, false);
					}
				} else {
					callbackNeedLogin();
				}
			}
		});
		layout_reprint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				setShareContent();
			}
		});
		// When not following, AddRelation is posted directly; in any other state showDialog asks
		// for confirmation before Unfollow is sent.
		layout_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (commentlEntity.RelationState == -1) {
					attentionFlag = 0;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("touserid", commentlEntity.UserID);
					ajaxOfPost("http://m.portal.example/api/AppUserInfo/AddRelation", params, false);
				} else {
					showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", commentlEntity.UserID);
				}
			}
		});
		// The comment window is requested by posting a HotCommentWindowEntity on the default
		// EventBus for whichever subscriber shows it.
		layout_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (commentlEntity != null) {
					HotCommentWindowEntity entity = new HotCommentWindowEntity();
					entity.isHide = false;
					entity.polysaidadapter = true;
					entity.IsVideoShow = 2;
					entity.VideoShowId = commentlEntity.VideoShow.VideoShowId;
					entity.nickName = commentlEntity.NickName;
					EventBus.getDefault().post(entity);
				}

			}
		});
	}

	// 显示dialog
	private void showDialog(String title, String content, String sure, String cancle, final int id) {
		// Confirmation dialog used for unfollowing. Confirm posts Unfollow for id and arms
		// attentionFlag so the reply updates the header; cancel only closes the dialog.
		View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(getActivity(), view,
				Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("touserid", id);
				ajaxOfPost("http://m.portal.example/api/AppUserInfo/Unfollow", params, false);
				attentionFlag = 0;
				dialog.dismiss();
			}
		});
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Resets count, tags and isNext in GlobalApplication before building, because the selected
	 * tags are read back from there by getCkeckData. The dialog object is reused while its content
	 * view is replaced on each call. It is sized to the full screen width and 60% of the screen
	 * height.
	 */
	private void showReport() {
		mTags_live.clear();
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;// 默认为选中状态
		view = View.inflate(getActivity(), R.layout.dialog_to_report, null);
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screen = Utils.getScreenSize(getActivity());
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.6);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);

		mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		// A report needs non-empty trimmed text; the selected tag titles are appended after a
		// comma. It is sent with Type 6 and ReportId set to the post id, and the dialog closes
		// only when processSuccess sees the reply.
		choose_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.empty(et_content.getText().toString().trim())) {
					showToast("请输入举报内容！");
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("ToUserId", commentlEntity.UserID);
					if (StringUtil.notEmpty(getCkeckData())) {
						params.put("ContentMsg",
								et_content.getText().toString().trim() + "," + getCkeckData());
					} else {
						params.put("ContentMsg", et_content.getText().toString().trim());
					}
					params.put("Type", 6);
					params.put("ReportId", commentlEntity.VideoShow.VideoShowId);
					ajaxOfPost("http://m.portal.example/api/AppUserInfo/ReportingInfo", params, true);
				}
			}
		});

		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// A checked tag sets isNext back to true; unchecking changes nothing here.
		mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {

			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				if (tag.isChecked()) {
					GlobalApplication.getInstance().isNext = true;
				}
			}
		});
		setUpData();
		dialog.show();
	}

	/**
	 * Five tags, all starting checked with id 1, are appended to mTags_live; showReport clears
	 * that list first, so reopening the dialog does not duplicate them.
	 */
	private void setUpData() {
		Tag tag1 = new Tag();
		tag1.setId(1);
		tag1.setChecked(true);
		tag1.setTitle("色情");
		mTags_live.add(tag1);
		Tag tag2 = new Tag();
		tag2.setId(1);
		tag2.setChecked(true);
		tag2.setTitle("政治");
		mTags_live.add(tag2);
		Tag tag3 = new Tag();
		tag3.setId(1);
		tag3.setChecked(true);
		tag3.setTitle("抄袭");
		mTags_live.add(tag3);
		Tag tag4 = new Tag();
		tag4.setId(1);
		tag4.setChecked(true);
		tag4.setTitle("广告");
		mTags_live.add(tag4);
		Tag tag5 = new Tag();
		tag5.setId(1);
		tag5.setChecked(true);
		tag5.setTitle("其他");
		mTags_live.add(tag5);
		mTagListView_live.setTags(mTags_live, getActivity());
	}

	/**
	 * Joins the selected tag titles held in GlobalApplication with commas and drops the trailing
	 * one: titles A and B give "A,B," and then "A,B". With no tags the result is an empty string.
	 */
	private String getCkeckData() {
		String str = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			str += GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
		}
		if (StringUtil.notEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * 设置分享内容
	 */
	private void setShareContent() {
		UMImage localImage = null;
		// The thumbnail is the post's source image, or the bundled share_logo when that URL is
		// empty.
		if (StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.SourceUrl)) {
			localImage = new UMImage(getActivity(), R.drawable.share_logo);
		} else {
			localImage = new UMImage(getActivity(), commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
		}

		// The bare post URL is the default. It is then wrapped in a login or guest prefix with
		// itself URL-encoded as a parameter; when logged in the form is SHARE_PRE_LOGIN, the user
		// id, "&url=" and the encoded URL. If encoding throws, the unwrapped URL is shared.
		String goods_url = "http://api.app-host.example" + Constant.SHARE_URL + commentlEntity.VideoShow.VideoShowId;
		if (checkIfLogined()) {
			try {
				goods_url = Constant.SHARE_PRE_LOGIN
						+ GlobalApplication.spUtil.getLong("UserID", 0) + "&url="
						+ URLEncoder.encode("http://api.app-host.example" + Constant.SHARE_URL
								+ commentlEntity.VideoShow.VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				goods_url = Constant.SHARE_PRE_NOLOGIN
						+ URLEncoder.encode("http://api.app-host.example" + Constant.SHARE_URL
								+ commentlEntity.VideoShow.VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		UMWeb web = new UMWeb(goods_url);
		web.setThumb(localImage); // 缩略图
		web.setTitle(commentlEntity.SeriesWorkSite.SeriesTitle);
		web.setDescription(commentlEntity.VideoShow.VideoTitle);// 描述
		CustomShareBoard shareBoard = new CustomShareBoard(getActivity(), web);
		shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	// 获取广告位接口
	private void getAdData() {
		// The reply, identified by the GetAdverView URL, is handed to parseADdata.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("dataId", commentlEntity.VideoShow.VideoShowId);
		params.put("moduleId", 1);
		ajaxOfPost("http://api.app-host.example/api/AppAdvertise/GetAdverView", params, false);
	}

	// 获取数据
	public void getLastData() {
		// Callers set curpage and flag first, because the reply handler uses flag to choose
		// between replacing and appending. UserId is 0 when none is stored.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ContentType", vType);
		params.put("VideoShowId", commentlEntity.VideoShow.VideoShowId);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfPost("http://api.app-host.example/api/AppVideoShow/GetTopicComentDetail", params, false);
	}

	// 返回加载的图片
	public BitmapRegionDecoder returnDecoder(String url) {

		// A blocking network read, so it must run off the main thread, as it does from
		// doInBackground. The stream is closed once the decoder is built, and any failure returns
		// null, which the caller checks.
		URL myFileUrl = null;
		BitmapRegionDecoder r = null;
		try {
			myFileUrl = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			r = BitmapRegionDecoder.newInstance(is, true);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return r;
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Replies are routed by exact URL string, so each URL here must match the one the request
		// used. For the comment list both spinners are finished whichever gesture started the
		// request. Empty data leaves the list unchanged, and an empty first page shows the no-data
		// view.
		if ("http://api.app-host.example/api/AppVideoShow/GetTopicComentDetail".equals(url)) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			if (!StringUtil.empty(datas)) {
				List<EvaluationOfGodEntity> temp = JSON.parseArray(datas, EvaluationOfGodEntity.class);
				if (temp != null) {
					if (flag == 0) {
						if (CollectionUtils.isEmpty(temp)) {
							rl_no_data.setVisibility(View.VISIBLE);
							serialDetailAdapter.setDataList(temp);
						} else {
							rl_no_data.setVisibility(View.GONE);
							serialDetailAdapter.setDataList(temp);
						}
					} else {
						serialDetailAdapter.appendDataList(temp);
					}
				}
			}
		} else if (url.equals("http://api.app-host.example/api/AppVideoShow/VideoShowZan")) {
			// Vote replies change the counter and icon locally without refetching the post; the
			// Cancel branches below do the reverse. A count of zero or less shows the word label.
			commentlEntity.VideoShow.IsZan = true;
			++commentlEntity.VideoShow.TopCount;
			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText(commentlEntity.VideoShow.TopCount + "");
			}
			Drawable leftDrawable = getActivity().getResources()
					.getDrawable(R.drawable.seriese_praise_yes);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, leftDrawable, null, null);
		} else if (url.equals("http://api.app-host.example/api/AppVideoShow/CancelVideoShowZan")) {
			commentlEntity.VideoShow.IsZan = false;
			--commentlEntity.VideoShow.TopCount;
			if (commentlEntity.VideoShow.TopCount <= 0) {
				tv_praise.setText("赞");
			} else {
				tv_praise.setText(commentlEntity.VideoShow.TopCount + "");
			}
			Drawable leftDrawable = getActivity().getResources().getDrawable(R.drawable.seriese_praise_no);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, leftDrawable, null, null);
		} else if (url.equals("http://api.app-host.example/api/AppVideoShow/VideoShowCai")) {
			commentlEntity.VideoShow.IsCai = true;
			++commentlEntity.VideoShow.StepCount;
			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText(commentlEntity.VideoShow.StepCount + "");
			}
			Drawable leftDrawable = getActivity().getResources()
					.getDrawable(R.drawable.seriese_trample_yes);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, leftDrawable, null, null);
		} else if (url.equals("http://api.app-host.example/api/AppVideoShow/CancelVideoShowCai")) {
			commentlEntity.VideoShow.IsCai = false;
			--commentlEntity.VideoShow.StepCount;
			Drawable leftDrawable = getActivity().getResources()
					.getDrawable(R.drawable.seriese_trample_no);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, leftDrawable, null, null);
			if (commentlEntity.VideoShow.StepCount <= 0) {
				tv_trample.setText("踩");
			} else {
				tv_trample.setText(commentlEntity.VideoShow.StepCount + "");
			}
		} else if (url.equals("http://m.portal.example/api/AppUserInfo/AddRelation")) {
			// AppendData 1 becomes RelationState 0 (followed), 2 becomes 1 (mutual), and any other
			// value becomes 0. The adapter is refreshed whether or not attentionFlag allowed the
			// header update.
			if (attentionFlag == 0) {
				attentionFlag = 1;
				int state = JSON.parseObject(datas).getInteger("AppendData");
				int relationstate = 0;
				if (state == 1) {
					relationstate = 0;
				} else if (state == 2) {
					relationstate = 1;
				}
				commentlEntity.RelationState = relationstate;
				tv_add.setVisibility(View.GONE);
				if (relationstate == 0) {
					tv_add_attention.setText("已关注");
				} else {
					tv_add_attention.setText("相互关注");
				}
				layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
			}
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.portal.example/api/AppUserInfo/Unfollow")) {
			if (attentionFlag == 0) {
				attentionFlag = 1;
				commentlEntity.RelationState = -1;
				tv_add.setVisibility(View.VISIBLE);
				tv_add_attention.setText("关注");
				tv_add_attention.setTextColor(getResources().getColor(R.color.black_title_color));
				layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
			}
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.portal.example/api/AppVideoShow/VideoCommentZan")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://m.portal.example/api/AppVideoShow/VideoCommentCai")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if (url.equals("http://api.app-host.example/api/AppVideoShow/CancelCommentCai")) {
			serialDetailAdapter.notifyDataSetChanged();
		} else if ("http://m.portal.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			if (dialog != null) {
				dialog.dismiss();
			}
			showToast("举报成功");
		} else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
			// A reward order needs an OrderNum in the reply. exceptionPosition 1 and 2 choose
			// WXPayUtils and AlipayUtils; any other value only shows a toast.
			if (StringUtil.empty(datas)) {
				showToast("创建订单失败！请重新提交");
			} else {
				JSONObject object = JSON.parseObject(datas);
				String billNumber = object.getString("OrderNum");
				String remark = object.getString("Remark");
				if (StringUtil.empty(billNumber)) {
					showToast("创建订单失败！请重新提交");
				} else {
					if (exceptionPosition == 1) {
						// 微信支付
						double fen = Double.parseDouble(""
								+ StringUtil.getTwoNum(Double.parseDouble(money)))
								* 100;
						// fen holds the amount in cents: money is passed through
						// StringUtil.getTwoNum, parsed again and multiplied by 100, so a value of
						// 12.5 becomes "1250". Math.round stops products such as 12.34*100 =
						// 1233.999… from truncating to 1233. TEST_PAY forces 1 cent.
						String pay_amount = String.valueOf((int) Math.round(fen));
						// 测试阶段，支付一分钱
						if (GlobalApplication.TEST_PAY) {
							pay_amount = "1";
						}
						new WXPayUtils(getActivity()).startPay("友画说交易号:" + billNumber,
								pay_amount, billNumber, remark);
					} else if (exceptionPosition == 2) {
						// 支付宝支付
						String pay_amount = "" + StringUtil.getTwoNum(Double.parseDouble(money));
						// 测试阶段，支付一分钱
						if (GlobalApplication.TEST_PAY) {
							pay_amount = "0.01";
						}

						// AlipayUtils takes the amount as a decimal string instead of cents;
						// TEST_PAY forces "0.01".
						new AlipayUtils(getActivity()).alipay(remark, "友画说交易号:" + billNumber,
								pay_amount, billNumber);
					} else {
						showToast("操作错误！");
					}
				}
			}
		} else if ("http://api.app-host.example/api/AppAdvertise/GetAdverView".equals(url)) {
			parseADdata(datas);
		} else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			if (StringUtil.notEmpty(datas)) {
				// The reply is comma-separated. Index 1 says whether a pay password is set, and
				// index 2 is the balance compared with money. Enough balance calls gotoPay, too
				// little offers recharging, and no password offers to set one.
				String[] strs = datas.split(",");
				if (Boolean.parseBoolean(strs[1])) {
					if (Double.parseDouble(strs[2]) >= Double.parseDouble(money)) {
						gotoPay();
					} else {
						if (passwordDialog != null) {
							passwordDialog.dismiss();
						}
						showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);
					}
				} else {
					if (passwordDialog != null) {
						passwordDialog.dismiss();
					}
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				}
			}
		} else if ("https://m.api.example/api/AppUserShow/Pay".equals(url)) {
			// 支付密码成功，打赏成功
			showToast("打赏成功");
			// After a successful payment both dialogs close, and MyselfActivity is flagged to
			// refresh when it exists.
			if (exceptionalDialog != null) {
				exceptionalDialog.dismiss();
			}
			if (passwordDialog != null) {
				passwordDialog.dismiss();
			}
			if (MyselfActivity.getMyselfActivity() != null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
		}
	}

	// 显示dialog
	private void showDialog(String title, String content, String sure,
			final Class<?> pclass) {
		// Recharge prompt: confirm always opens AccountBlanceActivity and pclass is not read. The
		// cancel label is whatever the layout contains.
		View view = View.inflate(getActivity(),
				R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(getActivity(),
				view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openActivity(AccountBlanceActivity.class);// 跳转到充值页面
			}
		});
		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void parseADdata(String datas) {
		// Only the first ad entry is used. The image and the underlined click count are shown, the
		// click handler is bound, and a ShowEvent is posted right away.
		if (!StringUtil.empty(datas)) {
			final List<AdvertisingDetailShowEntity> entities = JSON.parseArray(datas,
					AdvertisingDetailShowEntity.class);
			if (!CollectionUtils.isEmpty(entities)) {
				Glide.with(getActivity()).load(entities.get(0).Adimg).asBitmap()
						.fitCenter().into(iv_advertising);
				tv_click_count.setText(Html
						.fromHtml("<u>" + entities.get(0).Adclick + "次</u>"));
				tv_btn_put.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 点击我要推广，跳转到广告管理页面,选择推广
						openActivity(AdvertisingManagementActivity.class);
					}
				});
				iv_advertising.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
						// 广告点击事件
						if (StringUtil.notEmpty(entities.get(0).AdLink)) {
							if (commentlEntity != null) {
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("AdvertiseOrder", entities.get(0).AdvertiseOrder);
								params.put("data", commentlEntity.VideoShow.VideoShowId);
								params.put("UserID",
										GlobalApplication.spUtil.getLong("UserID", 0));
								params.put("AdvertiseMentID", entities.get(0).AdvertiseMentID);
								// A click sends ClickEvent with the ad order, the ad id, the post
								// id and device info, then opens AdLink in AdWebViewActivity.
								// Without a link only a toast appears.
								params.put("IpInfo", new AndroidDeviceInfo().getLocalIpAddress());
								params.put("Device", new AndroidDeviceInfo().getPhoneType());
								params.put("Source", "android");
								ajaxOfPost("http://api.app-host.example/api/AppAdvertise/ClickEvent", params, false);
								// The pre-increment updates the stored count before it is shown,
								// so 41 becomes 42 on screen and stays 42 for the next click.
								tv_click_count.setText(Html.fromHtml("<u>"
										+ ++entities.get(0).Adclick
										+ "次</u>"));
								Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
								intent.putExtra("url", entities.get(0).AdLink);
								startActivity(intent);
							}
						} else {
							showToast("该广告无链接");
						}
					}
				});

				// 展示数据统计
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("order", entities.get(0).AdvertiseOrder);
				params.put("data", commentlEntity.VideoShow.VideoShowId);
				ajaxOfPost("http://api.app-host.example/api/AppAdvertise/ShowEvent", params, false);
			}
		}
	}

	/**
	 * 举报广告
	 */
	private void showRefuse() {
		// dialogReason is reused. The four checkboxes act as one choice because each click checks
		// its own box and clears the rest, and the free-text field stays hidden.
		View view = View.inflate(getActivity(), R.layout.dialog_to_refuse_medium,
				null);
		if (dialogReason == null) {
			dialogReason = new Dialog(getActivity(), R.style.action_sheet);
		}
		dialogReason.setContentView(view);
		dialogReason.setCanceledOnTouchOutside(false);
		final Window window = dialogReason.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screen = Utils.getScreenSize(getActivity());
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.6);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		final CheckBox cb_conflict = (CheckBox) view.findViewById(R.id.cb_conflict);
		final CheckBox cb_long = (CheckBox) view.findViewById(R.id.cb_long);
		final CheckBox cb_other = (CheckBox) view.findViewById(R.id.cb_other);
		final CheckBox cb_member_count = (CheckBox) view.findViewById(R.id.cb_member_count);
		final TextView tv_conflict = (TextView) view.findViewById(R.id.tv_conflict);
		final TextView tv_long = (TextView) view.findViewById(R.id.tv_long);
		final TextView tv_member_count = (TextView) view.findViewById(R.id.tv_member_count);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);

		et_content.setVisibility(View.GONE);
		tv_title.setText("此广告有什么问题吗？");
		tv_conflict.setText("内容反感");
		tv_long.setText("黄、赌、毒");
		tv_member_count.setText("不喜欢此类型");

		cb_conflict.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(true);
				cb_long.setChecked(false);
				cb_other.setChecked(false);
				cb_member_count.setChecked(false);
				et_content.setEnabled(false);
			}
		});
		cb_long.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(false);
				cb_long.setChecked(true);
				cb_other.setChecked(false);
				cb_member_count.setChecked(false);
				et_content.setEnabled(false);
			}
		});
		cb_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(false);
				cb_long.setChecked(false);
				cb_other.setChecked(true);
				cb_member_count.setChecked(false);
				et_content.setEnabled(false);
			}
		});
		cb_member_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(false);
				cb_long.setChecked(false);
				cb_other.setChecked(false);
				cb_member_count.setChecked(true);
				et_content.setEnabled(false);
			}
		});

		choose_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first checked box in this order sets reason; with none checked, reason keeps
				// its earlier value. Submitting only hides the ad and its click row locally and
				// sends no request.
				if (cb_conflict.isChecked()) {
					reason = tv_conflict.getText().toString().trim();
				} else if (cb_long.isChecked()) {
					reason = tv_long.getText().toString().trim();
				} else if (cb_other.isChecked()) {
					reason = "其他原因";
				} else if (cb_member_count.isChecked()) {
					reason = tv_member_count.getText().toString().trim();
				}
				rl_advertising.setVisibility(View.GONE);
				rl_click.setVisibility(View.GONE);
				dialogReason.dismiss();
			}
		});

		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogReason.dismiss();
			}
		});
		dialogReason.show();
	}

	@Override
	protected void processError(String url, String error) {
		// Both spinners end with FAIL for any failed URL. A first-page failure clears the list and
		// shows the empty state. A load-more failure rewinds curpage, so the next pull asks for
		// the same page again: if page 3 fails, curpage returns to 2 and the next pull asks for 3.
		// The error text is shown as a toast for every URL.
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		if ("http://api.app-host.example/api/AppVideoShow/GetTopicComentDetail".equals(url)) {
			if (flag == 0) {
				serialDetailAdapter.setDataList(null);
				rl_no_data.setVisibility(View.VISIBLE);
			} else if (curpage > 1) {
				curpage--;
			}
		}
		showToast(error);
	}

	@Override
	public void onClick(View v) {
		// Routes taps from the five tab layouts registered in initView.
		switch (v.getId()) {
			case R.id.layout_jokes:
				gotoJokes();
				break;
			case R.id.layout_video:
				gotoVideo();
				break;
			case R.id.layout_picture:
				gotoPicture();
				break;
			case R.id.layout_all:
				gotoAll();
				break;
			case R.id.layout_video1:
				gotoVideo1();
				break;
			default:
				break;
		}
	}

	// 点击全部
	public void gotoAll() {
		// Reloads only when another tab is active; tapping the current tab does nothing, and the
		// other goto methods follow the same pattern.
		if (vType != -1) {
			chooseAll();
			flag = 0;
			curpage = 1;
			getLastData();
		}
	}

	// 选择全部
	private void chooseAll() {
		// The chosen tab's line is drawn in #FFD100 and the rest in white; this only sets vType
		// and loads nothing.
		video_line0.setBackgroundColor(Color.parseColor("#FFD100"));
		video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		vType = -1;
	}

	public void gotoVideo1() {
		// Each tab sets its own vType, resets to page 1 in replace mode and fetches, e.g. this one
		// sends ContentType 1.
		if (vType != 1) {
			video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
			video_line11.setBackgroundColor(Color.parseColor("#FFD100"));
			video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			vType = 1;
			flag = 0;
			curpage = 1;
			getLastData();

		}
	}

	// 点击视频
	public void gotoVideo() {
		if (vType != 3) {
			video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
			video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
			video_line1.setBackgroundColor(Color.parseColor("#FFD100"));
			picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			vType = 3;
			flag = 0;
			curpage = 1;
			getLastData();
		}
	}

	// 点击图片
	public void gotoPicture() {
		if (vType != 0) {
			video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
			video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
			video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			picture_line1.setBackgroundColor(Color.parseColor("#FFD100"));
			jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			vType = 0;
			flag = 0;
			curpage = 1;
			getLastData();
		}
	}

	// 点击段子
	public void gotoJokes() {
		if (vType != 2) {
			video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
			video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
			video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
			jokes_line1.setBackgroundColor(Color.parseColor("#FFD100"));
			vType = 2;
			flag = 0;
			curpage = 1;
			getLastData();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Takes time parts that are already split. Three parts are read as hours, minutes and seconds;
	 * otherwise the first two are minutes and seconds. So 1, 02, 03 gives 3723, and 02, 03 gives
	 * 123. Non-numeric parts throw NumberFormatException.
	 */
	private int text2int(String[] time) {
		int t;
		if (time.length == 3) {
			t = Integer.valueOf(time[0]) * 60 * 60 + Integer.valueOf(time[1]) * 60
					+ Integer.valueOf(time[2]);
		} else {
			t = Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1]);
		}
		return t;
	}

	// 隐藏键盘
	private void hideKeyboard() {
		// Hides only when the window's soft input mode is not the hidden state and some view has
		// focus, using that view's window token.
		if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			// 隐藏软键盘
			if (getActivity().getCurrentFocus() != null)
				manager.hideSoftInputFromWindow(
						getActivity().getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// 展示键盘
	private void showKeyboard() {
		// toggleSoftInput flips the keyboard's current state, so a keyboard that is already open
		// is hidden instead.
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private TextView tv_btn_put; // 我要推广

	private TextView tv_click_count; // 广告点击数
	/**
	 * Holds the region decoder most recently built for a tall rich-text image; each new one
	 * overwrites it.
	 */
	private BitmapRegionDecoder mDecoder;
	/**
	 * One Rect reused for every strip decode; each loop pass sets it before decodeRegion reads it.
	 */
	private final Rect mRect = new Rect();
}
