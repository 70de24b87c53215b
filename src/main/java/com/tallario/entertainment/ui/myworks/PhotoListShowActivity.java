/*
 * Shows one photo work: it scales the image to the screen width, puts a LabelView over it for each
 * voice tag of the first "photosold" entry, and shows a ListPopSeekBarView (psk) that follows the
 * scroll view. Audio plays through the shared VoiceManager. A tap on a label plays one clip, while
 * psk's horn callback plays each matching label in turn. Auto mode runs two self-rescheduling
 * runnables on one Handler: runnable scrolls the picture view, pskRunnable scrolls psk, and
 * ispskauto picks which one each tick hands over to. Finish callbacks repost a runnable only while
 * auto mode is on.
 */
package com.tallario.entertainment.ui.myworks;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.recordvoice.VoiceManager;
import com.tallario.entertainment.recordvoice.verticalseekbar.ListPopSeekBarView;
import com.tallario.entertainment.recordvoice.view.FeedItem;
import com.tallario.entertainment.recordvoice.view.FeedItemList;
import com.tallario.entertainment.recordvoice.view.LabelView;
import com.tallario.entertainment.recordvoice.view.MyScrollView;
import com.tallario.entertainment.ui.PopuWindowLoginActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Views are found in onCreate, but psk content and labels are filled in from onAttachedToWindow,
 * and the image may arrive later from an AsyncTask or Glide.
 */
public class PhotoListShowActivity extends AppCompatActivity {

	private RelativeLayout rl_contain;
	private TextView tv_topbar_title;
	private ImageView iv_preview,iv_edit;
	private MyScrollView sc_picturetag;
	private ListPopSeekBarView psk;
	private LinearLayout layout_iv;
	/**
	 * Launch intent; besides "photosold" it supplies "title" and "smallpic".
	 */
	private Intent intent;
	private VoiceManager voiceManager;//语音管理类
	/**
	 * Replaced in onCreate by the "photosold" extra; setImage and the label loop read only element
	 * 0, so the extra must hold at least one entry, while psk receives the whole list.
	 */
	private ArrayList<FeedItemList> lists = new ArrayList<>();
	private AnimationDrawable voiceAnimation;// 语音播放的动画
	/**
	 * True while auto mode is on; iv_preview toggles it, onDestroy clears it, and playFinish
	 * callbacks check it before reposting a scroll runnable.
	 */
	private boolean isauto;
	//判断是否滚动到底部
	private boolean ispskauto;
    /**
     * From Utils.getScreenSize; index 0 is the width each image height is scaled to, index 1 the
     * height above which an image is decoded in strips.
     */
    private int[] screen;
    
    private List<String> linkstr;
    
    private boolean islink = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photolist_show);
		linkstr = new ArrayList<String>();
		screen = Utils.getScreenSize(this);
		voiceManager = VoiceManager.getInstance(this);
		intent=getIntent();
		lists = intent.getParcelableArrayListExtra("photosold");
		// initView needs intent and lists set first, since it sets the title from the intent and
		// setImage reads lists.get(0).
		initView();
	}
	
	@Override
	protected void onDestroy() {
		// Clearing isauto and removing both runnables ends the scroll chain, which would otherwise
		// keep reposting itself through the Handler.
		isauto = false;
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(pskRunnable);
		super.onDestroy();
	}

    @Override
    protected void onPause() {
        // Audio stops when the activity leaves the foreground; the auto-scroll chain is not
        // removed here.
        if (voiceManager.isPlaying()) {
            voiceManager.stopPlay();
        }
        super.onPause();
    }

    private void initView() {
		tv_topbar_title = (TextView) findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(intent.getStringExtra("title"));
		rl_contain = (RelativeLayout) findViewById(R.id.rl_contain);
		layout_iv = (LinearLayout) findViewById(R.id.layout_iv);
		iv_preview = (ImageView) findViewById(R.id.iv_preview);
		iv_edit = (ImageView) findViewById(R.id.iv_edit);
		iv_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Editing needs a non-empty user name and a stored UserID other than 0, 517 and
				// 518; otherwise the login popup activity starts and this screen stays open.
				if (StringUtil.notEmpty(GlobalApplication.getInstance()
						.getUserName())
						&& 0 != GlobalApplication.spUtil.getLong("UserID", 0)&&517!=GlobalApplication.spUtil.getLong("UserID", 0)&&518!=GlobalApplication.spUtil.getLong("UserID", 0)) {
					// Passes the launch intent's "smallpic" extra on, then finishes this screen.
					Intent intent=new Intent(PhotoListShowActivity.this,DragGridNetPicActivity.class);
					intent.putExtra("smallpic", getIntent().getStringExtra("smallpic"));
					startActivity(intent);
					finish();
				} else {
					startActivity(new Intent(PhotoListShowActivity.this,
							PopuWindowLoginActivity.class));}
			}
		});
		sc_picturetag = (MyScrollView) findViewById(R.id.sc_picturetag);
		psk = (ListPopSeekBarView) findViewById(R.id.psk);
		sc_picturetag
				.setScrollViewListener(new MyScrollView.ScrollViewListener() {
					@Override
					public void onScrollChanged(MyScrollView scrollView, int x,
							int y, int oldx, int oldy) {
						psk.followScroll(y);
						// Example: with psk 3000 px tall and the scroll view 1200 px, ispskauto
						// becomes true once y reaches 1800 and false again if the user scrolls
						// back above it.
						if (y >= psk.getHeight()
								- scrollView.getHeight()) {
							ispskauto = true;
						} else {
							ispskauto = false;
						}
					}
				});
		psk.setOnHornPlayListener(new ListPopSeekBarView.HornPlayListener() {
			@Override
			public void onHornPlay(List<String> paths) {
				// An empty list means stop: the animation returns to frame 0 and audio stops. In
				// auto mode both runnables are removed before one is posted, so only one chain
				// runs.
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
					final List<LabelView> views = new ArrayList<LabelView>();
					// Labels are gathered in the order of paths, searching rl_contain children
					// from index 1; a path matching several labels adds each one, and a repeated
					// path adds its label again.
					for (String path : paths) {
						for (int j = 1; j < rl_contain.getChildCount(); j++) {
							if (rl_contain.getChildAt(j) instanceof LabelView) {
								final LabelView view = (LabelView) rl_contain
										.getChildAt(j);
								if (view.tagInfo.AudioPath.equals(path)) {
									views.add(view);
								}
							}
						}
					}
					// No label matched, so nothing is stopped or started.
					if (views.isEmpty()) {
						return;
					}
					// A one-element array lets the anonymous callback advance the shared index.
					final int[] playnum = { 0 };
					if (voiceAnimation != null) {
						voiceAnimation.stop();
						voiceAnimation.selectDrawable(0);
					}
					voiceManager.stopPlay();
					// At least one label matched the paths, as an empty views returned above.
					voiceAnimation = views.get(playnum[0]).getanim();
					voiceAnimation.start();
					voiceManager
							.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
								@Override
								public void voiceTotalLength(long allTime,
										String showTime) {
								}

								@Override
								public void playDoing(long curTime,
										String showTime) {
								}

								@Override
								public void playPause() {
								}

								@Override
								public void playStart() {
								}

								@Override
								public void playFinish() {
									// Each finished clip moves to the next label in views; after
									// the last one, auto scrolling resumes in whichever phase
									// ispskauto selects.
									playnum[0] = playnum[0] + 1;
									if (voiceAnimation != null) {
										voiceAnimation.stop();
										voiceAnimation.selectDrawable(0);
									}
									if (playnum[0] < views.size()) {
										voiceAnimation = views.get(playnum[0])
												.getanim();
										voiceAnimation.start();
										voiceManager.startPlay(views.get(
												playnum[0]).tagInfo.AudioPath);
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
					// Starting playback also removes both scroll runnables, so auto scrolling
					// pauses until the last clip's playFinish reposts one.
					voiceManager.startPlay(views.get(playnum[0]).tagInfo.AudioPath);
					handler.removeCallbacks(runnable);
					handler.removeCallbacks(pskRunnable);
				}
			}
		});

		iv_preview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Turning auto mode off removes both runnables; turning it on starts the chain
				// through AutoScroll.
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

		setImage();
	}
	
	/**
	 * Starts the chain after 50 ms. If psk is no taller than the scroll view, psk height minus
	 * view height is at most 0, so the listener's threshold is met at y = 0; the method sets
	 * ispskauto and goes straight to pskRunnable. Otherwise it resumes whichever phase ispskauto
	 * selects.
	 */
	private void AutoScroll() {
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
		 // Both tasks are posted 200 ms after window attach instead of running at once; the first
		 // hands the whole list to psk.
		 handler.postDelayed(new Runnable(){
             public void run() {
                 psk.changeView(lists);
             }
         },200);
		 handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// One LabelView per FeedItem of the first list, drawn into rl_contain at the
					// item's AudioXAxis and AudioYAxis.
					for (int i = 0; i < lists.get(0).feedItems.size(); i++) {
						final FeedItem item = lists.get(0).feedItems.get(i);
						final LabelView tagView = new LabelView(
								PhotoListShowActivity.this);
						tagView.init(item);
						tagView.draw(rl_contain, item.AudioXAxis,
								item.AudioYAxis, false);
						tagView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// A tap stops any current clip and resets its animation, then
								// plays this item's AudioPath with its own animation; its finish
								// callback resets the animation and, in auto mode, posts a scroll
								// runnable.
								if (voiceAnimation != null) {
									voiceAnimation.stop();
									voiceAnimation.selectDrawable(0);
								}
								voiceManager.stopPlay();
								voiceAnimation = tagView.getanim();
								voiceAnimation.start();
								voiceManager
										.setVoicePlayListener(new VoiceManager.VoicePlayCallBack() {
											@Override
											public void voiceTotalLength(
													long allTime,
													String showTime) {
											}

											@Override
											public void playDoing(long curTime,
													String showTime) {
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
													voiceAnimation
															.selectDrawable(0);
												}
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

	/**
	 * mDecoder is set in onPostExecute; mRect is reused as the region for every strip.
	 */
	private BitmapRegionDecoder mDecoder;  
	private final Rect mRect = new Rect();  
    /**
     * Opens an HTTP connection and builds a shareable BitmapRegionDecoder from the response
     * stream. Any failure is printed and returns null. A malformed URL leaves myFileUrl null, so
     * the call fails at openConnection. It is called from doInBackground in setImage.
     */
    public BitmapRegionDecoder returnDecoder(String url){  
    	URL myFileUrl = null;  
    	BitmapRegionDecoder bitmap = null;  
        try {  
             myFileUrl = new URL(url);  
        } catch (MalformedURLException e) {  
             e.printStackTrace();  
        }  
        try {  
             HttpURLConnection conn = (HttpURLConnection) myFileUrl  
                       .openConnection();  
             conn.setDoInput(true);  
             conn.connect();  
             InputStream is = conn.getInputStream();  
             
             bitmap = BitmapRegionDecoder.newInstance(is, // 此处对应构造函数的InputStream参数  
					         true // 此处对应boolean参数shareable  
					        );
             is.close();
        } catch (Exception e) {  
             e.printStackTrace();  
        }
		return bitmap;  
   }    
    
    
	/**
	 * Scales the first entry's image to the screen width and gives rl_contain and layout_iv that
	 * height. Example: a 720x2000 image on a 1080 px wide screen gives 2000*1080/720 = 3000 px. An
	 * empty imagePath adds no image view.
	 */
	private void setImage() {
		final FeedItemList feedItem = lists.get(0);
		final int imageWidth = feedItem.imageWidth;
		final int imageHeight = feedItem.imageHeight;
		final int height = imageHeight * screen[0] / imageWidth;
		ViewGroup.LayoutParams para;
		para = rl_contain.getLayoutParams();
		para.height = height;
		rl_contain.setLayoutParams(para);
		para = layout_iv.getLayoutParams();
		para.height = height;
		layout_iv.setLayoutParams(para);
		Log.e("ee1", "imageWidth:" + imageWidth + "    imageHeight:" + imageHeight);
		// For non-GIF paths, images taller than the screen height are region-decoded in strips,
		// and others load through Glide as one center-cropped bitmap.
		if (!feedItem.imagePath.equals("")&&!feedItem.imagePath.contains(".gif")) {
			if(imageHeight>screen[1]){
				// tall images are decoded in 500px strips
				new AsyncTask<Integer, Integer, BitmapRegionDecoder>(){
					@Override
					protected BitmapRegionDecoder doInBackground(Integer... params) {
						return returnDecoder(feedItem.imagePath);
					}
					@Override
			    protected void onPostExecute(BitmapRegionDecoder decoder){
						super.onPostExecute(decoder);
						try {
							mDecoder = decoder;
							// A null decoder means the download or decode failed, and no strips
							// are added.
							if (mDecoder != null) {
							int imgWidth = mDecoder.getWidth();
							int imgHeight = mDecoder.getHeight();
							Log.e("ee", "imgWidth:" + imgWidth + "    imgHeight:" + imgHeight);
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// There are imgHeight / 500 + 1 strips; for 1200 px that is 3 strips
							// covering 0-500, 500-1000 and 1000-1200, the last one shorter.
							for (int i = 0; i < imgHeight / 500 + 1; i++) {
							   ImageView view = new ImageView(PhotoListShowActivity.this);
							   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
										LinearLayout.LayoutParams.MATCH_PARENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
							   view.setScaleType(ImageView.ScaleType.CENTER_CROP);
							   if ((i + 1) * 500 <= imgHeight) {
								   mRect.set(0, i * 500, imgWidth, (i + 1) * 500);
								   // Strips use the same width scale as the container, taken from
								   // feedItem.imageWidth: 500*1080/720 = 750 px per full strip.
								   lp.height = 500 * screen[0] / imageWidth;
							   } else {
								   mRect.set(0, i * 500, imgWidth, imgHeight);
								   lp.height = (imgHeight - i * 500) * screen[0]
										  / imageWidth;
								}
						      // Each strip decodes into its own bitmap with default options; an
						      // exception in any strip skips the rest, and strips already added
						      // stay.
						      Bitmap bm = mDecoder.decodeRegion(mRect, opts);
						      view.setLayoutParams(lp);
						      view.setImageBitmap(bm);
						      layout_iv.addView(view);
							 }
							}
						} catch (Exception e) {
							 e.printStackTrace();
						}
			       }
					
				}.execute(); 
			}else{
				// A shorter image gets one view at the full scaled height.
				ImageView view = new ImageView(PhotoListShowActivity.this);
				   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.height = height;
					view.setLayoutParams(lp);
				   Glide.with(this).load(feedItem.imagePath).asBitmap().centerCrop().dontAnimate().into(view);
				   layout_iv.addView(view);
			}
		} else if (!feedItem.imagePath.equals("") && feedItem.imagePath.contains(".gif")) {
			// A GIF loads through Glide as an animation, with source data cached on disk.
			ImageView view = new ImageView(PhotoListShowActivity.this);
			   LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.height = height;
				view.setLayoutParams(lp);
				Glide.with(this)
					.load(feedItem.imagePath)
					.asGif()
					.diskCacheStrategy(DiskCacheStrategy.SOURCE)
					.centerCrop().into(view);
				layout_iv.addView(view);
		}

	}
	public void goBack(View view) {
		finish();
	}

	/**
	 * Created with the activity on the main thread, so both runnables and the posted label tasks
	 * run there.
	 */
	private Handler handler = new Handler();

	/**
	 * Each tick scrolls the picture view 5 px and reposts after 50 ms, about 100 px per second, to
	 * itself or, once ispskauto is set, to pskRunnable.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			sc_picturetag.scrollBy(0, 5);
			if (ispskauto) {
				handler.postDelayed(pskRunnable, 50);
			} else {
				handler.postDelayed(runnable, 50);
			}
		}
	};

	/**
	 * Applies the same 5 px per 50 ms step to psk through autoScroll, and hands back to runnable
	 * when ispskauto turns false.
	 */
	private Runnable pskRunnable = new Runnable() {
		@Override
		public void run() {
			psk.autoScroll(5);
			if (ispskauto) {
				handler.postDelayed(pskRunnable, 50);
			} else {
				handler.postDelayed(runnable, 50);
			}
		}
	};

}
