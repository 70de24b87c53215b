/*
 * Renders each EvaluationOfGodEntity as one list row: author header, emoticon text, one media
 * block chosen by ContentType (0 picture, 1 video, 2 text only, 3 voice), like and dislike
 * counters, and four arrows that jump between related comments. Click handlers change the row's
 * entity in place, call notifyDataSetChanged for instant feedback, and send the matching request
 * through whichever host the from mode selects: the list fragment, the host activity or the
 * personal fragment. Rows share adapter state: sharePosition, the single mPopupWindow reference
 * and the shared dialog. A click must store sharePosition before it opens the report dialog, the
 * greeting dialog or the share board, because those read the row back from it. Sharing runs in two
 * steps: a short-link request first, then its callback opens the share board built by
 * setShareContent.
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
import android.text.Spannable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.GodCommentWindowEntity;
import com.tallario.entertainment.entity.HideMainTableBottomEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.EntertainmentAllCommentActivity;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.LookVideoActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.PhotoLookBigActivity;
import com.tallario.entertainment.ui.PolySaidActivity;
import com.tallario.entertainment.ui.PolySaidCommentActivity;
import com.tallario.entertainment.ui.ReprintActivity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.fragment.EvaluationOfGodFragment;
import com.tallario.entertainment.ui.fragment.MyEvaluationOfGodFragment;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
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
 * List adapter whose behaviour depends on the from value passed in: 1 is a list hosted by
 * PolySaidActivity with an EvaluationOfGodFragment, 2 is ExceptionalCommentActivity, 3 is
 * MyPolySaidActivity with a MyEvaluationOfGodFragment. Every network call for a row goes through
 * the host object that matches that mode.
 */
public class EvaluationOfGodAdapter extends BaseListAdapter<EvaluationOfGodEntity> {
	private Context context;
	/**
	 * Host activity cast from the context in the constructor; login checks, sounds, toasts, screen
	 * size and activity launches all go through it.
	 */
	private BaseActivity activity;
	/**
	 * One popup reference shared by the row menus and the greeting picker; each opening replaces
	 * it, and the dismiss handlers act on whatever popup the field holds at that moment.
	 */
	private PopupWindow mPopupWindow;
	private View mPopView;
	EvaluationOfGodFragment fragment;
	MyEvaluationOfGodFragment myEvaluationOfGodFragment;
	/**
	 * Receives the short link when the short-link request in the reprint handler reports success;
	 * after a failure it keeps the link from the previous share.
	 */
	String shorturl;
	private View view;
	/**
	 * Row index saved by the reprint and report clicks and read later by setShareContent, the
	 * report submit and the greeting send, so those flows act on the row the user picked rather
	 * than on the row last bound.
	 */
	private int sharePosition;
	/**
	 * Dimming overlay owned by the host screen; it is made visible whenever a row popup opens and
	 * hidden again in each popup's dismiss listener.
	 */
	private RelativeLayout mCanversLayout;
	/**
	 * Host mode (1, 2 or 3); it decides the activity cast, which fragment receives requests, and
	 * several navigation targets.
	 */
	private int from;
	private final Rect mRect = new Rect();
	private TagListView mTagListView_live;
	/**
	 * Ids of videos whose watch count was already raised by this adapter, so replaying the same
	 * video does not send the count request a second time.
	 */
	List<Integer> videoid = new ArrayList<Integer>();
	/**
	 * Report reason tags; cleared at the start of each report dialog and refilled by setUpData, so
	 * reopening never duplicates them.
	 */
	private List<Tag> mTags_live = new ArrayList<Tag>();
	/**解码器*/
	private BitmapRegionDecoder mDecoder;
	/**
	 * Preset greetings offered by the message picker in showSayhi; the picked index plus one is
	 * sent as messageid.
	 */
	private String messages[] = { "不好意思,冒昧打扰,可以认识一下吗?",
			"你好,看你的资料不错,可以聊聊吗?", "你好,希望我们能有进一步的了解",
			"你好,有兴趣互相认识一下吗?",
			"能在这里遇见也算缘分,我们聊聊吧！", "嗨,可以聊聊吗?",
			"很高兴在这里遇见你,交个朋友吧!", "寻找有缘人,聊聊?",
			"我上线啦!一起聊聊人生吧!" };
	/**
	 * Defaults to 9, which is messages.length, so with no pick the id points at the last preset
	 * (index 8 plus one).
	 */
	int messageid = 9;
	protected AQuery aq;
	/**
	 * Only from values 1, 2 and 3 set the activity, and each cast fails at once with
	 * ClassCastException if the context is a different activity type. The two fragment arguments
	 * are kept only for the modes that use them (fragment for 1, myEvaluationOfGodFragment for 3).
	 */
	public EvaluationOfGodAdapter(final Context context, EvaluationOfGodFragment fragment, MyEvaluationOfGodFragment myEvaluationOfGodFragment, RelativeLayout mCanversLayout, int from) {
		super(context);
		this.context = context;
		this.from = from;
		if(1 == from){
			this.fragment = fragment;
			this.activity = (PolySaidActivity) context;
		}else if(2 == from){
			this.activity = (ExceptionalCommentActivity) context;
		}else if(3 == from){
			this.activity = (MyPolySaidActivity) context;
			this.myEvaluationOfGodFragment = myEvaluationOfGodFragment;
		}
		this.mCanversLayout = mCanversLayout;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; a new one is inflated from the item layout only when the
		// list has none to hand back.
		View view = convertView != null ? convertView : View.inflate(context,
				R.layout.item_evaluation_of_god_all, null);
		// The entity is captured as final so the listeners created below keep acting on this row's
		// data even after the row view is rebound.
		final EvaluationOfGodEntity data = getItem(position);
		//赞赏界面下一个的按钮
		final LinearLayout ll_choose_next = AbViewHolder.get(view, R.id.ll_choose_next);
		final LinearLayout ll_redpackets = AbViewHolder.get(view, R.id.ll_redpackets);
		final ImageView iv_redpackets = AbViewHolder.get(view, R.id.iv_redpackets);
		final ImageView iv_next1 = AbViewHolder.get(view, R.id.iv_next1);
		final ImageView iv_next2 = AbViewHolder.get(view, R.id.iv_next2);
		final ImageView iv_next4 = AbViewHolder.get(view, R.id.iv_next4);
		final ImageView iv_next5 = AbViewHolder.get(view, R.id.iv_next5);
		final TextView tv_next3 = AbViewHolder.get(view, R.id.tv_next3);
		final TextView tv_evaluation = AbViewHolder.get(view, R.id.tv_evaluation);
		final TextView tv_ping = AbViewHolder.get(view, R.id.tv_ping);
		
		final JCVoicePlayerStandard jcVoicePlayer = AbViewHolder.get(view, R.id.voice_player);
		final RelativeLayout rl_play_voice = AbViewHolder.get(view, R.id.rl_play_voice);
		final TextView tv_person = AbViewHolder.get(view, R.id.tv_person);
		final TextView tv_type = AbViewHolder.get(view, R.id.tv_type);
		final RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
		final TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
		final ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
		final TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
		final LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
		final TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
		final ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
		final LinearLayout layout_attention = AbViewHolder.get(view, R.id.layout_attention);
		final TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
		final LinearLayout layout_trample = AbViewHolder.get(view, R.id.layout_trample);
		final LinearLayout layout_reprint = AbViewHolder.get(view, R.id.layout_reprint);
		final LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
		final LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
		final TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
		final TextView tv_trample = AbViewHolder.get(view, R.id.tv_trample);
		final TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
		
		final TextView tv_add_attention = AbViewHolder.get(view, R.id.tv_add_attention);
		final TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
		final TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
		final TextView tv_video_time = AbViewHolder.get(view, R.id.tv_video_time);
		final JCVideoPlayerStandard jcVideoPlayer = AbViewHolder.get(view, R.id.custom_videoplayer);
		final RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
		final RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
		
		//图片
		final TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);
		final ImageView iv1 = AbViewHolder.get(view, R.id.iv1);
		final RelativeLayout rl_more_picture = AbViewHolder.get(view, R.id.rl_more_picture);
		final RelativeLayout rl_iv3 = AbViewHolder.get(view, R.id.rl_iv3);
		final TextView tv_iv3 = AbViewHolder.get(view, R.id.tv_iv3);
		final ImageView iv0 = AbViewHolder.get(view, R.id.iv0);
		final ImageView iv2 = AbViewHolder.get(view, R.id.iv2);
		final ImageView iv3 = AbViewHolder.get(view, R.id.iv3);
		// A new AQuery is created on every bind and kept in the field; the share click and
		// getImage use whichever instance was created last.
		aq = new AQuery(context);
		// Captured once so the popup's reprint handler can tell text-only posts (type 2) apart
		// after binding.
		final int contenttype = data.ContentType;
		// Tipping: tapping your own post does nothing; for any other author it opens the tip flow
		// with the author, post id, avatar and the constant 7; logged-out users get the login
		// prompt.
		iv_redpackets.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					// The current user id comes from preferences and defaults to 0 when none is
					// stored; the same comparison marks a post as your own throughout this class.
					if(GlobalApplication.spUtil.getLong("UserID", 0) == data.UserID){
						
					}else{
						activity.showExceptional(data.UserID, data.Id, data.HeadImg, 7);
					}
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		// Picture post. Modes 1 and 3 show a single large image; mode 2 shows a grid of up to
		// three thumbnails.
		if(contenttype == 0){
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
			// screen[0] is used as the width and screen[1] as the height in all of the sizing
			// below.
			int[] screen = Utils.getScreenSize(activity);
			if(2 != from){
				rl_picture.setVisibility(View.VISIBLE);
				rl_more_picture.setVisibility(View.GONE);
				// SourceUrl, ImageFormat and NarrowUrl are read without a null check, so picture
				// posts must carry VideoPictureInfo.
				final String imagepath = data.VideoPictureInfo.SourceUrl;
				final String format = data.VideoPictureInfo.ImageFormat;
				final String big = data.VideoPictureInfo.NarrowUrl;
				
				// GIFs go through Glide's asGif with the source cached on disk so the animation
				// plays; the show-all button is hidden because the viewer opens on tapping the
				// image itself.
				if(format.contains(".gif")){
					tv_show_all.setVisibility(View.GONE);
					// The GIF viewer receives the source URL plus its format; the static-image
					// path below passes only NarrowUrl.
					iv1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LongImageShowActivity.class);
							intent.putExtra("imagepath", imagepath);
							intent.putExtra("format", format);
							intent.putExtra("polysaidadapter", false);
							intent.putExtra("IsVideoShow", 0);
							intent.putExtra("VideoShowId", data.Id);
							intent.putExtra("ShareContent", data.Content);
							activity.startActivity(intent);
						}
					});
					ViewGroup.LayoutParams para = iv1.getLayoutParams();
					// With no stored size, the height falls back to the screen width minus 60, a
					// fixed box in which fitCenter scales the image.
					if(StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)){
						para.height = screen[0] - 60;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					}else{
						// ImageMergeSize is expected as "widthxheight"; the height is the image
						// scaled to the screen width minus 40, for example 800x1200 on a 1080x1920
						// screen gives 1040*1200/800 = 1560.
						String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
						int imageWidth = Integer.parseInt(size[0]);
		            	int imageHeight = Integer.parseInt(size[1]);
		            	int height = (screen[0] - 40) * imageHeight / imageWidth;
						// An image taller than the whole screen (for example 1040*3000/800 = 3900
						// > 1920) is drawn in the fixed fallback box instead of at full length.
						if(height > screen[1]){
							para.height = screen[0] - 60;
							iv1.setLayoutParams(para);
							Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						}else{
							para.height = height;
							iv1.setLayoutParams(para);
							Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						}
					}
				}else{
					// Static image: the show-all button starts visible and is hidden below only
					// when the scaled image fits on screen.
					tv_show_all.setVisibility(View.VISIBLE);
					iv1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, LongImageShowActivity.class);
							intent.putExtra("imagepath", big);
							intent.putExtra("polysaidadapter", false);
							intent.putExtra("IsVideoShow", 0);
							intent.putExtra("VideoShowId", data.Id);
							intent.putExtra("ShareContent", data.Content);
							activity.startActivity(intent);
						}
					});
					ViewGroup.LayoutParams para = iv1.getLayoutParams();
					if(StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)){
						para.height = screen[0] - 60;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					}else{
						String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
						int imageWidth = Integer.parseInt(size[0]);
						int imageHeight = Integer.parseInt(size[1]);
						int height = (screen[0] - 40) * imageHeight / imageWidth;
						// Too tall to show whole: SourceUrl goes into the fixed box and the
						// show-all button stays so the long viewer can be opened.
						if(height > screen[1]){
							tv_show_all.setVisibility(View.VISIBLE);
							para.height = screen[0] - 60;
							iv1.setLayoutParams(para);
							Glide.with(activity).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						}else{
							// Fits on screen: the row is sized to the computed height, loads
							// NarrowUrl instead of SourceUrl, and hides the show-all button.
							tv_show_all.setVisibility(View.GONE);
							para.height = height;
							iv1.setLayoutParams(para);
							Glide.with(activity).load(big).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv1);
						}
					}
				}
				// Show-all opens the long-image viewer on NarrowUrl with the same extras as
				// tapping the image.
				tv_show_all.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent(context, LongImageShowActivity.class);
								intent.putExtra("imagepath", big);
								intent.putExtra("polysaidadapter", false);
								intent.putExtra("IsVideoShow", 0);
								intent.putExtra("VideoShowId", data.Id);
								intent.putExtra("ShareContent", data.Content);
								activity.startActivity(intent);
							}
						});
					}
				});
			}else{//赞赏界面 多图
				// Mode 2 grid: the single-image block is hidden and up to three thumbnails come
				// from the comma-separated MultiplePaths.
				rl_picture.setVisibility(View.GONE);
				rl_more_picture.setVisibility(View.VISIBLE);
				final ArrayList<String> imagesbigs = new ArrayList<String>();
				String[] images = new String[0];
				// An empty or missing MultiplePaths leaves a zero-length array, and the switch
				// below then hides the grid.
				if(StringUtil.notEmpty(data.VideoPictureInfo.MultiplePaths)){
					images = data.VideoPictureInfo.MultiplePaths.split(",");
				}
				for(int i=0;i < images.length;i++){
					imagesbigs.add(images[i]);
				}
				// Each thumbnail opens the full-screen viewer with the whole list and its own
				// start index (0, 1 or 2).
				iv0.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,PhotoLookBigActivity.class);
		    			intent.putExtra("totalImgUrls", imagesbigs);
		    			intent.putExtra("pos", 0);
		    			activity.startActivity(intent);
					}
				});
				iv2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,PhotoLookBigActivity.class);
		    			intent.putExtra("totalImgUrls", imagesbigs);
		    			intent.putExtra("pos", 1);
		    			activity.startActivity(intent);
					}
				});
				iv3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,PhotoLookBigActivity.class);
		    			intent.putExtra("totalImgUrls", imagesbigs);
		    			intent.putExtra("pos", 2);
		    			activity.startActivity(intent);
					}
				});
				// The count of paths picks the layout; any count above three falls to default,
				// which adds a "+N" badge.
				switch (images.length) {
				case 0:
					rl_more_picture.setVisibility(View.GONE);
					break;
				case 1:
					rl_more_picture.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.GONE);
					iv3.setVisibility(View.GONE);
					rl_iv3.setVisibility(View.GONE);
					iv0.setVisibility(View.VISIBLE);
					tv_iv3.setVisibility(View.GONE);
					ViewGroup.LayoutParams para0 =  iv0.getLayoutParams();
					// A single image is shown at half the screen width in height, for example 540
					// px on a 1080 px wide screen.
					para0.height = screen[0] / 2;
					iv0.setLayoutParams(para0);
					Glide.with(context)
					.load(images[0])
					.centerCrop()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate()
					.into(iv0);
					break;
				case 2:
					rl_more_picture.setVisibility(View.VISIBLE);
					iv0.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.GONE);
					rl_iv3.setVisibility(View.GONE);
					tv_iv3.setVisibility(View.GONE);
					// iv0 and iv2 share one params object, so both thumbnails get the same
					// half-width height.
					ViewGroup.LayoutParams para00 =  iv0.getLayoutParams();
					para00.height = screen[0] / 2;
					iv0.setLayoutParams(para00);
					iv2.setLayoutParams(para00);
					Glide.with(context)
					.load(images[0])
					.centerCrop()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate()
					.into(iv0);
					Glide.with(context)
					.load(images[1])
					.centerCrop()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate()
					.into(iv2);
					break;
				case 3:
					rl_more_picture.setVisibility(View.VISIBLE);
					iv0.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					rl_iv3.setVisibility(View.VISIBLE);
					tv_iv3.setVisibility(View.GONE);
					ViewGroup.LayoutParams para000 =  iv0.getLayoutParams();
					ViewGroup.LayoutParams para0000 =  iv3.getLayoutParams();
					// With three images every thumbnail is a third of the screen width tall, for
					// example 360 px on a 1080 px screen.
					para000.height = screen[0] / 3;
					para0000.height = screen[0] / 3;
					iv0.setLayoutParams(para000);
					iv2.setLayoutParams(para000);
					iv3.setLayoutParams(para0000);
					Glide.with(context)
					.load(images[0])
					.centerCrop()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate()
					.into(iv0);
					Glide.with(context)
					.load(images[1])
					.centerCrop()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate()
					.into(iv2);
					Glide.with(context)
					.load(images[2])
					.centerCrop()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate()
					.into(iv3);
					break;
				default:
					rl_more_picture.setVisibility(View.VISIBLE);
					iv0.setVisibility(View.VISIBLE);
					iv2.setVisibility(View.VISIBLE);
					iv3.setVisibility(View.VISIBLE);
					rl_iv3.setVisibility(View.VISIBLE);
					tv_iv3.setVisibility(View.VISIBLE);
					// This reuses the variable declared in case 3; switch cases share one scope in
					// Java, so it is only assigned here, not declared again.
					para0000 =  iv0.getLayoutParams();
					ViewGroup.LayoutParams para00000 =  iv3.getLayoutParams();
					para0000.height = screen[0] / 3;
					para00000.height = screen[0] / 3;
					iv0.setLayoutParams(para0000);
					iv2.setLayoutParams(para0000);
					iv3.setLayoutParams(para00000);
					// The badge takes the third thumbnail's params so it covers that image
					// exactly.
					tv_iv3.setLayoutParams(para00000);
					Glide.with(context)
					.load(images[0])
					.centerCrop()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate()
					.into(iv0);
					Glide.with(context)
					.load(images[1])
					.centerCrop()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate()
					.into(iv2);
					Glide.with(context)
					.load(images[2])
					.centerCrop()
					.placeholder(R.drawable.poly_said_default)
					.error(R.drawable.poly_said_default)
					.dontAnimate()
					.into(iv3);
					// The badge counts images beyond the three shown; five paths show "+2".
					tv_iv3.setText("+" + (images.length - 3));
					break;
				}
			}
		}else if(contenttype == 1){
			// Video post: the player height follows VideoSize, and the thumbnail image is the
			// picture's SourceUrl.
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			rl_play_voice.setVisibility(View.GONE);
			rl_more_picture.setVisibility(View.GONE);
			int[] screen = Utils.getScreenSize(activity);
			ViewGroup.LayoutParams para1 =  jcVideoPlayer.getLayoutParams();
			// With no VideoSize the player is the screen width minus 100 tall.
			if(StringUtil.empty(data.VideoSize)){
				para1.height = screen[0] - 100;
				jcVideoPlayer.setLayoutParams(para1);
			}else{
				String[] size = data.VideoSize.split("x");
				int imageWidth = Integer.parseInt(size[0]);
            	int imageHeight = Integer.parseInt(size[1]);
            	int height = (screen[0] - 40) * imageHeight / imageWidth;
	            // The player is capped at the screen height minus 500; on a 1080x1920 screen,
	            // 800x1200 gives 1560, which is more than 1420, so the height is set to 1420.
	            if (height > screen[1] - 500) {
					para1.height = screen[1] - 500;
					jcVideoPlayer.setLayoutParams(para1);
	            }else{
	            	para1.height = height;
					jcVideoPlayer.setLayoutParams(para1);
	            }
			}
			// A missing VideoPictureInfo passes a null model to Glide, so the thumbnail shows the
			// default drawable instead of throwing.
			Glide.with(activity).load(data.VideoPictureInfo == null ? null : data.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(jcVideoPlayer.thumbImageView);
			jcVideoPlayer.setUp(
					data.VideoAudioUrl, "");
			// In mode 1 a start tap leaves the list and opens the video screen. In the other modes
			// it plays in place and, once per video id, asks the server to raise the watch count
			// and updates the label right away.
			jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
				@Override
				public void onClickStart() {
					if(1 == from){
						Intent intent = new Intent(activity, LookVideoActivity.class);
				        intent.putExtra("videoshowid", data.Id);
				        intent.putExtra("type", 10);
				        activity.startActivity(intent);
					}else{
						if (!videoid.contains(data.Id)) {
							Map<String, Object> params = new HashMap<String, Object>();
		                    params.put("commentId", data.Id);
		                    activity.ajaxOfGet("http://m.appserver.example/api/AppVideoShow/UpdateGodCommentWatchCount", params, false);
		                    // The local count is raised together with the request so the label
		                    // changes without waiting for a reload.
		                    data.WatchCount = data.WatchCount + 1;
		                    tv_watch_count.setText(data.WatchCount + "次播放");
		                    onplayPosition = position;
		                    videoid.add(data.Id);
						}
					}
				}
			});
			// The player reports when its own overlay shows or hides, and the watch-count label
			// follows so the two do not overlap.
			jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {
				@Override
				public void onNoShowCount() {
					tv_watch_count.setVisibility(View.GONE);
				}
			});
			jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {
				@Override
				public void onShowCount() {
					tv_watch_count.setVisibility(View.VISIBLE);
				}
			});
			tv_watch_count.setText(data.WatchCount + "次播放");
			tv_video_time.setText(data.VideoAudioLength);
		}else if(contenttype == 2){
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
			rl_more_picture.setVisibility(View.GONE);
		}else if (contenttype == 3) { // 播放语音
			rl_more_picture.setVisibility(View.GONE);
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.VISIBLE);
			jcVoicePlayer.setUp(
					data.VideoAudioUrl, "");
			jcVoicePlayer.totalTimeTextView.setText(data.VideoAudioLength);
		}
		// On your own post the follow button is always hidden (INVISIBLE, so it keeps its space);
		// the menu arrow stays only in mode 3, where it opens the delete popup.
		if(data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)){
			if(3 == from){
				arrow_down.setVisibility(View.VISIBLE);
				layout_attention.setVisibility(View.INVISIBLE);
			}else{
				arrow_down.setVisibility(View.INVISIBLE);
				layout_attention.setVisibility(View.INVISIBLE);
			}
		}else{
			arrow_down.setVisibility(View.VISIBLE);
			layout_attention.setVisibility(View.VISIBLE);
		}
		aq.id(imageView).image(data.HeadImg);
		tv_name.setText(data.NickName);
		// Sex true selects the male icon and green badge; false selects the other pair.
		if(data.Sex){
			iv_sex.setImageResource(R.drawable.garden_men);
			layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
		}else{
			iv_sex.setImageResource(R.drawable.girl);
			layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}
		tv_age.setText(data.Age + "");
		tv_createtime.setText(data.CreateTime);
		
		// SmileUtils turns emoticon codes in the text into image spans; empty content clears the
		// recycled text.
		if(StringUtil.notEmpty(data.Content)){
			Spannable span = SmileUtils.getSmiledText(activity, data.Content);
			tv_content.setText(span, TextView.BufferType.SPANNABLE);
		}else{
			tv_content.setText("");
		}
		//点赞
		if(data.TopCount == 0){
			tv_praise.setText("赞");
		}else{
			tv_praise.setText(data.TopCount + "");
		}
		//踩
		if(data.StepCount == 0){
			tv_trample.setText("踩");
		}else{
			tv_trample.setText(data.StepCount + "");
		}
		//评论
		if(data.CommentCount == 0){
			tv_comment.setText("评论");
			tv_next3.setText("评0");
		}else{
			tv_comment.setText(data.CommentCount + "");
			tv_next3.setText("评" + data.CommentCount);
		}
		
		// setCompoundDrawables draws each drawable inside its own bounds, so the bounds must be
		// set from the intrinsic size first or the icon is not drawn.
		Drawable leftDrawable;
		if(data.IsZan){
			leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
		}else{
			leftDrawable = context.getResources().getDrawable(R.drawable.selfshow_praise);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
		}
		
		if(data.IsCai){
			leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
		}else{
			leftDrawable = context.getResources().getDrawable(R.drawable.entertainment_trample);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(leftDrawable, null, null, null);
		}
		// RelationState -1 means not followed, 0 followed, 1 mutual; any other value leaves the
		// recycled row's previous look in place.
		if(data.RelationState == -1){
			tv_add.setVisibility(View.VISIBLE);
			tv_add_attention.setText("关注");
			tv_add_attention.setTextColor(context.getResources().getColor(R.color.black_title_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
		}else if(data.RelationState == 0){
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("已关注");
			tv_add_attention.setTextColor(context.getResources().getColor(R.color.light_gray_text_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		}else if(data.RelationState == 1){
			tv_add.setVisibility(View.GONE);
			tv_add_attention.setText("相互关注");
			tv_add_attention.setTextColor(context.getResources().getColor(R.color.light_gray_text_color));
			layout_attention.setBackgroundResource(R.drawable.selector_bg_btn_gray);
		}
		// No first comment: the arrow is red for Type 0 or 1 and opens that post's full comment
		// list (PolySaidCommentActivity for 1, EntertainmentAllCommentActivity for 0); for any
		// other Type it is gray and a tap only plays the sound.
		if(data.FirstCommentID == 0){
			if(data.Type == 1){
				aq.id(iv_next1).image(R.drawable.exceptional_next1_red);
			}else if(data.Type == 0){
				aq.id(iv_next1).image(R.drawable.exceptional_next1_red);
			}else{
				aq.id(iv_next1).image(R.drawable.exceptional_next1_gray);
			}
			iv_next1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click sound plays only when the host has a sound player and the app-wide
					// sound switch is on; the same guard precedes most handlers.
					if (activity.sound != null && GlobalApplication.getInstance().isSound) {
						activity.sound.playSoundEffect();
					}
					if(data.Type == 1){
						Intent intent = new Intent(context,PolySaidCommentActivity.class);
						intent.putExtra("ContentType", data.ContentType);
						intent.putExtra("CommentId", data.VideoShowID);
						activity.startActivity(intent);
					}else if(data.Type == 0){
						Intent intent = new Intent(context,EntertainmentAllCommentActivity.class);
						intent.putExtra("ContentType", data.ContentType);
						intent.putExtra("CommentId", data.VideoShowID);
						activity.startActivity(intent);
					}
				}
			});
		}else{
			// With a first comment the arrow always opens that comment's detail screen, passing
			// this row's id and text for sharing.
			aq.id(iv_next1).image(R.drawable.exceptional_next1_red);
			iv_next1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity.sound != null && GlobalApplication.getInstance().isSound) {
						activity.sound.playSoundEffect();
					}
					Intent intent = new Intent(context,ExceptionalCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.FirstCommentID);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 0);
					intent.putExtra("VideoShowId", data.Id);
					intent.putExtra("ShareContent", data.Content);
					activity.startActivity(intent);
				}
			});
		}
		// The previous-comment arrow follows the same rule as the first-comment arrow: with no id
		// it falls back to the post's comment list.
		if(data.PrevCommentID == 0){
			if(data.Type == 1){
				aq.id(iv_next2).image(R.drawable.exceptional_next2_red);
			}else if(data.Type == 0){
				aq.id(iv_next2).image(R.drawable.exceptional_next2_red);
			}else{
				aq.id(iv_next2).image(R.drawable.exceptional_next2_gray);
			}
			iv_next2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity.sound != null && GlobalApplication.getInstance().isSound) {
						activity.sound.playSoundEffect();
					}
					if(data.Type == 1){
						Intent intent = new Intent(context,PolySaidCommentActivity.class);
						intent.putExtra("ContentType", data.ContentType);
						intent.putExtra("CommentId", data.VideoShowID);
						activity.startActivity(intent);
					}else if(data.Type == 0){
						Intent intent = new Intent(context,EntertainmentAllCommentActivity.class);
						intent.putExtra("ContentType", data.ContentType);
						intent.putExtra("CommentId", data.VideoShowID);
						activity.startActivity(intent);
					}
				}
			});
		}else{
			aq.id(iv_next2).image(R.drawable.exceptional_next2_red);
			iv_next2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity.sound != null && GlobalApplication.getInstance().isSound) {
						activity.sound.playSoundEffect();
					}
					Intent intent = new Intent(context,ExceptionalCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.PrevCommentID);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 0);
					intent.putExtra("VideoShowId", data.Id);
					intent.putExtra("ShareContent", data.Content);
					activity.startActivity(intent);
				}
			});
		}
		// No next comment: the arrow turns gray and its listener is removed, since a recycled row
		// could otherwise still carry a handler for another entity.
		if(data.NextCommentID == 0){
			aq.id(iv_next4).image(R.drawable.exceptional_next4_gray);
			iv_next4.setOnClickListener(null);
		}else{
			aq.id(iv_next4).image(R.drawable.exceptional_next4_red);
			iv_next4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity.sound != null && GlobalApplication.getInstance().isSound) {
						activity.sound.playSoundEffect();
					}
					Intent intent = new Intent(context,ExceptionalCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.NextCommentID);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 0);
					intent.putExtra("VideoShowId", data.Id);
					intent.putExtra("ShareContent", data.Content);
					activity.startActivity(intent);
				}
			});
		}
		// The last-comment arrow follows the next-comment rule, using LastCommentID.
		if(data.LastCommentID == 0){
			aq.id(iv_next5).image(R.drawable.exceptional_next5_gray);
			iv_next5.setOnClickListener(null);
		}else{
			aq.id(iv_next5).image(R.drawable.exceptional_next5_red);
			iv_next5.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (activity.sound != null && GlobalApplication.getInstance().isSound) {
						activity.sound.playSoundEffect();
					}
					Intent intent = new Intent(context,ExceptionalCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.LastCommentID);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 0);
					intent.putExtra("VideoShowId", data.Id);
					intent.putExtra("ShareContent", data.Content);
					activity.startActivity(intent);
				}
			});
		}
		
		
		// Modes 1 and 3 open the detail screen with isShowWindow set. Mode 2 is already on that
		// screen, so it posts a GodCommentWindowEntity on EventBus and lets the host show the
		// window in place.
		tv_evaluation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if(1 == from){
						Intent intent = new Intent(context,ExceptionalCommentActivity.class);
						intent.putExtra("ContentType", data.ContentType);
						intent.putExtra("CommentId", data.Id);
						intent.putExtra("polysaidadapter", false);
						intent.putExtra("IsVideoShow", 0);
						intent.putExtra("VideoShowId", data.Id);
						intent.putExtra("ShareContent", data.Content);
						intent.putExtra("isShowWindow", true);
						activity.startActivity(intent);
					}else if (2 == from) {
						GodCommentWindowEntity entity = new GodCommentWindowEntity();
						entity.isHide = false;
						entity.polysaidadapter = false;
						entity.IsVideoShow = 0;
						entity.VideoShowId = data.Id;
						entity.ShareContent = data.Content;
						entity.evaluationOfGodEntity = data;
						entity.nickName = data.NickName;
						EventBus.getDefault().post(entity);
					}else if(3 == from){
						Intent intent = new Intent(context,ExceptionalCommentActivity.class);
						intent.putExtra("ContentType", data.ContentType);
						intent.putExtra("CommentId", data.Id);
						intent.putExtra("polysaidadapter", false);
						intent.putExtra("IsVideoShow", 0);
						intent.putExtra("VideoShowId", data.Id);
						intent.putExtra("ShareContent", data.Content);
						intent.putExtra("isShowWindow", true);
						activity.startActivity(intent);
					}
					
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		// Avatar: in mode 1 your own avatar opens your works, and another user's opens their post
		// list on tab 0; modes 2 and 3 open the profile screen marked self or other.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if (1 == from) {
						if(data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)){
							Intent intent = new Intent(context, MyWorksActivity.class);
							activity.startActivity(intent);
						}else{
							Intent intent = new Intent(context, MyPolySaidActivity.class);
							intent.putExtra("userid", data.UserID);
							intent.putExtra("isOtherPolySaid", true);
							intent.putExtra("polySaidPostion", 0);
							activity.startActivity(intent);
						}
					} else {
						Intent intent = new Intent(context, MyselfInfoActivity.class);
						if(data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)){
							intent.putExtra("type", "self");
						}else{
							intent.putExtra("type", "other");
							intent.putExtra("userId", data.UserID);
						}
						activity.startActivity(intent);
					}
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		
		// Like and dislike exclude each other: if either flag is already set the tap is ignored.
		// Otherwise the entity is updated and redrawn first, and then the request goes out through
		// the host for this mode.
		layout_praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if(data.IsCai || data.IsZan){
						
					}else{
						data.IsZan = true;
						data.TopCount ++;
						notifyDataSetChanged();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", data.Id);
						if (1 == from) {
							fragment.ajaxOfPost("http://m.appserver.example/api/AppVideoShow/VideoCommentZan", params, false);
						} else if (2 == from) {
							activity.ajaxOfPost("http://m.appserver.example/api/AppVideoShow/VideoCommentZan", params, false);
						}else if (3 == from) {
							myEvaluationOfGodFragment.ajaxOfPost("http://m.appserver.example/api/AppVideoShow/VideoCommentZan", params, false);
						}
					}
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		//踩
		layout_trample.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if (activity.checkIfLogined()) {
					if(data.IsZan || data.IsCai){
						
					}else{
						data.IsCai = true;
						data.StepCount = data.StepCount + 1;
						notifyDataSetChanged();
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowId", data.Id);
						if (1 == from) {
							fragment.ajaxOfPost("http://m.appserver.example/api/AppVideoShow/VideoCommentCai", params, false);
						} else if (2 == from) {
							activity.ajaxOfPost("http://m.appserver.example/api/AppVideoShow/VideoCommentCai", params, false);
						}else if (3 == from) {
							myEvaluationOfGodFragment.ajaxOfPost("http://m.appserver.example/api/AppVideoShow/VideoCommentCai", params, false);
						}
					}
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		//转载：取短链接后分享
		layout_reprint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				sharePosition = position;
				// If the encoding throws, the plain detail URL kept here is used instead.
				String url = "http://m.appserver.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id;
				if (activity.checkIfLogined()) {
				try {
					url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.appserver.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				}else{
				try {
					url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.appserver.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id, "utf-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				}
				// url always holds text at this point, so it is always wrapped as the query value
				// of the short-link request.
				if (StringUtil.notEmpty(url)) {
					url = "http://m.appserver.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
				}
				// aq.progress shows this dialog while the request runs and dismisses it when the
				// callback arrives.
				ProgressDialog dialog = new ProgressDialog(activity);
				dialog.setMessage("加载中...");
				aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object, AjaxStatus status) {
						// Only a 200 reply is parsed; a "success" status stores the returned data
						// as shorturl.
						if(status.getCode() == 200){
	            			Element element = JSON.parseObject(object, Element.class);
	            			// A reply that does not parse shows a toast and returns before the
	            			// share board opens.
	            			if(element == null){
	            				GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
	            				return;
	            			}
	            			if("success".equals(element.Status)){
	            				shorturl = element.getDatas();
	            			}else if("error".equals(element.Status)){
	            				
	            			}
	            		}
						// The share board opens after any other result, including a non-200 status
						// or an error status.
						gotoShare(v);
					}
				});
			}
		});
		//关注/取消关注
		layout_attention.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				if(data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)){
					GlobalApplication.getInstance().showToast("自己不能关注自己！");
				}else{
					if (activity.checkIfLogined()) {
						if (data.RelationState == -1) {
							// Every row by the same author is marked followed, so repeated posts
							// by one user stay consistent after the redraw.
							for (int i = 0; i < getCount(); i++) {
								if(getItem(i).UserID == data.UserID){
									getItem(i).RelationState = 0;
								}
							}
							data.RelationState = 0;
							notifyDataSetChanged();
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("touserid", data.UserID);
							if (1 == from) {
								fragment.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/AddRelation", params, false);
							} else if (2 == from) {
								activity.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/AddRelation", params, false);
							}else if (3 == from) {
								myEvaluationOfGodFragment.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/AddRelation", params, false);
							}
						} else {
							showDialog("取消关注", "亲，真的不再关注我了吗？", "确定", "取消", data.UserID, position);
						}
					}else{
						activity.callbackNeedLogin();
					}
				}
			}
		});
		//更多操作弹窗
		arrow_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
				if(3 == from && data.UserID == GlobalApplication.spUtil.getLong("UserID", 0)){
					//删除
					mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_my_polysaid_delete, null);
					mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
					// The host layout must contain a view with id rl_view for the popup to anchor
					// to.
					mPopupWindow.showAtLocation((View) activity.findViewById(R.id.rl_view), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							mCanversLayout.setVisibility(View.GONE);
						}
					});
					// The overlay is shown while the popup is open; the dismiss listener hides it
					// again.
					mCanversLayout.setVisibility(View.VISIBLE);
					RelativeLayout rl_delete = (RelativeLayout) mPopView.findViewById(R.id.rl_delete);
					RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
					final View view_divider = mPopView.findViewById(R.id.view);
					// The divider is hidden in this menu, which has only delete and cancel.
					view_divider.setVisibility(View.GONE);
					final View view_cancle = mPopView.findViewById(R.id.view_cancle);
					view_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
						}
					});
					rl_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Delete asks for confirmation in a separate dialog; the popup closes
							// at the same time.
							showRecvcleDialog("删除神评", "删除之后不可恢复，确定要删除吗？", "确定", "取消", position);
							mPopupWindow.dismiss();
						}
					});
					rl_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
						}
					});
					
				}else{
					// The host is told over EventBus to hide its bottom tab bar while the popup is
					// open; the dismiss listener posts the opposite so the bar comes back however
					// the popup closes.
					HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
					hideMainTableBottomEntity.isHide = true;
					EventBus.getDefault().post(hideMainTableBottomEntity);
					
					mPopView = LayoutInflater.from(context).inflate(R.layout.popuwindow_exceptional_all, null);
					mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
					// This popup anchors to a view with id mPullRefreshView_chat, which the host
					// layout must provide.
					mPopupWindow.showAtLocation((View) activity.findViewById(R.id.mPullRefreshView_chat), Gravity.CENTER | Gravity.BOTTOM, 0, 0);
					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							mCanversLayout.setVisibility(View.GONE);
							HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
							hideMainTableBottomEntity.isHide = false;
							EventBus.getDefault().post(hideMainTableBottomEntity);
						}
					});
					mCanversLayout.setVisibility(View.VISIBLE);
					ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat);
					ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
					ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
					ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
					ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
					ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on);
					RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
					RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
					RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
					RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
					RelativeLayout rl_bean = (RelativeLayout) mPopView.findViewById(R.id.rl_bean);
					RelativeLayout rl_send_gift = (RelativeLayout) mPopView.findViewById(R.id.rl_send_gift);
					RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
					final View view_cancle = mPopView.findViewById(R.id.view_cancle);
					view_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
						}
					});
					final View view_divider = mPopView.findViewById(R.id.view);
					// The divider stays only in mode 2.
					if(1 == from){
						view_divider.setVisibility(View.GONE);
					}else if(3 == from){
						view_divider.setVisibility(View.GONE);
					}
					rl_cancle.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
						}
					});
					// Reprint opens the reprint screen for the parent post; the media URL is added
					// only for posts that are not text-only.
					rl1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(activity,ReprintActivity.class);
							intent.putExtra("videoshowid", data.VideoShowID);
							if(contenttype != 2){
								intent.putExtra("imagepath", data.VideoAudioUrl);
							}
							activity.startActivity(intent);
						}
					});
					// sharePosition is stored before showReport because the submit handler reads
					// the reported row from it.
					rl_report.setOnClickListener(new View.OnClickListener() {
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
					// Greeting opens a chat with the author, whose chat id is "yhs" plus the user
					// id; an empty nickname or avatar is replaced with a fixed default.
					rl_sayhi.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							clickPosition = position;
							Intent intent = new Intent(context, ChatActivity.class);
							intent.putExtra("userId", "yhs" + data.UserID);
							if(StringUtil.empty(data.NickName)){
								intent.putExtra("toChatNiceName", "暂无");
							}else{
								intent.putExtra("toChatNiceName", data.NickName);
							}
							if(StringUtil.empty(data.HeadImg)){
								intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
							}else{
								intent.putExtra("imagePath", data.HeadImg);
							}
							if(StringUtil.empty(data.NickName)){
								intent.putExtra("nickName", "暂无");
							}else{
								intent.putExtra("nickName", data.NickName);
							}
							intent.putExtra("ToUserID", data.UserID);
							intent.putExtra("chatType", 1);
							context.startActivity(intent);
							
						}
					});
					// These three entries open the author's post list on tabs 2, 1 and 0.
					rl_look_garden.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context, MyPolySaidActivity.class);
							intent.putExtra("userid", data.UserID);
							intent.putExtra("isOtherPolySaid", true);
							intent.putExtra("polySaidPostion", 2);
							activity.startActivity(intent);
						}
					});
					rl_bean.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context, MyPolySaidActivity.class);
							intent.putExtra("userid", data.UserID);
							intent.putExtra("isOtherPolySaid", true);
							intent.putExtra("polySaidPostion", 1);
							activity.startActivity(intent);
						}
					});
					rl_send_gift.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (activity.sound != null && GlobalApplication.getInstance().isSound) {
								activity.sound.playSoundEffect();
							}
							mPopupWindow.dismiss();
							Intent intent = new Intent(context, MyPolySaidActivity.class);
							intent.putExtra("userid", data.UserID);
							intent.putExtra("isOtherPolySaid", true);
							intent.putExtra("polySaidPostion", 0);
							activity.startActivity(intent);
						}
					});
				}
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		 
		// The comment button, the text, and the video and picture blocks all open this row's
		// detail screen once the user is logged in.
		layout_comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					Intent intent = new Intent(context,ExceptionalCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.Id);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 0);
					intent.putExtra("VideoShowId", data.Id);
					intent.putExtra("ShareContent", data.Content);
					activity.startActivity(intent);
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		tv_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					Intent intent = new Intent(context,ExceptionalCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.Id);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 0);
					intent.putExtra("VideoShowId", data.Id);
					intent.putExtra("ShareContent", data.Content);
					activity.startActivity(intent);
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		rl_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					Intent intent = new Intent(context,ExceptionalCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.Id);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 0);
					intent.putExtra("VideoShowId", data.Id);
					intent.putExtra("ShareContent", data.Content);
					activity.startActivity(intent);
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		rl_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.checkIfLogined()) {
					Intent intent = new Intent(context,ExceptionalCommentActivity.class);
					intent.putExtra("ContentType", data.ContentType);
					intent.putExtra("CommentId", data.Id);
					intent.putExtra("polysaidadapter", false);
					intent.putExtra("IsVideoShow", 0);
					intent.putExtra("VideoShowId", data.Id);
					intent.putExtra("ShareContent", data.Content);
					activity.startActivity(intent);
				}else{
					activity.callbackNeedLogin();
				}
			}
		});
		// The voice block opens the detail screen without a login check, unlike the other blocks.
		rl_play_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ExceptionalCommentActivity.class);
				intent.putExtra("ContentType", data.ContentType);
				intent.putExtra("CommentId", data.Id);
				intent.putExtra("polysaidadapter", false);
				intent.putExtra("IsVideoShow", 0);
				intent.putExtra("VideoShowId", data.Id);
				intent.putExtra("ShareContent", data.Content);
				activity.startActivity(intent);
			}
		});
		return view;
	}
	/**
	 * Confirmation for deleting your own post, reached only from the mode 3 menu, where
	 * myEvaluationOfGodFragment is set. Sure sends the delete request and removes the row at the
	 * position captured when the menu opened.
	 */
	private void showRecvcleDialog(String title, String content, String sure,
			String cancle, final int position) {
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
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				dialog.dismiss();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
				// The id is read before the row is removed; after removal the same position would
				// point at the next entity.
				params.put("GodCommentID", getItem(position).Id);
				myEvaluationOfGodFragment.ajaxOfPost("http://m.appserver.example/api/AppVideoShow/DeleteGodComment", params, true);
				getDataList().remove(position);
			}
		});
		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound) {
					activity.sound.playSoundEffect();
				}
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	//举报
	private void showReport() {
		mTags_live.clear();
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		view = View.inflate(activity, R.layout.dialog_to_report, null);
		if (dialog == null) {
			dialog = new Dialog(activity, R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screen = Utils.getScreenSize(activity);
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.6);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		mTagListView_live = (TagListView) view
				.findViewById(R.id.tagview_live);
		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		choose_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submitting requires non-blank text; otherwise only a toast is shown and the
				// dialog stays open.
				if(StringUtil.empty(et_content.getText().toString().trim())){
					activity.showToast("请输入举报内容！");
				}else{
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("ToUserId", getItem(sharePosition).UserID);
					// Checked tag titles are appended after a comma; with none checked only the
					// text is sent.
					if(StringUtil.notEmpty(getCkeckData())){
						params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
					}else{
						params.put("ContentMsg", et_content.getText().toString().trim());
					}
					// The report is sent with Type 4, the reported post id and the author of the
					// row stored in sharePosition.
					params.put("Type", 4);
					params.put("ReportId", getItem(sharePosition).Id);
					if(1 == from){
						fragment.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/ReportingInfo", params, false);
					} else if (2 == from) {
						activity.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/ReportingInfo", params, false);
					}else if(3 == from){
						myEvaluationOfGodFragment.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/ReportingInfo", params, false);
					}
				}
			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Tapping a checked tag sets the app-wide isNext flag again; the selection itself is
		// recorded elsewhere.
		mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(final TagView tagView, final Tag tag) {
				if (tag.isChecked()) {
					GlobalApplication.getInstance().isNext = true;
				}
			}
		});
		// The tags can be filled only after the view has been inflated, because setUpData writes
		// to mTagListView_live.
		setUpData();
		dialog.show();
	}
	
	/**
	 * Adds five fixed reason tags, each created with id 1 and checked, then hands them to the tag
	 * view.
	 */
	private void setUpData() {
		Tag tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("色情");
		mTags_live.add(tag);
		tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("政治");
		mTags_live.add(tag);
		tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("抄袭");
		mTags_live.add(tag);
		tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("广告");
		mTags_live.add(tag);
		tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("其他");
		mTags_live.add(tag);
		mTagListView_live.setTags(mTags_live, activity);
	}
	
	/**
	 * Joins the titles of the app-wide selected tags with commas and drops the trailing comma; for
	 * example the titles A and B give "A,B,", which is cut to "A,B". No selection returns an empty
	 * string.
	 */
	private String getCkeckData() {
		String result = "";
		for(int i=0;i<GlobalApplication.getInstance().tags.size();i++){
			result = result + GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
		}
		if(StringUtil.notEmpty(result)){
			result = result.substring(0, result.length()-1);
		}
		return result;
	}
	
	// 打招呼
	private void showSayhi() {
		view = View.inflate(activity, R.layout.dialog_selfshow_sendmessage,
				null);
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
		
		iv_popu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopView = LayoutInflater.from(activity).inflate(
						R.layout.popuwindow_recommend, null);
				// The picker popup is as wide as the message row and opens just below it.
				mPopupWindow = new PopupWindow(mPopView,
						layout_message.getWidth(),
						ViewGroup.LayoutParams.WRAP_CONTENT, true);

				ListView lv_popu = (ListView) mPopView.findViewById(R.id.lv_popu);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						activity, R.layout.textview_recommend);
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
						// The sent id is the index plus one; picking the third preset (index 2)
						// sends 3.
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
		
		int[] screen = Utils.getScreenSize(activity);
		lp.width = screen[0];
		// The greeting dialog is full width and 40% of the screen height.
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
		choose_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("Ids", getItem(sharePosition).UserID);
				params.put("MessageID", messageid);
				activity.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/SendMessages", params, false);
				// The success toast and the dismiss follow the post right away, without waiting
				// for the server's reply.
				activity.showToast("发送成功");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}
	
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
					if(getItem(i).UserID == id){
						getItem(i).RelationState = -1;
					}
				}
				getItem(position).RelationState = -1;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("touserid", id);
				if (1 == from) {
					fragment.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/Unfollow", params, false);
				} else if (2 == from) {
					activity.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/Unfollow", params, false);
				}else if (3 == from) {
					myEvaluationOfGodFragment.ajaxOfPost("http://m.appserver.example/api/AppUserInfo/Unfollow", params, false);
				}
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
	
	// 得到图片数据（设计一个方法去执行得到图片的操作，当数据下载完成的时候再去执行刷新操作）
	private void getImage(final MyGifView imageView, final String IMAGE_URL, final ImageView btn_start, final ImageView iv_content, final ProgressBar pbLoading) {
		// 使用AsyncTask实现异步操作
		new AsyncTask<Void, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Void... params) {
				byte[] gifbyte = null;
				HttpURLConnection conn = null;
				try {
					// 使用java.net.HttpURLConnection异步获取网片
					URL url = new URL(IMAGE_URL);
					conn = (HttpURLConnection) url.openConnection();
					// 用于保存下载的数据
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					// getInputStream throws IOException for HTTP error replies, so those end in
					// the catch below and the method returns null.
					InputStream in = conn.getInputStream();
					// 在连接成功以后，根据服务器端的响应码来判断：代表成功接收
					if (conn.getResponseCode() == 200) {
						byte[] buffer = new byte[1024];
						int len = 0;
						// The stream is copied in 1 KB chunks until read signals the end with -1.
						while ((len = in.read(buffer)) > 0) {
							out.write(buffer, 0, len);
						}
						gifbyte = out.toByteArray();
						out.flush();
						out.close();
						in.close();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The connection is released in finally, whether the copy finished or failed.
					if (conn != null) {
						conn.disconnect();
					}
				}
				return gifbyte;
			}
			
			@Override
			protected void onPostExecute(final byte[] gifbyte) {
				if (gifbyte != null) {
					btn_start.setVisibility(View.GONE);
					iv_content.setVisibility(View.INVISIBLE);
					imageView.setVisibility(View.VISIBLE);
					pbLoading.setVisibility(View.GONE);
					// The bytes are cached under their URL before being shown.
					GlobalApplication.mCache.put(IMAGE_URL, gifbyte); // 本地缓存
					imageView.setMovieResource(gifbyte); // 显示内容
				}else{
					aq.id(imageView).background(R.drawable.image_error);
				}
			}
		}.execute();
	}
	/**
	 * 分享
	 */
	public void gotoShare(View view) {
		setShareContent();
	}
	/**
	 * 分享神评内容
	 */
	private void setShareContent() {
		UMImage localImage = null;
		if(getItem(sharePosition).VideoPictureInfo != null){
			if(StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)){
				localImage = new UMImage(activity, R.drawable.icon_app);
			}else{
				localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
			}
		}else{
			localImage = new UMImage(activity, R.drawable.icon_app);
		}
		String goods_url = "http://m.appserver.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id;
		if (activity.checkIfLogined()) {
            try {
				goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.appserver.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
        }else{
        	try {
    			goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.appserver.example/VideoShow/GodCommentDetail?id=" + getItem(sharePosition).Id, "utf-8");
    		} catch (UnsupportedEncodingException e1) {
    			e1.printStackTrace();
    		}
        }
		UMWeb web = new UMWeb(goods_url);
		web.setThumb(localImage);
		web.setTitle("友画说-评论");
		web.setDescription(getItem(sharePosition).Content);
        CustomShareBoard shareBoard = new CustomShareBoard(activity,
                web);
        shareBoard.showAtLocation(activity.getWindow().getDecorView(),
                Gravity.BOTTOM, 0, 0);
	}
	
}
