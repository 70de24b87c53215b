/*
 * Binds recycle-bin entries to list rows and shows each one as a picture, video, voice or text
 * post depending on ContentType, along with author, tags and counts. getView fills every row,
 * sizes media from the screen size and the entry's "WxH" size string, and wires click handlers
 * that open LongImageShowActivity or show toasts. The arrow on each row opens a popup whose two
 * actions lead to showRecvcleDialog. On confirm, that dialog posts a restore or delete request
 * through the hosting activity and drops the row from the adapter's list. setShareContent builds a
 * share card for the row at sharePosition.
 */
package com.tallario.entertainment.adapter;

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
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyEntertainmentRecycleActivity;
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

public class EntertainmentRecycleAdapter extends BaseListAdapter<EntertainmentListlEntity> {
	/**
	 * Same object as context, cast once so rows can reach activity members such as sound,
	 * showToast, ajaxOfPost and checkIfLogined.
	 */
	private MyEntertainmentRecycleActivity activity;
	/**
	 * Replaced by a new AQuery on every getView call, so getImage's failure path uses whichever
	 * instance was set last.
	 */
	protected AQuery aq;
	private Bitmap preset;
	/**
	 * Replaced each time a row's arrow is tapped; the popup's own click handlers dismiss whichever
	 * window these fields hold at that moment.
	 */
	private View mPopView;
	private PopupWindow mPopupWindow;
	private Context context;
	/**
	 * Row index read by setShareContent to pick the entry being shared.
	 */
	private int sharePosition;

	private final Rect mRect = new Rect();
	private BitmapRegionDecoder mDecoder;
	/**
	 * Overlay owned by the activity; it is made visible when the popup opens and hidden again by
	 * the popup's dismiss listener.
	 */
	private RelativeLayout mCanversLayout;
	/**
	 * 1 means restore and 2 means permanent delete; it is set by the popup buttons just before the
	 * confirm dialog opens.
	 */
	private int typeDelete = -1;
	/**
	 * A single list shared by all rows, cleared and refilled for each row that has MarkText before
	 * it is handed to that row's tag view.
	 */
	private List<Tag> mTags_mark = new ArrayList<>();
	/**
	 * The context must be a MyEntertainmentRecycleActivity, because the cast two lines below
	 * throws ClassCastException for any other context.
	 */
	public EntertainmentRecycleAdapter(Context context,RelativeLayout layout) {
		super(context);
		this.context = context;
		activity = (MyEntertainmentRecycleActivity) context;
		mCanversLayout = layout;
		// Decoded once here from the loading drawable, so the decode cost is not paid per row.
		preset = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_loading);
	}

	/**
	 * Builds one row, choosing the media block from ContentType and attaching listeners that
	 * capture this row's entry and position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		// Row views are recycled, so every field below is reset explicitly, for example hiding an
		// empty label and clearing its text, so an earlier row's values do not show through.
		if (convertView != null)
			view = convertView;
		else view = View.inflate(context, R.layout.item_entertainment_recycle, null);

		final EntertainmentListlEntity data = getItem(position);
		TextView tv_person = AbViewHolder.get(view, R.id.tv_person);
		TextView tv_type = AbViewHolder.get(view, R.id.tv_type);
		TextView tv_works = AbViewHolder.get(view, R.id.tv_works);
		// 头像
		RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
		TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
		ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
		TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
		LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
		TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
		ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
		TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
		LinearLayout layout_trample = AbViewHolder.get(view, R.id.layout_trample);
		LinearLayout layout_reprint = AbViewHolder.get(view, R.id.layout_reprint);
		LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
		LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
		TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
		TextView tv_trample = AbViewHolder.get(view, R.id.tv_trample);
		TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
		final TextView tv_watch_count = AbViewHolder.get(view, R.id.tv_watch_count);
		final TextView tv_video_time = AbViewHolder.get(view, R.id.tv_video_time);
		//自定义视频播放器
		final JCVideoPlayerStandard jcVideoPlayer = AbViewHolder.get(view, R.id.custom_videoplayer);
		final RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
		final RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
		final RelativeLayout rl_play_voice = AbViewHolder.get(view, R.id.rl_play_voice);
		final JCVoicePlayerStandard jcVoicePlayer = AbViewHolder.get(view, R.id.voice_player);
		final TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);//查看全部
		final ImageView iv1 = AbViewHolder.get(view, R.id.iv1);

		aq = new AQuery(context);
		// 0 shows the picture block, 1 the video block and 3 the voice block; 2 and 4 hide all
		// three, and any other value leaves them as the recycled view had them.
		final int contenttype = data.ContentType;
		//人物
		if(StringUtil.empty(data.MemberText)){
			tv_person.setVisibility(View.GONE);
			tv_person.setText("");
		}else{
			tv_person.setVisibility(View.VISIBLE);
			tv_person.setText("人物：  "+data.MemberText);
		}
		//作品
		if(StringUtil.empty(data.VideoName)){
			tv_works.setVisibility(View.GONE);
			tv_works.setText("");
		}else{
			tv_works.setVisibility(View.VISIBLE);
			tv_works.setText("作品：  "+data.VideoName);
		}
		//标签
		TagListView2 tagListView2 = AbViewHolder.get(view, R.id.tagview_live);
		final LinearLayout layout_detail = AbViewHolder.get(view, R.id.layout_detail);
		LinearLayout layout_type = AbViewHolder.get(view, R.id.layout_type);
		final TextView tv_show_detail = AbViewHolder.get(view, R.id.tv_show_detail);//详情
		
		// The detail toggle appears only when at least one of MemberText or VideoName has text,
		// since the detail panel holds just those two lines.
		if(StringUtil.empty(data.MemberText)&&StringUtil.empty(data.VideoName)){
			tv_show_detail.setVisibility(View.GONE);
		}else{
			tv_show_detail.setVisibility(View.VISIBLE);
		}
		// Every bind starts collapsed, so a recycled view does not keep another row's expanded
		// panel.
		layout_detail.setVisibility(View.GONE);
		tv_show_detail.setText("详情");

		tv_show_detail.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				  // The button's own label is the toggle state: "详情" means collapsed, and tapping
				  // swaps in "收起" and shows the panel.
				  if (tv_show_detail.getText().toString().equals("详情")) {
					  tv_show_detail.setText("收起");
					  layout_detail.setVisibility(View.VISIBLE);
				  } else {
					  tv_show_detail.setText("详情");
					  layout_detail.setVisibility(View.GONE);
				  }
			}
		});

		if(StringUtil.empty(data.MarkText)){
			layout_type.setVisibility(View.GONE);
		}else {
			mTags_mark.clear();
			layout_type.setVisibility(View.VISIBLE);
			String mTextQuality = data.MarkText;
			// Tags are comma-separated, so "a,b,c" becomes three Tag objects; an empty MarkText
			// hides the tag row instead.
			String[] str = mTextQuality.split(",");
			for (int i = 0; i < str.length; i++) {
				Tag tag = new Tag();
				tag.setTitle(str[i]);
				mTags_mark.add(tag);
			}

			tagListView2.setTags(mTags_mark,activity);
		}

		if (contenttype == 0) {
			rl_picture.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
			// SourceUrl feeds the GIF view and tall still images, while NarrowUrl (held in big)
			// feeds the full-screen viewer and still images that fit on screen.
			final String imagepath = data.VideoPictureInfo.SourceUrl;
			final String format = data.VideoPictureInfo.ImageFormat;
			final String big = data.VideoPictureInfo.NarrowUrl;
			final int[] screen = Utils.getScreenSize(activity);
			// A format containing ".gif" takes the animated path, which never shows the "show all"
			// button and passes the format to the viewer.
			if(format.contains(".gif")){
				tv_show_all.setVisibility(View.GONE);
				iv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,LongImageShowActivity.class);
						intent.putExtra("imagepath",imagepath);
						intent.putExtra("format",format);
						intent.putExtra("polysaidadapter",false);
						intent.putExtra("IsVideoShow",2);
						intent.putExtra("VideoShowId",data.VideoShowId);
						intent.putExtra("ShareContent",data.VideoTitle);
						activity.startActivity(intent);
					}
				});
				ViewGroup.LayoutParams para = iv1.getLayoutParams();
				// Without a size string the GIF gets a fixed height of screen[0] minus 60 pixels.
				if(StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)){
					para.height = screen[0]-60;
					iv1.setLayoutParams(para);
					Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE)
							.fitCenter().placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
				}else{
					// Scales the stored height to the screen width. For example, with
					// screen[0]=1080 and size "800x1600", y=1080*1600/800=2160; if screen[1] is
					// 1920, y is larger, so the height is clamped to 1080-60=1020.
					String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
					int width = Integer.parseInt(size[0]);
					int height = Integer.parseInt(size[1]);
					int y = screen[0]*height/width;
					if(y>screen[1]){
						para.height = screen[0]-60;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(imagepath).asGif()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.fitCenter().placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					}else{
						para.height = y;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(imagepath).asGif()
								.diskCacheStrategy(DiskCacheStrategy.SOURCE)
								.fitCenter().placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					}
				}
			}else{
				tv_show_all.setVisibility(View.VISIBLE);
				iv1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,LongImageShowActivity.class);
						intent.putExtra("imagepath",big);
						intent.putExtra("polysaidadapter",false);
						intent.putExtra("IsVideoShow",2);
						intent.putExtra("VideoShowId",data.VideoShowId);
						intent.putExtra("ShareContent",data.VideoTitle);
						activity.startActivity(intent);
					}
				});
				ViewGroup.LayoutParams para = iv1.getLayoutParams();
				if(StringUtil.empty(data.VideoPictureInfo.ImageMergeSize)){
					// A still image without a size string gets a fixed 600-pixel height and loads
					// SourceUrl.
					para.height = 600;
					iv1.setLayoutParams(para);
					Glide.with(activity).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default)
							.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
				}else{
					String[] size = data.VideoPictureInfo.ImageMergeSize.split("x");
					int width = Integer.parseInt(size[0]);
					int height = Integer.parseInt(size[1]);
					int y = screen[0]*height/width;
					// An image taller than screen[1] is clamped and keeps "show all" visible so
					// the full image can be opened; an image that fits is drawn at its scaled
					// height from NarrowUrl, and the button is hidden.
					if(y>screen[1]){
						tv_show_all.setVisibility(View.VISIBLE);
						para.height = screen[0]-60;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					}else{
						tv_show_all.setVisibility(View.GONE);
						para.height = y;
						iv1.setLayoutParams(para);
						Glide.with(activity).load(big).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default)
								.error(R.drawable.poly_said_default).dontAnimate().into(iv1);
					}
				}
			}

			// Opens the viewer with NarrowUrl and the same extras as the image click on the
			// still-image path.
			tv_show_all.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Intent intent = new Intent(context,LongImageShowActivity.class);
							intent.putExtra("imagepath",big);
							intent.putExtra("polysaidadapter",false);
							intent.putExtra("IsVideoShow",2);
							intent.putExtra("VideoShowId",data.VideoShowId);
							intent.putExtra("ShareContent",data.VideoTitle);
							activity.startActivity(intent);
						}
					});
				}
			});
		} else if (contenttype == 1) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			rl_play_voice.setVisibility(View.GONE);

			int[] screen = Utils.getScreenSize(activity);
			ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
			// Without VideoSize the player is set to screen[0] minus 100 pixels high.
			if(StringUtil.empty(data.VideoSize)){
				para.height = screen[0]-100;
				jcVideoPlayer.setLayoutParams(para);
			}else{
				String[] size = data.VideoSize.split("x");
				int width = Integer.parseInt(size[0]);
				int height = Integer.parseInt(size[1]);
				// Same width scaling as for pictures, but capped at screen[1]-500. For example,
				// with a 1080x1920 screen, a 720x1280 video gives y=1920, which is capped at 1420,
				// while a 1280x720 video gives y=607 and keeps it.
				int y = screen[0]*height/width;
				if(y>screen[1]-500){
					para.height = screen[1]-500;
					jcVideoPlayer.setLayoutParams(para);
				}else{
					para.height = y;
					jcVideoPlayer.setLayoutParams(para);
				}
			}

			// Gives the player the media URL and a one-space title, then loads the picture
			// SourceUrl into the player's thumbnail view.
			jcVideoPlayer.setUp(data.VideoAudioUrl, " ");
			Glide.with(activity).load(data.VideoPictureInfo.SourceUrl).asBitmap()
					.fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default)
					.dontAnimate().into(jcVideoPlayer.thumbImageView);
			// The player calls these two listeners to hide or show the play-count label laid over
			// it.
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
			tv_video_time.setText(data.VideoLengthText);
		} else if (contenttype == 3) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.VISIBLE);
			// The voice player gets the same VideoAudioUrl field, and its total-time label is
			// filled from VideoLengthText rather than being measured.
			jcVoicePlayer.setUp(data.VideoAudioUrl,"");
			jcVoicePlayer.totalTimeTextView.setText(data.VideoLengthText);
		} else if (contenttype == 2) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
		}else if (contenttype == 4) {
			rl_picture.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			rl_play_voice.setVisibility(View.GONE);
		}
		aq.id(imageView).image(data.HeadImage);
		tv_name.setText(data.NickName);
		// Sex true selects the male icon and green badge; false selects the female icon and the
		// other badge background.
		if (data.Sex) {
			iv_sex.setImageResource(R.drawable.garden_men);
			layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
		} else {
			iv_sex.setImageResource(R.drawable.girl);
			layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
		}

		tv_age.setText(data.Age+"");
		tv_createtime.setText(data.CreateTime);

		// Source 1 prefixes the title with the original-work tag and any other value with the
		// reprint tag, each in a yellow font through Html.fromHtml.
		if(data.Source == 1){
			tv_content.setText(Html.fromHtml("<font color='#FFD100'>[原创] </font>"+data.Title));
		}else{
			tv_content.setText(Html.fromHtml("<font color='#FFD100'>[转载] </font>"+data.Title));
		}


		// A zero count shows the action's word instead of "0"; the same rule applies to the
		// trample and comment counts below.
		if (data.TopCount == 0)
			tv_praise.setText("赞");
		else tv_praise.setText(data.TopCount + "");

		if (data.StepCount == 0)
			tv_trample.setText("踩");
		else tv_trample.setText(data.StepCount + "");

		if (data.CommentCount == 0)
			tv_comment.setText("评论");
		else tv_comment.setText(data.CommentCount + "");

		// setCompoundDrawables draws with the drawable's own bounds, so setBounds must run first
		// or the icon has no size; IsZan picks the highlighted praise icon.
		if (data.IsZan) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.selfshow_mypraise);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.selfshow_praise);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(drawable, null, null, null);
		}

		if (data.IsCai) {
			Drawable drawable = context.getResources().getDrawable(R.drawable.entertainment_trample_me);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(drawable, null, null, null);
		} else {
			Drawable drawable = context.getResources().getDrawable(R.drawable.entertainment_trample);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(drawable, null, null, null);
		}
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		//点赞
		layout_praise.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});

		//踩
		layout_trample.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});

		//回收站中不能进行分享
		layout_reprint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click sound plays only when the activity has a sound object and the global
				// sound flag is on; the same check precedes the dialog buttons.
				if(null != activity.sound&& GlobalApplication.getInstance().isSound){
					activity.sound.playSoundEffect();
				}
				activity.showToast("回收站中不能分享");
			}
		});

		arrow_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap inflates a fresh popup; showAsDropDown offsets it 15 pixels upward so
				// it overlaps the arrow.
				mPopView = LayoutInflater.from(activity).inflate(R.layout.popuwindow_selfshow_recycle, null);
				mPopupWindow = new PopupWindow(mPopView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
				mPopupWindow.showAsDropDown(v,0,-15);
				mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update();
				// Pairs with the overlay being shown just below, so the overlay goes away however
				// the popup closes, including outside touches.
				mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mCanversLayout.setVisibility(View.GONE);
					}
				});
				mCanversLayout.setVisibility(View.VISIBLE);
				RelativeLayout rl_return = (RelativeLayout)mPopView.findViewById(R.id.rl_return);
				RelativeLayout rl_delete = (RelativeLayout)mPopView.findViewById(R.id.rl_delete);
				
				rl_return.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						typeDelete = 1;
						// position is the value captured when this row was bound, and the dialog
						// uses it later to find the item to restore.
						showRecvcleDialog("还原","您确定要还原此作品？","确定","取消",typeDelete,position);
					}
				});
				
				rl_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
						typeDelete = 2;
						showRecvcleDialog("彻底删除","彻底删除之后不可找回","确定","取消",typeDelete,position);
					}
				});
			}
		});

		layout_comment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showToast("回收站中不可评论");
			}
		});

		return view;
	}

	//type  还原/彻底删除  1/2
	private void showRecvcleDialog(String title,String content,String sure,String cancle,final int type, final int position) {
		// Builds a centered confirm dialog from the given labels, where type is 1 for restore and
		// 2 for delete; only the confirm button sends a request.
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
				if(null != activity.sound&&GlobalApplication.getInstance().isSound){
					activity.sound.playSoundEffect();
				}
				// The dialog is dismissed before the request is sent, so it closes regardless of
				// the request's outcome.
				dialog.dismiss();

				if(1 == type){
					Map<String, Object> params = new HashMap<String, Object>();
					// UserId comes from stored preferences and falls back to 0 when no user ID is
					// saved.
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					// The item's ID is read before the row is removed, because removal shifts
					// every later index down by one.
					params.put("VideoShowId", getItem(position).VideoShowId);
					activity.ajaxOfPost("http://m.app.example/api/AppVideoShow/Restore", params, false);
					// The row is removed locally right after the request is sent, without waiting
					// for the server's reply, and the list is refreshed at once.
					getDataList().remove(position);
					notifyDataSetChanged();
					
				}else if(2 == type){
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("VideoShowId", getItem(position).VideoShowId);
					// Permanent delete follows the same steps as restore: post the user and item
					// IDs, then drop the row locally and refresh.
					activity.ajaxOfPost("http://m.app.example/api/AppVideoShow/Delete", params, false);
					getDataList().remove(position);
					notifyDataSetChanged();
				}
			}
		});

		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(null != activity.sound&&GlobalApplication.getInstance().isSound){
					activity.sound.playSoundEffect();
				}
				dialog.dismiss();
			}
		});

		dialog.show();

	}


	/**
	 * Downloads the bytes at IMAGE_URL on a background thread. On success it caches them in
	 * GlobalApplication.mCache under the URL, hides the start button, progress bar and static
	 * image, and plays them in the GIF view. On failure it sets an error background instead.
	 */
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
					// getInputStream is called before the status check, so error responses usually
					// surface as an IOException here and return null.
					InputStream in = conn.getInputStream();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						byte[] buffer = new byte[1024];
						int len;
						// The download is copied in 1 KB chunks until read returns 0 or -1, and
						// the whole body is held in memory.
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
					// The connection is released in finally, so it is closed on success, on a
					// non-OK status and after caught exceptions.
					if (conn != null) {
						conn.disconnect();
					}
				}
				return gifbyte;
			}

			@Override
			protected void onPostExecute(byte[] gifbyte) {
				// A null result means a bad URL, an I/O error or a non-OK status, and all of these
				// lead to the error background.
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
	 * The clicked view is ignored; the share always uses the entry at sharePosition.
	 */
	public void gotoShare(View view) {
		setShareContent();
	}

	private void setShareContent() {
		UMImage localImage;
		// ContentType 2 entries and entries with an empty SourceUrl use the app icon as the
		// thumbnail; all others use the network picture.
		if(2 != ((EntertainmentListlEntity) getItem(sharePosition)).ContentType){
			if(StringUtil.empty(((EntertainmentListlEntity)getItem(sharePosition)).VideoPictureInfo.SourceUrl)){
				localImage = new UMImage(activity, R.drawable.icon_app);
			}else localImage = new UMImage(activity, ((EntertainmentListlEntity)getItem(sharePosition)).VideoPictureInfo.SourceUrl);//网络图片
		}else {
			localImage = new UMImage(activity, R.drawable.icon_app);
		}

		// This unwrapped link is kept only if URL encoding throws below; otherwise it is replaced
		// by a wrapped form.
		String goods_url = "http://m.app.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId;

		// Logged-in users get the login prefix plus their stored user ID and "&url=" followed by
		// the UTF-8 encoded item link; guests get the no-login prefix and the encoded link alone.
		if (activity.checkIfLogined()) {
			try {
				goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} else {
			try {
				goods_url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.app.example" + Constant.SHARE_URL + ((EntertainmentListlEntity) getItem(sharePosition)).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// The web share card combines the link, the thumbnail, a fixed title and the entry's Title
		// as description, and the custom share board is shown at the bottom of the activity's
		// window.
		UMWeb web = new UMWeb(goods_url);
		web.setThumb(localImage);
		web.setTitle("友画说-热点");
		web.setDescription(((EntertainmentListlEntity) getItem(sharePosition)).Title);

		CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
		shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}
}
