package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialDetailVideoFragment extends LazyFragment implements OnClickListener{

    private boolean isFace;// 是否是查看表情
    private LinearLayout ll_face_container, layout_record_voice,
            layout_select, layout_gridview;
    private ImageView iv_publish_face, iv_publish_video, iv_publish_picture,
            iv_publish_voice,iv_myself_link;
    private ImageView iv_close;
    private RelativeLayout rl_play_voice,rl_video, rl_bottom_window;
    private int publishType = 0;
    private static Intent intent;
    private File audioFile;
    private View view;
    public Dialog dialog;
    private TagListView mTagListView_live;

    private String mPath;

    private int vType = -1;
    private int curpage = 1;
    private View mPopView;
    private PopupWindow mPopupWindow;
    private int flag = 0;
    private PolySaidDetailEntity commentlEntity;
    private int attentionFlag = 1;
    private SelfShowCommentAdapter adapter;

    private List<Tag> mTags_live = new ArrayList<Tag>();
    int messageid = 9;

    
    /**
     * Builds and shows the report dialog. The local tag list and the shared application state
     * (count, tags, isNext) are reset first, so choices from an earlier report do not carry into
     * this one or into the text built by getCkeckData.
     */
    private void showReport() {
        mTags_live.clear();
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        
        view = View.inflate(getActivity(),
                R.layout.dialog_to_report, null);
        // The dialog object is created once and reused; each call replaces its content view, so
        // the report and say-hi layouts share the same Dialog.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(getActivity());
        lp.width = screen[0];// 设置宽度//
        // Height is 60% of the screen height, truncated to an int, for example 1920 px gives 1152
        // px. Width spans the full screen.
        lp.height = (int) (screen[1] * 0.6);// 设置高度//
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        mTagListView_live=(TagListView)view.findViewById(R.id.tagview_live);
        final EditText et_content = (EditText) view
                .findViewById(R.id.et_content);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        choose_cam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
               if (StringUtil.empty(et_content.getText().toString().trim())) {
                    showToast("请输入举报内容！");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong(
                            "UserID", 0));
                    params.put("ToUserId", commentlEntity.UserID);

                    // When tags are selected, their titles are appended after a comma, for example
                    // "text,A,B". Otherwise only the trimmed text is sent.
                    if (StringUtil.notEmpty(getCkeckData())) {
                        params.put("ContentMsg", et_content.getText()
                                .toString().trim()
                                + ","
                                + getCkeckData());
                    } else {
                        params.put("ContentMsg", et_content.getText()
                                .toString().trim());
                    }
                    // Type 6 and ReportId tie this report to the video of the entity being viewed,
                    // so commentlEntity and its VideoShow must be set before the button is
                    // pressed.
                    params.put("Type", 6);
                    params.put("ReportId", commentlEntity.VideoShow.VideoShowId);
                    ajaxOfPost("http://m.app-host.example/api/AppUserInfo/ReportingInfo", params, true);
                }
            }
        });
        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        mTagListView_live
                .setOnTagClickListener(new TagListView.OnTagClickListener() {
                    @Override
                    public void onTagClick(TagView tagView, Tag tag) {
                        // A tap on a checked tag sets isNext back to true. Unchecking leaves the
                        // shared flag unchanged.
                        if (tag.isChecked()) {
                            GlobalApplication.getInstance().isNext = true;
                        }
                    }
                });
        // Tags are added after the listeners are attached and before the dialog is shown.
        // mTags_live was cleared at the top, so the five entries are not duplicated on a repeat
        // call.
        setUpData();
        dialog.show();
    }

    /**
     * Fills the tag view with five fixed report categories, all starting checked. Every tag uses
     * id 1, so the titles are what tell them apart.
     */
    private void setUpData() {
        
        Tag tag = new Tag();
        tag.setId(1);
        tag.setChecked(true);
        tag.setTitle("色情");
        mTags_live.add(tag);
        
        Tag tag2 = new Tag();
        tag2.setId(1);
        tag2.setChecked(true);
        tag2.setTitle("政治");
        mTags_live.add(tag2);
        
        Tag tag3 = new Tag();
        tag3.setId(1);
        tag3.setChecked(true);
        tag3.setTitle("抄袭");
        mTags_live.add(tag3);
        
        Tag tag4 = new Tag();
        tag4.setId(1);
        tag4.setChecked(true);
        tag4.setTitle("广告");
        mTags_live.add(tag4);
        
        Tag tag5 = new Tag();
        tag5.setId(1);
        tag5.setChecked(true);
        tag5.setTitle("其他");
        mTags_live.add(tag5);
        
        mTagListView_live.setTags(mTags_live, getActivity());
    }

    /**
     * Joins the titles held in the application-wide tag list with commas, for example "A" and "B"
     * give "A,B". The trailing comma is cut only when something was appended, so an empty list
     * returns an empty string and the report text goes out without a suffix.
     */
    private String getCkeckData() {
        String value = "";
        for(int i=0;i<GlobalApplication.getInstance().tags.size();i++){
            value+=(GlobalApplication.getInstance().tags.get(i).getTitle()+",");
        }
        if(StringUtil.notEmpty(value)){
            // The loop always ends each title with a comma, so dropping the last character removes
            // exactly that one separator.
            value = value.substring(0,value.length()-1);
        }
        return value;
    }

    /**
     * Shows the say-hi dialog at 40% of the screen height, for example 1920 px gives 768 px. A
     * canned message is picked from a drop-down list.
     */
    private void showSayhi() {
        view = View.inflate(getActivity(),
                R.layout.dialog_selfshow_sendmessage, null);
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        LayoutParams lp = window.getAttributes();
        final EditText tv_message = (EditText) view
                .findViewById(R.id.tv_message);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);
        final LinearLayout layout_message = (LinearLayout) view
                .findViewById(R.id.layout_message);
        iv_popu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.popuwindow_recommend, null);
                // The popup takes the width of the message row, which is only known after layout,
                // so the size is read on click rather than when the dialog is built.
                mPopupWindow = new PopupWindow(mPopView,
                        layout_message.getWidth(), LayoutParams.WRAP_CONTENT,
                        true);
                ListView lv_popu = (ListView) mPopView
                        .findViewById(R.id.lv_popu);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        getActivity(), R.layout.textview_recommend);
                for (int i = 0; i < messages.length; i++) {
                    adapter.add(messages[i]);
                }
                lv_popu.setAdapter(adapter);
                lv_popu.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        tv_message.setText(messages[position]);
                        mPopupWindow.dismiss();
                        // Message ids are 1-based list positions, for example the first entry
                        // sends 1. If no entry is picked, the field keeps its initial value of 9.
                        messageid = position + 1;
                    }

                });
                // A background drawable is set before showing, alongside outside-touchable, so a
                // touch outside the popup can dismiss it.
                mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                mPopupWindow.showAsDropDown(layout_message, 0, 0);
                mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.update();

            }
        });
        int[] screen = Utils.getScreenSize(getActivity());
        lp.width = screen[0];// 设置宽度//
        lp.height = (int) (screen[1] * 0.4);// 设置高度//
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        choose_cam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong(
                        "UserID", 0));
                params.put("Ids", commentlEntity.UserID);
                // Only the chosen message id is sent. The text in tv_message is shown to the user
                // but is not put into the parameters.
                params.put("MessageID", messageid);
                ajaxOfPost("http://m.app-host.example/api/AppUserInfo/SendMessages",
                        params, false);
                // The success toast and the dismiss happen right after the request is issued,
                // without waiting for its result.
                showToast("发送成功");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Confirmation dialog for unfollowing the user with the given id. It uses its own local
     * Dialog, not the shared field, so it does not replace an open report or say-hi dialog.
     */
    private void showDialog(String title,String content,String sure,String cancle,final int id){
        View view = View.inflate(getActivity(),
                R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(getActivity(),
                view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);
        tv_dialog_sure.setOnClickListener(new OnClickListener() {    
            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid",
                        GlobalApplication.spUtil.getLong("UserID", 0));
                params.put("touserid", id);
                ajaxOfPost("http://m.app-host.example/api/AppUserInfo/Unfollow", params, false);
                // attentionFlag is cleared as soon as the request is issued, not after the server
                // answers.
                attentionFlag = 0;
                dialog.dismiss();
            }
        });
        tv_dialog_cancle.setOnClickListener(new OnClickListener() {     
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    
    /**
     * Handles clicks for the filter entries and the publish toolbar. Each filter choice also hides
     * the bottom window. publishType records the current mode: 1 voice, 2 picture, 3 video.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.layout_jokes:
            gotoJokes();
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.iv_arrow:
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.layout_video:
            gotoVideo();
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.layout_picture:
            gotoPicture();
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.layout_all:
            gotoAll();
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.layout_video1:
            gotoVideo1();
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.layout_all1:
            gotoAll();
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.layout_video0:
            gotoVideo1();
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.layout_picture1:
            gotoPicture();
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.layout_jokes1:
            gotoJokes();
            aq.id(rl_bottom_window).gone();
            break;
        case R.id.iv_publish_video:// 视频
            rl_play_voice.setVisibility(View.GONE);
            layout_select.setVisibility(View.GONE);
            layout_record_voice.setVisibility(View.GONE);
            layout_gridview.setVisibility(View.GONE);
            rl_video.setVisibility(View.VISIBLE);
            ll_face_container.setVisibility(View.GONE);
            // The recorder opens only when no video path exists yet. With a path already set, the
            // existing video panel is shown again.
            if (StringUtil.empty(mPath)) {
                Intent intent = new Intent(getActivity(),
                        MediaRecorderActivity.class);
                intent.putExtra("videoType", 3);
                startActivity(intent);
            }
            publishType = 3;
            iv_publish_face
                    .setImageResource(R.drawable.comment_face_red);
            iv_publish_voice
                    .setImageResource(R.drawable.comment_voice_gray);
            iv_publish_picture
                    .setImageResource(R.drawable.comment_pic_gray);
            iv_publish_video
                    .setImageResource(R.drawable.comment_voide_red);
            iv_myself_link.setImageResource(R.drawable.comment_link_gray);
            break;
        case R.id.iv_publish_picture:// 照片
            rl_play_voice.setVisibility(View.GONE);
            layout_select.setVisibility(View.GONE);
            layout_record_voice.setVisibility(View.GONE);
            layout_gridview.setVisibility(View.VISIBLE);
            rl_video.setVisibility(View.GONE);
            ll_face_container.setVisibility(View.GONE);
            publishType = 2;
            iv_publish_face
                    .setImageResource(R.drawable.comment_face_red);
            iv_publish_voice
                    .setImageResource(R.drawable.comment_voice_gray);
            iv_publish_picture
                    .setImageResource(R.drawable.comment_pic_red);
            iv_publish_video
                    .setImageResource(R.drawable.comment_voide_gray);
            iv_myself_link.setImageResource(R.drawable.comment_link_gray);
            break;
        case R.id.iv_publish_voice:// 录音
            layout_select.setVisibility(View.GONE);
            // Voice mode shows the playback row when a recording already exists, and the record
            // panel otherwise.
            if (audioFile != null) {
                rl_play_voice.setVisibility(View.VISIBLE);
                layout_record_voice.setVisibility(View.GONE);
            } else {
                layout_record_voice.setVisibility(View.VISIBLE);
                rl_play_voice.setVisibility(View.GONE);
            }
            layout_gridview.setVisibility(View.GONE);
            rl_video.setVisibility(View.GONE);
            ll_face_container.setVisibility(View.GONE);
            publishType = 1;
            iv_publish_face
                    .setImageResource(R.drawable.comment_face_red);
            iv_publish_voice
                    .setImageResource(R.drawable.comment_voice_red);
            iv_publish_picture
                    .setImageResource(R.drawable.comment_pic_gray);
            iv_publish_video
                    .setImageResource(R.drawable.comment_voide_gray);
            iv_myself_link.setImageResource(R.drawable.comment_link_gray);
            break;
        case R.id.iv_publish_face:// 表情
            // Toggles the emoji panel. Closing it restores the panels and icons of the current
            // publishType and brings back the keyboard. Opening it hides the keyboard and every
            // other panel.
            if (isFace) {
                isFace = false;
                iv_publish_face
                        .setImageResource(R.drawable.comment_face_red);
                switch (publishType) {
                case 1:
                    layout_select.setVisibility(View.GONE);
                    if (audioFile != null) {
                        rl_play_voice.setVisibility(View.VISIBLE);
                        layout_record_voice.setVisibility(View.GONE);
                    } else {
                        layout_record_voice.setVisibility(View.VISIBLE);
                        rl_play_voice.setVisibility(View.GONE);
                    }
                    layout_gridview.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    ll_face_container.setVisibility(View.GONE);
                    iv_publish_voice
                            .setImageResource(R.drawable.comment_voice_red);
                    iv_publish_picture
                            .setImageResource(R.drawable.comment_pic_gray);
                    iv_publish_video
                            .setImageResource(R.drawable.comment_voide_gray);
                    iv_myself_link.setImageResource(R.drawable.comment_link_gray);
                    break;
                case 2:
                    rl_play_voice.setVisibility(View.GONE);
                    layout_select.setVisibility(View.GONE);
                    layout_record_voice.setVisibility(View.GONE);
                    layout_gridview.setVisibility(View.VISIBLE);
                    rl_video.setVisibility(View.GONE);
                    ll_face_container.setVisibility(View.GONE);
                    iv_publish_voice
                            .setImageResource(R.drawable.comment_voice_gray);
                    iv_publish_picture
                            .setImageResource(R.drawable.comment_pic_red);
                    iv_publish_video
                            .setImageResource(R.drawable.comment_voide_gray);
                    iv_myself_link.setImageResource(R.drawable.comment_link_gray);
                    break;
                case 3:
                    rl_play_voice.setVisibility(View.GONE);
                    layout_select.setVisibility(View.GONE);
                    layout_record_voice.setVisibility(View.GONE);
                    layout_gridview.setVisibility(View.GONE);
                    rl_video.setVisibility(View.VISIBLE);
                    ll_face_container.setVisibility(View.GONE);
                    if (StringUtil.empty(mPath)) {
                        Intent intent = new Intent(getActivity(),
                                MediaRecorderActivity.class);
                        intent.putExtra("videoType", 3);
                        startActivity(intent);
                    }
                    iv_publish_voice
                            .setImageResource(R.drawable.comment_voice_gray);
                    iv_publish_picture
                            .setImageResource(R.drawable.comment_pic_gray);
                    iv_publish_video
                            .setImageResource(R.drawable.comment_voide_red);
                    iv_myself_link.setImageResource(R.drawable.comment_link_gray);
                    break;
                // With no mode chosen yet (publishType 0), every panel stays hidden.
                default:
                    rl_play_voice.setVisibility(View.GONE);
                    layout_select.setVisibility(View.GONE);
                    layout_record_voice.setVisibility(View.GONE);
                    layout_gridview.setVisibility(View.GONE);
                    rl_video.setVisibility(View.GONE);
                    ll_face_container.setVisibility(View.GONE);
                    break;
                }
                showKeyboard();
            } else {
                isFace = true;
                rl_play_voice.setVisibility(View.GONE);
                iv_publish_face
                        .setImageResource(R.drawable.comment_face_gray);
                layout_select.setVisibility(View.GONE);
                layout_record_voice.setVisibility(View.GONE);
                layout_gridview.setVisibility(View.GONE);
                rl_video.setVisibility(View.GONE);
                // The keyboard is hidden before the emoji container is shown, so the two do not
                // take the screen area at the same time.
                hideKeyboard();
                ll_face_container.setVisibility(View.VISIBLE);
            }
            break;
        case R.id.tv_post_picture:
            gotoPost(v);
            break;
        case R.id.iv_video_img:
            Intent intent = new Intent(getActivity(),
                    MediaRecorderActivity.class);
            intent.putExtra("videoType", 3);
            startActivity(intent);
            break;
        default:
            break;
        }
    }
    /**
     * Reloads the full list from the first page. This does nothing while vType is still -1, and
     * flag and curpage are reset before getLastData so the fetch starts fresh.
     */
    public void gotoAll() {
        if (vType != -1) {
            chooseAll();
            flag = 0;
            curpage = 1;
            getLastData();
        }
    }
}
