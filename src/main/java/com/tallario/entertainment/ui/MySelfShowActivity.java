/*
 * Shows a paged list of personal show posts, each either a picture or a video. By default the list
 * belongs to the signed-in user; when started with isOther or ismymember, it belongs to the user
 * whose id arrives in the userid extra. Pulling down or up calls getData, which posts a page
 * request. The base class answers through processSuccess or processError, and parseData then
 * either replaces the list (flag 0) or appends to it (flag 1) before the adapter redraws. The
 * fields curpage, flag, sharePosition and shorturl carry state between these steps, so each must
 * be set before the request that reads it. Each row binds its media, review state and actions:
 * share, delete to the recycle bin, praise, comment and gift. A floating composer menu opens the
 * picture and video posting screens.
 */
package com.tallario.entertainment.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewHolder;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.entity.MySelfShowEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.utils.pulltorefresh.PullableListView;
import com.tallario.entertainment.widgets.MyAnimations;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.tallario.entertainment.widgets.RoundImageView;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MySelfShowActivity extends BaseActivity implements OnClickListener {

    /**
     * Checked and cleared in onResume, so a true value causes exactly one automatic refresh on the
     * next return to this screen. Being static, it is shared by every instance of the activity.
     */
    public static boolean isrefresh;

    private PullToRefreshLayout mPullToRefreshView;
    private PullableListView mListView;

    /**
     * Backing list for the adapter. A refresh replaces it with the list from the parsed reply, and
     * a load-more appends into that same list object.
     */
    private List<MySelfShowEntity.UserShowModels> mySelfShowEntities = new ArrayList<>();
    private SelfShowAdapter adapter;

    /**
     * Most recently parsed reply. The adapter reads the avatar, nickname, sex, age and UserID from
     * it for every row, so all rows show the profile from the latest page.
     */
    private MySelfShowEntity mySelfShowEntity;
    private TextView textView1;

    private Button btn_reload;
    /**
     * Index of the row whose share button was tapped last. gotoShare reads it after the short-link
     * request returns.
     */
    private int sharePosition;
    /**
     * Short link from the last short-link reply. gotoShare uses it at most once and then clears
     * it.
     */
    private String shorturl;

    /**
     * True when viewing another user's shows. Hides the top-bar button, the composer menu and
     * every row's delete icon, and picks the other-user comment screen.
     */
    private boolean isOther;

    private boolean ismymember;

    /**
     * Comes from the userid extra and defaults to 0. It is sent as UserId in list requests when
     * isOther or ismymember is set, and it is always passed to the posting screens.
     */
    private int otherId;
    private RelativeLayout composerButtonsWrapper;
    private ImageView composerButtonsShowHideButtonIcon;
    private RelativeLayout composerButtonsShowHideButton;
    /**
     * Tracks whether the composer menu is open. Flipped on every toggle click and reset in
     * onPause.
     */
    private boolean areButtonsShowing;

    private RelativeLayout mCanversLayout;

    public boolean isPrepared = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this activity is not the task root but was started by a launcher MAIN intent, it
        // finishes at once. It returns before any layout is set, so no views or requests are
        // created.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        setContentView(R.layout.activity_my_self_show);
        // The extras are read before initView because initView hides controls and sets the title
        // based on them.
        this.isOther = getIntent().getBooleanExtra("isOther", false);
        this.otherId = getIntent().getIntExtra("userid", 0);
        this.ismymember = getIntent().getBooleanExtra("ismymember", false);
        initView();

        // Triggers the layout's refresh on start. The listener set in initView resets curpage and
        // flag before requesting the first page, so the first reply replaces the list.
        mPullToRefreshView.autoRefresh();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isrefresh) {
            isrefresh = false;
            // Refreshes only once per set flag, because the flag is cleared before the reload
            // starts.
            mPullToRefreshView.autoRefresh();
        }
    }

    private void initView() {
        // For another user, both the top-bar button and the composer menu are hidden. For
        // ismymember only the top-bar button is hidden, so posting stays available. Both cases
        // retitle the bar with the passed nickname plus a fixed suffix.
        if (isOther) {
            aq.id(R.id.tv_topbar_right_pc).gone();
            aq.id(R.id.composer_buttons_show_hide_button).gone();
            aq.id(R.id.tv_topbar_title).text(getIntent().getStringExtra("nickName") + "的个人秀");
        }

        if (ismymember) {
            aq.id(R.id.tv_topbar_right_pc).gone();
            aq.id(R.id.tv_topbar_title).text(getIntent().getStringExtra("nickName") + "的个人秀");
        }

        mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);

        mPullToRefreshView = (PullToRefreshLayout) findViewById(R.id.mPullRefreshView_my_self_show);
        mListView = (PullableListView) findViewById(R.id.mListView);
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                curpage = 1;
                // Flag 0 makes processSuccess end the refresh indicator and makes parseData
                // replace the list with page 1.
                flag = 0;
                getData();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载操作
                curpage++;
                // Flag 1 selects the load-more indicator and append mode. curpage has already been
                // advanced here, so processError steps it back if the request fails.
                flag = 1;
                getData();
            }
        });

        btn_reload = (Button) findViewById(R.id.btn_reload);

        // The header row shows the total show count that parseData and the delete dialog write
        // into textView1.
        View headView = View.inflate(this, R.layout.view_chat_group_head, null);
        textView1 = (TextView) headView.findViewById(R.id.tv_my_group);
        textView1.setTextColor(getResources().getColor(R.color.text_color_gray));
        // Added as non-selectable and before setAdapter, which older ListView versions require.
        // The header shifts every data row down by one list index.
        mListView.addHeaderView(headView, null, false);

        adapter = new SelfShowAdapter();
        mListView.setAdapter(adapter);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem counts the header, so the data row at position p sits at list
                // index p+1. For example, if row 2 is playing, videos are released when index 3
                // becomes the first visible item. The starting onplayPosition of -10 can never
                // match.
                if (firstVisibleItem == (adapter.onplayPosition + 1)) {
                    JCVideoPlayer.releaseAllVideos();
                }
            }
        });
        MyAnimations.initOffset(this);
        composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
        composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
        composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
        composerButtonsShowHideButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening makes the wrapper visible before animating it in, then rotates the icon
                // from 0 to 135 degrees over 300 ms. Closing runs the reverse animations.
                if (!areButtonsShowing) {
                    composerButtonsWrapper.setVisibility(View.VISIBLE);
                    MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
                    composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(0, 135, 300));
                } else {
                    MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
                    composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 300));
                }
                areButtonsShowing= !areButtonsShowing;
            }
        });
        // Every child of the wrapper shares one listener that dispatches on view id. Children with
        // any other id do nothing.
        for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
            composerButtonsWrapper.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    switch (view.getId()) {
                        case R.id.entertain_picture:
                            // Posting requires login; otherwise callbackNeedLogin handles it. The
                            // click sound plays only when the app-wide sound setting is on.
                            if (checkIfLogined()) {
                                if (sound != null) {
                                    if (GlobalApplication.getInstance().isSound) {
                                        sound.playSoundEffect();
                                    }
                                }
                                Intent intent = new Intent(MySelfShowActivity.this, PostingPicturesActivity.class);
                                // For the user's own list otherId is 0, since the userid extra
                                // defaults to 0.
                                intent.putExtra("userid",otherId);
                                intent.putExtra("nickname",getIntent().getStringExtra("nickName"));
                                startActivity(intent);
                            } else {
                                callbackNeedLogin();
                            }
                            break;
                        case R.id.entertain_video:
                            if (checkIfLogined()) {
                                if (sound != null) {
                                    if (GlobalApplication.getInstance().isSound) {
                                        sound.playSoundEffect();
                                    }
                                }
                                Intent intent = new Intent(MySelfShowActivity.this, MediaRecorderActivity.class);
                                // videoType 1 is passed to the recorder together with the same
                                // user id and nickname extras.
                                intent.putExtra("videoType", 1);
                                intent.putExtra("userid",otherId);
                                intent.putExtra("nickName",getIntent().getStringExtra("nickName"));
                                startActivity(intent);
                            } else {
                                callbackNeedLogin();
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }

    public void getData() {

        Map<String, Object> params = new HashMap<>();
        // UserId picks whose shows to list: otherId for isOther or ismymember, otherwise the
        // stored login id (default 0). MyUserId always carries the viewer's own id.
        if(isOther){
            params.put("UserId",otherId);
        }else{
            if(ismymember){
                params.put("UserId",otherId);
            }else{
                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
            }
        }
        params.put("MyUserId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        // The reply comes back through processSuccess or processError with this same address,
        // which is how those methods recognise it.
        ajaxOfPost("http://m.showapp.example/api/AppUserShow/UserShowList", params, false);
    }

    @Override
    protected void processSuccess(String url, String datas) {
        // Every successful reply passes through here, including praise, recycle and play-count
        // requests, and ends whichever indicator flag selects. Only the list address reaches
        // parseData.
        if (flag == 0) {
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        if ("http://m.showapp.example/api/AppUserShow/UserShowList".equals(url)) {
            parseData(datas);
        }
    }

    @Override
    protected void processError(String url, String error) {
        if (flag == 0) {
            mPullToRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
        } else {
            mPullToRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
        }
        // Only a failed load-more of the list steps the page back, so the next pull asks for the
        // same page again. For example, if page 3 fails, curpage returns to 2 and the next
        // load-more requests 3. The curpage > 1 check keeps it at 1 or above.
        if (flag == 1 && "http://m.showapp.example/api/AppUserShow/UserShowList".equals(url) && curpage > 1) {
            curpage--;
        }
        showToast(error);
    }

    /**
     * Total show count reported by the server. The delete dialog decrements it locally so the
     * header stays in step without a reload.
     */
    private int UserShowCount;

    private void parseData(String datas) {
        // An empty reply returns before anything changes, so the list and header keep their
        // previous contents.
        if (StringUtil.empty(datas)) {
            return;
        }
        mySelfShowEntity = JSON.parseObject(datas, MySelfShowEntity.class);
        if (flag == 0) {
            // On refresh, an empty page swaps the list for the no-data layout, and a non-empty
            // page swaps back.
            if (CollectionUtils.isEmpty(mySelfShowEntity.UserShowModels)) {
                aq.id(R.id.rl_no_data).visible();
                aq.id(R.id.mPullRefreshView_my_self_show).gone();
            } else {
                aq.id(R.id.rl_no_data).gone();
                aq.id(R.id.mPullRefreshView_my_self_show).visible();
            }

            // The entity's own list becomes the backing list. It may be null, which getCount
            // treats as zero rows.
            this.mySelfShowEntities = mySelfShowEntity.UserShowModels;
        } else {
            // On load-more, an empty page only shows an end-of-list toast and returns, leaving the
            // count and rows unchanged.
            if (CollectionUtils.isEmpty(mySelfShowEntity.UserShowModels)) {
                GlobalApplication.getInstance().showToast("亲，已经到底啦");
                return;
            }
            this.mySelfShowEntities.addAll(mySelfShowEntity.UserShowModels);
        }
        UserShowCount = mySelfShowEntity.UserShowCount;
        aq.id(textView1).text(UserShowCount + "条个人秀");

        adapter.notifyDataSetChanged();
    }

    int[] videoIndexs = new int[]{0, 1, 0, 1, 1, 0};
    String[] videoTitles = new String[]{"", ""};

    /** Shares the show at sharePosition on the share board: its short link, else its comment page. */
    public void gotoShare(View v) {
        // sharePosition must still index a live row; it is set by the row's share click just
        // before the short-link request.
        MySelfShowEntity.UserShowModels info = mySelfShowEntities.get(sharePosition);
        UMWeb web = new UMWeb(StringUtil.notEmpty(shorturl) ? shorturl
                : "http://m.showapp.example/UserShow/Comment?id=" + info.UserShowId + "&userid=" + info.UserId);
        // Cleared after use, so a later share whose short-link request fails falls back to that
        // show's own comment page instead of reusing this link.
        shorturl = null;
        web.setThumb(new UMImage(this, R.drawable.share_logo));
        web.setTitle("个人秀");
        web.setDescription(info.Title);
        new CustomShareBoard(this, web).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Binds rows from mySelfShowEntities for per-post data and from mySelfShowEntity for the
     * shared profile data.
     */
    class SelfShowAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Returns zero for a null or empty list, so the adapter stays valid before the first
            // reply.
            return CollectionUtils.isEmpty(mySelfShowEntities) ? 0 : mySelfShowEntities.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        /**
         * Position of the row whose approved video started playing last. It starts at -10 so the
         * onScroll check cannot fire before any play.
         */
        public int onplayPosition = -10;

        @Override
        public View getView(final int position, View convertView, ViewGroup viewGroup) {
            View view;
            // Views are recycled, so every visibility, text and listener below is set again on
            // each bind; otherwise a reused row would keep the previous post's state.
            if (convertView != null) {
                view = convertView;
            } else {
                view = View.inflate(MySelfShowActivity.this, R.layout.item_my_selfshow, null);
            }
            final MySelfShowEntity.UserShowModels info = mySelfShowEntities.get(position);
            ImageView iv_delete = AbViewHolder.get(view, R.id.iv_delete);
            LinearLayout layout_comment = AbViewHolder.get(view, R.id.layout_comment);
            RoundImageView imageView = AbViewHolder.get(view, R.id.iv_search_item_avatar);
            TextView tv_name = AbViewHolder.get(view, R.id.tv_name);
            TextView tv_checkStatus = AbViewHolder.get(view, R.id.tv_checkStatus);
            ImageView iv_sex = AbViewHolder.get(view, R.id.iv_sex);
            RelativeLayout rl_video = AbViewHolder.get(view, R.id.rl_video);
            RelativeLayout rl_picture = AbViewHolder.get(view, R.id.rl_picture);
            LinearLayout ll_check = AbViewHolder.get(view, R.id.ll_check);
            LinearLayout layout_sex = AbViewHolder.get(view, R.id.layout_sex);
            TextView tv_age = AbViewHolder.get(view, R.id.tv_age);
            TextView tv_createtime = AbViewHolder.get(view, R.id.tv_createtime);

            final TextView tv_plays_length = AbViewHolder.get(view, R.id.tv_plays_length);
            final TextView tv_plays_count = AbViewHolder.get(view, R.id.tv_plays_count);

            LinearLayout layout_share = AbViewHolder.get(view, R.id.layout_share);
            TextView tv_content = AbViewHolder.get(view, R.id.tv_content);
            TextView tv_praise = AbViewHolder.get(view, R.id.tv_praise);
            TextView tv_comment = AbViewHolder.get(view, R.id.tv_comment);
            LinearLayout layout_send_gift = AbViewHolder.get(view, R.id.layout_send_gift);
            LinearLayout layout_praise = AbViewHolder.get(view, R.id.layout_praise);
            JCVideoPlayerStandard jcVideoPlayer = AbViewHolder.get(view, R.id.custom_videoplayer);
            TextView tv_show_all = AbViewHolder.get(view, R.id.tv_show_all);
            ImageView iv_only_pic = AbViewHolder.get(view, R.id.iv_only_pic);

            if (isOther) {
                // The delete icon is hidden only when viewing another user's list.
                aq.id(iv_delete).gone();
            } else {
                aq.id(iv_delete).visible();
            }
            // ContentType 0 shows the picture section and 1 shows the video section. Any other
            // value changes neither section, leaving the recycled view's state.
            if (info.ContentType == 0) {
                aq.id(rl_picture).visible();

                aq.id(rl_video).gone();
                final String imagepath = info.VideoPictureInfo.SourceUrl;
                final String format = info.VideoPictureInfo.ImageFormat;
                final String big = info.VideoPictureInfo.NarrowUrl;
                final int[] screen = Utils.getScreenSize(MySelfShowActivity.this);
                // GIFs load as animations, with source caching so the full file is kept. The
                // show-all link is hidden and tapping the image does nothing.
                if (format.contains(".gif")) {
                    tv_show_all.setVisibility(View.GONE);
                    iv_only_pic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });

                    ViewGroup.LayoutParams para = iv_only_pic.getLayoutParams();
                    // Without a size string the image gets a fixed height of screen[0] - 60. With
                    // a "WxH" string the height is scaled to a width of screen[0] - 40,
                    // multiplying before dividing to keep integer precision. For example, with
                    // screen [1080, 1920] and a 600x900 image the height is 1040*900/600 = 1560. A
                    // 600x1500 image gives 2600, which is more than 1920, so it falls back to
                    // 1020.
                    if (StringUtil.empty(info.VideoPictureInfo.ImageMergeSize)) {
                        para.height = screen[0] - 60;
                        iv_only_pic.setLayoutParams(para);
                        Glide.with(MySelfShowActivity.this).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
                    } else {
                        String[] size = info.VideoPictureInfo.ImageMergeSize.split("x");
                        int imageWidth = Integer.parseInt(size[0]);
                        int imageHeight = Integer.parseInt(size[1]);
                        int height = (screen[0] - 40) * imageHeight / imageWidth;
                        if (height > screen[1]) {
                            para.height = screen[0] - 60;
                            iv_only_pic.setLayoutParams(para);
                            Glide.with(MySelfShowActivity.this).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
                        } else {
                            para.height = height;
                            iv_only_pic.setLayoutParams(para);
                            Glide.with(MySelfShowActivity.this).load(imagepath).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
                        }

                    }
                } else {
                    // Non-GIF pictures open LongImageShowActivity with NarrowUrl on tap. The
                    // show-all link stays visible when no size string is present.
                    tv_show_all.setVisibility(View.VISIBLE);
                    iv_only_pic.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(MySelfShowActivity.this, LongImageShowActivity.class);
                            intent.putExtra("imagepath", big);
                            startActivity(intent);
                        }
                    });
                    ViewGroup.LayoutParams para = iv_only_pic.getLayoutParams();
                    if (StringUtil.empty(info.VideoPictureInfo.ImageMergeSize)) {
                        para.height = screen[0] - 60;
                        iv_only_pic.setLayoutParams(para);
                        Glide.with(MySelfShowActivity.this).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
                    } else {
                        String[] size = info.VideoPictureInfo.ImageMergeSize.split("x");
                        int imageWidth = Integer.parseInt(size[0]);
                        int imageHeight = Integer.parseInt(size[1]);
                        int height = (screen[0] - 40) * imageHeight / imageWidth;
                        // Images too tall for the screen get the fixed height, load SourceUrl and
                        // keep the show-all link. Images that fit load NarrowUrl at their scaled
                        // height and hide the link.
                        if (height > screen[1]) {
                            tv_show_all.setVisibility(View.VISIBLE);
                            para.height = screen[0] - 60;
                            iv_only_pic.setLayoutParams(para);
                            Glide.with(MySelfShowActivity.this).load(imagepath).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
                        } else {
                            tv_show_all.setVisibility(View.GONE);
                            para.height = height;
                            iv_only_pic.setLayoutParams(para);
                            Glide.with(MySelfShowActivity.this).load(big).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(iv_only_pic);
                        }
                    }
                }

                // Set on every picture row, including GIF rows, where the link is hidden.
                tv_show_all.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MySelfShowActivity.this, LongImageShowActivity.class);
                        intent.putExtra("imagepath", big);
                        startActivity(intent);
                    }
                });
            } else if (1 == info.ContentType) {
                aq.id(rl_picture).gone();
                aq.id(rl_video).visible();

                //获取屏幕的宽高
                int[] screen = Utils.getScreenSize(MySelfShowActivity.this);
                ViewGroup.LayoutParams para = jcVideoPlayer.getLayoutParams();
                // Without a VideoSize the player height is screen[0] - 100. Otherwise it scales to
                // a width of screen[0] - 40, capped at screen[1] - 500. For example, with screen
                // [1080, 1920], a 720x1280 video gives 1848, which is capped to 1420, while a
                // 1280x720 video gives 585.
                if (StringUtil.empty(info.VideoSize)) {
                    para.height = screen[0] - 100;
                    jcVideoPlayer.setLayoutParams(para);
                } else {
                    String[] size = info.VideoSize.split("x");
                    int imageWidth = Integer.parseInt(size[0]);
                    int imageHeight = Integer.parseInt(size[1]);
                    int height = (screen[0] - 40) * imageHeight / imageWidth;
                    if (height > screen[1] - 500) {
                        para.height = screen[1] - 500;
                        jcVideoPlayer.setLayoutParams(para);
                    } else {
                        para.height = height;
                        jcVideoPlayer.setLayoutParams(para);
                    }
                }

                //设置视频缩略图
                Glide.with(MySelfShowActivity.this).load(info.VideoPictureInfo.SourceUrl).asBitmap().fitCenter().placeholder(R.drawable.poly_said_default).error(R.drawable.poly_said_default).dontAnimate().into(jcVideoPlayer.thumbImageView);
                jcVideoPlayer.setUp(info.VideoUrl, "");
                jcVideoPlayer.setOnClickStartListener(new JCVideoPlayer.onClickStartListener() {
                    @Override
                    public void onClickStart() {
                        // Plays are counted only for approved posts (CheckState 1). The count
                        // request is sent, the local count and label are bumped at once without
                        // waiting for the reply, and the row is recorded for scroll release.
                        if (1 == info.CheckState) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("videoId", info.UserShowId);
                            ajaxOfGet("http://m.showapp.example/api/AppUserShow/UpdateVideoShowCount", params, false);
                            info.VideoShowCount++;
                            aq.id(tv_plays_count).text(info.VideoShowCount + "次播放");
                            onplayPosition = position;

                        }
                    }
                });

                // The player uses these two callbacks to hide and restore the play-count label.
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

            /**
             * 图片或者视频的分享
             */
            layout_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing is allowed only for approved posts. The comment-page link is
                    // URL-encoded into a prefix chosen by login state; the logged-in prefix also
                    // carries the viewer's id.
                    if (info.CheckState == 1) {
                        sharePosition = position;
                        String url = "http://m.showapp.example/UserShow/Comment?id=" + mySelfShowEntities.get(sharePosition).UserShowId
                                + "&userid=" + mySelfShowEntities.get(sharePosition).UserId;
                        if (checkIfLogined()) {
                            try {
                                url = Constant.SHARE_PRE_LOGIN + GlobalApplication.spUtil.getLong("UserID", 0) + "&url=" + URLEncoder.encode("http://m.showapp.example/UserShow/Comment?id=" + mySelfShowEntities.get(sharePosition).UserShowId + "&userid=" + mySelfShowEntities.get(sharePosition).UserId, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                url = Constant.SHARE_PRE_NOLOGIN + URLEncoder.encode("http://m.showapp.example/UserShow/Comment?id=" + mySelfShowEntities.get(sharePosition).UserShowId + "&userid=" + mySelfShowEntities.get(sharePosition).UserId, "utf-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                        }
                        if (StringUtil.notEmpty(url)) {
                            // The wrapped link is encoded again as the query value of the
                            // short-link request.
                            url = "http://m.showapp.example/api/AppApk/GetShortUrl?url=" + StringUtil.encodeQueryValue(url);
                        }
                        ProgressDialog dialog = new ProgressDialog(MySelfShowActivity.this);
                        dialog.setMessage("加载中...");
                        // The progress dialog is shown while the request runs.
                        aq.progress(dialog).ajax(url, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                // Only an HTTP 200 reply with success status stores a short link.
                                // Any other status still reaches gotoShare, which then uses the
                                // plain comment-page link. Only an unparseable 200 body aborts the
                                // share with a toast.
                                if (status.getCode() == 200) {
                                    Element element = JSON.parseObject(object, Element.class);
                                    if (element == null) {
                                        GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                                        return;
                                    }
                                    if ("success".equals(element.Status)) {
                                        String datas = element.getDatas();
                                        shorturl = datas;
                                    } else if ("error".equals(element.Status)) {

                                    }
                                }
                                gotoShare(v);
                            }
                        });
                    } else {
                        showToast("未审核通过不能分享");
                    }
                }
            });

            // CheckState 0 shows the pending label, 1 the published label and 2 the rejected
            // label, each with its own background. Other values keep the recycled view's label.
            if (info.CheckState == 0) {
                tv_checkStatus.setText("审核中");
                ll_check.setBackgroundResource(R.drawable.bg_checking);
            } else if (1 == info.CheckState) {
                tv_checkStatus.setText("发表成功");
                ll_check.setBackgroundResource(R.drawable.bg_check_success);
            } else if (2 == info.CheckState) {
                tv_checkStatus.setText("审核未通过");
                ll_check.setBackgroundResource(R.drawable.bg_check_error);
            }

            iv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                   if (sound != null) {
                        if (GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                    }
                    // The row position captured at bind time is what the confirm handler removes.
                    showDialog("删除个人秀", "删除之后可以从回收站恢复", "确定", "取消", position);
                }
            });
            // A zero count shows the label word instead of the number; the same rule applies to
            // praise below.
            if (info.CommentCount == 0) {
                tv_comment.setText("评论");
            } else {
                tv_comment.setText(String.valueOf(info.CommentCount));
            }
            layout_comment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sound != null) {
                        if (GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                    }
                    // Comments open only for approved posts. Other users' posts go to
                    // SelfShowCommentActivity and the viewer's own posts go to
                    // MySelfShowCommentActivity, both with the same extras.
                    if (info.CheckState == 1) {
                        if(isOther){
                            Intent intent = new Intent(context, SelfShowCommentActivity.class);
                            intent.putExtra("userShowId", info.UserShowId);
                            intent.putExtra("userId", info.UserId);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, MySelfShowCommentActivity.class);
                            intent.putExtra("userShowId", info.UserShowId);
                            intent.putExtra("userId", info.UserId);
                            startActivity(intent);
                        }

                    } else {
                        showToast("未审核通过不能评论");
                    }
                }
            });
            tv_content.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (info.CheckState == 1) {
                        if(isOther){
                            Intent intent = new Intent(context, SelfShowCommentActivity.class);
                            intent.putExtra("userShowId", info.UserShowId);
                            intent.putExtra("userId", info.UserId);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(context, MySelfShowCommentActivity.class);
                            intent.putExtra("userShowId", info.UserShowId);
                            intent.putExtra("userId", info.UserId);
                            startActivity(intent);
                        }
                    } else {
                        showToast("未审核通过不能评论");
                    }
                }
            });
            // The avatar, name, sex and age come from the page-level entity, so they are the same
            // on every row.
            aq.id(imageView).image(mySelfShowEntity.HeadImage);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sound != null) {
                        if (GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                    }
                    Intent intent = new Intent(context, MyselfInfoActivity.class);
                    intent.putExtra("type", "other");
                    // The profile screen always opens in its other-user mode, with the list
                    // owner's id.
                    intent.putExtra("userId", mySelfShowEntity.UserID);
                    startActivity(intent);
                }
            });
            aq.id(tv_name).text(mySelfShowEntity.NickName);
            // Sex true selects the male icon on a green background; false selects the female icon
            // and the other background.
            if (mySelfShowEntity.Sex) {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.garden_men));
                layout_sex.setBackgroundResource(R.drawable.shape_flower_garden_green);
            } else {
                aq.id(iv_sex).image(getResources().getDrawable(R.drawable.girl));
                layout_sex.setBackgroundResource(R.drawable.selector_bg_emotional_them_to_white);
            }

            aq.id(tv_age).text(String.valueOf(mySelfShowEntity.Age));

            aq.id(tv_createtime).text(info.CreateTime);
            if (StringUtil.notEmpty(info.Title)) {
                aq.id(tv_content).visible();
                aq.id(tv_content).text(info.Title);
            } else {
                aq.id(tv_content).gone();
            }
            aq.id(tv_plays_length).text(info.VideoLengthText);
            aq.id(tv_plays_count).text(info.VideoShowCount + "次播放");

            layout_send_gift.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sound != null) {
                        if (GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                    }
                    // The gift screen opens only when the list owner is not the logged-in user.
                    // For one's own posts the tap only plays the sound. An empty avatar or
                    // nickname is replaced by a fixed fallback value.
                    if (mySelfShowEntity.UserID != GlobalApplication.spUtil.getLong("UserID", 0)) {
                        Intent intent = new Intent(context, GoodFeelingGiftActivity.class);
                        if (StringUtil.empty(mySelfShowEntity.HeadImage)) {
                            intent.putExtra("imagePath", "http://img.my.csdn.net/uploads/201309/01/1378037235_3453.jpg");
                        } else {
                            intent.putExtra("imagePath", mySelfShowEntity.HeadImage);
                        }

                        if (StringUtil.empty(mySelfShowEntity.NickName)) {
                            intent.putExtra("nickName", "暂无");
                        } else {
                            intent.putExtra("nickName", mySelfShowEntity.NickName);
                        }
                        intent.putExtra("ToUserID", mySelfShowEntity.UserID);
                        intent.putExtra("form", "other");
                        startActivity(intent);
                    }
                }
            });

            if (info.TopCount == 0) {
                tv_praise.setText("赞");
            } else {
                tv_praise.setText(String.valueOf(info.TopCount));
            }
            // IsZan picks the filled praise icon and theme colour; otherwise the plain icon and
            // gray text are used.
            if (info.IsZan) {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.selfshow_mypraise);
                // 这一步必须要做,否则不会显示.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
                tv_praise.setTextColor(getResources().getColor(R.color.them_color));
            } else {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.selfshow_praise);
                // 这一步必须要做,否则不会显示.
                leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
                tv_praise.setCompoundDrawables(leftDrawable, null, null, null);
                tv_praise.setTextColor(getResources().getColor(R.color.text_color_gray));
            }

            layout_praise.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sound != null) {
                        if (GlobalApplication.getInstance().isSound) {
                            sound.playSoundEffect();
                        }
                    }
                    // Praise works one way only: a tap on an already-praised post does nothing.
                    // The model is updated before the request is sent, and notifyDataSetChanged
                    // rebinds the row so the icon and count change at once. The server reply only
                    // ends the indicator in processSuccess.
                    if (!info.IsZan) {
                        info.IsZan = true;
                        info.TopCount++;
                        Map<String, Object> params = new HashMap<>();
                        params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
                        params.put("UserShowId", info.UserShowId);
                        ajaxOfPost("http://m.showapp.example/api/AppUserShow/UserShowZan", params, false);
                        adapter.notifyDataSetChanged();
                    }
                }
            });

            return view;
        }
    }

    /**
     * Builds the same list request as getData but first resets to page 1 in refresh mode and
     * passes true as the final flag. Its View parameter matches the signature layouts use for
     * click handlers.
     */
    public void reloadData(View v) {
        curpage = 1;
        flag = 0;
        Map<String, Object> params = new HashMap<>();
        if (isOther || ismymember) {
            params.put("UserId", otherId);
        } else {
            params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
        }
        params.put("MyUserId", GlobalApplication.spUtil.getLong("UserID", 0));
        params.put("PageIndex", curpage);
        params.put("PageSize", pagesize);
        ajaxOfPost("http://m.showapp.example/api/AppUserShow/UserShowList", params, true);
    }

    /**
     * Shared paging state. curpage is the page to request, pagesize is the rows per page, and flag
     * is 0 for refresh or 1 for load-more; it decides how replies and errors are handled.
     */
    private int curpage = 1;
    private int pagesize = 10;
    private int flag = 0;

    public void gotoRecycle(View v) {
        // Opens the recycle bin that the delete dialog's message points users to.
        openActivity(MySelfShowRecycleActivity.class);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    /**
     * Builds a centred confirm dialog from a layout and fills in the title, message and both
     * button labels.
     */
    private void showDialog(String title, String content, String sureText, String canlceText, final int position) {
        // 删除确认对话框布局
        View view = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy, null);
        final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER, false, 3);
        TextView tv_topbar_title = (TextView) view.findViewById(R.id.tv_topbar_title);
        tv_topbar_title.setText(title);
        TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
        tv_dialog_sure.setText(sureText);
        TextView tv_dialog_cancle = (TextView) view.findViewById(R.id.tv_dialog_cancle);
        tv_dialog_cancle.setText(canlceText);
        TextView tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
        tv_dialog_content.setText(content);

        tv_dialog_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                }

                dialog.dismiss();
                Map<String, Object> params = new HashMap<>();
                // The id is read before the row is removed; removing first would shift the list
                // and send the next post's id. The row leaves the screen at once, without waiting
                // for the recycle reply.
                params.put("UserShowId", mySelfShowEntities.get(position).UserShowId);
                ajaxOfPost("http://m.showapp.example/api/AppUserShow/Recycle", params, false);
                mySelfShowEntities.remove(position);
                adapter.notifyDataSetChanged();
                // Keeps the header total in step with the local removal.
                UserShowCount--;
                aq.id(textView1).text(UserShowCount + "条个人秀");
            }
        });

        tv_dialog_cancle.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (sound != null) {
                    if (GlobalApplication.getInstance().isSound) {
                        sound.playSoundEffect();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Collapses an open composer menu immediately, hiding the wrapper and running a 3 ms
        // rotation. The flag is flipped so the next tap opens the menu again.
        if(areButtonsShowing){
            composerButtonsWrapper.setVisibility(View.GONE);
            composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135, 0, 3));
            areButtonsShowing = !areButtonsShowing;
        }
        // Stops any playing video whenever the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();

    }
}
