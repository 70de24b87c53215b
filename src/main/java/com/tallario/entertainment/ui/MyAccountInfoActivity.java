/*
 * Shows the details of one flower account change, fetched by the "id" extra, which is -1 when
 * missing. getData posts that id; processSuccess passes the matching response to parasData, which
 * parses a single object and fills the image, signed amount, time, balance and action type. The
 * optional remark, pay way, sum price and accept rows, each with its divider view, are hidden when
 * their value is empty.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.MyFlowerAccountEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class MyAccountInfoActivity extends BaseActivity{

	private String FlowerCount;
	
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
		setContentView(R.layout.activity_my_account_info);
		initView();
		getData();
	}

	private void getData() {
		Map<String,Object> params = new HashMap<>();
		params.put("id",getIntent().getIntExtra("id",-1));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetFlowerChangeDetail",params,true);
	}

	private void initView() {
		aq.id(R.id.tv_topbar_title).text("帐单详情");
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if(url.equals("http://m.app.example/api/AppUserInfo/GetFlowerChangeDetail")){
			parasData(datas);
		}
	}

	@Override
	protected void processError(String url, String error) {
		// A failed request only shows a toast and the screen keeps its layout defaults.
		showToast(error);
	}

	private void parasData(String datas) {
		// An empty response shows a load-error toast and fills nothing.
		if(StringUtil.empty(datas)){
			showToast("数据加载错误");
		}else {
			MyFlowerAccountEntity temp = JSON.parseObject(datas, MyFlowerAccountEntity.class);
			if(temp != null){
				aq.id(R.id.iv_infos_image).image(temp.ImgSrc);
				// An amount already holding "-" is shown as is, and any other gets a plus sign:
				// "20" shows as "+20", "-5" stays "-5".
				if(temp.Amount.contains("-")){
					aq.id(R.id.tv_flower_count_info).text(temp.Amount);
				}else {
					aq.id(R.id.tv_flower_count_info).text("+"+temp.Amount);
				}
				aq.id(R.id.tv_create_time_infos).text(temp.CreateTime);
				aq.id(R.id.tv_balance_counts).text(temp.Balance);
				aq.id(R.id.tv_action_type).text(temp.ActionTypeString);
				// Each optional row is filled when its value is present, otherwise its layout and
				// its divider are both hidden.
				if(!StringUtil.empty(temp.Remark)){
					aq.id(R.id.tv_remark).text(temp.Remark);
				}else {
					aq.id(R.id.layout_remark).gone();
					aq.id(R.id.view_remark).gone();
				}
				if(StringUtil.empty(temp.PayWayStr)){
					aq.id(R.id.layout_pay_way).gone();
					aq.id(R.id.view_pay_way).gone();
				}else {
					aq.id(R.id.tv_pay_way).text(temp.PayWayStr);
				}
				if(StringUtil.empty(temp.SumPrice)){
					aq.id(R.id.layout_sum_price).gone();
					aq.id(R.id.view_sum_price).gone();
				}else {
					aq.id(R.id.tv_sum_price).text(temp.SumPrice);
				}
				if(StringUtil.empty(temp.AcepString)){
					aq.id(R.id.layout_accept).gone();
					aq.id(R.id.view_accept).gone();
				}else {
					aq.id(R.id.tv_accept).text(temp.AcepString);
				}
			}
		}
	}

}
