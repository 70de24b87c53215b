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
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手机通讯录: the phone's address book; the contacts are sent to the server (SerializeJsonContacts) and a tap on one
 * sends that person an SMS inviting them to the app.
 */
public class PhoneContactsActivity extends BaseActivity {
	private static final int REQUEST_READ_CONTACTS = 1;

	private final List<String[]> contacts = new ArrayList<String[]>();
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
				invite(contacts.get(position)[1]);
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
			object.put("Name", contact[0]);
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

	@Override
	protected void processSuccess(String url, String datas) {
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
			name.setText(contacts.get(position)[0]);
			number.setText(contacts.get(position)[1]);
			return convertView;
		}
	}
}
