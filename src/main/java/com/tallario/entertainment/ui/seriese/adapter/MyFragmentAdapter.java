/*
 * Feeds a pager with one MyShortPagerFragment per entry of a ShortFilmDetailEntity's VideoShow
 * list. setList stores the entity, copies its list into items and calls notifyDataSetChanged.
 * Because getItemPosition always answers POSITION_NONE, the pager then rebuilds every page.
 * getItem hands each new fragment the pager view, the whole entity and its index.
 */
package com.tallario.entertainment.ui.seriese.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.tallario.entertainment.entity.ShortFilmDetailEntity;
import com.tallario.entertainment.ui.seriese.fragment.MyShortPagerFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFragmentAdapter extends FragmentStatePagerAdapter {
    private List<ShortFilmDetailEntity.PolySaidVideoShow> items = new ArrayList<>();
    /**
     * Stays null when the one-argument constructor is used, and is then passed on as null to every
     * page.
     */
    private DynamicHeightViewPage vp;
    private ShortFilmDetailEntity commentlEntity;

    public MyFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public MyFragmentAdapter(FragmentManager fm, DynamicHeightViewPage vp) {
        super(fm);
        this.vp = vp;
    }

    // 设置数据并刷新
    public void setList(ShortFilmDetailEntity commentlEntity) {
        this.commentlEntity = commentlEntity;
        if (items.size()>0){
            items.clear();
        }
        items.addAll(commentlEntity.VideoShow);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        MyShortPagerFragment fragment = new MyShortPagerFragment();
        fragment.setdata(vp, position);
        fragment.setList(commentlEntity, position);
        return fragment;
    }


    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
