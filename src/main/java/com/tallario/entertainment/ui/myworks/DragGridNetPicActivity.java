/*
 * Turns a comma-separated list of image addresses, or photos from the camera or a picker, into a
 * horizontal strip of images that can be reordered and edited, each with voice tags. Downloaded or
 * chosen images go into mList. scalePicture then resizes them on a worker thread into FeedItemList
 * entries in scaleList, and the handler builds or refreshes the adapter from scaleList. The large
 * PictureTagLayout shows one entry's picture and its voice tags, sized to the screen at the
 * image's aspect ratio. The editor, the deletion events and the seek bar's horn callback all
 * update or read that same scaleList.
 */
package com.tallario.entertainment.ui.myworks;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tallario.entertainment.R;
import com.tallario.entertainment.dragrecyclerview.MyEditImageActivity;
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
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;

import de.greenrobot.event.EventBus;
import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DragGridNetPicActivity extends AppCompatActivity implements CallbackItemTouch {
    private ProgressDialog dialog;
    /**
     * Request code for CameraActivity; its result carries a "photolist" extra that is scaled and
     * appended to scaleList.
     */
    private static final int REQUEST_CODE_TAKEPHOTO=0x05;
    private static final int REQUEST_CODE_EDIT=0x03;
    private RecyclerView mRecyclerView;
    private MyAdapterRecyclerView myAdapterRecyclerView;
    /**
     * Raw image paths waiting to be scaled. It holds downloaded files, picker picks or camera
     * shots, and is cleared and refilled before each scalePicture run.
     */
    private ArrayList<String> mList = new ArrayList<>();
    /**
     * Processed images shown in the strip and handed on to PhotoListActivity. scalePicture appends
     * to it on a worker thread and never clears it, so new photos join the end of the existing
     * list.
     */
    private ArrayList<FeedItemList> scaleList = new ArrayList<>();
    private RelativeLayout rl_recyclerview;
    private ImageView iv_addpic;
    private TextView tv_edit;
    /**
     * Number of Glide loads that have succeeded; when it equals the number of addresses, scaling
     * starts.
     */
    private int loadcount;
    PictureTagLayout picturetag;
    public NoBgPopSeekBarView psk;
    private AnimationDrawable voiceAnimation;
    private VoiceManager voiceManager;
    RelativeLayout rl_record;
    private int[] screen;
    /**
     * Set by the worker thread when an image cannot be scaled, so the thread finishes the activity
     * instead of signalling the handler.
     */
    private boolean outofm;
    private List<Voice> voices=new ArrayList<Voice>();
    private TextView tv_voice;
    private MyScrollView sc_picturetag;
    /**
     * Last vertical scroll offset of the tag scroll view.
     */
    private int scrollY=0;
    private TextView tv_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draggrid);
        EventBus.getDefault().register(this);
        // Holds the screen size; screen[0] is the value every layout height below is scaled
        // against.
        screen= Utils.getScreenSize(this);
        rl_recyclerview = (RelativeLayout) findViewById(R.id.rl_recyclerview);
        iv_addpic = (ImageView) findViewById(R.id.iv_addpic);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        tv_voice = (TextView) findViewById(R.id.tv_voice);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        voiceManager = VoiceManager.getInstance(this);
        picturetag = (PictureTagLayout) findViewById(R.id.picturetag);
        rl_record = (RelativeLayout) findViewById(R.id.rl_record);
        sc_picturetag = (MyScrollView) findViewById(R.id.sc_picturetag);
        psk = (NoBgPopSeekBarView) findViewById(R.id.psk);
        // Keeps the seek bar's markers in step with the scrolled picture by passing it each new y
        // offset.
        sc_picturetag.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                scrollY=y;
                psk.followScroll(y);
            }
        });

        // Opens the camera with the "notshow" flag; the photos it returns arrive in
        // onActivityResult under REQUEST_CODE_TAKEPHOTO.
        iv_addpic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(DragGridNetPicActivity.this, CameraActivity.class);
                intent.putExtra("notshow",true);
                startActivityForResult(intent, REQUEST_CODE_TAKEPHOTO);
            }
        });

        // Plays the voice clip at path. It looks for the tag view in picturetag whose id is not -1
        // and whose tag equals path, and acts on the first match only. If no child matches,
        // nothing plays.
        psk.setOnHornPlayListener(new NoBgPopSeekBarView.HornPlayListener() {
            @Override
            public void onHornPlay(final String path) {
                for (int i=0;i<picturetag.getChildCount();i++){
                    View view=picturetag.getChildAt(i);
                    if (view.getId()!=-1&&view.getTag().equals(path)){
                        // Any earlier tag's animation is stopped and rewound to frame 0, and
                        // current playback is stopped, so only one clip and one animation run at a
                        // time.
                        if (voiceAnimation != null) {
                            voiceAnimation .stop();
                            voiceAnimation.selectDrawable(0);
                        }
                        voiceManager.stopPlay();
                        voiceAnimation = ((PictureTagView)view).getanim();
                        voiceAnimation.start();
                        // Only playFinish does anything: it rewinds the animation once the clip
                        // ends, so the speaker icon stops when the sound does.
                        voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                            @Override
                            public void voiceTotalLength(long length, String value) {

                            }

                            @Override
                            public void playDoing(long time, String value) {

                            }

                            @Override
                            public void playStart() {

                            }

                            @Override
                            public void playPause() {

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
                        return;
                    }
                }
            }
        });
        initList();
    }

    /**
     * The "smallpic" extra is a comma separated list of image addresses. Each is fetched by Glide,
     * saved locally, and only after the last one arrives does scaling start. Callbacks can arrive
     * in any order, so each saved file takes its address's place in mList, in the extra's order. A
     * load that fails closes the screen with a message.
     */
    private void initList() {
        String smallpic=getIntent().getStringExtra("smallpic");
        if (StringUtil.notEmpty(smallpic)){
            dialog = new ProgressDialog(this);
            dialog.setMessage("图片处理中...");
            dialog.setCancelable(false);
            dialog.show();
            final String[] ss=smallpic.split(",");
            for (final String s : ss) {
                // The slot is reserved now with the remote address, so the saved file lands at the
                // same index whatever order the callbacks arrive in.
                final int index = mList.size();
                mList.add(s);
                Glide.with(this).load(s).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        String mpath = saveBitmap(resource);
                        mList.set(index, mpath);
                        loadcount++;
                        if (loadcount==ss.length){
                            scalePicture();
                        }
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        dialog.dismiss();
                        Toast.makeText(DragGridNetPicActivity.this, "图片获取失败，请重试！", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }
        }else {
            Toast.makeText(this, "图片获取失败，请重试！", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void itemTouchOnMove(int oldPosition, int newPosition) {
        // Moves the item by removing it and reinserting it at the new index. For example, [A,B,C]
        // moved from 0 to 2 becomes [B,C] and then [B,C,A]. The adapter is told of the same move
        // so rows and data stay aligned.
        scaleList.add(newPosition,scaleList.remove(oldPosition));
        myAdapterRecyclerView.notifyItemMoved(oldPosition, newPosition);
    }

    /**
     * Opens the editor for the item at the adapter's clickPosition, writing to a fresh output
     * file. Items taller than 4096 are refused with a message. The result returns under
     * ACTION_REQUEST_EDITIMAGE and is handled by handleEditorImage.
     */
    public void gotoEdit(View view) {
        if (scaleList.get(myAdapterRecyclerView.clickPosition).imageHeight>4096){
            Toast.makeText(this,"该图片尺寸超过限制，无法编辑",Toast.LENGTH_SHORT).show();
        }else {
            MyEditImageActivity.start(DragGridNetPicActivity.this,scaleList.get(myAdapterRecyclerView.clickPosition), Constants.getOutputMediaFile().getAbsolutePath(), ACTION_REQUEST_EDITIMAGE);
        }
    }

    public void goBack(View view) {
        finish();
    }

    /**
     * Needs at least one processed image. It passes the whole scaleList as parcelables with
     * "isfrompre" set; when PhotoListActivity later posts a FinshEntity from "photoList", this
     * screen closes.
     */
    public void gotoNext(View view) {
        if (scaleList.size()<1){
            Toast.makeText(this, "请选择图片！", Toast.LENGTH_SHORT).show();
        }else {
            Intent intent=new Intent(DragGridNetPicActivity.this, PhotoListActivity.class);
            intent.putParcelableArrayListExtra("photos",scaleList);
            intent.putExtra("isfrompre",true);
            startActivity(intent);
        }
    }

    /**
     * With an empty mList nothing happens. Otherwise each path is scaled on a new thread, and the
     * handler is signalled only if every image succeeded.
     */
    private void scalePicture(){
        if (mList.size()<1){
        }else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < mList.size(); i++) {
                        // outofm is reset on every pass, but the break right after it is set to
                        // true keeps that true value for the check after the loop.
                        outofm=false;
                        // ImageCompress.scal produces a file that is decoded here. An image that
                        // is exactly 640 wide is used as is, and its original path becomes both
                        // imagePath and OldImagePath.
                        File scaled = ImageCompress.scal(mList.get(i));
                        Bitmap bm=BitmapFactory.decodeFile(scaled.getAbsolutePath());
                        if (bm.getWidth()==640){
                            FeedItemList item=new FeedItemList();
                            item.imageWidth = bm.getWidth();
                            item.imageHeight = bm.getHeight();
                            item.imagePath=mList.get(i);
                            item.OldImagePath=mList.get(i);
                            scaleList.add(item);
                            if (bm != null && !bm.isRecycled()) {
                                bm.recycle();
                            }
                        }else {
                            // Any other width is rescaled to 640 wide. A null result means it ran
                            // out of memory or came out wider or taller than 4096, and the whole
                            // batch is abandoned.
                            Bitmap bitmapscaled = zoomImg(bm, 640);
                            if (bitmapscaled==null){
                                outofm=true;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // This is a worker thread, so the toast is shown on the UI
                                // thread, and the break and the finish below run at once.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(DragGridNetPicActivity.this, "图片太大，请重新选择图片", Toast.LENGTH_SHORT).show();
                                    }
                                });
                                break;
                            }
                            // The rescaled copy is saved to a new file and becomes imagePath.
                            // OldImagePath keeps the unscaled source so the original can still be
                            // found.
                            String path = saveBitmap(bitmapscaled);
                            FeedItemList item=new FeedItemList();
                            item.imageWidth = bitmapscaled.getWidth();
                            item.imageHeight = bitmapscaled.getHeight();
                            item.imagePath=path;
                            item.OldImagePath=mList.get(i);
                            scaleList.add(item);
                            if (bitmapscaled != null && !bitmapscaled.isRecycled()) {
                                bitmapscaled.recycle();
                            }
                        }
                    }
                    if (!outofm){
                        // The message content is ignored by the handler; any message triggers a
                        // refresh on the main thread.
                        handler.sendEmptyMessage(1);
                    }else {
                        finish();
                    }
                }
            }).start();
        }
    }

    /**
     * Runs on the main thread after scaling. The first time, it creates the adapter, a horizontal
     * layout and an ItemTouchHelper whose callback reports moves back to itemTouchOnMove. Later
     * runs only refresh the adapter and redraw the first item's tags. Nothing happens while
     * scaleList is empty.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (CollectionUtils.isNotEmpty(scaleList)){
                if (dialog != null) {
                    dialog.dismiss();
                }
                if (myAdapterRecyclerView!=null){
                    myAdapterRecyclerView.setmList(scaleList);

                    int imageWidth = scaleList.get(0).imageWidth;
                    int imageHeight = scaleList.get(0).imageHeight;
                    // Fits the picture to screen[0] while keeping the image's ratio, multiplying
                    // before dividing so integer math keeps precision. For example, screen[0]=1080
                    // with a 640x480 image gives 1080*480/640 = 810.
                    int height = screen[0]*imageHeight/imageWidth;
                    ViewGroup.LayoutParams para = picturetag.getLayoutParams();
                    para.height = height;
                    picturetag.setLayoutParams(para);
                    picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
                    picturetag.removeAllViews();
                    // The tags of the first item are re-added 200 ms after the old ones are
                    // removed, using picturetag's own handler. getHandler returns null unless the
                    // view is attached to a window.
                    picturetag.getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (CollectionUtils.isNotEmpty(scaleList.get(0).feedItems)){
                                for (int i=0;i<scaleList.get(0).feedItems.size();i++){
                                    FeedItem item=scaleList.get(0).feedItems.get(i);
                                    int px = item.AudioXAxis;
                                    int py = item.AudioYAxis;
                                    picturetag.addItem(px, py, item.id, item.AudioPath);
                                }
                            }
                        }
                    },200);
                }else {
                    mRecyclerView.setLayoutManager(new LinearLayoutManager(DragGridNetPicActivity.this,LinearLayoutManager.HORIZONTAL, false));
                    myAdapterRecyclerView = new MyAdapterRecyclerView(DragGridNetPicActivity.this,scaleList,picturetag);
                    mRecyclerView.setAdapter(myAdapterRecyclerView);
                    ItemTouchHelper.Callback callback = new MyItemTouchHelperCallback(DragGridNetPicActivity.this);
                    ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
                    touchHelper.attachToRecyclerView(mRecyclerView);

                    int imageWidth = scaleList.get(0).imageWidth;
                    int imageHeight = scaleList.get(0).imageHeight;
                    int height = screen[0]*imageHeight/imageWidth;
                    ViewGroup.LayoutParams para = picturetag.getLayoutParams();
                    para.height = height;
                    picturetag.setLayoutParams(para);
                    picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
                }
            }
        }
    };

    /**
     * Writes the bitmap as a quality-100 JPEG to a new output file and returns its absolute path.
     * The bitmap is recycled after a successful write, so callers must not draw it again. If
     * writing throws, the stack trace is printed, null is returned and the bitmap is left
     * unrecycled.
     */
    private String saveBitmap(Bitmap bitmap){

        File mFile = Constants.getOutputMediaFile();
        if (mFile.exists())
        {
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
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scales both bitmaps to 640 wide, recycles the originals and stacks them vertically on one
     * ARGB_8888 canvas. For example, 640x480 on top of 640x300 gives a 640x780 result.
     */
    private Bitmap add2Bitmap(Bitmap first, Bitmap second) {
        Bitmap scalefirst = zoomImg(first,640);
        Bitmap scalesecond = zoomImg(second,640);
        first.recycle();
        second.recycle();

        int height = scalefirst.getHeight() + scalesecond.getHeight();
        Bitmap result = Bitmap.createBitmap(640, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(scalefirst, 0f, 0f, null);
        canvas.drawBitmap(scalesecond, 0f, scalefirst.getHeight(), null);
        return result;
    }

    /**
     * Request code for the image editor, shared by gotoEdit and onActivityResult.
     */
    public static final int ACTION_REQUEST_EDITIMAGE = 9;
    /**
     * Scales by the same factor on both axes, so the aspect ratio holds: 1280x960 with newWidth
     * 640 uses factor 0.5 and gives 640x480. It returns null if memory runs out or either side
     * exceeds 4096; for example, 1000x8000 becomes 640x5120 and is rejected.
     */
    public Bitmap zoomImg(Bitmap bm, int newWidth ) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);
        // 得到新的图片
        Bitmap newbm=null;
        try {
            newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        }catch (OutOfMemoryError e){
            return null;
        }
        if (newbm.getWidth() > 4096||newbm.getHeight()>4096){
            return null;
        }else {
            return newbm;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so the strip stays as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode){
                case PhotoPicker.REQUEST_CODE:
                case PhotoPreview.REQUEST_CODE:
                    // The picker's selection replaces mList. An empty selection only redraws the
                    // current first item, and only if the adapter exists; otherwise the selection
                    // is scaled and appended.
                    ArrayList<String> p=data.getStringArrayListExtra("SELECTED_PHOTOS");
                    mList.clear();
                    mList.addAll(p);
                    if (CollectionUtils.isEmpty(mList)){
                        if (myAdapterRecyclerView!=null){
                            myAdapterRecyclerView.setmList(scaleList);
                            int imageWidth = scaleList.get(0).imageWidth;
                            int imageHeight = scaleList.get(0).imageHeight;
                            int height = screen[0]*imageHeight/imageWidth;
                            ViewGroup.LayoutParams para = picturetag.getLayoutParams();
                            para.height = height;
                            picturetag.setLayoutParams(para);
                            picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
                        }
                    }else {
                        scalePicture();
                    }
                    break;
                case ACTION_REQUEST_EDITIMAGE:
                    handleEditorImage(data);
                    break;
                case REQUEST_CODE_TAKEPHOTO:
                    // Camera shots come back under "photolist" and are scaled and appended unless
                    // the list is empty.
                    ArrayList<String> mlist= data.getStringArrayListExtra("photolist");
                    mList.clear();
                    mList.addAll(mlist);
                    if (CollectionUtils.isNotEmpty(mList)){
                        scalePicture();
                    }
                    break;
            }

        }

    }

    /**
     * 处理编辑过的图片
     *
     * @param data
     */
    private void handleEditorImage(Intent data) {
        // The editor returns the edited file path, a flag saying whether pixels changed, and a
        // FeedItemList whose feedItems are the updated voice tags.
        String newFilePath = data.getStringExtra("extra_output");
        boolean isImageEdit = data.getBooleanExtra("image_is_edit", false);
        FeedItemList list=data.getParcelableExtra("file_path");
        FeedItemList item = scaleList.get(myAdapterRecyclerView.clickPosition);
        // The image path is replaced only when the picture itself was edited, but the tag list is
        // always replaced by the editor's list.
        if (isImageEdit) {
            item.imagePath=newFilePath;
        }
        item.feedItems.clear();
        item.feedItems.addAll(list.feedItems);
        scaleList.set(myAdapterRecyclerView.clickPosition,item);
        myAdapterRecyclerView.setmList(scaleList);

        int imageWidth = scaleList.get(myAdapterRecyclerView.clickPosition).imageWidth;
        int imageHeight = scaleList.get(myAdapterRecyclerView.clickPosition).imageHeight;
        // Same ratio sizing as elsewhere, but for the edited item rather than the first one, so
        // the big view keeps showing the item the user edited.
        int height = screen[0]*imageHeight/imageWidth;
        ViewGroup.LayoutParams para = picturetag.getLayoutParams();
        para.height = height;
        picturetag.setLayoutParams(para);
        picturetag.setBackground(Drawable.createFromPath(scaleList.get(myAdapterRecyclerView.clickPosition).imagePath));
        // The seek bar is rebuilt from the edited item's tags so its markers match the tags
        // redrawn below.
        psk.changeView((ArrayList<FeedItem>) scaleList.get(myAdapterRecyclerView.clickPosition).feedItems);
        picturetag.removeAllViews();
        picturetag.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // clickPosition is read again when the delayed task runs, so a selection change
                // within those 200 ms decides which tags are drawn.
                if (CollectionUtils.isNotEmpty(scaleList.get(myAdapterRecyclerView.clickPosition).feedItems)){
                    for (int i=0;i<scaleList.get(myAdapterRecyclerView.clickPosition).feedItems.size();i++){
                        FeedItem item=scaleList.get(myAdapterRecyclerView.clickPosition).feedItems.get(i);
                        int px = item.AudioXAxis;
                        int py = item.AudioYAxis;
                        picturetag.addItem(px, py, item.id, item.AudioPath);
                    }
                }
            }
        },200);
    }

    //完成图片选取按钮发消息
    public void onEventMainThread(FinshEntity entity){
        if (entity.form.equals("photoList")){
            finish();
        }
    }

    //删除的图片事件，接收广播进行UI处理
    public void onEventMainThread(MyDragDelEntity entity){
        scaleList.remove(entity.position);
        if (myAdapterRecyclerView!=null){
            myAdapterRecyclerView.setmList(scaleList);
            myAdapterRecyclerView.clickPosition=0;

            int imageWidth = scaleList.get(0).imageWidth;
            int imageHeight = scaleList.get(0).imageHeight;
            int height = screen[0]*imageHeight/imageWidth;
            ViewGroup.LayoutParams para = picturetag.getLayoutParams();
            para.height = height;
            picturetag.setLayoutParams(para);
            picturetag.setBackground(Drawable.createFromPath(scaleList.get(0).imagePath));
            picturetag.removeAllViews();
            picturetag.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (CollectionUtils.isNotEmpty(scaleList.get(0).feedItems)){
                        for (int i=0;i<scaleList.get(0).feedItems.size();i++){
                            FeedItem item=scaleList.get(0).feedItems.get(i);
                            int px = item.AudioXAxis;
                            int py = item.AudioYAxis;
                            picturetag.addItem(px, py, item.id, item.AudioPath);
                        }
                    }
                }
            },200);
            // The seek bar takes the first item's tags directly, while the tag views themselves
            // are added after the 200 ms delay.
            psk.changeView((ArrayList<FeedItem>) scaleList.get(0).feedItems);
        }
    }


    @Override
    protected void onPause() {
        if (voiceManager!=null){
            // Stops any recording and playback when the screen leaves the foreground, so no clip
            // keeps playing behind another screen.
            voiceManager.stopRecordAndPlay();
        }
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key; other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate so EventBus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
