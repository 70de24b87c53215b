/*
 * Shows a chat group's profile, its category tags and its member avatars, and lets the user leave,
 * apply to join, mute, share or manage the group. onCreate reads addtype, then getData finds the
 * dropdown catalogue, either cached on GlobalApplication or fetched. It then picks the group
 * category list and calls getInfoData, whose reply fills the header and, through setUpData, the
 * category grid. Members and mute state are fetched only when addtype is 0. Every reply comes back
 * through processSuccess or processError, which branch on the request URL, so each request method
 * is paired with one branch there.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.GroupInfoEntity;
import com.tallario.entertainment.entity.GroupListEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.MyGridView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 显示群资料、群成员
public class GroupInfoActivity extends BaseActivity {

	private Button btn_logout;

	private TextView tv_topbar_title;

	/**
	 * Membership state from the launching intent, defaulting to 0: 0 means already a member, 1
	 * means an application is pending, 2 means not joined; other values leave the layout
	 * untouched.
	 */
	private int addtype;
	private LinearLayout layout_isadd;// 是否需要区分已经是群成员和未加入群
	/**
	 * Null until the group-data reply arrives; edit, share and leave/join all do nothing while it
	 * is null.
	 */
	private GroupInfoEntity groupInfoEntity;
	private int count = 0;
	private MyGridView myGridView;
	private CategoryAdapter categoryAdapter;
	/**
	 * Category items shown by CategoryAdapter; setUpData only appends to it.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> categoryList = new ArrayList<RegistDropDownListAllItemEntity>();
	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
	/**
	 * Item list of the dropdown entry whose Id equals Constant.TYPE_GROUP; setUpData matches the
	 * group's CategoryID values against it.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> items_physical_exercise;
	/**
	 * Category ids parsed from the group's CategoryID; allocated in getInfoData with one slot per
	 * known category item.
	 */
	private String[] ids;// 每组分类Id
	/**
	 * Member list from the member request; passed whole to the invite and member screens, so it
	 * must stay a serializable ArrayList.
	 */
	private ArrayList<GroupListEntity> groupLists = new ArrayList<GroupListEntity>();

	private boolean isGroupManager;// 是否是群主
	private ImageView iv_switch_close_group_info;
	private ImageView iv_switch_open_group_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the launcher delivers its MAIN/LAUNCHER intent to a task that already has
		// activities below this one, the screen finishes at once instead of building a second
		// copy.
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
		setContentView(R.layout.activity_group_info);

		addtype = getIntent().getIntExtra("addtype", 0);

		// init must run before getData, because the replies write into the views and the adapter
		// that init sets up.
		init();
		getData();
		// 只有自己是群成员，才获取群成员和获取自己是否设置群消息
		if (addtype == 0) {
			getGroupMember();
			GetChatNoRemind();
		}
	}

	private void init() {
		aq.id(R.id.tv_topbar_title).text("群资料");// 头部显示

		btn_logout = (Button) this.findViewById(R.id.btn_logout);// 退出该群;申请入群
		layout_isadd = (LinearLayout) this.findViewById(R.id.layout_isadd);
		iv_switch_close_group_info = (ImageView) this
				.findViewById(R.id.iv_switch_close_group_info);
		iv_switch_open_group_info = (ImageView) this
				.findViewById(R.id.iv_switch_open_group_info);
		myGridView = (MyGridView) this.findViewById(R.id.gv_group_info_category);
		categoryAdapter = new CategoryAdapter();
		myGridView.setAdapter(categoryAdapter);

		// Resets shared application state: tags is the selection that getCkeckData later joins
		// into a comma list.
		GlobalApplication.getInstance().count = 1;

		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;

		tv_topbar_title = (TextView) this.findViewById(R.id.tv_topbar_title);

		// 说明是自己是群成员
		if (addtype == 0) {
			btn_logout.setEnabled(true);
			btn_logout.setText("退出该群");
			layout_isadd.setVisibility(View.VISIBLE);
		} else if (addtype == 1) {// 申请中...
			layout_isadd.setVisibility(View.GONE);
			btn_logout.setEnabled(false);
			btn_logout.setText("审核中...");
		} else if (addtype == 2) {
			layout_isadd.setVisibility(View.GONE);
			btn_logout.setEnabled(true);
			btn_logout.setText("申请入群");
		}
	}

	private void setUpData() {
		// Turns the group's comma-separated CategoryID into display entries. For example, "3,7"
		// splits into {"3","7"}, and each catalogue item whose Id prints as 3 or 7 is copied into
		// categoryList. A value with no comma goes into slot 0 of the array getInfoData allocated,
		// leaving the other slots null, and null never equals an item id.
		String strID = groupInfoEntity.CategoryID;
		if (strID == null) {
			return;
		}
		if (!(strID).contains(",")) {
			ids[0] = strID;
		} else {
			ids = strID.split(",");
		}

		// Catalogue order drives the outer loop, so the grid follows catalogue order rather than
		// the order in CategoryID.
		for (int i = 0; i < items_physical_exercise.size(); i++) {
			for (int k = 0; k < ids.length; k++) {
				if ((items_physical_exercise.get(i).Id + "").equals(ids[k])) {
					RegistDropDownListAllItemEntity entity = new RegistDropDownListAllItemEntity();
					entity.Id = items_physical_exercise.get(i).Id;
					entity.Text = items_physical_exercise.get(i).Text;
					categoryList.add(entity);
				}
			}
		}
		categoryAdapter.notifyDataSetChanged();
	}

	private void GetChatNoRemind() {

		Map<String, Object> params = new HashMap<String, Object>();

		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		params.put("UserID",
				GlobalApplication.spUtil.getLong("UserID", 0L));

		ajaxOfPost("http://m.app-host.example/api/AppUserInfo/GetChatNoRemind", params, false);
	}

	private void getGroupMember() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		ajaxOfGet("http://m.app-host.example/api/AppUserInfo/ChatUserGroupModels", params, false);
	}

	private void getInfoData() {
		// Sized by the catalogue so that the no-comma path in setUpData can write slot 0; must run
		// before the group-data reply reaches setUpData.
		ids = new String[items_physical_exercise.size()];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		ajaxOfGet("http://m.app-host.example/api/AppUserInfo/GetGroupData", params, true);
	}

	private void getData() {

		// The catalogue is cached on GlobalApplication and reused across screens. It is refetched
		// when the cache is empty or lacks the group category, and the fetch path stores the new
		// copy back into the cache.
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {

			ajaxOfGet("http://m.app-host.example/api/appsystem/getDropDownListAll", null, false);

		} else {
			dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
			items_physical_exercise = getEntity(Constant.TYPE_GROUP);
			if (CollectionUtils.isNotEmpty(items_physical_exercise)) {

				getInfoData();
			} else {

				ajaxOfGet("http://m.app-host.example/api/appsystem/getDropDownListAll", null, false);
			}
		}

	}

	/**
	 * Joins the ids in the shared tags list with commas and drops the trailing comma, so ids 4 and
	 * 9 give "4,9".
	 */
	private String getCkeckData() {
		String str = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			str += GlobalApplication.getInstance().tags.get(i).getId() + ",";
		}

		return str.substring(0, str.length() - 1);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// GET replies are matched by URL prefix and POST replies by exact URL; a new request needs
		// a branch matched the same way.
		if (url.startsWith("http://m.app-host.example/api/appsystem/getDropDownListAll")) {
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON
					.parseArray(datas, RegistDropDownListAllEntity.class);

			// An empty or unparsable catalogue reply falls through silently; only a catalogue
			// missing the group category shows the reload toast.
			if (CollectionUtils.isNotEmpty(dropDownListAll)) {
				GlobalApplication.getInstance().dropDownListAll = dropDownListAll;

				items_physical_exercise = getEntity(Constant.TYPE_GROUP);
				if (CollectionUtils.isNotEmpty(items_physical_exercise)) {

					getInfoData();
				} else {
					showToast("数据加载失败，请重新加载！");
				}
			}
		} else if (url.startsWith("http://m.app-host.example/api/AppUserInfo/GetGroupData")) {
			groupInfoEntity = JSON.parseObject(datas, GroupInfoEntity.class);

			if (groupInfoEntity != null) {
				// The group creator is recognised by comparing the group's UserID with the stored
				// login id (0 when none is stored). The owner gets the edit and manage rows;
				// others get the leave row.
				if (groupInfoEntity.UserID == GlobalApplication.spUtil
						.getLong("UserID", 0L)) {
					isGroupManager = true;
					aq.id(R.id.ll_edit_group_info).visible();
					aq.id(R.id.ll_manager_group).visible();
					aq.id(R.id.ll_login_out).gone();
				} else {
					isGroupManager = false;
					aq.id(R.id.ll_login_out).visible();
					aq.id(R.id.ll_edit_group_info).gone();
					aq.id(R.id.ll_manager_group).gone();
				}

				aq.id(R.id.riv_create_group_img).image(groupInfoEntity.GroupImg);
				aq.id(R.id.tv_group_info_nick).text(groupInfoEntity.GroupName);
				aq.id(R.id.et_group_name).text(groupInfoEntity.GroupName);
				aq.id(R.id.tv_group_info_ID).text(groupInfoEntity.GroupNum);
				// An empty description is shown as the placeholder text rather than left blank.
				if (StringUtil.empty(groupInfoEntity.Description)) {
					aq.id(R.id.tv_content).text("暂无");
				} else {
					aq.id(R.id.tv_content).text(groupInfoEntity.Description);
				}
				// Runs only after items_physical_exercise and ids exist, which holds because
				// getInfoData is reached only once the category list is non-empty.
				setUpData();
			}
		} else if (url.startsWith("http://m.app-host.example/api/AppUserInfo/ChatUserGroupModels")) {
			groupLists = (ArrayList<GroupListEntity>) JSON.parseArray(datas,
					GroupListEntity.class);
			if (CollectionUtils.isNotEmpty(groupLists)) {
				// The count shows every member, but at most four avatars are drawn. The slot after
				// the last avatar becomes the invite tile; for example, 2 members fill img1 and
				// img2 and put the add icon in img3.
				aq.id(R.id.tv_group_info_people_count).text(groupLists.size() + " 人");
				if (groupLists.size() != 0) {
					// Five or more members use the same layout as exactly four: four avatars plus
					// the invite tile in img5.
					if (groupLists.size() >= 5) {
						aq.id(R.id.iv_myself_info_img1).image(
								groupLists.get(0).HeadImg);
						aq.id(R.id.iv_myself_info_img1).visible();
						aq.id(R.id.iv_myself_info_img2).image(
								groupLists.get(1).HeadImg);
						aq.id(R.id.iv_myself_info_img2).visible();
						aq.id(R.id.iv_myself_info_img3).image(
								groupLists.get(2).HeadImg);
						aq.id(R.id.iv_myself_info_img3).visible();
						aq.id(R.id.iv_myself_info_img4).image(
								groupLists.get(3).HeadImg);
						aq.id(R.id.iv_myself_info_img4).visible();
						aq.id(R.id.iv_myself_info_img5).image(
								getResources().getDrawable(
										R.drawable.group_info_add));
						aq.id(R.id.iv_myself_info_img5).visible();
						findViewById(R.id.iv_myself_info_img5)
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										gotoInviteGroupMember(v);
									}
								});
					} else {
						switch (groupLists.size()) {
						case 1:
							aq.id(R.id.iv_myself_info_img1).image(
									groupLists.get(0).HeadImg);
							aq.id(R.id.iv_myself_info_img1).visible();

							aq.id(R.id.iv_myself_info_img2).image(
									getResources().getDrawable(
											R.drawable.group_info_add));
							aq.id(R.id.iv_myself_info_img2).visible();

							findViewById(R.id.iv_myself_info_img2)
									.setOnClickListener(
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													gotoInviteGroupMember(v);
												}
											});
							break;
						case 2:
							aq.id(R.id.iv_myself_info_img1).image(
									groupLists.get(0).HeadImg);
							aq.id(R.id.iv_myself_info_img1).visible();

							aq.id(R.id.iv_myself_info_img2).image(
									groupLists.get(1).HeadImg);
							aq.id(R.id.iv_myself_info_img2).visible();

							aq.id(R.id.iv_myself_info_img3)
									.image(getResources().getDrawable(
											R.drawable.group_info_add));
							aq.id(R.id.iv_myself_info_img3).visible();
							findViewById(R.id.iv_myself_info_img3)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											gotoInviteGroupMember(v);
										}
									});
							break;
						case 3:
							aq.id(R.id.iv_myself_info_img1).image(
									groupLists.get(0).HeadImg);
							aq.id(R.id.iv_myself_info_img1).visible();

							aq.id(R.id.iv_myself_info_img2).image(
									groupLists.get(1).HeadImg);
							aq.id(R.id.iv_myself_info_img2).visible();

							aq.id(R.id.iv_myself_info_img3).image(
									groupLists.get(2).HeadImg);
							aq.id(R.id.iv_myself_info_img3).visible();

							aq.id(R.id.iv_myself_info_img4)
									.image(getResources().getDrawable(
											R.drawable.group_info_add));
							aq.id(R.id.iv_myself_info_img4).visible();
							findViewById(R.id.iv_myself_info_img4)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											gotoInviteGroupMember(v);
										}
									});
							break;
						case 4:
							aq.id(R.id.iv_myself_info_img1).image(
									groupLists.get(0).HeadImg);
							aq.id(R.id.iv_myself_info_img1).visible();

							aq.id(R.id.iv_myself_info_img2).image(
									groupLists.get(1).HeadImg);
							aq.id(R.id.iv_myself_info_img2).visible();

							aq.id(R.id.iv_myself_info_img3).image(
									groupLists.get(2).HeadImg);
							aq.id(R.id.iv_myself_info_img3).visible();

							aq.id(R.id.iv_myself_info_img4).image(
									groupLists.get(3).HeadImg);
							aq.id(R.id.iv_myself_info_img4).visible();

							aq.id(R.id.iv_myself_info_img5)
									.image(getResources().getDrawable(
											R.drawable.group_info_add));
							aq.id(R.id.iv_myself_info_img5).visible();

							findViewById(R.id.iv_myself_info_img5)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											gotoInviteGroupMember(v);
										}
									});
							break;

						default:
							break;
						}
					}
				} else {
					aq.id(R.id.ll_group_info).gone();
				}
			}
		} else if ("http://m.app-host.example/api/AppUserInfo/ExitGroup".equals(url)) {
			showToast("退出该群成功!");
			// An empty GroupInfoEntity is posted on the EventBus as a signal; subscribers receive
			// no group fields in it.
			EventBus.getDefault().post(new GroupInfoEntity());
			finish();
		} else if ("http://m.app-host.example/api/AppUserInfo/GetChatNoRemind".equals(url)) {
			// 是否是已经屏蔽了群消息
			boolean isSet = Boolean.parseBoolean(datas);
			if (isSet) {
				iv_switch_open_group_info.setVisibility(View.VISIBLE);
				iv_switch_close_group_info.setVisibility(View.INVISIBLE);
			} else {
				iv_switch_open_group_info.setVisibility(View.INVISIBLE);
				iv_switch_close_group_info.setVisibility(View.VISIBLE);
			}
		} else if ("http://m.app-host.example/api/AppUserInfo/SetChatNoRemind".equals(url)) {
			showToast("设置成功！");

			// gotoNoMessage has already flipped the icons before the request, so the visible icon
			// is the state that was just saved. The chat SDK's local group block is then matched
			// to it.
			if (iv_switch_open_group_info.getVisibility() == View.VISIBLE) {
				try {
					EMClient.getInstance().groupManager()
							.blockGroupMessage(getIntent().getStringExtra("GroupID"));
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			} else {
				try {
					EMClient.getInstance().groupManager()
							.unblockGroupMessage(getIntent().getStringExtra("GroupID"));
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		} else if (url.equals("http://m.app-host.example/api/AppUserInfo/AddChatGroupAuth")) {
			// The screen closes after a successful application; the button stays in its pending
			// state until then.
			showToast("已申请，等待同意");
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		showToast(error);

		// Only a failed join request restores the button, undoing the pending state set in
		// gotoLoginOut; other failures just show the server's error text.
		if (url.equals("http://m.app-host.example/api/AppUserInfo/AddChatGroupAuth")) {
			btn_logout.setText("申请入群");
			btn_logout.setEnabled(true);
		}
	}

	/**
	 * Feeds categoryList to the category grid, one text row per entry, and shows nothing when the
	 * list is empty.
	 */
	class CategoryAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(categoryList) ? 0 : categoryList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return categoryList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0, so item ids cannot tell rows apart.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a row only when there is no recycled view to reuse; a recycled row just
			// gets its text replaced.
			if (convertView != null) {
			} else {
				convertView = View.inflate(context, R.layout.item_my_self_user_hobby, null);
			}

			final RegistDropDownListAllItemEntity info = categoryList.get(position);
			TextView tv_hobby = (TextView) AbViewHolder.get(convertView, R.id.tv_hobby);// 兴趣爱好
			tv_hobby.setText(info.Text);

			return convertView;
		}

	}

	/**
	 * Linear search of the catalogue by dropdown Id. It returns that entry's item list, or null
	 * when no entry matches, and the callers treat null the same as empty.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int index) {
		for (RegistDropDownListAllEntity registDropDownListAllEntity : dropDownListAll) {
			if (registDropDownListAllEntity.Id == index) {
				return registDropDownListAllEntity.Item;
			}
		}
		return null;
	}

	/**
	 * Opens the invite screen with the current member list. It is wired to the invite tile placed
	 * after the avatars and plays the click sound when sound is on.
	 */
	public void gotoInviteGroupMember(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupLists != null) {
			Intent intent = new Intent(this, InviteGroupMemberActivity.class);
			intent.putExtra("Ids", groupLists);
			intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
			startActivity(intent);
		}
	}

	/**
	 * Opens the member list in read-only mode (isManager false); it does nothing until a member
	 * list has been received.
	 */
	public void gotoGroupMember(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupLists != null) {
			Intent intent = new Intent(this, GroupMemberActivity.class);
			intent.putExtra("isManager", false);
			intent.putExtra("groupLists", groupLists);
			intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
			startActivity(intent);
		}
	}

	/**
	 * Hands the loaded group to the edit screen and finishes this one, so going back from the edit
	 * screen skips this screen.
	 */
	public void gotoEditGroup(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupInfoEntity != null) {
			Intent intent = new Intent(this, EditGroupInfoActivity.class);
			intent.putExtra("groupInfoEntity", groupInfoEntity);
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Same member screen as gotoGroupMember, but opened with isManager true.
	 */
	public void gotoGroupManager(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupLists != null) {
			Intent intent = new Intent(this, GroupMemberActivity.class);
			intent.putExtra("isManager", true);
			intent.putExtra("groupLists", groupLists);
			intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
			startActivity(intent);
		}
	}

	/**
	 * 是否设置免打扰
	 * 
	 * @param view
	 */
	public void gotoNoMessage(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// Flips the icons first and then saves the new state. It has to run in this order, because
		// the success branch reads the icons to decide between blocking and unblocking.
		if (iv_switch_open_group_info.getVisibility() == View.VISIBLE) {
			iv_switch_open_group_info.setVisibility(View.INVISIBLE);
			iv_switch_close_group_info.setVisibility(View.VISIBLE);
			setChatNoRemind(false);
		} else {
			iv_switch_open_group_info.setVisibility(View.VISIBLE);
			iv_switch_close_group_info.setVisibility(View.INVISIBLE);
			setChatNoRemind(true);
		}
	}

	/**
	 * 设置群是否接受信息
	 * 
	 * @param isSet
	 */
	private void setChatNoRemind(boolean isSet) {
		Map<String, Object> params = new HashMap<String, Object>();
		// true asks the server to mute this group for the user, false to unmute it.
		params.put("IsNoRemind", isSet);// 是否将该群消息屏蔽了
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		params.put("UserID",
				GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfPost("http://m.app-host.example/api/AppUserInfo/SetChatNoRemind", params, true);
	}

	public void gotoShare(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// 群资料加载完成后才能分享
		if (groupInfoEntity != null) {
			setShareContent();
		}
	}

	public void gotoLoginOut(View view) {
		// 退出群，申请入群操作
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}

		// No action of any kind is taken until the group data has loaded, because the leave dialog
		// shows the group name.
		if (groupInfoEntity != null) {
			if (addtype == 0) {
				// 退出该群
				showDialog("退出群", "亲，确定退出" + groupInfoEntity.GroupName, "确定", "取消",
						getIntent().getStringExtra("GroupID"));
			} else if (addtype == 1) {
				// 审核中...

			} else if (addtype == 2) {
				// 申请入群
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserID",
						GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("GroupID", getIntent().getStringExtra("GroupID"));
				// Type is sent as a fixed 0 with every join request.
				params.put("Type", 0);
				ajaxOfPost("http://m.app-host.example/api/AppUserInfo/AddChatGroupAuth", params, true);
				// Disables the button right away so a second tap cannot send a duplicate request;
				// processSuccess closes the screen and processError re-enables the button.
				btn_logout.setText("申请中...");
				btn_logout.setEnabled(false);
			}
		}
	}

	/**
	 * Builds a confirm dialog from a shared layout. Confirm sends the leave request for id and
	 * dismisses; cancel only dismisses. The leave result is handled in the ExitGroup branch of
	 * processSuccess.
	 */
	private void showDialog(String str, String text, String name_sure,
			String name_cancle, final String id) {

		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy,
				null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(str);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(name_sure);
		TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(name_cancle);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(text);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Map<String, Object> params = new HashMap<String, Object>();

				params.put("UserID",
						GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("GroupID", id);

				ajaxOfPost("http://m.app-host.example/api/AppUserInfo/ExitGroup", params, true);

				dialog.dismiss();

			}
		});
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void setShareContent() {
		UMImage localImage;
		// Uses the app icon as the thumbnail when the group has no image URL.
		if (StringUtil.empty(groupInfoEntity.GroupImg)) {
			localImage = new UMImage(this, R.drawable.icon_app);
		} else {
			localImage = new UMImage(this, groupInfoEntity.GroupImg);
		}
		// The shared link is built from the sharing user's stored id (0 when none is stored), not
		// from the group. The group appears only in the title and description.
		String goods_url = "http://m.app-host.example/Account/PromoteApp2/"
				+ GlobalApplication.spUtil.getLong("UserID", 0L);
		UMWeb web = new UMWeb(goods_url);
		web.setTitle(groupInfoEntity.GroupName + "-群聊");
		web.setThumb(localImage);
		// Falls back to "XX" when no nickname is stored.
		web.setDescription("我是" + GlobalApplication.spUtil.getString("NickName", "XX")
				+ "，邀请您加入" + groupInfoEntity.GroupName + "  群聊，点击立即参与！");
		final CustomShareBoard shareBoard = new CustomShareBoard(this, web);
		shareBoard.showAtLocation(GroupInfoActivity.this.getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so that share callbacks finish after returning from
		// the target app.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
