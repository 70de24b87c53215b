/*
 * Lets the user pick contacts from their chat list as recipients of a private letter or invite.
 * The list loads a page at a time over HTTP and is shown in a ListView whose header holds a search
 * box and a horizontal strip of the picked avatars. The picks live in contactListInviteGroup,
 * which both adapters read. Row checkboxes change it, and so do EventBus events from the other
 * picker screens, which also receive it as the "data" extra. On submit the picks are posted on
 * EventBus, reshaped to match the "type" extra, and the screen finishes.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.domain.User;
import com.tallario.entertainment.entity.ChatList0Entity;
import com.tallario.entertainment.entity.ChatList1Entity;
import com.tallario.entertainment.entity.ChatList2Entity;
import com.tallario.entertainment.entity.ChatListEntity;
import com.tallario.entertainment.entity.MessageNotifyEntity;
import com.tallario.entertainment.entity.PersonalLetterInviteEntity;
import com.tallario.entertainment.entity.SearchMessageEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.HorizontalListView;
import com.tallario.entertainment.widgets.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The two onEventMainThread overloads follow greenrobot EventBus naming for subscriber methods, so
 * each runs on the main thread for a posted User or PersonalLetterInviteEntity.
 */
public class PersonalLetterActivity extends EventBusActivity {

	private ListView lv_message;
	/**
	 * Current picks in the order they were added. The strip shows them, row checkboxes are worked
	 * out from them by UserID, and they are passed to the other picker screens as the "data"
	 * extra.
	 */
	private ArrayList<ChatListEntity> contactListInviteGroup = new ArrayList<ChatListEntity>();
	/**
	 * Rebuilt on submit when the "type" extra is 0, 1 or 2. Each holds only the UserID of each
	 * pick.
	 */
	private ArrayList<ChatList0Entity> contactListInviteGroup0 = new ArrayList<ChatList0Entity>();
	private ArrayList<ChatList1Entity> contactListInviteGroup1 = new ArrayList<ChatList1Entity>();
	private ArrayList<ChatList2Entity> contactListInviteGroup2 = new ArrayList<ChatList2Entity>();
	public static PersonalLetterActivity inviteGroupMemberActivity;
	/**
	 * Rows of the contact list. A refresh replaces the whole list with the server's list object, a
	 * load-more appends to it, and a search replaces its contents.
	 */
	public List<ChatListEntity> chatListEntities = new ArrayList<ChatListEntity>();


	private MessageNotifyEntity messageNotifyEntity;
	/**
	 * Page size sent with every GetMessageIndex request. curpage starts at 1, grows on load-more
	 * and steps back when that load-more fails.
	 */
	private int pagesize = 10;
	private int curpage = 1;
	/**
	 * 0 means the next list response replaces the rows (refresh) and 1 means it is appended
	 * (load-more). processError also reads it to decide whether to step curpage back.
	 */
	private int flag = 0;
	private SearchMessageEntity searchMessageEntity;

	private HorizontalListView horizontalListView;
	/**
	 * Scratch flag for the merge loop in the PersonalLetterInviteEntity handler.
	 */
	private boolean iscontains;
	private ImageButton clearSearch;
	private EditText et_search_nickname;
	private PullToRefreshLayout mPullRefreshView_chat;
	private List<ChatListEntity> contactList = new ArrayList<ChatListEntity>();
	/**
	 * Kept equal to chatListEntities position by position, because the checkbox handler indexes it
	 * with the row position. Refill it whenever chatListEntities changes.
	 */
	private List<ChatListEntity> contactListCopy = new ArrayList<ChatListEntity>();
	public PersonalLetterAdapter contactAdapter;
	private InviteGroupAdapter inviteGroupAdapter;
	/**
	 * Number shown on the confirm button. After events and list loads it is reset to the picks'
	 * size; checkbox clicks add or subtract one; gotoSubmit refuses to go on at 0.
	 */
	private int searchCount = 0;
	private PersonalLetterInviteEntity inviteEntity;
	/**
	 * Snapshot of the rows from the last list load. Clearing the search puts it back in place of
	 * the search results.
	 */
	public List<ChatListEntity> chatListEntitiesCopySearch = new ArrayList<ChatListEntity>();
	/**
	 * Last non-empty search result, copied into chatListEntities.
	 */
	private List<ChatListEntity> MyFriendList;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 不是任务栈的根且由启动器启动时直接结束，避免重复打开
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

		setContentView(R.layout.activity_personal_letter);
		initView();
		// Recipients picked earlier arrive in this extra. Each one is copied into a checked
		// ChatListEntity, but the counter is only set once the first list load succeeds.
		inviteEntity = (PersonalLetterInviteEntity) getIntent()
				.getSerializableExtra("inviteEntity");

		// 数据回显
		if (inviteEntity != null) {
			for (int i = 0; i < inviteEntity.likeEntitiesCopys.size(); i++) {
				ChatListEntity entity = new ChatListEntity();
				entity.UserID = inviteEntity.likeEntitiesCopys.get(i).ToUserId;
				entity.HeadImg = inviteEntity.likeEntitiesCopys.get(i).Headimg;
				entity.NickName = inviteEntity.likeEntitiesCopys.get(i).NickName;
				entity.HXID = inviteEntity.likeEntitiesCopys.get(i).HXID;
				entity.IsChecked = true;
				contactListInviteGroup.add(entity);
			}
		}

		// Called only after initView and the preselection, because the load response reads the
		// picks and the adapters built in initView.
		mPullRefreshView_chat.autoRefresh();
		// Static handle returned by getMianTabActivity; it stays null until onCreate gets this
		// far.
		inviteGroupMemberActivity = this;
	}

	private void initView() {
		aq.id(R.id.iv_group_member_top_delete).visible();
		// The title depends on whether the "form" extra equals "redpacket".
		if ("redpacket".equals(getIntent().getStringExtra("form"))) {
			aq.id(R.id.tv_topbar_title).text("分享好友");
		} else {
			aq.id(R.id.tv_topbar_title).text("私信到");
		}
		
		// 下拉刷新与加载更多
		mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_friend);
		mPullRefreshView_chat
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						// A refresh goes back to page 1 in replace mode.
						curpage = 1;
						flag = 0;
						chooseMeth();
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {
						// Load-more moves the page forward before the request; processError steps
						// it back if the request fails.
						flag = 1;
						curpage++;
						chooseMeth();
					}
				});
		
		lv_message = (ListView) findViewById(R.id.lv_message);
		contactList = new ArrayList<ChatListEntity>();
		contactListCopy = new ArrayList<ChatListEntity>();
		contactAdapter = new PersonalLetterAdapter();
		View viewHeader = View
				.inflate(this, R.layout.view_personal_letter_heart, null);
		inviteGroupAdapter = new InviteGroupAdapter();
		horizontalListView = (HorizontalListView) viewHeader
				.findViewById(R.id.hlv_invite_member);
		et_search_nickname = (EditText) viewHeader
				.findViewById(R.id.et_search_nickname);
		horizontalListView.setAdapter(inviteGroupAdapter);
		// The header is added before setAdapter, which older Android versions require, and passing
		// false keeps it from being selected.
		lv_message.addHeaderView(viewHeader, null, false);
		lv_message.setAdapter(contactAdapter);
		setClick(viewHeader);
		
		// 清空搜索
		clearSearch = (ImageButton) viewHeader
				.findViewById(R.id.search_clear_search);
		et_search_nickname.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 输入变化时隐藏推荐区域
				aq.id(R.id.ll_search_message_recommend).gone();
				// Each non-empty change sends a search with the trimmed text and the stored
				// UserID, which is 0 if none is stored.
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					// 接口搜索
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserID",
							GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("searchValue", s.toString().trim());
					
					ajaxOfPost(
							"http://m.service.example/api/AppUserInfo/SearchChatMessage",
							params, false);

				} else {
					// Empty text brings back the last loaded rows and resyncs contactListCopy so
					// checkbox positions line up again.
					et_search_nickname.getText().clear();
					clearSearch.setVisibility(View.INVISIBLE);
					chatListEntities.clear();
					chatListEntities.addAll(chatListEntitiesCopySearch);
					contactListCopy.clear();
					contactListCopy.addAll(chatListEntities);
					contactAdapter.notifyDataSetChanged();
				}

			}
		});

		et_search_nickname
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// The IME send action or an Enter key sends the same search, with true as
						// the last argument, and consumes the event by returning true.
						if (actionId == EditorInfo.IME_ACTION_SEND
								|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserID",
									GlobalApplication.spUtil.getLong("UserID",
											0));
							params.put("searchValue", et_search_nickname
									.getText().toString().trim());
							ajaxOfPost(
									"http://m.service.example/api/AppUserInfo/SearchChatMessage",
									params, true);
							handled = true;
						}
						return handled;
					}
				});

		// Does the same restore as emptying the search text by hand.
		clearSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				et_search_nickname.getText().clear();
				clearSearch.setVisibility(View.INVISIBLE);
				chatListEntities.clear();
				chatListEntities.addAll(chatListEntitiesCopySearch);
				contactListCopy.clear();
				contactListCopy.addAll(chatListEntities);
				contactAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * subscription 接收发过来的复选框通讯录数据 删除图标
	 * 
	 * @param user
	 */
	public void onEventMainThread(User user) {
		// Removes every pick whose UserID equals user.ToUserID and scrolls the strip to its last
		// item. The row checkboxes are worked out again from the picks when the list is notified
		// below.
		for (int i = 0; i < contactListInviteGroup.size(); i++) {
			if (contactListInviteGroup.get(i).UserID == user.ToUserID) {
				contactListInviteGroup.remove(i);
				inviteGroupAdapter.notifyDataSetChanged();
				horizontalListView.post(new Runnable() {
					@Override
					public void run() {
						horizontalListView.setSelection(inviteGroupAdapter
								.getCount() - 1);
					}
				});
			}
		}
		// Clears IsChecked on each row for that user.
		for (int i = 0; i < chatListEntities.size(); i++) {
			if (chatListEntities.get(i).UserID == user.ToUserID) {
				chatListEntities.get(i).IsChecked = false;
				contactAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * subscription 接收发过来的复选框通讯录数据 修改值
	 * 
	 * @param inviteEntity
	 */
	public void onEventMainThread(PersonalLetterInviteEntity inviteEntity) {
		// The parameter hides the inviteEntity field, which stays unchanged. First pass: add each
		// incoming item whose ToUserId is not already picked. Example: picks {5}, incoming {5, 7,
		// 9 marked "delete"}: 5 is found, then 7 and 9 are added, giving {5, 7, 9}.
		for (int i = 0; i < inviteEntity.likeEntitiesCopys.size(); i++) {
			for (int k = 0; k < contactListInviteGroup.size(); k++) {
				if (inviteEntity.likeEntitiesCopys.get(i).ToUserId == contactListInviteGroup
						.get(k).UserID) {
					iscontains = true;
					break;
				} else {
					iscontains = false;
				}
			}
			if (!iscontains) {
				ChatListEntity entity = new ChatListEntity();
				entity.UserID = inviteEntity.likeEntitiesCopys.get(i).ToUserId;
				entity.HeadImg = inviteEntity.likeEntitiesCopys.get(i).Headimg;
				entity.NickName = inviteEntity.likeEntitiesCopys.get(i).NickName;
				entity.HXID = inviteEntity.likeEntitiesCopys.get(i).HXID;
				entity.IsChecked = true;
				contactListInviteGroup.add(entity);
			}
		}
		// Second pass: drop picks whose incoming item has StateText "delete". In the example 9 is
		// removed, leaving {5, 7}, and the button shows 2.
		for (int i = 0; i < inviteEntity.likeEntitiesCopys.size(); i++) {
			if (inviteEntity.likeEntitiesCopys.get(i).StateText != null && inviteEntity.likeEntitiesCopys.get(i).StateText.equals("delete")) {
				for (int k = 0; k < contactListInviteGroup.size(); k++) {
					if (contactListInviteGroup.get(k).UserID == inviteEntity.likeEntitiesCopys.get(i).ToUserId) {
						contactListInviteGroup.remove(k);
					}
				}
			}
		}
		horizontalListView.post(new Runnable() {
			@Override
			public void run() {
				horizontalListView.setSelection(inviteGroupAdapter.getCount() - 1);
			}
		});
		searchCount = contactListInviteGroup.size();
		aq.id(R.id.tv_group_member_delete).text("确定（" + searchCount + "）");
		inviteGroupAdapter.notifyDataSetChanged();
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * Requests page curpage of size pagesize for the stored user. The response goes to
	 * processSuccess or processError, which read flag to know whether this was a refresh or a
	 * load-more.
	 */
	private void chooseMeth() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		
		params.put("pageIndex", curpage);
		params.put("pageSize", pagesize);
		ajaxOfGet("http://m.service.example/api/AppUserInfo/GetMessageIndex",
				params, false);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// The list request is matched by prefix, so anything added to the end of its URL still
		// matches; the other requests must match exactly.
		if (url.startsWith("http://m.service.example/api/AppUserInfo/GetMessageIndex")) {
			mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
			parseChatData(datas);
		} else if ("http://m.service.example/api/AppUserInfo/AddInviteFriendAuth"
				.equals(url)) {
			showToast("邀约成功!");
			finish();
		} else if ("http://m.service.example/api/AppUserInfo/SearchChatMessage"
				.equals(url)) {
			searchMessageEntity = JSON
					.parseObject(datas, SearchMessageEntity.class);
			// Only a non-empty result replaces the rows; an empty or unparsable search leaves the
			// current rows shown.
			if (searchMessageEntity != null
					&& CollectionUtils
							.isNotEmpty(searchMessageEntity.ChatUserMessage)) {
				MyFriendList = searchMessageEntity.ChatUserMessage;
				chatListEntities.clear();
				chatListEntities.addAll(MyFriendList);
				contactListCopy.clear();
				contactListCopy.addAll(chatListEntities);
				contactAdapter.notifyDataSetChanged();
			}
		} else if ("http://m.service.example/api/AppHelpInfo/PrivateToLetter".equals(url)) {
			showToast("私信成功！");
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		if (url.startsWith("http://m.service.example/api/AppUserInfo/GetMessageIndex")) {
			mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
			// Undoes the page step of a failed load-more. Example: a load-more from page 2 asks
			// for page 3 and fails, curpage goes back to 2, and the next load-more asks for 3
			// again.
			if (flag == 1 && curpage > 1) {
				curpage--;
			}
			showToast(error);
		} else if ("http://m.service.example/api/AppUserInfo/AddInviteFriendAuth"
				.equals(url)) {
			showToast(error);
		}
	}

	/**
	 * 解析聊天列表数据
	 * 
	 * @param datas
	 */
	private void parseChatData(String datas) {
		// Turns the list response into rows according to flag, then refreshes the copies, the
		// counter and both adapters.
		if (StringUtil.empty(datas)) {
			GlobalApplication.getInstance().showToast("暂无数据！");
		} else {
			if (StringUtil.empty(datas)) {
				GlobalApplication.getInstance().showToast("暂无数据！");
			} else {		
				messageNotifyEntity = JSON.parseObject(datas,
						MessageNotifyEntity.class);
				if (messageNotifyEntity != null) {
					List<ChatListEntity> temp = messageNotifyEntity.ChatMessage;
					if (flag == 0) {
						// A refresh takes the server's list object itself rather than a copy of
						// it.
						chatListEntities = temp;
					} else {
						// 加载判断条件，是否到底
						if (temp == null || temp.isEmpty()) {
							GlobalApplication.getInstance().showToast("亲，已经到底啦");
							return;
						}
						chatListEntities.addAll(temp);
					}
					// Both copies must follow the new rows: contactListCopy for checkbox positions
					// and the search snapshot for clearing a search.
					contactListCopy.clear();
					contactListCopy.addAll(chatListEntities);
					chatListEntitiesCopySearch.clear();
					chatListEntitiesCopySearch.addAll(chatListEntities);
					horizontalListView.post(new Runnable() {
						@Override
						public void run() {
							horizontalListView.setSelection(inviteGroupAdapter.getCount() - 1);
						}
					});		
					// The counter is recomputed from the picks, which also picks up any
					// preselection from the intent.
					searchCount = contactListInviteGroup.size();
					aq.id(R.id.tv_group_member_delete).text("确定（" + searchCount + "）");
					inviteGroupAdapter.notifyDataSetChanged();
					contactAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	public void gotoSearch(View view) {
		// Passes the "GroupID" extra of this screen straight on to the search screen.
		Intent intent = new Intent(this, SearchGroupMemberActivity.class);
		intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
		startActivity(intent);
	}

	public void gotoSubmit(View view) {
		// Nothing is posted while the counter is 0.
		if (searchCount == 0) {
			showToast("请选择好友！");
		} else {
			// The "type" extra (default -1) chooses the list posted: 0, 1 and 2 map each pick to a
			// ChatList0/1/2Entity holding only its UserID; any other value posts the picks list
			// itself.
			if (getIntent().getIntExtra("type", -1) == 0) {
				contactListInviteGroup0.clear();
				for (int i = 0; i < contactListInviteGroup.size(); i++) {
					ChatList0Entity entity = new ChatList0Entity();
					entity.UserID = contactListInviteGroup.get(i).UserID;
					contactListInviteGroup0.add(entity);
				}
				EventBus.getDefault().post(contactListInviteGroup0);
			} else if (getIntent().getIntExtra("type", -1) == 1) {
				contactListInviteGroup1.clear();
				for (int i = 0; i < contactListInviteGroup.size(); i++) {
					ChatList1Entity entity = new ChatList1Entity();
					entity.UserID = contactListInviteGroup.get(i).UserID;
					contactListInviteGroup1.add(entity);
				}
				EventBus.getDefault().post(contactListInviteGroup1);
			} else if (getIntent().getIntExtra("type", -1) == 2) {
				contactListInviteGroup2.clear();
				for (int i = 0; i < contactListInviteGroup.size(); i++) {
					ChatList2Entity entity = new ChatList2Entity();
					entity.UserID = contactListInviteGroup.get(i).UserID;
					contactListInviteGroup2.add(entity);
				}
				EventBus.getDefault().post(contactListInviteGroup2);
			} else {
				EventBus.getDefault().post(contactListInviteGroup);
			}
			// Finishes only after the post, so subscribers get the list while this screen is still
			// closing.
			finish();
		}
	}

	/**
	 * 设置点击事件
	 */
	private void setClick(View view) {
		// Of the four header rows, only the friend and attention rows open a picker, passing the
		// current picks; the group and nearby rows only play the click sound.
		view.findViewById(R.id.rl_head_choose_friend).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The sound plays only if a player exists and the app-wide sound setting
						// is on.
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
						Intent intent = new Intent(context,
								LeadEdgeInviteMemberActivity.class); // 前沿互动
						intent.putExtra("data", contactListInviteGroup);
						startActivity(intent);
					}

				});
		view.findViewById(R.id.rl_choose_group).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}

				});
		view.findViewById(R.id.rl_choose_attention).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
						Intent intent = new Intent(context,
								PersonalLetterInviteActivity.class);
						intent.putExtra("from", "attention");
						intent.putExtra("data", contactListInviteGroup);
						startActivity(intent);
					}
				});
		view.findViewById(R.id.rl_choose_nearby_person).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (sound != null && GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
				});
	}

	/**
	 * Returns the instance stored by the last onCreate that got past setup, or null.
	 */
	public static PersonalLetterActivity getMianTabActivity() {
		return inviteGroupMemberActivity;
	}

	/**
	 * 邀约成员适配器
	 */
	class InviteGroupAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Shows the picks as avatars in the strip; every item id is 0.
			return CollectionUtils.isEmpty(contactListInviteGroup) ? 0
					: contactListInviteGroup.size();
		}

		@Override
		public Object getItem(int position) {
			return contactListInviteGroup.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_invite_group_member, null);
			}

			final ChatListEntity info = contactListInviteGroup.get(position);
			RoundImageView avatar = AbViewHolder.get(convertView,
					R.id.riv_send_bean_other);
			// 设置头像
			aq.id(avatar).image(info.HeadImg);

			return convertView;
		}
	}

	/**
	 * 通讯录成员适配器
	 */
	class PersonalLetterAdapter extends BaseAdapter {
		/**
		 * Decoded once per adapter and used as the placeholder while avatars load.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(chatListEntities) ? 0
					: chatListEntities.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null; rows read chatListEntities directly by position.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.row_contact, null);
			}

			final ChatListEntity info = chatListEntities.get(position);
			final RoundImageView avatar = AbViewHolder.get(convertView,
					R.id.avatar);
			final TextView nameTextview = AbViewHolder.get(convertView,
					R.id.name);
			final CheckBox cb_check_delete = AbViewHolder.get(convertView, R.id.cb_check_delete);
			final String username = info.NickName;
			nameTextview.setText(username);

			// 设置头像
			if (StringUtil.empty(info.HeadImg)) {
				avatar.setImageResource(R.drawable.default_avatar);
			} else {
				GlobalApplication.aq.id(avatar).image(
						info.HeadImg, true, true, 0,
						R.drawable.default_avatar, preset, 0);
			}

			// 头像点击事件
			avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an avatar opens that user's profile, with type "other".
					Intent intent = new Intent(context, MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.UserID);
					startActivity(intent);
				}
			});
			
			aq.id(cb_check_delete).visible();
			// p becomes the index of this row's user among the picks, or -1 if not picked, and is
			// kept as finalP for unchecking. Example: picks [A, B, C] and row B give p = 1,
			// checked.
			int p = -1;
			// 复用的条目可能保留之前的勾选状态
			cb_check_delete.setChecked(false);
			for (int i = 0; i < contactListInviteGroup.size(); i++) {
				if (info.UserID == contactListInviteGroup.get(i).UserID) {
					cb_check_delete.setChecked(true);
					p = i;
					break;
				} else {
					cb_check_delete.setChecked(false);
				}
			}
			final int finalP = p;
			cb_check_delete.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// isChecked already holds the state after the click. With 8 picks a new check
					// is undone and a toast is shown.
					if (cb_check_delete.isChecked()) {
						if (contactListInviteGroup.size() >= 8) {
							showToast("最多私密8个");
							cb_check_delete.setChecked(false);
						} else {
							// The pick is taken from contactListCopy at the same position, which
							// works only while it matches chatListEntities.
							contactListCopy.get(position).IsChecked = true;
							contactListInviteGroup.add(contactListCopy
									.get(position));
							inviteGroupAdapter.notifyDataSetChanged();
							horizontalListView.post(new Runnable() {
								@Override
								public void run() {
									horizontalListView
											.setSelection(inviteGroupAdapter
													.getCount() - 1);
								}
							});
							searchCount++;
							// Rebinding every row works out p again for all rows, so each finalP
							// stays valid after the picks shift.
							notifyDataSetChanged();
						}
					} else {
						contactListCopy.get(position).IsChecked = false;
						// Removes by the index found when the row was bound, not by UserID.
						contactListInviteGroup.remove(finalP);
						inviteGroupAdapter.notifyDataSetChanged();
						horizontalListView.post(new Runnable() {
							@Override
							public void run() {
								horizontalListView
										.setSelection(inviteGroupAdapter
												.getCount() - 1);
							}
						});
						searchCount--;
						notifyDataSetChanged();
					}
					aq.id(R.id.tv_group_member_delete).text(
							"确定（" + searchCount + "）");
				}
			});
			return convertView;
		}
	}
}
