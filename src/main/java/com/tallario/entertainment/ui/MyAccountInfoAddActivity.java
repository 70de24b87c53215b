/*
 * Shows the details of one bill record. onCreate reads the "id" extra and posts it to the
 * bill-details endpoint through the base class's ajaxOfPost, and processSuccess parses the JSON
 * reply into a MyAccountEntity. The entity's Detailstr rows go into a list that the inner
 * SearchAdapter reads directly to draw key/value rows, and its other fields fill fixed image and
 * text views. The adapter is attached in initView before the request is sent, so the list starts
 * empty and is refreshed only when the reply arrives.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.MyAccountEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 帐单详情
 */
public class MyAccountInfoAddActivity extends BaseActivity {
	/**
	 * Backing list shared by the activity and SearchAdapter; the adapter reads this field
	 * directly, so it must only be changed on the UI thread and followed by notifyDataSetChanged.
	 */
	private List<MyAccountEntity.MyAccountAttribute> Detailstr = new ArrayList<MyAccountEntity.MyAccountAttribute>();
	private MyListView lv_my_account_add;
	private SearchAdapter mAdapter;

	private MyAccountEntity myAccountEntity;
	private String FlowerCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 解决应用重复启动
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

		setContentView(R.layout.activity_my_account_info_add);
		initView();
		getData();
	}

	private void getData() {
		Map<String, Object> map = new HashMap<String, Object>();
		// A missing "id" extra is sent as Id 0.
		map.put("Id", getIntent().getIntExtra("id", 0));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/BillRecordDetails", map, true);
	}

	private void initView() {

		aq.id(R.id.tv_topbar_title).text("帐单详情");
		lv_my_account_add = (MyListView) findViewById(R.id.lv_my_account_add);
		mAdapter = new SearchAdapter();
		lv_my_account_add.setAdapter(mAdapter);
	}

	@Override
	protected void processSuccess(String url, String datas) {

		if ("http://m.app.example/api/AppUserInfo/BillRecordDetails".equals(url)) {
			myAccountEntity = JSON.parseObject(datas, MyAccountEntity.class);
			if (myAccountEntity != null) {
				// 显示属性
				Detailstr.addAll(myAccountEntity.Detailstr);
				if (CollectionUtils.isNotEmpty(Detailstr)) {
					mAdapter.notifyDataSetChanged();
				}

				aq.id(R.id.iv_infos_image).image(myAccountEntity.ImgSrc);
				// Appending "" turns the field into a String whatever its declared type.
				aq.id(R.id.tv_flower_count_info).text(myAccountEntity.Amount + "");
				aq.id(R.id.tv_create_time_infos).text(myAccountEntity.CreateTime + "");
				aq.id(R.id.tv_balance_counts).text(myAccountEntity.Balance + "");
				// An empty Remark, as judged by StringUtil.empty, shows a fixed placeholder
				// instead.
				if (StringUtil.empty(myAccountEntity.Remark)) {
					aq.id(R.id.tv_account_infos).text("暂无");
				} else {
					aq.id(R.id.tv_account_infos).text(myAccountEntity.Remark);
				}

			}
		}
	}

	@Override
	protected void processError(String url, String error) {

		if ("http://m.app.example/api/AppUserInfo/BillRecordDetails".equals(url)) {
			showToast(error);
		}
	}

	class SearchAdapter extends BaseAdapter {
		private Bitmap preset;

		public SearchAdapter() {
			preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
		}

		@Override
		public int getCount() {
			// An empty list yields a count of 0, so getView is never asked for a row.
			return CollectionUtils.isEmpty(Detailstr) ? 0 : Detailstr.size();
		}

		@Override
		public Object getItem(int position) {
			return Detailstr.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new view is inflated only when none is passed in, and
			// AbViewHolder.get finds the child views inside whichever row view is used.
			if (convertView == null) {
				convertView = View.inflate(MyAccountInfoAddActivity.this, R.layout.item_myaccount_attribute, null);
			}

			MyAccountEntity.MyAccountAttribute info = Detailstr.get(position);

			TextView tv_create_time_info = AbViewHolder.get(convertView, R.id.tv_create_time_info);
			TextView tv_create_time_infos = AbViewHolder.get(convertView, R.id.tv_create_time_infos);


			// Rows keyed "查看详情" are not written; their text fields are hidden instead.
			if (!"查看详情".equals(info.key)) {
				// Visibility is set on both branches because a recycled row may have been hidden
				// by an earlier key.
				tv_create_time_info.setVisibility(View.VISIBLE);
				tv_create_time_infos.setVisibility(View.VISIBLE);
				tv_create_time_info.setText(info.key + " : ");
				// String.valueOf renders any value type, and renders null as the text "null".
				tv_create_time_infos.setText(String.valueOf(info.value));

			} else {
				tv_create_time_info.setVisibility(View.GONE);
				tv_create_time_infos.setVisibility(View.GONE);
			}

			return convertView;
		}

	}
}
