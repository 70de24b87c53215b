package com.tallario.entertainment.ui.seriese.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.camera.ui.record.MediaRecorderActivity;
import com.tallario.entertainment.entity.PolySaidDetailEntity;
import com.tallario.entertainment.ui.fragment.LazyFragment;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.tag.Tag;
import com.tallario.entertainment.widgets.tag.TagListView;
import com.tallario.entertainment.widgets.tag.TagView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SerialNovelDetailFragment extends LazyFragment implements View.OnClickListener {

	private static Intent intent;
	private SelfShowCommentAdapter adapter;
	private PolySaidDetailEntity commentlEntity;
	private View view;// 自定义弹出窗口view
	private View mPopView;
	public Dialog dialog;// dialog对象
	private int attentionFlag = 1;
	private RelativeLayout rl_bottom_window;
	private LinearLayout layout_select;
	private LinearLayout layout_gridview;

	private boolean isFace;
	private LinearLayout ll_face_container;

	private LinearLayout layout_record_voice;
	private RelativeLayout rl_play_voice;
	private File audioFile;
	private RelativeLayout rl_video;

	private String mPath;

	private ImageView iv_close;
	private ImageView iv_myself_link;
	private ImageView iv_publish_face;
	private ImageView iv_publish_picture;
	private ImageView iv_publish_video;
	private ImageView iv_publish_voice;

	private TagListView mTagListView_live;
	private List<Tag> mTags_live = new ArrayList<Tag>();
	private PopupWindow mPopupWindow;
	int messageid = 9;
	private int publishType = 0;

	/**
	 * Shows the report dialog. The shared tag state on GlobalApplication is reset first (count
	 * back to 1, tags cleared, isNext set) so that picks from an earlier report do not leak into
	 * this one. mTags_live is cleared because setUpData appends to it on every call.
	 */
	private void showReport() {

		mTags_live.clear();
		GlobalApplication.getInstance().count = 1;
		GlobalApplication.getInstance().tags.clear();
		GlobalApplication.getInstance().isNext = true;
		view = View.inflate(getActivity(), R.layout.dialog_to_report, null);
		// One Dialog instance is reused by the report and the message dialogs; each call only
		// swaps its content view.
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		int[] screen = Utils.getScreenSize(getActivity());
		lp.width = (int) screen[0];
		// The dialog takes the full screen width and 60% of the height, e.g. 1080x1920 gives
		// 1080x1152.
		lp.height = (int) (screen[1] * 0.6);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		mTagListView_live = (TagListView) view.findViewById(R.id.tagview_live);
		final EditText et_content = (EditText) view
				.findViewById(R.id.et_content);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		choose_cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtil.empty(et_content.getText().toString().trim())) {
					showToast("请输入举报内容！");
				} else {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
					params.put("ToUserId", commentlEntity.UserID);
					// Selected tag titles, if any, are joined after the typed text with a comma,
					// e.g. "spam" plus tags A and B becomes "spam,A,B".
					if (StringUtil.notEmpty(getCkeckData())) {
						params.put("ContentMsg", et_content.getText().toString().trim() + "," + getCkeckData());
					} else {
						params.put("ContentMsg", et_content.getText().toString().trim());
					}
					params.put("Type", 6);
					params.put("ReportId", commentlEntity.VideoShow.VideoShowId);
					ajaxOfPost("http://m.app-server.example/api/AppUserInfo/ReportingInfo", params, true);
				}
			}
		});
		
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		mTagListView_live
				.setOnTagClickListener(new TagListView.OnTagClickListener() {

					@Override
					public void onTagClick(TagView tagView, Tag tag) {
						if (tag.isChecked()) {
							GlobalApplication.getInstance().isNext = true;
						}
					}
				});
		setUpData();
		dialog.show();
	}

	/**
	 * Fills the report tag list with five fixed tags. All share id 1 and start checked, so the id
	 * cannot tell them apart; only the title can.
	 */
	private void setUpData() {
		Tag mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("色情");
		mTags_live.add(mTag);
		mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("政治");
		mTags_live.add(mTag);
		mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("抄袭");
		mTags_live.add(mTag);
		mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("广告");
		mTags_live.add(mTag);
		mTag = new Tag();
		mTag.setId(1);
		mTag.setChecked(true);
		mTag.setTitle("其他");
		mTags_live.add(mTag);
		mTagListView_live.setTags(mTags_live, getActivity());
	}

	/**
	 * Builds a comma-separated list of the titles in the application-wide tags list, dropping the
	 * trailing comma. An empty list gives an empty string, so no cut is made and no index error
	 * can occur.
	 */
	private String getCkeckData() {
		String str = "";
		for (int i = 0; i < GlobalApplication.getInstance().tags.size(); i++) {
			str += GlobalApplication.getInstance().tags.get(i).getTitle() + ",";
		}
		if (StringUtil.notEmpty(str)) {
			str = str.substring(0, str.length() - 1);
		}
		return str;
	}

	/**
	 * Shows the "say hi" dialog. The user picks a canned message, and only its index is sent, as
	 * messageid.
	 */
	private void showSayhi() {
		view = View.inflate(getActivity(), R.layout.dialog_selfshow_sendmessage, null);
		if (dialog == null) {
			dialog = new Dialog(getActivity(), R.style.action_sheet);
		}
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		final WindowManager.LayoutParams lp = window.getAttributes();
		final EditText tv_message = (EditText) view.findViewById(R.id.tv_message);
		Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		ImageView iv_popu = (ImageView) view.findViewById(R.id.iv_popu);
		final LinearLayout layout_message = (LinearLayout) view.findViewById(R.id.layout_message);
		iv_popu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopView = LayoutInflater.from(getActivity()).inflate(
						R.layout.popuwindow_recommend, null);
				// The popup is as wide as the message row. getWidth is only non-zero after layout,
				// which holds here because this runs on a click once the dialog is shown.
				mPopupWindow = new PopupWindow(mPopView, layout_message.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
				ListView lv_popu = (ListView) mPopView.findViewById(R.id.lv_popu);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.textview_recommend);
				for (int i = 0; i < messages.length; i++) {
					adapter.add(messages[i]);
				}
				lv_popu.setAdapter(adapter);
				lv_popu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						tv_message.setText(messages[position]);
						mPopupWindow.dismiss();
						// The popup list is zero-based but the server id is one-based. The first
						// entry sends 1. Before any pick, messageid keeps its field default of 9.
						messageid = position + 1;
					}
				});
				// Setting a background drawable is what lets the popup close on an outside touch
				// or the back key.
				mPopupWindow.setBackgroundDrawable(new ColorDrawable());
				mPopupWindow.showAsDropDown(layout_message, 0, 0);
				mPopupWindow.setAnimationStyle(R.style.myDialogTheme);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(true);
				mPopupWindow.update(); 
			}
		});
		int[] screen = Utils.getScreenSize(getActivity());
		lp.width = (int) screen[0];
		// Same sizing as the report dialog but at 40% height, e.g. 1920 high gives 768.
		lp.height = (int) (screen[1] * 0.4);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		choose_cam.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
				params.put("Ids", commentlEntity.UserID);
				params.put("MessageID", messageid);
				// The toast and the dismiss happen right after the request is sent, without
				// waiting for the server's reply.
				ajaxOfPost("http://m.app-server.example/api/AppUserInfo/SendMessages", params, false);
				showToast("发送成功");
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * Asks to confirm an unfollow of user id. This dialog is local and separate from the shared
	 * dialog field, so it can open while that one exists.
	 */
	private void showDialog(String title, String content, String sure, String cancle, final int id) {
		View view = View.inflate(getActivity(), R.layout.layout_dialog_flower_none_to_buy, null);

		final Dialog dialog = Utils.getActionSpSheet(getActivity(), view, Gravity.CENTER, false,
				3);

		TextView tv_topbar_title = (TextView) view
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) view
				.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", GlobalApplication.spUtil.getLong(
						"UserID", 0L));
				params.put("touserid", id);
				ajaxOfPost("http://m.app-server.example/api/AppUserInfo/Unfollow", params, false);
				// Marks the user as not followed as soon as the request is sent.
				attentionFlag = 0;
				dialog.dismiss();
			}
		});
		tv_dialog_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Handles clicks from the bottom type picker and the comment toolbar. The picker entries run
	 * their action and then hide rl_bottom_window. The ones ending in 0 and 1 reuse the same
	 * actions as the plain ids.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_post_picture:
			gotoPost(v);
			break;
		case R.id.layout_jokes:
			gotoJokes();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.iv_arrow:
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_video:
			gotoVideo();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_picture:
			gotoPicture();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_all:
			gotoAll();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_video1:
			gotoVideo1();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_all1:
			gotoAll();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_video0:
			gotoVideo1();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_picture1:
			gotoPicture();
			aq.id(rl_bottom_window).gone();
			break;
		case R.id.layout_jokes1:
			gotoJokes();
			aq.id(rl_bottom_window).gone();
			break;
		// Video mode shows only rl_video. The recorder is opened only when no video path is held
		// yet, so an existing recording is not replaced by tapping again.
		case R.id.iv_publish_video:
			rl_play_voice.setVisibility(View.GONE);
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.GONE);
			rl_video.setVisibility(View.VISIBLE);
			ll_face_container.setVisibility(View.GONE);
			if (StringUtil.empty(mPath)) {
				Intent intent = new Intent(getActivity(),
						MediaRecorderActivity.class);
				intent.putExtra("videoType", 3);
				startActivity(intent);
			}
			// publishType tracks the active panel: 1 voice, 2 picture, 3 video, 0 none. The face
			// toggle uses it to restore that panel.
			publishType = 3;
			// The face icon goes back to its red state whenever a media panel is picked, since
			// picking one leaves face mode. isFace itself is not reset here.
			iv_publish_face.setImageResource(R.drawable.comment_face_red);
			iv_publish_voice.setImageResource(R.drawable.comment_voice_gray);
			iv_publish_picture.setImageResource(R.drawable.comment_pic_gray);
			iv_publish_video.setImageResource(R.drawable.comment_voide_red);
			iv_myself_link.setImageResource(R.drawable.comment_link_gray);
			break;
		case R.id.iv_publish_picture:
			rl_play_voice.setVisibility(View.GONE);
			layout_select.setVisibility(View.GONE);
			layout_record_voice.setVisibility(View.GONE);
			layout_gridview.setVisibility(View.VISIBLE);
			rl_video.setVisibility(View.GONE);
			ll_face_container.setVisibility(View.GONE);
			publishType = 2;
			iv_publish_face.setImageResource(R.drawable.comment_face_red);
			iv_publish_voice.setImageResource(R.drawable.comment_voice_gray);
			iv_publish_picture.setImageResource(R.drawable.comment_pic_red);
			iv_publish_video.setImageResource(R.drawable.comment_voide_gray);
			iv_myself_link.setImageResource(R.drawable.comment_link_gray);
			break;
		case R.id.iv_publish_voice:
			layout_select.setVisibility(View.GONE);
			// Voice mode shows the playback row once a recording exists, and the record row
			// otherwise.
			if (audioFile != null) {
				rl_play_voice.setVisibility(View.VISIBLE);
				layout_record_voice.setVisibility(View.GONE);
			} else {
				layout_record_voice.setVisibility(View.VISIBLE);
				rl_play_voice.setVisibility(View.GONE);
			}
			layout_gridview.setVisibility(View.GONE);
			rl_video.setVisibility(View.GONE);
			ll_face_container.setVisibility(View.GONE);
			publishType = 1;
			iv_publish_face.setImageResource(R.drawable.comment_face_red);
			iv_publish_voice.setImageResource(R.drawable.comment_voice_red);
			iv_publish_picture.setImageResource(R.drawable.comment_pic_gray);
			iv_publish_video.setImageResource(R.drawable.comment_voide_gray);
			iv_myself_link.setImageResource(R.drawable.comment_link_gray);
			break;
		case R.id.iv_publish_face:
			// Toggles between the emoji panel and the panel of the current publish type
			if (isFace) {
				isFace = false;
				iv_publish_face.setImageResource(R.drawable.comment_face_red);
				switch (publishType) {
				case 1:
					layout_select.setVisibility(View.GONE);
					if (audioFile != null) {
						rl_play_voice.setVisibility(View.VISIBLE);
						layout_record_voice.setVisibility(View.GONE);
					} else {
						layout_record_voice.setVisibility(View.VISIBLE);
						rl_play_voice.setVisibility(View.GONE);
					}
					layout_gridview.setVisibility(View.GONE);
					rl_video.setVisibility(View.GONE);
					ll_face_container.setVisibility(View.GONE);
					iv_publish_voice.setImageResource(R.drawable.comment_voice_red);
					iv_publish_picture.setImageResource(R.drawable.comment_pic_gray);
					iv_publish_video.setImageResource(R.drawable.comment_voide_gray);
					iv_myself_link.setImageResource(R.drawable.comment_link_gray);
					break;
				case 2:
					rl_play_voice.setVisibility(View.GONE);
					layout_select.setVisibility(View.GONE);
					layout_record_voice.setVisibility(View.GONE);
					layout_gridview.setVisibility(View.VISIBLE);
					rl_video.setVisibility(View.GONE);
					ll_face_container.setVisibility(View.GONE);
					iv_publish_voice.setImageResource(R.drawable.comment_voice_gray);
					iv_publish_picture.setImageResource(R.drawable.comment_pic_red);
					iv_publish_video.setImageResource(R.drawable.comment_voide_gray);
					iv_myself_link.setImageResource(R.drawable.comment_link_gray);
					break;
				case 3:
					rl_play_voice.setVisibility(View.GONE);
					layout_select.setVisibility(View.GONE);
					layout_record_voice.setVisibility(View.GONE);
					layout_gridview.setVisibility(View.GONE);
					rl_video.setVisibility(View.VISIBLE);
					ll_face_container.setVisibility(View.GONE);
					// Coming back to video mode with no recorded path opens the recorder again,
					// the same as the video button.
					if (StringUtil.empty(mPath)) {
						Intent intent = new Intent(getActivity(),
								MediaRecorderActivity.class);
						intent.putExtra("videoType", 3);
						startActivity(intent);
					}
					iv_publish_voice.setImageResource(R.drawable.comment_voice_gray);
					iv_publish_picture.setImageResource(R.drawable.comment_pic_gray);
					iv_publish_video.setImageResource(R.drawable.comment_voide_red);
					iv_myself_link.setImageResource(R.drawable.comment_link_gray);
					break;
				default:
					rl_play_voice.setVisibility(View.GONE);
					layout_select.setVisibility(View.GONE);
					layout_record_voice.setVisibility(View.GONE);
					layout_gridview.setVisibility(View.GONE);
					rl_video.setVisibility(View.GONE);
					ll_face_container.setVisibility(View.GONE);
					break;
				}
				showKeyboard();
			} else {
				// Entering face mode hides every media panel and the keyboard before showing the
				// emoji container, so only one of them is on screen at a time.
				isFace = true;
				rl_play_voice.setVisibility(View.GONE);
				iv_publish_face.setImageResource(R.drawable.comment_face_gray);
				layout_select.setVisibility(View.GONE);
				layout_record_voice.setVisibility(View.GONE);
				layout_gridview.setVisibility(View.GONE);
				rl_video.setVisibility(View.GONE);
				hideKeyboard();
				ll_face_container.setVisibility(View.VISIBLE);
			}
			break;
		// Tapping the video thumbnail always opens the recorder, even when a video path already
		// exists.
		case R.id.iv_video_img:
			Intent intent = new Intent(getActivity(),
					MediaRecorderActivity.class);
			intent.putExtra("videoType", 3);
			startActivity(intent);
			break;
		}
	}
}
