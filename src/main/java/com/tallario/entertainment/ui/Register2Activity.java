/*
 * Collects a new user's profile after sign-up (nickname, sex, residence, birth date and height,
 * plus marital status, education and income picked from server-supplied lists), using dialogs,
 * wheel pickers and a region pop-up window. The pickers write both the visible text and hidden
 * fields (Year, heightSum, region Ids, ids[]), and gotoSubmit later reads them back to build the
 * update request. The choice-list data comes from the launching extras or, if those are empty,
 * from a fetch started in initView. A successful profile update triggers loginHX, which logs into
 * the Hyphenate chat client, saves the user's details, then opens MainTabActivity and closes this
 * screen. The wheel pickers share one `select` index, which the change listener writes and each
 * dialog's done button reads.
 */
package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.MainTabActivity;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;
import com.tallario.entertainment.widgets.wheel.ArrayWheelAdapter;
import com.tallario.entertainment.widgets.wheel.OnWheelChangedListener;
import com.tallario.entertainment.widgets.wheel.OnWheelScrollListener;
import com.tallario.entertainment.widgets.wheel.datepicker.CityPopWindow;
import com.tallario.entertainment.widgets.wheel.datepicker.CityPopWindow.PopCityWindow;
import com.tallario.entertainment.widgets.wheel.datepicker.DatePicker;
import com.tallario.entertainment.widgets.wheel.datepicker.NumberPicker;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements PopCityWindow so the CityPopWindow can hand the chosen region back through SaveData.
 */
public class Register2Activity extends BaseActivity implements OnClickListener, PopCityWindow {

	/**
	 * Created on the first selectCity call and reused after that, so the region window keeps its
	 * listener.
	 */
	private CityPopWindow cityPopWindow;

	private boolean isRegist = false;// 是否是注册过来的

	/**
	 * Comes from the launching extras as text and is later passed to Long.parseLong, so it must
	 * hold digits only.
	 */
	private String UserID;
	/**
	 * Chat-login credentials from the extras; they are saved into GlobalApplication only after the
	 * chat login succeeds.
	 */
	private String username;
	private String password;
	/**
	 * Category lists whose Id fields match the Constant.TYPE_* values; getEntity searches them to
	 * fill the three list-based wheels.
	 */
	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;

	private TextView tv_nice_name;
	private TextView tv_sex;
	private TextView tv_address;
	private TextView tv_age;
	private TextView tv_stature;
	private TextView tv_monthly_income;
	private TextView tv_education_background;
	private TextView tv_marital_status;
	private Button logoutBtn;
	// 保存写死的数据对应的ID
	private int[] ids = new int[3];
	/**
	 * Index of the wheel row currently selected. changedListener and initWheel write it, each done
	 * button reads it, and done or cancel resets it to 0.
	 */
	private int select = 0;
	private int monthlyIncomId = 0;// 月收入
	private int educationId = 1;// 学历
	private int maritalId = 2;// 婚姻状态
	/**
	 * Birth year from the date dialog, 0 until one is confirmed; gotoSubmit sends the current year
	 * minus this as Age.
	 */
	private int Year;
	private boolean isAge;
	/**
	 * Height in centimetres from the height wheel; stays 0 until a height is confirmed.
	 */
	private int heightSum;
	private String pay_password;
	String niceName;

	/**
	 * Region Ids parsed in SaveData; each stays 0 until a region is chosen.
	 */
	private int ProvinceId;
	private int CityId;
	private int CountryId;

	/**
	 * Added to every wheel but does nothing; only changedListener affects the state.
	 */
	private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollingStarted(AbstractWheel wheel) {

		}

		public void onScrollingFinished(AbstractWheel wheel) {

		}
	};

	/**
	 * All wheels share this listener, so `select` always holds the row of whichever wheel was
	 * scrolled last; only one picker dialog is built at a time.
	 */
	private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

		public void onChanged(AbstractWheel wheel, int oldValue, int index) {
			select = index;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When the app is started again from the launcher while a task already exists under this
		// one, this extra instance closes instead of stacking a second registration screen.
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

		setContentView(R.layout.activity_register2);
		initView();
	}

	private void initView() {
		// Marks profile completion as pending. processSuccess clears the flag after the update,
		// and processError sets it back to true.
		GlobalApplication.spUtil.putBoolean("if_regist", true);
		Intent intent = getIntent();
		// The Bundle is dereferenced directly, so the launching Intent must carry these extras.
		Bundle bundle = intent.getExtras();
		UserID = bundle.getString("UserID");
		username = bundle.getString("username");
		password = bundle.getString("password");
		isRegist = bundle.getBoolean("isRegist");
		dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) bundle.getSerializable("dropDownListAll");
		// If the extras brought no category lists, they are fetched here; processSuccess stores
		// the parsed result in dropDownListAll.
		if (CollectionUtils.isEmpty(dropDownListAll)) {
			// 下拉下表
			String url = "http://m.host.example/api/appsystem/getDropDownListAll";
			ajaxOfGet(url, null, true);
		}

		aq.id(R.id.tv_topbar_title).text("完善资料");

		tv_nice_name = (TextView) findViewById(R.id.tv_nice_name);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_stature = (TextView) findViewById(R.id.tv_stature);
		tv_monthly_income = (TextView) findViewById(R.id.tv_monthly_income);
		tv_education_background = (TextView) findViewById(R.id.tv_education_background);
		tv_marital_status = (TextView) findViewById(R.id.tv_marital_status);

		logoutBtn = (Button) findViewById(R.id.btn_logout);
		// Only the finish button goes through onClick; the rows are handled by the public
		// gotoXxx(View) methods.
		logoutBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:// 完成按钮
			gotoSubmit();
			break;
		}
	}

	/**
	 * Checks fields in a fixed order (nickname, sex, birthday, height, marital status) and shows a
	 * toast for the first empty one. Address, income and education may be left blank. For example,
	 * with a nickname and sex but no birthday, only the birthday toast appears and nothing is
	 * sent.
	 */
	private void gotoSubmit() {
		niceName = tv_nice_name.getText().toString().trim();
		String sex = tv_sex.getText().toString().trim();
		String address = tv_address.getText().toString().trim();
		String age = tv_age.getText().toString().trim();
		String stature = tv_stature.getText().toString().trim();
		String monthlyIncom = tv_monthly_income.getText().toString().trim();
		String educationBackground = tv_education_background.getText().toString().trim();
		String maritalStatus = tv_marital_status.getText().toString().trim();

		if (TextUtils.isEmpty(niceName)) {
			showToast("昵称不能为空，请输入！！");
		} else if (TextUtils.isEmpty(sex)) {
			showToast("性别不能为空，请选择！！");
		} else if (TextUtils.isEmpty(age)) {
			showToast("生日不能为空，请选择！！");
		} else if (TextUtils.isEmpty(stature)) {
			showToast("身高不能为空，请选择！！");
		} else if (TextUtils.isEmpty(maritalStatus)) {
			showToast("婚姻状况不能为空，请选择！！");
		} else {
			String url = "http://m.host.example/api/AppUserInfo/UpdateUserBaseInfo";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserID", UserID);
			params.put("NickName", niceName);
			// The server takes sex as a boolean: "男" becomes true and "女" becomes false. Any other
			// text stops the submit before the request is sent.
			if ("男".equals(sex)) {
				params.put("Sex", true);
			} else if ("女".equals(sex)) {
				params.put("Sex", false);
			} else {
				showToast("性别错误，请选择！！");
				return;
			}
			params.put("Birthday", age);
			// Age is derived from the year alone. For example, a birth year 25 below the current
			// year sends 25, whatever the month and day.
			params.put("Age", DateTools.getCurrentYear() - Year);
			params.put("Heigth", heightSum);
			params.put("Province", ProvinceId);
			params.put("City", CityId);
			params.put("Country", CountryId);
			params.put("Address", address);
			// Holds the Id of the item chosen in gotoMaritalStatus (not its label); initWheelDate
			// stored it under key maritalId.
			params.put("Marry", ids[maritalId]);
			ajaxOfPost(url, params, true);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void processSuccess(String url, String datas) {
		// The update response is matched on the exact URL, and the category-list response on a URL
		// prefix.
		if ("http://m.host.example/api/AppUserInfo/UpdateUserBaseInfo".equals(url)) {
			// Clears the pending-registration flag and the stored phone once the profile is saved.
			GlobalApplication.spUtil.putBoolean("if_regist", false);
			GlobalApplication.spUtil.putString("if_regist_phone", "");
			// 完成之后登陆聊天账号
			pd.setTitle("登录");
			pd.setMessage("正在登录，请稍后……");
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			// Chat login happens only after the profile update succeeds; the progress dialog stays
			// up until loginHX's callback dismisses it.
			loginHX(username, password);
		} else if (url.startsWith("http://m.host.example/api/appsystem/getDropDownListAll")) {
			// The parsed list replaces the field, but it is cached in GlobalApplication only when
			// non-empty, so an empty reply leaves the global copy unchanged.
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas,
					RegistDropDownListAllEntity.class);
			if (CollectionUtils.isNotEmpty(dropDownListAll)) {
				GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		if ("http://m.host.example/api/AppUserInfo/UpdateUserBaseInfo".equals(url)) {
			// 入库失败
			showToast(error);
			// A failed update sets the pending flag back to true, so the profile still counts as
			// unfinished.
			GlobalApplication.spUtil.putBoolean("if_regist", true);
		}
	}

	/**
	 * 登陆环信
	 * 
	 * @param username
	 * @param password
	 */
	private void loginHX(final String username, final String password) {
		// On success the callback registers the push token, stores the user Id, nickname and
		// credentials, resets refresh flags on the open screens, then replaces this screen with
		// MainTabActivity. On error it only dismisses the dialog and shows a toast.
		EMClient.getInstance().login(username, password, new EMCallBack() {
			@Override
			public void onSuccess() {
				pd.dismiss();
				// Long.parseLong throws NumberFormatException if UserID is not a plain number, and
				// the steps after it would then not run.
				insertDeviceToken(Long.parseLong(UserID));
				GlobalApplication.spUtil.putLong("UserID", Long.parseLong(UserID));
				GlobalApplication.spUtil.putString("NickName", niceName);
				// 注册成功后登录成功才保存用户密码到本地
				GlobalApplication.getInstance().setUserName(username);
				GlobalApplication.getInstance().setPassword(password);
				// 登录成功刷新数据
				if (MyselfActivity.getMyselfActivity()!=null) {
					MyselfActivity.getMyselfActivity().isChooseSexRefresh=false;
				}
				if (MessageActivity.getMessageActivity()!=null) {
					MessageActivity.getMessageActivity().isChooseSexRefresh=false;
				}
				if (FoundActivity.getMianTabActivity()!=null) {
					FoundActivity.getMianTabActivity().isChooseSexRefresh=false;
				}
				if (LeadEdgeActivity.getLeadEdgeActivity()!=null) {
					LeadEdgeActivity.getLeadEdgeActivity().isChooseSexRefresh=false;
				}
				startActivity(new Intent(Register2Activity.this, MainTabActivity.class));
				finish();
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {
				// The dialog and toast work is posted through runOnUiThread, so it runs on the
				// main thread whatever thread calls the callback.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						pd.dismiss();
						GlobalApplication.getInstance().showToast("登录失败！");
					}
				});
			}
		});
	}

	/**
	 * 保存设备Token
	 */
	private void insertDeviceToken(long userId) {
		// Sends the push registration id under the numeric user Id with Type 1; no branch in
		// processSuccess or processError handles this URL.
		String url = "http://m.host.example/api/AppUmeng/InstertUserDeviceToken";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", userId);
		params.put("DeviceToken", GlobalApplication.getInstance().mPushAgent.getRegistrationId());
		params.put("Type", 1);
		ajaxOfPost(url, params, false);
	}

	/**
	 * Opens a centred dialog filled in with the current nickname. Confirm writes the trimmed text
	 * back even when it is empty, and gotoSubmit then rejects an empty nickname.
	 */
	public void gotoNiceName(View v) {
		@SuppressLint("InflateParams")
		View view = View.inflate(this, R.layout.layout_dialog_register_nice_name_edit_text, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		TextView textView = (TextView) view.findViewById(R.id.tv_topbar_title);
		aq.id(textView).text("昵称");
		final EditText et_dialog_nice_name = (EditText) view.findViewById(R.id.et_dialog_nice_name);
		if (StringUtil.notEmpty(aq.id(R.id.tv_nice_name).getText().toString().trim())) {
			et_dialog_nice_name.setText(aq.id(R.id.tv_nice_name).getText().toString().trim());
		}
		view.findViewById(R.id.tv_dialog_sure).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aq.id(R.id.tv_nice_name).text(et_dialog_nice_name.getText().toString().trim());
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialogSeeting(view, et_dialog_nice_name);
		dialog.show();
	}

	@SuppressLint("NewApi")
	private void dialogSeeting(View view, final TextView et_dialog_nice_name) {
		final ImageButton ib_dialog_delete = (ImageButton) view.findViewById(R.id.ib_dialog_delete);
		final View view_dialog_line = view.findViewById(R.id.view_dialog_line);
		ib_dialog_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting null text fires onTextChanged with length 0, which hides the button as
				// well.
				et_dialog_nice_name.setText(null);
				aq.id(ib_dialog_delete).invisible();
			}
		});
		et_dialog_nice_name.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					aq.id(view_dialog_line).backgroundColor(Color.parseColor("#ff809e"));
				} else {
					aq.id(view_dialog_line).backgroundColor(Color.parseColor("#f6f6f6"));
				}
			}
		});
		et_dialog_nice_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() != 0) {
					aq.id(ib_dialog_delete).visible();
				} else {
					aq.id(ib_dialog_delete).invisible();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void gotoAddress(View v) {
		selectCity();
	}

	/**
	 * Builds a date-only picker: the hour, minute and second pickers are hidden, and the year
	 * starts 18 years before the current one.
	 */
	public void gotoAge(View v) {
		isAge = false;
		Sound sound = new Sound(Register2Activity.this);
		View view = View.inflate(Register2Activity.this, R.layout.layout_wheel_date_common, null);
		final Dialog dateDialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true,
				3);
		final NumberPicker year_picker = (NumberPicker) view.findViewById(R.id.year_picker);
		year_picker.setCurrentNumber(DateTools.getCurrentYear() - 18);
		NumberPicker hour_picker = (NumberPicker) view.findViewById(R.id.hour_picker);
		NumberPicker minute_picker = (NumberPicker) view.findViewById(R.id.minute_picker);
		NumberPicker second_picker = (NumberPicker) view.findViewById(R.id.second_picker);
		aq.id(hour_picker).gone();
		aq.id(minute_picker).gone();
		aq.id(second_picker).gone();
		TextView textView = (TextView) view.findViewById(R.id.tv_wheel_title);
		aq.id(textView).text("出生日期");
		TextView action_sheet_done = (TextView) view.findViewById(R.id.action_sheet_done);
		aq.id(action_sheet_done).text("确定");
		final DatePicker datepicker = (DatePicker) view.findViewById(R.id.datepicker);
		datepicker.setSoundEffect(sound).setTextColor(getResources().getColor(R.color.them_color))
				.setFlagTextColor(getResources().getColor(R.color.them_color)).setSoundEffectsEnabled(true);
		view.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Rejects any year within 16 of the current one. For example, current year minus
				// 16 satisfies the <= test and is refused, while minus 17 is accepted.
				if (DateTools.getCurrentYear() - 16 <= year_picker.getCurrentNumber()) {
					showToast("请选择正确的年龄！");
				} else {
					if (Year == 0) {
						aq.id(R.id.tv_age).text(year_picker.getCurrentNumber() + "/"
								+ datepicker.getMonth() + "/" + datepicker.getDayOfMonth());
						Year = year_picker.getCurrentNumber();
					} else {
						aq.id(R.id.tv_age).text(year_picker.getCurrentNumber() + "/"
								+ datepicker.getMonth() + "/" + datepicker.getDayOfMonth());
						Year = year_picker.getCurrentNumber();
					}
					dateDialog.dismiss();
				}
			}
		});
		view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dateDialog.dismiss();
			}
		});
		dateDialog.show();
	}

	public void gotoSex(View v) {
		// The labels are stored as plain text, and gotoSubmit compares that text exactly to decide
		// the Sex value.
		Object[] items = { "男", "女" };
		initWheelDateString(items, R.id.tv_sex, "性别");
	}

	public void gotoStature(View v) {
		// Heights 140 to 210 cm, 71 entries; index 20 is 160 cm, which initWheelDate uses as the
		// starting row.
		Object[] items = { 140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155, 156, 157,
				158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175, 176, 177, 178,
				179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 193, 194, 195, 196, 197, 198,
				199, 200, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210 };
		initWheelDate(items, R.id.tv_stature, "身高(cm)");
	}

	public void gotoMaritalStatus(View v) {
		ArrayList<RegistDropDownListAllItemEntity> items = getEntity(Constant.TYPE_MARRIAGE);
		initWheelDate(items, R.id.tv_marital_status, "婚姻状况", maritalId);
	}

	public void gotoEducationBackground(View v) {
		ArrayList<RegistDropDownListAllItemEntity> items = getEntity(Constant.TYPE_EDUCATION_BACKGROUND);
		initWheelDate(items, R.id.tv_education_background, "学历", educationId);
	}

	public void gotoMonthlyIncome(View v) {
		ArrayList<RegistDropDownListAllItemEntity> items = getEntity(Constant.TYPE_SALARY);
		initWheelDate(items, R.id.tv_monthly_income, "月收入", monthlyIncomId);
	}

	/**
	 * The title is set after show() on the one reused window; the chosen region comes back through
	 * SaveData.
	 */
	private void selectCity() {
		if (cityPopWindow == null) {
			cityPopWindow = new CityPopWindow(this, "city");
			cityPopWindow.setOnCityListener(this);
		}
		cityPopWindow.show();
		cityPopWindow.setTitle("居住地");
	}

	/**
	 * A plain text wheel: the done button writes the selected item's string into view `id` and
	 * changes no other field.
	 */
	private void initWheelDateString(final Object[] items, final int id, String type) {
		View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true, 3);
		TextView textView = (TextView) view.findViewById(R.id.tv_wheel_title);
		aq.id(textView).text(type);
		view.findViewById(R.id.action_sheet_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aq.id(id).text("" + items[select]);
				dialog.dismiss();
				// Resetting `select` to 0 makes the next dialog of this kind open on its first
				// row, because `select` is also passed in as the starting item.
				select = 0;
			}
		});
		view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				select = 0;
			}
		});
		initWheel(view, items, select);
		dialog.show();
	}

	/**
	 * Used only for height. It appends "厘米" to the label and casts the item to Integer for
	 * heightSum, so every item must be an Integer.
	 */
	private void initWheelDate(final Object[] items, final int id, String type) {
		View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true, 3);
		TextView textView = (TextView) view.findViewById(R.id.tv_wheel_title);
		aq.id(textView).text(type);
		view.findViewById(R.id.action_sheet_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aq.id(id).text("" + items[select] + "厘米");
				heightSum = (Integer) items[select];
				dialog.dismiss();
				select = 0;
			}
		});
		view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				select = 0;
			}
		});
		// The height wheel always opens at index 20 (160 cm); other wheels open at the current
		// `select`.
		if ("身高(cm)".equals(type)) {
			initWheel(view, items, 20);
		} else {
			initWheel(view, items, select);
		}
		dialog.show();
	}

	/**
	 * A currItem of -1 is treated as 0. Setting `select` to the starting row means pressing done
	 * without scrolling picks that row.
	 */
	private void initWheel(View root, Object[] strings, int currItem) {
		if (-1 == currItem) {
			currItem = 0;
		}
		// set wheel
		AbstractWheel wheel = (AbstractWheel) root.findViewById(R.id.wheel);
		ArrayWheelAdapter<String> adpter = new ArrayWheelAdapter<String>(Register2Activity.this, strings);
		adpter.setTextSize(20);
		adpter.setTextColor(getResources().getColor(R.color.them_color));
		wheel.setViewAdapter(adpter);
		wheel.setCurrentItem(currItem);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setVisibleItems(3);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		select = currItem;
	}

	/**
	 * `key` picks the slot in ids[] that receives the chosen item's Id, while the view `textid`
	 * shows its Text.
	 */
	private void initWheelDate(final ArrayList<RegistDropDownListAllItemEntity> items, final int textid,
			String type, final int key) {
		View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true, 3);
		TextView textView = (TextView) view.findViewById(R.id.tv_wheel_title);
		aq.id(textView).text(type);
		view.findViewById(R.id.action_sheet_done).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				aq.id(textid).text(items.get(select).Text);
				// The label and the Id come from the same list entry, so the displayed text and
				// the submitted Id always agree.
				ids[key] = items.get(select).Id;
				dialog.dismiss();
				select = 0;
			}
		});
		view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				select = 0;
			}
		});
		initWheel(view, items, select);
		dialog.show();
	}

	/**
	 * Same setup as the Object[] overload but with the entity list; the wheel shows rows from
	 * those entities.
	 */
	private void initWheel(View root, ArrayList<RegistDropDownListAllItemEntity> items, int currItem) {
		if (-1 == currItem) {
			currItem = 0;
		}
		// set wheel
		AbstractWheel wheel = (AbstractWheel) root.findViewById(R.id.wheel);
		ArrayWheelAdapter adpter = new ArrayWheelAdapter(Register2Activity.this, items);
		adpter.setTextSize(20);
		adpter.setTextColor(getResources().getColor(R.color.them_color));
		wheel.setViewAdapter(adpter);
		wheel.setCurrentItem(currItem);
		wheel.addChangingListener(changedListener);
		wheel.addScrollingListener(scrolledListener);
		wheel.setVisibleItems(3);
		wheel.setCyclic(false);
		wheel.setInterpolator(new AnticipateOvershootInterpolator());
		select = currItem;
	}

	/**
	 * Linear search for the category whose Id matches. It returns that category's Item list, or
	 * null if none matches. It needs dropDownListAll to be loaded, from the extras or from the
	 * fetch in initView.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id) {
		for (RegistDropDownListAllEntity entity : dropDownListAll) {
			if (entity.Id == id) {
				return entity.Item;
			}
		}
		return null;
	}

	@Override
	public void SaveData(String[] str) {
		if ("city".equals(str[0])) {
			aq.id(R.id.tv_address).text(str[1] + str[3] + str[5]);
			ProvinceId = Integer.parseInt(str[2]);
			CityId = Integer.parseInt(str[4]);
			CountryId = str[6].isEmpty() ? 0 : Integer.parseInt(str[6]);
		}
	}
}
