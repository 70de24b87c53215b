/*
 * Binds a list of posts (picture, GIF, video, voice, plain text or rich text) into list rows and
 * wires each control in a row to the screens and server calls it triggers. getView fills a
 * recycled row from one PolySaidListlEntity, highlights the fragment's search term, and sizes
 * media from the screen width. It also rebinds the click listeners so they capture this call's
 * data and position. Follow, praise and trample change the entity first, redraw with
 * notifyDataSetChanged, and then send the request through the fragment's ajaxOfPost. The reward
 * badge asks the server for the red-packet state and opens showRedPacketPop, whose claim and share
 * buttons pass redMoney on to setShareRedContent. Sharing and reporting go through sharePosition,
 * which a row click must set before setShareContent or the report submit reads it.
 */
package com.tallario.entertainment.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.tallario.entertainment.entity.HideMainTableBottomEntity;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.LookVideoActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.PolySaidActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.RedPacketInfoActivity;
import com.tallario.entertainment.ui.RedPacketInviteActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.fragment.RewardPolySaidFragment;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.CustomShareRedPacketBoard;
import com.tallario.entertainment.widgets.MyGifView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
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

/**
 * getItem, getCount and notifyDataSetChanged come from BaseListAdapter. Every listener below looks
 * its row up again through getItem(position), so positions must still match the list when a click
 * fires.
 */
public class RewardPolySaidAdapter extends BaseListAdapter<PolySaidListlEntity> {
	/**
	 * getView replaces this with a new AQuery on each call. The red-packet dialog and the share
	 * request reuse whichever instance the most recently bound row created, so at least one
	 * getView must have run before those clicks.
	 */
	protected AQuery aq;
	private BitmapRegionDecoder mDecoder;
	private final Rect mRect = new Rect();
	/**
	 * Hold the action popup created by the latest arrow tap. The popup's own buttons dismiss it
	 * through this field, so opening a new popup changes which window they refer to.
	 */
	private PopupWindow mPopupWindow;
	private View mPopView;
	/**
	 * showRedPacketPop inflates this lazily and its dismiss listener sets it back to null, so each
	 * showing starts from a freshly inflated layout. dialogRedPacket is created once and then
	 * kept.
	 */
	private View viewRedPacket;
	private Dialog dialogRedPacket;
	/**
	 * Overlay passed in by the fragment. It is made visible while the action popup is open and
	 * hidden again by the popup's dismiss listener.
	 */
	private RelativeLayout mCanversLayout;
	private RewardPolySaidFragment fragment;
	private PolySaidActivity activity;
	private Context context;
	List<Integer> videoid = new ArrayList<Integer>();
	// 分享相关
	private int sharePosition;
	/**
	 * Filled from the short-link response data when that request succeeds with a success status;
	 * any other outcome leaves the previous value in place.
	 */
	String shorturl;

	/**
	 * Copied from the row when the red-packet share button is tapped, before the share board
	 * opens.
	 */
	public int Uid, Vid, Cid;

	/**
	 * Report categories for the report dialog. showReport clears the list and setUpData refills
	 * it, so opening the dialog repeatedly does not add duplicate tags.
	 */
	private TagListView mTagListView_live;
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private View view;

	/**
	 * Link, title, text and thumbnail for the red-packet share. The share button's click handler
	 * assembles them and setShareRedContent reads them. The claim callback writes redMoney.
	 */
	private String redShareUrl;
	private String redUrl;
	private String redShareContent;
	private String redShareTitle;
	private String redShareImage;
	public String redMoney;

	/**
	 * The context must be a PolySaidActivity, because the cast below throws ClassCastException
	 * otherwise. That activity supplies the login check, the click sound and startActivity for
	 * every row listener.
	 */
	public RewardPolySaidAdapter(Context context,
			RewardPolySaidFragment fragment, RelativeLayout mCanversLayout) {
		super(context);
		this.context = context;
		this.activity = (PolySaidActivity) context;
		this.fragment = fragment;
		this.mCanversLayout = mCanversLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : View.inflate(
				this.context, R.layout.item_polysaid, null);
		final PolySaidListlEntity data = getItem(position);
		RoundImageView iv_avar = AbViewHolder.get(view,
				R.id.iv_search_item_avatar);
		TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
		ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
		TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
		LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
		TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
		TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
		TextView tv_title = AbViewHolder.get(view, R.id.tv_title);
		ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
		LinearLayout layout_attention = AbViewHolder.get(view,
				R.id.layout_attention);
		TextView tv_add_attention = AbViewHolder.get(view,
				R.id.tv_add_attention);
		TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
		LinearLayout layout_trample = AbViewHolder.get(view,
				R.id.layout_trample);
		LinearLayout layout_reprint = AbViewHolder.get(view,
				R.id.layout_reprint);
		LinearLayout layout_praise = AbViewHolder
				.get(view, R.id.layout_praise);
		LinearLayout layout_comment = AbViewHolder.get(view,
				R.id.layout_comment);
		TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
		TextView tv_trample = AbViewHolder.get(view, R.id.tv_trample);
		TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
		TextView tv_evaluation = AbViewHolder.get(view, R.id.tv_evaluation);
		ImageView iv_redpackets = AbViewHolder.get(view, R.id.iv_redpackets);
		ImageView isreward = AbViewHolder.get(view, R.id.isreward);

		TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
		TextView tv_video_time = AbViewHolder.get(view, R.id.tv_video_time);
		JCVideoPlayerStandard videoPlayer = AbViewHolder.get(view,
				R.id.custom_videoplayer);
		final JCVoicePlayerStandard voicePlayer = AbViewHolder.get(view,
				R.id.voice_player);
		RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
		RelativeLayout rl_pic = AbViewHolder.get(view, R.id.rl_picture);
		RelativeLayout rl_voice = AbViewHolder.get(view, R.id.rl_play_voice);

		TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);
		ImageView iv1 = AbViewHolder.get(view, R.id.iv1);
		LinearLayout layout_comment_content = AbViewHolder.get(view,
				R.id.layout_comment_content);
		LinearLayout layout_comment_content1 = AbViewHolder.get(view,
				R.id.layout_comment_content1);
		LinearLayout layout_comment_content2 = AbViewHolder.get(view,
				R.id.layout_comment_content2);
		TextView tv_comment_nick1 = AbViewHolder
				.get(view, R.id.tv_comment_nick1);
		TextView tv_comment_content1 = AbViewHolder.get(view,
				R.id.tv_comment_content1);
		TextView tv_comment_nick2 = AbViewHolder
				.get(view, R.id.tv_comment_nick2);
		TextView tv_comment_content2 = AbViewHolder.get(view,
				R.id.tv_comment_content2);

		// Shows at most the first two comments. When CollectionUtils.isEmpty reports the list
		// empty, the block is hidden. One comment fills only the first line. Two or more fill both
		// lines, and the rest are ignored. SmileUtils turns the content into spans so that
		// emoticon codes render as images.
		if (CollectionUtils.isEmpty(data.VideoShowListComment)) {
			layout_comment_content.setVisibility(View.GONE);
			layout_comment_content1.setVisibility(View.GONE);
			layout_comment_content2.setVisibility(View.GONE);
		} else {
			layout_comment_content.setVisibility(View.VISIBLE);
			if (data.VideoShowListComment.size() == 1) {
				layout_comment_content1.setVisibility(View.VISIBLE);
				layout_comment_content2.setVisibility(View.GONE);
				if (StringUtil.notEmpty(data.VideoShowListComment.get(0).Content)) {
					Spannable span = SmileUtils.getSmiledText(context,
							data.VideoShowListComment.get(0).Content);
					// 设置内容
					tv_comment_content1.setText(span,
							BufferType.SPANNABLE);
				} else {
					tv_comment_content1.setText("");
				}
				tv_comment_nick1.setText(data.VideoShowListComment.get(0).NickName + "：");
			} else {
				layout_comment_content1.setVisibility(View.VISIBLE);
				layout_comment_content2.setVisibility(View.VISIBLE);
				tv_comment_nick1.setText(data.VideoShowListComment.get(0).NickName + "：");
				if(StringUtil.notEmpty(data.VideoShowListComment.get(0).Content)){
					Spannable span = SmileUtils.getSmiledText(context,
							data.VideoShowListComment.get(0).Content);
					// 设置内容
					tv_comment_content1.setText(span,
							BufferType.SPANNABLE);
				}else{
					tv_comment_content1.setText("");
				}

				tv_comment_nick2.setText(data.VideoShowListComment.get(1).NickName + "：");
				if(StringUtil.notEmpty(data.VideoShowListComment.get(1).Content)){
					Spannable span1 = SmileUtils.getSmiledText(context,
							data.VideoShowListComment.get(1).Content);
					// 设置内容
					tv_comment_content2.setText(span1,
							BufferType.SPANNABLE);

				}else{
					tv_comment_content2.setText("");
				}

			}
		}
		// Tapping the preview block opens the full comment screen. Unlike the other comment entry
		// points, it passes polysaidadapter as true.
		layout_comment_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (activity.checkIfLogined()) {
					Intent intent = new Intent(context,
							PolySaidCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.VideoShowId);
					intent.putExtra("polysaidadapter", true);
					intent.putExtra("IsVideoShow", 1);
					intent.putExtra("VideoShowId", data.VideoShowId);
					intent.putExtra("ShareContent", data.VideoTitle);
					activity.startActivity(intent);
				} else {
					activity.callbackNeedLogin();
				}

			}
		});


		aq = new AQuery(context);
		int contenttype = data.ContentType;
		String videoName = data.VideoName;
		String videoTitle = data.VideoTitle;
		String nickName = data.NickName;
		// When the fragment holds a search term, every occurrence in the post name, title and
		// nickname is wrapped in a red font tag. String.replace swaps each match, so for the term
		// "cat" the title "my cat" becomes "my <font ...>cat</font>". The wrapped copies are later
		// rendered through Html.fromHtml, and the fields on data stay unchanged.
		if (StringUtil.notEmpty(fragment.SearchValue)) {
			if (StringUtil.notEmpty(videoName)
					&& videoName.contains(fragment.SearchValue)) {
				videoName = videoName.replace(fragment.SearchValue,
						"<font color='#F04141'>" + fragment.SearchValue
								+ "</font>");
			}
			if (StringUtil.notEmpty(videoTitle)
					&& videoTitle.contains(fragment.SearchValue)) {
				videoTitle = videoTitle.replace(fragment.SearchValue, "<font color='#F04141'>" +fragment.SearchValue+"</font>");
			}
			if (StringUtil.notEmpty(nickName)
					&& nickName.contains(fragment.SearchValue)) {
				nickName = nickName.replace(fragment.SearchValue,
						"<font color='#F04141'>" + fragment.SearchValue
								+ "</font>");
			}
		}
		// Visibility is decided by the raw VideoTitle, but the text shown is the highlighted copy.
		if (StringUtil.empty(data.VideoTitle)) {
			tv_content.setVisibility(View.GONE);
			tv_content.setText("");
		} else {
			tv_content.setVisibility(View.VISIBLE);
			tv_content.setText(Html.fromHtml(videoTitle));
		}
		// Each content-type branch hides the media containers it does not use. A missing
		// VideoPictureInfo turns into empty URL and format strings.
		if (contenttype == 0) {// 图片
			rl_pic.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.GONE);
			rl_voice.setVisibility(View.GONE);
			String sourceUrl = data.VideoPictureInfo == null ? "" : data.VideoPictureInfo.SourceUrl;
			String format = data.VideoPictureInfo == null ? "" : data.VideoPictureInfo.ImageFormat;
			String NarrowUrl = data.VideoPictureInfo == null ? "" : data.VideoPictureInfo.NarrowUrl;
			// size[0] is the screen width and size[1] the height; showRedPacketPop uses them the
			// same way when it sizes its dialog window.
			int[] size = Utils.getScreenSize(activity);
			// A format string containing ".gif" marks an animated image. It is loaded from the
			// full SourceUrl as a GIF, with the source cached on disk, and a tap opens the
			// long-image screen with that URL and its format.
			if (format.contains(".gif")) {
				tv_show_all.setVisibility(View.GONE);
				iv1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								LongImageShowActivity.class);
						intent.putExtra("imagepath", sourceUrl);
						intent.putExtra("format", format);
						intent.putExtra("polysaidadapter", false);
						intent.putExtra("IsVideoShow", 1);
						intent.putExtra("VideoShowId", data.VideoShowId);
						intent.putExtra("ShareContent", data.VideoTitle);
						activity.startActivity(intent);
					}
				});
				final ViewGroup.LayoutParams para = iv1.getLayoutParams();
				// Without a merge size, the height falls back to width minus 60. Otherwise
				// ImageMergeSize is read as "WxH" and scaled to width minus 40. For example, width
				// 1080 with "800x600" gives 1040*600/800 = 780 px. A result taller than the screen
				// is capped back to width minus 60. The multiplication runs before the integer
				// division, and both parts must parse as integers, or parseInt throws.
				if (StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
					para.height = size[0] - 60;
					iv1.setLayoutParams(para);
					Glide.with(fragment).load(sourceUrl).asGif()
							.diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.fitCenter()
							.placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default).dontAnimate()
							.into(iv1);
				} else {
					String[] wh = data.VideoPictureInfo.ImageMergeSize
							.split("x");
					int w = Integer.parseInt(wh[0]);
					int h = Integer.parseInt(wh[1]);
					int finalH = (size[0] - 40) * h / w;
					if (finalH > size[1]) {
						para.height = size[0] - 60;
						iv1.setLayoutParams(para);
						Glide.with(fragment).load(sourceUrl).asGif()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.fitCenter()
								.placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default)
								.dontAnimate().into(iv1);
					} else {
						para.height = finalH;
						iv1.setLayoutParams(para);
						Glide.with(fragment).load(sourceUrl).asGif()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.fitCenter()
								.placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default)
								.dontAnimate().into(iv1);
					}
				}
			} else {
				// Still images load as bitmaps. A post that scales taller than the screen keeps
				// the "show all" link, is clipped to width minus 60 and loads SourceUrl; for
				// example, "800x3000" at width 1080 gives 3900, which exceeds 1920. A shorter post
				// hides the link, takes its exact scaled height and loads NarrowUrl. A tap on the
				// image opens NarrowUrl.
				tv_show_all.setVisibility(View.VISIBLE);
				iv1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								LongImageShowActivity.class);
						intent.putExtra("imagepath", NarrowUrl);
						intent.putExtra("polysaidadapter", false);
						intent.putExtra("IsVideoShow", 1);
						intent.putExtra("VideoShowId", data.VideoShowId);
						intent.putExtra("ShareContent", data.VideoTitle);
						activity.startActivity(intent);
					}
				});
				final ViewGroup.LayoutParams para = iv1.getLayoutParams();
				if (data.VideoPictureInfo == null
						|| StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)) {
					para.height = size[0] - 60;
					iv1.setLayoutParams(para);
					Glide.with(fragment).load(sourceUrl).asBitmap().fitCenter()
							.placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default).dontAnimate()
							.into(iv1);
				} else {
					String[] wh = data.VideoPictureInfo.ImageMergeSize
							.split("x");
					int w = Integer.parseInt(wh[0]);
					int h = Integer.parseInt(wh[1]);
					int finalH = (size[0] - 40) * h / w;
					if (finalH > size[1]) {
						tv_show_all.setVisibility(View.VISIBLE);
						para.height = size[0] - 60;
						iv1.setLayoutParams(para);
						Glide.with(fragment).load(sourceUrl).asBitmap()
								.fitCenter()
								.placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default)
								.dontAnimate().into(iv1);
					} else {
						tv_show_all.setVisibility(View.GONE);
						para.height = finalH;
						iv1.setLayoutParams(para);
						Glide.with(fragment).load(NarrowUrl).asBitmap()
								.fitCenter()
								.placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default)
								.dontAnimate().into(iv1);
					}
				}
			}
			// This is bound in every picture row, including GIF rows where the link is hidden, and
			// opens the long-image screen with NarrowUrl. The click already arrives on the UI
			// thread, so runOnUiThread runs the intent at once.
			tv_show_all.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					activity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(context,
									LongImageShowActivity.class);
							intent.putExtra("imagepath", NarrowUrl);
							intent.putExtra("polysaidadapter", false);
							intent.putExtra("IsVideoShow", 1);
							intent.putExtra("VideoShowId", data.VideoShowId);
							intent.putExtra("ShareContent", data.VideoTitle);
							activity.startActivity(intent);
						}
					});
				}
			});
		} else if (contenttype == 1) {// 视频
			// Video height uses the same width-minus-40 scaling from VideoSize, but it is capped
			// at screen height minus 500 and falls back to width minus 100 when no size is known.
			// On a 1080x1920 screen, "1280x720" gives 1040*720/1280 = 585 px. "720x1280" gives
			// 1848, which is capped to 1420.
			int[] size = Utils.getScreenSize(activity);
			rl_pic.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			rl_voice.setVisibility(View.GONE);
			final ViewGroup.LayoutParams para = videoPlayer
					.getLayoutParams();
			if (StringUtil.empty(data.VideoSize)) {
				para.height = size[0] - 100;
				videoPlayer.setLayoutParams(para);
			} else {
				String[] wh = data.VideoSize.split("x");
				int w = Integer.parseInt(wh[0]);
				int h = Integer.parseInt(wh[1]);
				int finalH = (size[0] - 40) * h / w;
				if (finalH > size[1] - 500) {
					para.height = size[1] - 500;
					videoPlayer.setLayoutParams(para);
				} else {
					para.height = finalH;
					videoPlayer.setLayoutParams(para);

				}
			}

			// The player gets the media URL and a blank title, and the cover picture is loaded
			// into its thumbnail view through Glide, tied to the fragment.
			videoPlayer.setUp(data.VideoAudioUrl, " ");
			Glide.with(fragment).load(data.VideoPictureInfo == null ? "" : data.VideoPictureInfo.SourceUrl)
					.asBitmap().fitCenter()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default).dontAnimate()
					.into(videoPlayer.thumbImageView);
			// Tapping start opens LookVideoActivity for this post with type 0 and isreward 1. The
			// two count listeners let the player hide and show the play-count label again.
			videoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {

				@Override
				public void onClickStart() {
					Intent intent = new Intent(activity,
							LookVideoActivity.class);
					intent.putExtra("videoshowid", data.VideoShowId);
					intent.putExtra("type", 0);
					intent.putExtra("isreward", 1);
					activity.startActivity(intent);
				}
			});
			videoPlayer
					.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {

						@Override
						public void onNoShowCount() {
							tv_watch_count.setVisibility(View.GONE);
						}
					});
			videoPlayer
					.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {

						@Override
						public void onShowCount() {
							tv_watch_count.setVisibility(View.VISIBLE);
						}
					});
			tv_watch_count.setText(data.WatchCount + "次播放");
			tv_video_time.setText(data.VideoLengthText);
		} else if (contenttype == 3) {// 语音
			rl_pic.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_voice.setVisibility(View.VISIBLE);
			// The voice player gets the audio URL with an empty title, and its total-time label
			// shows the server's preformatted length.
			voicePlayer.setUp(data.VideoAudioUrl, "");
			voicePlayer.totalTimeTextView.setText(data.VideoLengthText);
		} else if (contenttype == 2) {// 单文字
			rl_pic.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_voice.setVisibility(View.GONE);

		} else if (contenttype == 4) {// 富文本
			rl_pic.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_voice.setVisibility(View.GONE);
			// Rich-text posts replace the title text set above. VideoTitle is split on closing
			// paragraph tags, and fragments that hold an image tag are skipped. Each kept fragment
			// loses its first three characters and is followed by four spaces. For example,
			// "<p>Hi</p><p><img src=a></p>" yields the fragments "<p>Hi" and "<p><img src=a>", and
			// only "Hi    " is appended.
			if (StringUtil.empty(data.VideoTitle)) {
				tv_content.setVisibility(View.GONE);
				tv_content.setText("");
			} else {
				tv_content.setVisibility(View.VISIBLE);
				tv_content.setText("");
				String[] str = data.VideoTitle.split("</p>");
				for (int i = 0; i < str.length - 1; i++) {
					String s = str[i];
					if (!s.contains("<img src=")) {
						tv_content.append(s.substring(3) + "    ");
					}
				}
			}
		}
		// The avatar is loaded by URL through AQuery.
		aq.id(iv_avar).image(data.HeadImage);
		if (StringUtil.notEmpty(data.NickName)) {
			tv_name.setText(Html.fromHtml(nickName));
		} else {
			tv_name.setText("");
		}
		if (data.Sex == false) {// 女
			iv_sex.setImageResource(R.drawable.girl);
			layout_sex
					.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		} else {
			iv_sex.setImageResource(R.drawable.garden_men);
			layout_sex
					.setBackgroundResource(R.drawable.shape_flower_garden_green);
		}
		// Rows posted by the logged-in user hide the menu arrow and the follow button; the stored
		// id defaults to 0 when absent. INVISIBLE keeps their space in the header layout.
		if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {// 如果是自己
			arrow_down.setVisibility(View.INVISIBLE);
			layout_attention.setVisibility(View.INVISIBLE);
		} else {
			arrow_down.setVisibility(View.VISIBLE);
			layout_attention.setVisibility(View.VISIBLE);
		}
		// 是否悬赏（查看红包详情）
		if (data.IsReward == true) {
			isreward.setVisibility(View.VISIBLE);
			if (data.RedPacketState == 4) {
				Glide.with(fragment)
						.load(R.drawable.red_pocket_open)
						.into(isreward);
			} else if (data.IsOpenRedPacket == false) {
				Glide.with(fragment).load(R.drawable.red_pocket_red)
						.into(isreward);
			} else {
				Glide.with(fragment).load(R.drawable.red_packet_temp)
						.into(isreward);
			}
		} else {
			isreward.setVisibility(View.INVISIBLE);
		}
		tv_age.setText(data.Age + "");
		tv_createtime.setText(data.CreateTime);
		if (StringUtil.empty(data.VideoName)) {
			tv_title.setVisibility(View.GONE);
			tv_title.setText("");
		} else {
			tv_title.setVisibility(View.VISIBLE);
			tv_title.setText(Html.fromHtml(videoName));
		}
		// A zero count shows the action word instead of a number.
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
		if (data.IsZan) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.selfshow_mypraise);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.selfshow_praise);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(drawable, null, null, null);
		}
		if (data.IsCai) {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.entertainment_trample_me);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.entertainment_trample);
			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(drawable, null, null, null);
		}
		// The add mark appears only for state -1. The follow click and the unfollow dialog both
		// rewrite this same field.
		if (data.RelationState == -1) {// 未关注
			tv_add.setVisibility(View.VISIBLE);
			tv_add_attention.setText("关注");
		} else if (data.RelationState == 0) {// 已关注
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("已关注");
		} else if (data.RelationState == 1) {// 互相关注
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("相互关注");
		}
		// Plays the click sound when the activity has one and sound is enabled, then requires
		// login. The user's own avatar opens MyWorksActivity. Any other avatar opens that author's
		// page with polySaidPostion 1.
		iv_avar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if (data.UserId == GlobalApplication.spUtil.getLong(
							"UserID", 0)) {
						Intent intent = new Intent(context,
								MyWorksActivity.class);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(context,
								MyPolySaidActivity.class);
						intent.putExtra("userid", data.UserId);
						intent.putExtra("isOtherPolySaid", true);
						intent.putExtra("polySaidPostion", 1);
						activity.startActivity(intent);
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		// Following yourself is rejected before the login check. Following is applied immediately:
		// every loaded row by the same author is set to state 0 and redrawn before the request
		// goes through the fragment, so several posts by one author change together. Any state
		// other than -1 opens the unfollow confirmation instead.
		layout_attention.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (data.UserId == GlobalApplication.spUtil.getLong("UserID",
						0)) {
					GlobalApplication.getInstance().showToast("自己不能关注自己！");
				} else if (activity.checkIfLogined()) {
					if (data.RelationState == -1) {// 未关注
						for (int i = 0; i < getCount(); i++) {
							if (getItem(i).UserId == data.UserId) {
								getItem(i).RelationState = 0;
							}
						}
						data.RelationState = 0;
						notifyDataSetChanged();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("userid", GlobalApplication.spUtil.getLong(
								"UserID", 0));
						params.put("touserid", data.UserId);
						fragment.ajaxOfPost(
								"http://m.app.example/api/AppUserInfo/AddRelation", params,
								false);
					} else {// 已关注
						showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserId,
								position);
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		// Opens the action sheet. An EventBus event hides the bottom tab bar, a new popup is
		// inflated and shown at the bottom of the list view, and the overlay is shown; the popup's
		// dismiss listener reverses both. A new popup is built on every tap and replaces the one
		// held in mPopupWindow.
		arrow_down.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					// 隐藏底部选项卡
					HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
					hideMainTableBottomEntity.isHide = true;
					EventBus.getDefault().post(hideMainTableBottomEntity);
					mPopView = LayoutInflater.from(context).inflate(
							R.layout.popuwindow_exceptional_all, null);
					mPopupWindow = new PopupWindow(mPopView,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color
							.parseColor("#00000000")));
					mPopupWindow.showAtLocation(
							(View) activity.findViewById(R.id.mPullRefreshView1),
							Gravity.BOTTOM, 0, 0);
					// Animation, focus and outside-touch settings are applied after the popup is
					// shown, and update() pushes them to the window that is already on screen.
					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mPopupWindow
							.setOnDismissListener(new PopupWindow.OnDismissListener() {

								@Override
								public void onDismiss() {
									mCanversLayout.setVisibility(View.GONE);
									// 显示底部选项卡
									HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
									hideMainTableBottomEntity.isHide = false;
									EventBus.getDefault().post(
											hideMainTableBottomEntity);
								}
							});
					mCanversLayout.setVisibility(View.VISIBLE);
					ImageView wechatView = (ImageView) mPopView
							.findViewById(R.id.iv_wechat);
					ImageView wxCircleView = (ImageView) mPopView
							.findViewById(R.id.iv_wxcircle);
					ImageView qqView = (ImageView) mPopView
							.findViewById(R.id.iv_qq_on);
					ImageView qzoneView = (ImageView) mPopView
							.findViewById(R.id.iv_qzone_on);
					ImageView sinaView = (ImageView) mPopView
							.findViewById(R.id.iv_sina_on);
					ImageView smsView = (ImageView) mPopView
							.findViewById(R.id.iv_sms_on);
					RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);// 立即转载
					RelativeLayout rl_report = (RelativeLayout) mPopView
							.findViewById(R.id.rl_report);
					RelativeLayout rl_sayhi = (RelativeLayout) mPopView
							.findViewById(R.id.rl_sayhi);
					RelativeLayout rl_look_garden = (RelativeLayout) mPopView
							.findViewById(R.id.rl_look_garden);
					RelativeLayout rl_bean = (RelativeLayout) mPopView
							.findViewById(R.id.rl_bean);
					RelativeLayout rl_send_gift = (RelativeLayout) mPopView
							.findViewById(R.id.rl_send_gift);

					RelativeLayout rl_cancle = (RelativeLayout) mPopView
							.findViewById(R.id.rl_cancle);
					mPopView.findViewById(R.id.view);
					View view_cancle = mPopView.findViewById(R.id.view_cancle);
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
					// Text-only posts (type 2) are reprinted without an image path; every other
					// type passes VideoAudioUrl.
					rl1.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null
									&& GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(activity,
									ReprintActivity.class);
							intent.putExtra("videoshowid", data.VideoShowId);
							if (contenttype != 2) {
								intent.putExtra("imagepath",
										data.VideoAudioUrl);
							}
							activity.startActivity(intent);
						}
					});
					// Records the row in sharePosition before showReport, because the report
					// submit reads the target user and post from that index.
					rl_report.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null
									&& GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							sharePosition = position;
							showReport();
						}
					});
					// Opens a one-to-one chat. The peer id is the user id with a fixed prefix. A
					// blank nickname is sent as placeholder text, and a blank avatar is replaced
					// by a fixed image link.
					rl_sayhi.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null
									&& GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							clickPosition = position;
							// 打招呼
							Intent intent2 = new Intent(context,
									ChatActivity.class);// 个人聊天界面
							intent2.putExtra("userId", "yhs" + data.UserId);// 对方id
							if(StringUtil.empty(data.NickName)){
								intent2.putExtra("toChatNiceName","暂无");
							}else{
								intent2.putExtra("toChatNiceName",data.NickName);
							}
							
							if (StringUtil.empty(data.HeadImage)) {
								intent2.putExtra(
										"imagePath",
										"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
							} else {
								intent2.putExtra("imagePath", data.HeadImage);
							}
							if(StringUtil.empty(data.NickName)){
								intent2.putExtra("nickName","暂无");
							}else{
								intent2.putExtra("nickName", data.NickName);
							}
							
							intent2.putExtra("ToUserID", data.UserId);
							intent2.putExtra("chatType", 1);// 区分群聊还是单聊
							context.startActivity(intent2);
						}
					});
					// This entry and the two below it open the author's page and differ only in
					// the polySaidPostion extra: 2, 1 and 0.
					rl_look_garden.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null
									&& GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context,
									MyPolySaidActivity.class);
							intent.putExtra("userid", data.UserId);
							intent.putExtra("isOtherPolySaid", true);
							intent.putExtra("polySaidPostion", 2);
							activity.startActivity(intent);
						}
					});
					rl_bean.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null
									&& GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context,
									MyPolySaidActivity.class);
							intent.putExtra("userid", data.UserId);
							intent.putExtra("isOtherPolySaid", true);
							intent.putExtra("polySaidPostion", 1);
							activity.startActivity(intent);
						}
					});
					rl_send_gift.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (activity.sound != null
									&& GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context,
									MyPolySaidActivity.class);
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
		// Praise and trample exclude each other and each counts once. A tap counts only while
		// neither flag is set; then the flag and count change locally, the list redraws, and the
		// request goes out through the fragment. Later taps do nothing, so this handler has no
		// undo.
		layout_praise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if (data.IsCai == false && data.IsZan == false) {
						data.IsZan = true;
						data.TopCount++;
						notifyDataSetChanged();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId",
								GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", data.VideoShowId);
						fragment.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowZan",
								params, false);
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		// Same pattern as praise, applied to IsCai and StepCount against the trample endpoint.
		layout_trample.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if (data.IsZan == false && data.IsCai == false) {
						data.IsCai = true;
						data.StepCount++;
						notifyDataSetChanged();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId",
								GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", data.VideoShowId);
						fragment.ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowCai",
								params, false);
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		// Writes sharePosition first, because the link built here and the share board opened later
		// both read the row through it. The post's detail link is wrapped in the logged-in prefix
		// (which also carries the user id) or the logged-out prefix, and the whole result is then
		// encoded into the short-link request. If encoding fails, the plain detail link is used
		// instead.
		layout_reprint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				sharePosition = position;
				String url = "http://m.app.example/VideoShow/TopicCommentDetail?id="
						+ getItem(sharePosition).VideoShowId;
				if (activity.checkIfLogined()) {
					try {
						url = Constant.SHARE_PRE_LOGIN
								+ GlobalApplication.spUtil.getLong("UserID", 0)
								+ "&url="
								+ URLEncoder.encode(
										"http://m.app.example/VideoShow/TopicCommentDetail?id="
												+ getItem(sharePosition).VideoShowId,
										"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} else {
					try {
						url = Constant.SHARE_PRE_NOLOGIN
								+ URLEncoder.encode(
										"http://m.app.example/VideoShow/TopicCommentDetail?id="
												+ getItem(sharePosition).VideoShowId,
										"utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				if (StringUtil.notEmpty(url)) {
					url = "http://m.app.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
				}
				final ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setMessage("加载中...");// 设置提示对话框
				// On HTTP 200 with parseable JSON and a success status, the returned data becomes
				// shorturl. A parse failure shows a toast and returns without sharing. An error
				// status or a non-200 reply still opens the share board.
				aq.progress(dialog).ajax(url, String.class,
						new AjaxCallback<String>() {
							public void callback(String url, String object,
									AjaxStatus status) {
								if (status.getCode() == HttpURLConnection.HTTP_OK) {// HTTP请求成功
									Element element = JSON.parseObject(
											object, Element.class);
									if (element == null) {
										GlobalApplication.getInstance()
												.showToast(
														getClass()
																.getSimpleName()
																+ "-json数据解析失败");
										return;
									} else if ("success"
											.equals(element.Status)) {
										shorturl = element.getDatas();
									} else if ("error"
											.equals(element.Status)) {
									}
								}
								gotoShare(v);
							}
						});
			}
		});
		// The comment button, the content and the title all open the comment screen for this post
		// with the same extras.
		layout_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					Intent intent = new Intent(context,
							PolySaidCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.VideoShowId);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 1);
					intent.putExtra("VideoShowId", data.VideoShowId);
					intent.putExtra("ShareContent", data.VideoTitle);
					activity.startActivity(intent);
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		tv_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					Intent intent = new Intent(context,
							PolySaidCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.VideoShowId);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 1);
					intent.putExtra("VideoShowId", data.VideoShowId);
					intent.putExtra("ShareContent", data.VideoTitle);
					activity.startActivity(intent);
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		tv_title.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					Intent intent = new Intent(context,
							PolySaidCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.VideoShowId);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 1);
					intent.putExtra("VideoShowId", data.VideoShowId);
					intent.putExtra("ShareContent", data.VideoTitle);
					activity.startActivity(intent);
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		// Same target as the other comment taps, but with isShowWindow set.
		tv_evaluation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					Intent intent = new Intent(context,
							PolySaidCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.VideoShowId);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 1);
					intent.putExtra("VideoShowId", data.VideoShowId);
					intent.putExtra("ShareContent", data.VideoTitle);
					intent.putExtra("isShowWindow", true);
					activity.startActivity(intent);
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		// Passes the author, post and avatar to the fragment's showExceptional, together with the
		// value 5.
		iv_redpackets.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					fragment.showExceptional(data.UserId, data.VideoShowId,
							data.HeadImage, 5);
				} else {
					activity.callbackNeedLogin();
				}
			}
		});
		// Asks the server for the current red-packet state. On success the Message must be an
		// integer string, because Integer.valueOf throws otherwise; 6 opens the claim-details
		// screen and any other value goes to showRedPacketPop. An error status or a failed request
		// falls back to the RedPacketState cached on the row, with the same choice between 6 and
		// the dialog. A JSON parse failure only shows a toast.
		isreward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					Map<String, Object> params = new HashMap<>();
					params.put("UserID", GlobalApplication.spUtil.getLong(
							"UserID", 0));
					params.put("VideoShowID", data.VideoShowId);
					final ProgressDialog dialog = new ProgressDialog(activity);
					dialog.setMessage("加载中...");
					aq.progress(dialog).ajax(
							"http://m.app.example/api/AppVideoShow/GetRedPacketState", params,
							String.class, new AjaxCallback<String>() {
								@Override
								public void callback(String url,
										String object, AjaxStatus status) {
									if (status.getCode() == HttpURLConnection.HTTP_OK) {// HTTP请求成功
										Element element = JSON.parseObject(
												object, Element.class);
										if (element == null) {
											GlobalApplication
													.getInstance()
													.showToast(
															getClass()
																	.getSimpleName()
																	+ "-json数据解析失败");
										} else if ("success"
												.equals(element.Status)) {
											String datas = element.getMessage();
											if(Integer.valueOf(datas) == 6){//跳转到红包领取详情
												Intent intent = new Intent(context,RedPacketInfoActivity.class);
												intent.putExtra("VideoShowId", data.VideoShowId);
												activity.startActivity(intent);
												}else{
											showRedPacketPop(position,
													Integer.valueOf(datas));}
										} else if ("error"
												.equals(element.Status)) {
											if(data.RedPacketState == 6){//跳转到红包领取详情
												Intent intent = new Intent(context,RedPacketInfoActivity.class);
												intent.putExtra("VideoShowId", data.VideoShowId);
												activity.startActivity(intent);
												}else{
											showRedPacketPop(position,
													data.RedPacketState);}
										}
									} else {// 请求失败
										if(data.RedPacketState == 6){//跳转到红包领取详情
										Intent intent = new Intent(context,RedPacketInfoActivity.class);
										intent.putExtra("VideoShowId", data.VideoShowId);
										activity.startActivity(intent);
										}else{
										showRedPacketPop(position,
												data.RedPacketState);}
									}

								}
							});

				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		return view;
	}

	/**
	 * Shows a single dialog for every red-packet state, with statues choosing which panel is
	 * visible. The view and window size are set up only while viewRedPacket is null, which is true
	 * on the first call and after each dismiss. The dialog object itself is kept. Listeners are
	 * bound again on each call so they act on this position.
	 */
	private void showRedPacketPop(final int position, int statues) {
		if (viewRedPacket == null) {
			viewRedPacket = View.inflate(context,
					R.layout.dialog_red_packet_unread, null);
			if (dialogRedPacket == null) {
				dialogRedPacket = new Dialog(context, R.style.action_sheet);
			}
			dialogRedPacket.setContentView(viewRedPacket);
			dialogRedPacket.setCanceledOnTouchOutside(false);
			Window window = dialogRedPacket.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			// The window takes the full screen width and 80% of the height; a 1920 px tall screen
			// gives (int)(1920*0.8) = 1536.
			int[] size = Utils.getScreenSize(context);
			lp.width = size[0];
			lp.height = (int) (size[1] * 0.8);
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
		}

		final LinearLayout ll_gotologin = (LinearLayout) viewRedPacket
				.findViewById(R.id.ll_gotologin);
		final TextView tv_red_packet_comment = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_comment);// 立即评论
		final TextView tv_content2 = (TextView) viewRedPacket
				.findViewById(R.id.tv_content2);// 请先评论，积累N个赞之后才有机会领取红包
		final TextView tv_red_packet_content2 = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_content2);// 红包已被抢完
		final TextView tv_red_packet_money = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_money);// 红包金额
		final TextView tv_comment = (TextView) viewRedPacket
				.findViewById(R.id.tv_comment);// 去评论
		RelativeLayout rl_default_statues = (RelativeLayout) viewRedPacket
				.findViewById(R.id.rl_default_statues);// 红包默认未领取状态
		RelativeLayout rl_2_statues = (RelativeLayout) viewRedPacket
				.findViewById(R.id.rl_2_statues);// 红包2状态
		final TextView tv_red_packet_info = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_info);// 查看大伙的吃相
		RelativeLayout rl_3_statues = (RelativeLayout) viewRedPacket
				.findViewById(R.id.rl_3_statues);// 红包3状态
		RelativeLayout rl_11_statues = (RelativeLayout) viewRedPacket
				.findViewById(R.id.rl_11_statues);// 红包11状态
		final TextView tv_red_packet_comment3 = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_comment3);// 立即邀请
		RelativeLayout rl_4_statues = (RelativeLayout) viewRedPacket
				.findViewById(R.id.rl_4_statues);// 红包4状态
		final TextView tv_red_packet_comment4 = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_comment4);// 立即领取
		final TextView tv_red_packet_content4 = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_content4);
		RelativeLayout rl_6_statues = (RelativeLayout) viewRedPacket
				.findViewById(R.id.rl_6_statues);// 红包6状态
		final TextView tv_red_packet_info6 = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_info6);// 查看大伙的吃相
		final TextView tv_red_packet_info11 = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_info11);// 查看大伙的吃相
		RelativeLayout rl_8_statues = (RelativeLayout) viewRedPacket
				.findViewById(R.id.rl_8_statues);// 红包8状态
		final TextView tv_red_packet_content8 = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_content8);// 恭喜获得**元红包
		final TextView tv_red_packet_comment8 = (TextView) viewRedPacket
				.findViewById(R.id.tv_red_packet_comment8);// 分享红包
		ImageView close = (ImageView) viewRedPacket
				.findViewById(R.id.center_music_window_close);

		// Each listed state shows one panel and hides the rest. States 0 and 1 show the default
		// panel, and 1 also shows the amount and hides the comment link. States 2 and 5 show the
		// sold-out panel, with 5 setting its own text. State 3 shows the follow panel, 4 the claim
		// panel, 6 the details panel and 8 the rl_11 panel. Other values change nothing. rl_8 is
		// not touched here; only a successful claim shows it.
		switch (statues) {
		case 0:// 红包未领取，未评论
			aq.id(rl_default_statues).visible();
			aq.id(rl_6_statues).gone();
			aq.id(rl_2_statues).gone();
			aq.id(rl_3_statues).gone();
			aq.id(rl_4_statues).gone();
			aq.id(rl_11_statues).gone();
			aq.id(tv_comment).visible();
			aq.id(tv_red_packet_money).gone();

			// Both default states show the like threshold from RewardTopCount; state 1 also shows
			// RewardMoney after a yen sign.
			aq.id(tv_content2).text(
					"请先评论，积累" + getItem(position).RewardTopCount
							+ "个赞之后才有\n机会领取红包哦~");
			break;
		case 1:// 红包未领取，已评论
			aq.id(rl_default_statues).visible();
			aq.id(rl_6_statues).gone();
			aq.id(rl_2_statues).gone();
			aq.id(rl_3_statues).gone();
			aq.id(rl_4_statues).gone();
			aq.id(rl_11_statues).gone();
			aq.id(tv_comment).gone();

			aq.id(tv_red_packet_money).visible();
			aq.id(tv_red_packet_money).text(
					"￥ " + getItem(position).RewardMoney);

			aq.id(tv_content2).text(
					"请先评论，积累" + getItem(position).RewardTopCount
							+ "个赞之后才有\n机会领取红包哦~");
			break;
		case 2:// 红包已被抢完或到期
			aq.id(rl_6_statues).gone();
			aq.id(rl_4_statues).gone();
			aq.id(rl_3_statues).gone();
			aq.id(rl_default_statues).gone();
			aq.id(rl_2_statues).visible();
			aq.id(rl_11_statues).gone();
			break;
		case 3:// 需要关注者未关注
			aq.id(rl_6_statues).gone();
			aq.id(rl_3_statues).visible();
			aq.id(rl_default_statues).gone();
			aq.id(rl_2_statues).gone();
			aq.id(rl_4_statues).gone();
			aq.id(rl_11_statues).gone();
			break;
		case 4:// 已评论未领取
			aq.id(rl_6_statues).gone();
			aq.id(rl_3_statues).gone();
			aq.id(rl_default_statues).gone();
			aq.id(rl_2_statues).gone();
			aq.id(rl_4_statues).visible();
			aq.id(rl_11_statues).gone();
			break;
		case 5:// 红包已被抢完
			aq.id(rl_6_statues).gone();
			aq.id(rl_3_statues).gone();
			aq.id(rl_default_statues).gone();
			aq.id(rl_2_statues).visible();
			aq.id(rl_4_statues).gone();
			aq.id(rl_11_statues).gone();
			tv_red_packet_content2.setText("不好意思，来晚了一步\n红包已被抢完");
			break;
		case 6:// 已领取,并且领取金额大于0
			aq.id(rl_6_statues).visible();
			aq.id(rl_3_statues).gone();
			aq.id(rl_default_statues).gone();
			aq.id(rl_2_statues).gone();
			aq.id(rl_4_statues).gone();
			aq.id(rl_11_statues).gone();
			break;
		case 8:// 领取完成，未存入红包单
			aq.id(rl_6_statues).gone();
			aq.id(rl_3_statues).gone();
			aq.id(rl_default_statues).gone();
			aq.id(rl_2_statues).gone();
			aq.id(rl_4_statues).gone();
			aq.id(rl_11_statues).visible();
			break;
		default:
			break;
		}

		ll_gotologin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogRedPacket.dismiss();
			}
		});
		// The label is set just before the listener below, which acts only when the trimmed text
		// equals this label.
		tv_red_packet_comment.setText("立即评论");
		tv_red_packet_comment3.setOnClickListener(new OnClickListener() {// 立即邀请

					@Override
					public void onClick(View v) {
						if (activity.sound != null
								&& GlobalApplication.getInstance().isSound) {
							activity.sound.playSoundEffect();
						}
						Intent intent = new Intent(context,
								RedPacketInviteActivity.class);
						intent.putExtra("Uid", getItem(position).UserId);
						intent.putExtra("Vid", getItem(position).VideoShowId);
						intent.putExtra("Cid",
								getItem(position).RedPacketShareCommentID);
						activity.startActivity(intent);
						if (dialogRedPacket != null) {
							dialogRedPacket.dismiss();
						}
					}
				});
		// While the claim request runs, the button shows a loading label, and the button, the
		// background and the close icon are disabled so that their taps are ignored. On HTTP 200
		// with parseable JSON, the claim panel is hidden and the close controls work again.
		// Success stores the amount in redMoney, switches the background and shows rl_8 with the
		// amount; an error status toasts the server message. A 500, the -101 network status and
		// any other code restore the button label and re-enable the controls.
		tv_red_packet_comment4.setOnClickListener(new OnClickListener() {// 领取红包

					@Override
					public void onClick(View v) {
						if (activity.sound != null
								&& GlobalApplication.getInstance().isSound) {
							activity.sound.playSoundEffect();
						}
						tv_red_packet_comment4.setText("领取中...");
						tv_red_packet_comment4.setEnabled(false);
						ll_gotologin.setEnabled(false);
						close.setEnabled(false);
						Map<String, Object> params = new HashMap<>();
						params.put("UserId", GlobalApplication.spUtil.getLong(
								"UserID", 0));
						params.put("VideoShowId",
								getItem(position).VideoShowId);
						aq.ajax("http://m.app.example/api/AppVideoShow/ReceiveRedPacket", params,
								String.class, new AjaxCallback<String>() {
									@Override
									public void callback(String url,
											String object, AjaxStatus status) {
										switch (status.getCode()) {
										case HttpURLConnection.HTTP_OK://
											Element element = JSON.parseObject(
													object, Element.class);
											if (element == null) {
												GlobalApplication
														.getInstance()
														.showToast(
																getClass()
																		.getSimpleName()
																		+ "-json数据解析失败");
												break;
											}
											aq.id(rl_4_statues).gone();
											ll_gotologin.setEnabled(true);
											close.setEnabled(true);
											if ("success"
													.equals(element.Status)) {
												String datas = element
														.getDatas();
												redMoney = datas;
												ll_gotologin
														.setBackgroundResource(R.drawable.red_packet_money);
												rl_8_statues
														.setVisibility(View.VISIBLE);
												tv_red_packet_content8
														.setText("恭喜获得"
																+ datas
																+ "元红包");
											} else if ("error"
													.equals(element.Status)) {
												fragment.showToast(element
														.getMessage());
											}
											break;

										case HttpURLConnection.HTTP_INTERNAL_ERROR:
											fragment.showToast("服务器错误");
											tv_red_packet_comment4.setText("立即领取");
											tv_red_packet_comment4
													.setEnabled(true);
											ll_gotologin.setEnabled(true);
											close.setEnabled(true);
											break;
										case -101:
											fragment.showToast("网络请求超时，请稍后重试");
											tv_red_packet_comment4.setText("立即领取");

											tv_red_packet_comment4
													.setEnabled(true);
											ll_gotologin.setEnabled(true);
											close.setEnabled(true);
											break;
										default:
											fragment.showToast("其他错误，statusCode="
													+ status.getCode());
											tv_red_packet_comment4.setText("立即领取");

											tv_red_packet_comment4
													.setEnabled(true);
											ll_gotologin.setEnabled(true);
											close.setEnabled(true);
											break;
										}
									}
								});
					}
				});
		// Copies the row's ids into Uid, Vid and Cid, then builds the red-packet share link from
		// the stored user id and the URL-encoded detail link; ids 517, 518 and 0 are all sent as
		// 0. The title embeds redMoney, so the amount shown is whatever the last successful claim
		// stored.
		tv_red_packet_comment8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialogRedPacket != null) {
					dialogRedPacket.dismiss();
				}
				Uid = getItem(position).UserId;
				Vid = getItem(position).VideoShowId;
				Cid = getItem(position).RedPacketShareCommentID;
				long uid = GlobalApplication.spUtil.getLong("UserID", 0);
				if(uid == 517 || uid == 518 || uid == 0){
					uid = 0;
				}
				try {
					redUrl = "http://m.app.example/VideoShow/TopicCommentDetail?id="
							+ Vid;
					redUrl = URLEncoder.encode(redUrl, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				redShareUrl = "http://m.app.example/Account/ShareLink?uid="
						+ uid + "&url=" + redUrl;
				redShareTitle = "我刚在好聚点领取" + redMoney + "元现金！";
				redShareContent = "评论就能得现金，一款会赚钱的软件！";
				redShareImage = GlobalApplication.spUtil.getString("HeadImg",
						"");
				doRedShare();
			}
		});
		// This link and the two after it open the claim-details screen for this post and close the
		// dialog.
		tv_red_packet_info6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				Intent intent = new Intent(context,
						RedPacketInfoActivity.class);
				intent.putExtra("VideoShowId", getItem(position).VideoShowId);
				activity.startActivity(intent);
				if (dialogRedPacket != null) {
					dialogRedPacket.dismiss();
				}
			}
		});
		tv_red_packet_info.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				Intent intent = new Intent(context,
						RedPacketInfoActivity.class);
				intent.putExtra("VideoShowId", getItem(position).VideoShowId);
				activity.startActivity(intent);
				if (dialogRedPacket != null) {
					dialogRedPacket.dismiss();
				}
			}
		});
		tv_red_packet_info11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				Intent intent = new Intent(context,
						RedPacketInfoActivity.class);
				intent.putExtra("VideoShowId", getItem(position).VideoShowId);
				activity.startActivity(intent);
				if (dialogRedPacket != null) {
					dialogRedPacket.dismiss();
				}
			}
		});
		tv_red_packet_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null
						&& GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if ("立即评论".equals(tv_red_packet_comment.getText().toString()
						.trim())) {
					if (dialogRedPacket != null) {
						dialogRedPacket.dismiss();
					}
					Intent intent = new Intent(context,
							PolySaidCommentActivity.class);
					intent.putExtra("ContentType",
							getItem(position).ContentType);
					intent.putExtra("CommentId", getItem(position).VideoShowId);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 1);
					intent.putExtra("VideoShowId", getItem(position).VideoShowId);
					intent.putExtra("ShareContent", getItem(position).VideoTitle);
					intent.putExtra("isShowWindow", true);
					activity.startActivity(intent);
				}
			}
		});
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialogRedPacket.dismiss();
			}
		});

		// Because the dismiss listener clears viewRedPacket, the next call inflates the layout
		// again, which drops panel states such as a visible rl_8 from this showing.
		dialogRedPacket.show();
		dialogRedPacket.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (viewRedPacket != null) {
					viewRedPacket = null;
				}
			}
		});
	}

	/**
	 * Resets the shared report state in GlobalApplication (selected tags, count and isNext) and
	 * the local tag list. It then inflates the report layout again and reuses the dialog, sized to
	 * full width and 60% of the screen height. Submitting needs non-empty text. The request
	 * carries that text, followed by a comma and the selected tag titles when any are selected,
	 * with Type 5, and the target user and post come from sharePosition.
	 */
	private void showReport() {
		mTags_live.clear();
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		// 如果dialog为空则初始化dialog
		view = View.inflate(activity, R.layout.dialog_to_report, null);
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.action_sheet);
			// R.style.action_sheet 为style的自定义样式
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] size = Utils.getScreenSize(activity);
		lp.width = size[0];
		lp.height = (int) (size[1] * 0.6);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);

		mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
		final EditText et_content = (EditText) view
				.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		choose_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.empty(et_content.getText().toString().trim())) {
					activity.showToast("请输入举报内容！");
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId",
							GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("ToUserId",
							getItem(sharePosition).UserId);
					if (StringUtil.notEmpty(getCkeckData())) {
						params.put("ContentMsg", et_content.getText()
								.toString().trim()
								+ "," + getCkeckData());
					} else {
						params.put("ContentMsg", et_content.getText()
								.toString().trim());
					}
					params.put("Type", 5);
					params.put("ReportId",
							getItem(sharePosition).VideoShowId);
					fragment.ajaxOfPost("http://m.app.example/api/AppUserInfo/ReportingInfo",
							params, true);
				}

			}
		});
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();

			}
		});
		// Checking a tag sets the global isNext flag to true again; unchecking leaves the flag as
		// it is.
		mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {

			@Override
			public void onTagClick(TagView view, Tag tag) {
				if (tag.isChecked()) {
					GlobalApplication.getInstance().isNext = true;
				}
			}
		});
		// setUpData must run after mTagListView_live has been found, because it hands the tags to
		// that view.
		setUpData();
		dialog.show();

	}

	/**
	 * Adds the five fixed report categories, each created checked and with id 1, then passes the
	 * list to the tag view along with the activity.
	 */
	private void setUpData() {

		Tag tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("色情");
		mTags_live.add(tag);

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
	 * Joins the titles of the tags held in GlobalApplication.tags with commas and drops the
	 * trailing one. Tags A and B give "A,B,", trimmed to "A,B"; no tags give an empty string.
	 */
	private String getCkeckData() {
		String content = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			content += GlobalApplication.getInstance().tags.get(i).getTitle()
					+ ",";
		}
		if (StringUtil.notEmpty(content)) {
			content = content.substring(0, content.length() - 1);
		}
		return content;
	}

	/**
	 * 对话框
	 */
	private void showDialog(String title, String content, String sure,
			String cancle, final int id, final int position) {
		// Confirmation dialog for unfollowing, with its title, message and button labels passed
		// in. Confirm sets RelationState to -1 on every loaded row by that author, posts the
		// unfollow request through the fragment and closes the dialog. Cancel only closes it.
		View view = View.inflate(context,
				R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(context, view,
				Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < getCount(); i++) {
					if (getItem(i).UserId == id) {
						getItem(i).RelationState = -1;
					}
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid",
						GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("touserid", id);
				fragment.ajaxOfPost("http://m.app.example/api/AppUserInfo/Unfollow",
						params, false);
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
	 * Downloads a GIF off the UI thread into a byte array, 1024 bytes at a time, but only when the
	 * server answers 200; any other code or an I/O error yields null. Back on the UI thread, a
	 * result hides the start button and the static image, shows the GIF view, caches the bytes
	 * under the URL in GlobalApplication.mCache and plays them. A null result sets the error image
	 * as the background.
	 */
	private void getImage(final MyGifView imageView, final String IMAGE_URL,
			final ImageView btn_start, final ImageView iv_content,
			final ProgressBar pbLoading) {
		new AsyncTask<Void, Void, byte[]>() {

			@Override
			protected byte[] doInBackground(Void... params) {

				URL url;
				byte[] gifbyte = null;
				HttpURLConnection conn = null;
				try {
					url = new URL(IMAGE_URL);
					conn = (HttpURLConnection) url.openConnection();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					if (conn.getResponseCode() == 200) {
						byte[] buffer = new byte[1024];
						for (int len; (len = in.read(buffer)) > 0;) {
							out.write(buffer, 0, len);
						}
						gifbyte = out.toByteArray();
						out.flush();
						out.close();
						in.close();
						return gifbyte;
					}

				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					conn.disconnect();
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
	 * The view argument is not read; sharing works on the row at sharePosition.
	 */
	public void gotoShare(View view) {
		setShareContent();
	}

	/**
	 * The thumbnail is the post's SourceUrl, or the app icon for text-only posts and posts without
	 * a picture URL. The link is the same login or logged-out wrapped detail link built before the
	 * short-link request, and the description is the row's Title.
	 */
	private void setShareContent() {
		UMImage localImage;
		if (getItem(sharePosition).ContentType != 2) {
			if (getItem(sharePosition).VideoPictureInfo != null) {
				if (StringUtil
						.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
					localImage = new UMImage(activity, R.drawable.icon_app);
				} else {
					localImage = new UMImage(
							activity,
							getItem(sharePosition).VideoPictureInfo.SourceUrl);
				}
			} else {
				localImage = new UMImage(activity, R.drawable.icon_app);
			}
		} else {
			localImage = new UMImage(activity, R.drawable.icon_app);
		}
		String wxurl = "http://m.app.example/VideoShow/TopicCommentDetail?id="
				+ getItem(sharePosition).VideoShowId;
		if (activity.checkIfLogined()) {
			try {
				wxurl = Constant.SHARE_PRE_LOGIN
						+ GlobalApplication.spUtil.getLong("UserID", 0)
						+ "&url="
						+ URLEncoder.encode(
								"http://m.app.example/VideoShow/TopicCommentDetail?id="
										+ getItem(sharePosition).VideoShowId,
								"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				wxurl = Constant.SHARE_PRE_NOLOGIN
						+ URLEncoder.encode(
								"http://m.app.example/VideoShow/TopicCommentDetail?id="
										+ getItem(sharePosition).VideoShowId,
								"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		UMWeb web = new UMWeb(wxurl);
		web.setThumb(localImage); // 缩略图
		web.setTitle("友画说-聚说");
		web.setDescription(getItem(sharePosition).Title);
		CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
		shareBoard.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	public void doRedShare() {
		setShareRedContent();
	}

	/**
	 * Uses the user's stored HeadImg as the thumbnail, together with the link, title and text
	 * filled by the red-packet share click, so it must run after that click has set them.
	 */
	private void setShareRedContent() {
		UMImage localImage;
		localImage = new UMImage(context,
				GlobalApplication.spUtil.getString("HeadImg", ""));
		UMWeb web = new UMWeb(redShareUrl);
		web.setThumb(localImage); // 缩略图
		web.setTitle(redShareTitle);
		web.setDescription(redShareContent);
		CustomShareRedPacketBoard shareBoard = new CustomShareRedPacketBoard(
				activity, redShareUrl, 0, web);
		shareBoard.showAtLocation(activity.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}
}
