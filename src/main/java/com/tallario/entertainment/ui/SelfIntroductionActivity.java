/*
 * Edits a profile's friend-purpose choice and self-introduction, then submits them to the server.
 * The profile arrives as a serialized UserBaseInfoModel extra that prefills both fields. Purpose
 * options come from a dropdown list cached on the application, or are fetched and cached when that
 * cache is empty. gotoFriend opens a bottom wheel dialog; its Done button writes the picked item's
 * text into the field and its Id into FriendPurposeType. submitFeedback validates and posts the
 * update. On success the activity may also send a log request, then posts EditInfosEntity and
 * finishes.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EditInfosEntity;
import com.tallario.entertainment.entity.MySelfInfoEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllEntity;
import com.tallario.entertainment.entity.RegistDropDownListAllItemEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.wheel.AbstractWheel;
import com.tallario.entertainment.widgets.wheel.ArrayWheelAdapter;
import com.tallario.entertainment.widgets.wheel.OnWheelChangedListener;
import com.tallario.entertainment.widgets.wheel.OnWheelScrollListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 个人介绍提交
 */
public class SelfIntroductionActivity extends BaseActivity {

    /**
     * Captured in submitFeedback and read again in processSuccess to fill the posted event, so
     * both stay as they were at submit time.
     */
    private String FriendPurpose;
    private String LoveOutl;

    /**
     * Index of the wheel's current item: set by initWheel and changedListener, read by Done, and
     * reset to 0 whenever the dialog closes.
     */
    private int select = 0;
    /**
     * Non-null only while a wheel dialog is open; initWheelDate does nothing in that state, so a
     * second tap cannot stack dialogs.
     */
    private Dialog initWheelDateDialog;
    private ArrayList<RegistDropDownListAllEntity> dropDownListAll;
    private MySelfInfoEntity.UserBaseInfoModel userBaseInfoModel;
    /**
     * The Id sent as PurposeType. It starts from the model's PurposeType, or 0 without a model,
     * and changes only when Done is pressed.
     */
    private int FriendPurposeType;
    private String DatePlace;
    private String FirstMeeting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            Intent mainIntent = getIntent();
            if (mainIntent != null) {
                String action = mainIntent.getAction();
                if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_self_introduction);
        // The dropdown fetch is asynchronous, so gotoFriend reports a load failure until its
        // response has been stored.
        getData();
        initView();
    }

    private void getData() {
        if (CollectionUtils.isEmpty(GlobalApplication.getInstance().dropDownListAll)) {
            ajaxOfGet("http://m.service.example/api/appsystem/getDropDownListAll", null, true);
        } else {
            // The cached list is shared by reference with the application, not copied.
            dropDownListAll = GlobalApplication.getInstance().dropDownListAll;
        }
    }

    protected void initView() {
        aq.id(R.id.tv_topbar_title).text("个人介绍");
        userBaseInfoModel = (MySelfInfoEntity.UserBaseInfoModel) getIntent().getSerializableExtra("UserBaseInfoModel");
        if (userBaseInfoModel != null) {
            aq.id(R.id.et_username).text(userBaseInfoModel.PurposeTypeName);
            FriendPurposeType = userBaseInfoModel.PurposeType;
            aq.id(R.id.et_username2).text(userBaseInfoModel.SelfInfo);
        }
    }


    public void gotoFriend(View runner) {
        if (sound != null && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        // Covers both a fetch still in flight and a fetch that returned nothing usable.
        if (CollectionUtils.isEmpty(dropDownListAll)) {
            showToast("数据加载失败");
        } else {
            ArrayList<RegistDropDownListAllItemEntity> entity = getEntity(68);
            // No dialog opens when no group matches the id.
            if (entity != null)
                initWheelDate(entity, R.id.et_username, "交友目的", FriendPurposeType);
        }
    }

    /**
     * Linear scan returning the Item list of the first group with a matching Id, or null when none
     * matches.
     */
    private ArrayList<RegistDropDownListAllItemEntity> getEntity(int id) {
        ArrayList<RegistDropDownListAllItemEntity> temp = null;
        for (RegistDropDownListAllEntity m : dropDownListAll) {
            if (m.Id == id) {
                temp = m.Item;
                break;
            }
        }
        return temp;
    }


    public void submitFeedback(View runner) {
        FriendPurpose = aq.id(R.id.et_username).getText().toString().trim();
        LoveOutl = aq.id(R.id.et_username2).getText().toString().trim();
        // Both checks run on trimmed text, but the request sends the numeric FriendPurposeType
        // rather than the purpose text itself.
        if (StringUtil.empty(FriendPurpose)) {
            showToast("交友目的不能为空！");
        } else if (StringUtil.empty(LoveOutl)) {
            showToast("个性签名不能为空！");
        } else {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("UserId", userBaseInfoModel.UserID);
            params.put("PurposeType", FriendPurposeType);
            params.put("SelfInfo", LoveOutl);
            ajaxOfPost("http://m.service.example/api/AppUserInfo/UpdateSelfInfo", params, true);
        }
    }

    @Override
    protected void processSuccess(String url, String data) {
        super.processSuccess(url, data);
        // The update endpoint is matched exactly, while the dropdown endpoint uses a prefix match.
        if ("http://m.service.example/api/AppUserInfo/UpdateSelfInfo".equals(url)) {
            GlobalApplication.getInstance().showToast("提交成功");
            // The log request is fire-and-forget: finish runs right after, and processSuccess has
            // no branch for it.
            if (getIntent().getBooleanExtra("ismymember", false)) {
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("UserLogText", "媒介修改我的个人介绍");
                params.put("MediumLogText", "我修改了" + userBaseInfoModel.NickName + "的个人介绍");
                params.put("UserId", userBaseInfoModel.UserID);
                params.put("MediumId", GlobalApplication.spUtil.getLong("UserID", 0l));
                ajaxOfPost("http://m.service.example/api/AppMedium/InsertLog", params, true);
            }
            // Carries the displayed purpose text, not its Id, together with the trimmed
            // introduction.
            EditInfosEntity temp = new EditInfosEntity();
            temp.FriendPurpose = FriendPurpose;
            temp.SelfInfo = LoveOutl;
            EventBus.getDefault().post(temp);
            finish();
        } else if (url.startsWith("http://m.service.example/api/appsystem/getDropDownListAll")) {
            dropDownListAll = (ArrayList<RegistDropDownListAllEntity>) JSON.parseArray(data, RegistDropDownListAllEntity.class);
            // An empty or unparsable response leaves the application cache empty, so the next open
            // of this screen fetches again.
            if (CollectionUtils.isNotEmpty(dropDownListAll)) {
                GlobalApplication.getInstance().dropDownListAll = dropDownListAll;
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }

    private void initWheelDate(final ArrayList<RegistDropDownListAllItemEntity> fromReader, final int textid, final String type, int key) {
        // select is normally 0 here, since every close path resets it, so the wheel opens on its
        // first item.
        if (initWheelDateDialog == null) {
            View view = View.inflate(this, R.layout.layout_actionsheet_common, null);
            initWheelDateDialog = Utils.getActionSpSheet(this, view, Gravity.BOTTOM, true, 3);
            TextView title = (TextView) view.findViewById(R.id.tv_wheel_title);
            aq.id(title).text(type);
            view.findViewById(R.id.action_sheet_done).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Example: the wheel was scrolled to the third item, so select is 2; the field
                    // shows fromReader.get(2).Text and FriendPurposeType becomes its Id.
                    aq.id(textid).text(fromReader.get(select).Text);
                    FriendPurposeType = fromReader.get(select).Id;
                    initWheelDateDialog.dismiss();
                    // Nulling and resetting here and in the cancel and dismiss handlers means the
                    // next gotoFriend builds a fresh dialog starting at item 0.
                    initWheelDateDialog = null;
                    select = 0;
                }
            });
            view.findViewById(R.id.action_sheet_cancle).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    initWheelDateDialog.dismiss();
                    initWheelDateDialog = null;
                    select = 0;
                }
            });
            initWheel(view, fromReader, select);
            initWheelDateDialog.show();

            // Covers closes that skip the buttons, such as back or a touch outside the sheet, so
            // the open-dialog guard is always released.
            initWheelDateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {
                    initWheelDateDialog = null;
                    select = 0;
                }
            });

        }
    }

    private OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
        public void onScrollingStarted(AbstractWheel wheel) {

        }

        public void onScrollingFinished(AbstractWheel wheel) {

        }
    };
    private OnWheelChangedListener changedListener = new OnWheelChangedListener() {
        public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
            // Tracks the highlighted index while the wheel moves, so Done always reads the latest
            // position.
            select = newValue;
        }
    };

    private void initWheel(View wheelMainDateView, ArrayList<RegistDropDownListAllItemEntity> items,
                           int currItem) {
        // -1 is treated as no selection and mapped to the first item.
        if (-1 == currItem) {
            currItem = 0;
        }
        AbstractWheel provinceWheels = (AbstractWheel) wheelMainDateView.findViewById(R.id.wheel);
        ArrayWheelAdapter<RegistDropDownListAllItemEntity> adapter = new ArrayWheelAdapter<RegistDropDownListAllItemEntity>(this, items);
        adapter.setTextSize(20);
        adapter.setTextColor(getResources().getColor(R.color.them_color));
        provinceWheels.setViewAdapter(adapter);
        provinceWheels.setCurrentItem(currItem);// 设置当前选中项
        // 添加change事件
        provinceWheels.addChangingListener(changedListener);
        // 添加scroll事件
        provinceWheels.addScrollingListener(scrolledListener);
        provinceWheels.setVisibleItems(3);// 设置显示行数
        provinceWheels.setCyclic(false);
        provinceWheels.setInterpolator(new AnticipateOvershootInterpolator());
        // Keeps select in step with the wheel's starting item, so pressing Done without scrolling
        // picks that item.
        select = currItem;
    }
}
