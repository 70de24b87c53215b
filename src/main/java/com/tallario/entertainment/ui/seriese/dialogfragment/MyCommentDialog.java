/*
 * Comment dialog built on BaseBottomDialog. bindView reads the show from the "BottomEntity"
 * argument, sets the reply hint and raises the keyboard. The send button calls sendComment, which
 * checks the text and posts it. Its callback re-enables the button, reports the result in a toast
 * and, on success, clears the input and dismisses. A static field holds the latest created
 * instance from onCreate until that instance's onDestroy. onDismiss notifies an optional
 * DismissListener.
 */
package com.tallario.entertainment.ui.seriese.dialogfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HotListCommentWindowEntity;
import com.tallario.entertainment.net.protocal.Element;

import java.util.HashMap;
import java.util.Map;

/**
 * Bottom dialog for writing a comment on a show (the "BottomEntity" argument, a
 * HotListCommentWindowEntity, names the show). The text is sent as a god-comment (AddGodComAudio,
 * ContentType 2), the same request the comment windows of the series screens send.
 */
public class MyCommentDialog extends BaseBottomDialog {
    /**
     * Holds the most recently created instance. It is replaced in onCreate and cleared in
     * onDestroy.
     */
    private static MyCommentDialog myCommentDialog;

    private EditText et_input;
    private TextView tv_sure;
    private HotListCommentWindowEntity bottomEntity;
    private DismissListener onDisMissListener;

    // MediaService posts voice playback here (voicetype 10): 4 progress, 6 finished. This dialog
    // plays no voice of its own, so the messages are only received.
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /** The dialog currently shown, or null. */
    public static MyCommentDialog getMyCommentDialog() {
        return myCommentDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myCommentDialog = this;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.dialog_my_comment;
    }

    @Override
    public void bindView(View v) {
        // getArguments() must be set by the caller. Without a non-empty nickname the layout's own
        // hint stays.
        bottomEntity = (HotListCommentWindowEntity) getArguments().getSerializable("BottomEntity");
        tv_sure = (TextView) v.findViewById(R.id.tv_sure);
        et_input = (EditText) v.findViewById(R.id.et_input);
        if (bottomEntity != null && !TextUtils.isEmpty(bottomEntity.nickName)) {
            et_input.setHint("回复 " + bottomEntity.nickName);
        }
        // Posted so the keyboard request runs after the input is attached to the dialog window.
        et_input.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.showSoftInput(et_input, 0);
            }
        });
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendComment();
            }
        });
    }

    private void sendComment() {
        String content = et_input.getText().toString().trim();
        // Text is trimmed first, so input of only spaces counts as empty: a toast is shown and no
        // request is sent.
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(getActivity(), "请输入评论内容", Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // The comment text goes in VideoTitle, and GodComId carries the show's VideoShowId.
        // VideoName and AudioID are sent empty because only text is sent.
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("VideoTitle", content);
        params.put("VideoName", "");
        params.put("GodComId", bottomEntity.VideoShowId);
        params.put("IsVideoShow", bottomEntity.IsVideoShow);
        params.put("AudioID", "");
        params.put("ContentType", 2);
        // Disabled while the request runs, so repeated taps send one comment. Every callback path
        // enables it again.
        tv_sure.setEnabled(false);
        new AQuery(getActivity()).ajax("http://m.videoapp.example/api/AppVideoShow/AddGodComAudio", params, String.class,
                new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        tv_sure.setEnabled(true);
                        // Any HTTP code other than 200 gives a network toast and leaves the text
                        // in place, so the user can retry.
                        if (status.getCode() != 200) {
                            GlobalApplication.getInstance().showToast("网络异常，请重试");
                            return;
                        }
                        Element element = JSON.parseObject(object, Element.class);
                        if (element == null) {
                            GlobalApplication.getInstance().showToast("发布失败");
                        } else if ("success".equals(element.Status)) {
                            GlobalApplication.getInstance().showToast("发布成功");
                            et_input.setText("");
                            // The dialog may already have been closed while the request ran, so it
                            // is dismissed only if still showing.
                            if (getDialog() != null && getDialog().isShowing()) {
                                dismiss();
                            }
                        } else {
                            GlobalApplication.getInstance().showToast(element.getMessage());
                        }
                    }
                });
    }

    @Override
    public float getDimAmount() {
        // Dims the screen more than the base default of 0.2.
        return 0.5f;
    }

    public void setOnDisMissListener(DismissListener onDisMissListener) {
        this.onDisMissListener = onDisMissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs on every dismissal, including a tap outside and a successful send,
        // before the base class handles it.
        if (onDisMissListener != null) {
            onDisMissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroy() {
        // Cleared only if it still points to this instance, so destroying an older dialog never
        // clears a newer one.
        if (myCommentDialog == this) {
            myCommentDialog = null;
        }
        super.onDestroy();
    }

    public interface DismissListener {
        void onDismiss();
    }
}
