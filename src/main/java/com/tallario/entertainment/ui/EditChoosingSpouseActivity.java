/*
 * Edits a set of partner requirements held in one UserRequestModel that the address, range and
 * list pickers write into and save() posts. The model comes from the launching intent or from a
 * server fetch, and the drop-down lists come from the app-wide cache or are fetched once. Address,
 * age and height popups report back through the shared SaveData callback, told apart by the tag
 * each was built with. List choices go through a single wheel dialog whose row index lives in
 * select. getTopTitle, loadData, showModel and save are protected, so a subclass can change the
 * title, the data source and the saving.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.entity.UserRequestModel;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;
import com.tallario.entertainment.widgets.wheel.ArrayWheelAdapter;
import com.tallario.entertainment.widgets.wheel.OnWheelChangedListener;
import com.tallario.entertainment.widgets.wheel.datepicker.CityPopWindow;
import com.tallario.entertainment.widgets.wheel.datepicker.MinToMaxPopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 择偶要求: partner requirements (residence, age and height range, nationality, marriage,
 * education, stature, income, house, car). Bundle extra "userRequestModel" (may be null: then the
 * saved requirements are loaded from GetUserRequestInfo); saved with UpdateRequestInfo.
 * SaveChoosingSpouseActivity (guest, first time) and SearchCriteriaActivity (member search filter)
 * use the same form.
 */
public class EditChoosingSpouseActivity extends BaseActivity implements CityPopWindow.PopCityWindow,
		MinToMaxPopWindow.PopCityWindow {

	protected static final String URL_DROP_DOWN = "http://m.service.example/api/appsystem/getDropDownListAll";
	private static final String URL_GET_REQUEST = "http://m.service.example/api/AppUserInfo/GetUserRequestInfo";
	private static final String URL_UPDATE_REQUEST = "http://m.service.example/api/AppUserInfo/UpdateRequestInfo";

	/** Drop-down groups of getDropDownListAll (ids as used by SaveInfoActivity / Register2Activity). */
	protected static final int GROUP_MARRIAGE = 67;
	protected static final int GROUP_EDUCATION = 4;
	protected static final int GROUP_SALARY = 9;

	/**
	 * Ages 18..75 give 58 rows, 18岁 to 75岁, and heights 140..210 give 71 rows ending in cm.
	 * SaveData strips these units to get the numbers back.
	 */
	protected static final String[] ITEMS_AGE = buildItems(18, 75, "岁");
	protected static final String[] ITEMS_HEIGHT = buildItems(140, 210, "cm");

	/** The values chosen so far (codes, ranges and their names). */
	protected UserRequestModel requestModel = new UserRequestModel();

	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
	private CityPopWindow cityPopWindow;
	private MinToMaxPopWindow agePopWindow, heightPopWindow;
	private Dialog wheelDialog;
	/**
	 * Wheel row currently shown. It is updated while scrolling and reset to 0 when a wheel opens
	 * or closes.
	 */
	private int select = 0;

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
		setContentView(R.layout.activity_edit_choosing_spouse);
		aq.id(R.id.tv_topbar_title).text(getTopTitle());
		// The nickname search row is hidden on this screen.
		aq.id(R.id.rl_search_nickname).gone();
		// The drop-down lists are shared through GlobalApplication and fetched only when that
		// cache is empty.
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
			ajaxOfGet(URL_DROP_DOWN, null, false);
		} else {
			dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
		}
		loadData();
	}

	protected String getTopTitle() {
		return "择偶要求";
	}

	/**
	 * Shows the passed requirements, or asks the server for the saved ones.
	 */
	protected void loadData() {
		UserRequestModel model = (UserRequestModel) getIntent().getSerializableExtra("userRequestModel");
		if (model != null) {
			requestModel = model;
			showModel();
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// The saved requirements are looked up for the logged-in user, whose UserID comes from
			// preferences (0 if none).
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
			ajaxOfGet(URL_GET_REQUEST, params, true);
		}
	}

	protected void showModel() {
		UserRequestModel m = requestModel;
		String address = (StringUtil.empty(m.ProvinceName) ? "" : m.ProvinceName)
				+ (StringUtil.empty(m.CityName) ? "" : m.CityName)
				+ (StringUtil.empty(m.CountryName) ? "" : m.CountryName);
		aq.id(R.id.tv_spouse_address).text(address);
		// A range shows only when its max is above 0, e.g. AgeMin 20 and AgeMax 30 give 20-30岁.
		// Otherwise the label is blank.
		aq.id(R.id.tv_spouse_age).text(m.AgeMax > 0 ? m.AgeMin + "-" + m.AgeMax + "岁" : "");
		aq.id(R.id.tv_spouse_height).text(m.HeightMax > 0 ? m.HeightMin + "-" + m.HeightMax + "cm" : "");
		aq.id(R.id.tv_spouse_nation).text(m.NationalityName);
		aq.id(R.id.tv_spouse_marriage).text(m.MarriageName);
		aq.id(R.id.tv_spouse_education).text(m.EducationName);
		aq.id(R.id.tv_spouse_stature).text(m.StatureName);
		aq.id(R.id.tv_spouse_salary).text(m.SalaryName);
		aq.id(R.id.tv_spouse_house).text(m.HouseName);
		aq.id(R.id.tv_spouse_car).text(m.CarName);
	}

	/**
	 * Builds one label per whole number from..to inclusive, the number followed by the unit.
	 */
	private static String[] buildItems(int from, int to, String unit) {
		String[] items = new String[to - from + 1];
		for (int i = from; i <= to; i++) {
			items[i - from] = i + unit;
		}
		return items;
	}

	private void playSound() {
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
	}

	public void gotoAddress(View v) {
		playSound();
		// Each popup is built once and reused, and all three report to SaveData.
		if (cityPopWindow == null) {
			cityPopWindow = new CityPopWindow(this, "city");
			cityPopWindow.setOnCityListener(this);
		}
		cityPopWindow.show();
		cityPopWindow.setTitle("居住地");
	}

	public void gotoAge(View v) {
		playSound();
		if (agePopWindow == null) {
			agePopWindow = new MinToMaxPopWindow(this, ITEMS_AGE, "age", "年龄");
			agePopWindow.setOnCityListener(this);
		}
		agePopWindow.show();
	}

	public void gotoHeight(View v) {
		playSound();
		if (heightPopWindow == null) {
			heightPopWindow = new MinToMaxPopWindow(this, ITEMS_HEIGHT, "height", "身高");
			heightPopWindow.setOnCityListener(this);
		}
		heightPopWindow.show();
	}

	@Override
	public void SaveData(String[] v) {
		// v[0] is the tag the popup was created with. For city, v[1], v[3] and v[5] are the names
		// and v[2], v[4] and v[6] are their ids.
		if ("city".equals(v[0])) {
			aq.id(R.id.tv_spouse_address).text(v[1] + v[3] + v[5]);
			requestModel.ProvinceName = v[1];
			requestModel.ProvinceId = parseId(v[2]);
			requestModel.CityName = v[3];
			requestModel.CityId = parseId(v[4]);
			requestModel.CountryName = v[5];
			requestModel.CountryId = parseId(v[6]);
		} else if ("age".equals(v[0])) {
			// Min and max come back as wheel labels, and removing the unit gives the number, e.g.
			// 25岁 becomes 25.
			requestModel.AgeMin = Integer.parseInt(v[1].replace("岁", ""));
			requestModel.AgeMax = Integer.parseInt(v[2].replace("岁", ""));
			aq.id(R.id.tv_spouse_age).text(requestModel.AgeMin + "-" + requestModel.AgeMax + "岁");
		} else if ("height".equals(v[0])) {
			requestModel.HeightMin = Integer.parseInt(v[1].replace("cm", ""));
			requestModel.HeightMax = Integer.parseInt(v[2].replace("cm", ""));
			aq.id(R.id.tv_spouse_height).text(requestModel.HeightMin + "-" + requestModel.HeightMax + "cm");
		}
	}

	/**
	 * Missing or non-numeric ids become 0 instead of throwing.
	 */
	private static int parseId(String id) {
		try {
			return StringUtil.empty(id) ? 0 : Integer.parseInt(id);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void gotoNation(View v) {
		chooseItem(0, "民族", R.id.tv_spouse_nation);
	}

	public void gotoMarriage(View v) {
		chooseItem(GROUP_MARRIAGE, "婚姻", R.id.tv_spouse_marriage);
	}

	public void gotoEducation(View v) {
		chooseItem(GROUP_EDUCATION, "学历", R.id.tv_spouse_education);
	}

	public void gotoStature(View v) {
		chooseItem(0, "身材", R.id.tv_spouse_stature);
	}

	public void gotoSalary(View v) {
		chooseItem(GROUP_SALARY, "收入", R.id.tv_spouse_salary);
	}

	public void gotoHouse(View v) {
		chooseItem(0, "住房", R.id.tv_spouse_house);
	}

	public void gotoCar(View v) {
		chooseItem(0, "车", R.id.tv_spouse_car);
	}

	/**
	 * The drop-down group with this id, or (id 0) the first group whose name contains the keyword.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id, String keyword) {
		if (dropDownListAll == null) {
			return null;
		}
		for (RegistDropDownListAllEntity m : dropDownListAll) {
			// Groups with a positive id are matched by id. An id of 0 picks the first group whose
			// name contains the keyword, which is the picker title.
			if (id > 0 ? m.Id == id : (m.Text != null && m.Text.contains(keyword))) {
				return m.Item;
			}
		}
		return null;
	}

	/**
	 * Opens the shared wheel for one drop-down group and, on done, shows the chosen Text and
	 * stores the item through setChoice. Nothing opens while the lists are loading, when the group
	 * is missing or empty, or when another wheel is showing.
	 */
	private void chooseItem(int group, final String title, final int textId) {
		playSound();
		if (CollectionUtils.isEmpty(dropDownListAll)) {
			showToast("数据加载中！");
			return;
		}
		final ArrayList<RegistDropDownListAllItemEntity> items = getEntity(group, title);
		if (CollectionUtils.isEmpty(items) || wheelDialog != null) {
			return;
		}
		View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
		wheelDialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true, 3);
		aq.id((TextView) view.findViewById(R.id.tv_wheel_title)).text(title);
		view.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// select is read before dismiss, because the dismiss listener resets it to 0 and
				// clears wheelDialog for the next picker.
				RegistDropDownListAllItemEntity item = items.get(select);
				aq.id(textId).text(item.Text);
				setChoice(textId, item);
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
		ArrayWheelAdapter<RegistDropDownListAllItemEntity> adapter = new ArrayWheelAdapter<RegistDropDownListAllItemEntity>(this, items);
		adapter.setTextSize(20);
		adapter.setTextColor(getResources().getColor(R.color.them_color));
		wheel.setViewAdapter(adapter);
		// Starts at row 0, so pressing done without scrolling takes the first item.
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
	 * Copies the item's id and text into the matching code and name pair of requestModel. Other
	 * label ids change nothing.
	 */
	private void setChoice(int textId, RegistDropDownListAllItemEntity item) {
		UserRequestModel m = requestModel;
		if (textId == R.id.tv_spouse_nation) {
			m.Nationality = item.Id;
			m.NationalityName = item.Text;
		} else if (textId == R.id.tv_spouse_marriage) {
			m.Marriage = item.Id;
			m.MarriageName = item.Text;
		} else if (textId == R.id.tv_spouse_education) {
			m.Education = item.Id;
			m.EducationName = item.Text;
		} else if (textId == R.id.tv_spouse_stature) {
			m.Stature = item.Id;
			m.StatureName = item.Text;
		} else if (textId == R.id.tv_spouse_salary) {
			m.Salary = item.Id;
			m.SalaryName = item.Text;
		} else if (textId == R.id.tv_spouse_house) {
			m.House = item.Id;
			m.HouseName = item.Text;
		} else if (textId == R.id.tv_spouse_car) {
			m.Car = item.Id;
			m.CarName = item.Text;
		}
	}

	/**
	 * 保存 (android:onClick)
	 */
	public void gotoSave(View v) {
		playSound();
		save();
	}

	/**
	 * Posts every code and range as it stands for the logged-in user, 0 for anything never chosen
	 * in a freshly created model.
	 */
	protected void save() {
		UserRequestModel m = requestModel;
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("AgeMin", m.AgeMin);
		params.put("AgeMax", m.AgeMax);
		params.put("HeightMin", m.HeightMin);
		params.put("HeightMax", m.HeightMax);
		params.put("ProvinceId", m.ProvinceId);
		params.put("CityId", m.CityId);
		params.put("CountryId", m.CountryId);
		params.put("Nationality", m.Nationality);
		params.put("Marriage", m.Marriage);
		params.put("Education", m.Education);
		params.put("Stature", m.Stature);
		params.put("Salary", m.Salary);
		params.put("House", m.House);
		params.put("Car", m.Car);
		ajaxOfPost(URL_UPDATE_REQUEST, params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// GET replies are matched by URL prefix, and the POST save by exact URL. An empty
		// drop-down reply leaves the shared cache as it was.
		if (url.startsWith(URL_DROP_DOWN)) {
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas, RegistDropDownListAllEntity.class);
			if (CollectionUtils.isNotEmpty(dropDownListAll)) {
				GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
			}
		} else if (url.startsWith(URL_GET_REQUEST)) {
			// An empty reply keeps the current requestModel, which may still be the empty one
			// created with the activity.
			UserRequestModel model = StringUtil.empty(datas) ? null : JSON.parseObject(datas, UserRequestModel.class);
			if (model != null) {
				requestModel = model;
				showModel();
			}
		} else if (URL_UPDATE_REQUEST.equals(url)) {
			showToast("保存成功！");
			// Flags MyselfActivity, if one exists, to refresh before this screen closes.
			if (MyselfActivity.getMyselfActivity() != null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Failures only show the message. The form stays open with its choices.
		showToast(error);
	}
}
