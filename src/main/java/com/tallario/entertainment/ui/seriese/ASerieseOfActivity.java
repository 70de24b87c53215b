/*
 * Builds a video-series home screen that loads four lists in one index request and shows them in
 * two grids, one list and a hidden-data fallback. onCreate calls initView and then auto-triggers
 * pull-to-refresh, whose listener calls goToQuery; processSuccess then sends each response by its
 * URL. The index response is parsed into four lists that the three inner adapters read directly.
 * Clicking a series sends a second request, and its reply opens the detail screen. The fields
 * serialId, IsBrowse and currentTime carry state between a click and the later response.
 */
package com.tallario.entertainment.ui.seriese;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FirstVideoIdEntity;
import com.tallario.entertainment.entity.SerieseEntity;
import com.tallario.entertainment.entity.SerieseEntityEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.TopbarBackgroundHelper;
import com.tallario.entertainment.utils.TopbarColorMaker;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyGridView;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.ObservableScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 影视的首页
 */
public class ASerieseOfActivity extends EventBusActivity implements OnClickListener {

    private TextView tv_new_list, tv_hot_serial, tv_hot_shortfilm, tv_hot_recommend;
    private HotSerialAdapter hotSerialAdapter;
    private ShortFilmAdapter shortFilmAdapter;
    private MyGridView pgv_hot_serial, pgv_short_film;
    private LinearLayout layout_on, parent_edge1;
    private RelativeLayout rl_bg, rl_top;
    private TopbarBackgroundHelper mBGHelper;
    private View view_line;
    private ObservableScrollView observableScrollView;
    private RelativeLayout mCanversLayout;
    private TextView query_search;
    private ImageButton ivb_index_search;
    /**
     * Filled once in initView from Utils.getScreenSize; the adapters use its first element to size
     * cover images.
     */
    private int[] screen;

    //下拉上拉刷新支持
    private PullToRefreshLayout mPullToRefreshView;
    private MyListView mListView;

    /**
     * The last index response that parsed to a non-null object; it is replaced on each successful
     * refresh.
     */
    private SerieseEntity serieseEntity;
    /**
     * Each of these four lists is owned by the activity and shared by reference with an adapter,
     * so they are cleared and refilled in place rather than reassigned.
     */
    private List<SerieseEntityEntity> HotRecommendsList = new ArrayList<SerieseEntityEntity>();
    private List<SerieseEntityEntity> HotSeriessList = new ArrayList<SerieseEntityEntity>();
    private List<SerieseEntityEntity> HotShortsList = new ArrayList<SerieseEntityEntity>();

    /**
     * Backs SearchAdapter1 in the pull-to-refresh list; this is the only one of the four lists
     * shown in mListView.
     */
    private List<SerieseEntityEntity> RecentUpdatesList = new ArrayList<SerieseEntityEntity>();
    private SearchAdapter1 searchAdapter1;
    /**
     * When false, onResume triggers one refresh and sets it back to true; onCreate sets it true so
     * the first resume does not refresh a second time.
     */
    public boolean isChooseSexRefresh;
    /**
     * Set on every series click just before the show-id request. processSuccess reads it when the
     * reply arrives and puts it in the detail intent, so a quicker second click overwrites the
     * first.
     */
    private int serialId;
    /**
     * The collection state that the last tap asked for. processSuccess uses it to choose between
     * the "collected" and "uncollected" toast.
     */
    private boolean IsBrowse;
    /**
     * Time in milliseconds of the last collection tap that was accepted; the tap handler uses it
     * to ignore taps within 3000 ms.
     */
    private long currentTime;

    /**
     * Set in initView and returned by getASerieseOfActivity, so it refers to the most recently
     * created instance.
     */
    public static ASerieseOfActivity aSerieseOfActivity;//当前ASerieseOfActivity对象

    public boolean isPrepared = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.isTaskRoot()) { // 不是任务栈根且由启动器再次打开时，直接关闭多余的实例
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_a_seriese_of);
        // initView must run before the auto refresh below, because it binds the refresh listener
        // that actually sends the index request.
        initView();
        /**
         * 设置刷新框架自动刷新
         */
        mPullToRefreshView.autoRefresh();
        // Marks the initial load as done so that the onResume which follows creation does not
        // start another refresh.
        isChooseSexRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whether or not a user is logged in, a refresh runs only when isChooseSexRefresh has been
        // cleared, and the flag is set again at once so it fires once.
        if (checkIfLogined()) {
            if (!isChooseSexRefresh) {
                mPullToRefreshView.autoRefresh();
                isChooseSexRefresh = true;
            }
        } else {
            if (!isChooseSexRefresh) {
                mPullToRefreshView.autoRefresh();
                isChooseSexRefresh = true;
            }
        }
        // The static flag can be set from anywhere without a reference to this instance; it is
        // consumed here, so each setting causes one refresh on the next resume.
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    /**
     * Static one-shot request for a reload; onResume clears it after triggering autoRefresh.
     */
    public static boolean isrefresh;

    private void initView() {
        // Publishes this instance through the static field before any view work, so
        // getASerieseOfActivity returns it from this point on.
        aSerieseOfActivity = this;
        screen = Utils.getScreenSize(this);
        tv_new_list = (TextView) findViewById(R.id.tv_new_list);
        tv_new_list.setOnClickListener(this);
        tv_hot_shortfilm = (TextView) findViewById(R.id.tv_hot_shortfilm);
        tv_hot_shortfilm.setOnClickListener(this);
        tv_hot_serial = (TextView) findViewById(R.id.tv_hot_serial);
        tv_hot_serial.setOnClickListener(this);
        tv_hot_recommend = (TextView) findViewById(R.id.tv_hot_recommend);
        tv_hot_recommend.setOnClickListener(this);
        parent_edge1 = (LinearLayout) findViewById(R.id.parent_edge1);
        pgv_hot_serial = (MyGridView) findViewById(R.id.pgv_hot_serial);
        hotSerialAdapter = new HotSerialAdapter();
        pgv_hot_serial.setAdapter(hotSerialAdapter);
        // The click position indexes HotSeriessList directly, which holds because HotSerialAdapter
        // draws its cells from the same list in the same order.
        pgv_hot_serial.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serialId = HotSeriessList.get(position).Id;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("seriesId", HotSeriessList.get(position).Id);
                // The same three parameters are sent by every series click in this class; the
                // reply is handled in the GetShowidBySeriesid branch of processSuccess.
                params.put("videoType", -1);
                params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                ajaxOfGet("http://m.video.example/api/AppSeries/GetShowidBySeriesid", params, true);
            }
        });
        pgv_short_film = (MyGridView) findViewById(R.id.pgv_short_film);
        shortFilmAdapter = new ShortFilmAdapter();
        pgv_short_film.setAdapter(shortFilmAdapter);
        // Same flow as the serial grid, but it indexes HotShortsList to match ShortFilmAdapter.
        pgv_short_film.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                serialId = HotShortsList.get(position).Id;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("seriesId", HotShortsList.get(position).Id);
                params.put("videoType", -1);
                params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                ajaxOfGet("http://m.video.example/api/AppSeries/GetShowidBySeriesid", params, true);
            }
        });
        observableScrollView = (ObservableScrollView) findViewById(R.id.SV_mScrollView);
        query_search = (TextView) findViewById(R.id.query_search);
        query_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchSerieseActivity.class);
            }
        });
        rl_bg = (RelativeLayout) findViewById(R.id.ll_seriese_bg);
        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView1);
        mListView = (MyListView) findViewById(R.id.mListView);
        //设置下拉刷新
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                goToQuery(false);
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                goToQuery(false);
            }
        });
        searchAdapter1 = new SearchAdapter1();
        layout_on = (LinearLayout) findViewById(R.id.layout_on);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        view_line = findViewById(R.id.view_line);
        // The condensed top bar starts hidden and becomes visible only after the scroll listener
        // reports a scroll past the header height.
        layout_on.setVisibility(View.INVISIBLE);
        mListView.setAdapter(searchAdapter1);
        ivb_index_search = (ImageButton) findViewById(R.id.ivb_index_search);
        ivb_index_search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(SearchSerieseActivity.class);
            }
        });
        //顶部栏背景渐变
        mBGHelper = new TopbarBackgroundHelper(TopbarColorMaker.makeOringalColors(), TopbarColorMaker.makeFinalColors());
        mBGHelper.attach(findViewById(R.id.rl_top));
        //顶部滚动监听事件
        observableScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Scroll offset as a fraction of the header height. With a 400 px header, y = 200
                // gives 0.5 and the full top bar stays; y = 600 gives 1.5, which is clamped to 1
                // and swaps in layout_on.
                float f = (float) y / rl_bg.getHeight();
                if (f > 1) {
                    f = 1;
                    rl_top.setVisibility(View.GONE);
                    layout_on.setVisibility(View.VISIBLE);
                } else {
                    rl_top.setVisibility(View.VISIBLE);
                    layout_on.setVisibility(View.INVISIBLE);
                }
                mBGHelper.stepByStep(f);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click sound plays only when a sound object exists and the app-wide sound switch is
        // on; the same guard opens each navigation handler below.
        if (!(sound == null) && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        switch (v.getId()) {
            case R.id.tv_hot_recommend:
                // The "hot recommend" and "new list" entries open the same activity and differ
                // only in pageType, 4 here and 3 for tv_new_list.
                Intent recommendIntent = new Intent(this, ShortFilmActivity.class);
                recommendIntent.putExtra("pageType", 4);
                startActivity(recommendIntent);
                break;
            case R.id.tv_hot_serial:
                Intent serialIntent = new Intent(this, SerialListActivity.class);
                startActivity(serialIntent);
                break;
            case R.id.tv_hot_shortfilm:
                // Series and shorts share SerialListActivity; the shorts list is selected by
                // seriesOrshot = 2, while the series list sends no extra.
                Intent shortFilmIntent = new Intent(this, SerialListActivity.class);
                shortFilmIntent.putExtra("seriesOrshot", 2);
                startActivity(shortFilmIntent);
                break;
            case R.id.tv_new_list:
                Intent newListIntent = new Intent(this, ShortFilmActivity.class);
                newListIntent.putExtra("pageType", 3);
                startActivity(newListIntent);
                break;
        }
    }

    // 系列
    public void gotoSerial(View v) {
        if (!(sound == null) && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        Intent intent = new Intent(this, SerialListActivity.class);
        startActivity(intent);
    }

    // 短片
    public void gotoShorFilm(View v) {
        if (!(sound == null) && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        Intent intent = new Intent(this, SerialListActivity.class);
        intent.putExtra("seriesOrshot", 2);
        startActivity(intent);
    }

    // 观看记录
    public void gotoRecord(View v) {
        if (!(sound == null) && GlobalApplication.getInstance().isSound) {
            sound.playSoundEffect();
        }
        if (checkIfLogined()) {
            Intent intent = new Intent(this, MyRecordActivity.class);
            startActivity(intent);
        } else {
            callbackNeedLogin();
        }
    }

    /**
     * 查询的方法
     */
    public void goToQuery(boolean isrefresh) {
        Map<String, Object> params = new HashMap<String, Object>();
        // 用户517和518按用户0查询
        if (GlobalApplication.spUtil.getLong("UserID", 0L) == 517 || GlobalApplication.spUtil.getLong("UserID", 0L) == 518) {
            params.put("userId", 0);
        } else {
            params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
        }
        // The response reaches processSuccess or processError, and both end the refresh and
        // load-more animations.
        ajaxOfGet("http://m.video.example/api/AppSeries/GetIndexPage", params, isrefresh);
    }

    /**
     * http请求成功返回后的代码块
     *
     * @param url            请求地址
     * @param datas
     */
    @Override
    protected void processSuccess(String url, String datas) {
        if (url.startsWith("http://m.video.example/api/AppSeries/GetIndexPage")) {
            // Both finish calls are made because the same request serves pull-down and pull-up,
            // and this code does not record which gesture started it.
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            parseSearchData(datas);
        } else if (url.startsWith("http://m.video.example/api/AppSeries/GetShowidBySeriesid")) {
            // An empty body or an unparseable object opens nothing, so the click has no visible
            // effect.
            if (!StringUtil.empty(datas)) {
                FirstVideoIdEntity entity = JSON.parseObject(datas, FirstVideoIdEntity.class);
                if (entity != null) {
                    Intent intent = new Intent(ASerieseOfActivity.this, SerialDetailActivity.class);
                    intent.putExtra("VideoShowId", entity.Id);
                    intent.putExtra("VideoType", entity.VideoType);
                    intent.putExtra("SerialOrShort", entity.SerialOrShort);
                    intent.putExtra("SeriesVideoType", entity.SeriesVideoType);
                    // serialId is the id of the last clicked series, not a value from the
                    // response, so it stays correct only while one click is in flight.
                    intent.putExtra("serialId", serialId);
                    intent.putExtra("IsBrowse", entity.IsBrowse);
                    intent.putExtra("GroupId", entity.GroupId);
                    intent.putExtra("GroupName", entity.GroupName);
                    intent.putExtra("GroupUserCount", entity.GroupUserCount);
                    intent.putExtra("FavoriteCount", entity.FavoriteCount);
                    intent.putExtra("WatchCount", entity.WatchCount);
                    intent.putExtra("SeriesImgSrc", entity.SeriesImgSrc);
                    startActivity(intent);
                }
            }
        } else if ("http://m.video.example/api/AppSeries/AddSeriesCollection".equals(url)) {
            // IsBrowse was set to the new state before the POST, so true here means the tap added
            // a collection.
            if (IsBrowse) {
                showToast("收藏成功");
            } else {
                showToast("取消收藏成功");
            }
        }
    }


    /**
     * http请求失败返回后的代码块
     *
     * @param url            请求地址
     * @param error      错误信息
     */
    @Override
    protected void processError(String url, String error) {
        // Any failed request shows its error and ends both gestures with FAIL, including the
        // show-id and collection calls; a failed collection POST leaves the locally toggled icon
        // and info.IsBrowse as they are.
        GlobalApplication.getInstance().showToast(error);
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
    }


    /**
     * 解析数据，并适配
     *
     * @param datas
     */
    private void parseSearchData(String datas) {
        if (!StringUtil.empty(datas)) {
            serieseEntity = JSON.parseObject(datas, SerieseEntity.class);
            if (serieseEntity != null) {
                // Each list is cleared before it is refilled, so a refresh replaces the old
                // entries instead of adding to them.
                HotRecommendsList.clear();
                HotRecommendsList.addAll(serieseEntity.HotRecommends);
                HotSeriessList.clear();
                HotSeriessList.addAll(serieseEntity.HotSeriess);
                HotShortsList.clear();
                HotShortsList.addAll(serieseEntity.HotShorts);
                RecentUpdatesList.clear();
                RecentUpdatesList.addAll(serieseEntity.RecentUpdates);
                hotSerialAdapter.notifyDataSetChanged();
                shortFilmAdapter.notifyDataSetChanged();
                searchAdapter1.notifyDataSetChanged();
                // The no-data view is shown only when all four lists are empty. If any one has
                // entries the list container is shown, even when some sections are empty.
                if (CollectionUtils.isEmpty(HotRecommendsList) && CollectionUtils.isEmpty(HotSeriessList)
                        && CollectionUtils.isEmpty(HotShortsList) && CollectionUtils.isEmpty(RecentUpdatesList)) {
                    aq.id(R.id.rl_seriese_no_data).visible();
                    aq.id(R.id.ll_seriese_list).gone();
                } else {
                    aq.id(R.id.rl_seriese_no_data).gone();
                    aq.id(R.id.ll_seriese_list).visible();
                }
            }
        }
    }

    /**
     * Grid adapter over HotShortsList. It builds cells with a cover, a title and type icons, and
     * it has no click handling of its own; the grid's item listener handles clicks.
     */
    class ShortFilmAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null or empty list counts as zero cells, so the grid can be drawn before the first
            // response.
            return CollectionUtils.isEmpty(HotShortsList) ? 0 : HotShortsList.size();
        }

        @Override
        public Object getItem(int position) {
            return HotShortsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                // A view is inflated only when none is recycled; AbViewHolder then finds and keeps
                // the child views for reuse.
                convertView = View.inflate(context, R.layout.item_seriese_hot_short, null);
            }
            final SerieseEntityEntity info = HotShortsList.get(position);
            ImageView iv_photo_album_head = AbViewHolder.get(convertView, R.id.iv_photo_album_head);
            TextView tv_nick = AbViewHolder.get(convertView, R.id.tv_nick);
            ViewGroup.LayoutParams para = iv_photo_album_head.getLayoutParams();
            // The cover height comes from the first screen dimension with integer maths, e.g. 1080
            // * 5 / 13 = 5400 / 13 = 415 px, so every cover in a row is the same height.
            para.height = screen[0] * 5 / 13;
            iv_photo_album_head.setLayoutParams(para);
            //加载异步图片
            if (StringUtil.notEmpty(info.CoverUrl)) {
                // A URL containing ".gif" is loaded as an animated GIF with the source cached on
                // disk; any other URL is loaded as a still bitmap. An empty URL starts no load, so
                // a recycled cell can still show the previous cover.
                if (info.CoverUrl.contains(".gif")) {
                    Glide.with(ASerieseOfActivity.this)
                            .load(info.CoverUrl).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                } else {
                    Glide.with(ASerieseOfActivity.this)
                            .load(info.CoverUrl).asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                }
            }
            if (StringUtil.notEmpty(info.Title)) {
                aq.id(tv_nick).text(info.Title);
            } else {
                // The title is reset to empty rather than skipped, so a recycled cell does not
                // keep a previous title.
                aq.id(tv_nick).text("");
            }
            LinearLayout layout_type = AbViewHolder.get(convertView, R.id.layout_type);
            ImageView iv_video = AbViewHolder.get(convertView, R.id.iv_video);
            ImageView iv_pic = AbViewHolder.get(convertView, R.id.iv_pic);
            ImageView iv_text = AbViewHolder.get(convertView, R.id.iv_text);
            // ListClassifys is tested for single-digit substrings. Each icon is shown when any of
            // its digits is present, so one item can show several icons; an empty value hides the
            // whole icon row.
            if (StringUtil.notEmpty(info.ListClassifys)) {
                layout_type.setVisibility(View.VISIBLE);
                if (info.ListClassifys.contains("1")) {
                    iv_video.setVisibility(View.VISIBLE);
                } else {
                    iv_video.setVisibility(View.GONE);
                }
                if (info.ListClassifys.contains("0") || info.ListClassifys.contains("5")) {
                    iv_pic.setVisibility(View.VISIBLE);
                } else {
                    iv_pic.setVisibility(View.GONE);
                }
                if (info.ListClassifys.contains("2") || info.ListClassifys.contains("3") || info.ListClassifys.contains("4")
                        || info.ListClassifys.contains("6")) {
                    iv_text.setVisibility(View.VISIBLE);
                } else {
                    iv_text.setVisibility(View.GONE);
                }
            } else {
                layout_type.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Grid adapter over HotSeriessList. Besides the cover, title and type icons, each cell has a
     * collection button that toggles the state on the item and posts the change.
     */
    class HotSerialAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(HotSeriessList) ? 0 : HotSeriessList.size();
        }

        @Override
        public Object getItem(int position) {
            return HotSeriessList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_seriese_hot_serial, null);
            }
            final SerieseEntityEntity info = HotSeriessList.get(position);
            TextView tv_nick = AbViewHolder.get(convertView, R.id.tv_nick);
            TextView tv_type = AbViewHolder.get(convertView, R.id.tv_type);
            final ImageView iv_collection = AbViewHolder.get(convertView, R.id.iv_collection);
            ImageView iv_photo_album_head = AbViewHolder.get(convertView, R.id.iv_photo_album_head);
            TextView tv_photo_des = AbViewHolder.get(convertView, R.id.tv_photo_des);
            ViewGroup.LayoutParams para = iv_photo_album_head.getLayoutParams();
            para.height = screen[0] * 5 / 13;
            iv_photo_album_head.setLayoutParams(para);
            //加载异步图片
            if (StringUtil.notEmpty(info.CoverUrl)) {
                if (info.CoverUrl.contains(".gif")) {
                    Glide.with(ASerieseOfActivity.this)
                            .load(info.CoverUrl).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                } else {
                    Glide.with(ASerieseOfActivity.this)
                            .load(info.CoverUrl).asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_photo_album_head);
                }
            }
            // The description joins ChapterSort and FavoriteCount with fixed text; no null or zero
            // check is made, so the values appear exactly as parsed.
            aq.id(tv_photo_des).text(info.ChapterSort + "个作品|" + info.FavoriteCount + "人收藏");
            tv_nick.setText(info.Title);
            //把多个标签变为以圆点隔开
            if (StringUtil.empty(info.Mark)) {
                tv_type.setText("");
            } else {
                // Comma-separated tags are joined with a dot instead, e.g. "a,b,c" becomes
                // "a•b•c".
                String mark_result = info.Mark.replaceAll(",", "•");
                tv_type.setText(mark_result);
            }
            // The icon follows info.IsBrowse each time the cell is drawn, so it matches the state
            // the tap handler changed locally.
            if (info.IsBrowse) {
                iv_collection.setImageResource(R.drawable.seriese_collection_yes);
            } else {
                iv_collection.setImageResource(R.drawable.seriese_collection_no);
            }
            // A new listener is set on every getView call, so a recycled cell acts on the item it
            // currently shows.
            iv_collection.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkIfLogined()) {
                        // 取消或者收藏，3秒内只响应一次
                        if (System.currentTimeMillis() - currentTime > 3000) {
                            currentTime = System.currentTimeMillis();
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                            params.put("SerieId", info.Id);
                            // Types 1 is sent when the item is already collected and 0 when it is
                            // not. The icon is switched before the request, so the user sees the
                            // change at once.
                            if (info.IsBrowse) {
                                // 取消收藏
                                params.put("Types", 1);
                                iv_collection.setImageResource(R.drawable.seriese_collection_no);
                            } else {
                                params.put("Types", 0);
                                iv_collection.setImageResource(R.drawable.seriese_collection_yes);
                            }
                            // The requested state is stored for the toast in processSuccess, and
                            // then the item's own flag is flipped so later redraws show the new
                            // icon.
                            IsBrowse = !info.IsBrowse;
                            info.IsBrowse = info.IsBrowse ? false : true;
                            // The collection request ends up in processSuccess or processError.
                            ajaxOfPost("http://m.video.example/api/AppSeries/AddSeriesCollection", params, false);
                        }
                    } else {
                        callbackNeedLogin();
                    }
                }
            });
            LinearLayout layout_type = AbViewHolder.get(convertView, R.id.layout_type);
            ImageView iv_video = AbViewHolder.get(convertView, R.id.iv_video);
            ImageView iv_pic = AbViewHolder.get(convertView, R.id.iv_pic);
            ImageView iv_text = AbViewHolder.get(convertView, R.id.iv_text);
            if (StringUtil.notEmpty(info.ListClassifys)) {
                layout_type.setVisibility(View.VISIBLE);
                if (info.ListClassifys.contains("1")) {
                    iv_video.setVisibility(View.VISIBLE);
                } else {
                    iv_video.setVisibility(View.GONE);
                }
                if (info.ListClassifys.contains("0") || info.ListClassifys.contains("5")) {
                    iv_pic.setVisibility(View.VISIBLE);
                } else {
                    iv_pic.setVisibility(View.GONE);
                }
                if (info.ListClassifys.contains("2") || info.ListClassifys.contains("3") || info.ListClassifys.contains("4")
                        || info.ListClassifys.contains("6")) {
                    iv_text.setVisibility(View.VISIBLE);
                } else {
                    iv_text.setVisibility(View.GONE);
                }
            } else {
                layout_type.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Row adapter over RecentUpdatesList for the pull-to-refresh list. Each row shows a cover,
     * title, tag chips, a time, a watch count and type icons, and a tap on a row starts the series
     * lookup.
     */
    class SearchAdapter1 extends BaseAdapter {
        Bitmap preset;

        public SearchAdapter1() {
            // Decoded once when the adapter is built, which runs in initView.
            preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);
        }

        @Override
        public int getCount() {
            return CollectionUtils.isEmpty(RecentUpdatesList) ? 0 : RecentUpdatesList.size();
        }

        @Override
        public Object getItem(int position) {
            return RecentUpdatesList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = View.inflate(context, R.layout.item_seriese_new_updata, null);
            }
            final SerieseEntityEntity info = RecentUpdatesList.get(position);
            RelativeLayout rl_all = AbViewHolder.get(convertView, R.id.rl_all);
            ImageView iv_item_updata_pic = AbViewHolder.get(convertView, R.id.iv_item_updata_pic);
            TextView tv_item_updata_title = AbViewHolder.get(convertView, R.id.tv_item_updata_title);
            LinearLayout layout_item_updata_marks = AbViewHolder.get(convertView, R.id.layout_item_updata_marks);
            TextView tv_item_updata_time = AbViewHolder.get(convertView, R.id.tv_item_updata_time);
            TextView tv_item_updata_ear = AbViewHolder.get(convertView, R.id.tv_item_updata_ear);
            //加载异步图片
            if (StringUtil.notEmpty(info.CoverUrl)) {
                if (info.CoverUrl.contains(".gif")) {
                    Glide.with(ASerieseOfActivity.this)
                            .load(info.CoverUrl).asGif()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_item_updata_pic);
                } else {
                    Glide.with(ASerieseOfActivity.this)
                            .load(info.CoverUrl).asBitmap()
                            .centerCrop()
                            .placeholder(R.drawable.poly_said_default)
                            .error(R.drawable.poly_said_default)
                            .dontAnimate()
                            .into(iv_item_updata_pic);
                }
            }
            if (StringUtil.notEmpty(info.Title)) {
                aq.id(tv_item_updata_title).text(info.Title);
            } else {
                aq.id(tv_item_updata_title).text("");
            }
            // Chips from the previous use of a recycled row are removed first; otherwise tags
            // would pile up with every redraw.
            layout_item_updata_marks.removeAllViews();
            if (StringUtil.notEmpty(info.Mark)) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                // A Mark with commas gives one chip per part, e.g. "a,b" gives two chips; a Mark
                // without a comma gives one chip with the whole text.
                if (info.Mark.contains(",")) {
                    String[] marks = info.Mark.split(",");
                    if (marks != null) {
                        for (int i = 0; i < marks.length; i++) {
                            View textview = LayoutInflater.from(ASerieseOfActivity.this).inflate(R.layout
                                    .layout_item_seriese_updata, null);
                            textview.setLayoutParams(lp);
                            TextView tv = (TextView) textview.findViewById(R.id.tv_title);
                            tv.setText(marks[i]);
                            layout_item_updata_marks.addView(textview);
                        }
                    }
                } else {
                    View textview = LayoutInflater.from(ASerieseOfActivity.this).inflate(R.layout
                            .layout_item_seriese_updata, null);
                    textview.setLayoutParams(lp);
                    TextView tv = (TextView) textview.findViewById(R.id.tv_title);
                    tv.setText(info.Mark);
                    layout_item_updata_marks.addView(textview);
                }
            }
            if (StringUtil.notEmpty(info.CreateTime)) {
                aq.id(tv_item_updata_time).text(info.CreateTime);
            } else {
                aq.id(tv_item_updata_time).text("");
            }
            // Counts below 10000 are shown as is. From 10000 up the count is divided by 10000 as a
            // double, e.g. 25000 gives 2.5, which StringUtil.getTwoNum formats before "万" is
            // added.
            if (info.WatchCount == 0) {
                aq.id(tv_item_updata_ear).text("0");
            } else {
                if (info.WatchCount < 10000) {
                    aq.id(tv_item_updata_ear).text(String.valueOf(info.WatchCount));
                } else {
                    tv_item_updata_ear.setText(StringUtil.getTwoNum(info.WatchCount / 10000D) + "万");
                }
            }
            // The row handles its own taps instead of an item listener on mListView, and it sends
            // the same show-id request as the grids.
            rl_all.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    serialId = info.Id;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("seriesId", info.Id);
                    params.put("videoType", -1);
                    params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    ajaxOfGet("http://m.video.example/api/AppSeries/GetShowidBySeriesid", params, true);
                }
            });
            LinearLayout layout_type = AbViewHolder.get(convertView, R.id.layout_type);
            ImageView iv_video = AbViewHolder.get(convertView, R.id.iv_video);
            ImageView iv_pic = AbViewHolder.get(convertView, R.id.iv_pic);
            ImageView iv_text = AbViewHolder.get(convertView, R.id.iv_text);
            if (StringUtil.notEmpty(info.ListClassifys)) {
                layout_type.setVisibility(View.VISIBLE);
                if (info.ListClassifys.contains("1")) {
                    iv_video.setVisibility(View.VISIBLE);
                } else {
                    iv_video.setVisibility(View.GONE);
                }
                if (info.ListClassifys.contains("0") || info.ListClassifys.contains("5")) {
                    iv_pic.setVisibility(View.VISIBLE);
                } else {
                    iv_pic.setVisibility(View.GONE);
                }
                if (info.ListClassifys.contains("2") || info.ListClassifys.contains("3") || info.ListClassifys.contains("4")
                        || info.ListClassifys.contains("6")) {
                    iv_text.setVisibility(View.VISIBLE);
                } else {
                    iv_text.setVisibility(View.GONE);
                }
            } else {
                layout_type.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    /**
     * Returns the instance stored in initView; it is null until an instance has been created.
     */
    public static ASerieseOfActivity getASerieseOfActivity() {
        return aSerieseOfActivity;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cancels the AQuery requests still pending when the screen pauses, so their results are
        // never delivered.
        aq.ajaxCancel();
    }
}
