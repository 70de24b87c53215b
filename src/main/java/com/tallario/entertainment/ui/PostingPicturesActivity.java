/*
 * Lets the user choose up to seven pictures from a multi-select picker or the camera, shows them
 * in a grid, and uploads them with a text as feedback, a report or a user show. paths holds the
 * chosen file paths followed by one placeholder entry, the add-picture drawable id as a string,
 * which the grid draws as the add button. coppaths holds the same paths without the placeholder
 * and is handed to the picker as the current selection. camIndex counts the real pictures, so it
 * is also the placeholder's position. Tapping the placeholder opens a chooser dialog, results come
 * back through onActivityResult, and gotoPost uploads every path except the last.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * 发表图片
 */
public class PostingPicturesActivity extends EventBusActivity {
    private GridView mGridView;
    private SearchAdapter mAdapter;
    private EditText etContent;
    private long rightTime;
    private String type = "";
    /**
     * Taken from the "userid" extra; when nonzero the upload is made for that user and a log entry
     * is posted afterwards.
     */
    private int myuserid;

    private View mAvatarView = null;
    private File mCurrentPhotoFile; // 照相机拍照得到的图片
    private File PHOTO_DIR = null;
    private final static int PHOTO_PICKED_WITH_DATA = 3021;// 手机相册
    private final static int CAMERA_WITH_DATA = 3023;// 照相机拍照
    private final static int CHOOSE_PHOTO = 3026; // 选择图片


    private String mFileName;
    private ArrayList<String> paths = new ArrayList<String>();
    private ArrayList<String> coppaths = new ArrayList<String>();
    private final static int CAMERA_CROP_DATA = 3022;
    private final static int CAMERA_CROP_PATHS = 3025;
    /**
     * Number of real pictures, kept equal to the placeholder's index; every add increments it and
     * every removal decrements it.
     */
    private int camIndex = 0;
    private int selectIndex = 0;
    /**
     * Picture cap: when camIndex reaches 7, tapping the placeholder no longer opens the chooser.
     */
    private int pathsTotle = 7;
    /**
     * Path of the file the camera writes to. It is saved in instance state so it is still known if
     * the activity is recreated while the camera app is open.
     */
    String doTakePhoto;
    private String path;
    private Bitmap   temp;
    String filePath = "01.jpg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        if (!isTaskRoot()) {
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_posting_picture);
        initView();

        // initView has already added a fresh placeholder, but the saved list replaces it. Because
        // the saved list ends with its own placeholder, coppaths is rebuilt from every entry
        // except the last.
        if (savedInstanceState != null) {
            camIndex = savedInstanceState.getInt("camIndex");
            doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
            paths = savedInstanceState.getStringArrayList("paths");
            coppaths.addAll(paths.subList(0, paths.size() - 1));
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("mCurrentPhotoFile", doTakePhoto);
        outState.putStringArrayList("paths", paths);
        outState.putInt("camIndex", camIndex);
        super.onSaveInstanceState(outState);

    }

    protected void initView() {
    	// Defaults to 0 when the extra is missing, which makes gotoPost fall back to the stored
    	// UserID.
    	myuserid=getIntent().getIntExtra("userid", 0);
        etContent = (EditText) findViewById(R.id.et_content);
        type = getIntent().getStringExtra("type");
        if ("suggest".equals(type)) {
            aq.id(R.id.tv_topbar_title).text("意见反馈");
        } else if ("report".equals(type)) {
            aq.id(R.id.tv_topbar_title).text("举报");
        }
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the trimmed text length against 120, for example "15/120".
                aq.id(R.id.tv_feedback_count).text(etContent.getText().toString().trim().length() + "/120");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The placeholder must be the last entry of paths from the start, because the adapter,
        // gotoPost and onActivityResult all treat the last entry as the add button.
        paths.add(R.drawable.order_refund_add_pic + "");
        mGridView = (GridView) findViewById(R.id.grid_zone_hot_tag);
        mAdapter = new SearchAdapter();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectIndex = position;
                // Only the placeholder cell opens the dialog, and only below the cap. With 7
                // pictures, camIndex is 7, so the tap does nothing.
                if (selectIndex == camIndex && camIndex != pathsTotle) {
                    mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring, null);
                    final Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
                    final Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
                    TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
                    TextView dialogTitle = (TextView) mAvatarView.findViewById(R.id.tv_topbar_title);
                    dialogTitle.setText("发表图片");
                    // The picker is capped at 7 and preselects coppaths, so its result is the
                    // complete new selection and not only additions.
                    albumButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AbDialogUtil.removeDialog(context);
                            // 打开多图选取相册
                            PhotoPicker.builder().setPhotoCount(7).setShowCamera(false).setShowGif(true).setSelected(coppaths).start(PostingPicturesActivity.this);
                        }
                    });
                    camButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AbDialogUtil.removeDialog(context);
                            doPickPhotoAction();
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AbDialogUtil.removeDialog(context);
                        }
                    });
                    AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);
                }
            }
        });
        mGridView.setAdapter(mAdapter);
        // 使用SD卡
        String photo_dir = AbFileUtil.getImageDownloadDir(this);
        // With no image directory, PHOTO_DIR stays null and the camera file is created without a
        // parent directory.
        if (AbStrUtil.isEmpty(photo_dir)) {
            GlobalApplication.getInstance().showToast("存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public void gotoPost(View v) {
    	// A size of 1 means only the placeholder is present.
    	if(paths.size()==1){
    		showToast("请选择图片！");
    		return;
    	}
        File img = null;
        Map<String, Object> params = new HashMap<>();
        params.put("Content",  etContent.getText().toString().trim());

        params.put("UserId", myuserid==0 ? GlobalApplication.getInstance().spUtil.getLong("UserID",0) :myuserid);
        // Stops before the placeholder. For example, three pictures become params pic0, pic1 and
        // pic2.
        for (int i = 0; i < paths.size() - 1; i++) {
            img = new File(paths.get(i));
            params.put("pic" + i, img);
        }
        ajaxOfPost("http://api.example/upload/UploadUserShows", params, true);

    }


    @Override
    protected void processSuccess(String url, String datas) {
        // After a successful upload, MySelfShowActivity is flagged to refresh. For an upload made
        // on behalf of someone (myuserid nonzero), a log entry naming both users is posted before
        // the screen closes.
        super.processSuccess(url, datas);
        if ("http://api.example/upload/UploadUserShows".equals(url)) {
            MySelfShowActivity.isrefresh = true;
            showToast("提交成功！");
            if(myuserid!=0){
				HashMap<String,Object> params=new HashMap<>();
				params.put("UserLogText", "媒介帮我上传了个人秀");
				params.put("MediumLogText", "我帮"+getIntent().getStringExtra("nickname")+"上传了个人秀");
				params.put("UserId",  myuserid);
				params.put("MediumId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0));
				ajaxOfPost("http://api.example/api/AppMedium/InsertLog",params,true);
            }
            finish();
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Every failed request, including the log post, only shows its error text.
        showToast(error);
    }


    /**
     * 从相机获取
     */
    private void doPickPhotoAction() {
        // The camera is used only while external storage is mounted, since the photo is written to
        // a file there.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();
        } else {
            GlobalApplication.getInstance().showToast("没有可用的存储卡");
        }
    }


    /**
     * 拍照获取图片
     */
    protected void doTakePhoto() {
        try {
            // The file is named after the current time in milliseconds, so each shot gets its own
            // file.
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            doTakePhoto = mCurrentPhotoFile.getPath();
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(i, CAMERA_WITH_DATA);
        } catch (Exception e) {
            GlobalApplication.getInstance().showToast("未找到系统相机程序");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result is dropped, which leaves paths and camIndex unchanged.
        if (resultCode != RESULT_OK) return;
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            ArrayList<String> photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            // Walks downward from the last real picture, so removing an entry does not shift the
            // indices still to be visited. Example: paths [a,b,P] with photos [b,c] keeps b,
            // removes a to give [b,P] and camIndex 1; the next loop adds c to give [b,c,P] and
            // camIndex 2.
            for (int i = paths.size() - 2; i >= 0; i--) {
                if (!photos.contains(paths.get(i))) {
                    coppaths.remove(paths.get(i));
                    paths.remove(i);
                    camIndex--;
                }
            }
            mAdapter.notifyDataSetChanged();
            // New selections are inserted just before the placeholder, one increment of camIndex
            // each.
            for (String path : photos) {
                if (!paths.contains(path)) {
                    camIndex++;
                    mAdapter.addItem(mAdapter.getCount() - 1, path);
                }

            }
        }
        String filePath;
        // This switch also runs for picker results, which fall to the default case.
        switch (requestCode) {
            case PHOTO_PICKED_WITH_DATA:
                // The single-pick gallery result is turned into a file path through
                // ChooseFileUtil.
                filePath = getPath(data.getData()).getPath();
                if (!AbStrUtil.isEmpty(filePath)) {
                    camIndex++;
                    mAdapter.addItem(mAdapter.getCount() - 1, filePath);
                } else {
                    GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
                }
                break;
            case CAMERA_WITH_DATA:
                // The camera result carries no data, so the path remembered in doTakePhoto is
                // added instead.
                if (!AbStrUtil.isEmpty(doTakePhoto)) {
                    camIndex++;
                    mAdapter.addItem(mAdapter.getCount() - 1, doTakePhoto);
                }
                break;
            case CAMERA_CROP_DATA:
                // The crop result's path is only stored in the path field and logged; nothing is
                // added to the grid.
                path = data.getStringExtra("PATH");
                AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + path);
                break;
            default:
                break;
        }

    }


    public Uri getPath(Uri uri) {
        String path = ChooseFileUtil.getPath(context, uri);
        return Uri.fromFile(new File(path));
    }

    /**
     * 图片列表适配器
     */
    class SearchAdapter extends BaseAdapter {
        private Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_error);

        public SearchAdapter() {

        }

        @Override
        public int getCount() {
            // Counts the placeholder too, so a list of n pictures shows n+1 cells.
            return CollectionUtils.isEmpty(paths) ? 0 : paths.size();
        }

        @Override
        public Object getItem(int position) {
            return paths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Inserting at the same index in both lists appends to coppaths, because its length equals
         * the placeholder's index in paths.
         */
        public void addItem(int position, String imagePaths) {
            paths.add(position, imagePaths);
            coppaths.add(position, imagePaths);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item = (convertView != null) ? convertView : View.inflate(context, R.layout.item_posting_picture, null);
            final String info = paths.get(position);
            final ImageView ivMyselfImg = (ImageView) AbViewHolder.get(item, R.id.iv_myself_img);
            final TextView tv_delete = (TextView) AbViewHolder.get(item, R.id.tv_delete);
            tv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adds a placeholder only when the list holds 7 entries and the last one is
                    // not the placeholder.
                    if (pathsTotle == getCount() && !paths.get(getCount() - 1).equals(R.drawable.order_refund_add_pic + "")) {
                        paths.add(getCount() - 1, R.drawable.order_refund_add_pic + "");
                    }
                    // position is the one captured when the cell was bound. notifyDataSetChanged
                    // rebinds every cell, so later taps use fresh positions.
                    paths.remove(position);
                    coppaths.remove(position);
                    camIndex--;
                    notifyDataSetChanged();
                }
            });
            // The last cell is always the placeholder, drawn as the add button with its delete
            // control hidden.
            if (getCount() - 1 == position) {
                aq.id(ivMyselfImg).image(R.drawable.order_refund_add_pic);
                aq.id(tv_delete).gone();
            } else {
                aq.id(tv_delete).visible();
                File file = new File(info);
                // Real pictures are loaded from their file at a target width of 300.
                aq.id(ivMyselfImg).image(file, 300);
            }


            return item;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = false;
        // Back simply finishes the activity and reports the key as handled; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            bRet = true;
        } else {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }
}
