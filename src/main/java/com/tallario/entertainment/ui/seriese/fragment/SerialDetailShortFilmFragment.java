/*
 * Short-film detail page. A DynamicHeightViewPage of shows sits above a radio group that switches
 * between a series child fragment and a comment child fragment. getData loads either the tapped
 * show or the series' show for this VideoType. processSuccess hands the result to ViewPageAdapter,
 * jumps to the tapped show and calls showItem. showItem updates the tab labels and passes the
 * current show to both child fragments, as do later page changes. Other responses come from
 * actions on the pages (like, dislike, follow, unfollow, report): they refresh the adapter, update
 * the follow state or close the report dialog.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.ShortFilmDetailEntity;
import com.tallario.entertainment.net.Define;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.adapter.DynamicHeightViewPage;
import com.tallario.entertainment.ui.seriese.adapter.ViewPageAdapter;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

//短片详情：上方左右滑动的短片页，下方"剧集"/"评论"两个子页
public class SerialDetailShortFilmFragment extends LazyFragment {
    public int VideoType;
    /**
     * Defaults to -1, so when the extra is missing it never matches VideoType and the series
     * request is used.
     */
    private int clickVideoType;
    private boolean iscomment;
    private int myCurrentShowId;
    private int mySeriesId;
    private View rootView;
    private DynamicHeightViewPage mViewPager;
    private ViewPageAdapter viewPageAdapter;
    private RadioGroup rg_all;
    private RadioButton cb_selection;
    private RadioButton cb_comment;
    private View fl_serial;
    private View fl_comment;
    private ShortFilmSerialFragment serialFragment;
    private ShortFilmCommentFragment commentFragment;
    private ShortFilmDetailEntity commentlEntity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_serial_detail_shortfilm, null);
        VideoType = getArguments().getInt("VideoType", 0);
        clickVideoType = getArguments().getInt("clickVideoType", -1);
        iscomment = getArguments().getBoolean("iscomment", false);
        // The show and series ids come from the host activity's intent, not from this fragment's
        // arguments.
        myCurrentShowId = getActivity().getIntent().getIntExtra("VideoShowId", 0);
        mySeriesId = getActivity().getIntent().getIntExtra("serialId", 0);
        initView(rootView);
        // Data loads on every onCreateView; lazyLoad is empty, so loading is never deferred.
        getData(true);
        return rootView;
    }

    private void initView(View rootView) {
        mViewPager = (DynamicHeightViewPage) rootView.findViewById(R.id.vp_shortfilm);
        viewPageAdapter = new ViewPageAdapter(getActivity(), this);
        mViewPager.setAdapter(viewPageAdapter);
        // The pager's own listener already requests layout on a page change; this one moves the
        // children to the newly selected show.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showItem(position);
            }
        });
        fl_serial = rootView.findViewById(R.id.fl_serial);
        fl_comment = rootView.findViewById(R.id.fl_comment);
        rg_all = (RadioGroup) rootView.findViewById(R.id.rg_all);
        cb_selection = (RadioButton) rootView.findViewById(R.id.cb_selection);
        cb_comment = (RadioButton) rootView.findViewById(R.id.cb_comment);
        rg_all.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Exactly one of the two containers is visible at a time.
                boolean comment = checkedId == R.id.cb_comment;
                fl_comment.setVisibility(comment ? View.VISIBLE : View.GONE);
                fl_serial.setVisibility(comment ? View.GONE : View.VISIBLE);
            }
        });

        serialFragment = (ShortFilmSerialFragment) getChildFragmentManager().findFragmentById(R.id.fl_serial);
        commentFragment = (ShortFilmCommentFragment) getChildFragmentManager().findFragmentById(R.id.fl_comment);
        // Child fragments kept by the child fragment manager across re-creation are reused. A new
        // pair is added only when either one is missing.
        if (serialFragment == null || commentFragment == null) {
            serialFragment = new ShortFilmSerialFragment();
            commentFragment = new ShortFilmCommentFragment();
            Bundle serialBundle = new Bundle();
            serialBundle.putInt("VideoType", VideoType);
            serialFragment.setArguments(serialBundle);
            Bundle commentBundle = new Bundle();
            commentBundle.putInt("VideoType", VideoType);
            commentFragment.setArguments(commentBundle);
            getChildFragmentManager().beginTransaction()
                    .add(R.id.fl_serial, serialFragment)
                    .add(R.id.fl_comment, commentFragment)
                    .commit();
        }
        // 从评论入口进来时直接显示评论
        if (iscomment) {
            // setChecked fires the listener above, so the matching container is shown right away.
            cb_comment.setChecked(true);
        } else {
            cb_selection.setChecked(true);
        }
    }

    /** Loads the short film (the show the user tapped, or the series' show of this VideoType). */
    public void getData(boolean hasLoading) {
        Map<String, Object> params = new HashMap<>();
        // When the user tapped a show of this type, it is fetched by its id with a GET. Otherwise
        // the series' show of this VideoType is fetched with a POST.
        if (clickVideoType == VideoType) {
            params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
            params.put("showid", myCurrentShowId);
            ajaxOfGet(Define.URL_APPSERIES_GETSHOWDETAIL_NEW, params, hasLoading);
        } else {
            params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
            params.put("seriesId", mySeriesId);
            params.put("videoType", VideoType);
            ajaxOfPost(Define.URL_APPSERIES_GETSHOWDETAILBYSERIES_NEW_1, params, hasLoading);
        }
    }

    // 当前短片交给剧集页和评论页
    private void showItem(int position) {
        // Ignored until data has arrived and for positions outside the list.
        if (commentlEntity == null || CollectionUtils.isEmpty(commentlEntity.VideoShow)
                || position < 0 || position >= commentlEntity.VideoShow.size()) {
            return;
        }
        ShortFilmDetailEntity.PolySaidVideoShow item = commentlEntity.VideoShow.get(position);
        cb_comment.setText("评论(" + item.CommentCount + ")");
        cb_selection.setText("剧集(" + item.SeriesCount + ")");
        // A child whose view is not created yet is skipped and does not receive this show.
        if (serialFragment.getView() != null) {
            serialFragment.setCommentlEntityData(item, item.SeriesCount);
        }
        if (commentFragment.getView() != null) {
            commentFragment.setCommentlEntityData(item);
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Matched by prefix, so a request URL with appended query parameters still matches.
        if (url.startsWith(Define.URL_APPSERIES_GETSHOWDETAIL_NEW)
                || url.startsWith(Define.URL_APPSERIES_GETSHOWDETAILBYSERIES_NEW_1)) {
            if (StringUtil.empty(datas)) {
                return;
            }
            commentlEntity = JSON.parseObject(datas, ShortFilmDetailEntity.class);
            if (commentlEntity == null || CollectionUtils.isEmpty(commentlEntity.VideoShow)) {
                return;
            }
            viewPageAdapter.setList(commentlEntity);
            int position = 0;
            // With show ids 5, 9 and 12 and myCurrentShowId 9, position becomes 1. If no id
            // matches, it stays 0.
            for (int i = 0; i < commentlEntity.VideoShow.size(); i++) {
                if (commentlEntity.VideoShow.get(i).VideoShowId == myCurrentShowId) {
                    position = i;
                    break;
                }
            }
            // showItem is called directly as well, because setCurrentItem to the item already
            // shown does not trigger onPageSelected.
            mViewPager.setCurrentItem(position, false);
            showItem(position);
        } else if (url.equals("http://m.videoshow.example/api/AppVideoShow/VideoShowZan")
                || url.equals("http://m.videoshow.example/api/AppVideoShow/VideoShowCai")
                || url.equals("http://m.videoshow.example/api/AppUserInfo/Unfollow")) {
            // These three actions only need the pages redrawn from data the adapter already holds.
            viewPageAdapter.notifyDataSetChanged();
        } else if (url.equals("http://m.videoshow.example/api/AppUserInfo/AddRelation")) {
            // AppendData 1: now following (0), 2: following each other (1)
            Integer state = JSON.parseObject(datas).getInteger("AppendData");
            if (state != null && commentlEntity != null) {
                commentlEntity.RelationState = state == 2 ? 1 : 0;
            }
            viewPageAdapter.notifyDataSetChanged();
        } else if (url.equals("http://m.videoshow.example/api/AppUserInfo/ReportingInfo")) {
            // The adapter's report dialog is closed only if it exists, then success is reported in
            // a toast.
            if (viewPageAdapter.dialog != null) {
                viewPageAdapter.dialog.dismiss();
            }
            showToast("举报成功");
        }
    }

    @Override
    protected void processError(String url, String error) {
        showToast(error);
    }
}
