/*
 * Lets the user, or a medium acting for a member, edit a profile held in one UserBaseInfoModel
 * that every picker writes into and gotoSave sends. The model comes from the launching intent or,
 * failing that, from the full-info reply, and until one exists loaded() blocks every editor.
 * Choice lists come from the app-wide drop-down cache or a fresh fetch. All pickers share one
 * wheel dialog whose row index lives in select. A successful save updates the stored nickname for
 * the own profile, flags MyselfActivity for refresh, posts an EditBaseInfoEntity on the default
 * EventBus and closes the screen.
 */
package com.tallario.entertainment.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EditBaseInfoEntity;
import com.tallario.entertainment.entity.MySelfInfoEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;
import com.tallario.entertainment.widgets.wheel.ArrayWheelAdapter;
import com.tallario.entertainment.widgets.wheel.OnWheelChangedListener;
import com.tallario.entertainment.widgets.wheel.datepicker.CityPopWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * 基本资料: edit the own profile (nickname, birthday, height, weight, residence, marriage,
 * education, industry, income, house, car, nationality, QQ, WeChat) and open the self-introduction
 * and hobby editors. Bundle extra "userBaseInfoModel" (MySelfInfoEntity.UserBaseInfoModel, may be
 * null) and "ismymember" (a medium edits that member's profile); the full profile is (re)loaded with
 * UserBaseAllInfo, saved with UpdateUserBaseInfo, and EditBaseInfoEntity is posted so MyselfInfoActivity reloads.
 */
public class EditBasicInformationActivity extends BaseActivity implements CityPopWindow.PopCityWindow {

	private static final String URL_DROP_DOWN = "http://m.host.example/api/appsystem/getDropDownListAll";
	private static final String URL_BASE_ALL_INFO = "http://m.host.example/api/AppUserInfo/UserBaseAllInfo";
	private static final String URL_UPDATE = "http://m.host.example/api/AppUserInfo/UpdateUserBaseInfo";

	/**
	 * Group ids matched against RegistDropDownListAllEntity.Id in getEntity. House, car and
	 * nationality have no id here and are found by keyword instead.
	 */
	private static final int GROUP_MARRIAGE = 67;
	private static final int GROUP_EDUCATION = 4;
	private static final int GROUP_SALARY = 9;
	private static final int GROUP_INDUSTRY = 34;

	/**
	 * Full-info reply, kept so gotoHobby can pass its UserHobby on. It is null until that reply
	 * arrives.
	 */
	private MySelfInfoEntity selfInfoEntity;
	/**
	 * The profile being edited. Every picker writes straight into it and gotoSave reads it, so it
	 * must be non-null before any editor runs.
	 */
	private MySelfInfoEntity.UserBaseInfoModel model;
	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
	private EditText et_nick_name, et_qq, et_weixin;
	private CityPopWindow cityPopWindow;
	private Dialog wheelDialog;
	/**
	 * Index of the wheel row currently shown. The wheel's change listener updates it, and it is
	 * reset to 0 whenever a wheel opens or its dialog is dismissed.
	 */
	private int select = 0;
	private int memberId;// 媒介编辑的会员（0: 自己的资料）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaunched from the launcher while a task already exists: close instead of stacking a new instance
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
		setContentView(R.layout.activity_edit_basic_information);
		aq.id(R.id.tv_topbar_title).text("基本资料");
		et_nick_name = (EditText) findViewById(R.id.et_base_nick_name);
		et_qq = (EditText) findViewById(R.id.et_base_qq);
		et_weixin = (EditText) findViewById(R.id.et_base_weixin);
		model = (MySelfInfoEntity.UserBaseInfoModel) getIntent().getSerializableExtra("userBaseInfoModel");
		if (model != null) {
			showModel();
			// memberId is set only when a model came with the intent and ismymember is true.
			// Otherwise it stays 0, and userId() falls back to the stored own UserID.
			memberId = getIntent().getBooleanExtra("ismymember", false) ? model.UserID : 0;
		}
		// The drop-down lists are shared through GlobalApplication. They are fetched only when
		// that cache is empty, and processSuccess fills it.
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
			ajaxOfGet(URL_DROP_DOWN, null, false);
		} else {
			dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
		}
		// the hobbies and, without extra, the profile itself come from the full info
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userId());
		// Sent even when the intent carried a model. The last argument is true only when nothing
		// is on screen yet.
		ajaxOfGet(URL_BASE_ALL_INFO, params, model == null);
	}

	/**
	 * Returns the member being edited when memberId is non-zero, else the UserID stored in
	 * preferences (0 if none).
	 */
	private long userId() {
		return memberId != 0 ? memberId : GlobalApplication.spUtil.getLong("UserID", 0);
	}

	private void showModel() {
		MySelfInfoEntity.UserBaseInfoModel m = model;
		et_nick_name.setText(m.NickName);
		// Falls back to the raw BirthDay when no display name is set. Height and weight show blank
		// for 0 or less, so an unset value isn't printed as 0cm.
		aq.id(R.id.tv_base_birthday).text(StringUtil.notEmpty(m.BirthDayName) ? m.BirthDayName : m.BirthDay);
		aq.id(R.id.tv_base_height).text(m.Heigth > 0 ? m.Heigth + "cm" : "");
		aq.id(R.id.tv_base_weight).text(m.Weight > 0 ? m.Weight + "kg" : "");
		// Null or empty address parts are dropped, so a missing district leaves no placeholder
		// text.
		aq.id(R.id.tv_base_address).text((StringUtil.empty(m.ProvinceName) ? "" : m.ProvinceName)
				+ (StringUtil.empty(m.CityName) ? "" : m.CityName)
				+ (StringUtil.empty(m.CountryName) ? "" : m.CountryName));
		aq.id(R.id.tv_base_marriage).text(m.MarryName);
		aq.id(R.id.tv_base_education).text(m.EducationName);
		aq.id(R.id.tv_base_industry).text(m.IndustryName);
		aq.id(R.id.tv_base_salary).text(m.SalaryName);
		aq.id(R.id.tv_base_house).text(m.HouseName);
		aq.id(R.id.tv_base_car).text(m.CarName);
		aq.id(R.id.tv_base_nation).text(m.NationalityName);
		et_qq.setText(m.QQ);
		et_weixin.setText(m.WeiXin);
	}

	private void playSound() {
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
	}

	/**
	 * Guards every editor and the save. Until model exists, from the intent or the full-info
	 * reply, it shows a toast and returns false.
	 */
	private boolean loaded() {
		if (model == null) {
			showToast("数据加载中！");
			return false;
		}
		return true;
	}

	public void gotoBirthday(View v) {
		playSound();
		if (!loaded()) {
			return;
		}
		// The date picker opens 25 years before today.
		Calendar c = Calendar.getInstance();
		c.add(Calendar.YEAR, -25);
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// month is 0-based, so 5 March 1990 arrives as month 2 and becomes 1990-03-05 with
				// zero padding. Age is the current year minus the chosen year, without regard to
				// month or day.
				model.BirthDay = year + "-" + (month + 1 < 10 ? "0" : "") + (month + 1) + "-" + (day < 10 ? "0" : "") + day;
				model.BirthDayName = model.BirthDay;
				model.Age = Calendar.getInstance().get(Calendar.YEAR) - year;
				aq.id(R.id.tv_base_birthday).text(model.BirthDay);
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	public void gotoHeight(View v) {
		playSound();
		if (loaded()) {
			chooseNumber(140, 210, "cm", "身高", R.id.tv_base_height);
		}
	}

	public void gotoWeight(View v) {
		playSound();
		if (loaded()) {
			chooseNumber(35, 150, "kg", "体重", R.id.tv_base_weight);
		}
	}

	public void gotoAddress(View v) {
		playSound();
		if (!loaded()) {
			return;
		}
		// The city popup is built once and reused. Its result comes back through SaveData.
		if (cityPopWindow == null) {
			cityPopWindow = new CityPopWindow(this, "city");
			cityPopWindow.setOnCityListener(this);
		}
		cityPopWindow.show();
		cityPopWindow.setTitle("居住地");
	}

	@Override
	public void SaveData(String[] v) {
		// Only the city tag is handled. Indexes 1, 3 and 5 hold the province, city and district
		// names, and 2, 4 and 6 hold their ids.
		if ("city".equals(v[0])) {
			aq.id(R.id.tv_base_address).text(v[1] + v[3] + v[5]);
			model.ProvinceName = v[1];
			model.Province = parseId(v[2]);
			model.CityName = v[3];
			model.City = parseId(v[4]);
			model.CountryName = v[5];
			model.Country = parseId(v[6]);
		}
	}

	/**
	 * Turns a missing or non-numeric id into 0 instead of throwing.
	 */
	private static int parseId(String id) {
		try {
			return StringUtil.empty(id) ? 0 : Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void gotoMarriage(View v) {
		chooseItem(GROUP_MARRIAGE, "婚姻", R.id.tv_base_marriage);
	}

	public void gotoEducation(View v) {
		chooseItem(GROUP_EDUCATION, "学历", R.id.tv_base_education);
	}

	public void gotoIndustry(View v) {
		chooseItem(GROUP_INDUSTRY, "行业", R.id.tv_base_industry);
	}

	public void gotoSalary(View v) {
		chooseItem(GROUP_SALARY, "收入", R.id.tv_base_salary);
	}

	public void gotoHouse(View v) {
		chooseItem(0, "住房", R.id.tv_base_house);
	}

	public void gotoCar(View v) {
		chooseItem(0, "车", R.id.tv_base_car);
	}

	public void gotoNation(View v) {
		chooseItem(0, "民族", R.id.tv_base_nation);
	}

	/**
	 * 个人介绍
	 */
	public void gotoSelfIntroduction(View v) {
		playSound();
		if (loaded()) {
			Intent intent = new Intent(this, SelfIntroductionActivity.class);
			intent.putExtra("UserBaseInfoModel", model);
			intent.putExtra("ismymember", memberId != 0);
			startActivity(intent);
		}
	}

	/**
	 * 个人爱好
	 */
	public void gotoHobby(View v) {
		playSound();
		if (loaded()) {
			Intent intent = new Intent(this, EditHobbyActivity.class);
			if (memberId != 0) {
				intent.putExtra("userid", memberId);
				intent.putExtra("nickname", model.NickName);
			}
			intent.putExtra("userBaseInfoModel", selfInfoEntity == null ? null : selfInfoEntity.UserHobby);
			startActivity(intent);
		}
	}

	/**
	 * The drop-down group with this id, or (id 0) the first group whose name contains the keyword.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id, String keyword) {
		if (dropDownListAll == null) {
			return null;
		}
		for (RegistDropDownListAllEntity m : dropDownListAll) {
			// A positive id must equal the group id. An id of 0 falls back to the first group
			// whose Text contains the keyword, which is the picker's title, e.g. 车 for the car
			// picker.
			if (id > 0 ? m.Id == id : (m.Text != null && m.Text.contains(keyword))) {
				return m.Item;
			}
		}
		return null;
	}

	/**
	 * Shows one drop-down group in the shared wheel. On done, it writes the chosen Text to the
	 * label and the item's id and text into model via setChoice. No dialog opens when the model or
	 * lists aren't loaded or the group has no items.
	 */
	private void chooseItem(int group, String title, final int textId) {
		playSound();
		if (!loaded()) {
			return;
		}
		if (CollectionUtils.isEmpty(dropDownListAll)) {
			showToast("数据加载中！");
			return;
		}
		final ArrayList<RegistDropDownListAllItemEntity> items = getEntity(group, title);
		if (CollectionUtils.isEmpty(items)) {
			return;
		}
		showWheel(new ArrayWheelAdapter<RegistDropDownListAllItemEntity>(this, items), title, new Runnable() {
			@Override
			public void run() {
				// select is read here, before dismiss, because the dismiss listener resets it to
				// 0.
				RegistDropDownListAllItemEntity item = items.get(select);
				aq.id(textId).text(item.Text);
				setChoice(textId, item);
			}
		});
	}

	/**
	 * Fills the wheel with the whole numbers from..to, e.g. 140..210 gives 71 rows. Row 5 then
	 * means 145 and shows 145cm.
	 */
	private void chooseNumber(final int from, int to, final String unit, String title, final int textId) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = i + unit;
		}
		showWheel(new ArrayWheelAdapter<String>(this, items), title, new Runnable() {
			@Override
			public void run() {
				int value = from + select;
				aq.id(textId).text(value + unit);
				// Only height and weight use this picker, so any other label id writes Weight.
				if (textId == R.id.tv_base_height) {
					model.Heigth = value;
				} else {
					model.Weight = value;
				}
			}
		});
	}

	/**
	 * Only one wheel dialog exists at a time, and a request while one is open is ignored. onDone
	 * runs only on done, and dismissing either way clears wheelDialog so the next picker can open.
	 */
	private void showWheel(ArrayWheelAdapter<?> adapter, String title, final Runnable onDone) {
		if (wheelDialog != null) {
			return;
		}
		View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
		wheelDialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true, 3);
		aq.id((TextView) view.findViewById(R.id.tv_wheel_title)).text(title);
		view.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDone.run();
				wheelDialog.dismiss();
			}
		});
		view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wheelDialog.dismiss();
			}
		});
		wheelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				wheelDialog = null;
				select = 0;
			}
		});
		AbstractWheel wheel = (AbstractWheel) view.findViewById(R.id.wheel);
		adapter.setTextSize(20);
		adapter.setTextColor(getResources().getColor(R.color.them_color));
		wheel.setViewAdapter(adapter);
		// Starts at row 0, so pressing done without scrolling picks the first item.
		select = 0;
		wheel.setCurrentItem(0);
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
				select = newValue;
			}
		});
		wheel.setVisibleItems(3);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		wheelDialog.show();
	}

	/**
	 * Copies the item's id and text into the model's code and name pair for that label. A label id
	 * not listed changes nothing.
	 */
	private void setChoice(int textId, RegistDropDownListAllItemEntity item) {
		MySelfInfoEntity.UserBaseInfoModel m = model;
		if (textId == R.id.tv_base_marriage) {
			m.Marry = item.Id;
			m.MarryName = item.Text;
		} else if (textId == R.id.tv_base_education) {
			m.Education = item.Id;
			m.EducationName = item.Text;
		} else if (textId == R.id.tv_base_industry) {
			m.Industry = item.Id;
			m.IndustryName = item.Text;
		} else if (textId == R.id.tv_base_salary) {
			m.Salary = item.Id;
			m.SalaryName = item.Text;
		} else if (textId == R.id.tv_base_house) {
			m.House = item.Id;
			m.HouseName = item.Text;
		} else if (textId == R.id.tv_base_car) {
			m.Car = item.Id;
			m.CarName = item.Text;
		} else if (textId == R.id.tv_base_nation) {
			m.Nationality = item.Id;
			m.NationalityName = item.Text;
		}
	}

	/**
	 * 保存 (android:onClick)
	 */
	public void gotoSave(View v) {
		playSound();
		if (!loaded()) {
			return;
		}
		// A blank or whitespace-only nickname stops the save. QQ and WeChat may be empty.
		String nickName = et_nick_name.getText().toString().trim();
		if (StringUtil.empty(nickName)) {
			showToast("昵称不能为空！");
			return;
		}
		MySelfInfoEntity.UserBaseInfoModel m = model;
		m.NickName = nickName;
		m.QQ = et_qq.getText().toString().trim();
		m.WeiXin = et_weixin.getText().toString().trim();
		Map<String, Object> params = new HashMap<String, Object>();
		// Saves under the member when a medium edits, otherwise under the own account.
		params.put("UserID", userId());
		params.put("NickName", m.NickName);
		params.put("Sex", m.Sex);
		params.put("Birthday", m.BirthDay);
		params.put("Age", m.Age);
		params.put("Heigth", m.Heigth);
		params.put("Weight", m.Weight);
		params.put("Province", m.Province);
		params.put("City", m.City);
		params.put("Country", m.Country);
		// Address is sent as the displayed text, the joined province, city and district names,
		// alongside their ids.
		params.put("Address", aq.id(R.id.tv_base_address).getText().toString());
		params.put("Marry", m.Marry);
		params.put("Education", m.Education);
		params.put("Industry", m.Industry);
		params.put("Salary", m.Salary);
		params.put("House", m.House);
		params.put("Car", m.Car);
		params.put("Nationality", m.Nationality);
		params.put("QQ", m.QQ);
		params.put("WeiXin", m.WeiXin);
		ajaxOfPost(URL_UPDATE, params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// GET replies are matched by URL prefix, and the POST save by exact URL.
		if (url.startsWith(URL_DROP_DOWN)) {
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas, RegistDropDownListAllEntity.class);
			if (CollectionUtils.isNotEmpty(dropDownListAll)) {
				// Only a non-empty list replaces the shared cache, so an empty reply doesn't wipe
				// it.
				GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
			}
		} else if (url.startsWith(URL_BASE_ALL_INFO)) {
			selfInfoEntity = StringUtil.empty(datas) ? null : JSON.parseObject(datas, MySelfInfoEntity.class);
			// A model passed with the intent wins, and the reply's model is used only when none
			// exists. selfInfoEntity is kept either way for the hobbies.
			if (selfInfoEntity != null && selfInfoEntity.UserBaseInfoModel != null && model == null) {
				model = selfInfoEntity.UserBaseInfoModel;
				showModel();
			}
		} else if (URL_UPDATE.equals(url)) {
			showToast("保存成功！");
			// The stored NickName belongs to the logged-in user, so it is updated only for the own
			// profile.
			if (memberId == 0) {
				GlobalApplication.spUtil.putString("NickName", model.NickName);
			}
			if (MyselfActivity.getMyselfActivity() != null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
			// The event carries display names rather than codes, read from model and the address
			// label after the save.
			EditBaseInfoEntity entity = new EditBaseInfoEntity();
			entity.nickName = model.NickName;
			entity.age = String.valueOf(model.Age);
			entity.height = String.valueOf(model.Heigth);
			entity.address = aq.id(R.id.tv_base_address).getText().toString();
			entity.merrary = model.MarryName;
			entity.educationBg = model.EducationName;
			entity.Industry = model.IndustryName;
			entity.salary = model.SalaryName;
			entity.house = model.HouseName;
			entity.car = model.CarName;
			entity.qq = model.QQ;
			entity.weixin = model.WeiXin;
			EventBus.getDefault().post(entity);
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Every failed request, including the save, only shows the error. The form stays open with
		// its edits.
		showToast(error);
	}
}
