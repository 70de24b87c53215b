/*
 * Runs a filtered camera screen: it builds a MagicEngine on the GL camera view, then wires
 * controls for filters, beauty level, flash, camera switching, shutter and a gallery picker. A
 * photo taken with the shutter is saved, shown in a preview panel, and its path is kept in
 * photopath until the next button hands it on. Photos picked in the gallery come back through
 * onActivityResult. Both paths either return the list to the caller as "photolist" when "notshow"
 * is set, or forward it as "photos" to one of two drag-grid screens, then finish. The shutter
 * needs write-storage permission, and onRequestPermissionsResult resumes takePhoto after the
 * request.
 */
package com.tallario.entertainment.magiccamera;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.composeaudio.DragGridPicActivity;
import com.tallario.entertainment.dragrecyclerview.DragGridActivity;
import com.tallario.entertainment.magiccamera.adapter.FilterAdapter;
import com.tallario.entertainment.magiccamera.utils.Constants;
import com.tallario.entertainment.ui.EntertainmentPublishPreActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.camera.utils.CameraInfo;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.helper.SavePictureTask;
import com.seu.magicfilter.widget.MagicCameraView;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class CameraActivity extends Activity  {

    private LinearLayout mFilterLayout;
    private RecyclerView mFilterListView;
    private MagicEngine magicEngine;
    private FilterAdapter mAdapter;
    private ImageView iv_photo;
    private LinearLayout layout_choose;
    private ImageView title_delete;
    private ImageView title_next;
    /**
     * Set only by the save callback in takePhoto. The next button reads it, and does nothing while
     * it is empty.
     */
    private String photopath;
    private LinearLayout layout_beauty;
    private CheckBox record_camera_led;
    private SeekBar beatuy_value_bar;
    /**
     * Handed as a whole to FilterAdapter, so this order is the order of the horizontal filter
     * list. A tapped entry comes back through onFilterChangeListener.
     */
    private final MagicFilterType types[] = {
            MagicFilterType.NONE, MagicFilterType.FAIRYTALE,
            MagicFilterType.SUNRISE, MagicFilterType.SUNSET,
            MagicFilterType.WHITECAT, MagicFilterType.BLACKCAT,
            MagicFilterType.SKINWHITEN, MagicFilterType.HEALTHY,
            MagicFilterType.SWEETS, MagicFilterType.ROMANCE, MagicFilterType.SAKURA,
            MagicFilterType.WARM, MagicFilterType.ANTIQUE, MagicFilterType.NOSTALGIA,
            MagicFilterType.CALM, MagicFilterType.LATTE, MagicFilterType.TENDER,
            MagicFilterType.COOL, MagicFilterType.EMERALD, MagicFilterType.EVERGREEN,
            MagicFilterType.CRAYON, MagicFilterType.SKETCH, MagicFilterType.AMARO,
            MagicFilterType.BRANNAN, MagicFilterType.BROOKLYN, MagicFilterType.EARLYBIRD,
            MagicFilterType.FREUD, MagicFilterType.HEFE, MagicFilterType.HUDSON,
            MagicFilterType.INKWELL, MagicFilterType.KEVIN, MagicFilterType.LOMO,
            MagicFilterType.N1977, MagicFilterType.NASHVILLE, MagicFilterType.PIXAR,
            MagicFilterType.RISE, MagicFilterType.SIERRA, MagicFilterType.SUTRO,
            MagicFilterType.TOASTER2, MagicFilterType.VALENCIA, MagicFilterType.WALDEN,
            MagicFilterType.XPROII
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_camera);
        MagicEngine.Builder builder = new MagicEngine.Builder();
        // The engine is bound to the same MagicCameraView that initFilterLayout later resizes. It
        // is assigned before initFilterLayout, which installs the listeners that use it.
        magicEngine = builder
                .build((MagicCameraView) findViewById(R.id.glsurfaceview_camera));
        initFilterLayout();

    }

    private void initFilterLayout() {
        layout_choose = (LinearLayout) findViewById(R.id.layout_choose);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        title_delete = (ImageView) findViewById(R.id.title_delete);
        title_next = (ImageView) findViewById(R.id.title_next);
        // Hides the preview panel only. photopath keeps the last saved path.
        title_delete.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                layout_choose.setVisibility(View.GONE);
            }
        });
        title_next.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Nothing is sent, and the screen stays open, until a picture has been saved.
                if (StringUtil.notEmpty(photopath)) {
                    ArrayList<String> photoList = new ArrayList<String>();
                    photoList.add(photopath);
                            // With "notshow" the single path goes back to the caller as a one-item
                            // "photolist", with no further screen.
                            if (getIntent().getBooleanExtra("notshow", false)) {
                                setResult(Activity.RESULT_OK, new Intent().putExtra("photolist", photoList));
                            } else if (getIntent().getBooleanExtra("isfrompre", false)) {
                                // If the publish chooser instance is null, nothing is started on
                                // this route, but finish still runs below.
                                if (EntertainmentPublishPreActivity.getEntertainmentPublishPreActivity() != null) {
                                    // isAudioAndPic picks the picture grid for this route, so
                                    // "isaudioandpic" or the chooser's tab decides the target.
                                    Intent intent1 = new Intent(CameraActivity.this, isAudioAndPic() ? DragGridPicActivity.class : DragGridActivity.class);
                                    intent1.putExtra("photos", photoList);
                                    intent1.putExtra("isfrompre", getIntent().getBooleanExtra("isfrompre", false));
                                    startActivity(intent1);
                                }
                            } else {
                                if (getIntent().getBooleanExtra("isaudioandpic", false)) {
                                    Intent intent1 = new Intent(CameraActivity.this, DragGridPicActivity.class);
                                    intent1.putExtra("photos", photoList);
                                    startActivity(intent1);
                                } else {
                                    Intent intent1 = new Intent(CameraActivity.this, DragGridActivity.class);
                                    intent1.putExtra("photos", photoList);
                                    startActivity(intent1);
                                }
                            }
                    // Runs on every branch once photopath is set, closing this screen after the
                    // result is set or the next screen is started.
                    finish();
                }
            }
        });
        record_camera_led = (CheckBox) findViewById(R.id.record_camera_led);
        // The flash box starts disabled. Only the camera switcher below enables it.
        record_camera_led.setEnabled(false);
        if (CameraEngine.cameraID != Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Forces the static camera id to the front camera, so this screen always starts on
            // that camera whatever id was left set before.
            CameraEngine.cameraID = Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        record_camera_led.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggles instead of applying isChecked, so the engine's flash state follows the
                // box only while each check change reaches this listener once.
                magicEngine.toggleFlashMode();
            }
        });
        layout_beauty = (LinearLayout) findViewById(R.id.layout_beauty);
        beatuy_value_bar = (SeekBar) findViewById(R.id.beatuy_value_bar);
        beatuy_value_bar
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Applied only when the finger lifts, not while dragging. A progress of 50
                        // becomes 0.5f.
                        float beautyLevel = seekBar.getProgress() / 100.0f;
                        magicEngine.setBeautyLevel(beautyLevel);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar,
                                                  int progress, boolean fromUser) {

                    }
                });
        mFilterLayout = (LinearLayout) findViewById(R.id.layout_filter);
        mFilterListView = (RecyclerView) findViewById(R.id.filter_listView);
        findViewById(R.id.btn_camera_filter).setOnClickListener(btn_camera_filter_listener);
        findViewById(R.id.btn_pic).setVisibility(View.VISIBLE);
        findViewById(R.id.btn_pic).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Lets the user pick up to 8 images, with no camera tile and no GIFs. The
                // selection returns in onActivityResult under PhotoPicker.REQUEST_CODE.
                PhotoPicker
                        .builder()
                        .setPhotoCount(8)
                        .setShowCamera(false)
                        .setShowGif(false)
                        .start(CameraActivity.this);
            }
        });
        findViewById(R.id.btn_camera_shutter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's view id is reused as the request code, and the result handler does
                // not check it.
                if (PermissionChecker.checkSelfPermission(CameraActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(CameraActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, v.getId());
                    // Stops here while permission is pending. onRequestPermissionsResult calls
                    // takePhoto if the request is not refused.
                    return;
                }
                takePhoto();
            }
        });
        findViewById(R.id.btn_camera_album).setOnClickListener(btn_camera_album_listener);
        findViewById(R.id.record_camera_switcher).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Read before switchCamera, so the branches below look at the camera in
                        // use when the button was pressed.
                        CameraInfo info = CameraEngine.getCameraInfo();
                        if (!info.isFront && record_camera_led.isChecked()) {
                            // Unchecking fires the checked-change listener, which toggles the
                            // flash once more. This turns the flash off before the switch.
                            record_camera_led.setChecked(false);
                            record_camera_led.setEnabled(false);
                        } else if (info.isFront) {
                            // The flash box is enabled only when the press happens on the front
                            // camera. Every other case leaves it disabled.
                            record_camera_led.setEnabled(true);
                        } else {
                            record_camera_led.setEnabled(false);
                        }
                        magicEngine.switchCamera();
                    }
                });
        findViewById(R.id.record_camera_beauty).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Showing the beauty panel hides the filter panel straight away, with no slide.
                // The filter animation hides the beauty panel in turn, so at most one is shown
                // after either action.
                if (layout_beauty.getVisibility() == View.VISIBLE) {
                    layout_beauty.setVisibility(View.INVISIBLE);
                } else {
                    layout_beauty.setVisibility(View.VISIBLE);
                    mFilterLayout.setVisibility(View.INVISIBLE);
                }
            }
        });
        mFilterLayout = (LinearLayout) findViewById(R.id.layout_filter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mFilterListView.setLayoutManager(linearLayoutManager);
        mAdapter = new FilterAdapter(this, types);
        mFilterListView.setAdapter(mAdapter);
        // The adapter reports each chosen MagicFilterType through this listener, which passes it
        // to the engine.
        mAdapter.setOnFilterChangeListener(onFilterChangeListener);

        Point point = new Point();
        // Gets the display size in pixels. Only its width is used below.
        getWindowManager().getDefaultDisplay().getSize(point);
        MagicCameraView glSurfaceView = (MagicCameraView) findViewById(R.id.glsurfaceview_camera);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) glSurfaceView.getLayoutParams();
        params.width = point.x;
        // Sizes the camera view to a 3:4 portrait frame as wide as the screen. The multiply comes
        // before the integer divide: a width of 1080 gives 1080 * 4 / 3 = 1440.
        params.height = point.x * 4 / 3;
        glSurfaceView.setLayoutParams(params);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one result that is not granted counts as refusal. Any other result array, including
        // an empty one, goes on to takePhoto.
        if (1 == grantResults.length && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            takePhoto();
        }
    }

    private void takePhoto() {
        // Saves the current filtered frame to a new file from Constants.getOutputMediaFile(). The
        // result path arrives in the callback.
        magicEngine.savePicture(Constants.getOutputMediaFile(),
                new SavePictureTask.OnPictureSaveListener() {
                    @Override
                    public void onSaved(String result) {
                        // Stores the path for the next button, opens the preview panel, and loads
                        // the saved file into iv_photo with Glide.
                        photopath = result;
                        layout_choose.setVisibility(View.VISIBLE);
                        Glide.with(CameraActivity.this).load(result).into(iv_photo);
                    }
                });
    }

    private FilterAdapter.onFilterChangeListener onFilterChangeListener = new FilterAdapter.onFilterChangeListener() {

        @Override
        public void onFilterChanged(MagicFilterType filterType) {
            // Forwards the filter chosen in the list to the engine, which applies it to the live
            // preview.
            magicEngine.setFilter(filterType);
        }
    };

    private OnClickListener btn_camera_album_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {

        }
    };

    private OnClickListener btn_camera_filter_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The slide-in runs only when the panel is exactly INVISIBLE. Any other state, VISIBLE
            // or GONE, takes the slide-out branch.
            if (mFilterLayout.getVisibility() == View.INVISIBLE) {
                // 出現
                ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout,
                        "translationY", mFilterLayout.getHeight(), 0);
                // Both directions take 200 ms, and the filter button is unclickable for that time,
                // so a second tap cannot start a clashing animation.
                animator.setDuration(200);
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                        findViewById(R.id.btn_camera_filter).setClickable(false);
                        // Made visible at the start so the panel is seen sliding up from its own
                        // height to 0. The beauty panel is hidden at the same time.
                        mFilterLayout.setVisibility(View.VISIBLE);
                        layout_beauty.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        // Clickability comes back on end and on cancel, so an interrupted
                        // animation does not leave the button dead.
                        findViewById(R.id.btn_camera_filter).setClickable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                        findViewById(R.id.btn_camera_filter).setClickable(true);
                    }
                });
                animator.start();
            } else {
                // 隐藏
                ObjectAnimator animator = ObjectAnimator.ofFloat(mFilterLayout, "translationY", 0, mFilterLayout.getHeight());
                // Slides the panel down by its own height. It becomes INVISIBLE only at end or
                // cancel, so it stays seen while it moves.
                animator.setDuration(200);
                animator.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator arg0) {
                        findViewById(R.id.btn_camera_filter).setClickable(false);
                    }

                    @Override
                    public void onAnimationRepeat(Animator arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animator arg0) {
                        // Setting INVISIBLE here makes the next tap take the slide-in branch.
                        mFilterLayout.setVisibility(View.INVISIBLE);
                        findViewById(R.id.btn_camera_filter).setClickable(true);
                    }

                    @Override
                    public void onAnimationCancel(Animator arg0) {
                        mFilterLayout.setVisibility(View.INVISIBLE);
                        findViewById(R.id.btn_camera_filter).setClickable(true);
                    }
                });
                animator.start();
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Accepts results from both the picker and its preview screen. Cancelled or other results
        // fall through and leave the screen open.
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            // The picker returns the chosen paths under "SELECTED_PHOTOS". The same list is passed
            // on unchanged as "photolist" or "photos".
            ArrayList<String> photoList = data.getStringArrayListExtra("SELECTED_PHOTOS");
                    // "notshow" takes priority here as in the shutter path: the caller gets the
                    // list and no grid screen is opened.
                    if (getIntent().getBooleanExtra("notshow", false)) {
                        setResult(Activity.RESULT_OK, new Intent().putExtra("photolist", photoList));
                    } else {
                        // Unlike the shutter path, "isfrompre" alone does not change routing here. It
                        // is passed on to the next screen.
                        if (isAudioAndPic()) {
                            Intent intent1 = new Intent(CameraActivity.this, DragGridPicActivity.class);
                            intent1.putExtra("isfrompre", getIntent().getBooleanExtra("isfrompre", false));
                            intent1.putExtra("photos", photoList);
                            startActivity(intent1);
                        } else {
                            Intent intent1 = new Intent(CameraActivity.this, DragGridActivity.class);
                            intent1.putExtra("isfrompre", getIntent().getBooleanExtra("isfrompre", false));
                            intent1.putExtra("photos", photoList);
                            startActivity(intent1);
                        }
                    }
            // Runs for every accepted picker result, after the result is set or the next screen is
            // started.
            finish();
        }
    }

    /**
     * Pictures to video: asked for by the publish screen ("isaudioandpic"), or by the publish
     * chooser hosting this screen when its picture-video tab is chosen (localposition 2).
     */
    private boolean isAudioAndPic() {
        // Reads the static chooser instance once. The tab check runs only when "isfrompre" is set
        // and that instance is not null.
        EntertainmentPublishPreActivity pre = EntertainmentPublishPreActivity.getEntertainmentPublishPreActivity();
        return getIntent().getBooleanExtra("isaudioandpic", false)
                || (getIntent().getBooleanExtra("isfrompre", false) && pre != null && pre.localposition == 2);
    }

    /**
     * The View parameter matches the signature a layout's onClick attribute needs. It only closes
     * the screen and sets no result.
     */
    public void goBack(View view) {
        finish();
    }
}
