/*
 * Shows the user's collections in two pages, serials first and short films second, inside a pager
 * that a radio group switches. A tab change that actually moves to the other page first calls
 * setEditType on the host MyRecordActivity, then selects the page. The static isshow flag records
 * whether this container is visible. MyCollectionSerialFragment reads that flag and ignores
 * edit-mode events while it is false.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.MyRecordActivity;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import java.util.ArrayList;

/**
 * Owns both child pages and the tab state. The host activity must be a MyRecordActivity, because
 * onCheckedChanged casts to it.
 */
public class MyCollectionFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener {
    private RadioGroup rg_all;
    private RadioButton cb_serial, cb_shortfilm;
    private NoScrollViewPager mViewPager;
    private ArrayList<Fragment> fragmentList;

    private RelativeLayout mCanversLayout;
    /**
     * Static, so it holds one value for every instance. It is set only by onVisible and
     * onInvisible.
     */
    public static boolean isshow = false;
    private View rootView;
    public boolean isPrepared = false;
    /**
     * Index of the page now shown: 0 is serial and 1 is short film, matching the order of
     * fragmentList. It lets onCheckedChanged tell a real tab switch from a repeated check.
     */
    private int location = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_my_collection, null);
        // Set before initView so the flag is true by the time lazyLoad can run.
        isPrepared = true;
        initView(rootView);
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        isshow = false;
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        isshow = true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void initView(View rootView) {
        rg_all = (RadioGroup) rootView.findViewById(R.id.rg_all);
        cb_serial = (RadioButton) rootView.findViewById(R.id.cb_serial);
        cb_shortfilm = (RadioButton) rootView.findViewById(R.id.cb_shortfilm);

        rg_all.setOnCheckedChangeListener(this);
        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        mViewPager = (NoScrollViewPager) rootView.findViewById(R.id.mViewPager);
        // The insertion order below fixes the page indexes, so location values 0 and 1 must stay
        // in step with it.
        fragmentList = new ArrayList<>();
        mViewPager.setNoScroll(true);
        MyCollectionSerialFragment sFragment = new MyCollectionSerialFragment();
        fragmentList.add(sFragment);

        MyCollectionShortFilmFragment shFragment = new MyCollectionShortFilmFragment();
        fragmentList.add(shFragment);

        // Child fragment manager, because the pages are nested in this fragment and not in the
        // activity.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
    }

    /**
     * Serves the fixed fragmentList. Titles are empty because the radio buttons label the pages.
     */
    private class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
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
    public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
        // Example: the serial page is shown and short film is tapped, so location 0 differs from
        // 1. setEditType is called, location becomes 1, and page 1 is shown. Re-checking the
        // current button skips setEditType. Any other id leaves location unchanged.
        switch (i) {
            case R.id.cb_serial:
                if (location != 0) {
                    ((MyRecordActivity) getActivity()).setEditType();
                }
                location = 0;
                break;
            case R.id.cb_shortfilm:
                if (location != 1) {
                    ((MyRecordActivity) getActivity()).setEditType();
                }
                location = 1;
                break;
        }
        // Runs for every check change, so the pager always follows location.
        mViewPager.setCurrentItem(location);
    }

}
