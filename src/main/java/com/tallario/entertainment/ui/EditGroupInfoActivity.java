/*
 * Lets the user edit a group's name, description, avatar and category tags. The group arrives as
 * an intent extra and fills the form. Category options come from a list cached on
 * GlobalApplication, or are fetched and then cached, and become tags whose ids are joined into the
 * save request. An avatar comes from the album picker or the camera and always goes through the
 * crop activity, which sets lastPath. Saving with a new avatar first uploads the image, and
 * processSuccess then calls saveData2 with the returned URL; otherwise saveData2 reuses the
 * existing image.
 */
package com.tallario.entertainment.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.GroupInfoEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * 类说明：修改群资料
 */
public class EditGroupInfoActivity extends BaseActivity {
	
	private EditText etContent;
	private GroupInfoEntity groupInfoEntity;
	private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
	private TagListView mTagListView_physical_exercise;
	private ArrayList<RegistDropDownListAllItemEntity> items_physical_exercise;
	/**
	 * Category ids the group already has, split from CategoryID by setUpData; changeStatus
	 * compares tag ids against these strings.
	 */
	private String ids[];
	/**
	 * Selection counter driven only by the tag click listener; it is held at 30 once the limit is
	 * reached.
	 */
	private int count = 0;
	private List<Tag> mTags = new ArrayList<Tag>();
	private View mAvatarView = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// A launcher MAIN intent reaching an instance that is not the task root finishes at once,
		// before any layout or data is loaded.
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

		setContentView(R.layout.activity_edit_group_info);

		init();
		getData();
		
		// Restores the camera output path after recreation, so a CAMERA_WITH_DATA result can still
		// hand the photo to the crop activity.
		if (savedInstanceState != null) {
			doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
		}
		
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Pairs with the restore in onCreate; the camera app may run long enough for this activity
		// to be destroyed.
		savedInstanceState.putString("mCurrentPhotoFile", doTakePhoto);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	private void init() {
		aq.id(R.id.tv_topbar_title).text("修改群资料");
		
		// The group extra is required: initData and setUpData read its fields directly.
		groupInfoEntity = (GroupInfoEntity) getIntent().getSerializableExtra("groupInfoEntity");
		
		etContent = (EditText) findViewById(R.id.et_content);
		initData();
		
		// 添加监听
		etContent.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Shows the trimmed length against 200; for example "  hi " shows 2/200.
				aq.id(R.id.tv_feedback_count).text(String.valueOf(etContent.getText().toString().trim().length())+"/200");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		// Resets the shared tag-selection state before the tag list is built, so selections from
		// an earlier screen do not carry over.
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		mTagListView_physical_exercise = (TagListView) findViewById(R.id.tagview_physical_exercise);
		mTagListView_physical_exercise.setOnTagClickListener(new TagListView.OnTagClickListener() {
			@Override
			public void onTagClick(TagView view, Tag tag) {
				// 判断某个tag是否处于点击状态
				if (tag.isChecked()) {
					count--;
					GlobalApplication.getInstance().isNext = true;
				} else {
					// 相反
					count++;
					if (count == 30) {
						showToast("您最多选择30个标签");
						count = 30;
						GlobalApplication.getInstance().isNext = false;
					}
				}
			}
		});
		
		// PHOTO_DIR stays null when no image directory is available, and the camera path is then
		// built without a parent directory.
		String photo_dir = AbFileUtil.getImageDownloadDir(EditGroupInfoActivity.this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			GlobalApplication.getInstance().showToast("存储卡不存在");
		}else{
			PHOTO_DIR = new File(photo_dir);
		}
		
	}
	
	private void initData() {
		aq.id(R.id.et_group_name).text(groupInfoEntity.GroupName);
		if (StringUtil.notEmpty(groupInfoEntity.GroupImg)) {
			aq.id(R.id.riv_create_group_img).image(groupInfoEntity.GroupImg);
		}
		if (StringUtil.notEmpty(groupInfoEntity.Description)) {
			aq.id(R.id.et_content).text(groupInfoEntity.Description);
			// The watcher is attached after initData runs, so the counter for the preset
			// description has to be set here by hand.
			aq.id(R.id.tv_feedback_count).text(String.valueOf(etContent.getText().toString().trim().length())+"/200");
		}
	}
	
	private void setUpData() {
		// A single id becomes a one-element array; "3,7" becomes {"3","7"}.
		if (groupInfoEntity.CategoryID.contains(",")) {
			ids = groupInfoEntity.CategoryID.split(",");
		}else {
			ids = new String[]{groupInfoEntity.CategoryID};
		}
		
		// Builds one tag per category option; changeStatus gives already-assigned categories the
		// pressed background and white text.
		for (int i = 0; i < items_physical_exercise.size(); i++) {
			Tag tag = new Tag();
			tag.setId(items_physical_exercise.get(i).Id);
			tag.setChecked(true);
			tag.setTitle(items_physical_exercise.get(i).Text);
			changeStatus(tag, i,items_physical_exercise);
			mTags.add(tag);
		}
		mTagListView_physical_exercise.setTags(mTags, this);
	}
	
	private void changeStatus(Tag tag, int key,ArrayList<RegistDropDownListAllItemEntity> items) {
		for (int i = 0; i < ids.length; i++) {
			// Item ids are turned into strings because ids holds the split text of CategoryID.
			if (ids[i].equals(String.valueOf(items.get(key).Id))) {
				tag.setBackgroundResId(R.drawable.tag_bg_down);// 已属于群分类的标签显示为按下状态
                tag.setTextResId(getResources().getColor(R.color.white));
				break;
			}
		}
	}
	
	private void getData() {
		// Fetches the dropdown lists when the cache is empty or has no group-category entry;
		// processSuccess then caches them and builds the tags.
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
			ajaxOfGet("http://m.groupapp.example/api/appsystem/getDropDownListAll", null, true);
		}else {
			dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
			items_physical_exercise = getEntity(Constant.TYPE_GROUP);
			if (CollectionUtils.isNotEmpty(items_physical_exercise)) {
				setUpData();
			}else {
				ajaxOfGet("http://m.groupapp.example/api/appsystem/getDropDownListAll", null, true);
			}
		}
	}
	
	ArrayList<String> p;
	
	// 修改资料--保存
	public void gotoSave(View view){
		
		// With no cropped image, the current group image is saved unchanged. Otherwise the upload
		// runs first and the save waits for processSuccess.
		if(StringUtil.empty(lastPath)){
			saveData2(groupInfoEntity.GroupImg);
		}else{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("pic", new File(lastPath));
			ajaxOfPost("http://m.groupapp.example/Upload/APPUploadGroupImage", params, false);
			
		}
		
	}
	
	private String getCkeckData() {
		String str = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			str = str + GlobalApplication.getInstance().tags.get(i).getId() + ",";
		}
		// Joins the selected ids and drops the trailing comma, so ids 3 and 7 give "3,7".
		// saveData2 only calls this after checking that the tag list is not empty.
		return str.substring(0, str.length() - 1);
		
	}
	
	@Override
	protected void processSuccess(String url, String datas) {
		// This response is matched by prefix; the other two responses must match the URL exactly.
		if (url.startsWith("http://m.groupapp.example/api/appsystem/getDropDownListAll")) {
			dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas,RegistDropDownListAllEntity.class);
			if (CollectionUtils.isNotEmpty(dropDownListAll)) {
				// Only a non-empty response replaces the cache, so an empty reply leaves the tag
				// list unbuilt and shows no message.
				GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
				items_physical_exercise = getEntity(Constant.TYPE_GROUP);
				if (CollectionUtils.isNotEmpty(items_physical_exercise)) {
					setUpData();
				}else{
					showToast("数据加载失败，请重新加载！");
				}
			}
		}else if ("http://m.groupapp.example/api/AppUserInfo/GroupEdit".equals(url)) {
			showToast("保存成功！");
			finish();
		}else if("http://m.groupapp.example/Upload/APPUploadGroupImage".equals(url)){
			// Reads the uploaded image URL from the "url" field of the response and goes on to the
			// real save.
			String imgUrl = JSON.parseObject(datas).getString("url");
			saveData2(imgUrl);
		}
		
	}
	
	/**
	 * 保存数据2
	 * @param imgUrl 群 头像URL
	 */
	private void saveData2(String imgUrl){
		// Checks run in order (categories, name, description); the first failure shows a toast and
		// sends no request.
		if (CollectionUtils.isEmpty(GlobalApplication.getInstance().tags)) {
			showToast("请选择群分类！");
			return;
		}

			String name = aq.id(R.id.et_group_name).getText().toString().trim();
			if (StringUtil.empty(name)) {
				showToast("群组名称不能为空！");
				return;
			}
		
			String description = aq.id(R.id.et_content).getText().toString().trim();
			if (StringUtil.empty(description)) {
				showToast("群介绍不能为空！");
				return;
			}
			//保存群资料
			Map<String, Object> params = new HashMap<String, Object>();
			// The user id comes from stored preferences and is 0 when none is saved.
			params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("GroupID", groupInfoEntity.GroupID);
			params.put("GroupName", name);
			params.put("GroupImg", imgUrl);
			params.put("Description", description);
			params.put("Ids", getCkeckData());
			ajaxOfPost("http://m.groupapp.example/api/AppUserInfo/GroupEdit", params, true);
	}
	
	@Override
	protected void processError(String url, String error) {
		showToast(error);
	}

	/**
	 * @desc 获取列表数据
	 * @param id
	 * @return  
	 */
	private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id) {
		// Returns the Item list of the entry whose Id matches, or null; callers test the result
		// with isNotEmpty.
		for (RegistDropDownListAllEntity ent : dropDownListAll) {
			if (ent.Id == id) {
				return ent.Item;
			}
		}
		return null;
	}

	// 上传图片--拍图获取
	public void gotoPic(View view){
		
		// Builds a fresh chooser view on each call and shows it as a centred dialog; every button
		// removes the dialog first.
		mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring, null);
		
		Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
		Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
		TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
		TextView tv_topbar_title = (TextView) mAvatarView.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText("上传照片");
		
		albumButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AbDialogUtil.removeDialog(context);
				try {
					// Picks at most one photo with no camera tile. The result comes back to
					// onActivityResult under PhotoPicker.REQUEST_CODE.
					PhotoPicker.builder()
			                .setPhotoCount(1)
			                .setShowCamera(false)//是否显示拍摄图片
			                .setShowGif(false)//是否显示动态图
			                .setSelected(coppaths)//已选中的照片地址
			                .start(EditGroupInfoActivity.this);
				} catch (ActivityNotFoundException e) {
					GlobalApplication.getInstance().showToast("没有找到照片");
				}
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
	
	private static final int PHOTO_PICKED_WITH_DATA = 3021;// 从sdcard中去图片
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;// 从相机中取图片
	private static final int CHOOSE_PHOTO = 3026;
	
	private File mCurrentPhotoFile;// 照相机拍照得到的图片
	String doTakePhoto;
	
	private String mFileName;
	private ArrayList<String> coppaths = new ArrayList<String>();// 存储数据
	
	private void doPickPhotoAction() {
		// The camera path is used only when external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			GlobalApplication.getInstance().showToast("没有可用的存储卡");
		}
	}
	
	// 拍照图片的保存目录
	private File PHOTO_DIR = null;
	
	/**
	 * 用户点击了从照相机获取
	 */
	@SuppressWarnings("unused")
	protected void doTakePhoto() {
		try {
			// A millisecond timestamp gives each capture its own file name.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			// The path is kept as a string so it survives in the saved state and can be passed to
			// the crop activity.
			doTakePhoto = mCurrentPhotoFile.getPath();

			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE", null);
			// 下面这句指定调用相机拍照后的照片存储的路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			// The camera writes the full image to the given file, so the result intent is not read
			// for CAMERA_WITH_DATA.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			GlobalApplication.getInstance().showToast("未找到系统相机程序");
		}
	}
	private String lastPath = "";
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		// Results other than RESULT_OK are ignored, so a cancelled pick or crop keeps the earlier
		// lastPath.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PhotoPicker.REQUEST_CODE:
			case PhotoPreview.REQUEST_CODE:
				// Only the first selected path goes on to cropping.
				p = mIntent.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
				if (CollectionUtils.isNotEmpty(p)) {
					// 裁剪图片
					Intent intent = new Intent(this, CropImageActivityClipImage.class);
					intent.putExtra("PATH", p.get(0));
					startActivityForResult(intent, CAMERA_CROP_DATA);
				}
				break;
			case PHOTO_PICKED_WITH_DATA:// 调用Gallery返回的
				Uri uri = mIntent.getData();// 图片的地址只是图片的路径名称
				// 获取图片的位置--因为图片地址不能直接使用，所以需要转换
				uri = getPath(uri);// 如果得到图片（得到初始是地址）,返回uri，通过uri就可以得到文件
				// The file path from the picked URI goes to the crop activity; an empty path shows
				// a toast instead.
				String currentFilePath = uri.getPath();// 得到完整图片路径
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					// 裁剪图片
					Intent intent = new Intent(this, CropImageActivityClipImage.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);
				} else {
					GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
				}
				break;
			case CAMERA_CROP_DATA:// 从剪切图片返回的数据
				// The cropped file becomes the avatar preview and is what gotoSave uploads.
				lastPath = mIntent.getStringExtra("PATH");
				AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + lastPath);
				aq.id(R.id.riv_create_group_img).image(lastPath);
				break;
			case CAMERA_WITH_DATA:// 照相机程序返回的
				// 裁剪图片
				Intent intent = new Intent(this, CropImageActivityClipImage.class);
				intent.putExtra("PATH", doTakePhoto);
				startActivityForResult(intent, CAMERA_CROP_DATA);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 得到本机真实路径
	 */
	public Uri getPath(Uri uri) {
		// Turns a content URI into a file path and wraps it back as a file URI, so the caller can
		// read the path with getPath.
		String filePath = ChooseFileUtil.getPath(context, uri);
		return Uri.fromFile(new File(filePath));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without saving any edits.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
