/*
 * Shows a group chat's profile screen. On creation it sends independent requests for the category
 * lists, the member list and the user's mute setting, and every reply comes back through
 * processSuccess, which routes on the request URL. Group details are requested only after the
 * group category items are known, because setUpData matches the group's comma-separated CategoryID
 * against those items to fill the category grid. The public handlers that take a View open the
 * member, invite, edit and report screens, toggle the mute flag on the server and in the chat
 * client, share a link, draw a QR image, exit the group or clear its history. The GroupID intent
 * extra is the key for every request and action.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.GroupInfoEntity;
import com.tallario.entertainment.entity.GroupListEntity;
import com.tallario.entertainment.entity.RefreshChatEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.capture.utils.EncodingUtils;
import com.tallario.entertainment.ui.fragment.ChatDiscussionFragment;
import com.tallario.entertainment.ui.fragment.ChatGroupFragment;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 功能描述: 群资料界面 
 */
public class ChatGroupInfoActivity extends BaseActivity {

	/**
	 * Exactly one of these two images is visible at a time, and that visibility is the mute state:
	 * gotoNoMessage flips it, and the SetChatNoRemind reply reads it to decide between block and
	 * unblock.
	 */
	private ImageView iv_switch_open_group_info, iv_switch_close_group_info;
	private TextView tv_topbar_title;

	private int count = 0;
	/**
	 * All category groups from getDropDownListAll. The same list is also stored in
	 * GlobalApplication so later visits can skip the request.
	 */
	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
	/**
	 * Items of the entry whose Id equals Constant.TYPE_GROUP. It stays null until getData or the
	 * category reply finds that entry.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> items_physical_exercise;
	private CategoryAdapter categoryAdapter;
	/**
	 * Holds the CategoryID parts. getInfoData sizes it to the number of category items before the
	 * group request is sent.
	 */
	private String[] ids;
	private MyGridView myGridView;
	private boolean isGroupManager;
	/**
	 * Stays null until GetGroupData succeeds, so the handlers that need it check for null and do
	 * nothing or show a toast.
	 */
	private GroupInfoEntity groupInfoEntity;
	/**
	 * Only the categories this group belongs to. The grid adapter reads this list directly.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> categoryList = new ArrayList<>();

	/**
	 * 群成员
	 */
	private ArrayList<GroupListEntity> groupLists = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the screen is started as a launcher MAIN entry into a task that already has other
		// activities, it finishes at once, so the existing stack is shown and no second copy is
		// created.
		if (!isTaskRoot()) { // 判断当前activity是不是所在任务栈的根
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_chat_group_info);
		// init must run before the requests, because the replies write to the views and to the
		// adapter that init sets up.
		init();
		// getData leads to the group info request only once categories are available. The member
		// and mute requests below do not depend on it.
		getData();
		getGroupMember();
		GetChatNoRemind();
	}

	private void init() {
		aq.id(R.id.tv_topbar_title).text("群资料");
		iv_switch_close_group_info = (ImageView) findViewById(R.id.iv_switch_close_group_info);
		iv_switch_open_group_info = (ImageView) findViewById(R.id.iv_switch_open_group_info);
		myGridView = (MyGridView) findViewById(R.id.gv_group_info_category);
		categoryAdapter = new CategoryAdapter();
		myGridView.setAdapter(categoryAdapter);
		// 让全局变量的count等于1
		GlobalApplication.getInstance().count = 1;
		// 将TAG的标签集合清空
		GlobalApplication.getInstance().tags.clear();
		// 让isNext等于true
		GlobalApplication.getInstance().isNext = true;

		tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
	}

	/**
	 * 设置群类别数据
	 */
	private void setUpData() {
		// Example: CategoryID "3,7" splits into ["3","7"], and every item whose Id as a string
		// equals one of them is copied into categoryList. A single id "3" is written to ids[0] of
		// the array getInfoData sized, and the remaining null slots never match.
		String strID = groupInfoEntity.CategoryID;
		if (strID == null) {
			return;
		}
		// The one-id case reuses the array made in getInfoData instead of splitting.
		if (!strID.contains(",")) {
			ids[0] = strID;
		} else {
			ids = strID.split(",");
		}
		// Items are the outer loop, so the grid follows the order of the category items, not the
		// order of the ids in CategoryID.
		for (int i = 0; i < items_physical_exercise.size(); i++) {
			for (int k = 0; k < ids.length; k++) {
				if (String.valueOf(items_physical_exercise.get(i).Id).equals(ids[k])) {
					RegistDropDownListAllItemEntity entity = new RegistDropDownListAllItemEntity();
					entity.Id = items_physical_exercise.get(i).Id;
					entity.Text = items_physical_exercise.get(i).Text;
					categoryList.add(entity);
				}
			}
		}
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * UserID,查看群聊是否设置了接受消息推送
	 */
	private void GetChatNoRemind() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		// UserID comes from shared preferences and is 0 if it was never stored.
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		// The reply is a boolean string, parsed in processSuccess to set the switch images.
		ajaxOfPost("http://m.groupchat.example/api/AppUserInfo/GetChatNoRemind", params, false);
	}

	/**
	 * 获取群聊成员数据
	 */
	private void getGroupMember() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		// The reply replaces groupLists and fills the member count and the avatar row.
		ajaxOfGet("http://m.groupchat.example/api/AppUserInfo/ChatUserGroupModels", params, false);

	}

	/**
	 * 获取群信息
	 */
	private void getInfoData() {
		// This sizing is the precondition for setUpData's single-id branch. It is safe only
		// because callers reach this method after checking that the items are not empty.
		ids = new String[items_physical_exercise.size()];
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		ajaxOfGet("http://m.groupchat.example/api/AppUserInfo/GetGroupData", params, true);
	}

	/**
	 * 获取所有类别
	 */
	private void getData() {
		// The application-wide cache is used when it has entries. If the cache is empty, or has no
		// group category, the lists are fetched again, and the reply repeats the same lookup
		// before calling getInfoData.
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
			ajaxOfGet("http://m.groupchat.example/api/appsystem/getDropDownListAll", null, false);
		} else {
			dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
			items_physical_exercise = getEntity(Constant.TYPE_GROUP);
			if (CollectionUtils.isNotEmpty(items_physical_exercise)) {
				getInfoData();
			} else {
				ajaxOfGet("http://m.groupchat.example/api/appsystem/getDropDownListAll", null, false);
			}

		}
	}

	/**
	 * 获取选中的data
	 * 
	 * @return
	 */
	private String getCkeckData() {
		// Joins the shared tag ids with commas and cuts the trailing comma, for example ids 3 and
		// 7 give "3,7".
		String result = "";
		// 拼接id传给服务器
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			result += GlobalApplication.getInstance().tags.get(i).getId() + ",";
		}
		return result.substring(0, result.length() - 1);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// GET endpoints are matched by prefix and POST endpoints by exact equality. Each branch
		// handles one request made elsewhere in this class.
		if (url.startsWith("http://m.groupchat.example/api/appsystem/getDropDownListAll")) {
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas,
					RegistDropDownListAllEntity.class);
			if (CollectionUtils.isNotEmpty(dropDownListAll)) {
				// The lists are cached only when the parse gives a non-empty list. Otherwise
				// nothing happens and no message is shown.
				GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
				items_physical_exercise = getEntity(Constant.TYPE_GROUP);
				if (CollectionUtils.isNotEmpty(items_physical_exercise)) {
					getInfoData();
				} else {
					// Without group category items the group info request is never sent, so the
					// profile fields stay blank.
					showToast("数据加载失败，请重新加载！");
				}
			}
		} else if (url.startsWith("http://m.groupchat.example/api/AppUserInfo/GetGroupData")) {
			groupInfoEntity = JSON.parseObject(datas, GroupInfoEntity.class);

			if (groupInfoEntity != null) {
				// The viewer counts as manager when the group's UserID equals the stored UserID.
				// Managers see edit and manage rows; everyone else sees the exit row instead.
				if (groupInfoEntity.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
					isGroupManager = true;
					aq.id(R.id.ll_edit_group_info).visible();
					aq.id(R.id.ll_manager_group).visible();
					aq.id(R.id.ll_login_out).gone();
					aq.id(R.id.view6).gone();
				} else {
					isGroupManager = false;
					aq.id(R.id.ll_login_out).visible();
					aq.id(R.id.view6).visible();
					aq.id(R.id.ll_edit_group_info).gone();
					aq.id(R.id.ll_manager_group).gone();
				}

				aq.id(R.id.riv_create_group_img).image(groupInfoEntity.GroupImg);
				aq.id(R.id.tv_group_info_nick).text(groupInfoEntity.GroupName);
				aq.id(R.id.et_group_name).text(groupInfoEntity.GroupName);
				aq.id(R.id.tv_group_info_ID).text(groupInfoEntity.GroupNum);
				if (StringUtil.empty(groupInfoEntity.Description)) {
					aq.id(R.id.tv_content).text("暂无");
				} else {
					aq.id(R.id.tv_content).text(groupInfoEntity.Description);
				}
				// By this point items_physical_exercise is set, because GetGroupData is requested
				// only from getInfoData after those items were found.
				setUpData();
			}

		} else if (url.startsWith("http://m.groupchat.example/api/AppUserInfo/ChatUserGroupModels")) {
			groupLists = (ArrayList<GroupListEntity>) JSON.parseArray(datas, GroupListEntity.class);
			if (CollectionUtils.isNotEmpty(groupLists)) {
				// The count shows the full member list size, even though at most four avatars are
				// drawn.
				aq.id(R.id.tv_group_info_people_count).text(groupLists.size() + " 人");
				if (groupLists.size() != 0) {
					// Up to four member avatars are drawn, followed by the add icon in the next
					// slot, which opens the invite screen. Example: 2 members fill img1 and img2,
					// and img3 gets the icon. Four or more members always use slots 1–4 for heads
					// and slot 5 for the icon.
					if (groupLists.size() >= 5) {
						aq.id(R.id.iv_myself_info_img1).image(groupLists.get(0).HeadImg);
						aq.id(R.id.iv_myself_info_img1).visible();
						aq.id(R.id.iv_myself_info_img2).image(groupLists.get(1).HeadImg);
						aq.id(R.id.iv_myself_info_img2).visible();
						aq.id(R.id.iv_myself_info_img3).image(groupLists.get(2).HeadImg);
						aq.id(R.id.iv_myself_info_img3).visible();
						aq.id(R.id.iv_myself_info_img4).image(groupLists.get(3).HeadImg);
						aq.id(R.id.iv_myself_info_img4).visible();
						aq.id(R.id.iv_myself_info_img5).image(getResources().getDrawable(R.drawable.group_info_add));
						aq.id(R.id.iv_myself_info_img5).visible();

						findViewById(R.id.iv_myself_info_img5).setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								gotoInviteGroupMember(v);
							}
						});
					} else {
						switch (groupLists.size()) {
						case 1:
							aq.id(R.id.iv_myself_info_img1).image(groupLists.get(0).HeadImg);
							aq.id(R.id.iv_myself_info_img1).visible();
							aq.id(R.id.iv_myself_info_img2).image(getResources().getDrawable(R.drawable.group_info_add));
							aq.id(R.id.iv_myself_info_img2).visible();

							findViewById(R.id.iv_myself_info_img2).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									gotoInviteGroupMember(v);
								}
							});
							break;
						case 2:
							aq.id(R.id.iv_myself_info_img1).image(groupLists.get(0).HeadImg);
							aq.id(R.id.iv_myself_info_img1).visible();
							aq.id(R.id.iv_myself_info_img2).image(groupLists.get(1).HeadImg);
							aq.id(R.id.iv_myself_info_img2).visible();
							aq.id(R.id.iv_myself_info_img3).image(getResources().getDrawable(R.drawable.group_info_add));
							aq.id(R.id.iv_myself_info_img3).visible();

							findViewById(R.id.iv_myself_info_img3).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									gotoInviteGroupMember(v);
								}
							});
							break;
						case 3:
							aq.id(R.id.iv_myself_info_img1).image(groupLists.get(0).HeadImg);
							aq.id(R.id.iv_myself_info_img1).visible();
							aq.id(R.id.iv_myself_info_img2).image(groupLists.get(1).HeadImg);
							aq.id(R.id.iv_myself_info_img2).visible();
							aq.id(R.id.iv_myself_info_img3).image(groupLists.get(2).HeadImg);
							aq.id(R.id.iv_myself_info_img3).visible();
							aq.id(R.id.iv_myself_info_img4).image(getResources().getDrawable(R.drawable.group_info_add));
							aq.id(R.id.iv_myself_info_img4).visible();

							findViewById(R.id.iv_myself_info_img4).setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									gotoInviteGroupMember(v);
								}
							});
							break;
						case 4:
							aq.id(R.id.iv_myself_info_img1).image(groupLists.get(0).HeadImg);
							aq.id(R.id.iv_myself_info_img1).visible();
							aq.id(R.id.iv_myself_info_img2).image(groupLists.get(1).HeadImg);
							aq.id(R.id.iv_myself_info_img2).visible();
							aq.id(R.id.iv_myself_info_img3).image(groupLists.get(2).HeadImg);
							aq.id(R.id.iv_myself_info_img3).visible();
							aq.id(R.id.iv_myself_info_img4).image(groupLists.get(3).HeadImg);
							aq.id(R.id.iv_myself_info_img4).visible();
							aq.id(R.id.iv_myself_info_img5).image(getResources().getDrawable(R.drawable.group_info_add));
							aq.id(R.id.iv_myself_info_img5).visible();

							findViewById(R.id.iv_myself_info_img5).setOnClickListener(new OnClickListener() {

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
		} else if ("http://m.groupchat.example/api/AppUserInfo/ExitGroup".equals(url)) {
			showToast("退出该群成功!");
			// Closes the open chat screen through its static accessor and flags both chat list
			// fragments to reload, then closes this screen.
			ChatActivity.getChatActivity().finish();
			ChatDiscussionFragment.isRefresh = true;
			ChatGroupFragment.isRefresh = true;
			finish();
		} else if ("http://m.groupchat.example/api/AppUserInfo/GetChatNoRemind".equals(url)) {
			// Boolean.parseBoolean returns true only for "true", ignoring case. Any other reply is
			// shown as not muted.
			boolean isSet = Boolean.parseBoolean(datas);
			if (isSet) {
				iv_switch_open_group_info.setVisibility(View.VISIBLE);
				iv_switch_close_group_info.setVisibility(View.INVISIBLE);
			} else {
				iv_switch_open_group_info.setVisibility(View.INVISIBLE);
				iv_switch_close_group_info.setVisibility(View.VISIBLE);
			}
		} else if ("http://m.groupchat.example/api/AppUserInfo/SetChatNoRemind".equals(url)) {
			showToast("设置成功！");
			// The server has confirmed the change, so the chat client is updated to match the
			// switch: block group messages when the open image is visible, otherwise unblock.
			// Failures are only printed.
			if (iv_switch_open_group_info.getVisibility() == View.VISIBLE) {
				try {
					EMClient.getInstance().groupManager().blockGroupMessage(getIntent().getStringExtra("GroupID"));
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			} else {
				try {
					EMClient.getInstance().groupManager().unblockGroupMessage(getIntent().getStringExtra("GroupID"));
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
			}
		}else if("http://m.groupchat.example/api/AppUserInfo/ReportingInfo".equals(url)){
			showToast("提交成功！");
		}
	}

	@Override
	protected void processError(String url, String error) {
		showToast(error);
	}

	/**
	 * 根据id获取对应的类别entity
	 * 
	 * @param Id
	 * @return
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int Id) {
		// Returns the Item list of the first entry whose Id matches, or null when no entry
		// matches.
		ArrayList<RegistDropDownListAllItemEntity> tempResult = null;
		for (RegistDropDownListAllEntity entity : dropDownListAll) {
			if (entity.Id == Id) {
				tempResult = entity.Item;
				break;
			}
		}

		return tempResult;
	}

	/**
	 * 去二维码界面
	 * 
	 * @param view
	 */
	public void gotoQRCode(View view) {
		if (groupInfoEntity != null) {
			gotoQRCode();
		} else {
			showToast("数据加载失败！");
		}

	}

	private View mAvatarView = null;

	/**
	 * 二维码dialog
	 */
	public void gotoQRCode() {
		// The dialog is shown at once. The QR image is built on a background thread, 500 by 500
		// with the app icon bitmap passed in, and saved to a timestamped JPEG. The file is then
		// decoded and set on the UI thread. If building fails, the image view stays empty.
		mAvatarView = View.inflate(ChatGroupInfoActivity.this, R.layout.choose_group_qr_code, null);
		final ImageView iv_my_qr_code = (ImageView) mAvatarView.findViewById(R.id.iv_my_qr_code);
		final String url = "http://m.groupchat.example/Chat/GroupData?groupID=" + groupInfoEntity.GroupID;
		final String filePath = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean success = EncodingUtils.createQRImage(url, 500, 500, BitmapFactory
						.decodeResource(ChatGroupInfoActivity.this.getResources(), R.drawable.icon_app), filePath);
				if (success) {
					ChatGroupInfoActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							aq.id(iv_my_qr_code).image(BitmapFactory.decodeFile(filePath));
						}
					});
				}
			}
		}).start();
		AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);
	}

	/**
	 * Uses the app-specific external files directory when storage is mounted and that directory is
	 * available. Otherwise it falls back to internal storage.
	 */
	private String getFileRoot(Context context) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				return external.getAbsolutePath();
			}
		}
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 跳转群邀请成员页面
	 * 
	 * @param view
	 */
	public void gotoInviteGroupMember(View view) {

		// Every handler plays the click sound only when a sound object exists and sound is enabled
		// globally.
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupLists != null) {
			Intent intent = new Intent(this, InviteGroupMemberActivity.class);
			// Passes the current member list, which starts as an empty list until the member reply
			// replaces it.
			intent.putExtra("Ids", groupLists);
			intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
			startActivity(intent);
		}
	}

	/**
	 * 去群成员界面
	 * 
	 * @param view
	 */
	public void gotoGroupMember(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupLists != null) {
			Intent intent = new Intent(this, GroupMemberActivity.class);
			// The member screen opens in plain view mode. gotoGroupManager opens the same screen
			// with isManager true.
			intent.putExtra("isManager", false);
			intent.putExtra("groupLists", groupLists);
			intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
			startActivity(intent);
		}
	}

	/**
	 * 去编辑群界面
	 * 
	 * @param view
	 */
	public void gotoEditGroup(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupInfoEntity != null) {
			Intent intent = new Intent(this, EditGroupInfoActivity.class);
			intent.putExtra("groupInfoEntity", groupInfoEntity);
			startActivity(intent);
			// This screen finishes after starting the editor, so going back from the editor does
			// not return here.
			finish();
		}
	}
	
	/**
	 * 去群管理界面
	 * 
	 * @param view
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
	 * 切换是否接受群消息
	 * 
	 * @param view
	 */
	public void gotoNoMessage(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// The switch flips right away, before the server answers. processError only shows a toast,
		// so after a failure the switch stays flipped and the chat client is not changed.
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
	 * 是否关闭推送消息 IsNoRemind 布尔类型，true代表关闭推送消息 GroupID 群ID
	 */
	private void setChatNoRemind(boolean IsNoRemind) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("IsNoRemind", IsNoRemind);
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.groupchat.example/api/AppUserInfo/SetChatNoRemind", params, true);
	}

	/**
	 * 分享
	 * 
	 * @param view
	 */
	public void gotoShare(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupInfoEntity != null) {
			setShareContent();
		}
	}

	/**
	 * 退出群聊
	 * 
	 * @param view
	 */
	public void gotoLoginOut(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupInfoEntity != null) {
			// The GroupID from the intent is passed to the dialog so the confirm button can send
			// ExitGroup with it.
			showDialog("退出群", "亲，确定退出" + groupInfoEntity.GroupName, "确定", "取消",
					getIntent().getStringExtra("GroupID"));
		}
	}

	/**
	 * 确认退出群聊dialog
	 */
	private void showDialog(String title, String content, String sure, String cancle, final String id) {
		View view = View.inflate(ChatGroupInfoActivity.this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<>();
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("GroupID", id);
				// A successful ExitGroup reply closes this screen and the chat screen, as handled
				// in processSuccess.
				ajaxOfPost("http://m.groupchat.example/api/AppUserInfo/ExitGroup", params, true);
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

	/**
	 * 分享内容
	 */
	private void setShareContent() {
		// 分享图片
		UMImage localImage;
		// Falls back to the app icon as the thumbnail when the group has no image.
		if (StringUtil.empty(groupInfoEntity.GroupImg)) {
			localImage = new UMImage(ChatGroupInfoActivity.this, R.drawable.icon_app);
		} else {
			localImage = new UMImage(ChatGroupInfoActivity.this, groupInfoEntity.GroupImg);
		}

		// The share link uses the intent's GroupID, while the QR dialog uses
		// groupInfoEntity.GroupID.
		String goods_url = "http://m.groupchat.example/Chat/GroupData?groupID=" + getIntent().getStringExtra("GroupID");
		UMWeb web = new UMWeb(goods_url);
		web.setTitle(groupInfoEntity.GroupName + "-群聊");// 标题
		web.setThumb(localImage); // 缩略图
		// The description uses the stored nickname, or "XX" when none is saved.
		web.setDescription("我是" + GlobalApplication.spUtil.getString("NickName", "XX") + "，邀请您加入"
				+ groupInfoEntity.GroupName + "  群聊，点击立即参与！");// 描述

		CustomShareBoard shareBoard = new CustomShareBoard(this, web);
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Reads categoryList directly, so setUpData must call notifyDataSetChanged after changing it.
	 * getItemId always returns 0.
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_my_self_user_hobby, null);
			}
			RegistDropDownListAllItemEntity info = categoryList.get(position);
			TextView tv_hobby = AbViewHolder.get(convertView, R.id.tv_hobby);
			tv_hobby.setText(info.Text);
			return convertView;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to UMShareAPI so share flows started from the share board
		// can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 清空聊天记录
	 * @param view
	 */
	public void gotoDeleteMessage(View view){
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		showDeleteMessageDialog("提示", "是否清空所有聊天记录", "确定", "取消",0);
	}
	
	/**
	 * 提示是否删除所有聊天信息dialog
	 */
	private void showDeleteMessageDialog(String title,String content,String sure,String cancle,int type) {
		View view = View.inflate(ChatGroupInfoActivity.this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast is shown before the deletion. deleteConversation with true also
				// removes the stored messages, and the posted RefreshChatEntity lets subscribers
				// reload their chat views.
				dialog.dismiss();
				showToast("删除记录成功！");
				EMClient.getInstance().chatManager().deleteConversation(getIntent().getStringExtra("GroupID"), true);
				EventBus.getDefault().post(new RefreshChatEntity());
			}
		});

		tv_dialog_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				
			}
		});
		dialog.show();

	}
	
	/**
	 * 投诉
	 * @param view
	 */
	public void gotoComplaint(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(ChatGroupInfoActivity.this, ChatReportActivity.class);
		// The report screen gets type 1 and receives the GroupID under the toChatUserId key.
		intent.putExtra("type", 1);
		intent.putExtra("toChatUserId", getIntent().getStringExtra("GroupID"));
		startActivity(intent);
	}
}
