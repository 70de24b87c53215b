/*
 * Collects a chat report and posts it. The user ticks any of three preset reasons or the separate
 * other box and types some text; submitFeedback then builds the content string and sends it with
 * the reporter and reported ids. A success reply shows a toast and closes the screen, and any
 * error is shown as a toast. The click handlers keep the preset reasons and the other box from
 * being checked together.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ChatReportActivity extends BaseActivity {
	private CheckBox cb_conflict;
	private CheckBox cb_long;
	private CheckBox cb_political;
	private CheckBox cb_other;
	/**
	 * Rebuilt by each submitFeedback call from the text box and the ticked reasons.
	 */
	String feedback;
	private int type;
	private EditText etContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!this.isTaskRoot()) {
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
		setContentView(R.layout.activity_chat_report);
		initView();

	}

	protected void initView() {
		type = getIntent().getIntExtra("type", 0);

		etContent = (EditText) findViewById(R.id.et_content);
		aq.id(R.id.tv_topbar_title).text("举报");
		cb_conflict = (CheckBox) findViewById(R.id.cb_conflict);
		cb_long = (CheckBox) findViewById(R.id.cb_long);
		cb_political = (CheckBox) findViewById(R.id.cb_political);
		cb_other = (CheckBox) findViewById(R.id.cb_other);
		// The box has already toggled itself before this runs, so the handler's real effect is to
		// clear the other box, keeping presets and other from staying checked together.
		cb_conflict.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_conflict.isChecked())
					cb_conflict.setChecked(true);
				else
					cb_conflict.setChecked(false);
				cb_other.setChecked(false);
			}
		});
		cb_long.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_long.isChecked())
					cb_long.setChecked(true);
				else
					cb_long.setChecked(false);
				cb_other.setChecked(false);
			}
		});
		cb_political.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_political.isChecked())
					cb_political.setChecked(true);
				else
					cb_political.setChecked(false);
				cb_other.setChecked(false);
			}
		});
		// Toggling other clears all three presets, whether other ends up checked or not.
		cb_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cb_other.isChecked())
					cb_other.setChecked(true);
				else
					cb_other.setChecked(false);
				//广告
				cb_conflict.setChecked(false);
				//色情
				cb_long.setChecked(false);
				//政治
				cb_political.setChecked(false);
			}
		});
		// Tapping a label toggles its checkbox
		findViewById(R.id.tv_conflict).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (cb_conflict.isChecked())
							cb_conflict.setChecked(false);
						else
							cb_conflict.setChecked(true);
						// Same exclusivity as the box handler: choosing a preset through its label
						// clears other.
						cb_other.setChecked(false);

					}
				});
		findViewById(R.id.tv_long).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cb_long.isChecked())
					cb_long.setChecked(false);
				else
					cb_long.setChecked(true);
				cb_other.setChecked(false);
			}
		});
		findViewById(R.id.tv_political).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (cb_political.isChecked())
							cb_political.setChecked(false);
						else
							cb_political.setChecked(true);
						cb_other.setChecked(false);
					}
				});
		findViewById(R.id.tv_other).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Unlike the box handlers, the label handlers flip the state themselves, since
				// tapping a label does not toggle the checkbox.
				if (cb_other.isChecked())
					cb_other.setChecked(false);
				else
					cb_other.setChecked(true);
				//广告
				cb_conflict.setChecked(false);
				//色情
				cb_long.setChecked(false);
				//政治
				cb_political.setChecked(false);
			}
		});
	}

	public void submitFeedback(View v) {
		if (sound != null && GlobalApplication.getInstance().isSound)
			sound.playSoundEffect();
		feedback = etContent.getText().toString().trim();
		// Text is required whether or not other is ticked; an empty or whitespace-only entry stops
		// here with a prompt.
		if (StringUtil.empty(feedback)) {
			showToast("请输入其他原因");
			return;
		}
		// Ticked presets are appended after the text with commas; for example, text spam with the
		// first and third boxes ticked gives spam,广告,政治.
		if (cb_conflict.isChecked()) {
			feedback = feedback + ",广告";
		}
		if (cb_long.isChecked()) {
			feedback = feedback + ",色情";
		}
		if (cb_political.isChecked()) {
			feedback = feedback + ",政治";
		}
		// When other is ticked, only the text is sent; the handlers above leave no preset checked
		// alongside it.
		if (cb_other.isChecked()) {
			feedback = etContent.getText().toString().trim();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		// The toChatUserId extra is sent as both the reported user and the report target, with
		// Type fixed at 7.
		params.put("ToUserId", getIntent().getStringExtra("toChatUserId"));
		params.put("ContentMsg", feedback);
		params.put("Type", 7);
		params.put("ReportId", getIntent().getStringExtra("toChatUserId"));
		ajaxOfPost("http://m.sample-host.example/api/AppUserInfo/ReportingInfo",
				params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Base handling runs first; either report path then confirms with a toast and finishes.
		super.processSuccess(url, datas);
		if ("http://m.sample-host.example/api/AppUser/InsterReportingInfo".equals(url)) {
			showToast("提交成功！");
			this.finish();
		} else if ("http://m.sample-host.example/api/AppUserInfo/ReportingInfo"
				.equals(url)) {
			showToast("提交成功！");
			this.finish();
		}

	}

	@Override
	protected void processError(String url, String error) {
		// Errors from every request are shown as a toast, and the screen stays open.
		showToast(error);
	}

}
