/*
 * Shows a two-option radio bar above a NoScrollViewPager, both found in the fra_my_loc_works
 * layout. Checking a button turns it into a page index, which is stored in location and passed to
 * the pager. Two callbacks, onVisible and onInvisible, keep the static isshow flag current. The
 * nested MyPagerAdapter serves pages from fragmentList by position, but initView creates neither
 * the list nor the adapter.
 */
package com.tallario.entertainment.ui.myworks.fragment;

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
import com.tallario.entertainment.widgets.NoScrollViewPager;

import java.util.ArrayList;

public class MyLocationWorksFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener {
    private View rootView;
    /**
     * Set to true as soon as the layout is inflated, so lazyLoad can tell whether the views exist
     * yet.
     */
    public boolean isPrepared = false;
    private ArrayList<Fragment> fragmentList;
    private RadioButton cb_serial, cb_shortfilm;
    private RadioGroup rg_all;
    private NoScrollViewPager mViewPager;
    private RelativeLayout mCanversLayout;
    private int location = 0;
    /**
     * Static, so every instance of this fragment shares it. It holds whichever of onVisible or
     * onInvisible ran last.
     */
    public static boolean isshow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_my_loc_works, null);
        isPrepared = true;
        initView(rootView);
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        // Returns early when the view is not ready or the fragment is already visible. No
        // statements follow the check, so this method loads nothing in any case.
        if (!isPrepared || isVisible) {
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
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        // Maps the checked button to a page: cb_serial gives 0 and cb_shortfilm gives 1. Any other
        // id skips both cases, so location keeps its old value and the pager is sent to the page
        // it already shows.
        switch (checkedId) {
            case R.id.cb_serial:
                location = 0;
                break;
            case R.id.cb_shortfilm:
                location = 1;
                break;
        }
        mViewPager.setCurrentItem(location);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // The pager position is used directly as an index into fragmentList, so positions and
            // list order must match.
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
}
