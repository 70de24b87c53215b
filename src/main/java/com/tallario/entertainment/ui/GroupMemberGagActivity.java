/*
 * Lets the user choose which discussion group members are gagged. Members are fetched by GroupID,
 * each with its server IsGag state. The rows show that state as ticks, and taps toggle it in place
 * on the entity. The user's own row has no checkbox and ignores taps. Submitting sends every
 * member with IsGag set, joined by commas. On success it raises ChatDiscussGroupGagActivity's
 * refresh flag and closes.
 */
package com.tallario.entertainment.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.GroupListEntity;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 讨论组 选择禁言成员 (from ChatDiscussGroupGagActivity's "some members" mode): the members with their IsGag state;
 * the ticked ones are saved as the gagged members, then ChatDiscussGroupGagActivity reloads its list.
 */
public class GroupMemberGagActivity extends BaseActivity {
	private List<GroupListEntity> members = new ArrayList<GroupListEntity>();
	private MemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member_gag);
		aq.id(R.id.tv_topbar_title).text("选择禁言成员");
		ListView lv_group_member = (ListView) findViewById(R.id.lv_group_member);
		adapter = new MemberAdapter();
		lv_group_member.setAdapter(adapter);
		lv_group_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupListEntity info = members.get(position);
				// The user's own row cannot be toggled, so its IsGag stays as the server sent it.
				if (!isSelf(info)) {
					info.IsGag = !info.IsGag;
					adapter.notifyDataSetChanged();
				}
			}
		});
		getGroupMember();
	}

	private boolean isSelf(GroupListEntity info) {
		return info.UserID == GlobalApplication.spUtil.getLong("UserID", 0L);
	}

	private void getGroupMember() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		ajaxOfGet(Define.URL_GET_GROUP_INFO_MEMBER, params, true);
	}

	/**
	 * 保存禁言成员
	 */
	public void gotoSubmit(View view) {
		// Sends the full set of ticked members, not a change list; with nothing ticked the request
		// still goes out with an empty Ids value.
		StringBuilder ids = new StringBuilder();
		for (GroupListEntity info : members) {
			if (info.IsGag) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(info.UserID);
			}
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		params.put("Ids", ids.toString());
		ajaxOfPost(Define.URL_APPUSERINFO_ISGAGGROUPUSERS, params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith(Define.URL_GET_GROUP_INFO_MEMBER)) {
			List<GroupListEntity> list = JSON.parseArray(datas, GroupListEntity.class);
			// Clears before parsing, so a null parse result leaves an empty list.
			members.clear();
			if (list != null) {
				members.addAll(list);
			}
			adapter.notifyDataSetChanged();
		} else if (Define.URL_APPUSERINFO_ISGAGGROUPUSERS.equals(url)) {
			showToast("设置成功");
			// Raised before finish() so the flag is already set when this screen closes.
			ChatDiscussGroupGagActivity.isrefresh = true;
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// A failed fetch or save only shows a toast; the ticks stay and the screen remains open
		// for another try.
		showToast(error);
	}

	class MemberAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(members) ? 0 : members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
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
			GroupListEntity info = members.get(position);
			RoundImageView avatar = AbViewHolder.get(convertView, R.id.riv_group_member_avatar);
			TextView name = AbViewHolder.get(convertView, R.id.tv_group_member_name);
			CheckBox check = AbViewHolder.get(convertView, R.id.cb_group_member_check);
			name.setText(StringUtil.empty(info.NickName) ? "暂无" : info.NickName);
			if (StringUtil.notEmpty(info.HeadImg)) {
				aq.id(avatar).image(info.HeadImg, true, true, 0, R.drawable.default_avatar);
			} else {
				avatar.setImageResource(R.drawable.default_avatar);
			}
			// Every row except the user's own shows a checkbox, ticked when IsGag is set.
			check.setVisibility(isSelf(info) ? View.GONE : View.VISIBLE);
			check.setChecked(info.IsGag);
			return convertView;
		}
	}
}
