/*
 * Shows a camera preview in a square SurfaceView, records up to ten seconds with MediaRecorder or
 * imports a gallery video, and passes the resulting file on. The camera opens only when the
 * surface exists and the camera and microphone permissions are granted; it is released on pause or
 * when the surface goes away. Recording unlocks the camera to the recorder, and a 100 ms tick
 * updates the progress and stops at the limit. stopRecord relocks the camera and either discards
 * the file or hands it to onVideoReady. The mRecording flag guards start and stop so each runs
 * once per recording.
 */
package com.tallario.entertainment.camera.ui.record;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.utils.IOUtils;
import com.yixia.camera.VCamera;
import com.yixia.camera.util.DeviceUtils;
import com.yixia.camera.util.StringUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 录制短视频
 * Records a short video with the camera (or takes one from the phone's videos), then hands it on
 * by "videoType": 1 personal show -> PostVideoPlayerActivity (with "userid", "nickname");
 * 0/2/3 entertainment / poly-said / god-comment publish screens -> the path is posted on EventBus;
 * none (tab of EntertainmentPublishPreActivity) -> EnertainmentPostVideoPlayerActivity.
 */
public class MediaRecorderActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Both the recording limit and the progress bar maximum are in milliseconds, so progress maps
	 * one to one to elapsed time.
	 */
	private static final int RECORD_TIME_MAX = 10 * 1000;
	/**
	 * A kept recording shorter than this is deleted instead of passed on.
	 */
	private static final int RECORD_TIME_MIN = 3 * 1000;
	private static final int REQUEST_CODE_IMPORT = 1;
	private static final int REQUEST_CODE_PERMISSION = 2;

	private SurfaceView mSurfaceView;
	private ProgressBar mProgress;
	private TextView mRecordTime;
	private ImageView mRecordController;

	private Camera mCamera;
	private int mCameraId;
	private int mOrientationHint;
	private MediaRecorder mMediaRecorder;
	/**
	 * True between surfaceCreated and surfaceDestroyed; the camera can show its preview only while
	 * this is set.
	 */
	private boolean mSurfaceReady;
	private boolean mRecording;
	private long mStartTime;
	private String mVideoPath;
	private int videoType;
	/**
	 * Once the user refuses, hasPermissions stops asking for the rest of this screen's life.
	 */
	private boolean mPermissionDenied;

	private final Handler mTickHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Defaults to -1 when the launcher gives no type, which sends the video to the default
		// branch of onVideoReady.
		videoType = getIntent().getIntExtra("videoType", -1);
		setContentView(R.layout.activity_media_recorder);

		mSurfaceView = (SurfaceView) findViewById(R.id.record_preview);
		mProgress = (ProgressBar) findViewById(R.id.record_progress);
		mRecordTime = (TextView) findViewById(R.id.record_time);
		mRecordController = (ImageView) findViewById(R.id.record_controller);

		// Square preview, as the video players show it.
		mSurfaceView.getLayoutParams().height = DeviceUtils.getScreenWidth(this);
		mSurfaceView.getHolder().addCallback(this);
		mProgress.setMax(RECORD_TIME_MAX);

		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.title_right).setOnClickListener(this);
		mRecordController.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			// 本地视频
			if (!mRecording) {
				// The picker opens only when no recorder is running.
				Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, REQUEST_CODE_IMPORT);
			}
			break;
		case R.id.record_controller:
			// The same button toggles recording; stopping from here keeps the video.
			if (mRecording) {
				stopRecord(true);
			} else {
				startRecord();
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// If the surface isn't ready yet, surfaceCreated opens the camera instead.
		if (mSurfaceReady) {
			openCamera();
		}
	}

	@Override
	public void onPause() {
		// The recording is stopped and discarded before the camera is released, because the
		// recorder holds the unlocked camera.
		stopRecord(false);
		releaseCamera();
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		stopRecord(false);
		releaseCamera();
	}

	private boolean hasPermissions() {
		String[] permissions = { Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO };
		for (String p : permissions) {
			// Any missing permission asks for both at once and reports false; the answer comes
			// back in onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) {
				// A screen hosted in an ActivityGroup can't ask itself.
				if (getParent() == null && !mPermissionDenied) {
					ActivityCompat.requestPermissions(this, permissions, REQUEST_CODE_PERMISSION);
				}
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode != REQUEST_CODE_PERMISSION) {
			return;
		}
		// An empty result, as from a cancelled request, counts as refused.
		boolean granted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				granted = false;
			}
		}
		if (!granted) {
			mPermissionDenied = true;
			mRecordController.setEnabled(false);
			showToast("无法打开摄像头");
		} else if (mSurfaceReady) {
			// The camera opens here only if the surface already exists; otherwise surfaceCreated
			// opens it.
			openCamera();
		}
	}

	private void openCamera() {
		// A second open is a no-op while a camera is held.
		if (mCamera != null) {
			return;
		}
		if (!hasPermissions()) {
			return;
		}
		try {
			int count = Camera.getNumberOfCameras();
			if (count < 1) {
				throw new RuntimeException("no camera");
			}
			// The back camera if there is one, else the first.
			mCameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < count; i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					mCameraId = i;
					break;
				}
			}
			Camera.getCameraInfo(mCameraId, info);
			mCamera = Camera.open(mCameraId);
			if (mCamera == null) {
				throw new RuntimeException("camera not opened");
			}
			mOrientationHint = info.orientation;
			boolean front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
			// The front camera's preview is mirrored, so its rotation is inverted: a sensor
			// orientation of 270 gives 90, while a back camera at 90 stays at 90.
			mCamera.setDisplayOrientation(front ? (360 - info.orientation) % 360 : info.orientation);
			mCamera.setPreviewDisplay(mSurfaceView.getHolder());
			mCamera.startPreview();
			mRecordController.setEnabled(true);
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			// Any failure releases whatever was opened and disables the record button.
			releaseCamera();
			mRecordController.setEnabled(false);
			showToast("无法打开摄像头");
		}
	}

	private void releaseCamera() {
		if (mCamera != null) {
			try {
				mCamera.stopPreview();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mCamera.release();
			mCamera = null;
		}
	}

	private void startRecord() {
		if (mCamera == null) {
			openCamera();
			if (mCamera == null) {
				return;
			}
		}
		// Each recording gets a new file named by the current millisecond, in VCamera's video
		// cache directory.
		String key = String.valueOf(System.currentTimeMillis());
		mVideoPath = VCamera.getVideoCachePath() + key + ".mp4";
		try {
			// The camera must be unlocked before MediaRecorder.setCamera can take it;
			// releaseRecorder locks it back.
			mCamera.unlock();
			mMediaRecorder = new MediaRecorder();
			mMediaRecorder.setCamera(mCamera);
			// MediaRecorder needs its sources set before setProfile and its output file set before
			// prepare and start.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
			mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// Uses 480p when this camera supports it, otherwise the lowest quality profile.
			int quality = CamcorderProfile.hasProfile(mCameraId, CamcorderProfile.QUALITY_480P)
					? CamcorderProfile.QUALITY_480P : CamcorderProfile.QUALITY_LOW;
			mMediaRecorder.setProfile(CamcorderProfile.get(mCameraId, quality));
			// Tags the file with the sensor rotation so players show it upright; the frames
			// themselves are not rotated.
			mMediaRecorder.setOrientationHint(mOrientationHint);
			mMediaRecorder.setOutputFile(mVideoPath);
			mMediaRecorder.setPreviewDisplay(mSurfaceView.getHolder().getSurface());
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		} catch (IOException | RuntimeException e) {
			e.printStackTrace();
			releaseRecorder();
			// Removes any partial output left by the failed start.
			new File(mVideoPath).delete();
			showToast("录制失败");
			return;
		}
		mRecording = true;
		mStartTime = SystemClock.uptimeMillis();
		mRecordController.setImageResource(R.drawable.record_video_stop);
		// Starts the 100 ms progress loop in mTick.
		mTickHandler.post(mTick);
	}

	/** Ends the recording; with keep, a long enough video goes on to the next screen. */
	private void stopRecord(boolean keep) {
		if (!mRecording) {
			return;
		}
		// Cleared first, so the tick and later calls from onPause or surfaceDestroyed do nothing
		// more.
		mRecording = false;
		mTickHandler.removeCallbacks(mTick);
		// Measured on the uptime clock, which wall-clock changes don't affect. For example,
		// stopping at 2500 ms is below the 3000 ms minimum, so the file is deleted.
		long duration = SystemClock.uptimeMillis() - mStartTime;
		boolean ok = true;
		try {
			mMediaRecorder.stop();
		} catch (RuntimeException e) {
			// stopped before any frame was written
			ok = false;
		}
		releaseRecorder();
		mRecordController.setImageResource(R.drawable.record_video_start);
		mProgress.setProgress(0);
		mRecordTime.setText(formatTime(0));
		File file = new File(mVideoPath);
		// keep is false from onPause and surfaceDestroyed, so an interrupted recording is always
		// thrown away.
		if (!keep) {
			file.delete();
			return;
		}
		if (duration < RECORD_TIME_MIN) {
			file.delete();
			showToast("录制时间太短");
		} else if (!ok || !file.exists() || file.length() == 0) {
			// A missing or empty file also counts as a failed recording.
			file.delete();
			showToast("录制失败");
		} else {
			onVideoReady(mVideoPath);
		}
	}

	private void releaseRecorder() {
		if (mMediaRecorder != null) {
			// The recorder is reset before release; the camera is then locked back so this
			// activity can use it again or release it.
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCamera != null) {
			try {
				mCamera.lock();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRecording) {
				return;
			}
			long time = SystemClock.uptimeMillis() - mStartTime;
			// Progress is capped at the limit; for example, 10040 ms shows a full bar and triggers
			// the stop.
			mProgress.setProgress((int) Math.min(time, RECORD_TIME_MAX));
			mRecordTime.setText(formatTime(time));
			if (time >= RECORD_TIME_MAX) {
				stopRecord(true);
			} else {
				// Reposts itself every 100 ms while recording.
				mTickHandler.postDelayed(this, 100);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE_IMPORT && resultCode == RESULT_OK && data != null) {
			// The picked content Uri is turned into a file path; a null path or a missing file
			// shows the not-found toast.
			String path = IOUtils.getRealFilePath(this, data.getData());
			if (StringUtils.isNotEmpty(path) && new File(path).exists()) {
				onVideoReady(path);
			} else {
				showToast("未找到该视频");
			}
		}
	}

	private void onVideoReady(String path) {
		switch (videoType) {
		case 1:
			// 个人秀: preview and upload (also for a member, by a medium)
			Intent intent = new Intent(this, PostVideoPlayerActivity.class);
			intent.putExtra("path", path);
			// The member id and nickname from this screen's own intent go on to the preview
			// screen; the nickname is read from the extra "nickName" and passed on as "nickname".
			intent.putExtra("userid", getIntent().getIntExtra("userid", 0));
			intent.putExtra("nickname", getIntent().getStringExtra("nickName"));
			startActivity(intent);
			finish();
			break;
		case 0:
		case 2:
		case 3:
			// The publish screen that opened this one takes the path.
			EventBus.getDefault().post(path);
			finish();
			break;
		default:
			// This branch doesn't finish, so the recorder stays below the post screen and is there
			// again when the user returns.
			Intent post = new Intent(this, EnertainmentPostVideoPlayerActivity.class);
			post.putExtra("path", path);
			startActivity(post);
			break;
		}
	}

	private static String formatTime(long ms) {
		long seconds = ms / 1000;
		// Formats minutes and seconds as two digits each; for example, 65000 ms gives "01:05".
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
