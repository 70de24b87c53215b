/*
 * Hosts a three-page pager of PolySaidFragment lists (argument "pos" 0, 1, 2) under a row of three
 * tab headers, plus a floating composer button that opens publish shortcuts. Swipes, header taps
 * and search events all go through the shared `type` index and mViewPager, and onPageSelected
 * recolors the headers, collapses the composer menu and posts a ShowCommentWindowEntity with
 * isHide true. areButtonsShowing records whether the menu is open, and each path that hides the
 * menu flips it back. processSuccess handles tipping responses: a pay-password check, then order
 * creation, then handing the amount to the WXPayUtils or AlipayUtils helper.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PolySaidSearchEntity;
import com.tallario.entertainment.entity.SearchPolySaidResultEntity;
import com.tallario.entertainment.entity.ShowCommentWindowEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.ui.fragment.PolySaidFragment;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.MyAnimations;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * Also listens to its own header rows via View.OnClickListener; sound, aq, the dialogs, money and
 * exceptionPosition are not declared here and come from BaseFragment.
 */
public class PolySaidSlideActivity extends BaseFragment implements
		View.OnClickListener {

	private View rootView;
	PolySaidFragment chatMessageFragment1;
	PolySaidFragment chatMessageFragment2;
	private NoScrollViewPager mViewPager;
	private ArrayList<Fragment> fragmentList;
	private int vType = 0;
	private int SType = 1;
	private String SearchValue = "";
	/**
	 * True while the composer sub-buttons are expanded; every animate-in or animate-out call must
	 * toggle it, or the next tap will play the wrong animation.
	 */
	private boolean areButtonsShowing;
	private RelativeLayout composerButtonsWrapper, composerButtonsShowHideButton;
	private ImageView composerButtonsShowHideButtonIcon,tv_selfshow_change;
	private TextView tv_hotest_title, tv_nearest_title,tv_newest_title;
	private View hotest_line1, nearest_line1,newest_line1;
	
	/**
	 * Index of the selected page (0, 1 or 2), kept in step with mViewPager by onPageSelected,
	 * onClick and the search handler.
	 */
	private int type = 0;
	/**
	 * Set true in init and again in onResume when the user is logged out; nothing in this class
	 * reads it.
	 */
	public boolean isChooseSexRefresh;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = View.inflate(getActivity(),
				R.layout.activity_poly_said_slide, null);
		init();
		return rootView;
	}

	/**
	 * When the fragment stops being visible with the menu open, the menu collapses. The icon
	 * rotates back with a duration of 3, so it snaps back almost at once.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (!this.getUserVisibleHint()) {
			if (areButtonsShowing) {
				MyAnimations
						.startAnimationsOut(composerButtonsWrapper,
								300);
				composerButtonsShowHideButtonIcon
						.startAnimation(MyAnimations
								.getRotateAnimation(135, 0,
										3));
				areButtonsShowing = !areButtonsShowing;
			}
		}
	}

	/**
	 * 初始控件
	 */
	private void init() {
		// Offsets are set up before any MyAnimations in/out call can run on the wrapper.
		MyAnimations.initOffset(getActivity());
		composerButtonsWrapper = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView) rootView.findViewById(R.id.composer_buttons_show_hide_button_icon);
		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logged-out users get the login callback and the menu stays as it is.
						if (!checkIfLogined()) {
							callbackNeedLogin();
							return;
						}
						if (!areButtonsShowing) {
							// The wrapper is made visible before the animate-in; the animate-out
							// path does not hide it again here.
							composerButtonsWrapper.setVisibility(View.VISIBLE);
							MyAnimations
									.startAnimationsIn(composerButtonsWrapper,
											300);
							composerButtonsShowHideButtonIcon
									.startAnimation(MyAnimations
											.getRotateAnimation(0, 135,
													300));
						} else {
							MyAnimations
									.startAnimationsOut(composerButtonsWrapper,
											300);
							composerButtonsShowHideButtonIcon
									.startAnimation(MyAnimations
											.getRotateAnimation(135, 0,
													300));
						}
						// Flipped after either branch so the next tap plays the opposite
						// animation.
						areButtonsShowing = !areButtonsShowing;
					}
				});
		// One listener is attached to each child of the wrapper, and it dispatches on the view id;
		// children with other ids fall to default and do nothing.
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							// Each shortcut plays the click sound only when a sound object exists
							// and the app-wide isSound flag is on.
							case R.id.publish_hot:
								if (sound != null
										&& GlobalApplication.getInstance().isSound) {
									sound.playSoundEffect();
								}
								Intent intent2 = new Intent(
										getActivity(),
										EntertainmentPublishPreActivity.class);
								startActivity(intent2);
								break;
							case R.id.publish_topic:
								if (sound != null
										&& GlobalApplication.getInstance().isSound) {
									sound.playSoundEffect();
								}
								Intent intent3 = new Intent(
										getActivity(),
										PolySaidPublishActivity.class);
								// The "type" extra picks the publish mode: 1 for the topic button,
								// 2 for the solve button.
								intent3.putExtra("type", 1);
								startActivity(intent3);
								break;
							case R.id.publish_solve:
								if (sound != null
										&& GlobalApplication.getInstance().isSound) {
									sound.playSoundEffect();
								}
								Intent intent = new Intent(
										getActivity(),
										PolySaidPublishActivity.class);
								intent.putExtra("type", 2);
								startActivity(intent);
								break;
							default:
								break;
							}
						}
					});
		}

		tv_nearest_title = (TextView) rootView.findViewById(R.id.tv_nearest_title);
		tv_hotest_title = (TextView) rootView.findViewById(R.id.tv_hotest_title);
		tv_newest_title = (TextView) rootView.findViewById(R.id.tv_newest_title);
		nearest_line1 = (View) rootView.findViewById(R.id.nearest_line1);
		hotest_line1 = (View) rootView.findViewById(R.id.hotest_line1);
		newest_line1 = (View) rootView.findViewById(R.id.newest_line1);
		
		// The three header rows share this fragment's onClick, which maps them to pages 0, 1 and
		// 2.
		rootView.findViewById(R.id.layout_nearest).setOnClickListener(this);
		rootView.findViewById(R.id.layout_hotest).setOnClickListener(this);
		rootView.findViewById(R.id.layout_newest).setOnClickListener(this);
		mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.mViewPager);
		mViewPager.setNoScroll(false);
		
		// The "pos" argument tells each list fragment which page it is; list order must match
		// these values, because the adapter returns by index.
		chatMessageFragment1 = new PolySaidFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("pos", 0);
		chatMessageFragment1.setArguments(bundle);
		
		chatMessageFragment2 = new PolySaidFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("pos", 1);
		chatMessageFragment2.setArguments(bundle1);

		PolySaidFragment chatMessageFragment3 = new PolySaidFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("pos", 2);
		chatMessageFragment3.setArguments(bundle3);
		
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(chatMessageFragment1);
		fragmentList.add(chatMessageFragment2);
		fragmentList.add(chatMessageFragment3);
		// The child fragment manager is used because the pages are nested inside this fragment.
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		isChooseSexRefresh = true;
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}
			@Override
			public void onPageSelected(int i) {
				// Each case stores the index, recolors the headers, and collapses the composer
				// menu if it is open, so a swipe and a header tap end in the same state.
				switch (i) {
				case 0:
					type = 0;
					chooseHot();
					if (areButtonsShowing) {
						MyAnimations
								.startAnimationsOut(composerButtonsWrapper,
										300);
						composerButtonsShowHideButtonIcon
								.startAnimation(MyAnimations
										.getRotateAnimation(135, 0,
												3));
						areButtonsShowing = !areButtonsShowing;
					}
					break;
				case 1:
					type = 1;
					chooseTopic();
					if (areButtonsShowing) {
						MyAnimations
								.startAnimationsOut(composerButtonsWrapper,
										300);
						composerButtonsShowHideButtonIcon
								.startAnimation(MyAnimations
										.getRotateAnimation(135, 0,
												3));
						areButtonsShowing = !areButtonsShowing;
					}
					break;
				case 2:
					type = 2;
					chooseSolve();
					if (areButtonsShowing) {
						MyAnimations
								.startAnimationsOut(composerButtonsWrapper,
										300);
						composerButtonsShowHideButtonIcon
								.startAnimation(MyAnimations
										.getRotateAnimation(135, 0,
												3));
						areButtonsShowing = !areButtonsShowing;
					}
					break;
				}
				// Every page change broadcasts a hide request, whatever the target page.
				ShowCommentWindowEntity showCommentWindowEntity = new ShowCommentWindowEntity();
				showCommentWindowEntity.isHide = true;
				EventBus.getDefault().post(showCommentWindowEntity);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		mViewPager.setCurrentItem(-1, true);
	}

	@Override
	public void onClick(View v) {

		// A tap on the header of the page already shown does nothing. Otherwise type is set before
		// setCurrentItem, so the onPageSelected that follows writes the same value. The menu is
		// collapsed here first, so when onPageSelected checks the flag it is already false and
		// nothing animates twice.
		switch (v.getId()) {
		case R.id.layout_nearest:
			if (type != 0) {
				type = 0;
				mViewPager.setCurrentItem(type, true);
				if (areButtonsShowing) {
					MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 3));
					areButtonsShowing = !areButtonsShowing;
				}
			}
			break;
		case R.id.layout_hotest:
			if (type != 1) {
				type = 1;
				mViewPager.setCurrentItem(type, true);
				if (areButtonsShowing) {
					MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 3));
					areButtonsShowing = !areButtonsShowing;
				}
			}
			break;
		case R.id.layout_newest:
			if (type != 2) {
				type = 2;
				mViewPager.setCurrentItem(type, true);
				if (areButtonsShowing) {
					MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 3));
					areButtonsShowing = !areButtonsShowing;
				}
			}
			break;
		}
	}
	
	/**
	 * FragmentPagerAdapter over the prebuilt fragmentList: getItem hands back the existing
	 * instances rather than new ones, getCount is 3, and pages have empty titles.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}
		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
	// 搜索按钮返回的数据
	public void onEventMainThread(SearchPolySaidResultEntity searchPolySaidResultEntity) {
		// Whichever page is showing, a PolySaidSearchEntity with sType 0 is posted. If another
		// page is active, the pager first switches to page 0 (which fires onPageSelected) and the
		// search is posted straight after, while the smooth scroll may still be running.
		SearchValue = searchPolySaidResultEntity.Value;
		if (type == 0) {
			PolySaidSearchEntity polySaidSearchEntity = new PolySaidSearchEntity();
			polySaidSearchEntity.search = searchPolySaidResultEntity.Value;
			polySaidSearchEntity.sType = 0;
			EventBus.getDefault().post(polySaidSearchEntity);
		} else {
			type = 0;
			mViewPager.setCurrentItem(type, true);
			PolySaidSearchEntity polySaidSearchEntity = new PolySaidSearchEntity();
			polySaidSearchEntity.search = searchPolySaidResultEntity.Value;
			polySaidSearchEntity.sType = 0;
			EventBus.getDefault().post(polySaidSearchEntity);
		}
	}
	
	// 近处按钮逻辑
	private void chooseHot() {
		// Colors the first header (the nearest views) with the accent color and its underline to
		// match, and resets the other two texts to dark gray with white underlines.
		tv_nearest_title.setTextColor(Color.parseColor("#ff809e"));
		tv_hotest_title.setTextColor(Color.parseColor("#323232"));
		tv_newest_title.setTextColor(Color.parseColor("#323232"));
		nearest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
		hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
	
	// 话题按钮逻辑
	private void chooseTopic() {
		// Same pattern as chooseHot, with the second header (the hotest views) highlighted.
		tv_nearest_title.setTextColor(Color.parseColor("#323232"));
		tv_hotest_title.setTextColor(Color.parseColor("#ff809e"));
		tv_newest_title.setTextColor(Color.parseColor("#323232"));
		nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		hotest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
		newest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
	
	// 解答按钮逻辑
	private void chooseSolve() {
		// Same pattern, with the third header (the newest views) highlighted.
		tv_nearest_title.setTextColor(Color.parseColor("#323232"));
		tv_hotest_title.setTextColor(Color.parseColor("#323232"));
		tv_newest_title.setTextColor(Color.parseColor("#ff809e"));
		nearest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		hotest_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		newest_line1.setBackgroundColor(Color.parseColor("#ff809e"));
	}
	

	@Override
	public void onResume() {
		// Login state is checked again on each resume, so the ID label or the logged-out label and
		// prompt text follow changes made while away.
		super.onResume();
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
	protected void processError(String apiName, String ErrorMsg) {
		showToast(ErrorMsg);
	}

	@Override
	protected void processSuccess(String key, String json) {
		// Responses are matched by the request URL used as the key; an unmatched key does nothing.
		if ("https://m.api.example/api/AppUserShow/Pay".equals(key)) {
			showToast("打赏成功");
			if (exceptionalDialog != null) {
				exceptionalDialog.dismiss();
			}
			if (passwordDialog != null) {
				passwordDialog.dismiss();
			}

			// Flags the other screen to refresh when it exists, so it reloads after a successful
			// tip.
			if (MyselfActivity.getMyselfActivity() != null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}

		} else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(key)) {
			// The body is read as comma-separated text, and the second field gives "has a pay
			// password". Boolean.parseBoolean returns true only for "true" in any case, so any
			// other value leads to the set-password dialog.
			if (StringUtil.notEmpty(json)) {
				String data = json;
				String[] jsons = data.split(",");
				boolean hasPwd = Boolean.parseBoolean(jsons[1]);

				if (hasPwd) {
					gotoPay();
				} else {
					if (passwordDialog != null) {
						passwordDialog.dismiss();
					}
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				}
			}
		} else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(key)) {
			if (StringUtil.empty(json)) {
				showToast("创建订单失败！请重新提交");
				return;
			}
			// The order response must carry a non-empty OrderNum; Remark goes along to the payment
			// helper as the order remark.
			JSONObject object = JSON.parseObject(json);
			String billNumber = object.getString("OrderNum");
			String remark = object.getString("Remark");
			if (StringUtil.empty(billNumber)) {
				showToast("创建订单失败！请重新提交");
				return;
			}
			// exceptionPosition picks the channel: 1 goes to WXPayUtils, 2 to AlipayUtils, and any
			// other value shows an error toast.
			if (exceptionPosition == 1) {
				// 微信支付金额以分为单位
				double toFen = Double.parseDouble("" + StringUtil.getTwoNum(Double.parseDouble(money))) * 100;
				String toFenString = String.valueOf((int) Math.round(toFen));

				String test = toFenString;
				// With the global TEST_PAY flag on, the fee sent is "1" in the smallest unit,
				// whatever the order amount.
				if (GlobalApplication.TEST_PAY) {
					test = "1";
				}
				WXPayUtils pay = new WXPayUtils(getActivity());
				pay.startPay("友画说交易号:" + billNumber, // titlename
						test, // totalfee
						billNumber, // billacno
						remark);

			} else if (exceptionPosition == 2) {
				// Alipay takes the amount as a two-decimal string, not in cents; TEST_PAY replaces
				// it with "0.01".
				String costPrice = "" + StringUtil.getTwoNum(Double.parseDouble(money));
				if (GlobalApplication.TEST_PAY) {
					costPrice = "0.01";
				}
				AlipayUtils alipayUtils = new AlipayUtils(getActivity());
				alipayUtils.alipay(remark, "友画说交易号:" + billNumber, costPrice, billNumber);
			} else {
				showToast("操作错误！");
			}
		} else if ("http://m.server.example/api/AppUserInfo/AddRedPacketChat".equals(key)) {
			showToast("邀请成功！");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the screen collapses an open menu the same way as a page change, so it is closed
		// when the user returns.
		if (areButtonsShowing) {
			MyAnimations.startAnimationsOut(composerButtonsWrapper,
					300);
			composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
					.getRotateAnimation(135, 0, 3));
			areButtonsShowing = !areButtonsShowing;
		}
	}
}
