/*
 * Shows the list of new-user tasks, each in one of three states loaded from the server, and lets
 * the user either go and finish a task or claim its reward. getData asks for the task list, and
 * setData stores every status and reward amount in fields and styles each row to match. A tap on a
 * row checks that row's status field: 0 opens the screen where the task is done and closes this
 * one, 1 sends a claim through accept, and 2 does nothing. The claim reply is routed by
 * acceptType, the field the tap set just before sending. The photo task has its own chain: the
 * album picker or the camera, then the crop screen, then an upload, steered by choosePicType and
 * the request codes in onActivityResult.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ab.util.AbDialogUtil;
import com.ab.util.AbFileUtil;
import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPreview;

/**
 * 新手任务页面
 */
public class NewTaskActivity extends BaseActivity {
    /**
     * Holds whichever dialog view was inflated last: the photo-source chooser built in gotoUpPic
     * or the reward dialog built in showSuccess. Each of them overwrites it.
     */
    private View mAvatarView = null;
    /**
     * Handed to the photo picker as the list of already selected paths when the album is opened.
     */
    private ArrayList<String> coppaths = new ArrayList<String>();
    /**
     * Set on every camera launch in doTakePhoto, together with mFileName; the two name the file
     * the camera is asked to write.
     */
    private File PHOTO_DIR = null;
    /**
     * Request codes for startActivityForResult. The switch in onActivityResult tells the flows
     * apart only by these values, so they must differ from each other and from the picker
     * library's request codes, or a result would be handled by the wrong case.
     */
    private static final int CAMERA_CROP_DATA = 3022;
    private static final int PHOTO_PICKED_WITH_DATA = 3021;//从相册找图片
    private static final int CHOOSE_PHOTO = 3026;//选择图片
    private static final int CAMERA_WITH_DATA = 3023;//照相
    /**
     * The email10, email11 and email12 views are not email rows: setData and processSuccess drive
     * email10 from isHot, email11 from isVideoShow and email12 from isUserShow.
     */
    private TextView tv_new_task_heard_img,tv_new_task_up_img,tv_new_task_email10,tv_new_task_email11,tv_new_task_email12;
    private TextView tv_new_task_Choosing_Spouse,tv_new_task_info,tv_new_task_phone,tv_new_task_real_name,tv_new_task_email,tv_new_task_weixin;
    private String mFileName;

    /**
     * Kept in onSaveInstanceState and restored in onCreate, because this activity may be destroyed
     * while the camera app runs, and the CAMERA_WITH_DATA result needs to know which file the
     * camera was told to fill.
     */
    private File mCurrentPhotoFile;//照相机拍照得到的图片
    /**
     * Path returned by the crop screen; it names the file that is uploaded.
     */
    private String lastPath="";
    /**
     * Read only when the crop result arrives, to pick the upload address. Any other value,
     * including the starting -1, leaves the cropped image without an upload.
     */
    private int choosePicType = -1;//0表示设置默认头像，1表示上传照片
    /**
     * Each claim tap assigns this just before calling accept, and processSuccess reads it to know
     * which row to mark as claimed, because the claim reply is matched only by its URL.
     * processError resets it to -1, a value no case in that switch matches.
     */
    private int acceptType=-1;//当前领取奖励的任务类型

    /**
     * Only the value 1 has an effect: setData then hides the two rows, and nothing here shows them
     * again.
     */
    private int MateValue = -1;//为1时隐藏引缘和择偶要求任务
    /**
     * Task statuses filled by setData: 0 means not done, 1 done but not claimed, 2 claimed. The
     * click handlers branch on them, and processSuccess sets one to 2 after a claim so that later
     * taps return early. A value outside 0 to 2 leaves the row in its layout default and makes its
     * tap do nothing.
     */
    private int InvitationMission;
    private int IsUploadPhoto;
    private int IsUserRequestInfo;
    private int IsUserBaseInfo;
    private int IsPhoneAuth;
    private int IsRealNameAuth;
    private int IsEmailAuth;
    private int IsHeadImgIsCheck;
    private int IsWeiXin;//微信是否认证
    private int isHot;
    private int isUserShow;
    private int isVideoShow;

    /**
     * Reward dialog from the latest showSuccess call; its cancel button dismisses whatever this
     * field holds at that moment.
     */
    private Dialog dialog;
    /**
     * Reward amounts parsed from HeartModel in setData. Invitation_Heart is also the amount shown
     * for the hot, jushuo and user show tasks, both in their row labels and in their claim
     * dialogs.
     */
    private int Invitation_Heart,UploadPic_Heart,Request_Heart,UserBaseInfo_Heart,EmailAuth_Heart,PhoneAuth_Heart,RealNameAuth_Heart,WeiXinAuht_Heart;
    /**
     * Paths returned by the photo picker; only the first one is sent on to cropping.
     */
    private ArrayList<String> selectedPhotos; //选中图片的集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root but was started by the launcher's main intent,
        // the instance is closed and the method returns before any layout is set or any request is
        // sent.
        if (!this.isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        setContentView(R.layout.activity_new_task);
        // Restores the camera target file after the activity was recreated, so a camera result
        // that arrives afterwards still has a path to crop.
        if (savedInstanceState != null) {
            mCurrentPhotoFile = (File) savedInstanceState.getSerializable("mCurrentPhotoFile");
        }
        // init binds the row views before getData sends the request, because the reply handler
        // setData writes straight into those views.
        init();
        getData();
    }

    /**
     * 初始化全局变量
     */
    private void init(){
        aq.id(R.id.tv_topbar_title).text("新手任务");
        // These are the status labels that setData and processSuccess restyle; each must exist in
        // activity_new_task, or the later setBackgroundResource calls fail on null.
        tv_new_task_heard_img = (TextView) findViewById(R.id.tv_new_task_heard_img);
        tv_new_task_up_img = (TextView) findViewById(R.id.tv_new_task_up_img);
        tv_new_task_Choosing_Spouse = (TextView)findViewById(R.id.tv_new_task_Choosing_Spouse);
        tv_new_task_info = (TextView)findViewById(R.id.tv_new_task_info);
        tv_new_task_phone = (TextView)findViewById(R.id.tv_new_task_phone);
        tv_new_task_real_name = (TextView)findViewById(R.id.tv_new_task_real_name);
        tv_new_task_email = (TextView)findViewById(R.id.tv_new_task_email);
        tv_new_task_weixin = (TextView)findViewById(R.id.tv_new_task_weixin);
        tv_new_task_email10 = (TextView)findViewById(R.id.tv_new_task_email10);
        tv_new_task_email11 = (TextView)findViewById(R.id.tv_new_task_email11);
        tv_new_task_email12 = (TextView)findViewById(R.id.tv_new_task_email12);
    }

    /**
     * 领取任务奖励接口
     */
    private void accept(int missionType){
        // The mission number comes from the click handler. The user id is read from the app's
        // stored preferences and is 0 when it was never saved.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("missionType", missionType);
        params.put("userId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
        // The reply comes back to processSuccess under the ReceiveAward prefix, where acceptType,
        // not this missionType argument, decides which row changes.
        ajaxOfGet("http://m.sample-host.example/api/AppUserInfo/ReceiveAward", params, true);

    }
    /**
     * 点击发布引缘
     * @param view
     */
    public void gotoUpHeard(View view){
        // The click sound plays only when a sound object exists and the app-wide sound switch is
        // on; every task handler begins with the same check.
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        // Status 2 means the reward was already claimed, so the tap is ignored. Status 0 sends the
        // user to finish the task. Status 1 claims the reward.
        if (2==InvitationMission) {
            return;
        } else if (InvitationMission==0) {
            Intent intent=new Intent(NewTaskActivity.this,AppointmentNavigationActivity.class);
            startActivity(intent);
            // This screen is closed, so coming back needs a new launch, whose onCreate loads fresh
            // statuses through getData.
            finish();
        } else if (1==InvitationMission) {
            // The number sent as missionType must match a case in processSuccess; a value with no
            // case there sends the claim but leaves the row unchanged.
            acceptType = 24;
            accept(acceptType);
        }
    }


    /**
     * 点击上传照片
     * @param view
     */
    public void gotoUpPic(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if (2==IsUploadPhoto) {
            return;
        } else if (IsUploadPhoto==0) {
            // Set before the dialog opens, so that the crop result, which arrives several activity
            // hops later, is uploaded as a photo.
            choosePicType = 1;
            mAvatarView = mInflater.inflate(R.layout.choose_avatar_warring, null);
            Button albumButton = (Button) mAvatarView.findViewById(R.id.choose_album);
            Button camButton = (Button) mAvatarView.findViewById(R.id.choose_cam);
            TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
            TextView tv_topbar_title = (TextView) mAvatarView.findViewById(R.id.tv_topbar_title);
            tv_topbar_title.setText("上传照片");

            albumButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The chooser dialog is removed before the picker starts, so it does not stay
                    // open over the result.
                    AbDialogUtil.removeDialog(context);
                    try {
                        // The picker is limited to one still image, with no camera tile and no
                        // GIFs. Its result comes back to onActivityResult under the picker's
                        // request code and goes on to cropping from there.
                        PhotoPicker.builder()
                                .setPhotoCount(1)
                                .setShowCamera(false)
                                .setShowGif(false)
                                .setSelected(coppaths)
                                .start(NewTaskActivity.this);
                    }catch (ActivityNotFoundException e){
                        // A missing picker activity is reported with a toast and not raised, so
                        // the tap ends with no picture chosen.
                        GlobalApplication.getInstance().showToast("没有找到照片");
                    }

                }
            });
            camButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AbDialogUtil.removeDialog(context);
                    // The camera route goes through doPickPhotoAction, which checks external
                    // storage before it opens the camera.
                    doPickPhotoAction();
                }
            });
            cancelButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AbDialogUtil.removeDialog(context);
                }
            });
            // The chooser is shown centred; its three buttons are the only way this code closes
            // it.
            AbDialogUtil.showDialog(mAvatarView, Gravity.CENTER);
        } else if (1==IsUploadPhoto) {
            // Only reached after the server reports the upload task as done; the upload itself
            // does not change IsUploadPhoto here.
            acceptType = 17;
            accept(acceptType);


        }
    }


    /**
     * 点击择偶要求
     * @param view
     */
    public void gotoChoose(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if (2==IsUserRequestInfo) {
            return;
        } else if (IsUserRequestInfo==0) {
            Intent intent=new Intent(NewTaskActivity.this,EditChoosingSpouseActivity.class);
            Bundle bundle=new Bundle();
            // The edit screen receives the userRequestModel key with a null value, so it opens
            // with no existing requirements.
            bundle.putSerializable("userRequestModel",null);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (1==IsUserRequestInfo) {
            // Claim for the requirements row; processSuccess case 16 grays
            // tv_new_task_Choosing_Spouse.
            acceptType = 16;
            accept(acceptType);

        }
    }

    /**
     * 点击个人资料
     * @param view
     */
    public void gotoInfo(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if (2==IsUserBaseInfo) {
            return;
        } else if (IsUserBaseInfo==0) {
            Intent intent=new Intent(NewTaskActivity.this,EditBasicInformationActivity.class);
            Bundle bundle=new Bundle();
            // As with the requirements screen, a null userBaseInfoModel is passed, so the
            // basic-info editor starts without a prefilled model.
            bundle.putSerializable("userBaseInfoModel",null);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else if (1==IsUserBaseInfo) {
            // Claim for the personal info row; processSuccess case 15 grays tv_new_task_info and
            // uses UserBaseInfo_Heart in the dialog.
            acceptType = 15;
            accept(acceptType);
        }
    }


    /**
     * 点击手机认证
     * @param view
     */
    public void gotoPhone(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if (2==IsPhoneAuth) {
            return;
        } else if (IsPhoneAuth==0) {
            Intent intent=new Intent(NewTaskActivity.this,PhoneAuthActivity.class);
            startActivity(intent);
            finish();
        } else if (1==IsPhoneAuth) {
            // Claim for the phone row, matched by case 19 in processSuccess.
            acceptType = 19;
            accept(acceptType);
        }
    }

    /**
     * 点击微信
     * @param view
     */
    public void gotoWeiXin(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        // Reads IsWeiXin, which setData fills from the server key WeinXinAuth, not from a key with
        // the field's own name.
        if (2==IsWeiXin) {
            return;
        } else if (IsWeiXin==0) {
            Intent intent=new Intent(NewTaskActivity.this,WeiXinCertificationActivity.class);
            startActivity(intent);
            finish();
        } else if (1==IsWeiXin) {
            // Claim for the WeChat row; case 22 shows WeiXinAuht_Heart.
            acceptType = 22;
            accept(acceptType);
        }
    }
    /**
     * 点击实名认证
     * @param view
     */
    public void gotoRealName(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if (2==IsRealNameAuth) {
            return;
        } else if (IsRealNameAuth==0) {
            Intent intent=new Intent(NewTaskActivity.this,RealnameAuthActivity.class);
            startActivity(intent);
            finish();
        } else if (1==IsRealNameAuth) {
            // Claim for the real-name row, matched by case 21.
            acceptType = 21;
            accept(acceptType);
        }
    }

    /**
     * 点击个人秀
     * @param view
     */
    public void gotoUserShow(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        // isUserShow comes from the server key UserShowAuth and drives the tv_new_task_email12
        // row.
        if (2==isUserShow) {
            return;
        } else if (isUserShow==0) {
            Intent intent=new Intent(NewTaskActivity.this,MySelfShowActivity.class);
            startActivity(intent);
            finish();
        } else if (1==isUserShow) {
            // Case 30 in processSuccess handles this claim and shows Invitation_Heart as the
            // amount.
            acceptType = 30;
            accept(acceptType);
        }
    }

    /**
     * 点击聚说
     * @param view
     */
    public void gotoJuShuo(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        // isVideoShow comes from the server key TopicAuth and drives the tv_new_task_email11 row.
        if (2==isVideoShow) {
            return;
        } else if (isVideoShow==0) {
            Intent intent=new Intent(NewTaskActivity.this,PolySaidPublishActivity.class);
            startActivity(intent);
            finish();
        } else if (1==isVideoShow) {
            // Matched by case 32, which also shows Invitation_Heart.
            acceptType = 32;
            accept(acceptType);
        }
    }

    /**
     * 点击热点
     * @param view
     */
    public void gotoHot(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        // isHot comes from the server key VideoShowAuth and drives the tv_new_task_email10 row.
        if (2==isHot) {
            return;
        } else if (isHot==0) {
            Intent intent=new Intent(NewTaskActivity.this,EntertainmentPublishPreActivity.class);
            startActivity(intent);
            finish();
        } else if (1==isHot) {
            // Matched by case 31, which also shows Invitation_Heart.
            acceptType = 31;
            accept(acceptType);
        }
    }

    /**
     * 点击邮箱认证
     * @param view
     */
    public void gotoEmail(View view){
        if (null != sound && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if (2==IsEmailAuth) {
            return;
        } else if (IsEmailAuth==0) {
            Intent intent=new Intent(NewTaskActivity.this,EmailActivity.class);
            startActivity(intent);
            finish();
        } else if (1==IsEmailAuth) {
            // Claim for the email row; case 20 shows EmailAuth_Heart.
            acceptType = 20;
            accept(acceptType);
        }
    }

    /**
     * 获取任务数据接口
     */
    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // This request sends the user id under UserId with a capital U, while the claim request
        // uses userId; each key is kept as its own endpoint expects.
        params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
        ajaxOfGet("http://m.sample-host.example/api/AppUserInfo/UserMission", params, true);
    }

    @Override
    protected void processError(String url, String error) {
        // Runs for any failed request on this screen, including the task list and uploads, so a
        // claim type never lingers to be applied by a later reply.
        acceptType=-1;
        showToast(error);
    }


    @Override
    protected void processSuccess(String url, String datas) {
        // The GET replies are matched by prefix, so any text after the base address still matches;
        // the two upload replies must equal their address exactly.
        if (url.startsWith("http://m.sample-host.example/api/AppUserInfo/UserMission")) {//任务数据
            JSONObject object = JSON.parseObject(datas);
            setData(object);
        } else if("http://m.sample-host.example/upload/UploadPhotoSetDefaultImg".equals(url)){
            // After either upload succeeds the album screen opens, and this activity stays open
            // beneath it.
            openActivity(PhotoAlbumActivity.class);
        } else if("http://m.sample-host.example/upload/UploadPhoto".equals(url)){
            openActivity(PhotoAlbumActivity.class);
        } else if (url.startsWith("http://m.sample-host.example/api/AppUserInfo/ReceiveAward")) {
            // Example: tapping the personal info row while IsUserBaseInfo is 1 sets acceptType to
            // 15. A successful reply lands here, shows the dialog with UserBaseInfo_Heart, grays
            // the row, and sets IsUserBaseInfo to 2, so a further tap returns at once. There is no
            // default branch, so -1 or any unlisted value changes nothing.
            switch (acceptType) {
                case 15:
                    showSuccess("个人资料完成",String.valueOf(UserBaseInfo_Heart));
                    tv_new_task_info.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_info.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_info.setText("已领取");
                    IsUserBaseInfo=2;
                    break;
                case 16 :
                    showSuccess("择偶要求完成",String.valueOf(Request_Heart));
                    tv_new_task_Choosing_Spouse.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_Choosing_Spouse.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_Choosing_Spouse.setText("已领取");
                    IsUserRequestInfo=2;
                    break;
                case 17 :
                    showSuccess("上传照片完成",String.valueOf(UploadPic_Heart));
                    tv_new_task_up_img.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_up_img.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_up_img.setText("已领取");
                    IsUploadPhoto=2;
                    break;
                case 19 :
                    showSuccess("手机认证完成",String.valueOf(PhoneAuth_Heart));
                    tv_new_task_phone.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_phone.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_phone.setText("已领取");
                    IsPhoneAuth=2;
                    break;
                case 20 :
                    showSuccess("邮箱认证完成",String.valueOf(EmailAuth_Heart));
                    tv_new_task_email.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_email.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_email.setText("已领取");
                    IsEmailAuth=2;
                    break;
                case 21 :
                    showSuccess("实名认证完成",String.valueOf(RealNameAuth_Heart));
                    tv_new_task_real_name.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_real_name.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_real_name.setText("已领取");
                    IsRealNameAuth=2;
                    break;
                case 22 :
                    showSuccess("微信认证完成",String.valueOf(WeiXinAuht_Heart));
                    tv_new_task_weixin.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_weixin.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_weixin.setText("已领取");
                    IsWeiXin=2;
                    break;
                case 24 :
                    showSuccess("发布引缘完成",String.valueOf(Invitation_Heart));
                    tv_new_task_heard_img.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_heard_img.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_heard_img.setText("已领取");
                    InvitationMission=2;
                    break;
                case 30:
                    // The dialog amount here is Invitation_Heart, the same value setData wrote
                    // into this row's label.
                    showSuccess("发布个人秀完成",String.valueOf(Invitation_Heart));
                    tv_new_task_email12.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_email12.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_email12.setText("已领取");
                    isUserShow=2;
                    break;
                case 31:
                    showSuccess("发布热点完成",String.valueOf(Invitation_Heart));
                    tv_new_task_email10.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_email10.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_email10.setText("已领取");
                    isHot=2;
                    break;
                case 32:
                    showSuccess("发布聚说完成",String.valueOf(Invitation_Heart));
                    tv_new_task_email11.setBackgroundResource(R.drawable.shape_new_task_gray);
                    tv_new_task_email11.setTextColor(getResources().getColor(R.color.white));
                    tv_new_task_email11.setText("已领取");
                    isVideoShow=2;
                    break;
            }
        }
    }

    /**
     * 照相获取图片
     */
    private void doPickPhotoAction() {

        // The camera is only started while external storage is mounted, because the photo is
        // written to a file on it.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            doTakePhoto();
        } else {
            GlobalApplication.getInstance().showToast("没有可用的存储卡");
        }
    }



    protected void doTakePhoto() {
        try {
            // A new name made from the current millisecond count plus .jpg is chosen on every
            // launch, so earlier shots are not overwritten.
            mFileName = System.currentTimeMillis() + ".jpg";
            PHOTO_DIR = new File(AbFileUtil.getImageDownloadDir(this));
            mCurrentPhotoFile = new File(PHOTO_DIR, mFileName);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
            // EXTRA_OUTPUT asks the camera to write the full image to this file, so the
            // CAMERA_WITH_DATA branch takes its path from mCurrentPhotoFile and not from the
            // result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(mCurrentPhotoFile));
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (Exception e) {
            // Any failure, including a device with no camera app, ends in this toast.
            // mCurrentPhotoFile may already point to the new, unwritten file.
            GlobalApplication.getInstance().showToast("未找到系统相机程序");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
        // Cancelled or failed results are dropped here; such results may carry no intent at all,
        // which the lines below read without checking.
        if (resultCode != RESULT_OK)
            return;
        // 233 为图片选择器的请求码
        if (resultCode == RESULT_OK && (requestCode == PhotoPicker.REQUEST_CODE || requestCode == PhotoPreview.REQUEST_CODE)) {
            // Reads the picker's result list; the picker was limited to one photo, and only the
            // first path is handed to the crop screen.
            selectedPhotos = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
            if (CollectionUtils.isNotEmpty(selectedPhotos)) {
                Intent intent3 = new Intent(NewTaskActivity.this,CropImageActivityClipImage.class);
                intent3.putExtra("PATH", selectedPhotos.get(0));
                startActivityForResult(intent3, CAMERA_CROP_DATA);
            }
        }
        // Picker and preview codes have no case below, so once cropping is started above, they
        // pass through this switch untouched.
        switch (requestCode) {

            case PHOTO_PICKED_WITH_DATA:
                // Gallery results carry a content Uri; getPath turns it into a file path before
                // the crop screen receives it.
                String currentFilePath3 = getPath(mIntent.getData()).getPath();
                if (!AbStrUtil.isEmpty(currentFilePath3)) {
                    Intent intent3 = new Intent(NewTaskActivity.this,CropImageActivityClipImage.class);
                    intent3.putExtra("PATH", currentFilePath3);
                    startActivityForResult(intent3, CAMERA_CROP_DATA);

                } else {
                    GlobalApplication.getInstance().showToast("未在存储卡中找到这个文件");
                }
                break;
            case CAMERA_WITH_DATA:
                // The file path comes from the field set in doTakePhoto, or restored in onCreate
                // when the activity was recreated meanwhile.
                AbLogUtil.d(TAG, "将要进行裁剪的图片的路径是 = " + mCurrentPhotoFile.getPath());
                String currentFilePath = mCurrentPhotoFile.getPath();
                Intent intent2 = new Intent(NewTaskActivity.this,CropImageActivityClipImage.class);
                intent2.putExtra("PATH", currentFilePath);

                startActivityForResult(intent2, CAMERA_CROP_DATA);
                break;
            case CAMERA_CROP_DATA:
                // The crop screen returns the cropped file's path in the PATH extra; this is the
                // file that gets uploaded.
                lastPath = mIntent.getStringExtra("PATH");
                AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + lastPath);
                // Both branches post the file under pic together with the stored user id;
                // choosePicType only chooses the address, and its reply is matched exactly in
                // processSuccess.
                if(choosePicType == 0){//设置头像
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("pic", new File(lastPath));
                    params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
                    ajaxOfPost("http://m.sample-host.example/upload/UploadPhotoSetDefaultImg", params, true);
                }else if(1 == choosePicType){//上传照片
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("pic", new File(lastPath));
                    params.put("UserId", GlobalApplication.getInstance().spUtil.getLong("UserID", 0L));
                    ajaxOfPost("http://m.sample-host.example/upload/UploadPhoto", params, true);
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // File is Serializable, so the camera target survives recreation and onCreate can read it
        // back.
        outState.putSerializable("mCurrentPhotoFile", mCurrentPhotoFile);
    }

    public Uri getPath(Uri uri) {
        // ChooseFileUtil resolves the Uri to a path string, which is then wrapped as a file Uri so
        // the caller can call getPath on it.
        String file = ChooseFileUtil.getPath(context, uri); // 通过ChooseFileUtil获取到文件路径
        return Uri.fromFile(new File(file));
    }

    /**
     * 设置数据
     */
    private void setData(JSONObject object ){
        // getIntValue yields 0 when a key is missing, so an absent MateValue leaves every row
        // visible.
        MateValue = object.getIntValue("MateValue");
        if (1==MateValue) {//隐藏引缘和择偶要求任务
            aq.id(R.id.rl_invite).gone();
            aq.id(R.id.rl_Choosing_Spouse).gone();
        }
        // HeartModel is read as a string and parsed a second time, so the reward amounts sit one
        // level down in their own JSON object.
        String HeartModel = object.getString("HeartModel");
        JSONObject objHeartModel = JSON.parseObject(HeartModel);
        Invitation_Heart = objHeartModel.getIntValue("Invitation_Heart");
        // Labels read 获得N元广告币; for example, an Invitation_Heart of 5 gives 获得5元广告币 on this row and
        // on the three publishing rows below.
        aq.id(R.id.tv_recommend_love_bean_info).text("获得"+String.valueOf(Invitation_Heart)+"元广告币");
        aq.id(R.id.tv_email_heart10).text("获得"+String.valueOf(Invitation_Heart)+"元广告币");
        aq.id(R.id.tv_email_heart11).text("获得"+String.valueOf(Invitation_Heart)+"元广告币");
        aq.id(R.id.tv_email_heart12).text("获得"+String.valueOf(Invitation_Heart)+"元广告币");
        UploadPic_Heart = objHeartModel.getIntValue("UploadPic_Heart");
        aq.id(R.id.tv_recommend_love_bean_info2).text("获得"+String.valueOf(UploadPic_Heart)+"元广告币");
        Request_Heart = objHeartModel.getIntValue("Request_Heart");
        aq.id(R.id.tv_choose_heart).text("获得"+String.valueOf(Request_Heart)+"元广告币");
        UserBaseInfo_Heart = objHeartModel.getIntValue("UserBaseInfo_Heart");
        aq.id(R.id.tv_self_info_heart).text("获得"+String.valueOf(UserBaseInfo_Heart)+"元广告币");
        PhoneAuth_Heart = objHeartModel.getIntValue("PhoneAuth_Heart");
        aq.id(R.id.tv_phone_heart).text("获得"+String.valueOf(PhoneAuth_Heart)+"元广告币");
        EmailAuth_Heart = objHeartModel.getIntValue("EmailAuth_Heart");
        aq.id(R.id.tv_email_heart).text("获得"+String.valueOf(EmailAuth_Heart)+"元广告币");
        RealNameAuth_Heart = objHeartModel.getIntValue("RealNameAuth_Heart");
        aq.id(R.id.tv_real_name_heart).text("获得"+String.valueOf(RealNameAuth_Heart)+"元广告币");
        WeiXinAuht_Heart = objHeartModel.getIntValue("WeiXinAuht_Heart");
        aq.id(R.id.tv_weixin_heart).text("获得"+String.valueOf(WeiXinAuht_Heart)+"元广告币");

        // Missing status keys read as 0, so their rows show as not done. Several server keys
        // differ from the field names: WeinXinAuth fills IsWeiXin, VideoShowAuth fills isHot,
        // TopicAuth fills isVideoShow and UserShowAuth fills isUserShow.
        IsHeadImgIsCheck = object.getIntValue("IsHeadImgIsCheck");
        IsUploadPhoto = object.getIntValue("IsUploadPhoto");
        IsUserBaseInfo=object.getIntValue("IsUserBaseInfo");
        IsUserRequestInfo=object.getIntValue("IsUserRequestInfo");
        InvitationMission=object.getIntValue("InvitationMission");
        IsPhoneAuth=object.getIntValue("IsPhoneAuth");
        IsWeiXin=object.getIntValue("WeinXinAuth");
        IsEmailAuth=object.getIntValue("IsEmailAuth");
        IsRealNameAuth=object.getIntValue("IsRealNameAuth");
        isHot=object.getIntValue("VideoShowAuth");
        isVideoShow=object.getIntValue("TopicAuth");
        isUserShow=object.getIntValue("UserShowAuth");
        // Every row below uses the same three styles: gray with white text and 已领取 for 2, tag_bg
        // with 去完成 for 0, and tag_bg_down with 去领取 for 1. The claimed style must match what
        // processSuccess applies after a claim.
        if (2==IsWeiXin) {//已领取
            tv_new_task_weixin.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_weixin.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_weixin.setText("已领取");
        } else if (IsWeiXin == 0) {//没完成
            tv_new_task_weixin.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_weixin.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_weixin.setText("去完成");

        } else if (1 == IsWeiXin) {//可领取
            tv_new_task_weixin.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_weixin.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_weixin.setText("去领取");
        }
         // Row for the publish task, driven by InvitationMission.
         if (2==InvitationMission) {//已领取
            tv_new_task_heard_img.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_heard_img.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_heard_img.setText("已领取");
        } else if (InvitationMission == 0) {//没完成
            tv_new_task_heard_img.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_heard_img.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_heard_img.setText("去完成");
        } else if (1 == InvitationMission) {//可领取
            tv_new_task_heard_img.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_heard_img.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_heard_img.setText("去领取");
        }

        if (2==IsUploadPhoto) {//已领取
            tv_new_task_up_img.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_up_img.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_up_img.setText("已领取");
        } else if (IsUploadPhoto == 0) {//没完成
            tv_new_task_up_img.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_up_img.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_up_img.setText("去完成");
        } else if (1 == IsUploadPhoto) {//可领取
            tv_new_task_up_img.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_up_img.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_up_img.setText("去领取");
        }
        if (2==IsUserRequestInfo) {//已领取
            tv_new_task_Choosing_Spouse.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_Choosing_Spouse.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_Choosing_Spouse.setText("已领取");
        } else if (IsUserRequestInfo == 0) {//没完成
            tv_new_task_Choosing_Spouse.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_Choosing_Spouse.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_Choosing_Spouse.setText("去完成");
        } else if (1 == IsUserRequestInfo) {//可领取
            tv_new_task_Choosing_Spouse.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_Choosing_Spouse.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_Choosing_Spouse.setText("去领取");
        }
        if (2==IsUserBaseInfo) {//已领取
            tv_new_task_info.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_info.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_info.setText("已领取");
        } else if (IsUserBaseInfo == 0) {//没完成
            tv_new_task_info.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_info.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_info.setText("去完成");
        } else if (1 == IsUserBaseInfo) {//可领取
            tv_new_task_info.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_info.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_info.setText("去领取");
        }
        if (2==IsPhoneAuth) {//已领取
            tv_new_task_phone.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_phone.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_phone.setText("已领取");
        } else if (IsPhoneAuth == 0) {//没完成
            tv_new_task_phone.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_phone.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_phone.setText("去完成");
        } else if (1 == IsPhoneAuth) {//可领取
            tv_new_task_phone.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_phone.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_phone.setText("去领取");
        }

        if (2==IsRealNameAuth) {//已领取
            tv_new_task_real_name.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_real_name.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_real_name.setText("已领取");
        } else if (IsRealNameAuth == 0) {//没完成
            tv_new_task_real_name.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_real_name.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_real_name.setText("去完成");
        } else if (1 == IsRealNameAuth) {//可领取
            tv_new_task_real_name.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_real_name.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_real_name.setText("去领取");
        }
        if (2==IsEmailAuth) {//已领取
            tv_new_task_email.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_email.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_email.setText("已领取");
        } else if (IsEmailAuth == 0) {//没完成
            tv_new_task_email.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_email.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_email.setText("去完成");
        } else if (1 == IsEmailAuth) {//可领取
            tv_new_task_email.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_email.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_email.setText("去领取");
        }

        // The hot status drives the email10 view, which matches the view processSuccess case 31
        // grays.
        if (2==isHot) {//已领取
            tv_new_task_email10.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_email10.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_email10.setText("已领取");
        } else if (isHot == 0) {//没完成
            tv_new_task_email10.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_email10.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_email10.setText("去完成");
        } else if (1 == isHot) {//可领取
            tv_new_task_email10.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_email10.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_email10.setText("去领取");
        }

        // The jushuo status drives email11, as in case 32.
        if (2==isVideoShow) {//已领取
            tv_new_task_email11.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_email11.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_email11.setText("已领取");
        } else if (isVideoShow == 0) {//没完成
            tv_new_task_email11.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_email11.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_email11.setText("去完成");
        } else if (1 == isVideoShow) {//可领取
            tv_new_task_email11.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_email11.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_email11.setText("去领取");
        }

        // The user show status drives email12, as in case 30.
        if (2==isUserShow) {//已领取
            tv_new_task_email12.setBackgroundResource(R.drawable.shape_new_task_gray);
            tv_new_task_email12.setTextColor(getResources().getColor(R.color.white));
            tv_new_task_email12.setText("已领取");
        } else if (isUserShow == 0) {//没完成
            tv_new_task_email12.setBackgroundResource(R.drawable.tag_bg);
            tv_new_task_email12.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_email12.setText("去完成");
        } else if (1 == isUserShow) {//可领取
            tv_new_task_email12.setBackgroundResource(R.drawable.tag_bg_down);
            tv_new_task_email12.setTextColor(getResources().getColor(R.color.black_title_color));
            tv_new_task_email12.setText("去领取");
        }
    }

    /**
     *领取弹窗
     */
    private void showSuccess(String title,String heart){
        // A new view and dialog are built on every call; the fields keep only the latest, and a
        // touch outside does not close it.
        mAvatarView = View.inflate(this, R.layout.dialog_new_task, null);
        dialog = new Dialog (context, R.style.action_sheet);
        dialog.setContentView(mAvatarView);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(context);
        // Sizes come from the screen: on a 1080 by 1920 screen the dialog is 972 pixels wide and
        // 1152 high, the float product being cut toward zero.
        lp.width = (int) (screen[0] * 0.9);
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        TextView cancelButton = (TextView) mAvatarView.findViewById(R.id.tv_dialog_cancle);
        TextView tv_topbar_title = (TextView) mAvatarView.findViewById(R.id.tv_new_task_dialog_title);
        tv_topbar_title.setText(title);
        TextView tv_recommend_love_bean_info = (TextView) mAvatarView.findViewById(R.id.tv_recommend_love_bean_info);
        // The amount string arrives already formatted by String.valueOf, and this appends the
        // currency unit, for example 5 becomes 5 元.
        tv_recommend_love_bean_info.setText(heart+" 元");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (null != sound && GlobalApplication.getInstance().isSound){
                    sound.playSoundEffect();
                }
                // Closes the dialog held in the field; the row was already updated before the
                // dialog was shown.
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // The back key closes this screen directly and is reported as handled, so super.onKeyDown
        // is never called for it; all other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            finish();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;

    }

}
