/*
 * Hosts a four-page swipeable feed, each page a RewardPolySaidFragment given its index through the
 * "pos" argument, under a header of four tab titles with underlines, plus a login-gated floating
 * menu whose three buttons open publishing screens. vType mirrors the selected page. Header taps
 * go through the goto methods to mViewPager, and the page-change listener then recolors the
 * header, collapses the menu and posts an event to hide comment windows. areButtonsShowing records
 * whether the menu is expanded and flips after every expand or collapse animation, so each
 * collapse path checks it first. Network replies reach processSuccess keyed by request URL and
 * drive the reward payment flow through inherited dialogs and fields.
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
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RewardSearchEntity;
import com.tallario.entertainment.entity.SearchRewardPolySaidResultEntity;
import com.tallario.entertainment.entity.ShowCommentWindowEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.ui.fragment.RewardPolySaidFragment;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.MyAnimations;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * It is a fragment, and it relies on BaseFragment for sound, aq, login checks, dialogs and the
 * payment fields money and exceptionPosition.
 */
public class RewardSlideActivity extends BaseFragment implements View.OnClickListener {
	
	private NoScrollViewPager mViewPager;
	private ArrayList<Fragment> fragmentList;
	private TextView tv_nearest_title,tv_hotest_title,tv_newest_title,tv_jokes_title;
	private View jokes_line1;
	private View nearest_line1,hotest_line1,newest_line1;
	RewardPolySaidFragment chatMessageFragment1,chatMessageFragment2;
	private View rootView;
	/**
	 * Index of the selected page, 0 to 3. The goto methods compare against it to ignore taps on
	 * the current tab, and search results use it to decide whether to switch pages.
	 */
	private int vType = 0;
	/**
	 * Only written in this class: it is set true in init and in onResume when logged out.
	 */
	public boolean isChooseSexRefresh;
	private RelativeLayout composerButtonsShowHideButton;
	private RelativeLayout composerButtonsWrapper;
	private ImageView composerButtonsShowHideButtonIcon;
	/**
	 * True while the composer menu is expanded. Every expand or collapse flips it, so it must stay
	 * in step with the animations.
	 */
	private boolean areButtonsShowing;
	private ImageView tv_selfshow_change;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root's parameters are not applied. init must run
		// after this because it finds every view through rootView.
		rootView = View.inflate(getActivity(),
				R.layout.activity_reward_slide, null);
		
		init();
		return rootView;
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Collapses an open menu when the fragment stops being visible to the user, rotating the
		// icon back from 135 degrees.
		if (!getUserVisibleHint() && areButtonsShowing) {
			MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
			composerButtonsShowHideButtonIcon
					.startAnimation(MyAnimations.getRotateAnimation(135, 0, 3));
			areButtonsShowing = !areButtonsShowing;
		}
	}
	
	private void init(){
		// Runs before any menu animation is started from this fragment.
		MyAnimations.initOffset(getActivity());

		composerButtonsWrapper = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView) rootView.findViewById(R.id.composer_buttons_show_hide_button_icon);

		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Logged-out users get the login callback instead of the menu. An expanded menu
				// animates closed, while a collapsed one is made visible before animating in, with
				// the icon rotating to 135 degrees.
				if(checkIfLogined()){
					if (!areButtonsShowing) {
						composerButtonsWrapper.setVisibility(View.VISIBLE);
						MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
						composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(0, 135, 300));
					} else {
						MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
						composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 300));
					}
					areButtonsShowing = !areButtonsShowing;
				}else{
					callbackNeedLogin();
				}
			}
		});

		// Every direct child of the wrapper gets the same listener, which dispatches on view id. A
		// child whose id matches none of the three cases does nothing when tapped.
		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
						case R.id.publish_hot:
							// The click sound plays only when the inherited sound helper exists
							// and the app-wide sound setting is on.
							if (sound != null&&GlobalApplication.getInstance().isSound) {
								sound.playSoundEffect();
							}
							Intent intent3 = new Intent(getActivity(),EntertainmentPublishPreActivity.class);
							startActivity(intent3);
						break;
						case R.id.publish_topic:
							if (sound != null&&GlobalApplication.getInstance().isSound) {
								sound.playSoundEffect();
							}
							Intent intent1 = new Intent(getActivity(), PolySaidPublishActivity.class);
							// The two PolySaidPublishActivity launches differ only in the "type"
							// extra: 1 here and 2 for publish_solve.
							intent1.putExtra("type", 1);
							startActivity(intent1);
						break;
						case R.id.publish_solve:
							if (sound != null&&GlobalApplication.getInstance().isSound) {
								sound.playSoundEffect();
							}
							Intent intent2 = new Intent(getActivity(), PolySaidPublishActivity.class);
							intent2.putExtra("type", 2);
							startActivity(intent2);
						break;
					}
				}
			});
		}
		
		tv_nearest_title=(TextView)rootView.findViewById(R.id.tv_nearest_title);
		tv_hotest_title=(TextView)rootView.findViewById(R.id.tv_hotest_title);
		tv_newest_title=(TextView)rootView.findViewById(R.id.tv_newest_title);
		tv_jokes_title=(TextView)rootView.findViewById(R.id.tv_jokes_title);
		nearest_line1   = rootView.findViewById(R.id.nearest_line1);
		hotest_line1   = rootView.findViewById(R.id.hotest_line1);
		newest_line1  = rootView.findViewById(R.id.newest_line1);
		jokes_line1   = rootView.findViewById(R.id.jokes_line1);
		rootView.findViewById(R.id.layout_nearest).setOnClickListener(this);
		rootView.findViewById(R.id.layout_hotest).setOnClickListener(this);
		rootView.findViewById(R.id.layout_newest).setOnClickListener(this);
		rootView.findViewById(R.id.layout_jokes).setOnClickListener(this);
		
		mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.mViewPager);
		mViewPager.setNoScroll(false);//false  表示viewpager可以滑动
		
		// Each page fragment reads its index from the "pos" argument, 0 to 3, matching the tab
		// order and the vType values.
		chatMessageFragment1 = new RewardPolySaidFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("pos",0);
		chatMessageFragment1.setArguments(bundle1);
		
		chatMessageFragment2 = new RewardPolySaidFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("pos",1);
		chatMessageFragment2.setArguments(bundle2);
		
		RewardPolySaidFragment chatMessageFragment3 = new RewardPolySaidFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("pos",2);
		chatMessageFragment3.setArguments(bundle3);
		
		RewardPolySaidFragment chatMessageFragment4 = new RewardPolySaidFragment();
		Bundle bundle4 = new Bundle();
		bundle4.putInt("pos",3);
		chatMessageFragment4.setArguments(bundle4);
		
		fragmentList = new ArrayList<Fragment>();
		fragmentList.add(chatMessageFragment1);
		fragmentList.add(chatMessageFragment2);
		fragmentList.add(chatMessageFragment3);
		fragmentList.add(chatMessageFragment4);
		// Uses the child fragment manager because the pages are nested inside this fragment.
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		
		isChooseSexRefresh = true;
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Each case sets vType, recolors the header and collapses an open menu. This is
				// the only place tabs 1 to 3 are recolored, so gotoVideo1, gotoVideo and gotoJokes
				// depend on it.
				switch (position) {
				case 0:
					vType = 0;
					chooseAll();
					if (areButtonsShowing) {
						MyAnimations.startAnimationsOut(composerButtonsWrapper,
								300);
						composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
								.getRotateAnimation(135, 0, 3));
						areButtonsShowing = !areButtonsShowing;
					}
					break;
				case 1:
					vType = 1;
					chooseVideo1();
					if (areButtonsShowing) {
						MyAnimations.startAnimationsOut(composerButtonsWrapper,
								300);
						composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
								.getRotateAnimation(135, 0, 3));
						areButtonsShowing = !areButtonsShowing;
					}
					break;
				case 2:
					vType = 2;
					chooseVideo();
					if (areButtonsShowing) {
						MyAnimations.startAnimationsOut(composerButtonsWrapper,
								300);
						composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
								.getRotateAnimation(135, 0, 3));
						areButtonsShowing = !areButtonsShowing;
					}
					break;
				case 3:
					vType = 3;
					chooseJokes();
					if (areButtonsShowing) {
						MyAnimations.startAnimationsOut(composerButtonsWrapper,
								300);
						composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
								.getRotateAnimation(135, 0, 3));
						areButtonsShowing = !areButtonsShowing;
					}
					break;
				default:
					break;
				}
				
				// Posted on every page change, including positions outside 0 to 3, so subscribers
				// can hide any open comment window.
				ShowCommentWindowEntity entity = new ShowCommentWindowEntity();
				entity.isHide = true;
				EventBus.getDefault().post(entity);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		
		// ViewPager clamps a negative index to page 0, the same page vType starts at.
		mViewPager.setCurrentItem(-1, true);
	}
	
	@Override
	public void onClick(View v) {
		// Header taps route through the goto methods, which ignore a tap on the tab that is
		// already selected.
		switch (v.getId()) {
		case R.id.layout_nearest:
			gotoAll();
			break;
		case R.id.layout_hotest:
			gotoVideo1();
			break;
		case R.id.layout_newest:
			gotoVideo();
			break;
		case R.id.layout_jokes:
			gotoJokes();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A search result always ends on page 0. From another page it first switches there, which
	 * fires onPageSelected and recolors the header. It then posts a RewardSearchEntity carrying
	 * the search text with sType 0 on the bus.
	 */
	public void onEventMainThread(SearchRewardPolySaidResultEntity entity){
		if(vType==0){
			RewardSearchEntity re=new RewardSearchEntity();
			re.search=entity.Value;
			re.sType=0;
			EventBus.getDefault().post(re);
		}else{
			vType=0;
			mViewPager.setCurrentItem(vType, true);
			RewardSearchEntity re=new RewardSearchEntity();
			re.search=entity.Value;
			re.sType=0;
			EventBus.getDefault().post(re);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Header views are toggled by login state through the inherited aq helper. The logged-out
		// branch also replaces the nickname text with a not-logged-in message.
		if(checkIfLogined()){
			aq.id(R.id.tv_myself_ID).visible();
			aq.id(R.id.tv_logout).gone();
		}else{
			aq.id(R.id.tv_myself_ID).gone();
			aq.id(R.id.tv_logout).visible();
			aq.id(R.id.tv_vip_nick_name).text("您还没有登录哟！");
			// The net effect is that the flag is true after any logged-out resume.
			if(!isChooseSexRefresh){
				isChooseSexRefresh = true;
			}
		}
	}
	
	/**
	 * Pages come straight from fragmentList, so its order fixes which fragment sits at each
	 * position. Titles are empty because the layout draws its own header.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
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
	
	@Override
	protected void processError(String requestId, String error) {
		showToast(error);
	}
	
	@Override
	protected void processSuccess(String requestId, String result) {
		// On a pay result it confirms with a toast, closes whichever inherited dialogs exist, and
		// marks the MyselfActivity instance, if there is one, for refresh.
		if ("https://m.api.example/api/AppUserShow/Pay".equals(requestId)) {
			showToast("打赏成功");
			if (exceptionalDialog != null) {
				exceptionalDialog.dismiss();
			}
			if (passwordDialog != null) {
				passwordDialog.dismiss();
			}
			
			if(MyselfActivity.getMyselfActivity() != null){
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
		}else if("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(requestId)){
			// The result is split on commas and its second field is parsed. Only a
			// case-insensitive "true" continues to gotoPay. Any other value closes the password
			// dialog and offers to set a pay password. An empty result does nothing.
			if(StringUtil.notEmpty(result)){
				if(Boolean.parseBoolean(result.split(",")[1])){
					gotoPay();
				}else{
					if (passwordDialog != null) {
						passwordDialog.dismiss();
					}
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				}
			}
		}else if("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(requestId)){
			// An order is usable only when the reply is non-empty and carries a non-empty
			// OrderNum. Otherwise the user is asked to resubmit.
			if(StringUtil.empty(result)){
				showToast("创建订单失败！请重新提交");
			} else {
				JSONObject object = JSON.parseObject(result);
				String billNumber = object.getString("OrderNum");
				String remark = object.getString("Remark");
				if(StringUtil.empty(billNumber)){
					showToast("创建订单失败！请重新提交");
				} else {
					// exceptionPosition picks the channel: 1 is WeChat Pay with an integer fen
					// amount, 2 is Alipay with a decimal text amount, and any other value is
					// rejected with a toast.
					if(exceptionPosition == 1){
						// money is parsed, passed through getTwoNum and scaled by 100. Math.round
						// absorbs float error: if getTwoNum yields 0.29, the product is
						// 28.999999999999996 and pay_amount becomes "29". A value of 12.5 gives
						// "1250".
						double fen = Double.valueOf(""+StringUtil.getTwoNum(Double.parseDouble(money)))*100;
						String pay_amount =  String.valueOf((int)Math.round(fen));
						// With TEST_PAY on, the charge is forced to 1 fen.
						if(GlobalApplication.TEST_PAY){
							pay_amount = "1";
						}
						new WXPayUtils(getActivity()).startPay("示例应用交易号:"+billNumber, pay_amount, billNumber,remark);
					} else if(exceptionPosition == 2){
						// Alipay receives the getTwoNum value as text, and TEST_PAY forces it to
						// "0.01".
						String pay_amount = StringUtil.getTwoNum(Double.parseDouble(money))+"";
						if(GlobalApplication.TEST_PAY){
							pay_amount = "0.01";
						}
						new AlipayUtils(getActivity()).alipay(remark,"示例应用交易号:"+billNumber,pay_amount,billNumber);
					} else {
						showToast("操作错误！");
					}
				}
			}
		}else if("http://m.app.example/api/AppUserInfo/AddRedPacketChat".equals(requestId)){
			// The reply to the red packet chat invitation is only confirmed with a toast.
			showToast("邀请成功！");
		}
	}
	
	/**
	 * 点击了全部
	 */
	public void gotoAll(){
		// Unlike the other goto methods, this one recolors the header directly as well as through
		// onPageSelected.
		if (vType != 0) {
			chooseAll();
			vType=0;
			mViewPager.setCurrentItem(vType, true);
			if (areButtonsShowing) {
				MyAnimations.startAnimationsOut(composerButtonsWrapper,
						300);
				composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
						.getRotateAnimation(135, 0, 3));
				areButtonsShowing = !areButtonsShowing;
			}
		}
	}
	
	private void chooseAll(){
		// The selected tab gets pink text and a pink underline, and the other tabs get dark text
		// and a white underline.
		tv_nearest_title.setTextColor(Color.parseColor("#ff809e"));
		tv_hotest_title.setTextColor(Color.parseColor("#323232"));
		tv_newest_title.setTextColor(Color.parseColor("#323232"));
		tv_jokes_title.setTextColor(Color.parseColor("#323232"));
		jokes_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
		nearest_line1. setBackgroundColor(Color.parseColor("#ff809e"));
		hotest_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
		newest_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
	
	/**
	 * 点击了最热
	 */
	public void gotoVideo1(){
		// Header colors are left to onPageSelected, which fires once the pager moves to page 1.
		if (vType != 1) {
			vType=1;
			mViewPager.setCurrentItem(vType, true);
			if (areButtonsShowing) {
				MyAnimations.startAnimationsOut(composerButtonsWrapper,
						300);
				composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
						.getRotateAnimation(135, 0, 3));
				areButtonsShowing = !areButtonsShowing;
			}
		}
	}

	/**
	 * 点击了最新
	 */
	public void gotoVideo() {
		if (vType != 2) {
			vType=2;
			mViewPager.setCurrentItem(vType, true);
			if (areButtonsShowing) {
				MyAnimations.startAnimationsOut(composerButtonsWrapper,
						300);
				composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
						.getRotateAnimation(135, 0, 3));
				areButtonsShowing = !areButtonsShowing;
			}
		}
	}
	
	/**
	 * chooseVideo1, chooseVideo and chooseJokes follow chooseAll's pattern for pages 1, 2 and 3
	 * respectively.
	 */
	private void chooseVideo1(){
		tv_nearest_title.setTextColor(Color.parseColor("#323232"));
		tv_hotest_title.setTextColor(Color.parseColor("#ff809e"));
		tv_newest_title.setTextColor(Color.parseColor("#323232"));
		tv_jokes_title.setTextColor(Color.parseColor("#323232"));
		jokes_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
		nearest_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
		hotest_line1. setBackgroundColor(Color.parseColor("#ff809e"));
		newest_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
	
	private void chooseVideo(){
		tv_nearest_title.setTextColor(Color.parseColor("#323232"));
		tv_hotest_title.setTextColor(Color.parseColor("#323232"));
		tv_newest_title.setTextColor(Color.parseColor("#ff809e"));
		tv_jokes_title.setTextColor(Color.parseColor("#323232"));
		jokes_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
		nearest_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
		hotest_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
		newest_line1. setBackgroundColor(Color.parseColor("#ff809e"));
	}

	/**
	 * 点击了时事
	 */
	public void gotoJokes() {
		if (vType != 3) {
			vType=3;
			mViewPager.setCurrentItem(vType, true);
			if (areButtonsShowing) {
				MyAnimations.startAnimationsOut(composerButtonsWrapper,
						300);
				composerButtonsShowHideButtonIcon.startAnimation(MyAnimations
						.getRotateAnimation(135, 0, 3));
				areButtonsShowing = !areButtonsShowing;
			}
		}
	}
	private void chooseJokes(){
		tv_nearest_title.setTextColor(Color.parseColor("#323232"));
		tv_hotest_title.setTextColor(Color.parseColor("#323232"));
		tv_newest_title.setTextColor(Color.parseColor("#323232"));
		tv_jokes_title.setTextColor(Color.parseColor("#ff809e"));
		jokes_line1. setBackgroundColor(Color.parseColor("#ff809e"));
		nearest_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
		hotest_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
		newest_line1. setBackgroundColor(Color.parseColor("#FFFFFF"));
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Collapses an open menu when the fragment pauses, so it is closed on return, and flips
		// the flag to match.
		if (areButtonsShowing) {
			MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
			composerButtonsShowHideButtonIcon
					.startAnimation(MyAnimations.getRotateAnimation(135, 0, 3));
			areButtonsShowing = !areButtonsShowing;
		}
	}
}
