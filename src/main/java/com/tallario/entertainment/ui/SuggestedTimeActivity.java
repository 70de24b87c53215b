/*
 * Lets the user pick how often a time suggestion repeats, then sends the choice back as a
 * SuggestTimebackEntity on the default EventBus and closes. HelpTimeType holds the kind: 1 any
 * time, 2 a daily time range, 3 chosen weekdays, 4 chosen days of the month. onCreate reads an
 * earlier choice from the intent extra "SuggestTimebackEntity", and initView restores the
 * checkboxes, range texts, weekday labels or month grid from it. onClick, the grid adapter and the
 * two time-picker dialogs change the shared fields. gotosure then builds the result only from the
 * fields that match the current type.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.SuggestTimeEntity;
import com.tallario.entertainment.entity.SuggestTimebackEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.MyGridView;
import com.tallario.entertainment.widgets.wheel.datepicker.DatePicker;
import com.tallario.entertainment.widgets.wheel.datepicker.NumberPicker;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 建议时间
 */
public class SuggestedTimeActivity extends BaseActivity implements
		OnClickListener {

	private CheckBox cb_everytime;
	private CheckBox cb_everyday;
	private CheckBox cb_everyweek;
	private CheckBox cb_everymonth;
	private MyGridView mGridView;
	private TextView tv_flower_date_start;
	private TextView tv_flower_date_end;
	private SuggestTimeAdapter mAdapter;
	private List<SuggestTimeEntity> suggestTimeEntities = new ArrayList<SuggestTimeEntity>();
	/**
	 * Selected schedule kind, 1 to 4, set by the four layout clicks. The default of 1 means a
	 * screen opened without an incoming entity sends back the any-time remark.
	 */
	private int HelpTimeType = 1;
	/**
	 * Summary text sent back with the result. gotosure rebuilds it for all four types, so the
	 * value copied from the incoming entity is replaced on confirm.
	 */
	private String HelpTimeRemark;
	private LinearLayout layout_everytime;
	private LinearLayout layout_everyday;
	private LinearLayout layout_everyweek;
	private LinearLayout layout_everymonth;
	/**
	 * One selection flag per weekday label, oneischeck for "周一" through sevenischeck for "周日".
	 * Each flag matches the highlighted style of its TextView, and gotosure reads them in
	 * Monday-to-Sunday order.
	 */
	private boolean oneischeck;
	private boolean twoischeck;
	private boolean threeischeck;
	private boolean fourischeck;
	private boolean fiveischeck;
	private boolean sixischeck;
	private boolean sevenischeck;
	private TextView tv_one;
	private TextView tv_two;
	private TextView tv_three;
	private TextView tv_four;
	private TextView tv_five;
	private TextView tv_six;
	private TextView tv_seven;
	/**
	 * Milliseconds of the last confirmed start pick. Zero means no start has been picked yet, and
	 * gotoFlowerDateEnd will not open its dialog while it is zero.
	 */
	private long startTime;
	/**
	 * Start and end of the daily range as "HH:mm" strings. When not null they preset the wheels
	 * the next time a picker dialog opens.
	 */
	private String TBegin;
	private String TEnd;
	/**
	 * Keeps only hour and minute, so any date part of a picked time is lost. Parsing "08:30" gives
	 * 08:30 local time on 1 January 1970.
	 */
	private SimpleDateFormat s = new SimpleDateFormat("HH:mm");
	private SuggestTimebackEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the launcher starts this activity while the task already has another root, it
		// finishes at once instead of showing a second copy. The return skips setContentView and
		// initView.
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

		setContentView(R.layout.activity_suggested_time);
		// This is null when no earlier choice was passed in, and initView then keeps all the field
		// defaults.
		entity = (SuggestTimebackEntity) getIntent().getSerializableExtra(
				"SuggestTimebackEntity");
		initView();
	}

	/**
	 * Binds the views and registers this activity as click listener for the four type rows and the
	 * seven weekday labels. It then builds the 31 day entries and restores the incoming selection.
	 * The adapter is attached last so the grid's first draw already shows any restored days.
	 */
	private void initView() {
		layout_everytime = (LinearLayout) findViewById(R.id.layout_everytime);
		layout_everytime.setOnClickListener(this);

		layout_everyday = (LinearLayout) findViewById(R.id.layout_everyday);
		layout_everyday.setOnClickListener(this);

		layout_everyweek = (LinearLayout) findViewById(R.id.layout_everyweek);
		layout_everyweek.setOnClickListener(this);

		layout_everymonth = (LinearLayout) findViewById(R.id.layout_everymonth);
		layout_everymonth.setOnClickListener(this);

		cb_everytime = (CheckBox) findViewById(R.id.cb_everytime);
		cb_everyday = (CheckBox) findViewById(R.id.cb_everyday);
		cb_everyweek = (CheckBox) findViewById(R.id.cb_everyweek);
		cb_everymonth = (CheckBox) findViewById(R.id.cb_everymonth);

		tv_one = (TextView) findViewById(R.id.tv_one);
		tv_one.setOnClickListener(this);
		tv_two = (TextView) findViewById(R.id.tv_two);
		tv_two.setOnClickListener(this);
		tv_three = (TextView) findViewById(R.id.tv_three);
		tv_three.setOnClickListener(this);
		tv_four = (TextView) findViewById(R.id.tv_four);
		tv_four.setOnClickListener(this);
		tv_five = (TextView) findViewById(R.id.tv_five);
		tv_five.setOnClickListener(this);
		tv_six = (TextView) findViewById(R.id.tv_six);
		tv_six.setOnClickListener(this);
		tv_seven = (TextView) findViewById(R.id.tv_seven);
		tv_seven.setOnClickListener(this);

		tv_flower_date_start = (TextView) findViewById(R.id.tv_flower_date_start);
		tv_flower_date_end = (TextView) findViewById(R.id.tv_flower_date_end);

		mGridView = (MyGridView) findViewById(R.id.gv_suggest_time);
		mAdapter = new SuggestTimeAdapter();
		// This must run before the type-4 branch below, which looks up entries by day number.
		setData();
		if (entity != null) {
			HelpTimeType = entity.HelpTimeType;
			HelpTimeRemark = entity.HelpTimeRemark;
			if (entity.HelpTimeType == 1) {
				cb_everytime.setChecked(true);
				cb_everyday.setChecked(false);
				cb_everyweek.setChecked(false);
				cb_everymonth.setChecked(false);
			} else if (entity.HelpTimeType == 2) {
				cb_everytime.setChecked(false);
				cb_everyday.setChecked(true);
				cb_everyweek.setChecked(false);
				cb_everymonth.setChecked(false);
				// Expects the "start~end" form that gotosure writes, e.g. "08:00~10:00" puts
				// "08:00" and "10:00" into the two labels.
				String[] date = entity.date.split("~");
				tv_flower_date_start.setText(date[0]);
				tv_flower_date_end.setText(date[1]);

			} else if (entity.HelpTimeType == 3) {
				cb_everytime.setChecked(false);
				cb_everyday.setChecked(false);
				cb_everyweek.setChecked(true);
				cb_everymonth.setChecked(false);

				if (StringUtil.notEmpty(entity.week)) {
					// gotosure joins the weekday names with "、". For example "周一、周三" highlights
					// the first and third labels and sets their flags, and any other name matches
					// no branch and is skipped.
					String[] week = entity.week.split("、");
					for (int i = 0; i < week.length; i++) {
						if (week[i].equals("周一")) {
							tv_one.setTextColor(getResources().getColor(
									R.color.them_color));
							tv_one.setBackgroundResource(R.drawable.tag_normal_white);
							oneischeck = true;
						} else if (week[i].equals("周二")) {
							tv_two.setTextColor(getResources().getColor(
									R.color.them_color));
							tv_two.setBackgroundResource(R.drawable.tag_normal_white);
							twoischeck = true;
						} else if (week[i].equals("周三")) {
							tv_three.setTextColor(getResources().getColor(
									R.color.them_color));
							tv_three.setBackgroundResource(R.drawable.tag_normal_white);
							threeischeck = true;
						} else if (week[i].equals("周四")) {
							tv_four.setTextColor(getResources().getColor(
									R.color.them_color));
							tv_four.setBackgroundResource(R.drawable.tag_normal_white);
							fourischeck = true;
						} else if (week[i].equals("周五")) {
							tv_five.setTextColor(getResources().getColor(
									R.color.them_color));
							tv_five.setBackgroundResource(R.drawable.tag_normal_white);
							fiveischeck = true;
						} else if (week[i].equals("周六")) {
							tv_six.setTextColor(getResources().getColor(
									R.color.them_color));
							tv_six.setBackgroundResource(R.drawable.tag_normal_white);
							sixischeck = true;
						} else if (week[i].equals("周日")) {
							tv_seven.setTextColor(getResources().getColor(
									R.color.them_color));
							tv_seven.setBackgroundResource(R.drawable.tag_normal_white);
							sevenischeck = true;
						}

					}

				}
			} else if (entity.HelpTimeType == 4) {
				cb_everytime.setChecked(false);
				cb_everyday.setChecked(false);
				cb_everyweek.setChecked(false);
				cb_everymonth.setChecked(true);

				if (StringUtil.notEmpty(entity.month)) {
					String[] month = entity.month.split("、");
					for (int j = 0; j < month.length; j++) {
						// Day n maps to list index n-1, so "1、15" marks entries 0 and 14. Each
						// part must be a number from 1 to 31, or valueOf or get throws.
						suggestTimeEntities
								.get(Integer.valueOf(month[j]) - 1).setChenk(
										true);
					}
				}

			}
		}
		mGridView.setAdapter(mAdapter);
	}

	private void setData() {
		// Creates 31 entries with contentInfo "1" to "31" in order, so index i holds day i+1. The
		// month restore and the result builder both rely on this order.
		for (int i = 1; i < 32; i++) {
			SuggestTimeEntity entity = new SuggestTimeEntity();
			entity.contentInfo = String.valueOf(i);
			suggestTimeEntities.add(entity);
		}

	}

	/**
	 * 每月日期（1-31）的网格适配器
	 */
	class SuggestTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// An empty or null list gives a grid with no cells.
			return CollectionUtils.isEmpty(suggestTimeEntities) ? 0
					: suggestTimeEntities.size();
		}

		@Override
		public Object getItem(int arg0) {
			return suggestTimeEntities.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Item ids are not used, and every cell reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// A new cell is inflated only when there is no recycled view to reuse. Because
			// recycled cells come back with old state, both branches of the isChenk check below
			// must set the background and text colour.
			if (convertView == null) {

				convertView = View.inflate(context,
						R.layout.item_suggest_time_month, null);

			}
			final SuggestTimeEntity info = suggestTimeEntities.get(position);

			TextView tv_content = AbViewHolder.get(convertView, R.id.tv_content);
			tv_content.setText(info.contentInfo);
			if (info.isChenk) {
				tv_content.setBackgroundResource(R.color.them_color);
				tv_content.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv_content.setBackgroundResource(R.color.category_bg);
				tv_content.setTextColor(getResources().getColor(
						R.color.black_text_color));
			}

			// A new listener is attached on every bind so it captures this position's entry and
			// not the one the recycled cell showed before.
			tv_content.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (info.isChenk) {
						info.setChenk(false);
					} else {
						info.setChenk(true);
					}
					// Redraws the whole grid so the toggled cell gets its colours from getView.
					// The entry's flag is what gotosure reads.
					notifyDataSetChanged();
				}
			});

			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// The four layout cases keep exactly one checkbox checked and set HelpTimeType. Changing
		// the type does not clear weekday flags, month days or range texts, so going back to an
		// earlier type keeps its selection. Each weekday case flips its flag and switches between
		// the highlighted style (them_color text on tag_normal_white) and the plain style (black
		// text on tag_normal_gray).
		switch (v.getId()) {
		case R.id.layout_everytime:
			// 随时
			cb_everytime.setChecked(true);
			cb_everyday.setChecked(false);
			cb_everyweek.setChecked(false);
			cb_everymonth.setChecked(false);
			HelpTimeType = 1;
			break;
		case R.id.layout_everyday:
			// 每日
			cb_everytime.setChecked(false);
			cb_everyday.setChecked(true);
			cb_everyweek.setChecked(false);
			cb_everymonth.setChecked(false);
			HelpTimeType = 2;

			break;
		case R.id.layout_everyweek:
			// 每周
			cb_everytime.setChecked(false);
			cb_everyday.setChecked(false);
			cb_everyweek.setChecked(true);
			cb_everymonth.setChecked(false);
			HelpTimeType = 3;

			break;
		case R.id.layout_everymonth:
			// 每月
			cb_everytime.setChecked(false);
			cb_everyday.setChecked(false);
			cb_everyweek.setChecked(false);
			cb_everymonth.setChecked(true);
			HelpTimeType = 4;

			break;

		case R.id.tv_one:
			if (oneischeck) {
				tv_one.setTextColor(getResources().getColor(
						R.color.black_text_color));
				tv_one.setBackgroundResource(R.drawable.tag_normal_gray);
				oneischeck = false;

			} else {
				tv_one.setTextColor(getResources()
						.getColor(R.color.them_color));
				tv_one.setBackgroundResource(R.drawable.tag_normal_white);
				oneischeck = true;

			}

			break;

		case R.id.tv_two:
			if (twoischeck) {
				tv_two.setTextColor(getResources().getColor(
						R.color.black_text_color));
				tv_two.setBackgroundResource(R.drawable.tag_normal_gray);
				twoischeck = false;

			} else {
				tv_two.setTextColor(getResources()
						.getColor(R.color.them_color));
				tv_two.setBackgroundResource(R.drawable.tag_normal_white);
				twoischeck = true;

			}

			break;
		case R.id.tv_three:
			if (threeischeck) {
				tv_three.setTextColor(getResources().getColor(
						R.color.black_text_color));
				tv_three.setBackgroundResource(R.drawable.tag_normal_gray);
				threeischeck = false;

			} else {
				tv_three.setTextColor(getResources().getColor(
						R.color.them_color));
				tv_three.setBackgroundResource(R.drawable.tag_normal_white);
				threeischeck = true;

			}

			break;
		case R.id.tv_four:
			if (fourischeck) {
				tv_four.setTextColor(getResources().getColor(
						R.color.black_text_color));
				tv_four.setBackgroundResource(R.drawable.tag_normal_gray);
				fourischeck = false;

			} else {
				tv_four.setTextColor(getResources()
						.getColor(R.color.them_color));
				tv_four.setBackgroundResource(R.drawable.tag_normal_white);
				fourischeck = true;

			}

			break;
		case R.id.tv_five:
			if (fiveischeck) {
				tv_five.setTextColor(getResources().getColor(
						R.color.black_text_color));
				tv_five.setBackgroundResource(R.drawable.tag_normal_gray);
				fiveischeck = false;

			} else {
				tv_five.setTextColor(getResources()
						.getColor(R.color.them_color));
				tv_five.setBackgroundResource(R.drawable.tag_normal_white);
				fiveischeck = true;

			}

			break;
		case R.id.tv_six:
			if (sixischeck) {
				tv_six.setTextColor(getResources().getColor(
						R.color.black_text_color));
				tv_six.setBackgroundResource(R.drawable.tag_normal_gray);
				sixischeck = false;

			} else {
				tv_six.setTextColor(getResources().getColor(R.color.them_color));
				tv_six.setBackgroundResource(R.drawable.tag_normal_white);
				sixischeck = true;

			}

			break;
		case R.id.tv_seven:
			if (sevenischeck) {
				tv_seven.setTextColor(getResources().getColor(
						R.color.black_text_color));
				tv_seven.setBackgroundResource(R.drawable.tag_normal_gray);
				sevenischeck = false;

			} else {
				tv_seven.setTextColor(getResources().getColor(
						R.color.them_color));
				tv_seven.setBackgroundResource(R.drawable.tag_normal_white);
				sevenischeck = true;

			}

			break;
		}

	}

	/**
	 * Shows a bottom sheet with only the time wheels visible, because the year, month, day and
	 * second pickers are hidden, and titles it for the start time.
	 */
	public void gotoFlowerDateStart(View v) {
		Sound sound = new Sound(this);
		final View wheelDate = android.view.View.inflate(this,
				R.layout.layout_wheel_date_common, null);
		final Dialog dateDialog = Utils.getActionSpSheet(this, wheelDate,
				Gravity.BOTTOM, true, 3);

		// 获取自定义datepicker视图
		NumberPicker year_picker = (NumberPicker) wheelDate
				.findViewById(R.id.year_picker);
		final NumberPicker month_picker = (NumberPicker) wheelDate
				.findViewById(R.id.month_picker);
		final NumberPicker day_picker = (NumberPicker) wheelDate
				.findViewById(R.id.day_picker);
		NumberPicker second_picker = (NumberPicker) wheelDate
				.findViewById(R.id.second_picker);
		aq.id(year_picker).gone();
		aq.id(month_picker).gone();
		aq.id(day_picker).gone();
		aq.id(second_picker).gone();
		TextView tv_wheel_title = (TextView) wheelDate
				.findViewById(R.id.tv_wheel_title); // 设置标题
		aq.id(tv_wheel_title).text("开始时间");
		TextView action_sheet_done = (TextView) wheelDate
				.findViewById(R.id.action_sheet_done); // 设置按钮文字
		aq.id(action_sheet_done).text("确定");
		final DatePicker datePicker = (DatePicker) wheelDate
				.findViewById(R.id.datepicker);
		datePicker.setSoundEffect(sound).setTextColor(getResources().getColor
				(R.color.them_color)).setFlagTextColor(getResources().getColor(R.color.them_color)).setSoundEffectsEnabled
				(true);
		// Presets the wheel to the last confirmed start. If parsing fails, the error is printed
		// and the wheel keeps its own default.
		if (TBegin != null) {
			try {
				datePicker.setNowTime(s.parse(TBegin));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		wheelDate.findViewById(R.id.action_sheet_done).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
						// Confirming saves the start and sets the end to the start plus 7,200,000
						// ms. For example 09:15 gives 11:15, and 23:00 gives 01:00 because only
						// HH:mm is kept.
						startTime = datePicker.getMillis();
						TBegin = s.format(new Date(datePicker.getMillis()));
						// 结束时间默认为开始时间后两小时
						TEnd = s.format(new Date(datePicker.getMillis()
								+ (1000 * 60 * 60 * 2)));
						tv_flower_date_start.setText(TBegin);
						tv_flower_date_end.setText(TEnd);
					}
				});
		// Cancel only closes the sheet, and TBegin, TEnd and startTime keep their values.
		wheelDate.findViewById(R.id.action_sheet_cancle).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
					}
				});
		dateDialog.show();
	}

	public void gotoFlowerDateEnd(View v) {
		
		// Only the start picker's confirm button sets startTime, so in each screen session the end
		// picker opens only after a start has been picked.
		if (startTime == 0) {
			showToast("请先选择开始时间！");
		}else{
		Sound sound = new Sound(this);
		final View wheelDate = android.view.View.inflate(this,
				R.layout.layout_wheel_date_common, null);
		final Dialog dateDialog = Utils.getActionSpSheet(this, wheelDate,
				Gravity.BOTTOM, true, 3);

		// 获取自定义datepicker视图
		NumberPicker year_picker = (NumberPicker) wheelDate
				.findViewById(R.id.year_picker);
		final NumberPicker month_picker = (NumberPicker) wheelDate
				.findViewById(R.id.month_picker);
		final NumberPicker day_picker = (NumberPicker) wheelDate
				.findViewById(R.id.day_picker);
		NumberPicker second_picker = (NumberPicker) wheelDate
				.findViewById(R.id.second_picker);
		aq.id(year_picker).gone();
		aq.id(month_picker).gone();
		aq.id(day_picker).gone();
		aq.id(second_picker).gone();
		TextView tv_wheel_title = (TextView) wheelDate
				.findViewById(R.id.tv_wheel_title);
		aq.id(tv_wheel_title).text("结束时间");
		TextView action_sheet_cancle = (TextView) wheelDate
				.findViewById(R.id.action_sheet_cancle);
		TextView action_sheet_done = (TextView) wheelDate
				.findViewById(R.id.action_sheet_done);
		aq.id(action_sheet_done).text("完成");
		final DatePicker datePicker = (DatePicker) wheelDate
				.findViewById(R.id.datepicker);
		datePicker.setSoundEffect(sound).setTextColor(getResources().getColor(R.color.them_color)).setFlagTextColor(getResources().getColor(R.color.them_color)).setSoundEffectsEnabled(true);
		// TEnd is either two hours after the picked start or the user's earlier end pick, and the
		// wheel opens at that time.
		if (TEnd != null) {
			try {
				datePicker.setNowTime(s.parse(TEnd));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		wheelDate.findViewById(R.id.action_sheet_done).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saves the picked end as shown; TBegin and startTime keep their values.
						TEnd = s.format(new Date(datePicker.getMillis()));
						tv_flower_date_end.setText(TEnd);
						dateDialog.dismiss();
					}
				});
		wheelDate.findViewById(R.id.action_sheet_cancle).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
					}
				});
		dateDialog.show();
	}
	}

	/**
	 * Returns false with a toast when the picked time is earlier than now plus 1 h 59 min. Above
	 * 180 days ahead it shows a different toast, but only the lower bound sets the result to
	 * false.
	 */
	private boolean checkDate(DatePicker datePicker) {
		boolean result = true;
		// 7,200,000 - 60,000 fits in an int. The 180-day bound uses 1000L because 15,552,000,000
		// ms would overflow int arithmetic.
		if (datePicker.getMillis() < System.currentTimeMillis()+(1000 * 60 * 60 * 2) - 60*1000) {
			showToast("开始日期至少两个小时之后！");
			result = false;
		}else if(datePicker.getMillis()>System.currentTimeMillis()+(1000L * 60 * 60 * 24 * 180)){
			showToast("时间太遥远了！！！");
			
		}
		return result;
	}
	
	/**
	 * Builds a new entity for the current HelpTimeType and sets only the field that matches it:
	 * date, week or month. Types 3 and 4 show a toast and return early when nothing is selected,
	 * so the screen stays open.
	 */
	public void gotosure(View view){
		SuggestTimebackEntity entity=new SuggestTimebackEntity();
		
		if(HelpTimeType==1){
			HelpTimeRemark="随时";
		}
		else if(HelpTimeType==2){
			// Reads the label texts instead of TBegin and TEnd, so a range restored from the
			// incoming entity is sent back even if it was not picked again. For example "08:00"
			// and "10:00" give date "08:00~10:00".
			HelpTimeRemark="每日"+tv_flower_date_start.getText().toString().trim()+"~"+tv_flower_date_end.getText().toString().trim();
			
			entity.date=tv_flower_date_start.getText().toString().trim()+"~"+tv_flower_date_end.getText().toString().trim();
		}
		else if(HelpTimeType==3){
			
			// Each chosen weekday is added in Monday-to-Sunday order with "、" after it, except
			// Sunday, and a trailing "、" is then removed. Monday plus Wednesday gives "周一、周三",
			// which initView splits back apart.
			String week="";
			if(oneischeck){
				week+="周一"+"、";
			}
			if(twoischeck){
				week+="周二"+"、";
			}
			if(threeischeck){
				week+="周三"+"、";
			}
			if(fourischeck){
				week+="周四"+"、";
			}
			if(fiveischeck){
				week+="周五"+"、";
			}
			if(sixischeck){
				week+="周六"+"、";
			}
			if(sevenischeck){
				week+="周日";
			}
			if (week.endsWith("、")) {
				week = week.substring(0, week.length() - 1);
			}
			
			if(StringUtil.empty(week)){
				showToast("请选择每周的周几");
				return ;
			}
			entity.week=week;

			HelpTimeRemark="每周"+week;
		}
		else if(HelpTimeType==4){
			String  month="";
			// Collects checked days in ascending order. Days 1 and 15 give "1、15", and the remark
			// becomes "每月1、15日".
			for(int i=0;i<suggestTimeEntities.size();i++){
				if(suggestTimeEntities.get(i).isChenk){
				     month+=suggestTimeEntities.get(i).contentInfo+"、";
				}
			}
			if (month.endsWith("、")) {
				month = month.substring(0, month.length() - 1);
			}
			if(StringUtil.empty(month)){
				showToast("请选择每月的几号");
				return ;
			}
			
			HelpTimeRemark="每月"+month+"日";
			entity.month=month;
		}
		
		
		
		entity.HelpTimeType=HelpTimeType;
		entity.HelpTimeRemark=HelpTimeRemark;
		
		// Hands the entity to subscribers of the default EventBus and then finishes; setResult is
		// never called.
		EventBus.getDefault().post(entity);
		finish();
		
	}


}
