/*
 * Shows one god comment as the first row, followed by the god comments written on it, using the
 * parent comment screen with its own adapter, title, list URL and request parameters. Two requests
 * run independently: loadHeader fetches the single comment, and getData fetches the paged list.
 * Whichever arrives second, putDetailFirst merges them, so the comment always ends up at the top.
 * A static reference follows the screen in front, because the row buttons can stack several of
 * these screens.
 */
package com.tallario.entertainment.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.EvaluationOfGodAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One god comment (extra CommentId) followed by the god comments written on it; the row's
 * first/previous/next/last buttons open this screen for another comment. The
 * PolySaidCommentActivity screen with another list. Extras VideoShowType and serialId are not
 * needed here.
 */
public class ExceptionalCommentActivity extends PolySaidCommentActivity {
	/** Set by publish screens; the next onResume reloads. */
	public boolean isFresh;
	private static ExceptionalCommentActivity exceptionalCommentActivity;

	/**
	 * processSuccess routes the single-comment response by comparing the request URL to this exact
	 * string; every other URL goes to the parent.
	 */
	private static final String URL_DETAIL = "http://m.host.example/api/AppVideoShow/GetGodComentDetail";
	private static final String URL_DETAIL_LIST = "http://m.host.example/api/AppVideoShow/GetGodComentDetailList";

	/** The comment this screen is about, shown as the first row. */
	private EvaluationOfGodEntity detail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		exceptionalCommentActivity = this;
	}

	@Override
	protected BaseListAdapter<EvaluationOfGodEntity> createAdapter() {
		return new EvaluationOfGodAdapter(this, null, null, mCanversLayout, 2);
	}

	@Override
	protected String screenTitle() {
		return "神评详情";
	}

	@Override
	protected int defaultIsVideoShow() {
		return 0;
	}

	@Override
	protected boolean takeRefreshFlag() {
		// Unlike the show screen's static flag, this one is per instance, so each stacked screen
		// keeps and clears its own refresh request.
		boolean refresh = isFresh;
		isFresh = false;
		return refresh;
	}

	@Override
	protected void loadHeader() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The stored UserID defaults to 0 when none is saved, and the request is sent anyway.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("CommentId", commentId);
		ajaxOfPost(URL_DETAIL, params, false);
	}

	@Override
	protected String listUrl() {
		return URL_DETAIL_LIST;
	}

	@Override
	protected void getData() {
		// Replaces the parent's request entirely: only the user, this comment's id and the paging
		// values are sent.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("CommentId", commentId);
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfPost(listUrl(), params, false);
	}

	@Override
	protected void showList(String datas) {
		super.showList(datas);
		// Re-inserts the detail only when flag is 0; for other flag values the list stays as the
		// parent's showList built it.
		if (flag == 0) {
			putDetailFirst();
		}
	}

	private void putDetailFirst() {
		// The detail may not have arrived yet; in that case processSuccess calls this again once
		// it does.
		if (detail == null) {
			return;
		}
		// Builds a new list with the detail first and then every row except those with the same
		// Id, so the comment never appears twice: for detail Id 7 and rows [7, 9] the result is
		// [7, 9], not [7, 7, 9].
		List<EvaluationOfGodEntity> list = new ArrayList<EvaluationOfGodEntity>();
		list.add(detail);
		if (adapter.getDataList() != null) {
			for (EvaluationOfGodEntity entity : adapter.getDataList()) {
				if (entity.Id != detail.Id) {
					list.add(entity);
				}
			}
		}
		adapter.setDataList(list);
		// At least the detail row is now present, so the empty view is hidden even if the list
		// page was empty.
		rl_no_data.setVisibility(View.GONE);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (URL_DETAIL.equals(url)) {
			// An empty response keeps any previously loaded detail.
			if (StringUtil.notEmpty(datas)) {
				detail = JSON.parseObject(datas, EvaluationOfGodEntity.class);
				putDetailFirst();
			}
		} else {
			super.processSuccess(url, datas);
		}
	}

	@Override
	protected void onResume() {
		// Reassigned on every resume as well as in onCreate, so after going back from a stacked
		// instance the static points at the screen now in front.
		exceptionalCommentActivity = this;
		super.onResume();
	}

	/** The screen in front (or created last), or null. */
	public static ExceptionalCommentActivity getExceptionalCommentActivity() {
		return exceptionalCommentActivity;
	}

	@Override
	public void onDestroy() {
		if (exceptionalCommentActivity == this) {
			exceptionalCommentActivity = null;
		}
		super.onDestroy();
	}
}
