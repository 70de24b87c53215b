/*
 * Shows the detail page for one help request or service offer and lets the current user answer it
 * with a price, an optional time range, an address and a remark. onCreate loads the layout and
 * calls init to bind views, then getData posts the record id and stored coordinates. The reply
 * reaches processSuccess, which hands it to parseData; that fills the page, sets the ishelp mode
 * and wires the submit button. The date pickers fill TBegin and TEnd, which the submit handler
 * sends, and initMap/showMap place a marker on the embedded map when the record has a fixed point.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.LeadEdgePageHelpInfoEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.wheel.datepicker.DatePicker;
import com.tallario.entertainment.widgets.wheel.datepicker.NumberPicker;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpOrServiceInfoActivity extends BaseActivity {

    // 控件
    private RoundImageView iv_help_or_service_avatar;
    private TextView tv_name;
    private LinearLayout layout_sex;
    private ImageView iv_sex;
    private TextView tv_age;
    private TextView tv_createtime;
    private TextView tv_distance;
    private TextView tv_copy;
    private TextView et_help_or_service_content;
    private LinearLayout layout_marks;
    private TextView tv_help_or_service_explain;
    private ImageView iv_one;
    private ImageView iv_two;
    private ImageView iv_three;
    private LinearLayout layout_image;
    private TextView tv_help_or_service_blance;
    private TextView tv_help_or_service_contact;
    private TextView tv_help_or_service_consume;
    private RelativeLayout rl_consume;
    private TextView tv_help_or_service_lot;
    private TextView et_help_or_service_time;
    private TextView et_help_or_service_location;
    private TextView tv_tohere;
    private EditText et_buy_heart_buy_count;
    private LinearLayout layout_map;
    private EditText tv_help_or_service_advantage_left;
    private EditText et_advantage;
    private Button btn_invited;
    private LinearLayout layout_suretime;
    private LinearLayout layout_address;
    private TextView tv_help_or_service_blance_left1;
    private TextView tv_help_or_service_money_left1;
    private TextView tv_help_or_service_advantage_left1;
    private TextView tv_help_or_service_time_left1;
    private TextView tv_do_what;
    private TextView tv_help_or_service_loaction_left1;
    private TextView tv_help_or_service_content_left1;
    private TextView tag_title;
    private TextView tv_date_start;
    private TextView tv_date_end;
    private TextView tv_help_or_service_explain_left;
    private ScrollView search_mScrollView;

    // 数据
    private boolean ishelp;
    /**
     * Record id from the launching intent's "id" extra (0 when absent); it is sent both to load
     * the page and as HelpInfoID when answering.
     */
    private int id;
    /**
     * Minute-precision format shared by both pickers: it writes TBegin and TEnd and parses them
     * back to preset the wheels, so any seconds picked are dropped.
     */
    private SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Start time in epoch milliseconds; it stays 0 until a start date passes checkDate, and
     * gotoDateEnd refuses to open while it is 0.
     */
    private long startTime;
    /**
     * Formatted start and end strings; both stay null until a start date is confirmed, and the
     * submit handler sends them as they are.
     */
    private String TBegin;
    private String TEnd;
    /**
     * Whether layout_map is shown; tv_tohere flips it, and it starts false.
     */
    private boolean isshowmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task but was started by a launcher MAIN
        // intent, it finishes at once, so a launcher tap brings the existing task forward instead
        // of starting a second copy.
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

        // The map SDK has to be initialised before setContentView, because the layout holds a
        // MapView that is built during inflation.
        SDKInitializer.initialize(getApplicationContext()); //初始化地图
        setContentView(R.layout.activity_help_or_service_info);
        id = getIntent().getIntExtra("id", 0);
        // Placeholder bitmap that every aq image load in parseData shows while the remote picture
        // is loading.
        preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        init();
        getData();
    }

    /**
     * 展示地图
     *
     * @param latitude
     * @param longtitude
     */
    private void showMap(double latitude, double longtitude) {
        // Builds the marker point from raw coordinates; initMap has already set the map's centre,
        // and this step adds the marker and the closer zoom.
        LatLng llA = new LatLng(latitude, longtitude);

        //坐标转换
        CoordinateConverter converter = new CoordinateConverter();
        // Converts the point from the COMMON coordinate type into the map's own system, so the
        // marker lines up with the map tiles and is not drawn at the raw position.
        converter.coord(llA);
        converter.from(CoordinateConverter.CoordType.COMMON);
        LatLng convertLatLng = converter.convert();

        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions ooA = new MarkerOptions().position(convertLatLng)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka))
                .zIndex(4).draggable(true);
        // Adds a draggable marker at z-index 4, then animates the camera to zoom 17, closer than
        // the 15 that initMap sets first.
        mBaiduMap.addOverlay(ooA);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 17.0F);
        mBaiduMap.animateMapStatus(u);
    }

    /**
     * 初始化控件
     */
    private void init() {
        // Binds every view field; these must all exist before getData runs, because parseData
        // writes into them as soon as the reply arrives.
        iv_help_or_service_avatar = (RoundImageView) findViewById(R.id.iv_help_or_service_avatar);
        tv_name = (TextView) findViewById(R.id.tv_name);
        layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
        iv_sex = (ImageView) findViewById(R.id.iv_sex);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_createtime = (TextView) findViewById(R.id.tv_createtime);
        tv_distance = (TextView) findViewById(R.id.tv_distance);
        tv_copy = (TextView) findViewById(R.id.tv_copy);

        et_help_or_service_content = (TextView) findViewById(R.id.et_help_or_service_content);
        layout_marks = (LinearLayout) findViewById(R.id.layout_marks);
        tv_help_or_service_explain = (TextView) findViewById(R.id.tv_help_or_service_explain);
        iv_one = (ImageView) findViewById(R.id.iv_one);
        iv_two = (ImageView) findViewById(R.id.iv_two);
        iv_three = (ImageView) findViewById(R.id.iv_three);
        layout_image = (LinearLayout) findViewById(R.id.layout_image);

        tv_help_or_service_blance = (TextView) findViewById(R.id.tv_help_or_service_blance);
        tv_help_or_service_contact = (TextView) findViewById(R.id.tv_help_or_service_contact);
        tv_help_or_service_consume = (TextView) findViewById(R.id.tv_help_or_service_consume);
        rl_consume = (RelativeLayout) findViewById(R.id.rl_consume);
        tv_help_or_service_lot = (TextView) findViewById(R.id.tv_help_or_service_lot);

        et_help_or_service_time = (TextView) findViewById(R.id.et_help_or_service_time);
        et_help_or_service_location = (TextView) findViewById(R.id.et_help_or_service_location);
        tv_tohere = (TextView) findViewById(R.id.tv_tohere);

        et_buy_heart_buy_count = (EditText) findViewById(R.id.et_buy_heart_buy_count);

        search_mScrollView = (ScrollView) findViewById(R.id.search_mScrollView);
        mMapView = (MapView) findViewById(R.id.bmapView);
        // The listener sits on the MapView's first child, the surface that receives the gestures.
        View v = mMapView.getChildAt(0);
        v.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a finger is down or moving on the map, the surrounding ScrollView is told
                // not to intercept, so a drag pans the map and does not scroll the page. ACTION_UP
                // hands scrolling back.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    search_mScrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    search_mScrollView.requestDisallowInterceptTouchEvent(true);
                }
                // Returning false leaves the event unconsumed, so the map still handles the pan or
                // zoom itself.
                return false;
            }
        });

        layout_map = (LinearLayout) findViewById(R.id.layout_map);

        // 设置输入框能输入金额的小数

        String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
        // Accepts 0 or a whole number of 1 to 5 digits with no leading zero, optionally followed
        // by a bare dot or a dot and one or two decimals. For example "12", "12." and "12.34"
        // match, while "012" and "12.345" do not.
        final Pattern pat = Pattern.compile(matchs);

        et_buy_heart_buy_count.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Checks the whole current text on every change; an empty or blank field is let
                // through so the user can clear it.
                Matcher mat = pat.matcher(s);
                boolean rs = mat.matches();
                if (!rs && StringUtil.notEmpty(s.toString().trim())) {
                    // A rejected text loses its final character, and setText fires this watcher
                    // again on the shorter text. Typing "12.345" therefore leaves "12.34", and
                    // typing "1" after "0" leaves "0". The rule assumes the offending character
                    // was the last one typed.
                    et_buy_heart_buy_count.setText(s.toString().substring(
                            0, s.length() - 1));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tv_help_or_service_advantage_left = (EditText) findViewById(R.id.tv_help_or_service_advantage_left);
        et_advantage = (EditText) findViewById(R.id.et_advantage);

        btn_invited = (Button) findViewById(R.id.btn_invited);

        layout_suretime = (LinearLayout) findViewById(R.id.layout_suretime);
        layout_address = (LinearLayout) findViewById(R.id.layout_address);

        tv_help_or_service_blance_left1 = (TextView) findViewById(R.id.tv_help_or_service_blance_left1);
        tv_help_or_service_money_left1 = (TextView) findViewById(R.id.tv_help_or_service_money_left1);
        tv_help_or_service_advantage_left1 = (TextView) findViewById(R.id.tv_help_or_service_advantage_left1);
        tv_help_or_service_time_left1 = (TextView) findViewById(R.id.tv_help_or_service_time_left1);
        tv_do_what = (TextView) findViewById(R.id.tv_do_what);
        tv_help_or_service_loaction_left1 = (TextView) findViewById(R.id.tv_help_or_service_loaction_left1);
        tv_help_or_service_content_left1 = (TextView) findViewById(R.id.tv_help_or_service_content_left1);
        tag_title = (TextView) findViewById(R.id.tag_title);
        tv_help_or_service_explain_left = (TextView) findViewById(R.id.tv_help_or_service_explain_left);
        tv_date_start = (TextView) findViewById(R.id.tv_date_start);
        tv_date_end = (TextView) findViewById(R.id.tv_date_end);
    }

    /**
     * Reads the stored location strings, defaulting to "0", and posts them with the record id and
     * the stored user id; the reply comes back through processSuccess.
     */
    private void getData() {
        Longitude = Double
                .parseDouble(GlobalApplication.spUtil.getString(
                        "Longitude", "0"));
        Latitud = Double.parseDouble(GlobalApplication.spUtil.getString(
                "Latitude", "0"));
        if (Longitude == 0 && Latitud == 0) {
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Id", id);
        params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("latitude", Latitud);
        params.put("longitude", Longitude);
        // The final true argument is passed on to BaseActivity's ajaxOfPost; success goes to
        // processSuccess and failure to processError, both keyed by this URL.
        ajaxOfPost("http://m.helpapp.example/api/AppHelpInfo/Page_HelpInfo", params,
                true);
    }


    /**
     * Device coordinates parsed in getData and sent to the server with the page request.
     */
    private double Latitud;
    private double Longitude;


    /**
     * Routes each reply by its request URL: the page load fills the screen, a successful
     * invitation leaves the page, and the heart-purchase lookup opens the purchase screen.
     */
    @Override
    protected void processSuccess(String url, String datas) {
        if (url.equals("http://m.helpapp.example/api/AppHelpInfo/Page_HelpInfo")) {
            parseData(datas);
        } else if (url
                .equals("http://m.helpapp.example/api/AppHelpInfo/OnInvitation")) {
            // Which path runs depends on the ishelp value that parseData set from HelpType.
            if (ishelp) {
                finish();
                Intent intent = new Intent(this, MyLeadEdgeActivity.class);
                intent.putExtra("from", "invitehelp");
                startActivity(intent);
            } else {
                // In service mode a confirmation dialog is shown first, with its cancel button and
                // divider hidden, so the only way out is the OK button, which then opens
                // MyLeadEdgeActivity with "inviteservice".
                View view = View
                        .inflate(this,
                                R.layout.layout_dialog_flower_none_to_buy,
                                null);
                final Dialog dialog = Utils.getActionSpSheet(this,
                        view, Gravity.CENTER, false,
                        3);
                ((TextView) view.findViewById(R.id.tv_topbar_title))
                        .setText("应邀成功");
                TextView tv_dialog_sure = (TextView) view
                        .findViewById(R.id.tv_dialog_sure);
                tv_dialog_sure.setText("确定");
                ((TextView) view.findViewById(R.id.tv_dialog_content))
                        .setText("待对方确认后,即可为您服务");
                view.findViewById(R.id.layout_cancle).setVisibility(
                        View.GONE);
                view.findViewById(R.id.view_cancle).setVisibility(
                        View.GONE);
                tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        finish();
                        Intent intent = new Intent(
                                HelpOrServiceInfoActivity.this,
                                MyLeadEdgeActivity.class);
                        intent.putExtra("from", "inviteservice");
                        startActivity(intent);
                    }
                });
                dialog.show();
            }
        } else if ("http://m.helpapp.example/api/AppHeart/Page_BuyHeart"
                .equals(url)) {
            finish();
            Intent intent = new Intent(this, BuyHeartActivity.class);
            // The reply is parsed twice, once for Balance and once for Price, and Price is turned
            // into a string by concatenation. The incoming intent's "beanCount" extra is passed on
            // as "heart".
            intent.putExtra("beanCount", JSON.parseObject(datas).getString(
                    "Balance"));
            intent.putExtra("price",
                    "" + JSON.parseObject(datas).getDouble("Price"));
            intent.putExtra("heart", getIntent().getStringExtra("beanCount"));
            startActivity(intent);
        }

    }

    /**
     * Every failed request, whatever its URL, only shows the error text as a toast.
     */
    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }

    /**
     * 处理数据
     *
     * @param datas
     */
    public void parseData(String datas) {
        // An empty reply, or one that parses to null, leaves the page as inflated, and the submit
        // button gets no listener.
        if (!StringUtil.empty(datas)) {
            final LeadEdgePageHelpInfoEntity data = JSON.parseObject(datas,
                    LeadEdgePageHelpInfoEntity.class);
            if (data != null) {
                // HelpType 0 means a help request: the labels change to the reward wording and
                // ishelp becomes true. Any other value means a service offer. ishelp later decides
                // which payment check the submit runs and how processSuccess leaves the page.
                if (data.helpInfo.HelpType == 0) {
                    ishelp = true;
                    tv_help_or_service_blance_left1.setText("悬赏金额");
                    tv_help_or_service_money_left1.setText("我要酬劳");
                    tv_help_or_service_advantage_left1.setText("我的优势");
                    btn_invited.setText("应邀");
                    aq.id(R.id.tv_topbar_title).text("求助详情");
                    tv_do_what.setText("我来应邀");
                    tv_help_or_service_content_left1.setText("求助内容");
                    tag_title.setText("求助类型");
                    tv_help_or_service_explain_left.setText("求助说明");
                } else {
                    ishelp = false;
                    tv_help_or_service_blance_left1.setText("酬        劳");
                    tv_help_or_service_money_left1.setText("我愿出价");
                    tv_help_or_service_advantage_left1.setText("我的需求");
                    btn_invited.setText("约TA");
                    aq.id(R.id.tv_topbar_title).text("服务详情");
                    tv_do_what.setText("我要约TA");
                    tv_help_or_service_content_left1.setText("服务内容");
                    tag_title.setText("服务类型");
                    tv_help_or_service_explain_left.setText("服务说明");
                }
                // The avatar loads only when a URL is present; otherwise the view keeps whatever
                // the layout gave it.
                if (StringUtil.notEmpty(data.helpInfo.HeadImg)) {
                    aq.id(iv_help_or_service_avatar).image(
                            data.helpInfo.HeadImg, true, true, 0, R.drawable.image_error, preset, 0);
                }

                iv_help_or_service_avatar.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Compares the publisher id with the stored user id, so tapping your own
                        // avatar opens the "self" profile and tapping anyone else's opens "other"
                        // with their id.
                        if (data.helpInfo.FBUseId == GlobalApplication.spUtil.getLong("UserID", 0)) {
                            Intent intent1 = new Intent(
                                    HelpOrServiceInfoActivity.this,
                                    MyselfInfoActivity.class);
                            intent1.putExtra("type", "self");
                            startActivity(intent1);
                        } else {
                            Intent intent2 = new Intent(
                                    HelpOrServiceInfoActivity.this,
                                    MyselfInfoActivity.class);
                            intent2.putExtra("type", "other");
                            intent2.putExtra("userId", data.helpInfo.FBUseId);
                            startActivity(intent2);
                        }
                    }
                });

                if (StringUtil.notEmpty(data.helpInfo.NickName)) {
                    tv_name.setText(data.helpInfo.NickName);
                } else {
                    tv_name.setText("暂无");
                }
                //性别
                if (data.helpInfo.Sex) {
                    iv_sex.setImageResource(R.drawable.garden_men);
                    layout_sex
                            .setBackgroundResource(R.drawable.shape_flower_garden_green);
                } else {
                    iv_sex.setImageResource(R.drawable.girl);
                    layout_sex
                            .setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
                }
                // Age and distance are shown as received; the distance only gets a "km" suffix,
                // with no rounding.
                tv_age.setText("" + data.helpInfo.Age);
                tv_createtime.setText("发布时间：" + data.helpInfo.CreateTime);
                // 距离
                tv_distance.setText(data.helpInfo.HelpDistance + "km");
                // 求助内容
                String CategoryText = "";
                // Joins the category names with four spaces after each one, for example {"A","B"}
                // becomes "A    B    ".
                String[] Category = data.helpInfo.CategoryText;
                for (int i = 0; i < Category.length; i++) {
                    CategoryText = CategoryText + Category[i] + "    ";
                }
                et_help_or_service_content.setText(CategoryText);
                // 优势
                final String[] marks = data.helpInfo.HelpMarks;
                // Each mark is inflated from layout_lead_edge_adapter with wrap-width and
                // full-height parameters; removeAllViews first keeps marks from piling up if the
                // page is filled a second time.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layout_marks.removeAllViews();
                for (int i = 0; i < marks.length; i++) {
                    View textview = LayoutInflater.from(this).inflate(
                            R.layout.layout_lead_edge_adapter, null);
                    textview.setLayoutParams(lp);
                    TextView tv = (TextView) textview
                            .findViewById(R.id.tv_title);
                    tv.setText(marks[i]);
                    layout_marks.addView(textview);
                }

                // 求助说明
                tv_help_or_service_explain.setText(data.helpInfo.Conntent);

                // 图片
                String[] images;
                // A null picture list is treated as empty, which hides the image row.
                if (data.helpInfo.UserPicUrls != null) {
                    images = data.helpInfo.UserPicUrls;
                } else {
                    images = new String[0];
                }

                // Large-image URLs, kept in the same order as UserPicUrls, so thumbnail n opens
                // the viewer at position n of this list.
                final ArrayList<String> imagesbigs = new ArrayList<String>();
                for (int i = 0; i < images.length; i++) {
                    String image = images[i];

                    // 大图地址：在地址末尾8个字符内的"."前插入"-big"
                    String reverse = "";
                    String reverse1 = "";
                    // Reverses the string by putting each character in front of the result built
                    // so far.
                    for (int j = 0; j < image.length(); j++) {
                        reverse = image.charAt(j) + reverse;
                    }
                    String revstr = reverse;
                    // Working on the reversed text puts the last 8 characters of the URL first;
                    // each "." there becomes ".gib-", which reads "-big." once reversed back. For
                    // example "…/abc.jpg" ends in "/abc.jpg", reversed "gpj.cba/", replaced
                    // "gpj.gib-cba/", and restored it ends "/abc-big.jpg".
                    String str = reverse.substring(0, 8);
                    String str1 = str.replace(".", ".gib-");
                    String str2 = str1.concat(revstr.substring(8, revstr.length()));
                    for (int j = 0; j < str2.length(); j++) {
                        reverse1 = str2.charAt(j) + reverse1;
                    }
                    // Reversing again restores the original character order, now with the "-big"
                    // insert.
                    imagesbigs.add(reverse1);
                }

                // 点击效果
                iv_one.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                HelpOrServiceInfoActivity.this,
                                PhotoLookBigActivity.class);
                        intent.putExtra("totalImgUrls", imagesbigs);
                        intent.putExtra("pos", 0);
                        startActivity(intent);
                    }
                });

                iv_two.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                HelpOrServiceInfoActivity.this,
                                PhotoLookBigActivity.class);
                        intent.putExtra("totalImgUrls", imagesbigs);
                        intent.putExtra("pos", 1);
                        startActivity(intent);
                    }
                });

                iv_three.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(
                                HelpOrServiceInfoActivity.this,
                                PhotoLookBigActivity.class);
                        intent.putExtra("totalImgUrls", imagesbigs);
                        intent.putExtra("pos", 2);
                        startActivity(intent);
                    }
                });

                // Shows one image view per picture and keeps unused slots INVISIBLE, so they still
                // hold their space. Any count other than 1 to 3 hides the whole image row.
                switch (images.length) {
                    case 0:
                        layout_image.setVisibility(View.GONE);
                        break;
                    case 1:
                        layout_image.setVisibility(View.VISIBLE);
                        iv_one.setVisibility(View.VISIBLE);
                        iv_two.setVisibility(View.INVISIBLE);
                        iv_three.setVisibility(View.INVISIBLE);
                        aq.id(iv_one).image(images[0], true, true, 0,
                                R.drawable.image_error, preset, 0);
                        break;
                    case 2:
                        layout_image.setVisibility(View.VISIBLE);
                        iv_one.setVisibility(View.VISIBLE);
                        iv_two.setVisibility(View.VISIBLE);
                        iv_three.setVisibility(View.INVISIBLE);
                        aq.id(iv_one).image(images[0], true, true, 0,
                                R.drawable.image_error, preset, 0);
                        aq.id(iv_two).image(images[1], true, true, 0,
                                R.drawable.image_error, preset, 0);
                        break;
                    case 3:
                        layout_image.setVisibility(View.VISIBLE);
                        iv_one.setVisibility(View.VISIBLE);
                        iv_two.setVisibility(View.VISIBLE);
                        iv_three.setVisibility(View.VISIBLE);
                        aq.id(iv_one).image(images[0], true, true, 0,
                                R.drawable.image_error, preset, 0);
                        aq.id(iv_two).image(images[1], true, true, 0,
                                R.drawable.image_error, preset, 0);
                        aq.id(iv_three).image(images[2], true, true, 0,
                                R.drawable.image_error, preset, 0);
                        break;
                    default:
                        layout_image.setVisibility(View.GONE);
                        break;
                }

                // 工作属性
                // 赏金
                tv_help_or_service_blance.setText(data.helpInfo.TotalMoney
                        + data.helpInfo.Units);
                // 线下 线上
                if (data.helpInfo.IsServiceType) {
                    // Online service hides the consumption row and clears its text; offline
                    // service shows who pays for the order.
                    tv_help_or_service_contact.setText("线上");
                    rl_consume.setVisibility(View.GONE);
                    tv_help_or_service_consume.setText("");
                } else {
                    tv_help_or_service_contact.setText("线下");
                    rl_consume.setVisibility(View.VISIBLE);
                    tv_help_or_service_consume
                            .setText(data.helpInfo.WhoBuyOrderTxt);
                }
                // 求助目的
                tv_help_or_service_lot
                        .setText(data.helpInfo.HelpPurposeTxt);

                // 时间
                if (data.helpInfo.IsSelectHelpTime) {
                    // With a fixed time the record's own range is shown and the user's date row is
                    // hidden; otherwise only the suggested-time remark is shown and the user must
                    // pick a start date, which the submit handler checks.
                    tv_help_or_service_time_left1.setText("指定时间");
                    et_help_or_service_time.setText(data.helpInfo.HelpStartTime
                            + "~" + data.helpInfo.HelpEndTime);
                    layout_suretime.setVisibility(View.GONE);
                } else {
                    tv_help_or_service_time_left1.setText("建议时间");
                    et_help_or_service_time
                            .setText(data.helpInfo.HelpTimeRemark);
                    layout_suretime.setVisibility(View.VISIBLE);
                }

                // 位置
                et_help_or_service_location
                        .setText(data.helpInfo.HelpAddress);

                // 售价
                et_buy_heart_buy_count.setText("" + data.helpInfo.TotalMoney);
                // 指定区域
                if (data.helpInfo.IsSelectArea) {
                    // With a selected area the user must type a detailed address, so the address
                    // row shows and the map toggle hides. With a fixed point the toggle shows and
                    // the map is set up from the stored coordinates.
                    tv_help_or_service_loaction_left1.setText("预约区域");
                    layout_address.setVisibility(View.VISIBLE);
                    tv_tohere.setVisibility(View.GONE);
                } else {
                    tv_help_or_service_loaction_left1.setText("指定地点");
                    layout_address.setVisibility(View.GONE);
                    tv_tohere.setVisibility(View.VISIBLE);
                    if (!StringUtil.empty(data.helpInfo.HelpLonAndLat)) {
                        // HelpLonAndLat is "longitude,latitude", so index 1 goes in as latitude
                        // and index 0 as longitude.
                        String loc[] = data.helpInfo.HelpLonAndLat.split(",");
                        initMap(Double.valueOf(loc[1]), Double.valueOf(loc[0]));
                    }
                }
                // Each tap flips layout_map between GONE and VISIBLE and keeps isshowmap in step
                // with it.
                tv_tohere.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (isshowmap) {
                            layout_map.setVisibility(View.GONE);
                            isshowmap = false;
                        } else {
                            layout_map.setVisibility(View.VISIBLE);
                            isshowmap = true;
                        }
                    }
                });

                // 我来应邀
                btn_invited.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Checks run in order and stop at the first failure: empty amount, zero
                        // amount, a missing start date when the time is not fixed, then a missing
                        // address when an area is selected.
                        final String totalmoney = et_buy_heart_buy_count
                                .getText().toString().trim();
                        if (StringUtil.empty(totalmoney)) {
                            showToast("请输入酬劳金额");
                            return;
                        }
                        // The input filter keeps the text parseable here; a leftover trailing dot
                        // such as "5." still reads as 5.0, and "0" or "0." fails the zero check
                        // below.
                        final double TotalMoney = Double
                                .valueOf(et_buy_heart_buy_count.getText()
                                        .toString().trim());
                        if (TotalMoney == 0) {
                            showToast("赏金/酬劳不能为零");
                            return;
                        }
                        if (!data.helpInfo.IsSelectHelpTime
                                && StringUtil.empty(TBegin)) {
                            showToast("请选择开始日期");
                            return;
                        }
                        final String address = tv_help_or_service_advantage_left
                                .getText().toString().trim();
                        if (data.helpInfo.IsSelectArea && StringUtil.empty(address)) {
                            showToast("请输入详细地址");
                            return;
                        }
                        if (ishelp) {
                            // In help mode the cost is the amount times unitScale, rounded up. For
                            // example 12.5 with scale 1 needs 13; with a balance of 10 the
                            // purchase dialog opens, and with 13 or more the confirmation dialog
                            // opens.
                            if (data.SincereHeartCount < (int) Math
                                    .ceil(Double.parseDouble(totalmoney)
                                            * data.unitScale)) {// 如果余额不足需要购买
                                // The purchase dialog's buy button only asks for the heart price
                                // and balance; the invitation is not sent, and the Page_BuyHeart
                                // reply then leaves for the purchase screen.
                                View view = View
                                        .inflate(
                                                HelpOrServiceInfoActivity.this,
                                                R.layout.layout_dialog_flower_none_to_buy,
                                                null);
                                final Dialog dialog = Utils.getActionSpSheet(
                                        HelpOrServiceInfoActivity.this, view,
                                        Gravity.CENTER, false,
                                        3);
                                ((TextView) view
                                        .findViewById(R.id.tv_topbar_title))
                                        .setText("确认应邀");
                                TextView tv_dialog_sure = (TextView) view
                                        .findViewById(R.id.tv_dialog_sure);
                                tv_dialog_sure.setText("购买");
                                TextView tv_dialog_content = (TextView) view
                                        .findViewById(R.id.tv_dialog_content);
                                tv_dialog_content
                                        .setText("此次应邀需要"
                                                + (int) Math
                                                .ceil(Double.parseDouble(totalmoney)
                                                        * data.unitScale)
                                                + "元真诚币,是否购买");
                                view.findViewById(R.id.tv_dialog_cancle)
                                        .setOnClickListener(
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                tv_dialog_sure
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                Map<String, Object> params = new HashMap<String, Object>();
                                                params.put(
                                                        "UserId",
                                                        GlobalApplication.spUtil.getLong(
                                                                "UserID", 0));
                                                ajaxOfPost(
                                                        "http://m.helpapp.example/api/AppHeart/Page_BuyHeart",
                                                        params, true);

                                            }
                                        });
                                dialog.show();
                            } else {
                                // Confirmation dialog that names the cost; only its OK button
                                // sends the invitation, and then it closes.
                                View view = View
                                        .inflate(
                                                HelpOrServiceInfoActivity.this,
                                                R.layout.layout_dialog_flower_none_to_buy,
                                                null);
                                final Dialog dialog = Utils.getActionSpSheet(
                                        HelpOrServiceInfoActivity.this, view,
                                        Gravity.CENTER, false,
                                        3);
                                ((TextView) view
                                        .findViewById(R.id.tv_topbar_title))
                                        .setText("确认应邀");
                                TextView tv_dialog_sure = (TextView) view
                                        .findViewById(R.id.tv_dialog_sure);
                                tv_dialog_sure.setText("确定");
                                TextView tv_dialog_content = (TextView) view
                                        .findViewById(R.id.tv_dialog_content);
                                tv_dialog_content
                                        .setText("您需要付出"
                                                + (int) Math
                                                .ceil(Double.parseDouble(totalmoney)
                                                        * data.unitScale)
                                                + "元真诚币");
                                tv_dialog_sure
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {

                                                // 提交申请
                                                Map<String, Object> params = new HashMap<String, Object>();
                                                // Sends the typed amount as a string, the TBegin and
                                                // TEnd strings (null if never picked), the area
                                                // address and the remark; IsService carries ishelp,
                                                // so it is true in help mode.
                                                params.put("HelpInfoID", id);
                                                params.put(
                                                        "UserID",
                                                        GlobalApplication.spUtil.getLong(
                                                                "UserID", 0));
                                                params.put("UserNickName",
                                                        data.currNickName);
                                                params.put("TotalMoney", ""
                                                        + TotalMoney);
                                                params.put("StartTime", TBegin);
                                                params.put("EndTime", TEnd);
                                                params.put("PartailAdd", address);
                                                params.put("IsService", ishelp);
                                                params.put("Remark",
                                                        et_advantage.getText()
                                                                .toString().trim());
                                                ajaxOfPost(
                                                        "http://m.helpapp.example/api/AppHelpInfo/OnInvitation",
                                                        params, true);

                                                dialog.dismiss();

                                            }
                                        });
                                view.findViewById(R.id.tv_dialog_cancle)
                                        .setOnClickListener(
                                                new View.OnClickListener() {

                                                    @Override
                                                    public void onClick(
                                                            View v) {
                                                        dialog.dismiss();
                                                    }
                                                });
                                dialog.show();
                            }
                        } else {

                            // 提交申请
                            Map<String, Object> params = new HashMap<String, Object>();
                            // In service mode the invitation is posted at once, with no balance
                            // check and no confirmation dialog.
                            params.put("HelpInfoID", id);
                            params.put(
                                    "UserID",
                                    GlobalApplication.spUtil.getLong("UserID",
                                            0));
                            params.put("UserNickName", data.currNickName);
                            params.put("TotalMoney", "" + TotalMoney);
                            params.put("StartTime", TBegin);
                            params.put("EndTime", TEnd);
                            params.put("PartailAdd", address);
                            params.put("IsService", ishelp);
                            params.put("Remark", et_advantage.getText()
                                    .toString().trim());
                            ajaxOfPost(
                                    "http://m.helpapp.example/api/AppHelpInfo/OnInvitation",
                                    params, true);
                        }
                    }
                });

            }
        }

    }

    // 点击选择起始日期
    public void gotoDateStart(View view) {

        // Builds a bottom sheet from the shared wheel layout and hides its second picker. When a
        // start has already been chosen, the wheels open at that time.
        Sound sound = new Sound(this);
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
        datePicker.setSoundEffect(sound).setTextColor(getResources().getColor(R.color.them_color))
                .setFlagTextColor(getResources().getColor(R.color.them_color)).setSoundEffectsEnabled(true);
        if (TBegin != null) {
            try {
                datePicker.setNowTime(s.parse(TBegin));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        view1.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // On OK the pick must pass checkDate; the dialog then closes, and the end is set
                // to two hours after the start (7,200,000 ms), so picking 14:00 fills in 16:00.
                if (checkDate(datePicker)) {
                    dateDialog.dismiss();
                    startTime = datePicker.getMillis();
                    TBegin = s.format(new Date(datePicker.getMillis()));
                    TEnd = s.format(new Date(datePicker.getMillis() + 2 * 60 * 60 * 1000));
                    tv_date_start.setText(TBegin);
                    tv_date_end.setText(TEnd);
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

    // 点击选择结束日期
    public void gotoDateEnd(View view) {
        // startTime is set only by a confirmed start date, so the end picker cannot open before
        // one exists.
        if (startTime == 0) {
            showToast("请先选择开始时间！");
        } else {
            Sound sound = new Sound(this);
            View view1 = View.inflate(this, R.layout.layout_wheel_date_common, null);
            final Dialog dateDialog = Utils.getActionSpSheet(this, view1, Gravity.BOTTOM, true, 3);
            NumberPicker picker = (NumberPicker) view1.findViewById(R.id.minute_picker);
            NumberPicker second_picker = (NumberPicker) view1.findViewById(R.id.second_picker);
            aq.id(second_picker).gone();

            TextView textView = (TextView) view1.findViewById(R.id.tv_wheel_title);
            aq.id(textView).text("结束日期");
            TextView view2 = (TextView) view1.findViewById(R.id.action_sheet_cancle);
            TextView action_sheet_done = (TextView) view1.findViewById(R.id.action_sheet_done);
            aq.id(action_sheet_done).text("完成");
            final DatePicker datePicker = (DatePicker) view1.findViewById(R.id.datepicker);
            datePicker.setSoundEffect(sound).setTextColor(getResources().getColor(R.color.them_color))
                    .setFlagTextColor(getResources().getColor(R.color.them_color)).setSoundEffectsEnabled(true);
            // The wheels open at the current end, which the start picker already set to start plus
            // two hours.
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
                    // The end may equal the start but not come before it, and it keeps the same
                    // 180-day limit as checkDate; the dialog stays open until a valid time is
                    // chosen.
                    if (datePicker.getMillis() < startTime) {
                        showToast("不能小于开始时间,请重新选择！");
                    } else {
                        if (datePicker.getMillis() > System.currentTimeMillis() + 180L * 24 * 60 * 60 * 1000) {
                            showToast("时间太遥远了！！！");
                        } else {
                            TEnd = s.format(new Date(datePicker.getMillis()));
                            tv_date_end.setText(TEnd);
                            dateDialog.dismiss();
                        }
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

    // 验证提交的时间
    private boolean checkDate(DatePicker datePicker) {
        // The start must be at least two hours ahead less one minute of slack (7,200,000 − 60,000
        // = 7,140,000 ms), so a pick made exactly two hours ahead still passes after a short
        // delay.
        if (datePicker.getMillis() < (System.currentTimeMillis() + 1000 * 60 * 60 * 2 - 1000 * 60)) {
            showToast("开始时间至少两个小时之后！");
        } else {
            // Upper limit of 180 days (15,552,000,000 ms); the L suffix makes the product long,
            // since the value is larger than an int can hold.
            if (datePicker.getMillis() > System.currentTimeMillis() + 180L * 24 * 60 * 60 * 1000) {
                showToast("时间太遥远了！！！");
            } else {
                return true;
            }
        }
        return false;
    }

    //地图相关
    LocationClient mLocClient;
    /**
     * Map view bound in init; mBaiduMap stays null until initMap runs.
     */
    MapView mMapView = null;
    private BaiduMap mBaiduMap;

    /**
     * Receiver created and registered only in initMap; onDestroy unregisters it only when it is
     * not null.
     */
    private BaiduSDKReceiver mBaiduReceiver;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Placeholder bitmap decoded in onCreate and shared by every image load.
     */
    Bitmap preset;

    /**
     * 构造广播监听类，监听 SDK key 验证以及网络异常广播
     */
    public class BaiduSDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Matches the two action strings that initMap registers and shows a toast for each.
            String s = intent.getAction();
            String st1 = getResources().getString(R.string.Network_error);
            if (s.equals("permission check error")) {
                String st2 = getResources().getString(R.string.please_check);
                Toast.makeText(HelpOrServiceInfoActivity.this, st2,
                        Toast.LENGTH_SHORT).show();
            } else if (s.equals("network error")) {
                Toast.makeText(HelpOrServiceInfoActivity.this, st1,
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Stops location, destroys the map view and unregisters the receiver before handing over to
     * super; each call is guarded because the objects may never have been created.
     */
    @Override
    public void onDestroy() {
        // 退出时销毁定位
        if (mLocClient != null)
            mLocClient.stop();
        if (mMapView != null)
            mMapView.onDestroy();
        if (mBaiduReceiver != null) {
            // 取消监听 SDK 广播
            unregisterReceiver(mBaiduReceiver);
        }
        super.onDestroy();
    }

    /**
     * Forwards the pause to the map view and stops location updates, so the map follows the
     * activity's lifecycle.
     */
    @Override
    protected void onPause() {
        // 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        if (mMapView != null)
            mMapView.onPause();
        if (mLocClient != null)
            mLocClient.stop();
        super.onPause();
    }

    /**
     * Forwards the resume to the map view and restarts location, reversing onPause.
     */
    @Override
    protected void onResume() {
        // 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        if (mMapView != null)
            mMapView.onResume();
        if (mLocClient != null)
            mLocClient.start();
        super.onResume();
    }

    /**
     * 初始化地图
     */
    public void initMap(double latitude, double longtitude) {

        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        // Sets a base zoom of 15 before deciding between the device's own location layer and a
        // fixed marker.
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
        mBaiduMap.setMapStatus(msu);
        mMapView.setLongClickable(true);
        // A latitude of exactly 0 is taken to mean no usable point, so the map only turns on the
        // my-location layer in NORMAL mode. Otherwise it centres on the point, and showMap adds
        // the marker and zooms in.
        if (latitude == 0) {
            mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
                    mCurrentMode, true, null));
        } else {
            LatLng p = new LatLng(latitude, longtitude);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(p));
            showMap(latitude, longtitude);
        }
        // Registers for the two SDK broadcast actions that BaiduSDKReceiver handles. This runs on
        // every initMap call, and onDestroy unregisters only the last receiver stored in
        // mBaiduReceiver.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("permission check error");
        iFilter.addAction("network error");
        mBaiduReceiver = new BaiduSDKReceiver();
        registerReceiver(mBaiduReceiver, iFilter);

    }
}
