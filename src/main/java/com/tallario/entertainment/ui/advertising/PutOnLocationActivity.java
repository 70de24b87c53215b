/*
 * Shows advertising placement slots as an expandable list, with one group per module and one child
 * row per content type, each labelled with its empty-slot count for a chosen date range. onCreate
 * builds the views and calls getData, which posts the user id and the TBegin/TEnd range.
 * processSuccess hands the reply to parseData, which rebuilds groupData and childData and
 * refreshes ExAdapter. A popup offers one, two or three weeks back from today or a custom range
 * set through two date-wheel dialogs, and its confirm button reloads the data. Tapping a child row
 * opens the choose screen with that row's module and type ids, the range and the advertisement id
 * this screen was started with.
 */
package com.tallario.entertainment.ui.advertising;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.AdvertisingPositionEntity;
import com.tallario.entertainment.entity.ViewList;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.datepicker.DatePicker;
import com.tallario.entertainment.widgets.wheel.datepicker.NumberPicker;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 投放位置页面
 * */
public class PutOnLocationActivity extends BaseActivity {
	/**
	 * Group rows, filled by parseData in the fixed order ModuleId 1, 2, 3, 4. Index i here must
	 * match index i of childData, because the adapter and the child click handler index both lists
	 * with the same group position.
	 */
	private List<ViewList> groupData = new ArrayList<ViewList>();
	/**
	 * Child rows for each group, in the same order as groupData. The list is empty until the first
	 * successful load, so no rows can be shown or tapped before then.
	 */
	private List<List<ViewList>> childData = new ArrayList<List<ViewList>>();
	private ExAdapter adapter;
	private RelativeLayout mCanversLayout;
	private LinearLayout layout_select_time;
	ExpandableListView exList;
	/**
	 * Millisecond value of the last start date confirmed in the start-date dialog. It stays 0
	 * until then; gotoFlowerDateEnd treats 0 as "no start chosen" and otherwise uses this value as
	 * the lower bound for the end date.
	 */
	private long startTime;
	/**
	 * Both ends of the range are stored as day-only strings in this pattern, so a date read back
	 * from a picker loses its time of day, and the parse calls in the date dialogs expect this
	 * same form.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Range start and end, sent by getData and passed on to the choose screen; initView sets them
	 * to seven days ago and today.
	 */
	private  String TBegin;
	private  String TEnd;
	private View mPopView;// popupwindow窗口界面
	private PopupWindow mPopupWindow;
	private TextView tv_flower_date_start;
	private TextView tv_flower_date_end;
	/**
	 * Selected range option: 1, 2 and 3 are the one-, two- and three-week presets, and 4 is the
	 * custom range. It persists across popup openings and decides what the popup shows when it is
	 * reopened.
	 */
	private int chooseTime=1;
	private TextView tv_settle,tv_choose_sum;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the root of its task and was started by a main/launcher
		// intent, it finishes at once. The return skips setContentView, initView and getData
		// entirely.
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
		setContentView(R.layout.activity_put_on_location);
		initView();
		getData();
	}

	/**
	 * Sets the default one-week range, wires the list and its adapter, and installs the child
	 * click and time-bar listeners; it must run before getData so that TBegin and TEnd hold values
	 * when the first request is sent.
	 */
	private void initView() {
		//初始化起始时间结束时间
		Calendar c = Calendar.getInstance();  
        // Example: if today is the 10th, c moves back 7 days to the 3rd, giving a range from the
        // 3rd to the 10th. Calendar.add rolls over month and year boundaries.
        c.add(Calendar.DATE, -7); 
        TBegin=dateFormat.format(c.getTime());
        TEnd=dateFormat.format(new Date());
        mCanversLayout=(RelativeLayout)findViewById(R.id.rl_canvers);
        layout_select_time=(LinearLayout)findViewById(R.id.layout_select_time);
        tv_settle=(TextView)findViewById(R.id.tv_settle);
        tv_choose_sum=(TextView)findViewById(R.id.tv_choose_sum);
		// The adapter reads groupData and childData directly, so it can be attached before any
		// data exists; parseData then only has to call notifyDataSetChanged.
		adapter = new ExAdapter(this);
		exList = (ExpandableListView) findViewById(R.id.list);
		exList.setAdapter(adapter);
		// The default indicator and divider are removed because getGroupView draws its own arrow
		// image.
		exList.setGroupIndicator(null);
		exList.setDivider(null);
		exList.setOnChildClickListener(new OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// The click effect plays only when the inherited sound object exists and the
				// application-wide isSound flag is on.
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				// Passes the tapped row's ModuleId and TypeId plus the current range. The
				// positions index childData, which parseData keeps aligned with groupData.
				// AdvertiseMentID is forwarded from this screen's own intent and defaults to 0
				// when absent.
				Intent intent = new Intent(PutOnLocationActivity.this,PutOnLocationChooseActivity.class);
				intent.putExtra("Moduleid", childData.get(groupPosition).get(childPosition).ModuleId);
				intent.putExtra("Typeid", childData.get(groupPosition).get(childPosition).TypeId);
				intent.putExtra("TBegin", TBegin);
				intent.putExtra("TEnd", TEnd);
				intent.putExtra("AdvertiseMentID", getIntent().getIntExtra("AdvertiseMentID", 0));
				startActivity(intent);
				return true;
			}
		});
		layout_select_time.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				// A new popup view and window are built on every tap, so the listeners below close
				// over the widgets of this opening only, while mPopView and mPopupWindow always
				// refer to the latest one.
				mPopView = LayoutInflater.from(context).inflate(
						R.layout.popuwindow_put_on_location, null);
				mCanversLayout=(RelativeLayout)findViewById(R.id.rl_canvers);
				// popupwindow窗口
				mPopupWindow = new PopupWindow(mPopView,
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, true);
				RelativeLayout rl1=(RelativeLayout)mPopView.findViewById(R.id.rl1);
				RelativeLayout rl2=(RelativeLayout)mPopView.findViewById(R.id.rl2);
				RelativeLayout rl3=(RelativeLayout)mPopView.findViewById(R.id.rl3);
				RelativeLayout rl4=(RelativeLayout)mPopView.findViewById(R.id.rl4);
				
				final TextView tv_one_week=(TextView)mPopView.findViewById(R.id.tv_one_week);
				final TextView tv_two_week=(TextView)mPopView.findViewById(R.id.tv_two_week);
				final TextView tv_three_week=(TextView)mPopView.findViewById(R.id.tv_three_week);
				final TextView tv_choose_week=(TextView)mPopView.findViewById(R.id.tv_choose_week);
				
				// These two fields are reassigned on each opening, and the date dialogs write into
				// whichever labels the most recent popup created.
				tv_flower_date_start=(TextView)mPopView.findViewById(R.id.tv_flower_date_start);
				tv_flower_date_end=(TextView)mPopView.findViewById(R.id.tv_flower_date_end);
				
				TextView tv_cancel=(TextView)mPopView.findViewById(R.id.tv_cancel);
				TextView tv_sure=(TextView)mPopView.findViewById(R.id.tv_sure);
				
				final LinearLayout layout_allday=(LinearLayout)mPopView.findViewById(R.id.layout_allday);
				final CheckBox cb_one_week=(CheckBox)mPopView.findViewById(R.id.cb_one_week);
				final CheckBox cb_two_week=(CheckBox)mPopView.findViewById(R.id.cb_two_week);
				final CheckBox cb_three_week=(CheckBox)mPopView.findViewById(R.id.cb_three_week);
				final CheckBox cb_choose_week=(CheckBox)mPopView.findViewById(R.id.cb_choose_week);
				
				mPopupWindow.setOnDismissListener(new OnDismissListener() {
					
					@Override
					public void onDismiss() {
						mCanversLayout.setVisibility(View.GONE);
					}
				});
				//当前选择日期显示
				tv_flower_date_start.setText(TBegin);
				tv_flower_date_end.setText(TEnd);

				// Restores the popup to match chooseTime; the date labels above received the range
				// held before this block runs. Options 1 to 3 highlight their row, tick their
				// checkbox, hide the custom-date area, recompute the range back from today and
				// relabel the main time text. Option 4 keeps the custom TBegin and TEnd and shows
				// them joined by a tilde. Example: chooseTime 2 on the 20th gives TBegin the 6th
				// and TEnd the 20th.
				if(1==chooseTime){
					tv_one_week.setTextColor(Color.parseColor("#ff809e"));
					tv_two_week.setTextColor(Color.parseColor("#323232"));
					tv_three_week.setTextColor(Color.parseColor("#323232"));
					tv_choose_week.setTextColor(Color.parseColor("#323232"));
					
					cb_one_week.setChecked(true);
					cb_two_week.setChecked(false);
					cb_three_week.setChecked(false);
					cb_choose_week.setChecked(false);
					layout_allday.setVisibility(View.GONE);
					Calendar c = Calendar.getInstance();  
			        c.add(Calendar.DATE, -7); 
			        TBegin=dateFormat.format(c.getTime());
			        TEnd=dateFormat.format(new Date());
			        // This label means "last week"; the next two branches use "last two weeks" and
			        // "last three weeks".
			        aq.id(R.id.tv_time).text("最近一周");
				}else if(2==chooseTime){
					tv_one_week.setTextColor(Color.parseColor("#323232"));
					tv_two_week.setTextColor(Color.parseColor("#ff809e"));
					tv_three_week.setTextColor(Color.parseColor("#323232"));
					tv_choose_week.setTextColor(Color.parseColor("#323232"));
					
					cb_one_week.setChecked(false);
					cb_two_week.setChecked(true);
					cb_three_week.setChecked(false);
					cb_choose_week.setChecked(false);
					layout_allday.setVisibility(View.GONE);
					Calendar c = Calendar.getInstance();  
			        c.add(Calendar.DATE, -14); 
			        TBegin=dateFormat.format(c.getTime());
			        TEnd=dateFormat.format(new Date());
			        aq.id(R.id.tv_time).text("最近两周");
				}else if(3==chooseTime){
					tv_one_week.setTextColor(Color.parseColor("#323232"));
					tv_two_week.setTextColor(Color.parseColor("#323232"));
					tv_three_week.setTextColor(Color.parseColor("#ff809e"));
					tv_choose_week.setTextColor(Color.parseColor("#323232"));
					
					cb_one_week.setChecked(false);
					cb_two_week.setChecked(false);
					cb_three_week.setChecked(true);
					cb_choose_week.setChecked(false);
					layout_allday.setVisibility(View.GONE);
					Calendar c = Calendar.getInstance();  
			        c.add(Calendar.DATE, -21); 
			        TBegin=dateFormat.format(c.getTime());
			        TEnd=dateFormat.format(new Date());
			        aq.id(R.id.tv_time).text("最近三周");
				}else if(4==chooseTime){
					tv_one_week.setTextColor(Color.parseColor("#323232"));
					tv_two_week.setTextColor(Color.parseColor("#323232"));
					tv_three_week.setTextColor(Color.parseColor("#323232"));
					tv_choose_week.setTextColor(Color.parseColor("#ff809e"));
					
					cb_one_week.setChecked(false);
					cb_two_week.setChecked(false);
					cb_three_week.setChecked(false);
					cb_choose_week.setChecked(true);
					layout_allday.setVisibility(View.VISIBLE);
					aq.id(R.id.tv_time).text(TBegin+"~"+TEnd);
				}
				rl1.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Each preset handler does nothing when its option is already selected, so
						// repeated taps leave TBegin and TEnd as they were computed earlier.
						// Otherwise it switches chooseTime and recomputes the range from the
						// current day.
						if(1!=chooseTime){
							chooseTime = 1;
							tv_one_week.setTextColor(Color.parseColor("#ff809e"));
							tv_two_week.setTextColor(Color.parseColor("#323232"));
							tv_three_week.setTextColor(Color.parseColor("#323232"));
							tv_choose_week.setTextColor(Color.parseColor("#323232"));
						
							cb_one_week.setChecked(true);
							cb_two_week.setChecked(false);
							cb_three_week.setChecked(false);
							cb_choose_week.setChecked(false);
							layout_allday.setVisibility(View.GONE);
							Calendar c = Calendar.getInstance();  
					        c.add(Calendar.DATE, -7); 
					        TBegin=dateFormat.format(c.getTime());
					        TEnd=dateFormat.format(new Date());
					        aq.id(R.id.tv_time).text("最近一周");
						}
					}
				});
				
				rl2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(2!=chooseTime){
							chooseTime = 2;
							tv_one_week.setTextColor(Color.parseColor("#323232"));
							tv_two_week.setTextColor(Color.parseColor("#ff809e"));
							tv_three_week.setTextColor(Color.parseColor("#323232"));
							tv_choose_week.setTextColor(Color.parseColor("#323232"));
							
							cb_one_week.setChecked(false);
							cb_two_week.setChecked(true);
							cb_three_week.setChecked(false);
							cb_choose_week.setChecked(false);
							layout_allday.setVisibility(View.GONE);
							Calendar c = Calendar.getInstance();  
					        c.add(Calendar.DATE, -14); 
					        TBegin=dateFormat.format(c.getTime());
					        TEnd=dateFormat.format(new Date());
					        aq.id(R.id.tv_time).text("最近两周");
						}
					}
				});
				rl3.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(3!=chooseTime){
							chooseTime = 3;
							tv_one_week.setTextColor(Color.parseColor("#323232"));
							tv_two_week.setTextColor(Color.parseColor("#323232"));
							tv_three_week.setTextColor(Color.parseColor("#ff809e"));
							tv_choose_week.setTextColor(Color.parseColor("#323232"));
							
							cb_one_week.setChecked(false);
							cb_two_week.setChecked(false);
							cb_three_week.setChecked(true);
							cb_choose_week.setChecked(false);
							layout_allday.setVisibility(View.GONE);
							Calendar c = Calendar.getInstance();  
					        c.add(Calendar.DATE, -21); 
					        TBegin=dateFormat.format(c.getTime());
					        TEnd=dateFormat.format(new Date());
					        aq.id(R.id.tv_time).text("最近三周");
						}
					}
				});
				rl4.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Choosing the custom option only shows the date area. TBegin and TEnd
						// keep their current values until a date dialog changes them.
						if(4!=chooseTime){
							chooseTime = 4;
							tv_one_week.setTextColor(Color.parseColor("#323232"));
							tv_two_week.setTextColor(Color.parseColor("#323232"));
							tv_three_week.setTextColor(Color.parseColor("#323232"));
							tv_choose_week.setTextColor(Color.parseColor("#ff809e"));
							
							cb_one_week.setChecked(false);
							cb_two_week.setChecked(false);
							cb_three_week.setChecked(false);
							cb_choose_week.setChecked(true);
							layout_allday.setVisibility(View.VISIBLE);
						}
					}
				});
				
				// For the custom option, the main label is set to the range. dismiss fires the
				// listener that hides the cover, and getData then reloads with the range now held.
				// Preset labels were already set when the preset was chosen.
				tv_sure.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(cb_choose_week.isChecked()){
							aq.id(R.id.tv_time).text(TBegin+"~"+TEnd);
						}
						mPopupWindow.dismiss();
						getData();
					}
				});
				tv_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Cancel puts everything back to the one-week preset, including the date
						// labels and chooseTime. It does not dismiss the popup or reload, so the
						// list keeps the data from the previous range until a later confirm.
						tv_one_week.setTextColor(Color.parseColor("#ff809e"));
						tv_two_week.setTextColor(Color.parseColor("#323232"));
						tv_three_week.setTextColor(Color.parseColor("#323232"));
						tv_choose_week.setTextColor(Color.parseColor("#323232"));
						
						cb_one_week.setChecked(true);
						cb_two_week.setChecked(false);
						cb_three_week.setChecked(false);
						cb_choose_week.setChecked(false);
						layout_allday.setVisibility(View.GONE);
						Calendar c = Calendar.getInstance();  
				        c.add(Calendar.DATE, -7); 
				        TBegin=dateFormat.format(c.getTime());
				        TEnd=dateFormat.format(new Date());
				        tv_flower_date_start.setText(TBegin);
						tv_flower_date_end.setText(TEnd);
				        aq.id(R.id.tv_time).text("最近一周");
				        chooseTime=1;
					}
				});
			
				// 设置背景
				mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E9E9E9")));
				// The popup opens below the tapped time bar. The cover layout is shown alongside
				// it and hidden again by the dismiss listener.
				mPopupWindow.showAsDropDown(v, 0, 0);
				// 设置动画
				mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
				// 设置popupWindow可获得焦点
				mPopupWindow.setFocusable(true);
				// 设置popupwindow以外部分不可点击
				mPopupWindow.setOutsideTouchable(false);
				// 刷新状态
				mPopupWindow.update();
				mCanversLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	/** 选择开始日期
	 * */
	public void gotoFlowerDateStart(View v) {
		// Shows a bottom sheet with a date wheel for the range start. The shared layout's hour,
		// minute and second wheels are hidden, so only a date is picked. The wheel is set to
		// TBegin when that string parses; a parse failure is only printed, and this method then
		// leaves the wheel unset.
		final Sound sound = new Sound(this);
		final View view = View.inflate(this, R.layout.layout_wheel_date_common,
				null);
		final Dialog dateDialog = Utils.getActionSpSheet(this, view,
				Gravity.BOTTOM, true, 3);
		NumberPicker hour_picker = (NumberPicker) view
				.findViewById(R.id.hour_picker);
		NumberPicker minute_picker = (NumberPicker) view
				.findViewById(R.id.minute_picker);
		NumberPicker second_picker = (NumberPicker) view
				.findViewById(R.id.second_picker);
		aq.id(hour_picker).gone();
		aq.id(minute_picker).gone();
		aq.id(second_picker).gone();

		TextView tv_wheel_title = (TextView) view
				.findViewById(R.id.tv_wheel_title);
		aq.id(tv_wheel_title).text("开始日期");

		TextView cancel = (TextView) view.findViewById(R.id.action_sheet_done);
		aq.id(cancel).text("确定");
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.datepicker);
		datePicker.setSoundEffect(sound)
				.setTextColor(getResources().getColor(R.color.them_color))
				.setFlagTextColor(getResources().getColor(R.color.them_color))
				.setSoundEffectsEnabled(true);
		if(TBegin!=null){
			try {
				datePicker.setNowTime(dateFormat.parse(TBegin));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		view.findViewById(R.id.action_sheet_done).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
						// Confirm stores the full millisecond value in startTime but stores TBegin
						// only as a day string, so the later end check compares against the exact
						// picked instant. The cancel button only dismisses the dialog.
						startTime = datePicker.getMillis();
						TBegin=dateFormat.format(new Date(datePicker.getMillis()));
						tv_flower_date_start.setText(TBegin);
					}
				});
		view.findViewById(R.id.action_sheet_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
					}
				});
		dateDialog.show();
	}

	/** 选择结束日期，需先选择开始日期
	 * */
	public void gotoFlowerDateEnd(View v) {
		// startTime is set only by the start-date dialog, not by the presets. Until a start date
		// has been confirmed there, this shows a prompt to pick the start first instead of opening
		// the dialog.
		if (startTime == 0) {
			showToast("请先选择开始时间！");
		} else {
			final Sound sound = new Sound(this);
			final View view = View.inflate(this,
					R.layout.layout_wheel_date_common, null);
			final Dialog dateDialog = Utils.getActionSpSheet(this, view,
					Gravity.BOTTOM, true, 3);
			NumberPicker hour_picker = (NumberPicker) view
					.findViewById(R.id.hour_picker);
			NumberPicker minute_picker = (NumberPicker) view
					.findViewById(R.id.minute_picker);
			NumberPicker second_picker = (NumberPicker) view
					.findViewById(R.id.second_picker);
			aq.id(hour_picker).gone();
			aq.id(minute_picker).gone();
			aq.id(second_picker).gone();

			TextView tv_wheel_title = (TextView) view
					.findViewById(R.id.tv_wheel_title);
			aq.id(tv_wheel_title).text("结束日期");

			TextView reset = (TextView) view
					.findViewById(R.id.action_sheet_cancle);
			TextView cancel = (TextView) view
					.findViewById(R.id.action_sheet_done);
			aq.id(cancel).text("完成");
			final DatePicker datePicker = (DatePicker) view
					.findViewById(R.id.datepicker);
			datePicker.setSoundEffect(sound)
					.setTextColor(getResources().getColor(R.color.them_color))
					.setFlagTextColor(
							getResources().getColor(R.color.them_color))
					.setSoundEffectsEnabled(true);
			if(TEnd!=null){
				try {
					datePicker.setNowTime(dateFormat.parse(TEnd));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			view.findViewById(R.id.action_sheet_done).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// The end date is accepted only if its millis are not below startTime;
							// an equal value passes, so start and end may fall on the same day. On
							// rejection a prompt asks the user to choose again, and the dialog
							// stays open.
							if (datePicker.getMillis() < startTime) {
								showToast("不能小于开始时间,请重新选择！");
							} else {
								TEnd=dateFormat.format(new Date(datePicker.getMillis()));
								tv_flower_date_end.setText(TEnd);
								dateDialog.dismiss();
							}
						}
					});
			view.findViewById(R.id.action_sheet_cancle).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							dateDialog.dismiss();
						}
					});
			dateDialog.show();
		}
	}
	
	/** 获取数据
	 */
	private void getData() {
		// The request body holds UserId from stored preferences (0 when missing) and the current
		// range strings. The reply arrives in processSuccess or processError, keyed by the same
		// method string.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		map.put("StartTime", TBegin);
		map.put("EndTime", TEnd);
		ajaxOfPost("http://m.api-host.example/api/AppAdvertise/PutPosition_Load", map, true);
	}	
	
	@Override
	protected void processSuccess(String method, String result) {
		// Only the placement-load call is handled; replies for any other method string are
		// ignored.
		if ("http://m.api-host.example/api/AppAdvertise/PutPosition_Load".equals(method)) {
			parseData(result);
		}
	}
	
	@Override
	protected void processError(String method, String error) {
		// A failure only shows the error text, and the lists keep whatever they held before.
		showToast(error);
	}
	
	/**
	 * Turns the load reply into four groups and their child rows, then refreshes the list, opens
	 * the first group and updates the summary line.
	 */
	public void parseData(String result) {
		// An empty reply leaves the lists and the screen untouched. Otherwise both lists are
		// cleared and rebuilt from scratch, so no rows from an earlier range survive.
		if (!StringUtil.empty(result)) {
			childData.clear();
			groupData.clear();
			AdvertisingPositionEntity entities=JSON.parseObject(result,AdvertisingPositionEntity.class);
			// Per-module sums of empty slots, used in the group labels.
			int jushuo=0,redian=0,shenping=0,selfshow=0;
			ViewList redianGroup=new ViewList(),shenpingGroup=new ViewList(),jushuoGroup=new ViewList(),selfshowGroup=new ViewList();
			List<ViewList> redianRows=new ArrayList<ViewList>();
			List<ViewList> shenpingRows=new ArrayList<ViewList>();
			List<ViewList> jushuoRows=new ArrayList<ViewList>();
			List<ViewList> selfshowRows=new ArrayList<ViewList>();
			// Each entity is sorted by ModuleId into one of four groups and, by TypeId, into a
			// child row labelled with its type and empty count. Entities with any other ModuleId
			// add nothing. Each group's own fields are overwritten by every matching entity, so
			// after the loop they hold the last matching entity's values, while the label uses the
			// sum.
			for(ViewList entity:entities.ViewList){
				if(entity.ModuleId==3){
					// Example: two ModuleId 3 entities with counts 2 and 5 give jushuo 7, so that
					// group's label shows 7, while jushuoGroup.EomptyCount ends as 5. The sum
					// counts every entity of the module, even one whose TypeId gets no child row.
					jushuo+=entity.EomptyCount;
					jushuoGroup.EomptyCount=entity.EomptyCount;
					jushuoGroup.ModuleId=entity.ModuleId;
					jushuoGroup.MyPutAdv=entity.MyPutAdv;
					jushuoGroup.TypeId=entity.TypeId;
					ViewList jushuoRow=new ViewList();
					// Child labels read picture, video, joke and voice, each followed by the empty
					// count in brackets.
					if(entity.TypeId==0){
						jushuoRow.EomptyCount=entity.EomptyCount;
						jushuoRow.ModuleId=entity.ModuleId;
						jushuoRow.MyPutAdv=entity.MyPutAdv;
						jushuoRow.TypeId=entity.TypeId;
						jushuoRow.definString="图片(空位"+entity.EomptyCount+")";
						jushuoRows.add(jushuoRow);
					}else if(entity.TypeId==1){
						jushuoRow.EomptyCount=entity.EomptyCount;
						jushuoRow.ModuleId=entity.ModuleId;
						jushuoRow.MyPutAdv=entity.MyPutAdv;
						jushuoRow.TypeId=entity.TypeId;
						jushuoRow.definString="视频(空位"+entity.EomptyCount+")";
						jushuoRows.add(jushuoRow);
					}else if(entity.TypeId==2){
						jushuoRow.EomptyCount=entity.EomptyCount;
						jushuoRow.ModuleId=entity.ModuleId;
						jushuoRow.MyPutAdv=entity.MyPutAdv;
						jushuoRow.TypeId=entity.TypeId;
						jushuoRow.definString="段子(空位"+entity.EomptyCount+")";
						jushuoRows.add(jushuoRow);
					}else if(entity.TypeId==3){
						jushuoRow.EomptyCount=entity.EomptyCount;
						jushuoRow.ModuleId=entity.ModuleId;
						jushuoRow.MyPutAdv=entity.MyPutAdv;
						jushuoRow.TypeId=entity.TypeId;
						jushuoRow.definString="语音(空位"+entity.EomptyCount+")";
						jushuoRows.add(jushuoRow);
					}
				}else if(entity.ModuleId==1){
					redian+=entity.EomptyCount;
					redianGroup.EomptyCount=entity.EomptyCount;
					redianGroup.ModuleId=entity.ModuleId;
					redianGroup.MyPutAdv=entity.MyPutAdv;
					redianGroup.TypeId=entity.TypeId;
					ViewList redianRow=new ViewList();
					if(entity.TypeId==0){
						redianRow.EomptyCount=entity.EomptyCount;
						redianRow.ModuleId=entity.ModuleId;
						redianRow.MyPutAdv=entity.MyPutAdv;
						redianRow.TypeId=entity.TypeId;
						redianRow.definString="图片(空位"+entity.EomptyCount+")";
						redianRows.add(redianRow);
					}else if(entity.TypeId==1){
						redianRow.EomptyCount=entity.EomptyCount;
						redianRow.ModuleId=entity.ModuleId;
						redianRow.MyPutAdv=entity.MyPutAdv;
						redianRow.TypeId=entity.TypeId;
						redianRow.definString="视频(空位"+entity.EomptyCount+")";
						redianRows.add(redianRow);
					}else if(entity.TypeId==2){
						redianRow.EomptyCount=entity.EomptyCount;
						redianRow.ModuleId=entity.ModuleId;
						redianRow.MyPutAdv=entity.MyPutAdv;
						redianRow.TypeId=entity.TypeId;
						redianRow.definString="段子(空位"+entity.EomptyCount+")";
						redianRows.add(redianRow);
					}else if(entity.TypeId==3){
						redianRow.EomptyCount=entity.EomptyCount;
						redianRow.ModuleId=entity.ModuleId;
						redianRow.MyPutAdv=entity.MyPutAdv;
						redianRow.TypeId=entity.TypeId;
						redianRow.definString="语音(空位"+entity.EomptyCount+")";
						redianRows.add(redianRow);
					}
				}else if(entity.ModuleId==2){
					shenping+=entity.EomptyCount;
					shenpingGroup.EomptyCount=entity.EomptyCount;
					shenpingGroup.ModuleId=entity.ModuleId;
					shenpingGroup.MyPutAdv=entity.MyPutAdv;
					shenpingGroup.TypeId=entity.TypeId;
					ViewList shenpingRow=new ViewList();
					if(entity.TypeId==0){
						shenpingRow.EomptyCount=entity.EomptyCount;
						shenpingRow.ModuleId=entity.ModuleId;
						shenpingRow.MyPutAdv=entity.MyPutAdv;
						shenpingRow.TypeId=entity.TypeId;
						shenpingRow.definString="图片(空位"+entity.EomptyCount+")";
						shenpingRows.add(shenpingRow);
					}else if(entity.TypeId==1){
						shenpingRow.EomptyCount=entity.EomptyCount;
						shenpingRow.ModuleId=entity.ModuleId;
						shenpingRow.MyPutAdv=entity.MyPutAdv;
						shenpingRow.TypeId=entity.TypeId;
						shenpingRow.definString="视频(空位"+entity.EomptyCount+")";
						shenpingRows.add(shenpingRow);
					}else if(entity.TypeId==2){
						shenpingRow.EomptyCount=entity.EomptyCount;
						shenpingRow.ModuleId=entity.ModuleId;
						shenpingRow.MyPutAdv=entity.MyPutAdv;
						shenpingRow.TypeId=entity.TypeId;
						shenpingRow.definString="段子(空位"+entity.EomptyCount+")";
						shenpingRows.add(shenpingRow);
					}else if(entity.TypeId==3){
						shenpingRow.EomptyCount=entity.EomptyCount;
						shenpingRow.ModuleId=entity.ModuleId;
						shenpingRow.MyPutAdv=entity.MyPutAdv;
						shenpingRow.TypeId=entity.TypeId;
						shenpingRow.definString="语音(空位"+entity.EomptyCount+")";
						shenpingRows.add(shenpingRow);
					}
				}else if(entity.ModuleId==4){
					// For ModuleId 4, only TypeId 0 and 1 become child rows.
					selfshow+=entity.EomptyCount;
					selfshowGroup.EomptyCount=entity.EomptyCount;
					selfshowGroup.ModuleId=entity.ModuleId;
					selfshowGroup.MyPutAdv=entity.MyPutAdv;
					selfshowGroup.TypeId=entity.TypeId;
					ViewList selfshowRow=new ViewList();
					if(entity.TypeId==0){
						selfshowRow.EomptyCount=entity.EomptyCount;
						selfshowRow.ModuleId=entity.ModuleId;
						selfshowRow.MyPutAdv=entity.MyPutAdv;
						selfshowRow.TypeId=entity.TypeId;
						selfshowRow.definString="图片(空位"+entity.EomptyCount+")";
						selfshowRows.add(selfshowRow);
					}else if(entity.TypeId==1){
						selfshowRow.EomptyCount=entity.EomptyCount;
						selfshowRow.ModuleId=entity.ModuleId;
						selfshowRow.MyPutAdv=entity.MyPutAdv;
						selfshowRow.TypeId=entity.TypeId;
						selfshowRow.definString="视频(空位"+entity.EomptyCount+")";
						selfshowRows.add(selfshowRow);
					}
				}
			}
			// The four child lists and four groups are added in the same order every time, even
			// when empty. After each non-empty reply getGroupCount is therefore 4, and group
			// positions 0 to 3 map to ModuleId 1 to 4 in turn.
			childData.add(redianRows);
			childData.add(shenpingRows);
			childData.add(jushuoRows);
			childData.add(selfshowRows);
			redianGroup.definString="热点(空位"+redian+")";
			groupData.add(redianGroup);
			shenpingGroup.definString="神评(空位"+shenping+")";
			groupData.add(shenpingGroup);
			jushuoGroup.definString="聚说(空位"+jushuo+")";
			groupData.add(jushuoGroup);
			selfshowGroup.definString="个人秀(空位"+selfshow+")";
			groupData.add(selfshowGroup);
			adapter.notifyDataSetChanged();
			// The first group is opened after each load.
			exList.expandGroup(0);
			// The summary line shows the balance and the maximum selectable count taken from the
			// reply.
			tv_choose_sum.setText("余额"+entities.heartcount+"元，最多可选"+entities.Adcount+"个");
		}
	}
	/**
	 * Adapter over groupData and childData. It holds no copies of its own, so any change to those
	 * lists must be followed by notifyDataSetChanged, as parseData does.
	 */
	class ExAdapter extends BaseExpandableListAdapter {
		Context context;

		public ExAdapter(Context context) {
			this.context = context;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// A recycled view is reused when one is given; only a null convertView is inflated.
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.member_listview, null);
			}
			TextView title = (TextView) view.findViewById(R.id.content_001);
			title.setText(groupData.get(groupPosition).definString);
			ImageView ImageView01 = (ImageView) view
					.findViewById(R.id.ImageView01);
			ImageView image = (ImageView) view.findViewById(R.id.tubiao);
			// The arrow image reflects the expanded state, and the other image reflects the row's
			// isCheck flag.
			if (isExpanded) {
				aq.id(image).image(R.drawable.expandablelistview_down);
			} else {
				aq.id(image).image(R.drawable.expandablelistview_right);
			}
			if (groupData.get(groupPosition).isCheck) {
				aq.id(ImageView01).image(R.drawable.ic_address_sel);
			} else {
				aq.id(ImageView01).image(R.drawable.ic_address_nor);
			}
			return view;
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are plain positions; after each load, group positions 0 to 3 correspond to
			// ModuleId 1 to 4.
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return groupData.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return groupData.size();
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.member_childitem, null);
			}
			TextView title = (TextView) view.findViewById(R.id.child_text);
			title.setText(childData.get(groupPosition).get(childPosition).definString);
			// The child image is fetched through AbViewHolder, while the title uses a plain
			// findViewById.
			ImageView child_image = AbViewHolder.get(view, R.id.child_image);
			if (childData.get(groupPosition).get(childPosition).isCheck) {
				aq.id(child_image).image(R.drawable.ic_address_sel);
			} else {
				aq.id(child_image).image(R.drawable.ic_address_nor);
			}
			return view;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childData.get(groupPosition).get(childPosition);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The child count comes from the childData entry at the same position as the group.
			return childData.get(groupPosition).size();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children must report selectable for the child click listener in initView to fire.
			return true;
		}
	}

}
