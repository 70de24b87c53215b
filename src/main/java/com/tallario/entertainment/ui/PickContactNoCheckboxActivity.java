/*
 * Loads the user's friend list from the server and shows it as a contact list sorted by initial
 * letter, with a side letter bar for jumping. onCreate starts the GET request, and processSuccess
 * passes the reply to parseChatData. There it is parsed into MessageFriendList, the new-friend
 * badge is updated, and contactList is rebuilt in place. Tapping a row returns that contact's
 * username as RESULT_OK and closes the screen.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.ContactAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.domain.User;
import com.tallario.entertainment.entity.MessageFriendList;
import com.tallario.entertainment.ui.base.HXBaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.Sidebar;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 仅仅获取联系人username的页面，无checkbox
 * 
 */
public class PickContactNoCheckboxActivity extends HXBaseActivity {
	private ListView listView;
	private Sidebar sidebar;
	protected ContactAdapter contactAdapter;
	/**
	 * The adapter holds this same list object, so getContactList must clear and refill it rather
	 * than replace it, or notifyDataSetChanged would show stale rows.
	 */
	private List<User> contactList;
	private MessageFriendList chatListEntities =new MessageFriendList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick_contact_no_checkbox);
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView, 3);

		contactList = new ArrayList<User>();

		chooseMeth();
		contactAdapter = new ContactAdapter(this, R.layout.row_contact, contactList);
		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onListItemClick(position);
			}
		});
	}
	private void chooseMeth() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The stored "UserID" is sent as UserId, with 0 when none has been saved.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfGet("http://m.app.example/api/AppUserInfo/GetMyFriendList", params, false);

	}
	@Override
	protected void processSuccess(String url, String datas) {
		// Matched by prefix, so the URL with query parameters added still routes here.
		if(url.startsWith("http://m.app.example/api/AppUserInfo/GetMyFriendList")){//我的好友列表
			parseChatData(datas);
		}
	}
	@Override
	protected void processError(String url, String error) {
		if(url.startsWith("http://m.app.example/api/AppUserInfo/GetMyFriendList")){
			showToast(error);
		}
	}
	private void parseChatData(String datas) {
		// An empty reply only shows a toast and leaves the current list and badge as they were.
		if (StringUtil.empty(datas)) {
			GlobalApplication.getInstance().showToast("暂无数据！");
		} else {
			chatListEntities = JSON.parseObject(datas, MessageFriendList.class);
			if (chatListEntities != null) {
				// The badge is shown only for a non-zero count, so a count of 0 hides it.
				if (chatListEntities.NewFriendCount!=0) {
					aq.id(R.id.tv_message_chat_letter_count).text(String.valueOf(chatListEntities.NewFriendCount));
					aq.id(R.id.tv_message_chat_letter_count).visible();
				}else{
					aq.id(R.id.tv_message_chat_letter_count).gone();
				}
				getContactList();
				contactAdapter.notifyDataSetChanged();
			}
		}
	}
	protected void onListItemClick(int position) {
		setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getUsername()));
		finish();
	}

	@Override
	public void back(View view) {
		finish();
	}
	/**
	 * 获取联系人列表并排序
	 */
	private void getContactList() {
		contactList.clear();
		// Builds each User from the nickname first, so the header is set before the other fields
		// are copied over.
		for(int i =0;i<chatListEntities.MyFriendList.size();i++){
			User user = setUserHead(chatListEntities.MyFriendList.get(i).NickName);
			user.HeadImag=chatListEntities.MyFriendList.get(i).HeadImag ;
			user.HXID =chatListEntities.MyFriendList.get(i).HXID ;
			user.Memo = chatListEntities.MyFriendList.get(i).Memo;
			user.ToUserID = chatListEntities.MyFriendList.get(i).ToUserID;
			contactList.add(user);
		}

		// 排序
		Collections.sort(contactList, new Comparator<User>() {

			@Override
			public int compare(User lhs, User rhs) {
				// Headers compare as strings, so "" sorts first, then "#", then "A" to "Z".
				return lhs.getHeader().compareTo(rhs.getHeader());
			}
		});
	}
	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...字母栏快速定位联系人
	 * 
	 */
	User setUserHead(String username) {
		User user = new User();
		user.NickName=username;
		String headerName = null;
		if (!TextUtils.isEmpty(user.NickName)) {
			headerName = user.NickName;
		} else {
			headerName = user.getUsername();
		}
		// The "item_new_friends" entry gets an empty header so that it sorts ahead of every other
		// entry.
		if ("item_new_friends".equals(username)) {
			user.setHeader("");
		} else if (TextUtils.isEmpty(headerName) || Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// Takes the first letter of the first character's pinyin, upper-cased; a first
			// character whose pinyin starts with "zh" gives "Z", and any result outside a to z
			// falls back to "#".
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}
}
