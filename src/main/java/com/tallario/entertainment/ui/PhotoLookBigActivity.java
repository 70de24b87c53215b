package com.tallario.entertainment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.ab.util.AbViewHolder;
import com.tallario.entertainment.R;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.widgets.MyPhotoView;
import com.tallario.entertainment.widgets.ZoomLoopViewPager;

import java.util.ArrayList;

/**
 * Big-picture gallery: swipes through zoomable pictures, the title shows "n/total".
 * Extras: "totalImgUrls" (ArrayList of picture urls), "pos" (0-based picture to show first).
 * Same pager as PhotoAlbumInfoActivity, without the album editing.
 */
public class PhotoLookBigActivity extends BaseActivity {

    private ArrayList<String> totalImgUrls;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        setContentView(R.layout.activity_photo_look_big);
        totalImgUrls = (ArrayList<String>) getIntent().getSerializableExtra("totalImgUrls");
        if (totalImgUrls == null) {
            totalImgUrls = new ArrayList<String>();
        }
        int pos = getIntent().getIntExtra("pos", 0);
        ZoomLoopViewPager mViewPager = (ZoomLoopViewPager) findViewById(R.id.mViewPager);
        mViewPager.setAdapter(new MyPagerAdapter());
        mViewPager.setCurrentItem(pos);
        aq.id(R.id.tv_topbar_title).text((pos + 1) + "/" + totalImgUrls.size());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                aq.id(R.id.tv_topbar_title).text((i + 1) + "/" + totalImgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    /**
     * One zoomable picture a page.
     */
    public class MyPagerAdapter extends PagerAdapter {

        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_empty);

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(container.getContext(), R.layout.item_other_photo_infos, null);
            MyPhotoView photoView = AbViewHolder.get(view, R.id.mPV_image);
            aq.id(photoView).image(totalImgUrls.get(position), true, true, 0, R.drawable.image_error, preset, 0);
            // A tap on the picture closes the gallery.
            photoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return totalImgUrls.size();
        }
    }
}
