/*
 * Shows a paged, pull-to-refresh feed of user posts, each a picture or a video, under four tab
 * filters, and handles each post's actions: follow, like, comment, share, report, greeting, chat
 * and paid reward. Tab clicks, the SelfShowSexEntity event and onResume all go through the refresh
 * listener, which sets curpage and flag and then calls getData. Replies come back through
 * processSuccess or processError, which branch on the exact request URL string. The shared list
 * selfShowEntities backs SelfShowAdapter, whose getView binds each row and wires its listeners,
 * while sharePosition carries the chosen row from a row action to the dialogs and reply handlers
 * that read it. The selected tab is copied into the arguments Bundle so it survives the view being
 * rebuilt.
 */
package com.tallario.entertainment.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.entity.HideMainTableBottomEntity;
import com.tallario.entertainment.entity.SelfShowEntity;
import com.tallario.entertainment.entity.SelfShowSexEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.ChatActivity;
import com.tallario.entertainment.ui.LongImageShowActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.MyselfInfoActivity;
import com.tallario.entertainment.ui.PostingPicturesActivity;
import com.tallario.entertainment.ui.SelfShowCommentActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.MyAnimations;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 选播
 */
public class SelfShowFragment extends LazyFragment implements OnClickListener {
    private View rootView;

    /**
     * Content view of the shared dialog; showReport and showSayhi inflate it again on every
     * opening.
     */
    private View view;
    /**
     * One Dialog shared by the report and greeting screens: created on first use, then given new
     * content each time, and closed by the report branch of processSuccess.
     */
    private Dialog dialog;

    /**
     * mPopView and mPopupWindow hold whichever popup was opened last, either the row action sheet
     * or the greeting suggestion list, and the handlers inside each popup dismiss it through this
     * field.
     */
    private View mPopView;
    /**
     * Overlay shown while the row action sheet is open and hidden again by that popup's dismiss
     * listener.
     */
    private RelativeLayout mCanversLayout;
    private PopupWindow mPopupWindow;

    private SelfShowAdapter adapter;
    /**
     * Public and static, so code outside this instance can set it to request a reload; onResume
     * clears it before refreshing, so one request causes exactly one reload.
     */
    public static boolean isrefresh;
    private PullableListView mListView;
    private PullToRefreshLayout mPullToRefreshView;

    /**
     * Each tab has a title and two divider views; the choose methods show line1 and hide line2 for
     * the selected tab and do the reverse for the other three.
     */
    private TextView tv_nearest_title;
    private TextView tv_hotest_title;
    private TextView tv_newest_title;
    private TextView tv_attention_title;

    private View nearest_line1;
    private View nearest_line2;
    private View hotest_line1;
    private View hotest_line2;
    private View newest_line1;
    private View newest_line2;
    private View attention_line1;
    private View attention_line2;
    /**
     * Bundle built by saveState and stored in the arguments under vType, then read back by
     * restoreStateFromArguments.
     */
    private Bundle savedState;
    /**
     * Set true once onCreateView has built the views; lazyLoad returns early until this flag and
     * isVisible are both true.
     */
    public boolean isPrepared = false;

    /**
     * Page sent as PageIndex: reset to 1 on refresh, raised by one on load-more, and lowered again
     * by processError when a load-more of the list fails.
     */
    private int curpage = 1;
    /**
     * PageSize sent with every list request.
     */
    private int pagesize = 10;
    /**
     * 判断加载还是刷新 0-刷新 1-加载
     */
    private int flag = 0;
    /**
     * Sent as Sex in the list request; it stays 0 until a SelfShowSexEntity event replaces it.
     */
    private int sex = 0;

    String[] videoUrls = {"http://2449.vod.myqcloud.com/2449_43b6f696980311e59ed467f22794e792.f20.mp4",
            "http://2449.vod.myqcloud.com/2449_ded7b566b37911e5942f0b208e48548d.f20.mp4"};
    String[] videoThumbs = {"http://p.qpic.cn/videoyun/0/2449_43b6f696980311e59ed467f22794e792_1/640",
            "http://p.qpic.cn/videoyun/0/2449_ded7b566b37911e5942f0b208e48548d_2/640"};
    String[] videoTitles = {"", ""};
    int[] videoIndexs = {1, 1, 0, 1, 1, 0};


    /**
     * 分享出来的URL
     */
    private String shorturl;
    /**
     * Index into selfShowEntities of the row an action started from. Row handlers set it before
     * showReport, the share requests and gotoShare run, and the report and greeting senders and
     * the chat branch of processSuccess read it, so it must be set before any of them.
     */
    private int sharePosition;

    /**
     * 0-关注,1-最近,2-最热,3-最新
     */
    private int type = 2;

    /**
     * Backing list for SelfShowAdapter. A refresh replaces the whole reference with the parsed
     * page while load-more appends to it, so code must read the field each time instead of keeping
     * an older list.
     */
    private List<SelfShowEntity> selfShowEntities = new ArrayList<SelfShowEntity>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_self_show, null);
        // The views and the refresh listener are set up before autoRefresh, so the first load has
        // somewhere to land; every newly created view therefore starts from page 1.
        isPrepared = true;
        initView(rootView);
        mPullToRefreshView.autoRefresh();
        return rootView;
    }

    protected void lazyLoad() {
        if (!isPrepared || !isVisible) {
            return;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isrefresh) {
            isrefresh = false;
            mPullToRefreshView.autoRefresh();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the tab index from a saved instance Bundle; Bundle.getInt returns 0 when the
        // key holds no int.
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("vType");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tab styles are reapplied for the restored type only when the arguments hold a saved
        // Bundle. On a first creation nothing is saved, so the tab row keeps the layout's own
        // styling and type keeps its default of 2.
        if (restoreStateFromArguments()) {
            switch (type) {
                case 0:
                    chooseAttention();
                    break;
                case 1:
                    chooseNearest();
                    break;
                case 2:
                    chooseHotest();
                    break;
                case 3:
                    chooseNewest();
                    break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saving when the view is destroyed, and not only in onSaveInstanceState, keeps the tab
        // choice when the view is torn down and rebuilt while the fragment instance stays alive.
        saveStateToArguments();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        saveStateToArguments();
    }

    private void saveStateToArguments() {
        savedState = saveState();
        if (savedState != null) {
            // getArguments must not be null here, so the fragment has to be created with an
            // arguments Bundle; the state is kept there because the arguments stay with the
            // fragment instance.
            Bundle b = getArguments();
            b.putBundle("vType", savedState);
        }
    }

    private boolean restoreStateFromArguments() {
        // Reads the Bundle written by saveStateToArguments and returns false on a first creation,
        // when nothing has been saved yet.
        savedState = getArguments().getBundle("vType");
        if (savedState != null) {
            restoreState();
            return true;
        }
        return false;
    }

    private void restoreState() {
        if (savedState != null) {
            type = savedState.getInt("vType");
        }
    }

    private Bundle saveState() {
        Bundle state = new Bundle();
        // Only the tab index is saved, under the same vType key that the outer arguments entry
        // uses.
        state.putInt("vType", type);
        return state;
    }

    /**
     * Binds the tab row, the pull-to-refresh list and the composer menu. It must run before any
     * refresh, because getData's results are shown through the refresh listener and adapter
     * created here.
     */
    private void initView(View rootView) {
        tv_nearest_title = (TextView) rootView.findViewById(R.id.tv_nearest_title);
        tv_hotest_title = (TextView) rootView.findViewById(R.id.tv_hotest_title);
        tv_newest_title = (TextView) rootView.findViewById(R.id.tv_newest_title);
        tv_attention_title = (TextView) rootView.findViewById(R.id.tv_attention_title);
        nearest_line1 = rootView.findViewById(R.id.nearest_line1);
        nearest_line2 = rootView.findViewById(R.id.nearest_line2);
        hotest_line1 = rootView.findViewById(R.id.hotest_line1);
        hotest_line2 = rootView.findViewById(R.id.hotest_line2);
        newest_line1 = rootView.findViewById(R.id.newest_line1);
        newest_line2 = rootView.findViewById(R.id.newest_line2);
        attention_line1 = rootView.findViewById(R.id.attention_line1);
        attention_line2 = rootView.findViewById(R.id.attention_line2);

        rootView.findViewById(R.id.layout_nearest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_hotest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_newest).setOnClickListener(this);
        rootView.findViewById(R.id.layout_attention).setOnClickListener(this);

        mCanversLayout = (RelativeLayout) rootView.findViewById(R.id.rl_canvers);

        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView1);
        mListView = (PullableListView) rootView.findViewById(R.id.mListView);

        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // A refresh always restarts at page 1 with flag 0, so parseData replaces the list;
                // playing videos are released first because the rows holding them are about to be
                // rebound.
                curpage = 1;
                flag = 0;
                JCVideoPlayer.releaseAllVideos();
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // Load-more raises the page before the request and sets flag 1 so parseData
                // appends; if the request fails, processError steps the page back, e.g. from 3 to
                // 2.
                curpage++;
                flag = 1;
                getData();
            }
        });
        adapter = new SelfShowAdapter();
        mListView.setAdapter(adapter);
        MyAnimations.initOffset(getActivity());

        composerButtonsWrapper = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (RelativeLayout) rootView.findViewById(R.id.composer_buttons_show_hide_button);

        composerButtonsShowHideButtonIcon = (ImageView) rootView.findViewById(R.id.composer_buttons_show_hide_button_icon);

        composerButtonsShowHideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // areButtonsShowing records the last toggle direction. Showing makes the wrapper
                // visible, animates the buttons in and rotates the icon from 0 to 135 degrees over
                // 300 ms; hiding reverses both. The flag flips after the animations start.
                if (!areButtonsShowing) {
                    composerButtonsWrapper.setVisibility(View.VISIBLE);
                    MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
                    composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(0, 135, 300));
                } else {
                    MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
                    composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 300));
                }
                areButtonsShowing = !areButtonsShowing;
            }
        });

        // Every child of the wrapper gets the same listener, which branches on the child's id; a
        // child whose id matches no case does nothing.
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            composerButtonsWrapper.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        // Each composer action needs login, and callbackNeedLogin runs instead
                        // when the user isn't logged in. The video action opens the recorder with
                        // videoType 1, and the jokes action performs only the login check.
                        case R.id.entertain_picture:
                            if (checkIfLogined()) {
                                openActivity(PostingPicturesActivity.class);
                            } else {
                                callbackNeedLogin();
                            }
                            break;
                        case R.id.entertain_video:
                            if (checkIfLogined()) {
                                Intent intent = new Intent(
                                        getActivity(),
                                        MediaRecorderActivity.class);
                                intent.putExtra("videoType", 1);
                                startActivity(intent);
                            } else {
                                callbackNeedLogin();
                            }
                            break;
                        case R.id.entertain_jokes:
                            if (!checkIfLogined()) {
                                callbackNeedLogin();
                            }
                            break;
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_nearest:
                // A click on the tab that is already selected is ignored. Otherwise the list
                // scrolls back to the top and the tab row is restyled. type is set before
                // autoRefresh because getData reads it into the Type parameter: nearest is 1,
                // hottest 2, newest 3 and attention 0.
                if (type != 1) {
                    mListView.setSelection(0);
                    chooseNearest();
                    type = 1;
                    mPullToRefreshView.autoRefresh();
                }
                break;
            case R.id.layout_hotest:
                if (type != 2) {
                    mListView.setSelection(0);
                    chooseHotest();
                    type = 2;
                    mPullToRefreshView.autoRefresh();
                }
                break;
            case R.id.layout_newest:
                if (type != 3) {
                    mListView.setSelection(0);
                    chooseNewest();
                    type = 3;
                    mPullToRefreshView.autoRefresh();
                }
                break;
            case R.id.layout_attention:
                if (type != 0) {
                    mListView.setSelection(0);
                    chooseAttention();
                    type = 0;
                    mPullToRefreshView.autoRefresh();
                }
                break;
        }
    }

    /**
     * 关注
     */
    private void chooseAttention() {
        // The selected tab gets the pink title with line1 shown and line2 hidden; the other three
        // titles turn dark gray with line1 hidden and line2 shown. The other three choose methods
        // apply the same pattern to their own tab.
        attention_line1.setVisibility(View.VISIBLE);
        attention_line2.setVisibility(View.GONE);
        tv_attention_title.setTextColor(Color.parseColor("#ff809e"));
        tv_nearest_title.setTextColor(Color.parseColor("#323232"));
        tv_hotest_title.setTextColor(Color.parseColor("#323232"));
        tv_newest_title.setTextColor(Color.parseColor("#323232"));
        nearest_line1.setVisibility(View.GONE);
        hotest_line1.setVisibility(View.GONE);
        newest_line1.setVisibility(View.GONE);
        nearest_line2.setVisibility(View.VISIBLE);
        hotest_line2.setVisibility(View.VISIBLE);
        newest_line2.setVisibility(View.VISIBLE);
    }

    /**
     * 最新
     */
    private void chooseNewest() {
        attention_line1.setVisibility(View.GONE);
        attention_line2.setVisibility(View.VISIBLE);
        tv_attention_title.setTextColor(Color.parseColor("#323232"));
        tv_nearest_title.setTextColor(Color.parseColor("#323232"));
        tv_hotest_title.setTextColor(Color.parseColor("#323232"));
        tv_newest_title.setTextColor(Color.parseColor("#ff809e"));
        nearest_line1.setVisibility(View.GONE);
        hotest_line1.setVisibility(View.GONE);
        newest_line1.setVisibility(View.VISIBLE);
        nearest_line2.setVisibility(View.VISIBLE);
        hotest_line2.setVisibility(View.VISIBLE);
        newest_line2.setVisibility(View.GONE);
    }

    /**
     * 最热
     */
    private void chooseHotest() {
        attention_line1.setVisibility(View.GONE);
        attention_line2.setVisibility(View.VISIBLE);
        tv_attention_title.setTextColor(Color.parseColor("#323232"));
        tv_nearest_title.setTextColor(Color.parseColor("#323232"));
        tv_hotest_title.setTextColor(Color.parseColor("#ff809e"));
        tv_newest_title.setTextColor(Color.parseColor("#323232"));
        nearest_line1.setVisibility(View.GONE);
        hotest_line1.setVisibility(View.VISIBLE);
        newest_line1.setVisibility(View.GONE);
        nearest_line2.setVisibility(View.VISIBLE);
        hotest_line2.setVisibility(View.GONE);
        newest_line2.setVisibility(View.VISIBLE);
    }

    /**
     * 最近
     */
    private void chooseNearest() {
        attention_line1.setVisibility(View.GONE);
        attention_line2.setVisibility(View.VISIBLE);
        tv_attention_title.setTextColor(Color.parseColor("#323232"));
        tv_nearest_title.setTextColor(Color.parseColor("#ff809e"));
        tv_hotest_title.setTextColor(Color.parseColor("#323232"));
        tv_newest_title.setTextColor(Color.parseColor("#323232"));
        nearest_line1.setVisibility(View.VISIBLE);
        hotest_line1.setVisibility(View.GONE);
        newest_line1.setVisibility(View.GONE);
        nearest_line2.setVisibility(View.GONE);
        hotest_line2.setVisibility(View.VISIBLE);
        newest_line2.setVisibility(View.VISIBLE);
    }

    public void getData() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The user id comes from stored preferences, with 0 when none is stored. Type, Sex,
        // PageIndex and PageSize carry the current tab, filter and page; e.g. the second page of
        // the hottest tab sends Type 2, PageIndex 2 and PageSize 10.
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
        params.put("Type", type);
        params.put("Sex", sex);
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        // The reply reaches processSuccess or processError together with this exact URL string,
        // which those methods compare against, so the strings must stay identical in both places.
        ajaxOfPost("http://m.showapp.example/api/AppUserShow/GetUserShowList", params, false);
    }

    public void onEventMainThread(SelfShowSexEntity entity) {
        // EventBus calls this once the fragment is registered, and the onEventMainThread name
        // makes delivery happen on the main thread, which the refresh below needs because it
        // touches views.
        sex = entity.sex;
        // 刷新数据
        mPullToRefreshView.autoRefresh();
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both indicators are finished on every successful reply, whatever the URL, so whichever
        // of refresh or load-more started the request is closed.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        // Replies are routed by exact URL match. SendMessages, AddRelation, Unfollow and
        // UpdateVideoShowCount requests from this class have no branch, so their success only
        // finishes the indicators.
        if ("http://m.showapp.example/api/AppUserShow/GetUserShowList".equals(url)) {
            parseData(datas);
        } else if ("http://m.showapp.example/api/AppUserShow/CancelUserShowZan".equals(url)) {
            // The like state was already changed locally before the request, so a success here
            // only repaints the rows.
            adapter.notifyDataSetChanged();
            showToast("点赞取消");
        } else if ("http://m.showapp.example/api/AppUserShow/UserShowZan".equals(url)) {
            adapter.notifyDataSetChanged();
            showToast("点赞成功");
        } else if ("http://m.showapp.example/api/AppUserInfo/ReportingInfo".equals(url)) {
            // The report screen lives in the shared dialog field, so this dismisses whichever
            // content that dialog currently holds.
            if (dialog != null) {
                dialog.dismiss();
            }
            showToast("举报成功");
        } else if (url.equals("http://m.showapp.example/api/AppAccount/GetHuanXinIDByUserID")) {
            // An empty reply means no chat id. Otherwise the reply itself becomes the chat user
            // id, and the name and avatar come from the row at sharePosition, with a fixed name
            // and image used when they are empty.
            if (StringUtil.empty(datas)) {
                showToast("聊天信息获取错误");
            } else {
                Intent intent = new Intent(getActivity(), ChatActivity.class);
                intent.putExtra("userId", datas);
                if (StringUtil.empty(selfShowEntities.get(sharePosition).NickName)) {
                    intent.putExtra("toChatNiceName", "暂无");
                } else {
                    intent.putExtra("toChatNiceName", selfShowEntities.get(sharePosition).NickName);
                }
                if (StringUtil.empty(selfShowEntities.get(sharePosition).HeadImage)) {
                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                } else {
                    intent.putExtra("imagePath", selfShowEntities.get(sharePosition).HeadImage);
                }
                if (StringUtil.empty(selfShowEntities.get(sharePosition).NickName)) {
                    intent.putExtra("nickName", "暂无");
                } else {
                    intent.putExtra("nickName", selfShowEntities.get(sharePosition).NickName);
                }
                intent.putExtra("ToUserID", selfShowEntities.get(sharePosition).UserId);
                intent.putExtra("chatType", 1);
                startActivity(intent);
            }
        } else if ("https://m.api.example/api/AppUserShow/Pay".equals(url)) {
            // After a reward payment, both payment dialogs are closed if they exist, and the
            // profile screen is flagged to refresh if an instance of it is alive.
            showToast("打赏成功");
            if (exceptionalDialog != null) {
                exceptionalDialog.dismiss();
            }
            if (passwordDialog != null) {
                passwordDialog.dismiss();
            }
            if (MyselfActivity.getMyselfActivity() != null) {
                MyselfActivity.getMyselfActivity().isRefresh = true;
            }
        } else if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
            if (StringUtil.notEmpty(datas)) {
                // The reply is comma separated and its second field is parsed as a boolean:
                // "x,true" goes on to gotoPay, while "x,false" closes the password dialog and asks
                // the user to set a payment password. Boolean.parseBoolean treats any text other
                // than "true", ignoring case, as false.
                if (Boolean.parseBoolean(datas.split(",")[1])) {
                    gotoPay();
                } else {
                    if (passwordDialog != null) {
                        passwordDialog.dismiss();
                    }
                    showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
                }
            }

        } else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
            // The order reply is a JSON object. An empty reply and an empty OrderNum both end in
            // the failure toast; OrderNum becomes the trade number and Remark is passed on to the
            // payment call.
            if (StringUtil.empty(datas)) {
                showToast("创建订单失败！请重新提交");
            } else {
                JSONObject object = JSON.parseObject(datas);
                String billNumber = object.getString("OrderNum");
                String remark = object.getString("Remark");
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                } else {
                    // exceptionPosition selects the payment path: 1 uses WXPayUtils, 2 uses
                    // AlipayUtils, and any other value shows an error toast.
                    if (exceptionPosition == 1) {
                        //微信
                        double fen = Double.parseDouble(StringUtil.getTwoNum(Double.parseDouble(money)) + "") * 100d;
                        // The WXPayUtils path takes the amount in hundredths as a whole-number
                        // string: if getTwoNum returns 12.5, fen is 1250.0 and pay_amount is
                        // "1250". With TEST_PAY set, the amount is forced to "1".
                        String pay_amount = String.valueOf((int) Math.round(fen));
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "1";
                        }
                        WXPayUtils util = new WXPayUtils(getActivity());
                        util.startPay(new StringBuffer().append("友画说交易号:").append(billNumber).toString(), pay_amount, billNumber, remark);
                    } else if (exceptionPosition == 2) {
                        //支付宝
                        String pay_amount = StringUtil.getTwoNum(Double.parseDouble(money)) + "";
                        // The AlipayUtils path takes the two-decimal value as text, e.g. "12.5" in
                        // the case above; with TEST_PAY set, it is forced to "0.01".
                        if (GlobalApplication.TEST_PAY) {
                            pay_amount = "0.01";
                        }
                        AlipayUtils alipayUtils = new AlipayUtils(getActivity());
                        alipayUtils.alipay(remark, new StringBuffer().append("友画说交易号:").append(billNumber).toString(), pay_amount, billNumber);
                    } else {
                        showToast("操作错误！");
                    }
                }

            }

        }
    }

    @Override
    protected void processError(String url, String error) {
        // Like processSuccess, this finishes both indicators, here with the FAIL state.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // Only a failed load-more of the list rolls the page back, and never below 1, so the next
        // load-more asks for the same page again; a failed refresh is already at page 1.
        if (flag == 1 && "http://m.showapp.example/api/AppUserShow/GetUserShowList".equals(url) && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    private void parseData(String datas) {
        // An empty reply changes nothing and leaves the current list in place.
        if (!StringUtil.empty(datas)) {
            List<SelfShowEntity> temp = JSON.parseArray(datas,
                    SelfShowEntity.class);
            if (flag == 0) {
                // A refresh replaces the list with the parsed page, which may be empty; getCount
                // treats a null or empty list as zero rows.
                selfShowEntities = temp;
            } else {
                // On load-more, an empty page only shows the end-of-list toast: the list and the
                // adapter stay untouched and curpage keeps its raised value.
                if (temp == null || temp.isEmpty()) {
                    GlobalApplication.getInstance().showToast("亲，已经到底啦");
                    return;
                }
                selfShowEntities.addAll(temp);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Report reason tags, rebuilt by setUpData each time the report dialog opens.
     */
    private List<Tag> mTags_live = new ArrayList<Tag>();
    private TagListView mTagListView_live;

    private void showReport() {
        // Clears the local tags and resets GlobalApplication's count, tags and isNext before
        // building the dialog, so an earlier report's selections don't carry into this one;
        // getCkeckData later reads the selected titles from that same GlobalApplication tags list.
        mTags_live.clear();
        GlobalApplication.getInstance().count = 1;
        GlobalApplication.getInstance().tags.clear();
        GlobalApplication.getInstance().isNext = true;
        view = View.inflate(getActivity(), R.layout.dialog_to_report, null);
        // The dialog is created only once and afterwards just gets new content, so the report and
        // greeting screens never show at the same time.
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(getActivity());
        // Full screen width and 60% of the screen height, centered; e.g. 1080 by 1152 on a
        // 1080x1920 screen.
        lp.width = screen[0];
        lp.height = (int) (screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);
        mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
        choose_cam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A report needs typed text. Selected tag titles, if there are any, are appended
                // after a comma, so text "spam" with tags A and B sends "spam,A,B". The reported
                // user and show both come from the row at sharePosition.
                if (StringUtil.empty(et_content.getText().toString().trim())) {
                    showToast("请输入举报内容！");
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("UserId",
                            GlobalApplication.spUtil.getLong("UserID", 0l));
                    params.put("ToUserId",
                            selfShowEntities.get(sharePosition).UserId);
                    if (StringUtil.notEmpty(getCkeckData())) {
                        params.put("ContentMsg",
                                et_content.getText().toString().trim() + "," + getCkeckData());
                    } else {
                        params.put("ContentMsg",
                                et_content.getText().toString().trim());
                    }
                    params.put("Type", 1);
                    params.put("ReportId",
                            selfShowEntities.get(sharePosition).UserShowId);
                    // processSuccess handles the reply: it dismisses this dialog and shows the
                    // report toast.
                    ajaxOfPost("http://m.showapp.example/api/AppUserInfo/ReportingInfo", params, true);
                }

            }
        });

        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        // Tapping a tag that is checked sets GlobalApplication's isNext back to true; taps on
        // unchecked tags leave it as it is.
        mTagListView_live.setOnTagClickListener(new TagListView.OnTagClickListener() {
            @Override
            public void onTagClick(TagView tagView, Tag tag) {
                if (tag.isChecked()) {
                    GlobalApplication.getInstance().isNext = true;
                }
            }
        });
        setUpData();
        dialog.show();
    }

    /**
     * Builds the five reason tags, all marked checked and in display order, and hands them to the
     * tag list together with the activity.
     */
    private void setUpData() {
        Tag tag1 = new Tag();
        tag1.setId(1);
        tag1.setChecked(true);
        tag1.setTitle("色情");
        mTags_live.add(tag1);

        Tag tag2 = new Tag();
        tag2.setId(1);
        tag2.setChecked(true);
        tag2.setTitle("政治");
        mTags_live.add(tag2);

        Tag tag3 = new Tag();
        tag3.setId(1);
        tag3.setChecked(true);
        tag3.setTitle("抄袭");
        mTags_live.add(tag3);

        Tag tag4 = new Tag();
        tag4.setId(1);
        tag4.setChecked(true);
        tag4.setTitle("广告");
        mTags_live.add(tag4);

        Tag tag5 = new Tag();
        tag5.setId(1);
        tag5.setChecked(true);
        tag5.setTitle("其他");
        mTags_live.add(tag5);

        mTagListView_live.setTags(mTags_live, getActivity());
    }

    /**
     * Joins GlobalApplication's selected tag titles with commas and removes the trailing comma:
     * titles A and B give "A,B," and then "A,B". An empty list gives an empty string, which the
     * report sender treats as no tags.
     */
    private String getCkeckData() {
        String str = "";
        for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
            str += GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
        }
        if (StringUtil.notEmpty(str)) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }

    private RelativeLayout composerButtonsWrapper;
    private ImageView composerButtonsShowHideButtonIcon;
    private RelativeLayout composerButtonsShowHideButton;

    /**
     * True while the composer menu is expanded; the show/hide button toggles it and onPause resets
     * it.
     */
    private boolean areButtonsShowing;

    /**
     * Opens the greeting screen in the shared dialog. The user can pick one of the preset messages
     * from a dropdown under the message field, and Send posts the chosen message id for the user
     * at sharePosition.
     */
    private void showSayhi() {
        view = View.inflate(getActivity(), R.layout.dialog_selfshow_sendmessage, null);
        if (dialog == null) {
            dialog = new Dialog(getActivity(), R.style.action_sheet);
        }
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        final EditText tv_message = (EditText) view.findViewById(R.id.tv_message);
        Button choose_cam = (Button) view.findViewById(R.id.choose_cam);

        ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);
        final LinearLayout layout_message = (LinearLayout) view.findViewById(R.id.layout_message);
        iv_popu.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mPopView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.popuwindow_recommend, null);
                // The dropdown is as wide as layout_message and focusable, so it lines up under
                // the field and takes touches until it is dismissed.
                mPopupWindow = new PopupWindow(mPopView,
                        layout_message.getWidth(),
                        ViewGroup.LayoutParams.WRAP_CONTENT, true);
                ListView lv_popu = (ListView) mPopView.findViewById(R.id.lv_popu);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                        getActivity(),
                        R.layout.textview_recommend);
                for (int i = 0; i < messages.length; i++) {
                    adapter.add(messages[i]);
                }
                lv_popu.setAdapter(adapter);
                lv_popu.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        tv_message.setText(messages[position]);
                        mPopupWindow.dismiss();
                        // Message ids are one-based: the first preset sends MessageID 1 and the
                        // ninth sends 9, which is also the default before any pick. Only the id
                        // goes into the request.
                        messageid = position + 1;
                    }
                });
                mPopupWindow.setBackgroundDrawable(new ColorDrawable());
                mPopupWindow.showAsDropDown(layout_message, 0, 0);
                mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.update();
            }
        });

        int[] screen = Utils.getScreenSize(getActivity());
        lp.width = screen[0];
        // Full width and 40% of the screen height, e.g. 768 px on a screen 1920 px tall.
        lp.height = (int) (screen[1] * 0.4);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        choose_cam.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0l));
                params.put("Ids", selfShowEntities.get(sharePosition).UserId);
                // Sends the current messageid, which is 9 when nothing was picked.
                params.put("MessageID", messageid);
                ajaxOfPost("http://m.showapp.example/api/AppUserInfo/SendMessages", params, false);
                // The success toast and the dismissal happen right after sending, without waiting
                // for the server's reply.
                showToast("发送成功");
                if (dialog != null) {
                    dialog.dismiss();
                }

            }
        });
        dialog.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses an open composer menu at once, hiding the wrapper and rotating the icon back
        // over 3 ms, so the menu is closed when the fragment comes back; all videos are released
        // so none keeps playing once the fragment is paused.
        if (areButtonsShowing) {
            composerButtonsWrapper.setVisibility(View.GONE);
            composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 3));
            areButtonsShowing = !areButtonsShowing;
        }
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * One-based id of the chosen preset in messages; 9 until a pick is made.
     */
    int messageid = 9;
    private String[] messages = new String[]{
            "不好意思,冒昧打扰,可以认识一下吗?",
            "你好,看你的资料不错,可以聊聊吗?",
            "你好,希望我们能有进一步的了解",
            "你好,有兴趣互相认识一下吗?",
            "能在这里遇见也算缘分,我们聊聊吧！",
            "嗨,可以聊聊吗?",
            "很高兴在这里遇见你,交个朋友吧!",
            "寻找有缘人,聊聊?",
            "我上线啦!一起聊聊人生吧!"};

    /**
     * Unfollow confirmation for the row at position id. The sure slot only closes the dialog,
     * while the cancle slot sends Unfollow, marks the row as not followed and repaints; the follow
     * handler passes the keep-following label as sure and the leave label as cancle to match.
     */
    private void showDialog(String title, String content, String sure, String cancle, int id) {
        View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);
        // A local dialog, separate from the dialog field, so this confirmation doesn't replace the
        // report or greeting content.
        final Dialog dialog = Utils.getActionSpSheet(getActivity(), view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sure);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(cancle);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);

        tv_dialog_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        tv_dialog_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0l));
                params.put("touserid", selfShowEntities.get(id).UserId);
                ajaxOfPost("http://m.showapp.example/api/AppUserInfo/Unfollow", params, true);
                // The row is updated right away, without waiting for a reply, since Unfollow
                // success has no branch in processSuccess.
                selfShowEntities.get(id).RelationState = -1;

                adapter.notifyDataSetChanged();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Binds selfShowEntities to list rows. getItem and getItemId return fixed values, and getView
     * reads selfShowEntities by position directly.
     */
    class SelfShowAdapter extends BaseAdapter {
        /**
         * Decoded once when the adapter is built; getResources needs the fragment attached, which
         * holds because initView creates the adapter from onCreateView.
         */
        Bitmap preset = BitmapFactory.decodeResource(getResources(), R.drawable.image_loading);

        @Override
        public int getCount() {
            // CollectionUtils.isEmpty covers both a null list and an empty one, giving zero rows.
            return CollectionUtils.isEmpty(selfShowEntities) ? 0 : selfShowEntities.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            // Recycled rows are reused as they are, and AbViewHolder caches the child lookups on
            // the row. Every listener below is set again on each bind, so it captures this
            // position and entity and not the ones the row showed before.
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(getActivity(), R.layout.item_selfshow, null);
            }
            final SelfShowEntity info = selfShowEntities.get(position);
            RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
            TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
            ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
            LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
            TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
            TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);
            TextView tv_distance = AbViewHolder.get(view, R.id.tv_distance);
            TextView tv_plays_length = AbViewHolder.get(view, R.id.tv_plays_length);
            TextView tv_plays_count = AbViewHolder.get(view, R.id.tv_plays_count);

            ImageView arrow_down = AbViewHolder.get(view, R.id.arrow_down);
            LinearLayout layout_attention = AbViewHolder.get(view, R.id.layout_attention);
            TextView tv_add = AbViewHolder.get(view, R.id.tv_add);
            TextView tv_add_attention = AbViewHolder.get(view, R.id.tv_add_attention);
            TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
            final TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
            TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
            LinearLayout layout_send_gift = AbViewHolder.get(view, R.id.layout_send_gift);
            LinearLayout layout_grow_bean = AbViewHolder.get(view, R.id.layout_grow_bean);
            LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
            LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
            JCVideoPlayerStandard jcVideoPlayer = (JCVideoPlayerStandard) AbViewHolder.get(view, R.id.custom_videoplayer);
            RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
            final RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
            final TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);
            final ImageView iv_only_pic = AbViewHolder.get(view, R.id.iv_only_pic);
            // ContentType 0 is a picture post and 1 a video post; each shows its own container and
            // hides the other.
            if (info.ContentType == 0) {
                aq.id(rl_picture).visible();
                aq.id(rl_video).gone();
                final String imagepath = info.VideoPictureInfo.SourceUrl;
                String format = info.VideoPictureInfo.ImageFormat;
                final String big = info.VideoPictureInfo.NarrowUrl;

                int[] screen = Utils.getScreenSize(activity);
                // GIFs never show the show-all link, and they get an empty click listener that
                // replaces any listener left on a recycled picture row.
                if (format.contains(".gif")) {
                    tv_show_all.setVisibility(View.GONE);
                    iv_only_pic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    ViewGroup.LayoutParams para = iv_only_pic.getLayoutParams();
                    // Without a size string, the image box height is the screen width minus 60,
                    // e.g. 1020 on a screen 1080 wide.
                    if (StringUtil.empty(info.VideoPictureInfo.ImageMergeSize)) {
                        para.height = screen[0] - 60;
                        iv_only_pic.setLayoutParams(para);

                        // SOURCE keeps the original GIF data in Glide's disk cache.
                        Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate()
                                .into(iv_only_pic);
                    } else {
                        // ImageMergeSize is read as width x height, and the box height is the
                        // screen width less 40, scaled by the image's aspect, multiplying before
                        // dividing in integers. On a 1080x1920 screen, "800x1200" gives
                        // (1080-40)*1200/800 = 1560, which fits under 1920 and is used; "400x1600"
                        // gives 4160, which is too tall, so the height falls back to 1020.
                        String[] size = info.VideoPictureInfo.ImageMergeSize.split("x");
                        int imageWidth = Integer.parseInt(size[0]);
                        int imageHeight = Integer.parseInt(size[1]);
                        int height = ((screen[0] - 40) * imageHeight / imageWidth);
                        if (height > screen[1]) {
                            para.height = screen[0] - 60;
                            iv_only_pic.setLayoutParams(para);
                            Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                                    .placeholder(R.drawable.poly_said_default)
                                    .error(R.drawable.poly_said_default)
                                    .dontAnimate()
                                    .into(iv_only_pic);
                        } else {
                            para.height = height;
                            iv_only_pic.setLayoutParams(para);
                            Glide.with(activity).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter()
                                    .placeholder(R.drawable.poly_said_default)
                                    .error(R.drawable.poly_said_default)
                                    .dontAnimate()
                                    .into(iv_only_pic);
                        }
                    }
                } else {
                    // For still pictures, tapping the image always opens the long image viewer
                    // with NarrowUrl.
                    tv_show_all.setVisibility(View.VISIBLE);
                    iv_only_pic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, LongImageShowActivity.class);
                            intent.putExtra("imagepath", big);
                            intent.putExtra("IsSelfShow", true);
                            activity.startActivity(intent);
                        }
                    });

                    ViewGroup.LayoutParams para = iv_only_pic.getLayoutParams();
                    // Without a size, the show-all link stays visible and SourceUrl loads at the
                    // fallback height.
                    if (StringUtil.empty(info.VideoPictureInfo.ImageMergeSize)) {
                        para.height = screen[0] - 60;
                        iv_only_pic.setLayoutParams(para);
                        Glide.with(activity).load(imagepath).asBitmap().fitCenter()
                                .placeholder(R.drawable.poly_said_default)
                                .error(R.drawable.poly_said_default)
                                .dontAnimate()
                                .into(iv_only_pic);
                    } else {
                        String[] size = info.VideoPictureInfo.ImageMergeSize.split("x");
                        int imageWidth = Integer.parseInt(size[0]);
                        int imageHeight = Integer.parseInt(size[1]);
                        int height = ((screen[0] - 40) * imageHeight / imageWidth);
                        // Pictures taller than the screen get the fallback height, keep the
                        // show-all link visible and load SourceUrl; pictures that fit get the
                        // computed height, hide the link and load NarrowUrl instead.
                        if (height > screen[1]) {
                            tv_show_all.setVisibility(View.VISIBLE);
                            para.height = screen[0] - 60;
                            iv_only_pic.setLayoutParams(para);
                            Glide.with(activity).load(imagepath).asBitmap().fitCenter()
                                    .placeholder(R.drawable.poly_said_default)
                                    .error(R.drawable.poly_said_default)
                                    .dontAnimate()
                                    .into(iv_only_pic);
                        } else {
                            tv_show_all.setVisibility(View.GONE);
                            para.height = height;
                            iv_only_pic.setLayoutParams(para);
                            Glide.with(activity).load(big).asBitmap().fitCenter()
                                    .placeholder(R.drawable.poly_said_default)
                                    .error(R.drawable.poly_said_default)
                                    .dontAnimate()
                                    .into(iv_only_pic);
                        }
                    }
                }
                // The show-all link opens the same long image viewer with NarrowUrl; since click
                // handlers already run on the UI thread, runOnUiThread runs the start at once.
                tv_show_all.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent(activity, LongImageShowActivity.class);
                                intent.putExtra("imagepath", big);
                                intent.putExtra("IsSelfShow", true);
                                activity.startActivity(intent);
                            }
                        });
                    }
                });
            } else if (1 == info.ContentType) {
                aq.id(rl_picture).gone();
                aq.id(rl_video).visible();
                int[] screen = Utils.getScreenSize(activity);
                ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
                // Video height defaults to the screen width minus 100 when there is no VideoSize.
                // Otherwise it scales like pictures but is capped at the screen height minus 500:
                // on a 1080x1920 screen, "1080x1920" gives (1080-40)*1920/1080 = 1848, above the
                // 1420 cap, so 1420 is used.
                if (StringUtil.empty(info.VideoSize)) {
                    para.height = screen[0] - 100;
                    jcVideoPlayer.setLayoutParams(para);
                } else {
                    String[] size = info.VideoSize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);
                    int imageHeight = Integer.parseInt(size[1]);

                    int height = ((screen[0] - 40) * imageHeight / imageWidth);
                    if (height > (screen[1] - 500)) {
                        para.height = screen[1] - 500;
                        jcVideoPlayer.setLayoutParams(para);
                    } else {
                        para.height = height;
                        jcVideoPlayer.setLayoutParams(para);
                    }
                }
                // The cover comes from VideoPictureInfo.SourceUrl and is loaded into the player's
                // thumbnail view.
                Glide.with(SelfShowFragment.this).load(info.VideoPictureInfo.SourceUrl).asBitmap().fitCenter()
                        .placeholder(R.drawable.poly_said_default)
                        .error(R.drawable.poly_said_default)
                        .dontAnimate()
                        .into(jcVideoPlayer.thumbImageView);
                // setUp runs on every bind, so a recycled player is pointed at this row's video.
                jcVideoPlayer.setUp(info.VideoUrl, "");
                jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                    @Override
                    public void onClickStart() {
                        // Each start reports one play for this show and raises the local count,
                        // e.g. 41 becomes "42次播放", without waiting for the reply, which has no
                        // branch in processSuccess.
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("videoId", info.UserShowId);
                        ajaxOfGet("http://m.showapp.example/api/AppUserShow/UpdateVideoShowCount", params, false);
                        info.VideoShowCount++;
                        aq.id(tv_plays_count).text(info.VideoShowCount + "次播放");
                    }
                });
                // The player's two count callbacks hide or show the play-count label.
                jcVideoPlayer.setOnNoShowCountListener(new JCVideoPlayerStandard.NoShowCountListener() {
                    @Override
                    public void onNoShowCount() {
                        tv_plays_count.setVisibility(View.GONE);
                    }
                });
                jcVideoPlayer.setOnShowCountListener(new JCVideoPlayerStandard.ShowCountListener() {
                    @Override
                    public void onShowCount() {
                        tv_plays_count.setVisibility(View.VISIBLE);
                    }
                });
            }
            arrow_down.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The action sheet needs login. Before it appears, a HideMainTableBottomEntity
                    // with isHide true is posted; the dismiss listener posts one with false and
                    // hides mCanversLayout, so every way of closing the sheet undoes both.
                    if (checkIfLogined()) {
                        HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
                        hideMainTableBottomEntity.isHide = true;
                        EventBus.getDefault().post(hideMainTableBottomEntity);
                        mPopView = LayoutInflater.from(getActivity()).inflate(
                                R.layout.popuwindow_selfshow_all, null);
                        mPopupWindow = new PopupWindow(mPopView,
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT, true);
                        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
                        // Anchored to the activity's ll_top view, but placed at the bottom center
                        // of the window.
                        mPopupWindow.showAtLocation((View) activity.findViewById(R.id.ll_top), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
                        mPopupWindow.setFocusable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        mPopupWindow.update();
                        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                mCanversLayout.setVisibility(View.GONE);
                                HideMainTableBottomEntity hideMainTableBottomEntity = new HideMainTableBottomEntity();
                                hideMainTableBottomEntity.isHide = false;
                                EventBus.getDefault().post(hideMainTableBottomEntity);
                            }
                        });
                        mCanversLayout.setVisibility(View.VISIBLE);

                        ImageView iv_wechat = (ImageView) mPopView.findViewById(R.id.iv_wechat);
                        ImageView iv_wxcircle = (ImageView) mPopView.findViewById(R.id.iv_wxcircle);
                        ImageView iv_qq_on = (ImageView) mPopView.findViewById(R.id.iv_qq_on);
                        ImageView iv_qzone_on = (ImageView) mPopView.findViewById(R.id.iv_qzone_on);
                        ImageView iv_sina_on = (ImageView) mPopView.findViewById(R.id.iv_sina_on);
                        ImageView iv_sms_on = (ImageView) mPopView.findViewById(R.id.iv_sms_on);
                        RelativeLayout rl1 = (RelativeLayout) mPopView.findViewById(R.id.rl1);
                        RelativeLayout rl_report = (RelativeLayout) mPopView.findViewById(R.id.rl_report);
                        RelativeLayout rl_sayhi = (RelativeLayout) mPopView.findViewById(R.id.rl_sayhi);
                        RelativeLayout rl_look_garden = (RelativeLayout) mPopView.findViewById(R.id.rl_look_garden);
                        RelativeLayout rl_cancle = (RelativeLayout) mPopView.findViewById(R.id.rl_cancle);
                        View view_cancle = (View) mPopView.findViewById(R.id.view_cancle);
                        View view_divider = (View) mPopView.findViewById(R.id.view);
                        view_divider.setVisibility(View.GONE);

                        // The cancel view and the cancel row both just dismiss, which runs the
                        // dismiss listener.
                        view_cancle.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mPopupWindow.dismiss();
                            }
                        });
                        rl_cancle.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                mPopupWindow.dismiss();
                            }
                        });
                        rl1.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 播放音效
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();
                                // The position is stored before the share link is built, because
                                // this code, the request callback and gotoShare all read the
                                // entity through sharePosition.
                                sharePosition = position;
                                String url = "http://m.showapp.example/UserShow/Comment?id=" + selfShowEntities.get(sharePosition).UserShowId + "&userid=" + selfShowEntities.get(sharePosition).UserId;
                                // 登录了
                                if (checkIfLogined()) {
                                    try {
                                        // When logged in, the comment page URL is URL-encoded into
                                        // the login share prefix along with the user id; otherwise
                                        // into the no-login prefix. If encoding threw, url would
                                        // keep the plain comment link.
                                        url = Constant.SHARE_PRE_LOGIN
                                                + GlobalApplication.spUtil.getLong("UserID", 0l)
                                                + "&url="
                                                + URLEncoder.encode("http://m.showapp.example/UserShow/Comment?id=" + selfShowEntities.get(sharePosition).UserShowId + "&userid=" + selfShowEntities.get(sharePosition).UserId, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // 未登录
                                else {
                                    try {
                                        url = Constant.SHARE_PRE_NOLOGIN
                                                + URLEncoder.encode("http://m.showapp.example/UserShow/Comment?id=" + selfShowEntities.get(sharePosition).UserShowId + "&userid=" + selfShowEntities.get(sharePosition).UserId, "utf-8");
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (StringUtil.notEmpty(url)) {
                                    // The resulting link is then sent as a query value to
                                    // GetShortUrl, encoded again by StringUtil.encodeQueryValue.
                                    url = "http://m.showapp.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                                }
                                ProgressDialog dialog = new ProgressDialog(activity);
                                dialog.setMessage("加载中...");
                                // The reply is parsed as an Element, whose Datas become shorturl
                                // only when Status is success. gotoShare then runs for any HTTP
                                // result and falls back to the plain comment link, except when a
                                // 200 reply can't be parsed, which shows a toast and stops.
                                aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                                    @Override
                                    public void callback(String url, String object, AjaxStatus status) {
                                        if (status.getCode() == 200) {
                                            Element element = JSON.parseObject(object, Element.class);
                                            if (element == null) {
                                                GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                                return;
                                            }
                                            if ("success".equals(element.Status)) {
                                                shorturl = element.getDatas();
                                            } else if ("error".equals(element.Status)) {

                                            }
                                        }
                                        gotoShare(v);
                                    }
                                });
                            }
                        });
                        rl_report.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 播放音效
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();
                                // The report screen reads the row through sharePosition, so the
                                // position is stored before showReport.
                                sharePosition = position;
                                showReport();
                            }
                        });
                        rl_sayhi.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 播放音效
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                                mPopupWindow.dismiss();
                                Intent intent = new Intent(getActivity(), ChatActivity.class);
                                // Opens chat straight away with an id built from "yhs" plus the
                                // user id, using the same name and avatar fallbacks as the chat
                                // branch of processSuccess.
                                intent.putExtra("userId", "yhs" + info.UserId);
                                if (StringUtil.empty(info.NickName)) {
                                    intent.putExtra("toChatNiceName", "暂无");
                                } else {
                                    intent.putExtra("toChatNiceName", info.NickName);
                                }
                                if (StringUtil.empty(info.HeadImage)) {
                                    intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                                } else {
                                    intent.putExtra("imagePath", info.HeadImage);
                                }
                                if (StringUtil.empty(info.NickName)) {
                                    intent.putExtra("nickName", "暂无");
                                } else {
                                    intent.putExtra("nickName", info.NickName);
                                }
                                intent.putExtra("ToUserID", info.UserId);
                                intent.putExtra("chatType", 1);
                                startActivity(intent);
                            }
                        });
                        rl_look_garden.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 播放音效
                                if (sound != null && GlobalApplication.getInstance().isSound) {
                                    sound.playSoundEffect();
                                }
                            }
                        });
                    } else {
                        callbackNeedLogin();
                    }
                }
            });
            // Zero comments shows the label word instead of 0; the like count below follows the
            // same rule.
            if (info.CommentCount == 0) {
                tv_comment.setText("评论");
            } else {
                tv_comment.setText(String.valueOf(info.CommentCount));
            }
            // The comment area and the title text both open the comment screen for this show after
            // the login check; only the comment area plays the sound effect.
            layout_comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放音效
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    if (checkIfLogined()) {
                        Intent intent = new Intent(getActivity(), SelfShowCommentActivity.class);
                        intent.putExtra("userShowId", info.UserShowId);
                        intent.putExtra("userId", info.UserId);
                        startActivity(intent);
                    } else {
                        callbackNeedLogin();
                    }
                }
            });
            tv_content.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (checkIfLogined()) {
                        Intent intent = new Intent(getActivity(), SelfShowCommentActivity.class);
                        intent.putExtra("userShowId", info.UserShowId);
                        intent.putExtra("userId", info.UserId);
                        startActivity(intent);
                    } else {
                        callbackNeedLogin();
                    }
                }
            });
            aq.id(imageView).image(info.HeadImage);
            imageView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 播放音效
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // A logged-in tap on the avatar opens the profile screen with type "other" for
                    // this row's user.
                    if (checkIfLogined()) {
                        Intent intent = new Intent(getActivity(), MyselfInfoActivity.class);
                        intent.putExtra("type", "other");
                        intent.putExtra("userId", info.UserId);
                        startActivity(intent);
                    } else {
                        callbackNeedLogin();
                    }
                }
            });
            aq.id(tv_name).text(info.NickName);
            // Sex true selects the male icon and the green badge background; false selects the
            // female icon and the other background.
            if (info.Sex) {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
                layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
                layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
            }
            aq.id(tv_age).text(String.valueOf(info.Age));
            aq.id(tv_createtime).text(info.CreateTime);
            // Distance is shown as its plain number followed by "km".
            aq.id(tv_distance).text(String.valueOf(info.Distance) + "km");
            if (StringUtil.notEmpty(info.Title)) {
                aq.id(tv_content).visible();
                aq.id(tv_content).text(info.Title);
            } else {
                aq.id(tv_content).gone();
            }
            aq.id(tv_plays_length).text(info.VideoLengthText);
            aq.id(tv_plays_count).text(info.VideoShowCount + "次播放");

            /**
             * -1:未关注,0:已经关注,1:相互关注
             */
            if (-1 == info.RelationState) {
                aq.id(tv_add).visible();
                aq.id(tv_add_attention).text("关注");
            } else if (0 == info.RelationState) {
                aq.id(tv_add).gone();
                aq.id(tv_add_attention).text("已关注");
            } else if (1 == info.RelationState) {
                aq.id(tv_add).gone();
                aq.id(tv_add_attention).text("相互关注");
            }

            layout_attention.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 播放音效
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }

                    // Following yourself is refused first by comparing the row's user id with the
                    // stored one. A logged-in user who isn't following yet sends AddRelation and
                    // marks the row followed (0) at once, while states 0 and 1 open the unfollow
                    // confirmation instead.
                    if (info.UserId == GlobalApplication.spUtil.getLong("UserID", 0l)) {
                        GlobalApplication.getInstance().showToast("自己不能关注自己！");
                    } else {
                        if (checkIfLogined()) {
                            if (-1 == info.RelationState) {// 去关注
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0l));
                                params.put("touserid", info.UserId);
                                ajaxOfPost("http://m.showapp.example/api/AppUserInfo/AddRelation", params, true);
                                info.RelationState = 0;
                                SelfShowAdapter.this.notifyDataSetChanged();
                            } else {
                                showDialog("取消关注", "亲，真的不再关注我了吗？", "继续关注", "残忍抛弃", position);
                            }
                        } else {
                            callbackNeedLogin();
                        }
                    }
                }
            });

            // Shares the show: it stores the position, asks GetShortUrl for a short form of the
            // plain comment URL (no login prefix), then calls gotoShare, like the action sheet's
            // share row.
            layout_send_gift.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放音效
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    sharePosition = position;
                    String url = "http://m.showapp.example/UserShow/Comment?id=" + selfShowEntities.get(sharePosition).UserShowId + "&userid=" + selfShowEntities.get(sharePosition).UserId;
                    if (StringUtil.notEmpty(url)) {
                        url = "http://m.showapp.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                    }
                    ProgressDialog dialog = new ProgressDialog(activity);
                    dialog.setMessage("加载中...");
                    aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                        @Override
                        public void callback(String url, String object, AjaxStatus status) {
                            if (status.getCode() == 200) {
                                Element element = JSON.parseObject(object, Element.class);
                                if (element == null) {
                                    GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                    return;
                                }
                                if ("success".equals(element.Status)) {
                                    shorturl = element.getDatas();
                                } else if ("error".equals(element.Status)) {

                                }
                            }
                            gotoShare(v);
                        }
                    });
                }
            });

            layout_grow_bean.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 播放音效
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // A logged-in tap on another user's show calls showExceptional with that user,
                    // show and avatar; a tap on your own show does nothing.
                    if (checkIfLogined()) {
                        if (info.UserId != GlobalApplication.spUtil.getLong("UserID", 0l)) {
                            showExceptional(info.UserId, info.UserShowId, info.HeadImage, 1);
                        }
                    } else {
                        callbackNeedLogin();
                    }
                }
            });

            if (info.TopCount == 0) {
                tv_praise.setText("赞");
            } else {
                tv_praise.setText(String.valueOf(info.TopCount));
            }
            // Liked rows use the highlighted icon and the theme color. setBounds is needed because
            // setCompoundDrawables draws each drawable at the bounds it already has.
            if (info.IsZan == true) {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.selfshow_mypraise);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
                tv_praise.setTextColor(getResources().getColor(R.color.them_color));
            } else {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.selfshow_praise);
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
                tv_praise.setTextColor(getResources().getColor(R.color.text_color_gray));
            }

            layout_praise.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // 播放音效
                    if (sound != null && GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                    // Liking only goes one way here: an unliked row is marked liked and its count
                    // raised before UserShowZan is sent, and taps on a liked row are ignored. The
                    // row repaints when the success branch calls notifyDataSetChanged.
                    if (checkIfLogined()) {
                        if (info.IsZan == false) {
                            info.IsZan = true;
                            info.TopCount++;
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("UserId",
                                    GlobalApplication.spUtil.getLong("UserID", 0l));
                            params.put("UserShowId", info.UserShowId);
                            ajaxOfPost("http://m.showapp.example/api/AppUserShow/UserShowZan", params, false);
                        }
                    } else {
                        callbackNeedLogin();
                    }

                }
            });
            return view;
        }
    }

    /** Shares the show at sharePosition on the share board: its short link, else its comment page. */
    public void gotoShare(View v) {
        SelfShowEntity info = selfShowEntities.get(sharePosition);
        UMWeb web = new UMWeb(StringUtil.notEmpty(shorturl) ? shorturl
                : "http://m.showapp.example/UserShow/Comment?id=" + info.UserShowId + "&userid=" + info.UserId);
        // shorturl is cleared after use, so a later share without a fresh short link falls back to
        // the comment page instead of reusing this one.
        shorturl = null;
        web.setThumb(new UMImage(activity, R.drawable.share_logo));
        web.setTitle(info.NickName + "的个人秀");
        web.setDescription(info.Title);
        // The share board opens at the bottom of the activity's decor view, with the share logo as
        // thumbnail, the nickname-based title and the show's Title as description.
        new CustomShareBoard(activity, web).showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
