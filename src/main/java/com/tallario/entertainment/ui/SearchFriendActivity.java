/*
 * Searches the current user's friends as the query is typed and opens a chat with the friend
 * tapped. Each text change posts the stored user id and the query to the friend-search endpoint,
 * and processSuccess turns the reply into MyFriendList. SearchAdapter draws its rows from that
 * list, and the item listener reads the same positions to fill the ChatActivity intent. The list
 * is null until the first reply arrives, is replaced on each reply, and is emptied by the clear
 * button.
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
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.domain.User;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用来显示搜索联系人。
 */
public class SearchFriendActivity extends BaseActivity {
	private ImageButton clearSearch;
	private EditText query;
	private ListView listView;
	private SearchAdapter mAdapter;
	/**
	 * Holds the results of the last successful search. The adapter and the item listener both
	 * index into it.
	 */
	private List<User> MyFriendList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher relaunches the app while its task already exists, this screen finishes
		// instead of stacking a second copy, and no layout or listener is set up.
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
		setContentView(R.layout.activity_search_friend);
		init();
	}

	/**
	 * 初始化界面显示
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.listFriend_search);
		query = (EditText) findViewById(R.id.query_search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear_search);
		// A request goes out on every change that leaves text, so typing "ab" posts "a" and then
		// "ab". The stored id falls back to 0 when none has been saved.
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 清空按钮
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong(
							"UserID", 0L));
					params.put("SearchValue", s.toString());
					ajaxOfPost("http://m.app.example/api/AppUserInfo/SearchMyFriend", params, true);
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
				// Clearing the text fires onTextChanged with an empty string, which hides this
				// button and sends nothing. Dropping the old results then leaves the list with
				// zero rows.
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
					Intent intent = new Intent(SearchFriendActivity.this,
							ChatActivity.class);
					intent.putExtra("userId", MyFriendList.get(position).HXID);
					intent.putExtra("toChatNiceName", MyFriendList.get(position).NickName);
					// A missing avatar falls back to a fixed image address and a missing nickname
					// to 暂无, so ChatActivity always gets both extras.
					if (StringUtil.empty(MyFriendList.get(position).HeadImag)) {
						intent.putExtra("imagePath",
								"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
					} else {
						intent.putExtra("imagePath", MyFriendList.get(position).HeadImag);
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
	 * Shows a toast when the trimmed query is blank; otherwise it returns without further work.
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
		// Only replies to the friend search are handled here.
		if ("http://m.app.example/api/AppUserInfo/SearchMyFriend".equals(url)) {
			MyFriendList = JSON.parseArray(datas, User.class);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Any failed request, whatever its url, is reported as a toast.
		showToast(error);
	}

	/** 查询联系人时列表适配器 **/
	class SearchAdapter extends BaseAdapter {
		/**
		 * Decoded once per adapter and passed as the loading image for remote avatars.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);

		@Override
		public int getCount() {
			// A null or empty list gives zero rows, which is why getItem and getView index
			// MyFriendList without a null check.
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
			// row_contact is inflated only when no recycled row is offered.
			if (convertView == null) {
				view = View.inflate(SearchFriendActivity.this,
						R.layout.row_contact, null);
			}
			final User info = MyFriendList.get(position);
			// 设置头像
			RoundImageView avatar = AbViewHolder.get(view, R.id.avatar);
			// 设置昵称
			TextView nameTextview = AbViewHolder.get(view, R.id.name);
			aq.id(nameTextview).text(info.NickName);
			// Rows are recycled, so a row whose user has no HeadImag is reset to the default
			// avatar.
			if (StringUtil.notEmpty(info.HeadImag)) {
				aq.id(avatar).image(info.HeadImag, true, true, 0,
						R.drawable.default_avatar, preset, 0);
			} else {
				aq.id(avatar).image(R.drawable.default_avatar);
			}
			return view;
		}
	}
}
