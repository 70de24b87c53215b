/*
 * Shows a photo scaled to the screen and lets the user place tags on it through PictureTagLayout,
 * then hands the resulting items back through EventBus. The photo path and any existing items
 * arrive as a Parcelable FeedItemList extra read in onCreate. gotoNext swaps that list's items for
 * what the tag layout returns, posts the list and closes. onPause stops any voice that
 * VoiceManager is playing.
 */
package com.tallario.entertainment.recordvoice;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.tallario.entertainment.R;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.recordvoice.view.PictureTagLayout;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 匹配表情和语音
 *
 */
public class MatchVoiceActivity extends AppCompatActivity {
	private RecordVoiceButton mBtRec;
	private List<Voice> voices = new ArrayList<Voice>();
	private VoiceManager voiceManager;
	private ListView listView;
	private VoiceAdapter adapter;
	PictureTagLayout picturetag;
	private FeedItemList feedItemList;
	private int height;
	/**
	 * Created with the activity, so its runnables run on the thread that built it.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matchvoice);
		voiceManager = VoiceManager.getInstance(this);
		int[] screen = Utils.getScreenSize(this);
		picturetag = (PictureTagLayout) findViewById(R.id.picturetag);
		// If the "photos" extra is absent, bm stays null and the else branch below closes the
		// screen.
		feedItemList = getIntent().getParcelableExtra("photos");
		Bitmap bm = feedItemList != null ? BitmapFactory.decodeFile(feedItemList.imagePath) : null;// 获取相册的照片的宽和高
		if (bm != null) {
			int imageWidth = bm.getWidth();
			int imageHeight = bm.getHeight();
			// Keeps the photo's aspect ratio against the first screen dimension: with 1080 and a
			// 2000x3000 image, 1080*3000/2000 = 1620. Multiplying before dividing keeps integer
			// precision.
			height = screen[0] * imageHeight / imageWidth;
			// The decoded bitmap is only needed for its size, so it is released before the
			// background is loaded again from the path.
			bm.recycle();
			ViewGroup.LayoutParams para = picturetag.getLayoutParams();
			para.height = height;
			picturetag.setLayoutParams(para);
			picturetag.setBackground(Drawable.createFromPath(feedItemList.imagePath));
		} else {
			Toast.makeText(this, "图片获取错误", Toast.LENGTH_SHORT).show();
			// finish() does not return from onCreate, so the lines after this still run.
			finish();
		}

		mBtRec = (RecordVoiceButton) findViewById(R.id.button_rec);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// After a 200 ms delay, logs each item's id and audio coordinates.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (CollectionUtils.isNotEmpty(feedItemList.feedItems)) {
					for (int i = 0; i < feedItemList.feedItems.size(); i++) {
						FeedItem item = feedItemList.feedItems.get(i);
						Log.i("bug6", item.id + "~" + item.AudioXAxis + "~" + item.AudioYAxis);
					}
				}
			}
		}, 200);
	}

	public void goBack(View view) {
		finish();
	}

	public void gotoNext(View view) {
		// The old items are emptied, then the field points to the list endView builds from the
		// tags now on screen.
		if (CollectionUtils.isNotEmpty(feedItemList.feedItems)) {
			feedItemList.feedItems.clear();
		}
		feedItemList.feedItems = picturetag.endView();
		// Subscribers get the whole FeedItemList, image path included, before this screen closes.
		EventBus.getDefault().post(feedItemList);
		finish();
	}

	@Override
	protected void onPause() {
		// Stops playback when the screen leaves the foreground so audio does not keep playing
		// behind it.
		if (voiceManager.isPlaying()) {
			voiceManager.stopPlay();
		}
		super.onPause();
	}
}
