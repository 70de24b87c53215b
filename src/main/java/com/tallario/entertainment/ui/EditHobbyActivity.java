/*
 * Lets the user choose hobby tags from two groups, live and physical exercise, and saves the
 * choice to the server. It takes the option lists from the application-wide dropDownListAll cache,
 * or downloads them when the cache lacks either group. Hobbies passed in the intent are shown
 * highlighted. Taps are counted against a limit of 30 and reported through
 * GlobalApplication.isNext. Saving posts the ids from GlobalApplication.tags, then announces the
 * new hobby names on the default EventBus and closes the screen.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MySelfInfoEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 编辑用户爱好
 */
public class EditHobbyActivity extends BaseActivity {

	private TagListView mTagListView_live;
	private TagListView mTagListView_physical_exercise;
	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
	private ArrayList<RegistDropDownListAllItemEntity> items_live;
	private ArrayList<RegistDropDownListAllItemEntity> items_physical_exercise;
	/**
	 * Tags for the live group, built in setUpData and handed to mTagListView_live; mTags below
	 * holds the physical exercise group.
	 */
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private List<Tag> mTags = new ArrayList<Tag>();
	/**
	 * Selection counter shared by both tag views. It goes down when a checked tag is tapped and up
	 * otherwise.
	 */
	private int count = 0;

	private TextView tv_topbar_title; // titlebar上的标题

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is not the root of its task but was started by a launcher MAIN intent,
		// it finishes at once and skips layout and loading.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}

			}
		}
		setContentView(R.layout.activity_edit_hobby);
		init();
		getData();
	}

	private int myuserid;
	private ArrayList<MySelfInfoEntity.UserHobby> userHobbys;

	private void init() {
		aq.id(R.id.tv_topbar_title).text("个人爱好");

		// A userid of 0, the default when the extra is absent, makes gotoSave fall back to the
		// stored UserID; any other value also triggers the log post after saving.
		myuserid = getIntent().getIntExtra("userid", 0);
		userHobbys = (ArrayList<MySelfInfoEntity.UserHobby>) getIntent().getSerializableExtra(
				"userBaseInfoModel");

		// Resets the shared selection state before the tag views are filled, so tags left over
		// from an earlier screen are not submitted.
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title); // titlebar中的标题
		mTagListView_live = (TagListView) findViewById(R.id.tagview_live);
		mTagListView_physical_exercise = (TagListView) findViewById(R.id.tagview_physical_exercise);

		mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView parent, Tag tag) {
				if (tag.isChecked()) {
					count--;
					GlobalApplication.getInstance().isNext = true;
				} else {
					count++;
					// Example: with 29 taps counted, tapping an unchecked tag makes count 30,
					// which shows the toast and sets isNext to false. Only a later tap on a
					// checked tag sets isNext back to true.
					if (count == 30) {
						showToast("您最多选择30个标签");
						count = 30;
						GlobalApplication.getInstance().isNext = false;
					}
				}
			}
		});
		mTagListView_physical_exercise
				.setOnTagClickListener(new TagListView.OnTagClickListener() {
					@Override
					public void onTagClick(TagView parent, Tag tag) {
						if (tag.isChecked()) {
							count--;
							GlobalApplication.getInstance().isNext = true;
						} else {
							count++;
							if (count == 30) {
								showToast("您最多选择30个标签");
								count = 30;
								GlobalApplication.getInstance().isNext = false;
							}
						}
					}
				});
	}

	/**
	 * Every tag starts with checked set to true. changeStatus then styles the ones that match the
	 * user's current hobbies, and each list is handed to its view only after it is complete.
	 */
	private void setUpData() {
		for (int i = 0; i < items_live.size(); i++) {
			Tag tag = new Tag();
			tag.setId(items_live.get(i).Id);
			tag.setChecked(true);
			tag.setTitle(items_live.get(i).Text);
			changeStatus(tag, i, items_live);
			mTags_live.add(tag);
		}

		for (int i = 0; i < items_physical_exercise.size(); i++) {
			Tag tag = new Tag();
			tag.setId(items_physical_exercise.get(i).Id);
			tag.setChecked(true);
			tag.setTitle(items_physical_exercise.get(i).Text);
			changeStatus(tag, i, items_physical_exercise);
			mTags.add(tag);
		}

		mTagListView_live.setTags(mTags_live, this);
		mTagListView_physical_exercise.setTags(mTags, this);
	}

	/**
	 * Compares the item's Text at index key with each HobbyName. The first match gives the tag the
	 * pressed background and white text and stops the search. With no passed hobbies, the tag
	 * keeps its default look.
	 */
	private void changeStatus(Tag tag, int key,
			ArrayList<RegistDropDownListAllItemEntity> items) {
		if (CollectionUtils.isNotEmpty(userHobbys)) {
			for (int i = 0; i < userHobbys.size(); i++) {
				if (userHobbys.get(i).HobbyName.equals(items.get(key).Text)) {
					tag.setBackgroundResId(R.drawable.tag_bg_down);
					tag.setTextResId(getResources().getColor(R.color.white));
					return;
				}
			}
		}
	}

	/**
	 * 加载数据
	 */
	private void getData() {
		// Uses the cached lists only when both the live and the physical exercise groups are
		// non-empty; otherwise it requests the full list again, and processSuccess finishes the
		// setup.
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
			ajaxOfGet("http://api.app.example/api/appsystem/getDropDownListAll", null, true);
		} else {
			dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
			items_live = getEntity(Constant.TYPE_LIVELI_HOOD);
			items_physical_exercise = getEntity(Constant.TYPE_PHYSICAL_EXERCISE);
			if (CollectionUtils.isNotEmpty(items_live)
					&& CollectionUtils.isNotEmpty(items_physical_exercise)) {
				setUpData();
			} else {
				ajaxOfGet("http://api.app.example/api/appsystem/getDropDownListAll", null, true);
			}

		}
	}

	/**
	 * 保存选择的个人爱好
	 * 
	 * @param view
	 */
	public void gotoSave(View view) {
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().tags)) {
			showToast("请选择个人爱好！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			// UserId is either the intent's userid or, when that is 0, the logged-in user's stored
			// UserID read as a long.
			params.put(
					"UserId",
					myuserid == 0 ? GlobalApplication.spUtil.getLong(
							"UserID", 0) : myuserid);
			params.put("Ids", getCkeckData());
			ajaxOfPost("http://api.app.example/api/AppUserInfo/EditHobby", params, true);
		}
	}

	/**
	 * 拼接选择的爱好id，以逗号分隔
	 * 
	 * @return
	 */
	private String getCkeckData() {
		// Example: tags with ids 3, 7 and 12 build "3,7,12," and the trailing comma is cut to give
		// "3,7,12". An empty list leaves the string empty, so nothing is cut.
		String datas = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			datas += (GlobalApplication.getInstance().tags.get(i).getId()) + ",";
		}
		if (StringUtil.notEmpty(datas)) {
			datas = datas.substring(0, datas.length() - 1);
		}
		return datas;
	}

	@Override
	protected void processSuccess(final String url, String datas) {
		// The list URL is matched with startsWith and the save URL with equals. If the parsed list
		// is empty, no cache is written and no message is shown.
		if (url
				.startsWith("http://api.app.example/api/appsystem/getDropDownListAll")) {
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON
					.parseArray(datas, RegistDropDownListAllEntity.class);
			if (CollectionUtils.isNotEmpty(dropDownListAll)) {
				GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
				items_live = getEntity(Constant.TYPE_LIVELI_HOOD);
				items_physical_exercise = getEntity(Constant.TYPE_PHYSICAL_EXERCISE);
				if (CollectionUtils.isNotEmpty(items_live)
						&& CollectionUtils.isNotEmpty(items_physical_exercise)) {
					setUpData();
				} else {
					showToast("数据加载失败，请重新加载！");
				}
			}
		}else if("http://api.app.example/api/AppUserInfo/EditHobby".equals(url)){
			showToast("保存成功！");

			// Only when editing another user's hobbies (userid given) is a log entry posted,
			// naming that user by the intent's nickname extra.
			if(myuserid!=0){
				HashMap<String, Object> params1 = new HashMap<String, Object>();
				params1.put("UserLogText", "媒介修改我的个人爱好");
				params1.put("MediumLogText", "我修改了"+getIntent().getStringExtra("nickname")+"的个人爱好");
				params1.put("UserId", myuserid);
				params1.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0));
				ajaxOfPost("http://api.app.example/api/AppMedium/InsertLog", params1, true);
			}
			// Builds the event from the titles in GlobalApplication.tags, so subscribers get hobby
			// names only, with no ids.
			MySelfInfoEntity myselfinfo = new MySelfInfoEntity();
			myselfinfo.UserHobby = new ArrayList<MySelfInfoEntity.UserHobby>();
			for(int i=0; i<GlobalApplication.getInstance().tags.size();i++){
				MySelfInfoEntity.UserHobby hobby = new MySelfInfoEntity().new UserHobby();
				hobby.HobbyName = GlobalApplication.getInstance().tags.get(i).getTitle();
				myselfinfo.UserHobby.add(hobby);
			}
			EventBus.getDefault().post(myselfinfo);
			finish();
		}
	}

	@Override
	protected void processError(String url, String errorMsg) {
		showToast(errorMsg);
	}

	/**
	 * 根据类型获取数据
	 * 
	 * @param type
	 * @return
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int type) {
		// Returns the Item list of the first group whose Id equals type, or null when none
		// matches. dropDownListAll must be set before this is called.
		for (RegistDropDownListAllEntity entity : dropDownListAll) {
			if (entity.Id == type) {
				return entity.Item;
			}
		}
		return null;
	}
}
