/*
 * Binds each entertainment-show item to a feed row: author details, review state, tags, and a
 * picture, video or voice panel chosen by ContentType, plus like, dislike, share, comment and
 * delete actions. getView looks up the row's child views through AbViewHolder and fills them from
 * the item. It then attaches listeners that capture that item and its position. Like, dislike,
 * watch-count and delete actions change the local item or list and send a request through the
 * owning fragment or activity. Sharing stores the row position in sharePosition, asks the server
 * for a short URL, and then builds the share panel from that stored position. The row menu opens a
 * popup offering repost and delete, and delete goes through a confirmation dialog.
 */
package com.tallario.entertainment.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.entity.EntertainmentListlEntity.VideoShowAudio;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.LookSerialVideoActivity;
import com.tallario.entertainment.ui.MyEntertainmentSeriesActivity;
import com.tallario.entertainment.ui.ReprintSerialActivity;
import com.tallario.entertainment.ui.fragment.MyEntertainmentSeriesFragment;
import com.tallario.entertainment.ui.myworks.PhotoListShowActivity;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.MyGifView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView2;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer.onClickStartListener;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard.NoShowCountListener;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard.ShowCountListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EntertainmentSeriesAdapter extends BaseListAdapter<EntertainmentListlEntity> {

	/**
	 * Overlay layout that is shown while the row menu popup is open and hidden again when the
	 * popup dismisses.
	 */
	private RelativeLayout mCanversLayout;
	private final Rect mRect = new Rect();
	private BitmapRegionDecoder mDecoder;
	/**
	 * Recreated on every getView call, so the share request and avatar load use whichever instance
	 * the latest bind left here.
	 */
	protected AQuery aq;
	private Context context;
	/**
	 * The same object as context, cast so that activity members such as sound, checkIfLogined,
	 * ajaxOfGet and showToast can be called.
	 */
	private MyEntertainmentSeriesActivity activity;
	private Bitmap preset;
	/**
	 * Replaced by a new window on each menu tap; the menu's item handlers dismiss the popup
	 * through this field.
	 */
	private PopupWindow mPopupWindow;
	private View mPopView;
	/**
	 * Set to 2 just before the delete confirmation opens, and passed on as that dialog's type
	 * argument.
	 */
	private int typeDelete = -1;
	private MyEntertainmentSeriesFragment fragment;
	/**
	 * Position of the row whose share button was last pressed. setShareContent runs later, from
	 * the network callback, and reads the item back from this position.
	 */
	private int sharePosition;
	/**
	 * Filled from the short-URL response when that response reports success.
	 */
	private String shorturl;
	/**
	 * One list shared by all rows. It is cleared before each fill so that tags from a previously
	 * bound row do not remain.
	 */
	private List<Tag> mTags_mark = new ArrayList<Tag>();
	/**
	 * Screen scale from Utils, used to divide stored audio-marker coordinates before they are
	 * handed to the photo viewer.
	 */
	private float scale;

	public EntertainmentSeriesAdapter(Context context, final MyEntertainmentSeriesFragment fragment, RelativeLayout mCanversLayout) {
		super(context);
		this.context = context;
		// Throws ClassCastException unless the context passed in is a
		// MyEntertainmentSeriesActivity.
		this.activity = (MyEntertainmentSeriesActivity) context;
		this.fragment = fragment;
		this.mCanversLayout = mCanversLayout;
		scale = Utils.getScreenscale(context);
		preset = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_loading);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		// Reuses the recycled row when the list supplies one. Every view property below must
		// therefore be set on each branch, or the previous item's state stays visible.
		if (convertView != null) {
			view = convertView;
		} else {
			view = View.inflate(context, R.layout.item_entertainment_series, null);
		}
		final EntertainmentListlEntity data = getItem(position);
		LinearLayout layout_item = (LinearLayout) AbViewHolder.get(view, R.id.layout_item);
		TextView tv_person = (TextView) AbViewHolder.get(view, R.id.tv_person);
		TextView tv_type = (TextView) AbViewHolder.get(view, R.id.tv_type);
		TextView tv_works = (TextView) AbViewHolder.get(view, R.id.tv_works);
		RoundImageView imageView = (RoundImageView) AbViewHolder.get(view, R.id.iv_search_item_avatar);
		TextView tv_name = (TextView) AbViewHolder.get(view, R.id.tv_name);
		ImageView iv_sex = (ImageView) AbViewHolder.get(view, R.id.iv_sex);
		TextView tv_age = (TextView) AbViewHolder.get(view, R.id.tv_age);
		LinearLayout layout_sex = (LinearLayout) AbViewHolder.get(view, R.id.layout_sex);
		TextView tv_createtime = (TextView) AbViewHolder.get(view, R.id.tv_createtime);
		ImageView arrow_down = (ImageView) AbViewHolder.get(view, R.id.arrow_down);
		TextView tv_content = (TextView) AbViewHolder.get(view, R.id.tv_content);
		LinearLayout layout_trample = (LinearLayout) AbViewHolder.get(view, R.id.layout_trample);
		LinearLayout layout_reprint = (LinearLayout) AbViewHolder.get(view, R.id.layout_reprint);
		LinearLayout layout_praise = (LinearLayout) AbViewHolder.get(view, R.id.layout_praise);
		LinearLayout layout_comment = (LinearLayout) AbViewHolder.get(view, R.id.layout_comment);
		LinearLayout ll_check = (LinearLayout) AbViewHolder.get(view, R.id.ll_check);
		TextView tv_praise = (TextView) AbViewHolder.get(view, R.id.tv_praise);
		TextView tv_trample = (TextView) AbViewHolder.get(view, R.id.tv_trample);
		TextView tv_comment = (TextView) AbViewHolder.get(view, R.id.tv_comment);
		TextView tv_checkStatus = (TextView) AbViewHolder.get(view, R.id.tv_checkStatus);

		TextView tv_watch_count = (TextView) AbViewHolder.get(view, R.id.tv_watch_count);
		TextView tv_video_time = (TextView) AbViewHolder.get(view, R.id.tv_video_time);
		final JCVideoPlayerStandard jcVideoPlayer = (JCVideoPlayerStandard) AbViewHolder.get(view, R.id.custom_videoplayer);
		RelativeLayout rl_video = (RelativeLayout) AbViewHolder.get(view, R.id.rl_video);
		RelativeLayout rl_picture = (RelativeLayout) AbViewHolder.get(view, R.id.rl_picture);
		RelativeLayout rl_play_voice = (RelativeLayout) AbViewHolder.get(view, R.id.rl_play_voice);
		JCVoicePlayerStandard jcVoicePlayer = (JCVoicePlayerStandard) AbViewHolder.get(view, R.id.voice_player);
		final TextView tv_show_all = (TextView) AbViewHolder.get(view, R.id.tv_show_all);
		final ImageView iv1 = (ImageView) AbViewHolder.get(view, R.id.iv1);
		ImageView myfullscreen = (ImageView) AbViewHolder.get(view, R.id.myfullscreen);
		// A one-element array lets the anonymous player listeners change a value that the
		// fullscreen listener reads. It is true after the player hides the watch count and false
		// after the player shows it again.
		final boolean[] isplay = { false };
		// The fullscreen button opens the series video screen with the series id and show id.
		myfullscreen.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, LookSerialVideoActivity.class);
				intent.putExtra("serialId", data.SerieID);
				intent.putExtra("videoshowid", data.VideoShowId);
				// The playback position is passed only while isplay is set and the current-time
				// label has moved off 00:00. The position is read from the shared JCMediaManager
				// player.
				if (isplay[0]) {
					if (!jcVideoPlayer.currentTimeTextView.getText().toString().trim().equals("00:00")) {
						intent.putExtra("jcvideotime", JCMediaManager.instance().mediaPlayer.getCurrentPosition());
					}
				}
				activity.startActivity(intent);

			}
		});
		// Check states 0, 1 and 2 each get their own label and background. Only state 1 shows the
		// fullscreen button.
		if (data.CheckState == 0) {
			tv_checkStatus.setText("审核中");
			ll_check.setBackgroundResource(R.drawable.bg_checking);
			myfullscreen.setVisibility(View.GONE);
		} else if (1 == data.CheckState) {
			tv_checkStatus.setText("发表成功");
			ll_check.setBackgroundResource(R.drawable.bg_check_success);
			myfullscreen.setVisibility(View.VISIBLE);
		} else if (2 == data.CheckState) {
			tv_checkStatus.setText("审核未通过");
			ll_check.setBackgroundResource(R.drawable.bg_check_error);
			myfullscreen.setVisibility(View.GONE);
		}
		aq = new AQuery(context);
		int ContentType = data.ContentType;
		// The person and work lines are hidden and given empty text when their field is empty, so
		// a recycled row shows nothing stale.
		if (StringUtil.empty(data.MemberText)) {
			tv_person.setVisibility(View.GONE);
			tv_person.setText("");
		} else {
			tv_person.setVisibility(View.VISIBLE);
			tv_person.setText("人物：  " + data.MemberText);
		}
		if (StringUtil.empty(data.VideoName)) {
			tv_works.setVisibility(View.GONE);
			tv_works.setText("");
		} else {
			tv_works.setVisibility(View.VISIBLE);
			tv_works.setText("作品：  " + data.VideoName);
		}

		// 标签属性
		TagListView2 tagListView2 = (TagListView2) AbViewHolder.get(view, R.id.tagview_live);
		LinearLayout layout_detail = (LinearLayout) AbViewHolder.get(view, R.id.layout_detail);
		LinearLayout layout_type = (LinearLayout) AbViewHolder.get(view, R.id.layout_type);
		TextView tv_show_detail = (TextView) AbViewHolder.get(view, R.id.tv_show_detail);
		// The detail toggle appears only when at least one of the two lines has text. The detail
		// panel starts collapsed on every bind, so an expanded panel does not carry over when the
		// row is recycled.
		if (StringUtil.empty(data.MemberText) && StringUtil.empty(data.VideoName)) {
			tv_show_detail.setVisibility(View.GONE);
		}else{
			tv_show_detail.setVisibility(View.VISIBLE);
		}
		layout_detail.setVisibility(View.GONE);
		tv_show_detail.setText("详情");
		tv_show_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toggle state is read back from the label text, so this comparison string
				// must match the label set above exactly.
				if (tv_show_detail.getText().toString().equals("详情")) {
					tv_show_detail.setText("收起");
					layout_detail.setVisibility(View.VISIBLE);
				} else {
					tv_show_detail.setText("详情");
					layout_detail.setVisibility(View.GONE);
				}

			}
		});
		// MarkText is a comma-separated list and each piece becomes one Tag. For example, "a,b"
		// gives two tags, and "a,,b" gives three tags with an empty middle title.
		if (StringUtil.empty(data.MarkText)) {
			layout_type.setVisibility(View.GONE);
		} else {
			mTags_mark.clear();
			layout_type.setVisibility(View.VISIBLE);
			String[] s = data.MarkText.split(",");
			for (int i = 0; i < s.length; i++) {
				Tag tag = new Tag();
				tag.setTitle(s[i]);
				mTags_mark.add(tag);
			}
			tagListView2.setTags(mTags_mark, activity);
		}

		// Types 0, 5 and 6 use the picture panel, 1 uses the video panel and 3 uses the voice
		// panel. Types 2 and 4, and any other value, hide all three panels.
		if (ContentType == 0 || ContentType == 5 || ContentType == 6) {
			rl_picture.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
			// SourceUrl, ImageFormat and NarrowUrl are read directly, so VideoPictureInfo and its
			// ImageFormat must be present for these content types.
			String imagepath = data.VideoPictureInfo.SourceUrl;
			final String format = data.VideoPictureInfo.ImageFormat;
			final String big = data.VideoPictureInfo.NarrowUrl;
			int[] screen = Utils.getScreenSize(activity);

			// A format containing .gif loads as an animated GIF and never offers the show-all
			// link.
			if (format.contains(".gif")) {
				tv_show_all.setVisibility(View.GONE);
				iv1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dubbed photo viewer is used only when IsDub is set and both
						// VideoAudioIDs and ImageMergeSize are non-empty. Otherwise the long-image
						// viewer receives the source URL and the format.
						if (data.IsDub && StringUtil.notEmpty(data.VideoAudioIDs) && StringUtil.notEmpty(data.VideoPictureInfo.ImageMergeSize)) {
							// ImageMergeSize must be two integers joined by x, such as 800x1200,
							// or parseInt throws.
							String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
							int imageWidth = Integer.parseInt(size[0]);
							int imageHeight = Integer.parseInt(size[1]);
							ArrayList<FeedItemList> feedItemLists = new ArrayList<FeedItemList>();
							FeedItemList itemList = new FeedItemList();
							itemList.imagePath = big;
							itemList.imageWidth = imageWidth;
							itemList.imageHeight = imageHeight;
							// Each audio marker becomes a FeedItem, with its coordinates divided
							// by scale and truncated. For example, XAxis 300 with scale 3.0 gives
							// 100. The marker's Duration goes into the item's id field.
							for (VideoShowAudio audio : data.VideoShowAudioList) {
								FeedItem item = new FeedItem();
								item.AudioXAxis = (int) (audio.XAxis / scale);
								item.AudioYAxis = (int) (audio.YAxis / scale);
								item.AudioPath = audio.Source;
								item.id = audio.Duration;
								itemList.feedItems.add(item);
							}
							feedItemLists.add(itemList);
							Intent intent = new Intent(context, PhotoListShowActivity.class);
							intent.putParcelableArrayListExtra("photosold", feedItemLists);
							intent.putExtra("title", data.VideoName);
							intent.putExtra("smallpic", data.VideoPictureInfo.MultiplePaths);
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(context, LongImageShowActivity.class);
							intent.putExtra("imagepath", imagepath);
							intent.putExtra("format", format);
							intent.putExtra("polysaidadapter", false);
							intent.putExtra("IsVideoShow", 2);
							intent.putExtra("VideoShowId", data.VideoShowId);
							intent.putExtra("ShareContent", data.VideoTitle);
							activity.startActivity(intent);
						}
					}
				});
				// GIF height rules: with no merge size the height is screen[0] - 60. Otherwise the
				// image is scaled to screen[0] keeping its ratio, and a result taller than
				// screen[1] falls back to screen[0] - 60.
				LayoutParams para = iv1.getLayoutParams();
				if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
					para.height = screen[0] - 60;
					iv1.setLayoutParams(para);
					Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
				} else {

					String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
					int imageWidth = Integer.parseInt(size[0]);
					int imageHeight = Integer.parseInt(size[1]);
					// This uses integer math on the first screen dimension. With 1080 and size
					// 800x1200, 1080 * 1200 / 800 = 1620. Against a second dimension of 1920 that
					// fits, so 1620 is used. A zero width throws ArithmeticException.
					int height = screen[0] * imageHeight / imageWidth;
					if (height > screen[1]) {
						para.height = screen[0] - 60;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					} else {
						para.height = height;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					}
				}
			} else {
				// Still images start with the show-all link visible; the size check below may hide
				// it.
				tv_show_all.setVisibility(View.VISIBLE);
				iv1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (data.IsDub && StringUtil.notEmpty(data.VideoAudioIDs) && StringUtil.notEmpty(data.VideoPictureInfo.ImageMergeSize)) {
							String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
							int imageWidth = Integer.parseInt(size[0]);
							int imageHeight = Integer.parseInt(size[1]);
							ArrayList<FeedItemList> feedItemLists = new ArrayList<FeedItemList>();
							FeedItemList itemList = new FeedItemList();
							itemList.imagePath = big;
							itemList.imageWidth = imageWidth;
							itemList.imageHeight = imageHeight;
							for (VideoShowAudio audio : data.VideoShowAudioList) {
								FeedItem item = new FeedItem();

								item.AudioXAxis = (int) (audio.XAxis / scale);
								item.AudioYAxis = (int) (audio.YAxis / scale);
								item.AudioPath = audio.Source;
								item.id = audio.Duration;
								itemList.feedItems.add(item);
							}
							feedItemLists.add(itemList);
							Intent intent = new Intent(context, PhotoListShowActivity.class);
							intent.putParcelableArrayListExtra("photosold", feedItemLists);
							intent.putExtra("title", data.VideoName);
							intent.putExtra("smallpic", data.VideoPictureInfo.MultiplePaths);
							activity.startActivity(intent);
						} else {
							Intent intent = new Intent(context, LongImageShowActivity.class);
							// Unlike the GIF path, the long-image viewer here receives NarrowUrl
							// and no format extra.
							intent.putExtra("imagepath", big);
							intent.putExtra("polysaidadapter", false);
							intent.putExtra("IsVideoShow", 2);
							intent.putExtra("VideoShowId", data.VideoShowId);
							intent.putExtra("ShareContent", data.VideoTitle);
							activity.startActivity(intent);
						}

					}
				});
				LayoutParams para = iv1.getLayoutParams();
				if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
					// Without a merge size, the still image gets a fixed height of 600 pixels and
					// keeps the show-all link.
					para.height = 600;
					iv1.setLayoutParams(para);
					Glide.with(activity).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
				} else {

					String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
					int imageWidth = Integer.parseInt(size[0]);
					int imageHeight = Integer.parseInt(size[1]);
					int height = screen[0] * imageHeight / imageWidth;
					// When the image is too tall for screen[1], the height is capped at screen[0]
					// - 60. The SourceUrl image is shown fitted, and the show-all link stays
					// visible so the full picture can be opened.
					if (height > screen[1]) {
						tv_show_all.setVisibility(View.VISIBLE);
						para.height = screen[0] - 60;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					} else {
						// When the scaled height fits, the row uses that exact height and loads
						// NarrowUrl, so no show-all link is needed.
						tv_show_all.setVisibility(View.GONE);
						para.height = height;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(big).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					}
				}
			}
			// Show-all makes the same viewer choice as tapping the picture, with the launch posted
			// through runOnUiThread.
			tv_show_all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (data.IsDub && StringUtil.notEmpty(data.VideoAudioIDs) && StringUtil.notEmpty(data.VideoPictureInfo.ImageMergeSize)) {
								String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
								int imageWidth = Integer.parseInt(size[0]);
								int imageHeight = Integer.parseInt(size[1]);
								ArrayList<FeedItemList> feedItemLists = new ArrayList<FeedItemList>();
								FeedItemList itemList = new FeedItemList();
								itemList.imagePath = big;
								itemList.imageWidth = imageWidth;
								itemList.imageHeight = imageHeight;
								for (VideoShowAudio audio : data.VideoShowAudioList) {
									FeedItem item = new FeedItem();

									item.AudioXAxis = (int) (audio.XAxis / scale);
									item.AudioYAxis = (int) (audio.YAxis / scale);
									item.AudioPath = audio.Source;
									item.id = audio.Duration;
									itemList.feedItems.add(item);
								}
								feedItemLists.add(itemList);
								Intent intent = new Intent(context, PhotoListShowActivity.class);
								intent.putParcelableArrayListExtra("photosold", feedItemLists);
								intent.putExtra("title", data.VideoName);
								intent.putExtra("smallpic", data.VideoPictureInfo.MultiplePaths);
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(context, LongImageShowActivity.class);
								intent.putExtra("imagepath", big);
								intent.putExtra("polysaidadapter", false);
								intent.putExtra("IsVideoShow", 2);
								intent.putExtra("VideoShowId", data.VideoShowId);
								intent.putExtra("ShareContent", data.VideoTitle);
								activity.startActivity(intent);
							}

						}
					});
				}
			});
		} else if (ContentType == 1) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			rl_play_voice.setVisibility(View.GONE);
			// Video height: with no VideoSize the height is screen[0] - 100. Otherwise the scaled
			// height is capped at screen[1] - 500. With 1080 and 1920, a 1280x720 video gives 1080
			// * 720 / 1280 = 607 (truncated), which is under the 1420 cap.
			int[] screen = Utils.getScreenSize(activity);
			LayoutParams para = jcVideoPlayer.getLayoutParams();
			if (StringUtil.empty(data.VideoSize)) {
				para.height = screen[0] - 100;
				jcVideoPlayer.setLayoutParams(para);
			} else {
				// VideoSize uses the same width-x-height integer format as ImageMergeSize, and its
				// width must be nonzero.
				String[] size = data.VideoSize.split("x");
				int imageWidth = Integer.parseInt(size[0]);
				int imageHeight = Integer.parseInt(size[1]);
				int height = screen[0] * imageHeight / imageWidth;
				if (height > screen[1] - 500) {
					para.height = screen[1] - 500;
					jcVideoPlayer.setLayoutParams(para);
				} else {
					para.height = height;
					jcVideoPlayer.setLayoutParams(para);
				}
			}
			// The player receives the item's media URL, and a single space as its title.
			jcVideoPlayer.setUp(data.VideoAudioUrl, " ");
			Glide.with(activity).load(data.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(jcVideoPlayer.thumbImageView);
			jcVideoPlayer.setOnClickStartListener(new onClickStartListener() {

				@Override
				public void onClickStart() {
					// Each start press sends a watch-count update for this show. It also raises
					// the local count by one so the label changes without a reload, and keeps the
					// row position in onplayPosition.
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("videoId", data.VideoShowId);
					activity.ajaxOfGet("http://m.app-host.example/api/AppVideoShow/UpdateVideoShowWatchCount", params, false);
					data.WatchCount = data.WatchCount + 1;
					tv_watch_count.setText(data.WatchCount + "次播放");
					onplayPosition = position;
				}
			});
			// The player's hide and show callbacks toggle the count label and the isplay flag.
			// That flag decides whether fullscreen passes a playback position.
			jcVideoPlayer.setOnNoShowCountListener(new NoShowCountListener() {

				@Override
				public void onNoShowCount() {
					tv_watch_count.setVisibility(View.GONE);
					isplay[0] = true;

				}
			});
			jcVideoPlayer.setOnShowCountListener(new ShowCountListener() {

				@Override
				public void onShowCount() {
					tv_watch_count.setVisibility(View.VISIBLE);
					isplay[0] = false;
				}
			});
			tv_watch_count.setText(data.WatchCount + "次播放");
			tv_video_time.setText(data.VideoLengthText);
		} else if (ContentType == 3) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.VISIBLE);
			// The voice player gets the media URL, and its total-time label is set from the item's
			// length text instead of being measured.
			jcVoicePlayer.setUp(data.VideoAudioUrl, "");
			jcVoicePlayer.totalTimeTextView.setText(data.VideoLengthText);
		} else if (ContentType == 2) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
		} else if (ContentType == 4) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
		} else {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
		}
		// The avatar loads through AQuery from HeadImage.
		aq.id(imageView).image(data.HeadImage);
		tv_name.setText(data.NickName);
		// Sex true selects one icon and background pair, and false selects the other.
		if (data.Sex) {
			iv_sex.setImageResource(R.drawable.garden_men);
			layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
		} else {
			iv_sex.setImageResource(R.drawable.girl);
			layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}

		// Appending an empty string turns the int into text. A bare int passed to setText would be
		// taken as a string resource id.
		tv_age.setText(data.Age + "");
		tv_createtime.setText(data.CreateTime);
		// Source 1 gets one colored prefix and any other value gets the other. Html.fromHtml
		// applies the font color to the prefix only, not to the title.
		if (data.Source == 1) {
			tv_content.setText(Html.fromHtml("<font color='#FFD100'>[原创] </font>" + data.VideoTitle));
		} else {
			tv_content.setText(Html.fromHtml("<font color='#FFD100'>[转载] </font>" + data.VideoTitle));

		}
		// A zero count shows a word label instead of the number; the same rule applies to dislikes
		// and comments.
		if (data.TopCount == 0) {
			tv_praise.setText("赞");
		} else {
			tv_praise.setText(data.TopCount + "");
		}
		if (data.StepCount == 0) {
			tv_trample.setText("踩");
		} else {
			tv_trample.setText(data.StepCount + "");
		}
		if (data.CommentCount == 0) {
			tv_comment.setText("评论");
		} else {
			tv_comment.setText(data.CommentCount + "");
		}
		// The icon follows IsZan and IsCai, so flags set in the click handlers below appear once
		// notifyDataSetChanged rebinds the row.
		Drawable leftDrawable;
		// Drawable.setBounds()方法必须调用，不然不显示
		if (data.IsZan) {
			leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_praise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
		}
		if (data.IsCai) {
			leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
		}
		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		// A tap plays the effect sound when sound is enabled. The like counts only if the item is
		// neither liked nor disliked, so each item takes at most one of the two and a repeat tap
		// does nothing.
		layout_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (!data.IsCai&&!data.IsZan) {
					// Local state changes first, and notifyDataSetChanged rebinds the row with the
					// new count and icon before the server call. UserID falls back to 0 when none
					// is stored.
					data.IsZan = true;
					data.TopCount = data.TopCount + 1;
					notifyDataSetChanged();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("VideoShowId", data.VideoShowId);
					fragment.ajaxOfPost("http://m.app-host.example/api/AppVideoShow/VideoShowZan", params, false);

				}
			}
		});
		// Mirrors the like handler, with the same mutual exclusion but using IsCai, StepCount and
		// the dislike endpoint.
		layout_trample.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (!data.IsZan&&!data.IsCai) {
					data.IsCai = true;
					data.StepCount = data.StepCount + 1;
					notifyDataSetChanged();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("VideoShowId", data.VideoShowId);
					fragment.ajaxOfPost("http://m.app-host.example/api/AppVideoShow/VideoShowCai", params, false);

				}
			}
		});
		// Sharing is allowed only for check state 1; other states show a toast.
		layout_reprint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (data.CheckState == 1) {
					// Stored in a field because setShareContent runs later, from the network
					// callback, and reads the item back from this position.
					sharePosition = position;
					// The share link is the show's page. When logged in, that page is URL-encoded
					// behind SHARE_PRE_LOGIN plus the user id and an &url= parameter; otherwise it
					// sits behind SHARE_PRE_NOLOGIN. If encoding throws, the plain page link from
					// this line is kept.
					String url = "http://m.app-host.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId;
					if (activity.checkIfLogined()) {
						try {
							url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app-host.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					} else {
						try {
							url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app-host.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					// The share link is then encoded as the url query value of the short-URL
					// request.
					if(StringUtil.notEmpty(url)){
						url = "http://m.app-host.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
					}
					final ProgressDialog dialog = new ProgressDialog(activity);
					dialog.setMessage("加载中...");
					// AQuery shows the progress dialog while the request runs and calls back with
					// the body as a String.
					aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {

						@Override
						public void callback(String url, String object, AjaxStatus status) {
							// Only a 200 reply is parsed. A null parse shows a toast and stops
							// without sharing, and a success status stores the short URL. Every
							// other outcome, including non-200 codes, still goes on to the share
							// panel.
							if (status.getCode() == 200) {
								Element element = JSON.parseObject(object, Element.class);
								if (element == null) {
									GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
									return;
								}
								if ("success".equals(element.Status)) {
									shorturl = element.getDatas();
								} else if ("error".equals(element.Status)) {

								}
							}
							gotoShare(v);
						}
					});
				}else{
					activity.showToast("未发表成功不能分享");
				}

			}
		});
		arrow_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is inflated on each tap and anchored at the bottom center of the
				// activity's mViewPager, so that view must exist in the activity's layout.
				mPopView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_entertainment_recycle, null);
				mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
				mPopupWindow.showAtLocation((View) activity.findViewById(R.id.mViewPager), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update();
				// The overlay is shown here and hidden by the dismiss listener, so every way of
				// closing the popup clears it.
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						mCanversLayout.setVisibility(View.GONE);
					}
				});
				mCanversLayout.setVisibility(View.VISIBLE);
				RelativeLayout rl_return = (RelativeLayout) mPopView.findViewById(R.id.rl_return);
				RelativeLayout rl_delete = (RelativeLayout) mPopView.findViewById(R.id.rl_delete);
				RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
				View view_cancle = mPopView.findViewById(R.id.view_cancle);

				// Types 5 and 6 have no repost entry in the menu.
				if (data.ContentType == 5 || data.ContentType == 6) {
					rl_return.setVisibility(View.GONE);
				} else {
					rl_return.setVisibility(View.VISIBLE);
				}
				rl_return.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						Intent intent_tra = new Intent(activity, ReprintSerialActivity.class);
						// The whole entity is passed as an extra, and the activity's own name
						// extra is forwarded to the repost screen.
						intent_tra.putExtra("commentdata", data);
						intent_tra.putExtra("name", activity.getIntent().getStringExtra("name"));
						activity.startActivity(intent_tra);
					}
				});
				rl_delete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The popup closes before the confirmation dialog opens for this row's
						// position.
						mPopupWindow.dismiss();
						typeDelete = 2;
						showRecvcleDialog("删除作品", "删除之后可以从回收站找回", "确定", "取消", typeDelete, position);
					}
				});
				rl_cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});
				view_cancle.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();

					}
				});
			}
		});

		// The comment area, title text and whole row share one handler body. For approved items it
		// stores the series id, content type and show id on the fragment, then has the fragment
		// request the series' show ids with videoType -1. Other states only show a toast.
		layout_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data.CheckState == 1) {
					fragment.serialId = data.SerieID;
					fragment.videotype = data.ContentType;
					fragment.showid = data.VideoShowId;

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("seriesId", data.SerieID);
					params.put("videoType", -1);
					params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
					fragment.ajaxOfGet("http://m.app-host.example/api/AppSeries/GetShowidBySeriesid", params, true);
				} else {
					activity.showToast("未审核通过的娱乐秀无法评论");
				}

			}
		});
		// The same approved-only behavior as the comment area, attached to the title text.
		tv_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data.CheckState == 1) {
					fragment.serialId = data.SerieID;
					fragment.videotype = data.ContentType;
					fragment.showid = data.VideoShowId;

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("seriesId", data.SerieID);
					params.put("videoType", -1);
					params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
					fragment.ajaxOfGet("http://m.app-host.example/api/AppSeries/GetShowidBySeriesid", params, true);
				} else {
					activity.showToast("未审核通过的娱乐秀无法评论");
				}

			}
		});
		// The same approved-only behavior again, attached to the whole row.
		layout_item.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (data.CheckState == 1) {
					fragment.serialId = data.SerieID;
					fragment.videotype = data.ContentType;
					fragment.showid = data.VideoShowId;

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("seriesId", data.SerieID);
					params.put("videoType", -1);
					params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
					fragment.ajaxOfGet("http://m.app-host.example/api/AppSeries/GetShowidBySeriesid", params, true);
				} else {
					activity.showToast("未审核通过的娱乐秀无法评论");
				}

			}
		});
		return view;
	}

	/**
	 * Builds a centered confirmation dialog from the shared layout, using the given title, body
	 * and button labels. Confirming deletes the item at position.
	 */
	private void showRecvcleDialog(String title, String content, String sure, String cancle, final int type, final int position) {
		View view = View.inflate(activity, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(activity, view, Gravity.CENTER, false, 3);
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
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				dialog.dismiss();
				Map<String, Object> params = new HashMap<String, Object>();
				// The show id is read before the item is removed. Reading it after the removal
				// would pick up the next item at the same index.
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("VideoShowID", getItem(position).VideoShowId);
				// 再删除
				getDataList().remove(position);
				// The item leaves the local list first, and then the delete request goes through
				// the fragment.
				fragment.ajaxOfPost("http://m.app-host.example/api/AppVideoShow/DeleteVideoShow", params, false);
			}
		});
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel only plays the effect sound and closes the dialog; the list and server
				// are untouched.
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	// 以流的方式保存为byte数组，再赋值
	private void getImage(final MyGifView imageView, final String IMAGE_URL, final ImageView btn_start, final ImageView iv_content, final ProgressBar pbLoading) {
		new AsyncTask<Void, Void, byte[]>() {

			@Override
			protected byte[] doInBackground(Void... params) {

				byte[] gifbyte = null;
				HttpURLConnection conn = null;
				try {
					URL url = new URL(IMAGE_URL);
					conn = (HttpURLConnection) url.openConnection();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					if (conn.getResponseCode() == 200) {
						byte[] buffer = new byte[1024];
						int len = 0;
						while ((len = in.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
						gifbyte = out.toByteArray();
						out.flush();
						out.close();
						in.close();
					} else {
						return null;
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return gifbyte;
			}

			@Override
			protected void onPostExecute(byte[] gifbyte) {
				if (gifbyte != null) {
					btn_start.setVisibility(View.GONE);
					iv_content.setVisibility(View.INVISIBLE);
					imageView.setVisibility(View.VISIBLE);
					pbLoading.setVisibility(View.GONE);
					GlobalApplication.mCache.put(IMAGE_URL, gifbyte);
					imageView.setMovieResource(gifbyte);
				} else {
					aq.id(imageView).background(R.drawable.image_error);
				}
			}
		}.execute();
	}

	/**
	 * 转载弹框，发送分享
	 */
	public void gotoShare(View view) {
		// Sharing works from sharePosition rather than from the passed view.
		setShareContent();
	}

	private void setShareContent() {
		UMImage localImage = null;
		// Thumbnail: type 2, or an empty SourceUrl, uses the bundled share logo. Every other item
		// uses its SourceUrl.
		if (((EntertainmentListlEntity) getItem(sharePosition)).ContentType != 2) {
			if (StringUtil.empty(((EntertainmentListlEntity) getItem(sharePosition)).VideoPictureInfo.SourceUrl)) {
				localImage = new UMImage(activity, R.drawable.share_logo);
			} else {
				localImage = new UMImage(activity, ((EntertainmentListlEntity) getItem(sharePosition)).VideoPictureInfo.SourceUrl);
			}
		} else {
			localImage = new UMImage(activity, R.drawable.share_logo);
		}
		// Uses the same link rules as the reprint handler: the login prefix with the user id, or
		// the no-login prefix, each wrapping the encoded page link.
		String goods_url = "http://m.app-host.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId;
		if (activity.checkIfLogined()) {
			try {
				goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app-host.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app-host.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		// The title comes from the name extra of the activity's intent, and the description from
		// the item's Title.
		UMWeb web = new UMWeb(goods_url);
		web.setThumb(localImage);
		web.setTitle(activity.getIntent().getStringExtra("name"));
		web.setDescription(((EntertainmentListlEntity) getItem(sharePosition)).Title);

		// The custom share board is shown at the bottom of the activity's decor view.
		CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
		shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}

}
