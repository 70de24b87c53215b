package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploaderManager;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class ExceptionalPublishActivity extends EventBusActivity implements
		OnClickListener {
	private Context context;
	/**
	 * Set in onCreate and handed out by getInstance, so it refers to the most recently created
	 * screen.
	 */
	private static ExceptionalPublishActivity instance;
	private EditText etContent, et_title, et_money, et_day;
	/**
	 * Index of the add-picture tile in paths; it is raised on each added photo, lowered on each
	 * delete and recomputed after the picker returns.
	 */
	private int camIndex = 0;
	private int selectIndex = 0;
	/**
	 * Grid limit: the chooser dialog opens only while the add tile is not at this index, so at
	 * most seven real photos can be added through it.
	 */
	private int pathsTotle = 7;
	private GridView mGridView;
	private View mAvatarView = null;
	private ImageView iv_publish_picture, iv_publish_voice, iv_publish_video;
	private File audioFile;
	/**
	 * One intent is shared by both startMediaService overloads and by stopService in delete_voice
	 * and onDestroy, so the same service instance is addressed each time; extras are overwritten
	 * on every call.
	 */
	private static Intent intent;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_CROP_PATHS = 3025;
	private static final int CHOOSE_PHOTO = 3026;
	private InputMethodManager manager;
	private LinearLayout layout_select, layout_record_voice, layout_gridview,
			layout_reward;
	private EvaluationOfGodEntity data;
	private int countdown;
	private TextView tv_count_down;
	private TextView tv_progress;
	private TextView delete_voice;
	private SeekBar skbGuage;
	private MediaRecorder recorder;
	/** 文件存储 */
	private File mCurrentPhotoFile;
	private File PHOTO_DIR = null;
	/**
	 * Path of the photo the camera is asked to write; it is saved in onSaveInstanceState so the
	 * camera result can still be matched after the activity is recreated.
	 */
	String doTakePhoto;
	String filePath = "01.jpg";
	private String mFileName;
	private String type = "";
	private ArrayList<String> paths = new ArrayList<String>();
	/**
	 * The real photo paths, that is paths without the add tile; passed to the picker as its
	 * preselection and kept index-aligned with paths by addItem and the delete handler.
	 */
	private ArrayList<String> coppaths = new ArrayList<String>();
	private SearchAdapter mAdapter;
	private RecordButton mRecordButton = null;
	private RelativeLayout rl_play_voice, rl_video, rl_cover;
	private ImageView iv_video_img;
	/**
	 * 0 is the default and sends the text-only comment in gotoSubmit's last branch.
	 */
	private int publishType = 0;// 1:音频2：图片3：视频
	/**
	 * Filled by the pay button in showInput and sent as PayPwd by putReward; it stays empty when
	 * no bounty was set.
	 */
	private String password = "";
	static PolyvUploader uploader;
	private String mPath;
	private ProgressBar progress;
	private TextView rate, precent;
	/**
	 * Message codes sent by MyUploadListener and handled by handler; handler also handles codes 4
	 * and 6 for playback updates.
	 */
	private final int REFRESH_PROGRESS = 1;
	private final int SUCCESS = 2;
	private final int FAILURE = 3;
	private MediaPlayer player;
	private Bitmap temp;
	private long rightTime;
	private String path;
	private ImageView iv_reward;
	private double RewardMoney;// 赏金金额
	private int RewardDay;// 悬赏期限
	private int IsReward;// 是否悬赏
	private int AudioID;
	private static ImageView iv_play_voice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the app is relaunched from the launcher while its task already exists, this copy is
		// closed so it isn't stacked on top of the running one.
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
		setContentView(R.layout.activity_publish_exceptional);
		// initView must run before the restore below, because it creates mAdapter and seeds paths
		// with the add tile.
		initView();
		context = this;
		instance = this;
		// Restoring replaces paths with the saved list, tile included, and copies all but its last
		// entry into coppaths; for example, saved [a, b, tile] gives coppaths [a, b] and camIndex
		// 2.
		if (savedInstanceState != null) {
			camIndex = savedInstanceState.getInt("camIndex");
			doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
			paths = savedInstanceState.getStringArrayList("paths");
			coppaths.addAll(paths.subList(0, paths.size() - 1));
			mAdapter.notifyDataSetChanged();
		}
	}

	// 保存页面参数
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("mCurrentPhotoFile", doTakePhoto);
		savedInstanceState.putStringArrayList("paths", paths);
		savedInstanceState.putInt("camIndex", camIndex);
		super.onSaveInstanceState(savedInstanceState);
	}

	protected void initView() {
		// The entity's Id is sent as GodComId with every comment post, so this extra must be
		// present.
		data = (EvaluationOfGodEntity) getIntent().getSerializableExtra(
				"EvaluationOfGodEntity");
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
		iv_publish_voice = (ImageView) findViewById(R.id.iv_publish_voice);
		iv_publish_voice.setOnClickListener(this);
		iv_publish_picture = (ImageView) findViewById(R.id.iv_publish_picture);
		iv_publish_picture.setOnClickListener(this);
		iv_publish_video = (ImageView) findViewById(R.id.iv_publish_video);
		iv_publish_video.setOnClickListener(this);
		iv_video_img = (ImageView) findViewById(R.id.iv_video_img);
		tv_count_down = (TextView) findViewById(R.id.tv_count_down);
		delete_voice = (TextView) findViewById(R.id.delete_voice);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		skbGuage = (SeekBar) findViewById(R.id.skbGuage);
		// Removing the recording resets playback to state 0, stops the media service, deletes the
		// file and brings back the record panel with the seek bar at zero.
		delete_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Constant.CURRENT_STATE = 0;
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
		skbGuage.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			// When nothing is playing (state 0), releasing the bar just starts playback. Otherwise
			// the current state is kept in LAST_STATE, the state becomes 5 and the bar position is
			// sent. Case 4 in handler sets the bar's max to the duration in milliseconds, so the
			// position is a millisecond offset.
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (Constant.CURRENT_STATE == 0) {
					startMediaService(audioFile.getAbsolutePath());
				} else {
					Constant.LAST_STATE = Constant.CURRENT_STATE;
					Constant.CURRENT_STATE = 5;
					int progress = seekBar.getProgress();
					startMediaService(progress, audioFile.getAbsolutePath());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});
		etContent = (EditText) findViewById(R.id.et_content);
		etContent.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the trimmed length against 120, so leading and trailing spaces are not
				// counted.
				aq.id(R.id.tv_feedback_count).text(
						String.valueOf(etContent.getText().toString().trim()
								.length())
								+ "/" + 120);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// The add tile is stored as the drawable id in text form. getView renders the last
		// position as the tile whatever its value, while the delete handler recognises it by this
		// string.
		paths.add(String.valueOf(R.drawable.order_refund_add_pic));
		mGridView = (GridView) findViewById(R.id.grid_zone_hot_tag);
		mAdapter = new SearchAdapter();
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				selectIndex = position;
				// Only a tap on the tile opens the chooser; a tap on a photo does nothing here.
				if (selectIndex == camIndex && camIndex != pathsTotle) {

					mAvatarView = mInflater.inflate(
							R.layout.choose_avatar_warring, null);
					Button albumButton = (Button) mAvatarView
							.findViewById(R.id.choose_album);
					Button camButton = (Button) mAvatarView
							.findViewById(R.id.choose_cam);
					TextView cancelButton = (TextView) mAvatarView
							.findViewById(R.id.tv_dialog_cancle);
					((TextView) mAvatarView.findViewById(R.id.tv_topbar_title))
							.setText("发表图片");
					albumButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(context);
							// The picker starts with the current photos preselected; its result
							// replaces the grid contents in the PhotoPicker branch of
							// onActivityResult.
							PhotoPicker.builder().setPhotoCount(8)
									.setShowCamera(true).setShowGif(true)
									.setSelected(coppaths)
									.start(ExceptionalPublishActivity.this);

						}
					});
					camButton.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							AbDialogUtil.removeDialog(context);
							doPickPhotoAction();
						}
					});
					cancelButton.setOnClickListener(new OnClickListener() {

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

		/** 悬赏 **/
		iv_reward = (ImageView) findViewById(R.id.iv_reward);
		layout_reward = (LinearLayout) findViewById(R.id.layout_reward);
		et_money = (EditText) findViewById(R.id.et_money);
		// Accepts 1 to 5 digits without a leading zero, or a lone 0, optionally followed by a bare
		// dot or a dot and one or two decimals; "12345.67", "0." and "7" match, while "012",
		// "123456" and "1.234" do not.
		String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$"; // 定义正则表达式
		// 初始化Pattern
		final Pattern pat = Pattern.compile(matchs);
		et_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 测试字符串是否匹配正则表达式
				Matcher mat = pat.matcher(s); // 返回测试结果,判断规则是否匹配
				boolean rs = mat.matches();
				// On a mismatch the final character is dropped, which is the new one when typing
				// at the end; for example "1.234" becomes "1.23". The setText call fires this
				// watcher again, so the shorter text is checked too.
				if (!rs && StringUtil.notEmpty(s.toString().trim())) {
					et_money.setText(s.toString().substring(0, s.length() - 1));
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
		et_day = (EditText) findViewById(R.id.et_day);
		// Toggles the bounty on and off; gotoPost reads IsReward to decide whether the amount and
		// period are validated and the pay-password flow is used.
		iv_reward.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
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
		// 图片保存目录
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		// When no download directory is available, PHOTO_DIR stays null and only a toast is shown.
		if (AbStrUtil.isEmpty(photo_dir)) {
			GlobalApplication.getInstance().showToast("存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		mRecordButton = (RecordButton) findViewById(R.id.iv_record_voice);
		// 设置保存录音文件的文件名和路径

		String path = getApplicationContext().getFilesDir().getAbsolutePath();
		path += "/mmmm.3gp";
		mRecordButton.setSavePath(path);
		mRecordButton
				.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

					@Override
					public void onFinishedRecord(String audioPath) {
						Log.i("RECORD!!!", "finished!!!!!!!!!! save to "
								+ audioPath);
						// Stops the per-second counter started by onStartRecord and resets its
						// label before switching from the record panel to the playback panel.
						handler.removeCallbacks(runnable);
						countdown = 0;
						tv_count_down.setText(countdown + "'");
						layout_record_voice.setVisibility(View.GONE);
						tv_count_down.setText("0'");
						countdown = 0;
						rl_play_voice.setVisibility(View.VISIBLE);
						audioFile = new File(audioPath);
						// A throwaway player is prepared only to read the clip length for the
						// "00:00/mm:ss" label, and then it is released.
						MediaPlayer player = new MediaPlayer();
						try {
							player.setDataSource(audioFile.getAbsolutePath());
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
		mRecordButton
				.setOnStartRecordListener(new RecordButton.onStartRecordListener() {

					@Override
					public void onStartRecord() {
						// Starts the seconds counter; runnable reposts itself every second until a
						// finish or cancel removes it.
						handler.postDelayed(runnable, 1000);
					}
				});
		mRecordButton
				.setOnCancleRecordListener(new RecordButton.onCancleRecordListener() {

					@Override
					public void onCancleRecord() {
						countdown = 0;
						tv_count_down.setText(countdown + "'");
						handler.removeCallbacks(runnable);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publish_video:
			// publishType becomes 3 at once. gotoSubmit still requires mPath, which only
			// onEventMainThread sets.
			Intent intent = new Intent(this, MediaRecorderActivity.class);
			intent.putExtra("videoType", 3);
			startActivity(intent);
			publishType = 3;
			break;

		case R.id.iv_publish_picture:
			layout_select.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.VISIBLE);
			publishType = 2;
			break;
		case R.id.iv_publish_voice:
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.VISIBLE);
			publishType = 1;
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

	public void gotoPost(View view) {
		// Content is required in every mode; the title and media are checked later in gotoSubmit.
		if (StringUtil.empty(etContent.getText().toString().trim())) {
			showToast("请输入内容");
			return;
		} else {
			if (IsReward == 1) {
				if (StringUtil.notEmpty(et_money.getText().toString().trim())) {
					RewardMoney = Double.valueOf(et_money.getText().toString()
							.trim());
				} else {
					RewardMoney = 0;
				}
				// The amount must lie in [1, 100]; an empty field counts as 0 and is rejected, as
				// is "0.5", while "100" passes.
				if (RewardMoney > 100 || RewardMoney < 1) {
					showToast("悬赏金额不能小于1或大于100");
					return;
				}
				if (StringUtil.notEmpty(et_day.getText().toString().trim())) {
					RewardDay = Integer.valueOf(et_day.getText().toString()
							.trim());
				} else {
					RewardDay = 0;
				}
				// The period must lie in [1, 60] days, with an empty field rejected as 0.
				if (RewardDay > 60 || RewardDay < 1) {
					showToast("悬赏期限不能小于1或大于60");
					return;
				}
				// With a bounty, nothing is submitted here; gotoSubmit runs only after the balance
				// check and a successful password check in processSuccess.
				getIsSeetingPW();
			} else {
				gotoSubmit();
			}
		}
	}

	public void gotoSubmit() {
		// A voice post takes two requests: the file is uploaded first, and processSuccess uses the
		// returned AudioID to post the comment with ContentType 3.
		if (publishType == 1) {
			if (audioFile == null) {
				showToast("请上传语音");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VideoTitle", audioFile);
				ajaxOfPost("http://m.publisher.example/Upload/UploadAudioFile", params, false);
				showProgressDialog();
			}
		} else if (publishType == 2) {
			if (paths.size() <= 1) { // the add-picture tile is always last
				showToast("请选择图片");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserID",
						GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("VideoTitle", etContent.getText().toString().trim());
				params.put("VideoName", et_title.getText().toString().trim());
				params.put("GodComId", data.Id);
				params.put("IsVideoShow",
						getIntent().getIntExtra("IsVideoShow", 0));
				// Sends every entry except the trailing tile as pic0, pic1 and so on; for example,
				// [a, b, tile] gives pic0=a and pic1=b.
				for (int i = 0; i < paths.size() - 1; i++) {
					params.put("pic" + i, new File(paths.get(i)));
				}
				putReward(params);
				ajaxOfPost("http://m.publisher.example/upload/UploadGodComImage", params, false);
				showProgressDialog();
			}
		} else if (publishType == 0) {
			// A text-only post uses the same comment endpoint as the voice post, with an empty
			// AudioID and ContentType 2.
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("VideoTitle", etContent.getText().toString().trim());
			params.put("VideoName", et_title.getText().toString().trim());
			params.put("GodComId", data.Id);
			params.put("IsVideoShow", getIntent().getIntExtra("IsVideoShow", 0));
			params.put("AudioID", "");
			params.put("ContentType", 2);
			putReward(params);
			ajaxOfPost("http://m.publisher.example/api/AppVideoShow/AddGodComAudio", params, false);
			showProgressDialog();
		} else if (publishType == 3) {
			if (StringUtil.empty(mPath)) {
				showToast("请选择视频！");
			} else {
				// The uploader is keyed by the file path and given the file name without its
				// extension as the title; for example "/x/clip.mp4" gives "clip". Progress,
				// success and failure arrive through MyUploadListener, while rl_cover shows the
				// progress overlay.
				int id = PolyvULNotificationService.getId(mPath);
				String videotitle = etContent.getText().toString().trim();
				File file = new File(mPath);
				String fileName = file.getName();
				uploader = PolyvUploaderManager.getPolyvUploader(mPath,
						fileName.substring(0, fileName.lastIndexOf(".")),
						"示例平台");
				MyUploadListener uploadListener = new MyUploadListener(id);
				uploader.setUploadListener(uploadListener);
				uploader.start();
				rl_cover.setVisibility(View.VISIBLE);
			}
		}
	}

	/** The bounty (IsReward 0 when none), sent with the comment as PolySaidPublishActivity sends it with a topic. */
	private void putReward(Map<String, Object> params) {
		params.put("IsReward", IsReward);
		params.put("RewardMoney", RewardMoney);
		params.put("RewardDay", RewardDay);
		params.put("PayPwd", password);
	}

	/**
	 * The reply is read in processSuccess as comma-separated text, with a flag at index 1 and the
	 * balance at index 2.
	 */
	private void getIsSeetingPW() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
		ajaxOfPost("http://m.publisher.example/api/AppUserInfo/GetUserPayPwd", params, true);
	}

	/**
	 * A bottom sheet for entering the pay password; the pay button checks it without closing the
	 * sheet, and only the close icon dismisses it.
	 */
	private void showInput() {
		final Dialog dialog;
		View view = View.inflate(this, R.layout.dialog_input_password, null);
		dialog = new Dialog(this, R.style.action_sheet);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		final Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		final EditText et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		final TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		TextView tv_forgort_pwd = (TextView) view
				.findViewById(R.id.tv_forgort_pwd);
		tv_forgort_pwd.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SetPayPasswordActivity.class);
				startActivity(intent);
			}
		});
		// Full screen width and 30% of its height; for example, on a 1080x1920 screen the sheet is
		// 1080x576.
		int[] screen = Utils.getScreenSize(this);
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.3);
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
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
				if (StringUtil.empty(password)) {
					showToast("支付密码不能为空！");
				} else {
					gotoCheckPassword(password);
				}
			}
		});
		dialog.show();
	}

	/**
	 * A successful reply lands in processSuccess's password-check branch, which then submits the
	 * post.
	 */
	public void gotoCheckPassword(String pwd) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("PayPwd", pwd);
		ajaxOfPost("http://m.publisher.example/api/AppUser/CheckPayPwd", params, false);
	}

	/**
	 * Dispatches on the request URL. The image, comment and video-comment branches end the same
	 * way: they set refresh flags on the list screens, then either flag PolySaidCommentActivity
	 * for refresh or open it for this entity, and finish. The audio-upload branch chains the
	 * comment post, and the pay branches drive the bounty flow.
	 */
	protected void processSuccess(String url, String datas) {
		if ("http://m.publisher.example/upload/UploadGodComImage".equals(url)) {
			showToast("发布成功");
			PolySaidFragment.isrefresh = true;
			MyPolySaidFragment.isrefresh = true;
			RewardPolySaidFragment.isrefresh = true;
			if (ExceptionalCommentActivity.getExceptionalCommentActivity() != null) {
				ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh = true;
			}
			EntertainmentAllCommentActivity.isrefresh = true;
			// When the caller was a comment screen (IsVideoShow 1 plus the polysaidcomment extra),
			// only its refresh flag is set; when the caller passed polysaidadapter, the comment
			// screen is opened for data.Id instead.
			if (getIntent().getIntExtra("IsVideoShow", 0) == 1
					&& getIntent().getBooleanExtra("polysaidcomment", false)) {
				PolySaidCommentActivity.isrefresh = true;
			} else if (getIntent().getBooleanExtra("polysaidadapter", false)) {
				Intent intent = new Intent(context,
						PolySaidCommentActivity.class);
				intent.putExtra("CommentId", data.Id);
				startActivity(intent);
			}
			finish();
		} else if (url.equals("http://m.publisher.example/Upload/UploadAudioFile")) {
			if (StringUtil.empty(datas)) {
				showToast("发布失败");
			} else {
				// The upload reply body must be plain integer text, which becomes the AudioID of
				// the comment post.
				AudioID = Integer.valueOf(datas);
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId",
						GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("VideoTitle", etContent.getText().toString().trim());
				params.put("VideoName", et_title.getText().toString().trim());
				params.put("GodComId", data.Id);
				params.put("IsVideoShow",
						getIntent().getIntExtra("IsVideoShow", 0));
				params.put("AudioID", AudioID);
				params.put("ContentType", 3);
				putReward(params);
				ajaxOfPost("http://m.publisher.example/api/AppVideoShow/AddGodComAudio", params, false);
			}
		} else if (url.equals("http://m.publisher.example/api/AppVideoShow/AddGodComAudio")) {
			showToast("发布成功");
			PolySaidFragment.isrefresh = true;
			MyPolySaidFragment.isrefresh = true;
			RewardPolySaidFragment.isrefresh = true;
			if (ExceptionalCommentActivity.getExceptionalCommentActivity() != null) {
				ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh = true;
			}
			EntertainmentAllCommentActivity.isrefresh = true;
			if (getIntent().getIntExtra("IsVideoShow", 0) == 1
					&& getIntent().getBooleanExtra("polysaidcomment", false)) {
				PolySaidCommentActivity.isrefresh = true;
			} else if (getIntent().getBooleanExtra("polysaidadapter", false)) {
				Intent intent = new Intent(context,
						PolySaidCommentActivity.class);
				intent.putExtra("CommentId", data.Id);
				startActivity(intent);
			}
			finish();
		} else if ("http://m.publisher.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			// An empty reply does nothing. Otherwise, with the flag at index 1 true, the balance
			// is compared to RewardMoney; for example, balance 50.0 with a bounty of 20 opens the
			// password sheet, while a bounty of 80 offers the recharge dialog.
			if (StringUtil.notEmpty(datas)) {
				String[] strs = datas.split(",");
				if (Boolean.parseBoolean(strs[1])) {
					// 是否设置支付密码
					if (Boolean.parseBoolean(strs[1])) {
						// 支付金额是否足够
						if (Double.parseDouble(strs[2]) >= RewardMoney) {
							showInput();
						} else {
							if (passwordDialog != null) {
								passwordDialog.dismiss();
							}
							showDialog("金额不足", "您的账户余额不足，是否去充值？", "充值", null);
						}
					} else {
						showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置",
								"取消");
					}

				} else {
					showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置",
							"取消");
				}
			}
		} else if (url.equals("http://m.publisher.example/api/AppPolyv/InitGodCommentByVid")) {
			showToast("发布成功");
			PolySaidFragment.isrefresh = true;
			MyPolySaidFragment.isrefresh = true;
			RewardPolySaidFragment.isrefresh = true;
			if (ExceptionalCommentActivity.getExceptionalCommentActivity() != null) {
				ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh = true;
			}
			EntertainmentAllCommentActivity.isrefresh = true;
			if (getIntent().getIntExtra("IsVideoShow", 0) == 1
					&& getIntent().getBooleanExtra("polysaidcomment", false)) {
				PolySaidCommentActivity.isrefresh = true;
			} else if (getIntent().getBooleanExtra("polysaidadapter", false)) {
				Intent intent = new Intent(context,
						PolySaidCommentActivity.class);
				intent.putExtra("CommentId", data.Id);
				startActivity(intent);
			}
			finish();
		} else if (url.equals("http://m.publisher.example/api/AppUser/CheckPayPwd")) {
			// Submitting here uses the password already stored in the password field, which
			// putReward sends as PayPwd; the profile screen is flagged to refresh its balance.
			gotoSubmit();
			if (MyselfActivity.getMyselfActivity() != null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
		}
	}

	/**
	 * Confirming always opens AccountBlanceActivity, and cancelling just closes the dialog.
	 */
	private void showDialog(String title, String content,
			String sure, final Class<?> pclass) {
		View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy,
				null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER,
				false, 3);
		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		final TextView tv_dialog_sure = (TextView) view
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
	 * Every failed request shows the server's error text and closes the publishing spinner if one
	 * is open.
	 */
	protected void processError(String url, String error) {
		showToast(error);
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/**
	 * The camera is launched only when external storage is mounted.
	 */
	private void doPickPhotoAction() {
		// 存储卡状态
		String status = Environment.getExternalStorageState();
		// 判断是否有SD卡
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto(); // 用户点击了从照相机获取
		} else {
			GlobalApplication.getInstance().showToast("没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取图片
	 */
	protected void doTakePhoto() {
		try {
			// 设置文件保存路径
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

			doTakePhoto = mCurrentPhotoFile.getPath();

			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));

			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			GlobalApplication.getInstance().showToast("未找到系统相机程序");
		}
	}

	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {
		// Cancelled or failed results are ignored entirely.
		if (resultCode == RESULT_OK) {
			if (resultCode == RESULT_OK
					&& (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
				ArrayList<String> p = mIntent
						.getStringArrayListExtra("SELECTED_PHOTOS");
				// Removes real photos that were deselected (the subList is a view, so paths itself
				// changes), points camIndex at the tile, then inserts newly picked photos before
				// it. For example, [a, b, tile] with [b, c] returned becomes [b, tile], then [b,
				// c, tile] with camIndex 2.
				paths.subList(0, paths.size() - 1).retainAll(p);
				coppaths.retainAll(p);
				camIndex = paths.size() - 1;
				mAdapter.notifyDataSetChanged();
				for (String path : p) {
					if (!paths.contains(path)) {
						camIndex++;
						mAdapter.addItem(mAdapter.getCount() - 1, path);
					}
				}
			}
			switch (requestCode) {
			case CAMERA_CROP_PATHS:
				break;
			case CAMERA_CROP_DATA:
				path = mIntent.getStringExtra("PATH");
				AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + path);
				break;
			case CAMERA_WITH_DATA:
				// The camera photo is inserted just before the tile, so the tile stays last.
				if (!AbStrUtil.isEmpty(doTakePhoto)) {
					camIndex++;
					mAdapter.addItem(mAdapter.getCount() - 1, doTakePhoto);
				}
				break;
			case PHOTO_PICKED_WITH_DATA:
				Uri uri = mIntent.getData();
				// The content URI is resolved to a file path, and the path is added before the
				// tile only when it is non-empty.
				String currentFilePath = getPath(uri).getPath();
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					camIndex++;
					mAdapter.addItem(mAdapter.getCount() - 1, currentFilePath);
				} else {
					GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
				}
				break;
			case CHOOSE_PHOTO:
				break;
			}
		}
	}

	/**
	 * 获取文件的完整路径
	 */
	public Uri getPath(Uri uri) {
		// ChooseFileUtil turns the content URI into a file path, which is wrapped back into a file
		// URI so that callers can read getPath().
		String filePath = ChooseFileUtil.getPath(context, uri);
		return Uri.fromFile(new File(filePath));
	}

	private void showKeyboard() {
		// 得到InputMethodManager的实例
		manager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/* 选择适配器 */
	class SearchAdapter extends BaseAdapter {
		private Bitmap preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_error);

		@Override
		public int getCount() {
			// The count includes the add tile, so a grid with two photos reports 3.
			return CollectionUtils.isEmpty(paths) ? 0 : paths.size();
		}

		@Override
		public Object getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void addItem(int position, String paths) {
			// Both lists are updated at the same index. Because coppaths lacks the tile, inserting
			// at paths' tile position appends to coppaths; for example, [a, tile] and [a] become
			// [a, x, tile] and [a, x].
			ExceptionalPublishActivity.this.paths.add(position, paths);
			ExceptionalPublishActivity.this.coppaths.add(position, paths);
			notifyDataSetChanged();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View view;
			if (convertView != null) {
				view = convertView;
			} else {
				view = View.inflate(context, R.layout.item_posting_picture,
						null);
			}
			String info = paths.get(position);
			final ImageView iv_myself_img1 = AbViewHolder.get(view,
					R.id.iv_myself_img);
			final TextView tv_delete = AbViewHolder.get(view, R.id.tv_delete);
			tv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the list is at its full length of seven and the last entry is not the
					// tile, the tile is re-inserted before removing, so the grid keeps its add
					// slot.
					if (pathsTotle == getCount()
							&& !paths.get(getCount() - 1).equals(
									String.valueOf(R.drawable.order_refund_add_pic))) {
						paths.add(getCount() - 1,
								String.valueOf(R.drawable.order_refund_add_pic));
					}
					// The same index is removed from both lists and camIndex moves back by one;
					// for example, deleting position 1 of [a, b, c, tile] gives [a, c, tile] with
					// camIndex 2.
					paths.remove(position);
					coppaths.remove(position);
					camIndex--;
					notifyDataSetChanged();
				}
			});
			// The last position is always drawn as the add tile with its delete label hidden;
			// every other position loads the file at its stored path.
			if (getCount() - 1 == position) {
				aq.id(iv_myself_img1).image(R.drawable.order_refund_add_pic);
				aq.id(tv_delete).gone();
			} else {
				aq.id(tv_delete).visible();
				File file = new File(info);
				aq.id(iv_myself_img1).image(file, 300);
			}
			return view;
		}
	}

	public Dialog dialog;
	ProgressDialog progressDialog = null;

	/**
	 * Receives the recorded video path delivered on the main thread; an empty path leaves mPath
	 * unchanged, while a valid one swaps the mode selector for the video preview.
	 */
	public void onEventMainThread(String path) {
		if (StringUtil.empty(path)) {
			showToast("未找到该视频");
		} else {
			mPath = path;
			layout_select.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			Bitmap bitmap = getVideoThumbnail(path);
			if (bitmap != null) {
				iv_video_img.setImageBitmap(bitmap);
			}
		}

	}

	// 获取视频截图
	public Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			// The time argument is in microseconds, so this takes the frame near the 2-second
			// mark; on any failure the method returns null and the preview keeps its default
			// image.
			bitmap = retriever.getFrameAtTime(2000000);
			// getFrameAtTime(long timeUs)这个函数里面封装的是
			// 调用getFrameAtTime(timeUs,OPTION_CLOSEST_SYNC)
			// OPRION_CLOSEST_SYNC是取指定时间最近的关键帧，这个方法的效率比较高。
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException | java.io.IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}

	/**
	 * Upload callbacks are turned into messages for handler, so that the progress views, the
	 * follow-up request and the toasts are all handled by handler.
	 */
	private class MyUploadListener implements PolyvUploader.UploadListener {

		private int id = 0;

		public MyUploadListener(int id) {
			this.id = id;
		}

		@Override
		public void fail(int category) {
			// 向handler发送数据
			Message msg = handler.obtainMessage();
			msg.what = FAILURE;
			Bundle bundle = new Bundle();
			bundle.putInt("error", category); // 存数据
			msg.setData(bundle);
			handler.sendMessage(msg);
		}

		@Override
		public void upCount(long count, long total) {
			int p = (int) (count * 100 / total);
			// 向handler发送数据
			Message msg = handler.obtainMessage();

			Bundle bundle = new Bundle();
			bundle.putLong("count", count); // 存数据
			bundle.putLong("total", total);

			msg.setData(bundle);
			msg.what = REFRESH_PROGRESS;
			handler.sendMessage(msg);
		}

		@Override
		public void success(long total, String vid) {
			// 向handler发送数据
			Message msg = handler.obtainMessage();
			msg.what = SUCCESS;
			Bundle bundle = new Bundle();
			bundle.putString("vid", vid);
			msg.setData(bundle);

			// The success message is delayed by 500 ms before handler posts the vid.
			handler.sendMessageDelayed(msg, 500);
		}
	}

	/**
	 * Created with no Looper argument while the activity object is built, so messages are handled
	 * on the main thread.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_PROGRESS:
				long count = msg.getData().getLong("count");
				long total = msg.getData().getLong("total");
				progress.setMax((int) total);
				progress.setProgress((int) count);
				// The denominator is total plus one so a zero total cannot divide by zero; for
				// example, count 50 and total 100 show 5000/101 = 49.
				rate.setText((100 * count / (total + 1)) + "");
				break;
			case SUCCESS:
				final String vid1 = msg.getData().getString("vid");
				// The uploader is dropped from PolyvUploaderManager 200 ms later. The vid is then
				// posted with the comment fields, and processSuccess's video-comment branch
				// finishes the screen.
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (StringUtil.notEmpty(mPath)) {
							PolyvUploaderManager.removePolyvUpload(mPath);
						}
					}
				}, 200);
				if (StringUtil.notEmpty(vid1)) {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId",
							GlobalApplication.spUtil.getLong("UserID", 0L));
					params.put("Vid", vid1);
					params.put("VideoTitle", etContent.getText().toString()
							.trim());
					params.put("VideoName", et_title.getText().toString()
							.trim());
					params.put("GodComId", data.Id);
					params.put("IsVideoShow",
							getIntent().getIntExtra("IsVideoShow", 0));
					putReward(params);
					ajaxOfPost("http://m.publisher.example/api/AppPolyv/InitGodCommentByVid", params,
							false);
				}
				break;
			case FAILURE:
				// Category 1 means a missing or empty file, 2 an unsupported format and 3 a
				// network error; any other category shows nothing.
				switch (msg.getData().getInt("error")) {
				case 1:
					Toast.makeText(context, "文件不存在，或者大小为0", Toast.LENGTH_SHORT)
							.show();
					break;
				case 2:
					Toast.makeText(context, "不是支持上传的视频格式",
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(context, "网络异常，请重试", Toast.LENGTH_SHORT)
							.show();
					break;
				default:
					break;
				}
				break;
			case 6:
				// Marks playback as stopped and shows the play icon, so the next tap in play
				// starts from state 0.
				Constant.CURRENT_STATE = 0;
				iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
				break;
			case 4:
				Bundle datas = msg.getData();
				int currentPosition = datas.getInt("currentPosition");
				int duration = datas.getInt("duration");

				String currentPosition_s = intToString(currentPosition);
				String duration_s = intToString(duration);

				// Updates the time label and seek bar; both values are in milliseconds, and the
				// bar's max follows the clip duration.
				tv_progress.setText(currentPosition_s
						+ "/" + duration_s);
				skbGuage.setProgress(currentPosition);
				skbGuage.setMax(duration);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Converts milliseconds to mm:ss with zero padding. For example, 75000 gives "01:15" and
	 * 605000 gives "10:05"; hours are folded into minutes, so 3600000 gives "60:00".
	 */
	protected static String intToString(int currentPosition) {
		int totalSec = currentPosition / 1000;
		int min = totalSec / 60;
		int sec = totalSec % 60;
		if (min <= 9) {
			if (sec <= 9) {
				return "0" + min + ":0" + sec;
			} else {
				return "0" + min + ":" + sec;
			}
		} else {
			if (sec <= 9) {
				return min + ":0" + sec;
			} else {
				return min + ":" + sec;
			}
		}
	}

	private void play(String datasource) {
		// Each tap moves CURRENT_STATE 0 to 1, then 1 to 2, 2 to 3 and 3 back to 2, swapping the
		// icon and sending the same file to MediaService. States 1 and 3 show the pause icon, and
		// any other state (such as 5) ignores the tap.
		switch (Constant.CURRENT_STATE) {
		case 0:
			Constant.CURRENT_STATE = 1;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
			startMediaService(datasource);
			break;
		case 1:
			Constant.CURRENT_STATE = 2;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
			startMediaService(datasource);
			break;
		case 2:
			Constant.CURRENT_STATE = 3;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
			startMediaService(datasource);
			break;
		case 3:
			Constant.CURRENT_STATE = 2;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
			startMediaService(datasource);
			break;
		}
	}

	private void startMediaService(int progress, String datasource) {
		// Creates the shared static intent lazily; both overloads tag it with voicetype 3 and the
		// data source, and this one adds the seek position.
		if (intent == null) {
			intent = new Intent(this, MediaService.class);
		}
		intent.putExtra("progress", progress);
		intent.putExtra("datasource", datasource);
		intent.putExtra("voicetype", 3);
		startService(intent);
	}

	private void startMediaService(String datasource) {
		if (intent == null) {
			intent = new Intent(this, MediaService.class);
		}
		intent.putExtra("datasource", datasource);
		intent.putExtra("voicetype", 3);
		startService(intent);
	}

	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			// Counts whole seconds while recording; it is removed again on finish or cancel.
			countdown++;
			tv_count_down.setText(countdown + "'");
			handler.postDelayed(this, 1000);
		}
	};

	protected void onPause() {
		super.onPause();
		// When leaving the screen during playback (state 1 or 3), the state is moved to 2 and the
		// service is told, so playback is not left running in the background.
		if (audioFile != null && (Constant.CURRENT_STATE == 1
				|| Constant.CURRENT_STATE == 3)) {
			Constant.CURRENT_STATE = 2;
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

	public void onDestroy() {
		super.onDestroy();
		// The playback state is global, so it is reset here before the service is stopped;
		// otherwise the next screen using Constant would start from a stale state.
		Constant.CURRENT_STATE = 0;
		if (intent != null) {
			stopService(intent);
		}
	}

	public static ExceptionalPublishActivity getInstance() {
		return instance;
	}

	@Override
	public void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("请稍候，正在努力发布中...");
		progressDialog.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back simply closes this screen and consumes the key.
		if (keyCode == event.KEYCODE_BACK) {
			/* 由于Back键默认处理中关闭了当前那个Activity,因此将自己的方法具体化到对应消息里 */
			finish();
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
