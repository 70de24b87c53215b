package com.tallario.entertainment.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.record.EnertainmentPostVideoPlayerActivity;
import com.tallario.entertainment.camera.ui.record.ImportVideoActivity;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.camera.ui.record.PostVideoPlayerActivity;
import com.tallario.entertainment.composeaudio.DragGridPicActivity;
import com.tallario.entertainment.dragrecyclerview.DragGridActivity;
import com.tallario.entertainment.dragrecyclerview.MyEditImageActivity;
import com.tallario.entertainment.dragrecyclerview.adapter.MyItemTouchHelperCallback;
import com.tallario.entertainment.magiccamera.CameraActivity;
import com.tallario.entertainment.recordvoice.PhotoListActivity;
import com.tallario.entertainment.recordvoice.VoiceManager;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.recordvoice.view.LabelView;
import com.tallario.entertainment.recordvoice.view.PictureTagLayout;
import com.tallario.entertainment.ringdroid.RingdroidSelectActivity;
import com.tallario.entertainment.shows.PublishJobsTest;
import com.tallario.entertainment.testing.Backend;
import com.tallario.entertainment.testing.Screens;
import com.tallario.entertainment.ui.EntertainmentPublishActivity;
import com.tallario.entertainment.ui.EntertainmentPublishPreActivity;
import com.tallario.entertainment.ui.MySelfShowActivity;
import com.tallario.entertainment.ui.PopuWindowLoginActivity;
import com.tallario.entertainment.ui.myworks.DragGridNetPicActivity;
import com.tallario.entertainment.ui.myworks.PhotoListShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

/**
 * Media creation: the filter camera, picture+voice works, pictures to video,
 * recording and importing a video, replaying and re-editing a picture+voice work.
 */
@RunWith(RobolectricTestRunner.class)
public class CreationJobsTest {

	@Before
	public void setUp() {
		Backend.start();
		Backend.reset();
		GlobalApplication.spUtil.putLong("UserID", 2001);
		GlobalApplication.getInstance().setUserName("yhs2001");
	}

	/** A picture file of the given size, as the gallery would hand over. */
	private static String picture(String name, int width, int height) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
		return file.getAbsolutePath();
	}

	/** A short AAC (ADTS) music file: FRAMES silent-sized frames at 44.1 kHz, stereo. */
	private static File music(String name, int frames) throws IOException {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		byte[] frame = new byte[17];
		byte[] header = {(byte) 0xFF, (byte) 0xF1, 0x50, (byte) 0x80, (byte) (17 >> 3), (byte) (((17 & 7) << 5) | 0x1F), (byte) 0xFC};
		System.arraycopy(header, 0, frame, 0, header.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < frames; i++) {
			out.write(frame);
		}
		Files.write(file.toPath(), out.toByteArray());
		return file;
	}

	/** The value of the form field NAME in a multipart request. */
	private static String part(Backend.Request request, String name) {
		Matcher m = Pattern.compile("name=\"" + name + "\"[^\r\n]*\r\n(?:[^\r\n]+\r\n)*\r\n([^\r\n]*)").matcher(request.body);
		return m.find() ? m.group(1) : null;
	}

	/** Answers the activity ASKER started for a result last with RESULT_OK and DATA, as a device does. */
	private static void answer(Activity asker, Intent data) {
		Intent asked = shadowOf(asker).getNextStartedActivityForResult().intent;
		shadowOf(asker).receiveResult(asked, Activity.RESULT_OK, data == null ? null : Screens.parcelled(data));
	}

	/** Opens the screen ACTIVITY started last (for a result or not), with its intent passed through a Parcel. */
	private static <T extends Activity> T next(Activity activity, Class<T> type) {
		Intent intent = shadowOf(activity).peekNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(type, Screens.parcelled(intent)).setup().get();
	}

	/** From the publish screen, BUTTON's camera picks PICTURES in the gallery; the editor GRID it opens, once it shows them. */
	private static <T extends Activity> T pickPictures(Activity publish, int button, Class<T> grid, String... pictures) {
		publish.findViewById(button).performClick();
		CameraActivity camera = next(publish, CameraActivity.class);
		camera.findViewById(R.id.btn_pic).performClick();
		answer(camera, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS,
				new ArrayList<String>(Arrays.asList(pictures))));
		T editor = next(camera, grid);
		RecyclerView strip = (RecyclerView) editor.findViewById(R.id.recyclerView);
		Screens.idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == pictures.length, 10000);
		return editor;
	}

	/** Opens thumbnail AT of GRID's strip in the picture editor, comes back without a change, and deletes that picture. */
	private static void editThenDelete(Activity grid, int at) {
		RecyclerView strip = (RecyclerView) grid.findViewById(R.id.recyclerView);
		Screens.tap(strip.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.ivUser));
		assertEquals(MyEditImageActivity.class.getName(), shadowOf(grid).getNextStartedActivity().getComponent().getClassName());
		Screens.tap(strip.findViewHolderForAdapterPosition(at).itemView.findViewById(R.id.iv_delete));
		Screens.advance(300);
	}

	/** What the MagicFilter stand-in was last told (its private field NAME). */
	private static Object engine(CameraActivity camera, String name) throws Exception {
		Field field = CameraActivity.class.getDeclaredField("magicEngine");
		field.setAccessible(true);
		Object engine = field.get(camera);
		Field value = MagicEngine.class.getDeclaredField(name);
		value.setAccessible(true);
		return value.get(engine);
	}

	@Test
	public void cameraSetsFilterAndBeautyAsksForStorageAndHandsOnGalleryPicks() throws Exception {
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup().get();
		View filters = camera.findViewById(R.id.layout_filter);
		View beauty = camera.findViewById(R.id.layout_beauty);

		// Beauty panel: shown over the filters; the level is set when the finger lifts.
		camera.findViewById(R.id.record_camera_beauty).performClick();
		assertEquals(View.VISIBLE, beauty.getVisibility());
		assertEquals(View.INVISIBLE, filters.getVisibility());
		SeekBar level = (SeekBar) camera.findViewById(R.id.beatuy_value_bar);
		level.setProgress(60);
		shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
		assertEquals(0.6f, (Float) engine(camera, "beautyLevel"), 0.001f);

		// Filter panel slides in and hides the beauty panel; a tapped filter is marked and applied.
		camera.findViewById(R.id.btn_camera_filter).performClick();
		Screens.advance(300);
		assertEquals(View.VISIBLE, filters.getVisibility());
		assertEquals(View.INVISIBLE, beauty.getVisibility());
		RecyclerView list = (RecyclerView) camera.findViewById(R.id.filter_listView);
		list.getChildAt(2).performClick();
		Screens.advance(100);
		assertEquals(MagicFilterType.SUNRISE, engine(camera, "filter"));
		assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.filter_thumb_selected).getVisibility());
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.filter_thumb_selected).getVisibility());

		// Shutter: asks for the storage permission, which the manifest must declare to be grantable.
		camera.findViewById(R.id.btn_camera_shutter).performClick();
		String asked = shadowOf(camera).getLastRequestedPermission().requestedPermissions[0];
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked);
		String[] declared = camera.getPackageManager().getPackageInfo(camera.getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		assertTrue(Arrays.toString(declared), Arrays.asList(declared).contains(asked));
		shadowOf(camera).getNextStartedActivity(); // the system's permission dialog
		// Granted: the engine saves a frame of the preview's size, which the screen shows; "next" hands it to the editor.
		camera.onRequestPermissionsResult(R.id.btn_camera_shutter, new String[] {asked},
				new int[] {PackageManager.PERMISSION_GRANTED});
		View shot = camera.findViewById(R.id.layout_choose);
		Screens.idleUntil(() -> shot.getVisibility() == View.VISIBLE, 5000);
		assertEquals(View.VISIBLE, shot.getVisibility());
		camera.findViewById(R.id.title_next).performClick();
		assertTrue(camera.isFinishing());
		DragGridActivity grid = next(camera, DragGridActivity.class);
		String photo = grid.getIntent().getStringArrayListExtra("photos").get(0);
		BufferedImage frame = ImageIO.read(new File(photo));
		View preview = camera.findViewById(R.id.glsurfaceview_camera);
		assertEquals(preview.getWidth() + "x" + preview.getHeight(), frame.getWidth() + "x" + frame.getHeight());
		RecyclerView strip = (RecyclerView) grid.findViewById(R.id.recyclerView);
		Screens.idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 1, 10000);
		assertEquals(1, strip.getAdapter().getItemCount());

		// Gallery: up to 8 pictures, no camera cell; the picks go on to the picture+voice editor.
		camera = Robolectric.buildActivity(CameraActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class)).setup().get();
		camera.findViewById(R.id.btn_pic).performClick();
		Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(PhotoPickerActivity.class.getName(), pick.getComponent().getClassName());
		assertEquals(8, pick.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 0));
		assertFalse(pick.getBooleanExtra(PhotoPicker.EXTRA_SHOW_CAMERA, true));
		ArrayList<String> picked = new ArrayList<String>(Arrays.asList("/sdcard/a.jpg", "/sdcard/b.jpg"));
		shadowOf(camera).receiveResult(pick, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));
		Intent next = shadowOf(camera).getNextStartedActivity();
		assertEquals(DragGridActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(picked, next.getStringArrayListExtra("photos"));
		assertTrue(camera.isFinishing());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void picturesGetAVoiceClipAndArePublishedAsAPictureWork() throws Exception {
		Backend.reply("/api/AppVideoShow/MySeries", "[{\"SerieID\":6,\"SerieName\":\"街头\"}]");
		Backend.reply("/api/AppVideoShow/VideoMarkList", "[{\"MarkName\":\"搞笑\"}]");
		EntertainmentPublishActivity publish = Robolectric.buildActivity(EntertainmentPublishActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EntertainmentPublishActivity.class)).setup().get();
		// Arrange: the pictures scaled to 640 wide, the first shown large across the screen's full width, at its proportions.
		String first = picture("p1.png", 640, 480);
		String tall = picture("p3.png", 640, 960);
		String last = picture("p4.png", 640, 320);
		DragGridActivity grid = pickPictures(publish, R.id.iv_publish_picture, DragGridActivity.class,
				first, picture("p2.png", 1280, 960), tall, last, picture("p5.png", 640, 640));
		Screens.advance(300);
		// The picture last opened in the editor is deleted: 编辑 below edits the first picture, which is shown again.
		editThenDelete(grid, 4);
		int screen = grid.getResources().getDisplayMetrics().widthPixels;
		View large = grid.findViewById(R.id.picturetag);
		assertEquals(screen + "x" + screen * 480 / 640, large.getWidth() + "x" + large.getHeight());
		RecyclerView strip = (RecyclerView) grid.findViewById(R.id.recyclerView);
		View cell = strip.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(cell.findViewById(R.id.ivUser).getWidth(), cell.getWidth());
		// A thumbnail picked up to drag shows its selection bar, whole, within the strip.
		new MyItemTouchHelperCallback(grid).onSelectedChanged(strip.getChildViewHolder(cell), ItemTouchHelper.ACTION_STATE_DRAG);
		Screens.advance(100);
		View bar = cell.findViewById(R.id.tvbg);
		Rect shown = new Rect();
		assertTrue("the selection bar lies in the strip", bar.getGlobalVisibleRect(shown) && shown.height() == bar.getHeight());
		// Dragging the first picture behind the second, then deleting the cell now first, drops the second picture.
		grid.itemTouchOnMove(0, 1);
		Screens.advance(300);
		strip.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete).performClick();
		Screens.advance(300);
		assertEquals(3, strip.getAdapter().getItemCount());

		// Voice: the editor puts a picked clip on the first picture and hands the tags back.
		grid.gotoEdit(null);
		MyEditImageActivity editor = next(grid, MyEditImageActivity.class);
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.amr");
		Files.write(clip.toPath(), "#!AMR\n".getBytes(StandardCharsets.US_ASCII));
		editor.findViewById(R.id.tv_location).performClick();
		answer(editor, new Intent().setData(Uri.fromFile(clip)));
		PictureTagLayout tags = (PictureTagLayout) editor.findViewById(R.id.picturetag);
		assertEquals(1, tags.getChildCount());
		editor.findViewById(R.id.title_right).performClick();
		Intent edited = shadowOf(editor).getResultIntent();
		shadowOf(grid).receiveResult(shadowOf(grid).getNextStartedActivityForResult().intent, Activity.RESULT_OK, Screens.parcelled(edited));
		Screens.advance(300);
		assertEquals(1, ((PictureTagLayout) grid.findViewById(R.id.picturetag)).getChildCount());

		// Preview, then back to the publish screen with the pictures and their voice tag.
		grid.gotoNext(null);
		List<String> kept = new ArrayList<String>();
		for (FeedItemList picture : shadowOf(grid).peekNextStartedActivity().<FeedItemList>getParcelableArrayListExtra("photos")) {
			kept.add(picture.OldImagePath);
		}
		assertEquals(Arrays.asList(first, tall, last), kept);
		PhotoListActivity preview = next(grid, PhotoListActivity.class);
		Screens.advance(300);
		RecyclerView pictures = (RecyclerView) preview.findViewById(R.id.recycler_view);
		assertEquals(screen, pictures.getChildAt(0).getWidth());
		// The last picture starts below the first screen: the list holds it, and scrolling brings it into the window.
		assertEquals(3, pictures.getChildCount());
		Screens.tap(pictures.getChildAt(2).findViewById(R.id.iv_picture));
		preview.gotoNext(null);
		assertTrue(grid.isFinishing());
		assertTrue(preview.isFinishing());

		((TextView) publish.findViewById(R.id.et_content)).setText("街拍配音");
		Adapter series = ((AdapterView<?>) publish.findViewById(R.id.recycler)).getAdapter();
		series.getView(0, null, null).findViewById(R.id.layout_item).performClick();
		PublishJobsTest.chooseType(publish);

		// Publish: the clips go up first, then the pictures with the clips' ids.
		Backend.reply("/Upload/UploadAudioFileList", "\"31\"");
		Backend.reply("/api/AppVideoShow/AddSeriePic", "null");
		publish.gotoPost(null);
		Screens.idleUntil(() -> !Backend.requests("/api/AppVideoShow/AddSeriePic").isEmpty(), 10000);
		Backend.Request clips = Backend.requests("/Upload/UploadAudioFileList").get(0);
		assertTrue(clips.body.contains("filename=\"clip.amr\""));
		assertEquals("2001", part(clips, "UserId"));
		// the tag sits in the middle of the first picture (360 x 270 on this screen)
		assertEquals("180", part(clips, "AudioXAxis"));
		assertEquals("135", part(clips, "AudioYAxis"));
		Backend.Request work = Backend.requests("/api/AppVideoShow/AddSeriePic").get(0);
		assertEquals("31", part(work, "AudioIDs"));
		assertEquals("街拍配音", part(work, "VideoTitle"));
		assertEquals("街头", part(work, "SerieID"));
		assertEquals("搞笑", part(work, "MarkText"));
		assertTrue(work.body.contains("name=\"Pic2\""));
		Screens.idleUntil(publish::isFinishing, 5000);
		assertEquals("发布成功，请等待审核", ShadowToast.getTextOfLatestToast());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aPictureTooTallToScaleClosesThePictureEditorWithAMessage() throws Exception {
		EntertainmentPublishActivity publish = Robolectric.buildActivity(EntertainmentPublishActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EntertainmentPublishActivity.class)).setup().get();
		publish.findViewById(R.id.iv_publish_picture).performClick();
		CameraActivity camera = next(publish, CameraActivity.class);
		camera.findViewById(R.id.btn_pic).performClick();
		// 100x1100 scaled to 640 wide is 7040 high, over the 4096 limit.
		answer(camera, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS,
				new ArrayList<String>(Arrays.asList(picture("narrow.png", 100, 1100)))));
		DragGridActivity grid = next(camera, DragGridActivity.class);
		Screens.idleUntil(grid::isFinishing, 10000);
		assertTrue(grid.isFinishing());
		assertEquals("图片太大，请重新选择图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void picturesBecomeAVideoWithMusicForThePublishScreen() throws Exception {
		EntertainmentPublishActivity publish = Robolectric.buildActivity(EntertainmentPublishActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EntertainmentPublishActivity.class)).setup().get();
		DragGridPicActivity grid = pickPictures(publish, R.id.iv_publish_pic_video, DragGridPicActivity.class,
				picture("v1.png", 320, 480), picture("v2.png", 640, 480));
		// Timing: each picture shown 1 s (one frame at 1 fps), rendered with jcodec.
		grid.gotoSetting(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		grid.gotoNext(null);
		Screens.idleUntil(grid::isFinishing, 30000);
		ImportVideoActivity editor = next(grid, ImportVideoActivity.class);

		// A song the mixer can't read (an MP3 that opens with its ID3 tag): the progress dialog goes away.
		File tagged = new File(RuntimeEnvironment.getApplication().getCacheDir(), "tagged.mp3");
		Files.write(tagged.toPath(), Arrays.copyOf("ID3".getBytes(StandardCharsets.US_ASCII), 4000));
		editor.findViewById(R.id.tv_name).performClick();
		answer(editor, new Intent().setData(Uri.fromFile(tagged)));
		Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Background music: the picked AAC replaces the sound, cut to the video's length.
		editor.findViewById(R.id.tv_name).performClick();
		Intent select = shadowOf(editor).peekNextStartedActivityForResult().intent;
		assertEquals(RingdroidSelectActivity.class.getName(), select.getComponent().getClassName());
		assertTrue(select.getBooleanExtra("ispcm", false));
		answer(editor, new Intent().setData(Uri.fromFile(music("song.aac", 200))));
		assertEquals("song.aac", ((TextView) editor.findViewById(R.id.tv_name)).getText().toString());
		Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 30000);

		// Next: the video goes back to the publish screen that asked for it.
		editor.findViewById(R.id.title_right).performClick();
		assertTrue(editor.isFinishing());
		assertEquals(View.VISIBLE, publish.findViewById(R.id.rl_video).getVisibility());
		assertEquals(View.GONE, publish.findViewById(R.id.layout_select).getVisibility());
		Field path = EntertainmentPublishActivity.class.getDeclaredField("mPath");
		path.setAccessible(true);
		Movie video = MovieCreator.build((String) path.get(publish));
		List<String> tracks = new ArrayList<String>();
		for (Track track : video.getTracks()) {
			tracks.add(track.getHandler() + ":" + track.getSamples().size());
		}
		assertEquals(2, tracks.size());
		assertTrue(tracks.toString(), tracks.contains("vide:2"));
		assertTrue(tracks.toString(), tracks.get(0).startsWith("soun") || tracks.get(1).startsWith("soun"));
	}

	/**
	 * From the publish chooser's picture-video tab: its camera leads to pictures-to-video, whose "next" opens
	 * the publish screen with the video. (The chooser hosts its tabs through LocalActivityManager, which Robolectric
	 * can't run: the test stands in a chooser on that tab.)
	 */
	@Test
	public void chooserPictureVideoTabLeadsToPicturesToVideoThenThePublishScreen() throws Exception {
		EntertainmentPublishPreActivity chooser = Robolectric.buildActivity(EntertainmentPublishPreActivity.class).get();
		chooser.localposition = 2;
		EntertainmentPublishPreActivity.entertainmentPublishPreActivity = chooser;
		try {
			CameraActivity camera = Robolectric.buildActivity(CameraActivity.class,
					new Intent(RuntimeEnvironment.getApplication(), CameraActivity.class).putExtra("isfrompre", true)).setup().get();
			camera.findViewById(R.id.btn_pic).performClick();
			answer(camera, new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS,
					new ArrayList<String>(Arrays.asList("/sdcard/a.jpg"))));
			Intent grid = shadowOf(camera).getNextStartedActivity();
			assertEquals(DragGridPicActivity.class.getName(), grid.getComponent().getClassName());
			assertTrue(grid.getBooleanExtra("isfrompre", false));
		} finally {
			EntertainmentPublishPreActivity.entertainmentPublishPreActivity = null;
		}
		// The video DragGridPicActivity hands on (with "isfrompre") goes to a new publish screen.
		String video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "made.mp4").getAbsolutePath();
		ImportVideoActivity editor = Robolectric.buildActivity(ImportVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImportVideoActivity.class).putExtra("videopath", video).putExtra("isfrompre", true)).setup().get();
		// Taking the music off a video that can't be read (none was made here): the progress dialog goes away.
		editor.findViewById(R.id.iv_delette).performClick();
		Screens.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		editor.findViewById(R.id.title_right).performClick();
		EntertainmentPublishActivity publish = next(editor, EntertainmentPublishActivity.class);
		assertEquals(View.VISIBLE, publish.findViewById(R.id.rl_video).getVisibility());
		assertEquals(View.GONE, publish.findViewById(R.id.layout_select).getVisibility());
	}

	/** A second voice recording over the video, after one was stopped, can be paused too. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aSecondVoiceRecordingOverTheVideoCanBePaused() {
		ImportVideoActivity editor = Robolectric.buildActivity(ImportVideoActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				ImportVideoActivity.class).putExtra("videopath", "/sdcard/made.mp4")).setup().get();
		for (int i = 0; i < 3; i++) {
			Screens.tap(editor.findViewById(R.id.button_rec));
		}
		Screens.tap(editor.findViewById(R.id.button_rec_pause));
		assertEquals(R.drawable.record_pic_continue, shadowOf(editor.findViewById(R.id.button_rec_pause).getBackground()).getCreatedFromResId());
	}

	@Test
	public void recorderHandsAPickedVideoOnByVideoTypeAndRecordsUntilTheRecorder() throws Exception {
		File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
		Files.write(clip.toPath(), new byte[] {0, 0, 0, 8});
		Intent picked = new Intent().setData(Uri.fromFile(clip));

		// videoType 0, the publish screen's video button: the picked video comes back to that screen.
		EntertainmentPublishActivity publish = Robolectric.buildActivity(EntertainmentPublishActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), EntertainmentPublishActivity.class)).setup().get();
		publish.findViewById(R.id.iv_publish_video).performClick();
		MediaRecorderActivity recorder = next(publish, MediaRecorderActivity.class);
		recorder.findViewById(R.id.title_right).performClick();
		assertEquals(Intent.ACTION_PICK, shadowOf(recorder).peekNextStartedActivityForResult().intent.getAction());
		answer(recorder, picked);
		assertTrue(recorder.isFinishing());
		assertEquals(View.VISIBLE, publish.findViewById(R.id.rl_video).getVisibility());

		// videoType 1, a member's personal shows (opened by the member's medium): the upload screen, for that member.
		MySelfShowActivity shows = Robolectric.buildActivity(MySelfShowActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MySelfShowActivity.class).putExtra("userid", 61).putExtra("nickName", "小白")).setup().get();
		shows.findViewById(R.id.entertain_video).performClick();
		recorder = next(shows, MediaRecorderActivity.class);
		recorder.findViewById(R.id.title_right).performClick();
		answer(recorder, picked);
		Intent upload = shadowOf(recorder).getNextStartedActivity();
		assertEquals(PostVideoPlayerActivity.class.getName(), upload.getComponent().getClassName());
		assertEquals(clip.getPath(), upload.getStringExtra("path"));
		assertEquals(61, upload.getIntExtra("userid", 0));
		assertEquals("小白", upload.getStringExtra("nickname"));

		// No videoType, the publish chooser's video tab: the preview-and-publish screen.
		recorder = Robolectric.buildActivity(MediaRecorderActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				MediaRecorderActivity.class).putExtra("isfrompre", true)).setup().get();
		recorder.findViewById(R.id.title_right).performClick();
		answer(recorder, picked);
		Intent post = shadowOf(recorder).getNextStartedActivity();
		assertEquals(EnertainmentPostVideoPlayerActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(clip.getPath(), post.getStringExtra("path"));

		// Recording with camera and microphone allowed: it runs, counting, until stopped; the recorder here writes no file.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		ShadowCamera.addCameraInfo(0, back);
		ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(10, 2, 2, 2000000,
				30, 640, 480, 3, 96000, 44100, 2, CamcorderProfile.QUALITY_480P));
		TextView time = (TextView) recorder.findViewById(R.id.record_time);
		recorder.findViewById(R.id.record_controller).performClick();
		Screens.advance(4050);
		assertEquals("00:04", time.getText().toString());
		recorder.findViewById(R.id.record_controller).performClick();
		assertEquals("录制失败", ShadowToast.getTextOfLatestToast());
		assertEquals("00:00", time.getText().toString());
	}

	/** A picture+voice work opened from the feed (as its adapter builds the intent): one picture, one voice tag. */
	private static Intent work(String smallpics) throws IOException {
		FeedItemList picture = new FeedItemList();
		picture.imagePath = picture("work.png", 640, 400);
		picture.imageWidth = 640;
		picture.imageHeight = 400;
		FeedItem tag = new FeedItem();
		tag.id = 3;
		tag.AudioXAxis = 40;
		tag.AudioYAxis = 100;
		tag.AudioPath = "http://m.app-service.example/audio/31.amr";
		picture.feedItems.add(tag);
		return Screens.parcelled(new Intent(RuntimeEnvironment.getApplication(), PhotoListShowActivity.class)
				.putParcelableArrayListExtra("photosold", new ArrayList<FeedItemList>(Arrays.asList(picture)))
				.putExtra("title", "夜市").putExtra("smallpic", smallpics));
	}

	@Test
	public void pictureWorkReplaysItsVoiceTagAndReEditOpensItsPictures() throws Exception {
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://m.app-service.example/audio/31.amr"),
				new ShadowMediaPlayer.MediaInfo(1000, 0));
		String smallpics = picture("s1.png", 2560, 1920) + "," + picture("s2.png", 32, 32);
		PhotoListShowActivity show = Robolectric.buildActivity(PhotoListShowActivity.class, work(smallpics)).setup().get();
		assertEquals("夜市", ((TextView) show.findViewById(R.id.tv_topbar_title)).getText().toString());
		Screens.advance(300);
		assertEquals(show.getResources().getDisplayMetrics().widthPixels, show.findViewById(R.id.layout_iv).getWidth());
		RelativeLayout picture = (RelativeLayout) show.findViewById(R.id.rl_contain);
		assertEquals(2, picture.getChildCount());
		LabelView tag = (LabelView) picture.getChildAt(1);
		assertEquals(40, ((RelativeLayout.LayoutParams) tag.getLayoutParams()).leftMargin);

		// Replay: the tapped tag plays its clip, its horn animating until the clip ends.
		tag.performClick();
		assertTrue(VoiceManager.getInstance(show).isPlaying());
		assertTrue(tag.getanim().isRunning());
		Screens.advance(1200);
		assertFalse(VoiceManager.getInstance(show).isPlaying());
		assertFalse(tag.getanim().isRunning());

		// Re-edit (signed in): the work's pictures are fetched into the picture editor.
		show.findViewById(R.id.iv_edit).performClick();
		DragGridNetPicActivity editor = next(show, DragGridNetPicActivity.class);
		assertTrue(show.isFinishing());
		RecyclerView strip = (RecyclerView) editor.findViewById(R.id.recyclerView);
		Screens.idleUntil(() -> strip.getAdapter() != null && strip.getAdapter().getItemCount() == 2, 10000);
		assertEquals(2, strip.getAdapter().getItemCount());
		// in the work's order: the first picture is shown, at its proportions
		assertEquals(editor.getResources().getDisplayMetrics().widthPixels * 1920 / 2560, editor.findViewById(R.id.picturetag).getLayoutParams().height);
		// The picture last opened in the editor is deleted: 编辑 edits the first picture, which is shown again.
		editThenDelete(editor, 1);
		editor.gotoEdit(null);
		assertEquals(MyEditImageActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());

		// A picture too tall to scale closes the editor with a message.
		show = Robolectric.buildActivity(PhotoListShowActivity.class, work(picture("narrow.png", 100, 1100))).setup().get();
		show.findViewById(R.id.iv_edit).performClick();
		DragGridNetPicActivity refused = next(show, DragGridNetPicActivity.class);
		Screens.idleUntil(refused::isFinishing, 10000);
		assertTrue(refused.isFinishing());
		assertEquals("图片太大，请重新选择图片", ShadowToast.getTextOfLatestToast());

		// A picture that can't be fetched closes the editor and its progress dialog with a message.
		show = Robolectric.buildActivity(PhotoListShowActivity.class, work(smallpics + ",/sdcard/gone.png")).setup().get();
		show.findViewById(R.id.iv_edit).performClick();
		DragGridNetPicActivity failed = next(show, DragGridNetPicActivity.class);
		Screens.idleUntil(failed::isFinishing, 10000);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("图片获取失败，请重试！", ShadowToast.getTextOfLatestToast());

		// A guest is asked to sign in instead.
		GlobalApplication.spUtil.putLong("UserID", 0);
		show = Robolectric.buildActivity(PhotoListShowActivity.class, work(smallpics)).setup().get();
		show.findViewById(R.id.iv_edit).performClick();
		assertEquals(PopuWindowLoginActivity.class.getName(), shadowOf(show).getNextStartedActivity().getComponent().getClassName());
	}
}
