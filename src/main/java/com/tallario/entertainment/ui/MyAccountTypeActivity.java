/*
 * A top-anchored filter panel for the account list, with one part for picking type tags and one
 * for picking a date range. The caller's "type" extra chooses which part is shown first, and
 * "contentIds" holds a comma-separated list of type ids picked earlier. After the GetEnum POST
 * returns, setUpData builds one Tag per item and highlights those whose id is in contentIds.
 * Selection state lives in GlobalApplication: init resets its tags, count and isNext, and
 * getCkeckData reads tags back. Each save fills one MyAccountEntity with ids and dates, posts it
 * on EventBus and finishes. The date-only saves reuse the ids stored under "actiontype" by
 * gotoSave instead of the current tags.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyAccountEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;
import com.tallario.entertainment.widgets.wheel.datepicker.DatePicker;
import com.tallario.entertainment.widgets.wheel.datepicker.NumberPicker;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的资金列表筛选
 *
 */
public class MyAccountTypeActivity extends BaseActivity {
	/**
	 * typeIds split on commas; filled on the first changeStatus call and reused for every later
	 * tag.
	 */
	private String[] ids;
	private List<RegistDropDownListAllItemEntity> items_live;
	private TagListView mTagListView_live;
	/**
	 * Milliseconds of the confirmed start date; 0 means none has been chosen, which
	 * gotoFlowerDateEnd checks before opening.
	 */
	private long startTime;
	private String actiontype;
	private TextView tv_Stime, tv_Etime;// 时间高亮
	private TextView tv_topbar_title;// 三级标题

	private int count = 0;
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * An empty string means no bound; gotoSaveDate rejects empty values, while gotoSaveAllDate
	 * posts both empty.
	 */
	private String datetimeBegin = ""; // 开始日期
	private String datetimeEnd = ""; // 结束日期
	/**
	 * One instance is filled and posted again on every save, so each subscriber receives this same
	 * object.
	 */
	private MyAccountEntity myAccountEntity = new MyAccountEntity();
	/**
	 * Begin and end are stored and posted as strings in this pattern, not as timestamps.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
	private String typeIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 解决应用重复启动
		if (!isTaskRoot()) {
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
		setContentView(R.layout.activity_my_account_type);
		WindowManager windowManager = getWindowManager();
		windowManager.getDefaultDisplay();
		// The window is made full width and content height, slightly transparent, and pinned to
		// the top, so the panel drops down over the screen below it.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		int width = WindowManager.LayoutParams.MATCH_PARENT;
		int height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = width;
		lp.height = height;
		lp.alpha = 0.9f;
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.TOP);
		init();
		getData();
	}

	private String type;

	private void init() {
		type = getIntent().getStringExtra("type");
		typeIds = getIntent().getStringExtra("contentIds");
		// Only the exact value "type" shows the tag panel; any other value, null included, shows
		// the date panel.
		if ("type".equals(type)) {
			aq.id(R.id.ll_account_list_choose_date).gone();
			aq.id(R.id.ll_account_list_type).visible();
		} else {
			aq.id(R.id.ll_account_list_choose_date).visible();
			aq.id(R.id.ll_account_list_type).gone();
		}

		// Clears the application-wide tag selection so ids from an earlier opening of this panel
		// do not reach getCkeckData.
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;

		tv_Stime = (TextView) findViewById(R.id.tv_account_list_Stime);

		tv_Etime = (TextView) findViewById(R.id.tv_account_list_Etime);
		tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
		mTagListView_live = (TagListView) findViewById(R.id.tagview_live);
		// 标签点击
		mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView view, Tag tag) {
			}
		});

		/**
		 * 所有时间
		 */
		RelativeLayout rl_all_date = (RelativeLayout) findViewById(R.id.rl_account_list_all_date);
		rl_all_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Picking all dates clears the range and saves at once through gotoSaveAllDate,
				// which also closes the panel.
				datetimeBegin = "";
				datetimeEnd = "";

                aq.id(R.id.tv_account_list_top_bar_all_date).visible();
                aq.id(R.id.tv_account_list_top_bar_choose_date).gone();
                aq.id(R.id.ll_account_list_choose_date_content).gone();

				gotoSaveAllDate(v);
			}
		});

		RelativeLayout rl_choose_date = (RelativeLayout) findViewById(R.id.rl_account_list_choose_date);
		rl_choose_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

                // Choosing a custom range only toggles the panels; nothing is saved until a save
                // handler runs.
                aq.id(R.id.tv_account_list_top_bar_all_date).gone();
                aq.id(R.id.tv_account_list_top_bar_choose_date).visible();
                aq.id(R.id.ll_account_list_choose_date_content).visible();
            }
		});

		RelativeLayout rl_choose_start_date = (RelativeLayout) findViewById(R.id.rl_account_list_choose_start_date);
		rl_choose_start_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFlowerDateStart(v);
			}
		});

		RelativeLayout rl_choose_end_date = (RelativeLayout) findViewById(R.id.rl_account_list_choose_end_date);
		rl_choose_end_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoFlowerDateEnd(v);
			}
		});
	}

	/**
	 * 选择类型
	 * 
	 * @param view
	 */
	public void gotoType(View view) {

		aq.id(R.id.ll_account_list_choose_date).gone();
		aq.id(R.id.ll_account_list_type).visible();
	}

	/**
	 * 选择日期
	 * 
	 * @param view
	 */
	public void gotoDate(View view) {

		aq.id(R.id.ll_account_list_choose_date).visible();
		aq.id(R.id.ll_account_list_type).gone();

	}

	/**
	 * 设置标签
	 */
	private void setUpData() {
		for (int i = 0; i < items_live.size(); i++) {
			Tag tag = new Tag();

			tag.setId(items_live.get(i).Id);
			// Every tag is marked checked; the chosen ones differ only in background and text
			// colour.
			tag.setChecked(true);
			tag.setTitle(items_live.get(i).Text);
			// Example: typeIds "3,7" contains a comma, so changeStatus highlights ids 3 and 7;
			// typeIds "3" takes the exact-match branch, so an item with id 13 is not highlighted;
			// null or empty typeIds highlights nothing.
			if (StringUtil.notEmpty(typeIds) && typeIds.contains(",")) {
				// 多个id
				changeStatus(tag, i, items_live);
			} else if (StringUtil.notEmpty(typeIds) && typeIds.equals(String.valueOf(items_live.get(i).Id))) {
				// 单个id
				tag.setBackgroundResId(R.drawable.tag_bg_down);
				// setTextResId receives the resolved colour value from getColor.
				tag.setTextResId(getResources().getColor(R.color.white));
			}
			mTags_live.add(tag);
		}
		mTagListView_live.setTags(mTags_live, this);
	}

	/**
	 * Compares each split id with the item at index key as strings; the first match highlights the
	 * tag and stops the loop.
	 */
	private void changeStatus(Tag tag, int key, List<RegistDropDownListAllItemEntity> items) {
		if (ids == null) {
			String contentIds = typeIds;
			ids = contentIds
					.split(",");
		}

		for (int i = 0; i < ids.length; i++) {
			if (ids[i].equals(String.valueOf(items_live.get(key).Id))) {
				tag.setBackgroundResId(R.drawable.tag_bg_down);
				tag.setTextResId(getResources().getColor(R.color.white));
				break;
			}
		}

	}

	/**
	 * 获取数据
	 * 
	 */
	private void getData() {
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetEnum", null, false);
	}

	/**
	 * 重置
	 * 
	 * @param view
	 */
	public void gotoRest(View view) {

		// Only the date strings and their labels are cleared; the tag selection and the stored
		// "actiontype" stay as they were.
		datetimeBegin = "";
		datetimeEnd = "";

		tv_Stime.setText("");
		tv_Etime.setText("");

	}

	/**
	 * 保存
	 * 
	 * @param view
	 */
	public void gotoSave(View view) {
		myAccountEntity.ids = getCkeckData();
		myAccountEntity.datetimeBegin = datetimeBegin;
		myAccountEntity.datetimeEnd = datetimeEnd;
		// Stored so that later date-only saves can send the same type ids without reading the
		// tags.
		GlobalApplication.spUtil.putString("actiontype", getCkeckData());
		EventBus.getDefault().post(myAccountEntity);
		finish();

	}

	/**
	 * 保存全部
	 * 
	 * @param view
	 */
	public void gotoSaveAllDate(View view) {
		datetimeBegin = "";
		datetimeEnd = "";
		// "-1" is sent when no type selection has ever been stored.
		myAccountEntity.ids = GlobalApplication.spUtil.getString("actiontype",
				"-1");
		myAccountEntity.datetimeBegin = datetimeBegin;
		myAccountEntity.datetimeEnd = datetimeEnd;
		EventBus.getDefault().post(myAccountEntity);
		finish();

	}

	/**
	 * 保存日期
	 * 
	 * @param view
	 */
	public void gotoSaveDate(View view) {
		// The start date is checked first, so with both empty only the start-date message appears.
		if (StringUtil.empty(datetimeBegin)) {
			showToast("开始日期不能为空！");
		} else if (StringUtil.empty(datetimeEnd)) {
			showToast("结束日期不能为空！");
		} else {
			myAccountEntity.ids = GlobalApplication.spUtil.getString(
					"actiontype", "-1");
			myAccountEntity.datetimeBegin = datetimeBegin;
			myAccountEntity.datetimeEnd = datetimeEnd;
			EventBus.getDefault().post(myAccountEntity);
			finish();
		}

	}

	/**
	 * 获取类型ids
	 */

	private String getCkeckData() {

		// Example: tags with ids 2 and 5 build "2,5," and the trailing comma is cut to give "2,5";
		// no tags gives "".
		String str = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			str += GlobalApplication.getInstance().tags
					.get(i).getId()
					+ ",";
		}
		if (!StringUtil.empty(str)) {
			str = str.substring(0, str.length() - 1);
		}

		return str;
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.equals("http://m.app.example/api/AppUserInfo/GetEnum")) {

			// A null or empty parse result shows a failure toast and builds no tags.
			items_live = JSON.parseArray(datas, RegistDropDownListAllItemEntity.class);
			if (CollectionUtils.isNotEmpty(items_live)) {
				setUpData();
			} else {
				showToast("数据加载失败，请重新加载！");
			}

		}
	}

	/**
	 * 选择起始时间
	 */
	public void gotoFlowerDateStart(View view) {

		Sound sound = new Sound(this);
		View wheelView = View.inflate(this, R.layout.layout_wheel_date_common, null);
		final Dialog dateDialog = Utils.getActionSpSheet(this, wheelView, Gravity.BOTTOM, true, 3);
		NumberPicker hour_picker = (NumberPicker) wheelView.findViewById(R.id.hour_picker);
		NumberPicker minute_picker = (NumberPicker) wheelView.findViewById(R.id.minute_picker);
		NumberPicker second_picker = (NumberPicker) wheelView.findViewById(R.id.second_picker);
		// The time wheels are hidden so only a date is chosen.
		aq.id(hour_picker).gone();
		aq.id(minute_picker).gone();
		aq.id(second_picker).gone();
		TextView tv_wheel_title = (TextView) wheelView.findViewById(R.id.tv_wheel_title);
		aq.id(tv_wheel_title).text("开始日期");
		TextView action_sheet_done = (TextView) wheelView.findViewById(R.id.action_sheet_done);
		aq.id(action_sheet_done).text("确定");
		final DatePicker datePicker = (DatePicker) wheelView.findViewById(R.id.datepicker);
		datePicker.setSoundEffect(sound);
		datePicker.setTextColor(getResources().getColor(R.color.them_color));
		datePicker.setFlagTextColor(getResources().getColor(R.color.them_color));
		datePicker.setSoundEffectsEnabled(true);

		wheelView.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The raw milliseconds are kept for the end-date check, and the formatted string
				// is what gets posted.
				startTime = datePicker.getMillis();
				datetimeBegin = dateFormat.format(new Date(datePicker.getMillis()));
				tv_Stime.setText(datetimeBegin);
				dateDialog.dismiss();
			}
		});
		wheelView.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});

		dateDialog.show();

	}

	/**
	 * 选择结束时间
	 */
	public void gotoFlowerDateEnd(View view) {

		// The end-date picker will not open until a start date has been confirmed.
		if (startTime == 0) {
			showToast("请先选择开始时间！");
			return;
		}

		Sound sound = new Sound(this);
		View wheelView = View.inflate(this, R.layout.layout_wheel_date_common, null);
		final Dialog dateDialog = Utils.getActionSpSheet(this, wheelView, Gravity.BOTTOM, true, 3);
		NumberPicker hour_picker = (NumberPicker) wheelView.findViewById(R.id.hour_picker);
		NumberPicker minute_picker = (NumberPicker) wheelView.findViewById(R.id.minute_picker);
		NumberPicker second_picker = (NumberPicker) wheelView.findViewById(R.id.second_picker);
		aq.id(hour_picker).gone();
		aq.id(minute_picker).gone();
		aq.id(second_picker).gone();
		TextView tv_wheel_title = (TextView) wheelView.findViewById(R.id.tv_wheel_title);
		aq.id(tv_wheel_title).text("结束日期");
		TextView cancelView = (TextView) wheelView.findViewById(R.id.action_sheet_cancle);
		TextView action_sheet_done = (TextView) wheelView.findViewById(R.id.action_sheet_done);
		aq.id(action_sheet_done).text("完成");
		final DatePicker datePicker = (DatePicker) wheelView.findViewById(R.id.datepicker);
		datePicker.setSoundEffect(sound);
		datePicker.setTextColor(getResources().getColor(R.color.them_color));
		datePicker.setFlagTextColor(getResources().getColor(R.color.them_color));
		datePicker.setSoundEffectsEnabled(true);

		wheelView.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// An end equal to the start passes; only a strictly earlier value keeps the dialog
				// open with a message.
				if(datePicker.getMillis() < startTime){
					showToast("结束日期不能小于开始日期,请重新选择！");
				}else{
					datetimeEnd = dateFormat.format(new Date(datePicker.getMillis()));
					tv_Etime.setText(datetimeEnd);
					dateDialog.dismiss();
				}
			}
		});
		wheelView.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});

		dateDialog.show();
	}
	// 不满10的前面补0,例 add(9)返回09
	public String add(int n) {
		// Values of 10 and above are returned unpadded, e.g. 12 gives "12".
		if (n == 0) {
			return "00";
		}
		return n < 10 ? "0" + n : n + "";
	}

}
