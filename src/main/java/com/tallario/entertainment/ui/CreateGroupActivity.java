/*
 * Lets the user create a chat group by choosing category tags, entering a name and optionally
 * attaching a cropped picture. Category items come from a drop-down list cached on
 * GlobalApplication, and that list is fetched from the server when the cache has no group-type
 * items. Every server reply goes through processSuccess, which tells the requests apart by URL.
 * The picture flow runs from gotoPic to the picker or camera, then through onActivityResult to the
 * crop activity, which sets lastPath. When lastPath is set, gotoSave uploads the image first, and
 * the upload reply then sends the group-creation request with the returned url.
 */
package com.tallario.entertainment.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MySelfInfoEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

public class CreateGroupActivity extends BaseActivity {
    private TextView tv_topbar_title;
    private ArrayList<RegistDropDownListAllItemEntity> items_physical_exercise;
    private TagListView mTagListView_physical_exercise;
    private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
    private ArrayList<MySelfInfoEntity.UserHobby> userHobbys;
    /**
     * Counts tag clicks toward the 30-tag limit and starts at 0 whatever tags are pre-highlighted;
     * the limit itself is signalled through GlobalApplication.isNext.
     */
    private int count = 0;
    private List<Tag> mTags = new ArrayList<Tag>();
    /**
     * These request codes let onActivityResult tell results apart; the crop code is reused after
     * the picker, camera and gallery branches.
     */
    private static final int CAMERA_CROP_DATA = 3022;
    private static final int CAMERA_WITH_DATA = 3023;
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CHOOSE_PHOTO = 3026;
    /**
     * Holds the path of the file the camera writes to; it is saved and restored with the instance
     * state so the camera result can find the file if the activity is recreated.
     */
    String doTakePhoto;
    private File mCurrentPhotoFile;
    private View mAvatarView = null;
    private String mFileName;
    /**
     * Timestamp of the last throttled action in gotoSave; because it starts at 0, the first tap
     * always passes the 3000 ms check.
     */
    private long myTime;
    /**
     * Passed to PhotoPicker as the preselected photos.
     */
    private ArrayList<String> coppaths = new ArrayList<>();
    /**
     * Stays null when init finds no image download directory.
     */
    private File PHOTO_DIR = null;
    private ArrayList<String> selectedPhotos;
    /**
     * Path of the cropped picture; an empty value means no picture was chosen, which selects the
     * branch in gotoSave that skips the upload.
     */
    private String lastPath = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A launcher MAIN intent reaching an activity that is not the task root finishes at once,
        // so no second copy is stacked over the existing task.
        if (!isTaskRoot()) {
            Intent intent = this.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_create_group);
        init();
        getData();
        // The camera path is restored after init and getData, so a recreated activity still knows
        // where the pending photo was written.
        if (savedInstanceState != null) {
            doTakePhoto = savedInstanceState.getString("mCurrentPhotoFile");
        }
    }

    /**
     * Stores the camera output path so the CAMERA_WITH_DATA result can still be cropped after
     * recreation.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("mCurrentPhotoFile",doTakePhoto);
        super.onSaveInstanceState(savedInstanceState);
    }

    private void init() {
        aq.id(R.id.tv_topbar_title).text("创建群");
        // May be absent; changeStatus checks it with isNotEmpty before use.
        userHobbys = (ArrayList<MySelfInfoEntity.UserHobby>) getIntent().getSerializableExtra("userBaseInfoModel");
        // Resets the shared selection state so tags left over from another screen are not
        // submitted, and selection starts out allowed.
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
        mTagListView_physical_exercise = (TagListView) findViewById(R.id.tagview_physical_exercise);
        mTagListView_physical_exercise.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView view, Tag tag) {
                // When the clicked tag reports checked, the count drops and selection is allowed
                // again. Otherwise the count rises; for example, going from 29 to 30 shows the
                // limit toast and sets isNext to false.
                if (tag.isChecked()) {
                    count--;
                    GlobalApplication.getInstance().isNext = true;
                } else {
                    count++;
                    if (count == 30) {
                        showToast("您最多选择30个标签");
                        count = 30;
                        GlobalApplication.getInstance().isNext = false;
                    }
                }
            }
        });
        // An empty directory path is treated as no storage card, and PHOTO_DIR is left unset.
        String photo_dir = AbFileUtil.getImageDownloadDir(this);
        if (AbStrUtil.isEmpty(photo_dir)) {
            GlobalApplication.getInstance().showToast( "存储卡不存在");
        } else {
            PHOTO_DIR = new File(photo_dir);
        }
    }

    /**
     * Builds one Tag per group-type item, taking its id and title from the entity and marking it
     * checked. changeStatus then highlights the tags that match the user's hobbies, and the whole
     * list is handed to the tag widget.
     */
    private void setUpData() {
        for (int i = 0; i < items_physical_exercise.size(); i++) {
            Tag tag = new Tag();
            tag.setId(items_physical_exercise.get(i).Id);
            tag.setChecked(true);
            tag.setTitle(items_physical_exercise.get(i).Text);
            changeStatus(tag, i, items_physical_exercise);
            mTags.add(tag);
        }
        mTagListView_physical_exercise.setTags(mTags, this);
    }

    /**
     * Compares each hobby name with the text of the item at index key. The first match applies the
     * pressed background and white text and returns; with no match the tag keeps its defaults.
     */
    private  void changeStatus(Tag tag,int key,ArrayList<RegistDropDownListAllItemEntity> items) {
        if (CollectionUtils.isNotEmpty(userHobbys)) {
            for (int i=0;i<userHobbys.size();i++){
                if (userHobbys.get(i).HobbyName.equals(items.get(key).Text)){
                    tag.setBackgroundResId(R.drawable.tag_bg_down);
                    tag.setTextResId(getResources().getColor(R.color.white));
                    return;
                }
            }
        }
    }

    /**
     * Uses the cached drop-down list only when it holds group-type items. In every other case it
     * requests the list, and processSuccess then fills the tags.
     */
    private void getData() {
        if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
            ajaxOfGet("http://m.groupapp.example/api/appsystem/getDropDownListAll", null, true);
        } else {
            dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
            items_physical_exercise = getEntity(Constant.TYPE_GROUP);
            if (CollectionUtils.isNotEmpty(items_physical_exercise)) {
                setUpData();
            } else {
                ajaxOfGet("http://m.groupapp.example/api/appsystem/getDropDownListAll", null, true);
            }
        }
    }

    /**
     * 创建群组，选了群图片时先上传图片
     */
    public void gotoSave(View v) {
        // No cropped picture means the group is created directly with the default image; otherwise
        // the picture is uploaded first.
        if (StringUtil.empty(lastPath)){
            if (CollectionUtils.isEmpty(GlobalApplication.getInstance().tags)) {
                // Throttles the missing-category toast: taps at 0 ms and 1000 ms show one toast,
                // and a tap at 3500 ms shows another.
                if (System.currentTimeMillis() - myTime > 3000) {
                    myTime = System.currentTimeMillis();
                    showToast("请选择群分类！");
                }
            } else {
                String name = aq.id(R.id.et_group_name).getText().toString().trim();
                if (StringUtil.empty(name)) {
                    showToast("群组名称不能为空！");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    // The user id is read from preferences and defaults to 0 when none is stored.
                    params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("GroupName", name);
                    params.put("GroupImg", "http://m.groupimg.example/Content/images/chat/group-img.jpg");
                    params.put("Ids", getCkeckData());
                    ajaxOfPost("http://m.groupapp.example/api/AppUserInfo/AddGroup", params, true);
                }
            }
        }else {
            // The upload shares the same 3000 ms throttle, so a second tap during that window
            // sends nothing. The upload reply continues the save in processSuccess.
            if (System.currentTimeMillis() - myTime > 3000) {
                myTime = System.currentTimeMillis();
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("pic", new File(lastPath));
                ajaxOfPost("http://m.groupapp.example/Upload/APPUploadGroupImage", params, false);
            }
        }
    }
    /**
     * Joins tag ids with commas and cuts off the trailing one, so ids 3 and 7 give "3,7," and then
     * "3,7". It needs a non-empty tag list, and both callers check that first.
     */
    private String getCkeckData() {
        String str = "";
        for (int i=0;i<GlobalApplication.getInstance().tags.size();i++){
            str +=GlobalApplication.getInstance().tags.get(i).getId()+",";
        }
        return str.substring(0,str.length()-1);
    }
    @Override
    protected void processSuccess(String url, String datas) {
        if (url.startsWith("http://m.groupapp.example/api/appsystem/getDropDownListAll")) {
            // The parsed list is cached on GlobalApplication only when it is non-empty; an empty
            // reply leaves the screen without tags and shows no toast.
            dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(datas, RegistDropDownListAllEntity.class);
            if (CollectionUtils.isNotEmpty(dropDownListAll)) {
                GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
                items_physical_exercise = getEntity(Constant.TYPE_GROUP);
                if (CollectionUtils.isNotEmpty(items_physical_exercise)) {
                    setUpData();
                } else {
                    showToast("数据加载失败，请重新加载！");
                }
            }
        }else if ("http://m.groupapp.example/api/AppUserInfo/AddGroup".equals(url)) {
            // A successful create closes the screen.
            showToast("保存成功！");
            finish();
        }else if ("http://m.groupapp.example/Upload/APPUploadGroupImage".equals(url)) {
            // Reads the uploaded image address from the reply's url field. Tags and name are
            // checked again because they may have changed while the upload ran.
            String imgUrl = JSON.parseObject(datas).getString("url");
            if (CollectionUtils.isEmpty(GlobalApplication.getInstance().tags)) {
                showToast("请选择个人爱好！");
            } else {
                String name = aq.id(R.id.et_group_name).getText().toString().trim();
                if (StringUtil.empty(name)) {
                    showToast("群组名称不能为空！");
                } else {
                    Map<String, Object> params = new HashMap<>();
                    params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                    params.put("GroupName", name);
                    params.put("GroupImg", imgUrl);
                    params.put("Ids", getCkeckData());
                    ajaxOfPost("http://m.groupapp.example/api/AppUserInfo/AddGroup", params, true);
                }
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        // Every failed request, whether list, upload or create, is only shown as a toast.
        showToast(error);
    }

    /**
     * Linear search for the first entry whose Id equals id, returning its Item list or null.
     * dropDownListAll must already be set, and callers test the result with isNotEmpty.
     */
    private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id) {
        ArrayList<RegistDropDownListAllItemEntity> list = null;
        for (RegistDropDownListAllEntity entity : dropDownListAll) {
            if (entity.Id == id) {
                list = entity.Item;
                return list;
            }
        }
        return list;
    }
    /**
     * 选择上传头像
     */
    public void gotoPic(View v) {
        // Inflates the picture-source dialog; both cancel controls only dismiss it.
        mAvatarView = mInflater.inflate(R.layout.choose_avatar_new, null);
        Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
        Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
        Button choose_cancel = (Button) mAvatarView.findViewById(R.id.choose_cancel);
        TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
        ((TextView)mAvatarView.findViewById(R.id.tv_topbar_title)).setText("上传照片");
        //设置相册事件
        albumButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Dismisses the dialog before launching the picker.
                AbDialogUtil.removeDialog(context);
                try {
                    // Asks for a single still photo without the camera tile, preselecting
                    // coppaths. The result arrives under PhotoPicker.REQUEST_CODE.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setShowGif(false)
                            .setSelected(coppaths)
                            .start(CreateGroupActivity.this);
                } catch (ActivityNotFoundException e) {
                    GlobalApplication.getInstance().showToast("没有找到照片");
                }
            }
        });
        //设置照相事件
        camButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AbDialogUtil.removeDialog(context);
                doPickPhotoAction();
            }
        });
        //设置取消事件
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AbDialogUtil.removeDialog(context);
            }
        });
        //设置取消事件
        choose_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AbDialogUtil.removeDialog(context);
            }
        });
        //显示窗口
        AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);
    }

    private void doPickPhotoAction() {
        // The camera path needs mounted external storage because the photo is written into
        // PHOTO_DIR.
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
            // 照片的命名，目录，文件名
            mFileName = System.currentTimeMillis() + ".jpg";
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            // The path is recorded before the camera starts so onSaveInstanceState can keep it.
            doTakePhoto = mCurrentPhotoFile.getPath();
            final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT the camera writes the image to the file, so the CAMERA_WITH_DATA
            // branch reads doTakePhoto rather than the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);

        } catch (final Exception e) {
            // Any exception while building or starting the capture intent ends in the
            // camera-not-found toast.
            GlobalApplication.getInstance().showToast("未找到系统相机程序");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // A cancelled or failed result returns early for every request code, so lastPath keeps any
        // earlier picture.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Picker and preview results share one branch: only the first selected path is sent to
            // the crop activity.
            case PhotoPicker.REQUEST_CODE:
            case PhotoPreview.REQUEST_CODE://从相册选择完成
                selectedPhotos = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
                if (CollectionUtils.isNotEmpty(selectedPhotos)) {
                    Intent intent1 = new Intent(this,CropImageActivityClipImage.class);
                    intent1.putExtra("PATH",selectedPhotos.get(0));
                    startActivityForResult(intent1, CAMERA_CROP_DATA);
                }
                break;
            case CAMERA_WITH_DATA://从相机拍照完成
                Intent intent2 = new Intent(this,CropImageActivityClipImage.class);
                intent2.putExtra("PATH",doTakePhoto);
                startActivityForResult(intent2, CAMERA_CROP_DATA);
                break;
            case PHOTO_PICKED_WITH_DATA://从相册选择的照片
                // A gallery content URI is resolved to a file path before cropping; an empty path
                // shows the file-not-found toast.
                Uri uri = mIntent.getData();
                String currentFilePath = getPath(uri).getPath();
                if (!AbStrUtil.isEmpty(currentFilePath)) {
                    Intent intent = new Intent(this,CropImageActivityClipImage.class);
                    intent.putExtra("PATH",currentFilePath);
                    startActivityForResult(intent, CAMERA_CROP_DATA);
                } else {
                    GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
                }
                break;
            case CAMERA_CROP_DATA://从剪切完成
                // The crop result path becomes the picture that the next gotoSave uploads, and it
                // is shown in the group image view at once.
                lastPath = mIntent.getStringExtra("PATH");
                AbLogUtil.d(TAG,"剪切后得到的图片的路径是 = "+lastPath);
                aq.id(R.id.riv_create_group_img).image(lastPath);
                break;
        }
    }
    /**
     * Resolves a content URI through ChooseFileUtil and wraps the result as a file URI; the caller
     * then takes the path back out with getPath.
     */
    public Uri getPath(Uri uri) {
        String filePath = ChooseFileUtil.getPath(context, uri);
        return Uri.fromFile(new File(filePath));
    }
    //监听到返回按钮点击事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and consumes the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
