/*
 * Shows the signed-in user's personal center. On create it requests the user-center data,
 * processSuccess parses the reply into a UserVIP, and paraseData pushes that into the views, an
 * unread-count event and shared preferences. Every network reply comes back through processSuccess
 * or processError, which branch on the request URL, so each request's follow-up lives there: the
 * sign-in dialog, the real-name check, the avatar update, crash-log cleanup and the companion app
 * launch. Photo uploads form a chain in which gotoUpPic or gotoAddPic sets choosePicType, a picker
 * or the camera returns to onActivityResult, and that field decides whether the image is cropped
 * as the avatar or uploaded directly. Many click handlers read userVIP and do nothing until the
 * first load has succeeded.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MessageUnReadCount;
import com.tallario.entertainment.entity.PhotoAlbumEntity;
import com.tallario.entertainment.entity.UserVIP;
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.medium.MediumActivity;
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.ui.seriese.MyRecordActivity;
import com.tallario.entertainment.utils.AppUtils;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.ImageUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;
import com.tallario.entertainment.widgets.MySeekBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * Activity behind the personal-center screen. Its public gotoX methods take a View, the signature
 * of click callbacks; each opens another screen, and most first require checkIfLogined to be true
 * and otherwise call callbackNeedLogin.
 */
public class MyselfActivity extends BaseActivity {
	/**
	 * Static handle to the instance that initView last ran on; getMyselfActivity returns it, and
	 * it is null until the first onCreate reaches initView.
	 */
	public static MyselfActivity myselfActivity;

	/**
	 * 跳转到相册
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	/**
	 * 结果
	 */
	private static final int CAMERA_CROP_DATA = 3022;
	/**
	 * 相机
	 */
	private static final int CAMERA_WITH_DATA = 3023;

	private static final int CHOOSE_PHOTO = 3026;
	private int camIndex = 0;
	// 设置头像
	private View mAvatarView = null;
	/**
	 * Directory for camera captures, set in initView from the image download directory and left
	 * null when that directory string is empty.
	 */
	private File PHOTO_DIR = null;

	private Bitmap presetphoto;

	/** 最后一次上传到服务器的图片名 */
	private String lastPath = "";
	/** 相册选取的图片路径 */
	private String currentFilePath = "";

	/** 相机拍摄后的图片名 */
	private String currentFilePath2 = "";

	private TextView tv_myself_spirit, tv_myself_matter;
	private MySeekBar seekBar_personal_center;

	/**
	 * Last successfully parsed user-center reply. It is null until the first load and is replaced
	 * on every refresh, so handlers that read it see the newest data.
	 */
	private UserVIP userVIP;
	/**
	 * Badge next to the new-task entry, shown only while IsNewBag is false.
	 */
	private TextView tv_dot;
	private TextView tv_new_task;
	/**
	 * Selects the picker flow: 0 for the avatar, 1 for extra photos, -1 before either dialog has
	 * opened. onActivityResult branches on it, and it is saved and restored across recreation.
	 */
	private int choosePicType = -1;
	private int chooseType = -1;
	private RelativeLayout rl_gotoselfinfo;
	private RelativeLayout rl_material;
	private RelativeLayout rl_record;
	private RelativeLayout rl_advertising;
	/**
	 * When this is true, the next onResume runs one pull-to-refresh and clears it again.
	 */
	public boolean isRefresh;
	private PullToRefreshLayout mPullToRefreshView;
	private ImageView iv_myself_id_card;
	private ImageView iv_myself_email;
	/**
	 * Set true in onCreate. When it is false at onResume, a refresh runs and it is set back to
	 * true, so it works as a one-shot refresh request.
	 */
	public boolean isChooseSexRefresh;

	@Override
	protected void processSuccess(String url, String datas) {

		// Only this URL is matched by prefix, so the user-center reply is still recognised if
		// anything is appended to it. The refresh indicator is closed before parsing, so it stops
		// even when parsing yields null.
		if (url.startsWith("http://m.app-server.example/api/AppUserInfo/UserCenterInfo")) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			// A null parse result, for example from an empty body, leads to the failure toast and
			// leaves the views with their previous values.
			userVIP = JSON.parseObject(datas, UserVIP.class);
			if (userVIP != null) {// 初始化个人信息
				paraseData();
			} else {
				showToast("数据加载失败！");
			}
		} else if ("http://m.app-server.example/api/AppUserInfo/Page_UserValidation".equals(url)) {
			// The reply nests a JSON string under appmodel, so it is parsed twice. A RealNameAuth
			// of 0 opens the authentication screen; any other value only shows RealNameAuthName as
			// a toast.
			String appmodel = JSON.parseObject(datas).getString("appmodel");
			JSONObject ob = JSON.parseObject(appmodel);
			int realNameType = ob.getIntValue("RealNameAuth");
			if (realNameType != 0) {
				showToast(ob.getString("RealNameAuthName"));
			} else {
				openActivity(RealnameAuthActivity.class);
			}
		} else if (url.equals("http://m.app-server.example/api/AppUser/UserSign")) {
			// Sign-in succeeded, so the not-signed row is swapped for the signed row without a
			// reload, and the reward dialog is built from the userVIP already loaded.
			aq.id(R.id.rl_sing_in_no).gone();
			aq.id(R.id.rl_sing_in_yes).visible();
			singIn();
		} else if ("http://m.app-server.example/upload/UploadMultiplePhoto".equals(url)) {
			showToast("上传成功！");
		} else if ("http://m.app-server.example/upload/UploadPhoto".equals(url)) {
			// The server returns the new avatar URL as the body, and an empty body counts as
			// failure. On success the URL is shown, stored under HeadImg and copied into userVIP,
			// so later reads see the new image.
			Bitmap preset = BitmapFactory.decodeResource(getResources(),
					R.drawable.mask_button_yes);
			if (StringUtil.empty(datas)) {
				showToast("头像上传失败");
			} else {
				showToast("头像上传成功！");
				aq.id(R.id.iv_vip_user_avatar).image(datas, true, true, 0,
						R.drawable.mask_button_yes, preset,
						0);
				GlobalApplication.getInstance();
				GlobalApplication.spUtil.putString(
						"HeadImg", datas);
				userVIP.HeadImg = datas;
			}
		} else if ("http://m.app-server.example/api/AppApk/WriteAndroidLog".equals(url)) {
			// The pending crash log was accepted. Clearing log_path stops onResume from sending it
			// again, and the crash directory is then deleted.
			GlobalApplication.getInstance();
			GlobalApplication.spUtil
					.putString("log_path", "");
			String path = "/sdcard/crash/";
			File dir = new File(path);
			GlobalApplication.getInstance();
			GlobalApplication.getInstance().crashHandler.delete(dir);
		} else if (url.startsWith("http://m.app-server.example/api/AppAccount/GetUserKeycode")) {
			// The body is a key for the companion app, and an empty body does nothing. The
			// explicit component targets that app's splash screen. The later setAction replaces
			// ACTION_MAIN, so the intent goes out with the VIEW action, the launcher category and
			// the key as an extra.
			if (StringUtil.notEmpty(datas)) {
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName comp = new ComponentName("com.tallario.love",
						"com.tallario.love.ui.SplashActivity");
				intent.setComponent(comp);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				intent.setAction("android.intent.action.VIEW");
				intent.putExtra("key", datas);
				startActivity(intent);
			}
		}
	}

	/**
	 * Shows the error text for the user-center, sign-in, validation and both upload requests; the
	 * user-center failure also closes the refresh indicator with FAIL. Every other URL, such as
	 * the crash-log, keycode and sex requests, fails silently.
	 */
	@Override
	protected void processError(String url, String error) {
		if (url.equals("http://m.app-server.example/api/AppUser/UserSign")) {
			showToast(error);
		} else if (url.startsWith("http://m.app-server.example/api/AppUserInfo/UserCenterInfo")) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
			showToast(error);
		} else if ("http://m.app-server.example/api/AppUserInfo/Page_UserValidation".equals(url)) {
			showToast(error);
		} else if ("http://m.app-server.example/upload/UploadMultiplePhoto".equals(url)) {
			showToast(error);
		} else if ("http://m.app-server.example/upload/UploadPhoto".equals(url)) {
			showToast(error);
		}
	}

	/**
	 * Copies the loaded userVIP into views and preferences. It assumes userVIP is non-null, which
	 * processSuccess checks before calling. A LastLoginCount of 0 opens the welcome dialog from
	 * showSuccess first.
	 */
	private void paraseData() {
		if (userVIP.LastLoginCount == 0) {
			showSuccess();
		}
		// SEX is rewritten only when some value is already stored. With nothing stored, the sex
		// badge keeps its layout default.
		if (StringUtil.notEmpty(GlobalApplication.spUtil.getString("SEX", ""))) {
			if (userVIP.Sex) {
				GlobalApplication.getInstance();
				GlobalApplication.spUtil.putString("SEX", "boy");
				aq.id(R.id.layout_sex).background(R.drawable.sex_bg);
				aq.id(R.id.iv_myself_sex).image(R.drawable.garden_men);
			} else {
				GlobalApplication.getInstance();
				GlobalApplication.spUtil.putString("SEX", "gril");
				aq.id(R.id.layout_sex).background(R.drawable.message_icon0);
				aq.id(R.id.iv_myself_sex).image(R.drawable.girl);
			}
		}
		// Posts the unread count as a string on the default EventBus, so subscribers can update
		// their badges without sending a request of their own.
		MessageUnReadCount entity = new MessageUnReadCount();
		entity.messageUnRead = String.valueOf(userVIP.UnreadCount);
		EventBus.getDefault().post(entity);
		// 头像
		Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.mask_button_yes);
		// An empty HeadImg shows the default mask image. Otherwise the URL is loaded with the mask
		// as placeholder and also stored under HeadImg.
		if (StringUtil.empty(userVIP.HeadImg)) {
			aq.id(R.id.iv_vip_user_avatar).image(R.drawable.mask_button_yes);
		} else {
			aq.id(R.id.iv_vip_user_avatar).image(userVIP.HeadImg, true, true, 0,
					R.drawable.mask_button_yes, preset, 0);
			GlobalApplication.getInstance();
			GlobalApplication.spUtil.putString("HeadImg",
					userVIP.HeadImg);
		}
		// 昵称---ID
		if (checkIfLogined()) {
			aq.id(R.id.tv_myself_ID).visible();
			aq.id(R.id.tv_logout).gone();
			if (StringUtil.empty(userVIP.NickName)) {
				aq.id(R.id.tv_vip_nick_name).text("暂无");
			} else {
				aq.id(R.id.tv_vip_nick_name).text(userVIP.NickName);
				GlobalApplication.getInstance();
				GlobalApplication.spUtil.putString(
						"NickName", userVIP.NickName);
			}

			aq.id(R.id.tv_myself_ID).text("ID:" + userVIP.LoveId);
			if (userVIP.IsNewBag) {
				tv_dot.setVisibility(View.INVISIBLE);
			} else {
				tv_dot.setVisibility(View.VISIBLE);
			}
		} else {
			aq.id(R.id.tv_myself_ID).gone();
			aq.id(R.id.tv_logout).visible();
			aq.id(R.id.tv_vip_nick_name).text("您还没有登录哟！");
		}
		// The phone number is stored only when it is non-empty, so an empty reply never erases an
		// earlier stored value.
		if (StringUtil.notEmpty(userVIP.PhoneNum)) {
			GlobalApplication.getInstance();
			GlobalApplication.spUtil.putString("phone",
					userVIP.PhoneNum);
		}
		// 余额
		aq.id(R.id.tv_vip_account_balance).text(
				StringUtil.formatCurrency(0 + userVIP.Balance));
		// 恋豆
		aq.id(R.id.tv_vip_love_bean).text(userVIP.BeanCount + "");
		// 鲜花
		aq.id(R.id.tv_vip_flower).text(userVIP.FlowerCount + "");
		// 诚心
		aq.id(R.id.tv_vip_heart).text(
				StringUtil.formatCurrency(0 + userVIP.HeartCount));
		// 鱼水
		aq.id(R.id.tv_vip_water).text(userVIP.WaterCount + "");
		// id card validation
		if (userVIP.CardIdValid == 2) {
			// The card and email icons light up only when the value is exactly 2, the phone icon
			// only at 1, and WeiXinValid is a boolean. Any other number shows the off icon, so 1
			// for card or email still shows it off.
			aq.id(R.id.iv_myself_id_card).image(R.drawable.myself_id_card_true);
		} else {
			aq.id(R.id.iv_myself_id_card)
					.image(R.drawable.myself_id_card_false);
		}
		// email validation
		if (userVIP.EmailValid == 2) {
			aq.id(R.id.iv_myself_email).image(R.drawable.myself_email_true);
		} else {
			aq.id(R.id.iv_myself_email).image(R.drawable.myself_email_false);
		}
		// 微信validation
		if (userVIP.WeiXinValid) {
			aq.id(R.id.iv_myself_weixin).image(R.drawable.myself_weixin_true);
		} else {
			aq.id(R.id.iv_myself_weixin).image(R.drawable.myself_weixin_false);
		}
		// phone validation
		if (userVIP.PhoneValid == 1) {
			aq.id(R.id.iv_myself_phone).image(R.drawable.myself_phone_true);
		} else {
			aq.id(R.id.iv_myself_phone).image(R.drawable.myself_phone_false);
		}
		// 服务器返回的照片
		ArrayList<PhotoAlbumEntity> list = userVIP.UserPictures;

		// 关注
		aq.id(R.id.tv_vip_attention).text(
				String.valueOf(userVIP.MeToRelationCount));
		// 粉丝
		aq.id(R.id.tv_vip_fans)
				.text(String.valueOf(userVIP.RelationToMeCount));
		// tv_user_show, tv_mobile42, tv_leadedge
		if (userVIP.UserShowCount != 0) {
			// A zero count shows an empty label instead of 0. The two counters below follow the
			// same rule.
			aq.id(R.id.tv_user_show)
					.text(String.valueOf(userVIP.UserShowCount));
		} else {
			aq.id(R.id.tv_user_show).text("");
		}
		if (userVIP.JuShuoCount != 0) {
			aq.id(R.id.tv_mobile42)
					.text(String.valueOf(userVIP.JuShuoCount));
		} else {
			aq.id(R.id.tv_mobile42).text("");
		}
		if (userVIP.HelpInfoCount != 0) {
			aq.id(R.id.tv_leadedge)
					.text(String.valueOf(userVIP.HelpInfoCount));
		} else {
			aq.id(R.id.tv_leadedge).text("");
		}
		// 性别弹框
		if (!userVIP.IsSetSex) {
			// The sex dialog opens only when IsSetSex is false and the stored UserID is neither
			// 517 nor 518. Those two IDs never see it.
			if (517 != GlobalApplication.spUtil.getLong(
					"UserID", 0)) {
				if (518 != GlobalApplication.spUtil.getLong(
						"UserID", 0)) {
					checkSex();
				}
			}
		}
		// 签到
		if (userVIP.IsSigned) {
			// The two sign-in rows are exclusive: exactly one is visible, depending on IsSigned.
			aq.id(R.id.rl_sing_in_no).gone();
			aq.id(R.id.rl_sing_in_yes).visible();
		} else {
			aq.id(R.id.rl_sing_in_no).visible();
			aq.id(R.id.rl_sing_in_yes).gone();
		}
		// SendCount is formatted with one decimal, so 2.5 gives 签到领2.5 and 3 gives 签到领3.0.
		aq.id(R.id.tv_sing_in).text("签到领"+String.format("%.1f", userVIP.SendCount));
	}

	/**
	 * Opens the source dialog for extra photos. The gallery button starts a picker for up to 8
	 * images, GIFs allowed and no in-picker camera. Its result arrives in onActivityResult under
	 * PhotoPicker.REQUEST_CODE. Every button first removes the dialog.
	 */
	public void gotoAddPic(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			// Set before the dialog is shown, so whichever result comes back is routed to the
			// multi-photo upload branch.
			choosePicType = 1;
			mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring,
					null);
			Button albumButton = (Button) mAvatarView
					.findViewById(R.id.choose_album);
			Button camButton = (Button) mAvatarView
					.findViewById(R.id.choose_cam);
			TextView cancelButton = (TextView) mAvatarView
					.findViewById(R.id.tv_dialog_cancle);
			((TextView) mAvatarView.findViewById(R.id.tv_topbar_title))
					.setText("上传照片");
			albumButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(MyselfActivity.this.context);
					try {
						PhotoPicker.builder()
								.setPhotoCount(8)
								.setShowCamera(false)
								.setShowGif(true)
								.start(MyselfActivity.this);
					} catch (ActivityNotFoundException e) {
						GlobalApplication.getInstance().showToast(
								"没有找到照片");
					}
				}
			});
			camButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(MyselfActivity.this.context);
					doPickPhotoAction();
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(MyselfActivity.this.context);
				}
			});
			AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * Same dialog for the avatar. The picker is limited to one image, and both sources end in a
	 * crop screen before the upload.
	 */
	public void gotoUpPic(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			// Set before either source starts, so onActivityResult sends the result to a crop
			// instead of a direct upload.
			choosePicType = 0;
			mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring,
					null);
			Button albumButton = (Button) mAvatarView
					.findViewById(R.id.choose_album);
			Button camButton = (Button) mAvatarView
					.findViewById(R.id.choose_cam);
			TextView cancelButton = (TextView) mAvatarView
					.findViewById(R.id.tv_dialog_cancle);
			((TextView) mAvatarView.findViewById(R.id.tv_topbar_title))
					.setText("上传头像");
			albumButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(MyselfActivity.this.context);
					try {
						PhotoPicker.builder().setPhotoCount(1)
								.setShowCamera(false)
								.start(MyselfActivity.this);
					} catch (ActivityNotFoundException e) {
						GlobalApplication.getInstance().showToast(
								"没有找到照片");
					}
				}
			});
			camButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(MyselfActivity.this.context);
					doPickPhotoAction();
				}
			});
			cancelButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					AbDialogUtil.removeDialog(MyselfActivity.this.context);
				}
			});
			AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);

		} else {
			callbackNeedLogin();
		}

	}

	/**
	 * Checks that external storage is mounted before the camera starts, because the capture is
	 * written to a file there; otherwise it only shows a toast.
	 */
	private void doPickPhotoAction() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			GlobalApplication.getInstance().showToast("没有可用的存储卡");
		}
	}

	private String mFileName;
	/**
	 * Path of the last capture target. It is saved in onSaveInstanceState because the camera
	 * result may arrive in a recreated activity.
	 */
	String doTakePhoto;

	/**
	 * 拍照获取相片
	 */
	protected void doTakePhoto() {
		try {
			// Names each capture after the current millisecond count, so successive captures never
			// overwrite each other.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			doTakePhoto = mCurrentPhotoFile.getPath();
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera write the image to that file, so the result intent
			// carries no image and onActivityResult reads the path from doTakePhoto instead.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);

		} catch (Exception e) {
			GlobalApplication.getInstance().showToast("未找到系统相机程序");
		}
	}

	/** 拍照保存的绝对路径 */
	private File mCurrentPhotoFile;

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// The capture path and flow type must survive recreation, because the camera result may be
		// delivered to a new instance whose fields start empty.
		savedInstanceState.putString("mCurrentPhotoFile", doTakePhoto);
		savedInstanceState.putInt("choosePicType", choosePicType);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		super.onActivityResult(requestCode, resultCode, mIntent);
		// Cancelled results are dropped before any branch runs, so backing out of a picker, camera
		// or crop changes nothing.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		// Picker and preview deliver the same extra of selected paths, so both codes share one
		// branch.
		case PhotoPicker.REQUEST_CODE:
		case PhotoPreview.REQUEST_CODE:
			selectedPhotos = mIntent
					.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
			if (choosePicType == 0) {
				// For the avatar only the first selection is cropped, because the picker was
				// limited to one.
				Intent intentPic = new Intent(this,
						CropCircleImageActivity.class);
				intentPic.putExtra("PATH", selectedPhotos.get(0));
				startActivityForResult(intentPic, CAMERA_CROP_DATA);
			} else if (1 == choosePicType) { // 其余照片
				chooseType = 1;
				// Each image is added as pic0, pic1 and so on after ImageUtils.dealAlbum; three
				// selections give pic0 to pic2 plus UserId in a single multi-photo post.
				Map<String, Object> params = new HashMap<String, Object>();
				for (int i = 0; i < selectedPhotos.size(); i++) {
					int c = camIndex;
					if (c >= 4) {
						camIndex = 1;
					} else {
						camIndex = camIndex + 1;
					}
					params.put("pic" + i,ImageUtils.dealAlbum(selectedPhotos.get(i), context));
				}
				GlobalApplication.getInstance();
				params.put("UserId", GlobalApplication.spUtil.getLong(
						"UserID", 0));
				ajaxOfPost("http://m.app-server.example/upload/UploadMultiplePhoto", params, true);
			}
			break;
		case PHOTO_PICKED_WITH_DATA:
			// A URI with an authority is resolved to a file path through the MediaStore DATA
			// column, and one without an authority uses its path directly. A null cursor ends
			// handling with a toast.
			Uri uri = mIntent.getData();
			String pic_date = uri.getAuthority();
			if (!TextUtils.isEmpty(pic_date)) {
				Cursor cursor = getContentResolver().query(uri,
						new String[] { MediaStore.Images.Media.DATA },
						null, null, null);
				if (cursor == null) {

					Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
					return;
				}
				cursor.moveToFirst();
				currentFilePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.Media.DATA));
				cursor.close();

			} else {
				currentFilePath = uri.getPath();
			}
			// An empty path means no file could be found, so nothing is cropped or uploaded.
			if (AbStrUtil.isEmpty(currentFilePath)) {
				GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
				return;
			}
			if (choosePicType == 0) {
				// This branch crops with CropImageActivity, unlike the picker and camera branches,
				// which use CropCircleImageActivity.
				Intent intent = new Intent(this, CropImageActivity.class);
				intent.putExtra("PATH", currentFilePath);
				startActivityForResult(intent, CAMERA_CROP_DATA);
			} else if (1 == choosePicType) {
				chooseType = 1;
				int c = camIndex;
				if (c >= 3) {
					camIndex = 1;
				} else {
					camIndex = camIndex + 1;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pic", new File(currentFilePath));
				GlobalApplication.getInstance();
				params.put("UserId", GlobalApplication.spUtil.getLong(
						"UserID", 0));
				ajaxOfPost("http://m.app-server.example/upload/UploadPhoto", params, true);
			}
			break;
		case CAMERA_CROP_DATA:
			// The crop screen returns its output path under PATH. Only the avatar flow uploads it,
			// and processSuccess shows the new avatar.
			lastPath = mIntent.getStringExtra("PATH");
			AbLogUtil
					.d(TAG, "裁剪后得到的图片的路径是 = " + lastPath);
			if (choosePicType == 0) {
				// 传入服务器
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pic", new File(lastPath));
				GlobalApplication.getInstance();
				params.put("UserId", GlobalApplication.spUtil.getLong(
						"UserID", 0));
				ajaxOfPost("http://m.app-server.example/upload/UploadPhoto", params, true);
			}
			break;
		case CAMERA_WITH_DATA:
			// 照相机程序返回的
			currentFilePath2 = doTakePhoto;

			if (choosePicType == 0) {
				Intent intent = new Intent(this,CropCircleImageActivity.class);

				intent.putExtra("PATH", currentFilePath2);
				startActivityForResult(intent, CAMERA_CROP_DATA);
			} else if (1 == choosePicType) {
				chooseType = 0;
				int c = camIndex;
				if (c >= 4) {
					camIndex = 1;
				} else {
					camIndex = camIndex + 1;
				}
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("pic", new File(currentFilePath2));
				GlobalApplication.getInstance();
				params.put("UserId", GlobalApplication.spUtil.getLong(
						"UserID", 0));
				ajaxOfPost("http://m.app-server.example/upload/UploadPhoto", params, true);
			}
			break;
		}
	}

	/**
	 * Resolves a content URI to a file path with ChooseFileUtil and wraps that path back into a
	 * file URI.
	 */
	public Uri getPath(Uri uri) {
		String filePath = ChooseFileUtil.getPath(context, uri);
		return Uri.fromFile(new File(filePath));
	}

	public static MyselfActivity getMyselfActivity() {
		return myselfActivity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myself);
		// The saved capture path and flow type are restored before initView, so a camera result
		// delivered to a recreated activity is still routed correctly.
		if (savedInstanceState != null) {
			doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
			choosePicType = savedInstanceState.getInt("choosePicType");
		}
		initView();
		// The first load runs without a progress dialog. isChooseSexRefresh is set true
		// afterwards, so the onResume that follows does not start a second load.
		getData(false);
		isChooseSexRefresh = true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		Log.i("devlog", "onResume called.");
		// The login state can change while another screen is on top, so the header rows are
		// toggled again on every resume, not only after a load.
		if (checkIfLogined()) {
			aq.id(R.id.tv_myself_ID).visible();
			aq.id(R.id.layout_sex).visible();
			aq.id(R.id.tv_logout).gone();
			if (!isChooseSexRefresh) {
				mPullToRefreshView.autoRefresh();
				isChooseSexRefresh = true;
			}
		} else {
			aq.id(R.id.tv_myself_ID).gone();
			aq.id(R.id.layout_sex).gone();
			aq.id(R.id.tv_logout).visible();
			aq.id(R.id.tv_vip_nick_name).text("您还没有登录哟！");
			if (!isChooseSexRefresh) {
				mPullToRefreshView.autoRefresh();
				isChooseSexRefresh = true;
			}
		}
		// Refresh requests through isRefresh are honoured on every resume, independently of the
		// isChooseSexRefresh request above.
		if (isRefresh) {
			mPullToRefreshView.autoRefresh();
			isRefresh = false;
		}
		GlobalApplication.getInstance();
		// A stored log_path marks a crash log still waiting to be sent. It is posted without a
		// progress dialog and cleared only when processSuccess sees the server accept it.
		if (StringUtil.notEmpty(GlobalApplication.spUtil.getString(
				"log_path", ""))) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("file", new File(GlobalApplication.spUtil.getString("log_path", "")));
			ajaxOfPost("http://m.app-server.example/api/AppApk/WriteAndroidLog", params, false);
		}
	}

	/**
	 * Opens the companion app. If it is installed and has a launch intent, a logged-in user first
	 * fetches a key, which processSuccess passes to the app, while a logged-out user launches it
	 * with an empty key. Otherwise the download page opens.
	 */
	public void gotoOtherApp(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (AppUtils.isAppInstalled(this, "com.tallario.love")) {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					"com.tallario.love");
			// The package is reported installed but has no launchable activity, so the download
			// page is opened instead.
			if (intent == null) {
				Intent intent2 = new Intent();
				intent2.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("http://m.app-download.example/account/download");
				intent2.setData(content_url);
				startActivity(intent2);
			} else {
				if (checkIfLogined()) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
					// The app is not started here; processSuccess starts it once the key arrives,
					// and an empty key starts nothing.
					ajaxOfGet("http://m.app-server.example/api/AppAccount/GetUserKeycode", params, true);
				} else {
					intent.putExtra("key", "");
					startActivity(intent);
				}
			}
		} else {
			try {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse("http://m.app-download.example/account/download");
				intent.setData(content_url);
				startActivity(intent);
			} catch (android.content.ActivityNotFoundException anfe) {
				Intent intent = new Intent("android.intent.action.VIEW");
				intent.setData(Uri.parse("market://details?id=com.baidu.BaiduMap"));
				startActivity(Intent.createChooser(intent, "请选择要查看的市场软件"));
			}
		}
	}

	public void userLogin(View view) {
		openActivity(LoginActivity.class);
	}

	/**
	 * Requests user-center data for the stored UserID, sending 0 when none is stored. isProgress
	 * chooses whether a progress dialog is shown, and the reply goes to processSuccess or
	 * processError.
	 */
	private void getData(boolean isProgress) {
		Map<String, Object> params = new HashMap<String, Object>();
		GlobalApplication.getInstance();
		params.put("UserId",
				GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfGet("http://m.app-server.example/api/AppUserInfo/UserCenterInfo", params, isProgress);
	}

	/**
	 * Time of the last already-signed toast, used to throttle repeated taps.
	 */
	private long singinTime;

	public void gotoSingInYes(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			// Shows the toast at most once per 500 ms, so a tap at 0 ms and another at 300 ms
			// produce one toast.
			if ((System.currentTimeMillis() - singinTime) > 500) {
				singinTime = System.currentTimeMillis();
				showToast("今日已签到，请明日继续！");
			}
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoSingIn(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			// Without a loaded userVIP no request is sent, because the reward dialog shown on
			// success reads the sign-in amounts from it.
			if (userVIP != null) {
				Map<String, Object> params = new HashMap<String, Object>();
				GlobalApplication.getInstance();
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
				ajaxOfPost("http://m.app-server.example/api/AppUser/UserSign", params, true);

			}
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * 粉丝
	 * 
	 * @param view
	 */
	public void gotoFans(View view) {

	}

	/**
	 * 我的广告
	 * 
	 * @param view
	 */
	public  void gotoAdvertising(View view){
		openActivity(AdvertisingManagementActivity.class);
	}
	/**
	 * 中介
	 * 
	 * @param view
	 */
	public void gotoMedium(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// Does nothing until userVIP has loaded, because UserState comes from it.
		if (userVIP != null) {
			if (checkIfLogined()) {
				Intent intent=new Intent(MyselfActivity.this,MediumActivity.class);
				intent.putExtra("UserState", userVIP.UserState);
				startActivity(intent);
			} else {
				callbackNeedLogin();
			}
		}

	}

	public void gotoShowViode(View view) {
		if (checkIfLogined()) {
			openActivity(MySelfShowActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoEntertainment(View view) {
		if (checkIfLogined()) {
			openActivity(MyWorksActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoLeadEdge(View view) {
		if (checkIfLogined()) {
			openActivity(MyLeadEdgeActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoHelpCenter(View view) {
		openActivity(HelpCenterActivity.class);
	}

	public void gotoNewTask(View view) {
		if (checkIfLogined()) {
			openActivity(NewTaskActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoInvite(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			Intent intent = new Intent(MyselfActivity.this, WebViewActivity.class);
			GlobalApplication.getInstance();
			// The page URL embeds the stored UserID and ends in #app, so each user's invite page
			// is built locally without a request.
			intent.putExtra("url",
							"http://m.app-server.example/Account/PromoteApp/"
									+ GlobalApplication.spUtil.getLong(
											"UserID", 0) + "#app");
			intent.putExtra("title", "友画说");
			intent.putExtra("isHind", false);
			startActivity(intent);
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * 推荐名单
	 * 
	 * @param view
	 */
	public void gotoRecommendList(View view) {
		if (checkIfLogined()) {
			openActivity(RecommendListActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoBlance(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// Passes the balance formatted as currency, the bean count under the bankCard key and
		// WeiXinValid; nothing happens before the first load.
		if (userVIP != null) {
			if (checkIfLogined()) {
				Intent intent = new Intent(this, AccountBlanceActivity.class);
				intent.putExtra("balance",
						StringUtil.formatCurrency(0 + userVIP.Balance));
				intent.putExtra("bankCard", userVIP.BeanCount + "");
				intent.putExtra("WeiXinValid", userVIP.WeiXinValid);
				startActivity(intent);
			} else {
				callbackNeedLogin();
			}
		}
	}

	/**
	 * 我的关注 gotoMyAttention
	 * 
	 * @param view
	 */
	public void gotoMyAttention(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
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

	/**
	 * 我的粉丝
	 * 
	 * @param view
	 */
	public void gotoMyFans(View view) {
		if (checkIfLogined()) {
			Intent intent = new Intent(this, MyAttentionActivity.class);
			intent.putExtra("ismyfans", true);
			startActivity(intent);
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoCheckRealName(View view) {
		// No login check is made here. The reply decides in processSuccess whether the
		// authentication screen opens or a status toast is shown.
		Map<String, Object> params = new HashMap<String, Object>();
		GlobalApplication.getInstance();
		params.put("userid",
				GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.app-server.example/api/AppUserInfo/Page_UserValidation", params, true);
	}

	/**
	 * 我的认证 gotoMyCertificationActivity
	 * 
	 * @param view
	 */
	public void gotoMyCertificationActivity(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			if (userVIP != null) {
				Intent intent = new Intent(this,
						MyCertificationActivity.class);
				intent.putExtra("PhoneValid", userVIP.PhoneValid);
				startActivity(intent);
			}
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * 我的相册 gotoPhotoAlbum
	 * 
	 * @param view
	 */
	public void gotoPhotoAlbum(View view) {
		if (checkIfLogined()) {
			openActivity(PhotoAlbumActivity.class);
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * 银行卡管理 gotoBankCard
	 * 
	 * @param view
	 */
	public void gotoBankCard(View view) {
		openActivity(BankcardMgrActivity.class);
	}

	/**
	 * 提取信用 gotowithdrawDeposit
	 * 
	 * @param view
	 */
	public void gotowithdrawDeposit(View view) {
		openActivity(WithdrawDepositActivity.class);
	}

	/**
	 * 诚心 gotoHeart
	 * 
	 * @param view
	 */
	public void gotoHeart(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (userVIP != null) {
			if (checkIfLogined()) {
				Intent intent = new Intent(this, SincereHeartActivity.class);
				intent.putExtra("beanCount", userVIP.HeartCount + "");
				startActivity(intent);
			} else {
				callbackNeedLogin();
			}
		}
	}

	/**
	 * 心诚选择类型 gotoChooseHeartType
	 * 
	 * @param view
	 */
	public void gotoChooseHeartType(View view) {
		Intent intent = new Intent(MyselfActivity.this,
				EditChoosingSpouseActivity.class);
		Bundle bundle = new Bundle();
		// The key is put explicitly with a null value, so the opened screen receives the key
		// without a model.
		bundle.putSerializable("userRequestModel", null);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 鲜花
	 * 
	 * @param view
	 */
	public void gotoFlower(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		// No login check is made; the current flower count is passed as a string once userVIP has
		// loaded.
		if (userVIP != null) {
			Intent intent = new Intent(this, MyFlowerActivity.class);
			intent.putExtra("flowerCount", userVIP.FlowerCount + "");
			startActivity(intent);
		}
	}

	public void gotoMySelfInfo(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		if (checkIfLogined()) {
			Intent intent = new Intent(this, MyselfInfoActivity.class);
			intent.putExtra("type", "self");
			startActivity(intent);
		} else {
			callbackNeedLogin();
		}
	}

	public void gotoSeeting(View view) {
		openActivity(MySeettingActivity.class);
	}

	/**
	 * Shared by the three row listeners in initView, so a tap on any one blocks all three for 3000
	 * ms. A material-row tap at 0 ms makes a record-row tap at 2000 ms do nothing, while one at
	 * 3001 ms goes through.
	 */
	private long currenttime;

	private void initView() {
		// Publishes this instance through the static field and getMyselfActivity.
		myselfActivity = this;
		tv_dot = (TextView) findViewById(R.id.tv_dot);
		tv_new_task = (TextView) findViewById(R.id.tv_new_task);
		rl_material = (RelativeLayout) findViewById(R.id.rl_material);
		rl_material.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The material and advertising rows only show 升级中..., throttled to once every 3
				// seconds.
				if ((System.currentTimeMillis() - currenttime) > 3000) {
					currenttime = System.currentTimeMillis();
					showToast("升级中...");
				}
			}
		});
		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		rl_record.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The record row applies the same 3-second throttle before the login check, so
				// even a tap that only leads to the login prompt starts the wait.
				if ((System.currentTimeMillis() - currenttime) > 3000) {
					currenttime = System.currentTimeMillis();
					if (sound != null
							&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					if (checkIfLogined()) {
						startActivity(new Intent(MyselfActivity.this,
								MyRecordActivity.class));
					} else {
						callbackNeedLogin();
					}
				}
			}
		});
		rl_advertising = (RelativeLayout) findViewById(R.id.rl_advertising);
		rl_advertising.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ((System.currentTimeMillis() - currenttime) > 3000) {
					currenttime = System.currentTimeMillis();
					showToast("升级中...");
				}
			}
		});
		rl_gotoselfinfo = (RelativeLayout) findViewById(R.id.rl_gotoselfinfo);
		rl_gotoselfinfo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (checkIfLogined()) {
					Intent intent = new Intent(MyselfActivity.this,
							MyselfInfoActivity.class);
					intent.putExtra("type", "self");
					startActivity(intent);
				} else {
					callbackNeedLogin();
				}
			}
		});
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_vip);
		// Pulling reloads the user-center data without a progress dialog, and processSuccess or
		// processError closes the indicator. Load-more does nothing.
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				getData(false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

			}
		});
		tv_myself_spirit = (TextView) findViewById(R.id.tv_myself_spirit);
		tv_myself_matter = (TextView) findViewById(R.id.tv_myself_matter);
		seekBar_personal_center = (MySeekBar) findViewById(R.id.seekBar_personal_center);

		presetphoto = BitmapFactory.decodeResource(getResources(),
				R.drawable.add_pic_false);
		// With an empty download directory only a toast appears, and PHOTO_DIR stays null.
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			GlobalApplication.getInstance().showToast("存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
	}

	/** 选择图片返回值 */
	private ArrayList<String> selectedPhotos;

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("devlog", "onDestory called.");
	}

	private View setSexView;
	private Dialog setSexdialog;
	private Dialog newdialog;

	/**
	 * Shows the dialog that asks for the user's sex. The view and dialog are created once and
	 * reused, and the dialog cannot be dismissed by touching outside it.
	 */
	private void checkSex() {
		if (setSexView == null) {
			setSexView = View.inflate(this, R.layout.dialog_set_sex_image, null);
			if (setSexdialog == null) {
				setSexdialog = new Dialog(this, R.style.action_sheet);
			}
			setSexdialog.setContentView(setSexView);
			// 设置点击窗口外部可忽略
			setSexdialog.setCanceledOnTouchOutside(false);
			Window window = setSexdialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			int[] sacale = Utils.getScreenSize(this);
			lp.width = sacale[0];
			// Full screen width and 70% of the height, so a 1080×1920 screen gives a 1080×1344
			// dialog.
			lp.height = (int) (sacale[1] * 0.7);
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
		}
		final ImageView iv_choose_boy = (ImageView) setSexView.findViewById(R.id.iv_index_choose_boy);
		final ImageView iv_choose_girl = (ImageView) setSexView.findViewById(R.id.iv_index_choose_girl);
		final TextView tv_choose_boy = (TextView) setSexView.findViewById(R.id.tv_index_choose_boy);
		final TextView tv_choose_girl = (TextView) setSexView.findViewById(R.id.tv_index_choose_girl);
		Button camButton = (Button) setSexView.findViewById(R.id.choose_cam);
		// Listeners are attached again on every call. setSexPos is a field, so a choice made
		// earlier is kept when the dialog reopens: 1 for boy, 0 for girl, -1 until one is tapped.
		iv_choose_boy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				aq.id(iv_choose_boy).image(R.drawable.index_choose_boy_true);
				aq.id(iv_choose_girl).image(R.drawable.index_choose_girl_false);
				tv_choose_boy.setTextColor(Color.parseColor("#323232"));
				tv_choose_girl.setTextColor(Color.parseColor("#878787"));
				setSexPos = 1;
			}
		});
		iv_choose_girl.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				aq.id(iv_choose_boy).image(R.drawable.index_choose_boy_false);
				aq.id(iv_choose_girl).image(R.drawable.index_choose_girl_true);
				tv_choose_boy.setTextColor(Color.parseColor("#878787"));
				tv_choose_girl.setTextColor(Color.parseColor("#323232"));
				setSexPos = 0;
			}
		});
		camButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				// The confirm button posts EditSetSex with Sex true for boy and false for girl,
				// without a progress dialog, and closes the dialog without waiting for the reply.
				// With no choice made it only prompts.
				if (1 == setSexPos) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong(
							"UserID", 0));
					params.put("Sex", true);
					ajaxOfPost("http://m.app-server.example/api/AppUserInfo/EditSetSex", params,
							false);
					if (setSexdialog != null) {
						setSexdialog.dismiss();
					}
				} else if (setSexPos == 0) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong(
							"UserID", 0));
					params.put("Sex", false);
					ajaxOfPost("http://m.app-server.example/api/AppUserInfo/EditSetSex", params,
							false);
					if (setSexdialog != null) {
						setSexdialog.dismiss();
					}
				} else {
					showToast("请选择性别！");
				}
			}
		});
		setSexdialog.show();
	}

	/**
	 * Current choice in the sex dialog, read by its confirm button; it starts at -1, meaning
	 * nothing chosen.
	 */
	private int setSexPos = -1;

	@Override
	protected void onPause() {
		super.onPause();
		aq.ajaxCancel();
		Log.i("devlog", "onPause called.");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i("devlog", "onStart called.");
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i("devlog", "onRestart called.");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("devlog", "onStop called.");
	}

	/**
	 * Builds the seven-day sign-in reward dialog from userVIP. Day n shows FirstSignCount +
	 * (n-1)×AddSignCount with one decimal, and day 7 adds the gift text. Tapping outside or the
	 * confirm button closes it.
	 */
	public void singIn() {
		View view = View.inflate(this, R.layout.layout_dialog_myself_sing_in,
				null);
		final Dialog dialog = Utils.getActionSpSheet(this, view,
				Gravity.CENTER, false, 2);
		dialog.setCanceledOnTouchOutside(true);
		TextView tv_money = (TextView) view.findViewById(R.id.tv_money);
		TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
		TextView tv_4 = (TextView) view.findViewById(R.id.tv_4);
		TextView tv_5 = (TextView) view.findViewById(R.id.tv_5);
		TextView tv_6 = (TextView) view.findViewById(R.id.tv_6);
		TextView tv_7 = (TextView) view.findViewById(R.id.tv_7);
		LinearLayout rl_1 = (LinearLayout) view.findViewById(R.id.rl_1);
		LinearLayout rl_2 = (LinearLayout) view.findViewById(R.id.rl_2);
		LinearLayout rl_3 = (LinearLayout) view.findViewById(R.id.rl_3);
		LinearLayout rl_4 = (LinearLayout) view.findViewById(R.id.rl_4);
		LinearLayout rl_5 = (LinearLayout) view.findViewById(R.id.rl_5);
		LinearLayout rl_6 = (LinearLayout) view.findViewById(R.id.rl_6);
		LinearLayout rl_7 = (LinearLayout) view.findViewById(R.id.rl_7);
		tv_1.setText("+" + String.format("%.1f", userVIP.FirstSignCount) + "元");
		tv_2.setText("+"
				+ String.format("%.1f",
						userVIP.FirstSignCount + userVIP.AddSignCount) + "元");
		tv_3.setText("+"
				+ String.format("%.1f",
						userVIP.FirstSignCount + 2 * userVIP.AddSignCount)
				+ "元");
		tv_4.setText("+"
				+ String.format("%.1f",
						userVIP.FirstSignCount + 3 * userVIP.AddSignCount)
				+ "元");
		tv_5.setText("+"
				+ String.format("%.1f",
						userVIP.FirstSignCount + 4 * userVIP.AddSignCount)
				+ "元");
		tv_6.setText("+"
				+ String.format("%.1f",
						userVIP.FirstSignCount + 5 * userVIP.AddSignCount)
				+ "元");
		tv_7.setText(String.format("%.1f",
				userVIP.FirstSignCount + 6 * userVIP.AddSignCount)
				+ "元+超值大礼=？？？");
		// Highlights the days up to SignDays+1 and shows that day's reward. With FirstSignCount
		// 1.0, AddSignCount 0.5 and SignDays 2 the switch hits case 3: rows 1 to 3 are highlighted
		// and tv_money reads +2.0元, matching tv_3.
		switch (userVIP.SignDays + 1) {
		// Reached only when SignDays is -1; no row is highlighted and tv_money keeps its layout
		// text.
		case 0:
			rl_1.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_2.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_3.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_4.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_5.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_6.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_7.setBackgroundColor(getResources().getColor(R.color.line_color1));
			break;
		case 1:
			rl_1.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			aq.id(tv_money).text(
					"+"
							+ String.format("%.1f", userVIP.FirstSignCount
									+ userVIP.SignDays * userVIP.AddSignCount)
							+ "元");
			rl_2.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_3.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_4.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_5.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_6.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_7.setBackgroundColor(getResources().getColor(R.color.line_color1));
			break;
		case 2:
			rl_1.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_2.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			aq.id(tv_money).text(
					"+"
							+ String.format("%.1f", userVIP.FirstSignCount
									+ userVIP.SignDays * userVIP.AddSignCount)
							+ "元");
			rl_3.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_4.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_5.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_6.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_7.setBackgroundColor(getResources().getColor(R.color.line_color1));
			break;
		case 3:
			rl_1.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_2.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_3.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			aq.id(tv_money).text(
					"+"
							+ String.format("%.1f", userVIP.FirstSignCount
									+ userVIP.SignDays * userVIP.AddSignCount)
							+ "元");
			rl_4.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_5.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_6.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_7.setBackgroundColor(getResources().getColor(R.color.line_color1));
			break;
		case 4:
			rl_1.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_2.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_3.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_4.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			aq.id(tv_money).text(
					"+"
							+ String.format("%.1f", userVIP.FirstSignCount
									+ userVIP.SignDays * userVIP.AddSignCount)
							+ "元");
			rl_5.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_6.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_7.setBackgroundColor(getResources().getColor(R.color.line_color1));
			break;
		case 5:
			rl_1.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_2.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_3.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_4.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_5.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			aq.id(tv_money).text(
					"+"
							+ String.format("%.1f", userVIP.FirstSignCount
									+ userVIP.SignDays * userVIP.AddSignCount)
							+ "元");
			rl_6.setBackgroundColor(getResources().getColor(R.color.line_color1));
			rl_7.setBackgroundColor(getResources().getColor(R.color.line_color1));
			break;
		case 6:
			rl_1.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_2.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_3.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_4.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_5.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_6.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			aq.id(tv_money).text(
					"+"
							+ String.format("%.1f", userVIP.FirstSignCount
									+ userVIP.SignDays * userVIP.AddSignCount)
							+ "元");
			rl_7.setBackgroundColor(getResources().getColor(R.color.line_color1));
			break;
		// Day seven also adds WeekSignCount: 1.0 + 6×0.5 + 2.0 gives +6.0元.
		case 7:
			rl_1.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_2.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_3.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_4.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_5.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_6.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_7.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			aq.id(tv_money).text(
					"+"
							+ String.format("%.1f", userVIP.FirstSignCount
									+ userVIP.SignDays * userVIP.AddSignCount
									+ userVIP.WeekSignCount) + "元");
			break;
		// Values above 7 or below -1 highlight every row but leave tv_money unset.
		default:
			rl_1.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_2.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_3.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_4.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_5.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_6.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			rl_7.setBackgroundColor(getResources()
					.getColor(R.color.line_color3));
			break;
		}
		// Only the confirm button dismisses from inside; the dialog holds no other listener.
		view.findViewById(R.id.tv_dialog_sure).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Builds a new welcome dialog on every call. It reuses the mAvatarView field for its layout,
	 * cannot be dismissed by touching outside, and closes from either the close icon or the cancel
	 * text.
	 */
	private void showSuccess() {
		mAvatarView = View.inflate(this, R.layout.dialog_myself_new, null);
		newdialog = new Dialog(context, R.style.action_sheet);
		newdialog.setContentView(mAvatarView);
		// 设置点击窗口外部可忽略
		newdialog.setCanceledOnTouchOutside(false);
		Window window = newdialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] sacale = Utils.getScreenSize(context);
		lp.width = (int) (sacale[0] * 0.90);
		// 90% of the width and 60% of the height: a 1080×1920 screen gives 972×1152.
		lp.height = (int) (sacale[1] * 0.60);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		ImageView center_music_window_close = (ImageView) mAvatarView.findViewById(R.id.center_music_window_close);
		TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
		center_music_window_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				newdialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				newdialog.dismiss();
			}
		});
		newdialog.show();
	}

	// 运行已存在的程序

	private void RunApp(String packageName) {
		// Looks up the package, then starts the first activity the package manager lists for
		// ACTION_MAIN in it. An unknown package only prints the stack trace.
		PackageInfo pi = null;
		try {
			pi = getPackageManager().getPackageInfo(packageName,
					0);
			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = getPackageManager()
					.queryIntentActivities(resolveIntent, 0);
			ResolveInfo ri = apps.iterator().next();
			if (ri != null) {
				String packageName1 = ri.activityInfo.packageName;
				String className = ri.activityInfo.name;
				Intent intent = new Intent(Intent.ACTION_MAIN);
				ComponentName cn = new ComponentName(packageName1, className);
				intent.setComponent(cn);
				startActivity(intent);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
