/*
 * Shows the comments posted on one video show, with tabs that filter them by content type, paging
 * through pull-to-refresh, an ad banner with a report dialog, and payment launching for order
 * responses. The host first calls setCommentlEntityData, which stores the show and requests both
 * the ad and page one; autoRefresh, the refresh gesture and the tabs later request the list again.
 * Each request is sent by ajaxOfPost, and its reply comes back to processSuccess or processError,
 * which branch on the request URL. The fields vType, curpage and flag are shared by all list
 * requests: they decide which type is asked for, which page is fetched, and whether rows replace
 * or extend the adapter's list.
 */
package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.adapter.SerialDetailAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.AdvertisingDetailShowEntity;
import com.tallario.entertainment.entity.EvaluationOfGodEntity;
import com.tallario.entertainment.entity.ShortFilmDetailEntity;
import com.tallario.entertainment.pay.alipay.AlipayUtils;
import com.tallario.entertainment.pay.wxpay.WXPayUtils;
import com.tallario.entertainment.ui.advertising.AdWebViewActivity;
import com.tallario.entertainment.ui.advertising.AdvertisingManagementActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.seriese.SerialDetailActivity;
import com.tallario.entertainment.utils.AndroidDeviceInfo;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.NoRefreshPullableListView;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShortFilmCommentFragment extends LazyFragment implements View.OnClickListener{
    /**
     * Holds the show whose VideoShowId keys the ad, show-event and comment requests. It stays null
     * until setCommentlEntityData or autoRefresh runs. getAdData and getLastData read it without a
     * check, so they must not be called before it is set.
     */
    private ShortFilmDetailEntity.PolySaidVideoShow commentlEntity;
    /**
     * Read from the fragment arguments in onCreateView, defaulting to 0 when the "VideoType" key
     * is absent.
     */
    public int VideoType;
    public Dialog dialog;
    public Dialog dialogReason;
    private InputMethodManager manager;
    public SerialDetailAdapter serialDetailAdapter;
    private PopupWindow mPopupWindow;
    private View mPopView;
    private NoRefreshPullableListView mlistview;
    private RelativeLayout rl_no_data;
    private PullToRefreshLayout mPullToRefreshView;
    public static boolean isrefresh;
    private BitmapRegionDecoder mDecoder;
    private final Rect mRect = new Rect();
    /**
     * Set by the report dialog's confirm button to the chosen option's label, or to "其他原因" for the
     * other box. It keeps its earlier value, null at first, if no box is checked.
     */
    private String reason;

    /**
     * Sent as ContentType. -1 means the all tab, 1 the layout_video1 tab, 3 layout_video, 0
     * layout_picture and 2 layout_jokes. Each tab method returns early when its value is already
     * set, so tapping the current tab sends no request.
     */
    private int vType = -1;
    private int pagesize = 10;
    /**
     * One-based page index sent as PageIndex. It is reset to 1 for a fresh load, raised by
     * load-more, and stepped back by processError when a load-more fails.
     */
    private int curpage = 1;
    /**
     * Tells processSuccess how to apply a list reply: 0 replaces the adapter's rows, 1 appends to
     * them.
     */
    private int flag = 0;

    private RelativeLayout rl_click;
    //广告
    private RelativeLayout rl_advertising;
    private ImageView iv_advertising;

    private LinearLayout layout_all;
    private LinearLayout layout_video;
    private LinearLayout layout_video1;
    private LinearLayout layout_picture;
    private LinearLayout layout_jokes;

    private TextView tv_all_title;
    private TextView tv_video_title;
    private TextView tv_video_title1;
    private TextView tv_picture_title;
    private TextView tv_jokes_title;
    private View video_line0;
    private View video_line11;
    private View video_line1;
    private View picture_line1;
    private View jokes_line1;

    private TextView tv_btn_put;
    private TextView tv_click_count;
    private ImageView iv_close;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = View.inflate(getActivity(), R.layout.fra_shortfilm_comment, null);
        // Marks the view as built; the flag itself is declared further down.
        isPrepared = true;
        // getArguments() must be non-null here, otherwise getInt throws a NullPointerException
        // before the view is returned.
        VideoType = getArguments().getInt("VideoType", 0);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
    }

    /**
     * Entry point from the host. The entity is stored first because getAdData and getLastData both
     * read its VideoShowId. The ad is requested once here, and its reply is handled in
     * parseADdata. The list then restarts at page one under the current vType.
     */
    public void setCommentlEntityData(ShortFilmDetailEntity.PolySaidVideoShow commentlEntity) {
        this.commentlEntity = commentlEntity;
        getAdData();
        flag = 0;
        curpage = 1;
        getLastData();
    }

    /**
     * Reloads page one for the given show under the current tab, without asking for a new ad.
     */
    public void autoRefresh(ShortFilmDetailEntity.PolySaidVideoShow commentlEntity) {
        this.commentlEntity = commentlEntity;
        flag = 0;
        curpage = 1;
        getLastData();
    }

    private void initView(View rootView) {
        iv_close = (ImageView) rootView.findViewById(R.id.iv_close);
        tv_btn_put = (TextView) rootView.findViewById(R.id.tv_btn_put);
        tv_click_count = (TextView) rootView.findViewById(R.id.tv_click_count);
        rl_click = (RelativeLayout) rootView.findViewById(R.id.rl_click);
        rl_advertising = (RelativeLayout) rootView.findViewById(R.id.rl_advertising);
        iv_advertising = (ImageView) rootView.findViewById(R.id.iv_advertising);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRefuse();
            }
        });
        // The ad image height is set to half of screen[0], the value showRefuse uses as the dialog
        // width; for example, 1080 gives 540.
        int[] screen = Utils.getScreenSize(getActivity());
        ViewGroup.LayoutParams para = iv_advertising.getLayoutParams();
        para.height = screen[0] / 2;
        iv_advertising.setLayoutParams(para);
        iv_advertising.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // the real handler is set once ad data has been loaded
            }
        });
        rl_no_data = (RelativeLayout) rootView.findViewById(R.id.rl_no_data);
        mPullToRefreshView = (PullToRefreshLayout) rootView.findViewById(R.id.mPullRefreshView_chat);

        // Pull-down resets to page one in replace mode. Pull-up raises curpage before the request,
        // for example from 2 to 3, and appends the reply.
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                flag = 0;
                curpage = 1;
                getLastData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                flag = 1;
                curpage++;
                getLastData();
            }
        });
        // Kept for hideKeyboard and showKeyboard.
        manager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        mlistview = (NoRefreshPullableListView) rootView.findViewById(R.id.mListView);
        mlistview.setFocusable(false);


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
        layout_all.setOnClickListener(this);
        layout_video1.setOnClickListener(this);
        layout_video.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
        layout_jokes.setOnClickListener(this);
        video_line0 = (View) rootView.findViewById(R.id.video_line0);
        video_line11 = (View) rootView.findViewById(R.id.video_line11);
        video_line1 = (View) rootView.findViewById(R.id.video_line1);
        picture_line1 = (View) rootView.findViewById(R.id.picture_line1);
        jokes_line1 = (View) rootView.findViewById(R.id.jokes_line1);

        // The cast requires the host activity to be a SerialDetailActivity; any other host throws
        // ClassCastException here. The adapter receives mode 4 and the host's mCanversLayout.
        serialDetailAdapter = new SerialDetailAdapter(getActivity(), this, 4, ((SerialDetailActivity)getActivity()).mCanversLayout);
        mlistview.setAdapter(serialDetailAdapter);

    }

    /**
     * Asks for the ad tied to this show under module 1. The reply is routed to parseADdata by
     * processSuccess.
     */
    private void getAdData() {
        Map<String, Object> params = new HashMap<>();
        params.put("dataId", commentlEntity.VideoShowId);
        params.put("moduleId", 1);
        ajaxOfPost("http://m.videoapp.example/api/AppAdvertise/GetAdverView", params, false);
    }

    /**
     * Builds the comment-list query from shared state: the saved UserID (0 if none is stored),
     * vType, the show id, curpage and a page size of 10.
     */
    public void getLastData() {
        Map<String, Object> params = new HashMap<>();
        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        //视频类型
        params.put("ContentType", vType);
        params.put("VideoShowId", commentlEntity.VideoShowId);
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Both the refresh and load-more indicators are finished as succeeded, whichever gesture
        // started the request, so neither stays spinning.
        if ("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail".equals(url)) {
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
            // An empty body, or a parse that gives null, leaves the list and the no-data view as
            // they were.
            if (!StringUtil.empty(datas)) {
                List<EvaluationOfGodEntity> temp = JSON.parseArray(datas, EvaluationOfGodEntity.class);
                if (temp != null) {
                    // In replace mode an empty reply is still passed to setDataList so that the
                    // previous tab's rows are cleared, and the no-data view is shown. In append
                    // mode rows are added even when empty, and the no-data view is left alone.
                    if (flag == 0) {
                        if (CollectionUtils.isEmpty(temp)) {
                            rl_no_data.setVisibility(View.VISIBLE);
                            serialDetailAdapter.setDataList(temp);
                        } else {
                            rl_no_data.setVisibility(View.GONE);
                            serialDetailAdapter.setDataList(temp);
                        }
                    } else {
                        serialDetailAdapter.appendDataList(temp);
                    }
                }
            }
        } else if (!url.equals("http://m.videoapp.example/api/AppVideoShow/VideoShowZan")
                && !url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowZan")
                && !url.equals("http://m.videoapp.example/api/AppVideoShow/VideoShowCai")
                && !url.equals("http://m.videoapp.example/api/AppVideoShow/CancelVideoShowCai")) {

            // For follow, unfollow and comment like or dislike replies, the body is not read; only
            // the adapter is told to redraw from its current data.
            if (url.equals("http://m.portal.example/api/AppUserInfo/AddRelation")) {
                serialDetailAdapter.notifyDataSetChanged();
            } else if (url.equals("http://m.portal.example/api/AppUserInfo/Unfollow")) {
                serialDetailAdapter.notifyDataSetChanged();
            } else if (url.equals("http://m.portal.example/api/AppVideoShow/VideoCommentZan")) {
                serialDetailAdapter.notifyDataSetChanged();
            } else if (url.equals("http://m.app.example/api/AppVideoShow/CancelCommentZan")) {
                serialDetailAdapter.notifyDataSetChanged();
            } else if (url.equals("http://m.portal.example/api/AppVideoShow/VideoCommentCai")) {
                serialDetailAdapter.notifyDataSetChanged();
            } else if (url.equals("http://m.videoapp.example/api/AppVideoShow/CancelCommentCai")) {
                serialDetailAdapter.notifyDataSetChanged();
            } else if ("http://m.portal.example/api/AppUserInfo/ReportingInfo".equals(url)) {
                // The report dialog is dismissed only if one was created, then a success toast is
                // shown.
                if (dialog != null) dialog.dismiss();
                showToast("举报成功");
            } else if ("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward".equals(url)) {
                if (StringUtil.empty(datas)) {
                    showToast("创建订单失败！请重新提交");
                    return;
                }
                JSONObject object = JSON.parseObject(datas);
                String billNumber = object.getString("OrderNum");
                String remark = object.getString("Remark");
                if (StringUtil.empty(billNumber)) {
                    showToast("创建订单失败！请重新提交");
                    return;
                }

                // exceptionPosition picks the payment channel: 1 is WeChat, 2 is Alipay, and any
                // other value shows an error toast.
                if (exceptionPosition == 1) {
                    // Converts the amount in yuan to whole fen by rounding to two decimals and
                    // multiplying by 100, so "12.5" becomes 1250 and is then rounded to int. The
                    // WeChat path takes an integer fen string, while the Alipay branch below
                    // passes the two-decimal yuan string unchanged.
                    double fen = (Double.parseDouble("" + StringUtil.getTwoNum(Double.parseDouble(money))) * 100);
                    String pay_amount = ((int) Math.round(fen)) + "";
                    // In test-pay mode the amount is forced to 1 fen, whatever the order amount
                    // is.
                    if (GlobalApplication.TEST_PAY)
                        pay_amount = "1";
                    new WXPayUtils(getActivity()).startPay("友画说交易号:" + billNumber, pay_amount, billNumber, remark);
                } else if (exceptionPosition == 2) {
                    // Alipay receives the amount in yuan with two decimals. In test-pay mode it is
                    // forced to "0.01", the same sum as the 1 fen used on the WeChat path.
                    String pay_amount = "" + StringUtil.getTwoNum(Double.parseDouble(money));
                    if (GlobalApplication.TEST_PAY)
                        pay_amount = "0.01";
                    new AlipayUtils(getActivity()).alipay(remark, "友画说交易号:" + billNumber, pay_amount, billNumber);
                } else
                    showToast("操作错误！");
            } else if ("http://m.videoapp.example/api/AppAdvertise/GetAdverView".equals(url)) {
                parseADdata(datas);
            }
        }

    }

    /**
     * Only the first ad in the list is used: its image is loaded into the banner, and its click
     * count is shown underlined with the suffix 次. It then wires the put-ad button and the real
     * banner click handler, and reports one show event with the ad order and the show id. An empty
     * body or an empty list leaves the banner unchanged.
     */
    private void parseADdata(String datas) {
        if (!StringUtil.empty(datas)) {
            List<AdvertisingDetailShowEntity> entities = JSON.parseArray(datas, AdvertisingDetailShowEntity.class);
            if (!CollectionUtils.isEmpty(entities)) {
                Glide.with(getActivity()).load(entities.get(0).Adimg).asBitmap().fitCenter().into(iv_advertising);
                tv_click_count.setText(Html.fromHtml("<u>" + entities.get(0).Adclick + "次</u>"));

                tv_btn_put.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openActivity(AdvertisingManagementActivity.class);
                    }
                });

                // Plays the click sound when sound is enabled. An ad with a link and a set show
                // posts a ClickEvent with the ad, user, device and IP details, then opens the link
                // in AdWebViewActivity. An ad without a link only shows a toast and records no
                // click.
                iv_advertising.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (sound != null && GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                        if (StringUtil.notEmpty(entities.get(0).AdLink)) {
                            if (commentlEntity == null) {
                                return;
                            }
                            Map<String, Object> params = new HashMap<>();
                            params.put("AdvertiseOrder", entities.get(0).AdvertiseOrder);
                            params.put("data", commentlEntity.VideoShowId);
                            params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
                            params.put("AdvertiseMentID", entities.get(0).AdvertiseMentID);
                            params.put("IpInfo", new AndroidDeviceInfo().getLocalIpAddress());
                            params.put("Device", new AndroidDeviceInfo().getPhoneType());
                            params.put("Source", "android");
                            ajaxOfPost("http://m.videoapp.example/api/AppAdvertise/ClickEvent", params, false);

                            // The pre-increment writes back into the entity, so repeated clicks
                            // keep counting on this screen: 41 shows 42, and the next click shows
                            // 43. The server count is not fetched again until the next ad reply.
                            tv_click_count.setText(Html.fromHtml("<u>" + (++entities.get(0).Adclick) + "次</u>"));
                            Intent intent = new Intent(getActivity(), AdWebViewActivity.class);
                            intent.putExtra("url", entities.get(0).AdLink);
                            startActivity(intent);
                        } else {
                            showToast("该广告无链接");
                        }
                    }
                });

                // Sent once for each ad reply that has at least one entry. commentlEntity is read
                // at reply time.
                Map<String, Object> params = new HashMap<>();
                params.put("order", entities.get(0).AdvertiseOrder);
                params.put("data", commentlEntity.VideoShowId);
                ajaxOfPost("http://m.videoapp.example/api/AppAdvertise/ShowEvent", params, false);
            }
        }
    }


    /**
     * The dialog object is created once and reused; each call inflates a fresh layout and sets it
     * as content. It spans the full screen[0] width and 60% of screen[1]; for example, a height of
     * 2000 gives 1200. The shared layout is relabelled for ad reporting, and its text field is
     * hidden.
     */
    private void showRefuse() {
        View view = View.inflate(getActivity(), R.layout.dialog_to_refuse_medium, null);
        if (dialogReason == null)
            dialogReason = new Dialog(getActivity(), R.style.action_sheet);
        dialogReason.setContentView(view);
        dialogReason.setCanceledOnTouchOutside(false);

        Window window = dialogReason.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screen = Utils.getScreenSize(getActivity());
        lp.width = screen[0];
        lp.height = (int) ((double) screen[1] * 0.6);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(lp);

        final CheckBox cb_conflict = (CheckBox) view.findViewById(R.id.cb_conflict);
        final CheckBox cb_long = (CheckBox) view.findViewById(R.id.cb_long);
        final CheckBox cb_other = (CheckBox) view.findViewById(R.id.cb_other);
        final CheckBox cb_member_count = (CheckBox) view.findViewById(R.id.cb_member_count);

        final TextView tv_conflict = (TextView) view.findViewById(R.id.tv_conflict);
        final TextView tv_long = (TextView) view.findViewById(R.id.tv_long);
        final TextView tv_member_count = (TextView) view.findViewById(R.id.tv_member_count);

        final EditText et_content = (EditText) view.findViewById(R.id.et_content);
        final ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        final TextView tv_title = (TextView) view.findViewById(R.id.tv_title);

        final Button choose_cam = (Button) view.findViewById(R.id.choose_cam);

        et_content.setVisibility(View.GONE);
        tv_title.setText("此广告有什么问题吗？");
        tv_conflict.setText("内容反感");
        tv_long.setText("黄、赌、毒");
        tv_member_count.setText("不喜欢此类型");

        // Each checkbox listener checks its own box and clears the other three, so at most one
        // reason is selected at a time.
        cb_conflict.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(true);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });

        cb_long.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(true);
                cb_other.setChecked(false);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });

        cb_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(true);
                cb_member_count.setChecked(false);
                et_content.setEnabled(false);
            }
        });

        cb_member_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cb_conflict.setChecked(false);
                cb_long.setChecked(false);
                cb_other.setChecked(false);
                cb_member_count.setChecked(true);
                et_content.setEnabled(false);
            }
        });

        // Confirming records the reason and hides the ad banner and the click area, even when no
        // box is checked. parseADdata never changes their visibility, so they stay hidden even if
        // a new ad reply arrives.
        choose_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cb_conflict.isChecked())
                    reason = tv_conflict.getText().toString().trim();
                else if (cb_long.isChecked())
                    reason = tv_long.getText().toString().trim();
                else if (cb_other.isChecked())
                    reason = "其他原因";
                else if (cb_member_count.isChecked())
                    reason = tv_member_count.getText().toString().trim();
                rl_advertising.setVisibility(View.GONE);
                rl_click.setVisibility(View.GONE);
                dialogReason.dismiss();
            }
        });

        // Closing the dialog hides nothing and leaves reason unchanged.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogReason.dismiss();
            }
        });
        dialogReason.show();
    }


    @Override
    protected void processError(String url, String error) {
        // Both indicators are finished as failed, and the error text is shown as a toast, for any
        // failing URL, including the ad, report and payment requests.
        mPullToRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
        mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
        // When a first-page load fails, the list is cleared and the no-data view is shown. A
        // failed load-more keeps the rows already shown. curpage was incremented by onLoadMore,
        // so it is stepped back and the next load-more requests the failed page again.
        if ("http://m.videoapp.example/api/AppVideoShow/GetTopicComentDetail".equals(url)) {
            if (flag == 0) {
                serialDetailAdapter.setDataList(null);
                rl_no_data.setVisibility(View.VISIBLE);
            } else if (curpage > 1) {
                curpage--;
            }
        }
        showToast(error);
    }

    /**
     * Sends each filter tab's click to its method; other view ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_jokes:
                gotoJokes();
                break;
            case R.id.layout_video:
                gotoVideo();
                break;
            case R.id.layout_picture:
                gotoPicture();
                break;
            case R.id.layout_all:
                gotoAll();
                break;
            case R.id.layout_video1:
                gotoVideo1();
                break;
        }
    }

    /**
     * Unlike the other tab methods, this one delegates the highlight and the vType change to
     * chooseAll, then reloads page one.
     */
    public void gotoAll() {
        if (vType == -1) return;
        chooseAll();
        flag = 0;
        curpage = 1;
        getLastData();
    }

    /**
     * Only moves the yellow underline to the all tab and sets vType to -1. It sends no request, so
     * callers must reset paging and fetch themselves.
     */
    private void chooseAll() {
        video_line0.setBackgroundColor(Color.parseColor("#FFD100"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

        vType = -1;
    }

    /**
     * Underlines this tab in #FFD100, whitens the other four, and reloads page one with
     * ContentType 1.
     */
    public void gotoVideo1() {
        if (vType == 1) return;
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFD100"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

        vType = 1;
        flag = 0;
        curpage = 1;
        getLastData();
    }

    /**
     * Same pattern as the other tabs, with ContentType 3.
     */
    public void gotoVideo() {
        if (vType == 3) return;
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFD100"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

        vType = 3;
        flag = 0;
        curpage = 1;
        getLastData();
    }

    /**
     * Same pattern, with ContentType 0.
     */
    public void gotoPicture() {
        if (vType == 0) return;
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFD100"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

        vType = 0;
        flag = 0;
        curpage = 1;
        getLastData();
    }

    /**
     * Same pattern, with ContentType 2.
     */
    public void gotoJokes() {
        if (vType == 2) return;
        video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFD100"));

        vType = 2;
        flag = 0;
        curpage = 1;
        getLastData();
    }

    @Override
    protected void lazyLoad() {

    }

    /**
     * Hides the keyboard only when the window's soft input mode is not exactly
     * SOFT_INPUT_STATE_HIDDEN and some view holds focus, because the window token comes from the
     * focused view.
     */
    private void hideKeyboard() {
        if (getActivity().getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    /**
     * Toggles rather than shows the keyboard, so calling it while the keyboard is visible hides
     * it.
     */
    private void showKeyboard() {
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Turns split time parts into seconds: three parts are read as hours, minutes and seconds, so
     * ["1","02","03"] gives 3723. Any other length is read as minutes and seconds, so ["2","05"]
     * gives 125. Fewer than two parts throws ArrayIndexOutOfBoundsException, and a non-numeric
     * part throws NumberFormatException.
     */
    private int text2int(String[] time) {
        int t = 0;
        if (time.length == 3) t = Integer.valueOf(time[0]) * 3600 + Integer.valueOf(time[1]) * 60 + Integer.valueOf(time[2]);
        else t = Integer.valueOf(time[0]) * 60 + Integer.valueOf(time[1]);
        return t;
    }

    /**
     * Becomes true once onCreateView has built the view and its adapter.
     */
    public boolean isPrepared = false;

    @Override
    public void onPause() {
        super.onPause();
    }
}
