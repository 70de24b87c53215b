/*
 * Shows five on/off authorization switches for the user's medium link, lets the user save them,
 * and lets the user remove the link. onCreate loads the current settings, and processSuccess
 * stores the reply in `object` and sets both the boolean fields and the switch icons from it.
 * goSave posts the boolean fields together with MediumUserID, BeanCount and SendFlowPrecent read
 * back from `object`. Removal is a chain of calls: btn_sure requests a count, a successful reply
 * opens a confirmation dialog, and that dialog (or a failed count request) opens the reason
 * dialog. The reason dialog posts the removal, and when that succeeds a FinshEntity is broadcast
 * and the screen closes. Neither saving nor removal does anything until `object` has been loaded.
 */
package com.tallario.entertainment.ui.medium;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.FinshEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.SeekBarPressure2;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class EditAuthorizedWireActivity extends BaseActivity implements OnClickListener{
	private ImageView iv_switch_close_leadedge,iv_switch_close_self_info,iv_switch_close_mate,iv_switch_close_photo,
	iv_switch_close_selfshow;
	private Button btn_sure;
	/**
	 * Each flag matches the icon of one switch. onClick flips it, and processSuccess overwrites it
	 * from the server reply. goSave sends it exactly as it stands.
	 */
	private boolean IsAuthBean,IsUserbaseInfo,IsUserRequest,IsUploadImage,IsUploadShow;
	/**
	 * Parsed authorization reply, null until the load request succeeds. Saving, the removal chain
	 * and the reason dialog all read MediumUserID and the other values from it.
	 */
	private JSONObject object;
	private int BeanCount,SendFlowPrecent;
	private SeekBarPressure2 seekBar_tg;
	private EditText et_count;
	private TextView tv_one,tv_two,tv_three,tv_four;
	private TextView tv_nick_name,tv_nick_pro;
	private ImageView iv_my,iv_medium;
	private long currentTime;
	private RelativeLayout rl_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//非任务栈根且由桌面启动时直接关闭
		if(!this.isTaskRoot()){
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
						&& Intent.ACTION_MAIN.equals(action)) {
					// Finishing before setContentView, and returning at once, means initView and
					// getData never run for an instance that is closing.
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_edit_authorized_wire);
		// initView has to run before getData so that the switch views already exist when the reply
		// arrives and processSuccess sets their icons.
		initView();
		getData();

	}

	private void getData() {
		Map<String,Object> params=new HashMap<String,Object>();
		// The stored user ID defaults to 0 when nothing has been saved under "UserID".
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));

		ajaxOfGet("http://m.service.example/api/AppMedium/GetAuthorizeInfo",params,true);
		
		
	}

	/**
	 * Created once by showRefuse and reused on later calls; only its content view is replaced each
	 * time.
	 */
	public Dialog dialogReason;
	private void initView() {
		aq.id(R.id.tv_topbar_title).text("修改授权");
		iv_switch_close_leadedge = (ImageView) findViewById(R.id.iv_switch_close_leadedge);	
		iv_switch_close_leadedge.setOnClickListener(this);
		
		iv_switch_close_self_info = (ImageView) findViewById(R.id.iv_switch_close_self_info);
		iv_switch_close_self_info.setOnClickListener(this);
		
		iv_switch_close_mate = (ImageView) findViewById(R.id.iv_switch_close_mate);
		iv_switch_close_mate.setOnClickListener(this);
		
		iv_switch_close_photo = (ImageView) findViewById(R.id.iv_switch_close_photo);
		iv_switch_close_photo.setOnClickListener(this);
		
		iv_switch_close_selfshow = (ImageView) findViewById(R.id.iv_switch_close_selfshow);
		iv_switch_close_selfshow.setOnClickListener(this);

		btn_sure=(Button)findViewById(R.id.btn_sure);
		btn_sure.setOnClickListener(this);
	}

	/**
	 * Returns without sending anything while `object` is null. getIntValue yields 0 for a key
	 * missing from the reply, so an absent BeanCount is sent as 0.
	 */
	public void goSave(View view){
		if(object!=null)
		{
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("UserID", GlobalApplication.spUtil.getLong("UserID", 0));
			params.put("MediumUserID", object.getIntValue("MediumUserID"));
			params.put("IsAuthBean", IsAuthBean);
			params.put("IsUserbaseInfo", IsUserbaseInfo);
			params.put("IsUserRequest", IsUserRequest);
			params.put("IsUploadImage",IsUploadImage);
			params.put("IsUploadShow", IsUploadShow);
			params.put("BeanCount", object.getIntValue("BeanCount"));
			params.put("SendFlowPrecent", object.getIntValue("SendFlowPrecent"));
			
			ajaxOfPost("http://m.service.example/api/AppMedium/UpdateMediumUserSet", params, true);
		}	
	}

	@Override
	public void onClick(View v) {
		// Each switch case plays the click sound when sound is enabled, then flips its flag and
		// swaps the icon. Nothing reaches the server until goSave. Example: IsAuthBean true
		// becomes false and the icon becomes close_icon.
		switch (v.getId()) {
		case R.id.iv_switch_close_leadedge:
			if (sound != null&& GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			if (IsAuthBean) {
				IsAuthBean = false;
				iv_switch_close_leadedge.setImageResource(R.drawable.close_icon);
			} else {
				IsAuthBean = true;
				iv_switch_close_leadedge.setImageResource(R.drawable.open_icon);
			}
			break;
		case R.id.iv_switch_close_self_info:
			if (sound != null&& GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			if (IsUserbaseInfo) {
				IsUserbaseInfo = false;
				iv_switch_close_self_info.setImageResource(R.drawable.close_icon);
			} else {
				IsUserbaseInfo = true;
				iv_switch_close_self_info.setImageResource(R.drawable.open_icon);
			}
			break;
		case R.id.iv_switch_close_mate:
			if (sound != null&& GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			if (IsUserRequest) {
				IsUserRequest = false;
				iv_switch_close_mate.setImageResource(R.drawable.close_icon);
			} else {
				IsUserRequest = true;
				iv_switch_close_mate.setImageResource(R.drawable.open_icon);
			}
			break;
		case R.id.iv_switch_close_photo:
			if (sound != null&& GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			if (IsUploadImage) {
				IsUploadImage = false;
				iv_switch_close_photo.setImageResource(R.drawable.close_icon);
			} else {
				IsUploadImage = true;
				iv_switch_close_photo.setImageResource(R.drawable.open_icon);
			}
			break;
		case R.id.iv_switch_close_selfshow:
			if (sound != null&& GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			if (IsUploadShow) {
				IsUploadShow = false;
				iv_switch_close_selfshow.setImageResource(R.drawable.close_icon);
			} else {
				IsUploadShow = true;
				iv_switch_close_selfshow.setImageResource(R.drawable.open_icon);
			}
			break;
		case R.id.btn_sure:
			if (sound != null&& GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
			// The removal chain starts only after the settings have loaded. Its first step is a
			// request for a count; the dialogs open from the reply in processSuccess or
			// processError.
			if(object!=null)
		{
			Map<String,Object> params=new HashMap<String,Object>();
			params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
			ajaxOfGet("http://m.service.example/api/AppMedium/CheckDateCount", params, true);
		}
			break;
		}

	}

	@Override
	protected void processSuccess(String url, String datas) {
		// POST replies are matched by exact URL, and GET replies by prefix, so a request URL that
		// has text appended to the base still matches.
		if("http://m.service.example/api/AppMedium/RemoveMedium".equals(url)){

			showToast("解除授权成功！");
			FinshEntity entity = new FinshEntity();
			entity.form = "EditAuthorizedWireActivity";
			// Every subscriber receives the event, and `form` tells them which screen sent it. The
			// screen closes only after the post.
			EventBus.getDefault().post(entity);
			finish();

		}else if (url.startsWith("http://m.service.example/api/AppMedium/GetAuthorizeInfo")) {
			object = JSON.parseObject(datas);
			if (object != null) {
				// get returns the raw value and String.valueOf renders it, so a missing key shows
				// as the text "null".
				aq.id(R.id.tv_month_count).text(String.valueOf(object.get("BeanCount")));
				aq.id(R.id.tv_Precent).text(String.valueOf(object.get("SendFlowPrecent")));

				// getBooleanValue gives false for a missing key, so a setting the reply leaves out
				// shows as closed, and it will be saved as false.
				if(object.getBooleanValue("IsAuthBean")){
					IsAuthBean=true;
					iv_switch_close_leadedge.setImageResource(R.drawable.open_icon);
				}else{
					IsAuthBean=false;
					iv_switch_close_leadedge.setImageResource(R.drawable.close_icon);
				}

				if(object.getBooleanValue("IsUserbaseInfo")){
					IsUserbaseInfo = true;
					iv_switch_close_self_info.setImageResource(R.drawable.open_icon);
				}else{
					IsUserbaseInfo=false;
					iv_switch_close_self_info.setImageResource(R.drawable.close_icon);
				}

				if(object.getBooleanValue("IsUserRequest")){
					IsUserRequest=true;
					iv_switch_close_mate.setImageResource(R.drawable.open_icon);
				}else{
					IsUserRequest=false;
					iv_switch_close_mate.setImageResource(R.drawable.close_icon);
				}
				if(object.getBooleanValue("IsUploadImage")){
					IsUploadImage = true;
					iv_switch_close_photo.setImageResource(R.drawable.open_icon);
				}else{
					IsUploadImage=false;
					iv_switch_close_photo.setImageResource(R.drawable.close_icon);
				}
				if(object.getBooleanValue("IsUploadShow")){
					IsUploadShow =true;
					iv_switch_close_selfshow.setImageResource(R.drawable.open_icon);
				}else{
					IsUploadShow=false;
					iv_switch_close_selfshow.setImageResource(R.drawable.close_icon);
				}

			}

		} else if ("http://m.service.example/api/AppMedium/UpdateMediumUserSet".equals(url)) {

			showToast("授权修改成功！");
			finish();

		} else if(url.startsWith("http://m.service.example/api/AppMedium/CheckDateCount")){

			// The reply body is put into the message unchanged as the count. `object` is non-null
			// here because btn_sure only sends this request after the load has succeeded.
			showDialog("确定解除授权","您还有"+datas+"个约会正在进行中，现在解除授权，交易中的钱全部分配给媒介"+"("+object.getString("MediumNickName")+")",
					"确定","取消",object.getIntValue("MediumUserID"));

		}
	}

	@Override
	protected void processError(String url, String error) {
			// A failed count request skips the confirmation and opens the reason dialog directly.
			// Every other failure only shows the error text.
			if(url.startsWith("http://m.service.example/api/AppMedium/CheckDateCount"))
			{
				showRefuse();
			}else{
				showToast(error);
			}


	}


	/**
	 * Builds a centred sheet through Utils.getActionSpSheet and fills in the title, content and
	 * button labels. Confirming opens the reason dialog and then dismisses this sheet; cancelling
	 * only dismisses it.
	 */
	private void showDialog(String title,String content,String sure,String cancle,int id) {
		View v = View.inflate(this, R.layout.layout_dialog_flower_none_to_buy,
				null);
		final Dialog dialog = Utils.getActionSpSheet(this, v, Gravity.CENTER,
				false, 3);

		TextView tv_topbar_title = (TextView) v
				.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		
		TextView tv_dialog_sure = (TextView) v.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText(sure);
		TextView tv_dialog_cancle = (TextView) v.findViewById(R.id.tv_dialog_cancle);
		tv_dialog_cancle.setText(cancle);
		
		TextView tv_dialog_content = (TextView) v.findViewById(R.id.tv_dialog_content);
		tv_dialog_content.setText(content);
		
		tv_dialog_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showRefuse();

				dialog.dismiss();
			}
		});
		tv_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
			dialog.show();
	}

	/**
	 * 拒绝
	 */
	private void showRefuse() {
		// The layout is inflated again on every call, so the checkboxes and the text field start
		// fresh each time even though dialogReason itself is reused.
		View view = View.inflate(this, R.layout.dialog_to_refuse_medium, null);
		if (dialogReason == null) {
			dialogReason = new Dialog(this, R.style.action_sheet);
		}
		dialogReason.setContentView(view);
		dialogReason.setCanceledOnTouchOutside(false);
		Window window = dialogReason.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();

		int[] screenSize = Utils.getScreenSize(this);
		lp.width = screenSize[0];
		// The dialog takes the full screen width and 70% of its height. For example, on a
		// 1080×1920 screen it is 1080×1344 pixels, the height truncated by the int cast.
		lp.height = (int) (screenSize[1] * 0.7);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);

		final Button choose_cam = (Button) view.findViewById(R.id.choose_cam);
		final CheckBox cb_conflict = (CheckBox) view
				.findViewById(R.id.cb_conflict);
		final CheckBox cb_long = (CheckBox) view.findViewById(R.id.cb_long);
		final CheckBox cb_other = (CheckBox) view.findViewById(R.id.cb_other);
		final CheckBox cb_member_count = (CheckBox) view
				.findViewById(R.id.cb_member_count);

		final TextView tv_conflict = (TextView) view
				.findViewById(R.id.tv_conflict);
		final TextView tv_long = (TextView) view.findViewById(R.id.tv_long);

		final TextView tv_member_count = (TextView) view
				.findViewById(R.id.tv_member_count);
		// These four listeners make the checkboxes behave like a radio group. A click always
		// leaves the clicked box checked and the other three unchecked.
		cb_conflict.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(true);
				cb_long.setChecked(false);
				cb_other.setChecked(false);
				cb_member_count.setChecked(false);
			}
		});
		cb_long.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(false);
				cb_long.setChecked(true);
				cb_other.setChecked(false);
				cb_member_count.setChecked(false);
			}
		});
		cb_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(false);
				cb_long.setChecked(false);
				cb_other.setChecked(true);
				cb_member_count.setChecked(false);
			}
		});
		cb_member_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				cb_conflict.setChecked(false);
				cb_long.setChecked(false);
				cb_other.setChecked(false);
				cb_member_count.setChecked(true);
			}
		});
		final EditText et_content = (EditText) view
				.findViewById(R.id.et_content);

		ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		choose_cam.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If "other" is checked, blank text blocks the request. If no box is checked,
				// `reason` keeps whatever value it already holds, which is null on the first use.
				if (cb_other.isChecked() && StringUtil.empty(et_content.getText().toString().trim())) {
					showToast("请输入其他原因");
				} else {
					if (cb_conflict.isChecked()) {
						reason = tv_conflict.getText().toString().trim();
					} else if (cb_long.isChecked()) {
						reason = tv_long.getText().toString().trim();
					} else if (cb_other.isChecked()) {
						reason = et_content.getText().toString().trim();
					} else if (cb_member_count.isChecked()) {
						reason = tv_member_count.getText().toString().trim();
					}
					Map<String,Object> params=new HashMap<String,Object>();
					params.put("MediumId", object.getIntValue("MediumUserID"));
					params.put("MemberId", GlobalApplication.spUtil.getLong("UserID", 0));
					params.put("Remarks", reason);
					params.put("Type", 3);
			
					ajaxOfPost("http://m.service.example/api/AppMedium/RemoveMedium", params, true);
					
					// The dialog closes as soon as the request is posted. The activity closes only
					// when the remove reply succeeds.
					dialogReason.dismiss();
				}
			}
		});

		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				dialogReason.dismiss();
			}
		});

			dialogReason.show();
	}
	
	/**
	 * Set by the reason dialog just before each removal request, and sent as Remarks.
	 */
	private String reason;

}
