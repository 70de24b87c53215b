/*
 * Shows the detail page for one help request (type 0) or one service offer (any other type). The
 * summary is bound once from the helpinfo extra, and the step-by-step process list is fetched from
 * the server and rebuilt in parseData. onCreate reads the extras, binds the summary and fetches
 * the list, and onResume fetches it again when the static isrefresh flag is raised. Each row's
 * action buttons either open another screen, post a request straight away, or first open a confirm
 * or reason dialog. The dialogs read the order and record ids from the entity field, which
 * parseData fills. Every successful action post goes through processSuccess, which shows a toast
 * and fetches the list again.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.countdown.CountdownView;
import com.tallario.entertainment.entity.LeadEdgePageHelpInfoDetailEntity;
import com.tallario.entertainment.entity.LeadEdgePageHelpInfoPublishEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PublishHelpOrServiceInfoActivity extends BaseActivity {
	private RelativeLayout rl_consume;// 支付人主体
	/**
	 * Compared only against 0: any non-zero value selects the service endpoint, labels and title.
	 */
	private int type;// 0为求助 1为服务
	private int id;// 求助或者服务的ID
	private TextView et_help_or_service_content;// 服务内容
	private LinearLayout layout_marks;// 需求标签
	private TextView tv_help_or_service_explain;// 服务说明
	private ImageView iv_one;// 图一
	private ImageView iv_two;// 图二
	private ImageView iv_three;// 图三
	private LinearLayout layout_image;// 图线性布局
	private TextView tv_help_or_service_blance;// 求助/服务金额
	private TextView tv_help_or_service_contact;// 线上线下
	private TextView tv_help_or_service_consume;// 支付人
	private TextView tv_help_or_service_lot;// 求助/服务用途
	private TextView et_help_or_service_time;// 指定时间或建议时间
	private TextView et_help_or_service_location;// 预约区域的具体地址
	private LinearLayout layout_detail;// 流程信息的父布局

	// 发送消息的防重复点击时间
	private long currentTime;

	private boolean ishelp;// 是否为求助
	private LeadEdgePageHelpInfoPublishEntity.helpInfo helpInfo;
	private LinearLayout layout_sex;// 性别布局
	private TextView tag_title;// 求助、服务类型
	private ImageView iv_chat;// 私聊
	private String ordernum;// 订单号
	private TextView tv_help_or_service_time_left1;// 指定时间、建议时间
	private TextView tv_help_or_service_loaction_left1;// 预约区域、指定地点
	private TextView tv_help_or_service_blance_left1;// 悬赏金额、酬劳
	/**
	 * Null until the first detail response is parsed; the confirm and reason dialogs read orderId,
	 * PayId and recordId from it, so they depend on parseData having run.
	 */
	private LeadEdgePageHelpInfoDetailEntity entity;// 详细求助信息的实体类
	private TextView tv_help_or_service_explain_left;// 求助说明、服务说明
	private TextView tv_help_or_service_content_left1;// 求助内容，服务内容
	// 拒绝或取消的理由
	private String reason;
	private RoundImageView iv_help_or_service_avatar;// 头像
	private TextView tv_name;
	private ImageView iv_sex;
	private TextView tv_age;
	private TextView tv_createtime;
	private TextView tv_distance;
	private TextView tv_tohere;
	/**
	 * Static, so other screens can raise it before this one resumes; onResume clears it and
	 * fetches the detail again, so each raise triggers one refresh.
	 */
	public static boolean isrefresh = false;

	// 经度和纬度
	private double Longitude;
	/**
	 * Both coordinates are parsed from preferences, defaulting to "0", before every detail request
	 * and sent with it.
	 */
	private double Latitud;
	/**
	 * Decoded once in onCreate and passed to every image load on this page, both in the summary
	 * and in each process row, as the preset bitmap next to R.drawable.image_error.
	 */
	Bitmap preset;
	private ScrollView search_mScrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When this activity is not the task root but was started by a launcher MAIN intent, it
		// finishes at once, so relaunching from the launcher leaves the existing task on top
		// instead of stacking a second copy.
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
		setContentView(R.layout.activity_publish_help_or_service_info);
		// init dereferences helpInfo without a null check, so callers must always pass the
		// helpinfo extra.
		helpInfo = (LeadEdgePageHelpInfoPublishEntity.helpInfo) getIntent()
				.getSerializableExtra("helpinfo");
		type = getIntent().getIntExtra("type", 0);
		id = getIntent().getIntExtra("id", 0);
		ordernum = getIntent().getStringExtra("ordernum");

		preset = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.image_loading);

		// init must run before the fetch, because parseData writes into layout_detail, which init
		// looks up.
		init();
		if (type == 0) {
			getHelpData();
		} else {
			getServiceData();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the fetch, so a later resume does not reload again unless
		// something raises it anew.
		if (isrefresh) {
			isrefresh = false;
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		}
	}

	private void init() {
		search_mScrollView = (ScrollView) findViewById(R.id.search_mScrollView);
		search_mScrollView.smoothScrollTo(0, 20);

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
		// 流程的线性布局
		layout_detail = (LinearLayout) findViewById(R.id.layout_detail);

		// Picks the title and the left-hand labels for help versus service; the bound values below
		// come from helpInfo in both cases.
		if (type == 0) {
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

		// 求助/服务内容，绑定数据
		String CategoryText = "";
		// Every category is followed by four spaces, so ["A","B"] gives "A    B    ". The array
		// must not be null.
		String[] Category = helpInfo.CategoryText;
		for (int i = 0; i < Category.length; i++) {
			CategoryText += Category[i] + "    ";
		}
		et_help_or_service_content.setText(CategoryText);
		// 具体标签，绑定数据
		String[] marks = helpInfo.HelpMarks;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout_marks.removeAllViews();
		// One inflated tag view is added per mark, after the container is cleared. HelpMarks must
		// not be null.
		for (int i = 0; i < marks.length; i++) {
			View textview = LayoutInflater.from(PublishHelpOrServiceInfoActivity.this)
					.inflate(R.layout.layout_lead_edge_adapter, null);
			textview.setLayoutParams(lp);
			TextView tv = (TextView) textview.findViewById(R.id.tv_title);
			tv.setText(marks[i]);
			layout_marks.addView(textview);
		}

		// 求助/服务说明
		tv_help_or_service_explain.setText(helpInfo.Conntent);
		// 绑定图片
		String images[];
		// A null picture list is treated as empty, which the switch below turns into a hidden
		// image row.
		if (helpInfo.UserPicUrls != null) {
			images = helpInfo.UserPicUrls;
		} else {
			images = new String[0];
		}
		// 大图地址：在文件名的扩展名前插入 "-big"
		final List<String> imagesbigs = new ArrayList<String>();
		// Derives each big-image URL by reversing the string, rewriting only its first 8 reversed
		// characters, then reversing back. For "a/b/photo.jpg" the reversed text is
		// "gpj.otohp/b/a"; its first 8 characters "gpj.otoh" become "gpj.gib-otoh", the rest
		// "p/b/a" is appended, and reversing gives "a/b/photo-big.jpg".
		for (int i = 0; i < images.length; i++) {
			String image = images[i];
			String image1 = "";
			String image2 = "";
			for (int j = 0; j < image.length(); j++) {
				image1 = image.charAt(j) + image1;
			}
			image2 = image1;
			// Assumes every URL has at least 8 characters; a shorter one throws
			// StringIndexOutOfBoundsException. Every '.' within the last 8 characters gets "-big"
			// inserted before it.
			image1 = image1.substring(0, 8);
			image1 = image1.replace(".", ".gib-");
			image1 = image1.concat(image2.substring(8, image2.length()));
			image2 = "";
			for (int j = 0; j < image1.length(); j++) {
				image2 = image1.charAt(j) + image2;
			}
			imagesbigs.add(image2);
		}

		// Each thumbnail opens the viewer with the full big-image list and its own index. A hidden
		// thumbnail receives no clicks, so the index never passes the list size.
		iv_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishHelpOrServiceInfoActivity.this, PhotoLookBigActivity.class);
				intent.putExtra("totalImgUrls", (ArrayList<String>) imagesbigs);
				intent.putExtra("pos", 0);
				startActivity(intent);
			}
		});
		iv_two.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishHelpOrServiceInfoActivity.this, PhotoLookBigActivity.class);
				intent.putExtra("totalImgUrls", (ArrayList<String>) imagesbigs);
				intent.putExtra("pos", 1);
				startActivity(intent);
			}
		});
		iv_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(PublishHelpOrServiceInfoActivity.this, PhotoLookBigActivity.class);
				intent.putExtra("totalImgUrls", (ArrayList<String>) imagesbigs);
				intent.putExtra("pos", 2);
				startActivity(intent);
			}
		});

		// One to three pictures fill that many slots. The unused slots are INVISIBLE rather than
		// GONE, so they still take up space in the row. Zero pictures, or more than three, hide
		// the whole row.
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

		// More than three pictures hide the row entirely; none of them is shown.
		default:
			layout_image.setVisibility(View.GONE);
			break;
		}
		// 求助/服务金额
		tv_help_or_service_blance.setText(helpInfo.TotalMoney + helpInfo.Units);

		// 线上、线下
		if (helpInfo.IsServiceType) {
			// When IsServiceType is true the page shows "online", hides the payer row and clears
			// its text; otherwise it shows "offline" with WhoBuyOrderTxt as the payer.
			tv_help_or_service_contact.setText("线上");
			rl_consume.setVisibility(View.GONE);
			tv_help_or_service_consume.setText("");
		} else {
			tv_help_or_service_contact.setText("线下");
			rl_consume.setVisibility(View.VISIBLE);
			tv_help_or_service_consume.setText(helpInfo.WhoBuyOrderTxt);
		}

		// 求助目的
		tv_help_or_service_lot.setText(helpInfo.HelpPurposeTxt);

		// 时间
		if (helpInfo.IsSelectHelpTime) {// 指定时间
			// A chosen time window is shown as "start~end" from the two fields; otherwise the
			// free-text time remark is shown.
			tv_help_or_service_time_left1.setText("指定时间");
			et_help_or_service_time.setText(helpInfo.HelpStartTime + "~"
					+ helpInfo.HelpEndTime);
		} else {
			tv_help_or_service_time_left1.setText("建议时间");
			et_help_or_service_time.setText(helpInfo.HelpTimeRemark);
		}
		// 地点、区域
		et_help_or_service_location.setText(helpInfo.HelpAddress);
		// Only the label changes here; the address text was already bound just above, whichever
		// case holds.
		if (helpInfo.IsSelectArea) {
			tv_help_or_service_loaction_left1.setText("预约区域");
		} else {
			tv_help_or_service_loaction_left1.setText("指定地点");
		}

	}

	/**
	 * 从网络获取数据
	 */
	private void getHelpData() {
		// 经纬度
		Longitude = Double.parseDouble(GlobalApplication.spUtil.getString(
				"Longitude", "0"));
		Latitud = Double.parseDouble(GlobalApplication.spUtil.getString(
				"Latitude", "0"));
		if (Longitude == 0 && Latitud == 0) {
		}

		// Posts the record id, the stored UserID (0 when absent) and the coordinates; the response
		// comes back to processSuccess, which hands it to parseData.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", id);
		params.put("currentId",
				GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("latitude", Latitud);
		params.put("longitude", Longitude);
		ajaxOfPost(
				"http://m.app.example/api/AppHelpInfo/Page_HelpRecoureIsUserDetail",
				params, true);
	}

	/**
	 * Same request shape as getHelpData but sent to the service-detail endpoint. When both
	 * coordinates are 0 it shows a toast and still sends the request.
	 */
	private void getServiceData() {
		// 经纬度
		Longitude = Double.parseDouble(GlobalApplication.spUtil.getString(
				"Longitude", "0"));
		Latitud = Double.parseDouble(GlobalApplication.spUtil.getString(
				"Latitude", "0"));
		if (Longitude == 0 && Latitud == 0) {
			showToast("获取定位信息失败！");
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("Id", id);
		params.put("currentId",
				GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("latitude", Latitud);
		params.put("longitude", Longitude);
		ajaxOfPost(
				"http://m.app.example/api/AppHelpInfo/Page_HelpServiceIsUserDetail",
				params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Dispatches on the exact URL that was posted. The two detail endpoints rebuild the
		// process list, and every action endpoint shows its toast and then fetches the detail
		// again, so the rows and buttons match the new server state.
		if (url.equals("http://m.app.example/api/AppHelpInfo/Page_HelpRecoureIsUserDetail")
				|| url.equals("http://m.app.example/api/AppHelpInfo/Page_HelpServiceIsUserDetail")) {
			parseData(datas);
		} else if (url.equals("http://m.app.example/api/AppHelpInfo/AgreeRefund")) {
			// Both the toast and the reload follow a successful AgreeRefund post; the reload uses
			// the same type check as onCreate.
			showToast("已同意退款");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.app.example/api/AppHelpInfo/RefuseRefund")) {
			showToast("已拒绝退款");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.app.example/api/AppHelpInfo/ConfirmCollections")) {
			showToast("付款成功");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.app.example/api/AppHelpInfo/CancleHelp")) {
			showToast("取消成功");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.app.example/api/AppHelpInfo/TakebackHeart")) {
			showToast("已拿回真诚币");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.app.example/api/AppHelpInfo/FreeSingle")) {
			showToast("已免单");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.app.example/api/AppHelpInfo/CancleBeforeMoney")) {
			showToast("已取消付款");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		} else if (url.equals("http://m.app.example/api/AppHelpInfo/SendMsg")) {
			showToast("消息已发送");
			if (type == 0) {
				getHelpData();
			} else {
				getServiceData();
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Every failed request, detail fetch or action, only shows the error text; no retry or
		// reload happens.
		showToast(error);
	}

	/**
	 * Rebuilds layout_detail from the server list, one inflated row per entry, and stores the
	 * parsed object in entity for the dialogs. Empty input, or a parse that yields null, leaves
	 * both the previous rows and the previous entity untouched.
	 */
	public void parseData(String datas) {
		if (!StringUtil.empty(datas)) {
			LeadEdgePageHelpInfoDetailEntity data = JSON
					.parseObject(datas, LeadEdgePageHelpInfoDetailEntity.class);
			if (data != null) {
				// entity is replaced before any row is built, so every button and dialog created
				// from this response reads its ids.
				entity = data;
				final List<LeadEdgePageHelpInfoDetailEntity.list> lists = data.list;

				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Old rows are removed first; without this every reload would append a second copy
				// of the process list.
				layout_detail.removeAllViews();
				// The list must not be null; an empty list leaves the container empty.
				for (int i = 0; i < lists.size(); i++) {
					View view = LayoutInflater.from(PublishHelpOrServiceInfoActivity.this)
							.inflate(R.layout.item_my_leadedge_invited_detail,
									null);
					view.setLayoutParams(lp);

					View view_one = view.findViewById(R.id.view_one);
					final CountdownView countdownView1 = (CountdownView) view
							.findViewById(R.id.cv_countdownViewTest1);
					final CountdownView countdownView2 = (CountdownView) view
							.findViewById(R.id.cv_countdownViewTest2);
					final CountdownView countdownView3 = (CountdownView) view
							.findViewById(R.id.cv_countdownViewTest3);
					final CountdownView countdownView4 = (CountdownView) view
							.findViewById(R.id.cv_countdownViewTest4);

					TextView tv_time = (TextView) view
							.findViewById(R.id.tv_time);
					TextView tv_explain = (TextView) view
							.findViewById(R.id.tv_explain);
					ImageView iv_headimg = (ImageView) view
							.findViewById(R.id.iv_headimg);
					TextView tv_title = (TextView) view
							.findViewById(R.id.tv_title);
					TextView tv_key_one = (TextView) view
							.findViewById(R.id.tv_key_one);
					TextView tv_value_one = (TextView) view
							.findViewById(R.id.tv_value_one);
					TextView tv_key_two = (TextView) view
							.findViewById(R.id.tv_key_two);
					TextView tv_value_two = (TextView) view
							.findViewById(R.id.tv_value_two);
					TextView tv_key_three = (TextView) view
							.findViewById(R.id.tv_key_three);
					TextView tv_value_three = (TextView) view
							.findViewById(R.id.tv_value_three);
					TextView tv_key_four = (TextView) view
							.findViewById(R.id.tv_key_four);
					TextView tv_value_four = (TextView) view
							.findViewById(R.id.tv_value_four);
					TextView tv_btn_one = (TextView) view
							.findViewById(R.id.tv_btn_one);
					TextView tv_btn_two = (TextView) view
							.findViewById(R.id.tv_btn_two);

					LinearLayout layout_key_one = (LinearLayout) view
							.findViewById(R.id.layout_key_one);
					LinearLayout layout_key_two = (LinearLayout) view
							.findViewById(R.id.layout_key_two);
					LinearLayout layout_key_three = (LinearLayout) view
							.findViewById(R.id.layout_key_three);
					LinearLayout layout_key_four = (LinearLayout) view
							.findViewById(R.id.layout_key_four);

					final LeadEdgePageHelpInfoDetailEntity.list info = lists.get(i);

					// view_one is hidden only on the first row and shown on every later row.
					if (i == 0) {
						view_one.setVisibility(View.INVISIBLE);
					} else {
						view_one.setVisibility(View.VISIBLE);
					}
					tv_time.setText(info.OperDateTime);
					// A null or empty state text is shown as an empty string rather than being
					// passed through as it is.
					if (StringUtil.empty(info.StateTxt)) {
						tv_explain.setText("");
					} else {
						tv_explain.setText(info.StateTxt);
					}

					aq.id(iv_headimg).image(info.HeadImg, true, true,
							0, R.drawable.image_error, preset, 0);
					// Concatenating null fields yields the text "null", which is then replaced by
					// a space. For example "X", null, "Y" and "ok" give "XnullYok", which becomes
					// "X Yok". A literal "null" inside a nickname is replaced as well.
					tv_title.setText((info.CurrNickName + info.DesperationA
							+ info.OperNickName + info.DesperationB).replace(
							"null", " "));

					// 以 "$" 开头的键显示为倒计时
					if (info.DicList != null) {
						// Only the first four entries have slots; entries from index 4 on are
						// ignored. Slots with no entry keep the visibility the item layout gives
						// them.
						for (int j = 0; j < info.DicList.size(); j++) {
							if (j == 0) {
								layout_key_one.setVisibility(View.VISIBLE);
								String s = info.DicList.get(j).key;
								// The emptiness check comes before substring(0, 1), which would
								// throw on an empty key. For a "$" key the prefix is dropped, a
								// space is appended, and the value is read as a "yyyy-MM-dd HH:mm"
								// date.
								if (StringUtil.notEmpty(s) && s.substring(0, 1).equals("$")) {
									tv_key_one.setText(s.substring(1,
											s.length()) + " ");
									aq.id(tv_value_one).gone();
									aq.id(countdownView1)
											.visible();
									// The remaining time is the target stamp minus the current
									// time; Math.max turns a target already in the past into 0.
									countdownView1
											.start(Math.max(0, -(System
													.currentTimeMillis()
													- DateTools
															.date2TimeStamp(
																	info.DicList
																			.get(j).value,
																	"yyyy-MM-dd HH:mm"))));
									// When the countdown reaches zero, a dialog offers to reload
									// the page or leave it. Each countdown that ends opens its own
									// dialog.
									countdownView1
											.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
												@Override
												public void onEnd(
														CountdownView cv) {
													showSeetingDialog("服务倒计时",
															"服务时间倒计时结束，请重新加载页面！",
															"加载页面", "离开页面");
												}
											});

								} else {
									// A plain key shows its value as text, and the countdown in
									// the same slot is hidden, so a reused slot never shows both.
									tv_key_one.setText(s);
									aq.id(tv_value_one)
											.visible();
									aq.id(countdownView1).gone();
									tv_value_one.setText(info.DicList
											.get(j).value);
								}

							}
							// Same handling as slot one, using the second set of views.
							if (j == 1) {
								layout_key_two.setVisibility(View.VISIBLE);
								String s1 = info.DicList.get(j).key;
								if (StringUtil.notEmpty(s1) && s1.substring(0, 1).equals("$")) {
									tv_key_two.setText(s1.substring(1,
											s1.length()) + " ");
									aq.id(tv_value_two).gone();
									aq.id(countdownView2)
											.visible();
									countdownView2
											.start(Math.max(0, -(System
													.currentTimeMillis()
													- DateTools
															.date2TimeStamp(
																	info.DicList
																			.get(j).value,
																	"yyyy-MM-dd HH:mm"))));
									countdownView2
											.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
												@Override
												public void onEnd(
														CountdownView cv) {
													showSeetingDialog("服务倒计时",
															"服务时间倒计时结束，请重新加载页面！",
															"加载页面", "离开页面");
												}
											});

								} else {
									tv_key_two.setText(s1);
									aq.id(tv_value_two)
											.visible();
									aq.id(countdownView2).gone();
									tv_value_two.setText(info.DicList
											.get(j).value);
								}

							}
							// Same handling as slot one, using the third set of views.
							if (j == 2) {
								layout_key_three.setVisibility(View.VISIBLE);
								String s2 = info.DicList.get(j).key;
								if (StringUtil.notEmpty(s2) && s2.substring(0, 1).equals("$")) {
									tv_key_three.setText(s2.substring(1,
											s2.length()) + " ");
									aq.id(tv_value_three)
											.gone();
									aq.id(countdownView3)
											.visible();
									countdownView3
											.start(Math.max(0, -(System
													.currentTimeMillis()
													- DateTools
															.date2TimeStamp(
																	info.DicList
																			.get(j).value,
																	"yyyy-MM-dd HH:mm"))));
									countdownView3
											.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
												@Override
												public void onEnd(
														CountdownView cv) {
													showSeetingDialog("服务倒计时",
															"服务时间倒计时结束，请重新加载页面！",
															"加载页面", "离开页面");
												}
											});

								} else {
									tv_key_three.setText(s2);
									aq.id(tv_value_three)
											.visible();
									aq.id(countdownView3).gone();
									tv_value_three.setText(info.DicList
											.get(j).value);
								}

							}
							// Same handling as slot one, using the fourth set of views; this is
							// the last slot.
							if (j == 3) {
								layout_key_four.setVisibility(View.VISIBLE);
								String s3 = info.DicList.get(j).key;
								if (StringUtil.notEmpty(s3) && s3.substring(0, 1).equals("$")) {
									tv_key_four.setText(s3.substring(1,
											s3.length()) + " ");
									aq.id(tv_value_four).gone();
									aq.id(countdownView4)
											.visible();
									countdownView4
											.start(Math.max(0, -(System
													.currentTimeMillis()
													- DateTools
															.date2TimeStamp(
																	info.DicList
																			.get(j).value,
																	"yyyy-MM-dd HH:mm"))));
									countdownView4
											.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
												@Override
												public void onEnd(
														CountdownView cv) {
													showSeetingDialog("服务倒计时",
															"服务时间倒计时结束，请重新加载页面！",
															"加载页面", "离开页面");
												}
											});

								} else {
									tv_key_four.setText(s3);
									aq.id(tv_value_four)
											.visible();
									aq.id(countdownView4).gone();
									tv_value_four.setText(info.DicList
											.get(j).value);
								}

							}
						}
					}

					// Button A's label drives tv_btn_two, and button B's label drives tv_btn_one.
					// An empty label hides that button and attaches no listener to it.
					if (StringUtil.empty(info.OperationBtnA)) {
						tv_btn_two.setVisibility(View.GONE);
					} else {
						tv_btn_two.setVisibility(View.VISIBLE);
						tv_btn_two.setText(info.OperationBtnA);
						// The listener captures this row's info and the parsed data, so each
						// button acts on the response it was built from.
						tv_btn_two.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Switching on a String throws NullPointerException when it is
								// null, so the server must send OperationBtnADec whenever
								// OperationBtnA is non-empty. Codes with no case, such as "11", do
								// nothing.
								switch (info.OperationBtnADec) {
								case "1":
									Intent intent1 = new Intent(PublishHelpOrServiceInfoActivity.this,
											HelpOrServiceInfoActivity.class);
									// Opens the detail screen with the record id this page was
									// started with.
									intent1.putExtra("id", id);
									startActivity(intent1);
									// Most actions raise MyLeadEdgeActivity's static refresh flag
									// when clicked, even if the dialog they open is later
									// cancelled.
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "2":// 同意退款
									showDialog("同意退款", "您是否确定同意对方的退款请求", "确定",
											info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "3":// 拒绝退款
									showRefuse("请选择拒绝退款理由",
											info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "4":// 去付款
									Intent intent = new Intent(
											PublishHelpOrServiceInfoActivity.this,
											PayMoneyActivity.class);
									intent.putExtra("ordernum",
											data.helpmodel.orderNum);
									startActivity(intent);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "5":// 取消付款
									showRefuse("请选择取消付款的理由",
											info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "6":// 确认付款
									showDialog("确认付款", "您是否确定付款给对方",
											"确定", info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "7":// 申请退款
									Intent intent2 = new Intent(
											PublishHelpOrServiceInfoActivity.this,
											ApplyForRefundActivity.class);
									intent2.putExtra("orderid",
											data.helpmodel.orderId);
									startActivity(intent2);
									MyLeadEdgeActivity.isrefresh = true;
									// Also raises this page's own flag, so onResume reloads the
									// detail on return from the refund screen.
									isrefresh = true;
									break;
								case "8":// 取消求助
									showRefuse("请选择取消的理由",
											info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "9":// 拿回真诚币
									// Posts directly with no confirm dialog and leaves
									// MyLeadEdgeActivity's flag alone; processSuccess shows the
									// toast and reloads.
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("orderNum",
											data.helpmodel.orderNum);
									ajaxOfPost(
											"http://m.app.example/api/AppHelpInfo/TakebackHeart",
											params, true);
									break;
								case "10":// 免单
									showDialog("免单", "您是否确定免单！", "确定",
											info.OperationBtnADec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "12":// 发送消息
									// Ignores clicks within 3000 ms of the last sent message. For
									// example, a send at t blocks a click at t+2000 but allows one
									// at t+3500.
									if ((System.currentTimeMillis() - currentTime) > 3000) {
										currentTime = System.currentTimeMillis();
										Map<String, Object> params1 = new HashMap<String, Object>();
										params1.put("OrderNum",
												data.helpmodel.orderNum);
										ajaxOfPost(
												"http://m.app.example/api/AppHelpInfo/SendMsg",
												params1, true);
									}

									break;

								default:
									break;
								}
							}
						});
					}

					// Mirrors button A exactly, but for the second label and code pair.
					if (StringUtil.empty(info.OperationBtnB)) {
						tv_btn_one.setVisibility(View.GONE);
					} else {
						tv_btn_one.setVisibility(View.VISIBLE);
						tv_btn_one.setText(info.OperationBtnB);
						tv_btn_one.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// The code table is the same as button A's, so a change to one
								// switch must be made in the other too.
								switch (info.OperationBtnBDec) {
								case "1":
									Intent intent1 = new Intent(PublishHelpOrServiceInfoActivity.this,
											HelpOrServiceInfoActivity.class);
									intent1.putExtra("id", id);
									startActivity(intent1);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "2":// 同意退款
									showDialog("同意退款", "您是否确定同意对方的退款请求", "确定",
											info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "3":// 拒绝退款
									showRefuse("请选择拒绝退款的理由",
											info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "4":// 去付款
									Intent intent = new Intent(
											PublishHelpOrServiceInfoActivity.this,
											PayMoneyActivity.class);
									intent.putExtra("ordernum",
											data.helpmodel.orderNum);
									startActivity(intent);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "5":// 取消付款
									showRefuse("请选择取消付款的理由",
											info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "6":// 确认付款
									showDialog("确认付款", "您是否确定付款给对方",
											"确定", info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "7":// 申请退款
									Intent intent2 = new Intent(
											PublishHelpOrServiceInfoActivity.this,
											ApplyForRefundActivity.class);
									intent2.putExtra("orderid",
											data.helpmodel.orderId);
									startActivity(intent2);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "8":// 取消求助
									showRefuse("请选择取消的理由",
											info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "9":// 拿回真诚币
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("orderNum",
											data.helpmodel.orderNum);
									ajaxOfPost(
											"http://m.app.example/api/AppHelpInfo/TakebackHeart",
											params, true);
									break;
								case "10":// 免单
									showDialog("免单", "您是否确定免单！", "确定",
											info.OperationBtnBDec);
									MyLeadEdgeActivity.isrefresh = true;
									break;
								case "12":// 发送消息
									if ((System.currentTimeMillis() - currentTime) > 3000) {
										currentTime = System.currentTimeMillis();
										Map<String, Object> params1 = new HashMap<String, Object>();
										params1.put("OrderNum",
												data.helpmodel.orderNum);
										ajaxOfPost(
												"http://m.app.example/api/AppHelpInfo/SendMsg",
												params1, true);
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
	 * 带取消弹出框
	 */
	private void showDialog(String title, String content, String sure,
			final String type) {
		// The String parameter type is the action code ("2", "6" or "10"); inside this method it
		// hides the int field of the same name.
		View view = View.inflate(PublishHelpOrServiceInfoActivity.this,
				R.layout.layout_dialog_flower_none_to_buy, null);
		// A new dialog is built on each call and kept only in this local variable.
		final Dialog dialog = Utils.getActionSpSheet(
				PublishHelpOrServiceInfoActivity.this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Agree-refund and confirm-payment send orderId, UserID and PayId to different
				// endpoints; free-of-charge sends recordId and UserID instead. Any other code
				// sends nothing.
				if (type.equals("2")) {// 同意退款
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("orderId", entity.helpmodel.orderId);
					params.put("currentId", GlobalApplication.spUtil.getLong(
							"UserID", 0L));
					params.put("PayId", entity.helpmodel.PayId);
					ajaxOfPost(
							"http://m.app.example/api/AppHelpInfo/AgreeRefund",
							params, true);
				} else if (type.equals("6")) {// 付款
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("orderId", entity.helpmodel.orderId);
					params.put("currentId", GlobalApplication.spUtil.getLong(
							"UserID", 0L));
					params.put("PayId", entity.helpmodel.PayId);
					ajaxOfPost(
							"http://m.app.example/api/AppHelpInfo/ConfirmCollections",
							params, true);
				} else if (type.equals("10")) {// 免单
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("recordId", entity.helpmodel.recordId);
					params.put("currentId", GlobalApplication.spUtil.getLong(
							"UserID", 0L));
					ajaxOfPost("http://m.app.example/api/AppHelpInfo/FreeSingle",
							params, true);
				}
				// Confirming always dismisses the dialog and finishes this activity right after
				// the post is issued, whichever code was passed.
				dialog.dismiss();
				PublishHelpOrServiceInfoActivity.this.finish();
			}
		});
		// Cancel only dismisses the dialog; nothing is posted.
		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Created lazily by showRefuse and then reused; each call replaces its content view. It is
	 * separate from the local dialogs in showDialog and showSeetingDialog.
	 */
	public Dialog dialog;

	/**
	 * 拒绝理由弹框
	 */
	private void showRefuse(String title, final String type) {
		// The code in type picks both the option labels and the endpoint: "3" refuses a refund,
		// "8" cancels the request, and "5" cancels the payment.
		View view = View.inflate(PublishHelpOrServiceInfoActivity.this,
				R.layout.dialog_to_refuse_refund, null);
		// Only the first call creates the dialog; later calls reuse it with a newly inflated view.
		if (dialog == null) {
			dialog = new Dialog(PublishHelpOrServiceInfoActivity.this,
					R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sizes the window to the full screen width and 70% of the height; a 1080x1920 screen
		// gives 1080x1344.
		int[] screen = Utils.getScreenSize(PublishHelpOrServiceInfoActivity.this);
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.7);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		final CheckBox cb_conflict = (CheckBox) view
				.findViewById(R.id.cb_conflict);
		final CheckBox cb_long = (CheckBox) view.findViewById(R.id.cb_long);
		final CheckBox cb_other = (CheckBox) view.findViewById(R.id.cb_other);
		final TextView tv_conflict = (TextView) view
				.findViewById(R.id.tv_conflict);
		final TextView tv_long = (TextView) view.findViewById(R.id.tv_long);
		// The three check boxes act as a single choice: clicking one checks it and unchecks the
		// other two.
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
		// Only codes "5" and "3" relabel the first two options; any other code keeps the layout's
		// own texts.
		if (type.equals("5")) {
			tv_conflict.setText("需求已解决");
			tv_long.setText("最近没时间");
		} else if (type.equals("3")) {
			tv_conflict.setText("时间已经安排好");
			tv_long.setText("必须全额赔付损失");
		}
		final EditText et_content = (EditText) view
				.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		choose_cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Choosing "other" requires non-empty trimmed text; when it is empty a toast is
				// shown and the dialog stays open.
				if (cb_other.isChecked()) {
					if (StringUtil.empty(et_content.getText().toString().trim())) {
						showToast("请输入其他原因");
					} else {
						// The reason is the text of the first checked option, in the order
						// conflict, long, then the typed text.
						if (cb_conflict.isChecked()) {
							reason = tv_conflict.getText().toString().trim();
						} else if (cb_long.isChecked()) {
							reason = tv_long.getText().toString().trim();
						} else {
							reason = et_content.getText().toString().trim();
						}
						// Refusing a refund sends orderId, PayId and the reason as ResonTxt; both
						// cancel codes send recordId, with the reason as CancleRemark or remark.
						if (type.equals("3")) { // 拒绝退款
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("orderId", entity.helpmodel.orderId);
							params.put("currentId", GlobalApplication.spUtil.getLong(
									"UserID", 0L));
							params.put("PayId", entity.helpmodel.PayId);
							params.put("ResonTxt", reason);
							ajaxOfPost(
									"http://m.app.example/api/AppHelpInfo/RefuseRefund",
									params, true);
						} else if (type.equals("8")) {// 取消求助
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("recordId", entity.helpmodel.recordId);
							params.put("currentId", GlobalApplication.spUtil.getLong(
									"UserID", 0L));
							params.put("CancleRemark", reason);
							ajaxOfPost(
									"http://m.app.example/api/AppHelpInfo/CancleHelp",
									params, true);
						} else if (type.equals("5")) {// 取消付款
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("recordId", entity.helpmodel.recordId);
							params.put("currentId", GlobalApplication.spUtil.getLong(
									"UserID", 0L));
							params.put("remark", reason);
							ajaxOfPost(
									"http://m.app.example/api/AppHelpInfo/CancleBeforeMoney",
									params, true);
						}
						// Unlike showDialog, submitting here only dismisses the dialog; the
						// activity stays open for the reload in processSuccess.
						dialog.dismiss();
					}
				} else {

					// With "other" unchecked no text is required. If no option is checked at all,
					// the reason falls back to the typed text, which may be empty.
					if (cb_conflict.isChecked()) {
						reason = tv_conflict.getText().toString().trim();
					} else if (cb_long.isChecked()) {
						reason = tv_long.getText().toString().trim();
					} else {
						reason = et_content.getText().toString().trim();
					}
					if (type.equals("3")) { // 拒绝退款
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("orderId", entity.helpmodel.orderId);
						params.put("currentId", GlobalApplication.spUtil.getLong(
								"UserID", 0L));
						params.put("PayId", entity.helpmodel.PayId);
						params.put("ResonTxt", reason);
						ajaxOfPost(
								"http://m.app.example/api/AppHelpInfo/RefuseRefund",
								params, true);
					} else if (type.equals("8")) {// 取消求助
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("recordId", entity.helpmodel.recordId);
						params.put("currentId", GlobalApplication.spUtil.getLong(
								"UserID", 0L));
						params.put("CancleRemark", reason);
						ajaxOfPost("http://m.app.example/api/AppHelpInfo/CancleHelp",
								params, true);
					} else if (type.equals("5")) {// 取消付款
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("recordId", entity.helpmodel.recordId);
						params.put("currentId", GlobalApplication.spUtil.getLong(
								"UserID", 0L));
						params.put("remark", reason);
						ajaxOfPost(
								"http://m.app.example/api/AppHelpInfo/CancleBeforeMoney",
								params, true);
					}
					// Dismissed after the post is issued, as in the "other" branch above.
					dialog.dismiss();
				}
			}
		});
		// Closing posts nothing; the dialog is kept for the next call.
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 带取消弹出框（带设置）
	 */
	@Override
	public void showSeetingDialog(String title, String content, String sure,
			String cancle) {
		View view = View.inflate(PublishHelpOrServiceInfoActivity.this,
				R.layout.layout_dialog_flower_none_to_buy, null);
		// Opened when a countdown ends. The local dialog hides the field of the same name, so each
		// call has its own instance.
		final Dialog dialog = Utils.getActionSpSheet(
				PublishHelpOrServiceInfoActivity.this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reload dismisses the dialog, then fetches the help or service detail again,
				// chosen by the type field.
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
				// Leave dismisses the dialog and finishes the activity.
				dialog.dismiss();
				PublishHelpOrServiceInfoActivity.this.finish();
			}
		});
		dialog.show();
	}
}
