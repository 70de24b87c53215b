/*
 * Screen that creates a new video series or edits an existing one, depending on whether a name
 * extra was passed in. A cover comes from the photo picker or the camera, passes through the crop
 * screen, and only the cropped file path is kept. Types are chosen in a tag dialog whose model is
 * personList. gotoSave sends the request, and processSuccess handles each reply by its request
 * address. Editing with a new cover first uploads the cover, then sends the edit request with the
 * returned ID, and the progress dialog stays open across both requests.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.SeriesEntity;
import com.tallario.entertainment.entity.UpLoadCoverEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.myworks.fragment.MyNetWorksShortFilmFragment;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView1;
import com.tallario.entertainment.widgets.tag.TagListView1.OnTagClickListener;
import com.tallario.entertainment.widgets.tag.TagView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * Edit mode is on when the name extra is non-empty, and create mode is on otherwise; gotoSave and
 * initView both branch on this.
 */
public class CreateSeriesActivity extends EventBusActivity {
	
	/**
	 * Request codes for the crop screen, the camera and the album. The picker's own results arrive
	 * as PhotoPicker.REQUEST_CODE or PhotoPreview.REQUEST_CODE instead of PHOTO_PICKED_WITH_DATA.
	 */
	private static final int CAMERA_CROP_DATA = 3022;
	/* 照相的requestCode */
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int PHOTO_PICKED_WITH_DATA = 3021;

	/* 拍照的照片存储位置 */
	private File mCurrentPhotoFile;
	/**
	 * Set in initView only when an image download directory is reported; it is the parent
	 * directory of each camera capture file.
	 */
	private File PHOTO_DIR = null; // 照相机拍照得到的图片的存放目录
	private View mAvatarView = null;
	private String mFileName;
	/**
	 * Server ID of the cover. In edit mode it starts from the imageid extra, and it is replaced by
	 * the ID a cover upload returns. Zero means no stored cover.
	 */
	private int serieImageID;
	private EditText et_name,et_instruction;
	private TextView tv_type;
	private LinearLayout layout_type,layout_name;
	private RelativeLayout layout_cover;
	private ImageView iv_cover;
	/**
	 * path is the cropped cover file and is set only by the crop result; name being non-empty
	 * selects edit mode; picture is the existing cover shown in edit mode.
	 */
	private String path,name,picture;
	/**
	 * Model of the type grid: the chosen types in order, followed by one trailing empty string
	 * that stands for the add cell. An empty string just before that one is an open slot the user
	 * is typing into.
	 */
	private List<String> personList = new ArrayList<String>();
	/**
	 * Marks returned by the mark-list request; each mark with a non-blank name becomes one tag in
	 * the type dialog.
	 */
	private List<SeriesEntity> memberText = new ArrayList<SeriesEntity>();
	ProgressDialog progressDialog = null;
	private InputMethodManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is not the task root and was started again from the launcher, it
		// finishes at once so a second copy does not sit on top of the existing task.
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
		setContentView(R.layout.activity_create_series);
		// Restores the pending camera file so that a camera result arriving after the process was
		// recreated can still be cropped.
		if (savedInstanceState != null) {
			mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
		}
		name = getIntent().getStringExtra("name");
		picture = getIntent().getStringExtra("picture");
		// imageid is parsed only when present; if it is absent, serieImageID stays 0 and edit mode
		// then needs a new cover.
		if(StringUtil.notEmpty(getIntent().getStringExtra("imageid"))){
			serieImageID = Integer.parseInt(getIntent().getStringExtra("imageid"));
		}
		
		initView();
	}

	private void initView() {
		et_instruction = (EditText) findViewById(R.id.et_instruction);
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		tv_type = (TextView) findViewById(R.id.tv_type);
		layout_type = (LinearLayout) findViewById(R.id.layout_type);
		layout_cover = (RelativeLayout) findViewById(R.id.layout_cover);
		layout_name = (LinearLayout) findViewById(R.id.layout_name);
		et_name = (EditText) findViewById(R.id.et_name);
		iv_cover = (ImageView) findViewById(R.id.iv_cover);

		// Without a download directory the user is warned and PHOTO_DIR stays null.
		final String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			GlobalApplication.getInstance().showToast("存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
		// Create mode: empty title fields. The cover dialog is the same in both branches.
		if(StringUtil.empty(name)){
			aq.id(R.id.tv_topbar_title).text("创建系列");
			
			layout_cover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The chooser layout is inflated again on each tap and shown through
					// AbDialogUtil; each button removes that dialog before it acts.
					mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring, null);
					Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
					Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
					

					TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
					TextView tv_title = (TextView) mAvatarView.findViewById(R.id.tv_topbar_title);
					tv_title.setText("选择照片");
					// 从相册中去获取
					albumButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AbDialogUtil.removeDialog(context);
							try {
								// Picks exactly one photo with no camera tile. The result returns
								// as PhotoPicker.REQUEST_CODE and goes on to cropping in
								// onActivityResult.
								PhotoPicker.builder()
								            .setPhotoCount(1)
								            .setShowCamera(false)
								            .start(CreateSeriesActivity.this);
							} catch (ActivityNotFoundException e) {
								GlobalApplication.getInstance().showToast("没有找到照片");
							}
						}
					});

					// 拍照
					camButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AbDialogUtil.removeDialog(context);
							// The camera route first checks external storage in doPickPhotoAction.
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
			});
		}else{
			// Edit mode: the fields are prefilled from the intent extras the caller supplied.
			aq.id(R.id.tv_topbar_title).text("编辑系列");
			tv_type.setText(getIntent().getStringExtra("serieMarks"));
			et_instruction.setText(getIntent().getStringExtra("serieInfo"));
			et_name.setText(name);
			// This one fixed series name keeps its name field read-only; every other name can be
			// edited.
			if(name.equals("我的转载")){
				et_name.setEnabled(false);
			}else{
				et_name.setEnabled(true);
			}
			// Shows the existing cover from its address through AQuery until a new crop replaces
			// it.
			aq.id(iv_cover).image(picture);
			// Same chooser as in create mode; picking a new cover sets path, which makes gotoSave
			// upload it.
			layout_cover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring, null);
					Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
					Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
					

					TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
					TextView tv_title = (TextView) mAvatarView.findViewById(R.id.tv_topbar_title);
					tv_title.setText("选择照片");
					// 从相册中去获取
					albumButton.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							AbDialogUtil.removeDialog(context);
							try {
								PhotoPicker.builder()
								            .setPhotoCount(1)
								            .setShowCamera(false)
								            .start(CreateSeriesActivity.this);
							} catch (ActivityNotFoundException e) {
								GlobalApplication.getInstance().showToast("没有找到照片");
							}
						}
					});

					// 拍照
					camButton.setOnClickListener(new OnClickListener() {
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
			});
		}
		
		layout_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Requests the mark list for the stored user ID; the reply is handled in
				// processSuccess, which opens the type dialog.
				Map<String, Object> params = new HashMap<>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
				ajaxOfPost("http://m.mediaapp.example/api/AppVideoShow/VideoMarkList", params, true);

			}
		});
	}

	/**
	 * Checks run in this order: name, type, then cover. Create mode needs a cropped cover. Edit
	 * mode needs either a new cover or an existing cover ID.
	 */
	public void gotoSave(View view) {
		if(StringUtil.empty(et_name.getText().toString().trim())){
			showToast("系列名不能为空");
		}else if(StringUtil.empty(tv_type.getText().toString().trim())){
			showToast("类型不能为空");
		}else if(StringUtil.empty(name)){
			// In create mode path is the only source of a cover, because serieImageID plays no
			// part here.
			if(StringUtil.empty(path)){
				showToast("封面不能为空");
			}else{
				showProgressDialog();
				Map<String, Object> params = new HashMap<>();
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("SerieName", et_name.getText().toString().trim());
				params.put("SerieMarks", tv_type.getText().toString().trim());
				params.put("SerieInfo", et_instruction.getText().toString().trim());
				// The cover file and the text fields go out together in one create request.
				params.put("pic", new File(path));
				ajaxOfPost("http://m.mediaapp.example/Upload/CreateSerie", params, false);
			}
		}else{
			if(StringUtil.empty(path)  && serieImageID == 0){
				showToast("封面不能为空");
			}else{
				showProgressDialog();
				// With no new cover, the edit request reuses the existing cover ID and the SerieID
				// extra; if that extra is missing, SerieID defaults to 0.
				if(StringUtil.empty(path)  && serieImageID != 0){
					Map<String, Object> params = new HashMap<>();
					params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("SerieName", et_name.getText().toString().trim());
					params.put("SerieImageID", serieImageID);
					params.put("SerieMarks", tv_type.getText().toString().trim());
					params.put("SerieInfo", et_instruction.getText().toString().trim());
					params.put("SerieID", getIntent().getIntExtra("serieid", 0));
					ajaxOfPost("http://m.mediaapp.example/api/AppVideoShow/EditSeries", params, false);
				}else{
					// A new cover is uploaded on its own first. processSuccess then sends the edit
					// request with the returned ID, and the progress dialog stays open until that
					// second reply.
					Map<String, Object> params = new HashMap<>();
					params.put("pic", new File(path));
					params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
					ajaxOfPost("http://m.mediaapp.example/Upload/APPUploadVideoSeries", params, false);
				}
			}
		}
	}

	@Override
	public void showProgressDialog() {
		// A new non-cancelable dialog is created on each call and replaces the reference;
		// dismissProgressDialog closes only the latest one.
		progressDialog = new ProgressDialog(this);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("提交中...");
		progressDialog.show();
	}

	@Override
	public void dismissProgressDialog() {
		// The null check covers replies and errors that arrive before any dialog was shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void processError(String url, String error) {
		// An error on any request closes the dialog and shows the error text.
		dismissProgressDialog();
		showToast(error);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Replies are routed by the exact request address string, so it must match the one passed
		// to ajaxOfPost.
		if (url.equals("http://m.mediaapp.example/Upload/CreateSerie")) {
			dismissProgressDialog();
			showToast("系列创建成功");
			// The flag tells the short-film list to reload when it is shown again.
			MyNetWorksShortFilmFragment.isrefresh = true;
			finish();
		}else if(url.equals("http://m.mediaapp.example/api/AppVideoShow/EditSeries")){
			dismissProgressDialog();
			showToast("编辑系列成功");
			// Also closes the series detail screen, if one is open, before this screen finishes.
			MyEntertainmentSeriesActivity myEntertainmentSeriesActivity = MyEntertainmentSeriesActivity.getMyEntertainmentSeriesActivity();
			if(myEntertainmentSeriesActivity != null){
				myEntertainmentSeriesActivity.finish();
			}
			MyNetWorksShortFilmFragment.isrefresh = true;
			finish();
		}else if (url.equals("http://m.mediaapp.example/api/AppVideoShow/VideoMarkList")) {
			// The mark-list reply does not touch the progress dialog; an empty body is ignored and
			// no dialog opens.
			if(StringUtil.empty(datas))
				return;
			// personList is cleared here because showPerson rebuilds it from the current type
			// text.
			personList.clear();
			memberText = JSON.parseArray(datas, SeriesEntity.class);
			showPerson();
		} else if("http://m.mediaapp.example/Upload/APPUploadVideoSeries".equals(url)){
			if(StringUtil.empty(datas)){
				dismissProgressDialog();
				showToast("封面上传失败");
			}else{
				UpLoadCoverEntity data = JSON.parseObject(datas, UpLoadCoverEntity.class);
				// An ID of 0 in the upload reply is treated as no cover, and the chain stops with
				// the dialog closed.
				serieImageID = data.id;
				if(serieImageID == 0){
					dismissProgressDialog();
					showToast("封面不能为空");
				}else{
					// Same edit request as the no-new-cover branch in gotoSave, but it carries the
					// freshly uploaded cover ID.
					Map<String, Object> params = new HashMap<>();
					params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("SerieName", et_name.getText().toString().trim());
					params.put("SerieImageID", serieImageID);
					params.put("SerieMarks", tv_type.getText().toString().trim());
					params.put("SerieInfo", et_instruction.getText().toString().trim());
					params.put("SerieID", getIntent().getIntExtra("serieid", 0));
					ajaxOfPost("http://m.mediaapp.example/api/AppVideoShow/EditSeries", params, false);
				}
			}
		}
	}
	
	/**
	 * 拍照获取图片
	 * 
	 */
	private void doPickPhotoAction() {
		// 检查存储卡是否可用
		boolean isCam = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		// The camera is started only when external storage is mounted, since the capture is
		// written to a file there.
		if (isCam) {
			doTakePhoto();
		} else {
			GlobalApplication.getInstance().showToast("没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取图片
	 * 
	 */
	protected void doTakePhoto() {
		try {
			// Launch camera to take photo
			mFileName = System.currentTimeMillis() + ".jpg";
			// The capture file is named after the current time in milliseconds and kept in
			// mCurrentPhotoFile, so the result handler knows which file to crop.
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			// If no camera app can take the intent, the exception is caught and a toast is shown
			// instead.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			GlobalApplication.getInstance().showToast("未找到系统相机程序");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// Canceled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			// Only RESULT_OK reaches this point. Both picker and camera results go to the crop
			// screen, and only the crop result updates path and the cover view.
			switch (requestCode) {
				case PhotoPicker.REQUEST_CODE:
				case PhotoPreview.REQUEST_CODE:
					// Only the first selected photo is used, which matches the picker count of 1.
					ArrayList<String> selectedPhotos = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
					if (CollectionUtils.isNotEmpty(selectedPhotos)) {
						Intent intent = new Intent(CreateSeriesActivity.this, CropImageActivityClipImage.class);
						intent.putExtra("PATH", selectedPhotos.get(0));
						startActivityForResult(intent, CAMERA_CROP_DATA);
					} else {
						GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
					}
					break;
				case CAMERA_WITH_DATA:
					// mCurrentPhotoFile is set in doTakePhoto. If the process was recreated while
					// the camera was open, it is restored from the saved instance state.
					AbLogUtil.d(TAG, "将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
					// The camera wrote straight to this file through EXTRA_OUTPUT, so its path is
					// sent to crop and the result intent is not read.
					String currentFilePath = mCurrentPhotoFile.getPath();
					Intent cropIntent = new Intent(CreateSeriesActivity.this, CropImageActivityClipImage.class);
					cropIntent.putExtra("PATH", currentFilePath);
					startActivityForResult(cropIntent, CAMERA_CROP_DATA);
					break;
				case CAMERA_CROP_DATA:
					// Stores the cropped file path that gotoSave checks and uploads.
					path = mIntent.getStringExtra("PATH");
					File file = new File(path);
					// AQuery loads the local file scaled to a target width of 300 pixels for the
					// preview.
					aq.id(iv_cover).image(file, 300);
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the pending camera file; onCreate reads it back under the same key.
		outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
	}

	public Uri getPath(final Uri uri) {
		// Resolves a content Uri to a file path with ChooseFileUtil and wraps it back as a file
		// Uri.
		final String path = ChooseFileUtil.getPath(context, uri);
		return Uri.fromFile(new File(path));
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap;
		try {
			// Decodes the whole file at full size and returns null when the file does not exist.
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
			return bitmap;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and simply finishes the screen, bypassing any parent handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void showPerson() {
		// Tag views from an earlier opening are dropped; the tags are rebuilt in setUpData1.
		mTags_live.clear();
		tagViews.clear();
		view = View.inflate(CreateSeriesActivity.this, R.layout.dialog_to_person, null);
		// The dialog object is created once and reused, with new content set on each opening.
		if (dialog == null)
			dialog = new Dialog(CreateSeriesActivity.this, R.style.action_sheet);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screen = Utils.getScreenSize(CreateSeriesActivity.this);
		lp.width = screen[0];
		// The dialog is as wide as the screen and 80% as tall; for example, a 1920-pixel-tall
		// screen gives a height of 1536.
		lp.height = (int) (screen[1] * 0.8); 
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);

		mTagListView_live = (TagListView1) view.findViewById(R.id.tagview_live);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		GridView myGridView = (GridView) view.findViewById(R.id.grid_zone_hot_tag);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		// Seeds the list from the comma-separated type text; for example, "A,B" becomes ["A","B"],
		// and then the sentinel makes it ["A","B",""].
		if(StringUtil.notEmpty(tv_type.getText().toString().trim())){
			String[] ss = tv_type.getText().toString().trim().split(",");
			for (String s : ss) {
				personList.add(s);
			}
		}
		// Trailing sentinel that the adapter draws as the add cell.
		personList.add("");
		
		final PersonAdapter adapter = new PersonAdapter();
		myGridView.setAdapter(adapter);
		choose_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A size of 1 means only the sentinel remains, so nothing has been chosen.
				if(personList.size()<=1){
					showToast("请选择类型");
				}else{
					// Writes the non-empty entries back as comma-joined text, which gotoSave sends
					// as SerieMarks.
					tv_type.setText(getCheckData());
					dialog.dismiss();
				}
			}
		});
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		mTagListView_live.setOnTagClickListener(new OnTagClickListener() {
			@Override
			public void onTagClick(TagView tagView, Tag tag) {
				int defaultColor = getResources().getColor(R.color.black_title_color);
				int checkedColor = getResources().getColor(R.color.black_title_color);
				int defaultBgRes = R.drawable.tag_bg;
				int checkedBgRes = R.drawable.tag_bg_down;
				// Unchecking removes the title from personList by value and forgets its view.
				if (tag.isChecked()) {
					personList.remove(tag.getTitle());
					tag.setChecked(!tag.isChecked());
					tagView.setTextColor(defaultColor);
					tagView.setBackgroundResource(defaultBgRes);
					tagViews.remove(tagView);
				} else {
					// Six entries mean five slots plus the sentinel, which is the most the grid
					// shows. A tag is then accepted only by filling an open blank slot, and
					// otherwise the tap does nothing.
					if(personList.size() == 6){
						if(StringUtil.empty(personList.get(personList.size()-2))){
							personList.set(personList.size()-2,tag.getTitle());
							tag.setChecked(!tag.isChecked());
							tagView.setTextColor(checkedColor);
							tagView.setBackgroundResource(checkedBgRes);
							tagViews.add(tagView);
						}
					} else {
						tag.setChecked(!tag.isChecked());
						tagView.setTextColor(checkedColor);
						tagView.setBackgroundResource(checkedBgRes);
						tagViews.add(tagView);
						// An open blank slot is filled first; otherwise the title is inserted
						// before the sentinel. For example, ["A",""] becomes ["A","B",""], and
						// [""] becomes ["B",""].
						if(personList.size()>1){
							if(StringUtil.empty(personList.get(personList.size()-2))){
								personList.set(personList.size()-2,tag.getTitle());
							}else{
								personList.add(personList.size()-1,tag.getTitle());
							}
						}else{
							personList.add(personList.size()-1,tag.getTitle());
						}
					}
				}
				// Redraws the grid after any change to personList.
				adapter.notifyDataSetChanged();
			}
		});
		tv_title.setText("选择类型");
		tv_content.setText("热门标签");
		setUpData1();
		dialog.show();
	}
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private List<TagView> tagViews = new ArrayList<TagView>();//text选中后背景变化
	private TagListView1 mTagListView_live;
	private View view;
	public Dialog dialog;
	
	/**
	 * Builds one tag per mark with a non-blank name. A tag starts checked when its name is already
	 * in personList, so earlier choices show as selected.
	 */
	private void setUpData1() {
		for (int i = 0; i < memberText.size(); i++) {
			if(StringUtil.notEmpty(memberText.get(i).MarkName.trim())){
				Tag tag = new Tag();
				// The tag ID is the mark's index in memberText, so skipped blank marks leave gaps
				// in the IDs.
				tag.setId(i);
				if (personList.contains(memberText.get(i).MarkName)) {
					tag.setChecked(true);
				} else {
					tag.setChecked(false);
				}
				tag.setTitle(memberText.get(i).MarkName);
				mTags_live.add(tag);
			}
		}
		mTagListView_live.setTags(mTags_live,this);
	}
	
	/**
	 * Draws personList as a grid: chosen types with a remove control, at most one editable blank
	 * slot, and the trailing add cell.
	 */
	class PersonAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// Reports 0 for an empty or null list.
			return CollectionUtils.isEmpty(personList) ? 0 : personList.size();
		}

		@Override
		public Object getItem(int position) {
			return personList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports ID 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused; the view holder caches the child lookups.
			View view = convertView != null ? convertView : View.inflate(context, R.layout.item_entertainment_choose, null);
			final RelativeLayout rl_add = AbViewHolder.get(view, R.id.rl_add);
			final EditText et_add = AbViewHolder.get(view, R.id.et_add);
			ImageView iv_add = AbViewHolder.get(view, R.id.iv_add);
			TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
			// Positions 5 and beyond are blanked out, which caps the visible entries at five.
			if(position >= 5){
				rl_add.setVisibility(View.GONE);
				tv_add.setVisibility(View.GONE);
				et_add.setEnabled(false);
				et_add.setText("");
			}else{
				// The last position is always the sentinel, shown as the add cell.
				if (position == personList.size() - 1) {
					rl_add.setVisibility(View.GONE);
					tv_add.setVisibility(View.VISIBLE);
					et_add.setEnabled(false);
					et_add.setText("");
				} else {
					// An empty entry before the sentinel is the open slot and can be edited;
					// non-empty entries are shown read-only.
					if(StringUtil.empty(personList.get(position))){
						rl_add.setVisibility(View.VISIBLE);
						tv_add.setVisibility(View.GONE);
						et_add.setEnabled(true);
						et_add.setText("");
					}else{
						rl_add.setVisibility(View.VISIBLE);
						tv_add.setVisibility(View.GONE);
						et_add.setEnabled(false);
						et_add.setText(personList.get(position));
					}
				}
			}
			
			// The editable slot takes focus so typing goes straight into it.
			if(et_add.isEnabled()){
				et_add.setFocusable(true);
				et_add.setFocusableInTouchMode(true);
				et_add.requestFocus();
				et_add.findFocus();
			}else{
				et_add.setFocusable(false);
				et_add.setFocusableInTouchMode(false);
			}
			
			// Typed text is stripped to letters, digits and CJK characters; if stripping changed
			// it, the field is rewritten and the cursor moved to the end.
			et_add.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(et_add.isEnabled()){
						String str = stringFilter(s.toString());
						if (!s.toString().equals(str)) {
							et_add.setText(str);
							et_add.setSelection(str.length());
						}
						// The open slot is always second from last, because the add cell refuses
						// to open another one while that position is empty.
						personList.set(personList.size()-2, et_add.getText().toString().trim());
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
				@Override
				public void afterTextChanged(Editable s) {}
			});
			iv_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// When the removed entry came from a tag, that tag is unchecked and its view
					// forgotten so it can be picked again.
					for (int i = 0; i < tagViews.size(); i++) {
						if(personList.get(position).equals(tagViews.get(i).getText())){
							int defaultColor = getResources().getColor(R.color.black_title_color);
							int defaultBgRes = R.drawable.tag_bg;
							((Tag) tagViews.get(i).getTag()).setChecked(false);
							tagViews.get(i).setTextColor(defaultColor);
							tagViews.get(i).setBackgroundResource(defaultBgRes);
							tagViews.remove(i);
							break;
						}
					}
					// Removes by position; the list closes up, and the sentinel stays last.
					personList.remove(position);
					PersonAdapter.this.notifyDataSetChanged();
				}
			});
			tv_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only one open slot is allowed at a time: the tap is ignored while the entry
					// before the sentinel is empty.
					if(personList.size()>1){
						if(StringUtil.empty(personList.get(personList.size()-2))){
							return;
						}
						personList.add("");
						PersonAdapter.this.notifyDataSetChanged();
						showKeyboard();
					}else{
						personList.add("");
						PersonAdapter.this.notifyDataSetChanged();
						showKeyboard();
					}
				}
			});
			return view;
		}
	}
	
	/**
	 * Joins non-empty entries with commas; for example, ["A","","B",""] gives "A,B", and a list
	 * with no names gives "".
	 */
	private String getCheckData(){
		String str = "";
		for (int i = 0; i < personList.size(); i++) {
			if(StringUtil.empty(personList.get(i))){
				continue;
			}
			str = str + personList.get(i)+",";
		}
		if(StringUtil.notEmpty(str)){
			// Drops the single trailing comma the loop leaves.
			str = str.substring(0, str.length()-1);
		}
		return str;
	}
	
	
	/**
	 * Removes every character except ASCII letters, digits and CJK characters U+4E00 to U+9FA5,
	 * then trims; for example, "a b#1" becomes "ab1".
	 */
	public static String stringFilter(String str) throws PatternSyntaxException {
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FA5]"; // 清除掉所有特殊字符
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
	private void showKeyboard() {
		// Toggles the soft keyboard rather than forcing it open.
		manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
