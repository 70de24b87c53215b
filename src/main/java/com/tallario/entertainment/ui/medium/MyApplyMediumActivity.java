/*
 * Shows the signed-in user's pending medium applications as a paged, pull-to-refresh list and lets
 * the user refuse or agree to each one. A gesture sets curpage and flag, chooseMeth posts the page
 * request, and processSuccess routes the reply by URL to parseChatData, which replaces or extends
 * entitys and updates MyAdapter. Refuse posts straight from a row and reloads on success. Agree
 * opens a remark dialog that reads the row saved in clickpostion, and a successful agree marks
 * MyMediuActivity for refresh and closes this screen. flag must be set before each page request
 * because both reply paths read it.
 */
package com.tallario.entertainment.ui.medium;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyMemberEntity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description: 我的申请页面
 *
 */
public class MyApplyMediumActivity extends EventBusActivity {

    private int pagesize = 10;
    /**
     * One-based page index sent as PageIndex. It is reset to 1 on refresh, incremented before a
     * load-more, and decremented again if that load-more fails.
     */
    private int curpage = 1;
    private PullToRefreshLayout mPullRefreshView_chat;

    private PullableListView myListView;

    private MyAdapter madapter;
    private int MemberId = 0;

    /**
     * Row index of the last tapped agree button; the dialog's confirm button reads it later.
     */
    private int clickpostion;

    private View view;

    private Dialog dialog;

    /**
     * Backing list for MyAdapter that holds every loaded page, so row positions index into it.
     */
    private List<MyMemberEntity> entitys = new ArrayList<>();

    private int flag = 0;// 0 为下拉刷新1为加载更多

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.activity_my_apply_medium);
	initView();
	// Fires the refresh listener so the first page loads as soon as the screen opens.
	mPullRefreshView_chat.autoRefresh();
    }

    private void initView() {
	aq.id(R.id.tv_topbar_title).text("媒介申请");

	mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_chat);

	mPullRefreshView_chat
		.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
		    @Override
		    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			curpage = 1;
			flag = 0;
			chooseMeth();
		    }

		    @Override
		    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Advanced before the request so the server returns the next page; after pages 1 and
			// 2, curpage becomes 3.
			curpage++;
			flag = 1;
			chooseMeth();
		    }
		});

	myListView = (PullableListView) findViewById(R.id.mlistview);

    }

    /**
     * Builds the page request from the stored user id (0 when none is saved), curpage and
     * pagesize.
     */
    private void chooseMeth() {
	Map<String, Object> params = new HashMap<>();
	params.put("UserId",
		GlobalApplication.spUtil.getLong("UserID", 0L));
	params.put("PageIndex", curpage);
	params.put("PageSize", pagesize);

	ajaxOfPost("http://m.app.example/api/AppMedium/GetNewMediumApplyList",
		params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
	// Both indicators are finished on every success, whichever request it was, since only one is
	// active at a time.
	mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
	mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
	if ("http://m.app.example/api/AppMedium/GetNewMediumApplyList"
		.equals(url)) {
	    parseChatData(datas);

	} else if ("http://m.app.example/api/AppMedium/MemberAgree".equals(url)) {
	    showToast("已通过申请");
	    // Sets the flag before finishing so MyMediuActivity can see that membership changed.
	    MyMediuActivity.isRefresh = true;
	    finish();
	} else if ("http://m.app.example/api/AppMedium/MemberRefuse"
		.equals(url)) {
	    showToast("已拒绝申请");
	    // Reloads from page 1 so the refused application leaves the list.
	    mPullRefreshView_chat.autoRefresh();
	}
    }

    @Override
    protected void processError(String url, String error) {
	mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
	mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.FAIL);
	// Undoes the onLoadMore increment so the next swipe asks for the same page again. For example,
	// failing on page 3 resets curpage to 2, and the next swipe requests 3.
	if (flag == 1 && "http://m.app.example/api/AppMedium/GetNewMediumApplyList".equals(url) && curpage > 1) {
	    curpage--;
	}
	showToast(error);
    }

    private void parseChatData(String datas) {
	// An empty reply leaves the list and adapter untouched.
	if (StringUtil.empty(datas)) {
	    return;
	}
	List<MyMemberEntity> entity = JSON.parseArray(datas,
		MyMemberEntity.class);

	if (flag == 0) {// 下拉刷新
	    // A refresh replaces the whole list, so an empty first page empties the view.
	    entitys.clear();
	    entitys.addAll(entity);
	} else {// 加载更多
	    // An empty extra page means no more data, so a toast is shown and the adapter is not
	    // notified.
	    if (CollectionUtils.isEmpty(entity)) {
		GlobalApplication.getInstance().showToast("亲，已经到底啦");
		return;
	    }
	    entitys.addAll(entity);
	}

	// Created on the first parse and only notified afterward, since it reads entitys directly.
	if (madapter == null) {
	    madapter = new MyAdapter();
	    myListView.setAdapter(madapter);
	} else {
	    madapter.notifyDataSetChanged();
	}

    }

    /**
     * Binds one application per row from entitys, reusing convertView and wiring the avatar,
     * refuse and agree actions to that row's entity.
     */
    class MyAdapter extends BaseAdapter {

	@Override
	public int getCount() {
	    return CollectionUtils.isEmpty(entitys) ? 0 : entitys.size();
	}

	@Override
	public Object getItem(int position) {
	    return null;
	}

	@Override
	public long getItemId(int position) {
	    return 0;
	}

	@Override
	public View getView(final int position, View convertView,
		ViewGroup parent) {
	    View view = convertView;
	    if (view == null) {
		view = View.inflate(MyApplyMediumActivity.this,
			R.layout.item_my_apply_medium, null);
	    }

	    final MyMemberEntity info = entitys.get(position);

	    ImageView imageView = AbViewHolder.get(view,
		    R.id.iv_search_item_avatar);
	    // Loads the avatar as a bitmap and wraps it in a circular drawable, so it appears round;
	    // the placeholder shows until loading ends.
	    Glide.with(context).load(info.HeadImg).asBitmap().fitCenter()
		    .placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(imageView) {
		@Override
		protected void setResource(Bitmap resource) {
		    RoundedBitmapDrawable circularBitmapDrawable =
		            RoundedBitmapDrawableFactory.create(context.getResources(), resource);
		    circularBitmapDrawable.setCircular(true);
		    imageView.setImageDrawable(circularBitmapDrawable);
		}
	    });
	    imageView.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Intent intent = new Intent(context, MyselfInfoActivity.class);
		    intent.putExtra("type", "other");
		    intent.putExtra("userId", info.MemberId);
		    startActivity(intent);
		}
	    });
	    TextView tv_precent = AbViewHolder.get(view, R.id.tv_precent);

	    tv_precent.setText(info.SendFlowPrecent + "%");
	    ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
	    LinearLayout layout_img = AbViewHolder.get(view, R.id.layout_img);
	    // Both branches set the icon and the background because a recycled row would otherwise
	    // keep the previous row's settings.
	    if (info.Sex) {

		aq.id(iv_sex).image(getResources().
		        getDrawable(R.drawable.garden_men));
		layout_img.setBackgroundResource(R.drawable.shape_flower_garden_green);
	    } else {
		aq.id(iv_sex).image(getResources().
			getDrawable(R.drawable.girl));
		layout_img.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
	    }
	    TextView tv_age = AbViewHolder.get(view, R.id.tv_age);

	    // An age of 0 is shown as "暂无" instead of a number.
	    if (info.Age == 0) {
		aq.id(tv_age).text("暂无");
	    } else {
		aq.id(tv_age).text(String.valueOf(info.Age));
	    }

	    TextView poster_nameTv = AbViewHolder.get(view, R.id.tv_name);

	    if (StringUtil.notEmpty(info.NickName)) {
		poster_nameTv.setText(info.NickName);
	    } else {
		poster_nameTv.setText("");
	    }

	    TextView tv_refuse = AbViewHolder.get(view, R.id.tv_refuse);
	    TextView tv_agree = AbViewHolder.get(view, R.id.tv_agree);

	    tv_refuse.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    Map<String, Object> params = new HashMap<>();
		    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		    // Refuse identifies the application by MediumId, while the avatar link uses MemberId.
		    params.put("MediumUserId", info.MediumId);
		    ajaxOfPost("http://m.app.example/api/AppMedium/MemberRefuse",
			    params, false);
		}
	    });

	    tv_agree.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		    showDialog("设置备注");
		    // Only the position is stored; the entity is looked up again when the dialog is
		    // confirmed.
		    clickpostion = position;
		}
	    });

	    return view;
	}
    }

    /**
     * Reuses one Dialog but inflates a fresh layout each call, so the remark field starts empty
     * and the listeners are rebound.
     */
    public void showDialog(String title) {

	view = View.inflate(context, R.layout.dialog_apply_member, null);
	if (dialog == null) {
	    dialog = new Dialog(context, R.style.action_sheet);
	}
	dialog.setContentView(view);
	dialog.setCanceledOnTouchOutside(false);
	Window window = dialog.getWindow();
	WindowManager.LayoutParams lp = window.getAttributes();
	int[] screen = Utils.getScreenSize(context);
	lp.width = screen[0];
	// The window is full screen width and 40% of screen height; a 1080 by 1920 screen gives 1080
	// by 768.
	lp.height = (int) (screen[1] * 0.4);
	window.setGravity(Gravity.CENTER);
	window.setAttributes(lp);
	Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
	TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
	tv_title.setText(title);
	final EditText et_note = (EditText) view.findViewById(R.id.et_note);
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
		if (sound != null && GlobalApplication.getInstance().isSound) {
		    sound.playSoundEffect();
		}
		Map<String, Object> params = new HashMap<>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		// Uses the applicant saved by the agree click and sends the trimmed remark, which may be
		// empty.
		params.put("MediumUserId", entitys.get(clickpostion).MediumId);
		params.put("Remarks", et_note.getText().toString().trim());
		ajaxOfPost("http://m.app.example/api/AppMedium/MemberAgree", params,
			true);
		// Dismissed right after posting; the outcome appears only through processSuccess or
		// processError.
		dialog.dismiss();
	    }
	});
	dialog.show();
    }

}
