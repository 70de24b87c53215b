/*
 * Binds each post entry from the list into a row showing author avatar, name, time, title, praise
 * and trample counts and a picture area scaled to the screen width. Every click goes through the
 * hosting LookSerialPicActivity, which handles login checks, the praise and trample POST requests,
 * the comment dialog, the share board and the series lookup GET. setImage rebuilds the picture
 * area on each bind: taller pictures are downloaded into a BitmapRegionDecoder on a background
 * thread and cut into strips, while others load through Glide. A token stored on the picture
 * container lets late download results from an earlier bind of a recycled row be dropped.
 */
package com.tallario.entertainment.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HotListCommentWindowEntity;
import com.tallario.entertainment.entity.PolySaidListlEntity;
import com.tallario.entertainment.ui.LookSerialPicActivity;
import com.tallario.entertainment.ui.MyPolySaidActivity;
import com.tallario.entertainment.ui.danmaku.DanmakuView;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.ui.seriese.dialogfragment.MyCommentDialog;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerNoBottom;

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
 * Adapter over PolySaidListlEntity rows; the constructor requires the context to be the
 * LookSerialPicActivity that hosts it.
 */
public class LookPicEntertainmentAdapter extends BaseListAdapter<PolySaidListlEntity> {

	private LayoutInflater inflater;
	/**
	 * Row index of the last tapped share button; setShareContent reads the item through this field
	 * rather than a parameter.
	 */
	private int sharePosition;
	protected AQuery aq;
	private long currenttime;
	private List<Tag> mTags_mark = new ArrayList<Tag>();
	public DanmakuView danmakuView;
	private PopupWindow mPopupWindow;
	private View mPopView;
	public JCVideoPlayerNoBottom videoPlayerStandard;
	/**
	 * serialId, showid and videotype are written by the title click just before the series lookup
	 * request and stay public for code outside this adapter.
	 */
	public int serialId, showid, lo;
	public String videolenghtext;
	public int videotype = -1;
	List<Integer> videoid = new ArrayList<Integer>();
	private LookSerialPicActivity activity;
	private RelativeLayout mCanversLayout;
	private ProgressDialog dialogWindow;
	/**
	 * Holds the decoder for the most recently finished tall picture; one field is shared by all
	 * rows and overwritten on every download.
	 */
	private BitmapRegionDecoder mDecoder;
	/**
	 * Reused for every strip region; it is touched only in onPostExecute, on the main thread.
	 */
	private final Rect mRect = new Rect();
	private List<String> linkstr = new ArrayList<String>();
	private boolean islink;
	private Handler handler = new Handler();
	private boolean isfirstplay = true;
	private int statusBarHeight;
	/**
	 * screen[0] is the width used to scale every picture height, and screen[1] is the height
	 * threshold above which a picture is cut into strips.
	 */
	private int[] screen;
	private Context context;

	public int Wid;

	public int Vid;

	public int SerialOrShot;

	String shorturl;

	public LookPicEntertainmentAdapter(Context context, RelativeLayout mCanversLayout) {
		super(context);
		this.context = context;
		// The cast throws ClassCastException if the adapter is built with any other context type.
		activity = (LookSerialPicActivity) context;
		this.mCanversLayout = mCanversLayout;
		this.inflater = LayoutInflater.from(context);
		screen = Utils.getScreenSize(activity);
		statusBarHeight = Utils.getStatusBarHeight(activity);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when no recycled view is passed in, so every binding step
			// below must overwrite the state left by the previous item.
			convertView = inflater.inflate(R.layout.item_lookpic_entertainment, null);
		}
		final PolySaidListlEntity data = getItem(position);

		final RoundImageView imageView = AbViewHolder.get(convertView, R.id.iv_search_item_avatar);
		final TextView tv_name = AbViewHolder.get(convertView, R.id.tv_name);
		TextView tv_createtime = AbViewHolder.get(convertView, R.id.tv_createtime);
		TextView tv_content = AbViewHolder.get(convertView, R.id.tv_content);
		LinearLayout layout_trample = AbViewHolder.get(convertView, R.id.layout_trample);
		LinearLayout layout_reprint = AbViewHolder.get(convertView, R.id.layout_reprint);
		LinearLayout layout_praise = AbViewHolder.get(convertView, R.id.layout_praise);
		LinearLayout layout_comment = AbViewHolder.get(convertView, R.id.layout_comment);
		final TextView tv_praise = AbViewHolder.get(convertView, R.id.tv_praise);
		final TextView tv_trample = AbViewHolder.get(convertView, R.id.tv_trample);
		LinearLayout layout = AbViewHolder.get(convertView, R.id.ll_choose);
		LinearLayout layout1 = AbViewHolder.get(convertView, R.id.rl_top);
		RelativeLayout goback = AbViewHolder.get(convertView, R.id.goback);

			goback.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.finish();
				}
			});

		TextView tv_danma = AbViewHolder.get(convertView, R.id.tv_danma);
		final LinearLayout layout_iv = AbViewHolder.get(convertView, R.id.layout_iv);
		RelativeLayout rl_contain = AbViewHolder.get(convertView, R.id.rl_contain);
		tv_danma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!activity.checkIfLogined()) {
					activity.callbackNeedLogin();
				}
			}
		});

		RelativeLayout rl_danmu = AbViewHolder.get(convertView, R.id.rl_danmu);
		ImageView iv_danmu = AbViewHolder.get(convertView, R.id.iv_danmu);

			iv_danmu.setImageResource(R.drawable.danmu_show);
			rl_danmu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});

		// Called on every bind, because the picture container of a recycled row still holds the
		// previous item's image views.
		setImage(rl_contain, layout_iv, data.VideoPictureInfo);
		aq = new AQuery(context);
		tv_content.setText(data.VideoTitle);
		aq.id(imageView).image(data.HeadImage);
		if (StringUtil.notEmpty(data.NickName)) {
			tv_name.setText(Html.fromHtml(data.NickName));
		} else {
			tv_name.setText("");
		}
		tv_createtime.setText(data.CreateTime);
		// A zero count shows the label text instead of the number.
		if (data.TopCount == 0) {
			tv_praise.setText("赞");
		} else {
			tv_praise.setText("" + data.TopCount);
		}
		if (data.StepCount == 0) {
			tv_trample.setText("踩");
		} else {
			tv_trample.setText("" + data.StepCount);
		}

		// The icon goes in the top slot of setCompoundDrawables, which uses the drawable's bounds
		// as given, so setBounds must come first or the icon will not show.
		if (data.IsZan) {
			Drawable leftDrawable = context.getResources().getDrawable(R.drawable.seriese_praise_yes);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, leftDrawable, null, null);
		} else {
			Drawable leftDrawable = context.getResources().getDrawable(R.drawable.seriese_praise_no);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise.setCompoundDrawables(null, leftDrawable, null, null);
		}
		if (data.IsCai) {
			Drawable leftDrawable = context.getResources().getDrawable(R.drawable.seriese_trample_yes);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, leftDrawable, null, null);
		} else {
			Drawable leftDrawable = context.getResources().getDrawable(R.drawable.seriese_trample_no);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_trample.setCompoundDrawables(null, leftDrawable, null, null);
		}

		imageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound)
					activity.sound.playSoundEffect();
				if (activity.checkIfLogined()) {
					// The id is compared with the stored UserID, which defaults to 0L. A tap on
					// your own avatar opens MyWorksActivity, and any other avatar opens
					// MyPolySaidActivity for that user. Both paths then close
					// SerialDetailActivity, if it is still alive, and this activity.
					if (data.UserId == GlobalApplication.spUtil.getLong("UserID", 0L)) {
						Intent intent = new Intent(context, MyWorksActivity.class);
						activity.startActivity(intent);
					} else {
						Intent intent = new Intent(context, MyPolySaidActivity.class);
						intent.putExtra("userid", data.UserId);
						intent.putExtra("isOtherPolySaid", true);
						intent.putExtra("polySaidPostion", 2);
						activity.startActivity(intent);
					}
					if (SerialDetailActivity.getSerialDetailActivity() != null)
						SerialDetailActivity.getSerialDetailActivity().finish();
					activity.finish();
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		layout_praise.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound)
					activity.sound.playSoundEffect();
				if (activity.checkIfLogined()) {
					// A vote is accepted only when the post has neither a praise nor a trample, so
					// each post takes at most one vote. The entity and the icon change before the
					// request is sent, and since the entity itself is changed, later rebinds of
					// the row keep showing the vote.
					if (!data.IsCai && !data.IsZan) {
						data.IsZan = true;
						data.TopCount += 1;
						Drawable leftDrawable = context.getResources().getDrawable(R.drawable.seriese_praise_yes);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
						tv_praise.setCompoundDrawables(null, leftDrawable, null, null);
						tv_praise.setText("" + data.TopCount);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
						params.put("VideoShowId", data.VideoShowId);
						activity.ajaxOfPost("http://m.host.example/api/AppVideoShow/VideoShowZan", params, false);
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		layout_trample.setOnClickListener(new OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound)
					activity.sound.playSoundEffect();
				if (activity.checkIfLogined()) {
					// Mirrors the praise handler: the same one-vote rule, with the same optimistic
					// update before the POST.
					if (!data.IsZan && !data.IsCai) {
						data.IsCai = true;
						data.StepCount += 1;
						Drawable leftDrawable = context.getResources().getDrawable(R.drawable.seriese_trample_yes);
						leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
						tv_trample.setCompoundDrawables(null, leftDrawable, null, null);
						tv_trample.setText("" + data.StepCount);
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
						params.put("VideoShowId", data.VideoShowId);
						activity.ajaxOfPost("http://m.host.example/api/AppVideoShow/VideoShowCai", params, false);
					}
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		layout_reprint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound)
					activity.sound.playSoundEffect();
				// Must be set before gotoShare, since setShareContent reads the item only through
				// sharePosition.
				sharePosition = position;
				gotoShare(v);
			}
		});

		layout_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (activity.sound != null && GlobalApplication.getInstance().isSound)
					activity.sound.playSoundEffect();
				if (activity.checkIfLogined()) {
					// The comment dialog takes its settings from this entity, passed as a
					// Serializable under the key BottomEntity, and setArguments must run before
					// show.
					HotListCommentWindowEntity entity=new HotListCommentWindowEntity();
					entity.isHide=false;
					entity.polysaidadapter=true;
					entity.IsVideoShow=2;
					entity.VideoShowId=data.VideoShowId;
					entity.nickName=data.NickName;
					entity.videoType=data.ContentType;
					MyCommentDialog myCommentDialog=new MyCommentDialog();
					Bundle bundle=new Bundle();
					bundle.putSerializable("BottomEntity",entity);
					myCommentDialog.setArguments(bundle);
					myCommentDialog.show(activity.getSupportFragmentManager());
					myCommentDialog.setOnDisMissListener(new MyCommentDialog.DismissListener() {
						@Override
						public void onDismiss() {
						}
					});
				} else {
					activity.callbackNeedLogin();
				}
			}
		});

		tv_content.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Records the tapped item's ids in the public fields, then asks for its show id
				// with videoType fixed at -1.
				serialId = data.SerieID;
				videotype = data.ContentType;
				showid = data.VideoShowId;
				Map<String, Object> params = new HashMap<>();
				params.put("seriesId", data.SerieID);
				params.put("videoType", -1);
				params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
				activity.ajaxOfGet("http://m.host.example/api/AppSeries/GetShowidBySeriesid", params, true);
			}
		});
		return convertView;
	}

	/**
	 * The view argument is unused; sharing depends only on sharePosition.
	 */
	public void gotoShare(View v) {
		setShareContent();
	}

	private void setShareContent() {
		UMImage localImage = null;
		// ContentType 2 always uses the bundled logo as the thumbnail. Other types use the
		// picture's SourceUrl, or the logo when that URL is empty.
		if (getItem(sharePosition).ContentType != 2) {
			if (StringUtil.empty(getItem(sharePosition).VideoPictureInfo.SourceUrl)) {
				localImage = new UMImage(activity, R.drawable.share_logo);
			} else {
				localImage = new UMImage(activity, getItem(sharePosition).VideoPictureInfo.SourceUrl);
			}
		} else {
			localImage = new UMImage(activity, R.drawable.share_logo);
		}
		// The plain link is the fallback and survives only if the UTF-8 encoding throws. Otherwise
		// it is replaced by a prefixed link carrying the encoded target, which also includes the
		// UserID when logged in.
		String goods_url = "http://m.host.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId;

		if (activity.checkIfLogined()) {
			try {
				goods_url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0L) + "&url="
						+ URLEncoder.encode("http://m.host.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		} else {
			try {
				goods_url = Constant.SHARE_PRE_NOLOGIN
						+ URLEncoder.encode("http://m.host.example" + Constant.SHARE_URL + getItem(sharePosition).VideoShowId, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
		}

		// The share card carries the encoded link, the thumbnail, the series name as the title and
		// the post title as the description, and it is shown at the bottom of the window.
		UMWeb web = new UMWeb(goods_url);
		web.setThumb(localImage);
		web.setTitle(getItem(sharePosition).seriesName);// 标题
		web.setDescription(getItem(sharePosition).Title);// 描述

		CustomShareBoard shareBoard = new CustomShareBoard(activity, web);
		shareBoard.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}

	private void setImage(RelativeLayout rl_contain, final LinearLayout layout_iv, final PolySaidListlEntity.VideoPictureInfo info) {
		// Removing the old views and tagging the container with a fresh token means a download
		// started by an earlier bind of this row finds a different tag and is discarded.
		layout_iv.removeAllViews();
		final Object token = new Object();
		layout_iv.setTag(token);
		// ImageMergeSize must look like "750x3000"; a missing x or a non-numeric part throws out
		// of getView.
		String[] size = info.ImageMergeSize.split("x");
		final int imageWidth = Integer.parseInt(size[0]);
		final int imageHeight = Integer.parseInt(size[1]);
		// The width is multiplied before dividing to keep integer precision; for "750x3000" on a
		// 1080 wide screen, 1080*3000/750 gives a height of 4320.
		int height = (screen[0] * imageHeight) / imageWidth;
		final String imagepath = info.NarrowUrl;
		ViewGroup.LayoutParams para = rl_contain.getLayoutParams();
		para.height = height;
		rl_contain.setLayoutParams(para);
		ViewGroup.LayoutParams para1 = layout_iv.getLayoutParams();
		para1.height = height;
		layout_iv.setLayoutParams(para1);
		Log.e("ee1", "imageWidth:" + imageWidth + "    imageHeight:" + imageHeight);
		// There are three cases: a non-gif taller than the screen is cut into strips, any other
		// non-gif loads through Glide as a bitmap, and a gif loads through Glide as an animation.
		// An empty path leaves the area empty but sized.
		if (!imagepath.equals("") && !info.ImageFormat.contains(".gif")) {

			// The raw image height from ImageMergeSize is compared with the screen height, not the
			// scaled height.
			if (imageHeight > screen[1]) {
				// The download runs on a background thread, and decoding of the strips and adding
				// of the views happen in onPostExecute on the main thread.
				new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {

					@Override
					protected BitmapRegionDecoder doInBackground(Integer... params) {
						return returnDecoder(imagepath);
					}

					@Override
					protected void onPostExecute(BitmapRegionDecoder decoder) {
						super.onPostExecute(decoder);
						// A different tag means the row was rebound while the download ran, so
						// this result belongs to an old item.
						if (layout_iv.getTag() != token) {
							return;
						}
						try {
							mDecoder = decoder;
							if (mDecoder != null) {
								int imgWidth = mDecoder.getWidth();
								int imgHeight = mDecoder.getHeight();
								Log.e("ee", "imgWidth:" + imgWidth + "    imgHeight:" + imgHeight);
								// 设置加载图片的经度
								BitmapFactory.Options opts = new BitmapFactory.Options();
								// The strip count is imgHeight/500 + 1, so a height of 1200 gives
								// three strips covering rows 0-500, 500-1000 and 1000-1200.
								for (int i = 0; i < (imgHeight / 500) + 1; i++) {
									ImageView view = new ImageView(activity);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT);
									view.setScaleType(ImageView.ScaleType.CENTER_CROP);
									// 设置图片显示的大小范围
									if ((i + 1) * 500 <= imgHeight) {
										mRect.set(0, i * 500, imgWidth, (i + 1) * 500);
										// A full strip's display height scales 500 by screen width
										// over the ImageMergeSize width; with 1080 and 750 that
										// gives 720.
										lp.height = (500 * screen[0]) / imageWidth;
									} else {
										mRect.set(0, i * 500, imgWidth, imgHeight);
										// The last strip is shorter: with imgHeight 1200, the
										// strip from 1000 gives (200*1080)/750 = 288.
										lp.height = ((imgHeight - (i * 500)) * screen[0]) / imageWidth;
									}

									Bitmap bm = mDecoder.decodeRegion(mRect, opts);
									view.setLayoutParams(lp);
									view.setImageBitmap(bm);
									layout_iv.addView(view);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.execute();
			} else {
				final ImageView view = new ImageView(activity);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.height = height;
				view.setLayoutParams(lp);
				Glide.with(activity).load(imagepath).asBitmap().centerCrop().dontAnimate().into(view);
				layout_iv.addView(view);
			}

		} else if (!imagepath.equals("") && info.ImageFormat.contains(".gif")) {
			final ImageView view = new ImageView(activity);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.height = height;
			view.setLayoutParams(lp);
			// DiskCacheStrategy.SOURCE keeps the original gif data in Glide's disk cache, so a
			// redisplay skips the download.
			Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(view);
			layout_iv.addView(view);
		}
	}

	/**
	 * 根据图片URL获取输入流，创建BitmapRegionDecoder对象
	 */
	public BitmapRegionDecoder returnDecoder(String url) {
		URL myFileUrl = null;
		BitmapRegionDecoder bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapRegionDecoder.newInstance(is, true);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

}
