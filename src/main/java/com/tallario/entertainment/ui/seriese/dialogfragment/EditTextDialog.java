/*
 * Bottom dialog for typing a danmaku line on a video show. bindView reads the show id from the
 * arguments, takes the DanmakuView from the host activity's list adapter and opens the soft
 * keyboard. Tapping the confirm text shows the line at once in that view, posts it through the
 * activity and dismisses the dialog. The dismissal in turn notifies any DismissListener.
 */
package com.tallario.entertainment.ui.seriese.dialogfragment;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.LookVideoEntertainmentAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.LookSerialVideoActivity;
import com.tallario.entertainment.ui.danmaku.DanmakuItem;
import com.tallario.entertainment.ui.danmaku.DanmakuView;
import com.tallario.entertainment.ui.danmaku.IDanmakuItem;

import java.util.HashMap;
import java.util.Map;

public class EditTextDialog extends BaseBottomDialog {
    private EditText et_input;
    private TextView tv_sure;
    private DanmakuView mDanmakuView;
    private int showid;


    private DismissListener onDisMissListener;

    @Override
    public int getLayoutRes() {
        return R.layout.popuwindow_look_video;
    }

    @Override
    public void bindView(View v) {
        showid = getArguments().getInt("videoshowid");
        // The host activity must be a LookSerialVideoActivity whose list adapter is a
        // LookVideoEntertainmentAdapter; any other host fails with a ClassCastException while the
        // dialog binds.
        mDanmakuView = ((LookVideoEntertainmentAdapter) ((LookSerialVideoActivity) getActivity()).mListView.getAdapter()).danmakuView;
        tv_sure = (TextView) v.findViewById(R.id.tv_sure);
        et_input = (EditText) v.findViewById(R.id.et_input);
        // Posted so the keyboard request runs after the input field is attached to its window,
        // since the input method may ignore an earlier request.
        et_input.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
                imm.showSoftInput(et_input, 0);
            }
        });

        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = et_input.getText().toString();

                // Empty input only shows a toast and returns, so nothing is posted and the dialog
                // stays open.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getActivity(), "请输入弹幕内容", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // The line goes to the head of the view before the request is sent, without
                    // waiting for a reply.
                    IDanmakuItem danmakuItem = new DanmakuItem(getActivity(), new SpannableString(content), mDanmakuView.getWidth(), 0, R.color.them_color, 0, 1.0f);
                    mDanmakuView.addItemToHead(danmakuItem);
                }
                et_input.setText("");

                Map<String, Object> mparams = new HashMap<>();
                // A missing stored user id falls back to 0. The typed text is sent as VideoTitle
                // and the show id as GodComId.
                mparams.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
                mparams.put("VideoTitle", content);
                mparams.put("VideoName", "");
                mparams.put("GodComId", showid);
                mparams.put("IsVideoShow", 2);
                mparams.put("AudioID", "");
                mparams.put("ContentType", 2);
                ((LookSerialVideoActivity) getActivity()).ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/AddGodComAudio", mparams, false);
                dismiss();
            }
        });
    }

    @Override
    public float getDimAmount() {
        return 0.9f;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setOnDisMissListener(DismissListener onDisMissListener) {
        this.onDisMissListener = onDisMissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

        // The listener runs only when one has been set, and always before the base dismissal.
        if (onDisMissListener != null) {
            onDisMissListener.onDismiss();
        }
        super.onDismiss(dialog);
    }

    //++定义回调接口++
    public interface DismissListener {
        void onDismiss();
    }

    public void onEventMainThread(String from) {

    }
}
