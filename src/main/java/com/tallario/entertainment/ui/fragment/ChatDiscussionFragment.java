/*
 * Shows the user's discussion groups in two lists, one for groups they created and one for groups
 * they joined, and opens a group chat when a row is tapped. Each pull-to-refresh, including the
 * automatic one fired when the view is created, sends a single GET. The response comes back
 * through processSuccess or processError, and parseChatData refills the two shared static lists
 * and builds fresh adapters for them. Because each list has a header view, tapped positions are
 * shifted by one before indexing. The static isRefresh flag lets a return from a chat trigger a
 * reload in onResume.
 */
package com.tallario.entertainment.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.GroupAllListEntity;
import com.tallario.entertainment.entity.GroupListEntity;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.ListViewUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 群聊 */
public class ChatDiscussionFragment extends LazyFragment implements View.OnClickListener {

	private MyListView lv_my_group;
	private MyListView lv_my_add_group;
	private View rootView;
	private PullToRefreshLayout mPullRefreshView_chat;
	private int pagesize = 10;//一页显示多少条记录
	private int curpage = 1;//第几页
	private int flag = 0;
	private GroupAllListEntity groupAllListEntity;
    /**
     * Static, so it is shared across instances. It is set after opening a chat from the
     * created-groups list and is consumed and cleared by onResume.
     */
    public static boolean isRefresh;
    private TextView textView2;
    private TextView textView1;
	/**
	 * Starts as true and is set again in onCreateView.
	 */
	public boolean isPrepared = true;

	/**
	 * Static lists that are cleared and refilled in place by parseChatData, wrapped by the
	 * adapters, and indexed directly by the click handlers.
	 */
	public static List<GroupListEntity> myGroupLists = new ArrayList<GroupListEntity>();
	public static List<GroupListEntity> otherGroupLists = new ArrayList<GroupListEntity>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fra_chat_message1, null);
		initView(rootView);
		isPrepared = true;
		// Firing the refresh here runs onRefresh and therefore chooseMeth, so data loads on every
		// view creation.
		mPullRefreshView_chat.autoRefresh();
		return rootView;
	}

	/**
	 * 切换至此页之后调用的方法
	 */
	@Override
	protected void lazyLoad() {
		if (!isPrepared || isVisible) {
			return;
		}
	}

	/**
	 * Resets the paging fields and then issues the same request a pull-to-refresh does.
	 */
	public void getNewData() {
		curpage = 1;
		flag = 0;
		chooseMeth(false);
	}



	/**
	 * Both adapters are null until the first successful parse, so each is guarded before it is
	 * notified.
	 */
	public void fresh() {
		if (adapterMyGroup != null) {
			adapterMyGroup.notifyDataSetChanged();
		}
		if (adapterMyAddGroup != null) {
			adapterMyAddGroup.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
        super.onResume();
        // Clearing the flag right after the refresh means one return from a chat triggers exactly
        // one reload.
        if (isRefresh) {
            mPullRefreshView_chat.autoRefresh();
            isRefresh = false;
        }

	}

	private void initView(View rootView) {
		mPullRefreshView_chat = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);
		mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				curpage = 1;
				flag = 0;
                chooseMeth(true);
            }

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		lv_my_group = (MyListView) rootView.findViewById(R.id.lv_my_group);
		lv_my_add_group = (MyListView) rootView.findViewById(R.id.lv_my_add_group);
		// Two header views are inflated from the same layout because one View cannot be attached
		// to two parents.
		View view1 = View.inflate(getActivity(), R.layout.view_chat_group_head, null);
		View view2 = View.inflate(getActivity(), R.layout.view_chat_group_head, null);
		textView1 = (TextView) view1.findViewById(R.id.tv_my_group);
		textView2 = (TextView) view2.findViewById(R.id.tv_my_group);
		// The header is added as non-selectable and takes list position 0, which is why the click
		// handlers subtract one.
		lv_my_group.addHeaderView(view1, null, false);
		lv_my_add_group.addHeaderView(view2, null, false);

		lv_my_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (sound != null && GlobalApplication.getInstance().isSound) sound.playSoundEffect();

				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// With the header at position 0, tapping the first group gives position 1, and
				// position 1 minus 1 reads myGroupLists index 0.
				intent.putExtra("groupId", myGroupLists.get(position-1).GroupID);
				// imagePath carries the current user's stored HeadImg rather than the group's
				// image, and falls back to a fixed default image address when that preference is
				// empty.
				if (StringUtil.empty(GlobalApplication.spUtil.getString("HeadImg", ""))) {
                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                } else {
					intent.putExtra("imagePath", GlobalApplication.spUtil.getString("HeadImg", ""));
                }
				if (StringUtil.empty(myGroupLists.get(position-1).GroupName)) {
                    intent.putExtra("nickName", "暂无");
                } else {
					intent.putExtra("nickName", myGroupLists.get(position-1).GroupName);
                }
				intent.putExtra("isFeiend", true);
				intent.putExtra("chatType", 2);//群聊
				intent.putExtra("UserCount", myGroupLists.get(position-1).UserCount);
				intent.putExtra("groupType", 2);
				getActivity().startActivity(intent);
                // Setting the flag makes onResume reload the lists when the user comes back from
                // this chat.
                isRefresh = true;
            }
		});
		lv_my_add_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (sound != null && GlobalApplication.getInstance().isSound) sound.playSoundEffect();

				Intent intent = new Intent(getActivity(), ChatActivity.class);
				// Unlike the created-groups handler, this one leaves isRefresh unchanged, so
				// returning from a joined group does not reload.
				intent.putExtra("groupId", otherGroupLists.get(position-1).GroupID);
				if (StringUtil.empty(GlobalApplication.spUtil.getString("HeadImg", ""))) {
                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                } else {
					intent.putExtra("imagePath", GlobalApplication.spUtil.getString("HeadImg", ""));
                }
				if (StringUtil.empty(otherGroupLists.get(position-1).GroupName)) {
                    intent.putExtra("nickName", "暂无");
                } else {
					intent.putExtra("nickName", otherGroupLists.get(position-1).GroupName);
					intent.putExtra("UserCount", otherGroupLists.get(position-1).UserCount);

				}
				intent.putExtra("isFeiend", true);
				intent.putExtra("chatType", 2);//群聊
				intent.putExtra("UserCount", otherGroupLists.get(position-1).UserCount);
				intent.putExtra("groupType", 2);
				getActivity().startActivity(intent);
			}
		});
	}

	private void chooseMeth(boolean IsMyself) {
		// Only UserID is sent, read from preferences with 0 when absent. The response is handled
		// in processSuccess or processError.
		String URL = "http://m.app.example/api/AppUserInfo/GetGroupAllList";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID",GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfGet(URL, params, false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// The URL is matched by prefix so that only responses to the group-list request are
		// handled here.
		if (url.startsWith("http://m.app.example/api/AppUserInfo/GetGroupAllList")) {
			// refreshFinish(SUCCEED) ends the pull animation as a success and refreshFinish(FAIL) as a
			// failure; both are called before the data is parsed.
			mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
			parseChatData(datas);
		}
	}

	@Override
	protected void processError(String url, String error) {
		if (url.startsWith("http://m.app.example/api/AppUserInfo/GetGroupAllList")) {
			// On error the refresh is ended as failed and the message is toasted. The lists and
			// adapters are left as they were.
			mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
			showToast(error);
		}
	}
	private ChatMessageAdapter adapterMyGroup;
	private ChatMessageAdapter adapterMyAddGroup;

	class ChatMessageAdapter extends BaseAdapter {
		private List<GroupListEntity> list = new ArrayList<GroupListEntity>();
		Bitmap preset;
		/**
		 * The adapter keeps a reference to the passed list instead of a copy, so it reflects later
		 * in-place changes to the static lists. The loading bitmap is decoded once per adapter,
		 * which happens on every successful parse.
		 */
		public ChatMessageAdapter(List<GroupListEntity> list){
			this.list = list;
			this.preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
		}
		@Override
		public int getCount() {
			// A null or empty list counts as zero rows.
			return CollectionUtils.isEmpty(list) ? 0 : list.size();
		}
		@Override
		public Object getItem(int position) {
			// These return placeholders because the click handlers read the static lists directly
			// rather than calling getItem.
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled row view is reused, and a new row_contact view is inflated only when none
			// is given.
			if(convertView == null){
				view = View.inflate(getActivity(), R.layout.row_contact, null);
			}else{
				view = convertView;
			}
			GroupListEntity entity = list.get(position);
			TextView tv_datetime = AbViewHolder.get(view, R.id.name);
			RoundImageView iv_head_image = AbViewHolder.get(view, R.id.avatar);
			aq.id(tv_datetime).text(entity.GroupName);
			aq.id(iv_head_image).image(entity.GroupImg, true, true, 0, R.drawable.image_error, preset, 0);
			return view;
		}
	}

	/**
	 * Empty data only shows a toast and leaves the previous lists and adapters in place.
	 */
	private void parseChatData(String datas) {//接受数据处理
		 if (StringUtil.empty(datas)) {
			GlobalApplication.getInstance().showToast("暂无数据！");
		} else {
			groupAllListEntity = JSON.parseObject(datas, GroupAllListEntity.class);
			// Both lists are cleared before the null check, so a null parse result leaves them
			// empty without updating the adapters or header counts.
			myGroupLists.clear();
			otherGroupLists.clear();
			if (groupAllListEntity != null) {
				for (GroupListEntity entity:groupAllListEntity.MyList) {
					// Only entries whose GroupType is 2 are kept. For example, MyList entries with
					// types 1, 2 and 2 leave two rows, and the header then shows "( 2 )".
					if (entity.GroupType==2) {//讨论组
						myGroupLists.add(entity);
					}
				}
				for (GroupListEntity entity:groupAllListEntity.OtherList) {
					if (entity.GroupType==2) {//讨论组
						otherGroupLists.add(entity);
					}
				}
				// The header labels show the filtered counts, not the raw sizes of the server
				// lists.
				aq.id(textView1).text("我创建的讨论组 ( " + myGroupLists.size() + " )");
				aq.id(textView2).text("我加入的讨论组 ( " + otherGroupLists.size() + " )");

				// New adapters are built on each parse instead of notifying the old ones, and the
				// fields are updated so fresh() targets the current adapters.
				adapterMyGroup = new ChatMessageAdapter(myGroupLists);
				lv_my_group.setAdapter(adapterMyGroup);
				adapterMyAddGroup = new ChatMessageAdapter(otherGroupLists);
				lv_my_add_group.setAdapter(adapterMyAddGroup);

				//计算高度
				ListViewUtils.setListViewHeightBasedOnChildren(lv_my_group);
				// This runs after setAdapter so that the new row count is what gets measured for
				// each list.
				ListViewUtils.setListViewHeightBasedOnChildren(lv_my_add_group);
			}
		}
	}
}
