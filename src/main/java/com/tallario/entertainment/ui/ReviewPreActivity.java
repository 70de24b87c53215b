/*
 * Loads the review queue for the signed-in user on creation and shows it in a list whose rows
 * offer up, down and mark actions, each posted to its own endpoint. Every action first stores the
 * row's entity in reviewing. When a top/step or mark call succeeds, processSuccess removes that
 * entity from entities and refreshes the adapter; processError clears it instead. The list load
 * and the actions all go through ajaxOfPost, and processSuccess tells the replies apart only by
 * the URL it receives.
 */
package com.tallario.entertainment.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Review of entertainment shows before they are published ("审核", from the entertainment and
 * ad hubs): lists the shows waiting for review (AppVideoShow/GetVideoShowCheck); the user
 * votes one up or down (VideoShowCheckTopOrStep) or marks it with a reason
 * (VideoShowCheckMark); a reviewed show leaves the list.
 */
public class ReviewPreActivity extends BaseActivity {

	/**
	 * Backing list of the adapter. It is cleared and refilled in place on each load, so the
	 * adapter keeps reading the same object.
	 */
	private List<EntertainmentListlEntity> entities = new ArrayList<EntertainmentListlEntity>();
	private ReviewAdapter adapter;
	/** The show whose review request is on its way. */
	private EntertainmentListlEntity reviewing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a launcher MAIN intent starts this screen into a task that already has a root, it
		// finishes at once and returns before any layout is set, instead of opening a second copy
		// on top.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_review_pre);
		aq.id(R.id.tv_topbar_title).text("审核");
		ListView mListView = (ListView) findViewById(R.id.mListView);
		adapter = new ReviewAdapter();
		mListView.setAdapter(adapter);
		// The empty view appears whenever entities is empty, including after a load that returned
		// no data.
		mListView.setEmptyView(findViewById(R.id.tv_empty));
		getData();
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The stored user id defaults to 0 when none has been saved.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost(Define.URL_ENTERTAINMENT_CHECK, params, true);
	}

	/** Votes the show up (top) or down (step). */
	private void topOrStep(EntertainmentListlEntity info, boolean top) {
		// Stored before the request so the success handler knows which row to drop.
		reviewing = info;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("VideoShowCheckID", info.VideoShowCheckID);
		params.put("VideoShowId", info.VideoShowId);
		// IsTop is true for an up vote and false for a down vote; the same endpoint takes both.
		params.put("IsTop", top);
		ajaxOfPost(Define.URL_ENTERTAINMENT_CHECK_TOPORSTEP, params, true);
	}

	/** Asks for the reason and marks the show with it. */
	private void mark(final EntertainmentListlEntity info) {
		final EditText et_reason = new EditText(this);
		et_reason.setHint("请填写审核失败原因");
		new AlertDialog.Builder(this).setTitle("标记").setView(et_reason)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String reason = et_reason.getText().toString().trim();
						// A reason that is empty after trimming sends nothing and only shows a
						// toast.
						if (StringUtil.empty(reason)) {
							showToast("请填写审核失败原因");
							return;
						}
						reviewing = info;
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
						params.put("VideoShowCheckID", info.VideoShowCheckID);
						params.put("VideoShowId", info.VideoShowId);
						params.put("CheckText", reason);
						ajaxOfPost(Define.URL_ENTERTAINMENT_CHECK_MARK, params, true);
					}
				}).show();
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (Define.URL_ENTERTAINMENT_CHECK.equals(url)) {
			// Empty data parses to null rather than to an empty list; both cases leave entities
			// empty after the clear below.
			List<EntertainmentListlEntity> list = StringUtil.empty(datas) ? null
					: JSON.parseArray(datas, EntertainmentListlEntity.class);
			entities.clear();
			if (CollectionUtils.isNotEmpty(list)) {
				entities.addAll(list);
			}
			adapter.notifyDataSetChanged();
		} else if (Define.URL_ENTERTAINMENT_CHECK_TOPORSTEP.equals(url)
				|| Define.URL_ENTERTAINMENT_CHECK_MARK.equals(url)) {
			showToast("审核成功");
			// reviewing is null when an error has already cleared it, and the list is then left
			// unchanged.
			if (reviewing != null) {
				// remove relies on equals. reviewing holds the element that getView took from this
				// list, so that same row is removed.
				entities.remove(reviewing);
				reviewing = null;
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		super.processError(url, error);
		// A failed action leaves its row in the list. reviewing is reset whichever request failed,
		// including a failed list load.
		reviewing = null;
		showToast(error);
	}

	/**
	 * Binds rows straight from entities. Row views are recycled, so every bind resets visibility
	 * and all click listeners for the current entity.
	 */
	class ReviewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return entities.size();
		}

		@Override
		public Object getItem(int position) {
			return entities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids shift when a reviewed row is removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Reused rows skip inflation. AbViewHolder.get looks up the child with the given
				// id inside whichever row view is passed.
				convertView = View.inflate(ReviewPreActivity.this, R.layout.item_review_pre, null);
			}
			final EntertainmentListlEntity info = entities.get(position);
			TextView tv_nick_name = AbViewHolder.get(convertView, R.id.tv_nick_name);
			TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
			ImageView iv_picture = AbViewHolder.get(convertView, R.id.iv_picture);
			aq.id(tv_nick_name).text(info.NickName);
			// VideoTitle is used when it is not empty; otherwise the show's Title is used.
			aq.id(tv_title).text(StringUtil.notEmpty(info.VideoTitle) ? info.VideoTitle : info.Title);
			// Missing picture info or an empty SourceUrl hides the image view.
			final String picture = info.VideoPictureInfo == null ? null : info.VideoPictureInfo.SourceUrl;
			if (StringUtil.empty(picture)) {
				aq.id(iv_picture).gone();
			} else {
				// visible() is needed because a recycled row may have been hidden by an earlier
				// bind.
				aq.id(iv_picture).visible();
				Glide.with(ReviewPreActivity.this).load(picture).fitCenter()
						.placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default)
						.dontAnimate().into(iv_picture);
				iv_picture.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ReviewPreActivity.this, LongImageShowActivity.class);
						intent.putExtra("imagepath", picture);
						// ImageFormat is read at click time. VideoPictureInfo is non-null on this
						// path because picture was taken from it.
						intent.putExtra("format", info.VideoPictureInfo.ImageFormat);
						startActivity(intent);
					}
				});
			}
			AbViewHolder.get(convertView, R.id.tv_top).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topOrStep(info, true);
				}
			});
			AbViewHolder.get(convertView, R.id.tv_step).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					topOrStep(info, false);
				}
			});
			AbViewHolder.get(convertView, R.id.tv_mark).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mark(info);
				}
			});
			return convertView;
		}
	}
}
