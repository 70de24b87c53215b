/*
 * Shows one invited help request or service offer, chosen by the id and type extras, and lets the
 * user act on the order behind it. onResume posts the detail request that type selects.
 * processSuccess hands that reply to parseData, which fills the header, pictures, terms, an
 * optional map and a timeline of order steps whose buttons carry action codes. Those codes open
 * other screens, a yes/no dialog (showDialog) or a reason sheet (showRefuse), and every successful
 * action reply is answered with a toast and a fresh detail request. The parsed reply is kept in
 * entity so the dialogs can read order ids, so parseData must have run before any action is sent.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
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
import com.tallario.entertainment.countdown.CountdownView;
import com.tallario.entertainment.entity.LeadEdgePageHelpInfoDetailEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvitedHelpOrServiceInfoActivity extends BaseActivity {

	/**
	 * Record id from the launching intent. It is 0 when the extra is missing and is sent unchanged
	 * as "Id" in both detail requests.
	 */
	private int id;
	private RoundImageView iv_help_or_service_avatar;
	private TextView tv_name;
	private ImageView iv_sex;
	private TextView tv_age;
	private TextView tv_createtime;
	private TextView tv_distance;
	private TextView et_help_or_service_content;
	private LinearLayout layout_marks;
	private TextView tv_help_or_service_explain;
	private LinearLayout layout_image;
	private TextView tv_help_or_service_blance;
	private TextView tv_help_or_service_contact;
	private TextView tv_help_or_service_consume;
	private TextView tv_help_or_service_lot;
	private TextView et_help_or_service_time;
	private TextView et_help_or_service_location;
	private TextView tv_tohere;
	private TextView tv_help_or_service_blance_left1;
	private TextView tv_help_or_service_time_left1;
	private TextView tv_help_or_service_loaction_left1;
	private TextView tv_help_or_service_content_left1;
	private TextView tag_title;
	private TextView tv_help_or_service_explain_left;
	/**
	 * Placeholder bitmap decoded once in onCreate and shared by every AQuery image load on this
	 * screen, including the timeline avatars.
	 */
	Bitmap preset;
	LocationClient mLocClient;
	MapView mMapView = null;
	private BaiduMap mBaiduMap;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private double Longitude;
	private double Latitud;
	/**
	 * Selects the endpoint: 0 loads the help-request detail and any other value loads the service
	 * detail. Every reload path in this class branches on it the same way.
	 */
	private int type;
	private BaiduSDKReceiver mBaiduReceiver;
	private LinearLayout layout_detail;
	private boolean ishelp;
	private ScrollView search_mScrollView;
	/**
	 * Mirrors whether layout_map is visible so the "to here" text can toggle it. The field is
	 * never reset by parseData, so the toggle keeps its state across reloads.
	 */
	private boolean isshowmap;
	/**
	 * Last successfully parsed detail. showDialog and showRefuse read its helpmodel ids, so it
	 * stays null until the first detail reply arrives.
	 */
	private LeadEdgePageHelpInfoDetailEntity entity;
	/**
	 * Dialog used by showRefuse. It is created on first use and then reused, with a freshly
	 * inflated content view each time the sheet opens.
	 */
	public Dialog dialog;
	private RelativeLayout rl_consume;
	private ImageView iv_one;
	private ImageView iv_two;
	private ImageView iv_three;
	/**
	 * Reason chosen at the last showRefuse confirmation. It is written just before the request
	 * that sends it.
	 */
	private String reason;
	private ImageView iv_chat;
	private LinearLayout layout_sex;
	private LinearLayout layout_map;
	/**
	 * Time in milliseconds of the last accepted send-message tap. It starts at 0, so the first tap
	 * always passes the three-second check.
	 */
	private long currentTime;

	/**
	 * Drops a duplicate launch: when this activity is not the task root but was started by the
	 * launcher's MAIN intent, it finishes at once and the existing task stays in front. Nothing is
	 * loaded here because onResume performs the first request.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

		// The map SDK is initialised with the application context before setContentView, because
		// the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.activity_invited_help_or_service_info);
		id = getIntent().getIntExtra("id", 0);
		type = getIntent().getIntExtra("type", 0);
		preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

		init();

	}

	/**
	 * Reloads the detail on every return to the foreground, so changes made in the payment, refund
	 * or detail screens opened from here appear without extra wiring. The MapView resume call
	 * pairs with its pause call in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (type == 0) {
			getHelpData();
		} else {
			getServiceData();

		}

		if (mMapView != null)
			mMapView.onResume();
		if (mLocClient != null) {
			mLocClient.start();
		} 
	}

	/**
	 * Looks up every view once. parseData and the dialogs only work through these references, so
	 * init must run before any reply is parsed.
	 */
	private void init() {
		iv_help_or_service_avatar = (RoundImageView) findViewById(R.id.iv_help_or_service_avatar);
		tv_name = (TextView) findViewById(R.id.tv_name);
		layout_sex = (LinearLayout) findViewById(R.id.layout_sex);
		iv_sex = (ImageView) findViewById(R.id.iv_sex);
		tv_age = (TextView) findViewById(R.id.tv_age);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		et_help_or_service_content = (TextView) findViewById(R.id.et_help_or_service_content);
		layout_marks = (LinearLayout) findViewById(R.id.layout_marks);
		tv_help_or_service_explain = (TextView) findViewById(R.id.tv_help_or_service_explain);
		iv_one = (ImageView) findViewById(R.id.iv_one);
		iv_two = (ImageView) findViewById(R.id.iv_two);
		iv_three = (ImageView) findViewById(R.id.iv_three);
		iv_chat = (ImageView) findViewById(R.id.iv_chat);
		layout_image = (LinearLayout) findViewById(R.id.layout_image);
		tv_help_or_service_blance = (TextView) findViewById(R.id.tv_help_or_service_blance);
		tv_help_or_service_contact = (TextView) findViewById(R.id.tv_help_or_service_contact);
		tv_help_or_service_consume = (TextView) findViewById(R.id.tv_help_or_service_consume);
		rl_consume = (RelativeLayout) findViewById(R.id.rl_consume);
		tv_help_or_service_lot = (TextView) findViewById(R.id.tv_help_or_service_lot);
		et_help_or_service_time = (TextView) findViewById(R.id.et_help_or_service_time);
		et_help_or_service_location = (TextView) findViewById(R.id.et_help_or_service_location);
		tv_tohere = (TextView) findViewById(R.id.tv_tohere);
		tv_help_or_service_blance_left1 = (TextView) findViewById(R.id.tv_help_or_service_blance_left1);
		tv_help_or_service_time_left1 = (TextView) findViewById(R.id.tv_help_or_service_time_left1);
		tv_help_or_service_loaction_left1 = (TextView) findViewById(R.id.tv_help_or_service_loaction_left1);

		tv_help_or_service_content_left1 = (TextView) findViewById(R.id.tv_help_or_service_content_left1);
		tag_title = (TextView) findViewById(R.id.tag_title);
		tv_help_or_service_explain_left = (TextView) findViewById(R.id.tv_help_or_service_explain_left);
		layout_detail = (LinearLayout) findViewById(R.id.layout_detail);

		search_mScrollView = (ScrollView) findViewById(R.id.search_mScrollView);

		mMapView = (MapView) findViewById(R.id.bmapView);
		View v = mMapView.getChildAt(0);
		// The listener sits on the MapView's first child, which receives the map's touches, and
		// returns false so the map still pans and zooms. While a finger is down the enclosing
		// ScrollView is told not to intercept, and ACTION_UP hands scrolling back to it.
		v.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					search_mScrollView.requestDisallowInterceptTouchEvent(false);
				} else {
					// 通知父控件只能拦截MapView的子控件，不能拦截MapView的滑动事件
					search_mScrollView.requestDisallowInterceptTouchEvent(true);
				}
				return false;
			}
		});

		layout_map = (LinearLayout) findViewById(R.id.layout_map);

	}

	/**
	 * Location comes from shared preferences stored as strings with "0" as the default. When both
	 * values are zero the user gets a warning toast, but the request is still sent with 0,0 as the
	 * position.
	 */
	private void getHelpData() {
		Longitude = Double.parseDouble(GlobalApplication.spUtil.getString("Longitude", "0"));
		Latitud = Double.parseDouble(GlobalApplication.spUtil.getString("Latitude", "0"));
		if (Longitude == 0 && Latitud == 0) {
			showToast("获取定位信息失败！");

		}
		// currentId is the logged-in user's id from preferences, with 0 when none is stored. The
		// third ajaxOfPost argument is true on every request in this class.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", id);
		params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("latitude", Latitud);
		params.put("longitude", Longitude);
		ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/Page_HelpRecourseDetailInvited", params, true);
	}

	/**
	 * Same as getHelpData except for the endpoint, which is used when type is not 0.
	 */
	private void getServiceData() {
		Longitude = Double.parseDouble(GlobalApplication.spUtil.getString("Longitude", "0"));
		Latitud = Double.parseDouble(GlobalApplication.spUtil.getString("Latitude", "0"));
		if (Longitude == 0 && Latitud == 0) {
			showToast("获取定位信息失败！");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", id);
		params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("latitude", Latitud);
		params.put("longitude", Longitude);
		ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/Page_HelpServiceDetailInvited", params, true);
	}

	/**
	 * Both detail endpoints feed parseData. Each action endpoint shows its own toast and then
	 * repeats the detail request chosen by type, so the timeline and its buttons reflect the new
	 * order state. Replies from any URL not listed here are ignored.
	 */
	@Override
	protected void processSuccess(String url, String datas) {
		if (url.equals("http://m.helpdesk.example/api/AppHelpInfo/Page_HelpRecourseDetailInvited") || url.equals("http://m.helpdesk.example/api/AppHelpInfo/Page_HelpServiceDetailInvited")) {
			parseData(datas);
		} else if (url.equals("http://m.helpdesk.example/api/AppHelpInfo/AgreeRefund")) {
			showToast("已同意退款");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.helpdesk.example/api/AppHelpInfo/RefuseRefund")) {
			showToast("已拒绝退款");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.helpdesk.example/api/AppHelpInfo/ConfirmCollections")) {
			showToast("付款成功");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.helpdesk.example/api/AppHelpInfo/CancleHelp")) {
			showToast("取消成功");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.helpdesk.example/api/AppHelpInfo/TakebackHeart")) {
			showToast("已拿回真诚币");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.helpdesk.example/api/AppHelpInfo/FreeSingle")) {
			showToast("已免单");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.helpdesk.example/api/AppHelpInfo/CancleBeforeMoney")) {
			showToast("已取消付款");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.helpdesk.example/api/AppHelpInfo/SendMsg")) {
			showToast("消息已发送");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		}
	}

	/**
	 * Any failed request, whether a detail load or an action, only shows the error text. The
	 * screen keeps what it last displayed.
	 */
	@Override
	protected void processError(String url, String error) {
		showToast(error);
	}

	/**
	 * Builds the whole screen from one JSON reply. An empty string or a null parse leaves both the
	 * screen and entity unchanged. helpInfo, CategoryText, HelpMarks and list are read without
	 * null checks, so the reply must carry them.
	 */
	public void parseData(String datas) {
		if (!StringUtil.empty(datas)) {

			LeadEdgePageHelpInfoDetailEntity data = JSON.parseObject(datas, LeadEdgePageHelpInfoDetailEntity.class);
			if (data != null) {
				entity = data;
				// HelpType 0 switches every label and the top bar title to the help-request
				// wording. Any other value uses the service wording.
				if (data.helpInfo.HelpType == 0) {
					ishelp = true;
					tv_help_or_service_blance_left1.setText("悬赏金额");
					aq.id(R.id.tv_topbar_title).text("求助详情");
					tv_help_or_service_content_left1.setText("求助内容");
					tag_title.setText("求助类型");
					tv_help_or_service_explain_left.setText("求助说明");
				} else {
					ishelp = false;

					tv_help_or_service_blance_left1.setText("酬        劳");
					aq.id(R.id.tv_topbar_title).text("服务详情");
					tv_help_or_service_content_left1.setText("服务内容");
					tag_title.setText("服务类型");
					tv_help_or_service_explain_left.setText("服务说明");
				}

				if (StringUtil.notEmpty(data.helpInfo.HeadImg)) {
					aq.id(iv_help_or_service_avatar).image(data.helpInfo.HeadImg, true, true, 0, R.drawable.image_error, preset, 0);
				}
				if (StringUtil.notEmpty(data.helpInfo.NickName)) {
					tv_name.setText(data.helpInfo.NickName);
				} else {
					tv_name.setText("暂无");
				}
				if (data.helpInfo.Sex) {
					iv_sex.setImageResource(R.drawable.garden_men);
					layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
				} else {
					iv_sex.setImageResource(R.drawable.girl);
					layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
				}
				// Concatenating with "" turns the numeric age into text. setText given a bare int
				// would treat it as a resource id instead.
				tv_age.setText("" + data.helpInfo.Age);

				tv_createtime.setText("发布时间：" + data.helpInfo.CreateTime);
				tv_distance.setText(data.helpInfo.HelpDistance + "km");
				// Category names are joined with four spaces after each one, including the last;
				// ["A","B"] gives "A    B    ".
				String CategoryText = "";
				String[] Category = data.helpInfo.CategoryText;
				for (int i = 0; i < Category.length; i++) {
					CategoryText += Category[i] + "    ";
				}
				et_help_or_service_content.setText(CategoryText);
				String[] marks = data.helpInfo.HelpMarks;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

				// Clearing first keeps repeated reloads from stacking duplicate mark chips; each
				// mark is then inflated as its own chip.
				layout_marks.removeAllViews();

				for (int i = 0; i < marks.length; i++) {
					final View textview = LayoutInflater.from(this).inflate(R.layout.layout_lead_edge_adapter, null);
					textview.setLayoutParams(lp);
					TextView tv = (TextView) textview.findViewById(R.id.tv_title);
					tv.setText(marks[i]);
					layout_marks.addView(textview);
				}

				tv_help_or_service_explain.setText(data.helpInfo.Conntent);
				// A null picture list is treated as empty, so the switch below hides the image
				// row.
				String[] images = null;
				if (data.helpInfo.UserPicUrls != null) {
					images = data.helpInfo.UserPicUrls;
				} else {
					images = new String[] {};
				}
				// Build the large-image URLs by inserting "-big" before the file extension
				ArrayList<String> imagesbigs = new ArrayList<String>();
				// Works on the reversed URL. The first eight reversed characters are the last
				// eight of the original, and every "." among them becomes ".gib-", which reads
				// "-big." once reversed back. Example: "a/photo.jpg" reverses to "gpj.otohp/a",
				// its head "gpj.otoh" becomes "gpj.gib-otoh", and reversing the joined string
				// gives "a/photo-big.jpg". Each URL must be at least eight characters long.
				for (int i = 0; i < images.length; i++) {
					String image = images[i];
					String reverse = "";
					String reverse1 = "";
					for (int j = 0; j < image.length(); j++) {
						reverse = image.charAt(j) + reverse;
					}
					String revstr = reverse;
					String str = reverse.substring(0, 8);
					str = str.replace(".", ".gib-");
					String str2 = str.concat(revstr.substring(8, revstr.length()));

					for (int j = 0; j < str2.length(); j++) {
						reverse1 = str2.charAt(j) + reverse1;
					}
					imagesbigs.add(reverse1);
				}

				// All three thumbnails open the same large-image list and differ only in the start
				// position 0, 1 or 2.
				iv_one.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InvitedHelpOrServiceInfoActivity.this, PhotoLookBigActivity.class);
						intent.putExtra("totalImgUrls", imagesbigs);
						intent.putExtra("pos", 0);
						startActivity(intent);
					}
				});
				iv_two.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InvitedHelpOrServiceInfoActivity.this, PhotoLookBigActivity.class);
						intent.putExtra("totalImgUrls", imagesbigs);
						intent.putExtra("pos", 1);
						startActivity(intent);
					}
				});
				iv_three.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InvitedHelpOrServiceInfoActivity.this, PhotoLookBigActivity.class);
						intent.putExtra("totalImgUrls", imagesbigs);
						intent.putExtra("pos", 2);
						startActivity(intent);
					}
				});
				// There are only three thumbnail slots. Unused slots are INVISIBLE rather than
				// GONE so the filled ones keep their place in the row, and a list of more than
				// three pictures hides the whole row.
				switch(images.length){
				case 0:
					layout_image.setVisibility(View.GONE);
					break;
				case 1:
					layout_image.setVisibility(View.VISIBLE);
					iv_one.setVisibility(View.VISIBLE);
					iv_two.setVisibility(View.INVISIBLE);
					iv_three.setVisibility(View.INVISIBLE);
					aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error, preset, 0);
					break;
				case 2:
					layout_image.setVisibility(View.VISIBLE);
					iv_one.setVisibility(View.VISIBLE);
					iv_two.setVisibility(View.VISIBLE);
					iv_three.setVisibility(View.INVISIBLE);
					aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error, preset, 0);
					aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error, preset, 0);
					break;
				case 3:
					layout_image.setVisibility(View.VISIBLE);
					iv_one.setVisibility(View.VISIBLE);
					iv_two.setVisibility(View.VISIBLE);
					iv_three.setVisibility(View.VISIBLE);
					aq.id(iv_one).image(images[0], true, true, 0, R.drawable.image_error, preset, 0);
					aq.id(iv_two).image(images[1], true, true, 0, R.drawable.image_error, preset, 0);
					aq.id(iv_three).image(images[2], true, true, 0, R.drawable.image_error, preset, 0);
					break;
				default:
					layout_image.setVisibility(View.GONE);
					break;
				}
				

				// Amount and unit are joined without a separator. An online service hides the
				// consumption row and blanks its text, while an offline one shows who pays for
				// consumption.
				tv_help_or_service_blance.setText(data.helpInfo.TotalMoney + data.helpInfo.Units);
				if (data.helpInfo.IsServiceType) {
					tv_help_or_service_contact.setText("线上");
					rl_consume.setVisibility(View.GONE);
					tv_help_or_service_consume.setText("");
				} else {
					tv_help_or_service_contact.setText("线下");

					rl_consume.setVisibility(View.VISIBLE);
					tv_help_or_service_consume.setText(data.helpInfo.WhoBuyOrderTxt);
				}

				tv_help_or_service_lot.setText(data.helpInfo.HelpPurposeTxt);
				// A fixed window is shown as start~end. Otherwise the free-text suggested time is
				// shown.
				if (data.helpInfo.IsSelectHelpTime) {
					tv_help_or_service_time_left1.setText("指定时间");
					et_help_or_service_time.setText(data.helpInfo.HelpStartTime + "~" + data.helpInfo.HelpEndTime);
				} else {
					tv_help_or_service_time_left1.setText("建议时间");

					et_help_or_service_time.setText(data.helpInfo.HelpTimeRemark);
				}

				et_help_or_service_location.setText(data.helpInfo.HelpAddress);
				// The map applies only to a fixed place, not to an area.
				if (data.helpInfo.IsSelectArea) {
					tv_help_or_service_loaction_left1.setText("预约区域");
					tv_tohere.setVisibility(View.GONE);
				} else {
					tv_help_or_service_loaction_left1.setText("指定地点");
					tv_tohere.setVisibility(View.VISIBLE);

					// HelpLonAndLat holds "longitude,latitude", so the halves are swapped into
					// initMap's (latitude, longitude) order; "116.40,39.90" calls initMap(39.90,
					// 116.40). A value without a comma skips the map, but the toggle text is still
					// shown.
					if (!StringUtil.empty(data.helpInfo.HelpLonAndLat)) {
						String[] loc = data.helpInfo.HelpLonAndLat.split(",");
						if (loc.length > 1) {
							initMap(Double.valueOf(loc[1]), Double.valueOf(loc[0]));
						}
					}

					// Only toggles visibility, because the map itself was already prepared by
					// initMap above.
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
				}

				// The chat id is the publisher id with the "yhs" prefix, and the bare id is also
				// sent as ToUserID. A missing nickname or avatar is replaced with defaults before
				// the chat opens.
				iv_chat.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(InvitedHelpOrServiceInfoActivity.this, ChatActivity.class);

						intent.putExtra("userId", "yhs" + data.helpInfo.FBUseId);

						if (StringUtil.empty(data.helpInfo.NickName)) {
							intent.putExtra("toChatNiceName", "暂无");
							intent.putExtra("nickName", "暂无");
						} else {
							intent.putExtra("toChatNiceName", data.helpInfo.NickName);
							intent.putExtra("nickName", data.helpInfo.NickName);
						}
						if (StringUtil.empty(data.helpInfo.HeadImg)) {
							intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
						} else {
							intent.putExtra("imagePath", data.helpInfo.HeadImg);
						}
						intent.putExtra("ToUserID", data.helpInfo.FBUseId);
						intent.putExtra("chatType", 1);
						startActivity(intent);
					}
				});

				List<LeadEdgePageHelpInfoDetailEntity.list> lists = data.list;
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Clearing the container keeps reloads from duplicating rows. Each timeline entry
				// is inflated as one full-width row.
				layout_detail.removeAllViews();
				for (int i = 0; i < lists.size(); i++) {
					final View view = LayoutInflater.from(this).inflate(R.layout.item_my_leadedge_invited_detail, null);

					view.setLayoutParams(lp1);
					final View view_one = view.findViewById(R.id.view_one);
					final CountdownView countdownView1 = (CountdownView) view.findViewById(R.id.cv_countdownViewTest1);
					final CountdownView countdownView2 = (CountdownView) view.findViewById(R.id.cv_countdownViewTest2);
					final CountdownView countdownView3 = (CountdownView) view.findViewById(R.id.cv_countdownViewTest3);
					final CountdownView countdownView4 = (CountdownView) view.findViewById(R.id.cv_countdownViewTest4);
					TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
					TextView tv_explain = (TextView) view.findViewById(R.id.tv_explain);
					ImageView iv_headimg = (ImageView) view.findViewById(R.id.iv_headimg);
					TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
					TextView tv_key_one = (TextView) view.findViewById(R.id.tv_key_one);
					TextView tv_value_one = (TextView) view.findViewById(R.id.tv_value_one);
					TextView tv_key_two = (TextView) view.findViewById(R.id.tv_key_two);
					TextView tv_value_two = (TextView) view.findViewById(R.id.tv_value_two);
					TextView tv_key_three = (TextView) view.findViewById(R.id.tv_key_three);
					TextView tv_value_three = (TextView) view.findViewById(R.id.tv_value_three);
					TextView tv_key_four = (TextView) view.findViewById(R.id.tv_key_four);
					TextView tv_value_four = (TextView) view.findViewById(R.id.tv_value_four);
					TextView tv_btn_one = (TextView) view.findViewById(R.id.tv_btn_one);
					TextView tv_btn_two = (TextView) view.findViewById(R.id.tv_btn_two);
					LinearLayout layout_key_one = (LinearLayout) view.findViewById(R.id.layout_key_one);
					LinearLayout layout_key_two = (LinearLayout) view.findViewById(R.id.layout_key_two);
					LinearLayout layout_key_three = (LinearLayout) view.findViewById(R.id.layout_key_three);
					LinearLayout layout_key_four = (LinearLayout) view.findViewById(R.id.layout_key_four);
					final LeadEdgePageHelpInfoDetailEntity.list info = lists.get(i);
					String tv_key;
					// view_one is hidden only on the first row and shown on every later row.
					if (i == 0) {
						view_one.setVisibility(View.INVISIBLE);
					} else {
						view_one.setVisibility(View.VISIBLE);
					}
					tv_time.setText(info.OperDateTime);
					if (StringUtil.empty(info.StateTxt)) {
						tv_explain.setText("");
					} else {
						tv_explain.setText(info.StateTxt);
					}

					aq.id(iv_headimg).image(info.HeadImg, true, true, 0, R.drawable.image_error, preset, 0);
					// Null parts become the text "null" when joined, so every "null" is replaced
					// with a space; "Tom", null, "Ann", "x" gives "Tom Annx".
					tv_title.setText((info.CurrNickName + info.DesperationA + info.OperNickName + info.DesperationB).replace("null", " "));
					// DicList fills at most four key/value slots by index. Entries past the fourth
					// are dropped, and slots without an entry keep the layout's default
					// visibility.
					if (info.DicList != null) {
						// A key starting with "$" means the value is a time to count down to
						for (int j = 0; j < info.DicList.size(); j++) {
							if (j == 0) {

								layout_key_one.setVisibility(View.VISIBLE);
								tv_key = info.DicList.get(j).key;
								// The emptiness check runs first so substring(0, 1) is never taken
								// on an empty key. A "$" key shows without the "$" and with a
								// trailing space, followed by a countdown in place of the value
								// text.
								if (StringUtil.notEmpty(tv_key) && tv_key.substring(0, 1).equals("$")) {
									tv_key_one.setText(tv_key.substring(1, tv_key.length()) + " ");
									aq.id(tv_value_one).gone();
									aq.id(countdownView1).visible();

									// The value is parsed as "yyyy-MM-dd HH:mm" and the countdown
									// runs for the time left, clamped at 0. A value ten minutes
									// ahead starts at 600000 ms, and a past value ends at once.
									// When it ends, showSeetingDialog offers to reload or leave.
									countdownView1.start(Math.max(0, DateTools.date2TimeStamp(info.DicList.get(j).value, "yyyy-MM-dd HH:mm") - System.currentTimeMillis()));
									countdownView1.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
										@Override
										public void onEnd(CountdownView cv) {
											showSeetingDialog("服务倒计时", "服务时间倒计时结束，请重新加载页面！", "加载页面", "离开页面");

										}
									});
								} else {
									tv_key_one.setText(tv_key);
									aq.id(tv_value_one).visible();
									aq.id(countdownView1).gone();
									tv_value_one.setText(info.DicList.get(j).value);

								}

							}
							// The second to fourth slots repeat the first slot's handling, each
							// with its own key, value and countdown views.
							if (j == 1) {
								layout_key_two.setVisibility(View.VISIBLE);
								tv_key = info.DicList.get(j).key;
								if (StringUtil.notEmpty(tv_key) && tv_key.substring(0, 1).equals("$")) {
									tv_key_two.setText(tv_key.substring(1, tv_key.length()) + " ");
									aq.id(tv_value_two).gone();
									aq.id(countdownView2).visible();
									countdownView2.start(Math.max(0, DateTools.date2TimeStamp(info.DicList.get(j).value, "yyyy-MM-dd HH:mm") - System.currentTimeMillis()));
									countdownView2.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
										@Override
										public void onEnd(CountdownView cv) {
											showSeetingDialog("服务倒计时", "服务时间倒计时结束，请重新加载页面！", "加载页面", "离开页面");
										}
									});

								} else {
									tv_key_two.setText(tv_key);
									aq.id(tv_value_two).visible();
									aq.id(countdownView2).gone();
									tv_value_two.setText(info.DicList.get(j).value);

								}
							}
							if (j == 2) {
								layout_key_three.setVisibility(View.VISIBLE);
								tv_key = info.DicList.get(j).key;
								if (StringUtil.notEmpty(tv_key) && tv_key.substring(0, 1).equals("$")) {
									tv_key_three.setText(tv_key.substring(1, tv_key.length()) + " ");
									aq.id(tv_value_three).gone();
									aq.id(countdownView3).visible();
									countdownView3.start(Math.max(0, DateTools.date2TimeStamp(info.DicList.get(j).value, "yyyy-MM-dd HH:mm") - System.currentTimeMillis()));
									countdownView3.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
										@Override
										public void onEnd(CountdownView cv) {
											showSeetingDialog("服务倒计时", "服务时间倒计时结束，请重新加载页面！", "加载页面", "离开页面");
										}
									});

								} else {
									tv_key_three.setText(tv_key);
									aq.id(tv_value_three).visible();
									aq.id(countdownView3).gone();
									tv_value_three.setText(info.DicList.get(j).value);

								}
							}
							if (j == 3) {
								layout_key_four.setVisibility(View.VISIBLE);
								tv_key = info.DicList.get(j).key;
								if (StringUtil.notEmpty(tv_key) && tv_key.substring(0, 1).equals("$")) {
									tv_key_four.setText(tv_key.substring(1, tv_key.length()) + " ");
									aq.id(tv_value_four).gone();
									aq.id(countdownView4).visible();
									countdownView4.start(Math.max(0, DateTools.date2TimeStamp(info.DicList.get(j).value, "yyyy-MM-dd HH:mm") - System.currentTimeMillis()));
									countdownView4.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
										@Override
										public void onEnd(CountdownView cv) {
											showSeetingDialog("服务倒计时", "服务时间倒计时结束，请重新加载页面！", "加载页面", "离开页面");

										}
									});

								} else {
									tv_key_four.setText(tv_key);
									aq.id(tv_value_four).visible();
									aq.id(countdownView4).gone();
									tv_value_four.setText(info.DicList.get(j).value);
								}
							}

						}
					}

					// OperationBtnA drives tv_btn_two and OperationBtnB drives tv_btn_one, and an
					// empty label hides the button. Each listener captures this row's info, so a
					// tap reads the code of the entry its button belongs to.
					if (StringUtil.empty(info.OperationBtnA)) {
						tv_btn_two.setVisibility(View.GONE);
					} else {
						tv_btn_two.setVisibility(View.VISIBLE);
						tv_btn_two.setText(info.OperationBtnA);
						tv_btn_two.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Codes 1, 4 and 7 open other screens. Codes 2, 6 and 10 ask
								// through showDialog, and 3, 5 and 8 ask for a reason through
								// showRefuse. Code 9 posts at once, 12 posts a message, and
								// unknown codes do nothing. Every code except 9 and 12 sets
								// MyLeadEdgeActivity.isrefresh.
								switch (info.OperationBtnADec) {
								case "1":
									Intent intent = new Intent(InvitedHelpOrServiceInfoActivity.this, HelpOrServiceInfoActivity.class);
									intent.putExtra("id", data.helpInfo.Id);
									startActivity(intent);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "2": // 同意退款
									showDialog("同意退款", "您是否确定同意对方的退款请求", "确定",info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "3": // 拒绝退款
									showRefuse("请选择拒绝退款的理由",info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "4": // 付款
									Intent intent2 = new Intent(InvitedHelpOrServiceInfoActivity.this, PayMoneyActivity.class);
									intent2.putExtra("ordernum", data.helpmodel.orderNum);
									startActivity(intent2);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "5": // 取消付款
									showRefuse("请选择取消付款的理由",info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;

									break;
								case "6": // 确认付款
									showDialog("确认付款", "您是否确定付款给对方", "确定",info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "7": // 申请退款
									Intent intent3 = new Intent(InvitedHelpOrServiceInfoActivity.this, ApplyForRefundActivity.class);
									intent3.putExtra("orderid", data.helpmodel.orderId);

									startActivity(intent3);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "8": // 取消

									showRefuse("请选择取消的理由",info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "9": // 拿回真诚币
									// Posts straight away with no confirmation. The reply is
									// handled in processSuccess, which shows a toast and reloads
									// the detail.
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("orderNum", data.helpmodel.orderNum);
									ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/TakebackHeart", params, true);
									break;
								case "10": // 免单
									showDialog("免单", "您是否确定免单！", "确定",info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "12": // 发送消息
									// Accepts a send only more than three seconds after the last
									// accepted one. Taps at 10000 ms and 12000 ms send once, and a
									// third tap at 13500 ms sends again.
									if ((System.currentTimeMillis() - currentTime) > 3 *1000) {
										currentTime = System.currentTimeMillis();
										Map<String, Object> params1 = new HashMap<String, Object>();
										params1.put("OrderNum", data.helpmodel.orderNum);
										ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/SendMsg", params1, true);
									}

									break;

								default:
									break;
								}
							}
						});
					}

					if (StringUtil.empty(info.OperationBtnB)) {
						tv_btn_one.setVisibility(View.GONE);
					} else {
						tv_btn_one.setVisibility(View.VISIBLE);
						tv_btn_one.setText(info.OperationBtnB);

						tv_btn_one.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Applies the same code table as the first button, this time to
								// OperationBtnBDec.
								switch (info.OperationBtnBDec) {
								case "1":
									Intent intent = new Intent(InvitedHelpOrServiceInfoActivity.this, HelpOrServiceInfoActivity.class);
									intent.putExtra("id", data.helpInfo.Id);
									startActivity(intent);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "2": // 同意退款
									showDialog("同意退款", "您是否确定同意对方的退款请求", "确定",info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "3": // 拒绝退款
									showRefuse("请选择拒绝退款的理由",info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;

									break;
								case "4": // 付款
									Intent intent2 = new Intent(InvitedHelpOrServiceInfoActivity.this, PayMoneyActivity.class);
									intent2.putExtra("ordernum", data.helpmodel.orderNum);
									startActivity(intent2);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "5": // 取消付款
									showRefuse("请选择取消付款的理由",info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "6": // 确认付款
									showDialog("确认付款", "您是否确定付款给对方", "确定",info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "7": // 申请退款
									Intent intent3 = new Intent(InvitedHelpOrServiceInfoActivity.this, ApplyForRefundActivity.class);
									intent3.putExtra("orderid", data.helpmodel.orderId);

									startActivity(intent3);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "8": // 取消

									showRefuse("请选择取消的理由",info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "9": // 拿回真诚币

									Map<String, Object> params = new HashMap<String, Object>();
									params.put("orderNum", data.helpmodel.orderNum);
									ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/TakebackHeart", params, true);
									break;
								case "10": // 免单
									showDialog("免单", "您是否确定免单！", "确定",info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "12": // 发送消息
									// Both buttons share currentTime, so taps on either one count
									// against the same three-second window.
									if ((System.currentTimeMillis() - currentTime) > 3 *1000) {
										currentTime = System.currentTimeMillis();
										Map<String, Object> params1 = new HashMap<String, Object>();
										params1.put("OrderNum", data.helpmodel.orderNum);
										ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/SendMsg", params1, true);
									}

									break;

								default:
									break;
								}
							}
						});
					}

					layout_detail.addView(view);
				}

			}

		}
	}

	/**
	 * Generic yes/no dialog. The parameter type carries the action code and hides the field of the
	 * same name. On confirm it posts AgreeRefund for "2", ConfirmCollections for "6" or FreeSingle
	 * for "10", using ids from entity. Cancel only dismisses.
	 */
	private void showDialog(String title, String content, String sure, final String type) {

		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type.equals("2")) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("orderId", entity.helpmodel.orderId);
					params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
					params.put("PayId", entity.helpmodel.PayId);
					ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/AgreeRefund", params, true);
				} else if (type.equals("6")) {
					
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("orderId", entity.helpmodel.orderId);
					params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
					params.put("PayId", entity.helpmodel.PayId);
					ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/ConfirmCollections", params, true);
				} else if (type.equals("10")) {
					Map<String, Object> params3 = new HashMap<String, Object>();
					params3.put("recordId", entity.helpmodel.recordId);
					params3.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
					ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/FreeSingle", params3, true);
				}
				// Runs for every code, so the activity closes right after the request is queued,
				// even when the code matched none of the branches.
				dialog.dismiss();
				finish();
			}
		});
		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Reason sheet for codes "3", "5" and "8". The window takes the full screen width and 70% of
	 * its height, so a 1080×1920 screen gives 1080×1344. Tapping outside does not close it.
	 */
	private void showRefuse(String title, final String type) {
		View view = View.inflate(this, R.layout.dialog_to_refuse_refund, null);
		if (dialog == null) {
			dialog = new Dialog(this, R.style.action_sheet);
		}

		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screen = Utils.getScreenSize(this);
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.7);

		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);

		final CheckBox cb_conflict = (CheckBox) view.findViewById(R.id.cb_conflict);
		final CheckBox cb_long = (CheckBox) view.findViewById(R.id.cb_long);
		final CheckBox cb_other = (CheckBox) view.findViewById(R.id.cb_other);
		final TextView tv_conflict = (TextView) view.findViewById(R.id.tv_conflict);
		final TextView tv_long = (TextView) view.findViewById(R.id.tv_long);
		// The three check boxes act as one radio group: a tap checks the tapped box and clears the
		// other two. Because the view is inflated anew, none is checked when the sheet opens.
		cb_conflict.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(true);
				cb_long.setChecked(false);
				cb_other.setChecked(false);
			}
		});
		cb_long.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(false);
				cb_long.setChecked(true);
				cb_other.setChecked(false);
			}
		});
		cb_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(false);
				cb_long.setChecked(false);
				cb_other.setChecked(true);
			}
		});

		// Codes "5" and "3" relabel the two preset reasons. Code "8" keeps the labels from the
		// layout.
		if (type.equals("5")) {
			tv_conflict.setText("需求已解决");
			tv_long.setText("最近没时间");
		} else if (type.equals("3")) {
			tv_conflict.setText("时间已经安排好");
			tv_long.setText("必须全额赔付损失");
		}

		final EditText et_content = (EditText) view.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);

		choose_cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// "Other" with blank text is refused with a toast, and the sheet stays open.
				// Otherwise the reason is the checked preset's label, or the typed text when
				// neither preset is checked, which may be empty if nothing was ticked. Each code
				// sends the reason under its own key: ResonTxt, CancleRemark or remark.
				if (cb_other.isChecked() && StringUtil.empty(et_content.getText().toString().trim())) {

					showToast("请输入其他原因");
				} else {
					if (cb_conflict.isChecked()) {
						reason = tv_conflict.getText().toString().trim();
					} else if (cb_long.isChecked()) {
						reason = tv_long.getText().toString().trim();
					} else {
						reason = et_content.getText().toString().trim();
					}
					if (type.equals("3")) { // 拒绝退款
						Map<String, Object> params2 = new HashMap<String, Object>();
						params2.put("orderId", entity.helpmodel.orderId);
						params2.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
						params2.put("PayId", entity.helpmodel.PayId);
						params2.put("ResonTxt", reason);
						ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/RefuseRefund", params2, true);
					} else if (type.equals("8")) { // 取消
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("recordId", entity.helpmodel.recordId);
						params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
						params.put("CancleRemark", reason);
						ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/CancleHelp", params, true);
					} else if (type.equals("5")) { // 取消付款
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("recordId", entity.helpmodel.recordId);
						params.put("currentId", GlobalApplication.spUtil.getLong("UserID", 0L));
						params.put("remark", reason);
						ajaxOfPost("http://m.helpdesk.example/api/AppHelpInfo/CancleBeforeMoney", params, true);
					}
					// Unlike showDialog, this only dismisses the sheet. The activity stays open,
					// and the action reply reloads it.
					dialog.dismiss();
				}

			}
		});
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Converts the point from COMMON coordinates into the map's own system before using it. It
	 * then adds a draggable marker at z-index 4 and animates the camera to the point at zoom 17.
	 */
	private void showMap(double latitude, double longtitude) {
		LatLng llA = new LatLng(latitude, longtitude);
		CoordinateConverter converter = new CoordinateConverter();
		converter.coord(llA);
		converter.from(CoordinateConverter.CoordType.COMMON);
		LatLng convertLatLng = converter.convert();
		OverlayOptions ooA = new MarkerOptions().position(convertLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_marka)).zIndex(4).draggable(true);
		mBaiduMap.addOverlay(ooA);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(convertLatLng, 17);
		mBaiduMap.animateMapStatus(u);

	}

	/**
	 * Sets zoom 15 first. A latitude of exactly 0 turns on the my-location layer instead of a
	 * marker; otherwise the map is centred on the point and showMap marks it.
	 */
	public void initMap(double latitude, double longtitude) {
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;

		mBaiduMap = mMapView.getMap();
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(15.0f);
		mBaiduMap.setMapStatus(msu);
		mMapView.setLongClickable(true);
		if (latitude == 0) {
			mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, null));

		} else {
			LatLng p = new LatLng(latitude, longtitude);
			mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(p));
			showMap(latitude, longtitude);
		}
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
		iFilter.addAction(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR);
		// parseData can call initMap on every reload, so the receiver is created and registered
		// only on the first call. onDestroy unregisters it.
		if (mBaiduReceiver == null) {
			mBaiduReceiver = new BaiduSDKReceiver();
			registerReceiver(mBaiduReceiver, iFilter);
		}

	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class BaiduSDKReceiver extends BroadcastReceiver {

		/**
		 * Being an inner class, the receiver can read the activity's resources and toast through
		 * it. Only the two registered actions produce a message: a permission-check failure shows
		 * please_check and a network failure shows Network_error.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			String st1 = getResources().getString(R.string.Network_error);
			if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {

				String st2 = getResources().getString(R.string.please_check);
				Toast.makeText(InvitedHelpOrServiceInfoActivity.this, st2, Toast.LENGTH_SHORT).show();
			} else if (s.equals(SDKInitializer.SDK_BROADCAST_ACTION_STRING_NETWORK_ERROR)) {
				Toast.makeText(InvitedHelpOrServiceInfoActivity.this, st1, Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Pauses the map and location client before super.onPause, reversing what onResume started.
	 */
	@Override
	protected void onPause() {
		if (mMapView != null)
			mMapView.onPause();
		if (mLocClient != null)
			mLocClient.stop();
		super.onPause();
	}

	/**
	 * The receiver is unregistered only when initMap created it, since unregisterReceiver throws
	 * for a receiver that was never registered.
	 */
	@Override
	public void onDestroy() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (mMapView != null) {
			mMapView.onDestroy();
		}
		if (mBaiduReceiver != null) {
			unregisterReceiver(mBaiduReceiver);
		}

		super.onDestroy();
	}

	/**
	 * Shown when a timeline countdown ends, and built the same way as showDialog. Confirm reloads
	 * the detail for the current type, and cancel closes the screen.
	 */
	@Override
	public void showSeetingDialog(String title, String content, String sure, String cancle) {
		View view = View.inflate(InvitedHelpOrServiceInfoActivity.this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(InvitedHelpOrServiceInfoActivity.this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 加载页面
				dialog.dismiss();
				if (type == 0) {
					getHelpData();
				} else {
					getServiceData();
				}
			}
		});
		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 离开页面
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
	}

}
