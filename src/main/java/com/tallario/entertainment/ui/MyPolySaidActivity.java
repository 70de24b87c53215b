/*
 * Shows a user's works as three fixed pages in a non-swiping pager, switched by a radio group
 * whose TAB_IDS order matches the page order. onCreate settles whose page it is before initView,
 * because each fragment gets the user id in its arguments when created. The title-bar delete goes
 * to the one registered DeleteClickListener. Reward replies come back through processSuccess: the
 * pay-password check leads on to payment or to a set-password prompt, order creation starts
 * WXPayUtils or AlipayUtils, and a finished payment closes the dialogs and marks MyselfActivity
 * for refresh.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.fragment.HisEntertainmentFragment;
import com.tallario.entertainment.ui.fragment.MyEvaluationOfGodFragment;
import com.tallario.entertainment.ui.fragment.MyPolySaidFragment;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import java.util.ArrayList;

/**
 * A user's works page: god comments (page 0), poly-said topics (page 1) and entertainment shows
 * (page 2). Extras: userid (0 or absent = the logged-in user), isOtherPolySaid (someone else's
 * page), polySaidPostion (page to open). The adapters of the three pages cast their context to
 * this class and use its BaseActivity members (login check, reward dialog, requests).
 */
public class MyPolySaidActivity extends EventBusActivity implements RadioGroup.OnCheckedChangeListener {

	/** Called when the user asks to delete from the current page (delete in the title bar). */
	public interface DeleteClickListener {
		void onDeleteClick();
	}

	/**
	 * Set in onCreate and cleared in onDestroy only while it still refers to the closing instance.
	 */
	private static MyPolySaidActivity myPolySaidActivity;
	private RadioGroup rg_all;
	private NoScrollViewPager mViewPager;
	private ArrayList<Fragment> fragmentList;
	/**
	 * Holds one listener; each call to setOnDeleteCilckListener replaces the previous one.
	 */
	private DeleteClickListener deleteClickListener;
	private boolean isOtherPolySaid;
	private int userid;

	/** Receives MediaService messages (voicetype 9): 4 = progress, 6 = playback finished. */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:
				// Playback finished: the shared play state goes back to 0; other messages are
				// ignored.
				Constant.CURRENT_STATE = 0;
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_poly_said);
		myPolySaidActivity = this;
		isOtherPolySaid = getIntent().getBooleanExtra("isOtherPolySaid", false);
		// Callers pass the id as int or long.
		Object id = getIntent().getExtras() == null ? null : getIntent().getExtras().get("userid");
		// A missing extra or anything that is not a number becomes 0; a long is narrowed with
		// intValue.
		userid = id instanceof Number ? ((Number) id).intValue() : 0;
		// An own page is forced to userid 0. E.g. with logged-in user 42, isOtherPolySaid true and
		// userid 42, the page is still treated as the user's own, titled "我的作品", with delete
		// shown.
		if (!isOtherPolySaid || userid == GlobalApplication.spUtil.getLong("UserID", 0)) {
			// Own page: the fragments use the logged-in user when userid is 0.
			isOtherPolySaid = false;
			userid = 0;
		}
		initView();
	}

	private void initView() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(isOtherPolySaid ? "TA的作品" : "我的作品");
		findViewById(R.id.tv_delete).setVisibility(isOtherPolySaid ? View.GONE : View.VISIBLE);
		rg_all = (RadioGroup) findViewById(R.id.rg_all);
		mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
		mViewPager.setNoScroll(true);
		fragmentList = new ArrayList<Fragment>();
		// The page order must stay aligned with TAB_IDS, which maps radio ids to these indexes.
		fragmentList.add(withUser(new MyEvaluationOfGodFragment()));
		fragmentList.add(withUser(new MyPolySaidFragment()));
		fragmentList.add(withUser(new HisEntertainmentFragment()));
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		rg_all.setOnCheckedChangeListener(this);
		int position = getIntent().getIntExtra("polySaidPostion", 0);
		// Out-of-range positions, e.g. 5 or -1, fall back to the first page.
		if (position < 0 || position >= fragmentList.size()) {
			position = 0;
		}
		// The change listener is attached first, so checking a different button also moves the
		// pager.
		rg_all.check(TAB_IDS[position]);
		mViewPager.setCurrentItem(position);
	}

	private static final int[] TAB_IDS = { R.id.cb_god_comment, R.id.cb_polysaid, R.id.cb_entertainment };

	private Fragment withUser(Fragment fragment) {
		Bundle bundle = new Bundle();
		bundle.putInt("userid", userid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An id not in TAB_IDS leaves the page unchanged.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId) {
				mViewPager.setCurrentItem(i);
			}
		}
	}

	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}

	/** Delete in the title bar (android:onClick="gotoDelete"), own page only. */
	public void gotoDelete(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// With no listener registered, the click only plays the sound.
		if (deleteClickListener != null) {
			deleteClickListener.onDeleteClick();
		}
	}

	public void setOnDeleteCilckListener(DeleteClickListener listener) {
		this.deleteClickListener = listener;
	}

	/** The instance created last, or null once it is destroyed. */
	public static MyPolySaidActivity getMyPolySaidActivity() {
		return myPolySaidActivity;
	}

	@Override
	protected void processError(String url, String error) {
		super.processError(url, error);
		showToast(error);
	}

	/** Replies of the reward flow started by the page adapters through showExceptional. */
	@Override
	protected void processSuccess(String url, String datas) {
		if (url.endsWith("/api/AppUserShow/Pay")) {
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
		} else if (url.endsWith("/api/AppUserInfo/GetUserPayPwd")) {
			if (StringUtil.notEmpty(datas)) {
				// The reply is split on commas and its second field parsed as a boolean. Only
				// "true" in any case goes on to gotoPay; any other value closes the password
				// dialog and offers to set a pay password.
				if (Boolean.parseBoolean(datas.split(",")[1])) {
					gotoPay();
				} else {
					if (passwordDialog != null) {
						passwordDialog.dismiss();
					}
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
				}
			}
		} else if (url.endsWith("/AppUserOrder/CreateAndroidUserReward")) {
			startRewardPay(datas);
		}
	}

	private void startRewardPay(String datas) {
		if (StringUtil.empty(datas)) {
			showToast("创建订单失败！请重新提交");
			return;
		}
		// OrderNum must be non-empty; Remark is passed to the payment call as it is.
		JSONObject object = JSON.parseObject(datas);
		String billNumber = object.getString("OrderNum");
		String remark = object.getString("Remark");
		if (StringUtil.empty(billNumber)) {
			showToast("创建订单失败！请重新提交");
			return;
		}
		// exceptionPosition 1 pays through WXPayUtils with an integer price in hundredths: if
		// getTwoNum yields 12.5, the price is "1250". Position 2 pays through AlipayUtils with the
		// two-place amount itself; any other value only shows an error toast.
		if (exceptionPosition == 1) {
			double todouble = Double.parseDouble("" + StringUtil.getTwoNum(Double.parseDouble(money))) * 100.0;
			String price = String.valueOf((int) Math.round(todouble));
			// The test-pay switch replaces the price with the smallest unit: "1" here and "0.01"
			// for the other method.
			if (GlobalApplication.TEST_PAY) {
				price = "1";
			}
			new WXPayUtils(this).startPay("友画说交易号:" + billNumber, price, billNumber, remark);
		} else if (exceptionPosition == 2) {
			String price = "" + StringUtil.getTwoNum(Double.parseDouble(money));
			if (GlobalApplication.TEST_PAY) {
				price = "0.01";
			}
			new AlipayUtils(this).alipay(remark, "友画说交易号:" + billNumber, price, billNumber);
		} else {
			showToast("操作错误！");
		}
	}

	@Override
	public void onDestroy() {
		if (myPolySaidActivity == this) {
			myPolySaidActivity = null;
		}
		super.onDestroy();
	}
}
