/*
 * Shows a set of photos as a draggable horizontal strip with a large preview, then turns them into
 * a video. The photo paths come from the "photos" extra. A worker thread fits each photo into
 * 320x480, appends the results to scaleList and posts to handler, which binds the strip and sizes
 * the preview on the main thread. Photos can be reordered, deleted through EventBus events, or
 * added from the camera or picker. gotoNext encodes scaleList at one frame per second and opens
 * ImportVideoActivity with the file. EventBus registration in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.tallario.entertainment.composeaudio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallario.entertainment.R;
import com.tallario.entertainment.camera.ui.record.ImportVideoActivity;
import com.tallario.entertainment.dragrecyclerview.adapter.MyItemTouchHelperCallback;
import com.tallario.entertainment.dragrecyclerview.interfaces.CallbackItemTouch;
import com.tallario.entertainment.entity.FinshEntity;
import com.tallario.entertainment.entity.MyDragDelEntity;
import com.tallario.entertainment.magiccamera.CameraActivity;
import com.tallario.entertainment.magiccamera.utils.Constants;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.recordvoice.view.MyScrollView;
import com.tallario.entertainment.recordvoice.view.PictureTagLayout;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.ImageCompress;
import com.tallario.entertainment.utils.Utils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.jcodec.api.android.AndroidSequenceEncoder;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class DragGridPicActivity extends AppCompatActivity implements CallbackItemTouch {
    RelativeLayout rl_recyclerview;
    PictureTagLayout picturetag;
    private MyScrollView sc_picturetag;
    private TextView tv_next, tv_edit;
    private ImageView iv_addpic;
    private RecyclerView mRecyclerView;
    private MyAdapterRecyclerView myAdapterRecyclerView;
    /**
     * Raw photo paths from the latest batch to process; it is replaced by each new batch and only
     * feeds scalePicture.
     */
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Processed items in display order; new batches are appended, and moves, deletions and edits
     * change it in place.
     */
    private ArrayList<FeedItemList> scaleList = new ArrayList<>();
    /**
     * Rebuilt from scaleList each time a video is encoded, so it follows the current order.
     */
    private ArrayList<String> composeList = new ArrayList<>();
    private ProgressDialog dialog;
    /**
     * Set by the worker thread when a photo cannot be fitted; it decides whether the batch ends by
     * refreshing the list or by closing the activity.
     */
    private boolean outofm;
    private int[] screen;
    /**
     * Latest vertical scroll offset of the preview scroll view, kept up to date by its listener.
     */
    private int scrollY = 0;
    private static final int REQUEST_CODE_EDIT = 3;
    private static final int REQUEST_CODE_TAKEPHOTO = 5;
    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    /**
     * Created during activity construction, so it is bound to the main looper and handleMessage
     * runs on the UI thread; the message's what value is not inspected.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (CollectionUtils.isNotEmpty(scaleList)) {
                if (dialog != null)
                    dialog.dismiss();

                // The first message builds the adapter and drag support, and later batches only
                // hand the grown list to the existing adapter.
                if (myAdapterRecyclerView != null) {
                    myAdapterRecyclerView.setmList(scaleList);
                    int imageWidth = scaleList.get(0).imageWidth;
                    int imageHeight = scaleList.get(0).imageHeight;
                    // The preview height scales screen[0] by the first item's aspect ratio,
                    // multiplying before dividing to keep integer precision; with screen[0] = 1080
                    // and a 320x480 item, 1080 * 480 / 320 = 1620.
                    int height = screen[0] * imageHeight / imageWidth;
                    ViewGroup.LayoutParams para = picturetag.getLayoutParams();
                    para.height = height;
                    picturetag.setLayoutParams(para);
                    picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
                } else {

                    mRecyclerView.setLayoutManager(new LinearLayoutManager(DragGridPicActivity.this, LinearLayoutManager.HORIZONTAL, false));

                    myAdapterRecyclerView = new MyAdapterRecyclerView(DragGridPicActivity.this, scaleList, picturetag);
                    mRecyclerView.setAdapter(myAdapterRecyclerView);


                    // Drag gestures call back into itemTouchOnMove on this activity.
                    ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(DragGridPicActivity.this);
                    ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                    touchHelper.attachToRecyclerView(mRecyclerView);

                    int imageWidth = scaleList.get(0).imageWidth;
                    int imageHeight = scaleList.get(0).imageHeight;
                    int height = screen[0] * imageHeight / imageWidth;
                    ViewGroup.LayoutParams para = picturetag.getLayoutParams();
                    para.height = height;
                    picturetag.setLayoutParams(para);
                    picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_draggridpic);
        // Must be registered before any FinshEntity or MyDragDelEntity is posted, and is undone in
        // onDestroy.
        EventBus.getDefault().register(this);

        screen = Utils.getScreenSize(DragGridPicActivity.this);
        rl_recyclerview = (RelativeLayout) findViewById(R.id.rl_recyclerview);
        iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        picturetag = (PictureTagLayout) findViewById(R.id.picturetag);
        sc_picturetag = (MyScrollView) findViewById(R.id.sc_picturetag);

        // Records the scroll position on every scroll change.
        sc_picturetag.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                scrollY = y;
            }
        });
        iv_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DragGridPicActivity.this, CameraActivity.class);
                // The camera is told through "notshow"; its result comes back under
                // REQUEST_CODE_TAKEPHOTO as a "photolist" extra.
                intent.putExtra("notshow", true);
                startActivityForResult(intent, REQUEST_CODE_TAKEPHOTO);
            }
        });
        initList();
    }

    private void initList() {
        // Replaces the initial empty list with the caller's paths before processing starts.
        mList = getIntent().getStringArrayListExtra("photos");
        scalePicture();
    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // Removing first and then inserting at the new index shifts the items in between; with
        // [A,B,C] and a move from 0 to 2, removal gives [B,C] and insertion gives [B,C,A].
        scaleList.add(newPosition, scaleList.remove(oldPosition));
        myAdapterRecyclerView.notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * 编辑图片
     *
     * @param view
     */
    public void gotoEdit(View view) {

        // Items taller than 4096 are refused; any other item only gets a notice toast.
        if (scaleList.get(myAdapterRecyclerView.clickPosition).imageHeight > 4096)
            Toast.makeText(this, "该图片尺寸超过限制，无法编辑", Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(this, "开发中", Toast.LENGTH_SHORT).show();

    }

    /**
     * 返回键
     *
     * @param view
     */
    public void goBack(View view) {
        finish();
    }

    private int playtime = 2;

    /**
     * 选择图片播放时间
     *
     * @param view
     */
    public void gotoSetting(View view) {
        // Choosing "关闭" (index 0) or cancelling leaves playtime unchanged, so the default of 2
        // stays until another option is picked.
        new AlertDialog.Builder(DragGridPicActivity.this).setTitle("设置图片播放时长").setItems(new String[]{"关闭", "1S", "2S",
                "5S", "10s"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        dialog.dismiss();
                        break;
                    case 1:
                        playtime = 1;
                        dialog.dismiss();
                        break;
                    case 2:
                        playtime = 2;
                        dialog.dismiss();
                        break;
                    case 3:
                        playtime = 5;
                        dialog.dismiss();
                        break;
                    case 4:
                        playtime = 10;
                        dialog.dismiss();
                        break;
                    default:
                        dialog.dismiss();
                        break;
                }
            }
        }).setNegativeButton("取消", null).show();

    }

    /**
     * 下一步
     *
     * @param view
     */
    public void gotoNext(View view) {
        // Stops before encoding when no processed photo exists.
        if (scaleList.size() < 1) {
            Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog = new ProgressDialog(DragGridPicActivity.this);
        dialog.setMessage("图片生成视频中...");
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File video = Constants.getOutputVideoFile();

                try {
                    // The encoder runs at 1 frame per second, so every frame written lasts one
                    // second of video.
                    AndroidSequenceEncoder sequenceEncoder = AndroidSequenceEncoder.createSequenceEncoder(video, 1);
                    composeList.clear();
                    for (FeedItemList m : scaleList) {
                        composeList.add(m.imagePath);
                    }

                    for (String picpath : composeList) {
                        // Each picture is written playtime times, so it stays on screen playtime
                        // seconds; three pictures at playtime 5 give 15 frames and a 15 second
                        // video.
                        for (int i = 0; i < playtime * 1; i++) {
                            // The file is decoded again for every repeated frame rather than
                            // reusing one bitmap.
                            Bitmap frame = BitmapFactory.decodeFile(picpath);
                            sequenceEncoder.encodeImage(frame);
                        }
                    }
                    sequenceEncoder.finish();
                    dialog.dismiss();
                } catch (IOException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
                // This runs whether or not the try block ended with an IOException, passing the
                // output path and the caller's "isfrompre" flag on before closing.
                Intent intent = new Intent(DragGridPicActivity.this, ImportVideoActivity.class);
                intent.putExtra("videopath", video.getAbsolutePath());
                intent.putExtra("isfrompre", getIntent().getBooleanExtra("isfrompre", false));
                startActivity(intent);
                finish();
            }
        }).start();
    }

    /**
     * 拉伸、压缩图片
     */
    private void scalePicture() {
        // An empty batch shows no progress dialog and posts nothing, so the strip keeps its
        // current contents.
        if (mList.size() < 1) {
            return;
        }
        dialog = new ProgressDialog(DragGridPicActivity.this);
        dialog.setMessage("图片处理中...");
        dialog.setCancelable(false);
        dialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Processes paths in order and appends to scaleList, so earlier items stay ahead
                // of the new batch.
                for (int i = 0; i < mList.size(); i++) {
                    // Reset for each photo so that only the photo that breaks the loop sets it.
                    outofm = false;
                    File tofile = ImageCompress.scal(mList.get(i));

                    Bitmap bm = BitmapFactory.decodeFile(tofile.getAbsolutePath());
                    // A compressed result already exactly 320x480 is used as is, and the item then
                    // points at the original path rather than the compressed file.
                    if (bm.getWidth() == 320 && bm.getHeight() == 480) {
                        FeedItemList item = new FeedItemList();
                        item.imageWidth = bm.getWidth();
                        item.imageHeight = bm.getHeight();
                        item.imagePath = mList.get(i);
                        item.OldImagePath = mList.get(i);
                        scaleList.add(item);
                        if (bm != null && !bm.isRecycled()) bm.recycle();
                    } else {
                        // Any other size is fitted and centered on a 320x480 canvas, then saved as
                        // a new JPEG that the item points at.
                        Bitmap bitmapscaled = drawBitmap(bm);
                        if (bitmapscaled == null) {//防止意外情况 图片太大
                            outofm = true;
                            if (dialog != null)
                                dialog.dismiss();
                            // This code runs on a worker thread, so the Toast is shown on the UI
                            // thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(DragGridPicActivity.this, "图片太大，请重新选择图片", Toast.LENGTH_SHORT).show();
                                }
                            });
                            // Stops the batch at the first photo that cannot be fitted; items
                            // processed before it remain in scaleList.
                            break;
                        }
                        String path = saveBitmap(bitmapscaled);

                        FeedItemList item = new FeedItemList();
                        item.imageWidth = bitmapscaled.getWidth();
                        item.imageHeight = bitmapscaled.getHeight();
                        item.imagePath = path;
                        item.OldImagePath = mList.get(i);
                        scaleList.add(item);
                        // saveBitmap recycles the bitmap after a successful write, so this check
                        // only matters when saving failed.
                        if (bitmapscaled != null && !bitmapscaled.isRecycled()) bitmapscaled.recycle();
                    }

                }
                // On success the handler refreshes the list on the main thread; otherwise the
                // activity closes.
                if (!outofm)
                    handler.sendEmptyMessage(1);
                else
                    finish();
            }
        }).start();

    }

    /**
     * 保存为JPEG
     *
     * @param bitmap
     * @return
     */
    private String saveBitmap(Bitmap bitmap) {
        // A fresh file from Constants is used, and any existing file at that path is deleted
        // first.
        File mFile = Constants.getOutputMediaFile();
        if (mFile.exists()) {
            mFile.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(mFile);
            // Writes at quality 100, then recycles the given bitmap, so callers must not draw it
            // afterwards.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            return mFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returned when opening or writing the file throws, and the caller then stores null as the
        // item path.
        return null;
    }

    /**
     * 画图，320*480的图
     *
     * @param bitmaps
     * @return
     */
    private Bitmap drawBitmap(Bitmap bitmaps) {
        float left, top;
        // This may return null, in which case null is passed back to the caller.
        Bitmap scalefirst = zoomImg(bitmaps, 320, 480);
        if (scalefirst == null)
            return null;
        int width = scalefirst.getWidth();
        int height = scalefirst.getHeight();

        // Centers the scaled image; a 640x640 photo becomes 320x320, giving left 0 and top (480 -
        // 320) / 2 = 80.
        left = (320 - width) / (float) 2;
        top = (480 - height) / (float) 2;
        Log.i("getheight", height + "");

        // A new ARGB_8888 bitmap starts fully transparent, so the bands around a centered image
        // stay transparent.
        Bitmap result = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(scalefirst, left, top, null);

        Log.i("getheight1", result.getHeight() + "");
        return result;
    }

    /**
     * 缩放图片
     *
     * @param bm
     * @param newWidth
     * @param newHeight
     * @return
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        // Taking the smaller of the two ratios makes both sides fit; for 640x640 into 320x480 the
        // ratios are 0.5 and 0.75, so 0.5 is used.
        float scale = scaleHeight > scaleWidth ? scaleWidth : scaleHeight;

        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // 得到新的图片
        Bitmap newbm = null;
        try {
            // Filtering is enabled for smoother scaling; running out of memory returns null
            // instead of throwing.
            newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        } catch (OutOfMemoryError e) {
            return newbm;
        }
        // A result larger than 4096 on either side is also reported as null.
        if (newbm.getWidth() > 4096 || newbm.getHeight() > 4096)
            return null;

        return newbm;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for all request codes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Both photo picker and preview return their selection under "SELECTED_PHOTOS".
                case PhotoPicker.REQUEST_CODE:
                case PhotoPreview.REQUEST_CODE:
                    ArrayList<String> p = data.getStringArrayListExtra("SELECTED_PHOTOS");

                    mList.clear();
                    mList.addAll(p);
                    // An empty selection only re-sends the current scaleList to the adapter and
                    // resizes the preview; nothing new is processed.
                    if (CollectionUtils.isEmpty(mList)) {
                        if (myAdapterRecyclerView != null) {
                            myAdapterRecyclerView.setmList(scaleList);
                            int imageWidth = scaleList.get(0).imageWidth;
                            int imageHeight = scaleList.get(0).imageHeight;
                            int height = screen[0] * imageHeight / imageWidth;
                            ViewGroup.LayoutParams para = picturetag.getLayoutParams();
                            para.height = height;
                            picturetag.setLayoutParams(para);
                            picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
                        }
                    } else
                        scalePicture();
                    break;
                case REQUEST_CODE_EDIT:
                    break;
                case REQUEST_CODE_TAKEPHOTO:
                    // Photos taken with the camera are appended through scalePicture the same way.
                    ArrayList<String> path = data.getStringArrayListExtra("photolist");
                    mList.clear();
                    mList.addAll(path);
                    if (CollectionUtils.isNotEmpty(mList))
                        scalePicture();
                    break;
                case ACTION_REQUEST_EDITIMAGE:
                    // Results from the image editor update the item that was last clicked.
                    handleEditorImage(data);
                    break;

            }
        }
    }

    /**
     * 编辑返回结果
     *
     * @param data
     */
    private void handleEditorImage(Intent data) {
        // Reads the output path and edit flag; nothing changes when the editor reports no edit.
        String newFilePath = data.getStringExtra("extra_output");
        boolean isImageEdit = data.getBooleanExtra("image_is_edit", false);

        if (isImageEdit) {
            // 加载新图片
            Bitmap bm = BitmapFactory.decodeFile(newFilePath);
            if (bm != null && !bm.isRecycled()) bm.recycle();
            // Only the path of the clicked item changes; its recorded size and OldImagePath stay
            // as they were.
            FeedItemList item = scaleList.get(myAdapterRecyclerView.clickPosition);
            item.imagePath = newFilePath;
            scaleList.set(myAdapterRecyclerView.clickPosition, item);
            myAdapterRecyclerView.setmList(scaleList);
            // The preview shows the edited item itself rather than the first item.
            picturetag.setBackground(Drawable.createFromPath(scaleList.get(myAdapterRecyclerView.clickPosition).imagePath));
        }
    }

    public void onEventMainThread(FinshEntity entity) {
        // Closes this screen when a FinshEntity whose form is "photoList" is posted.
        if (entity.form.equals("photoList"))
            finish();
    }

    public void onEventMainThread(MyDragDelEntity entity) {
        // Removes the item at the posted index, then refreshes the strip and resizes the preview
        // from the new first item.
        scaleList.remove(entity.position);
        if (myAdapterRecyclerView != null) {
            myAdapterRecyclerView.setmList(scaleList);
            int imageWidth = scaleList.get(0).imageWidth;
            int imageHeight = scaleList.get(0).imageHeight;
            int height = screen[0] * imageHeight / imageWidth;
            ViewGroup.LayoutParams para = picturetag.getLayoutParams();
            para.height = height;
            picturetag.setLayoutParams(para);
            picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back closes the activity directly, and returning true marks the key as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here stops EventBus from calling into this activity after it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
