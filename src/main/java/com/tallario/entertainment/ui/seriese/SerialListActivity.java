/*
 * Hosts three SerialListFragment pages in a pager that cannot be swiped, switched through a radio
 * group, together with a content-type filter made of four checkboxes. setShowType turns the
 * checked boxes into the comma-separated showType string. It runs when the confirm button is
 * tapped, which then posts a SerialListRefreshEntity on EventBus, and on every tab change. The
 * seriesOrshort extra selects one of two sets of labels and type codes. A static field exposes the
 * live instance and is cleared when that instance is destroyed.
 */
package com.tallario.entertainment.ui.seriese;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.SerialListRefreshEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.ui.seriese.fragment.SerialListFragment;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 系列专刊列表页
 */
public class SerialListActivity extends EventBusActivity implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_title;
    private RadioButton cb_recommend, cb_hot, cb_new;
    /**
     * Pager index chosen by the radio group: 0, 1 or 2, matching the order of fragmentList.
     */
    private int location = 0;//viewpager的位置

    private CheckBox cb_all, cb_video, cb_cartoon, cb_novel;

    private TextView tv_sure;

    /**
     * Public comma-separated list of content type codes, rebuilt by setShowType from the filter
     * checkboxes.
     */
    public String showType = "1,5,6";//显示内容类型 （通过筛选）

    /**
     * Read from the "seriesOrshot" extra with 1 as default; the value 2 switches the checkbox
     * labels and the type codes.
     */
    public int seriesOrshort;
    /**
     * Scratch list that setShowType clears and refills on each call.
     */
    private List<String> st = new ArrayList<>();
    private RelativeLayout mCanversLayout;

    /**
     * Set in onCreate and cleared in onDestroy only when it still points to this instance, so a
     * newer instance's reference is not lost.
     */
    public static SerialListActivity serialListActivity;

    public static SerialListActivity getSerialListActivity() {
        return serialListActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 从桌面图标重新启动且任务已存在时，直接关闭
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
        setContentView(R.layout.activity_serial_list);
        serialListActivity = this;
        seriesOrshort = getIntent().getIntExtra("seriesOrshot", 1);
        init();
    }

    private NoScrollViewPager mViewPager;

    private ArrayList<Fragment> fragmentList;

    private void init() {
        tv_sure = (TextView) findViewById(R.id.tv_sure);

        rg_title = (RadioGroup) findViewById(R.id.rg_title);

        cb_recommend = (RadioButton) findViewById(R.id.cb_recommend);
        cb_hot = (RadioButton) findViewById(R.id.cb_hot);
        cb_new = (RadioButton) findViewById(R.id.cb_new);

        cb_all = (CheckBox) findViewById(R.id.cb_all);
        cb_video = (CheckBox) findViewById(R.id.cb_video);
        cb_cartoon = (CheckBox) findViewById(R.id.cb_cartoon);
        cb_novel = (CheckBox) findViewById(R.id.cb_novel);

        rg_title.setOnCheckedChangeListener(this);

        // The third and fourth boxes are relabeled, and the full code set becomes "0,1,2" instead
        // of "1,5,6".
        if (seriesOrshort == 2) {

            cb_cartoon.setText("图片");
            cb_novel.setText("段子");
            showType = "0,1,2";

        } else {

            cb_cartoon.setText("漫画");
            cb_novel.setText("小说");
            showType = "1,5,6";
        }

        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);

        mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
        // Swiping is disabled, so pages change only through the radio group.
        mViewPager.setNoScroll(true);

        // Each fragment gets its tab index as "type" together with seriesOrshort; the order they
        // are added must match the location values in onCheckedChanged.
        SerialListFragment frag1 = new SerialListFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 0);
        bundle1.putInt("seriesorshort", seriesOrshort);
        frag1.setArguments(bundle1);

        SerialListFragment frag2 = new SerialListFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 1);
        bundle2.putInt("seriesorshort", seriesOrshort);
        frag2.setArguments(bundle2);

        SerialListFragment frag3 = new SerialListFragment();
        Bundle bundle3 = new Bundle();
        bundle3.putInt("type", 2);
        bundle3.putInt("seriesorshort", seriesOrshort);
        frag3.setArguments(bundle3);

        fragmentList = new ArrayList<Fragment>();
        fragmentList.add(frag1);
        fragmentList.add(frag2);
        fragmentList.add(frag3);

        mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));

        //筛选的相关设置
        cb_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    cb_novel.setChecked(false);
                    cb_cartoon.setChecked(false);
                    cb_video.setChecked(false);
                } else {

                    if (!(cb_novel.isChecked() || cb_cartoon.isChecked() || cb_video.isChecked())) {
                        cb_all.setChecked(true);
                    }
                }

            }
        });

        cb_video.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    cb_all.setChecked(false);
                } else {

                    if (!(cb_cartoon.isChecked() || cb_novel.isChecked())) {
                        cb_all.setChecked(true);
                    }
                }
            }
        });

        cb_cartoon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    cb_all.setChecked(false);
                } else {

                    if (!(cb_video.isChecked() || cb_novel.isChecked())) {
                        cb_all.setChecked(true);
                    }
                }
            }
        });
        cb_novel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {
                    cb_all.setChecked(false);
                } else {

                    if (!(cb_cartoon.isChecked() || cb_video.isChecked())) {
                        cb_all.setChecked(true);
                    }
                }
            }
        });
        // setShowType runs before the event is posted, so subscribers handling
        // SerialListRefreshEntity see the new showType.
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setShowType();

                EventBus.getDefault().post(new SerialListRefreshEntity());
            }
        });

    }

    /**
     * 设置显示内容类型
     */
    private void setShowType() {

        // When "all" is checked, the full code list is used. Otherwise the codes of the checked
        // boxes are joined with commas and the trailing comma is cut off; for example, with
        // seriesOrshort 1 and video plus novel checked, st is ["1","6"], giving "1,6," and then
        // "1,6".
        if (seriesOrshort == 2) {
            if (cb_all.isChecked()) {
                showType = "0,1,2";
            } else {
                showType = "";
                st.clear();
                // In mode 2 the third box (labeled 图片) maps to 0, video to 1 and the fourth box
                // (段子) to 2. The list is built in that code order, not in box order.
                if (cb_cartoon.isChecked()) {

                    st.add("0");
                }
                if (cb_video.isChecked()) {
                    st.add("1");
                }
                if (cb_novel.isChecked()) {
                    st.add("2");
                }
                for (String t : st) {
                    showType += t + ",";
                }

                showType = showType.substring(0, showType.length() - 1);
            }
        } else {

            if (cb_all.isChecked()) {
                showType = "1,5,6";
            } else {
                showType = "";
                st.clear();

                if (cb_video.isChecked()) {
                    st.add("1");
                }

                if (cb_cartoon.isChecked()) {

                    st.add("5");
                }

                if (cb_novel.isChecked()) {
                    st.add("6");
                }

                for (String t : st) {
                    showType += t + ",";
                }

                showType = showType.substring(0, showType.length() - 1);
            }

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Serves the three prebuilt fragments from fragmentList; every page title is an empty string.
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

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {

        // An id not listed here leaves location at its previous value.
        switch (checkedId) {

            case R.id.cb_recommend:
                location = 0;
                break;
            case R.id.cb_hot:
                location = 1;
                break;
            case R.id.cb_new:
                location = 2;
                break;
        }

        // A tab switch recomputes showType from the current boxes but posts no refresh event.
        setShowType();
        mViewPager.setCurrentItem(location);
    }


    public void gotoSearch(View view) {
        openActivity(SearchSerieseActivity.class);
        this.finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        if (serialListActivity == this) {
            serialListActivity = null;
        }
        super.onDestroy();
    }

}
