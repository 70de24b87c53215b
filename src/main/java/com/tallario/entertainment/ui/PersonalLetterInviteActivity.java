/*
 * Lets the user pick followed users to invite, starting from a list of already-chosen members
 * passed in the intent, and hands the result back over EventBus. The "from" extra selects the
 * mode; only "attention" mode has a list adapter and a submit path. In that mode a POST fetches
 * the followed users, and parseData marks users who are also in the passed list as selected.
 * Selections show as checkboxes in the vertical list and as avatars in a horizontal strip in the
 * header. The header search box filters a snapshot of the list by nickname, and confirming posts
 * the selection plus removed members marked "delete", then finishes.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ChatListEntity;
import com.tallario.entertainment.entity.MessageNotifyEntity;
import com.tallario.entertainment.entity.MyAttentionEntity;
import com.tallario.entertainment.entity.MyAttentionEntity.LikeEntity;
import com.tallario.entertainment.entity.PersonalLetterInviteEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.tallario.entertainment.widgets.HorizontalListView;
import com.tallario.entertainment.widgets.RoundImageView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 私信邀约：选择要邀约的成员
 */
public class PersonalLetterInviteActivity extends BaseActivity {
	/**
	 * Page size sent with every list request; curpage is the page index, which refresh resets to
	 * 1.
	 */
	private int pagesize = 10;
	private int curpage = 1;
	private ListView lv_message;
	private InviteGroupAdapter inviteGroupAdapter;
	private AttentionAdapter attentionAdapter;
	private PullToRefreshLayout mPullRefreshView_chat;
	/**
	 * Zero makes parseData and parseChatData replace the loaded list, while any other value makes
	 * them append; refresh resets it to zero.
	 */
	private int flag = 0;
	/**
	 * Members passed in through the "data" extra. parseData walks this list to preselect rows and
	 * uses its size to seed searchCount, so "attention" mode needs this extra.
	 */
	private List<ChatListEntity> GroupData;
	private HorizontalListView horizontalListView;
	private MessageNotifyEntity messageNotifyEntity;
	private List<ChatListEntity> contactList = new ArrayList<ChatListEntity>();
	/**
	 * Snapshot of the loaded chat list; its IsChecked flags carry selection state into
	 * friend-search results.
	 */
	private List<ChatListEntity> contactListCopy = new ArrayList<ChatListEntity>();
	private List<ChatListEntity> contactListInviteGroup = new ArrayList<ChatListEntity>();
	private List<ChatListEntity> MyFriendList = new ArrayList<ChatListEntity>();
	public List<ChatListEntity> chatListEntities = new ArrayList<ChatListEntity>();
	/**
	 * likeEntities is what AttentionAdapter shows, either the full list or a filter result.
	 * likeEntitiesCopy keeps the full unfiltered list for the search box to restore.
	 */
	private List<LikeEntity> likeEntities = new ArrayList<MyAttentionEntity.LikeEntity>();
	private List<LikeEntity> likeEntitiesCopy = new ArrayList<MyAttentionEntity.LikeEntity>();
	private List<LikeEntity> searchEntities = new ArrayList<MyAttentionEntity.LikeEntity>();
	/**
	 * likeEntitiesInviteGroup is the live selection shown in the horizontal strip.
	 * likeEntitiesInviteDelete keeps the selection as it stood right after loading, so gotoSubmit
	 * can tell which members were removed.
	 */
	private List<LikeEntity> likeEntitiesInviteGroup = new ArrayList<MyAttentionEntity.LikeEntity>();
	private List<LikeEntity> likeEntitiesInviteDelete = new ArrayList<MyAttentionEntity.LikeEntity>();
	private EditText et_search_nickname;
	private ImageButton clearSearch;
	private String from;
	/**
	 * Number of selected members. It is shown on the confirm button and checked against the limit
	 * of eight before a new box may be ticked.
	 */
	private int searchCount;
	/**
	 * Static reference set in onCreate and returned by getMianTabActivity.
	 */
	public static  PersonalLetterInviteActivity inviteGroupMemberActivity;
	private boolean isdelete;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is not the task root but was started by the launcher's MAIN intent, it
		// closes at once instead of opening a second copy over the existing task.
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_personal_letter);
		// initView must run before chooseMeth, because the response handlers use the refresh
		// layout and adapters that initView creates.
		initView();
		chooseMeth();
		inviteGroupMemberActivity=this;

	}

	private void initView() {

		// The extra is cast to a list without a check; a missing extra leaves GroupData null.
		GroupData = (List<ChatListEntity>) getIntent().getSerializableExtra("data");
		from = getIntent().getStringExtra("from");
		mPullRefreshView_chat = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_friend);
		// Pull-to-refresh reloads page 1 in replace mode. Load-more is empty, so this listener
		// never requests later pages.
		mPullRefreshView_chat.setOnRefreshListener(new OnRefreshListener() {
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
		lv_message = (ListView) findViewById(R.id.lv_message);
		// The header holds the selection strip and the search box. It is added as non-selectable,
		// and it is added before setAdapter, which older Android versions require.
		final View viewHeader = View.inflate(this, R.layout.view_personal_letter_invite_heart, null);
		inviteGroupAdapter = new InviteGroupAdapter();
		horizontalListView = (HorizontalListView) viewHeader.findViewById(R.id.hlv_invite_member);
		et_search_nickname=(EditText) viewHeader.findViewById(R.id.et_search_nickname);
		clearSearch = (ImageButton)viewHeader. findViewById(R.id.search_clear_search);
		horizontalListView.setAdapter(inviteGroupAdapter);
		lv_message.addHeaderView(viewHeader,null,false);
		
		if ("group".equals(from)) {
			aq.id(R.id.tv_topbar_title).text("选择群组");
		} else if ("attention".equals(from)) {
			aq.id(R.id.tv_topbar_title).text("我的关注");
			// Only this mode attaches an adapter to the vertical list.
			attentionAdapter=new AttentionAdapter();
			lv_message.setAdapter(attentionAdapter);
		} else if ("near".equals(from)) {
			aq.id(R.id.tv_topbar_title).text("附近的人");
		}
		
		et_search_nickname.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				aq.id(R.id.ll_search_message_recommend).gone();
				if (s.length() > 0) {
					clearSearch.setVisibility(View.VISIBLE);
					searchEntities.clear();
					for (int i = 0; i < likeEntitiesCopy.size(); i++) {
						if (likeEntitiesCopy.get(i).NickName.contains(s.toString())) {
							searchEntities.add(likeEntitiesCopy.get(i));
						}
					}
					if (CollectionUtils.isNotEmpty(searchEntities)) {
						// Each match takes its IsChecked flag from the snapshot entry with the
						// same ToUserId.
						for(int i=0;i<searchEntities.size();i++){
							for(int j=0;j<likeEntitiesCopy.size();j++){
								if(searchEntities.get(i).ToUserId==likeEntitiesCopy.get(j).ToUserId){
									if(likeEntitiesCopy.get(j).IsChecked==true){
										searchEntities.get(i).IsChecked=true;
									}else {
										searchEntities.get(i).IsChecked=false;
									}
								}
								
							}
						}
						
						likeEntities.clear();
						likeEntities.addAll(searchEntities);
						attentionAdapter.notifyDataSetChanged();
					}
				}else {
				// Empty text restores the full snapshot to the visible list.
				et_search_nickname.getText().clear();
				clearSearch.setVisibility(View.INVISIBLE);
				likeEntities.clear();
				likeEntities.addAll(likeEntitiesCopy);
				attentionAdapter.notifyDataSetChanged();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		clearSearch.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the text also fires onTextChanged with empty text, which restores the
				// list again by the same path.
				et_search_nickname.getText().clear();
				clearSearch.setVisibility(View.INVISIBLE);
				likeEntities.clear();
				likeEntities.addAll(likeEntitiesCopy);
				attentionAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Chooses the request by mode. The user id comes from shared preferences and defaults to 0;
	 * "group" and "near" send the same GET, while "attention" sends a POST with isself set to
	 * true.
	 */
	private void chooseMeth() {

		if ("group".equals(from)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("pageIndex", curpage);
			params.put("pageSize", pagesize);
			ajaxOfGet("http://m.server.example/api/AppUserInfo/GetMessageIndex", params,false);
		} else if ("attention".equals(from)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("PageIndex", curpage);
			params.put("PageSize", pagesize);
			params.put("isself", true);
			ajaxOfPost("http://m.server.example/api/AppUserInfo/GetUserRelation", params, true);
		} else if ("near".equals(from)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("pageIndex", curpage);
			params.put("pageSize", pagesize);
			ajaxOfGet("http://m.server.example/api/AppUserInfo/GetMessageIndex", params,false);
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// The message-index URL is matched by prefix, while the other URLs must match exactly.
		if (url.startsWith("http://m.server.example/api/AppUserInfo/GetMessageIndex")) {
			mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
			parseChatData(datas);
		}else if(("http://m.server.example/api/AppUserInfo/AddInviteFriendAuth").equals(url)){
			
			showToast("邀约成功!");
			finish();
			
		}else if(("http://m.server.example/api/AppUserInfo/SearchMyFriend").equals(url)){
			// Friend-search results get ToUserID copied from UserID. Each result then takes its
			// checked state from the chat snapshot entry with the same id before it replaces
			// contactList.
			MyFriendList = JSON.parseArray(datas, ChatListEntity.class);
		
			if(CollectionUtils.isNotEmpty(MyFriendList)){
				for(int i=0;i<MyFriendList.size();i++){
					MyFriendList.get(i).ToUserID=MyFriendList.get(i).UserID;
					for(int j=0;j<contactListCopy.size();j++){
						if(MyFriendList.get(i).UserID==contactListCopy.get(j).ToUserID){
							if(contactListCopy.get(j).IsChecked==true){
								MyFriendList.get(i).IsChecked=true;
							}else {
								MyFriendList.get(i).IsChecked=false;
							}
						}
						
					}
				}
				contactList.clear();
				contactList.addAll(MyFriendList);
				attentionAdapter.notifyDataSetChanged();
			}
			
		}else if(("http://m.server.example/api/AppUserInfo/GetUserRelation").equals(url)){
			// Both refresh and load-more indicators are closed before the relation list is parsed.
			mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullRefreshView_chat.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseData(datas);
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Only the message-index and invite URLs are handled; errors from other URLs are ignored
		// here.
		if (url.startsWith("http://m.server.example/api/AppUserInfo/GetMessageIndex")) {
			mPullRefreshView_chat.refreshFinish(PullToRefreshLayout.FAIL);
			showToast(error);
		}else if(("http://m.server.example/api/AppUserInfo/AddInviteFriendAuth").equals(url)){
			showToast(error);
			
		}
	}

	private void parseData(String datas) {
		MyAttentionEntity temp = JSON.parseObject(datas, MyAttentionEntity.class);
		// In replace mode, a null Data field becomes an empty list and both selection lists are
		// cleared. In append mode, an empty page shows a toast and stops before the selection is
		// rebuilt.
		if (flag == 0) {
			if (temp != null) {
				likeEntities = temp.Data != null ? temp.Data : new ArrayList<MyAttentionEntity.LikeEntity>();
			}
			likeEntitiesInviteGroup.clear();
			likeEntitiesInviteDelete.clear();
		} else {
			if (CollectionUtils.isEmpty(temp.Data)) {
				GlobalApplication.getInstance().showToast("亲，已经到底啦");
				return;
			}
			likeEntities.addAll(temp.Data);
		}
		// Every followed row whose ToUserId matches a passed member is replaced by a new checked
		// entity built from that member's data. It is then added to both selection lists. For
		// example, passed ids {5, 9} and followed ids {3, 5, 7} replace only row 5, so the
		// selection becomes [5].
		for (int i = 0; i < GroupData.size(); i++) {
			for(int j=0;j<likeEntities.size();j++){
				if(likeEntities.get(j).ToUserId==GroupData.get(i).UserID){
					
					// LikeEntity is an inner class, so it needs an enclosing MyAttentionEntity
					// instance.
					LikeEntity entity = new MyAttentionEntity().new LikeEntity();
					entity.IsChecked=true;
					entity.ToUserId=GroupData.get(i).UserID;
					entity.NickName=GroupData.get(i).NickName;
					entity.Headimg =GroupData.get(i).HeadImg;
					entity.HXID=GroupData.get(i).HXID;
					likeEntities.set(j, entity);
					likeEntitiesInviteGroup.add(likeEntities.get(j));
					likeEntitiesInviteDelete.add(likeEntities.get(j));
				}
			}
		}
		// The count comes from the passed list's size, not from the number of matches. In the
		// example above it is 2 although one row was selected.
		searchCount=GroupData.size();
		aq.id(R.id.tv_group_member_delete).text("确定（"+GroupData.size()+"）");
		// The snapshot is taken after preselection, so search results keep the replaced, checked
		// rows.
		likeEntitiesCopy.clear();
		likeEntitiesCopy.addAll(likeEntities);
		attentionAdapter.notifyDataSetChanged();

		inviteGroupAdapter.notifyDataSetChanged();
		// Posting defers the scroll until after layout, so the strip shows its last avatar.
		horizontalListView.post(new Runnable() {
			public void run() {
				horizontalListView.setSelection(inviteGroupAdapter.getCount() - 1); // 跳到指定item页面
			}
		});
	}

	/**
	 * Parses the message index into chatListEntities, replacing or appending by flag, then
	 * refreshes contactListCopy. It does not notify any adapter.
	 */
	private void parseChatData(String datas) {

		if (StringUtil.empty(datas)) {
			GlobalApplication.getInstance().showToast("暂无数据！");
		} else if (StringUtil.empty(datas)) {

			GlobalApplication.getInstance().showToast("暂无数据！");
		} else {
			messageNotifyEntity = JSON.parseObject(datas, MessageNotifyEntity.class);
			if (messageNotifyEntity != null) {
				List<ChatListEntity> temp = messageNotifyEntity.ChatMessage;
				if (flag == 0) {
					chatListEntities = temp != null ? temp : new ArrayList<ChatListEntity>();

				} else {
					if (temp == null || temp.isEmpty()) {
						GlobalApplication.getInstance().showToast("亲，已经到底啦");
						return;
					}
					chatListEntities.addAll(temp);
				}
				contactListCopy.clear();
				contactListCopy.addAll(chatListEntities);
			}
		}
	}
	
	/**
	 * 打开群成员搜索页面
	 * @param v
	 */
	public void gotoSearch(View v) {
		Intent intent = new Intent(this, SearchGroupMemberActivity.class);
		// The GroupID extra received by this screen is passed on unchanged to the search screen.
		intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
		startActivity(intent);
	 }
	
	/**
	 * 邀约添加好友确定
	 * @param v
	 */
	public void gotoSubmit(View v) {
		
		if ("group".equals(from)) {
			aq.id(R.id.tv_topbar_title).text("选择群组");
		} else if ("attention".equals(from)) {
			// Each originally selected member missing from the current selection gets StateText
			// "delete" and is appended to the selection. For example, starting with [A, B],
			// unchecking B and checking C sends [A, C, B], with B marked "delete".
			PersonalLetterInviteEntity entity=new PersonalLetterInviteEntity();
			entity.likeEntitiesCopys=new ArrayList<MyAttentionEntity.LikeEntity>();
			for (int j=0;j<likeEntitiesInviteDelete.size();j++){
				// If the current selection is empty, the flag stays true and every original member
				// is marked for deletion.
				isdelete=true;
				for (int i = 0; i < likeEntitiesInviteGroup.size(); i++) {
					if(likeEntitiesInviteDelete.get(j).ToUserId==likeEntitiesInviteGroup.get(i).ToUserId){
						isdelete=false;
						break;
					}else {
						isdelete=true;
					}
		
				}
				if(isdelete){
					likeEntitiesInviteDelete.get(j).StateText="delete";
				}
			}
			for (int i = 0; i < likeEntitiesInviteDelete.size(); i++) {
				if(likeEntitiesInviteDelete.get(i).StateText!=null&&likeEntitiesInviteDelete.get(i).StateText.equals("delete")){
					likeEntitiesInviteGroup.add(likeEntitiesInviteDelete.get(i));
				}
			}
			
			for (int i = 0; i < likeEntitiesInviteGroup.size(); i++) {
				entity.likeEntitiesCopys.add(likeEntitiesInviteGroup.get(i));
			}
			EventBus.getDefault().post(entity);
			
			finish();

		}else if("near".equals(from)) {
			aq.id(R.id.tv_topbar_title).text("附近的人");
		}
	}

	/**
	 * 拼接已选中联系人的ToUserID，以逗号分隔
	 * 
	 * @return
	 */
	private String getDeleteData() {
		String str = "";
		for (int i = 0; i < contactListCopy.size(); i++) {
			ChatListEntity entity = contactListCopy.get(i);
			if (contactListCopy.get(i).IsChecked) {
				str = str + entity.ToUserID + ",";
			}
		}
		if (StringUtil.empty(str)) {
			str = "";
		} else {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}
	
	 /**
	  * Returns the static reference, which is null until some instance has run onCreate.
	  */
	 public static PersonalLetterInviteActivity getMianTabActivity() {  
	        if (inviteGroupMemberActivity != null) {  
	            return inviteGroupMemberActivity;  
	        } else {  
	            return null;  
	        }  
	}

	/**
	 * 横向listview的 适配器
	 *
	 */
	class InviteGroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			if ("group".equals(from)) {
				return CollectionUtils.isEmpty(contactListInviteGroup) ? 0 : contactListInviteGroup.size();
			}else if ("attention".equals(from)) {
				return CollectionUtils.isEmpty(likeEntitiesInviteGroup) ? 0 : likeEntitiesInviteGroup.size();
			}else if ("near".equals(from)) {
				return CollectionUtils.isEmpty(contactListInviteGroup) ? 0 : contactListInviteGroup.size();
			}
			return 0;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Rows are inflated only when no recycled view is supplied.
				convertView = View.inflate(context, R.layout.item_invite_group_member, null);
			}
			RoundImageView avatar = AbViewHolder.get(convertView, R.id.riv_send_bean_other);
			
			if ("group".equals(from)) {

				ChatListEntity item = contactListInviteGroup.get(position);
				
			}else if ("attention".equals(from)) {

				LikeEntity item = likeEntitiesInviteGroup.get(position);
				aq.id(avatar).image(item.Headimg);
				
			}else if ("near".equals(from)) {

				ChatListEntity item = contactListInviteGroup.get(position);
				
			}
			return convertView;
		}
	}

	/**
	 * 关注列表适配器
	 *
	 */
	class AttentionAdapter extends BaseAdapter {
		/**
		 * The loading bitmap is decoded once per adapter and passed to every avatar load as its
		 * placeholder.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(likeEntities) ? 0 : likeEntities.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = View.inflate(context, R.layout.row_contact, null);
			}
			// Rows bind from likeEntities, so after a search the positions refer to the filtered
			// list.
			final MyAttentionEntity.LikeEntity info = likeEntities.get(position);
			RoundImageView avatar = AbViewHolder.get(convertView, R.id.avatar);
			TextView nameTextview = AbViewHolder.get(convertView, R.id.name);
			final CheckBox cb_check_delete = AbViewHolder.get(convertView, R.id.cb_check_delete);
			String username = info.NickName;
			nameTextview.setText(username);
			// An empty image URL shows the default avatar without starting a load.
			if (StringUtil.empty(info.Headimg)) {
				avatar.setImageResource(R.drawable.default_avatar);
			} else {
				GlobalApplication.aq.id(avatar).image(info.Headimg, true, true, 0, R.drawable.default_avatar, preset, 0);
			}
			avatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping an avatar opens that user's profile with type "other" and the row's
					// ToUserId.
					Intent intent = new Intent(context, MyselfInfoActivity.class);
					intent.putExtra("type", "other");
					intent.putExtra("userId", info.ToUserId);
					startActivity(intent);
				}
			});
				aq.id(cb_check_delete).visible();
				// p becomes this user's index in the selection list, or stays -1 when the user is
				// not selected.
				int p=-1;
				// The checkbox state comes from membership in likeEntitiesInviteGroup, not from
				// info.IsChecked. Recycled row views therefore show the right state. The box is
				// reset first, so with an empty group list it starts unchecked.
				cb_check_delete.setChecked(false);
				for (int i = 0; i < likeEntitiesInviteGroup.size(); i++) {
					if(info.ToUserId==likeEntitiesInviteGroup.get(i).ToUserId){
						cb_check_delete.setChecked(true);
						p=i;
						break;
					}else {
						cb_check_delete.setChecked(false);
					}
				}
				// Unchecking removes the selection entry at the index captured when the row was
				// bound. Each click ends with notifyDataSetChanged, so rebinding refreshes the
				// captured indexes.
				final int finalP = p;
				cb_check_delete.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
							if(cb_check_delete.isChecked()){
								// When the count has reached eight, the new tick is undone and
								// nothing is added.
								if(searchCount>=8){
									showToast("最多私密8个");
									cb_check_delete.setChecked(false);
									
								}else {
									info.IsChecked=true;
									likeEntitiesInviteGroup.add(info);
									inviteGroupAdapter.notifyDataSetChanged();
									horizontalListView.post(new Runnable() {
										public void run() {
											horizontalListView.setSelection(inviteGroupAdapter.getCount() - 1); // 跳到指定item页面
										}
									});
									searchCount+=1;
									notifyDataSetChanged();
								}
								
							}else {
							
								info.IsChecked=false;
								likeEntitiesInviteGroup.remove(finalP);
								inviteGroupAdapter.notifyDataSetChanged();
								horizontalListView.post(new Runnable() {
									public void run() {
										horizontalListView.setSelection(inviteGroupAdapter.getCount() - 1); // 跳到指定item页面
									}
								});
								searchCount-=1;
								notifyDataSetChanged();
							}
						
						// The button label is updated after every click, including a refused one.
						aq.id(R.id.tv_group_member_delete).text("确定（"+searchCount+"）");
					}
				});
			return convertView;
		}
	}

}
