package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxCallback;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploaderManager;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.ExceptionalCommentActivity;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.SetPayPasswordActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.ui.fragment.MyPolySaidFragment;
import com.tallario.entertainment.ui.fragment.PolySaidFragment;
import com.tallario.entertainment.ui.fragment.RewardPolySaidFragment;
import com.tallario.entertainment.upload.PolyvULNotificationService;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.MediaService;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SerialNovelDetailFragment extends LazyFragment implements View.OnClickListener{

	private int AudioID;
	private ArrayList<String> paths=new ArrayList<String>();
	private int camIndex = 0;
	private LinearLayout layout_gridview;// 九宫格父布局
	/**
	 * 0文字/1语音/2图片//3 视频
	 */
	private int publishType=0;
	private LinearLayout layout_select;//底部选择父布局
	private ImageView iv_close;// 退出底部
	private LinearLayout layout_record_voice;// 底部语音父布局
	ProgressDialog dialogWindow;
	private String password="";
	
	HotCommentWindowEntity showCommentWindowEntity;
	private EditText etContent;
	private EditText et_title;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, mIntent);
		if(resultCode==getActivity().RESULT_OK){
			if (resultCode == getActivity().RESULT_OK && (requestCode == 233 || requestCode == 666)) {
				ArrayList<String> p = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
				for (String str : p) {
					if (!paths.contains(str)) {
						camIndex++;
						mAdapter.addItem((mAdapter.getCount() - 1), str);
					}
				}
			}
		}
			
	}

	private File audioFile;
	private LinearLayout ll_face_container;
	private RelativeLayout rl_bottom_window;
	private SearchAdapter mAdapter;


	private static Intent intent;
	
	private RelativeLayout rl_cover;
	private String mPath;//视频路径

	private PullToRefreshLayout mPullToRefreshView;
	
	public static boolean isrefresh;

	private ImageView iv_video_img;
	
	
	
	/**
	 * 视频上传
	 */
	static PolyvUploader uploader;
	private RelativeLayout rl_video;
	private ProgressBar progress;
	
	/**
	 * 发布评论
	 */
	public void gotoSubmit(){
		if(publishType==1){
			if(audioFile==null){
				GlobalApplication.getInstance().showToast("请上传语音");
				return ;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("VideoTitle", audioFile);
			dialogWindow.show();
            aq.progress(dialogWindow).ajax("http://m.app.example/Upload/UploadAudioFile", params, String.class, new AjaxCallback<String>(){
                @Override
                public void callback(String url, String object, com.androidquery.callback.AjaxStatus status){
                	if (status.getCode() == 200) {
                		Element element = JSON.parseObject(object, Element.class);
                		if (element == null) {
               	            GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
               	            
               	        } else if ("success".equals(element.Status)) {//业务逻辑success
               	        	String datas = element.getDatas();
							if(StringUtil.empty(datas)){
								GlobalApplication.getInstance().showToast("发布失败");
								return;
							}
               	        	AudioID=Integer.valueOf(datas);
							Map<String, Object> params = new HashMap<String, Object>();
							params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
							params.put("VideoTitle", etContent.getText().toString().trim());
							params.put("VideoName", et_title.getText().toString().trim());
							params.put("GodComId", showCommentWindowEntity.VideoShowId);
							params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
							params.put("AudioID", AudioID);
							params.put("ContentType", 3);
							aq.progress(dialogWindow).ajax("http://m.app.example/api/AppVideoShow/AddGodComAudio", params, String.class, new AjaxCallback<String>(){
								@Override
								public void callback(String url, String object, com.androidquery.callback.AjaxStatus status){
									if(dialogWindow!=null){
										dialogWindow.dismiss();
									}
									if (status.getCode() == 200) {
										Element element = JSON.parseObject(object, Element.class);
										if (element == null) {
											GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");

										} else if ("success".equals(element.Status)) {//业务逻辑success
											GlobalApplication.getInstance().showToast("发布成功");
											PolySaidFragment.isrefresh=true;
											MyPolySaidFragment.isrefresh=true;
											RewardPolySaidFragment.isrefresh=true;
											if(ExceptionalCommentActivity.getExceptionalCommentActivity()!=null){
												ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh=true;
											}
											isrefresh=true;
											mPullToRefreshView.autoRefresh();
											aq.id(rl_bottom_window).gone();

										} else if ("error".equals(element.Status)) {//业务逻辑error

										}
									}
								}});
               	        } else if ("error".equals(element.Status)) {//业务逻辑error

               	        }
                	}else{
                		if(dialogWindow!=null){
        					dialogWindow.dismiss();
        				}
                	}
            }});
		}else if(publishType==2){
			if(CollectionUtils.isEmpty(paths)){
				GlobalApplication.getInstance().showToast("请选择图片");
				return;
			}else if(1==paths.size()){
				GlobalApplication.getInstance().showToast("请选择图片");
				return;
			}
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("VideoTitle", etContent.getText().toString().trim());
			params.put("VideoName", et_title.getText().toString().trim());
			params.put("GodComId", showCommentWindowEntity.VideoShowId);
			params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
			for( int i =0 ;i< paths.size()-1;i++){
				if(!paths.get(i).equals(String.valueOf(R.drawable.comment_window_add))){
					params.put("pic"+i, new File(paths.get(i)));
				}
			}
			dialogWindow.show();
            aq.progress(dialogWindow).ajax("http://m.app.example/upload/UploadGodComImage", params, String.class, new AjaxCallback<String>(){
                @Override
                public void callback(String url, String object, com.androidquery.callback.AjaxStatus status){
                	if(dialogWindow!=null){
    					dialogWindow.dismiss();
    				}
                    if (status.getCode() == 200) {
                        Element element = JSON.parseObject(object, Element.class);
                        if (element == null) {
                            GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
                            
                        } else if ("success".equals(element.Status)) {//业务逻辑success

                            GlobalApplication.getInstance().showToast("发布成功");
                            PolySaidFragment.isrefresh=true;
							MyPolySaidFragment.isrefresh=true;
							RewardPolySaidFragment.isrefresh=true;
							if(ExceptionalCommentActivity.getExceptionalCommentActivity()!=null){
								ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh=true;
							}
							isrefresh=true;
							mPullToRefreshView.autoRefresh();
                            aq.id(rl_bottom_window).gone();

                        } else if ("error".equals(element.Status)) {//业务逻辑error

                        }
                    }
            }});
			
		}else if(publishType==0){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("VideoTitle", etContent.getText().toString().trim());
			params.put("VideoName", et_title.getText().toString().trim());
			params.put("GodComId", showCommentWindowEntity.VideoShowId);
			params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
			params.put("AudioID", "");
			params.put("ContentType", 2);  //2文字上传
			dialogWindow.show();
            aq.progress(dialogWindow).ajax("http://m.app.example/api/AppVideoShow/AddGodComAudio", params, String.class, new AjaxCallback<String>(){
                @Override
                public void callback(String url, String object, com.androidquery.callback.AjaxStatus status){
                	if(dialogWindow!=null){
    					dialogWindow.dismiss();
    				}
                	if (status.getCode() == 200) {
	                    Element element = JSON.parseObject(object, Element.class);
	                    if (element == null) {
	                        GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
	                        
	                    } else if ("success".equals(element.Status)) {//业务逻辑success
	
	                        GlobalApplication.getInstance().showToast("发布成功");
	                        PolySaidFragment.isrefresh=true;
							MyPolySaidFragment.isrefresh=true;
							RewardPolySaidFragment.isrefresh=true;
							if(ExceptionalCommentActivity.getExceptionalCommentActivity()!=null){
								ExceptionalCommentActivity.getExceptionalCommentActivity().isFresh=true;
							}
							isrefresh=true;
							mPullToRefreshView.autoRefresh();
	                        aq.id(rl_bottom_window).gone();
	
	                    } else if ("error".equals(element.Status)) {//业务逻辑error
	
	                    }
                	}
            }});
		}else if(publishType==3){
			if(StringUtil.empty(mPath)){
				showToast("请选择视频！");
			}else{
				int id = PolyvULNotificationService.getId(mPath);
				String locTitle = etContent.getText().toString().trim();
				File file = new File(mPath);
				String locName = file.getName();
				uploader = PolyvUploaderManager.getPolyvUploader(mPath,
						locName.substring(0, locName.lastIndexOf( ".")),"示例应用");

				MyUploadListener uploadListener = new MyUploadListener(id );
				uploader.setUploadListener(uploadListener);
				uploader.start();
				rl_cover.setVisibility(View.VISIBLE);
			}
			
		}
	}

	private void getIsSeetingPW() {
	}

	/**
	 * 弹出输入密码框
	 */
	private void showInput() {
		// 密码提示弹窗
		View view = View.inflate(getActivity(), R.layout.dialog_input_password, null);
		final Dialog dialog = new Dialog(getActivity(), R.style.action_sheet);
		dialog.setContentView(view);
		//点击Dialog外部不消失
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		final EditText et_pwd = (EditText) view.findViewById(R.id.et_pwd);
		final TextView tv_pay = (TextView) view.findViewById(R.id.tv_pay);
		TextView tv_forgort_pwd = (TextView) view.findViewById(R.id.tv_forgort_pwd);
		tv_forgort_pwd.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				//跳转忘记密码
				Intent intent = new Intent(getActivity(), SetPayPasswordActivity.class);
				startActivity(intent);
			}});
		int[] screen = Utils.getScreenSize(getActivity());
		lp.width = screen[0]   ;
		lp.height = (int) (screen[1]*0.3);

		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});

		tv_pay.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				password = et_pwd.getText().toString().trim();
				if(StringUtil.empty(password)){
					GlobalApplication.getInstance().showToast("支付密码不能为空！");
					
				}else{
					gotoSubmit();
					if(MyselfActivity.getMyselfActivity()!=null){
						MyselfActivity.getMyselfActivity().isRefresh=true;
					}
				}
			}});
		
		dialog.show();
	}

	public Uri getPath(Uri uri) {
		String path = ChooseFileUtil.getPath(getActivity(), uri);
		return Uri.fromFile(new File(path));// 转换为Uri返回
	}

	public void onEventMainThread(String eventAction ){
		if(StringUtil.empty(eventAction)){
			GlobalApplication.getInstance().showToast("未找到该视频");
		}else{
			mPath=eventAction;
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			ll_face_container.setVisibility(View.GONE);
			Bitmap bitmap = getVideoThumbnail(eventAction);
			if(bitmap!=null){
				iv_video_img.setImageBitmap(bitmap);
			}
			
		}
	}
	
	   /**通过传入的视频URL获取视频的图片
	    * @param  videourl
	    * @return Bitmap
	    * */
	    public Bitmap getVideoThumbnail(String videourl) {
	        Bitmap bitmap = null;
	        MediaMetadataRetriever media = new MediaMetadataRetriever();
	        try {
	        	media.setDataSource(videourl);
	        	bitmap = media.getFrameAtTime(2000000);
	        } catch (IllegalArgumentException e) { 
	            e.printStackTrace(); 
	        } catch (RuntimeException e) { 
	            e.printStackTrace(); 
	        } finally { 
	            try { 
	            	media.release(); 
	            } catch(RuntimeException e) { 
	                e.printStackTrace(); 
	            } 
	        } 
	        return bitmap;
	    }
	    
	    
	protected static String intToString(int currentPosition){
		String timeString = "";
		currentPosition = currentPosition / 1000;
		int min1 = currentPosition / 60;
		int sec1 = currentPosition % 60;
		if (min1 <= 9) {
			if (sec1 <= 9) {
				timeString = "0" + min1 + ":0" + sec1;
			} else {
				timeString = "0" + min1 + ":" + sec1;
			}
		} else {
			if (sec1 <= 9) {
				timeString = min1 + ":0" + sec1;
			} else {
				timeString = min1 + ":" + sec1;
			}
		}
		return timeString;
	}
	
	private static ImageView iv_play_voice;
	
	/**
	 * 播放语音
	 * 播放状态：0 无    1:播放    2暂停   3恢复播放
	 * 第一步：判断音频状态，播放就变暂停，暂停就变播放
	 * 第二步：暂停或播放音频
	 * @param audioPath
	 */
	private void play(String audioPath){
		switch (Constant.CURRENT_STATE) {
		case 0:
			Constant.CURRENT_STATE=1;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
			startMediaService(audioPath);
			break;
		case 1:
			Constant.CURRENT_STATE=2;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
			startMediaService(audioPath);
			break;
		case 2://暂停
			Constant.CURRENT_STATE=3;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_pause);
			startMediaService(audioPath);
			break;
		case 3://播放
			Constant.CURRENT_STATE=2;
			iv_play_voice.setImageResource(R.drawable.mediaplayer_play);
			startMediaService(audioPath);
			break;
		default:
			break;
		}
	}
	/**
	 * 播放语音进度
	 * @param position
	 * @param audioPath
	 */
	private void startMediaService(int position,String audioPath){
		if(intent==null){
			intent = new Intent(getActivity(), MediaService.class);
		}
		intent.putExtra("progress", position);
		intent.putExtra("datasource",audioPath);
		intent.putExtra("voicetype", 7);
		getActivity().startService(intent);//播放或暂停
	}
	/**
	 * 播放
	 * @param audioPath
	 */
	private void startMediaService(String audioPath) {
		if(intent==null){
			intent = new Intent(getActivity(), MediaService.class);
		}
		intent.putExtra("datasource",audioPath);
		intent.putExtra("voicetype", 7);
		getActivity().startService(intent);//播放或暂停
	}
	
	
}
