/*
 * Lets the user tick friends to invite into a group. The friend list is fetched on start and held
 * in friends; the search box's filter copies matches into shown, which the list adapter draws
 * from. Friends whose ToUserID matches a member's UserID from the "Ids" extra are drawn checked
 * and disabled and cannot be toggled. Ticks live on the User objects in friends, so the count and
 * the submitted ids include ticked friends the current search hides; submit posts them as a comma
 * list with the "GroupID" extra.
 */
package com.tallario.entertainment.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.domain.User;
import com.tallario.entertainment.entity.GroupListEntity;
import com.tallario.entertainment.entity.MessageFriendList;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.HashMap;
import java.util.Set;

/**
 * 邀请好友入群: my friends, those already in the group (extra Ids, the member list) shown as joined; the ticked
 * ones are invited to group GroupID.
 */
public class InviteGroupMemberActivity extends BaseActivity {
	private final List<User> friends = new ArrayList<User>();
	private final List<User> shown = new ArrayList<User>();
	/**
	 * Filled from the "Ids" extra; a missing extra leaves it empty, so nobody is marked joined.
	 */
	private final Set<Integer> memberIds = new HashSet<Integer>();
	private FriendAdapter adapter;
	private EditText et_search_nickname;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_group_member);
		aq.id(R.id.tv_topbar_title).text("邀请好友");
		List<GroupListEntity> members = (List<GroupListEntity>) getIntent().getSerializableExtra("Ids");
		if (members != null) {
			for (GroupListEntity member : members) {
				memberIds.add(member.UserID);
			}
		}
		ListView lv_invite_member = (ListView) findViewById(R.id.lv_invite_member);
		adapter = new FriendAdapter();
		lv_invite_member.setAdapter(adapter);
		lv_invite_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				User user = shown.get(position);
				// Members are skipped, so a tap can never tick someone already in the group.
				if (!memberIds.contains(user.ToUserID)) {
					user.IsChecked = !user.IsChecked;
					adapter.notifyDataSetChanged();
					showCount();
				}
			}
		});
		et_search_nickname = (EditText) findViewById(R.id.et_search_nickname);
		et_search_nickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filter(s.toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Shows a count of 0 until the friend list arrives.
		showCount();
		getFriends();
	}

	private void getFriends() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfGet(Define.URL_GET_FRINED_LIST, params, true);
	}

	/** Shows the friends whose name (or remark) contains the text. */
	private void filter(String text) {
		shown.clear();
		// Blank text keeps every friend; otherwise a friend stays when the nickname or the remark
		// contains the text, e.g. "明" keeps a friend with nickname "小明".
		for (User user : friends) {
			if (StringUtil.empty(text) || (user.NickName != null && user.NickName.contains(text))
					|| (user.Memo != null && user.Memo.contains(text))) {
				shown.add(user);
			}
		}
		adapter.notifyDataSetChanged();
	}

	private String getCheckedIds() {
		StringBuilder ids = new StringBuilder();
		// Walks friends, not shown, so ticks hidden by the search are still sent; e.g. ids 12 and
		// 34 ticked give "12,34".
		for (User user : friends) {
			if (user.IsChecked) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(user.ToUserID);
			}
		}
		return ids.toString();
	}

	private void showCount() {
		int count = 0;
		for (User user : friends) {
			if (user.IsChecked) {
				count++;
			}
		}
		aq.id(R.id.tv_group_member_submit).text("确定（" + count + "）");
	}

	/**
	 * 确定邀请
	 */
	public void gotoSubmit(View view) {
		String ids = getCheckedIds();
		// With nothing ticked, no request is made.
		if (StringUtil.empty(ids)) {
			showToast("请选择要邀请的好友");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		params.put("Ids", ids);
		ajaxOfPost(Define.URL_INVITE_GROUP, params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Matched by prefix, so any text after the friend-list URL still counts. The parsed list
		// replaces friends, the current search is reapplied and the count is recomputed from the
		// new objects.
		if (url.startsWith(Define.URL_GET_FRINED_LIST)) {
			MessageFriendList list = StringUtil.empty(datas) ? null : JSON.parseObject(datas, MessageFriendList.class);
			friends.clear();
			if (list != null && list.MyFriendList != null) {
				friends.addAll(list.MyFriendList);
			}
			filter(et_search_nickname.getText().toString().trim());
			showCount();
		} else if (Define.URL_INVITE_GROUP.equals(url)) {
			showToast("邀请成功!");
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		showToast(error);
	}

	/**
	 * Draws shown; rows are recycled through convertView and AbViewHolder, so every field is set
	 * again on each call.
	 */
	class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(shown) ? 0 : shown.size();
		}

		@Override
		public Object getItem(int position) {
			return shown.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_group_member_check, null);
			}
			User user = shown.get(position);
			// Joined friends show "（已在群中）" after the name and a disabled, checked box whatever
			// their IsChecked is.
			boolean joined = memberIds.contains(user.ToUserID);
			RoundImageView avatar = AbViewHolder.get(convertView, R.id.riv_group_member_avatar);
			TextView name = AbViewHolder.get(convertView, R.id.tv_group_member_name);
			CheckBox check = AbViewHolder.get(convertView, R.id.cb_group_member_check);
			// The remark wins over the nickname; with both empty, "暂无" is shown.
			String shownName = StringUtil.notEmpty(user.Memo) ? user.Memo : user.NickName;
			name.setText((StringUtil.empty(shownName) ? "暂无" : shownName) + (joined ? "（已在群中）" : ""));
			if (StringUtil.notEmpty(user.HeadImag)) {
				aq.id(avatar).image(user.HeadImag, true, true, 0, R.drawable.default_avatar);
			} else {
				avatar.setImageResource(R.drawable.default_avatar);
			}
			check.setEnabled(!joined);
			check.setChecked(joined || user.IsChecked);
			return convertView;
		}
	}
}
