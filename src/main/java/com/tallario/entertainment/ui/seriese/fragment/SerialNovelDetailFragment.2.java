package com.tallario.entertainment.ui.seriese.fragment;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.SerialDetailAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.entity.NovelDetailEntity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.JCVoicePlayerStandard;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.AllPullableScrollView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.MyListView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.TagListView2;

import de.greenrobot.event.EventBus;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import java.util.ArrayList;
import java.util.List;

/**
 * Detail screen for a serial novel entry with two views switched by rg_all: the detail/comment
 * view (layout_all_detail) and the episode list (layout_series). Pull-to-refresh and load-more act
 * on whichever of the two is visible.
 */
public class SerialNovelDetailFragment extends LazyFragment implements View.OnClickListener {

    private LinearLayout layout_comment;
    private LinearLayout layout_all_detail;
    private AllPullableScrollView SV_mScrollView;
    private RelativeLayout rl_bottom_window;
    private RelativeLayout rl_play_voice;
    private RelativeLayout rl_voice_detail;
    private RelativeLayout rl_video_detail;
    private LinearLayout layout_sorting;
    private TextView tv_sorting;
    private TextView iv_redpackets;
    private RelativeLayout rl_content;
    private RelativeLayout rl_top;
    private ImageView iv_next1;
    private ImageView iv1;
    private ImageView iv_next2;
    private ImageView iv_next4;
    private ImageView iv_next5;
    private ImageView iv_bg;// 背景图
    private ImageView iv_close;
    private TextView tv_next3;
    private TextView tv_evaluation;
    private TextView tv_btn_put;
    JCVoicePlayerStandard jcVoicePlayer;
    private JCVideoPlayerStandard jcVideoPlayer;
    private RelativeLayout rl_click;
    private RelativeLayout rl_advertising;
    private ImageView iv_advertising;
    private RelativeLayout rl_serial_cover;
    // 全部 视频 图片 段子
    private TextView tv_all_title;
    private TextView tv_video_title1;
    private TextView tv_video_title;
    private TextView tv_picture_title;
    private TextView tv_jokes_title;

    private TextView tv_all_title1;
    private TextView tv_video_title0;
    private TextView tv_picture_title1;
    private TextView tv_jokes_title1;

    private View all_line0;
    private View video_line;
    private View picture_line;
    private View jokes_line;
    private View video_line0;
    private View video_line1;
    private View picture_line1;
    private View jokes_line1;
    private View video_line11;

    private LinearLayout layout_all1;
    private LinearLayout layout_all;
    private LinearLayout layout_video;
    private LinearLayout layout_video0;
    private LinearLayout layout_video1;
    private LinearLayout layout_picture;
    private LinearLayout layout_picture1;
    private LinearLayout layout_jokes;
    private LinearLayout layout_jokes1;

    private LinearLayout ll_top;
    private LinearLayout ll_top1;
    private TextView tv_show_all;
    private TextView tv_play;// 播放
    /**
     * 详情页主布局
     */
    private RelativeLayout mCanversLayout;

    private TagListView2 tagListView2;
    private ImageView arrow_down;
    private LinearLayout layout_sex;
    private RoundImageView imageView;
    private TextView tv_name;
    private ImageView iv_sex;
    private TextView tv_age;
    private LinearLayout layout_attention;
    private TextView tv_createtime;
    private TextView tv_content;
    private MyListView mlistview;
    private SelfShowCommentAdapter adapter;
    private TextView tv_title;
    private PolySaidDetailEntity commentlEntity;
    private LinearLayout layout_type;
    private LinearLayout layout_praise;
    private LinearLayout layout_link;
    private LinearLayout layout_trample;
    private LinearLayout layout_reprint;
    private TextView tv_praise;
    private TextView tv_trample;
    private TextView tv_comment;
    private TextView tv_comment_count;
    private RelativeLayout rl_video;
    private TextView tv_add_attention;
    private RelativeLayout rl_no_data;
    private TextView tv_add;
    private TextView tv_works;
    private TextView tv_person;
    private RadioGroup rg_all;
    private RadioButton cb_detail;
    private RadioButton cb_selection;
    private RadioButton cb_comment;
    private LinearLayout layout_series;
    private MyListView mSerialListView;
    public SerialDetailAdapter serialDetailAdapter;
    private SearchAdapter1 searchAdapter1;
    private List<NovelDetailEntity.NovelList> novelAllLists = new ArrayList<>();
    private PullToRefreshLayout mPullToRefreshView;
    private int curpage = 1;
    private int pageNumber = 1;
    private int flag = 0;
    public Handler handler;
    private InputMethodManager manager;
    private TextView tv_click_count;


    /**
     * 初始化控件
     */
    private void initView(View v) {
        // rl_voice_detail and rl_video_detail are bound to the ids rl_play_voice and rl_video, not
        // to ids matching their own field names.
        rl_voice_detail = (RelativeLayout) v.findViewById(R.id.rl_play_voice);
        rl_video_detail = (RelativeLayout) v.findViewById(R.id.rl_video);
        layout_sorting = (LinearLayout) v.findViewById(R.id.layout_sorting);
        tv_sorting = (TextView) v.findViewById(R.id.tv_sorting);
        rl_content = (RelativeLayout) v.findViewById(R.id.rl_content);
        rl_bottom_window = (RelativeLayout) v.findViewById(R.id.rl_bottom_window);
        iv_close = (ImageView) v.findViewById(R.id.iv_close);
        tv_btn_put = (TextView) v.findViewById(R.id.tv_btn_put);
        tv_click_count = (TextView) v.findViewById(R.id.tv_click_count);
        rl_click = (RelativeLayout) v.findViewById(R.id.rl_click);

        rl_advertising = (RelativeLayout) v.findViewById(R.id.rl_advertising);
        iv_advertising = (ImageView) v.findViewById(R.id.iv_advertising);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefuse();
            }
        });
        int[] screen = Utils.getScreenSize(getActivity());
        ViewGroup.LayoutParams para = iv_advertising.getLayoutParams();
        // The ad image height is half of screen[0], as returned by Utils.getScreenSize. The value
        // is set on the existing layout params before the view is measured.
        para.height = screen[0] / 2;
        iv_advertising.setLayoutParams(para);
        iv_advertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AdvertisingManagementActivity.class);
            }
        });

        tv_play = (TextView) v.findViewById(R.id.tv_play);
        iv_bg = (ImageView) v.findViewById(R.id.iv_bg);// 背景图
        rl_serial_cover = (RelativeLayout) v.findViewById(R.id.rl_serial_cover);
        rg_all = (RadioGroup) v.findViewById(R.id.rg_all);
        cb_detail = (RadioButton) v.findViewById(R.id.cb_detail);
        cb_selection = (RadioButton) v.findViewById(R.id.cb_selection);
        cb_comment = (RadioButton) v.findViewById(R.id.cb_comment);
        layout_series = (LinearLayout) v.findViewById(R.id.layout_series);
        layout_all_detail = (LinearLayout) v.findViewById(R.id.layout_all_detail);
        mSerialListView = (MyListView) v.findViewById(R.id.mSerialListView);//选集小说列表
        // Both embedded lists are made non-focusable so they do not take focus and make the
        // enclosing scroll view jump to them.
        mSerialListView.setFocusable(false);
        searchAdapter1 = new SearchAdapter1();
        // The episode list uses searchAdapter1, which load-more appends to.
        mSerialListView.setAdapter(searchAdapter1);
        tagListView2 = (TagListView2) v.findViewById(R.id.tagview_live);
        rl_no_data = (RelativeLayout) v.findViewById(R.id.rl_no_data);
        jcVoicePlayer = (JCVoicePlayerStandard) v.findViewById(R.id.voice_player);
        mPullToRefreshView = (PullToRefreshLayout) v.findViewById(R.id.mPullRefreshView_chat);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // flag records whether the pending load is a refresh (0) or a load-more (1). It is
                // set before any request so the response handling can tell them apart.
                flag = 0;
                // The visible view decides what a refresh reloads. Episode mode restarts local
                // paging at page 1. Detail mode restarts comment paging and resets the category
                // tabs through chooseAll.
                if (layout_series.getVisibility() == View.VISIBLE) {
                    pageNumber = 1;
                    getSerialData();
                } else {
                    curpage = 1;
                    getData(false);
                    chooseAll();
                }
                // The bottom popup window is hidden on refresh so it does not stay over content
                // that is being replaced.
                aq.id(rl_bottom_window).gone();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                flag = 1;
                // Without the detail entity nothing has loaded yet, so load-more is closed with
                // code 1 instead of requesting a further page.
                if (commentlEntity == null) {
                    pullToRefreshLayout.loadmoreFinish(1);
                } else {
                    if (layout_series.getVisibility() == View.VISIBLE) {
                        // Load-more is finished right away in episode mode because the next page
                        // comes from the in-memory list. Its success is not tied to any request.
                        pullToRefreshLayout.loadmoreFinish(0);
                        // An empty episode list means getSerialData has not filled it yet. Paging
                        // now would show the end-of-list toast for a list that simply has not
                        // loaded.
                        if (CollectionUtils.isEmpty(novelAllLists)) {
                            return;
                        }
                        // pageNumber is incremented before the slice and never rolled back. Each
                        // pull past the end raises it again, and every later pull still yields an
                        // empty slice until a refresh resets it to 1.
                        pageNumber++;
                        List<NovelDetailEntity.NovelList> dataList = new ArrayList<>();
                        // Pages of 20 are cut locally from novelAllLists, with no server request.
                        // With pageNumber 3 this copies indices 40 to 59, stopping early at the
                        // list size. With 45 items, page 3 yields 40 to 44 and page 4 yields
                        // nothing, so the toast is shown.
                        for (int i = (pageNumber - 1) * 20; i < novelAllLists.size() && i < pageNumber * 20; i++) {
                            dataList.add(novelAllLists.get(i));
                        }
                        if (CollectionUtils.isEmpty(dataList)) {
                            showToast("亲，已经到底了");
                        } else {
                            searchAdapter1.appendDataList(dataList);
                        }
                    } else {
                        // The comment page is pre-incremented before getLastData, so it is
                        // expected to read curpage as the page to fetch next.
                        ++curpage;
                        getLastData();
                    }
                }
            }
        });
        // The input method manager is fetched once here, so the fragment must be attached to an
        // activity when initView runs.
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        imageView = (RoundImageView) v.findViewById(R.id.iv_search_item_avatar);
        tv_name = (TextView) v.findViewById(R.id.tv_name);
        iv_sex = (ImageView) v.findViewById(R.id.iv_sex);
        tv_age = (TextView) v.findViewById(R.id.tv_age);
        layout_sex = (LinearLayout) v.findViewById(R.id.layout_sex);
        tv_createtime = (TextView) v.findViewById(R.id.tv_createtime);
        arrow_down = (ImageView) v.findViewById(R.id.arrow_down);
        layout_attention = (LinearLayout) v.findViewById(R.id.layout_attention);
        tv_content = (TextView) v.findViewById(R.id.tv_content);
        tv_title = (TextView) v.findViewById(R.id.tv_title);
        layout_trample = (LinearLayout) v.findViewById(R.id.layout_trample);
        layout_reprint = (LinearLayout) v.findViewById(R.id.layout_reprint);
        layout_praise = (LinearLayout) v.findViewById(R.id.layout_praise);
        layout_type = (LinearLayout) v.findViewById(R.id.layout_type);
        layout_link = (LinearLayout) v.findViewById(R.id.layout_link);
        layout_comment = (LinearLayout) v.findViewById(R.id.layout_comment);
        tv_praise = (TextView) v.findViewById(R.id.tv_praise);
        tv_trample = (TextView) v.findViewById(R.id.tv_trample);
        tv_comment = (TextView) v.findViewById(R.id.tv_comment);
        tv_add_attention = (TextView) v.findViewById(R.id.tv_add_attention);

        tv_add = (TextView) v.findViewById(R.id.tv_add);
        tv_works = (TextView) v.findViewById(R.id.tv_works);
        tv_person = (TextView) v.findViewById(R.id.tv_person);

        mCanversLayout = (RelativeLayout) v.findViewById(R.id.rl_canvers);
        SV_mScrollView = (AllPullableScrollView) v.findViewById(R.id.SV_mScrollView);
        //评论个数
        tv_comment_count = (TextView) v.findViewById(R.id.tv_comment_count);

        mlistview = (MyListView) v.findViewById(R.id.mListView);
        mlistview.setFocusable(false);
        adapter = new SelfShowCommentAdapter();

        jcVideoPlayer = (JCVideoPlayerStandard) v.findViewById(R.id.custom_videoplayer);
        tv_show_all = (TextView) v.findViewById(R.id.tv_show_all);
        iv1 = (ImageView) v.findViewById(R.id.iv1);
        iv_redpackets = (TextView) v.findViewById(R.id.iv_redpackets);
        iv_next1 = (ImageView) v.findViewById(R.id.iv_next1);
        iv_next2 = (ImageView) v.findViewById(R.id.iv_next2);
        iv_next4 = (ImageView) v.findViewById(R.id.iv_next4);
        iv_next5 = (ImageView) v.findViewById(R.id.iv_next5);
        tv_next3 = (TextView) v.findViewById(R.id.tv_next3);
        tv_evaluation = (TextView) v.findViewById(R.id.tv_evaluation);
        // 全部 视频 图片 段子
        tv_all_title = (TextView) v.findViewById(R.id.tv_all_title);
        tv_video_title1 = (TextView) v.findViewById(R.id.tv_video_title1);
        tv_video_title = (TextView) v.findViewById(R.id.tv_video_title);
        tv_picture_title = (TextView) v.findViewById(R.id.tv_picture_title);
        tv_jokes_title = (TextView) v.findViewById(R.id.tv_jokes_title);
        layout_all = (LinearLayout) v.findViewById(R.id.layout_all);
        layout_video = (LinearLayout) v.findViewById(R.id.layout_video);
        layout_video1 = (LinearLayout) v.findViewById(R.id.layout_video1);
        layout_picture = (LinearLayout) v.findViewById(R.id.layout_picture);
        layout_jokes = (LinearLayout) v.findViewById(R.id.layout_jokes);
        // The two sets of category tabs (layout_all/video/picture/jokes and their 1/0 variants)
        // share this fragment as their click listener. onClick has to tell them apart by view id.
        layout_all.setOnClickListener(this);
        layout_video1.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
        layout_jokes.setOnClickListener(this);
        video_line0 = v.findViewById(R.id.video_line0);
        video_line11 = v.findViewById(R.id.video_line11);
        video_line1 = v.findViewById(R.id.video_line1);
        picture_line1 = v.findViewById(R.id.picture_line1);
        jokes_line1 = v.findViewById(R.id.jokes_line1);
        // The adapter receives this fragment and the main detail layout so it can act on them. The
        // 2 matches IsVideoShow in the comment event below.
        serialDetailAdapter = new SerialDetailAdapter(getActivity(), this, 2, mCanversLayout);
        // Comments are shown through serialDetailAdapter. The SelfShowCommentAdapter created above
        // is never attached to mlistview.
        mlistview.setAdapter(serialDetailAdapter);
        iv_redpackets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sound plays only when a sound player exists and sound is enabled in
                // the global application settings.
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                if (commentlEntity != null) {
                    if (checkIfLogined()) {
                        // A user cannot tip their own post. The stored UserID defaults to 0 when
                        // absent, but that case is already excluded by the login check above.
                        if (GlobalApplication.spUtil.getLong("UserID", 0) != commentlEntity.UserID) {
                            // commentlEntity.VideoShow must be non-null here, since its id is read
                            // without a check. The trailing 4 is passed through unchanged.
                            showExceptional(commentlEntity.UserID, commentlEntity.VideoShow.VideoShowId, commentlEntity.HeadImage, 4);
                        }
                    } else {
                        callbackNeedLogin();
                    }
                }
            }
        });

        tv_evaluation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // Clicks before the detail data arrives do nothing, because the event needs the
                // post id and nickname.
                if (commentlEntity != null) {
                    // The comment window is opened through an EventBus event rather than a direct
                    // call, so a subscriber elsewhere must handle HotCommentWindowEntity.
                    HotCommentWindowEntity entity = new HotCommentWindowEntity();
                    entity.isHide = false;
                    entity.polysaidadapter = true;
                    entity.IsVideoShow = 2;
                    entity.VideoShowId = commentlEntity.VideoShow.VideoShowId;
                    entity.nickName = commentlEntity.NickName;
                    EventBus.getDefault().post(entity);
                }
            }
        });
        ll_top1 = (LinearLayout) v.findViewById(R.id.ll_top1);
        ll_top = (LinearLayout) v.findViewById(R.id.ll_top);
        rl_top = (RelativeLayout) v.findViewById(R.id.rl_top);
        layout_all1 = (LinearLayout) v.findViewById(R.id.layout_all1);
        layout_all1.setOnClickListener(this);
        layout_video0 = (LinearLayout) v.findViewById(R.id.layout_video0);
        layout_video0.setOnClickListener(this);
        layout_picture1 = (LinearLayout) v.findViewById(R.id.layout_picture1);
        layout_picture1.setOnClickListener(this);
        layout_jokes1 = (LinearLayout) v.findViewById(R.id.layout_jokes1);
        layout_jokes1.setOnClickListener(this);
        tv_all_title1 = (TextView) v.findViewById(R.id.tv_all_title1);
        tv_video_title0 = (TextView) v.findViewById(R.id.tv_video_title0);
        tv_picture_title1 = (TextView) v.findViewById(R.id.tv_picture_title1);
        tv_jokes_title1 = (TextView) v.findViewById(R.id.tv_jokes_title1);
        all_line0 = v.findViewById(R.id.all_line0);
        video_line = v.findViewById(R.id.video_line);
        picture_line = v.findViewById(R.id.picture_line);
        jokes_line = v.findViewById(R.id.jokes_line);
        rg_all.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.cb_detail:
                        layout_all_detail.setVisibility(View.VISIBLE);
                        layout_series.setVisibility(View.GONE);
                        break;
                    case R.id.cb_selection:
                        layout_all_detail.setVisibility(View.GONE);
                        layout_series.setVisibility(View.VISIBLE);
                        // The episode list is fetched lazily, on the first switch to this tab
                        // only. Later switches reuse novelAllLists until a pull-to-refresh.
                        if (CollectionUtils.isEmpty(novelAllLists)) {
                            mPullToRefreshView.autoRefresh();
                        }
                        break;
                    case R.id.cb_comment:
                        layout_all_detail.setVisibility(View.VISIBLE);
                        layout_series.setVisibility(View.GONE);
                        // The scroll waits 200 ms so the detail layout, just made visible, has
                        // been laid out and ll_top and rg_all report real positions. handler must
                        // already be set when this tab is chosen, or this throws.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The scroll target is the top of ll_top plus the bottom of
                                // rg_all, which brings the comment section header into view.
                                SV_mScrollView.smoothScrollTo(0, ll_top.getTop() + rg_all.getBottom());
                            }
                        }, 200);

                        break;
                }
            }
        });
    }

}
