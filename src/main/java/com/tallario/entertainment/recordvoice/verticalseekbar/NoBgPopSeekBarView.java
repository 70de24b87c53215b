/*
 * Draws a 100-pixel-wide vertical slider as a background strip, a line and a draggable knob, with
 * a horn icon for each audio item in a flat list, placed directly at its AudioYAxis plus 30.
 * Dragging or followScroll moves the knob, clamps it and redraws. Each onDraw picks the nearest
 * icon above the knob, and changePlay reports that item's path to the HornPlayListener only when
 * it differs from the last path reported.
 */
package com.tallario.entertainment.recordvoice.verticalseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.tallario.entertainment.R;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.utils.CollectionUtils;

import java.util.ArrayList;

/**
 * 自定义竖直方向带泡泡滑动条View
 */

public class NoBgPopSeekBarView extends View {

    private Drawable notScrollBarBg;//滚轮背景
    private Drawable scrollLine;//滚轮上的横线
    private Bitmap mCircleButtonBitmap;//滚轮上的带声音图标

    private Bitmap hornLine;//滚轮上的声音图标
    private float mSeekBarHeight;//滚轮的高度

    private Paint mCircleButtonPaint;//画笔 (画圈)

    private boolean isDownInSmallCircle;

    private HornPlayListener onHornPlayListener;

    private float mPreY;

    /**
     * Center of the knob in view pixels; every mover keeps it between half the knob bitmap height
     * and the view height minus that half.
     */
    public float mCircleButtonY;

    /**
     * Last absolute offset passed to followScroll, so each call applies only the difference from
     * the previous one.
     */
    private float lastScrollY = 0;

    /**
     * Path of the nearest item above the knob; it is never reset, so it keeps the last match when
     * no item qualifies.
     */
    private String playpath;
    /**
     * Last path sent to the listener, so each change is reported once.
     */
    private String hadplaypath;
    /**
     * The caller's list from changeView, drawn in the given order without sorting.
     */
    private ArrayList<FeedItem> lists = new ArrayList<>();

    public NoBgPopSeekBarView(Context context) {
        this(context, null);
    }

    public NoBgPopSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoBgPopSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position 0, 2, 4 and 5 in the PopSeekBarView styleable; the
        // drawable at 0 must be present, because its bitmap's height sets the knob's starting
        // place.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PopSeekBarView);
        mCircleButtonBitmap = drawableToBitmap(mTypedArray.getDrawable(0));
        notScrollBarBg = mTypedArray.getDrawable(2);
        scrollLine = mTypedArray.getDrawable(5);
        hornLine = drawableToBitmap(mTypedArray.getDrawable(4));
        mCircleButtonY = mCircleButtonBitmap.getHeight() / 2;
        mTypedArray.recycle();
        initialize();
    }

    private void initialize() {
        mCircleButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // Horizontal placement assumes a 100-pixel column centered on x = 50, matching the center
        // used by isInCircle.
        super.onDraw(canvas);

//        绘制自定义滚动条的底部
        notScrollBarBg.setBounds((100-notScrollBarBg.getIntrinsicWidth())/2, 0,
                (notScrollBarBg.getIntrinsicWidth()+100)/2, getMeasuredHeight());
        notScrollBarBg.draw(canvas);

//        绘制自定义滚动条的横线
        scrollLine.setBounds(0, (int) mCircleButtonY, getMeasuredWidth(), (int) mCircleButtonY +3);
        scrollLine.draw(canvas);

        // 找出滑块上方距离最近的声音图标
        float abspoor = -1;
        // abspoor starts at -1 to mean no candidate yet. An item qualifies when its icon top,
        // AudioYAxis + 30, is strictly above the knob center, and the smallest distance wins. With
        // tops at 130 and 230 and the knob at 260, the distances are 130 and 30, so the second
        // item is picked; with the knob at 120 nothing qualifies.
        if (CollectionUtils.isNotEmpty(lists)){
            for (FeedItem feedItem : lists) {
                canvas.drawBitmap(hornLine,
                        (100 - hornLine.getWidth()) / 2, 30 + feedItem.AudioYAxis,
                        mCircleButtonPaint);
                // The strict comparison keeps the earlier item when two distances are equal.
                if (mCircleButtonY > feedItem.AudioYAxis + 30 && (abspoor ==-1 || abspoor > mCircleButtonY - feedItem.AudioYAxis -30)){
                    abspoor = mCircleButtonY - feedItem.AudioYAxis -30;
                    playpath = feedItem.AudioPath;
                }
            }
        }

        // Runs on every frame; the listener hears only about changes to playpath.
        changePlay();

//      滑块按钮
        canvas.drawBitmap(mCircleButtonBitmap,
                (100 - mCircleButtonBitmap.getWidth()) / 2, mCircleButtonY - mCircleButtonBitmap.getHeight() / 2,
                mCircleButtonPaint);

    }

    /**
     * 得到字体高度
     */
    private float getFontHeight(Paint paint, String str) {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        return rect.height();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press outside the knob returns false and gives up the gesture; a hit asks the parent
        // not to intercept so the drag stays here.
        switch (event.getAction() & event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(false);
                if (isInCircle(event.getX(), event.getY())) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    mPreY = event.getY();
                    isDownInSmallCircle = true;
                    invalidate();
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (isDownInSmallCircle) {
                    // Adds the finger's change since the previous event, then clamps to the same
                    // limits used by followScroll.
                    mCircleButtonY += event.getY() - mPreY;
                    if(mCircleButtonY > getHeight() - mCircleButtonBitmap.getHeight()/2){
                        mCircleButtonY = getHeight() - mCircleButtonBitmap.getHeight()/2;
                    }else if(mCircleButtonY<mCircleButtonBitmap.getHeight()/2){
                        mCircleButtonY = mCircleButtonBitmap.getHeight()/2;
                    }
                    mPreY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isDownInSmallCircle) {
                    isDownInSmallCircle = false;
                    invalidate();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * 判断是否在圈内
     */
    private boolean isInCircle(float x, float y) {
        // The knob hit area is a circle centered at x = 50 and the knob center, with a radius of
        // half the knob bitmap width.
        return Math.sqrt((x - 50) * (x - 50) + (y - mCircleButtonY) *
                (y - mCircleButtonY)) < (mCircleButtonBitmap.getWidth() / 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
        mSeekBarHeight = getHeight() - mCircleButtonBitmap.getHeight();
    }

    /**
     * 把Drawable转化为Bitmap
     *
     * @param drawable Drawable对象
     * @return Bitmap对象
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // 取drawable的长宽
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // 取drawable的颜色格式
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        // 建立对应bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, config);
        // 建立对应bitmap的画布
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        // 把drawable内容画到画布中
        drawable.draw(canvas);
        return bitmap;
    }

    public void followScroll(int scrollY) {
        // For example, calls with 0, 120, then 90 move the knob by +120 and then −30; the offset
        // is stored before clamping.
        mCircleButtonY += scrollY - lastScrollY;
        lastScrollY = scrollY;
        if(mCircleButtonY > getHeight() - mCircleButtonBitmap.getHeight()/2){
            mCircleButtonY = getHeight() - mCircleButtonBitmap.getHeight()/2;
        }else if(mCircleButtonY<mCircleButtonBitmap.getHeight()/2){
            mCircleButtonY = mCircleButtonBitmap.getHeight()/2;
        }
        invalidate();
    }

    public void changeView(ArrayList<FeedItem> list) {
        // Keeps the caller's list as given; an empty list draws no icons and leaves playpath as it
        // was.
        this.lists = list;
        invalidate();
    }


    public void changePlay() {
        if (onHornPlayListener != null){
            // A null playpath, meaning no item has matched yet, sends nothing. hadplaypath changes
            // only when a call is made, so a path found before a listener was set is still
            // reported on the first draw after one is set.
            if (playpath != null && !playpath.equals(hadplaypath)){
                onHornPlayListener.onHornPlay(playpath);
                hadplaypath = playpath;
            }

        }
    }

    public void setOnHornPlayListener(HornPlayListener onHornPlayListener) {
        this.onHornPlayListener = onHornPlayListener;
    }

    public interface HornPlayListener {
        void onHornPlay(String audioPaths);
    }
}
