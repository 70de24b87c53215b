/*
 * Hosts four swipeable tabs of EvaluationOfGodFragment pages under a row of clickable headers, and
 * also handles the replies to reward-payment requests. init() finds the header views, creates one
 * fragment per tab with a "pos" argument, and wires up the ViewPager. Header clicks go through the
 * goto* methods, which move the pager. The pager's page-selected callback then sets vType and
 * recolours the headers through the choose* methods. vType is the shared record of the current tab
 * and lets a goto* method ignore a tap on the tab already shown, while processSuccess routes each
 * server reply by its URL.
 */
package com.tallario.entertainment.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ShowCommentWindowEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.ui.fragment.EvaluationOfGodFragment;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 评神界面
 *
 */
public class EvaluationalOfGodSlideActivity extends BaseFragment implements
		View.OnClickListener {

	/**
	 * 点击
	 */
	private LinearLayout layout_all, layout_video, layout_picture, layout_jokes,
			layout_video1;
	/**
	 * One label per header. The selected header is drawn in the accent colour and the others in
	 * dark grey.
	 */
	private TextView tv_all_title, tv_video_title, tv_picture_title,
			tv_jokes_title, tv_video_title1;
	/**
	 * One underline bar per header. The selected header's bar gets the accent colour and the other
	 * bars are set to white.
	 */
	private View video_line0, video_line11, video_line1, picture_line1,
			jokes_line1;
	/**
	 * 滑动的ViewPager
	 */
	private NoScrollViewPager mViewPager;
	/**
	 * 每个窗体
	 */
	private ArrayList<Fragment> fragmentList;
	/**
	 * Set to true in init() and again in onResume() whenever the user is logged out.
	 */
	public boolean isChooseSexRefresh;
	/**
	 * 这里用来标记哪个选中的是哪个
	 */
	private int vType = -1;

	/**
	 * Layout root assigned in onCreateView. init() looks up every view through it, so init() must
	 * run only after the assignment.
	 */
	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the container passed in supplies no layout params.
		// Everything is wired before the view is returned.
		rootView = View.inflate(getActivity(),
				R.layout.activity_evaluational_of_god_slide, null);
		init();
		return rootView;
	}

	private void init() {
		tv_all_title = (TextView) rootView.findViewById(R.id.tv_all_title);
		tv_video_title1 = (TextView) rootView.findViewById(R.id.tv_video_title1);
		tv_video_title = (TextView) rootView.findViewById(R.id.tv_video_title);
		tv_picture_title = (TextView) rootView
				.findViewById(R.id.tv_picture_title);
		tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title);

		/** 点击 */
		layout_all = (LinearLayout) rootView.findViewById(R.id.layout_all);
		layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
		layout_video1 = (LinearLayout) rootView.findViewById(R.id.layout_video1);
		layout_picture = (LinearLayout) rootView.findViewById(R.id.layout_picture);
		layout_jokes = (LinearLayout) rootView.findViewById(R.id.layout_jokes);

		layout_all.setOnClickListener(this);
		layout_video1.setOnClickListener(this);
		layout_video.setOnClickListener(this);
		layout_picture.setOnClickListener(this);
		layout_jokes.setOnClickListener(this);

		/** 底部选中条显示,开始时默认显示全部 */
		video_line0 = rootView.findViewById(R.id.video_line0);
		video_line11 = rootView.findViewById(R.id.video_line11);
		video_line1 = rootView.findViewById(R.id.video_line1);
		picture_line1 = rootView.findViewById(R.id.picture_line1);
		jokes_line1 = rootView.findViewById(R.id.jokes_line1);

		mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.mViewPager);
		// false keeps finger swiping on, so tabs change both by swipe and by header tap.
		mViewPager.setNoScroll(false); // 可以滑动
		/** 4个窗体 */
		EvaluationOfGodFragment chatMessageFragment1 = new EvaluationOfGodFragment();
		// Each page's "pos" argument equals the vType the page listener assigns for that page.
		// Page 0 gets -1, page 1 gets 1, page 2 gets 0 and page 3 gets 2.
		Bundle arguments1 = new Bundle();
		arguments1.putInt("pos", -1);
		chatMessageFragment1.setArguments(arguments1);

		// Only the second page's fragment is kept in a field. The others live only in
		// fragmentList.
		chatMessageFragment2 = new EvaluationOfGodFragment();
		Bundle arguments2 = new Bundle();
		arguments2.putInt("pos", 1);
		chatMessageFragment2.setArguments(arguments2);

		EvaluationOfGodFragment chatMessageFragment3 = new EvaluationOfGodFragment();
		Bundle arguments3 = new Bundle();
		arguments3.putInt("pos", 0);
		chatMessageFragment3.setArguments(arguments3);

		EvaluationOfGodFragment chatMessageFragment4 = new EvaluationOfGodFragment();
		Bundle arguments4 = new Bundle();
		arguments4.putInt("pos", 2);
		chatMessageFragment4.setArguments(arguments4);

		// List order is page order, because the adapter serves position n as fragmentList.get(n).
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(chatMessageFragment1);
		fragmentList.add(chatMessageFragment2);
		fragmentList.add(chatMessageFragment3);
		fragmentList.add(chatMessageFragment4);

		// The child FragmentManager is used because the pages are nested inside this fragment
		// rather than the activity.
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		isChooseSexRefresh = true;
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int index) {
			}

			@Override
			public void onPageScrolled(int index, float arg1, int arg2) {

			}

			/** 滑动后更改相应 */
			@Override
			public void onPageSelected(int index) {
				// Maps the page to its vType and header colours. For example, landing on page 2
				// sets vType 0 and highlights the picture header. Swipes and goto* calls both end
				// here whenever the page actually changes.
				switch (index) {
				case 0:
					vType = -1;
					chooseAll();
					break;
				case 1:
					vType = 1;
					chooseVideo1();
					break;
				case 2:
					vType = 0;
					choosePicture();
					break;
				case 3:
					vType = 2;
					chooseJokes();
					break;
				default:
					break;
				}
				/** 滑动下隐藏输入 */
				ShowCommentWindowEntity entity = new ShowCommentWindowEntity();
				// Every page change posts a ShowCommentWindowEntity with isHide set on the default
				// EventBus, so any subscriber showing a comment input can hide it.
				entity.isHide = true;
				EventBus.getDefault().post(entity);
			}
		});
		mViewPager.setCurrentItem(-1, true);
	}

	@Override
	public void onClick(View v) {
		// Each header id maps to one goto* method, and any other id is ignored.
		switch (v.getId()) {
		case R.id.layout_jokes:
			gotoJokes();
			break;

		case R.id.layout_video:
			gotoVideo();
			break;

		case R.id.layout_picture:
			gotoPicture();
			break;

		case R.id.layout_all:
			gotoAll();
			break;

		case R.id.layout_video1:
			gotoVideo1();
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, so the login-dependent views are refreshed through the inherited
		// aq helper after returning from another screen. When logged out it also shows the
		// not-logged-in prompt as the nickname.
		if (checkIfLogined()) {
			aq.id(R.id.tv_myself_ID).visible();
			aq.id(R.id.tv_logout).gone();
		} else {
			aq.id(R.id.tv_myself_ID).gone();
			aq.id(R.id.tv_logout).visible();
			aq.id(R.id.tv_vip_nick_name).text("您还没有登录哟！");
			if (!isChooseSexRefresh) {
				isChooseSexRefresh = true;
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Any failed request just shows the error text as a toast.
		showToast(error);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Reward paid: toast, close whichever of the reward and password dialogs exists, and flag
		// MyselfActivity to refresh if an instance is registered.
		if ("https://m.api.example/api/AppUserShow/Pay".equals(url)) {
			showToast("打赏成功");
			if (null != exceptionalDialog) {
				exceptionalDialog.dismiss();
			}
			if (null != passwordDialog) {
				passwordDialog.dismiss();
			}
			/** 刷新我的页面 */
			if (MyselfActivity.getMyselfActivity() != null)
				MyselfActivity.getMyselfActivity().isRefresh = true;
		} else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			// The reply is split on commas and its second field is parsed as a boolean. For
			// example, "x,true" goes straight to gotoPay(). "x,false", or any text other than
			// "true" in any letter case, closes the password dialog and asks the user to set a pay
			// password.
			if (StringUtil.notEmpty(datas)) {
				boolean isSeeting = Boolean.parseBoolean(datas.split(",")[1]);
				if (isSeeting) { // 已设置
					gotoPay();
				} else {
					if (null != passwordDialog) {
						passwordDialog.dismiss();
					}
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				}
			}
		} else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
			// Order creation: an empty reply and a reply without OrderNum both end in the same
			// retry toast.
			if (StringUtil.empty(datas)) {
				showToast("创建订单失败！请重新提交");
			} else {
				JSONObject jsonObject = JSON.parseObject(datas);
				String billNumber = jsonObject.getString("OrderNum");
				String Remark = jsonObject.getString("Remark");
				if (StringUtil.empty(billNumber)) {
					showToast("创建订单失败！请重新提交");
				} else {
					// 1是微信，2是支付宝
					if (exceptionPosition == 1) {// 微信
						// Amount in whole cents: the inherited money string is parsed, passed
						// through StringUtil.getTwoNum, parsed again and multiplied by 100. For
						// example, 12.50 becomes 1250.0 and then "1250". Math.round before the int
						// cast keeps a product such as 1249.9999 from truncating to 1249.
						double pay_20 = Double.parseDouble(""
								+ StringUtil.getTwoNum(Double.parseDouble(money)))
								* 100;
						String pay_amount = String.valueOf((int) Math.round(pay_20));
						// With TEST_PAY on, the charge is forced to one cent here and to "0.01" in
						// the other branch, whatever money holds.
						if (GlobalApplication.TEST_PAY)
							pay_amount = "1";
						WXPayUtils action = new WXPayUtils(getActivity());
						action.startPay("友画说交易号:" + billNumber, pay_amount,
								billNumber, Remark);
					} else if (exceptionPosition == 2) {// 支付宝
						// This branch passes the two-decimal amount as text rather than in cents,
						// so the two providers receive the same sum in different units.
						String pay_amount = ""
								+ StringUtil.getTwoNum(Double.parseDouble(money));
						if (GlobalApplication.TEST_PAY)
							pay_amount = "0.01";
						AlipayUtils aliPay = new AlipayUtils(getActivity());
						aliPay.alipay(Remark, "友画说交易号:" + billNumber, pay_amount,
								billNumber);
					} else {
						// Any exceptionPosition other than 1 or 2 starts no payment.
						showToast("操作错误！");
					}
				}
			}
		}else if ("http://m.app-service.example/api/AppUserInfo/AddRedPacketChat".equals(url)) {
			// A red-packet invite reply only shows a confirmation toast.
			showToast("邀请成功！");
		}
	}

	/** 全部点击 */
	public void gotoAll() {
		// The vType guard makes a tap on the current tab do nothing. The header colours are then
		// applied by the page listener, not here.
		if (vType != -1) {
			vType = -1;
			mViewPager.setCurrentItem(0, true);
		}
	}

	/** 全界面 */
	private void chooseAll() {
		/** 全界面 */
		tv_all_title.setTextColor(Color.parseColor("#ff809e"));
		// Exactly one label and one bar take the accent colour #ff809e, while the other labels get
		// #323232 and the other bars #FFFFFF. Every choose* method follows this pattern.
		tv_video_title1.setTextColor(Color.parseColor("#323232"));
		tv_video_title.setTextColor(Color.parseColor("#323232"));
		tv_picture_title.setTextColor(Color.parseColor("#323232"));
		tv_jokes_title.setTextColor(Color.parseColor("#323232"));

		/** 底部选中条显示 */
		video_line0.setBackgroundColor(Color.parseColor("#ff809e"));
		video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	/** 视频点击 */
	public void gotoVideo1() {
		if (vType != 1) {
			vType = 1;
			mViewPager.setCurrentItem(1, true);
		}
	}

	/** 视频点击 */
	public void gotoVideo() {
		// This method recolours through chooseVideo() itself and stores vType 3, which no page
		// maps to, then shows page 1. If that changes the page, onPageSelected overwrites vType
		// with 1 and applies chooseVideo1().
		if (vType != 3) {
			chooseVideo();
			vType = 3;
			mViewPager.setCurrentItem(1, true);
		}
	}

	/** 视频界面1 */
	private void chooseVideo1() {
		/** 视频1界面 */
		tv_all_title.setTextColor(Color.parseColor("#323232"));
		tv_video_title1.setTextColor(Color.parseColor("#ff809e"));
		tv_video_title.setTextColor(Color.parseColor("#323232"));
		tv_picture_title.setTextColor(Color.parseColor("#323232"));
		tv_jokes_title.setTextColor(Color.parseColor("#323232"));

		/** 底部选中条显示 */
		video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line11.setBackgroundColor(Color.parseColor("#ff809e"));
		video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	/** 视频界面 */
	private void chooseVideo() {
		/** 视频界面 */
		tv_all_title.setTextColor(Color.parseColor("#323232"));
		tv_video_title1.setTextColor(Color.parseColor("#323232"));
		tv_video_title.setTextColor(Color.parseColor("#ff809e"));
		tv_picture_title.setTextColor(Color.parseColor("#323232"));
		tv_jokes_title.setTextColor(Color.parseColor("#323232"));

		/** 底部选中条显示 */
		video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line1.setBackgroundColor(Color.parseColor("#ff809e"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	/**
	 * 图片点击
	 */
	public void gotoPicture() {
		if (vType != 0) {
			vType = 0;
			mViewPager.setCurrentItem(2, true);
		}
	}

	/**
	 * 图片界面
	 */
	private void choosePicture() {
		/** 图片界面 */
		tv_all_title.setTextColor(Color.parseColor("#323232"));
		tv_video_title1.setTextColor(Color.parseColor("#323232"));
		tv_video_title.setTextColor(Color.parseColor("#323232"));
		tv_picture_title.setTextColor(Color.parseColor("#ff809e"));
		tv_jokes_title.setTextColor(Color.parseColor("#323232"));

		/** 底部选中条显示 */
		video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		picture_line1.setBackgroundColor(Color.parseColor("#ff809e"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	/**
	 * 段子点击
	 */
	public void gotoJokes() {
		if (vType != 2) {
			vType = 2;
			mViewPager.setCurrentItem(3, true);
		}
	}

	/**
	 * 段子界面
	 */
	private void chooseJokes() {
		/** 段子界面 */
		tv_all_title.setTextColor(Color.parseColor("#323232"));
		tv_video_title1.setTextColor(Color.parseColor("#323232"));
		tv_video_title.setTextColor(Color.parseColor("#323232"));
		tv_picture_title.setTextColor(Color.parseColor("#323232"));
		tv_jokes_title.setTextColor(Color.parseColor("#ff809e"));

		/** 底部选中条显示 */
		video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		jokes_line1.setBackgroundColor(Color.parseColor("#ff809e"));
	}

	/** 滑动的ViewPager的adapter */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instance instead of creating one. FragmentPagerAdapter calls
			// this only when its manager holds no fragment for that position yet.
			return fragmentList.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Titles stay empty because the header row is made of separate views.
			return "";
		}

		@Override
		public int getCount() {
			// Always 4, the size of the list built in init().
			return fragmentList.size();
		}
	}

	EvaluationOfGodFragment chatMessageFragment2;

	@Override
	public void onPause() {
		super.onPause();
	}
}
