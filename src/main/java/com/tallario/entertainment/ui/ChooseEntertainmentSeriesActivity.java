/*
 * Lists the signed-in user's video series in a grid, leaving out one series with a fixed name, and
 * returns the one tapped to whoever is listening. The list is fetched from the MySeries endpoint
 * on every resume and on pull-to-refresh. processSuccess parses the reply into seriesEntities. A
 * tap posts the chosen MoveSeriesEntity on the default EventBus and closes the screen.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MoveSeriesEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.pulltorefresh.NoLoadMorePullableGridView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择娱乐圈的系列
 */
public class ChooseEntertainmentSeriesActivity extends BaseActivity {
    private PullToRefreshLayout mPullRefreshView;
    private NoLoadMorePullableGridView lv_serial;
    private MyAdapter adapter;
    /**
     * Backing list for MyAdapter. paraseData rebuilds it after each successful load.
     */
    private List<MoveSeriesEntity> seriesEntities = new ArrayList<MoveSeriesEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Closes this copy when it was started by a launcher MAIN intent into a task that already
        // has other activities beneath it.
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

        setContentView(R.layout.activity_choose_entertainment_series);
        init();
    }

    private void init() {
        aq.id(R.id.tv_topbar_title).text("请选择系列");
        mPullRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
        lv_serial = (NoLoadMorePullableGridView) findViewById(R.id.lv_serial);

        // Only refresh is handled. The whole list comes back in one request, so onLoadMore has
        // nothing to do.
        mPullRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                getData(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            }
        });

        adapter = new MyAdapter();
        lv_serial.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first open and again on each return, for example after CreateSeriesActivity, so
        // a newly created series shows up. Passes true, while a pull-refresh passes false.
        getData(true);
    }

    public void gotoCreate(View view) {
        openActivity(CreateSeriesActivity.class);
    }

    /**
     * Posts the stored UserID (0 if none is saved). isshow goes straight to ajaxOfPost.
     */
    public void getData(boolean isshow) {
        Map<String, Object> params = new HashMap<String, Object>();
        long UserId = GlobalApplication.spUtil.getLong("UserID", 0);
        params.put("UserId", UserId);
        ajaxOfPost("http://api.app.example/api/AppVideoShow/MySeries", params, isshow);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        if ("http://api.app.example/api/AppVideoShow/MySeries".equals(url)) {
            paraseData(datas);
        }
    }

    @Override
    protected void processError(String url, String error) {
        // The list keeps its previous contents on failure.
        mPullRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        showToast(error);
    }

    private void paraseData(String datas) {
        // Finished on every successful load, including ones started from onResume rather than by a
        // pull.
        mPullRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        // An empty reply leaves the current list untouched.
        if (!StringUtil.empty(datas)) {
            List<MoveSeriesEntity> data = JSON.parseArray(datas, MoveSeriesEntity.class);
            seriesEntities.clear();

            for (MoveSeriesEntity entity : data) {
                // Skips the series whose SerieName equals this fixed string, so it cannot be
                // picked. Every other series is kept in server order.
                if (!entity.SerieName.equals("我的转载"))
                    seriesEntities.add(entity);
            }
            adapter.notifyDataSetChanged();
        }

    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(seriesEntities) ? 0 : seriesEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return seriesEntities.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = View.inflate(ChooseEntertainmentSeriesActivity.this, R.layout.item_my_series, null);
            }

            final MoveSeriesEntity data = seriesEntities.get(position);
            LinearLayout layout_item = AbViewHolder.get(convertView, R.id.layout_item);
            RelativeLayout layout = AbViewHolder.get(convertView, R.id.rl_top);
            ImageView imageView = AbViewHolder.get(convertView, R.id.iv_search_item_avatar);
            TextView tv_title = AbViewHolder.get(convertView, R.id.tv_title);
            TextView tv_content = AbViewHolder.get(convertView, R.id.tv_content);
            // Image loading is handed to the aq helper with the series image URL.
            aq.id(imageView).image(data.SerieImageUrl);
            tv_title.setText(data.SerieName);
            tv_content.setText(data.VideoCount + "个作品");
            layout_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tapped entity itself is the event, so subscribers receive a
                    // MoveSeriesEntity. Finishing right after returns the user to the screen that
                    // opened this one.
                    EventBus.getDefault().post(data);
                    finish();
                }
            });

            return convertView;
        }


    }
}
