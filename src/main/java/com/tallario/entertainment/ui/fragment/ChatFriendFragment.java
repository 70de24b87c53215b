/*
 * Shows the user's friend list, sorted into letter groups with a side index, plus a badge for
 * pending friend requests. A refresh is fired when the page becomes visible and prepared, or on
 * resume after a chat. It requests the friend list, and parseChatData updates the badge and
 * rebuilds contactList. getContactList converts each friend into a User through setUserHead and
 * sorts the result by header. contactList is created once in initView and refilled in place, so
 * the adapter built there keeps showing it. Taps are offset by one for the list header before
 * indexing contactList.
 */
package com.tallario.entertainment.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.ContactAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.domain.User;
import com.tallario.entertainment.entity.MessageFriendList;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.NewFriendActivity;
import com.tallario.entertainment.ui.PhoneContactsActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.NoLoadMorePullableListView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.Sidebar;
import com.hyphenate.util.HanziToPinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 好友 */
public class ChatFriendFragment extends LazyFragment {

    private NoLoadMorePullableListView lv_message;
    private View rootView;
    private PullToRefreshLayout mPullRefreshView_chat;
    private int pagesize = 10;//一页显示多少条记录
    private int curpage = 1;//第几页
    private int flag = 0;
    /**
     * Starts as an empty object and is replaced by each successful parse. getContactList reads its
     * MyFriendList.
     */
    private MessageFriendList chatListEntities = new MessageFriendList();
    /**
     * 联系人列表
     */
    private List<User> contactList;
    private long lastRefreshTime;
	private Sidebar sidebar;
    /**
     * Set after opening a chat and consumed in onResume. It is an instance field here, not static.
     */
    public boolean isRefresh;
    /**
     * Stays false until onCreateView has built the views, so lazyLoad cannot touch
     * mPullRefreshView_chat before it exists.
     */
    public boolean isPrepared = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.fra_chat_friend, null);
		initView(rootView);
		isPrepared = true;
		return rootView;
	}
	//组织组织数据
	private void parseChatData(String datas) {
		if (StringUtil.empty(datas)) {
			GlobalApplication.getInstance().showToast("暂无数据！");
		} else {
			chatListEntities = JSON.parseObject(datas, MessageFriendList.class);
			if (chatListEntities != null) {
                // A nonzero NewFriendCount is shown as the badge text. Zero hides the badge
                // entirely.
                if (chatListEntities.NewFriendCount != 0) {
                    aq.id(R.id.tv_message_chat_letter_count).text(String.valueOf(chatListEntities.NewFriendCount));
                    aq.id(R.id.tv_message_chat_letter_count).visible();
                } else {
                    aq.id(R.id.tv_message_chat_letter_count).gone();
                }
					// The list is rebuilt in place before notifying, because the adapter was given
					// this same contactList instance.
					getContactList();
					contactAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 切换至此页之后调用的方法
	 */
	@Override
	protected void lazyLoad() {
		// A refresh is fired only when the views exist and the page is visible.
		if (!isPrepared || !isVisible) {
			return;
		}
        mPullRefreshView_chat.autoRefresh();
	}

    @Override
    public void onResume() {
        super.onResume();
        if (isRefresh) {
            mPullRefreshView_chat.autoRefresh();
            isRefresh = false;
        }
    }

    private void initView(View rootView) {
		mPullRefreshView_chat = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_friend);
		mPullRefreshView_chat.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				curpage = 1;
				flag = 0;
				chooseMeth();
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		lv_message = (NoLoadMorePullableListView) rootView.findViewById(R.id.lv_message);
		sidebar = (Sidebar) rootView.findViewById(R.id.sidebar);
		sidebar.setListView(lv_message,1);
		// This single list instance is handed to the adapter. getContactList clears and refills it
		// rather than replacing it.
		contactList = new ArrayList<User>();
		contactAdapter = new ContactAdapter(getActivity(), R.layout.row_contact, contactList);
		View viewHeader = View.inflate(getActivity(), R.layout.view_chat_friend_listview_header, null);
		// The header is added before setAdapter, as older platform versions require for header
		// views. It occupies position 0.
		lv_message.addHeaderView(viewHeader, null, false);
		lv_message.setAdapter(contactAdapter);
		lv_message.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is the header, so tapping the first friend (position 1) reads
				// contactList index 0.
				int index = position -1;
				// A friend without an HXID cannot be chatted with, so only a failure toast is
				// shown and no chat opens.
				if (StringUtil.empty(contactList.get(index).HXID)) {
					showToast("数据加载失败！");
				} else {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId", contactList.get(index).HXID);
					// The memo takes priority for the chat title. With memo M and nickname N,
					// toChatNiceName is M and nickName is still N.
					if (StringUtil.empty(contactList.get(index).Memo)) {
                        intent.putExtra("toChatNiceName", contactList.get(index).NickName);
                    } else {
						intent.putExtra("toChatNiceName", contactList.get(index).Memo);
                    }
					// An empty HeadImag falls back to a fixed default image address.
					if (StringUtil.empty(contactList.get(index).HeadImag)) {
                        intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                    } else {
						intent.putExtra("imagePath", contactList.get(index).HeadImag);
                    }
					if (StringUtil.empty(contactList.get(index).NickName)) {
                        intent.putExtra("nickName", "暂无");
                    } else {
						intent.putExtra("nickName", contactList.get(index).NickName);
                    }
					intent.putExtra("Memo", contactList.get(index).Memo);
					intent.putExtra("ToUserID", contactList.get(index).ToUserID);
					intent.putExtra("isFeiend", true);
					intent.putExtra("chatType", 1);
					startActivity(intent);
                    // The flag makes onResume reload the friend list when the user returns from
                    // the chat.
                    isRefresh = true;
                }
			}
		});
        ((RelativeLayout)rootView.findViewById(R.id.rl_1_chat)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // The badge is hidden immediately on tap, before the new-friends screen opens.
                aq.id(R.id.tv_message_chat_letter_count).gone();
				openActivity(NewFriendActivity.class);
			}
		});
        ((RelativeLayout)rootView.findViewById(R.id.rl_2_chat)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openActivity(PhoneContactsActivity.class);
			}
		});
        ((RelativeLayout)rootView.findViewById(R.id.chat_friend_search)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getActivity().getMenuInflater().inflate(R.menu.delete_message, menu);
	}

	private void chooseMeth() {
		String URL = "http://m.app.example/api/AppUserInfo/GetMyFriendList";
		Map<String, Object> params = new HashMap<String, Object>();
		// Sends the stored user id, or 0 when it is absent. The reply arrives in processSuccess or
		// processError.
		params.put("UserId",GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfGet(URL, params, false);
	}
	protected ContactAdapter contactAdapter;
	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith("http://m.app.example/api/AppUserInfo/GetMyFriendList")) {
			mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
			parseChatData(datas);
		}
	}

	@Override
	protected void processError(String url, String error) {
		if (url.startsWith("http://m.app.example/api/AppUserInfo/GetMyFriendList")) {
			mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
			showToast(error);
		}
	}
	/**
	 * 联系人列表
	 */
	private void getContactList() {
		// Each server entry becomes a User whose header comes from its NickName. HeadImag, HXID,
		// Memo and ToUserID are then copied across.
		contactList.clear();
		for (int i = 0; i < chatListEntities.MyFriendList.size(); i++) {
			User user = setUserHead(chatListEntities.MyFriendList.get(i).NickName);
			user.HeadImag = chatListEntities.MyFriendList.get(i).HeadImag;
			user.HXID = chatListEntities.MyFriendList.get(i).HXID;
			user.Memo = chatListEntities.MyFriendList.get(i).Memo;
			user.ToUserID = chatListEntities.MyFriendList.get(i).ToUserID;
			contactList.add(user);
		}
		// The headers are compared as strings, so "" sorts before "#" and "#" sorts before "A"
		// through "Z". Collections.sort is stable, so friends sharing a header keep the server's
		// order.
		Collections.sort(contactList, new Comparator<User>() {//默认是由小到大
			@Override
			public int compare(User o1, User o2) {
				return o1.getHeader().compareTo(o2.getHeader());
			}
		});

	}

	/**
	 * 截取联系人姓名的首字母作为分组标题
	 */
	@SuppressWarnings("deprecation")
	User setUserHead(String username) {
		// When the nickname is empty, the header is taken from getUsername() instead.
		User user = new User();
		String headerName = null;
		user.NickName = username;
		if (!TextUtils.isEmpty(user.NickName)) {
			headerName = user.NickName;
		} else {
			headerName = user.getUsername();
		}
		// A null nickname is compared safely here; an empty name that also has no username gets
		// the "#" header.
		if ("item_new_friends".equals(username)) {
			user.setHeader("");
		} else if (TextUtils.isEmpty(headerName)) {
			user.setHeader("#");
		} else if (Character.isDigit(headerName.charAt(0))) {
			user.setHeader("#");
		} else {
			// The first character is converted through HanziToPinyin, and the first letter of the
			// result is uppercased. For example, "apple" gives "A".
			user.setHeader(HanziToPinyin.getInstance().get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
					.toUpperCase());
			char header = user.getHeader().toLowerCase().charAt(0);
			// Any first letter outside a to z, such as a leading underscore, falls back to "#".
			if (header < 'a' || header > 'z') {
				user.setHeader("#");
			}
		}
		return user;
	}

}
