package com.tallario.entertainment.ui.seriese.fragment;

import android.content.Intent;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.widgets.CustomShareBoard;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class SerialNovelDetailFragment extends LazyFragment implements View.OnClickListener{

    private View all_line0;
    private View jokes_line;
    private View jokes_line1;
    private InputMethodManager manager;
    private View picture_line;
    private View picture_line1;
    private TextView tv_all_title;
    private TextView tv_all_title1;
    private TextView tv_jokes_title;
    private TextView tv_jokes_title1;
    private TextView tv_picture_title;
    private TextView tv_picture_title1;
    private TextView tv_video_title;
    private TextView tv_video_title0;
    private TextView tv_video_title1;
    private View video_line;
    private View video_line0;
    private View video_line1;
    private View video_line11;
    private int vType=-1;
    private int curpage=1;
    private int flag=0;
    private PolySaidDetailEntity commentlEntity;

    /**
     * 全部
     */
    public void gotoAll() {

        // The guard runs the reset only when another tab is selected. chooseAll() is called first
        // because it is what sets vType back to -1.
        if(vType!=-1){
            chooseAll();
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    /**
     * This highlights the "all" tab in both title rows: yellow #FFD100 for the selected text and
     * underline, grey #323232 text and white lines for the rest. It does not reload data; only
     * gotoAll() does.
     */
    private void chooseAll(){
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
        // vType -1 means "all". The other tabs use 1 (gotoVideo1), 3 (gotoVideo), 0 (picture) and
        // 2 (jokes), and each goto method checks against its own value.
        vType=-1;
    }

    /**
     * This selects the vType 1 tab in both title rows. Tapping it again while it is already
     * selected does nothing, so the list is not refetched.
     */
    public void gotoVideo1() {
        if(vType!=1){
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
            vType=1;
            // Resetting flag and curpage before getLastData() makes the new tab load from page 1
            // instead of continuing the previous tab's paging.
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    /**
     * This only recolours the first title row. Unlike the other tabs, the second row (tv_*1 /
     * *_line views) keeps whatever colours it already had.
     */
    public void gotoVideo() {
        if(vType!=3){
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
            vType=3;
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    /**
     * 图片
     */
    public void gotoPicture() {
        // Picture tab, vType 0. The same restyle-then-reload pattern is used, and the reload is
        // skipped when this tab is already active.
        if(vType!=0) {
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
            vType=0;
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    public void gotoJokes() {
        // Jokes tab, vType 2.
        if(vType!=2) {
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
            vType=2;
            flag=0;
            curpage=1;
            this.getLastData();
        }
    }

    @Override
    protected void lazyLoad() {

    }

    private void hideKeyboard() {
        // The keyboard is not touched when the window's soft input mode is
        // SOFT_INPUT_STATE_HIDDEN. A focused view is also needed to get a window token to hide
        // from.
        if(((getActivity().getWindow().getAttributes().softInputMode)!=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)){
            if(getActivity().getCurrentFocus()!=null)
                manager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void showKeyboard(){
        // This toggles rather than forces the keyboard open, so calling it while the keyboard is
        // visible hides it.
        manager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * 图片解码
     */
    public BitmapRegionDecoder returnDecoder(String url){
        // The method returns null when the URL is malformed, the connection fails or the stream
        // cannot be decoded. Callers must check for null. It does blocking network I/O on the
        // calling thread.
        BitmapRegionDecoder bitmap = null;
        try
        {
            URL myFileUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            // Passing true lets the decoder share the input instead of copying it. The stream is
            // closed right after, once the decoder is built.
            bitmap = BitmapRegionDecoder.newInstance(is, true);
            is.close();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return bitmap;
    }

    private MediaRecorder recorder;
    private File audioFile;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // State 0 is written on destroy so that a later screen does not see a leftover playing or
        // paused state.
        Constant.CURRENT_STATE=0;
        if(intent!=null){
            getActivity().stopService(intent);
        }
    }

    /**
     * Because this is static, the intent and icon are shared by every instance of the fragment.
     * onDestroy stops whatever service the last instance started.
     */
    private static Intent intent;
    private static ImageView iv_play_voice;

    @Override
    public void onPause() {
        super.onPause();
        // Only states 1 and 3 are moved to 2. The play icon is reset and the media service is
        // started with the current audio file path, so audioFile must be set whenever these states
        // are reached.
        if(Constant.CURRENT_STATE==1||Constant.CURRENT_STATE==3){
            Constant.CURRENT_STATE=2;
            iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
            startMediaService(audioFile.getAbsolutePath());
        }
        if (recorder != null) {
            // stop() can throw if recording never started properly. In that case the catch swaps
            // in a fresh MediaRecorder, so that release() below still has an object to call.
            try {
                recorder.stop();
            } catch (Exception e){
                recorder=null;
                recorder=new MediaRecorder();
            }
            recorder.release();
            recorder = null;
        }
        // All JCVideoPlayer instances are released so that no video keeps playing behind a paused
        // screen.
        JCVideoPlayer.releaseAllVideos();
    }

    /**
     * 分享
     */
    public void gotoShare(View v) {
        this.setShareContent();
    }

    /**
     * 分享
     */
    public void doShare() {
        this.setShareContent();
    }

    /**
     * This requires commentlEntity and its VideoShow and VideoPictureInfo to be non-null. When the
     * cover SourceUrl is empty, the app icon is used as the thumbnail.
     */
    private void setShareContent(){
        UMImage localImage;
        if(StringUtil.empty(commentlEntity.VideoShow.VideoPictureInfo.SourceUrl)){
            localImage = new UMImage(getActivity(), R.drawable.icon_app);
        }else{
            localImage = new UMImage(getActivity(), commentlEntity.VideoShow.VideoPictureInfo.SourceUrl);
        }
        // This unwrapped link is the fallback. It is kept only if URL encoding throws in the
        // branches below.
        String url="http://m.share-host.example"+ Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId;
        if(checkIfLogined()){
            try {
                // The share link is URL-encoded because it travels as a query parameter. Without
                // encoding, its own "?" or "&" would break the outer URL. Logged-in users also
                // carry their stored UserID, defaulting to 0.
                url=Constant.SHARE_PRE_LOGIN+GlobalApplication.spUtil.getLong("UserID",0L)+"&url="+ URLEncoder.encode("http://m.share-host.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }else{
            try {
                url=Constant.SHARE_PRE_NOLOGIN+ URLEncoder.encode("http://m.share-host.example"+Constant.SHARE_URL+commentlEntity.VideoShow.VideoShowId,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        UMWeb localUMWeb = new UMWeb(url);
        localUMWeb.setThumb(localImage);
        localUMWeb.setTitle("友画说-热点");
        localUMWeb.setDescription(commentlEntity.VideoShow.VideoTitle);
        CustomShareBoard shareBoard=new CustomShareBoard(getActivity(),localUMWeb);
        // The board is anchored to the activity's decor view at the bottom with no offset, so
        // getActivity() must be non-null when sharing.
        shareBoard.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

}
