/*
 * Searches the members of one group as the query is typed and opens a chat with the member tapped.
 * The GroupID comes from the launching intent and is re-read on every text change, then posted
 * with the query to the group-member search endpoint. processSuccess parses the reply into a list
 * of GroupListEntity, which SearchAdapter renders and the item listener reads by position. The
 * clear button empties both the query and that list.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.GroupListEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchGroupMemberActivity extends BaseActivity {
	private ImageButton clearSearch;
	private EditText query;
	private ListView listView;
	private SearchAdapter mAdapter;
	/**
	 * Holds the last parsed member list. It is null before the first reply and is shared by the
	 * adapter and the item listener.
	 */
	private List<GroupListEntity> MyFriendList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the launcher's main intent reaches an existing task, this copy finishes at once and
		// skips setup.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;

				}
			}
		}
		setContentView(R.layout.activity_search_group_member);
		init();
	}

	/**
	 * 初始化界面显示
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.listFriend_search);
		query = (EditText) findViewById(R.id.query_search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear_search);
		// Each change that leaves text sends a new search, and replies are routed back through
		// processSuccess. Deleting the last character only hides the clear button.
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 清空按钮
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					Map<String, Object> params = new HashMap<String, Object>();
					// GroupID is read from the launching intent on every change, so the caller
					// must supply it.
					params.put("GroupID",
							getIntent().getStringExtra("GroupID"));
					params.put("SearchValue", s.toString());
					ajaxOfPost("http://m.app.example/api/AppUserInfo/SearchMyGroupUser", params, true);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text watcher sees the cleared query and hides this button. Emptying the list
				// afterwards makes getCount return 0.
				query.getText().clear();
				if (MyFriendList != null) {
					MyFriendList.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		mAdapter = new SearchAdapter();
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 进入聊天页面
				if (StringUtil.empty(MyFriendList.get(position).HXID)) {
					showToast("数据加载失败！");
				} else {
					Intent intent = new Intent(SearchGroupMemberActivity.this,
							ChatActivity.class);
					intent.putExtra("userId", MyFriendList.get(position).HXID);
					intent.putExtra("toChatNiceName", MyFriendList.get(position).NickName);
					// Members with no HeadImg or NickName get a fixed image address and 暂无, so
					// both extras are always set.
					if (StringUtil.empty(MyFriendList.get(position).HeadImg)) {
						intent.putExtra("imagePath",
								"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
					} else {
						intent.putExtra("imagePath", MyFriendList.get(position).HeadImg);
					}
					if (StringUtil.empty(MyFriendList.get(position).NickName)) {
						intent.putExtra("nickName", "暂无");
					} else {
						intent.putExtra("nickName", MyFriendList.get(position).NickName);
					}
					intent.putExtra("ToUserID", MyFriendList.get(position).UserID);
					intent.putExtra("chatType", 1);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Rejects a blank trimmed query with a toast and then returns.
	 */
	public void searchContact(View view) {
		String name = query.getText().toString().trim();
		if (StringUtil.empty(name)) {
			showToast("搜索内容不能为空！");
			return;
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Replies from other urls are ignored, and a new reply replaces the previous list
		// outright.
		if ("http://m.app.example/api/AppUserInfo/SearchMyGroupUser".equals(url)) {
			MyFriendList = JSON.parseArray(datas, GroupListEntity.class);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Failures from any request are shown as toasts.
		showToast(error);
	}

	/** 查询联系人时列表适配器 **/
	class SearchAdapter extends BaseAdapter {
		/**
		 * Decoded once and reused as the loading image for remote avatars.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);

		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			return CollectionUtils.isEmpty(MyFriendList) ? 0
					: MyFriendList.size();
		}

		@Override
		public Object getItem(int position) {
			return MyFriendList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row is reused when one is offered; otherwise row_contact is inflated.
			if (convertView == null) {
				view = View.inflate(SearchGroupMemberActivity.this,
						R.layout.row_contact, null);
			}
			final GroupListEntity info = MyFriendList.get(position);
			// 设置头像
			RoundImageView avatar = AbViewHolder.get(view, R.id.avatar);
			// 设置昵称
			TextView nameTextview = AbViewHolder.get(view, R.id.name);
			aq.id(nameTextview).text(info.NickName);
			// Recycled rows of members without HeadImg are reset to the default avatar.
			if (StringUtil.notEmpty(info.HeadImg)) {
				aq.id(avatar).image(info.HeadImg, true, true, 0,
						R.drawable.default_avatar, preset, 0);
			} else {
				aq.id(avatar).image(R.drawable.default_avatar);
			}
			return view;
		}
	}
}
