/*
 * Lists the device's audio from MediaStore, sorted by title, and returns the tapped entry as the
 * result Uri. That is a file Uri when the DATA column gave a path, otherwise a content Uri built
 * from the row id. Reading needs READ_MEDIA_AUDIO from API 33 on and READ_EXTERNAL_STORAGE before.
 * The list loads at once if permission is granted, otherwise after the permission result, and
 * stays empty with a toast if it is denied. The videolength extra, in ms, only fills a hint line.
 */
package com.tallario.entertainment.ringdroid;

import android.Manifest;
import android.content.ContentUris;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 选择音乐: lists the audio files on the phone (MediaStore) and returns the picked one as the
 * result's data Uri (a file Uri when the path is known), as an ACTION_GET_CONTENT picker does.
 * "videolength" (ms) is shown as a hint; "ispcm" asks for the audio-cut screen, which is not part
 * of the project, so the file is returned uncut.
 */
public class RingdroidSelectActivity extends BaseActivity {

	private static final int REQUEST_CODE_PERMISSION = 1;

	private ListView lv_music;
	private TextView tv_empty;
	/**
	 * Shared by the adapter and the click handler, which both index it directly by position.
	 */
	private final List<Music> musics = new ArrayList<Music>();
	private MusicAdapter adapter;

	/**
	 * One MediaStore row; duration is in ms and path may be null.
	 */
	private static class Music {
		long id;
		String title;
		String artist;
		long duration;
		String path;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ringdroid_select);
		lv_music = (ListView) findViewById(R.id.lv_music);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		TextView tv_video_length = (TextView) findViewById(R.id.tv_video_length);
		int videoLength = getIntent().getIntExtra("videolength", 0);
		// A 0 or missing extra leaves the hint hidden; for example 95000 shows "视频时长 01:35".
		if (videoLength > 0) {
			tv_video_length.setText("视频时长 " + formatTime(videoLength));
			tv_video_length.setVisibility(View.VISIBLE);
		}
		// The empty view shows while the list is empty, including before permission is granted.
		lv_music.setEmptyView(tv_empty);
		adapter = new MusicAdapter();
		lv_music.setAdapter(adapter);
		lv_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Music music = musics.get(position);
				Uri uri = music.path != null ? Uri.fromFile(new File(music.path))
						: ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, music.id);
				Intent data = new Intent();
				data.setData(uri);
				// A back press instead leaves the default RESULT_CANCELED with no data.
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// API 33 splits storage reading into per-media permissions, so audio needs
		// READ_MEDIA_AUDIO there.
		String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO
				: Manifest.permission.READ_EXTERNAL_STORAGE;
		if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
			loadMusics();
		} else {
			ActivityCompat.requestPermissions(this, new String[] { permission }, REQUEST_CODE_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == REQUEST_CODE_PERMISSION) {
			// Only the first result is checked, matching the single permission requested.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				loadMusics();
			} else {
				showToast("没有读取音乐的权限");
			}
		}
	}

	private void loadMusics() {
		// Cleared first so a repeated load does not duplicate rows.
		musics.clear();
		String[] projection = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
				MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, null, null,
					MediaStore.Audio.Media.TITLE);
			// query may return null, in which case nothing is added and the list shows empty.
			while (cursor != null && cursor.moveToNext()) {
				Music music = new Music();
				// Column indexes follow the projection order above.
				music.id = cursor.getLong(0);
				music.title = cursor.getString(1);
				music.artist = cursor.getString(2);
				music.duration = cursor.getLong(3);
				music.path = cursor.getString(4);
				musics.add(music);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		adapter.notifyDataSetChanged();
	}

	private static String formatTime(long ms) {
		long seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	private class MusicAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return musics.size();
		}

		@Override
		public Music getItem(int position) {
			return musics.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Uses the MediaStore id rather than the position, so ids stay stable when the list is
			// reloaded.
			return musics.get(position).id;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(RingdroidSelectActivity.this)
						.inflate(R.layout.item_ringdroid_select, parent, false);
			}
			Music music = getItem(position);
			((TextView) convertView.findViewById(R.id.tv_title)).setText(music.title);
			((TextView) convertView.findViewById(R.id.tv_artist)).setText(music.artist);
			((TextView) convertView.findViewById(R.id.tv_duration)).setText(formatTime(music.duration));
			return convertView;
		}
	}
}
