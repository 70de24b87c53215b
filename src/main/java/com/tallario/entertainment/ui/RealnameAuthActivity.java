package com.tallario.entertainment.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.IdentityStateList;
import com.tallario.entertainment.entity.MyCertificationEntity;
import com.tallario.entertainment.ui.base.BaseActivity;
import com.tallario.entertainment.utils.CollectionUtils;
import com.tallario.entertainment.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

/**
 * 实名认证: real name, document type and number, front and back photo of the document, sent to
 * /upload/UserCartValidation; the server reviews it. Extra "myCertificationEntity" (optional)
 * carries what MyCertificationActivity already loaded, else Page_UserCartValidationShow is asked.
 */
public class RealnameAuthActivity extends BaseActivity {

	private static final String URL_LOAD = "http://m.app.example/api/AppUserInfo/Page_UserCartValidationShow";
	private static final String URL_SUBMIT = "http://m.app.example/upload/UserCartValidation";
	private static final int REQUEST_FRONT = 233;
	private static final int REQUEST_BACK = 666;

	private EditText et_real_name, et_identity_msg;
	private MyCertificationEntity.Identity identity;
	private String type;
	private String typeString;
	private String frontPath, backPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Relaunched from the launcher while a task already exists: close instead of stacking a new instance
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			if (intent != null) {
				String action = intent.getAction();
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
					finish();
					return;
				}
			}
		}
		setContentView(R.layout.activity_realname_auth);
		aq.id(R.id.tv_topbar_title).text("实名认证");
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		et_identity_msg = (EditText) findViewById(R.id.et_identity_msg);
		MyCertificationEntity entity = (MyCertificationEntity) getIntent().getSerializableExtra("myCertificationEntity");
		if (entity != null && entity.identity != null) {
			showIdentity(entity.identity);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userid", GlobalApplication.spUtil.getLong("UserID", 0));
			ajaxOfPost(URL_LOAD, params, true);
		}
	}

	private void showIdentity(MyCertificationEntity.Identity identity) {
		this.identity = identity;
		if (StringUtil.notEmpty(identity.RealName)) {
			et_real_name.setText(identity.RealName);
		}
		if (StringUtil.notEmpty(identity.IdentityMsg)) {
			et_identity_msg.setText(identity.IdentityMsg);
		}
		if (StringUtil.notEmpty(identity.TypeString)) {
			type = String.valueOf(identity.Type);
			typeString = identity.TypeString;
		} else if (!CollectionUtils.isEmpty(identity.IdentityTypeList)) {
			for (IdentityStateList item : identity.IdentityTypeList) {
				if (item.Selected) {
					type = item.Value;
					typeString = item.Text;
				}
			}
		}
		aq.id(R.id.tv_identity_type).text(StringUtil.empty(typeString) ? "身份证" : typeString);
		aq.id(R.id.tv_auth_state).text(identity.StateString);
		if (StringUtil.notEmpty(identity.UImgPath)) {
			aq.id(R.id.iv_front).image(identity.UImgPath);
		}
		if (StringUtil.notEmpty(identity.DImgPath)) {
			aq.id(R.id.iv_back).image(identity.DImgPath);
		}
	}

	/**
	 * 证件类型: pick from the server's list
	 */
	public void gotoChooseType(View v) {
		if (identity == null || CollectionUtils.isEmpty(identity.IdentityTypeList)) {
			return;
		}
		final ArrayList<IdentityStateList> list = identity.IdentityTypeList;
		String[] names = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			names[i] = list.get(i).Text;
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				type = list.get(which).Value;
				typeString = list.get(which).Text;
				aq.id(R.id.tv_identity_type).text(typeString);
			}
		}).show();
	}

	public void gotoChooseFront(View v) {
		PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false)
				.start(this, REQUEST_FRONT);
	}

	public void gotoChooseBack(View v) {
		PhotoPicker.builder().setPhotoCount(1).setShowCamera(true).setShowGif(false)
				.start(this, REQUEST_BACK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		ArrayList<String> photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);
		if (CollectionUtils.isEmpty(photos)) {
			return;
		}
		if (requestCode == REQUEST_FRONT) {
			frontPath = photos.get(0);
			aq.id(R.id.iv_front).image(new File(frontPath), 300);
		} else if (requestCode == REQUEST_BACK) {
			backPath = photos.get(0);
			aq.id(R.id.iv_back).image(new File(backPath), 300);
		}
	}

	public void gotoSubmit(View v) {
		if (null != sound && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		String realName = et_real_name.getText().toString().trim();
		String identityMsg = et_identity_msg.getText().toString().trim();
		boolean idCard = StringUtil.empty(typeString) || typeString.contains("身份证");
		if (StringUtil.empty(realName)) {
			showToast("请输入真实姓名！");
		} else if (StringUtil.empty(identityMsg)) {
			showToast("请输入证件号码！");
		} else if (idCard && !StringUtil.isIdCard(identityMsg)) {
			showToast("身份证号码格式不正确！");
		} else if (StringUtil.empty(frontPath) || StringUtil.empty(backPath)) {
			showToast("请上传证件正反面照片！");
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
			params.put("RealName", realName);
			params.put("Type", StringUtil.empty(type) ? "" : type);
			params.put("IdentityMsg", identityMsg);
			params.put("UImg", new File(frontPath));
			params.put("DImg", new File(backPath));
			ajaxOfPost(URL_SUBMIT, params, true);
		}
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (URL_LOAD.equals(url)) {
			if (StringUtil.empty(datas)) {
				return;
			}
			MyCertificationEntity entity = JSON.parseObject(datas, MyCertificationEntity.class);
			if (entity == null || entity.identity == null) {
				// the reply may be the identity itself
				entity = JSON.parseObject("{\"identity\":" + datas + "}", MyCertificationEntity.class);
			}
			if (entity != null && entity.identity != null) {
				showIdentity(entity.identity);
			}
		} else if (URL_SUBMIT.equals(url)) {
			showToast("提交成功，请等待审核！");
			if (MyCertificationActivity.getMyCertificationActivity() != null) {
				MyCertificationActivity.getMyCertificationActivity().isRefresh = true;
			}
			if (MyselfActivity.getMyselfActivity() != null) {
				MyselfActivity.getMyselfActivity().isRefresh = true;
			}
			finish();
		}
	}

	@Override
	protected void processError(String url, String error) {
		if (URL_LOAD.equals(url) || URL_SUBMIT.equals(url)) {
			showToast(error);
		}
	}
}
