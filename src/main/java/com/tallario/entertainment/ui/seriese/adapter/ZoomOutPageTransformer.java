/*
 * Gives a ViewPager a card-flip swipe. Pages inside the [-1,1] band are held in place and turned
 * about their vertical center axis, and pages beyond that band are made fully transparent.
 */
package com.tallario.entertainment.ui.seriese.adapter;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomOutPageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    private static final float MIN_ALPHA = 0.5f;



    @Override

    public void transformPage(View view, float position) {



        int pageWidth = view.getWidth();

        int pageHeight = view.getHeight();



        if (position < -1) { // 页面被移出屏幕左侧

            view.setAlpha(0);

        } else if (position <= 1) { // 显示区域 [-1,1]

            // 模拟页面旋转效果
            float rotation = 180 * position;

            // Cancels the pager's own sideways offset, so the pages stay stacked and only the turn
            // shows. At position 0.25 the page shifts left a quarter width and turns 45 degrees.
            view.setTranslationX(pageWidth * -position);

            // 根据旋转角度计算透明度
            view.setAlpha(rotation > 90 || rotation < -90 ? 0 : 1);

            view.setPivotX(pageWidth * 0.5f); // 页面旋转x基准

            view.setPivotY(pageHeight * 0.5f); // 页面旋转y基准

            view.setRotationY(rotation); // 页面旋转角度

            // Only a page within half a swipe of center is visible. At 0.5 the page is edge-on at
            // 90 degrees and is already hidden.
            if (position > -0.5f && position < 0.5f) {

                view.setVisibility(View.VISIBLE);

            } else {

                view.setVisibility(View.INVISIBLE);

            }

        }
        else{ // 页面移出屏幕右侧

            view.setAlpha(0);

        }

    }
}
