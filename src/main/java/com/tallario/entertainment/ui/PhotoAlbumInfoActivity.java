/*
 * Shows a user's album photos one per page in a swipeable pager. The caller passes the photo list,
 * a start position, a "type" and a delete flag. For "other" each page shows only the image. For
 * "self" each page also offers a set-as-avatar entry that goes through the crop screen and then
 * uploads the result, and an editable description that is saved through a bottom dialog. The
 * dialog click stores the edited page and text in fields, and processSuccess reads them back when
 * the save request succeeds to update the list in memory.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbViewHolder;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PhotoAlbumEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.MyPhotoView;
import com.tallario.entertainment.widgets.ZoomLoopViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description :用户相册信息
 */
public class PhotoAlbumInfoActivity extends BaseActivity {

    /**
     * Kept as a field so processSuccess can redraw the pages after a description edit.
     */
    private MyPagerAdapter pagerAdapter;
    /**
     * The photo list behind the pager, the "n/total" title and the edits; it comes from the
     * caller's intent and is changed in place.
     */
    private ArrayList<PhotoAlbumEntity> totalImgUrls;
    /**
     * The description dialog that is open, if any, kept so a successful save can close it.
     */
    private Dialog dialog;
    /**
     * Either "self" or "other"; it picks the page layout and whether "pos" is read as one-based or
     * zero-based.
     */
    private String type;

    /**
     * The page and text of the description save in flight, written just before the request and
     * read in processSuccess.
     */
    private int editPostion;
    private String des;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher opens this screen on top of a task that already exists, the new copy
        // closes at once instead of stacking a duplicate.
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
        setContentView(R.layout.activity_photo_album_info);
        // The extra must hold an ArrayList of PhotoAlbumEntity, because the cast is unchecked.
        totalImgUrls  = (ArrayList<PhotoAlbumEntity>) getIntent().getSerializableExtra("totalImgUrls");
        int pos = getIntent().getIntExtra("pos", 0);
        type = getIntent().getStringExtra("type");
        boolean isDelete = getIntent().getBooleanExtra("isDelete",false);
        //判断是否是删除过来的 true 是 false 不是删除过来
        if (isDelete) {
            // The first entry is dropped before the adapter is built, so "pos" from the caller is
            // counted against the shortened list.
            totalImgUrls.remove(0);
        }
        ZoomLoopViewPager mViewPager = (ZoomLoopViewPager) findViewById(R.id.mViewPager);
        pagerAdapter = new MyPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        // For "self", pos is one-based: pos 3 shows "3/N" and opens item 2. For "other", pos is
        // zero-based: pos 3 opens item 3 and shows "4/N".
        if("self".equals(type)){
            aq.id(R.id.tv_topbar_title).text(pos+"/"+totalImgUrls.size());
            mViewPager.setCurrentItem(pos-1);
        }else {
            mViewPager.setCurrentItem(pos);
            aq.id(R.id.tv_topbar_title).text((pos + 1)+"/"+totalImgUrls.size());
        }

        //监听ViewPager选择器
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Pager indexes start at 0, so the title adds one, for example page 0 of 5 reads
                // "1/5".
                aq.id(R.id.tv_topbar_title).text((i + 1)+"/"+totalImgUrls.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

    }

    @Override
    protected void processSuccess(String url, String datas) {
        //修改图片内容
        if("http://m.photoapp.example/api/AppUserInfo/EditPhotoDescribe".equals(url)){
            showToast("编辑成功");
            if(dialog!=null){
                dialog.dismiss();
                dialog =null;
            }
            // The stored page index and text are copied into the shared list, so the saved
            // description is what later pages show.
            totalImgUrls.get(editPostion).Describe = des;
            pagerAdapter.notifyDataSetChanged();
        }else if("http://m.photoapp.example/api/AppUserInfo/SetDefaultPhoto".equals(url)){
            showToast("设置默认头像成功");
        }else if("http://m.photoapp.example/upload/UploadPhotoSetDefaultImg".equals(url)){
            showToast("设置默认头像成功");

        }
    }

    @Override
    protected void processError(String url, String error) {
        if("http://m.photoapp.example/api/AppUserInfo/EditPhotoDescribe".equals(url)){
            showToast(error);
        }else if("http://m.photoapp.example/api/AppUserInfo/SetDefaultPhoto".equals(url)){
            showToast(error);
        }
    }

    /**
     * The request code used for the crop screen; onActivityResult handles only this code and only
     * on RESULT_OK.
     */
    private static final int CAMERA_CROP_DATA = 3022;

    private String lastPath = "";

    @Override
    protected void onActivityResult(int reqCode, int resCode, Intent mIntent) {
        if (resCode == RESULT_OK) {
            switch (reqCode) {
                case CAMERA_CROP_DATA:
                    // The crop screen returns the path of the cropped file, which is uploaded as
                    // "pic" together with the stored user id (0 if none is saved).
                    lastPath = mIntent.getStringExtra("PATH");
                    AbLogUtil.d(TAG, "裁剪后得到的图片的路径是 = " + lastPath);
                    Map<String, Object>params = new HashMap<>();
                    params.put("pic", new File(lastPath));
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    ajaxOfPost("http://m.photoapp.example/upload/UploadPhotoSetDefaultImg", params, true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 图片适配器
     *
     */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Decoded once when the adapter is created and shared by every page as the image shown
         * while the remote photo loads.
         */
        Bitmap preset = BitmapFactory.decodeResource(
                getResources(), R.drawable.image_empty
        );

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the inflated view itself, the one instantiateItem returns.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            View view = null;
            // Each call inflates a new page view, so no state carries over between pages.
            if ("other".equals(type)) {
                view = View.inflate(container.getContext(), R.layout.item_other_photo_infos, null);
            } else if ("self".equals(type)) {
                view = View.inflate(container.getContext(), R.layout.item_my_photo_infos, null);
                // 相册管理 去审核头像设置
                final TextView tv_photo_seeting = AbViewHolder.get(view, R.id.tv_photo_seeting);
                ImageView iv_seeting_head = AbViewHolder.get(view, R.id.iv_seeting_head);
                // 按相片的审核状态显示设置头像入口
                if (0 == totalImgUrls.get(position).CheckState) {
                    aq.id(tv_photo_seeting).gone();
                    aq.id(iv_seeting_head).gone();

                } else if (1 == totalImgUrls.get(position).CheckState) {
                    aq.id(tv_photo_seeting).visible();
                    aq.id(iv_seeting_head).visible();

                } else if (2 == totalImgUrls.get(position).CheckState) {
                    aq.id(tv_photo_seeting).gone();
                    aq.id(iv_seeting_head).gone();
                }
                tv_photo_seeting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is read from the list when the tap happens. An empty path only
                        // shows a toast; otherwise the crop screen opens for a result.
                        String url = totalImgUrls.get(position).ImageAllPath;
                        if (!AbStrUtil.isEmpty(url)) {
                            Intent intent = new Intent(PhotoAlbumInfoActivity.this, CropCircleImageActivity.class);
                            intent.putExtra("PATH", url);
                            intent.putExtra("isPhotoAlbumInfoActivity", true);
                            startActivityForResult(intent, CAMERA_CROP_DATA);
                        } else {
                            GlobalApplication.getInstance().showToast("图片加载错误");
                        }
                    }
                });

                // 获取 相册编辑图片的描述
                final EditText et_edit = AbViewHolder.get(view, R.id.et_edit);
                et_edit.setText(totalImgUrls.get(position).Describe);
                // Tapping the inline field opens a separate input dialog, prefilled with the
                // current description.
                et_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog = new Dialog(PhotoAlbumInfoActivity.this, R.style.MyDialogStyle);
                        View view = View.inflate(PhotoAlbumInfoActivity.this, R.layout.layout_input, null);
                        dialog.setContentView(view);
                        dialog.setCanceledOnTouchOutside(true);
                        Window win = dialog.getWindow();
                        // Zero decor padding, full width, wrap height and bottom gravity make the
                        // dialog a full-width strip pinned to the bottom.
                        win.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = win.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        win.setGravity(Gravity.BOTTOM);
                        win.setAttributes(lp);
                        final EditText post_comment_input = (EditText) view.findViewById(R.id.post_comment_input);
                        post_comment_input.setText(totalImgUrls.get(position).Describe);
                        TextView post_input_send = (TextView) view.findViewById(R.id.post_input_send);
                        post_input_send.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String str = post_comment_input.getText().toString().trim();
                                // Input that is blank after trimming is rejected and no request is
                                // sent.
                                if (StringUtil.empty(str)) {
                                    showToast("编辑内容不能为空");
                                } else {
                                    // Page and text are recorded before the request so
                                    // processSuccess can apply them to the right entry.
                                    editPostion = position;
                                    des = str;
                                    Map<String, Object> params = new HashMap<>();
                                    params.put("Id", totalImgUrls.get(position).Id);
                                    params.put("Describe", str);
                                    ajaxOfPost("http://m.photoapp.example/api/AppUserInfo/EditPhotoDescribe", params, true);
                                }
                            }
                        });
                        dialog.show();
                        // This runs on every dismissal, whether by outside touch or after a
                        // successful save, and copies the trimmed dialog text into the inline
                        // field.
                        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                aq.id(et_edit).text(post_comment_input.getText().toString().trim());
                            }
                        });
                    }
                });
            }
            // Both item layouts provide mPV_image, so image loading is shared by both types. The
            // call passes the URL with the error drawable and the preset bitmap.
            MyPhotoView photoView = AbViewHolder.get(view, R.id.mPV_image);
            aq.id(photoView).image(totalImgUrls.get(position).ImageAllPath,
                    true, true, 0, R.drawable.image_error, preset, 0);
            // The view is added and then returned, so isViewFromObject can match it and
            // destroyItem can remove it.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            // The size is read live from the shared list, so it follows the removal made in
            // onCreate.
            return totalImgUrls.size();
        }
    }
}
