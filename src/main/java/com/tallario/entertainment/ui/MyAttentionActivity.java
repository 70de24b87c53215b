/*
 * Shows a paged list of either the users the current user follows or the users who follow them,
 * with follow, unfollow and profile actions on each row. The launching intent or a tab click sets
 * isself and chooseType, resets paging and calls goToQuery; pull-to-refresh and load-more change
 * curpage and flag before making the same call. processSuccess passes the relation response to
 * parseData, which replaces or extends mList for SearchAdapter. Row buttons open showDialog, whose
 * confirm button posts the change and updates mList and myAttentionCount at once; the success
 * callback then redraws them.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyAttentionEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @description :我的关注
 * 
 */
public class MyAttentionActivity extends BaseActivity {

	/**
	 * Tab labels; parseData and the follow callbacks rewrite them with the following and follower
	 * counts.
	 */
	private TextView tv_my_receive;
	private TextView tv_my_send_out;
	/**
	 * Underlines under the two tabs; the selected tab's line gets the highlight colour and the
	 * other is set to 0, which is transparent.
	 */
	private View view_my_attention_red_line_left;
	private View view_my_attention_red_line_right;

	private PullToRefreshLayout mPullToRefreshView;
	private PullableListView mListView;
	private SearchAdapter mAdapter;

	/**
	 * Rows backing the adapter. parseData may replace this reference with the response's own list
	 * on a first page, and the adapter still sees it because it reads the field on every call.
	 */
	private List<MyAttentionEntity.LikeEntity> mList = new ArrayList<MyAttentionEntity.LikeEntity>();

	/**
	 * Page size and 1-based page index sent to the server; load-more advances curpage and a failed
	 * load-more steps it back.
	 */
	private int pagesize = 10;
	private int curpage = 1;
	/**
	 * 0 means the next response replaces mList and 1 means it is appended; every query path sets
	 * it before calling goToQuery.
	 */
	private int flag = 0;
	/**
	 * 0 selects the following list and 1 the follower list; the tab handlers do nothing when the
	 * chosen tab is already selected.
	 */
	private int chooseType = 0;// 默认我的关注
	private MyAttentionEntity attentionEntity;
	/**
	 * Following count shown on the left tab, taken from each response and then adjusted locally by
	 * every confirmed follow or unfollow.
	 */
	private int myAttentionCount;
	/**
	 * Last parsed response, read after the branch in parseData for both counts.
	 */
	private MyAttentionEntity temp;
	private int constellationPosition = 0;
	/**
	 * true lists the people the user follows and false the user's followers; it is sent to the
	 * server and also decides how rows are styled and which dialog a row opens.
	 */
	private boolean isself = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a launcher MAIN intent starts this activity inside a task that already has a root,
		// it finishes instead of stacking a second copy.
		if (!isTaskRoot()) {
			// 如果不是是启动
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
		setContentView(R.layout.activity_my_attention);
		initView();
	}

	/**
	 * 
	 * @description:初始化view
	 */
	private void initView() {
		tv_my_receive = (TextView) findViewById(R.id.tv_my_attention_like);
		tv_my_send_out = (TextView) findViewById(R.id.tv_my_attention_like_me);
		view_my_attention_red_line_left = findViewById(R.id.view_my_attention_red_line_left);
		view_my_attention_red_line_right = findViewById(R.id.view_my_attention_red_line_right);
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
		mListView = (PullableListView) findViewById(R.id.mListView);
		// 设置下拉刷新和上拉加载更多的监听
		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
						// Refresh restarts at page 1 in replace mode.
						curpage = 1;
						flag = 0;
						goToQuery();
					}

					@Override
					public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
						// Load-more asks for the next page in append mode; if the request fails,
						// processError rolls curpage back.
						curpage++;
						flag = 1;
						goToQuery();
					}
				});

		mAdapter = new SearchAdapter();

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});

		mListView.setAdapter(mAdapter);
		// The intent picks the starting list. The following list is already the default state, so
		// it queries directly; the follower list goes through gotoLikeMe, which switches because
		// chooseType starts at 0.
		if (getIntent().getBooleanExtra("ismyattention", false)) {
			aq.id(R.id.tv_topbar_title).text("我的关注");
			goToQuery();
		} else if (getIntent().getBooleanExtra("ismyfans", false)) {
			aq.id(R.id.tv_topbar_title).text("我的粉丝");
			gotoLikeMe(null);
		}
	}

	/**
	 * 
	 * @description:分页查询关注/粉丝列表
	 */
	public void goToQuery() {
		// Sends the stored user id, the page window and isself, so one endpoint serves both lists.
		Map<String, Object> params = new HashMap<>();
		params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		params.put("isself", isself);
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetUserRelation", params, false);
	}

	/**
	 * 点击获得我关注的列表
	 */
	public void gotoMylike(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (chooseType != 0) {
			aq.id(R.id.tv_topbar_title).text("我的关注");
			// Old rows are cleared and redrawn before the request so the other list's entries do
			// not stay on screen under the new title.
			mList.clear();
			mAdapter.notifyDataSetChanged();
			chooseType = 0;
			view_my_attention_red_line_right.setBackgroundColor(0);
			view_my_attention_red_line_left.setBackgroundColor(Color
					.parseColor("#FFD100"));
			curpage = 1;
			flag = 0;
			isself = true;
			goToQuery();
		}
	}

	/**
	 * 点击获得关注我的列表
	 */
	public void gotoLikeMe(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (chooseType != 1) {
			aq.id(R.id.tv_topbar_title).text("我的粉丝");
			mList.clear();
			mAdapter.notifyDataSetChanged();
			chooseType = 1;
			view_my_attention_red_line_right.setBackgroundColor(Color
					.parseColor("#FFD100"));
			view_my_attention_red_line_left.setBackgroundColor(0);
			curpage = 1;
			flag = 0;
			isself = false;
			goToQuery();
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://m.app.example/api/AppUserInfo/GetUserRelation".equals(url)) {
			// Both indicators are closed because either gesture may have started the request.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseData(datas);
		} else if ("http://m.app.example/api/AppUserInfo/Unfollow".equals(url)) {
			// The list and count were already changed in the dialog handler; this only redraws the
			// rows and the following tab label.
			showToast("取消关注成功！");
			mAdapter.notifyDataSetChanged();
			aq.id(tv_my_receive).text("我关注的(" + myAttentionCount + ")");
		} else if ("http://m.app.example/api/AppUserInfo/AddRelation".equals(url)) {
			showToast("关注成功！");
			mAdapter.notifyDataSetChanged();
			aq.id(tv_my_receive).text("我关注的(" + myAttentionCount + ")");
		}
	}

	@Override
	protected void processError(String url, String error) {
		GlobalApplication.getInstance().showToast(error);
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		// Only a failed load-more of the relation list moves back a page, so the next pull retries
		// it: curpage 3 fails and becomes 2, and the next load-more asks for 3 again.
		if (flag == 1 && "http://m.app.example/api/AppUserInfo/GetUserRelation".equals(url) && curpage > 1) {
			curpage--;
		}
	}

	/**
	 * 解析接口返回的数据
	 * @param datas
	 */
	private void parseData(String datas) {
		temp = JSON.parseObject(datas, MyAttentionEntity.class);
		// Replace mode takes the response's list as mList, or an empty list when Data is null.
		if (flag == 0) {
			attentionEntity = temp;
			if (attentionEntity != null) {
				mList = attentionEntity.Data != null ? attentionEntity.Data
						: new ArrayList<MyAttentionEntity.LikeEntity>();
			}
		} else {
			// An empty page in append mode means the end was reached; the toast is shown and the
			// counts and list are left as they are.
			if (CollectionUtils.isEmpty(temp.Data)) {
				GlobalApplication.getInstance().showToast("亲，已经到底啦");
				return;
			}
			mList.addAll(temp.Data);
		}
		// Both tab labels take their numbers from the latest response; the following count is
		// stored so local changes can build on it.
		myAttentionCount = temp.MyCount;
		aq.id(tv_my_receive).text("我关注的(" + myAttentionCount + ")");
		aq.id(tv_my_send_out).text("关注我的(" + temp.OtherCount + ")");
		if (mList != null) {
			mAdapter.notifyDataSetChanged();
		}
	}

	class SearchAdapter extends BaseAdapter {

		/**
		 * Loading placeholder decoded once per adapter and passed to every avatar request.
		 */
		Bitmap preset ;
		public SearchAdapter(){
			preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
		}
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(mList) ? 0 : mList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when none is passed in, so every
			// field below is set again on each call.
			View view = convertView;
			if (convertView == null) {
				view = View.inflate(MyAttentionActivity.this,
						R.layout.item_my_love, null);
			}
			final MyAttentionEntity.LikeEntity info = mList.get(position);
			RoundImageView iv_my_attention_avatar = AbViewHolder.get(view,
					R.id.iv_my_attention_avatar);// 头像
			TextView tv_my_attention_name = AbViewHolder.get(view,
					R.id.tv_my_attention_name);// 姓名
			TextView tv_my_attention_create_time = AbViewHolder.get(view,
					R.id.tv_my_attention_create_time);// 关注时间
			LinearLayout layout_attention = AbViewHolder.get(view,
					R.id.layout_attention);// 关注布局，点击关注和取消关注
			TextView tv_add_attention = AbViewHolder.get(view,
					R.id.tv_add_attention);// 关注/取消
			TextView tv_add = AbViewHolder.get(view, R.id.tv_add);// 关注+

			if (StringUtil.notEmpty(info.Headimg)) {
				aq.id(iv_my_attention_avatar).image(info.Headimg, true, true, 0,
						R.drawable.image_error, preset, 0);
			} else {
				aq.id(iv_my_attention_avatar).image(getResources().getDrawable(R.drawable.image_empty));
			}
			// Empty nick names and the literal text (null) both show as blank.
			if (StringUtil.empty(info.NickName) || "(null)".equals(info.NickName)) {
				aq.id(tv_my_attention_name).text("");
			} else {
				aq.id(tv_my_attention_name).text(info.NickName);
			}
			aq.id(tv_my_attention_create_time).text(info.CreateRelationDate);
			// In the following list every row is someone the user follows, so State 0 shows
			// followed and State 1 mutual; in the follower list State 0 offers a follow button and
			// State 1 shows mutual.
			if (isself) {
				if (info.State == 0) {
					tv_add.setVisibility(View.GONE);
					tv_add_attention.setText("已关注");
					tv_add_attention.setTextColor(getResources().getColor(
							R.color.light_gray_text_color));
					layout_attention
							.setBackgroundResource(R.drawable.selector_bg_btn_gray);
				} else if (info.State == 1) {
					tv_add.setVisibility(View.GONE);
					tv_add_attention.setText("相互关注");
					tv_add_attention.setTextColor(getResources().getColor(
							R.color.light_gray_text_color));
					layout_attention
							.setBackgroundResource(R.drawable.selector_bg_btn_gray);
				}
			} else {
				if (info.State == 0) {
					tv_add.setVisibility(View.VISIBLE);
					tv_add_attention.setText("关注");
					tv_add_attention.setTextColor(getResources().getColor(
							R.color.black_title_color));
					layout_attention
							.setBackgroundResource(R.drawable.selector_bg_none_them_to_white);
				} else if (info.State == 1) {
					tv_add.setVisibility(View.GONE);
					tv_add_attention.setText("相互关注");
					tv_add_attention.setTextColor(getResources().getColor(
							R.color.light_gray_text_color));
					layout_attention
							.setBackgroundResource(R.drawable.selector_bg_btn_gray);
				}
			}

			layout_attention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					// The following list always offers unfollow; the follower list offers follow
					// when State is 0 and unfollow otherwise, passing the row's ToUserId and
					// position to showDialog.
					if (isself) {
						showDialog("取消关注", "亲，真的不再关注我了吗？", "残忍抛弃", "继续关注",
								info.ToUserId, position);
					} else {
						// 如果是我的粉丝列表：
						if (info.State == 0) {
							showDialog("相互关注", "亲，我关注你，你不关注我吗？", "关注",
									"不关注", info.ToUserId, position);
						} else {
							showDialog("取消关注", "亲，真的不再关注我了吗？", "残忍抛弃",
									"继续关注", info.ToUserId, position);// 若已关注
						}
					}
				}
			});
			// 点击头像，跳到该用户的个人信息界面
			iv_my_attention_avatar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the profile screen in its mode for another user's info, keyed by this
					// row's ToUserId.
					Intent intent = new Intent(MyAttentionActivity.this,
							MyselfInfoActivity.class);
					intent.putExtra("type", "other");// 标识为他人信息界面
					intent.putExtra("userId",info.ToUserId);
					startActivity(intent);
				}
			});
			return view;
		}

	}

	/**
	 * 
	 * @param title
	 * @param content
	 * @param sure
	 *            确定
	 * @param cancle
	 *            取消
	 * @param id
	 * @param position
	 *            位置
	 * @description:在弹出框上选择关注/取消
	 */
	private void showDialog(String title, String content, String sure,
			String cancle, final int id, final int position) {
		// Builds a centred dialog from the shared layout and fills the title, message and both
		// button labels; only the confirm button acts, the other just dismisses.
		View view = View.inflate(this,
				R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view,
				Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The confirm action changes local state at once without waiting for the server:
				// in the following list the row is removed and the count drops by one.
				if (isself) {
					// 如果是我关注的列表：
					Map<String, Object> params = new HashMap<>();
					params.put("userid",
							GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("touserid", id);
					ajaxOfPost("http://m.app.example/api/AppUserInfo/Unfollow", params, false);
					myAttentionCount--;// 我关注的人数-1
					mList.remove(position);
					mAdapter.notifyDataSetChanged();
				} else {
					// 如果是我的粉丝列表：
					if (mList.get(position).State == 0) {
						Map<String, Object> params = new HashMap<>();
						params.put("userid",
								GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("touserid", id);
						ajaxOfPost("http://m.app.example/api/AppUserInfo/AddRelation", params, false);
						mList.get(position).State = 1;
						myAttentionCount++;// 关注数+1
					} else {
						Map<String, Object> params = new HashMap<>();
						params.put("userid",
								GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("touserid", id);
						ajaxOfPost("http://m.app.example/api/AppUserInfo/Unfollow", params, false);
						mList.get(position).State = 0;
						myAttentionCount--;// 我关注的人数-1
					}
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
}
