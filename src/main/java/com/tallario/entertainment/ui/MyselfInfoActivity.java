/*
 * Shows a user profile in one of two modes, "self" or "other", chosen from the "type" intent
 * extra. initView switches to "self" when the "userId" extra matches the stored UserID. A
 * pull-to-refresh (started by autoRefresh) calls getData, which sends a GET request.
 * processSuccess routes every response by its URL, parses it with fastjson and calls setData to
 * fill the views. Follow, unfollow, add-friend, report, share and avatar upload (picker or camera,
 * then crop, then UploadPhoto) all send requests whose results return through the same
 * processSuccess. The activity state that changes over time is held in selfInfoEntity,
 * otherSelfInfoEntity, choosePicType and doTakePhoto; the last two are saved across recreation.
 */
package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EditBaseInfoEntity;
import com.tallario.entertainment.entity.EditInfosEntity;
import com.tallario.entertainment.entity.MyMemberEntity;
import com.tallario.entertainment.entity.MySelfInfoEntity;
import com.tallario.entertainment.entity.OtherSelfInfoEntity;
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.medium.ApplyForAllianceActivity;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableGridView;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagListView.OnTagClickListener;
import com.tallario.entertainment.widgets.tag.TagView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * In "other" mode the bottom attention bar and the info/works tabs are shown; in "self" mode the
 * signature, fans and attention rows are clickable instead.
 */
public class MyselfInfoActivity extends EventBusActivity {
	private PullToRefreshLayout mPullToRefreshView;
	private RoundImageView iv_user_avatar;// 头像
	/**
	 * Holds the profile shown on screen. In "other" mode setData replaces it with
	 * otherSelfInfoEntity.BaseInfoModels, so chat, share and add-friend all read the viewed user
	 * through this one field.
	 */
	private MySelfInfoEntity selfInfoEntity;
	private OtherSelfInfoEntity otherSelfInfoEntity;
	/**
	 * Any value other than "self" or "other" (including a missing extra, which gives null) makes
	 * getData show a failure toast and send nothing.
	 */
	private String type = "";// self-自己 other-他人信息
	/**
	 * Zero means no explicit user; getData and the avatar upload then fall back to the stored
	 * UserID.
	 */
	private int myuserid;
	private AddPopWindow addPopWindow;
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;// 照相机拍照得到的文件
	private String mFileName;
	/**
	 * Only the value 0 (avatar) is acted on by the result handlers. It is set in gotoUpPic and
	 * kept across recreation by onSaveInstanceState.
	 */
	private int choosePicType = -1;// 照片类型（0.头像）
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 拍照或从图库里选取图片后的回调处理
	/**
	 * All crop activities return with this one code, so a single switch case handles the cropped
	 * file whether it came from the gallery, the picker or the camera.
	 */
	private static final int CAMERA_CROP_DATA = 3022;// 拍照与从图库取完照片裁剪后的回调
	private static final int CAMERA_WITH_DATA = 3023;// 拍照后的回调
	private static final int CHOOSE_PHOTO = 3026;// 选择图片后的回调

	private View mAvatarView = null;
	/**
	 * Path of the camera output file, recorded before the camera starts so the CAMERA_WITH_DATA
	 * result can find it, even after a saved-state restore.
	 */
	String doTakePhoto;
	/**
	 * Passed to PhotoPicker as the set of already-selected paths.
	 */
	private ArrayList<String> coppaths = new ArrayList<String>(); // 多图人选时，放已经选过的图片路径
	private String lastPath = "";// 保存传送过来的图片

	/**
	 * Chooses what showDialog's cancel view does: 0 unfollows, 1 sends an online reminder. Both
	 * buttons reset it to -1.
	 */
	private int cancleType = -1;
	private int remindType = -1;

	private TagListView mTagListView_live;
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private ArrayList<String> p;

	private View view_other_info, view_other_production;
	/**
	 * Current tab in "other" mode: 1 is info, 2 is works. The tab methods use it to ignore a tap
	 * on the tab already shown.
	 */
	private int otherPosition = 1;

	private PullableGridView mGridView;
	private SearchAdapter mAdapter;
	// 作品列表
	private List<SeriesEntity> productDatas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is relaunched as MAIN/LAUNCHER into a task that already has other
		// activities, it finishes at once instead of stacking another copy on top.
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
		setContentView(R.layout.activity_myself_info);
		// Restores the pending camera path and picture type so a camera or crop result delivered
		// after recreation is still handled.
		if (savedInstanceState != null) {
			doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
			choosePicType = savedInstanceState.getInt("choosePicType");
		}

		// type and myuserid must be read before initView, because initView may overwrite type with
		// "self".
		type = getIntent().getStringExtra("type");
		myuserid = getIntent().getIntExtra("userId", 0);
		// initView creates mPullToRefreshView and attaches its listener, so it must run before
		// either autoRefresh call below.
		initView();

		if ("self".equals(type)) {
			aq.id(R.id.iv_right).image(R.drawable.myself_info_share);
			aq.id(R.id.ll_other_all_info).gone();// other
			aq.id(R.id.ll_myself_info).visible();// self
			aq.id(R.id.layout_other_attention).gone();// bottom
			aq.id(R.id.tv_myself_info_back).visible();// 返回键
			// autoRefresh fires the onRefresh listener, which calls getData; the result then
			// reaches setData through processSuccess.
			mPullToRefreshView.autoRefresh();

			// 点签名
			findViewById(R.id.rl_myself_info_sing).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoEditBaseInfo(v);
						}
					});
			// 我的粉丝
			findViewById(R.id.ll_myself_info_MyFans).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoMyFans(v);
						}
					});
			// 我的关注
			findViewById(R.id.ll_mysele_info_MyAttention)
					.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							gotoMyAttention(v);

						}
					});
		} else if ("other".equals(type)) {
			// Mirror of the "self" branch: the back text is hidden, the other-user layout and
			// attention bar are shown, and the right icon opens the more-menu instead of sharing.
			aq.id(R.id.tv_myself_info_back).gone();
			aq.id(R.id.layout_other_attention).visible();// bottom
			aq.id(R.id.ll_other_all_info).visible();// other
			aq.id(R.id.ll_myself_info).gone();// self
			aq.id(R.id.iv_right).image(R.drawable.myself_info_more);
			mPullToRefreshView.autoRefresh();
		}
	}

	/**
	 * Sends the profile GET for the current mode. In "self" mode it uses myuserid, or the stored
	 * UserID when that is 0. In "other" mode it sends the viewed userId together with the stored
	 * UserID as myUserId. The OtherSelfInfoEntity response carries the LoveState and
	 * AddFriendState that setData reads.
	 */
	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		if ("self".equals(type)) {
			long userId;
			if (myuserid == 0) {
				userId = GlobalApplication.spUtil.getLong("UserID", 0);
			} else {
				userId = myuserid;
			}
			params.put("userid", userId);
			ajaxOfGet("http://m.host.example/api/AppUserInfo/UserBaseAllInfo", params, false);
		} else if ("other".equals(type)) {
			params.put("userId", getIntent().getIntExtra("userId", 0));
			params.put("myUserId",
					GlobalApplication.spUtil.getLong("UserID", 0));
			ajaxOfGet("http://m.host.example/api/AppUserInfo/GetUserBaseInfo", params, false);
		} else {
			showToast("获取信息失败！");
		}
	}

	/**
	 * Switches to "self" when the int "userId" extra equals the stored long UserID; for example,
	 * extra 42 with stored 42 gives "self". An absent extra (0) with no stored id (0) also gives
	 * "self".
	 */
	protected void initView() {
		if (getIntent().getIntExtra("userId", 0) == GlobalApplication.spUtil
				.getLong("UserID", 0)) {
			type = "self";
		}
		mGridView = (PullableGridView) findViewById(R.id.grid_zone_hot_tag);
		mAdapter = new SearchAdapter();
		mGridView.setAdapter(mAdapter);

		view_other_info = findViewById(R.id.view_other_info);
		view_other_production = findViewById(R.id.view_other_production);
		// The bottom action bar exists only for viewing someone else.
		if ("other".equals(type)) {
			aq.id(R.id.view_bottom).visible();
			aq.id(R.id.ll_mysele_info_bottom).visible();
		} else {
			aq.id(R.id.view_bottom).gone();
			aq.id(R.id.ll_mysele_info_bottom).gone();
		}

		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_info);
		mPullToRefreshView
				.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh(
							PullToRefreshLayout pullToRefreshLayout) {
						getData();
					}

					@Override
					public void onLoadMore(
							PullToRefreshLayout pullToRefreshLayout) {

					}
				});

		iv_user_avatar = (RoundImageView) findViewById(R.id.iv_user_avatar);

		// PHOTO_DIR is where camera photos are written; it stays null when no download directory
		// is available.
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			GlobalApplication.getInstance().showToast("存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
	}

	/**
	 * 点击头像
	 * 
	 * @param view
	 */
	public void gotoUpPic(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound)
				sound.playSoundEffect();
		}
		choosePicType = 0;
		mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring, null);
		Button choosePhoto = (Button) mAvatarView
				.findViewById(R.id.choose_album);
		Button takePhoto = (Button) mAvatarView.findViewById(R.id.choose_cam);
		TextView cancle_tv = (TextView) mAvatarView
				.findViewById(R.id.tv_dialog_cancle);
		TextView tv_dialog_title = (TextView) mAvatarView.findViewById(R.id.tv_topbar_title);
		tv_dialog_title.setText("上传头像");
		// 相册选择图片
		choosePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
				// 自定义相册
				try {
					// Limits the picker to one photo, with no camera tile and no GIFs. The choice
					// comes back in onActivityResult under PhotoPicker.REQUEST_CODE.
					PhotoPicker.builder().setPhotoCount(1).setShowCamera(false)
							.setShowGif(false).setSelected(coppaths)
							.start(MyselfInfoActivity.this);
				} catch (ActivityNotFoundException e) {
					GlobalApplication.getInstance().showToast("没有找到照片");
				}

			}
		});
		// 相机拍摄
		takePhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
				// 调用系统的拍照功能
				doPickPhotoAction();
			}
		});
		// 取消按钮
		cancle_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 退出
				AbDialogUtil.removeDialog(context);
			}
		});
		AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);
	}

	/**
	 * Posted on the event bus after the profile is edited elsewhere; reloading picks up the
	 * changes.
	 */
	public void onEventMainThread(EditInfosEntity entity) {
		mPullToRefreshView.autoRefresh();
	}

	public void onEventMainThread(EditBaseInfoEntity infoEntity) {
		mPullToRefreshView.autoRefresh();
	}

	@Override
	protected void processSuccess(String url, String datas) {
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
		if (url.startsWith("http://m.host.example/api/AppUserInfo/UserBaseAllInfo")) {
			// 我自己的信息
			selfInfoEntity = JSON.parseObject(datas, MySelfInfoEntity.class);
			// setData is only called after a non-null parse, and it depends on that.
			if (selfInfoEntity != null) {
				setData();
			}
		} else if (url.startsWith("http://m.host.example/api/AppUserInfo/EditMatch")) {
			// 修改资料标签数据接口
			showToast("修改成功！");
		} else if (url.startsWith("http://m.host.example/api/AppUserInfo/GetUserBaseInfo")) {
			// 他人的信息
			otherSelfInfoEntity = JSON.parseObject(datas,
					OtherSelfInfoEntity.class);
			if (otherSelfInfoEntity != null) {
				setData();
			}
		} else if ("http://m.host.example/api/AppUserInfo/AddRelation".equals(url)) {
			// 点击加关注
			aq.id(R.id.tv_other_add).gone();
			aq.id(R.id.tv_other_add_attention).text("已关注");
			otherSelfInfoEntity.LoveState = 1;
		} else if ("http://m.host.example/api/AppUserInfo/Unfollow".equals(url)) {
			// 取消关注
			otherSelfInfoEntity.LoveState = 0;
			aq.id(R.id.tv_other_add).visible();
			aq.id(R.id.tv_other_add_attention).text("关注");
		} else if ("http://m.host.example/api/AppUserInfo/AddChatFriendAuth".equals(url)) {
			showToast("添加好友成功!");
			aq.id(R.id.tv_myself_info_add_friend).text("等待同意");
		} else if ("http://m.host.example/api/AppUserInfo/ReportingInfo".equals(url)) {
			showToast("提交成功！");
		} else if ("http://m.host.example/upload/UploadPhoto".equals(url)) {
			if (StringUtil.empty(datas)) {
				showToast("头像上传失败");
			} else {
				showToast("头像上传成功！");
				Glide.with(this)
						.load(datas)
						.asBitmap()
						.fitCenter()
						.placeholder(R.drawable.poly_said_default)
						.error(R.drawable.poly_said_default)
						.dontAnimate().into(iv_user_avatar);
				if (selfInfoEntity != null) {
					selfInfoEntity.UserBaseInfoModel.HeadImg = datas;
				}
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
		} else if ("http://m.host.example/api/AppMedium/CheckThisMemberForMedium".equals(url)) {
			// Builds the member extra for ApplyForAllianceActivity from the loaded profile's
			// HeadImg, NickName and UserID.
			MyMemberEntity entity = new MyMemberEntity();
			entity.HeadImg = selfInfoEntity.UserBaseInfoModel.HeadImg;
			entity.NickName = selfInfoEntity.UserBaseInfoModel.NickName;
			entity.MemberId = selfInfoEntity.UserBaseInfoModel.UserID;
			Intent it = new Intent(context, ApplyForAllianceActivity.class);
			it.putExtra("ishistorymember", true);
			it.putExtra("MyMemberEntity", entity);
			startActivity(it);
		} else if ("http://m.host.example/api/AppVideoShow/MySeries".equals(url)) {
			parseProductData(datas);
		}
	}

	@Override
	protected void processError(String url, String error) {
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		showToast(error);
	}

	/**
	 * 点签名
	 * 
	 * @param view
	 */
	public void gotoEditBaseInfo(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound)
				sound.playSoundEffect();
		}
		Intent intent = new Intent(this, EditBasicInformationActivity.class);
		intent.putExtra("ismymember", getIntent().getBooleanExtra("ismymember", false));
		Bundle bundle = new Bundle();
		if (selfInfoEntity != null) {
			bundle.putSerializable("userBaseInfoModel",
					selfInfoEntity.UserBaseInfoModel);
		}
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		if ("other".equals(type)) {
			selfInfoEntity = otherSelfInfoEntity.BaseInfoModels;
			// AddFriendState: 0 leaves the button text as it is, 1 shows waiting for approval, 2
			// shows already friends.
			if (otherSelfInfoEntity.AddFriendState != 0) {
				if (1 == otherSelfInfoEntity.AddFriendState) {
					aq.id(R.id.tv_myself_info_add_friend).text("等待同意");
				} else if (2 == otherSelfInfoEntity.AddFriendState) {
					aq.id(R.id.tv_myself_info_add_friend).text("已是好友");
				}
			}
			// Any non-zero LoveState counts as followed: the add icon is hidden and the label
			// shows followed.
			if (otherSelfInfoEntity.LoveState != 0) {
				aq.id(R.id.tv_other_add).gone();
				aq.id(R.id.tv_other_add_attention).text("已关注");
			}

			aq.id(R.id.tv_other_nice_name)
					.text(selfInfoEntity.UserBaseInfoModel.NickName);
			// An Age of 0 leaves the age view untouched. Likewise empty QQ, WeiXin or signature
			// values keep whatever text the view already has.
			if (selfInfoEntity.UserBaseInfoModel.Age != 0) {
				aq.id(R.id.tv_other_age).text(
						selfInfoEntity.UserBaseInfoModel.Age + "");
			}
			// Sex true shows 男, false shows 女.
			if (selfInfoEntity.UserBaseInfoModel.Sex) {
				aq.id(R.id.tv_other_sex).text("男");
			} else {
				aq.id(R.id.tv_other_sex).text("女");
			}
			if (StringUtil.notEmpty(selfInfoEntity.UserBaseInfoModel.QQ)) {
				aq.id(R.id.tv_other_qq).text(
						selfInfoEntity.UserBaseInfoModel.QQ);
			}
			if (StringUtil.notEmpty(selfInfoEntity.UserBaseInfoModel.WeiXin)) {
				aq.id(R.id.tv_other_weixin).text(
						selfInfoEntity.UserBaseInfoModel.WeiXin);
			}

		} else {
			aq.id(R.id.tv_myself_nice_name)
					.text(selfInfoEntity.UserBaseInfoModel.NickName);
			if (selfInfoEntity.UserBaseInfoModel.Age != 0) {
				aq.id(R.id.tv_myself_age).text(
						selfInfoEntity.UserBaseInfoModel.Age + "");
			}
			if (selfInfoEntity.UserBaseInfoModel.Sex) {
				aq.id(R.id.tv_myself_sex).text("男");
			} else {
				aq.id(R.id.tv_myself_sex).text("女");
			}
			if (StringUtil.notEmpty(selfInfoEntity.UserBaseInfoModel.QQ)) {
				aq.id(R.id.tv_myself_qq).text(
						selfInfoEntity.UserBaseInfoModel.QQ);
			}
			if (StringUtil.notEmpty(selfInfoEntity.UserBaseInfoModel.WeiXin)) {
				aq.id(R.id.tv_myself_weixin).text(
						selfInfoEntity.UserBaseInfoModel.WeiXin);
			}
		}
		if (StringUtil.notEmpty(selfInfoEntity.UserBaseInfoModel.SelfInfo)) {
			aq.id(R.id.tv_myself_info_sing).text(
					selfInfoEntity.UserBaseInfoModel.SelfInfo);
		}
		// MeToRelationCount goes to the attention count and RelationToMeCount goes to the fans
		// count.
		aq.id(R.id.tv_myself_info_attention).text(
				String.valueOf(selfInfoEntity.MeToRelationCount));
		aq.id(R.id.tv_myself_info_fans).text(
				String.valueOf(selfInfoEntity.RelationToMeCount));
		aq.id(R.id.tv_myself_id).text("ID:" + selfInfoEntity.UserBaseInfoModel.LoveId);
		aq.id(R.id.tv_myself_nick_name).text(selfInfoEntity.UserBaseInfoModel.NickName);

		Glide.with(this).load(selfInfoEntity.UserBaseInfoModel.HeadImg)
				.asBitmap().fitCenter().placeholder(R.drawable.poly_said_default)
				.error(R.drawable.poly_said_default).dontAnimate()
				.into(iv_user_avatar);
	}

	/**
	 * 聊天
	 * 
	 * @param view
	 */
	public void gotoChat(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound)
				sound.playSoundEffect();
		}
		if (selfInfoEntity == null) {
			showToast("数据加载失败！");
		} else {
			if (StringUtil.empty(selfInfoEntity.UserBaseInfoModel.HXID)) {
				showToast("数据加载失败！");
			} else {
				Intent intent = new Intent(this, ChatActivity.class);
				intent.putExtra("userId",
						selfInfoEntity.UserBaseInfoModel.HXID);
				intent.putExtra("toChatNiceName",
						selfInfoEntity.UserBaseInfoModel.NickName);
				if (StringUtil.empty(selfInfoEntity.UserBaseInfoModel.HeadImg)) {
					intent.putExtra("imagePath",
							"http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
				} else {
					intent.putExtra("imagePath",
							selfInfoEntity.UserBaseInfoModel.HeadImg);
				}
				if (StringUtil.empty(selfInfoEntity.UserBaseInfoModel.NickName)) {
					intent.putExtra("nickName", "暂无");
				} else {
					intent.putExtra("nickName",
							selfInfoEntity.UserBaseInfoModel.NickName);
				}
				intent.putExtra("ToUserID",
						selfInfoEntity.UserBaseInfoModel.UserID);
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}
		}
	}

	/**
	 * 分享
	 * 
	 * @param view
	 */
	public void gotoShare(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound)
				sound.playSoundEffect();
		}
		if (selfInfoEntity == null) {
			showToast("数据加载失败！");
		} else {
			setShareContent();
		}
	}

	/**
	 * The thumbnail is the user's HeadImg, or the app icon when it is empty. The link starts as
	 * the plain profile page for UserBaseInfoModel.UserID and is then wrapped. When logged in it
	 * becomes SHARE_PRE_LOGIN + stored UserID + "&url=" + the UTF-8-encoded profile link; for
	 * example, viewer 7 sharing user 42 gives the prefix, then "7&url=", then the encoded link
	 * ending in userId=42. When not logged in it becomes SHARE_PRE_NOLOGIN + the encoded link.
	 */
	private void setShareContent() {
		UMImage localImage;
		if (StringUtil.empty(selfInfoEntity.UserBaseInfoModel.HeadImg)) {
			localImage = new UMImage(this, R.drawable.icon_app);
		} else {
			localImage = new UMImage(this,
					selfInfoEntity.UserBaseInfoModel.HeadImg);
		}
		UMWeb shareMarker = null;
		String goods_url = "http://m.host.example/User/GetUserBaseInfo?userId="
				+ selfInfoEntity.UserBaseInfoModel.UserID;
		if (checkIfLogined()) {
			try {
				goods_url = Constant.SHARE_PRE_LOGIN
						+ GlobalApplication.spUtil
								.getLong("UserID", 0)
						+ "&url="
						+ URLEncoder
								.encode("http://m.host.example/User/GetUserBaseInfo?userId="
										+ selfInfoEntity.UserBaseInfoModel.UserID, "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		} else {
			try {
				goods_url = Constant.SHARE_PRE_NOLOGIN
						+ URLEncoder.encode("http://m.host.example/User/GetUserBaseInfo?userId="
										+ selfInfoEntity.UserBaseInfoModel.UserID,
								"utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		shareMarker = new UMWeb(goods_url);
		shareMarker.setTitle("我是" + selfInfoEntity.UserBaseInfoModel.NickName);
		shareMarker.setThumb(localImage);
		shareMarker.setDescription("我的好多朋友都在这里，赶紧来玩吧！");
		CustomShareBoard shareBoard = new CustomShareBoard(this, shareMarker);
		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
				0);
	}

	/**
	 * 关注(加关注)
	 * 
	 * @param view
	 */
	public void gotoLike(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound)
				sound.playSoundEffect();
		}
		if (otherSelfInfoEntity == null) {
			showToast("请重新加载数据！");
		} else if (otherSelfInfoEntity.LoveState == 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid",
					GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
			params.put("touserid",
					otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.UserID);
			ajaxOfPost("http://m.host.example/api/AppUserInfo/AddRelation", params, true);
		} else if (1 == otherSelfInfoEntity.LoveState) {
			cancleType = 0;
			showDialog("取消关注", "亲，真的不再关注我了吗？", "继续关注", "残忍抛弃",
					otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.UserID);
		}
	}

	/**
	 * 加好友
	 * 
	 * @param view
	 */
	public void gotoAddFriend(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound)
				sound.playSoundEffect();
		}
		if (otherSelfInfoEntity == null) {
			showToast("请重新加载数据！");
		} else {
			if (otherSelfInfoEntity.AddFriendState == 0) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID",
						0));
				params.put("ToUserId", selfInfoEntity.UserBaseInfoModel.UserID);
				ajaxOfPost("http://m.host.example/api/AppUserInfo/AddChatFriendAuth", params, true);
			} else if (1 == otherSelfInfoEntity.AddFriendState) {
				showToast("已添加！");
			} else if (2 == otherSelfInfoEntity.AddFriendState) {
				showToast("已是好友！");
			}
		}

	}

	/**
	 * Builds a two-button dialog. The "sure" view only dismisses, keeping the current state. The
	 * "cancel" view performs the action chosen by cancleType for the captured user id; in the
	 * unfollow dialog that means the destructive choice sits on the cancel view.
	 */
	private void showDialog(String title, String content, String sure,
			String cancle, final int id) {
		View view = View
				.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view,
				Gravity.CENTER, false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);

		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancleType = -1;
			}
		});
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Posts an online reminder with fixed text built from the viewed user's nickname
				// and IsEnable false.
				if (cancleType == 1) {// 上线
					remindType = 1;
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong(
							"UserID", 0));
					params.put("ToUserId", id);
					params.put("Content", otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.NickName
							+ "上线了,快去找Ta聊天吧！");
					params.put("IsEnable", false);
					ajaxOfPost("http://m.host.example/api/AppUserInfo/OnLineRemind", params, true);
				} else if (cancleType == 0) {// 取消关注
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userid", GlobalApplication.spUtil.getLong(
							"UserID", 0));
					params.put("touserid", id);
					ajaxOfPost("http://m.host.example/api/AppUserInfo/Unfollow", params, true);
				}
				// cancleType is reset after either action, so a stale value cannot trigger a
				// request from a later dialog.
				dialog.dismiss();
				cancleType = -1;
			}
		});
		dialog.show();
	}

	/**
	 * In "self" mode the right icon shares directly. In "other" mode it toggles a popup, created
	 * on first use and reused afterwards.
	 */
	public void gotoMore(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound)
				sound.playSoundEffect();
		}
		if ("self".equals(type)) {
			gotoShare(view);
		} else if ("other".equals(type)) {
			if (addPopWindow == null)
				addPopWindow = new AddPopWindow(this);
			addPopWindow.showPopupWindow(view);
		}
	}

	/**
	 * Drop-down menu with share and report entries. Focusable plus outside-touchable with a
	 * transparent ColorDrawable background lets a tap outside close it.
	 */
	class AddPopWindow extends PopupWindow {
		@SuppressWarnings("unused")
		private int PICK_CONTACT = 100;
		private View conentView;

		@SuppressLint("InflateParams")
		public AddPopWindow(final Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popupwindow_self_info_more,
					null);
			setContentView(conentView);
			setWidth(LayoutParams.WRAP_CONTENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setFocusable(true);
			setOutsideTouchable(true);
			update();
			ColorDrawable dw = new ColorDrawable(0);
			setBackgroundDrawable(dw);
			setAnimationStyle(R.style.AnimationPreview);

			LinearLayout ll_share = (LinearLayout) conentView
					.findViewById(R.id.ll_share);
			LinearLayout re_complaint = (LinearLayout) conentView
					.findViewById(R.id.re_complaint);

			ll_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
					gotoShare(v);
				}
			});

			re_complaint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound)
							sound.playSoundEffect();
					}
					// 我要举报
					dismiss();
					gotoUserDefined(v);
				}
			});
		}

		/**
		 * Toggles: shows below the anchor when hidden, dismisses when already showing.
		 */
		public void showPopupWindow(View parent) {
			if (!this.isShowing()) {
				showAsDropDown(parent, 0, 0);
			} else {
				this.dismiss();
			}
		}
	}

	/**
	 * Opens the report dialog. It clears mTags_live so reopening does not duplicate the tags, and
	 * resets the shared GlobalApplication tag state (count, tags, isNext); getCkeckData later
	 * reads the checked titles from tags.
	 */
	private void gotoUserDefined(View view) {
		mTags_live.clear();
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		View view1 = View
				.inflate(this, R.layout.layout_dialog_self_info_reporting, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view1,
				Gravity.CENTER, false, 2);
		mTagListView_live = (TagListView) view1
				.findViewById(R.id.tagview_live);
		TextView tv_dialog_sure = (TextView) view1
				.findViewById(R.id.tv_dialog_sure);
		final EditText et_content = (EditText) view1
				.findViewById(R.id.et_content);

		tv_dialog_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The report is sent only when the trimmed text is non-empty. ContentMsg is the
				// text, a comma, then the joined tag titles; for example, "spam" with tags 广告 and
				// 其他 gives "spam,广告,其他", and with no tags gives "spam,".
				if (StringUtil.empty(et_content.getText().toString().trim())) {
					showToast("请输入举报内容！");
				} else {
					dialog.dismiss();
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong(
							"UserID", 0));
					params.put("ToUserId",
							otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.UserID);
					params.put(
							"ContentMsg",
							et_content.getText().toString().trim() + ","
									+ getCkeckData());
					// Type is 0, and ReportId repeats the reported user's id that was sent as
					// ToUserId.
					params.put("Type", 0);
					params.put("ReportId",
							otherSelfInfoEntity.BaseInfoModels.UserBaseInfoModel.UserID);
					ajaxOfPost("http://m.host.example/api/AppUserInfo/ReportingInfo", params, true);
				}
			}
		});

		view1.findViewById(R.id.tv_dialog_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		mTagListView_live.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onTagClick(TagView view, Tag tag) {
				if (tag.isChecked()) {
					GlobalApplication.getInstance().isNext = true;
				}
			}
		});

		setUpData();
		dialog.show();
	}

	/**
	 * Adds the five fixed report categories, each with id 1 and pre-checked, then binds them to
	 * the tag view.
	 */
	private void setUpData() {
		Tag tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("色情");
		mTags_live.add(tag);

		tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("政治");
		mTags_live.add(tag);

		tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("抄袭");
		mTags_live.add(tag);

		tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("广告");
		mTags_live.add(tag);

		tag = new Tag();
		tag.setId(1);
		tag.setChecked(true);
		tag.setTitle("其他");
		mTags_live.add(tag);

		mTagListView_live.setTags(mTags_live, this);
	}

	/**
	 * Joins the titles in GlobalApplication.tags with commas and drops the trailing comma:
	 * ["A","B"] becomes "A,B," and then "A,B". An empty list returns "".
	 */
	private String getCkeckData() {
		String TagList = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			TagList += GlobalApplication.getInstance().tags.get(i).getTitle()
					+ ",";
		}
		int index = 0;
		if (StringUtil.notEmpty(TagList)) {
			index = TagList.length();
			TagList = TagList.substring(0, index - 1);
		}
		return TagList;
	}

	// 启动系统相机程序
	private void doPickPhotoAction() {
		// The camera writes into external storage, so it is only started when that storage is
		// mounted.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			GlobalApplication.getInstance().showToast("没有可用的存储卡");
		}
	}

	protected void doTakePhoto() {
		try {

			// 启动相机拍照
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);// 给新照的照片文件命名
			doTakePhoto = mCurrentPhotoFile.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			GlobalApplication.getInstance().showToast("未找到系统相机程序");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("mCurrentPhotoFile", doTakePhoto);
		savedInstanceState.putInt("choosePicType", choosePicType);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		/** 分享的回调处理 */
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, mIntent);
		// 返回成功
		if (resultCode == Activity.RESULT_OK) {
			if (resultCode == RESULT_OK) {
				if (requestCode == PhotoPicker.REQUEST_CODE
						|| requestCode == PhotoPreview.REQUEST_CODE) {
					ArrayList<String> photos = mIntent
							.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
					if (choosePicType == 0 && CollectionUtils.isNotEmpty(photos)) {
						Intent tailorActivity = new Intent(this,
								CropCircleImageActivity.class);
						tailorActivity.putExtra("PATH", photos.get(0));
						startActivityForResult(tailorActivity,
								CAMERA_CROP_DATA);
					}
				}
			}
			switch (requestCode) {
			// Converts the returned content Uri into a file path; an empty path shows a not-found
			// toast instead of cropping.
			case PHOTO_PICKED_WITH_DATA: {// 调用Gallery返回的
				Uri uri = mIntent.getData();
				String currentFilePath = getPath(uri).getPath();
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					if (choosePicType == 0) {// 头像
						Intent cropImageIntent = new Intent(this,
								CropCircleImageActivity.class);
						cropImageIntent.putExtra("PATH", currentFilePath);
						startActivityForResult(cropImageIntent,
								CAMERA_CROP_DATA);
					}
				} else {
					GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
				}
				break;
			}
			// The crop activity returns the cropped file under "PATH". For an avatar, it is posted
			// as the multipart "pic" together with UserId, where myuserid is used and a value of 0
			// falls back to the stored UserID.
			case CAMERA_CROP_DATA: {
				lastPath = mIntent.getStringExtra("PATH");
				AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + lastPath);
				if (choosePicType == 0) {// 头像
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("pic", new File(lastPath));
					long params_userId = myuserid;
					if (params_userId == 0) {
						params_userId = GlobalApplication.spUtil.getLong(
								"UserID", 0);
					}
					params.put("UserId", params_userId);
					ajaxOfPost("http://m.host.example/upload/UploadPhoto", params, true);
				}
				break;
			}
			// Camera shots go to CropImageActivityClipImage with the path recorded in doTakePhoto;
			// unlike the gallery and picker paths, this case does not check choosePicType.
			case CAMERA_WITH_DATA: {// 照相机照相
				Intent cropImageIntentCamera = new Intent(this,
						CropImageActivityClipImage.class);
				cropImageIntentCamera.putExtra("PATH", doTakePhoto);
				startActivityForResult(cropImageIntentCamera, CAMERA_CROP_DATA);
				break;
			}
			}
		}
	}

	/**
	 * 将URI转化为Path
	 * 
	 * @param uri
	 * @return
	 */
	public Uri getPath(Uri uri) {
		String path = ChooseFileUtil.getPath(context, uri);
		return Uri.fromFile(new File(path));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Shows the info tab, hides the works grid and moves the yellow highlight to the info
	 * indicator. It does nothing when that tab is already shown.
	 */
	public void gotoOtherInfo(View v) {
		if (1 != otherPosition) {
			otherPosition = 1;
			aq.id(R.id.ll_other_info).visible();
			aq.id(R.id.grid_zone_hot_tag).gone();
			view_other_info.setBackgroundColor(Color.parseColor("#FFD100"));
			view_other_production.setBackgroundColor(Color
					.parseColor("#FFFFFF"));
		}

	}

	/**
	 * Shows the works grid. Works are fetched only when the list is null or empty, so a loaded
	 * list is reused and an empty one is requested again.
	 */
	public void gotoOtherProduct(View v) {
		if (2 != otherPosition) {
			otherPosition = 2;
			aq.id(R.id.ll_other_info).gone();
			aq.id(R.id.grid_zone_hot_tag).visible();
			view_other_info.setBackgroundColor(Color.parseColor("#FFFFFF"));
			view_other_production.setBackgroundColor(Color
					.parseColor("#FFD100"));
			if (CollectionUtils.isEmpty(productDatas))
				getProductData();
		}
	}

	/**
	 * Both the attention and fans rows open MyAttentionActivity; only the boolean extra differs.
	 * Logged-out users get the login callback instead.
	 */
	public void gotoMyAttention(View view) {
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound)
				sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			Intent intent = new Intent(this, MyAttentionActivity.class);
			intent.putExtra("ismyattention", true);
			startActivity(intent);
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoMyFans(View view) {
		if (checkIfLogined()) {
			Intent intent = new Intent(this, MyAttentionActivity.class);
			intent.putExtra("ismyfans", true);
			startActivity(intent);
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * Requests the works list for the stored UserID in "self" mode, or for the "userId" extra in
	 * "other" mode. The response is handled by parseProductData through processSuccess.
	 */
	public void getProductData() {
		Map<String, Object> params = new HashMap<String, Object>();
		if ("self".equals(type)) {
			params.put("UserId",
					GlobalApplication.spUtil.getLong("UserID", 517));
		} else if ("other".equals(type)) {
			params.put("UserId", getIntent().getIntExtra("userId", 0));
		}
		ajaxOfPost("http://m.host.example/api/AppVideoShow/MySeries", params, false);
	}

	/**
	 * Grid adapter over productDatas showing each series' cover image, name and video count.
	 */
	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(productDatas) ? 0
					: productDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return productDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses convertView when given, and AbViewHolder.get caches the child lookups on the
		 * reused row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_other_info_product,
						null);
			}
			ImageView iv_photo_album_head = AbViewHolder.get(view,
					R.id.iv_photo_album_head);
			TextView tv_photo_des = AbViewHolder.get(view, R.id.tv_photo_des);
			TextView tv_photo_date = AbViewHolder.get(view, R.id.tv_photo_date);
			SeriesEntity data = productDatas.get(position);
			Glide.with(MyselfInfoActivity.this).load(data.SerieImageUrl)
					.fitCenter().placeholder(R.drawable.poly_said_default)
					.dontAnimate().into(iv_photo_album_head);
			tv_photo_des.setText(data.SerieName);
			// Shows the video count followed by 个作品.
			tv_photo_date.setText(data.VideoCount + "个作品");
			return view;
		}

	}

	/**
	 * An empty response keeps the current list. Otherwise the list is replaced and the grid is
	 * told to redraw.
	 */
	private void parseProductData(String datas) {
		if (!StringUtil.empty(datas)) {
			productDatas = JSON.parseArray(datas, SeriesEntity.class);
			mAdapter.notifyDataSetChanged();
		}
	}
}
