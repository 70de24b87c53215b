/*
 * Draws a vertical slider as a background strip, a line and a draggable knob at mCircleButtonY,
 * plus a horn icon for every audio item in the groups given to changeView, with the groups stacked
 * one after another. The knob moves by touch drag, by followScroll (an absolute scroll offset) or
 * by autoScroll (a relative step), and each of these clamps it inside the view and redraws. Every
 * onDraw works out which audio paths sit under the knob. changePlay then compares them with the
 * previous frame and tells the HornPlayListener about newly reached paths, or sends an empty list
 * once none remain.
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
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 自定义竖直方向带泡泡滑动条View
 */

public class ListPopSeekBarView extends View {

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
     * Last absolute offset passed to followScroll, so each call applies only the change since the
     * previous one.
     */
    private float lastScrollY = 0;

    /**
     * Paths under the knob in the current and previous frame; onDraw copies playpaths into
     * hadplaypaths before refilling it.
     */
    private List<String> playpaths = new ArrayList<>();
    private List<String> hadplaypaths = new ArrayList<>();
    /**
     * After changeView both fields hold the same list reference; drawing reads mylist.
     */
    private ArrayList<FeedItemList> lists = new ArrayList<>();
    private ArrayList<FeedItemList> mylist = new ArrayList<>();
    /**
     * Divisor from Utils.getScreenscale that turns summed group image heights into this view's
     * coordinates.
     */
    private float scale;

    public ListPopSeekBarView(Context context) {
        this(context, null);
    }

    public ListPopSeekBarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListPopSeekBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read by position 0, 2, 4 and 5 in the PopSeekBarView styleable; the
        // drawable at 0 must be present, because its bitmap's height sets the knob's starting
        // place.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.PopSeekBarView);
        mCircleButtonBitmap = drawableToBitmap(mTypedArray.getDrawable(0));
        notScrollBarBg = mTypedArray.getDrawable(2);
        scrollLine = mTypedArray.getDrawable(5);
        hornLine = drawableToBitmap(mTypedArray.getDrawable(4));
        // Starts the knob at its top limit, the smallest center the clamp allows.
        mCircleButtonY = mCircleButtonBitmap.getHeight() / 2;
        mTypedArray.recycle();
        scale = Utils.getScreenscale(getContext());
        initialize();
    }

    private void initialize() {
        mCircleButtonPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // All horizontal placement assumes a 100-pixel column centered on x = 50, the same center
        // that isInCircle tests against.
        super.onDraw(canvas);

//        绘制自定义滚动条的底部
        notScrollBarBg.setBounds((100-notScrollBarBg.getIntrinsicWidth())/2, 0,
                (notScrollBarBg.getIntrinsicWidth()+100)/2, getMeasuredHeight());
        notScrollBarBg.draw(canvas);

//        绘制自定义滚动条的横线
        scrollLine.setBounds(0, (int) mCircleButtonY, getMeasuredWidth(), (int) mCircleButtonY +3);
        scrollLine.draw(canvas);

        // Each frame rebuilds the hit list, moving the old playpaths into hadplaypaths so
        // changePlay can tell new hits from ones already reported; with an empty mylist both lists
        // keep their values.
        if (CollectionUtils.isNotEmpty(mylist)){
            hadplaypaths.clear();
            hadplaypaths.addAll(playpaths);
            playpaths.clear();
            int preheight = 0;
            for (FeedItemList feedlist :mylist) {
                // After this addition preheight is the bottom of the current group, so preheight
                // minus imageHeight is its top. For example, with scale 2 and groups 600 and 400
                // high, items in the second group sit at 300 plus their AudioYAxis.
                preheight += feedlist.imageHeight;
                for (FeedItem feedItem : feedlist.feedItems) {
                    float y  = (preheight - feedlist.imageHeight)/scale + feedItem.AudioYAxis;
                    // The icon is drawn 30 pixels below y, while the hit test below uses y itself.
                    canvas.drawBitmap(hornLine,
                            (100 - hornLine.getWidth()) / 2, 30 + y,
                            mCircleButtonPaint);
                    // An item counts as under the knob only when the knob center is strictly
                    // inside the window y to y+70; for y = 100 that means centers between 100 and
                    // 170.
                    if (mCircleButtonY > y && mCircleButtonY < y + 70){
                        playpaths.add(feedItem.AudioPath);
                    }
                }
            }
        }
        // Runs on every draw, so listener calls follow knob moves and data changes without a
        // separate trigger.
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
        // Whether a gesture is handled is decided at ACTION_DOWN. Returning false for a press
        // outside the knob gives up the rest of that gesture, while a hit asks the parent not to
        // intercept, so the drag stays here.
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
                    // Moves by the finger's change since the previous event, then clamps; with a
                    // 60-pixel knob in a 500-pixel view the center stays within 30 to 470.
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
        // half the knob bitmap width (integer division).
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
        // is recorded before clamping, so movement cut off by the clamp is not made up later.
        mCircleButtonY += scrollY - lastScrollY;
        lastScrollY = scrollY;
        if(mCircleButtonY > getHeight() - mCircleButtonBitmap.getHeight()/2){
            mCircleButtonY = getHeight() - mCircleButtonBitmap.getHeight()/2;
        }else if(mCircleButtonY<mCircleButtonBitmap.getHeight()/2){
            mCircleButtonY = mCircleButtonBitmap.getHeight()/2;
        }
        invalidate();
    }

    public void autoScroll(int scrollY) {
        // Unlike followScroll, the argument is itself the step, and lastScrollY is left untouched.
        mCircleButtonY += scrollY;
        if(mCircleButtonY > getHeight() - mCircleButtonBitmap.getHeight()/2){
            mCircleButtonY = getHeight() - mCircleButtonBitmap.getHeight()/2;
        }else if(mCircleButtonY<mCircleButtonBitmap.getHeight()/2){
            mCircleButtonY = mCircleButtonBitmap.getHeight()/2;
        }
        invalidate();
    }

    /**
     * Keeps the caller's list without copying and sorts each group's feedItems in place by getY,
     * ties by getX, so icons are drawn and paths collected in top-to-bottom order.
     */
    public void changeView(ArrayList<FeedItemList> list) {
        this.lists = list;
        mylist = list;
        if (CollectionUtils.isNotEmpty(mylist)){
            for (FeedItemList feedlist :mylist) {
                Collections.sort(feedlist.feedItems, new Comparator<FeedItem>() {
                    @Override
                    public int compare(FeedItem o1, FeedItem o2) {
                        int flag = o1.getY().compareTo(o2.getY());
                        if (flag==0){
                            return o1.getX().compareTo(o2.getX());
                        }else{
                            return flag;
                        }
                    }
                });
            }
        }

        invalidate();
    }


    public void changePlay() {
        // Makes no call when both the current and previous hits are empty, so the empty list is
        // sent only once after the knob leaves all items.
        if (onHornPlayListener != null && (!CollectionUtils.isEmpty(playpaths) || !CollectionUtils.isEmpty(hadplaypaths))){
            if (CollectionUtils.isEmpty(playpaths)){
                // Passes the empty current list itself to signal that nothing is under the knob
                // any more.
                onHornPlayListener.onHornPlay(playpaths);
            }else {
                // Reports only paths that were not under the knob in the last frame; previous [a]
                // and current [a, b] sends [b], and no call is made if every current path was
                // already there.
                List<String> addpaths = new ArrayList<>();
                for (String path : playpaths) {
                    if (!hadplaypaths.contains(path)){
                        addpaths.add(path);
                    }
                }
                if (CollectionUtils.isNotEmpty(addpaths)){
                    onHornPlayListener.onHornPlay(addpaths);
                }
            }

        }
    }

    public void setOnHornPlayListener(HornPlayListener onHornPlayListener) {
        this.onHornPlayListener = onHornPlayListener;
    }

    /**
     * Returns the list last given to changeView, its groups now sorted in place.
     */
    public ArrayList<FeedItemList> saveview(){
        return  mylist;
    }

    public interface HornPlayListener {
        void onHornPlay(List<String> audioPaths);
    }
}
