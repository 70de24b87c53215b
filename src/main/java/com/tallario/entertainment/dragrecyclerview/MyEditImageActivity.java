/*
 * Lets the user place voice clips as tags on a picture passed in through a FeedItemList, play
 * them, and return the updated list. onCreate decodes the picture, sizes the PictureTagLayout to
 * the screen width at the picture's aspect ratio, and re-creates the incoming tags once layout has
 * run. New tags come from RecordButton recordings, or from an audio file picked through
 * AddRecordFragment that arrives in onActivityResult. Playback goes through the shared
 * VoiceManager, with only one tag animating at a time. save merges the tags' current positions
 * with the kept fields of incoming items that have the same id, and finishes with RESULT_OK.
 */
package com.tallario.entertainment.dragrecyclerview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.tallario.entertainment.R;
import com.tallario.entertainment.dragrecyclerview.fragment.AddRecordFragment;
import com.tallario.entertainment.recordvoice.VoiceManager;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.recordvoice.view.PictureTagLayout;
import com.tallario.entertainment.recordvoice.view.PictureTagView;
import com.tallario.entertainment.utils.RecordButton;
import com.tallario.entertainment.utils.Utils;
import com.xinlan.imageeditlibrary.editimage.view.imagezoom.utils.IOUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 编辑图片: puts voice tags on one picture (record one, or pick an audio file) and moves them.
 * Started for result by start(); the result carries "extra_output" (the output path),
 * "image_is_edit" (false: the pixels are not changed here) and "file_path" (the FeedItemList
 * with the tags as they are now).
 */
public class MyEditImageActivity extends AppCompatActivity {

	public static final String FILE_PATH = "file_path";
	public static final String EXTRA_OUTPUT = "extra_output";
	public static final String IMAGE_IS_EDIT = "image_is_edit";
	// AddRecordFragment starts the audio picker with this code on this activity.
	private static final int REQUEST_CODE_EDIT = 3;

	public int mode; // 0 main, AddRecordFragment.INDEX while recording tools show
	public ImageView mainImage;
	public PictureTagLayout picturetag;
	public ViewFlipper bannerFlipper;
	public TextView mRecordBtn;
	public RelativeLayout rl_record;
	public Bitmap mainBitmap;

	private View layout_main_menu;
	private View layout_fragment;
	private AddRecordFragment mAddRecordFragment;
	private RecordButton recordButton;
	private VoiceManager voiceManager;
	private AnimationDrawable voiceAnimation;

	/**
	 * Incoming tag list; save replaces its feedItems and sends the same object back.
	 */
	private FeedItemList feedItemList;
	private String saveFilePath;

	public static void start(Activity context, FeedItemList feedItemList, String outputPath, int requestCode) {
		Intent it = new Intent(context, MyEditImageActivity.class);
		it.putExtra(FILE_PATH, feedItemList);
		it.putExtra(EXTRA_OUTPUT, outputPath);
		context.startActivityForResult(it, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_edit_image);
		// The FILE_PATH extra holds the parcelled FeedItemList, not a path.
		feedItemList = getIntent().getParcelableExtra(FILE_PATH);
		saveFilePath = getIntent().getStringExtra(EXTRA_OUTPUT);
		if (feedItemList != null && feedItemList.imagePath != null) {
			mainBitmap = BitmapFactory.decodeFile(feedItemList.imagePath);
		}
		// A missing list, a missing image path or an undecodable picture closes the screen before
		// any view is set up; onPause null-checks voiceManager because it can still run after this
		// early finish.
		if (mainBitmap == null) {
			Toast.makeText(this, "图片获取错误", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		voiceManager = VoiceManager.getInstance(this);

		bannerFlipper = (ViewFlipper) findViewById(R.id.banner_flipper);
		mainImage = (ImageView) findViewById(R.id.main_image);
		picturetag = (PictureTagLayout) findViewById(R.id.picturetag);
		rl_record = (RelativeLayout) findViewById(R.id.rl_record);
		recordButton = (RecordButton) findViewById(R.id.button_rec);
		mRecordBtn = (TextView) findViewById(R.id.btn_record);
		layout_main_menu = findViewById(R.id.layout_main_menu);
		layout_fragment = findViewById(R.id.layout_fragment);

		mainImage.setImageBitmap(mainBitmap);
		// Same scale as the drag-grid screens: screen width, the picture's aspect ratio.
		int[] screen = Utils.getScreenSize(this);
		ViewGroup.LayoutParams para = picturetag.getLayoutParams();
		// Height = screen width × picture height ÷ picture width: a 1000×750 picture on a
		// 1080-wide screen gives 810.
		para.height = screen[0] * mainBitmap.getHeight() / mainBitmap.getWidth();
		picturetag.setLayoutParams(para);
		picturetag.setBackground(new BitmapDrawable(getResources(), mainBitmap));
		// Posted so that the saved tags are added after the layout has taken its new size.
		picturetag.post(new Runnable() {
			@Override
			public void run() {
				for (FeedItem item : feedItemList.feedItems) {
					addTag(item.AudioXAxis, item.AudioYAxis, item.id, item.AudioPath);
				}
			}
		});

		// Each recording gets a fresh timestamped file, and the path is renewed after every
		// finished recording so the next one writes to a new file.
		recordButton.setSavePath(newVoicePath());
		recordButton.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {
			@Override
			public void onFinishedRecord(String audioPath) {
				addVoiceTag(audioPath);
				rl_record.setVisibility(View.GONE);
				recordButton.setSavePath(newVoicePath());
			}
		});
		rl_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_record.setVisibility(View.GONE);
			}
		});

		mAddRecordFragment = AddRecordFragment.newInstance();
		getSupportFragmentManager().beginTransaction().add(R.id.layout_fragment, mAddRecordFragment).commit();
		mRecordBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_main_menu.setVisibility(View.GONE);
				layout_fragment.setVisibility(View.VISIBLE);
				mAddRecordFragment.onShow();
			}
		});
		findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	private String newVoicePath() {
		// Uses the app-specific external voice folder, or an internal one when external storage is
		// unavailable.
		File dir = getExternalFilesDir("voice");
		if (dir == null) {
			dir = new File(getFilesDir(), "voice");
		}
		dir.mkdirs();
		return new File(dir, "voice_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
	}

	/** A new tag for the clip, in the middle of the picture. */
	private void addVoiceTag(String audioPath) {
		// The new id is one more than the highest id among the current tags, starting at 1: tags
		// 1, 2 and 5 give 6.
		int id = 1;
		for (FeedItem item : picturetag.endView()) {
			id = Math.max(id, item.id + 1);
		}
		addTag(picturetag.getWidth() / 2, picturetag.getHeight() / 2, id, audioPath);
	}

	private void addTag(int x, int y, int id, String audioPath) {
		picturetag.addItem(x, y, id, audioPath);
		// The last child is taken as the new tag view, and the click listener is attached to it.
		View tag = picturetag.getChildAt(picturetag.getChildCount() - 1);
		tag.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				playTag((PictureTagView) v);
			}
		});
	}

	private void playTag(PictureTagView tag) {
		// Any playing clip and its animation are stopped first, so only one tag animates at a
		// time.
		stopAnimation();
		voiceManager.stopPlay();
		voiceAnimation = tag.getanim();
		voiceAnimation.start();
		voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
			@Override
			public void voiceTotalLength(long totalLength, String strTime) {
			}

			@Override
			public void playDoing(long time, String strTime) {
			}

			@Override
			public void playPause() {
			}

			@Override
			public void playStart() {
			}

			@Override
			public void playFinish() {
				stopAnimation();
			}
		});
		// The tag view's tag object holds the clip path.
		voiceManager.startPlay((String) tag.getTag());
	}

	private void stopAnimation() {
		if (voiceAnimation != null) {
			voiceAnimation.stop();
			// Rewinds to the first frame and drops the reference, so a second call does nothing.
			voiceAnimation.selectDrawable(0);
			voiceAnimation = null;
		}
	}

	/** Sends back the tags as placed now; fields of the tags it came with are kept. */
	private void save() {
		// endView supplies the tags at their current positions. For each one whose id matches an
		// incoming item, AudioStart, AudioEnd, IsBag and ImagePath are copied from the old item;
		// tags added here have no match and keep what endView gave them.
		List<FeedItem> items = picturetag.endView();
		for (FeedItem item : items) {
			for (FeedItem old : feedItemList.feedItems) {
				if (old.id == item.id) {
					item.AudioStart = old.AudioStart;
					item.AudioEnd = old.AudioEnd;
					item.IsBag = old.IsBag;
					item.ImagePath = old.ImagePath;
					break;
				}
			}
		}
		feedItemList.feedItems = new ArrayList<FeedItem>(items);
		Intent data = new Intent();
		data.putExtra(EXTRA_OUTPUT, saveFilePath);
		data.putExtra(IMAGE_IS_EDIT, false);
		data.putExtra(FILE_PATH, feedItemList);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the audio picker's request is handled; the picked content URI is turned into a file
		// path, which must exist on disk.
		if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK && data != null) {
			String path = IOUtils.getRealFilePath(this, data.getData());
			if (path != null && new File(path).exists()) {
				addVoiceTag(path);
			} else {
				Toast.makeText(this, "未找到该音频", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes the recording panel, then leaves the recording tools, and only then
		// leaves the screen.
		if (rl_record != null && rl_record.getVisibility() == View.VISIBLE) {
			rl_record.setVisibility(View.GONE);
			return;
		}
		if (mode == AddRecordFragment.INDEX) {
			mAddRecordFragment.backToMain();
			layout_fragment.setVisibility(View.GONE);
			layout_main_menu.setVisibility(View.VISIBLE);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		// Playback stops whenever the screen pauses, so no clip keeps playing in the background.
		stopAnimation();
		if (voiceManager != null) {
			voiceManager.stopPlay();
		}
		super.onPause();
	}
}
