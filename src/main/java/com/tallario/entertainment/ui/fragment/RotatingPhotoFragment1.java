/*
 * Loads one image into an ImageView for display. When the isPhotoAlbumInfoActivity argument is
 * true, the bitmap comes from getCachedImage on the path; otherwise the file at that path is
 * decoded, with a 500x500 retry if the full decode throws or runs out of memory. The path comes
 * from the "data" argument, and resetImageView stores the result in the public bitmap field and
 * shows it.
 */
package com.tallario.entertainment.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.ab.util.AbFileUtil;
import com.ab.view.cropimage.CropImage;
import com.tallario.entertainment.R;

import java.io.File;
import java.util.ArrayList;

public class RotatingPhotoFragment1 extends BaseFragment {
    // Log
    private static final String TAG = "CropImageActivity";
    // Debug
    private static final boolean DEBUG = true;
    // 需要裁剪的图片的路径
    private String mPath = "CropImageActivity";
    public ImageView mImageView;

    // 裁剪类
    private CropImage mCrop;
    private Bitmap mBitmap;

    public Bitmap bitmap;
    private ArrayList<String> totalImgUrls;


    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.rotaing_image, null);
        init();
        return rootView;

    }


    @Override
    public void onStop() {
        super.onStop();
        // Only the fields are cleared; the ImageView keeps its own reference to the bitmap it
        // shows.
        if (mBitmap != null) {
            mBitmap = null;
        }

        if (bitmap != null) {
            bitmap = null;
        }
    }

    /**
     * 功能描述：初始化
     */
    private void init() {
        // Arguments must be set before the view is created, since "datas" and "data" are read
        // here.
        totalImgUrls = getArguments().getStringArrayList("datas");
        mPath = getArguments().getString("data");
        Log.d(TAG, "将要进行裁剪的图片的路径是 = " + mPath);
        mImageView = (ImageView) rootView.findViewById(R.id.crop_image);

        if (getArguments().getBoolean("isPhotoAlbumInfoActivity", false)) {
            mBitmap = aq.getCachedImage(mPath);
            // A null bitmap from the cache shows a load-failure toast and leaves the view
            // unchanged.
            if (mBitmap == null) {
                Toast.makeText(getActivity(), "加载图片失败", Toast.LENGTH_SHORT).show();
            } else {
                resetImageView(mBitmap);
            }
        } else {
            // The outer try also catches exceptions from the 500x500 retry, reporting the image as
            // not found.
            try {
                File mFile = new File(mPath);
                try {
                    mBitmap = AbFileUtil.getBitmapFromSD(mFile, 1, -1, -1);

                } catch (Exception | OutOfMemoryError e) {
                    // 原图加载失败时按500x500缩小加载
                    mBitmap = AbFileUtil.getBitmapFromSD(mFile, 1, 500, 500);
                }


                if (mBitmap == null) {
                    Toast.makeText(getActivity(), "没有找到图片", Toast.LENGTH_SHORT).show();
                } else {
                    resetImageView(mBitmap);
                }
            } catch (Exception e) {
                Toast.makeText(getActivity(), "没有找到图片", Toast.LENGTH_SHORT).show();
            }
        }


    }


    private void resetImageView(Bitmap b) {
        bitmap = b;
        mImageView.setImageBitmap(b);
    }
}
