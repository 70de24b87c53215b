/*
 * Bottom-bar fragment for adding audio to the picture on the host edit activity, whose fields it
 * changes directly. One button shows the recording panel and lets tags be moved on picturetag.
 * Another opens RingdroidSelectActivity to pick a sound. onShow switches the activity into this
 * mode (INDEX 3), shows picturetag over mainBitmap and marks the record button as selected.
 * backToMain resets mode to 0 and restores the unselected icon. Views are looked up in
 * onActivityCreated, so onCreateView must already have set mainView.
 */
package com.tallario.entertainment.dragrecyclerview.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tallario.entertainment.R;
import com.tallario.entertainment.ringdroid.RingdroidSelectActivity;

/**
 * 底部操作栏录音
 */
public class AddRecordFragment extends BaseEditFragment{
	public static final String TAG = AddRecordFragment.class.getName();
	public static final int INDEX = 3;
	private View mainView;

	/**
	 * Request code used when the sound picker returns its result.
	 */
	private static final int REQUEST_CODE_EDIT = 3;// 录音
	private TextView tv_record;
	private TextView tv_cloud;
	private TextView tv_location;

	public static AddRecordFragment newInstance() {
		return new AddRecordFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mainView = inflater.inflate(R.layout.fragment_record_add, null);
		return mainView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tv_record = (TextView) mainView.findViewById(R.id.tv_record);
		tv_cloud = (TextView) mainView.findViewById(R.id.tv_cloud);
		tv_location = (TextView) mainView.findViewById(R.id.tv_location);
		tv_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击添加录音显示录音动画
				activity.rl_record.setVisibility(View.VISIBLE);
				// Lets tags be moved on the picture while recording is active.
				activity.picturetag.canmove = true;
			}
		});
		tv_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//系统音屏选取
				Intent intent = new Intent(activity,RingdroidSelectActivity.class);
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
                Intent.normalizeMimeType("audio/*");
				// Started on the activity rather than the fragment, so the result arrives in the
				// activity's onActivityResult with code 3.
				activity.startActivityForResult(intent,REQUEST_CODE_EDIT);// 启动音乐列表页面
			}
		});
	}

	public void backToMain(){
		activity.mode = 0;
		activity.mainImage.setVisibility(View.GONE);
		activity.picturetag.setVisibility(View.VISIBLE);
		activity.bannerFlipper.setDisplayedChild(0);
		Drawable drawable = getActivity().getResources().getDrawable(R.drawable.icon_edit_record_n);
		// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
		// minimum size first or the icon would not appear.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		activity.mRecordBtn.setCompoundDrawables(null, drawable, null, null);
	}

	@Override
	public void onShow() {
		activity.mode = INDEX;
		activity.mainImage.setVisibility(View.GONE);
		activity.picturetag.setVisibility(View.VISIBLE);
		// Puts the current main bitmap behind the tag layout so new recordings are placed on the
		// latest image.
		activity.picturetag.setBackground(new BitmapDrawable(activity.mainBitmap));
		activity.bannerFlipper.setDisplayedChild(0);
		Drawable drawable = getActivity().getResources().getDrawable(
				R.drawable.icon_edit_record_y);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		activity.mRecordBtn.setCompoundDrawables(null, drawable, null, null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
