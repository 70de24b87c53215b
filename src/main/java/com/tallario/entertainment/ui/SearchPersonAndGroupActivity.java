/*
 * An Android screen that searches for users or chat groups, either from typed text or from a
 * scanned-code string passed in the "userid" extra, and shows the results in one list. The
 * searchType field (1 for people, anything else for groups) decides which of two result lists the
 * adapter reads and which row branch getView fills. The text watcher shows the two search buttons,
 * whose handlers post a request through the base activity. processSuccess matches the reply by
 * endpoint URL, replaces the matching list and refreshes the adapter. Row widgets send friend
 * requests or open profile and group detail screens.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MessageSearchGroup;
import com.tallario.entertainment.entity.RecommendGroupEntity;
import com.tallario.entertainment.entity.SearchFriendAndGroupEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView2;
import com.yixia.camera.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchPersonAndGroupActivity extends BaseActivity {

	private EditText query;
	/**
	 * Read by getCount, getItem and getView: 1 means people results, any other value means group
	 * results. It starts at 0, so until a search runs the adapter reads the group list, which
	 * starts empty.
	 */
	private int searchType;
	private ListView listView;
	private ImageView clearSearch;
	private SearchAdapter mAdapter;
	/**
	 * Replaced as a whole by the parsed people reply in processSuccess, so the clear button
	 * empties whichever list the last reply produced.
	 */
	private List<SearchFriendAndGroupEntity> searchFriendEntities = new ArrayList<SearchFriendAndGroupEntity>();
	/**
	 * Replaced by the ChatGroup list of a group reply; holds the rows whenever searchType is not
	 * 1.
	 */
	private List<RecommendGroupEntity> searchGroupEntities = new ArrayList<RecommendGroupEntity>();
	/**
	 * Sent as PageIndex with typed people searches; nothing in this class changes it, so every
	 * typed search asks for page 1.
	 */
	private int curpage = 1;// 当前页
	/**
	 * Shared scratch list; getView clears and refills it for each group row before handing it to
	 * that row's tag view.
	 */
	private List<Tag> mTags_mark = new ArrayList<Tag>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 从启动器重复进入且不是任务根时直接结束
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					finish();
					// Returning here skips setContentView and init, so the finished instance never
					// touches the views.
					return;
				}
			}
		}
		setContentView(R.layout.activity_search_person_and_group);
		init();
		// 判断是否二维码数据
		if (StringUtil.notEmpty(getIntent().getStringExtra("userid"))) {
			String userId = getIntent().getStringExtra("userid");
			// The scanned value is matched by substring: text containing "userId" runs a people
			// search and text containing "groupID" runs a group search. Anything else leaves the
			// list empty.
			if (userId.contains("userId")) {
				// 找人
				searchType = 1;
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil.getLong(
						"UserID", 0L));
				// The search value is everything after the first '=', e.g. "userId=123" gives
				// "123"; with no '=' indexOf returns -1 and the whole string is sent.
				params.put("SearchValue",
						userId.substring(userId.indexOf("=") + 1,
								userId.length()));
				// A scanned people search always asks for page 1, whatever curpage holds.
				params.put("PageIndex", 1);
				params.put("IsQRCode", 1);// 1是二维码 0输入
				ajaxOfPost("http://m.app.example/api/AppUserInfo/SearchFriend", params, true);
			} else if (userId.contains("groupID")) {
				// 找群
				searchType = 2;
				Map<String, Object> params = new HashMap<String, Object>();
				// The group endpoint gets the keys "UserID" and "searchValue", not the people
				// endpoint's "UserId" and "SearchValue"; the map sends each key exactly as
				// written.
				params.put("UserID", GlobalApplication.spUtil.getLong(
						"UserID", 0L));
				params.put("searchValue",
						userId.substring(userId.indexOf("=") + 1,
								userId.length()));
				params.put("IsQRCode", 1);// 1是二维码 0输入
				ajaxOfPost("http://m.app.example/api/AppUserInfo/SearchChat", params, true);
			}
		}
	}

	/**
	 * 控件初始化
	 */
	private void init() {
		listView = (ListView) findViewById(R.id.listFriend_search);
		query = (EditText) findViewById(R.id.query_search);
		clearSearch = (ImageView) findViewById(R.id.search_clear_search);

		// edittext监听器
		query.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Any non-empty text, even only spaces, shows the search panel and the clear
				// button. The labels use the trimmed text, e.g. "  ab " becomes "找人:ab".
				if (s.length() > 0) {
					aq.id(R.id.ll_search).visible();

					clearSearch.setVisibility(View.VISIBLE);

					aq.id(R.id.tv_search_person).text(
							"找人:" + s.toString().trim());
					aq.id(R.id.tv_search_group).text(
							"找群:" + s.toString().trim());
				} else {
					aq.id(R.id.ll_search).gone();
					clearSearch.setVisibility(View.GONE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 清除内容
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged with length 0, which hides the panel and
				// the clear button. Only the people list is emptied; group results stay in place.
				query.getText().clear();

				if (searchFriendEntities != null) {

					searchFriendEntities.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		// 设置adapter
		mAdapter = new SearchAdapter();
		// The adapter exists before any click can reach the clear-button handler, because init
		// returns before the user can interact.
		listView.setAdapter(mAdapter);

		// Row actions come from the listeners set on child views in getView, not from this item
		// listener.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}
		});

	}

	/**
	 * 按钮点击事件
	 */

	public void gotoSearchPerson(View view) {
		// The type is set and the list refreshed before the text is checked, so the list switches
		// to people results even when empty text stops the request.
		searchType = 1;
		mAdapter.notifyDataSetChanged();
		String content = query.getText().toString().trim();
		if (StringUtil.empty(content)) {
			showToast("搜索内容不能为空！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong(
					"UserID", 0L));
			params.put("SearchValue", content);
			// curpage never changes here, so this is always 1.
			params.put("PageIndex", curpage);
			params.put("IsQRCode", 0);// 1是二维码 0输入
			ajaxOfPost("http://m.app.example/api/AppUserInfo/SearchFriend", params, true);
		}
	}

	public void gotoSearchGroup(View view) {
		// As in gotoSearchPerson, the list switches to group results before validation.
		searchType = 2;
		mAdapter.notifyDataSetChanged();
		String content = query.getText().toString().trim();
		if (StringUtil.empty(content)) {
			showToast("搜索内容不能为空！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserID",
					GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("searchValue", content);
			params.put("IsQRCode", 0);// 1是二维码 0输入
			ajaxOfPost("http://m.app.example/api/AppUserInfo/SearchChat", params, true);
		}
	}

	/**
	 * Only checks for empty text; non-empty text starts no request here.
	 */
	public void searchContact(View view) {
		String content = query.getText().toString().trim();
		if (StringUtil.empty(content)) {
			showToast("搜索内容不能为空！");
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Replies are routed by comparing the request URL with these literals, so each must equal
		// the URL used when posting. An empty reply body leaves the screen unchanged.
		if ("http://m.app.example/api/AppUserInfo/SearchFriend".equals(url)) {
			if (!(StringUtils.isEmpty(datas))) {
				aq.id(R.id.ll_search).gone();
				// Clearing the query also runs the text watcher, which hides the search panel.
				query.getText().clear();
				clearSearch.setVisibility(View.GONE);
				// fastjson reads the JSON array into entity objects, and the result becomes the
				// new list the adapter reads.
				searchFriendEntities = JSON.parseArray(datas,
						SearchFriendAndGroupEntity.class);
				// 列表数据已替换，即使为空也要刷新
				mAdapter.notifyDataSetChanged();
			}
		} else if ("http://m.app.example/api/AppUserInfo/SearchChat".equals(url)) {
			if (!(StringUtils.isEmpty(datas))) {
				aq.id(R.id.ll_search).gone();
				query.getText().clear();
				// A group reply is a JSON object whose ChatGroup field carries the list.
				MessageSearchGroup searchMessageEntity = JSON.parseObject(datas,
						MessageSearchGroup.class);
				if (searchMessageEntity != null) {
					// The old results are cleared first, so a reply without groups shows an empty
					// list. Otherwise the field now points at the reply's own list.
					searchGroupEntities.clear();
					if (CollectionUtils.isNotEmpty(searchMessageEntity.ChatGroup)) {
						searchGroupEntities = searchMessageEntity.ChatGroup;
						// The clear button is hidden only when groups arrived and the people list
						// also has entries.
						if (CollectionUtils.isNotEmpty(searchFriendEntities)) {
							clearSearch.setVisibility(View.GONE);
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			}
		} else if (url.equals("http://m.app.example/api/AppUserInfo/AddChatFriendAuth")) {
			// Refreshes the rows so they read the State of 0 that the add handler set, which shows
			// "已发送好友请求".
			mAdapter.notifyDataSetChanged();
			showToast("已申请，等待对方同意!");
		} else if (url.equals("http://m.app-host.example/api/AppUserInfo/AddChatGroupAuth")) {

		}
	}

	@Override
	protected void processError(String url, String error) {
		// Every failing endpoint shows its error text as a toast, and the lists are left as they
		// were.
		showToast(error);
	}

	class SearchAdapter extends BaseAdapter {
		/**
		 * Decoded once per adapter and shown as the preset while each avatar loads.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);

		@Override
		public int getCount() {
			// Counts rows from the list that searchType selects; a null or empty list counts as 0.
			int i = 0;
			if (searchType == 1) {
				if (CollectionUtils.isEmpty(searchFriendEntities)) {
					i = 0;
				} else {
					i = searchFriendEntities.size();
				}
			} else {
				if (CollectionUtils.isEmpty(searchGroupEntities)) {
					i = 0;
				} else {
					i = searchGroupEntities.size();
				}
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			// Uses the same list choice as getCount, so position must be below that list's size.
			return (searchType == 1 ? searchFriendEntities.get(position)
					: searchGroupEntities.get(position));
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are recycled, so each branch below resets the visibility, text and listeners of
			// the widgets it uses. Otherwise a row would keep what an earlier person or group row
			// set.
			convertView = (convertView != null ? convertView : View.inflate(
					context, R.layout.item_add_friend_search, null));
			RelativeLayout rl_top = (RelativeLayout) AbViewHolder.get(
					convertView, R.id.rl_top);

			LinearLayout ll_age = AbViewHolder.get(convertView, R.id.ll_age);
			RoundImageView iv_my_attention_avatar = AbViewHolder.get(
					convertView, R.id.iv_add_avatar);// 头像
			TextView tv_add_name = AbViewHolder.get(convertView,
					R.id.tv_add_name);// 昵称
			ImageView iv_myself_info_sex = AbViewHolder.get(convertView,
					R.id.iv_myself_info_sex);// 性别
			TextView tv_myself_info_age = AbViewHolder.get(convertView,
					R.id.tv_myself_info_age);// 年龄
			TextView tv_add_city = AbViewHolder.get(convertView,
					R.id.tv_add_city);// 城市
			TextView tv_add_friend = AbViewHolder.get(convertView,
					R.id.tv_add_friend);// 加好友按钮
			TextView tv_add_friend_before = AbViewHolder.get(convertView,
					R.id.tv_add_friend_before);// 已申请或已是好友
			TagListView2 tagListView2 = AbViewHolder.get(convertView,
					R.id.tagview_live);// 群分类标签

			if (1 == searchType) {

				// 找人
				final SearchFriendAndGroupEntity info = searchFriendEntities
						.get(position);
				
				tagListView2.setVisibility(View.GONE);
				// 是否显示加好友按钮
				aq.id(tv_add_friend).visible();
				// Both buttons start visible with their default texts, and the Source and State
				// checks below override this per row.
				aq.id(tv_add_friend_before).visible();
				aq.id(tv_add_friend).text("添加");
				aq.id(tv_add_friend_before).text("已是好友");
				

				// Loads the avatar URL with memory and file caching, showing preset while loading
				// and image_error if loading fails.
				aq.id(iv_my_attention_avatar).image(info.HeadImg, true, true, 0,
						R.drawable.image_error, preset, 0);
				aq.id(tv_add_name).text(info.NickName);
				
				// Sex true picks the male icon and age background; false picks the female ones.
				if (info.Sex) {
					aq.id(iv_myself_info_sex).image(R.drawable.garden_men);
					ll_age.setBackgroundResource(R.drawable.selector_boy);
				} else {
					aq.id(iv_myself_info_sex).image(R.drawable.girl);
					ll_age.setBackgroundResource(R.drawable.selector_girl);
				}

				// An age of 0 shows blank text instead of "0".
				if (info.Age != 0 && String.valueOf(info.Age) != null) {
					aq.id(tv_myself_info_age).text(String.valueOf(info.Age));
				} else {
					aq.id(tv_myself_info_age).text("");
				}
				tv_add_city.setVisibility(View.VISIBLE);

				// A non-empty Source marks a scanned result: the city line shows Source and State
				// is ignored. The user's own account hides both buttons; any other account shows
				// only the add button.
				if (StringUtil.notEmpty(info.Source)) {
					// 扫一扫进来的
					if (info.UserId == GlobalApplication.spUtil.getLong(
							"UserID", 0L)) {
						aq.id(tv_add_friend).gone();
						aq.id(tv_add_friend_before).gone();
					} else {
						aq.id(tv_add_friend).visible();
						aq.id(tv_add_friend_before).gone();
					}
					aq.id(tv_add_city).text(info.Source);
				} else {

					// State picks the buttons: 0 shows "已发送好友请求", 1 shows "已是好友", 2 shows the add
					// button unless the row is the user's own. Any other value hides both.
					if (info.State == 0) {
						// 发送好友请求
						aq.id(tv_add_friend).gone();
						aq.id(tv_add_friend_before).visible();
						aq.id(tv_add_friend_before).text("已发送好友请求");
					} else if (1 == info.State) {
						// 好友
						aq.id(tv_add_friend).gone();
						aq.id(tv_add_friend_before).visible();
						aq.id(tv_add_friend_before).text("已是好友");
					} else if (2 == info.State) {
						// 非好友

						if (info.UserId == GlobalApplication.spUtil.getLong(
								"UserID", 0L)) {
							aq.id(tv_add_friend).gone();
							aq.id(tv_add_friend_before).gone();
						} else {
							aq.id(tv_add_friend).visible();
							aq.id(tv_add_friend_before).gone();
						}

					} else {
						aq.id(tv_add_friend).gone();
						aq.id(tv_add_friend_before).gone();
					}

					// Province and city are joined by three spaces, e.g. "A   B".
					aq.id(tv_add_city).text(
							info.ProvinceName + "   " + info.CityName);
				}

				// 搜索加好友监听器
				tv_add_friend.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// State is read at click time. After one send it is 0, so a second tap
						// only shows a toast.
						if (info.State == 0) {
							// 发送好友请求
							showToast("已发送好友请求（等待审核）");
						} else if (1 == info.State) {
							// 好友
							showToast("已是好友");
						} else {

							if (StringUtil.notEmpty(info.Source)) {
								Map<String, Object> params = new HashMap<String, Object>();
								params.put(
										"UserId",
										GlobalApplication.spUtil.getLong(
												"UserID", 0L));
								// Scanned results send ToUserId as the target; typed results send
								// UserId.
								params.put("ToUserId", info.ToUserId);
								ajaxOfPost("http://m.app.example/api/AppUserInfo/AddChatFriendAuth",
										params, true);
								// State is set to 0 as soon as the request is posted, before any
								// reply arrives; the success reply then refreshes the list.
								info.State = 0;
							} else {
								Map<String, Object> params = new HashMap<String, Object>();
								params.put(
										"UserId",
										GlobalApplication.spUtil.getLong(
												"UserID", 0L));
								params.put("ToUserId", info.UserId);
								ajaxOfPost("http://m.app.example/api/AppUserInfo/AddChatFriendAuth",
										params, true);
								info.State = 0;
							}
						}
					}
				});

				iv_my_attention_avatar.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The click sound plays only when the sound helper exists and the app's
						// sound flag is on.
						if (sound != null
								&& GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}

						// Whether Source is set or not, the same rule applies: the user's own id
						// opens the profile as "self", and any other id opens it as "other" with
						// that userId.
						if (StringUtil.notEmpty(info.Source)) {
							if (info.UserId == GlobalApplication.spUtil
									.getLong("UserID", 0L)) {

								Intent intent = new Intent(context,
										MyselfInfoActivity.class);
								intent.putExtra("type", "self");
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										MyselfInfoActivity.class);
								intent.putExtra("type", "other");
								intent.putExtra("userId", info.UserId);
								startActivity(intent);
							}

						} else {
							if (info.UserId == GlobalApplication.spUtil
									.getLong("UserID", 0L)) {

								Intent intent = new Intent(context,
										MyselfInfoActivity.class);
								intent.putExtra("type", "self");
								startActivity(intent);
							} else {
								Intent intent = new Intent(context,
										MyselfInfoActivity.class);
								intent.putExtra("type", "other");
								intent.putExtra("userId", info.UserId);
								startActivity(intent);
							}
						}
					}
				});

				/*
				 * 点击找人item的listener
				 */
				rl_top.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

					}
				});
			} else {

				// 找群
				final RecommendGroupEntity info = searchGroupEntities
						.get(position);
				// Group rows never show the friend buttons.
				aq.id(tv_add_friend).gone();// 添加好友或群
				aq.id(tv_add_friend_before).gone();// 已申请或者已添加
				ll_age.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);// 设置群title背景色
				aq.id(iv_myself_info_sex).image(R.drawable.group_recom);
				aq.id(iv_my_attention_avatar).image(info.GroupImg);// 加载头像
				// Removes any avatar listener a recycled person row left behind.
				iv_my_attention_avatar.setOnClickListener(null);
				aq.id(tv_add_name).text(info.GroupName);
				tv_add_city.setVisibility(View.GONE);
				// The age label shows the group's member count.
				aq.id(tv_myself_info_age).text(String.valueOf(info.UserCount));
				if (CollectionUtils.isEmpty(info.ChatGroupCategory)) {
					tagListView2.setVisibility(View.GONE);
				} else {
					// One tag per category name, in list order, replaces the previous row's tags.
					mTags_mark.clear();
					tagListView2.setVisibility(View.VISIBLE);
					for (int i = 0; i < info.ChatGroupCategory.size(); i++) {
						Tag tag = new Tag();
						tag.setTitle(info.ChatGroupCategory.get(i).GroupCategoryName);
						mTags_mark.add(tag);
					}
					tagListView2.setTags(mTags_mark, SearchPersonAndGroupActivity.this,
							"chat");
				}
				rl_top.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (sound != null
								&& GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}

						Intent intent = new Intent(
								SearchPersonAndGroupActivity.this,
								GroupInfoActivity.class);

						// addtype is 0 when IsAuth is true, otherwise 2 when AuthTime is
						// non-empty, otherwise 1 if IsAddGroup is true and 2 if not. For example,
						// IsAuth false, empty AuthTime and IsAddGroup true give 1.
						if (info.IsAuth) {
							intent.putExtra("addtype", 0);
						} else if (StringUtil.notEmpty(info.AuthTime)) {
							intent.putExtra("addtype", 2);
						} else {
							if (info.IsAddGroup) {
								intent.putExtra("addtype", 1);
							} else {
								intent.putExtra("addtype", 2);
							}
						}

						intent.putExtra("GroupID", info.GroupID);
						startActivity(intent);
					}
				});
			}
			// The same view is returned whether it was inflated or recycled.
			return convertView;
		}
	}
}
