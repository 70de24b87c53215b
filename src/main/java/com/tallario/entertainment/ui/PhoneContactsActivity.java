package com.tallario.entertainment.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PhoneContactsEntity;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 手机通讯录: the phone's address book; the contacts are sent to the server (SerializeJsonContacts), which answers
 * with those who use the app (PhoneMemo = the name sent). A user who is not a friend yet can be asked
 * (AddChatFriendAuth); a tap on anyone else sends that person an SMS inviting them to the app.
 */
public class PhoneContactsActivity extends BaseActivity {
	private static final int REQUEST_READ_CONTACTS = 1;

	private final List<String[]> contacts = new ArrayList<String[]>();
	/** The app's users among the contacts, by the name sent for them. */
	private final Map<String, PhoneContactsEntity> users = new HashMap<String, PhoneContactsEntity>();
	/** Users asked to be friends on this screen. */
	private final Set<Integer> asked = new HashSet<Integer>();
	private ContactsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_contacts);
		aq.id(R.id.tv_topbar_title).text("手机通讯录");
		ListView lv_phone_contacts = (ListView) findViewById(R.id.lv_phone_contacts);
		adapter = new ContactsAdapter();
		lv_phone_contacts.setAdapter(adapter);
		lv_phone_contacts.setEmptyView(findViewById(R.id.tv_phone_contacts_empty));
		lv_phone_contacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!users.containsKey(contacts.get(position)[0])) {
					invite(contacts.get(position)[1]);
				}
			}
		});
		if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
			loadContacts();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_CONTACTS }, REQUEST_READ_CONTACTS);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_READ_CONTACTS) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadContacts();
			} else {
				showToast("没有读取通讯录的权限");
			}
		}
	}

	/** Reads name and number of every phone entry, then sends them to the server. */
	private void loadContacts() {
		contacts.clear();
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					String name = cursor.getString(0);
					String number = cursor.getString(1);
					if (StringUtil.notEmpty(number)) {
						contacts.add(new String[] { name == null ? number : name, number.replaceAll("[\\s-]", "") });
					}
				}
			} finally {
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
		if (!contacts.isEmpty()) {
			uploadContacts();
		}
	}

	private void uploadContacts() {
		JSONArray array = new JSONArray();
		for (String[] contact : contacts) {
			JSONObject object = new JSONObject();
			object.put("PhoneMemo", contact[0]);
			object.put("Phone", contact[1]);
			array.add(object);
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("Contacts", JSON.toJSONString(array));
		ajaxOfPost(Define.URL_SEND_LOCATION_PHONE, params, false);
	}

	/** Opens the SMS app with an invitation to this number. */
	private void invite(String number) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number));
		intent.putExtra("sms_body", "我在用友画说，快来加入吧：http://m.app-server.example/Account/PromoteApp/"
				+ GlobalApplication.spUtil.getLong("UserID", 0) + "#app");
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		} else {
			showToast("无法发送短信");
		}
	}

	/** Asks a user among the contacts to be friends, as the find-people pages do. */
	private void addFriend(final PhoneContactsEntity user) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ToUserId", user.UserId);
		ajaxOfPost(Define.URL_ADD_FRIEND, params, true, new ProcessSuccessListener() {
			@Override
			public void processSuccess(String url, String datas) {
				asked.add(user.UserId);
				showToast("已申请，等待对方同意!");
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (Define.URL_SEND_LOCATION_PHONE.equals(url)) {
			List<PhoneContactsEntity> found = JSON.parseArray(datas, PhoneContactsEntity.class);
			if (found != null) {
				for (PhoneContactsEntity user : found) {
					users.put(user.PhoneMemo, user);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void processError(String url, String error) {
		showToast(error);
	}

	class ContactsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return contacts.size();
		}

		@Override
		public Object getItem(int position) {
			return contacts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_phone_contact, null);
			}
			TextView name = AbViewHolder.get(convertView, R.id.tv_phone_contact_name);
			TextView number = AbViewHolder.get(convertView, R.id.tv_phone_contact_number);
			TextView add = AbViewHolder.get(convertView, R.id.tv_add_friend);
			name.setText(contacts.get(position)[0]);
			final PhoneContactsEntity user = users.get(contacts.get(position)[0]);
			add.setOnClickListener(null);
			add.setClickable(false);
			if (user == null) {
				number.setText(contacts.get(position)[1]);
				add.setText("邀请");
			} else {
				number.setText("昵称：" + user.NickName);
				if (user.IsFriend) {
					add.setText("已是好友");
				} else if (asked.contains(user.UserId)) {
					add.setText("已发送好友请求");
				} else {
					add.setText("加好友");
					add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							addFriend(user);
						}
					});
				}
			}
			return convertView;
		}
	}
}
