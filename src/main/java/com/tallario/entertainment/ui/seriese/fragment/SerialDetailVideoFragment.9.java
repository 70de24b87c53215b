package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alibaba.fastjson.JSON;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.easefun.polyvsdk.upload.PolyvUploader;
import com.easefun.polyvsdk.upload.PolyvUploaderManager;
import com.tallario.entertainment.adapter.ExpressionAdapter;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.HotCommentWindowEntity;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.MyselfActivity;
import com.tallario.entertainment.ui.SetPayPasswordActivity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.upload.PolyvULNotificationService;
import com.tallario.entertainment.utils.ChooseFileUtil;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.Constant;
import com.tallario.entertainment.utils.MediaService;
import com.tallario.entertainment.utils.SmileUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.pulltorefresh.PullToRefreshLayout;
import com.tallario.entertainment.widgets.ExpandGridView;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialDetailVideoFragment extends LazyFragment implements View.OnClickListener {
	private LinearLayout layout_select;
	ProgressDialog dialogWindow;
	private EditText etContent, et_title;
	private LinearLayout layout_gridview;
	private LinearLayout ll_face_container;
	
	private RelativeLayout rl_video, rl_cover;
	private ProgressBar progress;
	private File audioFile;
	private LinearLayout layout_record_voice;
	private ImageView iv_close;
	private ImageView iv_video_img;
	private PullToRefreshLayout mPullToRefreshView;
	private ArrayList<String> paths = new ArrayList<>();
	private SearchAdapter mAdapter;
	private List<String> reslist;
	private RelativeLayout rl_bottom_window;
	private int camIndex = 0;
	HotCommentWindowEntity showCommentWindowEntity;
	private int publishType = 0;//发布类型
	private int AudioID;
	private String password = "";
	
	public void gotoSubmit() {
		if (publishType == 1) {
			if (audioFile == null) {
				GlobalApplication.getInstance().showToast("请上传语音");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("VideoTitle", audioFile);
				dialogWindow.show();
				aq.progress(dialogWindow).ajax("http://m.app-host.example/Upload/UploadAudioFile", params, String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String object, AjaxStatus status) {
						if (status.getCode() == 200) {
							Element element = JSON.parseObject(object, Element.class);
							if (element == null) {
								GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
								return;
							}
							String Status = element.Status;
							if ("success".equals(Status)) {
								String message = element.getDatas();
								if (StringUtil.empty(message)) {
									GlobalApplication.getInstance().showToast("发布失败");
								} else {
									AudioID = Integer.valueOf(message);
									Map<String, Object> params = new HashMap<String, Object>();
									params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
									params.put("VideoTitle", etContent.getText().toString().trim());
									params.put("VideoName", et_title.getText().toString().trim());
									params.put("GodComId", showCommentWindowEntity.VideoShowId);
									params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
									params.put("AudioID", AudioID);
									params.put("ContentType", 3);
									aq.progress(dialogWindow).ajax("http://m.app-host.example/api/AppVideoShow/AddGodComAudio", params, String.class, new AjaxCallback<String>() {
										@Override
										public void callback(String url, String object, AjaxStatus status) {
											if (dialogWindow != null) {
												dialogWindow.dismiss();
											}
											if (status.getCode() == 200) {
												Element element = JSON.parseObject(object, Element.class);
												if (element == null) {
													GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
													return;
												}
												String Status = element.Status;
												if ("success".equals(Status)) {
													GlobalApplication.getInstance().showToast("发布成功");
													mPullToRefreshView.autoRefresh();
													
													aq.id(rl_bottom_window).gone();
												} else if ("error".equals(Status)) {
													showToast(element.getMessage());
												}
											} else {
												showToast("错误码：" + status.getCode());
											}
										}
									});
								}
							} else if ("error".equals(Status)) {
								showToast(element.getMessage());
							}
						} else {
							showToast("错误码：" + status.getCode());
							if (dialogWindow != null) {
								dialogWindow.dismiss();
							}
						}
					}
				});
			}
		} else if (publishType == 2) {
			if (CollectionUtils.isEmpty(paths)) {
				GlobalApplication.getInstance().showToast("请选择图片");
			} else if (1 == paths.size()) {
				GlobalApplication.getInstance().showToast("请选择图片");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("VideoTitle", etContent.getText().toString().trim());
				params.put("VideoName", et_title.getText().toString().trim());
				params.put("GodComId", showCommentWindowEntity.VideoShowId);
				params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
				// the last entry is the "add" placeholder, so it is skipped
				for (int i = 0, size = paths.size() - 1; i < size; i++) {
					if (!paths.get(i).equals(String.valueOf(com.tallario.entertainment.R.drawable.comment_window_add))) {
						params.put("pic" + i, new File(paths.get(i)));
					}
				}
				dialogWindow.show();
				aq.progress(dialogWindow).ajax("http://m.app-host.example/upload/UploadGodComImage", params, String.class, new AjaxCallback<String>() {
					@Override
					public void callback(String url, String json, AjaxStatus status) {
						if (dialogWindow != null) {
							dialogWindow.dismiss();
						}
						if (status.getCode() == 200) {
							Element element = JSON.parseObject(json, Element.class);
							if (element == null) {
								GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
								return;
							}
							String Status = element.Status;
							if ("success".equals(Status)) {
								GlobalApplication.getInstance().showToast("发布成功");
								mPullToRefreshView.autoRefresh();

								aq.id(rl_bottom_window).gone();
							} else if ("error".equals(Status)) {
							}
						}
					}
				});
				
			}
		} else if (publishType == 0) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("VideoTitle", etContent.getText().toString().trim());
			params.put("VideoName", et_title.getText().toString().trim());
			params.put("GodComId", showCommentWindowEntity.VideoShowId);
			params.put("IsVideoShow", showCommentWindowEntity.IsVideoShow);
			params.put("AudioID", "");
			params.put("ContentType", 2);
			dialogWindow.show();
			aq.progress(dialogWindow).ajax("http://m.app-host.example/api/AppVideoShow/AddGodComAudio", params, String.class, new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					if (dialogWindow != null) {
						dialogWindow.dismiss();
					}
					if (status.getCode() == 200) {
						Element element = JSON.parseObject(object, Element.class);
						if (element == null) {
							GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
							return;
						}
						String Status = element.Status;
						if ("success".equals(Status)) {
							GlobalApplication.getInstance().showToast("发布成功");
							mPullToRefreshView.autoRefresh();
							
							aq.id(rl_bottom_window).gone();
						} else if ("error".equals(Status)) {
						}
					}
				}
			});
		} else if (publishType == 3) {
			if (StringUtil.empty(mPath)) {
				showToast("请选择视频！");
			} else {
				int id = PolyvULNotificationService.getId(mPath);
				etContent.getText().toString().trim();
				File file = new File(mPath);
				String str = file.getName();
				int dot = str.lastIndexOf(".");
				String test = dot == -1 ? str : str.substring(0, dot);
				uploader = PolyvUploaderManager.getPolyvUploader(mPath, test, "示例平台");
				MyUploadListener uploadListener = new MyUploadListener(id);
				uploader.setUploadListener(uploadListener);
				uploader.start();
				rl_cover.setVisibility(View.VISIBLE);
			}
			
		}
		
	}
	
	static PolyvUploader uploader;
	
	private void getIsSeetingPW() {
	}
	
	private void showInput() {
		View view = View.inflate(getActivity(), com.tallario.entertainment.R.layout.dialog_input_password, null);
		final Dialog dialog = new Dialog(getActivity(), com.tallario.entertainment.R.style.action_sheet);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		final EditText et_pwd = (EditText) view.findViewById(com.tallario.entertainment.R.id.et_pwd);
		final TextView tv_pay = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_pay);
		final TextView tv_forgort_pwd = (TextView) view.findViewById(com.tallario.entertainment.R.id.tv_forgort_pwd);
		tv_forgort_pwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SetPayPasswordActivity.class);
				startActivity(intent);
			}
		});
		int[] size = Utils.getScreenSize(getActivity());
		lp.width = size[0];
		lp.height = (int) (size[1] * 0.3);
		window.setGravity(Gravity.BOTTOM);
		window.setAttributes(lp);
		ImageView iv_close = (ImageView) view.findViewById(com.tallario.entertainment.R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		tv_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				password = et_pwd.getText().toString().trim();
				if (StringUtil.empty(password)) {
					GlobalApplication.getInstance().showToast("支付密码不能为空！");
				} else {
					gotoSubmit();
					if (MyselfActivity.getMyselfActivity() != null) {
						MyselfActivity.getMyselfActivity().isRefresh = true;
					}
				}
			}
		});
		dialog.show();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent mIntent) {
		UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, mIntent);
		getActivity();
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 233) {// 返回照片的时候requestCode为233
				ArrayList<String> selected = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
				for (String path : selected) {
					if (!paths.contains(path)) {
						camIndex++;
						mAdapter.addItem(mAdapter.getCount() - 1, path);
					}
				}
			} else if (requestCode == 666) {// 返回照片的时候requestCode为666
				ArrayList<String> selected = mIntent.getStringArrayListExtra("SELECTED_PHOTOS");
				for (String path : selected) {
					if (!paths.contains(path)) {
						camIndex++;
						mAdapter.addItem(mAdapter.getCount() - 1, path);
						
					}
				}
			}
		}
	}
	
	public Uri getPath(Uri uri) {
		String realPath = ChooseFileUtil.getPath(getActivity(), uri);
		return Uri.fromFile(new File(realPath));
	}
	
	//视频选择刷新界面
	private String mPath;
	private static Intent intent;
	
	private static ImageView iv_play_voice;
	
	public void onEventMainThread(String path) {
		if (StringUtil.empty(path)) {
			GlobalApplication.getInstance().showToast("未找到该视频");
		} else {
			mPath = path;
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			ll_face_container.setVisibility(View.GONE);
			Bitmap bitmap = getVideoThumbnail(path);
			if (bitmap != null) {
				iv_video_img.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * 获取视频缩略图
	 */
	public Bitmap getVideoThumbnail(String filePath) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(filePath);
			bitmap = retriever.getFrameAtTime(2000000);//获取第2秒的帧，单位是微妙(us)  
		} catch (IllegalArgumentException ex) {
			// Assume this is a corrupt video file  
			ex.printStackTrace();
		} catch (RuntimeException ex) {
			ex.printStackTrace();
		} finally {
			try {
				retriever.release();
			} catch (RuntimeException ex) {
				// Ignore failures while cleaning up   
				ex.printStackTrace();
			}
		}
		
		return bitmap;
	}
	
	protected static String intToString(int ms) {
		int second = ms / 1000;
		int m = second / 60;
		int s = second % 60;
		if (m <= 9) {
			String mm = "0" + m;
			if (s <= 9) {
				String ss = "0" + s;
				return mm + ":" + ss;
			}
			return mm + ":" + s;
		} else {
			if (s <= 9) {
				String ss = "0" + s;
				return m + ":" + ss;
			}
			return m + ":" + s;
		}
	}
	
	private void play(String audiopath2) {
		switch (Constant.CURRENT_STATE) {
			case 0:
				Constant.CURRENT_STATE = 1;
				iv_play_voice.setImageResource(com.tallario.entertainment.R.drawable.mediaplayer_pause);
				startMediaService(audiopath2);
				break;
			case 1:
				Constant.CURRENT_STATE = 2;
				iv_play_voice.setImageResource(com.tallario.entertainment.R.drawable.mediaplayer_play);
				startMediaService(audiopath2);
				break;
			case 2:
				Constant.CURRENT_STATE = 3;
				iv_play_voice.setImageResource(com.tallario.entertainment.R.drawable.mediaplayer_pause);
				startMediaService(audiopath2);
				break;
			case 3:
				Constant.CURRENT_STATE = 2;
				iv_play_voice.setImageResource(com.tallario.entertainment.R.drawable.mediaplayer_play);
				startMediaService(audiopath2);
				break;
			default:
				break;
		}
	}
	
	private void startMediaService(int progress, String audiopath2) {
		if (intent == null) {
			intent = new Intent(getActivity(), MediaService.class);
		}
		intent.putExtra("progress", progress);
		intent.putExtra("datasource", audiopath2);
		intent.putExtra("voicetype", 7);
		getActivity().startService(intent);
		
	}
	
	private void startMediaService(String audiopath2) {
		if (intent == null) {
			intent = new Intent(getActivity(), MediaService.class);
		}
		intent.putExtra("datasource", audiopath2);
		intent.putExtra("voicetype", 7);
		getActivity().startService(intent);
	}
	
	private View getGridChildView(int i) {
		ExpandGridView gv;
		View view = View.inflate(getActivity(), com.tallario.entertainment.R.layout.expression_gridview, null);
		gv = (ExpandGridView) view.findViewById(com.tallario.entertainment.R.id.gridview);
		List<String> list = new ArrayList<String>();
		if (i == 1) {
			List<String> list1 = reslist.subList(0, 20);
			list.addAll(list1);
		} else if (i == 2) {
			list.addAll(reslist.subList(20, 40));
		} else if (i == 3) {
			List<String> list2 = reslist.subList(40, 60);
			list.addAll(list2);
		} else if (i == 4) {
			List<String> list3 = reslist.subList(60, 80);
			list.addAll(list3);
		} else if (i == 5) {
			List<String> list4 = reslist.subList(80, 100);
			list.addAll(list4);
		} else if (i == 6) {
			List<String> list5 = reslist.subList(100, reslist.size());
			list.addAll(list5);
		}
		list.add("delete_expression");
		final ExpressionAdapter expressionAdapter = new ExpressionAdapter(getActivity(), 1, list);
		gv.setAdapter(expressionAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String filename = (String) expressionAdapter.getItem(position);
				try {
					if (filename != "delete_expression") { // 不是删除键，显示表情
						// 这里用的反射，所以混淆的时候不要混淆SmileUtils这个类
						Class clz = Class.forName("com.tallario.entertainment.utils.SmileUtils");
						Field field = clz.getField(filename);
						etContent.append(SmileUtils.getSmiledText(getActivity(), (String) field.get(null)));
					} else { // 删除文字或者表情
						
						if (!TextUtils.isEmpty(etContent.getText())) {
							
							int selectionStart = etContent.getSelectionStart();// 获取光标的位置
							if (selectionStart > 0) {
								String body = etContent.getText().toString();
								String tempStr = body.substring(0, selectionStart);
								int i = tempStr.lastIndexOf("[");// 获取最后一个表情的位置
								if (i != -1) {
									CharSequence cs = tempStr.substring(i, selectionStart);
									if (SmileUtils.containsKey(cs.toString()))
										etContent.getEditableText().delete(i, selectionStart);
									else
										etContent.getEditableText().delete(selectionStart - 1, selectionStart);
								} else {
									etContent.getEditableText().delete(selectionStart - 1, selectionStart);
								}
							}
						}
					}
				} catch (Exception e) {
				}
			}
		});
		return view;
	}
	
	public List<String> getExpressionRes(int getSum) {
		List<String> reslist = new ArrayList<String>();
		for (int x = 1; x <= getSum; x++) {
			String filename = "ee_" + x;
			reslist.add(filename);
		}
		return reslist;
	}
	
}
