/*
 * Shows one series of the user's entertainment works on three fixed pages of
 * MyEntertainmentSeriesFragment, switched only by a radio group. The intent extra serialorshort
 * (default 0) picks the labels and the Type argument for pages two and three. A composer button
 * and gotoMore open the publish screen. An edit or delete popup either forwards the series extras
 * to CreateSeriesActivity or, after a confirmation dialog, posts DeleteSerie, flags the short-film
 * list for reload and finishes. A static field keeps the most recently created instance for the
 * public getter.
 */
package com.tallario.entertainment.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.ui.fragment.MyEntertainmentSeriesFragment;
import com.tallario.entertainment.ui.myworks.fragment.MyNetWorksShortFilmFragment;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.MyAnimations;
import com.tallario.entertainment.widgets.NoScrollViewPager;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的娱乐的系列
 */
public class MyEntertainmentSeriesActivity extends BaseActivity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener {
	/**
	 * Held in a field so the cancel listener can dismiss the dialog that showDialog built most
	 * recently.
	 */
	private Dialog dialog;
	private RelativeLayout mCanversLayout;
	private RadioGroup rg_all;
	
	private RadioButton cb_video;
	private RadioButton cb_pic;
	private RadioButton cb_joke;
	
	/**
	 * Read once in onCreate; any value other than 1 gives the short-video layout.
	 */
	private int serialorshort;//0代表短视频 1代表连载
	
	private NoScrollViewPager mViewPager;
	private ArrayList<Fragment> fragmentList = null;
	
	public int serialId;
	public int showid;
	
	/**
	 * onPause folds the composer buttons and clears this flag only when it is true.
	 */
	private boolean areButtonsShowing;
	private RelativeLayout composerButtonsWrapper;//主按钮集合
	private RelativeLayout composerButtonsShowHideButton;
	private ImageView composerButtonsShowHideButtonIcon;
	
	Bitmap preset;
	
	
	private boolean islist = true ;
	private AddPopWindow addPopWindow;

	public int videotype = -1 ;
	public static boolean notfirst;
	
	
	/**
	 * Set at the end of onCreate, so each new instance replaces the previous one; the getter
	 * returns whatever was set last.
	 */
	public static MyEntertainmentSeriesActivity myEntertainmentSeriesActivity;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//程序退出时  如果在别的界面退出，重新打开是 回到这界面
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
		setContentView(R.layout.activity_my_entertainment_series);
		
		preset = BitmapFactory.decodeResource(getResources(),
				R.drawable.image_loading);
		
		// A missing extra gives 0, so the short-video labels and Type values are used.
		serialorshort = getIntent().getIntExtra("serialorshort", 0);
		
		initView();
		myEntertainmentSeriesActivity = this;
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initView(){
		MyAnimations.initOffset(this);
		composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
		composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
		// This button opens the publish screen directly instead of toggling the composer buttons.
		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				Intent intent = new Intent(MyEntertainmentSeriesActivity.this, EntertainmentPublishPreActivity.class);
				startActivity(intent);
			}
		});
		
		
		
		
		// The page title is the series name passed in the intent.
		aq.id(R.id.tv_topbar_title).text(getIntent().getStringExtra("name"));
		cb_video = (RadioButton) findViewById(R.id.cb_video);
		cb_pic = (RadioButton) findViewById(R.id.cb_pic);
		cb_joke = (RadioButton) findViewById(R.id.cb_joke);
		// The radio labels must match the Type values chosen for pages two and three below.
		if(serialorshort==1){
			cb_pic.setText("漫画");
			cb_joke.setText("小说");
		}else{
			cb_pic.setText("图片");
			cb_joke.setText("段子");
		}
		mCanversLayout = (RelativeLayout) findViewById(R.id.rl_canvers);
		mViewPager = (NoScrollViewPager) findViewById(R.id.mViewPager);
		fragmentList = new ArrayList<Fragment>();
		// Swiping is off, so pages change only through onCheckedChanged.
		mViewPager.setNoScroll(true);
		MyEntertainmentSeriesFragment fragment1 = new MyEntertainmentSeriesFragment();
		Bundle bundle1 = new Bundle();
		// The first page is always Type 1; e.g. serialorshort 1 gives pages of Types 1, 5, 6 and
		// serialorshort 0 gives 1, 0, 2.
		bundle1.putInt("Type", 1);
		
		fragment1.setArguments(bundle1);
		fragmentList.add(fragment1);
		
		MyEntertainmentSeriesFragment fragment2 = new MyEntertainmentSeriesFragment();
		Bundle bundle2 = new Bundle();
		if(serialorshort==1){
			bundle2.putInt("Type", 5);
		}else{
			bundle2.putInt("Type", 0);
		}
		
		fragment2.setArguments(bundle2);
		fragmentList.add(fragment2);
		
		MyEntertainmentSeriesFragment fragment3 = new MyEntertainmentSeriesFragment();
		Bundle bundle3 = new Bundle();
		if(serialorshort==1){
			bundle3.putInt("Type", 6);
		}else{
			bundle3.putInt("Type", 2);
		}
		
		fragment3.setArguments(bundle3);
		fragmentList.add(fragment3);
		
		// All three fragments exist before the adapter is attached, and getItem hands back these
		// instances by index.
		mViewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		rg_all = (RadioGroup) findViewById(R.id.rg_all);
		rg_all.setOnCheckedChangeListener(this);
	}
	
	
	@Override
	public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
		// Maps each radio id to a page index; an unmatched id leaves location at its last value,
		// so the pager stays on the same page.
		switch (checkedId) {
		case R.id.cb_video:
			location = 0;
			break;
		case R.id.cb_pic:
			location = 1;
			break;
		case R.id.cb_joke:
			location = 2;
			break;
		}
		mViewPager.setCurrentItem(location);
	}
	
	
	/**
	 * Index of the selected page; the default 0 matches the pager's first page.
	 */
	private int location = 0;
	
	
	
	public void gotoMore(View view) {
				
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Intent intent = new Intent(this, EntertainmentPublishPreActivity.class);
		startActivity(intent);
	}

	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
	
		default:
			break;
		}
	}


	/**
	 * Confirm never dismisses the dialog itself; it posts the delete and finishes the activity at
	 * once, without waiting for the response.
	 */
	private void showDialog(String title,String content,String sure,String cancle){
		View view2 = View.inflate(this,
				R.layout.layout_dialog_flower_none_to_buy, null);

		dialog = Utils.getActionSpSheet(this,
				view2, Gravity.CENTER, false,
				3);

		TextView tv_topbar_title = (TextView) view2.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		
		TextView tv_dialog_sure = (TextView) view2
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view2
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view2
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserID", GlobalApplication.spUtil
						.getLong("UserID", 0L));
				// The series id is sent as a string, and a missing extra gives "0".
				params.put("Ids", "" + getIntent().getIntExtra("serieid", 0));
				ajaxOfPost("http://m.videoapp.example/api/AppVideoShow/DeleteSerie", params,
						false);
				// Set before finish so the short-film list reloads when it is shown again.
				MyNetWorksShortFilmFragment.isrefresh = true;
				finish();
				
				
			}
		});

		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (sound != null && GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				dialog.dismiss();
			}
		});

		dialog.show();
	}
	
	
	
	/**
	 * Titles are empty because the radio group, not a tab strip, labels the pages.
	 */
	private class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentList.get(arg0);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return "";
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
	
	/**
	 * Focusable and touchable outside, so a tap elsewhere closes it; each action also dismisses it
	 * through the addPopWindow field.
	 */
	class AddPopWindow extends PopupWindow{
		private View conentView;
			
		@SuppressLint("InflateParams") 
		public AddPopWindow(Activity context) {
			LayoutInflater inflater = (LayoutInflater) context
			.getSystemService(LAYOUT_INFLATER_SERVICE);
			conentView = inflater.inflate(R.layout.popupwindow_edit_entertainment, null);
			setContentView(conentView);
			// 设置弹出窗体的宽
			this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体的高
			this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			// 设置弹出窗体可点击
			this.setFocusable(true);
			this.setOutsideTouchable(true);
			// 刷新状态
			this.update();
			// 实例化一个ColorDrawable颜色
			ColorDrawable dw = new ColorDrawable(0x00000000);
			this.setBackgroundDrawable(dw);
			// 设置弹出窗体动画效果  
			this.setAnimationStyle(R.style.AnimationPreview);  
			LinearLayout re_create = (LinearLayout) conentView.findViewById(R.id.re_create);
			LinearLayout re_delete = (LinearLayout) conentView.findViewById(R.id.re_delete);
			re_create.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					Intent intent = new Intent(
							MyEntertainmentSeriesActivity.this,
							CreateSeriesActivity.class);
					
					// Forwards every series extra unchanged so the edit screen starts filled in; a
					// missing serieid is sent as 0.
					intent.putExtra("picture", getIntent().getStringExtra("picture"));
					intent.putExtra("name", getIntent().getStringExtra("name"));
					intent.putExtra("serieid", getIntent().getIntExtra("serieid", 0));
					intent.putExtra("imageid", getIntent().getStringExtra("imageid"));
					intent.putExtra("serieMarks", getIntent().getStringExtra("serieMarks"));
					intent.putExtra("serieInfo", getIntent().getStringExtra("serieInfo"));
					
					startActivity(intent);
					addPopWindow.dismiss();
				}
			});
			
			re_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (sound != null && GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
					
					// Delete first asks for confirmation; the request is sent only from the
					// dialog's confirm button.
					showDialog("删除系列和作品", "删除之后可以在回收站恢复", "确定", "取消");
					
					addPopWindow.dismiss();
					
				}
			});
		}
			
			/**
			 * Works as a toggle: a second call while it is showing hides it.
			 */
			public void showPopupWindow(View parent) {
				if (!isShowing()) {
					this.showAsDropDown(parent, 0, 0);
				} else {
					dismiss();
				}
			}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Folds the open buttons and rotates the icon from 135 back to 0 degrees, then clears the
		// flag so the closed state is not animated twice.
		if (areButtonsShowing) {
			MyAnimations.startAnimationsOut(composerButtonsWrapper,300);
			composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(135.0F, 0.0F, 3));
			areButtonsShowing = !areButtonsShowing;
		}
		// Stops any video still playing in the pages when the screen leaves the foreground.
		JCVideoPlayer.releaseAllVideos();
	}
	
	
	 public static MyEntertainmentSeriesActivity getMyEntertainmentSeriesActivity() {
         return myEntertainmentSeriesActivity;
    }

	
}
