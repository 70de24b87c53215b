/*
 * Hosts two chat pages, a ChatGroupFragment and a ChatDiscussionFragment, in a NoScrollViewPager
 * with swiping turned off, so the radio group is the only way to change page. onCreateView
 * inflates the layout and calls initView, which registers this class as the radio listener and
 * builds the pager adapter over fragmentList. onCheckedChanged then maps the checked button to a
 * page index. Both child fragments are created along with this object, so the pager always shows
 * these same two instances.
 */
package com.tallario.entertainment.ui.fragment;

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
import com.tallario.entertainment.widgets.NoScrollViewPager;

import java.util.ArrayList;

public class ChatGroupAllFragment extends LazyFragment implements RadioGroup.OnCheckedChangeListener{
	private RadioGroup rg_all;
	private RadioButton cb_serial;
	private RadioButton cb_shortfilm;
	private RelativeLayout mCanversLayout;
	private ArrayList<Fragment> fragmentList;
	private NoScrollViewPager mViewPager;
	private View rootView;
	public boolean isPrepared = false;
    private int location=0;
    
    public boolean isRefresh;
    /**
     * Created once per host instance; its place in fragmentList (0 here, 1 for fragment1) is the
     * page index that onCheckedChanged selects.
     */
    public ChatGroupFragment fragment=new ChatGroupFragment();
    public ChatDiscussionFragment fragment1=new ChatDiscussionFragment();
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_chat_group_all, null);
        isPrepared=true;
        initView(rootView);
        return rootView;
    }

    @Override
    protected void lazyLoad() {
        if(isPrepared&&!isVisible){

        }
    }
    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    @Override
    protected void onVisible() {
        super.onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

	private void initView(View rootView) {
		rg_all= (RadioGroup) rootView.findViewById(R.id.rg_all);
		cb_serial= (RadioButton) rootView.findViewById(R.id.cb_serial);
		cb_shortfilm= (RadioButton) rootView.findViewById(R.id.cb_shortfilm);
		rg_all.setOnCheckedChangeListener(this);
		mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
		mViewPager= (NoScrollViewPager) rootView.findViewById(R.id.mViewPager);
		fragmentList = new ArrayList<>();
		mViewPager.setNoScroll(true);

		fragmentList.add(fragment);
		fragmentList.add(fragment1);
		// The child fragment manager makes the two pages belong to this fragment rather than to
		// the activity.
		mViewPager.setAdapter(new MyPagerAdapter(getChildFragmentManager()));

	}

	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Checking cb_shortfilm sets location to 1 and shows fragment1. An id that matches neither
		// case leaves location as it was, so the pager re-selects the previous page.
		switch (checkedId){
			case R.id.cb_serial:
				location=0;
				break;
			case R.id.cb_shortfilm:
				location=1;
				break;
		}
		mViewPager.setCurrentItem(location);
	}
	private class MyPagerAdapter extends FragmentPagerAdapter{
			public MyPagerAdapter(FragmentManager fm) {
				super(fm);
			}

			@Override
			public Fragment getItem(int position) {
				// Position indexes fragmentList directly, so page order is the order in which
				// initView added the fragments.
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
}
