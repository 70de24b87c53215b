/*
 * Shows a list of bank cards passed in through the launching intent and returns the tapped card to
 * other screens. initView reads the card list from the intent extra BankcardEntity and binds it to
 * a ListView through the inner adapter. onItemClick copies the chosen card into a reused entity,
 * posts it on the default EventBus and closes the screen. The adapter and the click handler index
 * the same mList, so a row position maps straight to a card.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.BankcardEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChooseBankActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    private ListView mListView ;
    private List<BankcardEntity> mList = new ArrayList<>();
    private BaseAdapter adapter ;
    private BankcardEntity bankcardEntity = new BankcardEntity();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is started from the launcher as MAIN/LAUNCHER but is not the root of its
        // task, it finishes and returns before any layout is set, so a relaunch does not stack a
        // second copy on an existing task.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_choose_branch);
        initView();
    }

    private void initView() {
        // The default empty list is replaced by the intent extra; if the extra is absent, mList
        // becomes null and getCount turns that into zero rows.
        mList = (List<BankcardEntity>) getIntent().getSerializableExtra("BankcardEntity");
        aq.id(R.id.tv_topbar_title).text("选择银行");

        mListView = (ListView) findViewById(R.id.mListView);
        adapter = new BankListAdapter();
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(this);

    }

    private void getData() {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mList directly because the adapter renders mList in the same order.
        BankcardEntity bank = mList.get(position);
        bankcardEntity.CartId = bank.CartId;
        bankcardEntity.UserCardID = bank.UserCardID;
        bankcardEntity.BankType = bank.BankType;
        bankcardEntity.BankName = bank.BankName;
        // The post carries the filled bankcardEntity, so subscribers receive the chosen card's
        // fields from this event.
        EventBus.getDefault().post(bankcardEntity);
        finish();


    }

    private class BankListAdapter extends BaseAdapter {
        /**
         * Decoded once when the adapter is created and passed for every row as the preset image
         * while a bank logo loads.
         */
        Bitmap preset =  BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);

        @Override
        public int getCount() {
            return mList == null ? 0 : mList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null) {
                view = View.inflate(context, R.layout.item_choose_bank, null);
            }

            // Row views are recycled and AbViewHolder.get looks up their children, so every field
            // below is rewritten for the current card; the number label shows only the last four
            // characters of CartId.
            BankcardEntity entity = mList.get(position);
            ImageView iv_bank_logo = AbViewHolder.get(view, R.id.iv_choose_bank_logo);
            aq.id(iv_bank_logo).image(entity.BankImgSrc, true, true, 0,
                    R.drawable.ic_launcher, preset, 0);
            TextView tv_number = AbViewHolder.get(view, R.id.tv_choose_number);
            aq.id(tv_number).text("尾号为  "+ StringUtil.getLastFourChar(entity.CartId));
            TextView tv_text = AbViewHolder.get(view, R.id.tv_choose_text);
            aq.id(tv_text).text(entity.BankName);
            TextView tv_card_type = AbViewHolder.get(view, R.id.tv_choose_card_type);
            aq.id(tv_card_type).text(entity.BankType);

            return view;
        }
    }
}
