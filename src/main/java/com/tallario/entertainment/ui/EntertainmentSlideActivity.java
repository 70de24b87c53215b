/*
 * A fragment, despite its name, that shows five EntertainmentFragment pages in a pager below a row
 * of tab layouts and keeps the tabs, the pager and the vType and choosePosition fields in step. A
 * tab tap calls a gotoX method that moves the pager, and the pager's page listener, for both taps
 * and swipes, records the index and recolours the underlines through a chooseX method. EventBus
 * handlers bring search requests to the first page and show the result of the random jump, whose
 * launch animation starts from the floating button. processSuccess dispatches server replies by
 * request URL to drive a reward payment through WXPayUtils or AlipayUtils.
 */
package com.tallario.entertainment.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HotSearchEntity;
import com.tallario.entertainment.entity.RandomEntertaimmentAnimStopEntity;
import com.tallario.entertainment.entity.RandomEntertaimmentEntity;
import com.tallario.entertainment.entity.SearchHotSortEntity;
import com.tallario.entertainment.entity.SearchResultEntity;
import com.tallario.entertainment.entity.ShowCommentWindowEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.ui.fragment.EntertainmentFragment;
import com.tallario.entertainment.utils.DragFloatActionButton;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class EntertainmentSlideActivity extends BaseFragment implements View.OnClickListener {
	private ImageView iv_search;
	private DragFloatActionButton iv_entertainment_sort;
	private ImageView iv_entertainment_sort_anim;
	private ImageView iv_rocket;
	private TextView tv_success;
	private TextView tv_video_title, tv_picture_title, tv_jokes_title;
	private NoScrollViewPager mViewPager;
	private ArrayList<Fragment> fragmentList;
	/**
	 * The five pages, kept as fields so gotoSearch can read searchhotsortdata from the page now
	 * shown; the pager index is the order they are added to fragmentList.
	 */
	EntertainmentFragment chatMessageFragment1, chatMessageFragment2, chatMessageFragment3, chatMessageFragment4,
			chatMessageFragment5;
	/**
	 * Mirrors the selected pager index (0 to 4), not the VType argument given to each page; it
	 * starts at -1 until onPageSelected or a gotoX call sets it.
	 */
	private int vType = -1;
	private LinearLayout layout_all, layout_essence, layout_video, layout_picture, layout_jokes;
	private View view_all, view_essence;
	private View video_line1, picture_line1, jokes_line1, voice_line1;
	private View rootView;
	private boolean areButtonsShowing;
	private TextView tv_all, tv_essence;
	private long currenttime;
	public boolean isChooseSexRefresh;

	/**
	 * Set together with vType in onPageSelected; it picks which page's search data gotoSearch
	 * hands on.
	 */
	int choosePosition = 0;
	/**
	 * Filled once in init from Utils.getScreenSize; gotoRandom uses size[1] as the travel distance
	 * of its animations.
	 */
	private int[] size;

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		// init looks up every view in rootView, so it must run after this inflate and before the
		// view is returned.
		rootView = View.inflate(getActivity(),
				R.layout.activity_entertainment_slide, null);
		init();
		return rootView;
	}
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (getUserVisibleHint()) {
		
		}
	}
	private void init() {
		// Read here before the views are set up, so gotoRandom can rely on it being filled.
		size = Utils.getScreenSize(getActivity());
		tv_success = (TextView) rootView.findViewById(R.id.tv_success);
		iv_entertainment_sort = (DragFloatActionButton) rootView
				.findViewById(R.id.iv_entertainment_sort);
		iv_entertainment_sort_anim = (ImageView) rootView
				.findViewById(R.id.iv_entertainment_sort_anim);
		iv_rocket = (ImageView) rootView.findViewById(R.id.iv_rocket);
		iv_search = (ImageView) rootView.findViewById(R.id.iv_search);
		tv_all = (TextView) rootView.findViewById(R.id.tv_all);
		tv_essence = (TextView) rootView.findViewById(R.id.tv_essence);

		layout_all = (LinearLayout) rootView.findViewById(R.id.layout_all);
		layout_essence = (LinearLayout) rootView
				.findViewById(R.id.layout_essence);
		layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
		layout_picture = (LinearLayout) rootView
				.findViewById(R.id.layout_picture);
		layout_jokes = (LinearLayout) rootView.findViewById(R.id.layout_jokes);
		layout_all.setOnClickListener(this);
		layout_essence.setOnClickListener(this);
		layout_video.setOnClickListener(this);
		layout_picture.setOnClickListener(this);
		layout_jokes.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		iv_entertainment_sort.setOnClickListener(this);

		tv_video_title = (TextView) rootView.findViewById(R.id.tv_video_title);
		tv_picture_title = (TextView) rootView
				.findViewById(R.id.tv_picture_title);
		tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title);

		view_all = rootView.findViewById(R.id.view_all);
		view_essence = rootView.findViewById(R.id.view_essence);

		video_line1 = rootView.findViewById(R.id.video_line1);
		picture_line1 = rootView.findViewById(R.id.picture_line1);
		jokes_line1 = rootView.findViewById(R.id.jokes_line1);
		mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.mViewPager);
		mViewPager.setNoScroll(false);
		// Each page gets its own Type and VType arguments: page 0 is Type 0 with VType -1, page 1
		// is Type 1 with VType -1, and pages 2, 3 and 4 are Type 0 with VType 1, 0 and 2. So the
		// page index does not equal the VType argument.
		chatMessageFragment1 = new EntertainmentFragment();
		Bundle bundle1 = new Bundle();
		bundle1.putInt("Type", 0);
		bundle1.putInt("VType", -1);
		chatMessageFragment1.setArguments(bundle1);
		chatMessageFragment2 = new EntertainmentFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("Type", 1);
		bundle2.putInt("VType", -1);
		chatMessageFragment2.setArguments(bundle2);
		chatMessageFragment3 = new EntertainmentFragment();
		Bundle bundle3 = new Bundle();
		bundle3.putInt("Type", 0);
		bundle3.putInt("VType", 1);
		chatMessageFragment3.setArguments(bundle3);
		chatMessageFragment4 = new EntertainmentFragment();
		Bundle bundle4 = new Bundle();
		bundle4.putInt("Type", 0);
		bundle4.putInt("VType", 0);
		chatMessageFragment4.setArguments(bundle4);
		chatMessageFragment5 = new EntertainmentFragment();
		Bundle bundle5 = new Bundle();
		bundle5.putInt("Type", 0);
		bundle5.putInt("VType", 2);
		chatMessageFragment5.setArguments(bundle5);
		fragmentList = new ArrayList<>();
		fragmentList.add(chatMessageFragment1);
		fragmentList.add(chatMessageFragment2);
		fragmentList.add(chatMessageFragment3);
		fragmentList.add(chatMessageFragment4);
		fragmentList.add(chatMessageFragment5);
		// Child fragment manager, since the pages are nested inside this fragment rather than the
		// activity.
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
		isChooseSexRefresh = true;
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Every pager change, from a swipe or from a gotoX call, ends here, so this is the
				// one place that keeps choosePosition and vType equal to the index and colours the
				// matching underline.
				switch (position) {
				case 0:
					choosePosition = 0;
					vType = 0;
					chooseAll();
					break;
				case 1:
					choosePosition = 1;
					vType = 1;
					chooseEssence();
					break;
				case 2:
					choosePosition = 2;
					vType = 2;
					chooseVideo1();
					break;
				case 3:
					choosePosition = 3;
					vType = 3;
					choosePicture();
					break;
				case 4:
					choosePosition = 4;
					vType = 4;
					chooseJokes();
					break;
				default:
					break;
				}
				// Posted on every page change, whatever the index, with isHide set so a receiver
				// can close its comment window.
				ShowCommentWindowEntity entity = new ShowCommentWindowEntity();
				entity.isHide = true;
				EventBus.getDefault().post(entity);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		mViewPager.setCurrentItem(0, true);

	}

	public void onEventMainThread(RandomEntertaimmentAnimStopEntity entity) {
		// Shows a fixed message chosen by isstop, then fades it out over two seconds and removes
		// it from layout when the fade ends.
		if (entity.isstop) {
			tv_success.setText("穿越成功");
		} else {
			tv_success.setText("穿越失败");
		}
		tv_success.setVisibility(View.VISIBLE);
		// Alpha is reset to 1 first so a second event arriving after an earlier fade still starts
		// fully visible.
		tv_success.setAlpha(1f);
		tv_success.animate().alpha(0).setDuration(2000)
				.setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						EntertainmentSlideActivity.this.tv_success
								.setVisibility(View.GONE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_jokes:
			gotoJokes();
			break;
		case R.id.layout_video:
			gotoVideo1();
			break;
		case R.id.layout_picture:
			gotoPicture();
			break;
		case R.id.layout_all:
			gotoAll();
			break;
		case R.id.layout_essence:
			gotoEssence();
			break;
		case R.id.iv_search:
			gotoSearch();
			break;
		case R.id.iv_entertainment_sort:
			// Hides the rocket, places the animated copy exactly over the floating button's
			// current x and y, since that button can be dragged, and shows it before gotoRandom
			// moves it.
			iv_rocket.setVisibility(View.GONE);
			iv_entertainment_sort_anim.setX(iv_entertainment_sort.getX());
			iv_entertainment_sort_anim.setY(iv_entertainment_sort.getY());
			iv_entertainment_sort_anim.setVisibility(View.VISIBLE);
			gotoRandom();
			break;
		}
	}

	public void onEventMainThread(SearchResultEntity resultEntity) {
		// Both branches post the same HotSearchEntity (SType 0, SrType -1, the result's Value).
		// When another page is shown, the pager is first moved to page 0 so the search lands on
		// the page that is then visible.
		if (vType == 0) {
			HotSearchEntity entity = new HotSearchEntity();
			entity.search = resultEntity.Value;
			entity.SType = 0;
			entity.SrType = -1;
			EventBus.getDefault().post(entity);
		} else {
			vType = 0;
			mViewPager.setCurrentItem(vType, true);
			HotSearchEntity entity = new HotSearchEntity();
			entity.search = resultEntity.Value;
			entity.SType = 0;
			entity.SrType = -1;
			EventBus.getDefault().post(entity);
		}
	}

	public void onEventMainThread(SearchHotSortEntity sortEntity) {
		// Same as the search result handler, except SrType comes from the event's SearchType and
		// the text from its Content.
		if (vType == 0) {
			HotSearchEntity entity = new HotSearchEntity();
			entity.search = sortEntity.Content;
			entity.SrType = sortEntity.SearchType;
			entity.SType = 0;
			EventBus.getDefault().post(entity);
		} else {
			vType = 0;
			mViewPager.setCurrentItem(vType, true);
			HotSearchEntity entity = new HotSearchEntity();
			entity.search = sortEntity.Content;
			entity.SrType = sortEntity.SearchType;
			entity.SType = 0;
			EventBus.getDefault().post(entity);
		}
	}

	public void gotoSearch() {
		Intent intent = new Intent(getActivity(),
				SearchEntertainmentActivity.class);
		// Hands the searchhotsortdata of the page now shown to the search screen; for any index
		// outside 0 to 4 the intent starts with no "datas" extra.
		switch (choosePosition) {
		case 0:
			intent.putExtra("datas",
					chatMessageFragment1.searchhotsortdata);
			break;
		case 1:
			intent.putExtra("datas",
					chatMessageFragment2.searchhotsortdata);
			break;
		case 2:
			intent.putExtra("datas",
					chatMessageFragment3.searchhotsortdata);
			break;
		case 3:
			intent.putExtra("datas",
					chatMessageFragment4.searchhotsortdata);
			break;
		case 4:
			intent.putExtra("datas",
					chatMessageFragment5.searchhotsortdata);
			break;
		default:
			break;
		}
		startActivity(intent);
	}

	/**
	 * 跳转到穿越乐园
	 */
	public void gotoRandom() {
		// Runs second: the view comes in from size[1] pixels below its start back to its place
		// over 500 ms, then the listener below hides it and brings back the rocket.
		TranslateAnimation translateAnimation = new TranslateAnimation(0, 0,
				size[1], 0);
		translateAnimation.setDuration(500);
		translateAnimation.setFillAfter(false);
		translateAnimation.setFillBefore(true);
		// Runs first: the view rises by size[1] - 300 pixels with acceleration over 1000 ms. For
		// example, with size[1] = 1920 it moves up 1620 pixels, and its end listener starts
		// translateAnimation.
		TranslateAnimation translateAnimation2 = new TranslateAnimation(0, 0,
				0, -size[1] + 300);
		translateAnimation2.setDuration(1000);
		translateAnimation2.setFillAfter(false);
		translateAnimation2.setFillBefore(true);
		translateAnimation2.setInterpolator(new AccelerateInterpolator());
		translateAnimation2.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_entertainment_sort_anim.startAnimation(translateAnimation);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				iv_entertainment_sort_anim.setVisibility(View.INVISIBLE);
				iv_rocket.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		iv_entertainment_sort_anim.startAnimation(translateAnimation2);
		// The event is posted as soon as the animation starts, without waiting for it to end;
		// SType 3 with an empty search and SrType -1.
		RandomEntertaimmentEntity entity = new RandomEntertaimmentEntity();
		entity.search = "";
		entity.SrType = -1;
		entity.SType = 3;
		EventBus.getDefault().post(entity);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Toggles the login-dependent views through aq according to checkIfLogined.
		if (checkIfLogined()) {
			aq.id(R.id.tv_myself_ID).visible();
			aq.id(R.id.tv_logout).gone();
		} else {
			aq.id(R.id.tv_myself_ID).gone();
			aq.id(R.id.tv_logout).visible();
			aq.id(R.id.tv_vip_nick_name).text("您还没有登录哟！");
			// When logged out the flag is always left true.
			if (!isChooseSexRefresh) {
				isChooseSexRefresh = true;
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		showToast(error);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Replies are told apart by request URL alone. A successful reward payment closes any open
		// dialogs and marks MyselfActivity, when one exists, for refresh.
		if ("https://m.api.example/api/AppUserShow/Pay".equals(url)) {
			showToast("打赏成功");
			if (exceptionalDialog != null) {
				exceptionalDialog.dismiss();
			}
			if (passwordDialog != null) {
				passwordDialog.dismiss();
			}
			if (MyselfActivity.getMyselfActivity() != null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
		} else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			if (StringUtil.notEmpty(datas)) {
				// second field tells whether a pay password is already set
				boolean isHave = Boolean.parseBoolean(datas.split(",")[1]);
				if (isHave) {
					gotoPay();
				} else {
					if (passwordDialog != null) {
						passwordDialog.dismiss();
					}
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				}
			}
		} else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
			if (StringUtil.empty(datas)) {
				showToast("创建订单失败！请重新提交");
			}else {
				// The order reply must carry OrderNum; an empty OrderNum fails the same way as an
				// empty reply. Remark is passed on to whichever payment utility exceptionPosition
				// chooses.
				JSONObject object = JSON.parseObject(datas);
				String billNumber = object.getString("OrderNum");
				String remark = object.getString("Remark");
				if (StringUtil.empty(billNumber)) {
					showToast("创建订单失败！请重新提交");
				}else {
					if (exceptionPosition == 1) {
						// amount in fen
						double fen = Double.parseDouble(StringUtil
								.getTwoNum(Double.parseDouble(money)) + "") * 100;

						String pay_amount = (int) Math.round(fen) + "";
						// When TEST_PAY is set, the amount is replaced by 1 in this unit, the same
						// sum as the 0.01 used in the other branch.
						if (GlobalApplication.TEST_PAY) {
							pay_amount = "1";
						}
						new WXPayUtils(getActivity()).startPay("友画说交易号:"
								+ billNumber, pay_amount, billNumber, remark);
					} else if (exceptionPosition == 2) {
						// This branch sends the two-decimal amount as text, such as "12.34", with
						// no conversion to fen.
						String pay_amount = StringUtil.getTwoNum(Double
								.parseDouble(money))
								+ "";
						if (GlobalApplication.TEST_PAY) {
							pay_amount = "0.01";
						}
						new AlipayUtils(getActivity()).alipay(remark, "友画说交易号:"
								+ billNumber, pay_amount, billNumber);
					}else {
						showToast("操作错误！");
					}
				}
			}
		}else if ("http://m.app-server.example/api/AppUserInfo/AddRedPacketChat".equals(url)) {
			showToast("邀请成功！");
		}
	}

	public void gotoAll() {
		// Only moves the pager when the page differs; the pager's listener then sets
		// choosePosition and the underline, so these gotoX methods never recolour anything
		// themselves.
		if (vType != 0) {
			vType = 0;
			mViewPager.setCurrentItem(vType, true);
		}
	}

	private void chooseAll() {
		// Exactly one underline is yellow (#FFD100) and the other four are white; each chooseX
		// method paints all five so no earlier highlight is left behind.
		view_all.setBackgroundColor(Color.parseColor("#FFD100"));
		view_essence.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	public void gotoEssence() {
		if (vType != 1) {
			vType = 1;
			mViewPager.setCurrentItem(vType, true);
		}
	}

	private void chooseEssence() {
		view_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_essence.setBackgroundColor(Color.parseColor("#FFD100"));
		video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	public void gotoVideo1() {
		if (vType != 2) {
			vType = 2;
			mViewPager.setCurrentItem(vType, true);
		}
	}

	public void gotoPicture() {
		if (vType != 3) {
			vType = 3;
			mViewPager.setCurrentItem(vType, true);
		}
	}

	private void choosePicture() {
		view_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_essence.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFD100"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	private void chooseVideo1() {
		view_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_essence.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line1.setBackgroundColor(Color.parseColor("#FFD100"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
	}

	public void gotoJokes() {
		if (vType != 4) {
			vType = 4;
			mViewPager.setCurrentItem(vType, true);
		}
	}

	private void chooseJokes() {
		view_all.setBackgroundColor(Color.parseColor("#FFFFFF"));
		view_essence.setBackgroundColor(Color.parseColor("#FFFFFF"));
		video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
		jokes_line1.setBackgroundColor(Color.parseColor("#FFD100"));
	}

	/**
	 * Serves the prebuilt fragments from fragmentList by index, so the page count and order are
	 * fixed by init, and every page title is an empty string.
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
	public void onPause() {
		super.onPause();
	}

}
