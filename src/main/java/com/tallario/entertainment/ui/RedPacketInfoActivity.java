/*
 * Shows the details of one red packet: the sender, its claim status, and the list of people who
 * received a share of it. onCreate reads the VideoShowId extra in initView, binds SearchAdapter to
 * the list, then posts that id to the detail endpoint. processSuccess parses the JSON reply into
 * myAccountEntity, appends its reward rows to Detailstr (the list the adapter reads), and fills in
 * the header. Tapping the sender header or a recipient's avatar opens MyselfInfoActivity with type
 * "self" or "other", depending on whether that user id equals the stored UserID.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.RedPacketInfoEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包详情界面
 */
public class RedPacketInfoActivity extends BaseActivity{
    private RedPacketInfoEntity myAccountEntity;
    /**
     * Shared by processSuccess, which fills it, and SearchAdapter, which reads it; nothing here
     * clears it, so each successful response appends its rows after any earlier ones.
     */
    private List<RedPacketInfoEntity.RedPacketRewardList> Detailstr=new ArrayList<RedPacketInfoEntity.RedPacketRewardList>();
    private TextView tv_red_packet_name;

    private MyListView lv_my_account_add;
    private SearchAdapter mAdapter;
    private String FlowerCount;

    private int VideoShowId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher intent (MAIN plus LAUNCHER) reaches an activity that is not the task
        // root, the activity closes at once, so relaunching from the home screen returns to the
        // existing task instead of stacking a second copy.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent!=null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_red_packet_info);
        // Translucent status and navigation flags exist only from KitKat (API 19), so older
        // devices keep the default bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        }
        // initView must run first because getData posts VideoShowId, which initView reads from the
        // intent; a missing extra posts 0.
        initView();
        getData();
    }

    public void gotoInfo(View v){
        if (sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        if(myAccountEntity!=null){
            Intent mIntent = new Intent(context, MyselfInfoActivity.class);
            // The stored UserID defaults to 0 when absent, so a sender with UserId 0 would also
            // count as "self".
            if(myAccountEntity.UserId==GlobalApplication.spUtil.getLong("UserID",0)){
                mIntent.putExtra("type", "self");
            } else {
                mIntent.putExtra("type", "other");
            }
            mIntent.putExtra("userId", myAccountEntity.UserId);
            startActivity(mIntent);
        }
    }

    public void gotoRedPacketInfo(View v){
        if (sound != null && GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        Intent intent = new Intent(RedPacketInfoActivity.this, MyAccountActivity.class);
        intent.putExtra("isRedPacket", true);
        startActivity(intent);
    }

    private void getData(){
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("VideoShowId", VideoShowId);
        String url = "http://m.app-host.example/api/AppVideoShow/GetRedPackDetail";
        // processSuccess matches the reply by comparing against this exact URL string, so the two
        // literals must stay identical.
        ajaxOfPost(url, params, true);
    }

    private void initView(){
        VideoShowId=getIntent().getIntExtra("VideoShowId",0);
        tv_red_packet_name= (TextView) findViewById(R.id.tv_red_packet_name);
        lv_my_account_add = (MyListView) findViewById(R.id.lv_my_account_add);
        mAdapter = new SearchAdapter();
        lv_my_account_add.setAdapter(mAdapter);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if ("http://m.app-host.example/api/AppVideoShow/GetRedPackDetail".equals(url)) {
            myAccountEntity = JSON.parseObject(datas, RedPacketInfoEntity.class);
            if (myAccountEntity != null) {
                Detailstr.addAll(myAccountEntity.RedPacketRewardList);
                // The adapter is refreshed only when rows exist; with an empty list, getCount
                // already returns 0.
                if(CollectionUtils.isNotEmpty(Detailstr))mAdapter.notifyDataSetChanged();
                // The nickname is wrapped in a pink font tag and rendered through Html.fromHtml,
                // so NickName "Ann" shows "来自Ann的红包" with only "Ann" coloured.
                tv_red_packet_name.setText(Html.fromHtml("来自<font color='#ff809e'>" + myAccountEntity.NickName + "</font>的红包"));
                aq.id(R.id.iv_infos_image).image(myAccountEntity.HeadImg);
                // IsGiveReward picks the status suffix: 0 still being grabbed, 1 all taken at
                // ReceiveEndTime, 2 expired; any other value leaves tv_content untouched. Example:
                // ReceiveCount 3, TotalCount 10, value 0 gives "3/10个红包, 红包疯抢中".
                if(myAccountEntity.IsGiveReward==0){
                    aq.id(R.id.tv_content).text(myAccountEntity.ReceiveCount+"/"+myAccountEntity.TotalCount+"个红包, 红包疯抢中");
                }else if(myAccountEntity.IsGiveReward==1){
                    aq.id(R.id.tv_content).text(myAccountEntity.ReceiveCount + "/" + myAccountEntity.TotalCount + "个红包, " + myAccountEntity.ReceiveEndTime + "红包被抢完");
                }else if(myAccountEntity.IsGiveReward==2){
                    aq.id(R.id.tv_content).text(myAccountEntity.ReceiveCount + "/" + myAccountEntity.TotalCount + "个红包, 红包已过期");
                }
            }
        }
    }

    @Override
    protected void processError(String url, String error) {
        if ("http://m.app-host.example/api/AppUserInfo/BillRecordDetails".equals(url)) {
            showToast(error);
        }
    }



    class SearchAdapter extends BaseAdapter {

        private Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {
            // A null or empty Detailstr yields 0 rows, so getView is never asked for a missing
            // index.
            return CollectionUtils.isEmpty(Detailstr) ? 0 : Detailstr.size();
        }

        @Override
        public Object getItem(int arg0) {
            return Detailstr.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as is; only when convertView is null is
            // item_red_packet_info inflated, so every field below must be reset on each bind.
            final View view = convertView != null ? convertView : View.inflate(RedPacketInfoActivity.this, R.layout.item_red_packet_info, null);
            final RedPacketInfoEntity.RedPacketRewardList info = Detailstr.get(position);
            TextView name = AbViewHolder.get(view, R.id.tv_red_packet_name);
            TextView money=AbViewHolder.get(view, R.id.tv_red_packet_money);
            TextView time=AbViewHolder.get(view, R.id.tv_red_packet_time);
            TextView tv_red_packet_statues=AbViewHolder.get(view, R.id.tv_red_packet_statues);
            RoundImageView avatar = AbViewHolder.get(view, R.id.riv_red_packet_avatar);
            // The else branch is needed because a recycled row may still show the best-luck label
            // from a previous recipient.
            if(info.IsBest){
                aq.id(tv_red_packet_statues).visible();
            }else{
                aq.id(tv_red_packet_statues).gone();
            }
            aq.id(avatar).image(info.ToHeadImg);
            aq.id(name).text(info.ToNickName);
            aq.id(time).text(info.CreateTime);
            // SumPrice is shown with the yuan sign appended, e.g. 1.5 becomes "1.5元".
            aq.id(money).text(String.valueOf(info.SumPrice) + "元");
            // A new listener is set on every bind, capturing this row's final info, so a recycled
            // avatar opens the current recipient rather than the previous one.
            avatar.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound){
                        sound.playSoundEffect();
                    }
                    Intent mIntent = new Intent(context, MyselfInfoActivity.class);
                    if(info.ToUserId==GlobalApplication.spUtil.getLong("UserID",0)){
                        mIntent.putExtra("type", "self");
                    } else {
                        mIntent.putExtra("type", "other");
                    }
                    mIntent.putExtra("userId", info.ToUserId);
                    startActivity(mIntent);
                }
            });
            return view;
        }
    }
}
