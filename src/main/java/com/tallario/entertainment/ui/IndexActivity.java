/*
 * Shows a swipeable stack of recommended users, fetched page by page from GetRecommendList into
 * the shared cards list, which CardAdapter renders with index 0 as the top card. A swipe, or the
 * like and pass buttons, removes the top card in removeFirstObjectInAdapter. A like also sends
 * SendMessage, and the heart count is rebroadcast as a HeartCount event. On each resume a
 * logged-in user is checked for a default avatar. If they have one, a dialog offers album or
 * camera capture, then cropping, then upload; otherwise a daily-recommendation dialog lets them
 * send a chosen greeting to several users at once. Every server reply comes back through
 * processSuccess or processError and is routed by URL. The two dialogs share one Dialog and one
 * content-view field, so each checks which layout it holds before reusing it.
 */
package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.baidu.location.BDLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HeartCount;
import com.tallario.entertainment.entity.MyAttentionEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.flingswipe.SwipeFlingAdapterView;
import com.tallario.entertainment.ui.fragment.BaseFragment;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.swipecards.CardMode;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.MySeekBar;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.pop.FastBlur;
import com.hyphenate.chat.EMConversation;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/*
 * 首页
 */
public class IndexActivity extends LazyFragment implements View.OnClickListener {
	// 模糊度
	private int DO_BLUR_VALUE = 15;

	// 头像
	private View mAvatarView = null;
	/**
	 * Passed to the photo picker as its preselected list; nothing in this class adds to it.
	 */
	private ArrayList<String> coppaths = new ArrayList<String>();
	private ArrayList<String> p;
	/**
	 * imagePath, nickName and HXid are copied from whichever card last left the stack by swipe;
	 * heartPath keeps the path of the last cropped image sent for upload.
	 */
	private String imagePath, nickName, HXid, heartPath;
	private ListView lv_popu,lv_myattention;
	private ImageView iv_dialog_heart, iv_index_heart,default_sex,iv_change,iv_popu;
	private TextView tv_message;
	private SearchAdapter searchAdapter;
	/**
	 * upHeardImgView holds whichever dialog layout was inflated last, the avatar upload or the
	 * daily recommendation, so showPop and showRecommend each look for one of their own view ids
	 * before reusing it.
	 */
	private View rootView,mPopView,upHeardImgView;
	// 拍照文件
	private File mCurrentPhotoFile;
	private String path;
	/**
	 * Absolute path of the camera output file. It is kept as a String so onSaveInstanceState can
	 * store it, and the camera result can still find the file after the fragment is recreated.
	 */
	String doTakePhoto;
	private String mFileName;
	/**
	 * Target directory for camera photos, set in initView; it stays null when no image directory
	 * is available.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Same list instance that CardAdapter holds, so changing it and calling notifyDataSetChanged
	 * is what updates the stack; index 0 is the card on top.
	 */
	private List<CardMode> cards = new ArrayList<CardMode>();
	/**
	 * The page most recently returned by GetRecommendList; an empty page makes
	 * onAdapterAboutToEmpty restart from page one instead of asking for the next page.
	 */
	private List<CardMode> lastPage = new ArrayList<CardMode>();
	private CardAdapter adapter;
	// 是否有数据
	private boolean islook = true;
	// 每页显示数!
	private int pagesize = 10;
	/**
	 * One-based page index sent as pageindex; only onAdapterAboutToEmpty advances it, and gotoData
	 * resets it to 1.
	 */
	private int curpage = 1;
	private int flag = 0;
	// 用户坐标
	double Latitude;
	double Longitude;
	// 当前点击的图片的position
	private int press_position = 0;
	// 给的bitmap加载图片的背景
	private Bitmap bitmap = null;
	private ImageView iv_bg, btn_next;;
	private boolean isShowBg = true;
	/**
	 * Direction recorded by onScroll: -1 none, 0 after a full scroll to +1.0, 1 after a full
	 * scroll to -1.0. removeFirstObjectInAdapter reads it to choose the animation and whether to
	 * send a message.
	 */
	private int islike = -1;
	private int likeType = -1;
	private Button btn_submit;
	private LinearLayout layout_change,layout_message;
	private List<MyAttentionEntity.LikeEntity> mList=new ArrayList<MyAttentionEntity.LikeEntity>();
	public boolean isPrepared = false;
	private ProgressBar pb_top;
	/**
	 * Cleared when the user closes the avatar-upload dialog, so later resumes stop reopening it.
	 */
	private boolean isShowHeard = true;
	private boolean istokenPic = true;
	private boolean isBoy;
	private PopupWindow mPopupWindow;
	private EMConversation conversation;
	/**
	 * Page shown by the recommendation dialog; the change button pre-increments it and wraps it
	 * back to 0, so the following click asks for page 1.
	 */
	private int currentpage=1;
	// 心动值
	private int heartCount;
	BDLocation bdLocation;
	private SwipeFlingAdapterView flingContainer;

	/**
	 * One Dialog shared by the upload prompt and the recommendation dialog; it is created once and
	 * later given new content views.
	 */
	private Dialog dialog;
	private String [] messages={"不好意思,冒昧打扰,可以认识一下吗?","你好,看你的资料不错,可以聊聊吗?","你好,希望我们能有进一步的了解","你好,有兴趣互相认识一下吗?","能在这里遇见也算缘分,我们聊聊吧！","嗨,可以聊聊吗?","很高兴在这里遇见你,交个朋友吧!","寻找有缘人,聊聊?","我上线啦!一起聊聊人生吧!"};
	/**
	 * MessageID sent with the greetings. Choosing a row stores position + 1, and messages has nine
	 * entries, so the starting value 9 equals what choosing the last entry gives.
	 */
	int messageid=9;
	/**
	 * Request codes for startActivityForResult; distinct values let onActivityResult tell the
	 * camera, album and crop results apart.
	 */
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int CHOOSE_PHOTO = 3026;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null ) {
			// Restores the keys written in onSaveInstanceState, so a photo taken before recreation
			// can still be cropped, and a nonzero Longitude skips a new location request in
			// onResume.
			doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
		
			Longitude = savedInstanceState.getDouble("Longitude");
			Latitude = savedInstanceState.getDouble("Latitude");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = View.inflate(getActivity(), R.layout.activity_my, null);;

		initView(rootView);
		// Set only after initView has wired pb_top and the adapter, because lazyLoad must not
		// reach getData before those exist.
		isPrepared = true;
		return rootView;
	}

	@Override
	protected void lazyLoad() {
		if (!isPrepared || !isVisible) {
			return;
		}
		// Loads only while cards is empty, so becoming visible again does not append the same page
		// a second time.
		if (isPrepared && isVisible && CollectionUtils.isEmpty(cards)) {
			getData();
		}
	}


	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Uses the same keys that onCreate reads back.
		savedInstanceState.putString("mCurrentPhotoFile", doTakePhoto);
		savedInstanceState.putDouble("Longitude", Longitude);
		savedInstanceState.putDouble("Latitude", Latitude);
		super.onSaveInstanceState(savedInstanceState);
	}

	/*
	 * -------------------------------------初始化组件-------------------------------------
	 */
	private void initView(View view) {
		view.findViewById(R.id.rl_love).setOnClickListener(this);// 喜欢
		view.findViewById(R.id.iv_index_heart).setOnClickListener(this);// 喜欢
		rootView.findViewById(R.id.ll_next).setOnClickListener(this);// 不喜欢
		rootView.findViewById(R.id.btn_next).setOnClickListener(this);// 不喜欢
		rootView.findViewById(R.id.iv_share_info).setOnClickListener(this);// 分享
		rootView.findViewById(R.id.iv_send_gift).setOnClickListener(this);// 发送礼物
		rootView.findViewById(R.id.iv_send_bean).setOnClickListener(this);// 发豆

		rootView.findViewById(R.id.iv_chat).setOnClickListener(this);// 聊天
		pb_top = (ProgressBar) rootView.findViewById(R.id.pb_top);

		iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
		iv_index_heart = (ImageView) view.findViewById(R.id.iv_index_heart);
		btn_next = (ImageView) view.findViewById(R.id.btn_next);
		// 卡片
		adapter = new CardAdapter(getActivity(), cards);
		// The container reads cards through the adapter and reports swipes to the listener below;
		// all card removal happens in removeFirstObjectInAdapter.
		flingContainer = (SwipeFlingAdapterView) view.findViewById(R.id.frame);

		flingContainer.setAdapter(adapter);
		flingContainer.setFlingListener(new SwipeFlingAdapterView.onFlingListener() {
			@Override
			public void removeFirstObjectInAdapter() {
				// With fewer than two cards both branches return before cards.remove(0), so the
				// last card never leaves the list. Otherwise the card beneath is loaded as the
				// blurred background before the top card is removed.
				if (islike == 0) {
					// 没有数据不向下进行
					if (cards.size() < 2) {
						return;
					}
					setImageDra(1);
					btn_next.startAnimation(Utils.getRotateAnimation());

				} else if (islike == 1) {
					// 没有数据不向下进行
					if (cards.size() < 2) {
						return;
					}
					setImageDra(1);
					// 从底下弹出动画
					iv_index_heart.startAnimation(Utils.getMainBottomBarAnimation(getActivity(), iv_index_heart));

					if (checkIfLogined()) {
						// 发送免费心动信息!
						Map<String, Object> params = new HashMap<>();
						params.put("userID", GlobalApplication.getInstance().spUtil.getLong(
								"UserID", 0));
						// cards.get(0) is still the departing card here, because the remove comes
						// after this block.
						params.put("toUserID", cards.get(0).UserID);
						String httpurl = "http://m.service.example/api/AppUserInfo/SendMessage";
						ajaxOfGet(httpurl, params, false);
					}
				}
				// Removing from the shared list and notifying is what makes the adapter show the
				// next card; bitmap is cleared so no decoded background is kept.
				cards.remove(0);

				bitmap = null;
				adapter.notifyDataSetChanged();
			}

			@SuppressLint("NewApi")
			@Override
			public void onLeftCardExit(Object dataObject) {
				// Both exit callbacks record the same three fields whatever the direction, so they
				// always describe the last card to leave.
				imagePath = ((CardMode) dataObject).HeadImg;
				nickName = ((CardMode) dataObject).NickName;
				HXid = ((CardMode) dataObject).UserID + "";
			}

			@Override
			public void onRightCardExit(Object dataObject) {
				imagePath = ((CardMode) dataObject).HeadImg;
				nickName = ((CardMode) dataObject).NickName;
				HXid = ((CardMode) dataObject).UserID + "";
				
			}

			// 剩下数据源数量
			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
				// Example: page 1 returned 10 cards, so lastPage is not empty and page 2 is
				// requested. Once a page comes back empty, gotoData requests page 1 again.
				if (CollectionUtils.isEmpty(lastPage)) {
					gotoData(null);
				} else {
					curpage++;
					getData();
				}
			}

			@Override
			public void onScroll(float scrollProgressPercent) {

				// Only an exact ±1.0 progress sets islike, and only with at least two cards left;
				// partial drags leave the previous value in place.
				if (scrollProgressPercent == 1.0f) {
					if (CollectionUtils.isNotEmpty(cards) && cards.size() >= 2) {
						islike = 0;
					}
				} else if (scrollProgressPercent == -1.0f) {
					if (CollectionUtils.isNotEmpty(cards) && cards.size() >= 2) {
						islike = 1;
					}
				}
			}
		});

		flingContainer.setOnItemClickListener(new SwipeFlingAdapterView.OnItemClickListener() {
			@Override
			public void onItemClicked(int itemPosition, Object dataObject) {
				// The click sound plays only when the global sound setting is on.
				if (sound != null) {
					if (GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
				}
				// Opens the profile in "other" mode for the tapped card's UserID; a user who is
				// not logged in goes to callbackNeedLogin instead.
				if (checkIfLogined()) {
					Intent it = new Intent(getActivity(), MyselfInfoActivity.class);
					it.putExtra("type", "other");
					it.putExtra("userId", ((CardMode) dataObject).UserID);
					startActivity(it);
				} else {
					callbackNeedLogin();
				}
			}
		});

		// 设置路径
		String photo_dir = AbFileUtil.getImageDownloadDir(getActivity());
		if (AbStrUtil.isEmpty(photo_dir)) {// 保存地址为空
			GlobalApplication.getInstance().showToast("存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
	}

	/*
	 * -------------------------------------ON resume
	 * ---------------------------------------
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 判断用户是否登录
		
		if (checkIfLogined()) {
			// 判断是否使用系统提供的默认图!
			Map<String, Object> params = new HashMap<>();
			params.put("UserId", GlobalApplication.getInstance().spUtil.getLong(
					"UserID", 0));
			// The reply parses as an Element. Its datas text "true" means the user still has a
			// system default avatar, and its message text sets isBoy, which chooses the default
			// picture. A default avatar opens the upload prompt unless it was closed before;
			// otherwise page 1 of the recommendation list is requested.
			ajaxOfGet2("http://m.service.example/api/AppUserInfo/CheckDefaultHeadImg",
					params, false, new BaseFragment.ProcessSuccessListener() {
						@Override
						public void processSuccess(String url, String datas) {
							Element element = JSON.parseObject(datas, Element.class);
							boolean isSystemPic = Boolean.parseBoolean(element.getDatas());
							isBoy = Boolean.parseBoolean(element.getMessage());
							if (isSystemPic) {
								if (isShowHeard) {
									showPop();
								}
								return;
							}
							goToQuery(1);
						}
					});
			// The heart count is fetched again on every resume while logged in.
			getHeartCount();

		}
		// A longitude of exactly 0.0 counts as having no location, so a location request repeats
		// on each resume until a fix or a restored value is present.
		if(Longitude==0.0){
			setLocatin();
		}
		
	}
	@Override
	protected void getLocationData(BDLocation bdLocation) {
		// Stores the fix and posts it to UpdateCoordinates. Its success branch does nothing, and
		// on failure processError sets isFrist back to true.
		Longitude = bdLocation.getLongitude();
		Latitude = bdLocation.getLatitude();
		Map<String, Object> params = new HashMap<>();
		params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		params.put("Longitude", Longitude);
		params.put("Latitude", Latitude);
		ajaxOfPost("http://m.service.example/api/AppUserInfo/UpdateCoordinates", params, false);
	}

	@Override
	public void onStop() {
		// Stops location updates while the fragment is not visible; onResume starts them again
		// through setLocatin when needed.
		if(mLocationClient!=null){
			mLocationClient.stop();
		}
		super.onStop();
	}
	/*
	 * ---------------------------------------------发送数据-----------------------------
	 * ---------------------------------------------
	 */

	private void getData() {
		pb_top.setVisibility(View.VISIBLE);
		// Resets the tapped-image index before every page request.
		press_position = 0;
		// 请求条件
		Map<String, Object> params = new HashMap<>();
		params.put("userID", GlobalApplication.getInstance().spUtil.getLong(
				"UserID", 0));
		// 每页显示数量
		params.put("pageindex", curpage);
		params.put("pagesize", pagesize);
		String httpurl = "http://m.service.example/api/AppUserInfo/GetRecommendList";
		// The GET carries userID, pageindex and pagesize; processSuccess appends the result to
		// cards rather than replacing it.
		ajaxOfGet(httpurl, params, false);
	}

	/**
	 * 获取心动值数量
	 */
     private void getHeartCount() {
		Map<String, Object> params = new HashMap<>();
		params.put("userID",
				GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		String httpurl = "http://m.service.example/api/AppUserInfo/GetUserRelationCount";
		ajaxOfPost(httpurl, params, false);
	}

	/**
	 * 刷新
	 * 
	 * @param view
	 */
	public void gotoData(View view) {
		// Restarts paging at 1 and re-enables the background update. cards is not cleared, so page
		// 1 is appended after any cards still in the stack.
		this.curpage = 1;
		islook = true;
		isShowBg = true;
		getData();
	};

	/*
	 * --------------------------------------收到消息-----------------上传图片-------
	 * --------------------------------------
	 */

	@Override
	protected void processSuccess(String url, String datas) {
		// Replies are routed by URL: SendMessage, GetRecommendList and CheckDefaultHeadImg are
		// matched by prefix, the other endpoints by exact match.
		if (url.startsWith("http://m.service.example/api/AppUserInfo/GetRecommendList")) {
			pb_top.setVisibility(View.GONE);
			// lastPage is replaced on every reply, and onAdapterAboutToEmpty uses it to decide
			// between the next page and a restart.
			lastPage = JSON.parseArray(datas, CardMode.class);
			if (CollectionUtils.isNotEmpty(lastPage)) {
				islook = true;
				cards.addAll(lastPage);
				adapter.notifyDataSetChanged();
				// 背景取第二张卡片的头像
				if (isShowBg && cards.size() > 1) {
					Glide.with(getActivity()).load(cards.get(1).HeadImg).asBitmap()
							.placeholder(R.drawable.login_bg)
							.into(new SimpleTarget<Bitmap>() {
								@Override
								public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
									bitmap = resource;
									if (bitmap == null) {
										bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg);
									}
									if (bitmap != null) {
										Matrix matrix = new Matrix();
										// Halving both axes before blurring keeps FastBlur cheap:
										// a 400x600 avatar becomes 200x300 and is then blurred
										// with radius 15. The field is nulled afterwards so it
										// does not keep the bitmap.
										matrix.setScale((float) 0.5, (float) 0.5);
										bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
										iv_bg.setImageBitmap(FastBlur.doBlur(bitmap, DO_BLUR_VALUE, false));
										bitmap = null;
									}
								}
							});
					isShowBg = false;
				}
			} else {
				islook = false;
			}
		}
		else if (url.startsWith("http://m.service.example/api/AppUserInfo/SendMessage")) {
			// The count is raised locally instead of being fetched again, and islike is reset so
			// the next removal without a full scroll does not send again.
			heartCount++;
			islike = -1;
			HeartCount entity = new HeartCount();
			entity.messageUnRead = heartCount;
			EventBus.getDefault().post(entity);
		}else if (("http://m.service.example/api/AppUserInfo/GetUserRelationCount").equals(url)) {
			// datas must be a plain integer string for parseInt; the new value is then broadcast
			// exactly as SendMessage does.
			heartCount = Integer.parseInt(datas);
			HeartCount entity = new HeartCount();
			entity.messageUnRead = heartCount;
			EventBus.getDefault().post(entity);
		}
		else if (url.startsWith("http://m.service.example/api/AppUserInfo/CheckDefaultHeadImg")) {
			boolean isSystemPic = Boolean.parseBoolean(datas);
			if (isSystemPic) {
				showPop();
				return;
			}
		}else if (("http://m.service.example/upload/UploadPhoto").equals(url)) {
			showToast("设置头像成功！");
			if(dialog!=null){				
				dialog.dismiss();
			}
			// After a successful upload the album screen opens; the toast and dismiss come first
			// because the fragment is about to leave the screen.
			Intent intent = new Intent(getActivity(), PhotoAlbumActivity.class);
			startActivity(intent);
		}else if ("http://m.service.example/api/AppUserInfo/UpdateCoordinates".equals(url)) {
			
		}
		else if ("http://m.service.example/api/AppUserInfo/GetUserRelation".equals(url)) {
			parseData(datas);
		}
	}

	@Override
	protected  void processError(String url, String error) {
		// A failed SendMessage also resets islike, so the local heart count stays unchanged.
		if (url.startsWith("http://m.service.example/api/AppUserInfo/SendMessage")) {
			showToast("发送失败！");
			islike = -1;
		}
		else if(("http://m.service.example/upload/UploadPhoto").equals(url)){
			showToast("设置失败！");
		}
		else if (url.startsWith("http://m.service.example/api/AppUserInfo/GetRecommendList")) {
			pb_top.setVisibility(View.GONE);
		}
		else if (("http://m.service.example/api/AppUserInfo/UpdateCoordinates").equals(url)) {
			isFrist = true;
		}
		else if ("http://m.service.example/api/AppUserInfo/GetUserRelation".equals(url)) {
		  GlobalApplication.getInstance().showToast(error);
		}
	}

	/**
	 * 弹窗
	 */
	private void showPop() {	
		// Inflates again if nothing was inflated yet or the held view is the recommendation
		// layout, which has no choose_album button; the dialog's size and gravity are set only on
		// that path.
		if (upHeardImgView == null || upHeardImgView.findViewById(R.id.choose_album) == null) {
			upHeardImgView = View.inflate(getActivity(), R.layout.dialog_set_heart_image, null);
			
			if(dialog==null){
				dialog = new Dialog(getActivity(), R.style.action_sheet);
			}
			dialog.setContentView(upHeardImgView);
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();// 获取dialog的window窗体对象
			WindowManager.LayoutParams lp = window.getAttributes();
			int[] screen = Utils.getScreenSize(getActivity());
			lp.width = screen[0];
			// Full screen width and 70% of screen height: on a 1080x1920 screen the dialog is
			// 1080x1344.
			lp.height = (int) (screen[1] * 0.7);
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
		}

		// Views are looked up and listeners attached on every call, so the handlers always act on
		// the current dialog and gender picture.
		Button choose_album = (Button) upHeardImgView.findViewById(R.id.choose_album);
		Button choose_cam = (Button) upHeardImgView.findViewById(R.id.choose_cam);
		iv_dialog_heart = (ImageView) upHeardImgView.findViewById(R.id.iv_dialog_heart);

		if (isBoy) {
			iv_dialog_heart.setImageResource(R.drawable.default_boy);
		} else {
			iv_dialog_heart.setImageResource(R.drawable.default_girl);
		}

		choose_album.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkIfLogined()) {
					AbDialogUtil.removeDialog(getActivity());
					try {
						// Picks one photo with the picker's own camera hidden; the result comes
						// back to this fragment through onActivityResult with
						// PhotoPicker.REQUEST_CODE.
						PhotoPicker.builder()
					    .setPhotoCount(1)
					    .setShowCamera(false)
					    .setSelected(coppaths)
					    .start(getContext(), IndexActivity.this,PhotoPicker.REQUEST_CODE);
						dialog.dismiss();
					} catch (ActivityNotFoundException ex) {
						GlobalApplication.getInstance().showToast("没有找到照片");
					}
				} else {
					callbackNeedLogin();
				}
			}
		});

		choose_cam.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkIfLogined()) {
					AbDialogUtil.removeDialog(getActivity());
					// The camera path goes through the storage check in doPickPhotoAction before
					// capture.
					doPickPhotoAction();
				} else {
					callbackNeedLogin();
				}

			}
		});
		
		ImageView close = (ImageView) upHeardImgView.findViewById(R.id.center_music_window_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing marks the prompt as declined, so onResume stops reopening it.
				isShowHeard = false;
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 我有话要说
	 */
	public void gotoChat(View view) {
		if (checkIfLogined()) {
			if (CollectionUtils.isEmpty(cards)) {
				showToast("数据加载失败！");
			} else {
				// A card with an empty HXID does nothing here; otherwise chat opens with a
				// fallback image and the nickname "暂无" when those fields are empty.
				if (!StringUtil.empty(cards.get(0).HXID)) {
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					intent.putExtra("userId", cards.get(0).HXID);
					intent.putExtra("toChatNiceName", cards.get(0).NickName);
					if (StringUtil.empty(cards.get(0).HeadImg)) {
						intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
					} else {
						intent.putExtra("imagePath", cards.get(0).HeadImg);
					}
					if (StringUtil.empty(cards.get(0).NickName)) {
						intent.putExtra("nickName", "暂无");
					} else {
						intent.putExtra("nickName", cards.get(0).NickName);
					}
					intent.putExtra("ToUserID", cards.get(0).UserID);
					intent.putExtra("chatType", 1);
					startActivity(intent);
				}

			}
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 *  发豆
	 */
	public void gotoSendBean(View view) {
		if (checkIfLogined()) {

			// An empty card list does nothing, without a toast, unlike the other actions.
			if (CollectionUtils.isEmpty(cards)) {

			} else {

				Intent intent = new Intent(getActivity(), HisLeadEdgeActivity.class);
				intent.putExtra("userid", cards.get(0).UserID);
				startActivity(intent);
			}

		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * 送礼物
	 */
	public void gotoSendGift(View view) {
		if (checkIfLogined()) {
			if (CollectionUtils.isEmpty(cards)) {
				showToast("数据加载失败！");
			} else {
				Intent intent = new Intent(getActivity(), GoodFeelingGiftActivity.class);
				if (StringUtil.empty(cards.get(0).HeadImg)) {
					intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
				} else {
					intent.putExtra("imagePath", cards.get(0).HeadImg);
				}
				if (StringUtil.empty(cards.get(0).NickName)) {
					intent.putExtra("nickName", "暂无");
				} else {
					intent.putExtra("nickName", cards.get(0).NickName);
				}
				intent.putExtra("ToUserID", cards.get(0).UserID);
				intent.putExtra("form", "other");
				startActivity(intent);
			}
		} else {
			callbackNeedLogin();
		}
	}

	/**
	 * 喜欢
	 */
	public void gotoLove(View view) {
		// With exactly one card only the bitmap is cleared and nothing is swiped, which matches
		// the rule in removeFirstObjectInAdapter that the last card stays.
		islike = -1;
		if (cards.size() ==1) {
			bitmap = null;
		}else if (CollectionUtils.isNotEmpty(cards)) {
			
			// Throws the top card out programmatically; removal and the next background then
			// arrive through the fling listener.
			flingContainer.getTopCardListener().selectLeft();
		
			// 没有数据不向下进行
			if (cards.size() >= 2) {
				setImageDra(1);
				likeType=1;
				// 从底下弹出动画
				iv_index_heart.startAnimation(Utils.getMainBottomBarAnimation(getActivity(), iv_index_heart));
				
				if (checkIfLogined()) {
					// 发送免费心动
					Map<String, Object> params = new HashMap<>();
					params.put("userID", GlobalApplication.getInstance().spUtil.getLong(
							"UserID", 0));
					// cards.get(0) is the top card being liked, read right after selectLeft is
					// called.
					params.put("toUserID", cards.get(0).UserID);
					String httpurl = "http://m.service.example/api/AppUserInfo/SendMessage";
					ajaxOfGet(httpurl, params, false);
				}
			}
		} else {
			showToast("数据加载失败！");
		}
	}

	/**
	 * 不喜欢
	 */
	public void gotoNext(View view) {
		// Mirror of gotoLove for the pass direction: it throws the card right and plays the rotate
		// animation, but sends no message.
		islike = -1;
		if (cards.size() ==1) {
			bitmap = null;
		}else if (CollectionUtils.isNotEmpty(cards)) {

			flingContainer.getTopCardListener().selectRight();

			// 没有数据不向下进行
			if (cards.size() >= 2) {
				setImageDra(1);
				likeType=0;
				btn_next.startAnimation(Utils.getRotateAnimation(getActivity(), btn_next));
			}
		} else {
			showToast("数据加载失败！");
		}
	}

	// 设置背景图片
	private void setImageDra(int position) {
		// Loads the second card's avatar, the one shown next; every caller first checks that
		// cards.size() is at least 2, since get(1) would fail otherwise. It is then halved and
		// blurred the same way as in processSuccess.
		Glide.with(getActivity()).load(cards.get(1).HeadImg).asBitmap()
				.placeholder(R.drawable.login_bg)
				.into(new SimpleTarget<Bitmap>() {
					@Override
					public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
						bitmap = resource;
						if (bitmap == null) {
							bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.login_bg);
						}
						if (bitmap != null) {
							Matrix matrix = new Matrix();
							matrix.setScale((float) 0.5, (float) 0.5);
							bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
							iv_bg.setImageBitmap(FastBlur.doBlur(bitmap, DO_BLUR_VALUE, false));
							bitmap = null;
						}
					}
				});
	}

	/**
	 * 分享
	 */
	public void gotoShare(View view) {
		if (checkIfLogined()) {
			if (CollectionUtils.isEmpty(cards)) {
				showToast("数据加载失败！");
			}
		} else {
			callbackNeedLogin();
		}
	}

	static void makeToast(Context ctx, String s) {
		Toast.makeText(ctx, s, Toast.LENGTH_SHORT).show();
	}


	/*
	 * ----------------------------------头像选择-------------------------------------
	 * ----------------------------------
	 */

	private void doPickPhotoAction() {
		// Capture needs mounted external storage because the camera writes its output into a file
		// under PHOTO_DIR.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			GlobalApplication.getInstance().showToast("没有可用的存储卡");
		}
	}


	protected void doTakePhoto() {
		try {
			// The current millisecond count gives each capture a new file name; the catch covers
			// the case where no camera app can take the intent.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			doTakePhoto = mCurrentPhotoFile.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// With EXTRA_OUTPUT the picture goes to this file rather than into the returned
			// intent, so CAMERA_WITH_DATA reads it back through doTakePhoto.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			GlobalApplication.getInstance().showToast("未找到系统相机程序");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, 	Intent mIntent) {
		// Only RESULT_OK results are handled; cancelled pickers, camera captures and crops are
		// ignored.
		if (resultCode  == getActivity().RESULT_OK) {
			// 图片选择器返回
			if (resultCode  == getActivity().RESULT_OK && (requestCode==PhotoPicker.REQUEST_CODE || requestCode==PhotoPreview.REQUEST_CODE)) {
				// The first selected path goes to the circular crop screen, whose result comes
				// back as CAMERA_CROP_DATA.
				ArrayList<String> p= mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
				if(CollectionUtils.isNotEmpty(p)){
					Intent intent = new Intent(getActivity(), CropCircleImageActivity.class);
					intent.putExtra("PATH", p.get(0));
					startActivityForResult(intent, CAMERA_CROP_DATA);
				}
			}
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:// 相册
				// Album results arrive as a content Uri, which getPath turns into a file path
				// before cropping.
				Uri uri = mIntent.getData();
				String currentFilePath = getPath(uri).getPath();
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					Intent intent = new Intent(getActivity(),CropImageActivityClipImage.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);
				} else {
					GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
				}
				break;
			case CAMERA_CROP_DATA: // 剪切
				// The cropped file's path from the PATH extra is posted to UploadPhoto as "pic"
				// together with UserId; processSuccess or processError then reports the outcome.
				path = mIntent.getStringExtra("PATH");
				AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + path);
				heartPath = path;
				Map<String, Object> params = new HashMap<>();
				params.put("pic", new File(path));
				params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
				String burl = "http://m.service.example/upload/UploadPhoto";
				ajaxOfPost(burl, params, true);
				break;
			case CAMERA_WITH_DATA:// 拍照
				// Camera results use the saved path, because the image is in the output file and
				// not in mIntent.
				Intent intent2 = new Intent(getActivity(),CropCircleImageActivity.class);
				intent2.putExtra("PATH", doTakePhoto);
				startActivityForResult(intent2, CAMERA_CROP_DATA);
				break;
			default:
			}
		}
	}

	public Uri getPath(Uri uri) {
		// ChooseFileUtil resolves the content Uri to a filesystem path, which is wrapped again as
		// a file Uri so the caller can call getPath on it.
		String filePath=ChooseFileUtil.getPath(getActivity(), uri);
		return  Uri.fromFile(new File(filePath));
	}

	public void goToQuery(int currentpage) {
		Map<String, Object> params = new HashMap<>();
		// Requests three of the user's own relations per page; parseData opens the recommendation
		// dialog only when that page has entries.
		params.put("userid", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		params.put("PageIndex", currentpage);
		params.put("PageSize", 3);
	    params.put("isself", true);
		String url = "http://m.service.example/api/AppUserInfo/GetUserRelation";
		ajaxOfPost(url, params, false);
	}

	private void parseData(String datas) {
		if (!StringUtil.empty(datas)) {
			MyAttentionEntity temp = JSON.parseObject(datas, MyAttentionEntity.class);
			// mList is replaced with each page and read live by SearchAdapter and by the submit
			// button.
			mList = temp.Data;
			if (mList != null && !mList.isEmpty()) {
				showRecommend();
			}
		}
	}
	private void showRecommend() {	
		// Same reuse rule as showPop, keyed on lv_myattention: widgets and listeners are set up
		// only when the layout is inflated fresh.
		if (upHeardImgView == null || upHeardImgView.findViewById(R.id.lv_myattention) == null) {
			upHeardImgView = View.inflate(getActivity(), R.layout.dialog_everyday_recommend, null);
			
			if(dialog==null){
				dialog = new Dialog(getActivity(), R.style.action_sheet);}
				dialog.setContentView(upHeardImgView);
				dialog.setCanceledOnTouchOutside(false);
				Window window = dialog.getWindow();// 获取dialog的window窗体对象
				WindowManager.LayoutParams lp = window.getAttributes();
				int[] screen = Utils.getScreenSize(getActivity());
				lp.width = screen[0];
				lp.height = (int) (screen[1] * 0.7);
				window.setGravity(Gravity.CENTER);
				window.setAttributes(lp);
				iv_dialog_heart = (ImageView) upHeardImgView.findViewById(R.id.default_sex);

				if (isBoy) {
					iv_dialog_heart.setImageResource(R.drawable.default_boy);
				} else {
					iv_dialog_heart.setImageResource(R.drawable.default_girl);
				}

				ImageView close= (ImageView)upHeardImgView.findViewById(R.id.center_music_window_close);
				close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				layout_change=(LinearLayout)upHeardImgView.findViewById(R.id.layout_change);
				iv_change=(ImageView)upHeardImgView.findViewById(R.id.iv_change);
				iv_popu = ((ImageView) upHeardImgView.findViewById(R.id.iv_popu));
				tv_message=(TextView)upHeardImgView.findViewById(R.id.tv_message);
				layout_message=(LinearLayout)upHeardImgView.findViewById(R.id.layout_message);
				lv_myattention = (ListView) upHeardImgView.findViewById(R.id.lv_myattention);
				btn_submit=(Button)upHeardImgView.findViewById(R.id.btn_submit);
				layout_message.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View v) {
						mPopView = LayoutInflater.from(getActivity()).inflate(R.layout.popuwindow_recommend, null);
						// The popup is as wide as the message row and as tall as its content;
						// being focusable lets it close on an outside touch.
						mPopupWindow = new PopupWindow(mPopView,layout_message.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT,true);
						lv_popu=(ListView)mPopView.findViewById(R.id.lv_popu);
						ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.textview_recommend);
						for (int i = 0; i <  messages.length; i++) {
							adapter.add(messages[i]);
			            }	
							lv_popu.setAdapter(adapter);
							lv_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
									tv_message.setText(messages[position]);
									mPopupWindow.dismiss();	
									messageid=position+1;
								}
							});
						mPopupWindow.setBackgroundDrawable(new ColorDrawable());
						mPopupWindow.showAtLocation(layout_message, Gravity.TOP, 40, 80);
						mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
						mPopupWindow.setFocusable(true);
						mPopupWindow.setOutsideTouchable(true);
						mPopupWindow.update();
					}
				});
				
				layout_change.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						  // Type 1 is Animation.RELATIVE_TO_SELF, so the icon turns 360° once
						  // about its centre over 1 s, and setFillAfter keeps the end position.
						  RotateAnimation localScaleAnimation = new RotateAnimation(0.0f, 360.0f, 1, 0.5f, 1, 0.5f);
				            localScaleAnimation.setDuration(1000);
				            localScaleAnimation.setFillAfter(true);
				            iv_change.startAnimation(localScaleAnimation);
				            // Example with heartCount 7: the first click asks for page 2 (2*3=6 <
				            // 7); the next asks for page 3 and resets to 0 (9 >= 7); the one after
				            // asks for page 1.
				            goToQuery(++currentpage);
				            if (currentpage*3>=heartCount) {
				            	currentpage=0;//请求第一页
							}

					}
				});
				
		        btn_submit.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						if (checkIfLogined()) {
							// Joins every ToUserId with commas and no trailing comma: ids 11, 22
							// and 33 give "11,22,33".
							String ids="";
							for (int i = 0; i < mList.size(); i++) {
								if (i<mList.size()-1) {
									ids+=mList.get(i).ToUserId+",";
								}else {
									ids+=mList.get(i).ToUserId;
								}
							}	
							Map<String, Object> params = new HashMap<>();
							params.put("UserId",GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
							params.put("Ids", ids+"");
							params.put("MessageID", messageid);
							String url="http://m.service.example/api/AppUserInfo/SendMessages";
							ajaxOfPost(url,params,false);
							// The success toast and dismiss happen right after the request is
							// queued, before any reply; processSuccess has no branch for
							// SendMessages.
							showToast("发送成功");
							if(dialog!=null){
							    dialog.dismiss();
							}
						} else {
							callbackNeedLogin();
						}
					}
				});
		        dialog.show();
		}
		    searchAdapter = new SearchAdapter();
			lv_myattention.setAdapter(searchAdapter);
	}

	@Override
	public void onClick(View v) {
				if (sound != null) {
					if (GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
				}
				switch (v.getId()) {
			// 聊天
				case R.id.iv_chat:
					gotoChat(v);
					break;
			//分享
				case R.id.iv_share_info:
					gotoShare(v);
					break;
				//送礼物
				case R.id.iv_send_gift:
					gotoSendGift(v);
					break;
				//发豆
				case R.id.iv_send_bean:
					gotoSendBean(v);
					break;
			// 喜欢
				case R.id.rl_love:
					// 500 ms debounce per direction: both like controls share rightTime and both
					// pass controls share leftTime, so a second tap on either control in the same
					// direction within 500 ms is ignored.
					if (System.currentTimeMillis() - rightTime > 500) {
						rightTime = System.currentTimeMillis();
						gotoLove(v);
					}
					break;
				case R.id.iv_index_heart:
					if (System.currentTimeMillis() - rightTime > 500) {
						rightTime = System.currentTimeMillis();
						gotoLove(v);
					}
					break;
			// 不喜欢
				case R.id.ll_next:
					if (System.currentTimeMillis() - leftTime > 500) {
						leftTime = System.currentTimeMillis();
						gotoNext(v);
					}
					break;
				case R.id.btn_next:
					if (System.currentTimeMillis() - leftTime > 500) {
						leftTime = System.currentTimeMillis();
						gotoNext(v);
					}
					break;
		}
	}
	private long leftTime,rightTime;
	
	/**
	 * Backs the recommendation list and reads mList live, so it shows whatever parseData stored
	 * last.
	 */
	class SearchAdapter extends BaseAdapter {
		/**
		 * Decoded once per adapter and reused as the loading image for every row.
		 */
		Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(mList)?0:mList.size();
		}
		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(), R.layout.item_everyday_recommend,null);
			}
			MyAttentionEntity.LikeEntity info = mList.get(position);
			RoundImageView iv_my_attention_avatar = AbViewHolder.get(convertView,R.id.iv_my_attention_avatar);
			TextView tv_nick = AbViewHolder.get(convertView, R.id.tv_nick);
			TextView tv_age = AbViewHolder.get(convertView, R.id.tv_age);
			TextView tv_height = AbViewHolder.get(convertView, R.id.tv_height);
			aq.id(iv_my_attention_avatar).image(info.Headimg, true, true, 0,	R.drawable.image_error,preset,0);
			if (StringUtil.empty(info.NickName)) {
				tv_nick.setText("暂无");
			} else {
				tv_nick.setText(info.NickName);
			}
			// Ages under 15 show "暂无" and heights under 150 are left blank, so out-of-range values
			// are not displayed.
			if (info.Age < 15) {
				tv_age.setText("暂无");
			} else {
				tv_age.setText(info.Age + "岁");
			}
			if (info.Heigth < 150) {
				tv_height.setText("");
			} else {
				aq.id(tv_height).text(info.Heigth + "cm");
			}
			return convertView;
		}
	}
    /*
     * onPause
     */
    @Override
  	public void onPause() {
  		super.onPause();
  		JCVideoPlayer.releaseAllVideos();  		
  	}
  
    
    
    
	/**
	 * Card renderer for the fling stack. Position 0 is the top card, and getItemId returns the
	 * position itself.
	 */
	public class CardAdapter extends BaseAdapter {
		private Context mContext;
		private List<CardMode> mCardList;

		public CardAdapter(Context context, List<CardMode> cardList) {
			mContext = context;
			// Keeps the list reference itself, so changes made through the fragment's cards field
			// show up on the next notifyDataSetChanged.
			mCardList = cardList;
		}

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(mCardList) ? 0 : mCardList.size();
		}

		@Override
		public CardMode getItem(int position) {
			return mCardList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a card and caches its views in a ViewHolder tag on first use; recycled
			// views reuse the cached lookups.
			if (contentView == null) {
				contentView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.item_card, parent, false);
				holder = new ViewHolder();
				holder.mCardImageView = (ImageView) contentView.findViewById(R.id.helloText);
				holder.mCardName = (TextView) contentView.findViewById(R.id.card_name);
				holder.mCardYear = (TextView) contentView.findViewById(R.id.card_year);
				holder.seekBar_card = (MySeekBar) contentView.findViewById(R.id.seekBar_card);
				holder.tv_spirit = (TextView) contentView.findViewById(R.id.tv_spirit);
				holder.tv_matter = (TextView) contentView.findViewById(R.id.tv_matter);
				holder.tv_pipeidu = (TextView) contentView.findViewById(R.id.tv_pipeidu);
				holder.tv_heart_count = (TextView) contentView.findViewById(R.id.tv_heart_count);
				holder.item_swipe_right_indicator = contentView.findViewById(R.id.item_swipe_right_indicator);
				holder.iv_myself_email = (ImageView) contentView.findViewById(R.id.iv_myself_email);
				holder.iv_myself_id_card = (ImageView) contentView.findViewById(R.id.iv_myself_id_card);
				holder.iv_myself_phone = (ImageView) contentView.findViewById(R.id.iv_myself_phone);
				holder.iv_myself_weixin = (ImageView) contentView.findViewById(R.id.iv_myself_weixin);
				holder.iv_search_item_avatar = (ImageView) contentView.findViewById(R.id.iv_search_item_avatar);
				holder.ll_search_item_avatar = (LinearLayout) contentView.findViewById(R.id.ll_search_item_avatar);
				holder.iv_mei = (ImageView) contentView.findViewById(R.id.iv_mei);

				contentView.setTag(holder);

			} else {
				holder = (ViewHolder) contentView.getTag();
			}
		final CardMode cardMode = mCardList.get(position);
// A MediumId of 0 hides the medium badge and avatar; any other value shows both. This runs on
// every bind because the views are recycled.
if(cardMode.MediumId==0){
	holder.iv_mei.setVisibility(View.GONE);
	holder.ll_search_item_avatar.setVisibility(View.GONE);
}else{
	holder.ll_search_item_avatar.setVisibility(View.VISIBLE);
	holder.iv_mei.setVisibility(View.VISIBLE);
}
// finalHolder is a final copy the anonymous target can capture.
ViewHolder finalHolder = holder;
			Glide.with(getActivity()).load(cardMode.MediumHeadImg).asBitmap().fitCenter()
						.placeholder(R.drawable.image_empty).into(new BitmapImageViewTarget(holder.iv_search_item_avatar){
							@Override
							protected void setResource(Bitmap resource) {
								// Wraps the loaded bitmap in a circular drawable instead of
								// letting the target set it as is.
								RoundedBitmapDrawable circularBitmapDrawable =
										RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
								circularBitmapDrawable.setCircular(true);
								finalHolder.iv_search_item_avatar.setImageDrawable(circularBitmapDrawable);
							}
						});
			holder.iv_search_item_avatar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
					Intent intent = new Intent(getActivity(), ChatActivity.class);
					// Chat opens with "yhs" followed by MediumId as its user id, plus the same
					// image and nickname fallbacks used for card chats.
					intent.putExtra("userId", "yhs"+cardMode.MediumId);
					intent.putExtra("toChatNiceName", cardMode.MediumNickName);
					if (StringUtil.empty(cardMode.MediumHeadImg)) {
						intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
					} else {
						intent.putExtra("imagePath", cardMode.MediumHeadImg);
					}

					if (StringUtil.empty(cardMode.MediumNickName)) {
						intent.putExtra("nickName", "暂无");
					} else {
						intent.putExtra("nickName", cardMode.MediumNickName);
					}
					intent.putExtra("ToUserID", cardMode.MediumId);
					intent.putExtra("chatType", 1);
					startActivity(intent);
				}
			});
				aq.id(holder.tv_heart_count).text(String.valueOf(cardMode.GardenCount));
				// Both branches request the avatar at 350x450 with login_bg as placeholder and
				// error image, so a missing image still ends on login_bg.
				if (!StringUtil.empty(cardMode.HeadImg)) {
					Glide.with(getActivity()).load(cardMode.HeadImg).fitCenter()
							.placeholder(R.drawable.login_bg).override(350, 450).error(R.drawable.login_bg).dontAnimate()
							.into(holder.mCardImageView);

				} else {
					Glide.with(getActivity()).load(cardMode.HeadImg).fitCenter()
							.placeholder(R.drawable.login_bg).override(350, 450).error(R.drawable.login_bg).dontAnimate()
							.into(holder.mCardImageView);
				}
				if (StringUtil.empty(cardMode.NickName)) {
					holder.mCardName.setText("");
				} else {
					holder.mCardName.setText(cardMode.NickName);
				}

				if (cardMode.Age == 0) {
					holder.mCardYear.setText("");
				} else {
					holder.mCardYear.setText(String.valueOf(cardMode.Age) + " 岁");
				}

				if (StringUtil.empty(String.valueOf(cardMode.MatchValue))){
					holder.tv_pipeidu.setText("0%");
				}else{
					holder.tv_pipeidu.setText(cardMode.MatchValue + "%");
				}
		        // Match is split into two shares: 70 shows 精神70% and 物质30%, with the bar at 70.
		        // Values outside 0–100 show 50/50.
		        if (cardMode.Match <= 100 && cardMode.Match >= 0) {
		        	holder.tv_spirit.setText("精神" +  cardMode.Match + "%");
		        	holder.tv_matter.setText("物质" +  (100 -cardMode.Match) + "%");
		        	holder.seekBar_card.setProgress(cardMode.Match);
		            if ( cardMode.Match == 0) {
					}
				} else {
					holder.tv_spirit.setText("精神" + 50 + "%");
					holder.tv_matter.setText("物质" + 50 + "%");
					holder.seekBar_card.setProgress(50);
				}

				// The email and ID-card icons appear only for the value 2; the phone and WeiXin
				// icons only for 1.
				if (2 == cardMode.EmailValid) {
					holder.iv_myself_email.setVisibility(View.VISIBLE);
				} else {
					holder.iv_myself_email.setVisibility(View.GONE);
				}

				if (2 == cardMode.CardIdValid) {
					holder.iv_myself_id_card.setVisibility(View.VISIBLE);
				} else {
					holder.iv_myself_id_card.setVisibility(View.GONE);
				}

				if (1 == cardMode.PhoneValid) {
					holder.iv_myself_phone.setVisibility(View.VISIBLE);
				} else {
					holder.iv_myself_phone.setVisibility(View.GONE);
				}

				if (1 == cardMode.WeiXinValid) {
					holder.iv_myself_weixin.setVisibility(View.VISIBLE);
				} else {
					holder.iv_myself_weixin.setVisibility(View.GONE);
				}

				holder.item_swipe_right_indicator.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});

				return contentView;
			}
		/**
		 * Cached views of one card, stored as the view's tag so getView avoids repeated
		 * findViewById calls.
		 */
		class ViewHolder {
			LinearLayout ll_search_item_avatar;
			ImageView mCardImageView,iv_myself_email, iv_myself_id_card, iv_myself_phone, iv_myself_weixin,iv_search_item_avatar,iv_mei;
			TextView mCardName, mCardYear, tv_spirit, tv_matter, tv_pipeidu, tv_heart_count;
			View item_swipe_right_indicator;
			MySeekBar seekBar_card;
		}

	}
	
	
}
