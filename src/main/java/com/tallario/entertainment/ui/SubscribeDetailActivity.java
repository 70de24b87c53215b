/*
 * Shows one subscription mark's detail screen: a header with its image, name, counts and subscribe
 * state, above a paged, pull-to-refresh list of posts filtered by tab. onCreate requests the
 * header, and only when that reply is parsed in processSuccess is the first list page requested,
 * because the list query sends the mark's name as its search value. Tabs, pull-down and pull-up
 * change vType, curpage and flag and then call getData; the reply comes back through
 * processSuccess or processError, which match on the request URL. Row actions started by the
 * adapter report back through the same dispatch.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.BaseListAdapter;
import com.tallario.entertainment.adapter.SubscribeAllAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.EntertainmentListlEntity;
import com.tallario.entertainment.entity.SubscribeEntity;
import com.tallario.entertainment.ui.base.EventBusActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.umeng.socialize.UMShareAPI;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeDetailActivity extends EventBusActivity {


    /**
     * 列表控件View
     */
    private PullableListView mListView;

    private BaseListAdapter adapter;
    /**
     * 下拉刷新View
     */
    private PullToRefreshLayout mPullToRefreshView;

    /**
     * One-based page index sent as PageIndex. Pull-down resets it to 1, pull-up increments it, and
     * processError steps it back after a failed load-more, so the next pull-up asks for the same
     * page again.
     */
    private int curpage = 1;

    /**
     * Rows per page sent as PageSize. A page shorter than this is not treated as the end; only an
     * empty reply triggers the bottom-of-list toast.
     */
    private int pagesize = 10;

    /**
     * Sent as Type in every list request; nothing in this class changes it.
     */
    private int type = 1;

    /**
     * Tab filter sent as VType: -1 by gotoAll and at start, 1 by gotoVideo, 0 by gotoPicture, 2 by
     * gotoJokes. Each tab method compares against it, so tapping the active tab does nothing.
     */
    private int vType = -1;

    /**
     * Empty until parseHeadData copies the mark's MarkName into it; getData sends it as
     * SearchValue.
     */
    private String searchValue = "";

    /**
     * Sent as SType in every list request; nothing in this class changes it.
     */
    private int sType = 1;

    /**
     * 0 means the pending list request is a refresh that replaces rows, 1 means a load-more that
     * appends. The refresh listener sets it just before getData, and parsedata and processError
     * read it when a reply arrives, so it always describes the latest list request.
     */
    private int flag = 0;

    private TextView tv_title;

    private TextView tv_content;

    private TextView tv_mark;

    private TextView tv_all_title;

    private TextView tv_video_title;

    private TextView tv_picture_title;

    private TextView tv_jokes_title;

    private ImageView image;

    private ImageView iv_bg;

    private LinearLayout layout_subscribe;

    private LinearLayout hair_topic_layout;

    private LinearLayout layout_had_subscribe;

    /**
     * Passed to the adapter when it is created.
     */
    private RelativeLayout mCanversLayout;
    private LinearLayout layout_all;
    private LinearLayout layout_video;
    private LinearLayout layout_picture;
    private LinearLayout layout_jokes;


    private View all_line1;
    private View video_line1;
    private View picture_line1;
    private View jokes_line1;

    /**
     * Sent as SrType with the other fixed filters; nothing in this class changes it.
     */
    private int SrType = 4;

    /**
     * Header entity from the last header reply. The subscribe click handlers and the unsubscribe
     * dialog read VideoMarkID and write IsSubscribed on it, so they work only after parseHeadData
     * has run.
     */
    private SubscribeEntity data;

    /**
     * Activity-side copy of the rows, kept in step with the adapter by parsedata. The chat branch
     * of processSuccess indexes it with adapter.clickPosition, so its order must match the
     * adapter's.
     */
    private List<EntertainmentListlEntity> entertainmentListlEntity = new ArrayList<EntertainmentListlEntity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drop a duplicate launcher instance started on top of an existing task
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // The layout must be set before initView looks up views. getHeadData then starts the chain
        // that fills both the header and the list.
        setContentView(R.layout.activity_subscribe_detail);
        initView();
        getHeadData();
    }

    private void initView() {
        hair_topic_layout = (LinearLayout) findViewById(R.id.hair_topic_layout);
        image = (ImageView) findViewById(R.id.iv_search_item_avatar);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_content = (TextView) findViewById(R.id.tv_content);
        tv_mark = (TextView) findViewById(R.id.tv_mark);
        layout_subscribe = (LinearLayout) findViewById(R.id.layout_subscribe);
        layout_had_subscribe = (LinearLayout) findViewById(R.id.layout_had_subscribe);
        iv_bg = (ImageView) findViewById(R.id.iv_bg);
        layout_all = (LinearLayout) findViewById(R.id.layout_all);
        layout_video = (LinearLayout) findViewById(R.id.layout_video);
        layout_picture = (LinearLayout) findViewById(R.id.layout_picture);
        layout_jokes = (LinearLayout) findViewById(R.id.layout_jokes);

        tv_all_title = (TextView) findViewById(R.id.tv_all_title);
        tv_video_title = (TextView) findViewById(R.id.tv_video_title);
        tv_picture_title = (TextView) findViewById(R.id.tv_picture_title);
        tv_jokes_title = (TextView) findViewById(R.id.tv_jokes_title);

        all_line1 = findViewById(R.id.all_line1);
        video_line1 = findViewById(R.id.video_line1);
        picture_line1 = findViewById(R.id.picture_line1);
        jokes_line1 = findViewById(R.id.jokes_line1);


        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView);
        // Both callbacks only set paging state and call getData. parsedata finishes the matching
        // refresh or load-more animation when the reply arrives.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {

                curpage = 1;
                flag = 0;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                curpage++;
                flag = 1;
                getData();
            }
        });
        mListView = (PullableListView) findViewById(R.id.mListView);
        // This activity later reads the adapter's onplayPosition, clickPosition and dialog fields.
        adapter = new SubscribeAllAdapter(this, mCanversLayout);
        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // When the first visible row is the one after the playing row, the player has
                // scrolled off the top. For example, with onplayPosition 3, firstVisibleItem 4
                // stops all players while 3 keeps playback going.
                if (firstVisibleItem == adapter.onplayPosition + 1) {

                    JCVideoPlayer.releaseAllVideos();
                }

            }
        });

    }

    /**
     * Selects the All tab by highlighting its title and underline and clearing the other three. It
     * then sets vType to -1 and calls autoRefresh, whose refresh callback resets curpage and flag
     * before reloading.
     */
    public void gotoAll(View view) {


        if (vType != -1) {
            tv_all_title.setTextColor(Color.parseColor("#FFD100"));
            tv_video_title.setTextColor(Color.parseColor("#323232"));
            tv_picture_title.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title.setTextColor(Color.parseColor("#323232"));

            all_line1.setBackgroundColor(Color.parseColor("#FFD100"));
            video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));


            vType = -1;
            mPullToRefreshView.autoRefresh();
        }
    }

    /**
     * Same pattern for the video tab, selecting vType 1.
     */
    public void gotoVideo(View view) {
        if (vType != 1) {
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title.setTextColor(Color.parseColor("#FFD100"));
            tv_picture_title.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title.setTextColor(Color.parseColor("#323232"));


            all_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line1.setBackgroundColor(Color.parseColor("#FFD100"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            vType = 1;
            mPullToRefreshView.autoRefresh();
        }
    }

    /**
     * Same pattern for the picture tab, selecting vType 0.
     */
    public void gotoPicture(View view) {
        if (vType != 0) {

            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title.setTextColor(Color.parseColor("#323232"));
            tv_picture_title.setTextColor(Color.parseColor("#FFD100"));
            tv_jokes_title.setTextColor(Color.parseColor("#323232"));


            all_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFD100"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

            vType = 0;
            mPullToRefreshView.autoRefresh();
        }
    }

    /**
     * Same pattern for the jokes tab, selecting vType 2.
     */
    public void gotoJokes(View view) {
        if (vType != 2) {
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title.setTextColor(Color.parseColor("#323232"));
            tv_picture_title.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title.setTextColor(Color.parseColor("#FFD100"));


            all_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFD100"));

            vType = 2;
            mPullToRefreshView.autoRefresh();
        }
    }


    /**
     * Requests the header for the intent's "markid" extra, or 0 if it is absent, and the stored
     * user id, or 0 if none is stored. The reply is handled by the first branch of processSuccess.
     */
    public void getHeadData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("MarkId", getIntent().getIntExtra("markid", 0));
        ajaxOfPost("http://m.app.example/api/AppVideoShow/Page_SubscribeDetail", params, false);


    }


    /**
     * Builds the list query from the current paging and filter fields. Callers set curpage and
     * flag first, because parsedata and processError read them when the reply arrives.
     */
    private void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
        params.put("Type", type);
        params.put("VType", vType);
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        params.put("SearchValue", searchValue);
        params.put("SType", sType);
        params.put("SrType", SrType);
        ajaxOfPost("http://m.app.example/api/AppVideoShow/VideoShowList", params, false);


    }


    /**
     * Inherited success hook for requests sent with ajaxOfPost. It dispatches on the exact URL
     * string, so a URL changed at a call site must be changed here as well.
     */
    @Override
    protected void processSuccess(String url, String datas) {
        if (url.equals("http://m.app.example/api/AppVideoShow/Page_SubscribeDetail")) {
            parseHeadData(datas);
            // Chaining the first list request here guarantees searchValue already holds the mark
            // name.
            getData();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowList")) {
            parsedata(datas);
        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowZan")) {
            // The like, dislike and follow branches only show a toast and call
            // notifyDataSetChanged. No list data changes here, so rows redraw from whatever state
            // the adapter already holds.
            showToast("点赞成功");
            adapter.notifyDataSetChanged();

        } else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowZan")) {
            showToast("点赞取消");
            adapter.notifyDataSetChanged();

        } else if (url.equals("http://m.app.example/api/AppVideoShow/VideoShowCai")) {
            showToast("点踩成功");
            adapter.notifyDataSetChanged();

        } else if (url.equals("http://m.app.example/api/AppVideoShow/CancelVideoShowCai")) {
            showToast("点踩取消");
            adapter.notifyDataSetChanged();

        } else if (url.equals("http://m.app.example/api/AppUserInfo/AddRelation")) {
            showToast("关注成功");
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppUserInfo/Unfollow")) {
            showToast("已取消关注");
            adapter.notifyDataSetChanged();
        } else if (url.equals("http://m.app.example/api/AppVideoShow/Subscibe")) {
            // Swaps the two subscribe buttons. data.IsSubscribed was already set to 1 when the
            // request was sent.
            showToast("订阅成功");
            layout_subscribe.setVisibility(View.GONE);
            layout_had_subscribe.setVisibility(View.VISIBLE);

        } else if (url.equals("http://m.app.example/api/AppVideoShow/unSubscibe")) {
            showToast("取消订阅成功");
            layout_subscribe.setVisibility(View.VISIBLE);
            layout_had_subscribe.setVisibility(View.GONE);

        } else if ("http://m.app.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            // Closes the adapter's report dialog if it opened one.
            if (adapter.dialog != null)
                adapter.dialog.dismiss();
            showToast("举报成功");
        } else if (url.equals("http://m.app.example/api/AppAccount/GetHuanXinIDByUserID")) {
            // The reply body is itself the chat user id; an empty body means none was returned and
            // no chat is opened.
            if (StringUtil.empty(datas)) {
                showToast("聊天信息获取错误");
            } else {
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", datas);
                // The clicked row is read from the activity's list at adapter.clickPosition. An
                // empty nickname falls back to a placeholder, and the same nickname fills both
                // toChatNiceName and nickName.
                if (StringUtil.empty(entertainmentListlEntity.get(adapter.clickPosition).NickName)) {
                    intent.putExtra("toChatNiceName", "暂无");
                } else {
                    intent.putExtra("toChatNiceName", entertainmentListlEntity.get(adapter.clickPosition).NickName);

                }
                if (StringUtil.empty(entertainmentListlEntity.get(adapter.clickPosition).HeadImage)) {
                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                } else {
                    intent.putExtra("imagePath", entertainmentListlEntity.get(adapter.clickPosition).HeadImage);
                }
                if (StringUtil.empty(entertainmentListlEntity.get(adapter.clickPosition).NickName)) {
                    intent.putExtra("nickName", "暂无");
                } else {
                    intent.putExtra("nickName", entertainmentListlEntity.get(adapter.clickPosition).NickName);
                }
                intent.putExtra("ToUserID", entertainmentListlEntity.get(adapter.clickPosition).UserId);
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }
        }


    }

    /**
     * Fills the header from the reply and attaches the subscribe listeners. An empty reply leaves
     * both untouched. For example, SubscibeCount 12 and PostCount 40 produce the count line "12 订阅
     * | 总帖数 40".
     */
    private void parseHeadData(String datas) {
        if (!StringUtil.empty(datas)) {
            data = JSON.parseObject(datas, SubscribeEntity.class);
            aq.id(image).image(data.MarkImageUrl);
            tv_title.setText(data.MarkName);
            tv_content.setText(data.SubscibeCount + " 订阅 | 总帖数 " + data.PostCount);
            searchValue = data.MarkName;
            aq.id(iv_bg).image(data.MarkImageUrl);
            if (StringUtil.empty(data.MarkInfo)) {
                tv_mark.setVisibility(View.GONE);
            } else {
                tv_mark.setVisibility(View.VISIBLE);
                tv_mark.setText(data.MarkInfo);
            }

            // IsSubscribed 0 shows the subscribe button; any other value shows the subscribed one.
            if (data.IsSubscribed == 0) {
                layout_subscribe.setVisibility(View.VISIBLE);
                layout_had_subscribe.setVisibility(View.GONE);
            } else {
                layout_subscribe.setVisibility(View.GONE);
                layout_had_subscribe.setVisibility(View.VISIBLE);
            }

            // The listeners are attached here rather than in initView because they capture data,
            // which exists only after parsing.
            layout_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                    // The flag is set before the server replies; the button swap waits for the
                    // success branch.
                    data.IsSubscribed = 1;
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                    params.put("MarkId", data.VideoMarkID);
                    ajaxOfPost("http://m.app.example/api/AppVideoShow/Subscibe", params, false);

                }
            });

            layout_had_subscribe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sound != null && GlobalApplication.getInstance().isSound)
                        sound.playSoundEffect();
                    // Unsubscribing goes through a confirmation dialog, which sends the request
                    // only if the user confirms.
                    showDialog("取消订阅", "亲，真的不再订阅我了吗？", "确定", "取消", data.VideoMarkID);
                }
            });

        }

    }

    /**
     * Handles four cases from flag and the reply. A refresh with rows replaces both lists, and an
     * empty refresh clears them. A load-more with rows appends to both, and an empty load-more
     * shows the bottom toast. Both refresh cases finish the refresh animation, and both load-more
     * cases finish the load-more animation.
     */
    private void parsedata(String datas) {
        if (!StringUtil.empty(datas)) {
            List<EntertainmentListlEntity> temp = JSON.parseArray(datas, EntertainmentListlEntity.class);
            if (flag == 0) {
                entertainmentListlEntity.clear();
                entertainmentListlEntity.addAll(temp);
                mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                // The adapter gets temp while the activity list holds the same entities, which
                // keeps indexes aligned for the chat lookup.
                adapter.setDataList(temp);
            } else {
                mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                if (temp == null || temp.isEmpty()) {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                } else {
                    adapter.appendDataList(temp);
                    entertainmentListlEntity.addAll(temp);
                }

            }
        } else if (flag == 0) {
            entertainmentListlEntity.clear();
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            adapter.setDataList(new ArrayList<EntertainmentListlEntity>());
        } else {
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            GlobalApplication.getInstance().showToast("亲，已经到底啦");
        }
    }

    /**
     * Inherited failure hook for every request, not only list loads, so it finishes both pull
     * animations regardless of which request failed.
     */
    @Override
    protected void processError(String url, String error) {
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed load-more of the list undoes the page increment. For example, curpage 3
        // becomes 2, and the next pull-up asks for page 3 again. A failed refresh, or a failure at
        // page 1, leaves curpage as it is.
        if (flag == 1 && "http://m.app.example/api/AppVideoShow/VideoShowList".equals(url) && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }


    /**
     * Builds a centered confirm dialog from the dialog layout, filling its title, message and both
     * button labels from the arguments. id is captured for the confirm handler.
     */
    private void showDialog(String title, String content, String sure, String cancle, final int id) {
        View view = View.inflate(context, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(context, view, Gravity.CENTER, false, 3);

        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);

        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);

        tv_dialog_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming clears IsSubscribed, sends the unsubscribe request for the captured
                // id and closes the dialog. The button swap happens only in the success branch.
                data.IsSubscribed = 0;
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                params.put("MarkId", id);
                ajaxOfPost("http://m.app.example/api/AppVideoShow/unSubscibe", params, false);
                dialog.dismiss();
            }
        });
        tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any list video player when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes every activity result to the Umeng share API, which uses these results to
        // complete flows it started from this screen.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
