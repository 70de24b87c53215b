/*
 * Shows a list of users to add as chat friends. On creation it posts a recommendation request, and
 * the search box posts a search request when the keyboard's send action or Enter is pressed. Both
 * responses arrive in processSuccess, which replaces searchFriendEntities (the list SearchAdapter
 * reads) and refreshes the ListView. Recommendation results are also copied into recommendFriends
 * so the clear button can restore them. Each row picks its add-friend control from Source and
 * State, posts a friend request when that control is tapped, and opens MyselfInfoActivity from the
 * avatar; init must run before any response arrives because the handlers use mAdapter and
 * tv_new_friend.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SearchFriendEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddContactActivity extends BaseActivity {
	
	/**
	 * Backing list for SearchAdapter. It is null until the first response and is replaced
	 * wholesale by each search or recommendation result, so the adapter must be notified after
	 * every reassignment.
	 */
	private List<SearchFriendEntity> searchFriendEntities;
	/**
	 * Saved copy of the recommendation results, used by the clear button to refill the list after
	 * a search; it only grows, through addAll.
	 */
	private List<SearchFriendEntity> recommendFriends = new ArrayList<SearchFriendEntity>();
	private ListView listView;
	private EditText query;
	private ImageButton clearSearch;
	private TextView tv_new_friend;
	private SearchAdapter mAdapter;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When a launcher MAIN intent lands on this activity while it is not the task root, it
		// finishes and returns before inflating the layout, so an already running task is not
		// given a second copy.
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
		setContentView(R.layout.activity_add_contact);
		
		init();
		getDefaultData();
	}

	private void getDefaultData() {
		
		Map<String, Object> params = new HashMap<String, Object>();
		// The stored UserID falls back to 0 when no id is saved; the reply is matched by this url
		// in processSuccess.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
		ajaxOfPost("http://app.example/api/AppUserInfo/RecommendFriend", params, false);
		
	}

	private void init() {
		tv_new_friend = (TextView) findViewById(R.id.tv_new_friend);
		listView = (ListView) findViewById(R.id.listFriend);
		query = (EditText)findViewById(R.id.query);
		clearSearch = (ImageButton)findViewById(R.id.search_clear);
		
		// Only toggles the clear button: it is visible while any text is present, and hidden but
		// still taking its space when the box is empty.
		query.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
				} else {
					clearSearch.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		
		query.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;

	            // Either the IME send action or a hardware Enter key starts a search, and
	            // returning true consumes the event. The event is null for plain IME actions,
	            // hence the null check before reading its key code.
	            if (actionId == EditorInfo.IME_ACTION_SEND
	                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
	            	// searchContact does not read its View argument, so null is passed.
	            	searchContact(null);
	                handled = true;
	            }
	            return handled;
			}
		});
		
		clearSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				query.getText().clear();
				
				// When nothing has loaded yet the list is left alone. Otherwise its rows are
				// replaced by the saved recommendations and the header is reset, so clearing the
				// box returns to the first view without a new request.
				if (searchFriendEntities != null) {
					searchFriendEntities.clear();
					
					if (CollectionUtils.isNotEmpty(recommendFriends)) {
						searchFriendEntities.addAll(recommendFriends);
					}
					tv_new_friend.setText("好友推荐");
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// The adapter reads searchFriendEntities on every call, so attaching it once is enough;
		// later results only need notifyDataSetChanged.
		mAdapter = new SearchAdapter();
		listView.setAdapter(mAdapter);
		
	}
	
	public void searchContact(View view) {
		// The header text is switched before validation, so it changes even when the empty-input
		// toast is shown. Input is trimmed, so whitespace-only text counts as empty.
		tv_new_friend.setText("搜索结果");
		String content = query.getText().toString().trim();
		if (StringUtil.empty(content)) {
			showToast("搜索内容不能为空！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
			params.put("SearchValue", content);
			ajaxOfPost("http://app.example/api/AppUserInfo/SearchFriend", params, true);
		}
	}
	
	/**
	 * Renders searchFriendEntities by reading the field directly in every method, so the field
	 * swap in processSuccess is picked up on the next notify.
	 */
	class SearchAdapter extends BaseAdapter {

		/**
		 * Decoded once per adapter and passed to every avatar image call as the preset bitmap.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
		
		@Override
		public int getCount() {
			// Null and empty both give 0 rows, so the list can be attached before any data
			// arrives.
			return CollectionUtils.isEmpty(searchFriendEntities) ? 0 : searchFriendEntities.size();
		}

		@Override
		public Object getItem(int position) {

			return searchFriendEntities.get(position);
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Recycled rows keep their previous widgets and listeners, so every field and listener
			// below is set again on each bind and no value carries over from an earlier row.
			if (convertView == null) {
				convertView = View.inflate(AddContactActivity.this, R.layout.item_add_friend_search, null);
			}
			
			final SearchFriendEntity info = searchFriendEntities.get(position);
			LinearLayout ll_age = AbViewHolder.get(convertView, R.id.ll_age);
			RoundImageView iv_my_attention_avatar = AbViewHolder.get(convertView, R.id.iv_add_avatar);
			TextView tv_add_name = AbViewHolder.get(convertView, R.id.tv_add_name);

			ImageView iv_myself_info_sex = AbViewHolder.get(convertView, R.id.iv_myself_info_sex);
			TextView tv_myself_info_age = AbViewHolder.get(convertView, R.id.tv_myself_info_age);
			TextView tv_add_city = AbViewHolder.get(convertView, R.id.tv_add_city);

			TextView tv_add_friend = AbViewHolder.get(convertView, R.id.tv_add_friend);
			TextView tv_add_friend_before = AbViewHolder.get(convertView, R.id.tv_add_friend_before);

			aq.id(iv_my_attention_avatar).image(info.HeadImg, true,true, 0, R.drawable.image_error,preset, 0);
			aq.id(tv_add_name).text(info.NickName);
			
			if (info.Sex) {
				aq.id(iv_myself_info_sex).image(R.drawable.garden_men);
				ll_age.setBackgroundResource(R.drawable.shape_flower_garden_green);
			} else {
				aq.id(iv_myself_info_sex).image(R.drawable.girl);
				ll_age.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
			}
			
			// An age of 0 is shown as blank rather than as the digit 0.
			if (info.Age == 0 || String.valueOf(info.Age) == null) {
				aq.id(tv_myself_info_age).text("");
			} else {
				aq.id(tv_myself_info_age).text(String.valueOf(info.Age));
			}
			
			// 根据返回的数据决定 添加好友 等是否显示
			if (StringUtil.notEmpty(info.Source)) {
				// For rows with a Source, the add button shows for anyone but the logged-in user,
				// and Source replaces the location text. Example: a row with UserId 42, when the
				// stored UserID is also 42, hides both controls.
				if (info.UserId == GlobalApplication.spUtil.getLong("UserID", 0l)) {
					aq.id(tv_add_friend).gone();
					aq.id(tv_add_friend_before).gone();
				} else {
					aq.id(tv_add_friend).visible();
					aq.id(tv_add_friend_before).gone();
				}
				aq.id(tv_add_city).text(info.Source);
			} else {
				// Rows without a Source use State: 0 shows the request-sent label, 1 the
				// already-friends label, 2 the add button unless the row is the user, and any
				// other value hides both.
				if (0 == info.State) {
					aq.id(tv_add_friend).gone();
					aq.id(tv_add_friend_before).visible();
					aq.id(tv_add_friend_before).text("已发送好友请求");
				} else if (1 == info.State) {
					aq.id(tv_add_friend).gone();
					aq.id(tv_add_friend_before).visible();
					aq.id(tv_add_friend_before).text("已是好友");
				} else if (2 == info.State) {
					if (info.UserId == GlobalApplication.spUtil.getLong("UserID", 0l)) {
						aq.id(tv_add_friend).gone();
						aq.id(tv_add_friend_before).gone();
					} else {
						aq.id(tv_add_friend).visible();
						aq.id(tv_add_friend_before).gone();
					}
				} else {
					aq.id(tv_add_friend).gone();
					aq.id(tv_add_friend_before).gone();
				}
				// Location reads as province and city separated by three spaces.
				aq.id(tv_add_city).text(info.ProvinceName + "   " + info.CityName);
			}
			
			// Set again on every bind so the closure holds this row's info. State 0 or 1 only
			// shows a toast. Otherwise a request goes out, targeting ToUserId for rows with a
			// Source and UserId for the rest.
			tv_add_friend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (0 == info.State) {
						showToast("已发送好友请求（等待审核）");
					} else if (1 == info.State) {
						showToast("已是好友");
					} else {
						if (StringUtil.notEmpty(info.Source)) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
							params.put("ToUserId", info.ToUserId);
							ajaxOfPost("http://app.example/api/AppUserInfo/AddChatFriendAuth", params, true);
						} else {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
							params.put("ToUserId", info.UserId);
							ajaxOfPost("http://app.example/api/AppUserInfo/AddChatFriendAuth", params, true);
						}
						
					}
				}
			});
			
			iv_my_attention_avatar.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The click sound plays only when a sound helper exists and the global sound
					// setting is on.
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
					// MyselfInfoActivity gets type self for the logged-in user's own row; for
					// anyone else it gets type other plus that userId.
					if (StringUtil.notEmpty(info.Source)) {
						if (info.UserId == GlobalApplication.spUtil.getLong("UserID", 0l)) {
							Intent intent = new Intent(AddContactActivity.this, MyselfInfoActivity.class);
							intent.putExtra("type", "self");
							startActivity(intent);
						} else {
							Intent intent = new Intent(AddContactActivity.this, MyselfInfoActivity.class);
							intent.putExtra("type", "other");
							intent.putExtra("userId", info.UserId);
							startActivity(intent);
						}
					} else {
						if (info.UserId == GlobalApplication.spUtil.getLong("UserID", 0l)) {
							Intent intent = new Intent(AddContactActivity.this, MyselfInfoActivity.class);
							intent.putExtra("type", "self");
							startActivity(intent);
						} else {
							Intent intent = new Intent(AddContactActivity.this, MyselfInfoActivity.class);
							intent.putExtra("type", "other");
							intent.putExtra("userId", info.UserId);
							startActivity(intent);
						}
					}
					
				}
			});
			
			return convertView;
		}
		
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Responses are told apart by request url. Search results replace the list even when
		// empty, which empties it. For recommendations the field is replaced first, but
		// recommendFriends and the refresh are only updated when the result is non-empty.
		if ("http://app.example/api/AppUserInfo/SearchFriend".equals(url)) {
			searchFriendEntities = JSON.parseArray(datas, SearchFriendEntity.class);
			paraseData();
		} else if ("http://app.example/api/AppUserInfo/AddChatFriendAuth".equals(url)) {
			showToast("已申请，等待对方同意!");
		} else  if ("http://app.example/api/AppUserInfo/RecommendFriend".equals(url)) {
			searchFriendEntities = JSON.parseArray(datas, SearchFriendEntity.class);
			if (CollectionUtils.isNotEmpty(searchFriendEntities)) {
				recommendFriends.addAll(searchFriendEntities);
				paraseData();
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Any failing request, whatever its url, only shows the error text.
		showToast(error);
	}

	/**
	 * Refresh step shared by both result branches.
	 */
	private void paraseData() {
		mAdapter.notifyDataSetChanged();
	}
}
