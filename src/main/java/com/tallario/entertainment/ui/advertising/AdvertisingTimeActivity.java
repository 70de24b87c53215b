/*
 * Lets the user choose when an advert is shown, either on selected weekdays or on selected days of
 * the month, and either all day or within a start and end time. On creation it reads a
 * SuggestTimebackEntity from the launching intent and restores the weekday tags, the 31-cell day
 * grid and the all-day switch from it. Clicks then change shared fields: HelpTimeType, the seven
 * weekday flags, the day entities' check state, isallday, and the TBegin, TEnd and startTime
 * values set by the time pickers. gotosure turns that state into a new entity, posts it on the
 * default EventBus and closes the screen.
 */
package com.tallario.entertainment.ui.advertising;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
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
 * 投放时间
 */
public class AdvertisingTimeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Entity passed in through the intent extra "SuggestTimebackEntity"; it may be null, and then
	 * every control keeps its default unselected state.
	 */
	private SuggestTimebackEntity entity;
	private LinearLayout layout_everymonth, layout_everyweek, layout_allday,
			layout_everyday;
	private ImageView iv_switch_everyday;
	private MyGridView mGridView;
	private CheckBox cb_everyweek, cb_everymonth;
	private TextView tv_one, tv_two, tv_three, tv_four, tv_five, tv_six,
			tv_seven, tv_week_count, tv_mouth_count;
	/**
	 * One flag per weekday tag, Monday to Sunday. Each is toggled by its tag view and read by
	 * getWeekCount and gotosure.
	 */
	private boolean oneischeck, twoischeck, threeischeck, fourischeck,
			fiveischeck, sixischeck, sevenischeck;// 7天是否已经选过
	private TextView tv_flower_date_start, tv_flower_date_end;
	/**
	 * HelpTimeRemark is copied from the incoming entity and rebuilt by gotosure; TBegin and TEnd
	 * hold the picked times as HH:mm text.
	 */
	private String HelpTimeRemark, TBegin, TEnd;
	private boolean isallday;
	/**
	 * Holds 31 entries, one for each day of the month, filled by setData. Index i stands for day i
	 * + 1, and the grid adapter reads the list directly.
	 */
	private List<SuggestTimeEntity> suggestTimeEntities = new ArrayList<SuggestTimeEntity>();
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * 1 means no mode is chosen yet, 2 means weekly and 3 means monthly. gotosure refuses to
	 * submit while it is still 1.
	 */
	private int HelpTimeType = 1;// 默认没选状态
	private SuggestTimeAdapter mAdapter;
	/**
	 * Millis of the last confirmed start pick. 0 means no start was picked in this session, and
	 * gotoFlowerDateEnd uses that to block the end picker.
	 */
	private long startTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the task root and was started by a launcher MAIN intent, it
		// finishes at once instead of building a second screen on top of the existing task.
		if (!this.isTaskRoot()) {// 判断当前activity是不是所在任务栈的根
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
		setContentView(R.layout.activity_advertising_time);
		entity = (SuggestTimebackEntity) getIntent().getSerializableExtra(
				"SuggestTimebackEntity");
		initView();

	}

	/**
	 * Binds the views, fills the day list, restores any incoming selection and only then attaches
	 * the adapter, so the grid's first draw already shows the restored days.
	 */
	private void initView() {
		tv_week_count = (TextView) findViewById(R.id.tv_week_count);
		tv_mouth_count = (TextView) findViewById(R.id.tv_mouth_count);
		layout_allday = (LinearLayout) findViewById(R.id.layout_allday);
		layout_everyday = (LinearLayout) findViewById(R.id.layout_everyday);
		layout_everyweek = (LinearLayout) findViewById(R.id.layout_everyweek);
		layout_everyweek.setOnClickListener(this);
		layout_everymonth = (LinearLayout) findViewById(R.id.layout_everymonth);
		layout_everymonth.setOnClickListener(this);
		iv_switch_everyday = (ImageView) findViewById(R.id.iv_switch_everyday);
		iv_switch_everyday.setOnClickListener(this);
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
		// Must run before the monthly restore below, which indexes suggestTimeEntities by day
		// number.
		setData();
		if (entity != null) {
			// Only the weekly and monthly types are restored here. Any other value keeps every
			// control unselected, although HelpTimeType still carries it into gotosure.
			HelpTimeType = entity.HelpTimeType;
			HelpTimeRemark = entity.HelpTimeRemark;
			if (entity.HelpTimeType == 2) {
				cb_everyweek.setChecked(true);
				cb_everymonth.setChecked(false);
				if (StringUtil.notEmpty(entity.week)) {
					// Weekdays arrive as labels joined by "、", the same format gotosure produces,
					// so a value such as "周一、周三" marks two tags and shows a count of 2.
					String week[] = entity.week.split("、");
					tv_week_count.setText("(已选择" + week.length + "天)");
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
				// The literal "全天" turns on the all-day switch and hides the time row. Any other
				// value is read as "start到end" and shown in the two time fields, while TBegin,
				// TEnd and startTime stay unset.
				if (StringUtil.notEmpty(entity.date)) {
					if (entity.date.equals("全天")) {
						isallday = true;
						iv_switch_everyday.setImageResource(R.drawable.open_icon);
						layout_allday.setVisibility(View.GONE);
					} else {
						isallday = false;
						iv_switch_everyday
								.setImageResource(R.drawable.close_icon);
						layout_allday.setVisibility(View.VISIBLE);
						String date[] = entity.date.split("到");
						tv_flower_date_start.setText(date[0]);
						tv_flower_date_end.setText(date[1]);
					}

				}
			} else if (entity.HelpTimeType == 3) {
				cb_everyweek.setChecked(false);
				cb_everymonth.setChecked(true);
				if (StringUtil.notEmpty(entity.month)) {
					String month[] = entity.month.split("、");
					tv_mouth_count.setText("(已选择" + month.length + "天)");
					// Day numbers are 1-based while the list is 0-based, so "3、15" checks the
					// entries at indices 2 and 14.
					for (int i = 0; i < month.length; i++) {
						suggestTimeEntities.get(
								Integer.valueOf(month[i]).intValue() - 1)
								.setChenk(true);
					}
				}
				if (StringUtil.notEmpty(entity.date)) {
					if (entity.date.equals("全天")) {
						isallday = true;
						iv_switch_everyday.setImageResource(R.drawable.open_icon);
						layout_allday.setVisibility(View.GONE);
					} else {
						isallday = false;
						iv_switch_everyday
								.setImageResource(R.drawable.close_icon);
						layout_allday.setVisibility(View.VISIBLE);
						String date[] = entity.date.split("到");
						tv_flower_date_start.setText(date[0]);
						tv_flower_date_end.setText(date[1]);
					}

				}
			}
		}
		mGridView.setAdapter(mAdapter);
	}

	/**
	 * Builds the 31 day cells labelled "1" to "31". Each call appends, so it is meant to run once
	 * per list.
	 */
	private void setData() {
		for (int i = 1; i < 32; i++) {
			SuggestTimeEntity entity = new SuggestTimeEntity();
			entity.contentInfo = String.valueOf(i);
			suggestTimeEntities.add(entity);
		}

	}

	@Override
	public void onClick(View v) {

		// The two mode rows switch HelpTimeType and keep the two checkboxes mutually exclusive.
		// Each weekday tag flips its flag and styling and then refreshes the "selected N days"
		// label from getWeekCount.
		switch (v.getId()) {
		case R.id.layout_everyweek:
			cb_everyweek.setChecked(true);
			cb_everymonth.setChecked(false);
			HelpTimeType = 2;
			break;
		case R.id.tv_one:
			if (oneischeck == true) {
				tv_one.setTextColor(getResources()
						.getColor(R.color.black_text_color));
				tv_one.setBackgroundResource(R.drawable.tag_normal_gray);
				oneischeck = false;
			} else {
				tv_one.setTextColor(getResources()
						.getColor(R.color.them_color));
				tv_one.setBackgroundResource(R.drawable.tag_normal_white);
				oneischeck = true;
			}
			tv_week_count.setText("(已选择" + getWeekCount() + "天)");
			break;
		case R.id.tv_two:
			if (twoischeck == true) {
				tv_two.setTextColor(getResources()
						.getColor(R.color.black_text_color));
				tv_two.setBackgroundResource(R.drawable.tag_normal_gray);
				twoischeck = false;
			} else {
				tv_two.setTextColor(getResources()
						.getColor(R.color.them_color));
				tv_two.setBackgroundResource(R.drawable.tag_normal_white);
				twoischeck = true;
			}
			tv_week_count.setText("(已选择" + getWeekCount() + "天)");
			break;
		case R.id.tv_three:
			if (threeischeck == true) {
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
			tv_week_count.setText("(已选择" + getWeekCount() + "天)");
			break;
		case R.id.tv_four:
			if (fourischeck == true) {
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
			tv_week_count.setText("(已选择" + getWeekCount() + "天)");
			break;
		case R.id.tv_five:
			if (fiveischeck == true) {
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
			tv_week_count.setText("(已选择" + getWeekCount() + "天)");
			break;
		case R.id.tv_six:
			if (sixischeck == true) {
				tv_six.setTextColor(getResources().getColor(
						R.color.black_text_color));
				tv_six.setBackgroundResource(R.drawable.tag_normal_gray);
				sixischeck = false;
			} else {
				tv_six.setTextColor(getResources().getColor(R.color.them_color));
				tv_six.setBackgroundResource(R.drawable.tag_normal_white);
				sixischeck = true;
			}
			tv_week_count.setText("(已选择" + getWeekCount() + "天)");
			break;

		case R.id.tv_seven:
			if (sevenischeck == true) {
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
			tv_week_count.setText("(已选择" + getWeekCount() + "天)");
			break;
		case R.id.layout_everymonth:
			cb_everyweek.setChecked(false);
			cb_everymonth.setChecked(true);
			HelpTimeType = 3;
			break;
		// Flips the all-day state. Turning it off shows the start/end row and turning it on hides
		// it; the stored times are left as they are.
		case R.id.iv_switch_everyday:
			if (isallday) {
				isallday = false;
				iv_switch_everyday.setImageResource(R.drawable.close_icon);
				layout_allday.setVisibility(View.VISIBLE);
			} else {
				isallday = true;
				iv_switch_everyday.setImageResource(R.drawable.open_icon);
				layout_allday.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Opens a bottom sheet with the shared wheel layout, hiding the year, month, day and second
	 * wheels. When TBegin is already set, the wheel starts at that time; if it cannot be parsed,
	 * the error is only printed.
	 */
	public void gotoFlowerDateStart(View view) {
		Sound sound = new Sound(AdvertisingTimeActivity.this);
		final View subView = View.inflate(AdvertisingTimeActivity.this,
				R.layout.layout_wheel_date_common, null);
		final Dialog dateDialog = Utils.getActionSpSheet(
				AdvertisingTimeActivity.this, subView, Gravity.BOTTOM, true, 3);
		NumberPicker year_picker = (NumberPicker) subView
				.findViewById(R.id.year_picker);
		NumberPicker month_picker = (NumberPicker) subView
				.findViewById(R.id.month_picker);
		NumberPicker day_picker = (NumberPicker) subView
				.findViewById(R.id.day_picker);
		NumberPicker second_picker = (NumberPicker) subView
				.findViewById(R.id.second_picker);
		aq.id(year_picker).gone();
		aq.id(month_picker).gone();
		aq.id(day_picker).gone();
		aq.id(second_picker).gone();
		TextView tv_wheel_title = (TextView) subView
				.findViewById(R.id.tv_wheel_title);
		aq.id(tv_wheel_title).text("开始时间");
		TextView action_sheet_done = (TextView) subView
				.findViewById(R.id.action_sheet_done);
		aq.id(action_sheet_done).text("确定");
		final DatePicker datePicker = (DatePicker) subView
				.findViewById(R.id.datepicker);
		datePicker.setSoundEffect(sound)
				.setTextColor(getResources().getColor(R.color.them_color))
				.setFlagTextColor(
						getResources().getColor(R.color.them_color))
				.setSoundEffectsEnabled(true);
		if (TBegin != null) {
			try {
				datePicker.setNowTime(timeFormat.parse(TBegin));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		subView.findViewById(R.id.action_sheet_done).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
						// Confirming also resets the end time to two hours after the start (2 ×
						// 3,600,000 ms). For example, 09:30 gives 11:30, and because only HH:mm is
						// kept, 23:00 gives 01:00.
						startTime = datePicker.getMillis();
						TBegin = timeFormat.format(new Date(datePicker
								.getMillis()));
						TEnd = timeFormat.format(new Date(datePicker
								.getMillis() + (60 * 60 * 1000 * 2)));
						tv_flower_date_start.setText(TBegin);
						tv_flower_date_end.setText(TEnd);
					}
				});
		subView.findViewById(R.id.action_sheet_cancle).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
					}
				});
		dateDialog.show();
	}

	/**
	 * Opens the same sheet for the end time, but only after a start has been confirmed in this
	 * session. When TEnd is set, the wheel starts at that time.
	 */
	public void gotoFlowerDateEnd(View view) {
		if (startTime == 0) {
			showToast("请先选择开始时间！");
		} else {
			Sound sound = new Sound(AdvertisingTimeActivity.this);
			final View subView = View.inflate(AdvertisingTimeActivity.this,
					R.layout.layout_wheel_date_common, null);
			final Dialog dateDialog = Utils.getActionSpSheet(
					AdvertisingTimeActivity.this, subView, Gravity.BOTTOM,
					true, 3);
			NumberPicker year_picker = (NumberPicker) subView
					.findViewById(R.id.year_picker);
			NumberPicker month_picker = (NumberPicker) subView
					.findViewById(R.id.month_picker);
			NumberPicker day_picker = (NumberPicker) subView
					.findViewById(R.id.day_picker);
			NumberPicker second_picker = (NumberPicker) subView
					.findViewById(R.id.second_picker);
			aq.id(year_picker).gone();
			aq.id(month_picker).gone();
			aq.id(day_picker).gone();
			aq.id(second_picker).gone();
			TextView tv_wheel_title = (TextView) subView
					.findViewById(R.id.tv_wheel_title);
			aq.id(tv_wheel_title).text("结束时间");
			TextView action_sheet_cancle = (TextView) subView
					.findViewById(R.id.action_sheet_cancle);
			TextView action_sheet_done = (TextView) subView
					.findViewById(R.id.action_sheet_done);
			aq.id(action_sheet_done).text("完成");
			final DatePicker datePicker = (DatePicker) subView
					.findViewById(R.id.datepicker);
			datePicker.setSoundEffect(sound)
					.setTextColor(getResources().getColor(R.color.them_color))
					.setFlagTextColor(
							getResources().getColor(R.color.them_color))
					.setSoundEffectsEnabled(true);
			if (TEnd != null) {
				try {
					datePicker.setNowTime(timeFormat.parse(TEnd));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			subView.findViewById(R.id.action_sheet_done).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Stores the picked end time as it is and updates only the end field;
							// TBegin and startTime are unchanged.
							TEnd = timeFormat.format(new Date(datePicker
									.getMillis()));
							tv_flower_date_end.setText(TEnd);
							dateDialog.dismiss();
						}
					});
			subView.findViewById(R.id.action_sheet_cancle).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							dateDialog.dismiss();
						}
					});
			dateDialog.show();
		}
	}

	/**
	 * Builds a fresh entity from the current screen state. It returns early with a toast when no
	 * mode is chosen or the chosen mode has no selected days. On success it posts the entity and
	 * finishes, so the receiver gets exactly one event per confirmation.
	 */
	public void gotosure(View view) {
		SuggestTimebackEntity entity = new SuggestTimebackEntity();
		if (HelpTimeType == 1) {
			showToast("请勾选投放时间方式");
			return;
		} else {
			if (HelpTimeType == 2) {
				// Weekdays are appended in a fixed Monday-to-Sunday order, whatever order they
				// were clicked in. Sunday gets no trailing separator, so the check below only
				// strips one when Sunday is unselected. For example, Monday and Wednesday give
				// "周一、周三、", which becomes "周一、周三".
				String week = "";
				if (oneischeck) {
					week = week + "周一、";
				}
				if (twoischeck) {
					week = week + "周二、";
				}
				if (threeischeck) {
					week = week + "周三、";
				}
				if (fourischeck) {
					week = week + "周四、";
				}
				if (fiveischeck) {
					week = week + "周五、";
				}
				if (sixischeck) {
					week = week + "周六、";
				}
				if (sevenischeck) {
					week = week + "周日";
				}
				if (week.endsWith("、")) {
					week = week.substring(0, week.length() - 1);
				}
				if (StringUtil.empty(week)) {
					showToast("请选择具体星期");
					return;
				}
				entity.week = week;
				// The time part is either "全天" or the two displayed times joined by "到", the same
				// format initView parses back.
				if (isallday) {
					entity.date = "全天";
				} else {
					entity.date = tv_flower_date_start.getText().toString()
							.trim()
							+ "到"
							+ tv_flower_date_end.getText().toString().trim();
				}
				// Remark is the weekly prefix, the weekday list and the time part joined with no
				// separators.
				HelpTimeRemark = "每周" + week + entity.date;
			} else if (HelpTimeType == 3) {
				String month = "";
				// Checked days are collected in ascending day order, so days 15 and 1 give "1、15"
				// after the trailing separator is removed.
				for (int i = 0; i < suggestTimeEntities.size(); i++) {
					if (suggestTimeEntities.get(i).isChenk) {
						month = month + suggestTimeEntities.get(i).contentInfo
								+ "、";
					}
				}
				if (month.endsWith("、")) {
					month = month.substring(0, month.length() - 1);
				}
				if (StringUtil.empty(month)) {
					showToast("请选择具体日期");
					return;
				}
				entity.month = month;
				if (isallday) {
					entity.date = "全天";
				} else {
					entity.date = tv_flower_date_start.getText().toString()
							.trim()
							+ "到"
							+ tv_flower_date_end.getText().toString().trim();
				}
				// For monthly mode the remark reads prefix, day list, day suffix, then the time
				// part. If HelpTimeType is neither 2 nor 3, both branches are skipped and the
				// remark restored from the intent is posted unchanged.
				HelpTimeRemark = "每月" + month + "日" + entity.date;
			}
		}
		entity.HelpTimeType = HelpTimeType;
		entity.HelpTimeRemark = HelpTimeRemark;
		EventBus.getDefault().post(entity);
		finish();
	}

	/**
	 * Counts the set weekday flags, from 0 to 7. The value is used only for the weekly count
	 * label.
	 */
	public int getWeekCount() {
		int weekcount = 0;
		if (oneischeck)
			weekcount++;
		if (twoischeck)
			weekcount++;
		if (threeischeck)
			weekcount++;
		if (fourischeck)
			weekcount++;
		if (fiveischeck)
			weekcount++;
		if (sixischeck)
			weekcount++;
		if (sevenischeck)
			weekcount++;
		return weekcount;
	}

	/**
	 * Grid adapter over suggestTimeEntities. It reads and toggles the check state directly on the
	 * shared list entries, so gotosure sees every change without copying.
	 */
	class SuggestTimeAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 for an empty list; otherwise it returns all 31 day entries.
			return CollectionUtils.isEmpty(suggestTimeEntities) ? 0
					: suggestTimeEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return suggestTimeEntities.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; positions, not ids, identify the cells.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Recycles the passed-in cell when there is one. The listener below is replaced on
			// every bind, so a reused view always toggles the entry at its current position.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_suggest_time_month,
						null);
			}
			final SuggestTimeEntity info = suggestTimeEntities.get(position);
			TextView tv_content = (TextView) AbViewHolder.get(view, R.id.tv_content);
			tv_content.setText(info.contentInfo);
			// Checked days use the theme background with white text; unchecked days use the
			// category background with dark text.
			if (info.isChenk) {
				tv_content.setBackgroundResource(R.color.them_color);
				tv_content.setTextColor(getResources().getColor(R.color.white));
			} else {
				tv_content.setBackgroundResource(R.color.category_bg);
				tv_content.setTextColor(getResources().getColor(
						R.color.black_text_color));
			}
			tv_content.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Flips this day, recounts all checked entries for the monthly label and then
					// redraws the grid so the new styling shows.
					if (info.isChenk == true) {
						info.setChenk(false);
					} else {
						info.setChenk(true);
					}
					int monthcount = 0;
					for (int i = 0; i < suggestTimeEntities.size(); i++) {
						if (suggestTimeEntities.get(i).isChenk) {
							monthcount++;
						}
					}
					tv_mouth_count.setText("(已选择" + monthcount + "天)");
					notifyDataSetChanged();
				}
			});
			return view;
		}

	}
}
