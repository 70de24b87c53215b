/*
 * Lets the user evaluate a medium, either as a new rated evaluation ("suggest") or as a follow-up
 * to an earlier one ("report"), chosen by the "type" extra. In report mode the earlier score, its
 * description and the medium's avatar are fetched and shown first. MemberId and MediumId come from
 * intent extras for both the score fetch and the submission. submitFeedback requires a login and
 * non-empty text, posts the evaluation, and closes the screen when that succeeds.
 */
package com.tallario.entertainment.ui.medium;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class EvaluateActivity extends BaseActivity {

	private EditText etContent;
	/**
	 * Trimmed text of the last submit attempt.
	 */
	String feedback;
	private CheckBox cb_hide;
    private RatingBar rb_count1, rb_count_history;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//非任务栈根且由桌面启动时直接关闭
		if(!this.isTaskRoot()){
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
		setContentView(R.layout.activity_evaluate);
		initView();
	
	}

	private ImageView iv_search_item_avatar;
	protected void initView() {
		iv_search_item_avatar=(ImageView)findViewById(R.id.iv_search_item_avatar);
		cb_hide = (CheckBox) findViewById(R.id.cb_hide);
		rb_count1 = (RatingBar) findViewById(R.id.rb_count1);
		rb_count_history = (RatingBar) findViewById(R.id.rb_count_history);
		// Shows the chosen rating next to the bar; for example, 3.5 stars shows "3.5分".
		rb_count1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				rb_count1.setRating(rating);
				aq.id(R.id.tv_score1).text(rating+"分");
			}
		});
		etContent = (EditText) findViewById(R.id.et_content);
		// A missing or unrecognised extra matches neither branch. In that case the sections keep
		// their layout defaults, no score is fetched, and submit sends no Score or Type.
		type = getIntent().getStringExtra("type");
		if("suggest".equals(type)){
			aq.id(R.id.tv_topbar_title).text("评价");
			aq.id(R.id.rl_top).gone();
			aq.id(R.id.rl_no_evaluate).visible();
		}else if("report".equals(type)){
			aq.id(R.id.tv_topbar_title).text("追加评价");
			etContent.setHint("请输入追加评价内容。。。");
			aq.id(R.id.rl_top).visible();
			aq.id(R.id.rl_no_evaluate).gone();
			getInfoData();
		}
		
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Counts trimmed characters, so "  ab " shows "2/200". Typing is not stopped at
				// 200 here.
				aq.id(R.id.tv_feedback_count).text(String.valueOf(etContent.getText().toString().trim().length()) + "/200");

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});


	}


	private void getInfoData() {
		Map<String, Object> params=new HashMap<String,Object>();
		// Missing extras are sent as 0.
		params.put("userid", getIntent().getIntExtra("MemberId", 0));
		params.put("mediumId", getIntent().getIntExtra("MediumId",0));
		ajaxOfGet("http://m.service.example/api/AppMedium/GetScore",params,true);
	}

	private String type = "";

	/**
	 * 提交评价
	 *
	 * @param view
	 */
	public void submitFeedback(View view) {
		if (sound != null&& GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// A user who is not logged in gets the login callback, and nothing is posted.
		boolean result = checkIfLogined();
		if (!result) {
			callbackNeedLogin();
			return;
		}

		feedback = etContent.getText().toString().trim();

		if (TextUtils.isEmpty(feedback)) {
			GlobalApplication.getInstance().showToast("内容不能为空");
		} else {

			Map<String, Object> params=new HashMap<String,Object>();
			params.put("Content", feedback);
			params.put("Anonymus", cb_hide.isChecked());
			params.put("MemberId", getIntent().getIntExtra("MemberId", 0));
			params.put("MediumId", getIntent().getIntExtra("MediumId",0));
			if("suggest".equals(type)){
				params.put("Score", rb_count1.getRating());
				// Type is 1 when any stars were given and 0 otherwise; for example, a rating of 0
				// sends Score 0 and Type 0.
				params.put("Type", rb_count1.getRating()==0?0:1);
			}else if("report".equals(type)){
				// A follow-up never carries a score; both Score and Type are sent as 0.
				params.put("Score", 0);
				params.put("Type", 0);
			}
			ajaxOfPost("http://m.service.example/api/AppMedium/SetAppraise",params,true);

		}
	}

	/**
	 * Flips the anonymity checkbox, whose state is sent as Anonymus.
	 */
	public void gotoCheck(View view) {
		if (cb_hide.isChecked()) {
			cb_hide.setChecked(false);
		} else {
			cb_hide.setChecked(true);
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if("http://m.service.example/api/AppMedium/SetAppraise".equals(url)){
			showToast("评价成功！");
			finish();
		}else if(url.startsWith("http://m.service.example/api/AppMedium/GetScore")){
			JSONObject object=JSON.parseObject(datas);
			// The score is read as an int, so both the label and the history bar show whole
			// points.
			aq.id(R.id.tv_score_history).text(object.getIntValue("Score")+"分");
			aq.id(R.id.tv_name).text(object.getString("ScoreDescription"));
			aq.id(R.id.iv_search_item_avatar).image(object.getString("HeadImg"));
			rb_count_history.setRating(object.getIntValue("Score"));
			// Glide then replaces the image set by the line above with a circular crop of the same
			// avatar, showing image_empty while it loads.
			Glide.with(context)
					.load(object.getString("HeadImg"))
					.asBitmap()
					.fitCenter()
					.placeholder(R.drawable.image_empty)
					.into(new BitmapImageViewTarget(iv_search_item_avatar) {
						@Override
						protected void setResource(Bitmap resource) {
							RoundedBitmapDrawable circularBitmapDrawable =
									RoundedBitmapDrawableFactory.create(context.getResources(), resource);
							circularBitmapDrawable.setCircular(true);
							iv_search_item_avatar.setImageDrawable(circularBitmapDrawable);
						}
					});
		}

	}

	@Override
	protected void processError(String url, String error) {
			showToast(error);
	}


}
