/*
 * Hosts two child pages, serial and short film, in a NoScrollViewPager inside the fra_my_works
 * layout, and opens on the short film page. Checking a radio button changes the stored location
 * and moves the pager to it. When the page actually changes, it also calls setEditType on the
 * hosting MyWorksActivity. Moving to the serial page also hides that activity's
 * rl_location_top_right. The casts mean this fragment works only inside a MyWorksActivity. The
 * static isshow flag follows the onVisible and onInvisible callbacks.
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
import com.tallario.entertainment.ui.myworks.MyWorksActivity;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import java.util.ArrayList;

public class MyNetWorksFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener {
    private View rootView;
    public boolean isPrepared = false;
    private ArrayList<Fragment> fragmentList;
    private RadioButton cb_serial, cb_shortfilm;
    private RadioGroup rg_all;
    private NoScrollViewPager mViewPager;
    private RelativeLayout mCanversLayout;
    private int location = 0;
    /**
     * Static and shared by every instance of this fragment. It is true only between an onVisible
     * call and the next onInvisible call.
     */
    public static boolean isshow = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_my_works, null);
        isPrepared = true;
        initView(rootView);
        return rootView;
    }

    @Override
    protected void lazyLoad() {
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
        // Insertion order fixes the page indices: the serial fragment is page 0 and the short film
        // fragment is page 1. These match the location values set in onCheckedChanged.
        fragmentList = new ArrayList<>();
        mViewPager.setNoScroll(true);
        MyNetWorksSerialFragment fragment = new MyNetWorksSerialFragment();
        fragmentList.add(fragment);
        MyNetWorksShortFilmFragment fragmentShort = new MyNetWorksShortFilmFragment();
        fragmentList.add(fragmentShort);
        // The child fragment manager nests both pages inside this fragment, so they live and die
        // with it rather than with the activity.
        mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));
        // The short film page opens first; fra_my_works checks its button to match.
        location = 1;
        mViewPager.setCurrentItem(location);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId) {
            case R.id.cb_serial:
                // setEditType runs only when the selection moves from another page, so checking
                // serial while already on page 0 does not call it again. Example: location is 1,
                // serial is checked, so setEditType runs, the top-right layout is hidden, and
                // location becomes 0.
                if (location != 0) {
                    ((MyWorksActivity) getActivity()).setEditType();
                    ((MyWorksActivity) getActivity()).rl_location_top_right.setVisibility(View.INVISIBLE);

                }
                location = 0;
                break;
            case R.id.cb_shortfilm:
                // The short film case mirrors the serial one but does not change
                // rl_location_top_right's visibility.
                if (location != 1) {
                    ((MyWorksActivity) getActivity()).setEditType();
                }
                location = 1;
                break;
        }
        // Runs for every checked id, including ids neither case matches. For those, location is
        // unchanged and the pager stays on its current page.
        mViewPager.setCurrentItem(location);
    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int arg0) {
            // The position is used directly as a list index, so it relies on the insertion order
            // set in initView.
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
