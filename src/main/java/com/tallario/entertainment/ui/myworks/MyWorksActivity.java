/*
 * Hosts two work-list fragments in a pager that cannot be swiped, switched only through a radio
 * group, plus a popup menu offering create, edit, delete and recycle-bin actions. Edit mode lives
 * in this activity: the edit and delete actions turn it on, and the cancel button or a tab change
 * turns it off. Each switch posts a MyRecordDeleteEntity on the default EventBus whose isShowCheck
 * tells subscribers whether to show selection checks. Alongside the event, the top-right controls
 * and the cancel button swap visibility. A static reference to the instance lets other classes
 * reach it through getMyWorksActivity.
 */
package com.tallario.entertainment.ui.myworks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyRecordDeleteEntity;
import com.tallario.entertainment.ui.CreateSeriesActivity;
import com.tallario.entertainment.ui.MyEntertainmentRecycleActivity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.myworks.fragment.MyLocationWorksFragment;
import com.tallario.entertainment.ui.myworks.fragment.MyNetWorksFragment;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class MyWorksActivity extends EventBusActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_all;
    private RadioButton cb_history, cb_collection;
    private NoScrollViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    private RelativeLayout mCanversLayout;
    private TextView tv_cancle;
    /**
     * Not used by any code shown here.
     */
    private long currentTime;
    public LinearLayout rl_location_top_right;
    private boolean isedit;
    /**
     * Index of the visible pager page: 0 is MyNetWorksFragment and 1 is MyLocationWorksFragment,
     * matching the order they are added to fragmentList.
     */
    private int location = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a launcher MAIN intent starts this activity on top of an existing task, it finishes
        // at once, so the existing task is shown instead of a second copy on top of it.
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
        setContentView(R.layout.activity_my_works);
        // Keeps a static reference for lookup through getMyWorksActivity(); it is cleared in
        // onDestroy so it does not outlive this activity.
        myWorksActivity = this;
        init();
    }

    private void init() {
        rl_location_top_right = (LinearLayout) findViewById(R.id.rl_location_top_right);
        tv_cancle = (TextView) findViewById(R.id.tv_cancle);
        rg_all = (RadioGroup) findViewById(R.id.rg_all);
        cb_history = (RadioButton) findViewById(R.id.cb_history);
        cb_collection = (RadioButton) findViewById(R.id.cb_collection);
        rg_all.setOnCheckedChangeListener(this);
        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
        fragmentList = new ArrayList<>();
        // Swiping is disabled, so pages change only through onCheckedChanged.
        mViewPager.setNoScroll(true);
        // Adding order sets the page index, and onCheckedChanged relies on it through location.
        MyNetWorksFragment myNetWorksFragment = new MyNetWorksFragment();
        fragmentList.add(myNetWorksFragment);
        MyLocationWorksFragment myLocationWorksFragment = new MyLocationWorksFragment();
        fragmentList.add(myLocationWorksFragment);
        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
        // Leaves edit mode: subscribers are told to hide checks, and the top-right controls
        // replace the cancel button.
        tv_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isedit = false;
                MyRecordDeleteEntity entity = new MyRecordDeleteEntity();
                entity.isShowCheck = isedit;
                EventBus.getDefault().post(entity);
                rl_location_top_right.setVisibility(View.VISIBLE);
                tv_cancle.setVisibility(View.GONE);

            }
        });

    }

    /**
     * Resets the edit-mode flag and views without posting an event, for callers that have already
     * updated the fragments themselves.
     */
    public void setEditType() {
        isedit = false;
        rl_location_top_right.setVisibility(View.VISIBLE);
        tv_cancle.setVisibility(View.GONE);
    }

    /**
     * Serves the two fragments created in init from fragmentList rather than creating new ones in
     * getItem.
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
            // Every page title is empty because the radio group, not a tab strip, names the pages.
            return "";
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * Opens the menu below the tapped view; if the menu is already showing, the tap closes it. A
     * sound effect plays first when sound is enabled.
     */
    public void gotoMore(View view) {
        if(sound!=null&&GlobalApplication.getInstance().isSound){
            sound.playSoundEffect();
        }
        // The popup is built on first use and reused, so its listeners are set only once.
        if (addPopWindow == null) {
            addPopWindow = new AddPopWindow(this);
        }
        addPopWindow.showPopupWindow(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Events are posted only when the page actually changes. location starts at 0, so checking
        // cb_collection first posts nothing, while checking cb_history then moves to 1 and exits
        // edit mode.
        switch (checkedId) {
            case R.id.cb_history:
                if(location != 1){
                    // INVISIBLE rather than GONE keeps the hidden controls' space, so the header
                    // layout does not shift on this page.
                    rl_location_top_right.setVisibility(View.INVISIBLE);
                    tv_cancle.setVisibility(View.GONE);
                    isedit = false;
                    MyRecordDeleteEntity entity = new MyRecordDeleteEntity();
                    entity.isShowCheck = isedit;
                    EventBus.getDefault().post(entity);
                }
                location = 1;
                break;
            case R.id.cb_collection:
                if(location != 0){
                    rl_location_top_right.setVisibility(View.VISIBLE);
                    tv_cancle.setVisibility(View.GONE);
                    isedit = false;
                    MyRecordDeleteEntity entity = new MyRecordDeleteEntity();
                    entity.isShowCheck = isedit;
                    EventBus.getDefault().post(entity);
                }
                location = 0;
                break;
        }
        // Runs for every check change, even when location did not change.
        mViewPager.setCurrentItem(location);
    }

    private AddPopWindow addPopWindow;
    public static MyWorksActivity myWorksActivity;

    /**
     * Returns the last created instance, or null before the first onCreate or after it is destroyed.
     */
    public static MyWorksActivity getMyWorksActivity() {
        return myWorksActivity;

    }
    /**
     * Drop-down menu whose items change the activity's edit state or open other screens, closing
     * itself after each action.
     */
    class AddPopWindow extends PopupWindow {
        private View conentView;

        @SuppressLint("InflateParams")
        public AddPopWindow(final Activity context) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            conentView = inflater.inflate(
                    R.layout.popupwindow_delete_entertainment, null);
            setContentView(conentView);
            setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Focusable together with outside-touchable makes a touch outside the menu dismiss it;
            // the transparent background drawable set below is what lets PopupWindow detect those
            // outside touches on older platform versions.
            setFocusable(true);
            setOutsideTouchable(true);
            update();
            ColorDrawable dw = new ColorDrawable(0x00);
            setBackgroundDrawable(dw);
            setAnimationStyle(R.style.AnimationPreview);
            LinearLayout re_create = (LinearLayout) conentView.findViewById(R.id.re_create);
            LinearLayout re_edit = (LinearLayout) conentView.findViewById(R.id.re_edit);
            LinearLayout re_delete = (LinearLayout) conentView.findViewById(R.id.re_delete);
            LinearLayout re_recycle = (LinearLayout) conentView.findViewById(R.id.re_recycle);
            re_create.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openActivity(CreateSeriesActivity.class);
                    addPopWindow.dismiss();
                }
            });
            // Edit differs from delete only by also setting entity.isedit, so subscribers can tell
            // which mode was asked for.
            re_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rl_location_top_right.setVisibility(View.GONE);
                    tv_cancle.setVisibility(View.VISIBLE);
                    isedit = true;
                    MyRecordDeleteEntity entity = new MyRecordDeleteEntity();
                    entity.isShowCheck = isedit;
                    entity.isedit = true;
                    EventBus.getDefault().post(entity);
                    addPopWindow.dismiss();

                }
            });
            // Shows selection checks with isedit left unset, unlike the edit item; it also plays
            // the sound effect.
            re_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(sound!=null&&GlobalApplication.getInstance().isSound){
                        sound.playSoundEffect();
                    }
                    rl_location_top_right.setVisibility(View.GONE);
                    tv_cancle.setVisibility(View.VISIBLE);
                    isedit = true;
                    MyRecordDeleteEntity entity = new MyRecordDeleteEntity();
                    entity.isShowCheck = isedit;
                    EventBus.getDefault().post(entity);
                    addPopWindow.dismiss();

                }
            });
            re_recycle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addPopWindow.dismiss();
                    openActivity(MyEntertainmentRecycleActivity.class);
                }
            });
        }

        /**
         * Shows the menu anchored directly below the given view with no offset, or hides it if it
         * is already visible.
         */
        public void showPopupWindow(View parent) {
            if (!this.isShowing()) {
                this.showAsDropDown(parent, 0, 0);
            } else {
                this.dismiss();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is cleared only if it still points here, so an older instance being
        // destroyed does not wipe a newer one's reference.
        if (myWorksActivity == this) {
            myWorksActivity = null;
        }
    }

}
