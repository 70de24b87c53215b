/*
 * Shows another user's album as a paged grid of thumbnails with pull-to-refresh and load-more.
 * Both gestures set curpage and flag and then call goToQuery. The response goes through
 * processSuccess to parseData, which either replaces or extends mPhotos and then notifies the
 * adapter. The adapter reads mPhotos directly for every row. Tapping a cell opens
 * PhotoAlbumInfoActivity with the whole list and a zero-based position.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PhotoAlbumEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Description :他人相册
 */
public class PhotoAlbumOtherActivity extends BaseActivity {

    // view
    private PullToRefreshLayout mPullToRefreshView;
    private GridView mGridView;


    /**
     * Reads mPhotos each time it is called, so notifyDataSetChanged is enough after the list
     * reference is replaced.
     */
    private SearchAdapter mAdapter;

    //数据
    private ArrayList<PhotoAlbumEntity> mPhotos = new ArrayList<>();
    /**
     * Page size sent to the server. Pages are one-based, and flag records which gesture started
     * the request in flight.
     */
    private int pagesize = 10;
    private int curpage = 1;
    private int flag = 0;//0表示刷新操作 1表示加载更多（上拉加载）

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
        setContentView(R.layout.activity_photo_album_other);
        initView();
        // Starts the first load through the refresh listener, so curpage and flag are reset before
        // the first request.
        mPullToRefreshView.autoRefresh();

    }

    private void initView() {
        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
        mGridView = (GridView) findViewById(R.id.grid_zone_hot_tag);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout view) {
                // A refresh always goes back to page 1 and marks the response to replace the list.
                curpage = 1;
                flag = 0;
                goToQuery(null, false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout view) {
                // The page is advanced before the request; processError rolls it back if this load
                // fails.
                curpage++;
                flag = 1;
                goToQuery(null, false);
            }
        });
        mAdapter = new SearchAdapter();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, PhotoAlbumInfoActivity.class);
                // Passes the whole list and the zero-based grid position; "other" tells the detail
                // screen to read pos as zero-based.
                intent.putExtra("totalImgUrls", mPhotos);
                intent.putExtra("pos", position);
                intent.putExtra("isDelete",false);
                intent.putExtra("type", "other");
                startActivity(intent);
            }
        });
        mGridView.setAdapter(mAdapter);
    }

    /**
     * 从服务器获取 数据
     */
    public void goToQuery(View view, boolean isProgess) {
        Map<String, Object> params = new HashMap<>();
        // The target user id comes from the launching intent and is 0 when absent.
        params.put("UserId", getIntent().getIntExtra("userId",0));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        ajaxOfGet("http://m.photoapp.example/api/AppUserInfo/GetUserPhotosList", params, isProgess);
    }


    @Override
    protected void processSuccess(String url, String datas) {
        if (url.startsWith("http://m.photoapp.example/api/AppUserInfo/GetUserPhotosList")) {
            // Both spinners are ended, because a single response finishes whichever gesture
            // started it.
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            parseData(datas);
        } else if("http://m.photoapp.example/upload/UploadPhoto".equals(url)){
            goToQuery(null,false);
        }else if("http://m.photoapp.example/api/AppUserInfo/SetDefaultPhoto".equals(url)){
            showToast("设置默认头像成功");
            goToQuery(null,false);
        }else if(url.startsWith("http://m.photoalbum.example/api/AppUserInfo/DeletePhoto")){
            showToast("删除成功！！");
            // After a delete the grid reloads from page 1 through the refresh listener.
            mPullToRefreshView.autoRefresh();
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void processError(String url, String error) {
        GlobalApplication.getInstance().showToast(error);
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // A failed load-more undoes its increment; for example, if page 3 fails, curpage drops to
        // 2, so the next pull asks for 3 again. Page 1 is never decremented.
        if (flag == 1 && url.startsWith("http://m.photoapp.example/api/AppUserInfo/GetUserPhotosList") && curpage > 1) {
            curpage--;
        }
        // Any failure hides the loading view and shows the empty-data view.
        aq.id(R.id.ll_loading).gone();
        aq.id(R.id.rl_no_data).visible();
    }

    private void parseData(String datas) {
        ArrayList<PhotoAlbumEntity> temp = (ArrayList<PhotoAlbumEntity>) JSON.parseArray(datas, PhotoAlbumEntity.class);
        // On refresh the parsed list replaces mPhotos, even when it is empty. On load-more an
        // empty or null page shows a toast and returns without changing the list.
        if (flag == 0) {
            mPhotos = temp;
        } else {
            if (temp == null || temp.isEmpty()) {
                GlobalApplication.getInstance().showToast("亲，已经到底啦");
                return;
            }
            mPhotos.addAll(temp);
        }
        mAdapter.notifyDataSetChanged();
    }

    class SearchAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero when CollectionUtils.isEmpty reports the list empty.
            return CollectionUtils.isEmpty(mPhotos) ? 0 : mPhotos.size();
        }

        @Override
        public Object getItem(int position) {
            return mPhotos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // A recycled cell is reused; every child is re-bound below, so no content from its old
            // position stays.
            if (convertView == null) {
                view = View.inflate(context, R.layout.item_photo_album_other, null);
            } else {
                view = convertView;
            }
            final PhotoAlbumEntity info = mPhotos.get(position);
            ImageView iv_photo_album_head = AbViewHolder.get(view, R.id.iv_photo_album_head);
            CheckBox cb_select_edit = AbViewHolder.get(view, R.id.cb_select_edit);
            RelativeLayout rl_bg = AbViewHolder.get(view, R.id.rl_bg);
            RelativeLayout rl_seeting_head = AbViewHolder.get(view, R.id.rl_seeting_head);
            // Thumbnails are requested at 200x300 without animation, with the same default
            // drawable used as both placeholder and error image.
            Glide.with(PhotoAlbumOtherActivity.this)
                    .load(info.ImageAllPath)
                    .fitCenter()
                    .placeholder(R.drawable.poly_said_default)
                    .override(200,300)
                    .error(R.drawable.poly_said_default)
                    .dontAnimate()
                    .into(iv_photo_album_head);
            return view;
        }
    }

}
