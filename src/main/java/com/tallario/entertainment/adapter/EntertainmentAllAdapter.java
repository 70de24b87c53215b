/*
 * Binds each feed entry to a list row that shows the author, a title marked as original or
 * reprint, one media block chosen by content type (image or GIF, video, voice, or none), up to two
 * comment previews, and buttons for praise, trample, comment, follow, share and a more-actions
 * menu. Each getView call re-attaches every listener, because rows are recycled. The listeners
 * either store the item's ids on the hosting PolySaidActivity and ask it to fetch by series id, or
 * send changes through the fragment's ajax helpers. sharePosition carries the chosen row from a
 * click to the share, report and greeting flows, so it must be set before those run.
 */
package com.tallario.entertainment.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.BufferType;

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
import com.tallario.entertainment.entity.HideMainTableBottomEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.PolySaidActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.fragment.EntertainmentFragment;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.ui.myworks.PhotoListShowActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.MyGifView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagListView2;
import com.tallario.entertainment.widgets.tag.TagView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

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

public class EntertainmentAllAdapter extends BaseListAdapter<EntertainmentListlEntity> {
	/**
	 * Same object as context, cast once; navigation, login checks, sound effects and the series
	 * request all go through it.
	 */
	private PolySaidActivity activity;
	private EntertainmentFragment fragment;
	/**
	 * Overlay that is made visible while the more-actions popup is open and hidden again in that
	 * popup's dismiss listener.
	 */
	private RelativeLayout mCanversLayout;
	/**
	 * Row index of the last reprint or report click; setShareContent, the report submit and the
	 * greeting send all read their item through it.
	 */
	private int sharePosition;
	private Context context;
	/**
	 * Content view of the most recently opened popup; each new popup overwrites this, and
	 * mPopupWindow too, so the fields only ever reach the latest one.
	 */
	private View mPopView;
	private PopupWindow mPopupWindow;
	/**
	 * Reassigned with a new AQuery on every getView call; the avatar load and the short-link
	 * request use whichever instance was created last.
	 */
	protected AQuery aq;

	/**
	 * Screen scale read once in the constructor; audio marker coordinates are divided by it before
	 * they go to the photo viewer.
	 */
	private float scale;
	private TagListView mTagListView_live;
	private final Rect mRect = new Rect();
	private List<Tag> mTags_mark = new ArrayList<Tag>();
	/**
	 * Show ids whose watch count this adapter has already reported; a show is reported at most
	 * once for as long as this adapter instance lives.
	 */
	List<Integer> videoid = new ArrayList<Integer>();
	/**
	 * Report reason tags; showReport clears the list and setUpData refills it, so it holds exactly
	 * the five tags after each opening.
	 */
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private BitmapRegionDecoder mDecoder;
	/**
	 * Nine preset greetings for the say-hi dialog; the chosen index plus one is what gets sent,
	 * not the text.
	 */
	private String[] messages = {
            "不好意思,冒昧打扰,可以认识一下吗?",
            "你好,看你的资料不错,可以聊聊吗?",
            "你好,希望我们能有进一步的了解",
            "你好,有兴趣互相认识一下吗?",
            "能在这里遇见也算缘分,我们聊聊吧！",
            "嗨,可以聊聊吗?", "很高兴在这里遇见你,交个朋友吧!",
            "寻找有缘人,聊聊?", "我上线啦!一起聊聊人生吧!" };

	/**
	 * One-based id of the chosen greeting; the default 9 is the position of the last of the nine
	 * presets.
	 */
	int messageid = 9;
	/**
	 * Content view of the last report or greeting dialog; both share the single dialog, and each
	 * opening inflates a fresh view into it.
	 */
	private View view;
	/**
	 * Filled with the data field of a successful short-link response in the reprint flow.
	 */
	String shorturl;
	/**
	 * Set to the target user's id just before a follow request is posted.
	 */
	public int userid;

	/**
	 * The context must be a PolySaidActivity, because the cast below throws ClassCastException for
	 * any other context.
	 */
	public EntertainmentAllAdapter(Context context, EntertainmentFragment fragment, RelativeLayout mCanversLayout) {
		super(context);
		this.context = context;
		this.activity = (PolySaidActivity) context;
		this.fragment = fragment;
		this.mCanversLayout = mCanversLayout;
		// Computed once here, so later changes to the screen scale are not seen by this adapter.
		scale = Utils.getScreenscale(context);
	}

	/**
	 * Recycles convertView when it is given, so every visibility, text and listener below must be
	 * set on every call, or values left by the previous item would show.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_entertainment_all, null);
		}
		final View view = convertView;
		final EntertainmentListlEntity data = getItem(position);
		// Child views are looked up by id on the recycled row view each time; the row layout must
		// contain all of these ids.
		TextView tv_person = AbViewHolder.get(view, R.id.tv_person);
		TextView tv_type = AbViewHolder.get(view, R.id.tv_type);
		TextView tv_works = AbViewHolder.get(view, R.id.tv_works);
		RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
		TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
		ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
		TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
		LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);

		TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
		ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
		LinearLayout layout_attention = AbViewHolder.get(view, R.id.layout_attention);
		TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
		LinearLayout layout_trample = AbViewHolder.get(view, R.id.layout_trample);
		LinearLayout layout_reprint = AbViewHolder.get(view, R.id.layout_reprint);
		LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
		LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
		LinearLayout layout = AbViewHolder.get(view, R.id.layout_long);
		TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
		TextView tv_trample = AbViewHolder.get(view, R.id.tv_trample);
		TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
		TextView tv_add_attention = AbViewHolder.get(view, R.id.tv_add_attention);
		TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
		TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
		TextView tv_video_time = AbViewHolder.get(view, R.id.tv_video_time);
		JCVideoPlayerStandard jcVideoPlayer = AbViewHolder.get(view, R.id.custom_videoplayer);
		RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
		RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
		RelativeLayout rl_play_voice = AbViewHolder.get(view, R.id.rl_play_voice);
		JCVoicePlayerStandard jcVoicePlayer = AbViewHolder.get(view, R.id.voice_player);
		TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);
		ImageView iv1 = AbViewHolder.get(view, R.id.iv1);

		LinearLayout layout_comment_content = AbViewHolder.get(view, R.id.layout_comment_content);
		LinearLayout layout_comment_content1 = AbViewHolder.get(view, R.id.layout_comment_content1);
		LinearLayout layout_comment_content2 = AbViewHolder.get(view, R.id.layout_comment_content2);
		TextView tv_comment_nick1 = AbViewHolder.get(view, R.id.tv_comment_nick1);
		TextView tv_comment_content1 = AbViewHolder.get(view, R.id.tv_comment_content1);
		TextView tv_comment_nick2 = AbViewHolder.get(view, R.id.tv_comment_nick2);
		TextView tv_comment_content2 = AbViewHolder.get(view, R.id.tv_comment_content2);

		final ImageView myfullscreen = AbViewHolder.get(view, R.id.myfullscreen);
		// A one-element array, so the anonymous video listeners below can change the flag while
		// the local variable stays effectively final.
		final boolean[] isplay = { false };
		// Fullscreen tap: stores the item's series id, content type and show id on the activity
		// with iscomment false, then asks the activity to fetch by series id, just as a tap on the
		// title does.
		myfullscreen.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				activity.serialId = data.SerieID;
				activity.videotype = data.ContentType;
				activity.showid = data.VideoShowId;
				activity.iscomment = false;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("seriesId", data.SerieID);
				params.put("videoType", -1);
				params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
				activity.ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid", params, true);
			}
		});
		// Comment preview: an empty or null list hides all three containers; one comment shows
		// line one only; two or more show the first two entries and ignore the rest.
		if (CollectionUtils.isEmpty(data.VideoShowListComment)) {
			layout_comment_content.setVisibility(View.GONE);
			layout_comment_content1.setVisibility(View.GONE);
			layout_comment_content2.setVisibility(View.GONE);
		} else {
			layout_comment_content.setVisibility(View.VISIBLE);
			if (data.VideoShowListComment.size() == 1) {

				layout_comment_content1.setVisibility(View.VISIBLE);
				layout_comment_content2.setVisibility(View.GONE);
				// When the single comment has empty content its line is hidden, but the outer
				// container stays visible even though it then shows nothing.
				if (StringUtil.notEmpty(data.VideoShowListComment.get(0).Content)) {
					Spannable span1 = SmileUtils.getSmiledText(context,  data.VideoShowListComment.get(0).Content);
					tv_comment_content1.setText(span1, BufferType.SPANNABLE);
				} else {
					tv_comment_content1.setText("");
					layout_comment_content1.setVisibility(View.GONE);
				}
				// The nickname is set even when the line has just been hidden, so a later bind
				// that shows it again does not keep an old name.
				tv_comment_nick1.setText(data.VideoShowListComment.get(0).NickName + "：");

			} else {
				layout_comment_content1.setVisibility(View.VISIBLE);
				layout_comment_content2.setVisibility(View.VISIBLE);
				tv_comment_nick1.setText(data.VideoShowListComment.get(0).NickName + "：");
				if (StringUtil.notEmpty(data.VideoShowListComment.get(0).Content)) {
					Spannable span1 = SmileUtils.getSmiledText(context,  data.VideoShowListComment.get(0).Content);
					tv_comment_content1.setText(span1, BufferType.SPANNABLE);
				} else {
					tv_comment_content1.setText("");
					layout_comment_content1.setVisibility(View.GONE);
				}

				tv_comment_nick2.setText(data.VideoShowListComment.get(1).NickName + "：");

				if (StringUtil.notEmpty(data.VideoShowListComment.get(1).Content)) {
					Spannable span1 = SmileUtils.getSmiledText(context,  data.VideoShowListComment.get(1).Content);
					tv_comment_content2.setText(span1, BufferType.SPANNABLE);
				} else {
					tv_comment_content2.setText("");
					layout_comment_content2.setVisibility(View.GONE);
				}
				// With two comments, the outer container is hidden only when both contents are
				// empty; a single empty one hides just its own line.
				if (StringUtil.empty(data.VideoShowListComment.get(0).Content) && StringUtil.empty(data.VideoShowListComment.get(1).Content)) {
					layout_comment_content.setVisibility(View.GONE);
				} else {
					layout_comment_content.setVisibility(View.VISIBLE);
				}
			}
		}

		// Tapping the preview area takes the same path as the comment button: series request with
		// iscomment true.
		layout_comment_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				activity.serialId = data.SerieID;
				activity.videotype = data.ContentType;
				activity.showid = data.VideoShowId;
				activity.iscomment = true;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("seriesId", data.SerieID);
				params.put("videoType", -1);
				params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
				activity.ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid", params, true);
			}
		});

		// A new AQuery per bind; the avatar load at the end of getView uses it.
		aq = new AQuery(context);

		int contenttype = data.ContentType;

		String memberText = data.MemberText;
		String videoName = data.VideoName;
		String videoTitle = data.VideoTitle;
		String nickName = data.NickName;
		// Search highlight: each occurrence of the fragment's search text is wrapped in a red font
		// tag. For example, a search of "cat" turns title "my cat" into "my <font
		// color='#F04141'>cat</font>". Only the title and nickname copies are rendered as HTML
		// below.
		if (StringUtil.notEmpty(fragment.searchValue)) {
			if (StringUtil.notEmpty(memberText)) {
				if (memberText.contains(fragment.searchValue)) {
					memberText = memberText.replace(fragment.searchValue, "<font color='#F04141'>" + fragment.searchValue + "</font>");
				}
			}
			if (StringUtil.notEmpty(videoName)) {
				if (videoName.contains(fragment.searchValue)) {
					videoName = videoName.replace(fragment.searchValue, "<font color='#F04141'>" + fragment.searchValue + "</font>");
				}
			}
			if (StringUtil.notEmpty(videoTitle)) {
				if (videoTitle.contains(fragment.searchValue)) {
					videoTitle = videoTitle.replace(fragment.searchValue, "<font color='#F04141'>" + fragment.searchValue + "</font>");
				}
			}
			if (StringUtil.notEmpty(nickName)) {
				if (nickName.contains(fragment.searchValue)) {
					nickName = nickName.replace(fragment.searchValue, "<font color='#F04141'>" + fragment.searchValue + "</font>");
				}
			}
		}

		// tagview_live and tv_show_detail are looked up, but this method sets nothing on them.
		TagListView2 tagview_live = AbViewHolder.get(view, R.id.tagview_live);
		LinearLayout layout_detail = AbViewHolder.get(view, R.id.layout_detail);
		LinearLayout layout_type = AbViewHolder.get(view, R.id.layout_type);
		TextView tv_show_detail = AbViewHolder.get(view, R.id.tv_show_detail);
		// The detail block is hidden on every bind, although it still gets a click listener
		// further down.
		layout_detail.setVisibility(View.GONE);
		
		// Source 1 puts a yellow "original" label before the title; any other value puts a
		// "reprint" label. The title may carry highlight tags from the search step, so it is
		// passed through Html.fromHtml.
		if (data.Source == 1) {
			tv_content.setText(Html.fromHtml("<font color='#FFD100'>[原创] </font>" + videoTitle));
		} else {
			tv_content.setText(Html.fromHtml("<font color='#FFD100'>[转载] </font>" + videoTitle));
		}

		// Content type 0 is a picture; it shows only the picture block and resets the hidden video
		// player of a recycled row, as each non-video branch does.
		if (contenttype == 0) {// 长图
			jcVideoPlayer.setUp("1", " ");

			rl_picture.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);

			// SourceUrl is loaded into the row, NarrowUrl is handed to the viewers as big, and
			// ImageFormat decides between the GIF path and the bitmap path.
			final String imagepath = data.VideoPictureInfo.SourceUrl;
			final String format = data.VideoPictureInfo.ImageFormat;
			final String big = data.VideoPictureInfo.NarrowUrl;

			// Index 0 is used as the screen width and index 1 as the screen height in the sizing
			// below.
			int[] screen = Utils.getScreenSize(activity);
			// A format containing ".gif" hides the show-all label and loads the source as an
			// animated GIF with its source data cached on disk.
			if (format.contains(".gif")) {
				tv_show_all.setVisibility(View.GONE);
				iv1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// The dubbed viewer needs IsDub plus non-empty audio ids and a merge size
						// in "WxH" form; a malformed size throws here, because this parse is not
						// wrapped in try.
						if (data.IsDub && StringUtil.notEmpty(data.VideoAudioIDs) && StringUtil.notEmpty(data.VideoPictureInfo.ImageMergeSize)) {
							String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
							int Width = Integer.parseInt(size[0]);
							int Height = Integer.parseInt(size[1]);
							ArrayList<FeedItemList> photosold = new ArrayList<FeedItemList>();
							FeedItemList photoold = new FeedItemList();
							photoold.imagePath = big;
							photoold.imageWidth = Width;
							photoold.imageHeight = Height;
							// Each audio marker's coordinates are divided by the screen scale; for
							// example XAxis 300 with scale 1.5 gives 200. The clip Duration is
							// stored in the item's id field.
							for (VideoShowAudio listaudio : data.VideoShowAudioList) {
								FeedItem item = new FeedItem();
								item.AudioXAxis = (int) (listaudio.XAxis / scale);
								item.AudioYAxis = (int) (listaudio.YAxis / scale);
								item.AudioPath = listaudio.Source;
								item.id = listaudio.Duration;
								photoold.feedItems.add(item);
							}
							photosold.add(photoold);

							Intent intent = new Intent(context, PhotoListShowActivity.class);
							intent.putParcelableArrayListExtra("photosold", photosold);
							intent.putExtra("title", data.VideoName);
							intent.putExtra("smallpic", data.VideoPictureInfo.MultiplePaths);
							activity.startActivity(intent);
						} else {
							// The non-dubbed GIF viewer gets the source URL and its format, unlike
							// the bitmap path, which passes the narrow URL.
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
				// With no merge size, the height is set to screen width minus 60. With a size, the
				// height is screen width × H / W, capped at width minus 60 when it would be taller
				// than the screen; all three GIF loads are the same.
				LayoutParams para = iv1.getLayoutParams();
				if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
					para.height = screen[0] - 60;
					iv1.setLayoutParams(para);
					Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
				} else {
					String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
					// A non-numeric size, a size without an "x" part, or a zero width throws, and
					// the catch leaves both the height and the image untouched.
					try {
						int Width = Integer.parseInt(size[0]);
						int Height = Integer.parseInt(size[1]);
						int suitHeight = screen[0] * Height / Width;
						if (suitHeight > screen[1]) {
							para.height = screen[0] - 60;
							iv1.setLayoutParams(para);
							Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
									.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						} else {
							para.height = suitHeight;
							iv1.setLayoutParams(para);
							Glide.with(fragment).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default)
									.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						}
					} catch (Exception e) {
					}
				}

			} else {
				// Static image: the show-all label is visible by default and may be hidden again
				// below when the image fits the screen.
				tv_show_all.setVisibility(View.VISIBLE);
				iv1.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (data.IsDub && StringUtil.notEmpty(data.VideoAudioIDs) && StringUtil.notEmpty(data.VideoPictureInfo.ImageMergeSize)) {
							String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
							int Width = Integer.parseInt(size[0]);
							int Height = Integer.parseInt(size[1]);
							ArrayList<FeedItemList> photosold = new ArrayList<FeedItemList>();
							FeedItemList photoold = new FeedItemList();
							photoold.imagePath = big;
							photoold.imageWidth = Width;
							photoold.imageHeight = Height;
							for (VideoShowAudio listaudio : data.VideoShowAudioList) {
								FeedItem item = new FeedItem();
								item.AudioXAxis = (int) (listaudio.XAxis / scale);
								item.AudioYAxis = (int) (listaudio.YAxis / scale);
								item.AudioPath = listaudio.Source;
								item.id = listaudio.Duration;
								photoold.feedItems.add(item);
							}
							photosold.add(photoold);
							Intent intent = new Intent(context, PhotoListShowActivity.class);
							intent.putParcelableArrayListExtra("photosold", photosold);
							intent.putExtra("title", data.VideoName);
							intent.putExtra("smallpic", data.VideoPictureInfo.MultiplePaths);
							activity.startActivity(intent);
						} else {
							// Without dubbing, the viewer gets the narrow URL and no format extra.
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
				// Example on a 1080×1920 screen: a 600×1200 image gives 1080×1200/600 = 2160,
				// which is taller than 1920, so the height becomes 1020, show-all stays visible
				// and the source URL loads. A 600×400 image gives 720, which fits, so show-all is
				// hidden and the narrow URL loads at that height.
				LayoutParams para = iv1.getLayoutParams();
				if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
					para.height = screen[0] - 60;
					iv1.setLayoutParams(para);
					// thumbnail(0.5f) first shows a half-resolution version of the same request
					// until the full bitmap arrives.
					Glide.with(fragment).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate()
							.thumbnail(0.5f).into(iv1);
				} else {
					String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
					try {
						int Width = Integer.parseInt(size[0]);
						int Height = Integer.parseInt(size[1]);
						int suitHeight = screen[0] * Height / Width;
						if (suitHeight > screen[1]) {
							tv_show_all.setVisibility(View.VISIBLE);
							para.height = screen[0] - 60;
							iv1.setLayoutParams(para);
							Glide.with(fragment).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default)
									.dontAnimate().thumbnail(0.5f).into(iv1);
						} else {
							tv_show_all.setVisibility(View.GONE);
							para.height = suitHeight;
							iv1.setLayoutParams(para);
							Glide.with(fragment).load(big).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate()
									.thumbnail(0.5f).into(iv1);
						}
					} catch (Exception e) {
					}
				}

			}
			// Show-all opens exactly the same viewer that tapping the static image does, with the
			// same dubbed or plain choice.
			tv_show_all.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (data.IsDub && StringUtil.notEmpty(data.VideoAudioIDs) && StringUtil.notEmpty(data.VideoPictureInfo.ImageMergeSize)) {
								String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
								int Width = Integer.parseInt(size[0]);
								int Height = Integer.parseInt(size[1]);
								ArrayList<FeedItemList> photosold = new ArrayList<FeedItemList>();
								FeedItemList photoold = new FeedItemList();
								photoold.imagePath = big;
								photoold.imageWidth = Width;
								photoold.imageHeight = Height;
								for (VideoShowAudio listaudio : data.VideoShowAudioList) {
									FeedItem item = new FeedItem();
									item.AudioXAxis = (int) (listaudio.XAxis / scale);
									item.AudioYAxis = (int) (listaudio.YAxis / scale);
									item.AudioPath = listaudio.Source;
									item.id = listaudio.Duration;
									photoold.feedItems.add(item);
								}
								photosold.add(photoold);
								Intent intent = new Intent(context, PhotoListShowActivity.class);
								intent.putParcelableArrayListExtra("photosold", photosold);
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

		} else if (contenttype == 1) {// 视频

			// Content type 1 is video; only the video block is shown.
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			rl_play_voice.setVisibility(View.GONE);

			int[] screen = Utils.getScreenSize(activity);
			LayoutParams para = jcVideoPlayer.getLayoutParams();
			// With no VideoSize, the player height becomes screen width minus 100. Otherwise the
			// height is width × H / W, capped at screen height minus 500. For example, on
			// 1080×1920 a 720×1280 video gives 1920, which is capped to 1420, while a 1280×720
			// video gives 607.
			if (StringUtil.empty(data.VideoSize)) {
				para.height = screen[0] - 100;
				jcVideoPlayer.setLayoutParams(para);
			} else {
				String[] size = data.VideoSize.split("x");
				// A malformed size or a zero width throws and is swallowed, leaving the player's
				// previous height, which may come from a recycled row.
				try {
					int Width = Integer.parseInt(size[0]);
					int Height = Integer.parseInt(size[1]);
					int suitHeight = screen[0] * Height / Width;
					if (suitHeight > screen[1] - 500) {
						para.height = screen[1] - 500;
						jcVideoPlayer.setLayoutParams(para);
					} else {
						para.height = suitHeight;
						jcVideoPlayer.setLayoutParams(para);
					}
				} catch (Exception e) {
				}
			}

			// The player is set up with the media URL and a blank title; the cover image is loaded
			// into the player's own thumbnail view.
			jcVideoPlayer.setUp(data.VideoAudioUrl, " ");
			Glide.with(fragment).load(data.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default)
					.dontAnimate().thumbnail(0.5f).into(jcVideoPlayer.thumbImageView);
			jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {

				@Override
				public void onClickStart() {
				}
			});
			// Fired by the player to hide the watch count, presumably when playback starts. The
			// count is reported to the server only the first time for each show id; the local
			// count goes up at once, and the label is updated without waiting for a response.
			jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {

				@Override
				public void onNoShowCount() {
					isplay[0] = true;
					tv_watch_count.setVisibility(View.GONE);
					// 每个视频只上报一次播放次数
					if (!videoid.contains(data.VideoShowId)) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("videoId", data.VideoShowId);
						fragment.ajaxOfGet("http://m.app-host.example/api/AppVideoShow/UpdateVideoShowWatchCount", params, false);
						data.WatchCount = data.WatchCount + 1;
						tv_watch_count.setText(data.WatchCount + "次播放");
						// Records which row started playing; the show id is added last, so a
						// repeat callback for the same show skips the whole block.
						onplayPosition = position;
						videoid.add(data.VideoShowId);
					}

				}
			});
			// Shows the watch-count label again; isplay mirrors whether the label is hidden.
			jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {

				@Override
				public void onShowCount() {
					isplay[0] = false;
					tv_watch_count.setVisibility(View.VISIBLE);
				}
			});

			tv_watch_count.setText(data.WatchCount + "次播放");
			tv_video_time.setText(data.VideoLengthText);
		} else if (contenttype == 3) {// 声音

			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.VISIBLE);
			jcVoicePlayer.setUp(data.VideoAudioUrl, "");
			jcVoicePlayer.totalTimeTextView.setText(data.VideoLengthText);

		}

		else if (contenttype == 2) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
			jcVideoPlayer.setUp("1", " ");
		} else if (contenttype == 4) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
			jcVideoPlayer.setUp("1", " ");
		} else {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
			jcVideoPlayer.setUp("1", " ");
		}

		aq.id(imageView).image(data.HeadImage);
		// The check uses the raw nickname, but the display uses the copy that may carry highlight
		// tags.
		if (StringUtil.notEmpty(data.NickName)) {
			tv_name.setText(Html.fromHtml(nickName));
		} else {
			tv_name.setText("");
		}

		// Sex true selects the male icon and green badge; false selects the other icon and
		// background.
		if (data.Sex == true) {
			iv_sex.setImageResource(R.drawable.garden_men);
			layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
		} else {
			iv_sex.setImageResource(R.drawable.girl);
			layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}
		// On the viewer's own post, the menu arrow and the follow button become INVISIBLE, which
		// keeps their layout space so the row does not shift.
		if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
			arrow_down.setVisibility(View.INVISIBLE);
			layout_attention.setVisibility(View.INVISIBLE);
		} else {
			arrow_down.setVisibility(View.VISIBLE);
			layout_attention.setVisibility(View.VISIBLE);
		}
		tv_age.setText(data.Age + "");
		tv_createtime.setText(data.CreateTime);
		// A zero count shows the action word (praise, trample, comment) instead of "0"; any other
		// count shows the number.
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
		// setCompoundDrawables uses the drawable's bounds as they are, so each icon gets bounds of
		// its intrinsic minimum size first or it would not appear.
		Drawable drawable;
		if (data.IsZan) {
			drawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(drawable, null, null, null);

		} else {
			drawable = context.getResources().getDrawable(R.drawable.selfshow_praise);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(drawable, null, null, null);
		}

		if (data.IsCai) {
			drawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(drawable, null, null, null);
		} else {
			drawable = context.getResources().getDrawable(R.drawable.entertainment_trample);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(drawable, null, null, null);
		}

		// RelationState -1 means not followed (follow button with a plus), 0 followed, 1 mutual;
		// any other value sets nothing, so a recycled row keeps the previous item's styling.
		if (data.RelationState == -1) {// 关注
			tv_add.setVisibility(View.VISIBLE);
			tv_add_attention.setText("关注");
			tv_add_attention.setTextColor(activity.getResources().getColor(R.color.black_title_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
		} else if (data.RelationState == 0) {// 已关注
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("已关注");
			tv_add_attention.setTextColor(activity.getResources().getColor(R.color.light_gray_text_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		} else if (data.RelationState == 1) {// 相互关注
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("相互关注");
			tv_add_attention.setTextColor(activity.getResources().getColor(R.color.light_gray_text_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		}

		// Avatar tap requires login: your own id opens your works, any other user opens their
		// profile with tab index 2.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
						Intent intent = new Intent(context, MyWorksActivity.class);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(context, MyPolySaidActivity.class);
						intent.putExtra("userid", data.UserId);
						intent.putExtra("isOtherPolySaid", true);
						intent.putExtra("polySaidPostion", 2);
						activity.startActivity(intent);
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		// Praise only counts when the item has neither praise nor trample. The flag and count are
		// updated and redrawn before the request, so the two actions are mutually exclusive and
		// there is no undo from this row.
		layout_praise.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if (!data.IsCai && !data.IsZan) {
						data.IsZan = true;
						data.TopCount = data.TopCount + 1;
						notifyDataSetChanged();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", data.VideoShowId);
						fragment.ajaxOfPost("http://m.app-host.example/api/AppVideoShow/VideoShowZan", params, false);

					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		// Trample mirrors praise: it is blocked once either flag is set and updates the row
		// locally before posting.
		layout_trample.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if (!data.IsZan && !data.IsCai) {
						data.IsCai = true;
						data.StepCount = data.StepCount + 1;
						notifyDataSetChanged();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", data.VideoShowId);
						fragment.ajaxOfPost("http://m.app-host.example/api/AppVideoShow/VideoShowCai", params, false);

					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		// Share flow: the chosen row is recorded in sharePosition, the logged-in share link is
		// built from the user id and the encoded page URL, and that link is sent to the short-link
		// service; gotoShare runs after the response.
		layout_reprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				sharePosition = position;
				String url = "http://m.app-host.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
				// Encoding with "utf-8" is always supported on Java, so the catch only guards a
				// checked exception; url keeps the plain share URL if it fires.
				try {
					url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app-host.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// url is always non-empty at this point, so it is always wrapped into the
				// short-link request.
				if (StringUtil.notEmpty(url))
					url = "http://m.app-host.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
				ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setMessage("加载中...");
				// The progress dialog is shown while the request runs and is dismissed by AQuery
				// when the callback returns.
				aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object, AjaxStatus status) {
						// Any non-200 status, or an error status in the body, still goes on to
						// share; only a body that parses to null shows a toast and stops the
						// share.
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
			}
		});
		// Follow button: your own post only shows a toast; otherwise login is required. A
		// not-followed state posts AddRelation without changing the row; a followed or mutual
		// state asks for confirmation before unfollowing.
		layout_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
					GlobalApplication.getInstance().showToast("自己不能关注自己！");
				} else {
					if (activity.checkIfLogined()) {
						if (data.RelationState == -1) {// 关注
							userid = data.UserId;
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("touserid", data.UserId);
							fragment.ajaxOfPost("http://m.app-host.example/api/AppUserInfo/AddRelation", params, false);
						} else {
							showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserId, position);
						}
					} else {
						activity.callbackNeedLogin();
					}
				}
			}
		});

		// More-actions menu, logged-in users only: an event asks the main screen to hide its
		// bottom tab bar, a bottom popup opens with the overlay shown, and dismissing it hides the
		// overlay and sends the event that shows the bar again.
		arrow_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {

					// 隐藏底部主表名项
					HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
					hideMainTableBottomEntity.isHide = true;
					EventBus.getDefault().post(hideMainTableBottomEntity);

					mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_entertainment_all, null);
					// The last argument makes the popup focusable; the transparent background lets
					// touches outside dismiss it.
					mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
					mPopupWindow.showAtLocation((View) activity.findViewById(R.id.rl_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					// The animation style and touch flags are set after the popup is already
					// showing; update() applies them to the open window.
					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);

					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							mCanversLayout.setVisibility(View.GONE);

							// 显示底部主表名项
							HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
							hideMainTableBottomEntity.isHide = false;
							EventBus.getDefault().post(hideMainTableBottomEntity);
						}
					});
					mCanversLayout.setVisibility(View.VISIBLE);

					// The six share icons are looked up, but no listeners are attached to them
					// here.
					final ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat);
					final ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
					final ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
					final ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
					final ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
					final ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on);
					final RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
					final RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
					final RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
					final RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
					final RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
					final RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
					final RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
					final View view_cancle = mPopView.findViewById(R.id.view_cancle);

					// Both the dimmed cancel area and the cancel row only dismiss, which also
					// hides the overlay through the dismiss listener.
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
					// Reprint opens the reprint screen with the show id; the image path is added
					// for every content type except 2.
					rl1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(activity, ReprintActivity.class);
							intent.putExtra("videoshowid", data.VideoShowId);
							if (contenttype != 2) {
								intent.putExtra("imagepath", data.VideoPictureInfo.SourceUrl);
							}
							activity.startActivity(intent);
						}
					});

					// sharePosition must be set before showReport, because the report submit reads
					// the reported item from it.
					rl_report.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							sharePosition = position;
							showReport();
						}
					});

					// Opens chat with the user id given a "yhs" prefix; an empty nickname falls
					// back to the "none yet" placeholder for both name extras, and an empty avatar
					// falls back to a fixed image address.
					rl_sayhi.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context, ChatActivity.class);
							intent.putExtra("userId", "yhs" + data.UserId);

							if (StringUtil.empty(data.NickName)) {
								intent.putExtra("toChatNiceName", "暂无");
							} else {
								intent.putExtra("toChatNiceName", data.NickName);
							}
							if (StringUtil.empty(data.HeadImage)) {
								intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
							} else {
								intent.putExtra("imagePath", data.HeadImage);
							}
							if (StringUtil.empty(data.NickName)) {
								intent.putExtra("nickName", "暂无");
							} else {
								intent.putExtra("nickName", data.NickName);
							}
							intent.putExtra("ToUserID", data.UserId);
							intent.putExtra("chatType", 1);
							context.startActivity(intent);
						}
					});

					// The three profile rows open the same screen for the post's author and differ
					// only in the tab index passed: 2, 1 and 0.
					rl_look_garden.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context, MyPolySaidActivity.class);
							intent.putExtra("userid", data.UserId);
							intent.putExtra("isOtherPolySaid", true);
							intent.putExtra("polySaidPostion", 2);
							activity.startActivity(intent);
						}
					});

					rl_bean.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context, MyPolySaidActivity.class);
							intent.putExtra("userid", data.UserId);
							intent.putExtra("isOtherPolySaid", true);
							intent.putExtra("polySaidPostion", 1);
							activity.startActivity(intent);
						}
					});

					rl_send_gift.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context, MyPolySaidActivity.class);
							intent.putExtra("userid", data.UserId);
							intent.putExtra("isOtherPolySaid", true);
							intent.putExtra("polySaidPostion", 0);
							activity.startActivity(intent);
						}
					});
				} else {
					activity.callbackNeedLogin();
				}

			}
		});
		// Comment button: same series request as the title, but with iscomment true.
		layout_comment.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				activity.serialId = data.SerieID;
				activity.videotype = data.ContentType;
				activity.showid = data.VideoShowId;
				activity.iscomment = true;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("seriesId", data.SerieID);
				params.put("videoType", -1);
				params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
				activity.ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid", params, true);
			}
		});
		tv_content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				activity.serialId = data.SerieID;
				activity.videotype = data.ContentType;
				activity.showid = data.VideoShowId;
				activity.iscomment = false;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("seriesId", data.SerieID);
				params.put("videoType", -1);
				params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
				activity.ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid", params, true);
			}
		});

		// The detail block and the type label both take the plain series path with iscomment false
		// and no sound effect.
		layout_detail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.serialId = data.SerieID;
				activity.videotype = data.ContentType;
				activity.showid = data.VideoShowId;
				activity.iscomment = false;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("seriesId", data.SerieID);
				params.put("videoType", -1);
				params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
				activity.ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid", params, true);
			}
		});

		layout_type.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.serialId = data.SerieID;
				activity.videotype = data.ContentType;
				activity.showid = data.VideoShowId;
				activity.iscomment = false;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("seriesId", data.SerieID);
				params.put("videoType", -1);
				params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
				activity.ajaxOfGet("http://m.videoapp.example/api/AppSeries/GetShowidBySeriesid", params, true);
			}
		});
		return view;
	}

	/**
	 * Resets the global tag selection (count 1, tags cleared, isNext true) before each opening, so
	 * a new report does not inherit reasons from an earlier one.
	 */
	private void showReport() {
		mTags_live.clear();
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		view = View.inflate(activity, R.layout.dialog_to_report, null);
		// The dialog object is created once and reused for report and greeting; each opening
		// replaces its content view.
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		choose_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Whitespace-only text is rejected. Otherwise the text is sent, followed by a
				// comma and the selected reason titles when there are any, as report type 6
				// against the row in sharePosition.
				if (StringUtil.empty(et_content.getText().toString().trim())) {
					activity.showToast("请输入举报内容！");
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("ToUserId", getItem(sharePosition).UserId);
					if (StringUtil.notEmpty(getCkeckData())) {
						params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
					} else {
						params.put("ContentMsg", et_content.getText().toString().trim());
					}

					params.put("Type", 6);
					params.put("ReportId", getItem(sharePosition).VideoShowId);
					fragment.ajaxOfPost("http://m.app-host.example/api/AppUserInfo/ReportingInfo", params, true);
				}

			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// A tap on a checked tag sets the global isNext flag to true again.
		mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {

			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				if (tag.isChecked()) {
					GlobalApplication.getInstance().isNext = true;
				}
			}
		});
		// Tags are filled after the list view is found and its listener set. The window is sized
		// to full width and 60% of the height, for example 1152 px on a 1920 px screen.
		setUpData();
		int[] screen = Utils.getScreenSize(activity);
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.6);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Adds five reason tags (pornography, politics, plagiarism, advertising, other), all with id 1
	 * and all starting checked, then hands the list to the tag view.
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

		mTagListView_live.setTags(mTags_live, activity);

	}

	/**
	 * Joins the titles of the globally selected tags with commas and drops the trailing comma; for
	 * example ["advertising", "other"] gives "advertising,other". No selection returns an empty
	 * string, which the caller treats as no reasons.
	 */
	private String getCkeckData() {
		String str = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			str = str + GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
		}
		if (StringUtil.notEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Greeting dialog at full width and 40% of the screen height; it reuses the shared dialog
	 * object and the shared popup fields.
	 */
	private void showSayhi() {
		view = View.inflate(activity, R.layout.dialog_selfshow_sendmessage, null);
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		final EditText tv_message = (EditText) view.findViewById(R.id.tv_message);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);
		final LinearLayout layout_message = (LinearLayout) view.findViewById(R.id.layout_message);
		// The preset list drops down under the message field with the same width; choosing entry
		// index 0 sets the text and sets messageid to 1.
		iv_popu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_recommend, null);
				mPopupWindow = new PopupWindow(mPopView, layout_message.getWidth(), LayoutParams.WRAP_CONTENT, true);
				ListView lv_popu = (ListView) mPopView.findViewById(R.id.lv_popu);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.textview_recommend);
				for (int i = 0; i < messages.length; i++) {
					adapter.add(messages[i]);
				}
				lv_popu.setAdapter(adapter);
				lv_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
						tv_message.setText(messages[index]);
						mPopupWindow.dismiss();
						messageid = index + 1;
					}
				});

				mPopupWindow.setBackgroundDrawable(new ColorDrawable());
				mPopupWindow.showAsDropDown(layout_message, 0, 0);

				mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update();
			}
		});

		int[] screen = Utils.getScreenSize(activity);
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.4);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Sends only the preset id for the row in sharePosition, not the typed text. The success
		// toast and the dismiss happen right away, without waiting for the server.
		choose_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("Ids", getItem(sharePosition).UserId);
				params.put("MessageID", messageid);
				fragment.ajaxOfPost("http://m.app-host.example/api/AppUserInfo/SendMessages", params, false);
				activity.showToast("发送成功");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Confirmation dialog for unfollowing. Confirming sets RelationState to -1 on every loaded
	 * item by the same user, not only the tapped row, then posts the unfollow and closes.
	 */
	private void showDialog(String title, String content, String sure, String cancle, final int id, final int position) {
		View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(context, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < getCount(); i++) {
					if (getItem(i).UserId == id) {
						getItem(i).RelationState = -1;
					}
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("touserid", id);
				fragment.ajaxOfPost("http://m.app-host.example/api/AppUserInfo/Unfollow", params, false);
				dialog.dismiss();
			}
		});
		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Downloads the bytes at IMAGE_URL on a background thread, then on the main thread either
	 * shows them in the GIF view or shows the error background.
	 */
	private void getImage(final MyGifView imageView, final String IMAGE_URL, final ImageView btn_start, final ImageView iv_content, final ProgressBar pbLoading) {
		new AsyncTask<Void, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Void... params) {
				// 定义gif变量
				HttpURLConnection conn = null;
				byte[] gifbyte = null;
				try {
					// 创建url对象
					URL url = new URL(IMAGE_URL);
					// 打开连接
					conn = (HttpURLConnection) url.openConnection();
					// 创建内存字节流，用于缓存读取的byte[]
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// 创建输入流对象
					InputStream in = conn.getInputStream();
					// 通过状态判断网络是否可用
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
						// 执行失败直接返回空，终止，之后无需判断
						return null;
					}
					// Copies the stream in 1 KB chunks until read returns -1 (end of stream); the
					// byte array is taken before the streams are closed.
					int len = 0;
					byte[] buffer = new byte[1024];
					while ((len = in.read(buffer)) > 0) {
						// 写入内存字节流
						out.write(buffer, 0, len);
					}
					// 从内存字节流中获取到gif文件的byte[]
					gifbyte = out.toByteArray();
					out.flush();
					out.close();
					in.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// gifbyte stays null on any exception or on a non-OK response code, and that null
				// selects the error branch in onPostExecute.
				return gifbyte;
			}

			@Override
			protected void onPostExecute(byte[] result) {
				// On success it hides the start button, placeholder and progress bar, caches the
				// bytes in the app cache keyed by the URL, then plays them as a movie.
				if (result != null) {
					// 隐藏播放图片
					btn_start.setVisibility(View.GONE);
					// 隐藏占位图片
					iv_content.setVisibility(View.INVISIBLE);
					// 显示gif图片
					imageView.setVisibility(View.VISIBLE);
					// 隐藏进度条
					pbLoading.setVisibility(View.GONE);
					// 将gif文件缓存
					GlobalApplication.mCache.put(IMAGE_URL, result);
					// 读取gif文件
					imageView.setMovieResource(result);
				} else {
					// 显示加载失败的背景图
					aq.id(imageView).background(R.drawable.image_error);
				}
			}
		}.execute();
	}

	/**
	 * Public entry for sharing; the view argument is not used, and the item comes from
	 * sharePosition.
	 */
	public void gotoShare(View v) {
		setShareContent();

	}

	/**
	 * Thumbnail: content type 2 or an empty source URL uses the bundled share logo; otherwise the
	 * source image. The link is built with the logged-in prefix and user id, or the logged-out
	 * prefix, around the encoded page URL. seriesName is the title, Title the description.
	 */
	private void setShareContent() {
		UMImage localImage;
		if (getItem(sharePosition).ContentType != 2) {
			if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
				localImage = new UMImage(activity,R.drawable.share_logo);
			} else {
				localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
			}
		} else {
			localImage = new UMImage(activity,R.drawable.share_logo);
		}
		String goods_url = "http://m.app-host.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
		if (activity.checkIfLogined()) {
			try {
				goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app-host.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app-host.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		
		UMWeb web = new UMWeb(goods_url);
		web.setThumb(localImage);  //缩略图
		web.setTitle(getItem(sharePosition).seriesName);//标题
		web.setDescription(getItem(sharePosition).Title);//描述
	
		CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
		shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
