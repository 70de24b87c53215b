/*
 * Binds each short-video entry of a list to a full-screen row. The row holds a video player sized
 * from the entry's reported dimensions, a barrage (danmaku) overlay fetched for each entry, author
 * details, praise and trample counters, follow state, and share, report and comment actions.
 * getView does all the wiring. Its click handlers change the bound entity in place, update the
 * row's views at once, and then send the change through the ajax helpers of the hosting
 * LookSerialVideoActivity. The share and report flows find their entry through the shared
 * sharePosition field, so each handler sets that field before calling performShare,
 * setShareContent or showReport. Optional ShareClickListener callbacks tell the host when a share
 * starts and when a dialog opens or closes.
 */
package com.tallario.entertainment.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.DanmuEntity;
import com.tallario.entertainment.entity.HotListCommentWindowEntity;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LookSerialVideoActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.danmaku.DanmakuItem;
import com.tallario.entertainment.ui.danmaku.DanmakuView;
import com.tallario.entertainment.ui.danmaku.IDanmakuItem;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.ui.seriese.dialogfragment.EditTextDialog;
import com.tallario.entertainment.ui.seriese.dialogfragment.MyCommentDialog;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.MyGifView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.SocializeUtils;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerNoBottom;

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

@SuppressLint("InflateParams")
public class LookVideoEntertainmentAdapter extends BaseListAdapter<PolySaidListlEntity> {
	/**
	 * Time in milliseconds of the last accepted follow-button tap; the follow handler ignores taps
	 * that come within 3000 ms of it.
	 */
	private long currenttime;

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * The same object as context, cast once in the constructor so the handlers can reach the
	 * activity's login check, sound, intent and ajax helpers.
	 */
	private LookSerialVideoActivity activity;
	/**
	 * @Description：布局填充器
	 */
	private LayoutInflater inflater;
	/**
	 * 屏幕尺寸
	 */
	private int[] screen;

	/**
	 * Subtracted from screen[1] wherever the video area's height or bottom margin is worked out.
	 */
	private int statusBarHeight;
	private RelativeLayout mCanversLayout;

	/**
	 * Index of the entry that the share, report and greeting code reads with getItem. It is shared
	 * by all rows, so each caller must set it right before calling.
	 */
	private int sharePosition;
	/**
	 * Declared but only reachable through package access; none of the methods here read or write
	 * it.
	 */
	String shorturl;
	/**
	 * Set to the tapped row's barrage view when the barrage input dialog opens, so code outside
	 * this adapter can add the text that was just sent.
	 */
	public DanmakuView danmakuView;
	
	/** 评论对话框滑动 */
	private ShareClickListener onShareClickListener;

	/**
	 * Public and not set by any code here.
	 */
	public int lo;
	
	/**
	 * Reused by the author-menu popup and the greeting popup. Each open replaces the previous
	 * instance, so a dismiss handler always closes the most recently built popup.
	 */
	private PopupWindow mPopupWindow;
	private View mPopView;

	/**
	 * Only one listener is held; a second call replaces the first, and null turns the callbacks
	 * off because every call site checks for null.
	 */
	public void setOnShareClickListener(ShareClickListener onShareClickListener) {
		this.onShareClickListener = onShareClickListener;
	}
	
	/**
	 * Callbacks to the host. onNoScrollClick fires when a comment or barrage dialog opens,
	 * onDismissClick fires when that dialog closes, and onShareClick fires after a direct share
	 * starts.
	 */
	public interface ShareClickListener {
		void onShareClick();
		void onNoScrollClick();
		void onDismissClick();
	}

	private final Rect mRect = new Rect();
	private BitmapRegionDecoder mDecoder;

	/**
	 * Not read or written by any method here.
	 */
	private List<Tag> mTags_mark = new ArrayList<Tag>();
	/**
	 * VideoShowIds whose watch count has already been reported. This keeps each video's count to
	 * one increment for the life of the adapter, even if it plays again or its row is rebound.
	 */
	List<Integer> videoid=new ArrayList<Integer>();
	/**
	 * Main-thread handler that delays the video resizing in getView.
	 */
	private Handler handler=new Handler();
    /**
     * Stays true until the video named by the launching intent has been seeked to its saved
     * position, so that seek happens at most once.
     */
    private boolean isfirstplay=true;
	/**
	 * Wid, Vid, videolenghtext, SerialOrShot and videoPlayerStandard describe the video that last
	 * triggered the watch-count callback. They are public and overwritten each time that callback
	 * runs.
	 */
	public int Wid;
	/**
	 * serialId, videotype and showid are filled from the entry whose title was last tapped, just
	 * before the series lookup request is sent.
	 */
	public int serialId;
	private ProgressDialog dialogWindow;
	public int showid;
	public int Vid;
	public int SerialOrShot;
	public String videolenghtext;
	public JCVideoPlayerNoBottom videoPlayerStandard;
	/**
	 * Drives the progress dialog that each share button creates just before performShare. The
	 * dialog is shown when sharing starts and closed on success, error or cancel, and each outcome
	 * also shows a toast.
	 */
	private UMShareListener shareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			SocializeUtils.safeShowDialog(dialogWindow);
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(activity, "分享成功", Toast.LENGTH_LONG).show();
			SocializeUtils.safeCloseDialog(dialogWindow);
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			SocializeUtils.safeCloseDialog(dialogWindow);
			Toast.makeText(activity, "分享失败" + t.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			SocializeUtils.safeCloseDialog(dialogWindow);
			Toast.makeText(activity, "分享取消", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Starts at -1 until a title tap copies the tapped entry's ContentType into it.
	 */
	public int videotype = -1;
	/**
	 * Tags shown in the report dialog. showReport clears the list, and setUpData fills it again
	 * each time the dialog opens.
	 */
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private TagListView mTagListView_live;
	/**
	 * Content view of the latest report or greeting dialog, replaced each time one of them opens.
	 */
	private View view;
	/**
	 * Rebuilt on each getView call. Besides the barrage request, it loads the avatar and the
	 * image-error background in getImage.
	 */
	protected AQuery aq;
	/**
	 * Canned greeting texts for the greeting dialog's drop-down. Picking the item at index i
	 * stores i + 1 in messageid, so messages are sent by number starting at 1.
	 */
	private String[] messages = { "不好意思,冒昧打扰,可以认识一下吗?", "你好,看你的资料不错,可以聊聊吗?",
			"你好,希望我们能有进一步的了解", "你好,有兴趣互相认识一下吗?", "能在这里遇见也算缘分,我们聊聊吧！", "嗨,可以聊聊吗?",
			"很高兴在这里遇见你,交个朋友吧!", "寻找有缘人,聊聊?", "我上线啦!一起聊聊人生吧!" };
	/**
	 * Greeting number sent if no drop-down item is picked. With the i + 1 numbering, 9 is the last
	 * of the nine messages.
	 */
	int messageid = 9;

	/**
	 * @description ：LookVideoEntertainmentAdapter 的构造函数
	 * @param context
	 */
	public LookVideoEntertainmentAdapter(Context context, RelativeLayout mCanversLayout) {
		// The context must be a LookSerialVideoActivity, because the cast below throws otherwise.
		// Screen size and status-bar height are read once here and reused for every row's layout.
		super(context);
		this.context = context;
		this.activity = (LookSerialVideoActivity) context;
		this.mCanversLayout = mCanversLayout;
		inflater = LayoutInflater.from(context);
		screen = Utils.getScreenSize(activity);
		statusBarHeight = Utils.getStatusBarHeight(activity);
	}

	/**
	 * Fills one full-screen row from the entry at position. It gets its views through
	 * AbViewHolder, attaches fresh listeners to them, starts the delayed player resize and the
	 * barrage request, and then sets the static texts and icons. Every handler captures this
	 * bind's data and views. A recycled row therefore gets a full set of new listeners on each
	 * call, so nothing from an older entry is left attached.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Rows are inflated without a parent, so the layout's root parameters are left out; the
		// class-level InflateParams suppression covers this.
		View aView = convertView;
		if (aView == null) {
			aView = inflater.inflate(R.layout.item_lookvideo_entertainment_long, null);
		}
		final PolySaidListlEntity data = getItem(position);
		final TextView tv_person = AbViewHolder.get(aView, R.id.tv_person);
		final TextView tv_type = AbViewHolder.get(aView, R.id.tv_type);
		final TextView tv_works = AbViewHolder.get(aView, R.id.tv_works);
		final RoundImageView imageView = AbViewHolder.get(aView, R.id.iv_search_item_avatar);

		final TextView tv_name = AbViewHolder.get(aView, R.id.tv_name);
		final ImageView iv_sex = AbViewHolder.get(aView, R.id.iv_sex);
		final TextView tv_age = AbViewHolder.get(aView, R.id.tv_age);
		final LinearLayout layout_sex = AbViewHolder.get(aView, R.id.layout_sex);
		final TextView tv_createtime = AbViewHolder.get(aView, R.id.tv_createtime);
		final ImageView arrow_down = AbViewHolder.get(aView, R.id.arrow_down);
		final LinearLayout layout_attention = AbViewHolder.get(aView, R.id.layout_attention);
		final TextView tv_content = AbViewHolder.get(aView, R.id.tv_content);
		final LinearLayout layout_trample = AbViewHolder.get(aView, R.id.layout_trample);
		final LinearLayout layout_reprint = AbViewHolder.get(aView, R.id.layout_reprint);
		final LinearLayout layout_praise = AbViewHolder.get(aView, R.id.layout_praise);
		final LinearLayout layout_comment = AbViewHolder.get(aView, R.id.layout_comment);

		// 3个"赞","踩","评论"内容
		final TextView tv_praise = AbViewHolder.get(aView, R.id.tv_praise);
		final TextView tv_trample = AbViewHolder.get(aView, R.id.tv_trample);
		final TextView tv_comment = AbViewHolder.get(aView, R.id.tv_comment);

		// 关注和+ 播放次数 视频时长
		final TextView tv_add_attention = AbViewHolder.get(aView, R.id.tv_add_attention);
		final TextView tv_add = AbViewHolder.get(aView, R.id.tv_add);
		final TextView tv_watch_count = AbViewHolder.get(aView, R.id.tv_watch_count);
		final TextView tv_video_time = AbViewHolder.get(aView, R.id.tv_video_time);
		final JCVideoPlayerNoBottom jcVideoPlayer = AbViewHolder.get(aView, R.id.custom_videoplayer);

		final RelativeLayout rl_video = AbViewHolder.get(aView, R.id.rl_video);

		final LinearLayout layout_share = AbViewHolder.get(aView, R.id.layout_share);
		final TextView tv_restart = AbViewHolder.get(aView, R.id.tv_restart);
		final ImageButton wechat = AbViewHolder.get(aView, R.id.wechat);
		final ImageButton wechat_circle = AbViewHolder.get(aView, R.id.wechat_circle);
		final ImageButton qq = AbViewHolder.get(aView, R.id.qq);
		final ImageButton qzone = AbViewHolder.get(aView, R.id.qzone);
		LinearLayout layout = AbViewHolder.get(aView, R.id.ll_choose);
		final RelativeLayout rl_top = AbViewHolder.get(aView, R.id.rl_top);
		final RelativeLayout goback = AbViewHolder.get(aView, R.id.goback);
		goback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});

		final DanmakuView mDanmakuView = AbViewHolder.get(aView, R.id.danmakuView);
		TextView tv_danma = AbViewHolder.get(aView, R.id.tv_danma);
		// Opening the barrage input needs a login. The dialog gets the entry's VideoShowId, and
		// the host is told to stop scrolling while the dialog is open and to resume when it is
		// dismissed.
		tv_danma.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					if (onShareClickListener != null) {
						onShareClickListener.onNoScrollClick();
					}
					// Records which row's overlay the new barrage belongs to before the dialog
					// shows.
					danmakuView = mDanmakuView;
					EditTextDialog editTextDialog = new EditTextDialog();
					Bundle bundle = new Bundle();
					bundle.putInt("videoshowid", data.VideoShowId);
					editTextDialog.setArguments(bundle);
					editTextDialog.show(activity.getSupportFragmentManager());

					editTextDialog.setOnDisMissListener(new EditTextDialog.DismissListener() {
						@Override
						public void onDismiss() {
							// 弹框消失时通知监听者
							if (onShareClickListener != null) {
								onShareClickListener.onDismissClick();
							}
						}
					});
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		final RelativeLayout rl_danmu = AbViewHolder.get(aView, R.id.rl_danmu);
		final ImageView iv_danmu = AbViewHolder.get(aView, R.id.iv_danmu);
		// Every bind resets the toggle icon to "shown", whatever the recycled row showed before.
		iv_danmu.setImageResource(R.drawable.danmu_show);
		// Toggles only the barrage overlay. It calls hide or show and also changes the view's
		// visibility, so the overlay stops drawing and stops taking layout space; the video keeps
		// playing.
		rl_danmu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mDanmakuView.getVisibility() == View.VISIBLE) {
					mDanmakuView.hide(); // 隐藏弹幕，不是视频
					mDanmakuView.setVisibility(View.GONE);
					iv_danmu.setImageResource(R.drawable.danmu_hide);
				} else {
					mDanmakuView.show(); // 显示弹幕，不是视频
					mDanmakuView.setVisibility(View.VISIBLE);
					iv_danmu.setImageResource(R.drawable.danmu_show);
				}
			}
		});

		// Replays the video by hiding the share panel and tapping the player's own start button in
		// code.
		tv_restart.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_share.setVisibility(View.GONE);
				jcVideoPlayer.startButton.performClick();
			}
		});

		// The four share buttons share one pattern. Each records the row position, creates a
		// progress dialog with a message for its platform for shareListener to show, starts the
		// share, and then notifies the host.
		wechat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePosition = position;
				dialogWindow = new ProgressDialog(activity);
				dialogWindow.setMessage("微信分享中...");
				performShare(SHARE_MEDIA.WEIXIN);
				if (onShareClickListener != null) {
					onShareClickListener.onShareClick();
				}
			}
		});

		wechat_circle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePosition = position;
				dialogWindow = new ProgressDialog(activity);
				dialogWindow.setMessage("朋友圈分享中...");
				performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
				if (onShareClickListener != null) {
					onShareClickListener.onShareClick();
				}
			}
		});

		qq.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePosition = position;
				dialogWindow = new ProgressDialog(activity);
				dialogWindow.setMessage("QQ分享中...");
				performShare(SHARE_MEDIA.QQ);
				if (onShareClickListener != null) {
					onShareClickListener.onShareClick();
				}
			}
		});

		qzone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePosition = position;
				dialogWindow = new ProgressDialog(activity);
				dialogWindow.setMessage("QQ空间分享中...");
				performShare(SHARE_MEDIA.QZONE);
				if (onShareClickListener != null) {
					onShareClickListener.onShareClick();
				}
			}
		});


		aq = new AQuery(context);
		final int contenttype = data.ContentType;
		tv_content.setText(data.VideoTitle);

		rl_video.setVisibility(View.VISIBLE);

		// The delay of 200 ms gives the row time to be laid out, so rl_top.getHeight() returns a
		// real value instead of 0.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// 修改播放宽高比为图片一致
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) jcVideoPlayer.getLayoutParams();
				RelativeLayout.LayoutParams para1 = (RelativeLayout.LayoutParams) tv_restart.getLayoutParams();
				// With no size given, the player is made screen-width minus 100 pixels tall. For a
				// 1080x1920 screen with a 60-pixel status bar, that is a height of 980 and a
				// bottom margin of 1920 - 1080 + 100 - 60 = 880.
				if (StringUtil.empty(data.VideoSize)) {
					para.height = screen[0] - 100;
					para.setMargins(0, 0, 0, screen[1] - screen[0] + 100 - statusBarHeight);
					para1.setMargins(0, 0, 0, 0);
					tv_restart.setLayoutParams(para1);
					jcVideoPlayer.setLayoutParams(para);
					
				} else {
					// VideoSize is expected as "WIDTHxHEIGHT". A missing part, text that isn't a
					// number, or a width of 0 throws, and the catch below then leaves the layout
					// unchanged.
					String[] size = data.VideoSize.split("x");
					try {
						int imageWidth = Integer.parseInt(size[0]);
						int imageHeight = Integer.parseInt(size[1]);

						// 屏幕宽度为基准设置视频宽度，根据比例设置视频高度
						int height = screen[0] * imageHeight / imageWidth;
						// 视频如果大于屏幕高度，取值为屏幕高度
						if (height > screen[1] - statusBarHeight) {
							// The height is the screen width scaled by the video's aspect ratio
							// and capped at the usable screen height. For example, "1280x720" on a
							// 1080-wide screen gives 1080 * 720 / 1280 = 607.
							para.height = screen[1] - statusBarHeight;
						} else {
							para.height = height;
						}
						// 获取文字框高度
						int rltopheight = rl_top.getHeight();
						// 上下margin
						if (height > screen[1] - statusBarHeight) {
							para.setMargins(0, 0, 0, 0);
							para1.setMargins(0, 0, 0, rltopheight);
						} else {
							// The bottom margin pins the player to the top of the usable area. The
							// replay button's margin is raised only when the space left under the
							// video is smaller than rl_top. For example, 1920 - 607 - 60 = 1253 is
							// more than a 200-pixel rl_top, so the replay margin stays at 0.
							para.setMargins(0, 0, 0, screen[1] - height - statusBarHeight);
							if (screen[1] - height - statusBarHeight > rltopheight) {
								para1.setMargins(0, 0, 0, 0);
							} else {
								para1.setMargins(0, 0, 0, rltopheight - (screen[1] - height - statusBarHeight));
							}
						}
						tv_restart.setLayoutParams(para1);
						jcVideoPlayer.setLayoutParams(para);
					} catch (Exception e) {
						
					}
				}
			}
		}, 200);

		// The player gets the entry's video URL with a blank title. Glide then draws the entry's
		// picture as the player thumbnail, using the default drawable while it loads and when
		// loading fails.
		jcVideoPlayer.setUp(data.VideoAudioUrl, " ");
		 Glide.with(activity)
				.load(data.VideoPictureInfo.SourceUrl)
				.asBitmap()
				.fitCenter()
				.placeholder(R.drawable.poly_said_default)
				.error(R.drawable.poly_said_default)
				.dontAnimate()
				.thumbnail(0.5f)
				.into(jcVideoPlayer.thumbImageView);

		// 加载弹幕前添加数据
		mDanmakuView.pauseAndClear();
		// The list is tagged onto the overlay so the async callback can tell whether the row still
		// shows this entry. The list was just created and is empty, so the barrage request below
		// is sent on each bind.
		final List<IDanmakuItem> list = new ArrayList<IDanmakuItem>();
		mDanmakuView.setTag(R.id.danmakuView, list);
		if (CollectionUtils.isNotEmpty(list)) {
			mDanmakuView.addItem(list, true);
		} else {

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("VideoShowId", data.VideoShowId);
			// Requests the entry's barrage list for the current user. The response is parsed with
			// fastjson into Element, and its Datas are parsed into DanmuEntity items. Non-200
			// responses are ignored, and a parse failure shows a toast.
			aq.ajax("http://m.videoshow.example/api/AppVideoShow/GetVideoShowBarrageList", params, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					if (status.getCode() == 200) {
						Element element = JSON.parseObject(object, Element.class);
						if (element == null) {
							GlobalApplication.getInstance().showToast(this.getClass().getSimpleName() + "-" + "json数据解析失败");
						} else {
							if ("success".equals(element.Status)) {
								String datas = element.getDatas();
								if (StringUtil.notEmpty(datas)) {
									List<DanmuEntity> danmuEntities = JSONArray.parseArray(datas, DanmuEntity.class);
									// Each barrage is sized with the overlay's current width. The
									// items are added to the captured list, so the replay logic in
									// onPlay can add them again later.
									for (DanmuEntity danmuEntity : danmuEntities) {
										IDanmakuItem item = new DanmakuItem(activity, danmuEntity.Content, mDanmakuView.getWidth());
										list.add(item);
									}
									// The list is added only if the row's tag still points to this
									// list. A row that was recycled to another entry has a new
									// tag, so a late response can't show the wrong video's
									// barrages.
									if (mDanmakuView.getTag(R.id.danmakuView) == list) {
										mDanmakuView.addItem(list, true);
									}
								}
							} else if ("error".equals(element.Status)) {
								Toast.makeText(activity, element.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			});
		}
		jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
			@Override
			public void onClickStart() {
				Log.i("ssdanmakustart", position + "");
			}
		});
		// Runs when the player reports a play. It makes this row the current video in the public
		// fields and counts the view on the server and in the row at most once per VideoShowId.
		jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerNoBottom.NoShowCountListener() {

			@Override
			public void onNoShowCount() {
                Vid=data.VideoShowId;
                Wid=data.WorkId;
                videolenghtext=data.VideoLengthText;
                SerialOrShot=data.SerialOrShot;
				videoPlayerStandard=jcVideoPlayer;
                if(!videoid.contains(data.VideoShowId)){
                	Map<String, Object> params=new HashMap<String, Object>();
                	params.put("videoId",data.VideoShowId);
    				activity.ajaxOfGet("http://m.videoshow.example/api/AppVideoShow/UpdateVideoShowWatchCount",params,false);
    				// The count is raised locally and shown right away, without waiting for the
    				// GET request to answer.
    				data.WatchCount++;
    				tv_watch_count.setText(data.WatchCount + "次播放");
    				onplayPosition = position;
                	videoid.add(data.VideoShowId);
				}
               
			}
		});

		jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerNoBottom.ShowCountListener() {
			@Override
			public void onShowCount() {
				
			}
		});
		jcVideoPlayer.setOnPlayStateListener(new JCVideoPlayer.PlayStateListener() {

			@Override
			public void onSeekto(long time) {
			}

			@Override
			public void onPlay() {
				// The first play resumes at the time saved in the launching intent's jcvideotime
				// extra. This applies only when the extra is non-zero and the intent's videoshowid
				// matches this entry, and only a match clears isfirstplay.
				if (isfirstplay) {
					if(activity.getIntent().getLongExtra("jcvideotime",0)!=0){
						if (data.VideoShowId == activity.getIntent().getIntExtra("videoshowid",0)){
							isfirstplay = false;
							JCMediaManager.instance().mediaPlayer.seekTo(activity.getIntent().getLongExtra("jcvideotime",0));
						}
					}
				}
				// When playback starts from "00:00" (a new start or a replay), the overlay is
				// cleared and the fetched barrages are added again so they run from the beginning.
				if (jcVideoPlayer.currentTimeTextView.getText().equals("00:00")) {
					if (CollectionUtils.isNotEmpty(list)) {
						mDanmakuView.pauseAndClear();
						mDanmakuView.addItem(list, true);
					}
				}
				mDanmakuView.show(); // 显示弹幕
			}

			@Override
			public void onPause() {

			}

			@Override
			public void onComplete() {

			}
		});

		tv_watch_count.setText(data.WatchCount + "次播放");
		tv_video_time.setText(data.VideoLengthText);
		// AQuery loads the avatar from the entry's HeadImage URL.
		aq.id(imageView).image(data.HeadImage);
		if (StringUtil.notEmpty(data.NickName)) {
			tv_name.setText(Html.fromHtml(data.NickName));
		} else {
			tv_name.setText("");
		}
		// Sex true chooses the male icon and green badge; false chooses the female icon and the
		// other badge.
		if (data.Sex) {
			iv_sex.setImageResource(R.drawable.garden_men);
			layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
		} else {
			iv_sex.setImageResource(R.drawable.girl);
			layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}
		// On the viewer's own entries the menu arrow and follow button are hidden with INVISIBLE
		// rather than GONE, so the header keeps its layout.
		if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0))  {
			arrow_down.setVisibility(View.INVISIBLE);
			layout_attention.setVisibility(View.INVISIBLE);
		} else {
			arrow_down.setVisibility(View.VISIBLE);
			layout_attention.setVisibility(View.VISIBLE);
		}
		tv_age.setText(data.Age + "");
		tv_createtime.setText(data.CreateTime);

		// 3个"赞","踩","评论"内容
		if (data.TopCount == 0) {
			// A count of 0 shows the action's label instead of the number; any other value shows
			// the number.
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
		// 赞踩图标
		Drawable leftDrawable;
		// The filled praise or trample icon marks that the viewer has already done that action.
		// setBounds is needed because setCompoundDrawables draws nothing for a drawable with empty
		// bounds.
		if (data.IsZan) {
			leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			leftDrawable = context.getResources().getDrawable(R.drawable.video_praise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
		}
		if (data.IsCai) {
			leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
		} else {
			leftDrawable = context.getResources().getDrawable(R.drawable.video_trample);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
		}
		// 关注
		if (data.RelationState == -1) {
			// RelationState -1 shows the follow prompt with the plus sign. States 0 and 1 show the
			// grey followed or mutual labels. Any other value leaves the recycled row's previous
			// state on screen.
			tv_add.setVisibility(View.VISIBLE);
			tv_add_attention.setText("关注");
			tv_add_attention.setTextColor(activity.getResources().getColor(R.color.black_title_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
		} else if (data.RelationState == 0) {
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("已关注");
			tv_add_attention.setTextColor(activity.getResources().getColor(R.color.light_gray_text_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		} else if (data.RelationState == 1) {
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("相互关注");
			tv_add_attention.setTextColor(activity.getResources().getColor(R.color.light_gray_text_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		}

		final int pos = position;
		// Tapping the avatar needs a login. It opens the viewer's own works or the author's page,
		// and then finishes the serial detail activity, if one exists, and this activity.
		imageView.setOnClickListener(new OnClickListener() {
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
					if (SerialDetailActivity.getSerialDetailActivity() != null) {
						SerialDetailActivity.getSerialDetailActivity().finish();
					}
					activity.finish();
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		// Praise and trample exclude each other, and each can happen only once. Praise is accepted
		// only if the entry is neither trampled nor praised already. The entity and the icon are
		// updated first and then the change is posted, with no check of the response and no way to
		// undo.
		layout_praise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if (!data.IsCai) {
						if (!data.IsZan) {
							data.IsZan = true;
							// 点赞成功
							data.TopCount++;
							Drawable leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
							leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
							tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
							// 更新点赞数
							tv_praise.setText(data.TopCount + "");
							// 互动接口
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("VideoShowId", data.VideoShowId);
							activity.ajaxOfPost("http://m.videoshow.example/api/AppVideoShow/VideoShowZan", params, false);
						}
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		// Mirrors the praise handler: trample is accepted only if the entry is neither praised nor
		// trampled already.
		layout_trample.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if (!data.IsZan) {
						if (!data.IsCai) {
							data.IsCai = true;
							// 踩成功
							data.StepCount++;
							Drawable leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
							leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
							tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
							// 更新踩数
							tv_trample.setText(data.StepCount + "");
							// 互动接口
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("VideoShowId", data.VideoShowId);
							activity.ajaxOfPost("http://m.videoshow.example/api/AppVideoShow/VideoShowCai", params, false);
						}
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		// Opens the custom share board for this row; the position is stored first because
		// setShareContent reads the entry through sharePosition.
		layout_reprint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				sharePosition = position;
				gotoShare(v);
			}
		});

		// Taps closer than 3 seconds apart are dropped. Following is blocked on the viewer's own
		// entries and needs a login, and unfollowing goes through a confirmation dialog.
		layout_attention.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (System.currentTimeMillis() - currenttime > 3000) {
					currenttime = System.currentTimeMillis();
					if (activity.sound != null && GlobalApplication.getInstance().isSound) {
						activity.sound.playSoundEffect();
					}
					if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0)) {
						GlobalApplication.getInstance().showToast("自己不能关注自己！");
					} else {
						if (activity.checkIfLogined()) {
							if (data.RelationState == -1) {
								// Every entry in the list by the same author is marked followed,
								// so other rows by that author show the right state when they are
								// bound again. The visible row's views are updated directly below.
								for (int i = 0; i < getCount(); i++) {
									if (getItem(i).UserId == data.UserId) {
										getItem(i).RelationState = 0;
									}
								}
								data.RelationState = 0;
								tv_add.setVisibility(View.GONE);
								tv_add_attention.setText("已关注");
								tv_add_attention.setTextColor(activity.getResources().getColor(R.color.light_gray_text_color));
								layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);

								// 关注接口
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
								params.put("touserid", data.UserId);
								activity.ajaxOfPost("http://m.videoshow.example/api/AppUserInfo/AddRelation", params, false);
							} else {
								showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserId, position, tv_add, tv_add_attention, layout_attention);
							}
						} else {
							activity.callbackNeedLogin();
						}
					}
				}
			}
		});

		// Opens the author menu popup at the bottom of the activity's list view. Each item
		// dismisses the popup first and then acts on this row's entry.
		arrow_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_entertainment_all, null);
					mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
					mPopupWindow.showAtLocation((View) activity.findViewById(R.id.mPullRefreshView1), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
						}
					});

					ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat);
					ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
					ImageView iv_qq = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
					ImageView iv_qzone = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
					ImageView iv_sina = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
					ImageView iv_sms = (ImageView) mPopView.findViewById(R.id.iv_sms_on);

					RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
					RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
					RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
					RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
					RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
					RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
					RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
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

					// Opens the repost screen for this entry. The image path is added only when
					// ContentType is not 2, the same condition the share code uses before it reads
					// the entry's picture.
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

					rl_report.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							// The report dialog reads its entry through sharePosition, so the row
							// position is stored before showReport runs.
							sharePosition = pos;
							showReport();
						}
					});

					rl_sayhi.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context, ChatActivity.class);
							// The chat peer ID is the author's user ID with a fixed "yhs" prefix.
							// Missing nickname or avatar values are replaced with fixed defaults
							// before the chat screen starts.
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

					// The three items each open the author's MyPolySaidActivity with the same
					// extras except polySaidPostion: 2, 1 and 0.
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

		// Opens the comment dialog for this entry with a HotListCommentWindowEntity marked as a
		// video show. The host is told to stop scrolling while the dialog is open and to resume
		// when it closes.
		layout_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					HotListCommentWindowEntity hotListCommentWindowEntity = new HotListCommentWindowEntity();
					hotListCommentWindowEntity.isHide = false;
					hotListCommentWindowEntity.polysaidadapter = true;
					hotListCommentWindowEntity.IsVideoShow = 2;
					hotListCommentWindowEntity.VideoShowId = data.VideoShowId;
					hotListCommentWindowEntity.nickName = data.NickName;
					hotListCommentWindowEntity.videoType = data.ContentType;

					MyCommentDialog myCommentDialog = new MyCommentDialog();
					Bundle bundle = new Bundle();
					bundle.putSerializable("BottomEntity", hotListCommentWindowEntity);
					myCommentDialog.setArguments(bundle);
					myCommentDialog.show(activity.getSupportFragmentManager());

					if (onShareClickListener != null) {
						onShareClickListener.onNoScrollClick();
					}
					myCommentDialog.setOnDisMissListener(new MyCommentDialog.DismissListener() {
						@Override
						public void onDismiss() {
							// 弹框消失时通知监听者
							if (onShareClickListener != null) {
								onShareClickListener.onDismissClick();
							}
						}
					});
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		// Tapping the title stores the entry's series, content type and show ID in the public
		// fields, then asks the activity to look up show IDs for the series; videoType -1 goes out
		// as a fixed value.
		tv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				serialId = data.SerieID;
				videotype = data.ContentType;
				showid=data.VideoShowId;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("seriesId", data.SerieID);
				params.put("videoType", -1);
				params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
				activity.ajaxOfGet("http://m.videoshow.example/api/AppSeries/GetShowidBySeriesid", params, true);
			}
		});

		return aView;
	}

	/**
	 * Shares the sharePosition entry straight to the given platform. When ContentType is not 2 and
	 * a picture URL exists, that picture is the thumbnail; otherwise the bundled share logo is
	 * used.
	 */
	private void performShare(SHARE_MEDIA platform) {
		UMImage localImage;
		if (getItem(sharePosition).ContentType != 2) {
			if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
				localImage = new UMImage(activity, R.drawable.share_logo);
			} else {
				localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
			}
		} else {
			localImage = new UMImage(activity, R.drawable.share_logo);
		}

		// This plain link is used only if URL encoding fails. Otherwise the link is wrapped in the
		// login prefix with the user ID, or in the no-login prefix, with the inner link UTF-8
		// encoded as a query value.
		String goods_url = "http://m.videoshow.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
		if (activity.checkIfLogined()) {
			try {
				goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url="
						+ URLEncoder.encode("http://m.videoshow.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.videoshow.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		UMWeb web = new UMWeb(goods_url);
		web.setThumb(localImage);
		// 朋友圈以Title作标题，其他平台以seriesName作标题
		if (platform.equals(SHARE_MEDIA.WEIXIN_CIRCLE)) {
			// The circle platform gets the entry's Title as its headline; the others get
			// seriesName, and all of them get Title as the description.
			web.setTitle(getItem(sharePosition).Title);
		} else {
			web.setTitle(getItem(sharePosition).seriesName);
		}
		web.setDescription(getItem(sharePosition).Title);
		// The result comes back on shareListener, which closes the progress dialog that the
		// calling button created.
		new ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(shareListener).share();
	}

	/**
	 * 举报
	 */
	private void showReport() {
		// Resets the global report state before the dialog opens: the tags list that getCkeckData
		// reads, count and the isNext flag.
		mTags_live.clear();
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		// 初始化为可以跳转
		GlobalApplication.getInstance().isNext = true;

		view = View.inflate(activity, R.layout.dialog_to_report, null);
		// The dialog is built only once and then reused, so later reports get a new content view
		// in the same dialog.
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);

		// The dialog is as wide as the screen, 60% of its height, and centred; for a
		// 1920-pixel-tall screen that is 1152 pixels.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screen = Utils.getScreenSize(activity);
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.6);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);

		mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);

		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		// An empty report text is refused. Otherwise the text, followed by a comma and any
		// selected tag titles, is posted as a type 6 report against the sharePosition entry's
		// author and VideoShowId.
		choose_cam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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
					activity.ajaxOfPost("http://m.videoshow.example/api/AppUserInfo/ReportingInfo", params, true);
				}
			}
		});
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Checking a tag sets isNext back to true.
		mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				if (tag.isChecked()) {
					// 还原可以跳转的标记
					GlobalApplication.getInstance().isNext = true;
				}
			}
		});
		setUpData();

		dialog.show();
	}

	/**
	 * 初始化数据
	 */
	private void setUpData() {
		// Builds the five report reasons. All of them have ID 1 and start checked, and they are
		// appended to mTags_live, which showReport clears first.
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

	/** 获取选择的tagview */
	private String getCkeckData() {
		// Joins the titles of the global selected tags with commas and removes the trailing comma.
		// For tags A and B, the loop builds "A,B," and the method returns "A,B"; no tags give "".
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
	 * 打招呼
	 */
	@SuppressLint("InflateParams")
	private void showSayhi() {
		// Greeting dialog for the sharePosition entry's author. It uses the shared dialog, is 40%
		// of the screen's height, and offers a drop-down of the canned messages.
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
		// The drop-down is as wide as the message field, is rebuilt on each tap, and opens below
		// the field.
		iv_popu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_recommend, null);
				mPopupWindow = new PopupWindow(mPopView, layout_message.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,
						true);
				ListView lv_popu = (ListView) mPopView.findViewById(R.id.lv_popu);

				ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity,
						R.layout.textview_recommend);
				for (int i = 0; i < messages.length; i++) {
					adapter.add(messages[i]);
				}
				lv_popu.setAdapter(adapter);
				lv_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tv_message.setText(messages[position]);
						mPopupWindow.dismiss();
						// Stores the one-based number of the picked message for the send request.
						messageid = position + 1;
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

		// 弹框宽高
		int[] screen = Utils.getScreenSize(activity);
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.4);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Sends the greeting number with no custom text, shows the success toast right away
		// without waiting for the server, and closes the dialog.
		choose_cam.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发接口
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("Ids", getItem(sharePosition).UserId);
				params.put("MessageID", messageid);
				activity.ajaxOfPost("http://m.videoshow.example/api/AppUserInfo/SendMessages", params, false);
				activity.showToast("发送成功");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 取消关注
	 */
	private void showDialog(String title, String content, String sure, String cancle, final int id,
			final int position, final TextView tv_add, final TextView tv_add_attention,
			final LinearLayout layout_attention) {
		// Confirms an unfollow. Confirming marks every entry by that author as not followed,
		// resets the given row's follow views, and posts the unfollow; cancelling only closes the
		// dialog.
		View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
		// The dialog is local to this call, so it doesn't touch the shared dialog used for reports
		// and greetings.
		final Dialog dialog = Utils.getActionSpSheet(context, view, Gravity.CENTER, false, 3);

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
				for (int i = 0; i < getCount(); i++) {
					if (getItem(i).UserId == id) {
						getItem(i).RelationState = -1;
					}
				}
				tv_add.setVisibility(View.VISIBLE);
				tv_add_attention.setText("关注");
				tv_add_attention.setTextColor(activity.getResources().getColor(R.color.black_title_color));
				layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("touserid", id);
				activity.ajaxOfPost("http://m.videoshow.example/api/AppUserInfo/Unfollow", params, false);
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
	 * Downloads an animated image on a background task. On the main thread it shows the bytes in
	 * the gif view, hides the start button, the static image and the spinner, and stores the bytes
	 * in the global cache under the URL.
	 */
	private void getImage(final MyGifView imageView, final String IMAGE_URL, final ImageView btn_start,
			final ImageView iv_content, final ProgressBar pbLoading) {
		AsyncTask<Void, Void, byte[]> task = new AsyncTask<Void, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Void... params) {
				URL url;
				HttpURLConnection conn = null;
				byte[] gifbyte = null;
				try {
					url = new URL(IMAGE_URL);
					conn = (HttpURLConnection) url.openConnection();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					// A non-200 status returns null, and the error background is then set in
					// onPostExecute.
					if (conn.getResponseCode() != 200)
						return null;
					byte[] buffer = new byte[1024];
					int len = 0;
					// Reads in 1024-byte chunks until read returns 0 or less, adding each chunk to
					// the in-memory buffer.
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					gifbyte = out.toByteArray();
					out.flush();
					out.close();
					in.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The connection is closed on every path, including the early null return.
					conn.disconnect();
				}
				return gifbyte;
			}

			@Override
			protected void onPostExecute(byte[] gifbyte) {
				if (gifbyte != null) {
					imageView.setVisibility(View.VISIBLE);
					btn_start.setVisibility(View.GONE);
					iv_content.setVisibility(View.INVISIBLE);
					pbLoading.setVisibility(View.GONE);
					GlobalApplication.mCache.put(IMAGE_URL, gifbyte);
					imageView.setMovieResource(gifbyte);
				} else {
					// A failed download shows the error drawable as the view's background; the
					// other views stay as they were.
					aq.id(imageView).background(R.drawable.image_error);
				}
			}

		};
		task.execute();
	}

	/**
	 * The view argument isn't used; the entry comes from sharePosition.
	 */
	public void gotoShare(View view) {
		setShareContent();
	}

	/**
	 * Builds the same thumbnail and wrapped link as performShare for the sharePosition entry.
	 * Instead of sharing directly, it shows the custom share board at the bottom of the activity's
	 * window.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void setShareContent() {
		UMImage localImage;
		if (getItem(sharePosition).ContentType != 2) {
			if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
				localImage = new UMImage(activity, R.drawable.share_logo);
			} else {
				localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
			}
		} else {
			localImage = new UMImage(activity, R.drawable.share_logo);
		}
		String goods_url = "http://m.videoshow.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;
		if (activity.checkIfLogined()) {
			try {
				goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url="
						+ URLEncoder.encode("http://m.videoshow.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.videoshow.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		UMWeb web = new UMWeb(goods_url);
		web.setThumb(localImage);
		// Unlike performShare, every platform here gets seriesName as the title, because the
		// platform is not known yet.
		web.setTitle(getItem(sharePosition).seriesName);
		web.setDescription(getItem(sharePosition).Title);
		CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
		shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
	
	
	
}
