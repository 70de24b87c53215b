/*
 * Shows the details screen of a chat discussion group and lets the user act on it. onCreate fires
 * four independent requests (series detail, category list, member list, mute state), and every
 * reply lands in processSuccess, which picks a branch by URL and fills the views. The group-info
 * request waits until the category list is available, because setUpData matches the group's
 * category IDs against that list. Clicks from the layout call the public goto methods, which open
 * other screens, show dialogs or send further requests whose replies return through the same
 * dispatcher.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.GroupInfoEntity;
import com.tallario.entertainment.entity.GroupListEntity;
import com.tallario.entertainment.entity.RefreshChatEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.entity.SerieseEntityEntity;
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

public class ChatGroupDiscussInfoActivity extends BaseActivity {
	private int count = 0;
	/**
	 * Categories of this group, resolved by setUpData from the IDs in groupInfoEntity.CategoryID;
	 * CategoryAdapter renders this list.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> categoryList = new ArrayList<RegistDropDownListAllItemEntity>();// 讨论组分类
	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;// 所有列表数据
	private ArrayList<RegistDropDownListAllItemEntity> items_physical_exercise;// 运动数据
	private GroupInfoEntity groupInfoEntity;// 群讨论信息
	private ArrayList<GroupListEntity> groupLists = new ArrayList<GroupListEntity>();// 群成员列表
	private CategoryAdapter categoryAdapter;
	private MyGridView myGridView;
	private View mAvatarView = null;
	private ImageView iv_switch_close_group_info;
	private ImageView iv_switch_open_group_info;
	/**
	 * Sized by getInfoData to the category list length before the group-info request, so setUpData
	 * can write ids[0] for a single-ID value.
	 */
	private String[] ids;
	private RelativeLayout rl_gag;//禁言按钮
	private TextView tv_watch_count;
	private TextView tv_collection_count;
	private LinearLayout layout_item_updata_marks;
	private TextView tv_photo_des;
	/**
	 * True when the group's owner UserID equals the logged-in UserID; set in the GetGroupData
	 * branch.
	 */
	private boolean isGroupManager;
	private TextView tv_topbar_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the system relaunches this screen from the launcher into an existing task, it
		// closes at once instead of building a second copy.
		if (!isTaskRoot()) { // 判断该Activity是不是任务空间的源Activity，“非”也就是说是被系统重新实例化出来
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
					// finish()之后该活动会继续执行后面的代码，所以加return
				}
			}
		}
		setContentView(R.layout.activity_chat_group_discuss_info);
		// init must run before any request, because every reply writes to views that init looks
		// up.
		init();
		getSerialInfoData();
		// getData, not onCreate, starts the group-info request, because that request needs the
		// category list first.
		getData();
		getGroupMember();
		GetChatNoRemind();
	}

	private void init() {
		rl_gag = (RelativeLayout) findViewById(R.id.rl_gag);
		tv_watch_count = (TextView) findViewById(R.id.tv_watch_count);
		tv_collection_count = (TextView) findViewById(R.id.tv_collection_count);
		layout_item_updata_marks = (LinearLayout) findViewById(R.id.layout_item_updata_marks);
		tv_photo_des = (TextView) findViewById(R.id.tv_photo_des);
		aq.id(R.id.tv_topbar_title).text("讨论组资料");
		iv_switch_close_group_info = (ImageView) findViewById(R.id.iv_switch_close_group_info);
		iv_switch_open_group_info = (ImageView) findViewById(R.id.iv_switch_open_group_info);
		myGridView = (MyGridView) findViewById(R.id.gv_group_info_category);
		categoryAdapter = new CategoryAdapter();
		myGridView.setAdapter(categoryAdapter);
		// Resets shared tag-selection state in GlobalApplication each time this screen opens;
		// getCkeckData reads the same tags list.
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
	}

	/***
	 * 异步请求群资料（讨论组）
	 */
	private void getInfoData() {
		// Allocated before the request so that setUpData can store a lone ID in slot 0; unused
		// slots stay null and never equal any ID string.
		ids = new String[items_physical_exercise.size()];
		Map<String, Object> params = new HashMap<>();
		// -------(String GroupID)群ID----------
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		ajaxOfGet("http://m.app.example/api/AppUserInfo/GetGroupData", params, true);
	}

	/***
	 * 异步查询讨论组详情
	 */
	private void getSerialInfoData() {
		Map<String, Object> params = new HashMap<>();
		params.put("GroupId", getIntent().getStringExtra("GroupID"));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetDiscussGroupDetil", params, true);
	}

	/**
	 * Turns the comma-separated CategoryID into display entries by keeping every category whose Id
	 * matches one of the IDs. With items of Id 3, 5 and 7 and CategoryID "7,3", the result is 3
	 * then 7: order follows the category list, not the ID string. A repeated ID such as "3,3" adds
	 * the same category twice. Entries are appended to categoryList without clearing it first.
	 */
	private void setUpData() {
		String strID = groupInfoEntity.CategoryID;
		if (strID == null) {
			return;
		}
		if (!strID.contains(",")) {
			// Only reached when getInfoData has run, which needs a non-empty category list, so ids
			// has at least one slot.
			ids[0] = strID;
		} else {
			ids = strID.split(",");
		}
		for (int i = 0; i < items_physical_exercise.size(); i++) {
			for (int k = 0; k < ids.length; k++) {
				if (String.valueOf(items_physical_exercise.get(i).Id).equals(ids[k])) {
					// A fresh copy holding only Id and Text is stored rather than the shared list
					// element.
					RegistDropDownListAllItemEntity entity = new RegistDropDownListAllItemEntity();
					entity.Id = items_physical_exercise.get(i).Id;
					entity.Text = items_physical_exercise.get(i).Text;
					categoryList.add(entity);
				}
			}
		}
		categoryAdapter.notifyDataSetChanged();
	}

	/***
	 * 群聊天信息是否提醒
	 */
	private void GetChatNoRemind() {
		Map<String, Object> params = new HashMap<>();
		// ------(string GroupID)群ID---------
		// ------(int UserID)用户ID---------
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/GetChatNoRemind", params, false);
	}

	/***
	 * 获取群成员
	 */
	private void getGroupMember() {
		Map<String, Object> params = new HashMap<>();
		// ------(string GroupID)群ID---------
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		ajaxOfGet("http://m.app.example/api/AppUserInfo/ChatUserGroupModels", params, false);
	}

	/**
	 * Joins the Id of every selected tag with commas and drops the trailing comma: tags with ids 4
	 * and 9 give "4,9," and then "4,9". It needs at least one tag; with none, substring(0, -1)
	 * throws StringIndexOutOfBoundsException.
	 */
	private String getCkeckData() {
		String str = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			str = str + GlobalApplication.getInstance().tags.get(i).getId() + ",";
		}
		return str.substring(0, str.length() - 1);
	}

	/***
	 * 兴趣爱好（运动数据）
	 */
	private void getData() {
		// Uses the category list cached in GlobalApplication when there is one, and fetches it
		// again when the cache is empty or has no group-type entry. The fetch reply then continues
		// in processSuccess.
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
			ajaxOfGet("http://m.app.example/api/appsystem/getDropDownListAll", null, false);
		} else {
			dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
			items_physical_exercise = getEntity(Constant.TYPE_GROUP);
			if (CollectionUtils.isNotEmpty(items_physical_exercise)) {
				getInfoData();
			} else {
				ajaxOfGet("http://m.app.example/api/appsystem/getDropDownListAll", null, false);
			}
		}
	}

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
			View view;
			// Reuses a recycled row when the grid offers one; AbViewHolder.get then finds tv_hobby
			// inside that row.
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_my_self_user_hobby, null);
			}
			RegistDropDownListAllItemEntity info = categoryList.get(position);
			TextView tv_hobby = (TextView) AbViewHolder.get(view, R.id.tv_hobby);
			tv_hobby.setText(info.Text);
			return view;
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// GET replies are matched by prefix and POST replies mostly by exact equality, so a GET
		// URL with anything appended still reaches its branch.
		if (url.startsWith("http://m.app.example/api/appsystem/getDropDownListAll")) {
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas, RegistDropDownListAllEntity.class);
			if (CollectionUtils.isNotEmpty(dropDownListAll)) {
				// Caches the list app-wide so that later screens calling getData skip the network.
				GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
				items_physical_exercise = getEntity(Constant.TYPE_GROUP);
				if (CollectionUtils.isNotEmpty(items_physical_exercise)) {
					getInfoData();
				} else {
					showToast("数据加载失败，请重新加载！");
				}
			}
		} else if (url.startsWith("http://m.app.example/api/AppUserInfo/GetGroupData")) {// 群讨论资料数据解析成功
			groupInfoEntity = JSON.parseObject(datas, GroupInfoEntity.class);
			if (groupInfoEntity != null) {
				// The stored UserID defaults to 0 when none is saved. The owner gets the edit,
				// manage and mute-members rows; any other member gets the leave row instead.
				if (groupInfoEntity.UserID == GlobalApplication.spUtil.getLong("UserID", 0)) {
					isGroupManager = true;
					aq.id(R.id.ll_edit_group_info).visible();
					aq.id(R.id.ll_manager_group).visible();
					aq.id(R.id.ll_login_out).gone();
					aq.id(R.id.view6).gone();
					rl_gag.setVisibility(View.VISIBLE);
				} else {
					isGroupManager = false;
					aq.id(R.id.ll_login_out).visible();
					aq.id(R.id.view6).visible();
					aq.id(R.id.ll_edit_group_info).gone();
					aq.id(R.id.ll_manager_group).gone();
					rl_gag.setVisibility(View.GONE);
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
				// The ids array was sized in getInfoData, which always runs before this reply
				// arrives.
				setUpData();
			}
		} else if (url.startsWith("http://m.app.example/api/AppUserInfo/ChatUserGroupModels")) {// 获取群成员解析成功
			groupLists = (ArrayList<GroupListEntity>) JSON.parseArray(datas, GroupListEntity.class);
			if (CollectionUtils.isNotEmpty(groupLists)) {
				// The avatar strip has five slots. With five or more members the first four show
				// avatars and slot 5 becomes the invite button. With fewer, every member gets a
				// slot and the next slot becomes the button: 3 members fill slots 1 to 3 and put
				// the button in slot 4.
				aq.id(R.id.tv_group_info_people_count).text(groupLists.size() + " 人");
				if (groupLists.size() != 0) {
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
		} else if ("http://m.app.example/api/AppUserInfo/ExitGroup".equals(url)) {// 退出群解析成功
			showToast("退出该群成功!");
			// Closes the open chat through its static accessor and raises the refresh flags of
			// both list fragments before this screen closes.
			ChatActivity.getChatActivity().finish();
			ChatDiscussionFragment.isRefresh = true;// 通知界面刷新数据
			ChatGroupFragment.isRefresh = true;// 通知界面刷新数据
			finish();
		} else if ("http://m.app.example/api/AppUserInfo/GetChatNoRemind".equals(url)) {// 群信息是否提醒解析成功
			// Boolean.parseBoolean yields true only for "true" in any letter case; any other body,
			// null included, counts as reminders on.
			boolean isSet = Boolean.parseBoolean(datas);
			// The open switch is visible when no-remind is set.
			if (isSet) {
				iv_switch_open_group_info.setVisibility(View.VISIBLE);
				iv_switch_close_group_info.setVisibility(View.INVISIBLE);
			} else {
				iv_switch_open_group_info.setVisibility(View.INVISIBLE);
				iv_switch_close_group_info.setVisibility(View.VISIBLE);
			}
		} else if ("http://m.app.example/api/AppUserInfo/SetChatNoRemind".equals(url)) {// 群信息消息提醒解析成功
			showToast("设置成功！");
			// gotoNoMessage already flipped the switch before the request, so its current state
			// tells which way the server changed. The local chat client then blocks or unblocks
			// this group's messages to match. A failure there is only printed, so the server
			// setting and the local block can differ.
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
		} else if ("http://m.app.example/api/AppUserInfo/ReportingInfo".equals(url)) {// 讨论组举报解析成功
			showToast("提交成功！");
		} else if (url.equals("http://m.app.example/api/AppUserInfo/GetDiscussGroupDetil")) {
			if (!StringUtil.empty(datas)) {
				SerieseEntityEntity info = JSON.parseObject(datas, SerieseEntityEntity.class);
				tv_photo_des.setText("共" + info.ChapterSort + "个" + "作品");
				// A zero count hides its view. Below 10000 the raw number is shown. From 10000 up
				// the value is divided by 10000.0 and suffixed with 万: 12345 passes 1.2345 to
				// StringUtil.getTwoNum.
				if (info.WatchCount == 0) {
					tv_watch_count.setVisibility(View.GONE);
				} else {
					tv_watch_count.setVisibility(View.VISIBLE);
					if (info.WatchCount < 10000) {
						tv_watch_count.setText(String.valueOf(info.WatchCount));
					} else {
						tv_watch_count.setText(StringUtil.getTwoNum(info.WatchCount / 10000.0) + "万");
					}
				}
				if (info.FavoriteCount == 0) {
					tv_collection_count.setVisibility(View.GONE);
				} else {
					tv_collection_count.setVisibility(View.VISIBLE);
					if (info.FavoriteCount < 10000) {
						tv_collection_count.setText(String.valueOf(info.FavoriteCount));
					} else {
						tv_collection_count.setText(StringUtil.getTwoNum(info.FavoriteCount / 10000.0) + "万");
					}
				}
				// Cleared first so that a repeated reply replaces the labels instead of adding to
				// them.
				layout_item_updata_marks.removeAllViews();
				if (StringUtil.notEmpty(info.Mark)) {
					LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					// Each comma-separated mark gets its own inflated label, and a value with no
					// comma gets one label. String.split drops trailing empty parts, so "a,b,"
					// yields two labels.
					if (info.Mark.contains(",")) {
						String[] marks = info.Mark.split(",");
						if (marks != null) {
							for (int i = 0; i < marks.length; i++) {
								View textview = LayoutInflater.from(this).inflate(R.layout.layout_item_seriese_updata, null);
								textview.setLayoutParams(lp);
								TextView tv = (TextView) textview.findViewById(R.id.tv_title);
								tv.setText(marks[i]);
								layout_item_updata_marks.addView(textview);
							}
						}

					} else {
						View textview = LayoutInflater.from(this).inflate(R.layout.layout_item_seriese_updata, null);
						textview.setLayoutParams(lp);
						TextView tv = (TextView) textview.findViewById(R.id.tv_title);
						tv.setText(info.Mark);
						layout_item_updata_marks.addView(textview);
					}
				}
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		// Every failed request, whichever URL, only shows the error text as a toast; no state is
		// rolled back, including a switch already flipped by gotoNoMessage.
		showToast(error);
	}

	/**
	 * Returns the Item list of the first entry whose Id matches, or null if none does.
	 * dropDownListAll must already be set; both callers assign it just before.
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id) {
		for (RegistDropDownListAllEntity entity : dropDownListAll) {
			if (entity.Id == id) {
				return entity.Item;
			}
		}
		return null;
	}

	// 讨论组二维码
	public void gotoQRCode(View view) {
		// The QR code encodes groupInfoEntity.GroupID, so it waits until the group-info reply has
		// arrived.
		if (groupInfoEntity != null) {
			gotoQRCode();
		} else {
			showToast("数据加载失败！");
		}
	}

	/**
	 * The dialog is shown at once while a background thread draws a 500×500 QR code with the app
	 * icon into a file named with the current time. On success the file is decoded on the UI
	 * thread into the dialog's image; on failure the dialog stays without an image.
	 */
	public void gotoQRCode() {
		mAvatarView = View.inflate(this, R.layout.choose_group_qr_code, null);
		final ImageView iv_my_qr_code = (ImageView) mAvatarView.findViewById(R.id.iv_my_qr_code);
		final String url = "http://m.app.example/Chat/GroupData?groupID=" + groupInfoEntity.GroupID;
		final String filePath = getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
		//二维码图片较大时，生成图片、保存文件的时间可能较长，因此需要放入子线程中
		new Thread(new Runnable() {
			public void run() {
				boolean isSuccess = EncodingUtils.createQRImage(url, 500, 500, BitmapFactory.decodeResource(getResources(), R.drawable.icon_app),
						filePath);
				if (isSuccess) {
					//显示到一个ImageView上面,此处必须用runOnUiThread
					runOnUiThread(new Runnable() {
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
	 * Uses the app's external files directory when storage is mounted and the directory exists,
	 * and falls back to internal app storage otherwise.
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

	// 邀请好友一起进入群讨论组
	public void gotoInviteGroupMember(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupLists != null) {
			Intent intent = new Intent(this, InviteGroupMemberActivity.class);
			// Passes the current member list to the invite screen under the key "Ids".
			intent.putExtra("Ids", groupLists);
			intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
			startActivity(intent);
		}
	}

	// 群讨论组成员
	public void gotoGroupMember(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupLists != null) {
			Intent intent = new Intent(this, GroupMemberActivity.class);
			// Shares GroupMemberActivity with gotoGroupManager; only the isManager flag differs,
			// false here.
			intent.putExtra("isManager", false);
			intent.putExtra("groupLists", groupLists);
			intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
			startActivity(intent);
		}
	}

	// 编辑群讨论组信息
	public void gotoEditGroup(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupInfoEntity != null) {
			Intent intent = new Intent(this, EditGroupInfoActivity.class);
			intent.putExtra("groupInfoEntity", groupInfoEntity);
			startActivity(intent);
			// Finishing here means leaving the editor does not return to this screen.
			finish();
		}
	}

	// 讨论组管理
	public void gotoGroupManager(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (groupLists != null) {
			Intent intent = new Intent(this, GroupMemberActivity.class);
			// Only the owner sees the row that calls this, since the GetGroupData branch hides it
			// otherwise; the method itself does not check isGroupManager.
			intent.putExtra("isManager", true);
			intent.putExtra("groupLists", groupLists);
			intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
			startActivity(intent);
		}
	}

	// 群开启免打扰
	public void gotoNoMessage(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// The switch flips at once and the request follows; the local chat block is applied only
		// when the server confirms in processSuccess.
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

	/***
	 * 设置群信息免消息提醒
	 * 
	 * @param isSet 是否免提醒
	 */
	private void setChatNoRemind(boolean isSet) {
		Map<String, Object> params = new HashMap<>();
		// -------(bool IsNoRemind)是否提醒----------
		// --------(string GroupID)群ID---------
		// --------(int UserID)用户ID---------
		params.put("IsNoRemind", isSet);
		params.put("GroupID", getIntent().getStringExtra("GroupID"));
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.app.example/api/AppUserInfo/SetChatNoRemind", params, true);
	}

	// 分享讨论组
	public void gotoShare(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// Sharing needs the group name and image from the group-info reply, so nothing happens
		// before it arrives.
		if (groupInfoEntity != null) {
			setShareContent();
		}
	}

	// 禁言（管理员操作）
	public void gotoGag(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, ChatDiscussGroupGagActivity.class);
		intent.putExtra("GroupID", getIntent().getStringExtra("GroupID"));
		startActivity(intent);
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
			// The group ID goes to the dialog, which sends the leave request only when the user
			// confirms.
			showDialog("退出群", "亲，确定退出" + groupInfoEntity.GroupName, "确定", "取消", getIntent().getStringExtra("GroupID"));
		}
	}

	/**
	 * The confirm button sends ExitGroup and closes the dialog; the ExitGroup branch of
	 * processSuccess then closes the chat and this screen. Cancel only closes the dialog.
	 */
	private void showDialog(String title, String content, String sure, String cancle, final String id) {
		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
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
				// ------(int UserID)用户ID---------
				// ------(string GroupID)群ID---------
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("GroupID", id);
				ajaxOfPost("http://m.app.example/api/AppUserInfo/ExitGroup", params, true);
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
	 * 设置分享内容
	 */
	private void setShareContent() {
		UMImage localImage;
		if (StringUtil.empty(groupInfoEntity.GroupImg)) {
			localImage = new UMImage(this, R.drawable.icon_app);
		} else {
			localImage = new UMImage(this, groupInfoEntity.GroupImg);
		}
		// The link uses the intent's GroupID, while the QR code uses groupInfoEntity.GroupID.
		String goods_url = "http://m.app.example/Chat/GroupData?groupID=" + getIntent().getStringExtra("GroupID");
		UMWeb web = new UMWeb(goods_url);
		web.setTitle(groupInfoEntity.GroupName + "-群聊");
		web.setThumb(localImage);
		// Falls back to the nickname "XX" when none is stored.
		web.setDescription("我是" + GlobalApplication.spUtil.getString("NickName", "XX") + "，邀请您加入" + groupInfoEntity.GroupName + "  群聊，点击立即参与！");
		CustomShareBoard shareBoard = new CustomShareBoard(this, web);
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share SDK so that share flows started from CustomShareBoard get
		// their callbacks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	// 删除消息
	public void gotoDeleteMessage(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		showDeleteMessageDialog("提示", "是否清空所有聊天记录", "确定", "取消", 0);
	}

	private void showDeleteMessageDialog(String title, String content, String sure, String cancle, int type) {
		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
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
				dialog.dismiss();
				showToast("删除记录成功！");
				// Deletes the local conversation for this group, then posts RefreshChatEntity on
				// EventBus so that subscribed screens can reload their chat lists.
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

	// 举报
	public void gotoComplaint(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, ChatReportActivity.class);
		// Type 1 marks a discussion-group report, and the group ID goes under the key
		// toChatUserId.
		intent.putExtra("type", 1);// 讨论组举报
		intent.putExtra("toChatUserId", getIntent().getStringExtra("GroupID"));
		startActivity(intent);
	}
}
