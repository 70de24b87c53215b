/*
 * Shows a vertical list of photos, each overlaid with voice labels, next to a seek-bar view (psk)
 * that follows an outer scroll view, and plays the labels' audio. One list of FeedItemList read
 * from the intent feeds both the RecyclerView adapter and psk. Auto mode runs two runnables on one
 * shared Handler that hand off to each other every 50 ms, choosing between scrolling the scroll
 * view and scrolling psk through the ispskauto flag, which the scroll listener sets. Playing
 * audio, started from psk or by tapping a label, removes or stops nothing in that chain on its own
 * terms, and when playback finishes in auto mode it posts the runnable that ispskauto selects.
 * gotoNext hands psk.saveview() to the next screen or posts it on EventBus, depending on the
 * intent extras.
 */
package com.tallario.entertainment.recordvoice;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tallario.entertainment.R;
import com.tallario.entertainment.entity.FinshEntity;
import com.tallario.entertainment.recordvoice.verticalseekbar.ListPopSeekBarView;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.recordvoice.view.LabelView;
import com.tallario.entertainment.recordvoice.view.MyScrollView;
import com.tallario.entertainment.ui.EntertainmentPublishActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Utils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片展示与预览界面
 */

public class PhotoListActivity extends AppCompatActivity {

    private ImageView iv_preview;
    private MyScrollView sc_picturetag;
    private ListPopSeekBarView psk;
    private AnimationDrawable voiceAnimation;
    private VoiceManager voiceManager;
    /**
     * Reassigned in onCreate from whichever intent extra applies; it feeds both the adapter and
     * psk.changeView.
     */
    private ArrayList<FeedItemList> lists = new ArrayList<>();
    /**
     * Auto-scroll mode, toggled by iv_preview; playback completion resumes scrolling only while
     * this is true.
     */
    private boolean isauto;
    /**
     * Chooses which runnable drives auto-scroll: true means the scroll view has reached its end
     * relative to psk, so psk scrolls itself instead.
     */
    private boolean ispskauto;
    /**
     * Main-thread handler shared by both scroll runnables and the delayed changeView call, so
     * onDestroy can cancel them all at once.
     */
    private Handler handler = new Handler();
    private Intent intent;
    RecyclerView mRecyclerView;
    private PictureAdapter mAdapter;
    /**
     * Index 0 is used as the row width when image heights are scaled in onBindViewHolder.
     */
    private int[] screen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photolist);
        screen = Utils.getScreenSize(this);
        voiceManager = VoiceManager.getInstance(this);
        intent = getIntent();
        // A publish launch reads the "photosold" extra instead of "photos".
        if (intent.getBooleanExtra("ispublish", false)) {
            lists = intent.getParcelableArrayListExtra("photosold");
        } else {
            lists = intent.getParcelableArrayListExtra("photos");
        }
        initView();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending callback, so no scroll step or delayed changeView
        // runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Audio is stopped when the activity leaves the foreground.
        if (voiceManager.isPlaying()) {
            voiceManager.stopPlay();
        }
        super.onPause();
    }

    private void initView() {
        iv_preview = (ImageView) findViewById(R.id.iv_preview);
        sc_picturetag = (MyScrollView) findViewById(R.id.sc_picturetag);
        psk = (ListPopSeekBarView) findViewById(R.id.psk);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Vertical scrolling is refused, so the RecyclerView never scrolls by itself; movement
        // comes from sc_picturetag and the runnables.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mAdapter = new PictureAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Items are copied in before the first layout, so setList needs no change notification.
        if (!CollectionUtils.isEmpty(lists)) {
            mAdapter.setList(lists);
        }

        sc_picturetag.setScrollViewListener(new MyScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyScrollView scrollView, int x, int y, int oldx, int oldy) {
                // psk mirrors the scroll offset. With psk 2000 px tall and the scroll view 800 px,
                // any y of 1200 or more sets ispskauto so later steps scroll psk.
                psk.followScroll(y);
                if (y >= (psk.getHeight() - scrollView.getHeight())) {
                    ispskauto = true;
                } else {
                    ispskauto = false;
                }
            }
        });

        psk.setOnHornPlayListener(new ListPopSeekBarView.HornPlayListener() {

            @Override
            public void onHornPlay(List<String> paths) {
                // An empty path list stops the animation and audio and, in auto mode, restarts
                // scrolling; removing both runnables first keeps only one chain alive.
                if (CollectionUtils.isEmpty(paths)) {
                    if (voiceAnimation != null) {
                        voiceAnimation.stop();
                        voiceAnimation.selectDrawable(0);
                    }
                    voiceManager.stopPlay();
                    if (isauto) {
                        handler.removeCallbacks(runnable);
                        handler.removeCallbacks(pskRunnable);
                        if (ispskauto) {
                            handler.post(pskRunnable);
                        } else {
                            handler.post(runnable);
                        }
                    }
                } else {
                    // Only rows currently visible are searched. The inner loop starts at child 1,
                    // skipping the first child that onViewRecycled also keeps, and matches are
                    // collected row by row, then in path order.
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) mRecyclerView.getLayoutManager());
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    List<LabelView> views = new ArrayList<>();
                    for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
                        View VisiableChildView = layoutManager.findViewByPosition(i);
                        ViewHolder holder = (ViewHolder) mRecyclerView.getChildViewHolder(VisiableChildView);
                        for (String path : paths) {
                            for (int j = 1; j < holder.rl_contain.getChildCount(); j++) {
                                if (holder.rl_contain.getChildAt(j) instanceof LabelView) {
                                    LabelView view = (LabelView) holder.rl_contain.getChildAt(j);
                                    if (view.tagInfo.AudioPath.equals(path)) {
                                        views.add(view);
                                    }
                                }
                            }
                        }
                    }
                    // With no matching label the call returns without stopping whatever is already
                    // playing.
                    if (views.isEmpty()) {
                        return;
                    }
                    // A one-element array lets the anonymous listener below advance the index into
                    // views.
                    final int[] playnum = {0};
                    if (voiceAnimation != null) {
                        voiceAnimation.stop();
                        voiceAnimation.selectDrawable(0);
                    }
                    voiceManager.stopPlay();
                    voiceAnimation = views.get(playnum[0]).getanim();
                    voiceAnimation.start();

                    voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                        @Override
                        public void voiceTotalLength(long mss, String time) {

                        }

                        @Override
                        public void playDoing(long currentTime, String time) {

                        }

                        @Override
                        public void playPause() {

                        }

                        @Override
                        public void playStart() {

                        }

                        @Override
                        public void playFinish() {
                            // Each finish moves to the next label. With three labels, finishes
                            // give 1 and 2, which play; the third gives 3, equal to the size, so
                            // auto-scroll resumes if isauto is set.
                            playnum[0] = playnum[0] + 1;
                            if (voiceAnimation != null) {
                                voiceAnimation.stop();
                                voiceAnimation.selectDrawable(0);
                            }
                            if (playnum[0] < views.size()) {
                                voiceAnimation = views.get(playnum[0]).getanim();
                                voiceAnimation.start();
                                voiceManager.startPlay(views.get(playnum[0]).tagInfo.AudioPath);
                            } else {
                                if (isauto) {
                                    if (ispskauto) {
                                        handler.post(pskRunnable);
                                    } else {
                                        handler.post(runnable);
                                    }
                                }
                            }
                        }
                    });
                    voiceManager.startPlay(views.get(playnum[0]).tagInfo.AudioPath);
                    // Both scroll chains are cancelled while a sequence plays; they restart only
                    // from playFinish or a later empty-path call.
                    handler.removeCallbacks(runnable);
                    handler.removeCallbacks(pskRunnable);
                }
            }
        });

        iv_preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning auto mode off cancels both chains; turning it on starts one through
                // AutoScroll. The icon swaps to match the new state.
                if (isauto) {
                    isauto = false;
                    iv_preview.setImageResource(R.drawable.icon_edit_auto);
                    handler.removeCallbacks(runnable);
                    handler.removeCallbacks(pskRunnable);
                } else {
                    isauto = true;
                    iv_preview.setImageResource(R.drawable.icon_edit_manual);
                    AutoScroll();
                }
            }
        });
    }

    private void AutoScroll() {
        // If psk is no taller than the scroll view, scrolling the view cannot move it, so
        // ispskauto is forced true and psk scrolls directly. Otherwise the current flag picks the
        // chain; either start is delayed 50 ms.
        if (psk.getHeight() <= sc_picturetag.getHeight()) {
            ispskauto = true;
            handler.postDelayed(pskRunnable, 50);
        } else {
            if (ispskauto) {
                handler.postDelayed(pskRunnable, 50);
            } else {
                handler.postDelayed(runnable, 50);
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // psk is filled 200 ms after attachment, through the shared handler so onDestroy cancels
        // it if still pending.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                psk.changeView(lists);
            }
        }, 200);
    }

    /**
     * Scrolls the view 5 px every 50 ms, about 100 px per second. It re-posts itself or hands off
     * to pskRunnable, so the two form one chain that stops only when both are removed.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            sc_picturetag.scrollBy(0, 5);
            if (ispskauto) {
                handler.postDelayed(pskRunnable, 50);
            } else {
                handler.postDelayed(this, 50);
            }
        }
    };

    /**
     * Counterpart of runnable: scrolls psk by 5 each step and hands back to runnable once
     * ispskauto turns false.
     */
    private Runnable pskRunnable = new Runnable() {
        @Override
        public void run() {
            psk.autoScroll(5);
            if (ispskauto) {
                handler.postDelayed(this, 50);
            } else {
                handler.postDelayed(runnable, 50);
            }
        }
    };

    public void goBack(View view) {
        finish();
    }

    public void gotoNext(View view) {
        // Three exits: "isfrompre" posts a FinshEntity with form "photoList" and opens the publish
        // screen with psk.saveview() as "photolist"; "ispublish" only finishes; otherwise the
        // FinshEntity and the saved list are both posted on EventBus.
        if (getIntent().getBooleanExtra("isfrompre", false)) {
            FinshEntity entity = new FinshEntity();
            entity.form = "photoList";
            EventBus.getDefault().post(entity);
            Intent intent = new Intent(this, EntertainmentPublishActivity.class);
            intent.putParcelableArrayListExtra("photolist", psk.saveview());
            startActivity(intent);
            finish();
        } else if (getIntent().getBooleanExtra("ispublish", false)) {
            finish();
        } else {
            FinshEntity entity = new FinshEntity();
            entity.form = "photoList";
            EventBus.getDefault().post(entity);
            EventBus.getDefault().post(psk.saveview());
            finish();
        }
    }

    /**
     * Keeps its own copy of the row's FeedItems so labels can be drawn later, when the row
     * attaches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_picture;
        public RelativeLayout rl_contain;
        private List<FeedItem> tagList = new ArrayList<>();

        public ViewHolder(View itemView) {
            super(itemView);
            this.iv_picture = (ImageView) itemView.findViewById(R.id.iv_picture);
            this.rl_contain = (RelativeLayout) itemView.findViewById(R.id.rl_contain);

        }

        public List<FeedItem> getTagList() {
            return tagList;
        }

        public void setTagList(List<FeedItem> tagList) {
            // Replaces the holder's contents by copying the given elements into its own list.
            if (this.tagList.size() > 0) {
                this.tagList.clear();
            }
            this.tagList.addAll(tagList);
        }


    }

    public class PictureAdapter extends RecyclerView.Adapter<ViewHolder> {
        private List<FeedItemList> items = new ArrayList<>();

        /**
         * Replaces the adapter's items by copying the given elements; no notify call is made here.
         */
        public void setList(List<FeedItemList> list) {
            if (items.size() > 0) {
                items.clear();
            }
            items.addAll(list);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final FeedItemList feedItem = items.get(position);
            // A row without feed items gets an empty list, so labels from the holder's previous
            // binding are not redrawn.
            if (CollectionUtils.isNotEmpty(feedItem.feedItems)) {
                holder.setTagList(feedItem.feedItems);
            } else {
                holder.setTagList(new ArrayList<FeedItem>());
            }
            int imageWidth = feedItem.imageWidth;
            int imageHeight = feedItem.imageHeight;
            // The height keeps the image's aspect ratio at row width: width 1080 and an 800x600
            // image give 1080*600/800 = 810 in integer math. imageWidth must be nonzero.
            int height = screen[0] * imageHeight / imageWidth;
            ViewGroup.LayoutParams para = holder.iv_picture.getLayoutParams();
            para.height = height;
            holder.iv_picture.setLayoutParams(para);
            // Loaded as a bitmap without animation, showing the default drawable while loading and
            // on error.
            Glide.with(PhotoListActivity.this).load(feedItem.imagePath).asBitmap()
                    .placeholder(R.drawable.poly_said_default)
                    .error(R.drawable.poly_said_default)
                    .dontAnimate()
                    .into(holder.iv_picture);
            holder.iv_picture.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
            }

        })
            ;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onViewRecycled(final ViewHolder holder) {
            // Removes every child after index 0, which drops the label views added on attach; with
            // only one child the count is 0 and nothing is removed.
            holder.rl_contain.removeViews(1, holder.rl_contain.getChildCount() - 1);
            super.onViewRecycled(holder);
        }

        @Override
        public void onViewAttachedToWindow(final ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Labels are built 200 ms after attachment on the container's handler, one new
            // LabelView for each tag in the holder's list on every attach.
            holder.rl_contain.getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < holder.getTagList().size(); i++) {
                        final FeedItem item = holder.getTagList().get(i);
                        final LabelView tagView = new LabelView(PhotoListActivity.this);
                        tagView.init(item);
                        // Each label is placed in rl_contain at the item's AudioXAxis and
                        // AudioYAxis.
                        tagView.draw(holder.rl_contain, item.AudioXAxis, item.AudioYAxis, false);
                        tagView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping a label stops the current animation and audio and starts
                                // this label's. The listener set below replaces any sequence
                                // listener from onHornPlay, so a single playback ends without
                                // advancing to other labels.
                                if (voiceAnimation != null) {
                                    voiceAnimation.stop();
                                    voiceAnimation.selectDrawable(0);
                                }
                                voiceManager.stopPlay();
                                voiceAnimation = tagView.getanim();
                                voiceAnimation.start();
                                voiceManager.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
                                    @Override
                                    public void voiceTotalLength(long mss, String time) {

                                    }

                                    @Override
                                    public void playDoing(long currentTime, String time) {

                                    }

                                    @Override
                                    public void playPause() {

                                    }

                                    @Override
                                    public void playStart() {

                                    }

                                    @Override
                                    public void playFinish() {
                                        if (voiceAnimation != null) {
                                            voiceAnimation.stop();
                                            voiceAnimation.selectDrawable(0);
                                        }
                                        //语音播放完成后恢复自动滚动
                                        if (isauto) {
                                            if (ispskauto) {
                                                handler.post(pskRunnable);
                                            } else {
                                                handler.post(runnable);
                                            }
                                        }
                                    }
                                });
                                voiceManager.startPlay(item.AudioPath);
                            }
                        });
                    }
                }
            }, 200);
        }
    }
}
