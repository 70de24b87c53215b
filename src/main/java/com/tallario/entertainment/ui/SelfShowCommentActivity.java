/*
 * Loads one show with its comments from the detail endpoint, then showDetail renders it into a
 * header and into commentList, which the adapter reads. The send button posts either a new comment
 * or, when a tapped row has set replyTo, a reply to that comment. On success it resets the input,
 * flags two other screens to refresh and reloads the detail. Likes are toggled on the row object
 * first and then posted, with no reload.
 */
package com.tallario.entertainment.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SelfShowCommentlEntity;
import com.tallario.entertainment.entity.SelfShowCommentlEntity.UserShow.UserShowComment;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.fragment.SelfShowFragment;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.SmileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Comments on a personal show (extras userShowId, userId): the show at the top, its comments
 * below, an input bar to comment or, after tapping a comment, to reply to it; comments can be
 * liked. MySelfShowCommentActivity is the same screen for one's own shows.
 */
public class SelfShowCommentActivity extends BaseActivity {
	/**
	 * Endpoints for the detail, comment, reply, like and unlike calls. processSuccess tells
	 * replies apart by comparing the URL with these strings.
	 */
	private static final String URL_DETAIL = "http://m.showapp.example/api/AppUserShow/GetUserShowDetail";
	private static final String URL_COMMENT = "http://m.showapp.example/api/AppUserShow/EditCommon";
	private static final String URL_REPLY = "http://m.showapp.example/api/AppUserShow/EditCommonReply";
	private static final String URL_COMMENT_ZAN = "http://m.showapp.example/api/AppUserShow/UserCommentZan";
	private static final String URL_CANCEL_COMMENT_ZAN = "http://m.showapp.example/api/AppUserShow/CancelCommentZan";

	private int userShowId;
	private int userId;
	private EditText et_comment;
	private CommentAdapter adapter;
	private final List<UserShowComment> commentList = new ArrayList<UserShowComment>();
	/** The comment being replied to, or null for a plain comment. */
	private UserShowComment replyTo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_self_show_comment);
		// Both ids default to 0 when the extra is absent.
		userShowId = getIntent().getIntExtra("userShowId", 0);
		userId = getIntent().getIntExtra("userId", 0);
		et_comment = (EditText) findViewById(R.id.et_comment);
		ListView mListView = (ListView) findViewById(R.id.mListView);
		adapter = new CommentAdapter();
		mListView.setAdapter(adapter);
		getData();
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("UserShowId", userShowId);
		// UserId is the viewer from preferences; ShowUserId is the show's owner from the userId
		// extra.
		params.put("ShowUserId", userId);
		ajaxOfPost(URL_DETAIL, params, true);
	}

	/** Send button (android:onClick="gotoSend"). */
	public void gotoSend(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// Login is checked before the input is read, so a logged-out user's text stays in the
		// field.
		if (!checkIfLogined()) {
			callbackNeedLogin();
			return;
		}
		String content = et_comment.getText().toString().trim();
		if (StringUtil.empty(content)) {
			showToast("请输入评论内容");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("UserShowId", userShowId);
		params.put("Content", content);
		// replyTo chooses the endpoint. A reply adds the target comment's Id and its author's
		// UserID to the same base parameters.
		if (replyTo == null) {
			ajaxOfPost(URL_COMMENT, params, true);
		} else {
			params.put("CommentId", replyTo.Id);
			params.put("ReplyUserId", replyTo.UserID);
			ajaxOfPost(URL_REPLY, params, true);
		}
	}

	private void setReplyTo(UserShowComment comment) {
		replyTo = comment;
		// A null comment restores the plain hint. The field takes focus either way, but the soft
		// keyboard is requested only for a reply.
		et_comment.setHint(comment == null ? "写评论..." : "回复" + comment.NickName + ":");
		et_comment.requestFocus();
		if (comment != null) {
			inputMethodManager().showSoftInput(et_comment, 0);
		}
	}

	private InputMethodManager inputMethodManager() {
		return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void showDetail(SelfShowCommentlEntity entity) {
		aq.id(R.id.iv_search_item_avatar).image(entity.HeadImage);
		aq.id(R.id.tv_name).text(entity.NickName);
		// commentList is cleared even when the entity has no UserShow, so a reload never keeps
		// stale rows.
		commentList.clear();
		if (entity.UserShow != null) {
			SelfShowCommentlEntity.UserShow show = entity.UserShow;
			aq.id(R.id.tv_createtime).text(show.CreateTime);
			aq.id(R.id.tv_content).text(show.Title);
			// The cover image comes first, then the picture's narrow URL; if neither exists the
			// image view is hidden.
			String image = StringUtil.notEmpty(show.VideoCoverImg) ? show.VideoCoverImg
					: show.VideoPictureInfo != null ? show.VideoPictureInfo.NarrowUrl : null;
			if (StringUtil.notEmpty(image)) {
				aq.id(R.id.iv_show).visible().image(image);
			} else {
				aq.id(R.id.iv_show).gone();
			}
			aq.id(R.id.tv_comment_count).text("评论 " + show.CommentCount);
			if (show.UserShowComment != null) {
				commentList.addAll(show.UserShowComment);
			}
		}
		adapter.notifyDataSetChanged();
		// The no-comment label follows commentList after it has been refilled.
		aq.id(R.id.tv_no_comment).visibility(commentList.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (URL_DETAIL.equals(url)) {
			// Empty data or a null parse result leaves the current screen content as it was.
			if (StringUtil.notEmpty(datas)) {
				SelfShowCommentlEntity entity = JSON.parseObject(datas, SelfShowCommentlEntity.class);
				if (entity != null) {
					showDetail(entity);
				}
			}
		} else if (URL_COMMENT.equals(url) || URL_REPLY.equals(url)) {
			showToast(URL_COMMENT.equals(url) ? "评论成功" : "回复评论成功");
			et_comment.setText("");
			// Resetting replyTo makes the next send a plain comment again unless another row is
			// tapped.
			setReplyTo(null);
			inputMethodManager().hideSoftInputFromWindow(et_comment.getWindowToken(), 0);
			// Static flags read by the show list fragment and by one's own show list. They are set
			// before the detail reload.
			SelfShowFragment.isrefresh = true;
			MySelfShowActivity.isrefresh = true;
			getData();
		}
	}

	@Override
	protected void processError(String url, String error) {
		super.processError(url, error);
		showToast(error);
	}

	/**
	 * Row views are recycled, so each bind sets text, visibility, drawable and listeners for the
	 * row's current comment.
	 */
	private class CommentAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return commentList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: View.inflate(context, R.layout.item_self_show_comment_row, null);
			final UserShowComment comment = commentList.get(position);
			ImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
			TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
			TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
			final TextView tv_praise_count = AbViewHolder.get(view, R.id.tv_praise_count);
			TextView tv_comment_content = AbViewHolder.get(view, R.id.tv_comment_content);
			TextView tv_comment_to = AbViewHolder.get(view, R.id.tv_comment_to);
			// A reply shows the replier and "@commenter reply"; a plain comment its author.
			if (StringUtil.empty(comment.ReplyContent)) {
				aq.id(imageView).image(comment.HeadImg);
				tv_name.setText(comment.NickName);
				tv_comment_to.setVisibility(View.GONE);
			} else {
				aq.id(imageView).image(comment.ReplyHeadImg);
				tv_name.setText(comment.CommentNickName);
				tv_comment_to.setVisibility(View.VISIBLE);
				// With NickName "A" and ReplyContent "ok" the line reads "@A  ok", with two
				// spaces, and is passed through SmileUtils.getSmiledText as a spannable.
				tv_comment_to.setText(SmileUtils.getSmiledText(context,
						"@" + comment.NickName + "  " + comment.ReplyContent), TextView.BufferType.SPANNABLE);
			}
			tv_createtime.setText(comment.CreateTime);
			if (StringUtil.empty(comment.Content)) {
				tv_comment_content.setVisibility(View.GONE);
			} else {
				tv_comment_content.setVisibility(View.VISIBLE);
				Spannable span = SmileUtils.getSmiledText(context, comment.Content.trim());
				tv_comment_content.setText(span, TextView.BufferType.SPANNABLE);
			}
			// A count of 0 shows blank text rather than "0".
			tv_praise_count.setText(comment.TopCount == 0 ? "" : comment.TopCount + "");
			Drawable leftDrawable = getResources().getDrawable(
					comment.IsZan ? R.drawable.selfshow_mypraise : R.drawable.selfshow_praise);
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// minimum width and height.
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
			tv_praise_count.setCompoundDrawables(leftDrawable, null, null, null);
			tv_praise_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (!checkIfLogined()) {
						callbackNeedLogin();
						return;
					}
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
					params.put("CommentId", comment.Id);
					// Example: a comment with IsZan false and TopCount 3 becomes IsZan true with
					// TopCount 4, and the like call goes out. A second tap reverses both values
					// and posts the unlike call.
					if (comment.IsZan) {
						comment.IsZan = false;
						comment.TopCount = comment.TopCount - 1;
						// Like and unlike replies match no branch in processSuccess; the row is
						// redrawn at once from the values just changed.
						ajaxOfPost(URL_CANCEL_COMMENT_ZAN, params, false);
					} else {
						comment.IsZan = true;
						comment.TopCount = comment.TopCount + 1;
						ajaxOfPost(URL_COMMENT_ZAN, params, false);
					}
					notifyDataSetChanged();
				}
			});
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping anywhere else on the row makes its comment the reply target.
					setReplyTo(comment);
				}
			});
			return view;
		}
	}
}
