/*
 * Collects a new member's profile on one screen: nickname, sex, home region, birth date, height,
 * and three choices (marital status, education, monthly income) drawn from a shared drop-down
 * catalogue. On create it reads the user's credentials from the launching Intent and requests the
 * catalogue only if the copy held in GlobalApplication is empty; processSuccess stores a non-empty
 * parsed result there. Each row opens a dialog (text input, date picker, city popup or single
 * wheel) that writes the chosen text back into its TextView and, for some rows, into fields such
 * as Year, heightSum, ids or the region ids. All wheel dialogs share one index field, select,
 * which the shared change listener updates and each dialog resets to 0 when it closes. Submitting
 * checks the required rows, copies the values into the shared saveInfoEntity, sets a preference
 * flag and moves on to SaveChoosingSpouseActivity.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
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
import com.tallario.entertainment.widgets.wheel.datepicker.DatePicker;
import com.tallario.entertainment.widgets.wheel.datepicker.NumberPicker;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;

import java.util.ArrayList;

/**
 * Screen that gathers registration profile data; it listens for its own submit button and receives
 * the region picked in CityPopWindow through SaveData.
 */
public class SaveInfoActivity extends BaseActivity implements View.OnClickListener, CityPopWindow.PopCityWindow {

    private TextView tv_nice_name;
    private TextView tv_sex;
    private TextView tv_address;
    private TextView tv_age;
    private TextView tv_stature;
    private TextView tv_monthly_income;
    private TextView tv_education_background;
    private TextView tv_marital_status;
    private Button logoutBtn;
    private CityPopWindow cityPopWindow;
    private boolean isAge;
    /**
     * Birth year confirmed in the date dialog; it stays 0 until a date is accepted, and gotoSubmit
     * subtracts it from the current year to get Age.
     */
    private int Year;
    /**
     * Region ids filled only by SaveData from the city popup; each stays 0 until a region is
     * picked.
     */
    private int ProvinceId, CityId, CountryId;
    String niceName;
    /**
     * Height in centimetres from the height wheel; 0 until a height is confirmed.
     */
    private int heightSum;

    public SaveInfoActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is not the task root but was started as a launcher MAIN intent, a task
        // for the app already exists, so this instance finishes before inflating anything and the
        // user returns to that task instead of gaining a second copy on top.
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

        setContentView(R.layout.activity_save_info);
        initView();
    }

    private String UserID;
    private String username;
    private String password;
    private boolean isRegist = false;

    private void initView() {
        // Marks in preferences that the registration flow has been entered; this runs on each
        // creation of the screen.
        GlobalApplication.spUtil.putBoolean("if_regist", true);
        Intent intent = getIntent();
        // The launching Intent must carry extras: with none, myBundle is null and the following
        // getString call throws.
        Bundle myBundle = intent.getExtras();
        UserID = myBundle.getString("UserID");
        username = myBundle.getString("username");
        password = myBundle.getString("password");
        isRegist = myBundle.getBoolean("isRegist");
        // The catalogue is fetched only when the shared copy is empty, so later visits reuse what
        // an earlier response stored; the three list-based rows depend on it.
        if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
            ajaxOfGet("http://m.datingapp.example/api/appsystem/getDropDownListAll", null, true);
        }
        tv_nice_name = (TextView) findViewById(R.id.tv_nice_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_stature = (TextView) findViewById(R.id.tv_stature);
        tv_monthly_income = (TextView) findViewById(R.id.tv_monthly_income);
        tv_education_background = (TextView) findViewById(R.id.tv_education_background);
        tv_marital_status = (TextView) findViewById(R.id.tv_marital_status);
        logoutBtn = (Button) findViewById(R.id.btn_logout);
        logoutBtn.setOnClickListener(this);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Responses are matched by URL prefix, so a request carrying query parameters after this
        // path still lands here.
        if (url.startsWith("http://m.datingapp.example/api/appsystem/getDropDownListAll")) {// 注册下拉选择项
            dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas, RegistDropDownListAllEntity.class);
            // Only a non-empty parse replaces the shared list, so an empty response leaves any
            // list already held there untouched and the rows keep showing the loading toast.
            if (CollectionUtils.isNotEmpty(dropDownListAll)) {
                GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_logout:
                gotoSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Required rows are checked in a fixed order (nickname, address, birth date, height) and only
     * the first empty one is reported; sex is not required, and the three catalogue rows are not
     * checked at all.
     */
    private void gotoSubmit() {
        niceName = tv_nice_name.getText().toString().trim();
        String sex = tv_sex.getText().toString().trim();
        String address = tv_address.getText().toString().trim();
        String age = tv_age.getText().toString().trim();
        String stature = tv_stature.getText().toString().trim();
        if (TextUtils.isEmpty(niceName)) {
            showToast("昵称不能为空，请输入！！");
        } else if (TextUtils.isEmpty(address)) {
            showToast("居住地不能为空，请选择！！");
        } else if (TextUtils.isEmpty(age)) {

            showToast("出生日期不能为空，请选择！！");
        } else if (TextUtils.isEmpty(stature)) {
            showToast("身高不能为空，请选择！！");
        } else {
            GlobalApplication.getInstance().saveInfoEntity.NickName = niceName;
            // The sex picked in the wheel decides. Without a pick, guest 518 (the girl) is false.
            // The default passed to getLong is the same value it is compared with. A missing
            // "UserID" key therefore also sets Sex to false.
            if ("女".equals(sex) || sex.isEmpty() && 518L == GlobalApplication.spUtil.getLong("UserID", 518L)) {
                GlobalApplication.getInstance().saveInfoEntity.Sex = false;
            } else {
                GlobalApplication.getInstance().saveInfoEntity.Sex = true;
            }
            GlobalApplication.getInstance().saveInfoEntity.Province = ProvinceId;
            GlobalApplication.getInstance().saveInfoEntity.City = CityId;
            GlobalApplication.getInstance().saveInfoEntity.Country = CountryId;
            GlobalApplication.getInstance().saveInfoEntity.Address = address;
            GlobalApplication.getInstance().saveInfoEntity.Birthday = age;
            // Age is counted by year only, with month and day ignored: a birth year 30 years back
            // gives Age 30 even if that birthday has not yet come this year.
            GlobalApplication.getInstance().saveInfoEntity.Age = DateTools.getCurrentYear() - Year;
            GlobalApplication.getInstance().saveInfoEntity.Heigth = heightSum;
            // The flag is written only after every field has been copied into saveInfoEntity, and
            // only on the success path.
            GlobalApplication.spUtil.putBoolean("is_save_info", true);
            Intent intent = new Intent(this, SaveChoosingSpouseActivity.class);
            Bundle bound = new Bundle();
            // An empty bundle is attached, so the next screen gets no extras from here; it reads
            // the data from the shared saveInfoEntity instead.
            intent.putExtras(bound);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the next screen does
            // not return to the form.
            finish();
        }
    }

    /**
     * Opens a centred dialog for the nickname, pre-filled with the trimmed current value;
     * confirming copies the trimmed input back, even when it is empty, and cancelling leaves the
     * row unchanged.
     */
    public void gotoNiceName(View v) {
        final View view = View.inflate(this, R.layout.layout_dialog_register_nice_name_edit_text, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false,
                3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        aq.id(tv_topbar_title).text("昵称");
        final EditText et_dialog_nice_name = (EditText) view.findViewById(R.id.et_dialog_nice_name);
        if (StringUtil.notEmpty(aq.id(R.id.tv_nice_name).getText().toString()
                .trim())) {
            et_dialog_nice_name.setText(aq.id(R.id.tv_nice_name).getText().toString()
                    .trim());
        }
        view.findViewById(R.id.tv_dialog_sure).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                aq.id(R.id.tv_nice_name).text(et_dialog_nice_name.getText().toString().trim());
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The listeners are attached only after the pre-fill above, so the pre-filled text does
        // not fire the watcher and the clear button keeps the visibility the layout gives it until
        // the user edits.
        dialogSeeting(view, et_dialog_nice_name);
        dialog.show();
    }

    /**
     * Wires the clear button and underline of the nickname dialog: the clear button empties the
     * field and hides itself, the underline colour follows focus, and the watcher shows the clear
     * button only while the text is non-empty.
     */
    private void dialogSeeting(View view, final TextView et_dialog_nice_name) {

        final ImageButton ib_dialog_delete = (ImageButton) view.findViewById(R.id.ib_dialog_delete);
        final View view_dialog_line = view.findViewById(R.id.view_dialog_line);
        ib_dialog_delete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting null empties the field and triggers onTextChanged with length 0, which
                // also hides the button; the explicit invisible call below repeats that.
                et_dialog_nice_name.setText(null);
                aq.id(ib_dialog_delete).invisible();
            }
        });
        et_dialog_nice_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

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
     * Opens a bottom date dialog with its own year picker beside the DatePicker's month and day;
     * the time pickers in the shared layout are hidden, so only year, month and day show.
     */
    public void gotoAge(View v) {
        isAge = false;
        final Sound sound = new Sound(this);
        final View view = View.inflate(this, R.layout.layout_wheel_date_common, null);
        final Dialog dateDialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true,
                3);
        final NumberPicker year_picker = (NumberPicker) view.findViewById(R.id.year_picker);
        // The year picker opens 18 years back so that the default choice passes the age check
        // below.
        year_picker.setCurrentNumber(DateTools.getCurrentYear() - 18);
        NumberPicker hour_picker = (NumberPicker) view.findViewById(R.id.hour_picker);
        NumberPicker minute_picker = (NumberPicker) view.findViewById(R.id.minute_picker);
        NumberPicker second_picker = (NumberPicker) view.findViewById(R.id.second_picker);
        aq.id(hour_picker).gone();
        aq.id(minute_picker).gone();
        aq.id(second_picker).gone();
        TextView tv_wheel_title = (TextView) view.findViewById(R.id.tv_wheel_title);
        aq.id(tv_wheel_title).text("出生日期");
        TextView action_sheet_done = (TextView) view.findViewById(R.id.action_sheet_done);
        aq.id(action_sheet_done).text("确定");
        final DatePicker datePicker = (DatePicker) view.findViewById(R.id.datepicker);
        datePicker.setSoundEffect(sound).setTextColor(getResources().getColor(R.color.them_color))
                .setFlagTextColor(getResources().getColor(R.color.them_color)).setSoundEffectsEnabled(true);
        view.findViewById(R.id.action_sheet_done).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Any year from 16 years back onward is rejected: with current year Y, Y-16 and
                // later show the toast, and Y-17 is the latest year accepted.
                if (DateTools.getCurrentYear() - 16 <= year_picker.getCurrentNumber()) {
                    showToast("请选择正确的年龄！");
                } else {
                    if (Year == 0) {
                        // The birth date text is year/month/day joined with slashes and no zero
                        // padding, and this same text goes into Birthday on submit.
                        aq.id(R.id.tv_age).text(
                                year_picker.getCurrentNumber() + "/" + datePicker.getMonth() + "/"
                                        + datePicker.getDayOfMonth());
                        Year = year_picker.getCurrentNumber();
                    } else {
                        aq.id(R.id.tv_age).text(
                                year_picker.getCurrentNumber() + "/" + datePicker.getMonth() + "/"
                                        + datePicker.getDayOfMonth());
                        Year = year_picker.getCurrentNumber();
                    }
                    dateDialog.dismiss();
                }
            }
        });
        view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    /**
     * Offers the two sex labels; the text written to the row is the exact string that gotoSubmit
     * compares against when setting Sex.
     */
    public void gotoSex(View v) {
        String[] items = new String[]{"男", "女"};
        initWheelDateString(items, R.id.tv_sex, "性别");
    }

    public void gotoStature(View v) {
        // 71 heights from 140 to 210 cm, stored as Integer because the confirm handler casts the
        // picked item back to Integer.
        Object[] items = new Object[]{140, 141, 142, 143, 144, 145, 146, 147, 148, 149, 150, 151, 152, 153, 154, 155,
                156, 157, 158, 159, 160, 161, 162, 163, 164, 165, 166, 167, 168, 169, 170, 171, 172, 173, 174, 175,
                176, 177, 178, 179, 180, 181, 182, 183, 184, 185, 186, 187, 188, 189, 190, 191, 192, 193, 194, 195,
                196, 197, 198, 199, 200, 201, 202, 203, 204, 205, 206, 207, 208, 209, 210};
        // Because the title matches the height check in initWheelDate, the wheel opens at index
        // 20, which is 160 cm.
        initWheelDate(items, R.id.tv_stature, "身高(cm)");
    }

    /**
     * Catalogue Ids picked for the three list rows, indexed by the key passed to initWheelDate:
     * monthlyIncomId 0, educationId 1, maritalId 2.
     */
    private int[] ids = new int[3];

    public void gotoMaritalStatus(View v) {
        // The catalogue may still be loading from the request started in initView, so the wheel is
        // refused until the shared list holds entries.
        if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
            showToast("数据加载中！");
        } else {// 婚姻状态
            // getEntity returns null when no catalogue group carries this type id.
            ArrayList<RegistDropDownListAllItemEntity> items = getEntity(Constant.TYPE_MARRIAGE);
            initWheelDate(items, R.id.tv_marital_status, "婚姻状况", maritalId);
        }
    }

    public void gotoEducationBackground(View v) {
        if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
            showToast("数据加载中！");
        } else {// 学历
            ArrayList<RegistDropDownListAllItemEntity> items = getEntity(Constant.TYPE_EDUCATION_BACKGROUND);
            initWheelDate(items, R.id.tv_education_background, "学历", educationId);
        }
    }

    public void gotoMonthlyIncome(View v) {
        if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
            showToast("数据加载中！");
        } else {// 月收入
            ArrayList<RegistDropDownListAllItemEntity> items = getEntity(Constant.TYPE_SALARY);
            initWheelDate(items, R.id.tv_monthly_income, "月收入", monthlyIncomId);
        }
    }

    /**
     * The popup is built once and reused on later taps; the "city" tag given here is the value
     * SaveData checks in v[0].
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
     * Single wheel of plain strings starting at index 0; confirming writes items[select] as the
     * row's text and nothing else.
     */
    private void initWheelDateString(final Object[] items, final int id, String type) {

        final View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true,
                3);
        TextView tv_wheel_title = (TextView) view.findViewById(R.id.tv_wheel_title);
        aq.id(tv_wheel_title).text(type);
        view.findViewById(R.id.action_sheet_done).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aq.id(id).text("" + items[select]);
                dialog.dismiss();
                select = 0;
            }
        });
        view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                select = 0;
            }
        });
        initWheel(view, items, 0);
        dialog.show();
    }

    /**
     * Wheel used for the height row: confirming writes the item followed by a centimetre suffix
     * and stores it in heightSum, so every item must be an Integer.
     */
    private void initWheelDate(final Object[] items, final int id, String type) {

        final View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true,
                3);
        TextView tv_wheel_title = (TextView) view.findViewById(R.id.tv_wheel_title);
        aq.id(tv_wheel_title).text(type);
        view.findViewById(R.id.action_sheet_done).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aq.id(id).text(items[select] + "厘米");
                heightSum = (Integer) items[select];
                dialog.dismiss();
                select = 0;
            }
        });
        view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                select = 0;
            }
        });
        if ("身高(cm)".equals(type)) {
            initWheel(view, items, 20);
        } else {
            // For any other title the wheel opens at the current select, which the close handlers
            // leave at 0.
            initWheel(view, items, select);
        }
        dialog.show();
    }

    /**
     * Builds the wheel for an array of items; a start index of -1 is treated as 0.
     */
    private void initWheel(View view, Object[] items, int currItem) {
        if (-1 == currItem) {
            currItem = 0;
        }
        AbstractWheel wheel = (AbstractWheel) view.findViewById(R.id.wheel);
        ArrayWheelAdapter<String> numericWheelAdapter = new ArrayWheelAdapter<String>(this,
                items);
        numericWheelAdapter.setTextSize(20);
        numericWheelAdapter.setTextColor(getResources().getColor(R.color.them_color));
        wheel.setViewAdapter(numericWheelAdapter);
        wheel.setCurrentItem(currItem);
        // Both listeners are shared fields, so every wheel writes its position into the same
        // select field.
        wheel.addChangingListener(changedListener);
        wheel.addScrollingListener(scrolledListener);
        wheel.setVisibleItems(3);
        wheel.setCyclic(false);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        // select is set to the start index so that confirming without scrolling picks the item
        // shown, for example 160 cm for height.
        select = currItem;
    }

    /**
     * Wheel over catalogue entries: confirming shows the entry's Text in the row and stores its Id
     * in ids[key], then resets select.
     */
    private void initWheelDate(final ArrayList<RegistDropDownListAllItemEntity> items, final int textid, String type, final int key) {

        final View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true,
                3);
        TextView tv_wheel_title = (TextView) view.findViewById(R.id.tv_wheel_title);
        aq.id(tv_wheel_title).text(type);
        view.findViewById(R.id.action_sheet_done).setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                aq.id(textid).text(items.get(select).Text);
                ids[key] = items.get(select).Id;
                dialog.dismiss();
                select = 0;
            }
        });
        view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                select = 0;
            }
        });
        // The wheel opens at the current select, which is 0 after any earlier dialog closed
        // through its buttons, so it starts at the first entry.
        initWheel(view, items, select);
        dialog.show();
    }

    /**
     * Same setup as the array version, but the adapter is typed to catalogue entries instead of
     * strings.
     */
    private void initWheel(View view, ArrayList<RegistDropDownListAllItemEntity> items, int currItem) {
        if (-1 == currItem) {
            currItem = 0;
        }
        AbstractWheel wheel = (AbstractWheel) view.findViewById(R.id.wheel);
        ArrayWheelAdapter<RegistDropDownListAllItemEntity> numericWheelAdapter = new ArrayWheelAdapter<RegistDropDownListAllItemEntity>(this,
                items);
        numericWheelAdapter.setTextSize(20);
        numericWheelAdapter.setTextColor(getResources().getColor(R.color.them_color));
        wheel.setViewAdapter(numericWheelAdapter);
        wheel.setCurrentItem(currItem);
        wheel.addChangingListener(changedListener);
        wheel.addScrollingListener(scrolledListener);
        wheel.setVisibleItems(3);
        wheel.setCyclic(false);
        wheel.setInterpolator(new AnticipateOvershootInterpolator());
        select = currItem;
    }

    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {

        @Override
        public void onScrollingStarted(AbstractWheel wheel) {
        }

        @Override
        public void onScrollingFinished(AbstractWheel wheel) {
        }
    };
    /**
     * Keeps select in step with the wheel's current index as the user scrolls; confirm handlers
     * read it to find the chosen item.
     */
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {

        @Override
        public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            select = newValue;
        }
    };
    /**
     * Index shared by all wheel dialogs; each done or cancel handler sets it back to 0.
     */
    private int select = 0;
    private int monthlyIncomId = 0;
    private int educationId = 1;
    private int maritalId = 2;

    /**
     * Last parsed catalogue response; it is copied to the shared application field only when
     * non-empty.
     */
    private ArrayList<RegistDropDownListAllEntity> dropDownListAll = new ArrayList<>();

    /**
     * Linear search of the shared catalogue for the group whose Id matches; returns that group's
     * item list, or null if none matches.
     */
    private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id) {
        // the shared list is filled even when this screen did not load it itself
        for (RegistDropDownListAllEntity invitationConditionsEntity : GlobalApplication.getInstance().dropDownListAll) {
            if (invitationConditionsEntity.Id == id) {
                return invitationConditionsEntity.Item;
            }
        }
        return null;
    }

    @Override
    public void SaveData(String[] v) {
        // The expected layout of v is: v[0] is the tag, v[1], v[3] and v[5] are display names, and
        // v[2], v[4] and v[6] are numeric ids. A city with no districts hands on an empty v[6],
        // which is taken as id 0.
        if ("city".equals(v[0])) {
            // The three names are joined with no separator into one address string, and this text
            // becomes Address on submit.
            aq.id(R.id.tv_address).text(v[1] + v[3] + v[5]);
            // parseInt throws NumberFormatException if the province or city id is not a plain
            // integer; only the district id has the empty-string case.
            ProvinceId = Integer.parseInt(v[2]);
            CityId = Integer.parseInt(v[4]);
            CountryId = v[6].isEmpty() ? 0 : Integer.parseInt(v[6]);
        }
    }
}
