/*
 * Hosts the capture screens for publishing, embedding either the video recorder or the camera
 * activity inside a FrameLayout through the ActivityGroup's local activity manager. A radio group
 * switches the embedded screen, while the text and link choices open EntertainmentPublishActivity
 * with a flag and close this group. A static reference and the public localposition field let
 * embedded screens reach this group and learn which picture mode was chosen. Each check change can
 * also play a click sound, depending on a global setting.
 */
package com.tallario.entertainment.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.magiccamera.CameraActivity;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;

//发布名人秀预览
public class EntertainmentPublishPreActivity extends ActivityGroup {

	private RadioButton rb_video; // 发视频
	private RadioButton rb_pic; // 发图片
	private RadioButton rb_pic_video;//发图片视频
	private RadioButton rb_text; // 发文字
	private RadioButton rb_link; // 发链接
	public RadioGroup mTabButtonGroup;
	public  Sound sound;
	// 常量定义
	public static final String TAB_VIDEO = "VIDEO";
	public static final String TAB_PIC = "PIC";
	public static final String TAB_PIC_VIDEO="PIC_VIDEO";
	
	/**
	 * Index of the embedded screen now shown: 0 for the recorder, 1 for the camera. It starts at 0
	 * to match the recorder loaded in initView, so the first video tap does not reload it.
	 */
	private int position;
	public int localposition;//1 发图片，2 发图片视频
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}

			}
		}
		setContentView(R.layout.activity_entertainment_publish_pre);
        sound = new Sound(this);
        
		// Stored in a static field so embedded child screens can reach this group; it is
		// cleared in onDestroy.
		entertainmentPublishPreActivity = this;
		initView();
	}

	private ActivityGroupManager manager = null;
	private FrameLayout container = null;

	private void initView() {
		manager = new ActivityGroupManager();
		mTabButtonGroup = (RadioGroup) findViewById(R.id.radio_button_group);
		container = (FrameLayout) findViewById(R.id.container);
		manager.setContainer(container);
		// The recorder is loaded before the radio buttons are looked up and before the listener is
		// attached, so it is on screen from the start.
		switchActivity(TAB_VIDEO, MediaRecorderActivity.class);

		rb_video = (RadioButton) findViewById(R.id.rb_video);
		rb_pic = (RadioButton) findViewById(R.id.rb_pic);
		rb_pic_video = (RadioButton) findViewById(R.id.rb_pic_video);
		rb_text = (RadioButton) findViewById(R.id.rb_text);
		rb_link = (RadioButton) findViewById(R.id.rb_link);

		mTabButtonGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_video:
					if (position != 0) {
						position = 0;
						switchActivity(TAB_VIDEO, MediaRecorderActivity.class);
					}
					break;
				case R.id.rb_pic:
					localposition=1;
					if (position != 1) {
						position = 1;
						switchActivity(TAB_PIC, CameraActivity.class);
					}
					break;
				case R.id.rb_pic_video:
					localposition=2;
					// Picture-and-video reuses the TAB_PIC camera screen and position 1; only
					// localposition tells it apart from plain picture. Switching between these two
					// buttons therefore never reloads the camera.
					if (position != 1) {
						position = 1;
						switchActivity(TAB_PIC, CameraActivity.class);
					}
					break;
				case R.id.rb_text:
					// Text and link publishing start a separate activity and finish this group
					// instead of embedding a screen.
					Intent intent = new Intent(EntertainmentPublishPreActivity.this,EntertainmentPublishActivity.class);
					intent.putExtra("istext", true);
					startActivity(intent);
					finish();
					break;
				case R.id.rb_link:
					Intent intent2 = new Intent(EntertainmentPublishPreActivity.this,EntertainmentPublishActivity.class);
					intent2.putExtra("islink", true);
					startActivity(intent2);
					finish();
					break;
				}
                
                // Runs after every checked change, including those that finish the group.
                if(sound !=null && GlobalApplication.getInstance().isSound){
                	sound.playSoundEffect();
				}


			}

		});
	}

	/**
	 * Starts clz as a child under the given tag id with isfrompre set, and returns its window's
	 * decor view for embedding.
	 */
	private View getActivityView(String tag, Class<?> clz) {
		Intent intent = new Intent(this, clz);
		intent.putExtra("isfrompre", true);
		return getLocalActivityManager().startActivity(tag, intent).getDecorView();
	}

	private void switchActivity(String tag, Class<?> clz) {
		manager.showContainer(getActivityView(tag, clz));

	}

	public class ActivityGroupManager {

		private ViewGroup container;

		public void setContainer(ViewGroup container) {
			this.container = container;
		}

		/**
		 * Clears the container before adding, so only the newest child view is shown.
		 */
		public void showContainer(View view) {
			container.removeAllViews();
			container.addView(view);
		}

	}
	
	public static EntertainmentPublishPreActivity entertainmentPublishPreActivity  = null;
	public static EntertainmentPublishPreActivity getEntertainmentPublishPreActivity(){
		return entertainmentPublishPreActivity;
	}
	
	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points to this instance, so a newer
		// instance's reference is kept.
		if (entertainmentPublishPreActivity == this) {
			entertainmentPublishPreActivity = null;
		}
		super.onDestroy();
	}
}
