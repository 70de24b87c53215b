/*
 * Runs the email verification screen: it shows either the entry step or the finished step,
 * depending on the user's EmailAuth status. The status comes from the MyCertificationEntity intent
 * extra or, without it, from a Page_UserValidation request whose reply goes through the same
 * branching in processSuccess. In the finished state a second request fetches the verification
 * time and address for display. Submitting is throttled and validated before the SendEmial post,
 * and a successful send closes the screen.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.MyCertificationEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 邮箱认证
 */
public class EmailActivity extends BaseActivity {

	private EditText et_email;
	private TextView tv_second ;
	private TextView tv_end ;
	View v_att_second;
	private MyCertificationEntity myCertificationEntity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Closes at once when started by a launcher MAIN intent while not at the root of its task,
		// skipping the layout and all requests.
		if (!isTaskRoot()) {
			Intent mainIntent = getIntent();
			if (mainIntent != null) {
				String action = mainIntent.getAction();
				if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}

			}
		}
		setContentView(R.layout.activity_email);
		init();
	}

	private void init() {
		aq.id(R.id.tv_topbar_title).text("邮箱认证");
		et_email = (EditText) findViewById(R.id.et_email);
		tv_second = (TextView) findViewById(R.id.tv_second);
		tv_end = (TextView) findViewById(R.id.tv_end);
		v_att_second = findViewById(R.id.v_att_second);
		myCertificationEntity = (MyCertificationEntity) getIntent().getSerializableExtra("myCertificationEntity");
		// EmailAuth 0 shows the first-step layout. EmailAuth 2 shows the second-step layout, turns
		// the step labels, connector and icons to the theme colour, and requests the stored time
		// and email. Any other value leaves both layouts as they were.
		if(myCertificationEntity!=null){
			if(myCertificationEntity.appmodel.EmailAuth==0){
				aq.id(R.id.ll_process1).visible();
			}else if(2==myCertificationEntity.appmodel.EmailAuth){
				aq.id(R.id.ll_process2).visible();
				tv_second.setTextColor(getResources().getColor(R.color.them_color));
				tv_end.setTextColor(getResources().getColor(R.color.them_color));
				v_att_second.setBackgroundResource(R.color.them_color);
				aq.id(R.id.iv_att_second).image(getResources().getDrawable(R.drawable.att_second_email_true));
				aq.id(R.id.iv_att_end).image(getResources().getDrawable(R.drawable.att_end_true));

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
				ajaxOfPost("http://api.app.example/api/AppUserInfo/Page_UserEmailValidationShow", params, true);
			}
		}else{
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
			ajaxOfPost("http://api.app.example/api/AppUserInfo/Page_UserValidation", params, true);
		}
	}

	/**
	 * Time of the last accepted submit in milliseconds; it starts at 0, so the first tap always
	 * passes.
	 */
	private long myTime;

	/**
	 * 提交邮箱认证
	 * 
	 * @param view
	 */
	public void gotoSubmit(View view) {
		// Only one tap in a 3-second window is handled. myTime is updated before validation, so a
		// rejected address also blocks the next 3 seconds. Example: taps at 10000 ms and 12000 ms
		// differ by 2000, which is not over 3000, so the second tap is ignored.
		if (System.currentTimeMillis() - myTime > 3 * 1000) {
			myTime = System.currentTimeMillis();
			String email = et_email.getText().toString().trim();
			if (StringUtil.empty(email)) {
				showToast("邮箱不能为空！");
			} else if (!StringUtil.isEmail(email)) {
				showToast("邮箱格式不正确！");
			} else {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
				params.put("userEmail", email);
				ajaxOfPost("http://api.app.example/api/AppUserInfo/SendEmial", params, true);
			}
		}
	}

	@Override
	protected void processSuccess(final String url, String datas) {
		// Replies are told apart by exact URL equality, so each branch matches only the URL string
		// its request was sent with.
		if ("http://api.app.example/api/AppUserInfo/SendEmial".equals(url)) {
			showToast("发送邮箱成功！");
			finish();
		}else if("http://api.app.example/api/AppUserInfo/Page_UserEmailValidationShow".equals(url)){
			JSONObject jsonObject = JSON.parseObject(datas);
			String time = jsonObject.getString("IdentityTime");
			String email = jsonObject.getString("IdentityMsg");
			// Each field is written only when non-empty, so a missing IdentityTime or IdentityMsg
			// leaves the view's text unchanged.
			if(StringUtil.notEmpty(time)){
				aq.id(R.id.tv_time).text(time);
			}
			if(StringUtil.notEmpty(email)){
				aq.id(R.id.tv_email).text(email);
			}
		}else if("http://api.app.example/api/AppUserInfo/Page_UserValidation".equals(url)){
			// Repeats the status branching from init for the fetched entity. The EmailAuth 2 case
			// chains a Page_UserEmailValidationShow request, which is handled in the branch above.
			myCertificationEntity = JSON.parseObject(datas, MyCertificationEntity.class);
			if(myCertificationEntity!=null){
				if(myCertificationEntity.appmodel.EmailAuth==0){
					aq.id(R.id.ll_process1).visible();
				}else if(2==myCertificationEntity.appmodel.EmailAuth){
					aq.id(R.id.ll_process2).visible();
					tv_second.setTextColor(getResources().getColor(R.color.them_color));
					tv_end.setTextColor(getResources().getColor(R.color.them_color));
					v_att_second.setBackgroundResource(R.color.them_color);
					aq.id(R.id.iv_att_second).image(getResources().getDrawable(R.drawable.att_second_email_true));
					aq.id(R.id.iv_att_end).image(getResources().getDrawable(R.drawable.att_end_true));

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
					ajaxOfPost("http://api.app.example/api/AppUserInfo/Page_UserEmailValidationShow", params, true);
				}
			}
		}
	}

	@Override
	protected void processError(String url, String errorMsg) {
		showToast(errorMsg);
	}
}
