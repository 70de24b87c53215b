/*
 * Shows the user's balance and sends the user on to the wallet screens. The label first takes the
 * optional "balance" extra, and the server value then replaces it: onResume calls getData, which
 * sends the account GET, and processSuccess formats the reply into both the label and the balance
 * field that gotoRecharge passes on. Pulling the refresh layout runs getData again, and
 * processSuccess or processError ends the pull. The withdraw button asks the server first and
 * opens the withdrawal type screen only when the reply is true.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的余额: balance of the user and the wallet functions (recharge, withdraw, bills, bank cards).
 * Opened from MyselfActivity (extras balance, bankCard, WeiXinValid) and, without extras,
 * from every "余额不足，去充值" dialog; the balance is always reloaded from the server.
 */
public class AccountBlanceActivity extends BaseActivity {

	/**
	 * Replies for both urls come back through processSuccess and processError, which tell them
	 * apart by url prefix.
	 */
	private static final String URL_ACCOUNT = "http://m.app-backend.example/api/AppUserInfo/GetUserAccount";
	private static final String URL_IS_OPEN_TAKE_MONEY = "http://m.app-backend.example/api/AppUserTakeMoney/IsOpenTakeMoney";

	private PullToRefreshLayout mPullToRefreshView;
	/** Balance as shown (formatted), handed to RechargeActivity. */
	private String balance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaunched from the launcher while a task already exists: close instead of stacking a new instance
		if (!isTaskRoot()) {
			final Intent intent = getIntent();
			if (intent != null) {
				final String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					this.finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_account_blance);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// back from recharge / withdrawal: show the new balance
		getData();
	}

	private void initView() {
		aq.id(R.id.tv_topbar_title).text("我的余额");
		// This is null when the screen opens without extras, as from the recharge dialogs; the
		// label then keeps its layout text until the first server reply.
		balance = getIntent().getStringExtra("balance");
		if (StringUtil.notEmpty(balance)) {
			aq.id(R.id.tv_account_balance).text(balance);
		}
		aq.id(R.id.tv_account_weixin).text(getIntent().getBooleanExtra("WeiXinValid", false) ? "已绑定" : "未绑定");
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_account_balance);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});
	}

	/**
	 * onCreate does not load anything, because onResume always follows it; the first request goes
	 * out from onResume.
	 */
	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// UserID comes from the stored login data, and 0 is sent when none is stored.
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfGet(URL_ACCOUNT, params, false);
	}

	/**
	 * 充值
	 */
	public void gotoRecharge(View v) {
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, RechargeActivity.class);
		intent.putExtra("balance", balance);
		startActivity(intent);
	}

	/**
	 * 提现: only when the server has withdrawal open
	 */
	public void gotoWithdraw(View v) {
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfGet(URL_IS_OPEN_TAKE_MONEY, params, true);
	}

	/**
	 * 账单明细
	 */
	public void gotoMyAccount(View v) {
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		openActivity(MyAccountActivity.class);
	}

	/**
	 * 银行卡
	 */
	public void gotoBankCard(View v) {
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		openActivity(BankcardMgrActivity.class);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith(URL_ACCOUNT)) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			JSONObject jsonObject = JSON.parseObject(datas);
			if (jsonObject != null) {
				// getDoubleValue gives 0 for a missing Balance, so the label then shows the
				// formatted zero; the same string is kept for RechargeActivity.
				balance = StringUtil.formatCurrency(jsonObject.getDoubleValue("Balance"));
				aq.id(R.id.tv_account_balance).text(balance);
			}
		} else if (url.startsWith(URL_IS_OPEN_TAKE_MONEY)) {
			// Only a body of "true", in any letter case, opens the screen; "false", an empty body
			// or anything else shows the not-open toast.
			if (Boolean.parseBoolean(datas)) {
				openActivity(ChooseWithdrawDepositType.class);
			} else {
				showToast("提现功能暂未开放！");
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		if (url.startsWith(URL_ACCOUNT)) {
			// The pull ends here too, in the failed state, and the balance keeps its last value.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
			showToast(error);
		} else if (url.startsWith(URL_IS_OPEN_TAKE_MONEY)) {
			showToast(error);
		}
	}
}
