/*
 * Lets the user page through a list of image paths, turn the shown image in quarter turns, and
 * then confirm or cancel. init builds one RotatingPhotoFragment1 per path. The rotate buttons
 * change that fragment's bitmap and then hand a message to the handler, which queues a save of the
 * rotated bitmap on a single-thread executor and writes the new file path into totalImgUrls and
 * the data array. OK queues the EventBus post of data behind those saves. Cancel and back post a
 * PhotoDeleteRotaingEntity unless the screen was opened for preview. choosePosition and bitmap
 * track the visible page and its rotated image across these calls.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ab.view.cropimage.CropImage;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.PhotoDeleteRotaingEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.fragment.RotatingPhotoFragment1;
import com.tallario.entertainment.utils.ImageUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 修剪图片
 */

public class PhotoDealRotatingActivity extends BaseActivity implements View.OnClickListener {


    private static final String TAG = "CropImageActivity";
    private static final int CAMERA_CROP_DATA = 3022;
    private static final boolean D = true;
    private LinearLayout mCancel;
    private LinearLayout mSave;
    private LinearLayout rotateLeft;
    private LinearLayout rotateRight;
    private CropImage mCrop;
    /**
     * Rotated image of the visible page. Null means the next rotation starts from the fragment's
     * own bitmap; it is cleared on page change and in onStop.
     */
    public Bitmap bitmap;
    private ArrayList<String> totalImgUrls = new ArrayList<>();
    private MyPagerAdapter pagerAdapter;
    private String mPath = TAG;
    private String des;
    /**
     * Index of the page shown, set from the "pos" extra and on each page selection; the click and
     * message code use it to pick both the fragment and the list entry.
     */
    private int choosePosition;
    private int editPostion;
    /**
     * Paths handed to subscribers on OK. init fills it from totalImgUrls, and save tasks rewrite
     * it on the executor thread.
     */
    private String[] data;
    // rotated photos are saved one after another, and OK hands them on after the last save
    private final ExecutorService saver = Executors.newSingleThreadExecutor();


    /**
     * One fragment per path, in the same order as totalImgUrls, so a page index is also an index
     * into both lists.
     */
    private List<RotatingPhotoFragment1> fragments = new ArrayList<RotatingPhotoFragment1>();

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // When a launcher MAIN intent reaches this activity while it is not the task root, it
        // finishes at once, before the layout is set and before init reads any extras.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(android.content.Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    this.finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_photo_deal_rotating);

        init();
    }

    private void init() {
        // Replaces the initial empty list with the caller's list; the extra must be present, since
        // the next lines dereference it.
        totalImgUrls = (ArrayList<String>) getIntent().getSerializableExtra("totalImgUrls");
        int pos = getIntent().getIntExtra("pos", 0);

        // Drops the first entry equal to the add-picture drawable id written as a string. This
        // runs before getData, so no page is built for that entry and all later indices count real
        // images only.
        totalImgUrls.remove(String.valueOf(R.drawable.add_pic));
        getData();
        ViewPager mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        pagerAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOffscreenPageLimit(1);

        // The pager opens at "pos", and the title shows it one-based: pos 0 among 3 images gives
        // "1/3".
        this.choosePosition = pos;
        mViewPager.setCurrentItem(pos);

        this.data = new String[totalImgUrls.size()];
        for (int i = 0; i < totalImgUrls.size(); i++) {
            data[i] = totalImgUrls.get(i);
        }
        pos = pos + 1;
        aq.id(R.id.tv_topbar_title).text(pos + "/" + totalImgUrls.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                aq.id(R.id.tv_topbar_title).text((i + 1) + "/" + totalImgUrls.size());
                choosePosition = i;
                // Clearing bitmap makes the first rotation on the newly selected page start from
                // that page's fragment bitmap rather than from the previous page's image.
                bitmap = null;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mSave = (LinearLayout) this.findViewById(R.id.okBtn);
        mCancel = (LinearLayout) this.findViewById(R.id.cancelBtn);
        rotateLeft = (LinearLayout) this.findViewById(R.id.rotateLeft);
        rotateRight = (LinearLayout) this.findViewById(R.id.rotateRight);
        mSave.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        rotateLeft.setOnClickListener(this);
        rotateRight.setOnClickListener(this);
    }

    /**
     * Each fragment gets its own path, the whole list, its index, and the caller's "CurrentPos"
     * and "isPreview" extras. This must run after the placeholder removal and before the adapter
     * is created, which only reads the finished list.
     */
    public void getData() {
        for (int i = 0; i < totalImgUrls.size(); i++) {
            RotatingPhotoFragment1 fragment = new RotatingPhotoFragment1();
            Bundle bundle = new Bundle();
            bundle.putString("data", totalImgUrls.get(i));
            bundle.putStringArrayList("datas", totalImgUrls);
            bundle.putInt("pos", i);
            bundle.putInt("CurrentPos", getIntent().getIntExtra("CurrentPos", 0));
            bundle.putBoolean("isPreview",getIntent().getBooleanExtra("isPreview",false));
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
    }

    /**
     * Hands out the prebuilt fragments by index; the page count is the list size.
     */
    public class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancelBtn:
                // Calls handleMessage directly instead of sending the message, so the handler code
                // runs synchronously on the UI thread inside the click.
                Message msgCance = handler.obtainMessage();
                msgCance.what = 3;
                handler.handleMessage(msgCance);
                break;

            case R.id.rotateLeft:
                // rotateLeft passes 270 and rotateRight passes 90. Turns chain through bitmap, so
                // two left clicks apply 270 to an image already turned by 270. Storing the result
                // in the fragment keeps it after a page change.
                if (bitmap == null)
                    bitmap = ImageUtils
                            .rotaingImageView(270, fragments.get(choosePosition).bitmap);
                else bitmap = ImageUtils
                        .rotaingImageView(270, bitmap);
                fragments.get(choosePosition).bitmap = bitmap;
                fragments.get(choosePosition).mImageView.setImageBitmap(bitmap);
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.handleMessage(msg);
                break;

            case R.id.rotateRight:
                if (bitmap == null)
                    bitmap = ImageUtils
                            .rotaingImageView(90, fragments.get(choosePosition).bitmap);
                else bitmap = ImageUtils
                        .rotaingImageView(90, bitmap);
                fragments.get(choosePosition).bitmap = bitmap;
                fragments.get(choosePosition).mImageView.setImageBitmap(bitmap);
                Message msg1 = handler.obtainMessage();
                msg1.what = 2;
                handler.handleMessage(msg1);
                break;

            // handleMessage only queues the post, so that post may run after finish; the executor
            // still runs it.
            case R.id.okBtn:
                Message msgok = handler.obtainMessage();
                msgok.what = 4;
                handler.handleMessage(msgok);
                finish();
                break;

            default:
                break;
        }
    }


    /**
     * Messages 1 and 2 queue a save for the current page, 3 cancels, and 4 confirms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Captured at message time, so a queued save still targets the page that was rotated
            // even if the user swipes before it runs.
            final int position = choosePosition;
            switch (msg.what) {
                case 1:
                    saver.execute(new Runnable() {
                        @Override
                        public void run() {
                            // The file is named from the current time in milliseconds plus ".jpg".
                            // The saved path replaces the list entry, so later saves and the final
                            // post see it.
                            String pathleft = ImageUtils.saveBitMapToFile(PhotoDealRotatingActivity.this, System.currentTimeMillis() + ".jpg", fragments.get(position).bitmap, true);
                            totalImgUrls.set(position, pathleft);
                            // Only positions 0, 1 and 2 have a case. Each copies the new path at
                            // that index and every other entry from totalImgUrls. For position 3
                            // or higher no case matches, so data keeps its previous contents while
                            // totalImgUrls already holds the new path.
                            switch(position){
                                case 0:
                                    for(int i =0;i<data.length;i++){
                                        if(i==0){
                                            data[i]=pathleft;
                                        }else{
                                            data[i]=totalImgUrls.get(i);
                                        }
                                    }
                                    break;
                                case 1:
                                    for(int i =0;i<data.length;i++){
                                        if(i==1){
                                            data[i]=pathleft;
                                        }else{
                                            data[i]=totalImgUrls.get(i);
                                        }
                                    }
                                    break;
                                case 2:
                                    for(int i =0;i<data.length;i++){
                                        if(i==2){
                                            data[i]=pathleft;
                                        }else{
                                            data[i]=totalImgUrls.get(i);
                                        }
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case 2:
                    // Same steps as message 1, used after a rotateRight click.
                    saver.execute(new Runnable() {
                        @Override
                        public void run() {
                            String pathright = ImageUtils.saveBitMapToFile(PhotoDealRotatingActivity.this, System.currentTimeMillis() + ".jpg", fragments.get(position).bitmap, true);
                            totalImgUrls.set(position, pathright);

                            switch(position){
                                case 0:
                                    for(int i =0;i<data.length;i++){
                                        if(i==0){
                                            data[i]=pathright;
                                        }else{
                                            data[i]=totalImgUrls.get(i);
                                        }
                                    }
                                    break;
                                case 1:
                                    for(int i =0;i<data.length;i++){
                                        if(i==1){
                                            data[i]=pathright;
                                        }else{
                                            data[i]=totalImgUrls.get(i);
                                        }
                                    }
                                    break;
                                case 2:
                                    for(int i =0;i<data.length;i++){
                                        if(i==2){
                                            data[i]=pathright;
                                        }else{
                                            data[i]=totalImgUrls.get(i);
                                        }
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case 3:
                    // The delete event is posted only when the screen was not opened for preview;
                    // deleteCount carries the caller's "CurrentPos" extra.
                    if(!getIntent().getBooleanExtra("isPreview", false)){//判断从图片预览进来

                        // This local variable shadows the data array field only within this case.
                        PhotoDeleteRotaingEntity data=new PhotoDeleteRotaingEntity();
                        data.isdelete=true;
                        data.deleteCount=getIntent().getIntExtra("CurrentPos",0);
                        EventBus.getDefault().post(data);
                    }
                    PhotoDealRotatingActivity.this.finish();
                    break;

                case 4:
                    // The executor has a single thread and runs tasks in submission order, so this
                    // post runs after every save queued before it, and data already holds their
                    // paths. The array object itself is posted.
                    saver.execute(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(data);
                        }
                    });
                    break;
            }
        }
    };


    private String[] urls = new String[totalImgUrls.size()];

    @Override
    protected void onStop() {
        super.onStop();
        // Dropping the reference makes the next rotation start from the fragment's bitmap, which
        // already holds the rotated image, so rotations keep adding up.
        if (bitmap != null) {
            bitmap = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdown refuses new tasks but still runs the queued saves and the OK post.
        saver.shutdown();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed starts finishing the activity first. Message 3 then posts the delete
        // event (unless in preview) and calls finish again.
        Message msgCance = handler.obtainMessage();
        msgCance.what = 3;
        handler.handleMessage(msgCance);
    }

    /**
     * Takes the same cancel path as the cancel button, without the back-press finish before it.
     */
    public void goBack1(View view) {
        Message msgCance = handler.obtainMessage();
        msgCance.what = 3;
        handler.handleMessage(msgCance);
    }
}
