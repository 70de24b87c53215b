/*
 * Shows the signed-in user's photo album as a paged grid loaded from a server, held in mPhotos
 * with a fixed upload tile always at index 0. Pull-to-refresh and load-more set curpage and flag,
 * then call goToQuery, and processSuccess hands the JSON to parseData, which either replaces the
 * list (flag 0) or appends to it (flag 1). The upload tile opens a dialog offering the PhotoPicker
 * library or the system camera, and onActivityResult posts the chosen files. A successful upload
 * resets to page one and queries again. Delete mode marks entries through IsCheck, and
 * gotoChooseDelete sends the marked Ids as one comma-separated string.
 */
package com.tallario.entertainment.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PhotoAlbumEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.DateTools;
import com.tallario.entertainment.utils.ImageUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class PhotoAlbumActivity extends BaseActivity {

	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private static final int CHOOSE_PHOTO = 3026;
	private GridView mGridView;
	private PullToRefreshLayout mPullToRefreshView;
	private View mAvatarView = null;
	/**
	 * Path of the pending camera output file, written before the camera starts and read back in
	 * the CAMERA_WITH_DATA branch; it is also saved in the instance state so the path survives if
	 * the activity is recreated while the camera is open.
	 */
	String doTakePhoto;
	private SearchAdapter mAdapter;
	/**
	 * Stays null when no download directory is available; java.io.File then treats a null parent
	 * as absent, so the camera file name is used as a bare relative path.
	 */
	private File PHOTO_DIR = null;
	private File mCurrentPhotoFile;
	private String mFileName;
	private ArrayList<String> coppaths = new ArrayList<String>();

	/**
	 * mCopyPhotos is later assigned the very same list object as mPhotos (in initView and
	 * parseData), so an IsCheck change made through either name affects the same entries.
	 */
	private ArrayList<PhotoAlbumEntity> mPhotos = new ArrayList<PhotoAlbumEntity>();
	private ArrayList<PhotoAlbumEntity> mCopyPhotos = new ArrayList<PhotoAlbumEntity>();
	private ArrayList<String> selectedPhotos;
	/**
	 * curpage is the 1-based PageIndex sent to the server. flag selects how parseData treats the
	 * page: 0 replaces the list, 1 appends to it. processError also reads flag to roll back a
	 * failed load-more.
	 */
	private int pagesize = 10;
	private int curpage = 1;
	private int flag = 0;
	private TextView tv_choose_end_date;
	private TextView tv_choose_start_date;
	private RelativeLayout rl_operate;
	private TextView tv_delete;
	private boolean isShow = false;
	private TextView tv_choose_sum;
	/**
	 * Number of checked photos shown in tv_choose_sum; gotoChoose sets it to the photo count and
	 * each checkbox click adds or subtracts one.
	 */
	int sum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When this activity is not the task root but was started by a launcher MAIN intent, it
		// finishes before building any UI, so tapping the launcher icon returns to the existing
		// task instead of stacking a second album screen.
		if (!this.isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_photo_album);
		initView();
		// Restores the camera path before the first load so a photo taken before recreation can
		// still be uploaded.
		if (savedInstanceState != null) {
			doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
		}
		mPullToRefreshView.autoRefresh();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("mCurrentPhotoFile", doTakePhoto);
		super.onSaveInstanceState(savedInstanceState);
	}

	private void initView() {
		rl_operate = (RelativeLayout) findViewById(R.id.rl_operate);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_choose_sum = (TextView) findViewById(R.id.tv_choose_sum);
		
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
		mGridView = (GridView) findViewById(R.id.grid_zone_hot_tag);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				// A refresh always leaves delete mode: the label goes back to "删除" and the operate
				// bar is hidden, because parseData rebuilds the list with every IsCheck cleared.
				tv_delete.setText("删除");
				aq.id(rl_operate).gone();
				curpage = 1;
				flag = 0;
				goToQuery(null, false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				// The page number is advanced before the request; processError undoes this if the
				// request fails.
				curpage++;
				flag = 1;
				goToQuery(null, false);
			}
		});

		// 第一项固定为上传图片入口
		PhotoAlbumEntity object = new PhotoAlbumEntity();
		// The upload tile stores a drawable resource id as text; getView draws position 0 from
		// R.drawable.up_pic directly, so these fields are never passed to Glide.
		object.ImageSmall = String.valueOf(R.drawable.up_pic);
		object.ImageAllPath = String.valueOf(R.drawable.up_pic);
		object.IsCheck=false;
		object.IsHeadImg=false;
		mPhotos.add(0, object);
		mCopyPhotos = mPhotos;
		mAdapter = new SearchAdapter();
		mGridView.setAdapter(mAdapter);

		// With no usable download directory the user only gets a toast, and PHOTO_DIR is left null
		// for doTakePhoto.
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			GlobalApplication.getInstance().showToast("存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}
	}
	
	/**
	 * Builds the same upload dialog as the grid's first tile. The album button opens PhotoPicker
	 * limited to 8 photos, with no camera and no GIFs. The camera button goes through the storage
	 * check in doPickPhotoAction. Each button closes the dialog first.
	 */
	public void reloadData(View view) {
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
					PhotoPicker.builder().setPhotoCount(8).setShowCamera(false).setShowGif(false).setSelected(coppaths).start(PhotoAlbumActivity.this);
				} catch (ActivityNotFoundException ex) {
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
	
	/**
	 * The button's current text decides the mode. "删除" enters delete mode, relabels it "取消" and
	 * checks every real photo. Otherwise it leaves delete mode and unchecks everything. Index 0 is
	 * skipped in both loops because it is the upload tile.
	 */
	public void gotoChoose(View view){
		if (sound != null)
			if(GlobalApplication.getInstance().isSound)
			sound.playSoundEffect();
		if("删除".equals(tv_delete.getText().toString().trim())){
			tv_delete.setText("取消");
			aq.id(rl_operate).visible();
			if(mPhotos.size()>1){
				for(int i=1;i<mPhotos.size();i++ ){
					mPhotos.get(i).IsCheck=true;
					mCopyPhotos.get(i).IsCheck=true;
				}
				isShow=true;
				mAdapter.notifyDataSetChanged();
			}
			// Counts every entry except the tile, e.g. tile plus 4 photos gives sum 4 and
			// "已选择4张图片". With only the tile the count is 0.
			sum=mPhotos.size()-1;
			tv_choose_sum.setText("已选择"+(mPhotos.size()-1)+"张图片");
		}else{
			tv_delete.setText("删除");
			aq.id(rl_operate).gone();
			if(mPhotos.size()>1){
				for(int i=1;i<mPhotos.size();i++ ){
					mPhotos.get(i).IsCheck=false;
					mCopyPhotos.get(i).IsCheck=false;
				}
				isShow=false;
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	public void gotoChooseDelete(View view){
		// A size above 1 means at least one real photo exists beyond the upload tile; an empty Id
		// string means none is checked.
		if(mCopyPhotos.size()>1){
			if(StringUtil.notEmpty(getDeleteData())){
				Map<String,Object> params=new HashMap<>();
				params.put("ids", getDeleteData());
				ajaxOfGet("http://m.photoalbum.example/api/AppUserInfo/DeletePhoto", params, true);
			}else{
				showToast("请选择图片");
			}
		}else{
			showToast("请选择图片");
		}
	}
	
	/**
	 * Joins the Ids of checked entries from index 1 onward and trims the final comma. For example,
	 * checked Ids 7 and 9 build "7,9," and return "7,9". With nothing checked it returns an empty
	 * string.
	 */
	private String getDeleteData(){
		String str="";
		for(int i=1;i<mCopyPhotos.size();i++){
			if(mCopyPhotos.get(i).IsCheck){
				str+=mCopyPhotos.get(i).Id+",";
			}
		}
		if(str.length()>0){
			str=str.substring(0, str.length()-1);
		}
		return str;
	}

	public void goToQuery(View view, boolean isProgess) {
		Map<String, Object> params = new HashMap<String, Object>();
		// UserId comes from shared preferences, with 0 when none is stored. isProgess is passed
		// straight on to ajaxOfGet.
		params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID",0l));
		params.put("PageIndex", curpage);
		params.put("PageSize", pagesize);
		ajaxOfGet("http://m.photoalbum.example/api/AppUserInfo/GetUserPhotosList", params, isProgess);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		// Both finish calls run whichever gesture started the request, so the refresh and
		// load-more indicators are always closed together.
		if (url.startsWith("http://m.photoalbum.example/api/AppUserInfo/GetUserPhotosList")) {
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
			parseData(datas);
		} else if ("http://m.photoalbum.example/upload/UploadPhoto".equals(url)) {
			// Single upload, multiple upload and setting the default photo all reload page one in
			// replace mode, so a newly added item shows up in place.
			curpage = 1;
			flag = 0;
			goToQuery(null, false);
		}else if("http://m.photoalbum.example/api/AppUserInfo/SetDefaultPhoto".equals(url)){
			showToast("设置默认头像成功");
			curpage = 1;
			flag = 0;
			goToQuery(null, false);
		}else if(url.startsWith("http://m.photoalbum.example/api/AppUserInfo/DeletePhoto")){
			// After a delete the list is reloaded through autoRefresh, whose refresh handler also
			// leaves delete mode.
			showToast("删除成功！！");
			mPullToRefreshView.autoRefresh();
			mAdapter.notifyDataSetChanged();
		}else if("http://m.photoalbum.example/upload/UploadMultiplePhoto".equals(url)){
			curpage = 1;
			flag = 0;
			goToQuery(null, false);
		}
	}
	
	private void clearData(){
		for(int i=0;i<mCopyPhotos.size();i++){
			if(mCopyPhotos.get(i).IsCheck){
				mPhotos.remove(i);
				mCopyPhotos.remove(i);
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		GlobalApplication.getInstance().showToast(error);
		// Only a failed load-more on the photo list rolls back the page increment, e.g. a failed
		// request for page 3 sets curpage back to 2, so the next load-more asks for page 3 again.
		// Any failure shows the no-data view.
		if (url.startsWith("http://m.photoalbum.example/api/AppUserInfo/GetUserPhotosList") && flag == 1 && curpage > 1) {
			curpage--;
		}
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
		aq.id(R.id.rl_no_data).visible();

	}

	private void parseData(String datas) {
		@SuppressWarnings("unchecked")
		ArrayList<PhotoAlbumEntity> temp = (ArrayList<PhotoAlbumEntity>) JSON.parseArray(datas, PhotoAlbumEntity.class);
		// In replace mode an empty or null page swaps the grid for the no-data view. The upload
		// tile is then inserted at index 0 of the new list, because the new list replaces mPhotos
		// entirely.
		if (flag == 0) {
			if (CollectionUtils.isEmpty(temp)) {
				aq.id(R.id.rl_no_data).visible();
				aq.id(R.id.mPullRefreshView1).gone();
			} else {
				aq.id(R.id.rl_no_data).gone();
				aq.id(R.id.mPullRefreshView1).visible();
			}
			if (temp == null) {
				temp = new ArrayList<PhotoAlbumEntity>();
			}
			PhotoAlbumEntity object = new PhotoAlbumEntity();
			object.ImageSmall = String.valueOf(R.drawable.up_pic);
			object.ImageAllPath = String.valueOf(R.drawable.up_pic);
			object.IsCheck=false;
			object.IsHeadImg=false;
			temp.add(0, object);
			mPhotos = temp;
		} else {
			// An empty further page only shows the end-of-list toast and returns before touching
			// the adapter.
			if (temp == null || temp.isEmpty()) {
				GlobalApplication.getInstance().showToast("亲，已经到底啦");
				return;
			}
			mPhotos.addAll(temp);
		}
		
		// After either branch mCopyPhotos is re-pointed at the current list and checkboxes are
		// hidden, so the grid always redraws outside delete mode.
		if(mPhotos!=null&&!mPhotos.isEmpty()){
			mCopyPhotos=mPhotos;
			isShow=false;
			mAdapter.notifyDataSetChanged();
		}
		
	}

	// 检查存储卡后拍照
	private void doPickPhotoAction() {
		// The camera writes into the external download directory, so it is only launched while
		// external storage is mounted.
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		} else {
			GlobalApplication.getInstance().showToast("没有可用的存储卡");
		}
	}

	/**
	 * 拍照获取相片
	 */
	protected void doTakePhoto() {
		try {
			// The file name is the current time in milliseconds plus ".jpg". The path is stored in
			// doTakePhoto before the camera starts so onActivityResult can find it. Any exception,
			// such as a missing camera app, ends in a toast.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
			doTakePhoto = mCurrentPhotoFile.getPath();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			GlobalApplication.getInstance().showToast("未找到系统相机程序");
		}
	}

	private String path;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored.
		if (resultCode == RESULT_OK) {
			// 233/666: 图片选择器与预览返回的请求码
			if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
				// Each path picked in the picker or preview goes through ImageUtils.dealAlbum and
				// is posted under its own key, e.g. three photos become pic0, pic1 and pic2 plus
				// UserId, all in one multi-upload request.
				selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");

				Map<String, Object> params = new HashMap<String, Object>();
				for (int i = 0; i < selectedPhotos.size(); i++) {
					params.put("pic"+i, ImageUtils.dealAlbum(selectedPhotos.get(i), context));
				}
				params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID",0l));
				ajaxOfPost("http://m.photoalbum.example/upload/UploadMultiplePhoto", params,true);
			}
			
			
			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA:
				// The gallery URI is turned into a file path through getPath before the
				// single-photo upload.
				Uri uri = data.getData();
				String currentFilePath = getPath(uri).getPath();
				if (!AbStrUtil.isEmpty(currentFilePath)) {

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("pic", new File(currentFilePath));
					params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID",0l));
					ajaxOfPost("http://m.photoalbum.example/upload/UploadPhoto", params,true);

				} else {
					GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
				}
				break;
			case CAMERA_CROP_DATA:
				// The crop result is only logged and kept in path; nothing is uploaded from it.
				path = data.getStringExtra("PATH");
				AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + path);
				break;
			case CAMERA_WITH_DATA:
				// 照相获取图片
				if (!AbStrUtil.isEmpty(doTakePhoto)) {
					Log.i("path", doTakePhoto);
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("pic", new File(doTakePhoto));
					params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID",0l));
					ajaxOfPost("http://m.photoalbum.example/upload/UploadPhoto", params,true);
				}
				break;
			}
		}
	}

	/**
	 * ChooseFileUtil resolves the content URI to a file-system path, which is wrapped back into a
	 * file URI; callers call getPath() on it to get the plain path.
	 */
	public Uri getPath(Uri uri) {
		String path = ChooseFileUtil.getPath(context, uri);
		return Uri.fromFile(new File(path));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean tag;
		switch (keyCode) {
		// Back closes the activity directly and reports the key as handled.
		case KeyEvent.KEYCODE_BACK:
			finish();
			tag = true;
			break;
		default:
			tag = super.onKeyDown(keyCode, event);
			break;
		}
		return tag;
	}

	/**
	 * Each call reads the mPhotos field afresh, so when parseData assigns a new list it takes
	 * effect on the next notifyDataSetChanged.
	 */
	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(mPhotos) ? 0 : mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are unused; every row reports 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			// A recycled row is reused as is, so every branch below sets visibility explicitly to
			// clear state left by the previous item.
			View view = convertView != null ? convertView : View.inflate(context, R.layout.item_photo_album, null);
			PhotoAlbumEntity info = mPhotos.get(position);
			RelativeLayout rl_shade = (RelativeLayout) AbViewHolder.get(view, R.id.rl_shade);
			ImageView iv_photo_album_head = (ImageView) AbViewHolder.get(view, R.id.iv_photo_album_head);
			final CheckBox cb_select_edit = (CheckBox) AbViewHolder.get(view, R.id.cb_select_edit);
			TextView tv_checkStatus = (TextView) AbViewHolder.get(view, R.id.tv_checkStatus);
			TextView tv_photo_des =(TextView)AbViewHolder.get(view, R.id.tv_photo_des);
			if(StringUtil.empty(info.Describe)){
				aq.id(tv_photo_des).text("暂无");
			}else{
				aq.id(tv_photo_des).text(info.Describe);
			}
			TextView  tv_photo_date=(TextView) AbViewHolder.get(view, R.id.tv_photo_date);
			aq.id(tv_photo_date).text(DateTools.getDateYMD(info.UploadTime));
			
			RelativeLayout rl_bg = (RelativeLayout) AbViewHolder.get(view, R.id.rl_bg);
			RelativeLayout rl_seeting_head = (RelativeLayout) AbViewHolder.get(view, R.id.rl_seeting_head);
			// Position 0 is the upload tile: it shows no checkbox, no overlays and no review
			// shade, only the upload image.
			if (0 == position) {
				aq.id(cb_select_edit).gone();
				aq.id(rl_bg).gone();
				aq.id(rl_seeting_head).gone();
				aq.id(iv_photo_album_head).image(R.drawable.up_pic);
				aq.id(rl_shade).gone();
			} else {
				Glide.with(PhotoAlbumActivity.this).load(info.ImageAllPath).fitCenter().placeholder(R.drawable.poly_said_default)
						.override(200, 300).error(R.drawable.poly_said_default).dontAnimate().into(iv_photo_album_head);
				// In delete mode the checkbox shows the entry's IsCheck and the normal overlays
				// are hidden. Outside delete mode the checkbox is hidden and cleared.
				if (isShow) {
					aq.id(cb_select_edit).visible();
					aq.id(rl_bg).gone();
					aq.id(rl_seeting_head).gone();
					if(mCopyPhotos.get(position).IsCheck){
						cb_select_edit.setChecked(true);
					}else{
						cb_select_edit.setChecked(false);
					}
				} else {
					aq.id(rl_seeting_head).visible();
					aq.id(cb_select_edit).gone();
					aq.id(rl_bg).visible();
					cb_select_edit.setChecked(isShow);
				}

				// CheckState 0 shows the shade with "等待审核....." (awaiting review), 1 hides it, and
				// 2 shows "审核失败" (review failed) followed by CheckFailureReason on a new line.
				if (0 == info.CheckState) {
					aq.id(rl_shade).visible();
					aq.id(tv_checkStatus).text("等待审核.....");
				} else if (1 == info.CheckState) {
					aq.id(rl_shade).gone();
				} else if (2 == info.CheckState) {
					aq.id(rl_shade).visible();
					aq.id(tv_checkStatus).text("审核失败" + "\n" + info.CheckFailureReason);
				}
			}
			// The listener is rebound on every getView with that row's position. A click updates
			// both the running count and the entry's IsCheck, which is what getDeleteData later
			// reads.
			cb_select_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(cb_select_edit.isChecked()){
						sum++;
						tv_choose_sum.setText("已选择"+sum+"张图片");
						mCopyPhotos.get(position).IsCheck=true;
					}else{
						sum--;
						tv_choose_sum.setText("已选择"+sum+"张图片");
						mCopyPhotos.get(position).IsCheck=false;
					}
				}
			});
			if (0 != position) {
				// Opens PhotoAlbumInfoActivity with the whole list, tile included, so pos is an
				// index into that list; isDelete is true and type is "self".
				iv_photo_album_head.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (0 != position) {
							Intent intent = new Intent(context, PhotoAlbumInfoActivity.class);
							intent.putExtra("totalImgUrls", mPhotos);
							intent.putExtra("isDelete", true);
							intent.putExtra("pos", position);
							intent.putExtra("type", "self");
							startActivity(intent);
						}

					}
				});
			} else {
				// The tile opens the same upload dialog that reloadData builds, with the same
				// 8-photo picker limit and camera path.
				iv_photo_album_head.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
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
									PhotoPicker.builder().setPhotoCount(8).setShowCamera(false).setShowGif(false).setSelected(coppaths)
											.start(PhotoAlbumActivity.this);
								} catch (ActivityNotFoundException ex) {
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
				});

			}
			return view;
		}

	}
}
