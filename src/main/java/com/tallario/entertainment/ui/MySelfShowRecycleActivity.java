/*
 * Shows the stored user's recycle bin of shows as a paged pull-to-refresh list, where each item
 * can be restored or permanently deleted and the whole bin can be cleared. Pulls reset or advance
 * curpage and flag, then call getData, which posts a page request; processSuccess or processError
 * then ends both pull indicators, and a list response goes through parseData, which either
 * replaces or extends mySelfShowEntities. SelfShowAdapter renders that list as picture or video
 * rows. The row popup and gotoRecycle both go through showRecvcleDialog, which sends the restore,
 * delete or clear request and updates the local list at once.
 */
package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.ab.view.pullview.AbPullToRefreshView;
import com.ab.view.pullview.AbPullToRefreshView.OnFooterLoadListener;
import com.ab.view.pullview.AbPullToRefreshView.OnHeaderRefreshListener;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MySelfShowEntity;
import com.tallario.entertainment.entity.MySelfShowEntity.UserShowModels;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.RoundImageView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySelfShowRecycleActivity extends BaseActivity implements OnClickListener, OnHeaderRefreshListener, OnFooterLoadListener {

	/**
	 * Overlay made visible while a row's popup is open and hidden again by the popup's dismiss
	 * listener.
	 */
	private RelativeLayout mCanversLayout;
	private View mPopView;
	private PopupWindow mPopupWindow;
	private PullToRefreshLayout mPullToRefreshView;
	private PullableListView mListView;
	private Button btn_reload;
	/**
	 * The most recent parsed response; besides the page of items it supplies the avatar, name, sex
	 * and age drawn on every row.
	 */
	private MySelfShowEntity mySelfShowEntity;
	/**
	 * Backing list for the adapter; a refresh replaces this reference and a load-more appends to
	 * it.
	 */
	private List<UserShowModels> mySelfShowEntities = new ArrayList<UserShowModels>();
	SelfShowAdapter adapter;
	public boolean isPrepared = false;
	/**
	 * flag is 0 for a refresh and 1 for a load-more; parseData and processError both branch on it,
	 * so it must be set before getData is called.
	 */
	private int curpage = 1, pagesize = 10, flag=0;
	private int type = 1;
	private int sharePosition;
	/**
	 * Action code handed to showRecvcleDialog: 0 clears all, 1 restores one item and 2 deletes one
	 * item.
	 */
	private int typeDelete = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a launcher MAIN intent starts this activity in a task it does not root, it finishes
		// at once, before any layout is set.
		if (!this.isTaskRoot()) {
			Intent intent_ = getIntent();
			if (intent_ != null) {
				String action = intent_.getAction();
				if (intent_.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_my_self_show_recycle);
		initView();
		// Called only after initView has installed the refresh listener and the adapter, so the
		// first page has a list to land in.
		mPullToRefreshView.autoRefresh();
	}

	private void initView() {
		mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
		mPullToRefreshView = (PullToRefreshLayout) this.findViewById(R.id.mPullRefreshView1);
		mListView = (PullableListView) findViewById(R.id.mListView);
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always restarts from page 1 and, because flag is 0, replaces the list
				// instead of appending.
				curpage = 1;
				flag = 0;
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page is advanced before the request; processError steps it back if this load
				// fails.
				curpage++;
				flag = 1;
				getData();

			}
		});
		
		btn_reload = (Button) findViewById(R.id.btn_reload);
		
		adapter = new SelfShowAdapter();
		mListView.setAdapter(adapter);
	}

	//数据处理
	public void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Falls back to 0 when no UserID has been stored.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		this.ajaxOfPost("http://m.showapp.example/api/AppUserShow/GetRecycleList", params, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		}
	}

	public void reloadData(View v) {
		// TODO 重新加载
	}


	@Override
	protected void processSuccess(String url, String datas) {
 		// Both indicators are finished on every success, because this callback does not record
 		// whether a refresh or a load-more started the request.
 		mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
		if ("http://m.showapp.example/api/AppUserShow/GetRecycleList".equals(url)) {
			parseData(datas);
		} else if ("http://m.showapp.example/api/AppUserShow/CancelUserShowZan".equals(url)) {
			adapter.notifyDataSetChanged();
			showToast("点赞取消");
		} else if ("http://m.showapp.example/api/AppUserShow/UserShowZan".equals(url)) {
			adapter.notifyDataSetChanged();
			showToast("点赞成功");
		}
	}


	

	@Override
	protected void processError(String url, String error) {
 		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		// Only a failed load-more undoes the page step; for example, if page 3 fails, curpage
		// returns to 2 and the next pull asks for page 3 again.
		if ("http://m.showapp.example/api/AppUserShow/GetRecycleList".equals(url) && flag == 1) {
			curpage--;
		}
		showToast(error);
	}
	/**
	 * 解析数据
	 * 
	 * @param datas
	 */
	private void parseData(String datas) {
		// An empty body leaves the list and the adapter unchanged.
		if (!StringUtil.empty(datas)) {

			mySelfShowEntity = JSON.parseObject(datas, MySelfShowEntity.class);
			// On a refresh the parsed list is used as is; getCount tests it with
			// CollectionUtils.isEmpty before it reads the size.
			if (flag == 0) {
				mySelfShowEntities = mySelfShowEntity.UserShowModels;
			} else {
				// An empty load-more page shows the end-of-list toast and returns without
				// notifying the adapter; curpage keeps its advanced value.
				if(CollectionUtils.isEmpty(mySelfShowEntity.UserShowModels)) {
					GlobalApplication.getInstance().showToast("亲，已经到底啦");
					return;
				} else {
					mySelfShowEntities.addAll(mySelfShowEntity.UserShowModels);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	protected void onPause() {
		super.onPause();
		// Stops every JCVideoPlayer when the activity is paused, so no video keeps playing after
		// the user leaves the screen.
		JCVideoPlayer.releaseAllVideos();
	}

	@Override
	public void onHeaderRefresh(AbPullToRefreshView view) {
	}

	@Override
	public void onFooterLoad(AbPullToRefreshView view) {
	}

	/**
	 * 清空
	 * @param view
	 */
	public void gotoRecycle(View view) {
		// The clear dialog gets position 0, but its type 0 branch never reads the position.
		typeDelete = 0;
		if(CollectionUtils.isEmpty(mySelfShowEntities)){
			showToast("回收站已空");
		}else{
			showRecvcleDialog("清空作品", "清空后不可以找回", "确定", "取消", typeDelete, 0);
		}
	}

	/**
	 * 分享
	 * @param view
	 */
	public void gotoShare(View view) {
		
		
	}

	
	
	
	
	/**
	 * Builds one row per mySelfShowEntities entry; rows read the list directly by position instead
	 * of through getItem.
	 */
	class SelfShowAdapter extends BaseAdapter{

		Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

		@Override
		public int getCount() {
			// A null or empty list gives 0 rows.
			return CollectionUtils.isEmpty(mySelfShowEntities) ? 0 : mySelfShowEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// Rows are recycled, so every branch below must set each child's visibility, text and
			// listener again, or a row would show what an earlier item left behind.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(MySelfShowRecycleActivity.this, R.layout.item_my_selfshow_recycle, null);
			}
			final UserShowModels info = mySelfShowEntities.get(position);
			ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
			LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
			TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
			TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);
			ImageView iv_only_pic = AbViewHolder.get(view, R.id.iv_only_pic);
			RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
			RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
			TextView tv_plays_length = AbViewHolder.get(view, R.id.tv_plays_length);
			TextView tv_plays_count = AbViewHolder.get(view, R.id.tv_plays_count);
			TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
			TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
			LinearLayout layout_send_gift = AbViewHolder.get(view, R.id.layout_send_gift);
			LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
			RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
			TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
			TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
			ImageView iv_drop_down = AbViewHolder.get(view, R.id.iv_drop_down);
			LinearLayout layout = AbViewHolder.get(view, R.id.layout_attention);
			TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
			LinearLayout layout_share = AbViewHolder.get(view, R.id.layout_share);
			LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
			JCVideoPlayerStandard jcVideoPlayer = AbViewHolder.get(view, R.id.custom_videoplayer);

			// Each tap creates a new popup and overwrites mPopView and mPopupWindow; the position
			// captured here is the one the restore or delete dialog acts on.
			iv_drop_down.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mPopView = LayoutInflater.from(MySelfShowRecycleActivity.this).inflate(R.layout.popuwindow_selfshow_recycle, null);

					// The popup is created focusable, so a touch outside or the back key dismisses
					// it, and that in turn hides mCanversLayout.
					mPopupWindow = new PopupWindow(mPopView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
					mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
					mPopupWindow.showAsDropDown(v, 0, -15);
					mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
					mPopupWindow.setFocusable(true);
					mPopupWindow.setOutsideTouchable(true);
					mPopupWindow.update();
					mPopupWindow.setOnDismissListener(new OnDismissListener() {

						@Override
						public void onDismiss() {
							mCanversLayout.setVisibility(View.GONE);

						}
					});
					mCanversLayout.setVisibility(View.VISIBLE);
					RelativeLayout rl_return = (RelativeLayout) mPopView.findViewById(R.id.rl_return);
					RelativeLayout rl_delete = (RelativeLayout) mPopView.findViewById(R.id.rl_delete);
					rl_return.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							typeDelete = 1;
							// The popup is dismissed before the dialog opens, so the overlay is
							// already hidden when the dialog appears.
							showRecvcleDialog("还原", "您确定要还原此作品？", "确定", "取消", typeDelete, position);
						}
					});
					
					// 删除
					rl_delete.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							mPopupWindow.dismiss();
							typeDelete = 2;
							showRecvcleDialog("彻底删除", "彻底删除之后不可找回", "确定", "取消", typeDelete, position);
						}
					});
				}
			});
			layout_comment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 评论
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					showToast("回收站中不可评论");
				}
			});
			


			// ContentType 0 is a picture row and 1 is a video row; for any other value neither
			// block runs and a recycled row keeps the picture or video state it had before.
			if (info.ContentType == 0) {
				aq.id(rl_picture).visible();
				aq.id(rl_video).gone();
				// screen[0] and screen[1] are read from Utils.getScreenSize and size every box
				// below.
				final int[] screen = Utils.getScreenSize(MySelfShowRecycleActivity.this);
				String imagepath = info.VideoPictureInfo.SourceUrl;
				String imageSize = info.VideoPictureInfo.ImageFormat;
				final String big = info.VideoPictureInfo.NarrowUrl;
				// A GIF is detected from ImageFormat containing ".gif"; it is loaded as an
				// animated GIF with the source cached on disk, its show-all label is hidden and
				// tapping it does nothing.
				if (imageSize.contains(".gif")) {
					tv_show_all.setVisibility(View.GONE);
					iv_only_pic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
						}
					});
					ViewGroup.LayoutParams para = iv_only_pic.getLayoutParams();
					// With no ImageMergeSize the box height falls back to screen[0] - 60.
					if (StringUtil.empty(info.VideoPictureInfo.ImageMergeSize)) {
						para.height = screen[0] - 60;
						iv_only_pic.setLayoutParams(para);

						Glide.with(MySelfShowRecycleActivity.this).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
					} else {
						String imageMergeSize = info.VideoPictureInfo.ImageMergeSize;
						String[] size = imageMergeSize.split("x");
						int imageWidth = Integer.parseInt(size[0]);
						int imageHeight = Integer.parseInt(size[1]);
						// ImageMergeSize is parsed as "WxH", and the multiplication comes before
						// the division so integer math keeps the ratio; with screen {1080, 1920}
						// and "800x1200", (1080 - 40) * 1200 / 800 = 1560, which is not above
						// 1920, so the box is 1560 high.
						int height = (screen[0] - 40) * imageHeight / imageWidth;
						if (height > screen[1]) {
							para.height = screen[0] - 60;
							iv_only_pic.setLayoutParams(para);

							Glide.with(MySelfShowRecycleActivity.this).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
						} else {
							para.height = height;
							iv_only_pic.setLayoutParams(para);

							Glide.with(MySelfShowRecycleActivity.this).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
						}
					}
				} else {
					// Non-GIF pictures always open LongImageShowActivity with NarrowUrl when
					// tapped, whatever their size.
					tv_show_all.setVisibility(View.VISIBLE);
					iv_only_pic.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MySelfShowRecycleActivity.this, LongImageShowActivity.class);
							intent.putExtra("imagepath", big);
							startActivity(intent);
						}
					});
					ViewGroup.LayoutParams para = iv_only_pic.getLayoutParams();
					if (StringUtil.empty(info.VideoPictureInfo.ImageMergeSize)) {
						para.height = screen[0] - 60;
						iv_only_pic.setLayoutParams(para);

						Glide.with(MySelfShowRecycleActivity.this).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
					} else {
						String imageMergeSize = info.VideoPictureInfo.ImageMergeSize;
						String[] size = imageMergeSize.split("x");
						int imageWidth = Integer.parseInt(size[0]);
						int imageHeight = Integer.parseInt(size[1]);
						int height = (screen[0] - 40) * imageHeight / imageWidth;
						// A picture too tall for the screen is cut to screen[0] - 60 and keeps its
						// show-all label; with screen {1080, 1920} and "500x2000", 1040 * 2000 /
						// 500 = 4160 exceeds 1920, so the box becomes 1020 high.
						if (height > screen[1]) {
							tv_show_all.setVisibility(View.VISIBLE);
							para.height = screen[0] - 60;
							iv_only_pic.setLayoutParams(para);
							Glide.with(MySelfShowRecycleActivity.this).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
						} else {
							// A picture that fits is shown at its full computed height without the
							// label, and is loaded from NarrowUrl instead of SourceUrl.
							tv_show_all.setVisibility(View.GONE);
							para.height = height;
							iv_only_pic.setLayoutParams(para);

							Glide.with(MySelfShowRecycleActivity.this).load(big).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
						}
					}
				}
				// Set for both GIF and non-GIF rows, but only reachable when the label is visible.
				tv_show_all.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(MySelfShowRecycleActivity.this, LongImageShowActivity.class);
						intent.putExtra("imagepath", big);
						startActivity(intent);
					}
				});
			} else if (1 == info.ContentType) {
				// 视频
				aq.id(rl_picture).gone();
				aq.id(rl_video).visible();
				final int[] screen = Utils.getScreenSize(MySelfShowRecycleActivity.this);
				ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
				// With no VideoSize the player height falls back to screen[0] - 100.
				if (StringUtil.empty(info.VideoSize)) {
					para.height = screen[0] - 100;
					jcVideoPlayer.setLayoutParams(para);
				} else {
					String imageMergeSize = info.VideoSize;
					String[] size = imageMergeSize.split("x");
					int imageWidth = Integer.parseInt(size[0]);
					int imageHeight = Integer.parseInt(size[1]);
					// The video height uses the same "WxH" rule but is capped at screen[1] - 500;
					// with screen {1080, 1920} and "720x1280", 1040 * 1280 / 720 = 1848 exceeds
					// 1420, so the player is 1420 high.
					int height = (screen[0] - 40) * imageHeight / imageWidth;
					if (height > screen[1] - 500) {
						para.height = screen[1] - 500;
						jcVideoPlayer.setLayoutParams(para);
					} else {
						para.height = height;
						jcVideoPlayer.setLayoutParams(para);
					}
				}
				// The cover image is loaded from the item's SourceUrl into the player's thumbnail
				// view, and the empty second argument to setUp gives the player no title.
				Glide.with(MySelfShowRecycleActivity.this).load(info.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(jcVideoPlayer.thumbImageView);
				jcVideoPlayer.setUp(info.VideoUrl, "");

			}

			layout_share.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(final View v) {
				}
			});
			// 评论数
			if (info.CommentCount == 0) {
				tv_comment.setText("评论");
			} else {
				tv_comment.setText(String.valueOf(info.CommentCount));
			}
			// Avatar, name, sex and age come from the page response and not from the item, so
			// every row shows the same user; after a load-more they reflect the latest response.
			aq.id(imageView).image(mySelfShowEntity.HeadImage);
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// Opens MyselfInfoActivity with type "other" and the response's UserID.
					Intent intent = new Intent(context, MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", mySelfShowEntity.UserID);
					startActivity(intent);
				}
			});
			aq.id(tv_name).text(mySelfShowEntity.NickName);
			if (mySelfShowEntity.Sex) {
				aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
				layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
			} else {
				aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
				layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
			}
			aq.id(tv_age).text(String.valueOf(mySelfShowEntity.Age));
			aq.id(tv_createtime).text(info.CreateTime);
			if (StringUtil.notEmpty(info.Title)) {// 视频介绍
				aq.id(tv_content).visible();
				aq.id(tv_content).text(info.Title);
			} else {
				aq.id(tv_content).gone();
			}
			aq.id(tv_plays_length).text(info.VideoLengthText);
			aq.id(tv_plays_count).text(info.VideoShowCount + "次播放");
			layout_send_gift.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// A zero like count shows no number, while a zero comment count shows a text label
			// instead.
			if (info.TopCount == 0) {
				// 点赞数
				tv_praise.setText("");
			} else {
				tv_praise.setText(String.valueOf(info.TopCount));
			}

			// IsZan picks both the praise icon and the text color, and both are set on every bind
			// so recycled rows do not keep the other state.
			if (info.IsZan) {
				Drawable leftDrawable = getResources().getDrawable(R.drawable.selfshow_mypraise);
				// / 这一步必须要做,否则不会显示.
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
				tv_praise.setTextColor(getResources().getColor(R.color.them_color));
			} else {
				Drawable leftDrawable = getResources().getDrawable(R.drawable.selfshow_praise);
				// / 这一步必须要做,否则不会显示.
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
				tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
				tv_praise.setTextColor(getResources().getColor(R.color.text_color_gray));
			}
			layout_praise.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			return view;

		}
	}
	
	/**
	 * Builds the shared confirmation dialog from the given texts; type picks the request the
	 * confirm button sends, and position picks the list item for restore and delete.
	 */
	private void showRecvcleDialog(String title,String content,String sure,String cancle,final int type,final int position) {
		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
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
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				dialog.dismiss();
				// Clearing posts the request and empties the local list right away, without
				// waiting for a response; processSuccess has no branch for this request, so its
				// success only finishes the pull indicators.
				if(type == 0){
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
					ajaxOfPost("http://m.showapp.example/api/AppUserShow/ClearAll", params, false);
					mySelfShowEntities.clear();
					adapter.notifyDataSetChanged();
				}else if(1 == type){
					// 还原
					Map<String, Object> params = new HashMap<String, Object>();
					// The id is read before the item is removed, and removing at position shifts
					// every later item up by one; the adapter refresh then rebinds rows with their
					// new positions.
					params.put("UserShowId", mySelfShowEntities.get(position).UserShowId);
					ajaxOfPost("http://m.showapp.example/api/AppUserShow/Restore", params, false);
					mySelfShowEntities.remove(position);
					adapter.notifyDataSetChanged();
				}else if(2 == type){
					// 彻底删除
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserShowId", mySelfShowEntities.get(position).UserShowId);
					ajaxOfPost("http://m.showapp.example/api/AppUserShow/Delete", params, false);
					mySelfShowEntities.remove(position);
					adapter.notifyDataSetChanged();
				}
			}
		});

		tv_dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}
}
