/*
 * Builds the screen for publishing a post with an optional reward. A post can be recorded voice,
 * picked or photographed images, a recorded video, the fetched content of a pasted article link,
 * or plain text. Requests go out through ajaxOfPost, and their replies come back by URL in
 * processSuccess or processError. gotoPost validates the input. Reward posts then pass through
 * GetUserPayPwd, the password sheet and CheckPayPwd before gotoSubmit, while other posts go
 * straight to gotoSubmit, where publishType picks the branch. Video uploads report through
 * MyUploadListener to handler, and voice playback goes through MediaService, steered by the shared
 * Constant.CURRENT_STATE.
 */
package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploaderManager;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.fragment.MyPolySaidFragment;
import com.tallario.entertainment.ui.fragment.PolySaidFragment;
import com.tallario.entertainment.ui.fragment.RewardPolySaidFragment;
import com.tallario.entertainment.upload.PolyvULNotificationService;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.MediaService;
import com.tallario.entertainment.utils.RecordButton;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Publishing state lives in instance fields shared by the view listeners, the reply handler and
 * handler. instance, intent, uploader, skbGuage and tv_progress are static, so every instance of
 * this class shares them and each onCreate or initView overwrites them.
 */
public class PolySaidPublishActivity extends EventBusActivity implements OnClickListener{
	/**
	 * PHOTO_PICKED_WITH_DATA, CAMERA_WITH_DATA and CAMERA_CROP_DATA are the request codes matched
	 * in onActivityResult; doTakePhoto starts the camera with CAMERA_WITH_DATA.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int CAMERA_CROP_PATHS = 3025;
	private static final int CHOOSE_PHOTO = 3026;
	private MediaRecorder recorder;// 录音的类
	private MediaPlayer player;
	private View mAvatarView = null;
	/**
	 * Path of the photo the camera is writing. It is saved in instance state so the result can
	 * still be added after the activity is recreated.
	 */
	String doTakePhoto;
	private File PHOTO_DIR = null;
	private Context context;
	private GridView mGridView;
	private SearchAdapter mAdapter;
	/**
	 * Picked image paths. The last entry is always the add-picture tile, stored as its drawable id
	 * in text form.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * The same image paths without the add tile. They are handed to the photo picker as its
	 * preselection.
	 */
	private ArrayList<String> coppaths = new ArrayList<String>();
	/**
	 * Index of the add tile in paths, which equals the number of images. Every add and delete
	 * moves it by one.
	 */
	private int camIndex = 0;
	private int selectIndex = 0;
	/**
	 * Once camIndex reaches this value, tapping the add tile no longer opens the chooser.
	 */
	private int pathsTotle = 7;
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	private String mFileName;
	private String path;
	private EditText et_money, et_redpacket_count, et_praise_count, et_title;
	private EditText et_link;
	private ImageView iv_reward;
	private LinearLayout layout_reward;
	private File audioFile;// 音频文件
	String filePath = "01.jpg";
	private EditText etContent;
	private LinearLayout layout_select, layout_record_voice, layout_gridview;
	private RelativeLayout rl_play_voice;
	private ImageView iv_play_voice, iv_video_img;
	/**
	 * Seconds shown while recording. runnable advances it, and it is reset on finish or cancel.
	 */
	private int countdown;
	private TextView tv_count_down, delete_voice;
	private RecordButton mRecordButton = null;
	/**
	 * Static, so each new instance's initView rebinds them to its own views; the handler's
	 * playback case writes to them.
	 */
	private static SeekBar skbGuage;
	private static TextView tv_progress;
	/**
	 * Set by gotoPost's validation and sent with every publish request, together with IsReward,
	 * redpocketCount, praiseCount, RewardHide and password.
	 */
	private double RewardMoney;
	private InputMethodManager manager;
	/**
	 * 0 or 1, toggled by iv_reward. It decides whether gotoPost checks the reward fields and asks
	 * for the pay password.
	 */
	private int IsReward;
	private int AudioID;
	/**
	 * One MediaService intent reused for every start, so stopService in delete_voice and onDestroy
	 * targets the same service.
	 */
	private static Intent intent;
	private int redpocketCount, praiseCount;
	private TextView tv_sure, tv_show_content;
	private LinearLayout layout_hide, layout_edit_link, layout_content;
	private CheckBox cb_hide;
	/**
	 * Starts true and mirrors cb_hide whenever its row is tapped.
	 */
	private boolean RewardHide = true;
	/**
	 * Filled from the password sheet and sent as PayPwd. It stays empty for posts without a
	 * reward.
	 */
	private String password = "";
	private RelativeLayout rl_video;
	/**
	 * Read from the launching intent in onCreate, default 1, and sent as Type.
	 */
	private int type = 1;
	static PolyvUploader uploader;
	private TextView rate,precent;
	private ProgressBar progress;
	private RelativeLayout rl_cover;
	/**
	 * Set when link mode is chosen. gotoPost and gotoSubmit use it to take the link path.
	 */
	private boolean islink;
	private LinearLayout layout_link;
	private static PolySaidPublishActivity instance;
	/**
	 * Times of the last accepted tap on tv_show_content and tv_sure, used for the 3000 ms tap
	 * guards.
	 */
	private long currentTime, rightTime;
	/**
	 * Message codes for upload progress, success and failure. The handler also handles codes 4 and
	 * 6 for playback.
	 */
	private final int REFRESH_PROGRESS = 0x0001;
    private final int FAILURE = 0x0003;
    private final int SUCCESS = 0x0002;
    private String mPath;//用户选择的视频文件路径
    private ImageView iv_publish_voice,iv_publish_picture,iv_publish_video,iv_publish_link;
    /**
     * Shared by showInput and showCancelDialog. The CheckPayPwd reply dismisses whichever was
     * stored last.
     */
    public Dialog dialog;
	/**
	 * Handler created during field initialization, so it is bound to the looper of the thread that
	 * constructs the activity. Uploader callbacks and playback updates therefore reach the views
	 * on that thread.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PROGRESS:
				Bundle data = msg.getData();
				long count = data.getLong("count");
				long total = data.getLong("total");
				// The bar's maximum is total and its progress is count, both cast to int.
				progress.setMax((int)total);
				progress.setProgress((int)count);
				// Percentage label with total+1 as divisor: count 500 of total 999 gives
				// 100*500/1000 = 50.
				rate.setText((100*count/(total+1)) + "");
				break;
			case SUCCESS:
				final String vid = msg.getData().getString("vid");
				// 200 ms later, removes the finished upload's record from PolyvUploaderManager.
				// The record is keyed by the same mPath that gotoSubmit used to get the uploader.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if(StringUtil.notEmpty(mPath)){
							PolyvUploaderManager.removePolyvUpload(mPath);
						}
					}
				}, 200);

				// A non-empty vid ties the uploaded video to a new post, sent with the reward and
				// password fields collected in gotoPost. The InitTopicByVid reply finishes the
				// activity in processSuccess.
				if(StringUtil.notEmpty(vid)){
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
					params.put("Vid", vid);
					params.put("VideoTitle", etContent.getText().toString().trim());
					params.put("VideoName", et_title.getText().toString().trim());
					params.put("IsReward", IsReward);
					params.put("RewardMoney", RewardMoney);
					params.put("RewardCount", redpocketCount);
					params.put("RewardTopCount", praiseCount);
					params.put("RewardHide", RewardHide);
					params.put("PayPwd", password);
					params.put("Type", type);
					ajaxOfPost("http://m.app-host.example/api/AppPolyv/InitTopicByVid", params, false);
				}
				break;
			case FAILURE:
				// Hides the rl_cover overlay so the user can retry, then shows a toast for error
				// category 1 (missing or empty file), 2 (unsupported format) or 3 (network error).
				// Other categories show nothing.
				int error = msg.getData().getInt("error");
				rl_cover.setVisibility(View.GONE);
				switch (error) {
				case 1:
					Toast.makeText(context, "文件不存在，或者大小为0", Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(context, "不是支持上传的视频格式", Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "网络异常，请重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
				break;
			case 4:
				Bundle bun = msg.getData();
				// Position and duration are treated as milliseconds, as intToString expects. The
				// seek bar's maximum is reset with every message.
				int currentPosition = bun.getInt("currentPosition");
				int duration = bun.getInt("duration");
				String currentPosition_s = intToString(currentPosition);
				String duration_s = intToString(duration);
				tv_progress.setText(currentPosition_s + "/" + duration_s);
				skbGuage.setProgress(currentPosition);
				skbGuage.setMax(duration);
				break;
			case 6:
				// Resets the shared state to STATUS_NONE and restores the play icon, so the next
				// tap in play() starts over.
				Constant.CURRENT_STATE = MediaService.STATUS_NONE;
				iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//解决本应用安装到SD卡后，点击图标重新启动应用的问题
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
		// initView runs before context is assigned. This works because every use of context in
		// initView sits inside listeners that only run later.
		setContentView(R.layout.activity_publish_polysaid);
		initView();
		context = this;
		instance = this;
		// Restores the picked images after recreation. paths still ends with the add tile, so
		// coppaths receives every entry but the last. mAdapter exists because initView already
		// ran.
		if (savedInstanceState != null) {
			camIndex = savedInstanceState.getInt("camIndex");
			doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
			paths = savedInstanceState.getStringArrayList("paths");
			coppaths.addAll(paths.subList(0, paths.size() - 1));
			mAdapter.notifyDataSetChanged();
		}
		// type is read after the views are set up and is sent as Type with each publish request.
		type = getIntent().getIntExtra("type", 1);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Saves the pending camera path, the image list with its add tile, and camIndex under the
		// keys that onCreate reads back.
		savedInstanceState.putString("mCurrentPhotoFile", doTakePhoto);
		savedInstanceState.putStringArrayList("paths", paths);
		savedInstanceState.putInt("camIndex", camIndex);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Looks up every view and wires its listeners. It must run before mAdapter, mRecordButton or
	 * any view field is used, because all of them are assigned here.
	 */
	@SuppressLint("ClickableViewAccessibility")
	protected void initView() {
		tv_sure = (TextView) findViewById(R.id.tv_sure);
		layout_edit_link = (LinearLayout) findViewById(R.id.layout_edit_link);
		tv_show_content = (TextView) findViewById(R.id.tv_show_content);
		layout_hide = (LinearLayout) findViewById(R.id.layout_hide);
		cb_hide = (CheckBox) findViewById(R.id.cb_hide);
		layout_hide.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap anywhere on the row flips the checkbox, and RewardHide follows it.
				if (cb_hide.isChecked()) {
					cb_hide.setChecked(false);
					RewardHide = false;
				} else {
					cb_hide.setChecked(true);
					RewardHide = true;
				}
			}
		});
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
		layout_link = (LinearLayout) findViewById(R.id.layout_link);
		rl_cover = (RelativeLayout) findViewById(R.id.rl_cover);
		progress = (ProgressBar) findViewById(R.id.progressBar);
		rate = (TextView) findViewById(R.id.rate);
		precent = (TextView) findViewById(R.id.precent);
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		layout_select = (LinearLayout) findViewById(R.id.layout_select);
		layout_record_voice = (LinearLayout) findViewById(R.id.layout_record_voice);
		layout_gridview = (LinearLayout) findViewById(R.id.layout_gridview);
		rl_play_voice = (RelativeLayout) findViewById(R.id.rl_play_voice);
		rl_video = (RelativeLayout) findViewById(R.id.rl_video);
		iv_play_voice = (ImageView) findViewById(R.id.iv_play_voice);
		et_title = (EditText) findViewById(R.id.et_title);
		et_link = (EditText) findViewById(R.id.et_link);
		//选择类型
		iv_publish_voice = (ImageView) findViewById(R.id.iv_publish_voice);
		iv_publish_voice.setOnClickListener(this);
		iv_publish_picture = (ImageView) findViewById(R.id.iv_publish_picture);
		iv_publish_picture.setOnClickListener(this);
		iv_publish_video = (ImageView) findViewById(R.id.iv_publish_video);
		iv_publish_video.setOnClickListener(this);
		iv_publish_link = (ImageView) findViewById(R.id.iv_publish_link);
		iv_publish_link.setOnClickListener(this);
		iv_video_img = (ImageView) findViewById(R.id.iv_video_img);
		tv_count_down = (TextView) findViewById(R.id.tv_count_down);
		delete_voice = (TextView) findViewById(R.id.delete_voice);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		skbGuage = (SeekBar) findViewById(R.id.skbGuage);
		delete_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deleting the recording resets the playback state, stops MediaService if it was
				// started, removes the file and shows the recorder again. A null audioFile makes
				// gotoSubmit report that no voice was recorded.
				Constant.CURRENT_STATE=MediaService.STATUS_NONE;
				if (intent != null) {
					stopService(intent);
				}
				if (audioFile.exists()) {
					audioFile.delete();
				}
				audioFile = null;
				layout_record_voice.setVisibility(View.VISIBLE);
				rl_play_voice.setVisibility(View.GONE);
				skbGuage.setProgress(0);
			}
		});
		skbGuage.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Releasing the thumb starts playback from the beginning when nothing is playing.
				// Otherwise it saves the old state in LAST_STATE, sets STATUS_SEEK and restarts
				// MediaService with the chosen position.
				if (Constant.CURRENT_STATE == MediaService.STATUS_NONE) {
					startMediaService(audioFile.getAbsolutePath());
				} else {
					Constant.LAST_STATE = Constant.CURRENT_STATE;
					Constant.CURRENT_STATE = MediaService.STATUS_SEEK;
					int progress = seekBar.getProgress();
					startMediaService(progress, audioFile.getAbsolutePath());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}
		});
		etContent = (EditText) findViewById(R.id.et_content);
		et_link.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// When the link field loses focus in link mode (publishType still 0) and nothing
				// has been fetched yet, a link containing the expected host is sent to GrabUrl.
				// Anything else is ignored.
				if(!hasFocus){
					if(CollectionUtils.isEmpty(linkstr)){
						if(publishType==0){
							if(StringUtil.notEmpty(et_link.getText().toString().trim())&& et_link.getText().toString().trim().contains("mp.weixin.qq.com")){//链接不为空
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("Url", et_link.getText().toString().trim());
								ajaxOfPost("http://m.app-host.example/api/AppVideoShow/GrabUrl", params,true);
							}
						}
					}
				}
			}
		});
		//去发表
		tv_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps within 3000 ms of the last accepted one, so the automatic
				// performClick calls from onResume and onClick cannot send GrabUrl twice in quick
				// succession.
				if (System.currentTimeMillis() - rightTime > 3000) {
				rightTime = System.currentTimeMillis();
				if(publishType==0 && StringUtil.notEmpty(et_link.getText().toString().trim())&& et_link.getText().toString().trim().contains("mp.weixin.qq.com")){//链接不为空
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Url", et_link.getText().toString().trim());
					ajaxOfPost("http://m.app-host.example/api/AppVideoShow/GrabUrl", params,true);
				}else{
					showToast("请输入正确的网址");
				}
				}
			}
		});
		tv_show_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before any content is fetched, this button requests it. Once linkstr holds
				// entries, it only reveals the item views built in processSuccess and hides
				// itself.
				if (System.currentTimeMillis() - currentTime > 3000) {
					currentTime = System.currentTimeMillis();
					if(CollectionUtils.isEmpty(linkstr)){
						if(StringUtil.notEmpty(et_link.getText().toString().trim())&& et_link.getText().toString().trim().contains("mp.weixin.qq.com")){//链接不为空
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("Url", et_link.getText().toString().trim());
							ajaxOfPost("http://m.app-host.example/api/AppVideoShow/GrabUrl", params,true);
						}else{
							showToast("请输入有效网址");
						}
					}else{
						layout_link.setVisibility(View.VISIBLE);
						tv_show_content.setVisibility(View.GONE);
					}
				}
			}
		});
		// The add tile goes in first and stays last. SearchAdapter, gotoSubmit and
		// onActivityResult all rely on that position.
		paths.add(String.valueOf(R.drawable.order_refund_add_pic));
		mGridView = (GridView) findViewById(R.id.grid_zone_hot_tag);
		mAdapter = new SearchAdapter();
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectIndex = position;
				// Only the add tile opens the chooser, because camIndex equals its index. At
				// pathsTotle (7) taps do nothing.
				if (selectIndex == camIndex && camIndex != pathsTotle) {
					mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring, null);
					Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
					Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
					TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
					TextView tv_topbar_title = (TextView) mAvatarView.findViewById(R.id.tv_topbar_title);
					tv_topbar_title.setText("发表图片");
					albumButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(context);
							// The picker starts with coppaths preselected, so its result is the
							// whole desired selection, which onActivityResult merges into paths.
							PhotoPicker.builder()
									.setPhotoCount(8)
									.setShowCamera(true)
									.setShowGif(true)
									.setSelected(coppaths)
									.start(PolySaidPublishActivity.this);
						}
					});
					camButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(context);
							doPickPhotoAction();
						}
					});
					cancelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(context);
						}
					});
					AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);
				}
			}
		});

		mGridView.setAdapter(mAdapter);
		iv_reward = (ImageView) findViewById(R.id.iv_reward);
		layout_reward = (LinearLayout) findViewById(R.id.layout_reward);
		et_money = (EditText) findViewById(R.id.et_money);
		et_redpacket_count = (EditText) findViewById(R.id.et_redpacket_count);
		et_praise_count = (EditText) findViewById(R.id.et_praise_count);
		// Accepts 0, or 1 to 5 digits without a leading zero, optionally followed by a dot or by a
		// dot and one or two decimals. 12. and 12.34 match; 12.345 and 012 do not.
		String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";//正则表达式
		final Pattern pat=Pattern.compile(matchs);
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				Matcher mat=pat.matcher(s);
				boolean rs = mat.matches();
				String redpacket = et_redpacket_count.getText().toString().trim();
				String money = s.toString().trim();
				// Drops the last character of a non-matching amount. setText fires this watcher
				// again, so trimming repeats until the text matches: 012 becomes 01, then 0.
				if(!rs&&StringUtil.notEmpty(money)){
					et_money.setText(s.toString().substring(0, s.length()-1));
				}else{
					// For amounts from 1 to 200, the hints show the limits gotoPost enforces:
					// amount 10 with 4 packets gives a praise hint of (int)(10*10/4) = 25. An
					// amount outside that range or an empty field falls back to 2000 and 200.
					if(StringUtil.notEmpty(money)&& Double.parseDouble(money)>=1 && Double.parseDouble(money)<=200){
						if(StringUtil.notEmpty(redpacket) && Integer.parseInt(redpacket)>=1 && Integer.parseInt(redpacket) <= 200){
							et_praise_count.setHint("≤"+(int)(Double.parseDouble(money)*10/Integer.parseInt(redpacket)));
						}else{
							et_praise_count.setHint("≤"+2000);
						}
						// The packet limit is the amount times 10, so amount 5 gives ≤50. Above
						// 20, the cap of 200 applies.
						if(Double.parseDouble(s.toString())>20||Double.parseDouble(s.toString())<1){
							et_redpacket_count.setHint("≤"+200);
						}else{
							et_redpacket_count.setHint("≤"+(int)(Double.parseDouble(s.toString())*10));
						}
					}else{
						et_praise_count.setHint("≤"+2000);
						et_redpacket_count.setHint("≤"+200);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_redpacket_count.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Recomputes the praise hint with the same amount*10/packets rule when the packet
				// count changes. Amount 30 with 100 packets gives ≤3.
				if(StringUtil.notEmpty(et_money.getText().toString().trim())&&StringUtil.notEmpty(s.toString()) &&
						Double.parseDouble(et_money.getText().toString().trim())>=1 &&
						Double.parseDouble(et_money.getText().toString().trim())<=200 &&
						Integer.parseInt(s.toString().trim())>=1&&
						Integer.parseInt(s.toString().trim())<=200){
					et_praise_count.setHint("≤"+(int)(Double.parseDouble(et_money.getText().toString().trim())*10/Integer.parseInt(s.toString().trim())));
				}else{
					et_praise_count.setHint("≤"+2000);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		iv_reward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap flips IsReward, swaps the icon and shows or hides the reward fields.
				if (IsReward == 1) {
					iv_reward.setBackgroundResource(R.drawable.close_icon);
					layout_reward.setVisibility(View.GONE);
					IsReward = 0;
				} else {
					iv_reward.setBackgroundResource(R.drawable.open_icon);
					layout_reward.setVisibility(View.VISIBLE);
					IsReward = 1;
				}
			}
		});
		// When no image directory is available, only a toast is shown and PHOTO_DIR stays null;
		// doTakePhoto later creates its file under PHOTO_DIR.
		String photo_dir = AbFileUtil.getImageDownloadDir(this);// 缓存图片路径，本应用所有文件路径，包括单个截图文件，头像文件，
		if (AbStrUtil.isEmpty(photo_dir)) {
			GlobalApplication.getInstance().showToast("存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		mRecordButton = (RecordButton) findViewById(R.id.iv_record_voice);
		// Every recording gets this same save path in the app's internal files directory.
		String path = getApplicationContext().getFilesDir().getAbsolutePath();
		path += "/mmmm.3gp";
		/*
		 * 文件保存路径
		 */
		mRecordButton.setSavePath(path);
		/*
		 * 完成录音时回调
		 */
		mRecordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			public void onFinishedRecord(String audioPath) {
				Log.i("RECORD!!!", "finished!!!!!!!!!! save to " + audioPath);
				// Stops the per-second counter started in onStartRecord and switches to the
				// playback row for the new file.
				handler.removeCallbacks(runnable);
				countdown = 0;
				tv_count_down.setText(countdown + "'");
				layout_record_voice.setVisibility(View.GONE);
				tv_count_down.setText("0'");
				countdown = 0;
				rl_play_voice.setVisibility(View.VISIBLE);
				audioFile = new File(audioPath);
				// This short-lived player is prepared only to read the duration for the
				// 00:00/total label and is released right away. Real playback goes through
				// MediaService.
				MediaPlayer player = new MediaPlayer();
				try {
					player.setDataSource(audioFile.getAbsolutePath());
					Log.i("缓存文件路径：", audioFile.getAbsolutePath());
					player.prepare();
				} catch (IOException e) {
					e.printStackTrace();
				}
				tv_progress.setText("00:00/" + intToString(player.getDuration()));
				if (player != null) {
					player.release();
				}
				iv_play_voice.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						play(audioFile.getAbsolutePath());
					}
				});
			}
		});
		/*
		 * 录音开始时回调
		 */
		mRecordButton.setOnStartRecordListener(new RecordButton.onStartRecordListener() {
			@Override
			public void onStartRecord() {
				// runnable first fires one second after recording starts, so the counter reads 1'
				// after one full second. It then reschedules itself every second.
				handler.postDelayed(runnable, 1000);
			}
		});
		/*
		 * 取消录音（即上滑时）回调
		 */
		mRecordButton.setOnCancleRecordListener(new RecordButton.onCancleRecordListener() {
			@Override
			public void onCancleRecord() {
				// Cancelling resets the counter and stops runnable. audioFile keeps its previous
				// value.
				countdown = 0;
				tv_count_down.setText(countdown + "'");
				handler.removeCallbacks(runnable);
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// While the link editor is visible, returning to the screen checks the clipboard. Text
		// with the expected host that differs from the current link is pasted and fetched through
		// tv_sure, whose 3000 ms guard limits repeats.
		if(layout_edit_link.getVisibility()==View.VISIBLE){
			/**
			 * 获取到系统剪切板
			 */
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
			if(clipboard.getText()!=null && clipboard.getText().toString().contains("mp.weixin.qq.com")&&!clipboard.getText().toString().equals(et_link.getText().toString())){//复制链接地址
				et_link.setText(clipboard.getText().toString());
				tv_sure.performClick();
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Video mode opens MediaRecorderActivity, and the chosen file path comes back through
		// onEventMainThread. publishType 3 also makes the back key ask before leaving.
		case R.id.iv_publish_video:
			Intent intent = new Intent(this,MediaRecorderActivity.class);
			intent.putExtra("videoType",2);
			startActivity(intent);
			publishType = 3;
			break;
		case R.id.iv_publish_picture:
			// Picture mode shows the grid and opens the picker at once with the current selection.
			layout_select.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.VISIBLE);
			publishType = 2;
			et_title.setHint("请输入标题");
			PhotoPicker.builder()
					.setPhotoCount(8)
					.setShowCamera(true)
					.setShowGif(true)
					.setSelected(coppaths)
					.start(this);
			break;
		case R.id.iv_publish_voice:
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.VISIBLE);
			publishType = 1;
			et_title.setHint("请输入标题");
			break;
		case R.id.iv_publish_link:
			layout_select.setVisibility(View.GONE);
			// Link mode keeps publishType at 0 and sets islink. A clipboard link with the expected
			// host is pasted and fetched immediately.
			islink = true;
			layout_edit_link.setVisibility(View.VISIBLE);
			layout_content.setVisibility(View.GONE);
			tv_show_content.setVisibility(View.VISIBLE);
			/**
			 * 获取到系统剪切板
			 */
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);  
			if(clipboard.getText()!=null && clipboard.getText().toString().contains("mp.weixin.qq.com")){//复制链接地址
				et_link.setText(clipboard.getText().toString());
				tv_sure.performClick();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}
	/**
	 * Runs the publish action. A link post needs fetched content first; if none exists, GrabUrl is
	 * requested and the method returns. Other posts need text in etContent. Reward posts are then
	 * validated and continue asynchronously through getIsSeetingPW; other posts call gotoSubmit
	 * directly.
	 */
	public void gotoPost(View view) {
		if(islink){//链接
			if(CollectionUtils.isEmpty(linkstr)){//为空
				if(StringUtil.notEmpty(et_link.getText().toString().trim())&& et_link.getText().toString().trim().contains("mp.weixin.qq.com")){//链接不为空
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("Url", et_link.getText().toString().trim());
					ajaxOfPost("http://m.app-host.example/api/AppVideoShow/GrabUrl", params,true);
					return;
				}else{
					showToast("请输入有效网址");
					return;
				}
			}
		}else{
			if (StringUtil.empty(etContent.getText().toString().trim())) {
				showToast("请输入内容");
				return;
			}
		}
		if (IsReward == 1) {
			if (StringUtil.notEmpty(et_money.getText().toString().trim())) {
				// An empty field counts as 0, so an empty amount fails the 1 to 200 range check.
				RewardMoney = Double.valueOf(et_money.getText().toString().trim());
			} else {
				RewardMoney = 0;
			}
			if (RewardMoney > 200 || RewardMoney < 1) {
				showToast("悬赏金额不能小于1或大于200");
				return;
			}
			if (StringUtil.notEmpty(et_redpacket_count.getText().toString().trim())) {
				redpocketCount = Integer.valueOf(et_redpacket_count.getText().toString().trim());
			} else {
				redpocketCount = 0;
			}
			if (redpocketCount > 200) {
				showToast("红包个数不能小于1或大于200");
				return;
			}
			// The packet count must be 1 to amount*10, so amount 10 allows up to 100. The message
			// caps the bound at 200: amount 25 reports 200 rather than 250.
			if (redpocketCount > RewardMoney * 10 || redpocketCount < 1) {
				if (RewardMoney * 10 > 200) {
					showToast("红包个数不能小于1或大于200");
				} else {
					showToast("红包个数不能小于1或大于" + (int) (RewardMoney * 10));
				}
				return;
			}
			if (StringUtil.notEmpty(et_praise_count.getText().toString().trim())) {
				praiseCount = Integer.valueOf(et_praise_count.getText().toString().trim());
			} else {
				praiseCount = 0;
			}
			// Each packet's praise count must be 1 to amount*10/packets: amount 10 with 4 packets
			// allows up to 25, so 30 is rejected. The check above guarantees redpocketCount is at
			// least 1 here.
			if (praiseCount > RewardMoney * 10 / redpocketCount || praiseCount < 1) {
				showToast("点赞数不能小于1或大于" + (int) (RewardMoney * 10 / redpocketCount));
				return;
			}
			// Reward posts stop here. gotoSubmit runs only from the CheckPayPwd reply in
			// processSuccess.
			getIsSeetingPW();
		} else {
			gotoSubmit();
		}
	}

	/**
	 * Sends the post according to publishType. 1 uploads audioFile and chains to AddTopicAudio in
	 * processSuccess. 2 uploads the images with the post fields. 3 starts the video upload. 0
	 * posts either the fetched link content or plain text. The request branches show
	 * progressDialog, which processError dismisses.
	 */
	public void gotoSubmit() {
		if (publishType == 1) {//1音频 2图片 3视频
			if (audioFile == null) {
				showToast("请上传语音");
				return;
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VideoTitle", audioFile);
				ajaxOfPost("http://m.app-host.example/Upload/UploadAudioFile", params, false);
				showProgressDialog();
			}
		} else if (publishType == 2) {
			if (paths.size() <= 1) { // the add-picture tile is always last
				showToast("请选择图片");
				return;
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
				params.put("VideoTitle", etContent.getText().toString().trim());
				params.put("VideoName", et_title.getText().toString().trim());
				params.put("IsReward", IsReward);
				params.put("RewardMoney", RewardMoney);
				params.put("RewardCount", redpocketCount);
				params.put("RewardTopCount", praiseCount);
				params.put("RewardHide", RewardHide);
				params.put("PayPwd", password);
				params.put("Type", type);
				// Stops before the trailing add tile. Images go as File values under pic0, pic1
				// and so on, so three images send pic0 to pic2.
				for (int i = 0; i < paths.size() - 1; i++) {
					params.put("pic" + i, new File(paths.get(i)));
				}
				ajaxOfPost("http://m.app-host.example/Upload/UploadTopicImage", params, false);
				showProgressDialog();
			}
		} else if (publishType == 3) {
			if (StringUtil.empty(mPath)) {
				showToast("请选择视频！");
			} else {

				// The notification id and the uploader are both keyed by mPath, and the title is
				// the file name without its extension, so clip.mp4 becomes clip.
				int id = PolyvULNotificationService.getId(mPath);
				String discrible = etContent.getText().toString().trim();
				File file = new File(mPath);
				String fileName = file.getName();
				uploader = PolyvUploaderManager.getPolyvUploader(mPath, fileName.substring(0, fileName.lastIndexOf(".")) , "好聚点");
				MyUploadListener uploadListener = new MyUploadListener(id);
				uploader.setUploadListener(uploadListener);
				uploader.start();
				// rl_cover shows the progress overlay until a FAILURE message hides it or the post
				// finishes the activity.
				rl_cover.setVisibility(View.VISIBLE);
			}
		} else if (publishType == 0) {
			if (islink) {// 链接发表
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
				params.put("Url", et_link.getText().toString().trim());
				String video = "";
				// Rebuilds the body from linkstr, skipping entries emptied by delete and wrapping
				// each in a paragraph tag. Entries A, empty, B give <p>A</p><p>B</p>.
				for(int i=0;i<linkstr.size();i++){
					if(StringUtil.notEmpty(linkstr.get(i))){
						String item = "<p>" +linkstr.get(i) +"</p>";
						video = video.concat(item);				
					}
				}
				params.put("VideoTitle", video);
				params.put("VideoName", et_title.getText().toString().trim());
				params.put("IsReward", IsReward);
				params.put("RewardMoney", RewardMoney);
				params.put("RewardCount", redpocketCount);
				params.put("RewardTopCount", praiseCount);
				params.put("RewardHide", RewardHide);
				params.put("PayPwd", password);
				params.put("Type", type);
				ajaxOfPost("http://m.app-host.example/api/AppVideoShow/AddTopicUrl", params, false);
				showProgressDialog();
			} else {
				// A text-only post sends AudioID 0 to the same AddTopicAudio endpoint that the
				// voice branch reaches after its upload.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
				params.put("AudioID", 0);
				params.put("VideoTitle", etContent.getText().toString().trim());
				params.put("VideoName", et_title.getText().toString().trim());
				params.put("IsReward", IsReward);
				params.put("RewardMoney", RewardMoney);
				params.put("RewardCount", redpocketCount);
				params.put("RewardTopCount", praiseCount);
				params.put("RewardHide", RewardHide);
				params.put("PayPwd", password);
				params.put("Type", type);
				ajaxOfPost("http://m.app-host.example/api/AppVideoShow/AddTopicAudio", params, false);
				showProgressDialog();
			}
		}
	}
	//判断是否设置付款密码
	private void getIsSeetingPW() {
		// The reply is handled in processSuccess, which decides whether to show the password
		// sheet, offer a recharge or ask the user to set a password.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId",  GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.app-host.example/api/AppUserInfo/GetUserPayPwd", params, true);
	}
	//输入支付密码
	private void showInput() {
		// Shows the pay password sheet. Confirming stores the entry in password, which is later
		// sent as PayPwd, and checks it through gotoCheckPassword. The forgotten-password link
		// opens SetPayPasswordActivity.
		View view = View.inflate(this, R.layout.dialog_input_password, null);
		dialog = new Dialog(this, R.style.action_sheet);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		final EditText et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		final TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		TextView tv_forgort_pwd = (TextView) view.findViewById(R.id.tv_forgort_pwd);
		tv_forgort_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SetPayPasswordActivity.class);
				startActivity(intent);
			}
		});
		int[] screen = Utils.getScreenSize(this);
		lp.width = screen[0];
		// The sheet is full screen width and 30 percent of the screen height at the bottom: a 1080
		// by 1920 screen gives 1080 by 576.
		lp.height = (int) (screen[1] * 0.3);
		/*
		 * 设置dialog位于屏幕下方
		 */
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		/* 关闭按钮 */
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				password = et_pwd.getText().toString().trim();
				if(StringUtil.empty(password)){
					showToast("支付密码不能为空！");
				}else{
					gotoCheckPassword(password);
				}
			}
		});
		dialog.show();
	}
	/**
	 * On success, processSuccess dismisses the sheet and calls gotoSubmit.
	 */
	public void gotoCheckPassword(String pwd){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
		params.put("PayPwd", pwd);
		ajaxOfPost("http://m.app-host.example/api/AppUser/CheckPayPwd", params, false);
	}
	/**
	 * Dispatches on the request URL. Each final publish reply (images, audio topic, link topic,
	 * video topic) shows a toast, marks the list fragments for refresh (the reward list only when
	 * IsReward is 1) and finishes the activity.
	 */
	@Override
	protected void processSuccess(String url, String datas) {
		if ("http://m.app-host.example/Upload/UploadTopicImage".equals(url)) {
			showToast("发布成功");
			if(IsReward==1){//悬赏统计
				RewardPolySaidFragment.isrefresh = true;
			}
			PolySaidFragment.isrefresh = true;
			MyPolySaidFragment.isrefresh = true;
			finish();
		}else if(url.equals("http://m.app-host.example/Upload/UploadAudioFile")){
			if(StringUtil.empty(datas)){
				showToast("发布失败");
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
			}else{
				// The audio upload replies with the new id as text. It becomes AudioID in the
				// AddTopicAudio request, the second step of a voice post. An empty reply ends the
				// attempt and hides the progress dialog.
				AudioID = Integer.valueOf(datas);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
				params.put("AudioID", AudioID);
				params.put("VideoTitle", etContent.getText().toString().trim());
				params.put("VideoName", et_title.getText().toString().trim());
				params.put("IsReward", IsReward);
				params.put("RewardMoney", RewardMoney);
				params.put("RewardCount", redpocketCount);
				params.put("RewardTopCount", praiseCount);
				params.put("RewardHide", RewardHide);
				params.put("PayPwd", password);
				params.put("Type", type);
				ajaxOfPost("http://m.app-host.example/api/AppVideoShow/AddTopicAudio", params, false);
			}
		}else if(url.equals("http://m.app-host.example/api/AppVideoShow/AddTopicAudio")){
			showToast("发布成功");
			if(IsReward==1){//悬赏统计
				RewardPolySaidFragment.isrefresh = true;
			}
			PolySaidFragment.isrefresh = true;
			MyPolySaidFragment.isrefresh = true;
			finish();
		}else if(url.equals("http://m.app-host.example/api/AppVideoShow/AddTopicUrl")){
			showToast("发布成功");
			if(IsReward==1){//悬赏统计
				RewardPolySaidFragment.isrefresh = true;
			}
			PolySaidFragment.isrefresh = true;
			MyPolySaidFragment.isrefresh = true;
			finish();
		}else if("http://m.app-host.example/api/AppUserInfo/GetUserPayPwd".equals(url)){
			if (StringUtil.notEmpty(datas)) {
				// The reply is a comma-separated list. The second field, read as a boolean, says
				// whether a pay password is set. The third, read as a number, must be at least
				// RewardMoney before the password sheet opens. Otherwise the user is offered a
				// recharge or the password setup.
				String[] strs = datas.split(",");
				if (Boolean.parseBoolean(strs[1])) {//已经设置支付密码
					if (Double.parseDouble(strs[2]) >= RewardMoney) {
						showInput();
					} else {
						if(passwordDialog!=null){
							passwordDialog.dismiss();
						}
						showDialog("金额不足", "您的账户余额不足，是否去充值？",
								"充值", null);
					}
				} else {
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？",
							"设置", "取消");
				}
			}
		}else if(url.equals("http://m.app-host.example/api/AppPolyv/InitTopicByVid")){
			showToast("发布成功");
			if(IsReward==1){//悬赏统计
				RewardPolySaidFragment.isrefresh = true;
			}
			PolySaidFragment.isrefresh = true;
			MyPolySaidFragment.isrefresh = true;
			finish();
		}else if(url.equals("http://m.app-host.example/api/AppVideoShow/GrabUrl")){
			if(StringUtil.empty(datas)){
				showToast("链接不可用");
			}else{
				try {
					// GrabUrl returns JSON whose ContentList entries each become one item view in
					// layout_link. linkstr receives the same entries in the same order, so index i
					// in the list matches the view tagged i.
					JSONObject json = new JSONObject(datas);
					String Title = json.getString("Title");
					JSONArray jsonArray = json.getJSONArray("ContentList");
					if(jsonArray!=null){

						// Clears earlier results, so a repeated fetch replaces the items instead
						// of appending to them.
						linkstr.clear();
						layout_link.removeAllViews();
						final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						int[] screen = Utils.getScreenSize(this);
						for (int i = 0; i < jsonArray.length(); i++) {
							String s = jsonArray.getString(i);

							linkstr.add(s);
							View view = LayoutInflater.from(this).inflate(R.layout.item_publish_polysaid_link, null);
							view.setLayoutParams(lp);
							EditText et_content = (EditText) view.findViewById(R.id.et_content);
							final LinearLayout layout_long = (LinearLayout) view.findViewById(R.id.layout_long);
							final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
							final int finalI = i;
							view.setTag(i);
							if (s.contains("<img src=")) {
								List<String> ls = new ArrayList<String>();
								// Captures the src of img tags whose path ends in a common image
								// extension. Each match is collected and removed from s, so an
								// entry made only of such tags ends up empty.
								String regexImg = "<img[^>]*src=\"([^\"]*?.(jpg|gif|png|bmp|jpeg))\"[^>]*?/?>";
								Pattern pattern = Pattern.compile(regexImg);
								Matcher matcher = pattern.matcher(s);
								while (matcher.find()) {
									// 如果找到了匹配结果则加入到结果列表中

									ls.add(matcher.group(1));
									s = s.replace(matcher.group(), "");
								}
								// Image-only entries hide the text field and show their images in
								// layout_long. Entries with any other text keep only that text,
								// with the image tags stripped.
								if (s.equals("")) {
									layout_long.setVisibility(View.VISIBLE);
									et_content.setVisibility(View.GONE);
									final LinearLayout layout=new LinearLayout(this);
									layout.setLayoutParams(lp);
									for (int j = 0; j < ls.size(); j++) {
										final String imgpath = ls.get(j);
										// Non-gif images are first loaded as bitmaps at original
										// size, so their real width and height decide how they are
										// shown.
										if (!imgpath.equals("") && !imgpath.contains(".gif")) {//普通图片格式
											final LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
											Glide.with(this).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
												@Override
												public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
													int imgWidth = resource.getWidth();//图片宽度
													int imgHeight = resource.getHeight();//图片高度
													// Images taller than the screen are decoded in
													// 500-pixel strips off the main thread. If the
													// decoder is null, nothing is added for that image.
													if(imgHeight>screen[1]){
														// 长图按500像素一段分块解码显示
														new AsyncTask<Integer, Integer, BitmapRegionDecoder>() {
															protected BitmapRegionDecoder doInBackground(Integer... params) {
																return returnDecoder(imgpath);
															}

															@Override
															protected void onPostExecute(BitmapRegionDecoder decoder) {
																super.onPostExecute(decoder);
																try {

																	mDecoder = decoder;
																	if(mDecoder!=null){
																		int imgWidth = mDecoder.getWidth();//图片宽度
																		int imgHeight = mDecoder.getHeight();//图片高度
																		BitmapFactory.Options opts = new BitmapFactory.Options();
																		layout.setOrientation(LinearLayout.VERTICAL);
																		// Covers the height in 500-pixel strips: height 1234
																		// gives 1234/500+1 = 3 strips (0-500, 500-1000 and
																		// 1000-1234), each in its own ImageView stacked
																		// vertically.
																		for(int i=0;i<imgHeight/500+1;i++){
																			ImageView view = new ImageView(PolySaidPublishActivity.this);
																			view.setLayoutParams(lp);
																			if((i+1)*500<=imgHeight){
																				mRect.set(0, i*500, imgWidth, (i+1)*500);
																			}else{
																				mRect.set(0, i*500, imgWidth, imgHeight);
																			}
																			Bitmap bm = mDecoder.decodeRegion(mRect, opts);
																			view.setImageBitmap(bm);
																			layout.addView(view);
																		}
																	}
																} catch (Exception e) {
																	e.printStackTrace();
																}
															}
														}.execute();
													}else{
														ImageView view = new ImageView(PolySaidPublishActivity.this);
														// Images narrower than the screen width minus 60
														// keep their size. Wider ones are scaled to that
														// width with their aspect ratio kept: 2040 by 1000
														// on a 1080-wide screen becomes 1020 by 500.
														lp2.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
														lp2.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
														view.setLayoutParams(lp2);
														Glide.with(PolySaidPublishActivity.this).load(imgpath).asBitmap().fitCenter().dontAnimate().into(view);
														layout.setOrientation(LinearLayout.HORIZONTAL);
														layout.addView(view);
													}
												}
											});
										} else if (!imgpath.equals("") && imgpath.contains(".gif")) {
											final LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
											// A gif is measured through a bitmap load first and
											// sized by the same width rule. It is then loaded
											// again as an animated gif, with its source cached on
											// disk.
											Glide.with(this).load(imgpath).asBitmap().into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL) {
												@Override
												public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
													int imgWidth = resource.getWidth();//图片宽度
													int imgHeight = resource.getHeight();//图片高度
													lp3.width = imgWidth < screen[0] - 60 ? imgWidth : screen[0] - 60;
													lp3.height = imgWidth < screen[0] - 60 ? imgHeight : (screen[0] - 60) * imgHeight / imgWidth;
													ImageView view = new ImageView(PolySaidPublishActivity.this);
													view.setLayoutParams(lp3);
													Glide.with(PolySaidPublishActivity.this)
															.load(imgpath)
															.asGif()
															.diskCacheStrategy(DiskCacheStrategy.SOURCE)
															.fitCenter()
															.into(view);
													layout.setOrientation(LinearLayout.HORIZONTAL);
													layout.addView(view);
												}
											});
										}
									}
									layout_long.addView(layout);
								} else {
									layout_long.setVisibility(View.GONE);
									et_content.setVisibility(View.VISIBLE);
									et_content.setText(s);
								}
							} else {
								et_content.setText(s);
							}

							// Edits are written back into linkstr at this item's index, so
							// gotoSubmit sends the edited text.
							et_content.addTextChangedListener(new TextWatcher() {
								@Override
								public void beforeTextChanged(CharSequence s, int start, int count, int after) {
								}

								@Override
								public void onTextChanged(CharSequence s, int start, int before, int count) {
									linkstr.set(finalI,s.toString());
								}

								@Override
								public void afterTextChanged(Editable s) {
								}
							});
							iv_delete.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Deleting leaves an empty string at the index instead of
									// removing it, so every other item's finalI and tag stay
									// valid. gotoSubmit skips the empty entries.
									linkstr.set(finalI,"");
									layout_link.removeView(layout_link.findViewWithTag(finalI));
								}
							});
							layout_link.addView(view);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}else if(url.equals("http://m.app-host.example/api/AppUser/CheckPayPwd")){
			// Password accepted: closes the sheet, publishes, and marks MyselfActivity for refresh
			// if it exists.
			if(dialog != null){
				dialog.dismiss();
			}
			gotoSubmit();
			if (MyselfActivity.getMyselfActivity() != null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
		}
	}
	/**
	 * Opens the URL, reads its stream into a shareable BitmapRegionDecoder and returns it. It
	 * returns null when the URL cannot be parsed, opened or decoded. It performs network I/O,
	 * which is why it is called from doInBackground.
	 */
	public BitmapRegionDecoder returnDecoder(String url){
		URL myFileUrl =null;
		BitmapRegionDecoder	bitmap = null;
		try {
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		try {
			HttpURLConnection conn=(HttpURLConnection)myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bitmap = BitmapRegionDecoder.newInstance(is, true);
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	/**
	 * Centered dialog with a title, a message and a confirm label. Confirming opens
	 * AccountBlanceActivity; the cancel view only dismisses the dialog.
	 */
	private void showDialog(String title, String content, String sure,
			final Class<?> pclass) {
		View view = View.inflate(this,
				R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER,
				false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				openActivity(AccountBlanceActivity.class);
			}
		});
		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}
	/**
	 * Any request failure shows the error text and closes the publish progress dialog if one was
	 * shown.
	 */
	@Override
	protected void processError(String url, String error) {
		showToast(error);
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}
	/**
	 * Grid over paths. Every entry except the last shows a thumbnail with a delete control; the
	 * last shows the add tile.
	 */
	class SearchAdapter extends BaseAdapter {
		private Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_error);

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(paths) ? 0 : paths.size();
		}

		@Override
		public Object getItem(int arg0) {
			return paths.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public SearchAdapter() {
		}

		/**
		 * Inserts at the same index in both lists. Callers pass getCount()-1, the add tile's
		 * index: paths [a,b,tile] becomes [a,b,c,tile], and coppaths [a,b], which lacks the tile,
		 * becomes [a,b,c].
		 */
		public void addItem(int position, String imagePaths) {
			paths.add(position, imagePaths);
			coppaths.add(position, imagePaths);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_posting_picture, null);
			}
			final String info = paths.get(position);
			ImageView iv_myself_img1 = AbViewHolder.get(view, R.id.iv_myself_img);
			TextView tv_delete = AbViewHolder.get(view, R.id.tv_delete);
			// Removes the tapped image from both lists and lowers camIndex so it still equals the
			// add tile's index. If the grid holds pathsTotle entries and the last one is not the
			// add tile, the tile is inserted first.
			tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pathsTotle == getCount()) {
						if (!paths.get(getCount() - 1).equals(String.valueOf(R.drawable.order_refund_add_pic))) {
							paths.add(getCount() - 1, String.valueOf(R.drawable.order_refund_add_pic));
						}
					}
					paths.remove(position);
					coppaths.remove(position);
					camIndex--;
					notifyDataSetChanged();
				}
			});
			// The last position always shows the add tile without a delete control. Other
			// positions load the file thumbnail at 300 through aq.
			if (getCount() - 1 == position) {
				aq.id(iv_myself_img1).image(R.drawable.order_refund_add_pic);
				aq.id(tv_delete).gone();
			} else {
				aq.id(tv_delete).visible();
				File file = new File(info);
				aq.id(iv_myself_img1).image(file,300);
			}

			return view;
		}
	}

	/**
	 * The camera is started only when external storage is mounted.
	 */
	private void doPickPhotoAction() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			GlobalApplication.getInstance().showToast("没有可用的存储卡");
		}
	}

	protected void doTakePhoto() {
		try {
			// Names the photo after the current time in milliseconds and keeps its path in
			// doTakePhoto. That path survives recreation and is added to the grid when
			// CAMERA_WITH_DATA returns OK.
			mFileName = System.currentTimeMillis() + ".jpg";// 照片命名
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			doTakePhoto = mCurrentPhotoFile.getPath();
			final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			// Any exception while starting the camera, such as no activity to handle the intent,
			// ends in this toast.
			GlobalApplication.getInstance().showToast("未找到系统相机程序");
		}
	}

	/**
	 * Only successful results are handled; a cancelled pick leaves the grid unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		if (resultCode == RESULT_OK) {

			if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE||requestCode == PhotoPreview.REQUEST_CODE)) {
				ArrayList<String> p = mIntent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
				// Removes deselected images through a subList view that excludes the trailing add
				// tile, so the tile survives. coppaths is filtered the same way. camIndex is then
				// reset to the tile's new index, and each newly picked path is inserted before the
				// tile.
				paths.subList(0, paths.size() - 1).retainAll(p);
				coppaths.retainAll(p);
				camIndex = paths.size() - 1;
				mAdapter.notifyDataSetChanged();
				// Example: paths [a,b,tile] with the result [b,c] become [b,tile] with camIndex 1,
				// then [b,c,tile] with camIndex 2.
				for (String str : p){
					if (!paths.contains(str)) {
						camIndex++;
						mAdapter.addItem(mAdapter.getCount() - 1, str);
					}
				}
			}
			switch (requestCode) {
				//相册
				case PHOTO_PICKED_WITH_DATA: {
					// Gallery result: the content Uri is turned into a file path through getPath,
					// then added before the add tile.
					Uri uri = mIntent.getData();
					Uri currentFilePath = getPath(uri);
					String path = "";
					path = currentFilePath.getPath();
					if (!AbStrUtil.isEmpty(path)) {
						camIndex++;
						mAdapter.addItem(mAdapter.getCount() - 1, path);
					} else {
						GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
					}
					break;
				}
				//照相机
				case CAMERA_WITH_DATA: {
					// Camera result: adds the file prepared in doTakePhoto. The result intent is
					// not read, because EXTRA_OUTPUT fixed the file location in advance.
					if (!AbStrUtil.isEmpty(doTakePhoto)) {
						camIndex++;
						mAdapter.addItem(mAdapter.getCount() - 1, doTakePhoto);
					}
					break;
				}
			case CAMERA_CROP_DATA: {
				// A crop result only stores the returned path in the path field and logs it.
				path = mIntent.getStringExtra("PATH");
				AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + path);
				break;
			}
		}

	}
	}

	/**
	 * Resolves a content Uri to a file path with ChooseFileUtil and wraps it as a file Uri, whose
	 * getPath returns the plain path again.
	 */
	public Uri getPath(Uri uri) {
		String filePath = ChooseFileUtil.getPath(context, uri);
		return Uri.fromFile(new File(filePath));
	}

	/**
	 * Toggles the soft keyboard through the InputMethodManager obtained in initView.
	 */
	@SuppressLint("SimpleDateFormat")
	private void showKeyboard(){
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
	/**
	 * Receives a String event with the recorded video path. An empty path shows a toast. Otherwise
	 * mPath is stored for gotoSubmit and the preview shows a frame from the video.
	 */
	public void onEventMainThread(String path) {
		if (StringUtil.empty(path)) {
			showToast("未找到该视频");
		} else {
			et_title.setHint("请输入标题");
			this.mPath = path;
			layout_select.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			Bitmap bitmap = getVideoThumbnail(path);
			if (bitmap != null) {
				iv_video_img.setImageBitmap(bitmap);
			}
		}
	}
	public Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// Takes the frame nearest 2,000,000 microseconds, two seconds in. Any failure leaves
			// bitmap null, and the retriever is released either way.
			bitmap = retriever.getFrameAtTime(2000000);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | java.io.IOException ex) {
				ex.printStackTrace();
			}
		}

		return bitmap;
	}
	/**
	 * Recording counter: adds one second, shows it as N' and reposts itself every 1000 ms until
	 * onFinishedRecord or onCancleRecord removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			countdown++;
			tv_count_down.setText(countdown + "'");
			handler.postDelayed(this, 1000);
		}
	};

	/**
	 * Formats milliseconds as mm:ss, padding values below 10 with a zero: 75000 gives 01:15 and
	 * 605000 gives 10:05. Minutes are never folded into hours, so 3723000 gives 62:03.
	 */
	protected static String intToString(int currentPosition) {
		int totalSec = currentPosition / 1000;
		int min = totalSec / 60;
		int sec = totalSec % 60;
		String strMin, strSec;
		if (min <= 9) {
			if (sec <= 9) {
				return (strMin = "0" + min) + ":" + ("0" + sec);
			}
			return (strMin = "0" + min) + ":" + sec;
		}
		if (sec <= 9) {
			return min + ":"+ ("0" + sec);
		}
		return min + ":"+ sec;
	}

	/**
	 * Steps the shared Constant.CURRENT_STATE from none to play, play to pause, pause to continue,
	 * and continue to pause. It updates the icon first, then starts MediaService with the same
	 * file. Taps during STATUS_SEEK change nothing.
	 */
	private void play(String datasource) {
		switch (Constant.CURRENT_STATE) {
			case MediaService.STATUS_NONE:
				Constant.CURRENT_STATE = MediaService.STATUS_PLAY;
				iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
				startMediaService(datasource);
				break;
			case MediaService.STATUS_PLAY:
				Constant.CURRENT_STATE = MediaService.STATUS_PAUSE;
				iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
				startMediaService(datasource);
				break;
			case MediaService.STATUS_PAUSE:
				Constant.CURRENT_STATE = MediaService.STATUS_CONTINUE;
				iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
				startMediaService(datasource);
				break;
			case MediaService.STATUS_CONTINUE:
				Constant.CURRENT_STATE = MediaService.STATUS_PAUSE;
				iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
				startMediaService(datasource);
				break;
			case MediaService.STATUS_SEEK:
				break;
		}
	}

	/**
	 * Reuses the static intent and adds the seek position along with the file path and voicetype
	 * 2.
	 */
	private void startMediaService(int progress, String datasource) {
		if (intent == null) {
			intent = new Intent(this, MediaService.class);
		}
		intent.putExtra("progress", progress);
		intent.putExtra("datasource", datasource);
		intent.putExtra("voicetype", 2);
		startService(intent);
	}

	private void startMediaService(String datasource) {
		if (intent == null) {
			intent = new Intent(this, MediaService.class);
		}
		intent.putExtra("datasource", datasource);
		intent.putExtra("voicetype", 2);
		startService(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen pauses active playback through the same state change as a pause tap.
		if (Constant.CURRENT_STATE == MediaService.STATUS_PLAY || Constant.CURRENT_STATE == MediaService.STATUS_CONTINUE) {
			Constant.CURRENT_STATE = MediaService.STATUS_PAUSE;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
			startMediaService(audioFile.getAbsolutePath());
		}

		if (recorder != null) {
			try {
				recorder.stop();
			} catch (Exception e) {
				recorder = null;
				recorder = new MediaRecorder();
			}
			recorder.release();
			recorder = null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Resets the shared playback state so the next screen starts from STATUS_NONE, and stops
		// MediaService if the static intent was created.
		Constant.CURRENT_STATE = MediaService.STATUS_NONE;
		if (intent != null) {
			stopService(intent);
		}
	}
	/**
	 * Returns the instance most recently stored by onCreate, even after that instance has
	 * finished.
	 */
	public static PolySaidPublishActivity getInstance() {
		return instance;
	}
	/**
	 * 0 for text or link, 1 voice, 2 pictures, 3 video. It starts at 0 and is changed by the type
	 * buttons in onClick.
	 */
	private int publishType;
	//弹出进度提示
	ProgressDialog progressDialog = null;
	/**
	 * Creates a new non-cancelable spinner on every call. progressDialog keeps the latest one so
	 * processError and an empty audio reply can dismiss it.
	 */
	public void showProgressDialog(){
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请稍候，正在努力发布中...");
		progressDialog.show();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// In video mode, back asks for confirmation through showCancelDialog; in other modes it
		// finishes at once. Back is reported as handled either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(publishType== 3){
				showCancelDialog("取消上传", "是否放弃上传该视频", "确定", "取消");
			}else{
				finish();
			}
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	/**
	 * Confirming pauses the uploader if one was started, removes its record keyed by mPath and
	 * finishes. Cancelling only closes the dialog. Both play the click sound when sound exists and
	 * sound is enabled.
	 */
	private void showCancelDialog(String title, String content, String sure,String cancle) {
		View view = View.inflate(this,R.layout.layout_dialog_flower_none_to_buy, null);
		dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER,false, 3);
		TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView)view.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				if (uploader != null) {
					uploader.pause();
				}
				if(StringUtil.notEmpty(mPath)){
					PolyvUploaderManager.removePolyvUpload(mPath);
				}
				finish();
			}
		});
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				dialog.dismiss();
			}
		});
		dialog.show();

	}
	/**
	 * Reused for every strip rectangle in the long-image decode. mDecoder holds the decoder of the
	 * most recent long image.
	 */
	private Rect mRect = new Rect();
	private BitmapRegionDecoder mDecoder;
	/**
	 * Fetched link content, one string per item view. Indices match the item tags, and an empty
	 * string marks a deleted item.
	 */
	private List<String> linkstr = new ArrayList<String>();
	/**
	 * Turns uploader callbacks into handler messages, so the view changes run on the handler's
	 * thread.
	 */
	private class MyUploadListener implements PolyvUploader.UploadListener {
		private int id;

		public MyUploadListener(int id) {
			this.id = id;
		}

		@Override
		public void fail(int category) {
			//category 错误类别
			Message msg = handler.obtainMessage();
			// The error category travels in the bundle under error, which the FAILURE case reads.
			msg.what = FAILURE;
			Bundle bundle = new Bundle();
			bundle.putInt("error", category);
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void upCount(long count, long total) {
			int i = (int) (count * 100 / total);
			Message msg = handler.obtainMessage();
			Bundle bundle = new Bundle();
			bundle.putLong("count", count);
			bundle.putLong("total", total);
			msg.setData(bundle);
			msg.what = REFRESH_PROGRESS;
			handler.sendMessage(msg);
		}

		@Override
		public void success(long total, String vid) {
			//vid 是保利视频上传成功回调的视频ID
			Message msg = handler.obtainMessage();
			msg.what = SUCCESS;
			Bundle bundle = new Bundle();
			bundle.putString("vid", vid);
			msg.setData(bundle);
			// Success is delivered 500 ms later. The handler then schedules the record removal and
			// sends the InitTopicByVid request.
			handler.sendMessageDelayed(msg, 500);
		}
	}
}
