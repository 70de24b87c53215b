/*
 * Lists the members of a group. It starts from a list passed in the intent, which a server fetch
 * then replaces. In normal mode a tap opens the member's profile. In manager mode a tap toggles
 * IsChecked on removable members, the title shows the member count and the delete button shows the
 * checked count. Delete sends the checked user ids joined by commas, then removes the checked rows
 * locally on success. The marks live on the entity objects, so a later fetch that replaces the
 * list also drops them.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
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
 * 群成员 / 群管理: the members of a group or discussion group (extra groupLists, GroupID). With isManager the owner
 * picks members and removes them from the group.
 */
public class GroupMemberActivity extends BaseActivity {
	private List<GroupListEntity> groupLists = new ArrayList<GroupListEntity>();
	private boolean isManager;
	private MemberAdapter adapter;
	private TextView tv_group_member_delete;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_member);
		isManager = getIntent().getBooleanExtra("isManager", false);
		// Null when the extra is absent; the screen then starts empty until the fetch returns.
		List<GroupListEntity> passed = (List<GroupListEntity>) getIntent().getSerializableExtra("groupLists");
		if (passed != null) {
			groupLists.addAll(passed);
		}
		tv_group_member_delete = (TextView) findViewById(R.id.tv_group_member_delete);
		aq.id(tv_group_member_delete).visibility(isManager ? View.VISIBLE : View.GONE);
		ListView lv_group_member = (ListView) findViewById(R.id.lv_group_member);
		adapter = new MemberAdapter();
		lv_group_member.setAdapter(adapter);
		lv_group_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GroupListEntity info = groupLists.get(position);
				if (isManager) {
					// In manager mode, taps on the owner's or the current user's row do nothing.
					if (canRemove(info)) {
						info.IsChecked = !info.IsChecked;
						adapter.notifyDataSetChanged();
						showCount();
					}
				} else {
					Intent intent = new Intent(GroupMemberActivity.this, MyselfInfoActivity.class);
					intent.putExtra("userId", info.UserID);
					startActivity(intent);
				}
			}
		});
		showCount();
		getGroupMember();
	}

	/** The owner and the current user cannot be removed. */
	private boolean canRemove(GroupListEntity info) {
		// Compares the member id with the stored UserID, which defaults to 0 when none is saved.
		return !info.IsOwner && info.UserID != GlobalApplication.spUtil.getLong("UserID", 0L);
	}

	private void showCount() {
		// With 5 members of which 2 are checked, the title reads "群管理(5)" and the button "删除（2）";
		// with none checked the button shows plain "删除".
		aq.id(R.id.tv_topbar_title).text((isManager ? "群管理" : "群成员") + "(" + groupLists.size() + ")");
		int checked = 0;
		for (GroupListEntity info : groupLists) {
			if (info.IsChecked) {
				checked++;
			}
		}
		aq.id(tv_group_member_delete).text(checked == 0 ? "删除" : "删除（" + checked + "）");
	}

	/** Ids of the checked members, comma separated. */
	private String getCheckedIds() {
		// Ids 12 and 30 checked give "12,30"; nothing checked gives an empty string.
		StringBuilder ids = new StringBuilder();
		for (GroupListEntity info : groupLists) {
			if (info.IsChecked) {
				if (ids.length() > 0) {
					ids.append(',');
				}
				ids.append(info.UserID);
			}
		}
		return ids.toString();
	}

	private void getGroupMember() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		// Passes false as the third argument, unlike the delete request, which passes true.
		ajaxOfGet(Define.URL_GET_GROUP_INFO_MEMBER, params, false);
	}

	/**
	 * 搜索群成员
	 */
	public void gotoSearch(View view) {
		Intent intent = new Intent(this, SearchGroupMemberActivity.class);
		intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
		startActivity(intent);
	}

	/**
	 * 删除选中的成员
	 */
	public void gotoDelete(View view) {
		String ids = getCheckedIds();
		// The empty string means nothing is checked, so no request is sent.
		if (StringUtil.empty(ids)) {
			showToast("请选择要删除的成员");
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		params.put("Ids", ids);
		ajaxOfPost(Define.URL_DELETE_GROUP_MEMBER, params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith(Define.URL_GET_GROUP_INFO_MEMBER)) {
			// A null parse result keeps the current list, which is the passed-in one if this is
			// the first fetch.
			List<GroupListEntity> list = JSON.parseArray(datas, GroupListEntity.class);
			if (list != null) {
				groupLists.clear();
				groupLists.addAll(list);
				adapter.notifyDataSetChanged();
				showCount();
			}
		} else if (Define.URL_DELETE_GROUP_MEMBER.equals(url)) {
			showToast("删除成功！");
			// Walks backwards so that removing an index never shifts rows not yet visited. For
			// checked flags [F, T, T] it removes index 2 and then index 1, leaving index 0.
			for (int i = groupLists.size() - 1; i >= 0; i--) {
				if (groupLists.get(i).IsChecked) {
					groupLists.remove(i);
				}
			}
			adapter.notifyDataSetChanged();
			showCount();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Errors from either request only show a toast; the checked marks are kept, so a delete
		// can be retried.
		showToast(error);
	}

	class MemberAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(groupLists) ? 0 : groupLists.size();
		}

		@Override
		public Object getItem(int position) {
			return groupLists.get(position);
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
			GroupListEntity info = groupLists.get(position);
			RoundImageView avatar = AbViewHolder.get(convertView, R.id.riv_group_member_avatar);
			TextView name = AbViewHolder.get(convertView, R.id.tv_group_member_name);
			CheckBox check = AbViewHolder.get(convertView, R.id.cb_group_member_check);
			name.setText(StringUtil.empty(info.NickName) ? "暂无" : info.NickName + (info.IsOwner ? "（群主）" : ""));
			if (StringUtil.notEmpty(info.HeadImg)) {
				aq.id(avatar).image(info.HeadImg, true, true, 0, R.drawable.default_avatar);
			} else {
				avatar.setImageResource(R.drawable.default_avatar);
			}
			// The checkbox appears only in manager mode on removable rows. Its state mirrors
			// IsChecked, which only the row tap changes.
			check.setVisibility(isManager && canRemove(info) ? View.VISIBLE : View.GONE);
			check.setChecked(info.IsChecked);
			return convertView;
		}
	}
}
