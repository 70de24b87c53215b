/*
 * Hosts four ShortFilmByTypeFragment pages in a NoScrollViewPager. Each fragment gets a "type"
 * from 0 to 3 and the same search key. A RadioGroup selects the page: onCheckedChanged maps the
 * checked button to an index and calls setCurrentItem. The running instance is also kept in a
 * static field and exposed through getShortFilmByTypeActivity.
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

import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.seriese.fragment.ShortFilmByTypeFragment;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import java.util.ArrayList;

public class ShortFilmByTypeActivity extends EventBusActivity implements RadioGroup.OnCheckedChangeListener {


    private NoScrollViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;
    private RadioGroup rg_all;
    private RadioButton cb_all, cb_video, cb_cartoon, cb_novel;
    private int location = 0;

    /**
     * Public static reference to the last created instance. It is set in onCreate and cleared
     * in onDestroy while it still refers to that instance.
     */
    public static ShortFilmByTypeActivity shortFilmByTypeActivity;
    private RelativeLayout mCanversLayout;
    public String seachKey;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {// 判断该Activity是不是任务空间的源Activity
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                // Same launcher guard as the list screen; on that path the static reference is
                // never set.
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();// finish掉该Activity
                    return;
                }
            }
        }
        setContentView(R.layout.activity_short_film_bytype);

        // The reference is set after setContentView, so any instance that reaches this point has
        // its layout in place.
        shortFilmByTypeActivity = this;
        // The search key is public and defaults to "". The same value is copied into every
        // fragment's arguments in init.
        seachKey = getIntent().getStringExtra("seachKey");
        if(seachKey==null){
            seachKey = "";
        }
        init();
    }

    /**
     * @方法描述：初始化分类切换页面
     */
    private void init() {
        rg_all = (RadioGroup) findViewById(R.id.rg_all);
        cb_all = (RadioButton) findViewById(R.id.cb_all);
        cb_video = (RadioButton) findViewById(R.id.cb_video);
        cb_cartoon = (RadioButton) findViewById(R.id.cb_cartoon);
        cb_novel = (RadioButton) findViewById(R.id.cb_novel);
        rg_all.setOnCheckedChangeListener(this);

        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
        // With scrolling turned off here, page changes come from onCheckedChanged calling
        // setCurrentItem.
        mViewPager.setNoScroll(true);

        // The "type" values follow list order: all 0, fra_contact 1, news 2, novel 3.
        ShortFilmByTypeFragment all = new ShortFilmByTypeFragment();
        Bundle bundle_all = new Bundle();
        bundle_all.putInt("type", 0);
        bundle_all.putString("seachKey", seachKey);
        all.setArguments(bundle_all);

        ShortFilmByTypeFragment fra_contact = new ShortFilmByTypeFragment();
        Bundle bundle_contact = new Bundle();
        bundle_contact.putString("seachKey", seachKey);
        bundle_contact.putInt("type", 1);
        fra_contact.setArguments(bundle_contact);

        ShortFilmByTypeFragment news = new ShortFilmByTypeFragment();
        Bundle bundle_news = new Bundle();
        bundle_news.putInt("type", 2);
        bundle_news.putString("seachKey", seachKey);
        news.setArguments(bundle_news);

        ShortFilmByTypeFragment novel = new ShortFilmByTypeFragment();
        Bundle bundle_novel = new Bundle();
        bundle_novel.putInt("type", 3);
        bundle_novel.putString("seachKey", seachKey);
        novel.setArguments(bundle_novel);

        // The order of addition must match the indices in onCheckedChanged: cb_video selects
        // fra_contact at 1, cb_cartoon selects news at 2 and cb_novel selects novel at 3.
        fragmentList = new ArrayList<>();
        fragmentList.add(all);
        fragmentList.add(fra_contact);
        fragmentList.add(news);
        fragmentList.add(novel);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // An id outside the four cases leaves location unchanged, so the current page is selected
        // again.
        switch (checkedId) {
            case R.id.cb_all: {
                location = 0;
            }
            break;
            case R.id.cb_video: {
                location = 1;
            }
            break;
            case R.id.cb_cartoon: {
                location = 2;
            }
            break;
            case R.id.cb_novel: {
                location = 3;
            }
            break;
        }
        mViewPager.setCurrentItem(location);
    }

    /**
     * finish() takes this screen off the back stack after opening search.
     */
    public void gotoSearch(View view) {
        openActivity(SearchSerieseActivity.class);
        finish();
    }

    /**
     * Returns null before any instance has been created and after the last one has been destroyed.
     */
    public static ShortFilmByTypeActivity getShortFilmByTypeActivity() {
        return shortFilmByTypeActivity;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        // The reference is cleared only if it still points at this instance, so destroying an
        // older instance does not erase a newer one.
        if (shortFilmByTypeActivity == this) {
            shortFilmByTypeActivity = null;
        }
        super.onDestroy();
    }


    /********************************************
     * 分类页面适配器
     ********************************************/
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // Returns the prebuilt fragment at that index. FragmentPagerAdapter calls this only
            // when the fragment manager does not already hold a page for that position.
            return fragmentList.get(arg0);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // No page titles are shown; the radio buttons act as the labels.
            return "";
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }



}
