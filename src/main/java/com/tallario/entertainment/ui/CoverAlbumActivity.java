/*
 * Shows a grid of a series' images loaded from the server, with a fixed first cell for adding a
 * new image from the gallery or the camera. Tapping an existing image posts its entity on EventBus
 * and closes the screen. Adding an image goes from the picker or camera to
 * CropImageActivityClipImage and then to an upload. The parsed upload reply is posted on EventBus
 * before closing. mPhotos backs the adapter and is replaced on each refresh, while
 * mCurrentPhotoFile carries the camera output path across the camera round trip and is kept in
 * saved instance state.
 */
package com.tallario.entertainment.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.tallario.entertainment.entity.CoverAlbumEntity;
import com.tallario.entertainment.entity.UpLoadCoverEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout.OnRefreshListener;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置封面相册
 */
public class CoverAlbumActivity extends BaseActivity {
	/**
	 * Rebuilt each time cell 0 is tapped; holds the chooser for gallery, camera or cancel.
	 */
	private View mAvatarView = null;
	/**
	 * Stays null when AbFileUtil reports no image download directory.
	 */
	private File PHOTO_DIR = null;
	/**
	 * Three request codes told apart in onActivityResult; the crop request is started from both
	 * the gallery result and the camera result.
	 */
	private static final int PHOTO_PICKED_WITH_DATA = 3021;
	private static final int CAMERA_CROP_DATA = 3022;
	private static final int CAMERA_WITH_DATA = 3023;
	private String mFileName;
	private File mCurrentPhotoFile;
	private PullToRefreshLayout mPullToRefreshView;
	private GridView mGridView;
	private SearchAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera output path, because the activity can be recreated while the camera
		// app runs and the CAMERA_WITH_DATA result reads it.
		if (savedInstanceState != null) {
			String photoPath = savedInstanceState.getString("currentPhotoPath");
			if (photoPath != null) {
				mCurrentPhotoFile = new File(photoPath);
			}
		}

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
		setContentView(R.layout.activity_cover_album);
		initView();
		// autoRefresh triggers onRefresh, which calls goToQuery(false), so the first load runs
		// without a progress dialog.
		mPullToRefreshView.autoRefresh();
	}

	private void initView() {
		mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
		mGridView = (GridView) findViewById(R.id.grid_zone_hot_tag);
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				goToQuery(false);
			}

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			}
		});
		mAdapter = new SearchAdapter();
		mGridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is always the placeholder that parseData inserts, so it opens the
				// chooser; every other position is a real image.
				switch (position) {
				case 0:
					mAvatarView = mInflater.inflate(
							R.layout.choose_avatar_warring, null);
					Button albumButton = (Button) mAvatarView
							.findViewById(R.id.choose_album);
					Button camButton = (Button) mAvatarView
							.findViewById(R.id.choose_cam);
					TextView cancelButton = (TextView) mAvatarView
							.findViewById(R.id.tv_dialog_cancle);
					TextView tv_topbar_title = ((TextView) mAvatarView
							.findViewById(R.id.tv_topbar_title));
					tv_topbar_title.setText("上传照片");
					albumButton.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Removes the chooser dialog before starting the picker, so it is not
							// left open behind it.
							AbDialogUtil.removeDialog(context);
							try {
								Intent innerIntent = new Intent(
										Intent.ACTION_GET_CONTENT, null);
								innerIntent.setType("image/*");
								startActivityForResult(innerIntent,
										PHOTO_PICKED_WITH_DATA);
							} catch (ActivityNotFoundException e) {
								GlobalApplication.getInstance().showToast(
										"没有找到照片");
							}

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

					AbDialogUtil.showDialog(mAvatarView,
							Gravity.CENTER);
					break;
				default:
					// Posts the CoverAlbumEntity at this position to EventBus subscribers, then
					// closes the screen.
					EventBus.getDefault().post(mAdapter.getItem(position));
					finish();
					break;
				}

			}
		});
		mGridView.setAdapter(mAdapter);
		
		String photo_dir = AbFileUtil.getImageDownloadDir(this);
		if (AbStrUtil.isEmpty(photo_dir)) {
			GlobalApplication.getInstance().showToast("存储卡不存在");
		} else {
			PHOTO_DIR = new File(photo_dir);
		}

	}
	/**
	 * isProgess is passed straight to ajaxOfPost; the serieid extra falls back to 0 when absent.
	 */
	public void goToQuery(boolean isProgess) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("SerieID", getIntent().getIntExtra("serieid", 0));
		ajaxOfPost("https://m.service.example/api/AppVideoShow/EditSeriesImageList",
				params, isProgess);
	}
	
	/**
	 * Reads mPhotos directly, so replacing the list in parseData and calling notifyDataSetChanged
	 * is enough to redraw.
	 */
	class SearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return CollectionUtils.isEmpty(mPhotos) ? 0
					: mPhotos.size();
		}

		@Override
		public Object getItem(int position) {

			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Item ids are not used; every item reports 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View
						.inflate(context, R.layout.item_cover_album, null);
			}
			CoverAlbumEntity info = mPhotos
					.get(position);
			ImageView iv_photo_album_head = AbViewHolder.get(convertView,
					R.id.iv_photo_album_head);
			// Cell 0 shows the local up_pic drawable, because the placeholder's SourceUrl holds a
			// resource id as text rather than a loadable address.
			if(position ==0){
				aq.id(iv_photo_album_head).image(R.drawable.up_pic);
			}else{
				// Real images load through Glide at 200x300, with the default drawable shown while
				// loading and on error.
				Glide
				.with(CoverAlbumActivity.this)
				.load(info.SourceUrl)
				.fitCenter()
				.placeholder(
						R.drawable.poly_said_default)
				.override(200, 300)
				.error(R.drawable.poly_said_default)
				.dontAnimate().into(iv_photo_album_head);
			}
			return convertView;
		}

	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.equals("https://m.service.example/api/AppVideoShow/EditSeriesImageList")) {
			// Ends the pull-to-refresh animation before parsing, so it stops even if the list is
			// unchanged.
			mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
			parseData(datas);
		}else if ("https://m.service.example/Upload/APPUploadVideoSeries".equals(url)) {
			// An empty body counts as a failed upload; otherwise the reply is parsed, posted on
			// EventBus, and the screen closes.
			if (StringUtil.empty(datas)) {
				showToast("上传失败");
			}else{
				UpLoadCoverEntity data = JSON.parseObject(datas, UpLoadCoverEntity.class);
				EventBus.getDefault().post(data);
				finish();
			}
		}
	}

	@Override
	protected void processError(String url, String error) {
		GlobalApplication.getInstance().showToast(error);
		mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
		aq.id(R.id.ll_loading).gone();
		aq.id(R.id.rl_no_data).visible();
	}
	private ArrayList<CoverAlbumEntity> mPhotos = new ArrayList<CoverAlbumEntity>();
	private ArrayList<CoverAlbumEntity> mCopyPhotos = new ArrayList<CoverAlbumEntity>();

	/**
	 * A null result from parseArray becomes an empty list, and the placeholder is inserted at
	 * index 0. For example, two images from the server give mPhotos of size 3, with the real
	 * images at positions 1 and 2.
	 */
	private void parseData(String datas) {
		ArrayList<CoverAlbumEntity> temp = (ArrayList<CoverAlbumEntity>) JSON.parseArray(datas,
				CoverAlbumEntity.class);
		if (temp == null) {
			temp = new ArrayList<CoverAlbumEntity>();
		}
		CoverAlbumEntity object = new CoverAlbumEntity();
		object.SourceUrl = String.valueOf(R.drawable.up_pic);
		object.NarrowUrl =String.valueOf(R.drawable.up_pic);
		temp.add(0, object);
		mPhotos = temp;
		if (mPhotos == null || mPhotos.isEmpty()) {
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 检查SDCard Ready
	 */
	private void doPickPhotoAction() {
		// The camera is started only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			doTakePhoto();
		}
		// 不满足以上条件，则提示没有可用的存储卡
		else {
			GlobalApplication.getInstance().showToast("没有可用的存储卡");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("currentPhotoPath", mCurrentPhotoFile.getPath());
		}
	}

	/**
	 * 打开相机拍照
	 */
	protected void doTakePhoto() {
		try {
			// Names the file by the current milliseconds, so photos taken in different
			// milliseconds never share a name.
			mFileName = System.currentTimeMillis() + ".jpg";
			mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
			// EXTRA_OUTPUT makes the camera write the full image to this file, so the camera
			// result is read from mCurrentPhotoFile rather than from the returned intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(mCurrentPhotoFile));
			// Any exception from building the file or starting the camera is caught and shown as a
			// toast.
			startActivityForResult(intent, CAMERA_WITH_DATA);
		} catch (Exception e) {
			GlobalApplication.getInstance().showToast("未找到系统相机程序");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent mIntent) {

		// Results other than RESULT_OK, such as a cancelled picker, camera or crop, are ignored.
		if (resultCode == RESULT_OK) {

			switch (requestCode) {
			case PHOTO_PICKED_WITH_DATA: {// 调用Gallery返回的

				Uri uri = mIntent.getData();
				// Resolves the picked content uri to a file path through ChooseFileUtil, then
				// wraps it as a file uri and reads its path back.
				String currentFilePath = getPath(uri).getPath();
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					Intent intent = new Intent(this,
							CropImageActivityClipImage.class);
					intent.putExtra("PATH", currentFilePath);
					// Both the gallery and the camera branch pass the source path under "PATH";
					// the crop result returns its output path under the same key.
					startActivityForResult(intent, CAMERA_CROP_DATA);
				} else {
					GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
				}
				break;
			}
			case CAMERA_WITH_DATA: {// 照相机程序返回的,再次调用图片剪辑程序去修剪图片
				AbLogUtil.d(TAG, "将要进行裁剪的图片的路径是 = "
						+ mCurrentPhotoFile.getPath());
				String currentFilePath = mCurrentPhotoFile.getPath();
				if (!AbStrUtil.isEmpty(currentFilePath)) {
					Intent intent = new Intent(this,
							CropImageActivityClipImage.class);
					intent.putExtra("PATH", currentFilePath);
					startActivityForResult(intent, CAMERA_CROP_DATA);
				}
			}
				break;
			case CAMERA_CROP_DATA: {
				path = mIntent.getStringExtra("PATH");
				AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + path);
				Map<String, Object> params = new HashMap<String, Object>();
				// The upload sends the cropped file as "pic" together with the stored user id,
				// which defaults to 0.
				params.put("pic", new File(path));
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
				ajaxOfPost("https://m.service.example/Upload/APPUploadVideoSeries", params, true);
				break;
			}
			}
		}
	}
	/**
	 * Path of the latest cropped image, set from the crop result just before uploading.
	 */
	private String path;
	/**
	 * Converts a content uri into a file uri through ChooseFileUtil's path lookup.
	 */
	public Uri getPath(Uri uri) {
		String filePath = ChooseFileUtil.getPath(context, uri);
		Uri mImageUri = Uri.fromFile(new File(filePath));

		return mImageUri;
	}
}
