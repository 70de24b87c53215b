package com.tallario.entertainment.ui.seriese.fragment;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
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
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.entity.ShowsSerialEntity;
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
 * Detail page of a serial, lazily loaded, with three tabs: detail, episode selection and comments.
 * Detail and comments share one scroll area, while episodes use a separate list with its own page
 * counter. Pull-to-refresh and load-more act on whichever of those two areas is visible.
 */
public class SerialDetailVideoFragment extends LazyFragment implements View.OnClickListener {
    private LinearLayout layout_share, layout_all_detail, layout_series;
    private TextView tv_content;
    private TextView tv_title;
    private TextView tv_add_attention;
    private LinearLayout layout_trample;
    private LinearLayout layout_reprint;
    private LinearLayout layout_praise;
    private LinearLayout layout_type;
    private LinearLayout layout_comment;
    private LinearLayout layout_link;
    private TextView tv_praise;
    private TextView tv_comment, tv_trample;
    private InputMethodManager manager;
    private RoundImageView imageView;
    private RadioGroup rg_all;
    private RadioButton cb_detail, cb_selection, cb_comment;
    public int VideoType;
    private JCVideoPlayerStandard jcVideoPlayer;
    JCVoicePlayerStandard jcVoicePlayer;
    private MyListView mlistview, mSerialListView;
    private TextView tv_comment_count;
    private RelativeLayout mCanversLayout;
    private AllPullableScrollView SV_mScrollView;
    public SerialDetailAdapter serialDetailAdapter;
    private PullToRefreshLayout mPullToRefreshView;
    private SelfShowCommentAdapter adapter;
    private RelativeLayout rl_serial_detail, rl_content, rl_bottom_window;
    private RelativeLayout rl_serial_cover, rl_no_data, rl_advertising, rl_click, rl_play_voice, rl_video;
    private ImageView iv_video_logo, iv_bg, iv_close, iv_advertising;
    private ImageView iv_start;
    private TextView tv_play, tv_name, tv_age, tv_createtime;
    private TextView tv_btn_put, tv_click_count, tv_sorting;
    private TagListView2 tagListView2;
    private RelativeLayout rl_voice_detail, rl_video_detail;
    private ImageView iv_sex, arrow_down;
    private SearchAdapter1 searchAdapter1;
    private SearchAdapter2 searchAdapter2;
    private LinearLayout layout_attention, layout_sex, layout_evaluation;
    private LinearLayout ll_top, layout_sorting, ll_top1;
    private List<ShowsSerialEntity> RecentUpdatesList = new ArrayList<>();
    private ImageView iv_next1, iv_next2, iv_next4, iv_next5, iv1;
    private TextView iv_redpackets;
    private TextView tv_person, tv_next3, tv_add, tv_show_all;
    private TextView tv_works, tv_evaluation;
    private TextView tv_all_title, tv_video_title1, tv_video_title, tv_picture_title, tv_jokes_title;
    private LinearLayout layout_all, layout_video, layout_picture, layout_jokes, layout_video1;
    private View jokes_line1, video_line1, picture_line1;
    private TextView tv_all_title1, tv_video_title0, tv_picture_title1, tv_jokes_title1;
    private LinearLayout layout_all1, layout_video0, layout_picture1, layout_jokes1;
    private View all_line0, jokes_line, video_line, picture_line;
    private View video_line0;
    private View video_line11;
    private RelativeLayout rl_top;
    private ImageButton wechat, wechat_circle, qq, qzone;
    private ImageView myfullscreen;
    private PolySaidDetailEntity commentlEntity;
    private TextView tv_restart;
    /**
     * Both page counters start at 1, and a refresh resets them to 1, so page numbering is 1-based.
     */
    private int curpage = 1;
    private int pageNumber = 1;
    public Handler handler;
    // 0 下拉刷新 1 上拉加载
    private int flag = 0;

    /**
     * Binds all views and wires their listeners. It must run after VideoType is set, and handler
     * must be assigned before the comment tab is selected, because that tab posts a delayed scroll
     * through it.
     */
    private void initView(View rootView) {
        layout_evaluation = (LinearLayout) rootView.findViewById(R.id.layout_evaluation);
        // Login state is checked only when the view is built. Logging in or out later does not
        // change whether the evaluation section is shown until the view is recreated.
        if (checkIfLogined()) {
            layout_evaluation.setVisibility(View.VISIBLE);
        } else {
            layout_evaluation.setVisibility(View.GONE);
        }
        myfullscreen = (ImageView) rootView.findViewById(R.id.myfullscreen);
        wechat = (ImageButton) rootView.findViewById(R.id.wechat);
        wechat_circle = (ImageButton) rootView.findViewById(R.id.wechat_circle);
        qq = (ImageButton) rootView.findViewById(R.id.qq);
        qzone = (ImageButton) rootView.findViewById(R.id.qzone);
        rl_serial_detail = (RelativeLayout) rootView.findViewById(R.id.rl_serial_detail);
        layout_share = (LinearLayout) rootView.findViewById(R.id.layout_share);
        tv_restart = (TextView) rootView.findViewById(R.id.tv_restart);
        rl_voice_detail = (RelativeLayout) rootView.findViewById(R.id.rl_play_voice);
        rl_video_detail = (RelativeLayout) rootView.findViewById(R.id.rl_video);
        layout_sorting = (LinearLayout) rootView.findViewById(R.id.layout_sorting);
        tv_sorting = (TextView) rootView.findViewById(R.id.tv_sorting);
        rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        rl_bottom_window = (RelativeLayout) rootView.findViewById(R.id.rl_bottom_window);
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        tv_btn_put = (TextView) rootView.findViewById(R.id.tv_btn_put);
        tv_click_count = (TextView) rootView.findViewById(R.id.tv_click_count);
        rl_click = (RelativeLayout) rootView.findViewById(R.id.rl_click);
        rl_advertising = (RelativeLayout) rootView.findViewById(R.id.rl_advertising);
        iv_advertising = (ImageView) rootView.findViewById(R.id.iv_advertising);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRefuse();
            }
        });
        int[] screen = Utils.getScreenSize(getActivity());
        ViewGroup.LayoutParams para = iv_advertising.getLayoutParams();
        // The ad image height is half of the first value returned by getScreenSize. For example, a
        // value of 1080 gives a height of 540.
        para.height = screen[0] / 2;
        iv_advertising.setLayoutParams(para);
        iv_advertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        tv_play = (TextView) rootView.findViewById(R.id.tv_play);
        iv_start = (ImageView) rootView.findViewById(R.id.iv_start);
        iv_video_logo = (ImageView) rootView.findViewById(R.id.iv_video_logo);
        iv_bg = (ImageView) rootView.findViewById(R.id.iv_bg);
        rl_serial_cover = (RelativeLayout) rootView.findViewById(R.id.rl_serial_cover);
        rg_all = (RadioGroup) rootView.findViewById(R.id.rg_all);
        cb_detail = (RadioButton) rootView.findViewById(R.id.cb_detail);
        cb_selection = (RadioButton) rootView.findViewById(R.id.cb_selection);
        cb_comment = (RadioButton) rootView.findViewById(R.id.cb_comment);
        layout_series = (LinearLayout) rootView.findViewById(R.id.layout_series);
        layout_all_detail = (LinearLayout) rootView.findViewById(R.id.layout_all_detail);
        mSerialListView = (MyListView) rootView.findViewById(R.id.mSerialListView);
        // List views nested in the scroll view are made non-focusable. This stops them taking
        // focus when filled and jumping the scroll position to themselves.
        mSerialListView.setFocusable(false);
        // 视频类型 2、3、4 用单列剧集列表，其余用网格
        if (VideoType != 2 && VideoType != 3 && VideoType != 4) {
            searchAdapter1 = new SearchAdapter1();
            mSerialListView.setAdapter(searchAdapter1);
        } else {
            searchAdapter2 = new SearchAdapter2();
            mSerialListView.setAdapter(searchAdapter2);
        }
        tagListView2 = (TagListView2) rootView.findViewById(R.id.tagview_live);
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        jcVoicePlayer = (JCVoicePlayerStandard) rootView.findViewById(R.id.voice_player);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // The flag is set before the request starts, so the response can tell a pull-down
                // (0) from a pull-up (1).
                flag = 0;
                // The visible tab decides which list a pull-to-refresh reloads. The episode list
                // uses pageNumber and the detail/comment list uses curpage. Only the counter of
                // the visible list is reset to 1, so the other list keeps its paging position.
                if (layout_series.getVisibility() == View.VISIBLE) {
                    pageNumber = 1;
                    getSerialData();
                } else {
                    curpage = 1;
                    getData(false);
                    // After a refresh of the detail tab, chooseAll resets the category filter, so
                    // the reloaded first page is shown unfiltered.
                    chooseAll();
                }
                // Any open bottom window is hidden on every refresh, whichever tab is showing.
                aq.id(rl_bottom_window).gone();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // This must be set even when load-more ends early below, so the flag always
                // matches the latest gesture.
                flag = 1;
                // Until the detail entity has loaded there is nothing to page from. Load-more then
                // ends at once with code 1 and neither page counter moves.
                if (commentlEntity == null) {
                    pullToRefreshLayout.refreshFinish(1);
                } else {
                    if (layout_series.getVisibility() == View.VISIBLE) {
                        // The page counter is advanced before the request goes out. A failed
                        // request leaves it one page ahead unless the response handling rolls it
                        // back.
                        pageNumber = pageNumber + 1;
                        getSerialData();
                    } else {
                        curpage = curpage + 1;
                        getLastData();
                    }
                }
            }
        });
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imageView = (RoundImageView) rootView.findViewById(R.id.iv_search_item_avatar);
        tv_name = (TextView) rootView.findViewById(R.id.tv_name);
        iv_sex = (ImageView) rootView.findViewById(R.id.iv_sex);
        tv_age = (TextView) rootView.findViewById(R.id.tv_age);
        layout_sex = (LinearLayout) rootView.findViewById(R.id.layout_sex);
        tv_createtime = (TextView) rootView.findViewById(R.id.tv_createtime);
        arrow_down = (ImageView) rootView.findViewById(R.id.arrow_down);
        layout_attention = (LinearLayout) rootView.findViewById(R.id.layout_attention);
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        tv_title = (TextView) rootView.findViewById(R.id.tv_title);
        layout_trample = (LinearLayout) rootView.findViewById(R.id.layout_trample);
        layout_reprint = (LinearLayout) rootView.findViewById(R.id.layout_reprint);
        layout_praise = (LinearLayout) rootView.findViewById(R.id.layout_praise);
        layout_type = (LinearLayout) rootView.findViewById(R.id.layout_type);
        layout_link = (LinearLayout) rootView.findViewById(R.id.layout_link);
        layout_comment = (LinearLayout) rootView.findViewById(R.id.layout_comment);
        tv_praise = (TextView) rootView.findViewById(R.id.tv_praise);
        tv_trample = (TextView) rootView.findViewById(R.id.tv_trample);
        tv_comment = (TextView) rootView.findViewById(R.id.tv_comment);
        tv_add_attention = (TextView) rootView.findViewById(R.id.tv_add_attention);
        tv_add = (TextView) rootView.findViewById(R.id.tv_add);
        tv_works = (TextView) rootView.findViewById(R.id.tv_works);
        tv_person = (TextView) rootView.findViewById(R.id.tv_person);
        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);
        SV_mScrollView = (AllPullableScrollView) rootView.findViewById(R.id.SV_mScrollView);
        tv_comment_count = (TextView) rootView.findViewById(R.id.tv_comment_count);
        mlistview = (MyListView) rootView.findViewById(R.id.mListView);
        mlistview.setFocusable(false);/// 初始化评论列表
        adapter = new SelfShowCommentAdapter();
        jcVideoPlayer = (JCVideoPlayerStandard) rootView.findViewById(R.id.custom_videoplayer);
        tv_show_all = (TextView) rootView.findViewById(R.id.tv_show_all);
        iv1 = (ImageView) rootView.findViewById(R.id.iv1);
        iv_redpackets = (TextView) rootView.findViewById(R.id.iv_redpackets);
        iv_next1 = (ImageView) rootView.findViewById(R.id.iv_next1);
        iv_next2 = (ImageView) rootView.findViewById(R.id.iv_next2);
        iv_next4 = (ImageView) rootView.findViewById(R.id.iv_next4);
        iv_next5 = (ImageView) rootView.findViewById(R.id.iv_next5);
        tv_next3 = (TextView) rootView.findViewById(R.id.tv_next3);
        tv_evaluation = (TextView) rootView.findViewById(R.id.tv_evaluation);
        tv_all_title = (TextView) rootView.findViewById(R.id.tv_all_title);
        tv_video_title1 = (TextView) rootView.findViewById(R.id.tv_video_title1);
        tv_video_title = (TextView) rootView.findViewById(R.id.tv_video_title);
        tv_picture_title = (TextView) rootView.findViewById(R.id.tv_picture_title);
        tv_jokes_title = (TextView) rootView.findViewById(R.id.tv_jokes_title);
        layout_all = (LinearLayout) rootView.findViewById(R.id.layout_all);
        layout_video = (LinearLayout) rootView.findViewById(R.id.layout_video);
        layout_video1 = (LinearLayout) rootView.findViewById(R.id.layout_video1);
        layout_picture = (LinearLayout) rootView.findViewById(R.id.layout_picture);
        layout_jokes = (LinearLayout) rootView.findViewById(R.id.layout_jokes);
        // Both the tab row here and the duplicate row (layout_all1 and the others below) route
        // clicks to this fragment's onClick, which must handle both sets of IDs.
        layout_all.setOnClickListener(this);
        layout_video1.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
        layout_jokes.setOnClickListener(this);
        video_line0 = rootView.findViewById(R.id.video_line0);
        video_line11 = rootView.findViewById(R.id.video_line11);
        video_line1 = rootView.findViewById(R.id.video_line1);
        picture_line1 = rootView.findViewById(R.id.picture_line1);
        jokes_line1 = rootView.findViewById(R.id.jokes_line1);
        // The adapter needs mCanversLayout, so that layout must be looked up before this line.
        serialDetailAdapter = new SerialDetailAdapter(getActivity(), this, 3, mCanversLayout);
        mlistview.setAdapter(serialDetailAdapter);
        iv_redpackets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click sound plays only when a sound helper exists and the global sound
                // setting is on.
                if (sound != null && GlobalApplication.getInstance().isSound) {
                    sound.playSoundEffect();
                }
                // Taps on this button before the detail entity arrives are ignored, apart from the
                // click sound.
                if (commentlEntity != null) {
                    // Tapping the reward button while logged out asks for login instead of opening
                    // the reward dialog.
                    if (checkIfLogined()) {
                        long userid = GlobalApplication.spUtil.getLong("UserID", 0);
                        // A user cannot send a reward on their own post. A missing stored UserID
                        // reads as 0, which differs from any real poster ID, so the guard passes
                        // and the reward dialog opens.
                        if (userid != commentlEntity.UserID) {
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
                // The comment window is opened through EventBus rather than directly, so whichever
                // subscriber is registered shows it. Nothing happens before the detail entity has
                // loaded.
                if (commentlEntity != null) {
                    HotCommentWindowEntity entity = new HotCommentWindowEntity();
                    entity.isHide = false;
                    entity.polysaidadapter = true;
                    // These flags and IsVideoShow = 2 describe the source of the comments to the
                    // subscriber, and they must match what that subscriber expects.
                    entity.IsVideoShow = 2;
                    entity.VideoShowId = commentlEntity.VideoShow.VideoShowId;
                    entity.nickName = commentlEntity.NickName;
                    EventBus.getDefault().post(entity);
                }

            }
        });
        ll_top1 = (LinearLayout) rootView.findViewById(R.id.ll_top1);
        ll_top = (LinearLayout) rootView.findViewById(R.id.ll_top);
        rl_top = (RelativeLayout) rootView.findViewById(R.id.rl_top);
        layout_all1 = (LinearLayout) rootView.findViewById(R.id.layout_all1);
        layout_all1.setOnClickListener(this);
        layout_video0 = (LinearLayout) rootView.findViewById(R.id.layout_video0);
        layout_video0.setOnClickListener(this);
        layout_picture1 = (LinearLayout) rootView.findViewById(R.id.layout_picture1);
        layout_picture1.setOnClickListener(this);
        layout_jokes1 = (LinearLayout) rootView.findViewById(R.id.layout_jokes1);
        layout_jokes1.setOnClickListener(this);
        tv_all_title1 = (TextView) rootView.findViewById(R.id.tv_all_title1);
        tv_video_title0 = (TextView) rootView.findViewById(R.id.tv_video_title0);
        tv_picture_title1 = (TextView) rootView.findViewById(R.id.tv_picture_title1);
        tv_jokes_title1 = (TextView) rootView.findViewById(R.id.tv_jokes_title1);
        all_line0 = rootView.findViewById(R.id.all_line0);
        video_line = rootView.findViewById(R.id.video_line);
        picture_line = rootView.findViewById(R.id.picture_line);
        jokes_line = rootView.findViewById(R.id.jokes_line);
        rg_all.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int i) {
                switch (i) {
                    case R.id.cb_detail:
                        //详情
                        layout_all_detail.setVisibility(View.VISIBLE);
                        layout_series.setVisibility(View.GONE);
                        break;
                    case R.id.cb_selection:
                        //剧集
                        layout_all_detail.setVisibility(View.GONE);
                        layout_series.setVisibility(View.VISIBLE);
                        // The episode tab only triggers a refresh when no recent updates are held
                        // yet. Switching back and forth between tabs does not reload data that is
                        // already present.
                        if (CollectionUtils.isEmpty(RecentUpdatesList)) {
                            mPullToRefreshView.autoRefresh();
                        }
                        break;
                    case R.id.cb_comment:
                        //评论
                        layout_all_detail.setVisibility(View.VISIBLE);
                        layout_series.setVisibility(View.GONE);
                        //评论要滑动到评论位置
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SV_mScrollView.smoothScrollTo(0, ll_top.getTop());
                            }
                        }, 200);
                        break;
                }
            }
        });

    }

}
