/*
 * Collects the fields of a help or service post and uploads them, with up to three photos encoded
 * as Base64. Option rows and dialogs write into plain fields (type, purpose, payer, unit, time
 * mode, area, address), and gotoSubmit validates them in a fixed order before posting. Selected
 * categories and marks, suggested times, photo deletions and rotated photo paths arrive from other
 * screens as event-bus objects. They are handled by the onEventMainThread overloads. Photos live
 * in paths, which always ends with one add-picture placeholder entry. coppaths mirrors the same
 * photos without the placeholder, and camindex tracks the placeholder's index. On a successful
 * upload the screen closes and opens SendPrivateLetterActivity with the id the server returned.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LeadEdgeMarksEntity;
import com.tallario.entertainment.entity.PhotoDeleteRotaingEntity;
import com.tallario.entertainment.entity.SuggestTimebackEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.ImageCompress;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.datepicker.CityPopWindow2;
import com.tallario.entertainment.widgets.wheel.datepicker.DatePicker;
import com.tallario.entertainment.widgets.wheel.datepicker.NumberPicker;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * Implementing CityPopWindow2.PopCityWindow makes the area popup report its choice through
 * SaveData. The View.OnClickListener role handles the option rows that initview registers with
 * this.
 */
public class AppointmentNavigationActivity extends EventBusActivity implements CityPopWindow2.PopCityWindow, View.OnClickListener {


    private ImageView iv_lead_edge_help, iv_lead_edge_service;
    private TextView tv_lead_edge_help, tv_lead_edge_service;
    private LinearLayout layout_content, layout_type, layout_count, layout_hour, layout_day, layout_down_line, layout_on_line, down_line, layout_he_pay, layout_my_pay, layout_aa, layout_fate, layout_request;
    private CheckBox cb_count, cb_hour, cb_day, cb_down_line, cb_on_line, cb_he_pay, cb_my_pay, cb_aa, cb_fate, cb_request;
    private TextView tv_count, tv_hour, tv_day, tv_down_line, tv_on_line, tv_he_pay, tv_my_pay, tv_aa, tv_fate, tv_request, tv_reward, tv_submit, tv_content, tv_type;
    private TextView tv_flower_date_start, tv_flower_date_end, tv_flower_date_suggest;
    private CheckBox cb_select_time, cb_suggest_time, cb_select_attr, cb_appoint_attr;
    private LinearLayout layout_select_time, layout_suggest_time, select_attr, appoint_attr;
    private TextView tv_appoint_attr;
    private EditText et_address, et_content, et_money;
    private GridView mGridView;
    private SearchAdapter mAdapter;

    /**
     * HelpTimeType and HelpTimeRemark are filled only by the suggested-time event. The remark is
     * what gotoSubmit requires when suggested-time mode is active.
     */
    private int HelpTimeType;
    private String HelpTimeRemark;
    /**
     * Both values are formatted with s and sent as the start and end times. TBegin is what
     * gotoSubmit checks in specific-time mode.
     */
    private String TBegin, TEnd;
    /**
     * The same pattern is used to format the chosen times and to parse them back into the wheel
     * pickers, so the two must stay in step.
     */
    private SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Holds the start chosen in the start dialog, in epoch milliseconds. A value of 0 means no
     * start has been picked, and gotoFlowerDateEnd refuses to open in that case.
     */
    private long startTime;
    /**
     * Holds the last suggested-time result and hands it back to SuggestedTimeActivity when that
     * screen is opened again.
     */
    public SuggestTimebackEntity entity;
    private int citytype;
    private CityPopWindow2 cityPopWindow;
    private String[] ids = new String[3];
    /**
     * Holds the raw response of the mark request, forwarded untouched to DemandFilterActivity.
     */
    private String markdata;
    //值
    private int HelpType = 0;
    /**
     * Path of the file the camera app is told to write into. It is saved in the instance state so
     * the camera result can still find it if the activity is recreated meanwhile.
     */
    String doTakePhoto;
    /**
     * True when the specific start/end range is chosen and false for a suggested time. gotoSubmit
     * uses it to decide which time field must be filled.
     */
    private boolean IsSelectHelpTime;
    /**
     * The ID and text fields are comma-joined from the marks event. The texts start empty, so
     * gotoSubmit blocks submission until a selection has arrived.
     */
    private String HelpCategoryID = "", HelpMarkID = "", Content, Unit, HelpAddress, HelpContegoryText = "", HelpMarkText = "";
    /**
     * Set only from the crop result, and then only logged.
     */
    private String path;
    /**
     * True when the detail address field is empty, meaning HelpAddress is the area label alone.
     */
    private boolean IsSelectArea;
    private double TotalMoney;
    private boolean IsOnlineService = false;
    private long userid;
    /**
     * 0 means the fate row. The request row gives 1 in help mode and 2 in service mode, and
     * gotoHelp and gotoService convert between 1 and 2 when the mode flips.
     */
    private int HelpPurpose = 0;
    /**
     * 1, 2 and 3 correspond to the three payer rows. The default of 2 matches the my_pay row.
     */
    private int WhoBuyOrder = 2;
    private View mAvatarView = null;
    /**
     * Directory for camera output. It stays null when no image directory is available.
     */
    private File PHOTO_DIR = null;
    /**
     * Photo paths in display order, followed by exactly one placeholder holding the add_pic
     * resource id as a string. The adapter and every count below rely on that trailing entry.
     */
    private ArrayList<String> paths = new ArrayList<String>();
    /**
     * The same photos as paths, in the same order but without the placeholder. It is passed to the
     * picker as the preselection.
     */
    private ArrayList<String> coppaths = new ArrayList<String>();
    /**
     * Index of the placeholder in paths, which equals the number of photos. The adapter compares
     * it with pathsTotle to decide whether adding is still allowed.
     */
    private int camindex = 0;

    private final static int PHOTO_PICKED_WITH_DATA = 3021;
    private final static int CAMERA_WITH_DATA = 3023;
    private final static int CAMERA_CROP_DATA = 3022;
    private final static int CAMERA_CROP_PATHS = 3025;
    private final static int CHOOSE_PHOTO = 3026;

    private int selectIndex = 0;
    /**
     * Maximum number of photos, used both as the picker limit and as the point at which the add
     * dialog stops appearing.
     */
    private int pathsTotle = 3;
    /**
     * The last set of selected marks and categories, sent back to the filter screen so it can
     * reopen with them.
     */
    private ArrayList<LeadEdgeMarksEntity> markList = new ArrayList<>();


    /**
     * Sets up the form, restores photo state after recreation and requests the mark data.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A MAIN/LAUNCHER intent reaching an activity that is not the task root means a launcher
        // tap on an existing task. Finishing here returns the user to that task instead of
        // stacking another copy.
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
        setContentView(R.layout.activity_appointment_navigation);
        // Must run before the restore block below, because that block uses mAdapter, which is
        // created here.
        initview();

        // The restored paths replaces the placeholder-only list built in initview. coppaths is
        // rebuilt from everything but the last entry; for example, [a, b, placeholder] gives
        // coppaths [a, b].
        if (savedInstanceState != null) {
            camindex = savedInstanceState.getInt("camIndex");
            doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
            paths = savedInstanceState.getStringArrayList("paths");
            coppaths.addAll(paths.subList(0, paths.size() - 1));
            mAdapter.notifyDataSetChanged();
        }
        // The response is stored by processSuccess as markdata.
        getMarks();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("mCurrentPhotoFile", doTakePhoto);
        savedInstanceState.putStringArrayList("paths", paths);
        savedInstanceState.putInt("camIndex", camindex);
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Looks up every view, wires the listeners and input filters, and creates the photo grid with
     * only the placeholder in it.
     */
    private void initview() {
        // A missing or zero extra falls back to the UserID stored in preferences.
        userid = getIntent().getIntExtra("userid", 0);
        if (userid == 0) {
            userid = GlobalApplication.spUtil.getLong("UserID", 517);
        }
        aq.id(R.id.tv_topbar_title).text("发布引缘");
        iv_lead_edge_help = (ImageView) findViewById(R.id.iv_lead_edge_help);
        iv_lead_edge_service = (ImageView) findViewById(R.id.iv_lead_edge_service);
        tv_lead_edge_help = (TextView) findViewById(R.id.tv_lead_edge_help);
        tv_lead_edge_service = (TextView) findViewById(R.id.tv_lead_edge_service);

        layout_content = (LinearLayout) findViewById(R.id.layout_content);
        layout_content.setOnClickListener(this);

        layout_type = (LinearLayout) findViewById(R.id.layout_type);
        layout_type.setOnClickListener(this);
        layout_count = (LinearLayout) findViewById(R.id.layout_count);
        layout_count.setOnClickListener(this);
        layout_hour = (LinearLayout) findViewById(R.id.layout_hour);
        layout_hour.setOnClickListener(this);
        layout_day = (LinearLayout) findViewById(R.id.layout_day);
        layout_day.setOnClickListener(this);
        layout_down_line = (LinearLayout) findViewById(R.id.layout_down_line);
        layout_down_line.setOnClickListener(this);
        layout_on_line = (LinearLayout) findViewById(R.id.layout_on_line);
        layout_on_line.setOnClickListener(this);
        down_line = (LinearLayout) findViewById(R.id.down_line);
        layout_he_pay = (LinearLayout) findViewById(R.id.layout_he_pay);
        layout_he_pay.setOnClickListener(this);
        layout_my_pay = (LinearLayout) findViewById(R.id.layout_my_pay);
        layout_my_pay.setOnClickListener(this);
        layout_aa = (LinearLayout) findViewById(R.id.layout_aa);
        layout_aa.setOnClickListener(this);
        layout_fate = (LinearLayout) findViewById(R.id.layout_fate);
        layout_fate.setOnClickListener(this);
        layout_request = (LinearLayout) findViewById(R.id.layout_request);
        layout_request.setOnClickListener(this);

        cb_count = (CheckBox) findViewById(R.id.cb_count);
        cb_hour = (CheckBox) findViewById(R.id.cb_hour);
        cb_day = (CheckBox) findViewById(R.id.cb_day);
        cb_down_line = (CheckBox) findViewById(R.id.cb_down_line);
        cb_on_line = (CheckBox) findViewById(R.id.cb_on_line);
        cb_he_pay = (CheckBox) findViewById(R.id.cb_he_pay);
        cb_my_pay = (CheckBox) findViewById(R.id.cb_my_pay);
        cb_aa = (CheckBox) findViewById(R.id.cb_aa);
        cb_fate = (CheckBox) findViewById(R.id.cb_fate);
        cb_request = (CheckBox) findViewById(R.id.cb_request);

        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_hour = (TextView) findViewById(R.id.tv_hour);
        tv_day = (TextView) findViewById(R.id.tv_day);
        tv_down_line = (TextView) findViewById(R.id.tv_down_line);
        tv_on_line = (TextView) findViewById(R.id.tv_on_line);
        tv_he_pay = (TextView) findViewById(R.id.tv_he_pay);
        tv_my_pay = (TextView) findViewById(R.id.tv_my_pay);
        tv_aa = (TextView) findViewById(R.id.tv_aa);
        tv_fate = (TextView) findViewById(R.id.tv_fate);
        tv_request = (TextView) findViewById(R.id.tv_request);
        tv_reward = (TextView) findViewById(R.id.tv_reward);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_appoint_attr = (TextView) findViewById(R.id.tv_appoint_attr);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        // The area popup is created on first use and then reused. Its selection comes back through
        // SaveData.
        tv_appoint_attr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cityPopWindow == null) {
                    cityPopWindow = new CityPopWindow2(AppointmentNavigationActivity.this, "city");
                    cityPopWindow.setOnCityListener(AppointmentNavigationActivity.this);
                }
                cityPopWindow.show();
                AppointmentNavigationActivity.this.citytype = 2;
                cityPopWindow.setTitle("区域选择");
            }
        });

        cb_select_time = (CheckBox) findViewById(R.id.cb_select_time);
        cb_suggest_time = (CheckBox) findViewById(R.id.cb_suggest_time);
        cb_select_attr = (CheckBox) findViewById(R.id.cb_select_attr);
        cb_appoint_attr = (CheckBox) findViewById(R.id.cb_appoint_attr);

        layout_select_time = (LinearLayout) findViewById(R.id.layout_select_time);
        layout_suggest_time = (LinearLayout) findViewById(R.id.layout_suggest_time);
        appoint_attr = (LinearLayout) findViewById(R.id.appoint_attr);
        select_attr = (LinearLayout) findViewById(R.id.select_attr);
        tv_flower_date_start = (TextView) findViewById(R.id.tv_flower_date_start);
        tv_flower_date_end = (TextView) findViewById(R.id.tv_flower_date_end);
        tv_flower_date_suggest = (TextView) findViewById(R.id.tv_flower_date_suggest);

        et_address = (EditText) findViewById(R.id.et_address);
        et_content = (EditText) findViewById(R.id.et_content);
        et_money = (EditText) findViewById(R.id.et_money);

        // Accepts 0 or an integer of one to five digits without a leading zero. It may be followed
        // by a lone dot or by a dot and one or two decimals. So "12345.67" and "123." match, while
        // "012", "123456" and "1.234" do not.
        String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        final Pattern pat = Pattern.compile(matchs);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int count, int after) {
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                // An entry that fails the pattern loses its final character. Typing 4 after "1.23"
                // gives "1.234", which becomes "1.23". The setText call fires this watcher again,
                // so the shortened text is checked once more.
                if (!rs && StringUtil.notEmpty(s.toString().trim())) {
                    et_money.setText(s.toString().substring(0, s.length() - 1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Switches to specific-time mode. Only the flag and the two check boxes change; any
        // already chosen times are kept.
        layout_select_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsSelectHelpTime = true;
                cb_select_time.setChecked(true);
                cb_suggest_time.setChecked(false);
            }
        });

        // Switches to suggested-time mode, which makes gotoSubmit require HelpTimeRemark instead
        // of TBegin.
        layout_suggest_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IsSelectHelpTime = false;
                cb_select_time.setChecked(false);
                cb_suggest_time.setChecked(true);
            }
        });


        mGridView = (GridView) findViewById(R.id.grid_zone_hot_tag);
        // The placeholder is the drawable id written as a string. The adapter recognises it by
        // position (the last cell), not by its value.
        paths.add(String.valueOf(R.drawable.add_pic));
        mAdapter = new SearchAdapter();
        mGridView.setAdapter(mAdapter);
        String photo_dir = AbFileUtil.getImageDownloadDir(this);
        // With no image directory, PHOTO_DIR stays null and the user is told by a toast.
        if (AbStrUtil.isEmpty(photo_dir)) {
            GlobalApplication.getInstance().showToast("存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }
    }

    public void getMarks() {
        // Mark request keyed only by the user id.
        Map<String, Object> params = new HashMap<>();
        params.put("UserID", userid);
        ajaxOfGet("http://m.leadedge.example/api/AppHelpInfo/GetCatyegoryMark", params, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_content:
                Intent intent = new Intent(this, DemandFilterActivity.class);
                intent.putExtra("markdata", markdata);
                intent.putExtra("markList", markList);
                startActivity(intent);
                break;
            case R.id.layout_type:
                Intent intent1 = new Intent(this, DemandFilterActivity.class);
                intent1.putExtra("markdata", markdata);
                intent1.putExtra("markList", markList);
                startActivity(intent1);
                break;
            case R.id.layout_count:
                // The label text itself becomes the Unit parameter on submit.
                tv_reward.setText("元/次");
                cb_count.setChecked(true);
                cb_hour.setChecked(false);
                cb_day.setChecked(false);
                tv_count.setTextColor(getResources().getColor(R.color.them_color));
                tv_hour.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_day.setTextColor(getResources().getColor(R.color.black_text_color));
                break;
            case R.id.layout_hour:
                tv_reward.setText("元/时");
                cb_count.setChecked(false);
                cb_hour.setChecked(true);
                cb_day.setChecked(false);
                tv_count.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_hour.setTextColor(getResources().getColor(R.color.them_color));
                tv_day.setTextColor(getResources().getColor(R.color.black_text_color));
                break;
            case R.id.layout_day:
                tv_reward.setText("元/天");
                cb_count.setChecked(false);
                cb_hour.setChecked(false);
                cb_day.setChecked(true);
                tv_count.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_hour.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_day.setTextColor(getResources().getColor(R.color.them_color));
                break;
            case R.id.layout_down_line:
                // The offline choice shows the down_line block, and the online choice hides it.
                down_line.setVisibility(View.VISIBLE);
                cb_down_line.setChecked(true);
                cb_on_line.setChecked(false);
                tv_down_line.setTextColor(getResources().getColor(R.color.them_color));
                tv_on_line.setTextColor(getResources().getColor(R.color.black_text_color));
                IsOnlineService = false;
                break;
            case R.id.layout_on_line:
                down_line.setVisibility(View.GONE);
                cb_down_line.setChecked(false);
                cb_on_line.setChecked(true);
                tv_down_line.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_on_line.setTextColor(getResources().getColor(R.color.them_color));
                IsOnlineService = true;

                break;
            case R.id.layout_he_pay:
                cb_he_pay.setChecked(true);
                cb_my_pay.setChecked(false);
                cb_aa.setChecked(false);
                tv_he_pay.setTextColor(getResources().getColor(R.color.them_color));
                tv_my_pay.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_aa.setTextColor(getResources().getColor(R.color.black_text_color));
                WhoBuyOrder = 1;
                break;
            case R.id.layout_my_pay:
                cb_he_pay.setChecked(false);
                cb_my_pay.setChecked(true);
                cb_aa.setChecked(false);
                tv_he_pay.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_my_pay.setTextColor(getResources().getColor(R.color.them_color));
                tv_aa.setTextColor(getResources().getColor(R.color.black_text_color));
                WhoBuyOrder = 2;
                break;
            case R.id.layout_aa:
                cb_he_pay.setChecked(false);
                cb_my_pay.setChecked(false);
                cb_aa.setChecked(true);
                tv_he_pay.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_my_pay.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_aa.setTextColor(getResources().getColor(R.color.them_color));
                WhoBuyOrder = 3;
                break;
            case R.id.layout_fate:
                cb_fate.setChecked(true);
                cb_request.setChecked(false);
                tv_fate.setTextColor(getResources().getColor(R.color.them_color));
                tv_request.setTextColor(getResources().getColor(R.color.black_text_color));
                HelpPurpose = 0;
                break;
            case R.id.layout_request:
                cb_fate.setChecked(false);
                cb_request.setChecked(true);
                tv_fate.setTextColor(getResources().getColor(R.color.black_text_color));
                tv_request.setTextColor(getResources().getColor(R.color.them_color));
                // The same row stands for two purpose values: 1 while in help mode (HelpType 0)
                // and 2 in service mode.
                if (HelpType == 0) {
                    HelpPurpose = 1;
                } else {
                    HelpPurpose = 2;
                }
                break;
        }
    }

    /**
     * Switches the form to help mode by setting HelpType to 0 and updating the labels. Any purpose
     * of 2 is moved to 1 so it matches the new type, and a purpose of 0 is left alone.
     */
    public void gotoHelp(View view) {
        iv_lead_edge_help.setImageResource(R.drawable.lead_edge_help_normal);
        tv_lead_edge_help.setTextColor(getResources().getColor(R.color.black_text_color));
        iv_lead_edge_service.setImageResource(R.drawable.lead_edge_service_normal);
        tv_lead_edge_service.setTextColor(getResources().getColor(R.color.text_color_gray));
        aq.id(R.id.tv_recommend).gone();
        HelpType = 0;
        aq.id(R.id.tv_money).text("赏金");
        tv_request.setText("寻求帮助");
        if (HelpPurpose == 2) {
            HelpPurpose = 1;
        }
    }


    /**
     * Switches the form to service mode by setting HelpType to 1. A purpose of 1 becomes 2, and 0
     * is left unchanged.
     */
    public void gotoService(View view) {
        iv_lead_edge_help.setImageResource(R.drawable.lead_edge_help_press);
        tv_lead_edge_help.setTextColor(getResources().getColor(R.color.text_color_gray));
        iv_lead_edge_service.setImageResource(R.drawable.lead_edge_service_press);
        tv_lead_edge_service.setTextColor(getResources().getColor(R.color.black_text_color));
        aq.id(R.id.tv_recommend).visible();
        HelpType = 1;
        aq.id(R.id.tv_money).text("酬劳");
        tv_request.setText("赚点外快");
        if (HelpPurpose == 1) {
            HelpPurpose = 2;
        }
    }

    /**
     * Receives the suggested-time choice, keeps the whole entity for the next visit to
     * SuggestedTimeActivity, and shows its remark.
     */
    public void onEventMainThread(SuggestTimebackEntity entity) {
        this.entity = entity;
        HelpTimeType = entity.HelpTimeType;
        HelpTimeRemark = entity.HelpTimeRemark;
        tv_flower_date_suggest.setText(HelpTimeRemark);
    }

    /**
     * Rebuilds the photo lists after the rotating screen reports a deletion. It keeps the leading
     * coppaths.size() - deleteCount photos, so coppaths [a, b, c] with deleteCount 1 gives paths
     * [a, b, placeholder] and camindex 2. Events whose isdelete is false are ignored.
     */
    public void onEventMainThread(PhotoDeleteRotaingEntity data) {
        if (data.isdelete) {
            switch (data.deleteCount) {
                case 1:
                    paths.clear();
                    if (1 == coppaths.size()) {

                    } else if (2 == coppaths.size()) {
                        paths.add(coppaths.get(0));
                    } else if (3 == coppaths.size()) {
                        paths.add(coppaths.get(0));
                        paths.add(coppaths.get(1));
                    }
                    // coppaths is refilled from paths before the placeholder is appended, so it
                    // keeps its photos-only form.
                    coppaths.clear();
                    coppaths.addAll(paths);
                    break;
                case 2:
                    paths.clear();
                    if (1 == coppaths.size()) {

                    } else if (2 == coppaths.size()) {
                    } else if (3 == coppaths.size()) {
                        paths.add(coppaths.get(0));
                    }
                    coppaths.clear();
                    coppaths.addAll(paths);
                    break;
                case 3:
                    paths.clear();
                    coppaths.clear();
                    break;
            }
            paths.add(String.valueOf(R.drawable.add_pic));
            // After re-appending the placeholder, its index equals the photo count, as camindex
            // requires.
            camindex = paths.size() - 1;
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Receives a list of photo paths aligned by index with paths. Each entry that differs from the
     * current one replaces it in both lists: it is removed there and re-inserted at the same index
     * by addItem. For example, data[1] "/r.jpg" replaces paths[1]. data must not be longer than
     * paths.
     */
    public void onEventMainThread(String[] data) {
        for (int i = 0; i < data.length; i++) {
            if (!paths.get(i).equals(data[i])) {
                paths.remove(i);
                coppaths.remove(i);
                mAdapter.addItem(i, data[i]);
            }
        }
    }

    /**
     * Replaces the selection with the received list. Entries with null mids count as marks and the
     * rest as categories. IDs and names are comma-joined and the trailing comma is cut; for
     * example, mark 5 "A" plus category 7 "B" give HelpMarkID "5" and HelpCategoryID "7". All four
     * strings are reset first, so nothing from an earlier selection remains.
     */
    public void onEventMainThread(List<LeadEdgeMarksEntity> data) {
        markList.clear();
        markList.addAll((ArrayList) data);
        HelpMarkID = "";
        HelpMarkText = "";
        HelpCategoryID = "";
        HelpContegoryText = "";
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).mids == null) {
                HelpMarkID = HelpMarkID + data.get(i).id + ",";
                HelpMarkText = HelpMarkText + data.get(i).name + ",";
            } else {
                HelpCategoryID = HelpCategoryID + data.get(i).id + ",";
                HelpContegoryText = HelpContegoryText + data.get(i).name + ",";
            }
        }
        HelpMarkID = HelpMarkID.substring(0, HelpMarkID.length() - 1);
        HelpMarkText = HelpMarkText.substring(0, HelpMarkText.length() - 1);
        HelpCategoryID = HelpCategoryID.substring(0, HelpCategoryID.length() - 1);
        HelpContegoryText = HelpContegoryText.substring(0, HelpContegoryText.length() - 1);
        tv_type.setText(HelpMarkText);
        tv_content.setText(HelpContegoryText);
    }

    /**
     * Passes the current entity, which is null before any suggestion has been made. The choice
     * comes back through the suggested-time event.
     */
    public void gotoSelectTime(View view) {
        Intent it = new Intent(this, SuggestedTimeActivity.class);
        it.putExtra("SuggestTimebackEntity", entity);
        startActivity(it);
    }

    /**
     * 开始时间
     *
     * @param view
     */
    public void gotoFlowerDateStart(View view) {
        // The picker dialog sits at the bottom with the second wheel hidden. It preloads the
        // picker with the current TBegin, if one exists.
        final Sound sound = new Sound(this);
        View view1 = View.inflate(this, R.layout.layout_wheel_date_common, null);
        final Dialog dateDialog = Utils.getActionSpSheet(this, view1, Gravity.BOTTOM, true, 3);
        NumberPicker picker = (NumberPicker) view1.findViewById(R.id.minute_picker);
        NumberPicker second_picker = (NumberPicker) view1.findViewById(R.id.second_picker);
        aq.id(second_picker).gone();
        TextView textView = (TextView) view1.findViewById(R.id.tv_wheel_title);
        aq.id(textView).text("开始日期");
        TextView action_sheet_done = (TextView) view1.findViewById(R.id.action_sheet_done);
        aq.id(action_sheet_done).text("确定");

        final DatePicker datePicker = (DatePicker) view1.findViewById(R.id.datepicker);
        datePicker.setSoundEffect(sound)
                .setTextColor(getResources().getColor(R.color.them_color))
                .setFlagTextColor(getResources().getColor(R.color.them_color))
                .setSoundEffectsEnabled(true);
        if (TBegin != null) {
            // A text that cannot be parsed is only logged, and the picker keeps its default time.
            try {
                datePicker.setNowTime(s.parse(TBegin));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        view1.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a start that passes checkDate closes the dialog. TEnd is then preset two
                // hours later (2 * 60 * 60 * 1000 = 7,200,000 ms), so a start of 14:00 gives an
                // end of 16:00.
                if (checkDate(datePicker)) {
                    dateDialog.dismiss();
                    startTime = datePicker.getMillis();
                    TBegin = s.format(new Date(datePicker.getMillis()));
                    TEnd = s.format(new Date(datePicker.getMillis() + 2 * 60 * 60 * 1000));
                    tv_flower_date_start.setText(TBegin);
                    tv_flower_date_end.setText(TEnd);
                }
            }
        });
        view1.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dateDialog.dismiss();
            }
        });
        dateDialog.show();
    }

    /**
     * 结束时间
     *
     * @param view
     */
    public void gotoFlowerDateEnd(View view) {
        // The end dialog needs a start first, because the end is validated against startTime.
        if (startTime == 0) {
            showToast("请先选择开始时间！");
        } else {
            final Sound sound = new Sound(this);
            View view1 = View.inflate(this, R.layout.layout_wheel_date_common, null);
            final Dialog dateDialog = Utils.getActionSpSheet(this, view1, Gravity.BOTTOM, true, 3);
            NumberPicker picker = (NumberPicker) view1.findViewById(R.id.minute_picker);
            NumberPicker second_picker = (NumberPicker) view1.findViewById(R.id.second_picker);
            aq.id(second_picker).gone();
            TextView textView = (TextView) view1.findViewById(R.id.tv_wheel_title);
            aq.id(textView).text("结束日期");

            final TextView view2 = (TextView) view1.findViewById(R.id.action_sheet_cancle);
            TextView action_sheet_done = (TextView) view1.findViewById(R.id.action_sheet_done);
            aq.id(action_sheet_done).text("完成");

            final DatePicker datePicker = (DatePicker) view1.findViewById(R.id.datepicker);
            datePicker.setSoundEffect(sound)
                    .setTextColor(getResources().getColor(R.color.them_color))
                    .setFlagTextColor(getResources().getColor(R.color.them_color))
                    .setSoundEffectsEnabled(true);
            // Opens at the current TEnd, which the start dialog has already preset.
            if (TEnd != null) {
                try {
                    datePicker.setNowTime(s.parse(TEnd));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            view1.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An end earlier than the start, or more than 180 days from now (6 * 30 days),
                    // is rejected with a toast and the dialog stays open. Only an accepted value
                    // updates TEnd and closes it.
                    if (datePicker.getMillis() < startTime) {
                        showToast("不能小于开始时间,请重新选择！");
                    } else if (datePicker.getMillis() > System.currentTimeMillis() + 6 * 30 * 24 * 60 * 60 * 1000L) {
                        showToast("时间太遥远了！！！");
                    } else {
                        TEnd = s.format(new Date(datePicker.getMillis()));
                        tv_flower_date_end.setText(TEnd);
                        dateDialog.dismiss();
                    }
                }
            });
            view1.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dateDialog.dismiss();
                }
            });
            dateDialog.show();
        }
    }

    /**
     * Returns false, with a toast, when the start is less than two hours from now. One minute of
     * slack is allowed (7,200,000 - 60,000 = 7,140,000 ms), so a pick made right at the two-hour
     * mark still passes.
     */
    private boolean checkDate(DatePicker datePicker) {
        boolean flaq = true;
        if (datePicker.getMillis() < System.currentTimeMillis() + 2 * 60 * 60 * 1000 - 60000) {
            showToast("开始时间至少两个小时之后！");
            flaq = false;
        } else if (datePicker.getMillis() > System.currentTimeMillis() + 6 * 30 * 24 * 60 * 60 * 1000L) {
            showToast("时间太遥远了！！！");
        }
        return flaq;
    }

    @Override
    public void SaveData(String[] city) {
        String city3, city5;
        if (city[3].equals("不限")) {
            city3 = "";
        } else {
            city3 = city[3];
        }
        if (city[5].equals("不限")) {
            city5 = "";
        } else {
            city5 = city[5];
        }
        tv_appoint_attr.setText(city[1] + city3 + city5);
    }

    /**
     * 提交
     *
     * @param view
     */
    public void gotoSubmit(View view) {
        if (StringUtil.empty(HelpContegoryText)) {
            showToast("请选择内容");
        } else if (StringUtil.empty(HelpMarkText)) {
            showToast("请选择类型");
        } else {
            Content = et_content.getText().toString().trim();
            if (StringUtil.empty(Content)) {
                showToast("请输入说明");
            } else if (paths.size() <= 1) {
                showToast("请选择图片");
            } else if (StringUtil.empty(et_money.getText().toString().trim())) {
                showToast("请输入赏金/酬劳金额");
            } else {
                // The input pattern guarantees a parsable number. A trailing dot such as "12."
                // parses as 12.0, and "0.00" parses as 0 and is rejected below.
                TotalMoney = Double.valueOf(et_money.getText().toString().trim());
                if (TotalMoney == 0) {
                    showToast("赏金/酬劳不能为零");
                } else {
                    if (!IsSelectHelpTime) {
                        if (StringUtil.empty(HelpTimeRemark)) {
                            showToast("请选择建议时间");
                            return;
                        }
                    } else {
                        if (StringUtil.empty(TBegin)) {
                            showToast("请选择指定时间");
                            return;
                        }
                    }
                    if (StringUtil.empty(tv_appoint_attr.getText().toString().trim())) {
                        showToast("请选择区域");
                    } else {
                        Unit = tv_reward.getText().toString().trim();
                        // An empty detail field sends the area label alone with IsSelectArea true.
                        // Otherwise the area and the detail are joined.
                        if (StringUtil.empty(et_address.getText().toString().trim())) {
                            IsSelectArea = true;
                            HelpAddress = tv_appoint_attr.getText().toString().trim();
                        } else {
                            IsSelectArea = false;
                            HelpAddress = tv_appoint_attr.getText().toString().trim() + et_address.getText().toString().trim();
                        }
                        // Disabled to stop repeat submissions. Both processSuccess and
                        // processError enable it again.
                        tv_submit.setEnabled(false);
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("UserID", userid);
                        params.put("HelpType", HelpType);
                        params.put("HelpCategoryID", HelpCategoryID);
                        params.put("HelpMarkID", HelpMarkID);
                        params.put("Content", Content);
                        params.put("TotalMoney", TotalMoney);
                        params.put("Unit", Unit);
                        params.put("IsOnlineService", IsOnlineService);
                        params.put("HelpPurpose", HelpPurpose);
                        params.put("WhoBuyOrder", WhoBuyOrder);
                        params.put("IsSelectHelpTime", IsSelectHelpTime);
                        // Both time modes' values are sent regardless of IsSelectHelpTime; the
                        // flag tells which one applies.
                        params.put("HelpStartTime", TBegin);
                        params.put("HelpEndTime", TEnd);
                        params.put("HelpTimeType", HelpTimeType);
                        params.put("HelpTimeRemark", HelpTimeRemark);
                        params.put("IsSelectArea", IsSelectArea);
                        params.put("HelpAddress", HelpAddress);
                        params.put("HelpContegoryText", HelpContegoryText);
                        params.put("HelpMarkText", HelpMarkText);
                        // Each photo in paths (all but the trailing add-picture entry) is sent as
                        // HelpInfoImg1, HelpInfoImg2 and so on, numbered from 1 and in list order.
                        for (int i = 0; i < paths.size() - 1; i++) {
                            params.put("HelpInfoImg" + (i + 1), imgToBase64(paths.get(i)));
                        }
                        // The photos are encoded synchronously before this call, so a large
                        // selection delays it.
                        ajaxOfPost("http://m.leadedge.example/upload/UploadHelpInfoServiceImg", params, false);
                        showProgressDialog();
                    }
                }
            }
        }
    }

    @Override
    public void showProgressDialog() {
        final ProgressDialog progressDialog = progress = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("请稍候，正在努力发布中。。");
        progressDialog.show();
    }

    @Override
    protected void processSuccess(String url, String datas) {
        tv_submit.setEnabled(true);
        if (url.equals("http://m.leadedge.example/upload/UploadHelpInfoServiceImg")) {
            // Flags LeadEdgeActivity to refresh. finish is called before the next screen starts,
            // so back from that screen does not return to this form.
            LeadEdgeActivity.isrefresh = true;
            showToast("发布成功");
            finish();
            Intent intent = new Intent(this, SendPrivateLetterActivity.class);
            intent.putExtra("id", datas);
            intent.putExtra("userid", userid);
            startActivity(intent);
        } else if (url.startsWith("http://m.leadedge.example/api/AppHelpInfo/GetCatyegoryMark")) {
            markdata = datas;
        }
    }

    @Override
    protected void processError(String url, String error) {
        tv_submit.setEnabled(true);
        dismissProgressDialog();
        showToast(error);
    }

    private void doPickPhotoAction() {
        // The camera is launched only when external storage is mounted.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();

        } else {
            GlobalApplication.getInstance().showToast("没有可用的存储卡");
        }
    }

    /**
     * Names the output file from the current time in milliseconds, then records its path in
     * doTakePhoto before launching. The result handler and the saved instance state both read that
     * field. Any failure, such as no camera app, shows a toast instead.
     */
    protected void doTakePhoto() {
        try {
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            doTakePhoto = mCurrentPhotoFile.getPath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            GlobalApplication.getInstance().showToast("未找到系统相机程序");
        }
    }

    private File mCurrentPhotoFile;
    private String mFileName;

    /**
     * Handles the picker, gallery, camera and crop results. Every branch needs RESULT_OK.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK)
            return;
        // The picker returns the full selection, not just the additions. Paths that are no longer
        // selected are dropped from both lists, p is cut down to the new paths, and each new path
        // is inserted before the placeholder. For example, paths [a, b, ph] with result [b, c]
        // gives [b, ph] and then [b, c, ph], with camindex moving 1 then 2.
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            ArrayList<String> p = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
            // subList is a view over paths, so retainAll removes deselected photos from paths
            // itself while leaving the placeholder untouched.
            paths.subList(0, paths.size() - 1).retainAll(p);
            coppaths.retainAll(p);
            p.removeAll(coppaths);
            camindex = paths.size() - 1;
            mAdapter.notifyDataSetChanged();
            for (String str : p) {
                if (!paths.contains(str)) {
                    camindex++;
                    mAdapter.addItem(mAdapter.getCount() - 1, str);
                }
            }

            if (p.size() != 0) {
                Intent it = new Intent(context, PhotoDealRotatingActivity.class);
                it.putExtra("totalImgUrls", paths);
                it.putExtra("isPreview", false);
                if (paths.size() >= 2) {
                    // The placeholder is not a photo: if two photos are picked with an empty list,
                    // paths is [a, b, placeholder] and the preview starts at 3 - 1 - 2 = 0.
                    it.putExtra("pos", paths.size() - 1 - p.size());
                } else {
                    it.putExtra("pos", 0);
                }
                // CurrentPos is the number of newly added photos, while pos points at the first of
                // them.
                it.putExtra("CurrentPos", p.size());
                startActivity(it);
            }
        }
        Uri uri = null;
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:/*选择相册返回的结果*/
                // The gallery URI is resolved to a file path through ChooseFileUtil and then added
                // before the placeholder.
                uri = mIntent.getData();
                String currentFilePath = getPath(uri).getPath();
                if (!AbStrUtil.isEmpty(currentFilePath)) {
                    camindex++;
                    mAdapter.addItem(mAdapter.getCount() - 1, currentFilePath);
                } else {
                    GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
                }
                break;
            case CAMERA_WITH_DATA:/*拍照结果返回后*/
                // Adds the captured file and opens the rotating screen on it. Because the file
                // sits just before the placeholder, pos is paths.size() - 2; for example, [a, ph]
                // becomes [a, c, ph] with pos 1.
                if (!AbStrUtil.isEmpty(doTakePhoto)) {
                    camindex++;
                    mAdapter.addItem(mAdapter.getCount() - 1, doTakePhoto);
                }
                Intent it = new Intent(context, PhotoDealRotatingActivity.class);
                it.putExtra("totalImgUrls", paths);
                it.putExtra("isPreview", false);
                if (paths.size() >= 2) {
                    it.putExtra("pos", paths.size() - 2);
                } else {
                    it.putExtra("pos", 0);
                }
                it.putExtra("CurrentPos", 1);
                startActivity(it);
                break;
            case CAMERA_CROP_DATA:/*调用裁剪框架返回*/
                // The crop path is stored and logged only.
                path = mIntent.getStringExtra("PATH");
                AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + path);
                break;
        }
    }

    /**
     * Turns a content URI into a file URI by way of ChooseFileUtil's file path. Callers then take
     * .getPath() from the result.
     */
    public Uri getPath(Uri uri) {
        String path = ChooseFileUtil.getPath(context, uri);
        return Uri.fromFile(new File(path));
    }


    /**
     * Reads the activity's paths directly and treats the last position as the add-picture cell.
     * Changes made through addItem or the delete button keep paths and coppaths aligned.
     */
    class SearchAdapter extends BaseAdapter {
        private Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_error);

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(paths) ? 0 : paths.size();
        }

        @Override
        public Object getItem(int arg0) {
            return paths.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every item reports id 0.
            return 0;
        }

        /**
         * Inserts into both lists at the same index. Because coppaths lacks the placeholder, the
         * usual index getCount() - 1 equals coppaths.size() and appends the photo there.
         */
        public void addItem(int position, String paths) {
            AppointmentNavigationActivity.this.paths.add(position, paths);
            AppointmentNavigationActivity.this.coppaths.add(position, paths);
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Listeners are reattached on every bind, so a recycled view always acts on its
            // current position.
            View view = convertView != null ? convertView : View.inflate(context, R.layout.item_posting_picture, null);
            final String info = paths.get(position);
            ImageView iv_myself_img = AbViewHolder.get(view, R.id.iv_myself_img);
            final TextView tv_delete = AbViewHolder.get(view, R.id.tv_delete);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the photo from both lists and moves the placeholder index down by
                    // one to match.
                    AppointmentNavigationActivity.this.paths.remove(position);
                    AppointmentNavigationActivity.this.coppaths.remove(position);
                    AppointmentNavigationActivity.this.camindex--;
                    notifyDataSetChanged();
                }
            });
            iv_myself_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the last cell opens the album/camera chooser only while camindex
                    // equals its position and is below pathsTotle. With three photos the
                    // placeholder sits at index 3, which equals pathsTotle, so nothing opens.
                    if ((getCount() - 1 == position)) {
                        selectIndex = position;
                        if (selectIndex == camindex && (camindex != pathsTotle)) {
                            mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring, null);
                            Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
                            Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
                            TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
                            TextView titleBar = (TextView) mAvatarView.findViewById(R.id.tv_topbar_title);
                            titleBar.setText("发表图片");
                            // 从相册中去获取
                            albumButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AbDialogUtil.removeDialog(context);
                                    // The picker receives the current photos as its preselection
                                    // and the total limit. That is why its result is treated as
                                    // the complete new selection.
                                    PhotoPicker.builder().setPhotoCount(pathsTotle).setShowCamera(false).setShowGif(true).setSelected(coppaths).start(AppointmentNavigationActivity.this);
                                }
                            });
                            // 从相机中去获取
                            camButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AbDialogUtil.removeDialog(context);
                                    doPickPhotoAction();
                                }
                            });
                            // 取消
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    AbDialogUtil.removeDialog(context);
                                }
                            });
                            AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);
                        }
                    } else {
                        // Tapping a real photo opens the rotating screen in preview mode at that
                        // photo.
                        Intent it = new Intent(context, PhotoDealRotatingActivity.class);
                        it.putExtra("totalImgUrls", paths);
                        it.putExtra("pos", position);
                        it.putExtra("isPreview", true);
                        startActivity(it);
                    }
                }
            });
            // The placeholder cell shows the add picture with no delete button. Other cells load
            // their file, but only when the path is non-empty.
            if (getCount() - 1 == position) {
                aq.id(iv_myself_img).image(R.drawable.add_pic);
                aq.id(tv_delete).gone();
            } else {
                aq.id(tv_delete).visible();
                if (StringUtil.notEmpty(info)) {
                    File file = new File(info);
                    aq.id(iv_myself_img).image(file, 300);
                }
            }
            return view;
        }

    }

    /**
     * 将圖片转化为Base64编码
     *
     * @param imgPath
     * @return
     */
    public static String imgToBase64(String imgPath, Bitmap bitmap) {
        if (imgPath != null && imgPath.length() > 0) {
            bitmap = readBitmap(imgPath);
        }
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
            out.flush();
            out.close();
            byte[] imgBytes = out.toByteArray();
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 读取图片
     *
     * @param imgPath
     * @return
     */
    private static Bitmap readBitmap(String imgPath) {
        try {
            return BitmapFactory.decodeFile(imgPath);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 将圖片转化为Base64编码
     *
     * @param imgPath
     * @return
     */
    public static String imgToBase64(String imgPath) {
        Bitmap bitmap = null;
        File file = ImageCompress.scal(imgPath);
        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 20, out);
            out.flush();
            out.close();

            byte[] imgBytes = out.toByteArray();
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Back finishes this screen directly and consumes the event. Other keys go to the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
