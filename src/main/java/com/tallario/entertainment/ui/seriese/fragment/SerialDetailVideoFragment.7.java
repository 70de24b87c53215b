package com.tallario.entertainment.ui.seriese.fragment;

import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.recordvoice.VoiceManager;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class SerialDetailVideoFragment extends LazyFragment implements View.OnClickListener{

    private RelativeLayout rl_serial_cover;

    /**
     * The value -1 selects all content. The gotoX methods use 1, 3, 0 and 2. Each skips its reload
     * when vType already holds its own value.
     */
    private int vType = -1;//用于默认加载所有
    private int curpage = 1;
    private int flag = 0;

    private JCVideoPlayerStandard jcVideoPlayer;
    private PolySaidDetailEntity commentlEntity;
    private InputMethodManager manager;

    private TextView tv_video_title;
    private TextView tv_video_title0;
    private TextView tv_all_title;
    private TextView tv_jokes_title;
    private TextView tv_picture_title;

    private View video_line;
    private View video_line0;
    private View all_line0;
    private View jokes_line;
    private View picture_line;

    private TextView tv_video_title1;
    private View video_line1;
    private View video_line11;
    private TextView tv_all_title1;
    private TextView tv_jokes_title1;
    private TextView tv_picture_title1;

    private View jokes_line1;
    private View picture_line1;

    /**
     * 选择全部
     */
    private void chooseAll() {
        tv_all_title.setTextColor(Color.parseColor("#FFD100"));
        tv_video_title1.setTextColor(Color.parseColor("#323232"));
        tv_video_title.setTextColor(Color.parseColor("#323232"));
        tv_picture_title.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title.setTextColor(Color.parseColor("#323232"));
        video_line0.setBackgroundColor(Color.parseColor("#FFD100"));
        video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
        video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

        tv_all_title1.setTextColor(Color.parseColor("#FFD100"));
        tv_video_title0.setTextColor(Color.parseColor("#323232"));
        tv_picture_title1.setTextColor(Color.parseColor("#323232"));
        tv_jokes_title1.setTextColor(Color.parseColor("#323232"));
        all_line0.setBackgroundColor(Color.parseColor("#FFD100"));
        video_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        picture_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        jokes_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
        // This only resets the highlight and the type. Unlike the other selectors, it does not
        // reset flag or curpage and does not request data.
        vType = -1;
    }

    /**
     * 选择视频
     */
    public void gotoVideo1(){
        // Reselecting the current tab does nothing. Any other choice recolours both tab rows,
        // resets to adding a first page, and reloads.
        if (vType != 1) {//如果需要重新请求数据
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title1.setTextColor(Color.parseColor("#FFD100"));
            tv_video_title.setTextColor(Color.parseColor("#323232"));
            tv_picture_title.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title.setTextColor(Color.parseColor("#323232"));
            video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line11.setBackgroundColor(Color.parseColor("#FFD100"));
            video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));

            tv_all_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title0.setTextColor(Color.parseColor("#FFD100"));
            tv_picture_title1.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title1.setTextColor(Color.parseColor("#323232"));
            all_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line.setBackgroundColor(Color.parseColor("#FFD100"));
            picture_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            vType = 1;
            flag = 0;//状态重置为添加
            curpage = 1;//页码重置为第一页
            getLastData();
        }
    }

    /**
     * 选择视频
     */
    public void gotoVideo(){
        // This method recolours only the first tab row. The second row keeps its previous
        // highlight.
        if(vType!=3){//如果需要重新请求数据
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title.setTextColor(Color.parseColor("#FFD100"));
            tv_picture_title.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title.setTextColor(Color.parseColor("#323232"));
            video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line1.setBackgroundColor(Color.parseColor("#FFD100"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            vType = 3;
            flag = 0;//状态重置为添加
            curpage = 1;//页码重置为第一页
            getLastData();
        }
    }

    /**
     * 选择图片
     */
    public void gotoPicture(){
        if(vType!=0){//如果需要重新请求数据
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title.setTextColor(Color.parseColor("#323232"));
            tv_picture_title.setTextColor(Color.parseColor("#FFD100"));
            tv_jokes_title.setTextColor(Color.parseColor("#323232"));
            video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFD100"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            tv_all_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title0.setTextColor(Color.parseColor("#323232"));
            tv_picture_title1.setTextColor(Color.parseColor("#FFD100"));
            tv_jokes_title1.setTextColor(Color.parseColor("#323232"));
            all_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line.setBackgroundColor(Color.parseColor("#FFD100"));
            jokes_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            vType = 0;
            flag = 0;//状态重置为添加
            curpage = 1;//页码重置为第一页
            getLastData();
        }
    }

    /**
     * 选择段子
     */
    public void gotoJokes(){
        if(vType!=2){//如果需要重新请求数据
            tv_all_title.setTextColor(Color.parseColor("#323232"));
            tv_video_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title.setTextColor(Color.parseColor("#323232"));
            tv_picture_title.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title.setTextColor(Color.parseColor("#FFD100"));
            video_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line11.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line1.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line1.setBackgroundColor(Color.parseColor("#FFD100"));

            tv_all_title1.setTextColor(Color.parseColor("#323232"));
            tv_video_title0.setTextColor(Color.parseColor("#323232"));
            tv_picture_title1.setTextColor(Color.parseColor("#323232"));
            tv_jokes_title1.setTextColor(Color.parseColor("#FFD100"));
            all_line0.setBackgroundColor(Color.parseColor("#FFFFFF"));
            video_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            picture_line.setBackgroundColor(Color.parseColor("#FFFFFF"));
            jokes_line.setBackgroundColor(Color.parseColor("#FFD100"));
            vType = 2;
            flag = 0;//状态重置为添加
            curpage = 1;//页码重置为第一页
            getLastData();
        }
    }

    private MediaRecorder recorder;
    private VoiceManager voiceManager;
    private boolean isajaxnext;//是否异步加载下一个视频
    private boolean isfirstplay = true;//是否是第一次播放(没有切换过视频)

    @Override
    protected void lazyLoad() {

    }

    private void hideKeyboard() {
        // The keyboard is hidden only when the window's input mode is not already state-hidden. It
        // also needs a focused view, because the window token is taken from that view.
        if (getActivity().getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getActivity().getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard() {
        // toggleSoftInput flips the keyboard's current state. If the keyboard is already open,
        // this call closes it.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * This opens a blocking HTTP connection, so it cannot run on the main thread. On any failure
     * the exception is printed and null is returned, so callers must check for null.
     */
    public BitmapRegionDecoder returnDecoder(String str) {
        BitmapRegionDecoder bitmap = null;
        try{
            URL myFileUrl = new URL(str);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapRegionDecoder.newInstance(is, true);
            is.close();
        }catch(Exception e){
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        // This runs after super.onDestroy(). It uses getActivity() to stop the service, so it
        // relies on the fragment still being attached at this point.
        super.onDestroy();
        Constant.CURRENT_STATE = 0;
        if(intent!=null){
            getActivity().stopService(intent);
        }
        //加载历史
        if(checkIfLogined()){
            // History is posted only for a logged-in user, a visible fragment and a loaded entity.
            // The item must also be a video (ContentType 1) that was not replaced by an
            // asynchronously loaded next one.
            if(isVisible && commentlEntity!=null){//如果在当前VISIBLE并且存在commentlEntity
                if(commentlEntity.VideoShow.ContentType==1){//如果当前播放的是视频
                    if(isajaxnext==false){//没有切换下一个视频
                        if(jcVideoPlayer!=null){//如果播放器不为空
                            // The times are read from the player's on-screen text, not from the
                            // media player. So they carry only whole seconds and follow whatever
                            // format those views show.
                            String currtime = jcVideoPlayer.currentTimeTextView.getText().toString();
                            String totaltime = jcVideoPlayer.totalTimeTextView.getText().toString();
                            String[] scurr = currtime.split(":");
                            String[] stotal = totaltime.split(":");
                            int curr = text2int(scurr);
                            int total = text2int(stotal);
                            if (checkIfLogined()) {
                                Map<String, Object> params = new HashMap<String, Object>();
                                params.put("VId", commentlEntity.VideoShow.VideoShowId);//视频id
                                params.put("NId", 0);//笔记id
                                params.put("WId", commentlEntity.VideoShow.WorkId);//所属视频系列id
                                // The look-back value is the seconds left to play, total minus
                                // current. If the player shows total 05:00 and current 01:30, this
                                // sends 300 - 90 = 210. When the difference is 0, because playback
                                // reached the end or both texts failed to parse, the full length
                                // from VideoLengthText is sent instead.
                                params.put("Lo", total-curr!=0?total-curr:text2int(commentlEntity.VideoShow.VideoLengthText.split(":")));//回看时间
                                params.put("Ce", format.format(new java.util.Date()));//创建时间
                                params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
                                ajaxOfPost("http://m.app.example/api/AppSeries/AddHistory", params, false);//浏览该视频
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * SimpleDateFormat is not thread-safe. This instance should be used only from the thread that
     * calls onDestroy.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Converts a clock-style time split on ":" into whole seconds. Three parts are read as hours,
     * minutes and seconds, so "1:02:03" gives 3600 + 120 + 3 = 3723. Any other count is read as
     * minutes and seconds, so "04:05" gives 245. A part that is not a number, or a single part
     * with no ":", ends in the catch and yields 0.
     */
    private int text2int(String[] split) {
        int t = 0;
        try {
            if (split.length == 3) {
                t = Integer.valueOf(split[0]) * 3600 + Integer.valueOf(split[1]) * 60 + Integer.valueOf(split[2]);
            } else {
                t = Integer.valueOf(split[0]) * 60 + Integer.valueOf(split[1]);
            }
        } catch (Exception e) {
            t = 0;
        }
        return t;
    }


    /**
     * This field is static, so the service intent is shared by every instance of this fragment.
     * Stopping it from one instance's onDestroy affects the others.
     */
    private static Intent intent;

    @Override
    public void onPause() {
        super.onPause();
        if(voiceManager!=null){
            if(voiceManager.isPlaying()){
                voiceManager.stopPlay();
            }
        }
        // If stop() throws, the old recorder reference is dropped and a fresh MediaRecorder takes
        // its place. That way release() below always runs on a non-null object, and the field
        // always ends as null.
        if (recorder != null ){
                try {
                    recorder.stop();
                } catch (Exception e) {
                    recorder = null;
                    recorder = new MediaRecorder();
                }
                recorder.release();
                recorder = null;
        }
        // The playback position is saved per video id only after the user has switched videos. It
        // is written before releaseAllVideos(), while the shared media player still holds the
        // position. Saving after the release would lose it.
        if(!isfirstplay){//如果是切换了以后
            if(commentlEntity!=null && JCMediaManager.instance().mediaPlayer!=null){
                GlobalApplication.spUtilVideo.putInt(commentlEntity.VideoShow.VideoShowId+"", (int)JCMediaManager.instance().mediaPlayer.getCurrentPosition());
            }
        }
        JCVideoPlayer.releaseAllVideos();
        // The cover is shown again because every video was just released and the player no longer
        // has anything to display.
        if(rl_serial_cover!=null){
            rl_serial_cover.setVisibility(View.VISIBLE);
        }
        // The flag is reset on every pause, so the next play counts as a first play again. The
        // position is therefore not saved again until another switch happens.
        isfirstplay = true;
    }

    public void gotoShare(View view){
        setShareContent();
    }

    public void doShare(){
        setShareContent();
    }

    private void setShareContent() {
        UMImage localImage;
        // This method reads commentlEntity without a null check. It must only be called after the
        // entity has been loaded.
        if(StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.SourceUrl)){
            //如果是空就用默认的图片
            localImage = new UMImage(getActivity(), R.drawable.share_logo);
        }else{
            localImage = new UMImage(getActivity(), commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
        }
        String goods_url = "http://m.app.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId;
        // For a logged-in user, the share link carries the user id and the encoded target page.
        // Otherwise a different prefix carries only the encoded page. If encoding fails, the
        // unencoded direct URL built above stays in use.
        if(checkIfLogined()){
            try {
                goods_url = Constant.SHARE_PRE_LOGIN+ GlobalApplication.spUtil.getLong("UserID", 0L)+"&url="+ URLEncoder.encode("http://m.app.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            try {
                goods_url = Constant.SHARE_PRE_NOLOGIN+ URLEncoder.encode("http://m.app.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UMWeb web = new UMWeb(goods_url);
        web.setThumb(localImage);
        web.setTitle(commentlEntity.SeriesWorkSite.SeriesTitle);
        web.setDescription(commentlEntity.VideoShow.VideoTitle);
        CustomShareBoard shareBoard = new CustomShareBoard(getActivity(),web);
        // The share board is anchored to the bottom of the activity's decor view with no offset.
        shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
