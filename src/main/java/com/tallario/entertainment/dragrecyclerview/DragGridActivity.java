/*
 * Turns a list of photo paths from the launching intent into a horizontal, drag-reorderable strip
 * of 640-pixel-wide pictures, with a large preview of one picture carrying its voice tags.
 * scalePicture resizes the pictures on a worker thread and appends a FeedItemList for each one to
 * scaleList. It then signals handler, which runs on the UI thread and either builds the adapter
 * and drag support (first batch) or refreshes them. Drag moves, deletions sent over EventBus, and
 * results from the camera, picker and editor screens all change scaleList and then redraw the
 * preview from it.
 */
package com.tallario.entertainment.dragrecyclerview;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallario.entertainment.R;
import com.tallario.entertainment.dragrecyclerview.adapter.MyAdapterRecyclerView;
import com.tallario.entertainment.dragrecyclerview.adapter.MyItemTouchHelperCallback;
import com.tallario.entertainment.dragrecyclerview.interfaces.CallbackItemTouch;
import com.tallario.entertainment.entity.FinshEntity;
import com.tallario.entertainment.entity.MyDragDelEntity;
import com.tallario.entertainment.magiccamera.CameraActivity;
import com.tallario.entertainment.magiccamera.utils.Constants;
import com.tallario.entertainment.recordvoice.PhotoListActivity;
import com.tallario.entertainment.recordvoice.Voice;
import com.tallario.entertainment.recordvoice.VoiceManager;
import com.tallario.entertainment.recordvoice.verticalseekbar.NoBgPopSeekBarView;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.recordvoice.view.MyScrollView;
import com.tallario.entertainment.recordvoice.view.PictureTagLayout;
import com.tallario.entertainment.recordvoice.view.PictureTagView;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.ImageCompress;
import com.tallario.entertainment.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * The activity passes itself to MyItemTouchHelperCallback as its CallbackItemTouch, and drags come
 * back through itemTouchOnMove.
 */
public class DragGridActivity extends AppCompatActivity implements CallbackItemTouch {



	private RecyclerView mRecyclerView;
	private MyAdapterRecyclerView myAdapterRecyclerView;
	private RelativeLayout rl_recyclerview;
	private ImageView iv_addpic;
	private TextView tv_next;
	private TextView tv_edit;
	private TextView tv_voice;

	/**
	 * Source paths of the batch now being processed; replaced by initList and cleared and refilled
	 * by each picker or camera result.
	 */
	private ArrayList<String> mList = new ArrayList<String>();
	/**
	 * Processed pictures in display order; scalePicture appends, so each new batch adds to what is
	 * already here.
	 */
	private ArrayList<FeedItemList> scaleList = new ArrayList<FeedItemList>();
	private static final int REQUEST_CODE_TAKEPHOTO = 5;
	private static final int REQUEST_CODE_EDIT = 3;
	/**
	 * Set by the worker thread when a picture cannot be resized; it stops the loop and makes the
	 * thread finish the screen instead of signalling handler.
	 */
	private boolean outofm;
	public static final int ACTION_REQUEST_EDITIMAGE = 9;// 编辑图片


	private ProgressDialog dialog;

	private VoiceManager voiceManager;


	PictureTagLayout picturetag;
	RelativeLayout rl_record;
	private List<Voice> voices = new ArrayList<Voice>();

	private MyScrollView sc_picturetag;
	public NoBgPopSeekBarView psk;
	private AnimationDrawable voiceAnimation;
	private int scrollY=0;
	/**
	 * screen[0] is the width the preview height is scaled against.
	 */
	private int[] screen;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_draggrid);
		// Registration lets both onEventMainThread methods receive FinshEntity and
		// MyDragDelEntity; onDestroy unregisters.
		EventBus.getDefault().register(this);
		screen = Utils.getScreenSize(this);
		rl_recyclerview=(RelativeLayout) findViewById(R.id.rl_recyclerview);
		iv_addpic=(ImageView) findViewById(R.id.iv_addpic);
		tv_next=(TextView) findViewById(R.id.tv_next);
		tv_edit=(TextView) findViewById(R.id.tv_edit);
		tv_voice=(TextView) findViewById(R.id.tv_voice);

		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		voiceManager = VoiceManager.getInstance(this);
		picturetag = (PictureTagLayout) findViewById(R.id.picturetag);

		rl_record = (RelativeLayout) findViewById(R.id.rl_record);

		sc_picturetag = (MyScrollView) findViewById(R.id.sc_picturetag);
		psk = (NoBgPopSeekBarView) findViewById(R.id.psk);

		// Keeps psk in step with the vertical scroll of the preview.
		sc_picturetag.setScrollViewListener(new MyScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
				scrollY = y;
				psk.followScroll(y);

			}
		});

		iv_addpic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The camera screen's photos come back under REQUEST_CODE_TAKEPHOTO and are read
				// from the "photolist" extra in onActivityResult.
				Intent intent=new Intent(DragGridActivity.this,CameraActivity.class);
				intent.putExtra("notshow",true);
				startActivityForResult(intent,REQUEST_CODE_TAKEPHOTO);
			}
		});
		psk.setOnHornPlayListener(new NoBgPopSeekBarView.HornPlayListener() {
			@Override
			public void onHornPlay(String path) {
				// Finds the tag view whose tag equals the played path; views with NO_ID are
				// skipped before getTag is read.
				for (int i = 0; i < picturetag.getChildCount(); i++) {
					View view = picturetag.getChildAt(i);
					if (view.getId() != View.NO_ID && view.getTag().equals(path)) {
						// Stops the previous animation and returns it to frame 0, so only one horn
						// animates at a time.
						if (voiceAnimation != null) {
							voiceAnimation.stop();
							voiceAnimation.selectDrawable(0);
						}
						voiceManager.stopPlay();
						voiceAnimation = ((PictureTagView) view).getanim();
						voiceAnimation.start();
						// The listener is replaced on every play; only playFinish acts, resetting
						// the current animation.
						voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
							@Override
							public void voiceTotalLength(long currentMs, String times) {

							}

							@Override
							public void playDoing(long currentMs, String times) {

							}

							@Override
							public void playPause() {

							}

							@Override
							public void playStart() {

							}

							@Override
							public void playFinish() {
								if (voiceAnimation != null) {
									voiceAnimation.stop();
									voiceAnimation.selectDrawable(0);
								}
							}
						});
						voiceManager.startPlay(path);
						// Only the first matching view is played.
						break;
					}
				}
			}
		});
		// Runs last, after every view and listener is bound, because it can start the worker
		// thread whose message touches them.
		initList();
	}


	private void initList() {
		// The "photos" extra replaces the initial empty list.
		mList = getIntent().getStringArrayListExtra("photos");
		scalePicture();

	}



	@Override
	public void itemTouchOnMove(int oldPosition, int newPosition) {
		// Remove then insert keeps scaleList in the adapter's order; moving 0 to 2 in [A,B,C]
		// gives [B,C,A].
		scaleList.add(newPosition, scaleList.remove(oldPosition));
		myAdapterRecyclerView.notifyItemMoved(oldPosition, newPosition);
	}


	public void gotoEdit(View view) {
		// Edits the selected item; a height above 4096 shows a toast instead, matching zoomImg's
		// side limit. The editor's result returns under ACTION_REQUEST_EDITIMAGE to
		// handleEditorImage.
		if(scaleList.get(myAdapterRecyclerView.clickPosition).imageHeight>4096){
			Toast.makeText(this,"该图片尺寸超过限制，无法编辑",Toast.LENGTH_SHORT).show();
		}else {
			MyEditImageActivity.start(DragGridActivity.this,scaleList.get(myAdapterRecyclerView.clickPosition),Constants.getOutputMediaFile().getAbsolutePath(),ACTION_REQUEST_EDITIMAGE);
		}
	}

	public void goBack(View view) {
		finish();
	}

	public void gotoNext(View view) {
		// Needs at least one processed picture; sends all of scaleList as parcelables and passes
		// on the caller's isfrompre flag.
		if(scaleList.size()<1){
			Toast.makeText(this,"请选择图片！",Toast.LENGTH_SHORT).show();
		}else {
			Intent intent=new Intent(this,PhotoListActivity.class);
			intent.putParcelableArrayListExtra("photos",scaleList);
			intent.putExtra("isfrompre",getIntent().getBooleanExtra("isfrompre",false));
			startActivity(intent);
		}
	}

	/**
	 * Created on the main thread, so the worker's sendEmptyMessage runs handleMessage on the UI
	 * thread; the message's what value is not read.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// An empty list leaves the screen unchanged and the dialog open.
			if (CollectionUtils.isNotEmpty(scaleList)) {
				if (dialog != null)
					dialog.dismiss();
				// An adapter exists only after an earlier batch, so this branch refreshes the
				// list, resizes the preview and redraws the first item's tags.
				if (myAdapterRecyclerView != null) {
					myAdapterRecyclerView.setmList(scaleList);
					int width = scaleList.get(0).imageWidth;
					int height = scaleList.get(0).imageHeight;
					// Height follows the picture's aspect ratio with integer division: a 1080
					// width and a 640x960 picture give 1080*960/640 = 1620.
					int viewHeight = screen[0] * height / width;
					ViewGroup.LayoutParams para = picturetag.getLayoutParams();
					para.height = viewHeight;
					picturetag.setLayoutParams(para);
					picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
					picturetag.removeAllViews();
					// Old tag views are cleared now, and the first item's tags are re-added 200 ms
					// later through the view's own handler.
					picturetag.getHandler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (CollectionUtils.isNotEmpty(scaleList.get(0).feedItems)) {
								for (int i = 0; i < scaleList.get(0).feedItems.size(); i++) {
									FeedItem feedItem = scaleList.get(0).feedItems.get(i);
									int AudioX = feedItem.AudioXAxis;
									int AudioY = feedItem.AudioYAxis;
									picturetag.addItem(AudioX, AudioY, feedItem.id, feedItem.AudioPath);
								}
							}
						}
					}, 200);

				} else {


					// First batch: sets up the horizontal strip, an adapter sharing scaleList and
					// picturetag, and an ItemTouchHelper for dragging.
					mRecyclerView.setLayoutManager(new LinearLayoutManager(DragGridActivity.this, LinearLayoutManager.HORIZONTAL, false));
					myAdapterRecyclerView = new MyAdapterRecyclerView(DragGridActivity.this, scaleList,picturetag);
					mRecyclerView.setAdapter(myAdapterRecyclerView);


					//callBack为Item操作的回调
					ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(DragGridActivity.this);
					ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
					touchHelper.attachToRecyclerView(mRecyclerView);

					int width = scaleList.get(0).imageWidth;
					int height = scaleList.get(0).imageHeight;
					int viewHeight = screen[0] * height / width;
					ViewGroup.LayoutParams para = picturetag.getLayoutParams();
					para.height = viewHeight;
					picturetag.setLayoutParams(para);
					picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));

				}
			}
		}
	};

	/**
	 * 缩放图片
	 */
	private void scalePicture() {
		// An empty list does nothing, with no dialog and no thread.
		if (mList.size() >= 1) {
			// The non-cancelable dialog stays up until handler dismisses it or a picture fails.
			dialog = new ProgressDialog(this);
			dialog.setMessage("图片处理中...");
			dialog.setCancelable(false);
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Each path goes through ImageCompress.scal, and the result is decoded only to
					// read its size and, if needed, resize it.
					for (int i = 0; i < mList.size(); i++) {
						outofm = false;
						File newImageFile = ImageCompress.scal(mList.get(i));
						Bitmap bm = BitmapFactory.decodeFile(newImageFile.getAbsolutePath());
						// A width of exactly 640 keeps the source path as imagePath and records
						// the decoded size.
						if (bm.getWidth() == 640) {
							FeedItemList items = new FeedItemList();
							items.imageWidth = bm.getWidth();
							items.imageHeight = bm.getHeight();
							items.imagePath = mList.get(i);
							items.OldImagePath = mList.get(i);
							scaleList.add(items);
							if (bm != null && !bm.isRecycled()) {
								bm.recycle();
							}
						} else {
							// Other widths are resized; null means an OutOfMemoryError or a side
							// over 4096.
							Bitmap dstbmp = zoomImg(bm, 640);
							if (dstbmp == null) {
								outofm = true;
								if (dialog != null) {
									dialog.dismiss();
								}
								// This runs on a worker thread, so the Toast is shown on the UI
								// thread and this thread goes on to finish the screen.
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(DragGridActivity.this, "图片太大，请重新选择图片", Toast.LENGTH_SHORT).show();
									}
								});
								// Entries already appended for earlier pictures stay in scaleList.
								break;
							}
							// The resized bitmap is written to a new JPEG file, whose path becomes
							// imagePath.
							String newPath = saveBitmap(dstbmp);
							FeedItemList items = new FeedItemList();
							items.imageWidth = dstbmp.getWidth();
							items.imageHeight = dstbmp.getHeight();
							items.imagePath = newPath;
							// OldImagePath keeps the source path and imagePath keeps the resized
							// file.
							items.OldImagePath = mList.get(i);
							scaleList.add(items);
							if (dstbmp != null && !dstbmp.isRecycled()) {
								dstbmp.recycle();
							}
						}
					}
					// Success hands off to handler; after a failure the worker thread finishes the
					// activity.
					if (!outofm) {
						handler.sendEmptyMessage(1);
					} else {
						finish();
					}

				}
			}).start();
		}
	}

	/**
	 * Writes the bitmap as quality-100 JPEG to a fresh file from Constants.getOutputMediaFile,
	 * deleting any file already there. On success it recycles the bitmap and returns the absolute
	 * path; an I/O error prints the trace and returns null.
	 */
	private String saveBitmap(Bitmap bitmap) {
		File mFile = Constants.getOutputMediaFile();
		if (mFile.exists()) {
			mFile.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(mFile);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			return mFile.getAbsolutePath();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}


	//头部和尾部合并
	private Bitmap add2Bitmap(Bitmap first, Bitmap second) {
		// Resizes both inputs to 640 wide, recycles the originals, and stacks them: 640x400 over
		// 640x300 gives a 640x700 result.
		Bitmap mFirst = zoomImg(first, 640);
		Bitmap mSec = zoomImg(second, 640);
		first.recycle();
		second.recycle();
		int width = 640;
		int height = mFirst.getHeight() + mSec.getHeight();

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(mFirst, 0, 0, null);
		canvas.drawBitmap(mSec, 0, mFirst.getHeight(), null);
		return result;
	}

	/**
	 * One factor, newWidth / width, scales both axes, so the aspect ratio holds: 1280x2000 becomes
	 * 640x1000. Returns null on OutOfMemoryError, or when a side exceeds 4096: 1000x8000 becomes
	 * 640x5120 and is rejected.
	 */
	public Bitmap zoomImg(Bitmap bm, int newWidth) {
		Bitmap bitmap = null;
		Bitmap newbm = null;
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// 计算缩放比例
		float scaleW = ((float) newWidth) / width;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleW, scaleW);
		try {
			newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError e) {
			return bitmap;
		}
		if (newbm.getWidth() > 4096 || newbm.getHeight() > 4096) {
			return bitmap;
		}
		return newbm;
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled.
		if (resultCode == RESULT_OK) {
			// The picker's selection replaces mList; an empty one redraws the preview from the
			// current first entry, otherwise the new paths are processed and appended.
			if (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE) {
				ArrayList<String> paths = data.getStringArrayListExtra("SELECTED_PHOTOS");
				mList.clear();
				mList.addAll(paths);
				if (CollectionUtils.isEmpty(mList)) {
					//恢复未添加之前状态
					if (myAdapterRecyclerView != null) {
						myAdapterRecyclerView.setmList(scaleList);
						int width = scaleList.get(0).imageWidth;
						int height = scaleList.get(0).imageHeight;
						int viewHeight = screen[0] * height / width;
						ViewGroup.LayoutParams para = picturetag.getLayoutParams();
						para.height = viewHeight;
						picturetag.setLayoutParams(para);
						picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));

					}
				} else {
					scalePicture();
				}
			} else if (requestCode == ACTION_REQUEST_EDITIMAGE) {
				handleEditorImage(data);

			} else if (requestCode == REQUEST_CODE_EDIT) {

			} else if (requestCode == REQUEST_CODE_TAKEPHOTO) {   //拍照
				// Camera photos arrive under "photolist" and are processed and appended only when
				// there are some.
				ArrayList<String> paths = data.getStringArrayListExtra("photolist");
				mList.clear();
				mList.addAll(paths);
				if (CollectionUtils.isNotEmpty(mList)) {
					scalePicture();
				}
			}
		}

	}


	/**
	 * The editor returns the output path, an edited flag, and a FeedItemList holding the tags
	 * under "file_path". The selected item takes the new path only when edited, but its tags are
	 * always replaced. The preview, seek bar and tag views are then rebuilt for that item.
	 */
	private void handleEditorImage(Intent intent) {
		final String newFilePath = intent.getStringExtra("extra_output");
		boolean isImageEdit = intent.getBooleanExtra("image_is_edit", false);
		FeedItemList feedItemList = intent.getParcelableExtra("file_path");
		FeedItemList mF = scaleList.get(myAdapterRecyclerView.clickPosition);
		if (isImageEdit) {
			mF.imagePath = newFilePath;
		}
		mF.feedItems.clear();
		mF.feedItems.addAll(feedItemList.feedItems);
		scaleList.set(myAdapterRecyclerView.clickPosition, mF);
		myAdapterRecyclerView.setmList(scaleList);
		int width = scaleList.get(myAdapterRecyclerView.clickPosition).imageWidth;
		int height = scaleList.get(myAdapterRecyclerView.clickPosition).imageHeight;
		// Same aspect-ratio sizing as in handler, using the selected item.
		int viewHeight = screen[0] * height / width;
		ViewGroup.LayoutParams para = picturetag.getLayoutParams();
		para.height = viewHeight;
		picturetag.setLayoutParams(para);
		picturetag.setBackground(Drawable.createFromPath(scaleList.get(myAdapterRecyclerView.clickPosition).imagePath));
		// The cast needs feedItems to be an ArrayList at runtime, otherwise ClassCastException is
		// thrown.
		psk.changeView((ArrayList<FeedItem>) scaleList.get(myAdapterRecyclerView.clickPosition).feedItems);
		picturetag.removeAllViews();
		// Tags are re-added after 200 ms; the runnable reads clickPosition again when it runs.
		picturetag.getHandler().postDelayed(new Runnable() {
			@Override
			public void run() {

				if (CollectionUtils.isNotEmpty(scaleList.get(myAdapterRecyclerView.clickPosition).feedItems)) {
					for (int i = 0; i < scaleList.get(myAdapterRecyclerView.clickPosition).feedItems.size(); i++) {
						FeedItem feedItem = scaleList.get(myAdapterRecyclerView.clickPosition).feedItems.get(i);
						int AudioX = feedItem.AudioXAxis;
						int AudioY = feedItem.AudioYAxis;
						picturetag.addItem(AudioX, AudioY, feedItem.id, feedItem.AudioPath);
					}
				}
			}
		}, 200);
	}


	/**
	 * Closes when the FinshEntity's form is "photoList".
	 */
	public void onEventMainThread(FinshEntity finshEntity) {
		if (finshEntity.form.equals("photoList"))
			finish();
	}

	public void onEventMainThread(MyDragDelEntity myDragDelEntity) {
		// After removing the item, the first picture is shown again, and is the one 编辑 edits, so
		// scaleList must not become empty while the adapter exists.
		scaleList.remove(myDragDelEntity.position);
		// Without an adapter only the list is changed.
		if (myAdapterRecyclerView != null) {
			myAdapterRecyclerView.setmList(scaleList);
			// Selection returns to 0 to match the picture shown in the preview.
			myAdapterRecyclerView.clickPosition = 0;

			int width = scaleList.get(0).imageWidth;
			int height = scaleList.get(0).imageHeight;
			int viewHeight = screen[0] * height / width;
			ViewGroup.LayoutParams para = picturetag.getLayoutParams();
			para.height = viewHeight;
			picturetag.setLayoutParams(para);
			picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
			picturetag.removeAllViews();
			picturetag.getHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					if (CollectionUtils.isNotEmpty(scaleList.get(0).feedItems)) {
						for (int i = 0; i < scaleList.get(0).feedItems.size(); i++) {
							FeedItem feedItem = scaleList.get(0).feedItems.get(i);
							int AudioX = feedItem.AudioXAxis;
							int AudioY = feedItem.AudioYAxis;
							picturetag.addItem(AudioX, AudioY, feedItem.id, feedItem.AudioPath);
						}
					}
				}
			}, 200);
			// The seek bar is rebuilt from the first item's tags, with the same ArrayList cast
			// rule as in handleEditorImage.
			psk.changeView((ArrayList<FeedItem>) scaleList.get(0).feedItems);
		}
	}

	@Override
	protected void onPause() {
		// Recording and playback stop whenever the screen leaves the foreground.
		if (voiceManager != null)
			voiceManager.stopRecordAndPlay();
		super.onPause();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back finishes the screen directly and returns true, so default key handling is
			// skipped.
			case KeyEvent.KEYCODE_BACK://点击返回键后执行的动作
				finish();
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
