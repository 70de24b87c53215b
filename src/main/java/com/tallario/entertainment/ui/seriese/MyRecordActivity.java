/*
 * Hosts a two-page "my records" screen: a history page and a collection page sit in a pager that
 * ignores swipes, and a radio group is the only way to switch between them. An edit toggle in the
 * title flips its label between "编辑" and "取消" and posts a MyRecordDeleteEntity on the default
 * EventBus, so the pages can show or hide their check boxes. Switching to a different tab forces
 * edit mode off and posts the same event. A static field exposes the live instance to other code
 * and is cleared on destroy.
 */
package com.tallario.entertainment.ui.seriese;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.MyRecordDeleteEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.seriese.fragment.MyCollectionFragment;
import com.tallario.entertainment.ui.seriese.fragment.MyHistoryFragment;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 我的记录小界面
 *
 */

public class MyRecordActivity extends EventBusActivity implements RadioGroup.OnCheckedChangeListener{
    private NoScrollViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;

    private RadioGroup rg_all;
    private RadioButton cb_history;
    private RadioButton cb_collection;
    private TextView tv_edit;
    private long currentTime;
    private int location = 0;
    private RelativeLayout mCanversLayout;
    public static MyRecordActivity myRecordActivity;

    private boolean isedit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When a launcher MAIN intent starts this activity and it is not the task root, it
        // finishes at once; the return skips layout and init, so no views are ever bound for that
        // instance.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_myrecord);
        // This is set only after setContentView, so getMyRecordActivity never hands out an
        // instance without a layout.
        myRecordActivity = this;
        init();
    }

    private void init()
    {
        tv_edit = (TextView) findViewById(R.id.tv_edit);
        rg_all = (RadioGroup) findViewById(R.id.rg_all);
        cb_history = (RadioButton) findViewById(R.id.cb_history);
        cb_collection = (RadioButton) findViewById(R.id.cb_collection);
        rg_all.setOnCheckedChangeListener(this);

        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
        fragmentList = new ArrayList<Fragment>();
        // With scrolling disabled, the page changes only through onCheckedChanged calling
        // setCurrentItem.
        mViewPager.setNoScroll(true);

        // Insertion order fixes the page indexes: history is 0 and collection is 1, which are the
        // values onCheckedChanged stores in location.
        MyHistoryFragment fragment1 = new MyHistoryFragment();
        fragmentList.add(fragment1);
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragmentList.add(fragment);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
    }


    /**
     * This resets the flag and label without posting an event, so the pages are not told that
     * check boxes should hide.
     */
    public void setEditType()
    {
        isedit = false;
        tv_edit.setText("编辑");
    }

    /**
     * Each call inverts isedit, updates the label to match, and broadcasts the new state as
     * isShowCheck.
     */
    public void gotoEdit(View view)
    {
        if (isedit){
            isedit = false;
            tv_edit.setText("编辑");
        }else{
            isedit = true;
            tv_edit.setText("取消");
        }
        MyRecordDeleteEntity entity = new MyRecordDeleteEntity();
        entity.isShowCheck = isedit;
        EventBus.getDefault().post(entity);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId)
        {
            case R.id.cb_history:
                // Edit mode is reset only when the tab really changes. For example, if editing on
                // history (location 0) and collection is tapped, location != 1 holds, so isedit
                // becomes false and an event with isShowCheck false is posted; then location
                // becomes 1 and the pager moves to page 1.
                if (location!=0)
                {
                    isedit = false;
                    tv_edit.setText("编辑");
                    MyRecordDeleteEntity entity = new MyRecordDeleteEntity();
                    entity.isShowCheck = isedit;
                    EventBus.getDefault().post(entity);
                }
                location = 0;
                break;

            case R.id.cb_collection:
                if (location!=1)
                {
                    isedit = false;
                    tv_edit.setText("编辑");
                    MyRecordDeleteEntity entity = new MyRecordDeleteEntity();
                    entity.isShowCheck = isedit;
                    EventBus.getDefault().post(entity);
                }
                location = 1;
                break;
            default:
                break;
        }

        // An unknown id leaves location unchanged, so the pager just reselects the current page.
        mViewPager.setCurrentItem(location);
    }

    /**
     * Serves the two prebuilt fragments by index instead of creating new ones, and gives every
     * page an empty title.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            return fragmentList.get(arg0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "";
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }


    }

    public static MyRecordActivity getMyRecordActivity()
    {
        return myRecordActivity;
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // The field is cleared only when it still points at this instance, so a newer instance
        // that replaced it stays reachable.
        if (myRecordActivity == this) {
            myRecordActivity = null;
        }
        super.onDestroy();
    }

}
