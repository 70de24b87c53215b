/*
 * Runs third-party sign-in for WeChat, QQ and Sina Weibo through UMShareAPI and turns each
 * platform's profile into a login request. Each button handler first debounces taps and then calls
 * doOauthVerify. Its onComplete chains into getPlatformInfo: inline for WeChat, and through
 * getUserInfo or getUserInfoSina for QQ and Weibo. That callback builds a comma-joined desc
 * string, fills the shared fields and the single userThirdInfo, saves it through
 * GlobalApplication.spUtil, and posts openId with a platform datatype via ajaxOfPost.
 * onActivityResult must forward results to UMShareAPI, because the SDK completes authorization
 * from them.
 */
package com.tallario.entertainment.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ab.util.AbLogUtil;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.UserThirdInfo;
import com.tallario.entertainment.utils.StringUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses are expected to wire the three public handlers to their login buttons; the handlers
 * rely on pd, ajaxOfPost and onActivityResult from the parent chain.
 */
public class ThirdLoginActivity extends EventBusActivity {
	protected Activity mContext;
	/**
	 * Each platform keeps its own last-accepted tap time, so a quick QQ tap does not block a
	 * WeChat tap.
	 */
	private long myTime_qq;
	private long myTime_wx;
	private long myTime_sion;
	/**
	 * Debounce window in milliseconds, shared by all three platforms.
	 */
	private long Time = 1500;
	private String type;

	/**
	 * One instance is reused for every login, so each path overwrites only the fields it sets
	 * before saving.
	 */
	UserThirdInfo userThirdInfo = new UserThirdInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept as a field so the anonymous listeners can pass this activity to Toast and the SDK.
		mContext = this;

	}

	//微信登录
	public void loginByWX(View view) {

		// The timestamps start at 0, so the first tap always passes. Example: a tap at 10000 is
		// accepted; at 11000 the gap is 1000 and is ignored; at 11600 the gap is 1600 and
		// proceeds. A gap of exactly 1500 is rejected because the test is strict.
		if (System.currentTimeMillis() - myTime_wx > Time) {
			pd.setMessage("微信登录中");
			pd.show();
			myTime_wx = System.currentTimeMillis();
		} else {
			return;
		}

		// The authorization result map is not used here; only the profile map from the nested
		// getPlatformInfo call feeds the login.
		UMShareAPI.get(this).doOauthVerify(mContext, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				Toast.makeText(mContext, "授权开始", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				UMShareAPI.get(ThirdLoginActivity.this).getPlatformInfo(ThirdLoginActivity.this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA share_media) {
						Toast.makeText(mContext, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onComplete(SHARE_MEDIA share_media, int status, Map<String, String> data) {
						// pd is dismissed before the null check, so it closes whether or not
						// profile data arrived.
						if (pd != null) {
							pd.dismiss();
						}
						// String.valueOf keeps this log call from failing when data is null; it
						// logs the text "null" instead.
						AbLogUtil.e("性别", String.valueOf(data == null ? null : data.get("gender")));
						if (data != null) {
							StringBuilder sb = new StringBuilder();
							// Fields are joined with SEPERATOR in a fixed order, and a missing key
							// appends the text "null". For example, openid "abc" and screen_name
							// "Tom" start the string as "abc,Tom,".
							sb.append(data.get("openid")).append(SEPERATOR);//第三方登陆的id数据
							sb.append(data.get("screen_name")).append(SEPERATOR);//第三方登陆的昵称
							sb.append(StringUtil.removeSpace(data.get("profile_image_url"))).append(SEPERATOR);//第三方登陆的头像url

							sb.append(data.get("gender")).append(SEPERATOR);
							sb.append(data.get("unionid")).append(SEPERATOR);
							sb.append(data.get("province")).append(SEPERATOR);
							sb.append(data.get("language")).append(SEPERATOR);
							sb.append(data.get("country")).append(SEPERATOR);
							sb.append(data.get("city"));

							// Only the WeChat path stores unionid and sends it to the server as
							// UnionID.
							OPENID = data.get("openid");
							unionid = data.get("unionid");
							type = "wx";
							desc = sb.toString();
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("openId", OPENID);
							// datatype marks the platform, with 3 for WeChat, 1 for QQ and 2 for
							// Weibo. The same number is set on userThirdInfo so the request and
							// the saved profile agree.
							map.put("datatype", 3);
							map.put("UnionID",unionid);
							NICKNAME = data.get("nickname");
							HEADIMG = StringUtil.removeSpace(data.get("profile_image_url"));

							userThirdInfo.openId = OPENID;
							userThirdInfo.nickname = NICKNAME;
							userThirdInfo.headimg = HEADIMG;
							userThirdInfo.unionid = unionid;
							// sex is true only when the reported gender equals the literal
							// compared here; any other value gives false.
							userThirdInfo.sex = data.get("gender").equals("男") ? true : false;
							userThirdInfo.datatype = 3;
							// WeChat is the only path where isSetSex depends on the reported
							// gender; the QQ and Weibo paths always set it to true.
							if(("女").equals(data.get("gender"))) {
								userThirdInfo.isSetSex = false;
							} else {
								userThirdInfo.isSetSex = true;
							}
							// The profile is saved before the login request is posted.
							GlobalApplication.spUtil.setUser(userThirdInfo);

							ajaxOfPost("http://m.example/api/AppAccount/UserLoginByOpenID", map, true);


						} else {
							// No request is sent when the platform returns no profile; only the
							// status code is logged.
							Log.d("TestData", "发生错误：" + status);
						}
					}

					@Override
					public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
						Toast.makeText(mContext, "获取平台数据错误", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onCancel(SHARE_MEDIA share_media, int i) {
						Toast.makeText(mContext, "获取平台数据取消", Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				// Cancel and error both dismiss pd, because no later callback will do it on these
				// paths.
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(mContext, "授权取消", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(mContext, "授权错误", Toast.LENGTH_SHORT).show();
			}
		});


	}

	//QQ登录
	public void loginByQQ(View view) {

		// Same debounce as loginByWX, using the QQ timestamp.
		if (System.currentTimeMillis() - myTime_qq > Time) {
			pd.setMessage("QQ登录中");
			pd.show();
			myTime_qq = System.currentTimeMillis();
		} else {
			return;
		}


		UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.QQ, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				Toast.makeText(mContext, "授权开始...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				// The authorization map is passed on because QQ's desc string combines its token
				// fields with the profile fields.
				getUserInfo(map, share_media);//QQ登录回调中获取用户信息
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(mContext, "授权失败...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				// Unlike the WeChat path, a QQ cancel only dismisses pd and shows no toast.
				if (pd != null) {
					pd.dismiss();
				}
			}
		});
	}

	/**
	 * value holds the authorization result (openid and token data) and the listener's map holds
	 * the profile. desc mixes both, while the nickname and avatar come from the profile alone.
	 */
	private void getUserInfo(final Map<String, String> value, SHARE_MEDIA
			share_media) {//QQ登录回调中获取用户信息
		UMShareAPI.get(this).getPlatformInfo(mContext, share_media, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				Toast.makeText(mContext, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {//再次获取回调
				if (pd != null) {
					pd.dismiss();
				}
				AbLogUtil.e("性别", String.valueOf(map == null ? null : map.get("gender")));
				// When the profile map is null, nothing else happens beyond dismissing pd and
				// logging.
				if (map != null) {
					StringBuilder sb = new StringBuilder();
					sb.append(value.get("openid")).append(SEPERATOR);//第三方登陆的id数据
					sb.append(map.get("screen_name")).append(SEPERATOR);//第三方登陆的昵称
					sb.append(StringUtil.removeSpace(map.get("profile_image_url"))).append(SEPERATOR);//第三方登陆的头像url
					sb.append(value.get("access_token")).append(SEPERATOR);//第三方登陆的token数据
					sb.append(value.get("expires_in")).append(SEPERATOR);
					sb.append(value.get("pay_token")).append(SEPERATOR);
					sb.append(value.get("pf")).append(SEPERATOR);
					sb.append(value.get("ret")).append(SEPERATOR);
					sb.append(value.get("uid")).append(SEPERATOR);
					sb.append(value.get("sendinstall")).append(SEPERATOR);
					sb.append(value.get("appid")).append(SEPERATOR);
					sb.append(value.get("pfkey")).append(SEPERATOR);
					sb.append(value.get("page_type")).append(SEPERATOR);
					sb.append(value.get("auth_time")).append(SEPERATOR);
					sb.append(map.get("is_yellow_year_vip")).append(SEPERATOR);
					sb.append(map.get("vip")).append(SEPERATOR);
					sb.append(map.get("level")).append(SEPERATOR);
					sb.append(map.get("province")).append(SEPERATOR);
					sb.append(map.get("yellow_vip_level")).append(SEPERATOR);
					sb.append(map.get("gender")).append(SEPERATOR);
					sb.append(map.get("msg")).append(SEPERATOR);
					sb.append(map.get("city"));

					// OPENID comes from the authorization map here, not the profile map.
					OPENID = value.get("openid");
					type = "qq";
					desc = sb.toString();

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("openId", OPENID);
					params.put("datatype", 1);
					NICKNAME = map.get("screen_name");
					HEADIMG = StringUtil.removeSpace(map.get("profile_image_url"));

					userThirdInfo.openId = OPENID;
					userThirdInfo.nickname = NICKNAME;
					userThirdInfo.headimg = HEADIMG;
					userThirdInfo.datatype = 1;
					userThirdInfo.sex = map.get("gender").equals("男") ? true : false;
					userThirdInfo.isSetSex = true;
					GlobalApplication.spUtil.setUser(userThirdInfo);
					// Posts openId and datatype 1; no UnionID is included for QQ.
					ajaxOfPost("http://m.example/api/AppAccount/UserLoginByOpenID", params, true);
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(mContext, "授权失败...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				if (pd != null) {
					pd.dismiss();
				}
			}
		});
	}

	//微博登录
	public void gotoSinaLogin(View view) {
		// Same debounce as the other handlers, using the Weibo timestamp.
		if (System.currentTimeMillis() - myTime_sion > Time) {
			pd.setMessage("微博登录中");
			pd.show();
			myTime_sion = System.currentTimeMillis();
		} else {
			return;
		}

		UMShareAPI.get(this).doOauthVerify(this, SHARE_MEDIA.SINA, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
				// Hands the authorization map on so the Weibo desc string can include its token
				// fields.
				getUserInfoSina(map, share_media);
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(mContext, "授权失败...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				if (pd != null) {
					pd.dismiss();
				}
			}
		});


	}

	/**
	 * Builds desc in the same field order as getUserInfo, so both platforms produce strings with
	 * the same layout.
	 */
	private void getUserInfoSina(final Map<String, String> value, SHARE_MEDIA
			share_media) {//微博登录回调中获取用户信息
		UMShareAPI.get(this).getPlatformInfo(mContext, share_media, new UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA share_media) {
				Toast.makeText(mContext, "获取平台数据开始...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {//再次获取回调
				if (pd != null) {
					pd.dismiss();
				}
				AbLogUtil.e("性别", String.valueOf(map == null ? null : map.get("gender")));
				if (map != null) {
					StringBuilder sb = new StringBuilder();
					sb.append(value.get("openid")).append(SEPERATOR);//第三方登陆的id数据
					sb.append(map.get("screen_name")).append(SEPERATOR);//第三方登陆的昵称
					sb.append(StringUtil.removeSpace(map.get("profile_image_url"))).append(SEPERATOR);//第三方登陆的头像url
					sb.append(value.get("access_token")).append(SEPERATOR);//第三方登陆的token数据
					sb.append(value.get("expires_in")).append(SEPERATOR);
					sb.append(value.get("pay_token")).append(SEPERATOR);
					sb.append(value.get("pf")).append(SEPERATOR);
					sb.append(value.get("ret")).append(SEPERATOR);
					sb.append(value.get("uid")).append(SEPERATOR);
					sb.append(value.get("sendinstall")).append(SEPERATOR);
					sb.append(value.get("appid")).append(SEPERATOR);
					sb.append(value.get("pfkey")).append(SEPERATOR);
					sb.append(value.get("page_type")).append(SEPERATOR);
					sb.append(value.get("auth_time")).append(SEPERATOR);
					sb.append(map.get("is_yellow_year_vip")).append(SEPERATOR);
					sb.append(map.get("vip")).append(SEPERATOR);
					sb.append(map.get("level")).append(SEPERATOR);
					sb.append(map.get("province")).append(SEPERATOR);
					sb.append(map.get("yellow_vip_level")).append(SEPERATOR);
					sb.append(map.get("gender")).append(SEPERATOR);
					sb.append(map.get("msg")).append(SEPERATOR);
					sb.append(map.get("city"));

					// For Weibo, OPENID is taken from the profile map's uid rather than the
					// authorization map's openid.
					OPENID = map.get("uid").toString();
					desc = sb.toString();

					HashMap<String, Object> params = new HashMap<String, Object>();
					params.put("openId", OPENID);
					// datatype 2 identifies Weibo in both the request and the saved userThirdInfo.
					params.put("datatype", 2);
					NICKNAME = map.get("screen_name");
					HEADIMG = StringUtil.removeSpace(map.get("profile_image_url"));

					userThirdInfo.openId = OPENID;
					userThirdInfo.nickname = NICKNAME;
					userThirdInfo.headimg = HEADIMG;
					userThirdInfo.datatype = 2;
					userThirdInfo.sex = map.get("gender").equals("男") ? true : false;
					userThirdInfo.isSetSex = true;
					GlobalApplication.spUtil.setUser(userThirdInfo);
					ajaxOfPost("http://m.example/api/AppAccount/UserLoginByOpenID", params, true);
				}
			}

			@Override
			public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
				if (pd != null) {
					pd.dismiss();
				}
				Toast.makeText(mContext, "获取数据失败...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel(SHARE_MEDIA share_media, int i) {
				if (pd != null) {
					pd.dismiss();
				}
			}
		});
	}

	/**
	 * Separator for the desc string. Values are appended without escaping, so a comma inside a
	 * value adds an extra split point.
	 */
	private static final String SEPERATOR = ",";
	/**
	 * These fields hold the values from the most recent successful profile fetch on any platform,
	 * and each path overwrites them.
	 */
	public String OPENID;
	public String NICKNAME;
	public String HEADIMG;
	private String unionid;
	/**
	 * Comma-joined platform data rebuilt on every successful profile fetch.
	 */
	private String desc;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the SDK finish authorization flows that return to this
		// activity, which in turn fires the listeners above.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}


}
