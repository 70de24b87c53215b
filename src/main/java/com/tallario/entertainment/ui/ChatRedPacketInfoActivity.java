/*
 * Shows who received a red packet and how much each person got. onCreate lays out the screen,
 * initView reads the orderNums extra and binds SearchAdapter to the list, and then getData sends a
 * GET with that order number. The reply arrives in processSuccess, which parses it with fastjson
 * into a ChatRedPacketInfoEntity, appends its draw records to the list the adapter reads, and
 * fills in the sender header and status line. Tapping the sender or a row's avatar opens
 * MyselfInfoActivity, marked self or other by comparing ids with the stored UserID.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChatRedPacketInfoEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRedPacketInfoActivity extends BaseActivity {
	private MyListView lv_my_account_add;
	private SearchAdapter mAdapter;
	/**
	 * Backing list for SearchAdapter: processSuccess appends parsed draw records to it and the
	 * adapter reads it by position, so both must use this same instance.
	 */
	private List<ChatRedPacketInfoEntity.RewardDrawInfosList> Detailstr = new ArrayList<ChatRedPacketInfoEntity.RewardDrawInfosList>();
	private String FlowerCount;
	/**
	 * Last parsed response; it stays null until a request succeeds, and gotoInfo does nothing
	 * while it is null.
	 */
	private ChatRedPacketInfoEntity myAccountEntity;
	private TextView tv_red_packet_name;
	/**
	 * Order number from the launching intent, sent as the orderNum query parameter.
	 */
	private String orderNums;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the task root but was started by a launcher MAIN intent, it
		// finishes at once instead of stacking onto the existing task.
		if (!this.isTaskRoot()) {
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
		setContentView(R.layout.activity_chat_red_packet_info);
		// On API 19 and up, the status and navigation bars are made translucent so the layout
		// draws behind them.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// initView must run first, because it sets orderNums and the adapter that getData and its
		// reply depend on.
		initView();
		getData();
	}

	public void gotoInfo(View v) {
		if (sound != null && GlobalApplication.getInstance().isSound)
			sound.playSoundEffect();
		if (myAccountEntity != null) {
			Intent intent = new Intent(context, MyselfInfoActivity.class);
			// Compares the sender id with the UserID kept in preferences (0 if unset) to tell
			// MyselfInfoActivity whether it is showing the viewer's own profile.
			if (myAccountEntity.UserId == GlobalApplication.spUtil.getLong(
					"UserID", 0)) {
				intent.putExtra("type", "self");
			} else {
				intent.putExtra("type", "other");
			}
			intent.putExtra("userId", myAccountEntity.UserId);
			startActivity(intent);
		}
	}
	
	public void gotoRedPacketInfo(View v) {
		if (sound != null && GlobalApplication.getInstance().isSound)
			sound.playSoundEffect();
		// Opens MyAccountActivity with isRedPacket set, whether or not any data has loaded.
		Intent intent = new Intent(this, MyAccountActivity.class);
		intent.putExtra("isRedPacket", true);
		startActivity(intent);
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("orderNum", orderNums);
		ajaxOfGet("http://m.sample-host.example/api/AppUserInfo/GetRewardModelInfo",
				params, true);
	}

	private void initView() {
		orderNums = getIntent().getStringExtra("orderNums");
		tv_red_packet_name = (TextView) findViewById(R.id.tv_red_packet_name);
		lv_my_account_add = (MyListView) findViewById(R.id.lv_my_account_add);
		mAdapter = new SearchAdapter();
		lv_my_account_add.setAdapter(mAdapter);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Two request paths are handled with the same steps. They differ only in the highlight
		// colour of the sender name, and in that this branch matches the url exactly while the
		// other accepts any url that begins with its path, such as one with a query string.
		if ("http://m.sample-host.example/api/AppVideoShow/GetRedPackDetail".equals(url)) {
			myAccountEntity = JSON
					.parseObject(datas, ChatRedPacketInfoEntity.class);
			if (myAccountEntity != null) {
				// Records are appended rather than replaced, so the list grows with each
				// successful reply; the adapter is refreshed only when the list holds entries.
				Detailstr.addAll(myAccountEntity.RewardDrawInfosList);
				if (CollectionUtils.isNotEmpty(Detailstr)) {
					mAdapter.notifyDataSetChanged();
				}
				tv_red_packet_name.setText(Html.fromHtml("来自<font color='#fffbc6'>"+myAccountEntity.NickName+"</font>的红包"));
				aq.id(R.id.iv_infos_image).image(myAccountEntity.HeadImg);
				// IsGiveReward picks the status text: 0 means still open, 1 means all taken (with
				// the end time), and 2 means expired. With ReceiveCount 3, TotalCount 10 and state
				// 0, the line reads 3/10个红包, 红包疯抢中. Any other value leaves tv_content unchanged.
				if(myAccountEntity.IsGiveReward==0){
					aq.id(R.id.tv_content).text(myAccountEntity.ReceiveCount+"/"+myAccountEntity.TotalCount+"个红包, 红包疯抢中");
				}else if(myAccountEntity.IsGiveReward==1){
					aq.id(R.id.tv_content).text(myAccountEntity.ReceiveCount+"/"+myAccountEntity.TotalCount+"个红包, "+myAccountEntity.ReceiveEndTime+"红包被抢完");
				}else if(myAccountEntity.IsGiveReward==2){
					aq.id(R.id.tv_content).text(myAccountEntity.ReceiveCount+"/"+myAccountEntity.TotalCount+"个红包, 红包已过期");
				}
			}
		} else if(url.startsWith("http://m.sample-host.example/api/AppUserInfo/GetRewardModelInfo")){
			myAccountEntity = JSON
					.parseObject(datas, ChatRedPacketInfoEntity.class);
			if (myAccountEntity != null) {
				Detailstr.addAll(myAccountEntity.RewardDrawInfosList);
				if (CollectionUtils.isNotEmpty(Detailstr)) {
					mAdapter.notifyDataSetChanged();
				}
				tv_red_packet_name.setText(Html.fromHtml("来自<font color='#ff809e'>"+myAccountEntity.NickName+"</font>的红包"));
				aq.id(R.id.iv_infos_image).image(myAccountEntity.HeadImg);
				if(myAccountEntity.IsGiveReward==0){
					aq.id(R.id.tv_content).text(myAccountEntity.ReceiveCount+"/"+myAccountEntity.TotalCount+"个红包, 红包疯抢中");
				}else if(myAccountEntity.IsGiveReward==1){
					aq.id(R.id.tv_content).text(myAccountEntity.ReceiveCount+"/"+myAccountEntity.TotalCount+"个红包, "+myAccountEntity.ReceiveEndTime+"红包被抢完");
				}else if(myAccountEntity.IsGiveReward==2){
					aq.id(R.id.tv_content).text(myAccountEntity.ReceiveCount+"/"+myAccountEntity.TotalCount+"个红包, 红包已过期");
				}
			}
		}
	}

	@Override
	protected void processError(String url, String datas) {
		// Only failures of the BillRecordDetails request show a toast; errors from other requests
		// are ignored here.
		if ("http://m.sample-host.example/api/AppUserInfo/BillRecordDetails"
				.equals(url)) {
			showToast(datas);
		}

	}

	/**
	 * Adapter over Detailstr, with one row per draw record showing avatar, name, time, amount and
	 * an optional best-luck badge.
	 */
	class SearchAdapter extends BaseAdapter {
		private Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(Detailstr) ? 0 : Detailstr.size();
		}

		@Override
		public Object getItem(int arg0) {
			return Detailstr.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled view is offered; the child lookups below
			// work on convertView either way.
			if (convertView == null) {
				convertView = View.inflate(ChatRedPacketInfoActivity.this,
						R.layout.item_red_packet_info, null);
			}
			final ChatRedPacketInfoEntity.RewardDrawInfosList info = Detailstr.get(position);
			TextView name = AbViewHolder.get(convertView,
					R.id.tv_red_packet_name);
			TextView money = AbViewHolder.get(convertView,
					R.id.tv_red_packet_money);
			TextView time = AbViewHolder.get(convertView,
					R.id.tv_red_packet_time);
			TextView tv_red_packet_statues = AbViewHolder.get(convertView,
					R.id.tv_red_packet_statues);
			RoundImageView avatar = AbViewHolder.get(convertView,
					R.id.riv_red_packet_avatar);
			
			// The badge appears only when the launching intent set isShowBest and the record is
			// flagged IsBest. Every other case hides it, which also resets recycled rows.
			if(!getIntent().getBooleanExtra("isShowBest", false)){
				aq.id(tv_red_packet_statues).gone();
			}else{
				if(info.IsBest){
					aq.id(tv_red_packet_statues).visible();
				}else{
					aq.id(tv_red_packet_statues).gone();
				}
			}

			aq.id(avatar).image(info.ToHeadImg);
			aq.id(name).text(info.ToNickName);
			aq.id(time).text(info.CreateTime);
			// The amount is shown with the yuan sign; for example, SumPrice 1.5 becomes 1.5元.
			aq.id(money).text(String.valueOf(info.SumPrice) + "元");
			// A new listener is set on each bind so that the captured info matches the row's
			// current record after recycling.
			avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound)
						sound.playSoundEffect();
					Intent intent = new Intent(context, MyselfInfoActivity.class);
					if (info.ToUserId == GlobalApplication.spUtil.getLong(
							"UserID", 0)) {
						intent.putExtra("type", "self");
					} else {
						intent.putExtra("type", "other");
					}
					intent.putExtra("userId", info.ToUserId);
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

}
