/*
 * Shows and edits five profile-visibility switches. onCreate fetches the current flags,
 * processSuccess copies them into the boolean fields, and setData draws each flag as one of two
 * icons, open or closed. Each goto tap flips one field and swaps its icons locally. Nothing
 * reaches the server until gotoSubmit posts all five flags together with the user ID, and a toast
 * then confirms the save.
 */
package com.tallario.entertainment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.ui.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class ShowSettingsActivity extends BaseActivity {

	/**
	 * Local copy of the server's flags; they stay false until the fetch returns, so a submit
	 * before then sends all five as false.
	 */
	private boolean IsOpenMarry, IsHide, IsOpenPhone, IsOpenQQ, IsOpenWX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A duplicate launch from the launcher into an existing task finishes immediately instead
		// of stacking another copy.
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
		setContentView(R.layout.activity_show_settings);
		aq.id(R.id.tv_topbar_title).text("显示设置");
		getData();
	}

	private void getData() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The saved user ID falls back to 0 when none is stored.
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		String url = "http://m.app.example/api/AppUser/Page_DisplaySetup";
		ajaxOfGet(url, params, true);
	}

	@Override
	protected void processSuccess(String url, String datas) {
		if (url.startsWith("http://m.app.example/api/AppUser/Page_DisplaySetup")) {
			JSONObject jsonObject = JSON.parseObject(datas);
			// The fields are filled before setData so the icons match what the server returned.
			IsOpenMarry = jsonObject.getBoolean("IsOpenMarry");
			IsHide = jsonObject.getBoolean("IsHide");
			IsOpenPhone = jsonObject.getBoolean("IsOpenPhone");
			IsOpenWX = jsonObject.getBoolean("IsOpenWX");
			IsOpenQQ = jsonObject.getBoolean("IsOpenQQ");
			setData();
		} else if ("http://m.app.example/api/AppUser/DisplaySetup".equals(url)) {
			showToast("保存成功！");
		}
	}

	@Override
	protected void processError(String url, String error) {
		// The base handler runs first, and a toast is then added only for this screen's two
		// requests.
		super.processError(url, error);
		if (url.startsWith("http://m.app.example/api/AppUser/Page_DisplaySetup")) {
			showToast(error);
		} else if("http://m.app.example/api/AppUser/DisplaySetup".equals(url)) {
			showToast(error);
		}
	}

	public void gotoMarriage(View view) {
		// Each toggle keeps exactly one of its open and closed icons visible, matching the field;
		// with IsOpenMarry true, a tap sets it false, hides the open icon and shows the closed
		// one.
		if (IsOpenMarry) {
			IsOpenMarry = false;
			aq.id(R.id.iv_switch_open_marriage).gone();
			aq.id(R.id.iv_switch_close_marriage).visible();
		} else {
			IsOpenMarry = true;
			aq.id(R.id.iv_switch_open_marriage).visible();
			aq.id(R.id.iv_switch_close_marriage).gone();
		}
	}

	public void gotoSelfInfo(View view) {
		// IsHide uses the same pairing, so the open icon shows when the flag is true.
		if (IsHide) {
			IsHide = false;
			aq.id(R.id.iv_switch_open_self_info).gone();
			aq.id(R.id.iv_switch_close_self_info).visible();
		} else {
			IsHide = true;
			aq.id(R.id.iv_switch_open_self_info).visible();
			aq.id(R.id.iv_switch_close_self_info).gone();
		}
	}

	public void gotoTelphone(View view) {
		if (IsOpenPhone) {
			IsOpenPhone = false;
			aq.id(R.id.iv_switch_open_telphone).gone();
			aq.id(R.id.iv_switch_close_telphone).visible();
		} else {
			IsOpenPhone = true;
			aq.id(R.id.iv_switch_open_telphone).visible();
			aq.id(R.id.iv_switch_close_telphone).gone();
		}
	}

	public void gotoQQ(View view) {
		if (IsOpenQQ) {
			IsOpenQQ = false;
			aq.id(R.id.iv_switch_open_QQ).gone();
			aq.id(R.id.iv_switch_close_QQ).visible();
		} else {
			IsOpenQQ = true;
			aq.id(R.id.iv_switch_open_QQ).visible();
			aq.id(R.id.iv_switch_close_QQ).gone();
		}
	}

	public void gotoWeiXin(View view) {
		if (IsOpenWX) {
			IsOpenWX = false;
			aq.id(R.id.iv_switch_open_weixin).gone();
			aq.id(R.id.iv_switch_close_weixin).visible();
		} else {
			IsOpenWX = true;
			aq.id(R.id.iv_switch_open_weixin).visible();
			aq.id(R.id.iv_switch_close_weixin).gone();
		}
	}

	public void gotoSubmit(View view) {
		// The request carries the current local state of all five flags, so changes from several
		// taps are saved together.
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0L));
		params.put("IsOpenMarry", IsOpenMarry);
		params.put("IsHide", IsHide);
		params.put("IsOpenPhone", IsOpenPhone);
		params.put("IsOpenQQ", IsOpenQQ);
		params.put("IsOpenWX", IsOpenWX);
		String url = "http://m.app.example/api/AppUser/DisplaySetup";
		ajaxOfPost(url, params, true);
	}

	/**
	 * Redraws every switch from the fields; it is called only after a fetch, while the toggles
	 * update their own icons directly.
	 */
	private void setData() {
		if (IsOpenMarry) {
			aq.id(R.id.iv_switch_open_marriage).visible();
			aq.id(R.id.iv_switch_close_marriage).gone();
		} else {
			aq.id(R.id.iv_switch_open_marriage).gone();
			aq.id(R.id.iv_switch_close_marriage).visible();
		}
		if (IsHide) {
			aq.id(R.id.iv_switch_open_self_info).visible();
			aq.id(R.id.iv_switch_close_self_info).gone();
		} else {
			aq.id(R.id.iv_switch_open_self_info).gone();
			aq.id(R.id.iv_switch_close_self_info).visible();
		}
		if (IsOpenPhone) {
			aq.id(R.id.iv_switch_open_telphone).visible();
			aq.id(R.id.iv_switch_close_telphone).gone();
		} else {
			aq.id(R.id.iv_switch_open_telphone).gone();
			aq.id(R.id.iv_switch_close_telphone).visible();
		}
		if (IsOpenQQ) {
			aq.id(R.id.iv_switch_open_QQ).visible();
			aq.id(R.id.iv_switch_close_QQ).gone();
		} else {
			aq.id(R.id.iv_switch_open_QQ).gone();
			aq.id(R.id.iv_switch_close_QQ).visible();
		}
		if (IsOpenWX) {
			aq.id(R.id.iv_switch_open_weixin).visible();
			aq.id(R.id.iv_switch_close_weixin).gone();
		} else {
			aq.id(R.id.iv_switch_open_weixin).gone();
			aq.id(R.id.iv_switch_close_weixin).visible();
		}
	}
}
