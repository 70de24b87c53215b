/*
 * Abstract base for the app's screens: it sets up shared helpers on create, wraps navigation, and
 * sends GET and POST requests through AQuery with a signature header. Every response passes
 * through responseDataCallback. HTTP 200 bodies are parsed into an Element and sent to
 * processSuccess or a ProcessSuccessListener. Failures go to processError, which also resets the
 * session on a login-required message. The tipping flow stores target user, show, amount and type
 * in fields: showExceptional collects them, then either showExceptionalInput and getIsSeetingPW,
 * or makeExceptionalBill, reads them back before posting.
 */
package com.tallario.entertainment.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.activity.AbActivity;
import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.util.AQUtility;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.entity.UserThirdInfo;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.LoginActivity;
import com.tallario.entertainment.ui.PopuWindowLoginActivity;
import com.tallario.entertainment.ui.SetPayPasswordActivity;
import com.tallario.entertainment.utils.NetworkUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.utils.hxvideo.util.AsyncTask;
import com.tallario.entertainment.widgets.MyGifView;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;
import com.umeng.message.PushAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <p>
 * Title: BaseActivity
 * </p>
 * <p>
 * Description: 基类Activity
 * </p>
 */

public abstract class BaseActivity extends AbActivity {
	/**
	 * Starts as the base class name; onCreate replaces it with the concrete subclass's simple
	 * name.
	 */
	public String TAG = BaseActivity.class.getSimpleName();
	/**
	 * Dismissed on every error path in responseDataCallback and processError, but no request is
	 * routed through it; request spinners use progress instead.
	 */
	protected ProgressDialog pd;
	/**
	 * Spinner that AQuery shows while a request with showProgressDialog set is running; onDestroy
	 * dismisses whichever instance this field currently holds.
	 */
	protected ProgressDialog progress;
	protected AQuery aq;
	protected Context context;
	public Sound sound;
	private Dialog dialog;
	private View gotoLoginView;
	/**
	 * Created once and reused; showExceptional gives it a fresh content view on every call.
	 */
	public Dialog exceptionalDialog;
	public View exceptionalView;
	/**
	 * Six-character payment password captured by showExceptionalInput; gotoPay sends it as
	 * PayWard.
	 */
	public String pwExceptional;
	protected Handler mHandler = null;
	private String heartPath;
	protected InputMethodManager imm;
	private ImageView iv_dialog_heart;
	public Dialog passwordDialog;
	/**
	 * Selected payment method in the tip dialog: 0 asks for a password, 1 calls
	 * makeExceptionalBill with PayWay 3, and 2 with PayWay 2.
	 */
	public int exceptionPosition = 0;
	/**
	 * Tip target user and show ids, written just before the payment step so gotoPay and
	 * makeExceptionalBill can read them later without parameters.
	 */
	public int userid,usershowid;
	public String money;
	/**
	 * Show type passed to showExceptional and forwarded in the payment request as ShowType.
	 */
	public int ShowType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The AQuery bound to this activity is used for all requests and for the view lookups in
		// the dialogs, so it must exist before any ajax call.
		aq = new AQuery(this);
		this.context = this;
		pd = new ProgressDialog(this);
		// Replaces the base class name with the concrete subclass name so each screen has its own
		// log tag.
		TAG = getClass().getSimpleName();
		// Builds progress here, so dismissProgressDialog in onDestroy never sees a null field even
		// if no request was made.
		buildProgressDialog();
		PushAgent.getInstance(context).onAppStart();
		sound = new Sound(this);
		// Clears the badge flag every time any screen is created.
		GlobalApplication.spUtil.putBoolean("isShowAppBadger", false);
	}

	/**
	 * Public with a View argument so a layout can bind it directly as a click handler; it plays
	 * the click sound only when sound is enabled, then closes the screen.
	 */
	public void goBack(View view) {
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();
		}

		finish();
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * @方法作用 open 另外一个Activity
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		// Only this overload plays the click sound; the overloads that take a Bundle or an action
		// string start the activity silently.
		if (sound != null && GlobalApplication.getInstance().isSound) {
			sound.playSoundEffect();

		}
		openActivity(pClass, null);
	}

	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		Intent intent = new Intent(this, pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * Opens by intent action instead of by class; the other overload with a null bundle adds no
	 * extras.
	 */
	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}

	protected void openActivityForResult(Class<?> clazz, Bundle pBundle,
			int requestCode) {
		Intent intent = new Intent(this, clazz);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivityForResult(intent, requestCode);
	}

	protected void openActivityForResult(Class<?> clazz, int requestCode) {
		openActivityForResult(clazz, null, requestCode);
	}

	protected void openActivity(String pAction, Bundle pBundle) {
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * Uses imm, which no code here assigns, so a subclass must set it before calling this.
	 */
	protected void hideOrShowSoftInput(boolean isShowSoft, EditText editText) {
		if (isShowSoft) {
			imm.showSoftInput(editText, 0);
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0); // 强制隐藏键盘
		}
	}

	/**
	 * Indeterminate spinner that can be cancelled with back but not by touching outside; onCreate
	 * builds it before any request so AQuery has a dialog to show.
	 */
	protected void buildProgressDialog() {
		progress = new ProgressDialog(this);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		progress.setCancelable(true);
		progress.setMessage("加载中……");
		progress.setInverseBackgroundForced(false);
		progress.setCanceledOnTouchOutside(false);
	}

	/**
	 * Replaces progress with a new plain dialog and shows it at once; the previous instance is not
	 * dismissed, and later calls to dismissProgressDialog act only on this new one.
	 */
	public void showProgressDialog() {
		progress = new ProgressDialog(this);
		progress.setIndeterminate(true);
		progress.setCancelable(true);
		progress.setMessage("请稍候，正在努力加载。。");
		progress.show();
	}

	public void dismissProgressDialog() {
		if (progress.isShowing())
			progress.dismiss();
	}

	@Override
	public void onDestroy() {
		// Closes any spinner still showing before the window is destroyed.
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * 
	 * 作用：普通的post请求返回方法，默认服务器端返回代号为success和error
	 * 
	 * @param url
	 * @param params
	 * @param showProgressDialog
	 *            void
	 * 
	 */
	public void ajaxOfPost(String url, final Map<String, Object> params,
			boolean showProgressDialog) {
		ajaxOfPost(url, params, showProgressDialog, null);
	}

	/**
	 * Lets a caller take the whole raw response for one request instead of the screen-wide
	 * processSuccess hook.
	 */
	public interface ProcessSuccessListener {
		public void processSuccess(String url, String datas);
	}

	/**
	 * 获取数据
	 * 
	 * @param url
	 * @param params
	 * @param showProgressDialog
	 * @param listener
	 */
	protected void ajaxOfPost(final String url,
			final Map<String, Object> params, boolean showProgressDialog,
			final ProcessSuccessListener listener) {
		// Logs a copy of the parameters in which payment password keys are replaced by asterisks;
		// the map that is sent keeps the real values.
		if (params != null) {
			// 支付密码不写入日志
			Map<String, Object> logParams = new HashMap<String, Object>(params);
			for (String key : new String[] {"PayWard", "PayPwd", "payPwd", "paypwd", "PayPassword"}) {
				if (logParams.containsKey(key)) {
					logParams.put(key, "******");
				}
			}
			Log.i("参数", logParams.toString());
		}
		// When offline, the network tip is shown only while GlobalApplication.isShowCon is true,
		// and the flag is then cleared; this method never sets it back, so later offline calls
		// stay silent.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (GlobalApplication.isShowCon) {
				GlobalApplication.isShowCon = false;
				GlobalApplication.networkErrorTips(this);
			}
		} else {
			AjaxCallback<String> localCallback = new AjaxCallback<String>() {
				@Override
				public void callback(final String url, final String object,
						final AjaxStatus status) {
					responseDataCallback(url, object, status, listener);
				}
			};
			// Upload endpoints, matched by substring in the URL, are sent without the hjdsign and
			// ischeck headers; every other POST is signed over the same params map.
			if (!(url.contains("/upload/") || url.contains("/Upload")
					|| url.contains("AddSeriePic"))) {
				localCallback.header("hjdsign", Utils.makeSecert(params));
				localCallback.header("ischeck", "no");
			}
			// A static setting, so the 30 second timeout applies to every AQuery request in the
			// process, not only to this one.
			AjaxCallback.setTimeout(30 * 1000);
			// With the flag set, AQuery shows and hides the progress dialog for the length of the
			// request.
			if (showProgressDialog) {
				aq.progress(progress).ajax(url, params, String.class,
						localCallback);
			} else {
				aq.ajax(url, params, String.class, localCallback);
			}
		}
	}

	public void ajaxOfGet(final String url, final Map<String, Object> params,
			boolean showProgressDialog) {
		ajaxOfGet(url, params, showProgressDialog, null);
	}

	/**
	 * Same flow as ajaxOfGet, but values are appended unencoded and the offline tip is shown on
	 * every call, with no isShowCon gate.
	 */
	public void ajaxOfGet2(String url, final Map<String, Object> params,
			boolean showProgressDialog, final ProcessSuccessListener listener) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			GlobalApplication.networkErrorTips(this);
		} else {
			// 说明有参数
			if (params != null && params.size() > 0) {
				StringBuilder builder = new StringBuilder(url);
				// Adds "?" or "&" depending on whether the URL already has a query.
				if (!url.contains("?")) {
					builder.append("?");
				} else {
					builder.append("&");
				}
				for (Entry<String, ?> entry : params.entrySet()) {
					// add参数名称和参数值
					builder.append(entry.getKey()).append("=")
							.append(entry.getValue()).append("&");
				}
				// 组成带参数的url

				url = builder.toString().substring(0,
						builder.toString().length() - 1);
			}
			// The signature is computed over the parameter map, not over the URL that was built.
			AjaxCallback<String> localCallback = new AjaxCallback<String>() {
				@Override
				public void callback(final String url, final String object,
						final AjaxStatus status) {
					responseDataCallback(url, object, status, listener);
				}
			};
			if (!url.contains("/upload/")) {
				localCallback.header("hjdsign", Utils.makeSecert(params));
				localCallback.header("ischeck", "no");
			}
			if (showProgressDialog) {
				aq.progress(progress).ajax(url, String.class, localCallback);
			} else {
				aq.ajax(url, String.class, localCallback);
			}
		}

	}

	/**
	 * 
	 * 作用：普通的get请求返回方法，默认服务器端返回代号为success和error
	 * 
	 * @param url
	 * @param params
	 * @param showProgressDialog
	 *            void
	 * 
	 */
	protected void ajaxOfGet(String url, final Map<String, Object> params,
			boolean showProgressDialog, final ProcessSuccessListener listener) {
		// The offline gate matches ajaxOfPost: the tip is shown once, then isShowCon is cleared.
		if (!NetworkUtils.isNetworkAvailable(this)) {
			if (GlobalApplication.isShowCon) {
				GlobalApplication.isShowCon = false;
				GlobalApplication.networkErrorTips(this);
			}
		} else {
			// 说明有参数
			if (params != null && params.size() > 0) {
				Log.i("参数", params + "");
				StringBuilder builder = new StringBuilder(url);
				// add请求参数，拼接到url中
				if (!url.contains("?")) {
					builder.append("?");
				} else {
					builder.append("&");
				}
				// Values pass through StringUtil.encodeQueryValue before joining; keys are
				// appended as they are.
				for (Entry<String, ?> entry : params.entrySet()) {
					// add参数名称和参数值
					builder.append(entry.getKey()).append("=")
							.append(StringUtil.encodeQueryValue(entry.getValue())).append("&");
				}
				// 组成带参数的url

				url = builder.toString().substring(0,
						builder.toString().length() - 1);
			}
			AjaxCallback<String> localCallback = new AjaxCallback<String>() {
				@Override
				public void callback(final String url, final String object,
						final AjaxStatus status) {
					responseDataCallback(url, object, status, listener);
				}
			};
			// Only "/upload/" is excluded here, unlike the three patterns checked in ajaxOfPost.
			if (!url.contains("/upload/")) {
				localCallback.header("hjdsign", Utils.makeSecert(params));
				localCallback.header("ischeck", "no");
			}
			if (showProgressDialog) {
				aq.progress(progress).ajax(url, String.class, localCallback);
			} else {
				aq.ajax(url, String.class, localCallback);
			}
		}

	}

	/***
	 * 请求接口的回调
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	protected void responseDataCallback(String url, String result,
			AjaxStatus status, ProcessSuccessListener listener) {
		// Routes by AjaxStatus code: the network-error constant, 500, and 200 are handled
		// separately, and any other code, for example 404, gives processError with
		// "其他错误，statusCode=404".
		switch (status.getCode()) {
		case AjaxStatus.NETWORK_ERROR:
			pd.dismiss();
			callbackNetworkError(url);
			break;
		case 500:
			pd.dismiss();
			processError(url, "服务器错误");
			break;
		case 200:
			// The 200 branch does not dismiss pd, unlike the error branches.
			callbackSuccess(url, result, status, listener);
			break;
		default:
			pd.dismiss();
			processError(url, "其他错误，statusCode=" + status.getCode());
			break;
		}
	}

	/**
	 * Reports a timeout only when a network is active; if there is no connectivity the failure is
	 * dropped with no toast and no processError call.
	 */
	protected void callbackNetworkError(String url) {
		ConnectivityManager localConnectivityManager = (ConnectivityManager) GlobalApplication
				.getInstance().CONTEXT.getSystemService("connectivity");
		if (localConnectivityManager != null
				&& localConnectivityManager.getActiveNetworkInfo() != null
				&& localConnectivityManager.getActiveNetworkInfo()
						.isAvailable()) {
			GlobalApplication.getInstance().showToast("网络请求超时，请稍后重试");
			processError(url, "网络请求超时，请稍后重试");
		}
	}

	/***
	 * 请求网络成功，返回正确数据
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	protected void callbackSuccess2(String url, String result,
			AjaxStatus status, ProcessSuccessListener listener) {
		// Same routing as callbackSuccess but without parsing: the raw body goes to the listener
		// or to processSuccess.
		if (listener != null)
			listener.processSuccess(url, result);
		else
			processSuccess(url, result);
	}

	/***
	 * 请求网络成功，返回正确数据
	 * 
	 * @param url
	 * @param result
	 * @param status
	 */
	protected void callbackSuccess(String url, String result,
			AjaxStatus status, ProcessSuccessListener listener) {
		Log.i("返回数据", url + "___" + result);
		Element element;
		try {
			// Any parse exception is turned into null, so bad JSON and a null body both end at the
			// parse-failure toast.
			element = JSON.parseObject(result, Element.class);
		} catch (RuntimeException e) {
			element = null;
		}
		// The toast names the concrete screen class, which shows which screen got the bad
		// response.
		if (null == element) {
			GlobalApplication.getInstance().showToast(
					getClass().getSimpleName() + "-json数据解析失败");
		} else if ("success".equals(element.Status)) {
			String datas = element.getDatas();
			if (listener != null)
				listener.processSuccess(url, result);
			else
				processSuccess(url, datas);
		} else if ("error".equals(element.Status)) {
			processError(url, element.getMessage());
		}
	}

	/**
	 * 
	 * 作用：做一般的业务数据处理(返回的错误出结果)
	 * 
	 * @param url
	 * @param error
	 *            void
	 * 
	 */
	protected void processError(String url, String error) {
		pd.dismiss();
		// The exact server message "请登录" ("please log in") clears the session: a blank
		// UserThirdInfo replaces the current user in memory and in preferences, the
		// "hjd_love_cache" directory is cleaned, and the login screen opens.
		if ("请登录".equals(error)) {
			UserThirdInfo user = new UserThirdInfo();
			GlobalApplication.CURRENT_USER = user;
			GlobalApplication.spUtil.setUser(user);
			AQUtility.cleanCache(new File(this.getCacheDir(),
					"hjd_love_cache"), 0L, 0L);
			openActivity(LoginActivity.class);
		}
	}

	/**
	 * Empty hook that the shown code never calls.
	 */
	protected void parseJsonError() {
		// 解析错误时要做的业务处理
	}

	/**
	 * 
	 * 作用：做一般的业务数据处理（返回的是正确结果）
	 * 
	 * @param url
	 * @param datas
	 *            void
	 * 
	 */
	protected void processSuccess(String url, String datas) {
		// 子类调用

	}

	/**
	 * Counts as logged in only with a non-empty user name and a stored UserID that is not 0, 517
	 * or 518; each comparison reads the preference again.
	 */
	public boolean checkIfLogined() {
		if (StringUtil.notEmpty(GlobalApplication.getInstance().getUserName())
				&& 0 != (GlobalApplication.spUtil.getLong(
						"UserID", 0))&&517 != (GlobalApplication.spUtil.getLong(
						"UserID", 0))&&518 != (GlobalApplication.spUtil.getLong(
						"UserID", 0))) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Opens the pop-up login screen instead of LoginActivity itself.
	 */
	public void callbackNeedLogin() {
		Intent intent = new Intent(this, PopuWindowLoginActivity.class);
		startActivity(intent);
	}

	/**
	 * The view and dialog are built once, at full screen width and 80% of screen height; the click
	 * listeners are set again on every call, replacing the earlier ones.
	 */
	private void showPop() {
		if (null == gotoLoginView) {
			gotoLoginView = View.inflate(context, R.layout.dialog_goto_login,
					null);
			if (dialog == null) {
				dialog = new Dialog(context, R.style.action_sheet);
			}
			dialog.setContentView(gotoLoginView);
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			int[] screen = Utils.getScreenSize(context);
			lp.width = screen[0];
			lp.height = (int) (screen[1] * 0.8);
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
		}

		LinearLayout ll_gotologin = (LinearLayout) gotoLoginView
				.findViewById(R.id.ll_gotologin);
		ll_gotologin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(context, LoginActivity.class));
				dialog.dismiss();
			}
		});
		ImageView close = (ImageView) gotoLoginView
				.findViewById(R.id.center_music_window_close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();

	}

	/**
	 * 提示设置支付密码的弹出框
	 */
	public void showSeetingDialog(String title, String content, String sure,
			String cancle) {
		// Builds a new view and dialog on every call; confirm opens SetPayPasswordActivity, and
		// both buttons close the dialog.
		View view = View.inflate(this,
				R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils.getActionSpSheet(this, view, Gravity.CENTER,
				false, 3);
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
		tv_dialog_sure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						SetPayPasswordActivity.class);
				startActivity(intent);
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
	 * 获取礼物图片
	 */
	public void getGifImage(final MyGifView imageView, final String IMAGE_URL) {
		// Downloads the GIF into memory: doInBackground returns the bytes, or null, and
		// onPostExecute puts them on the view.
		new AsyncTask<Void, Void, byte[]>() {
			@Override
			protected byte[] doInBackground(Void... params) {
				byte[] gifbyte = null;
				HttpURLConnection conn = null;
				try {
					URL url = new URL(IMAGE_URL);
					conn = (HttpURLConnection) url.openConnection();
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					// A non-200 reply gives null, which leads to the error drawable.
					if (conn.getResponseCode() != 200) {
						return null;
					}
					int len;
					byte[] buffer = new byte[1024];
					// Copies in 1024-byte chunks until read returns 0 or -1.
					while ((len = in.read(buffer)) > 0) {
						out.write(buffer, 0, len);
					}
					gifbyte = out.toByteArray();
					out.flush();
					out.close();
					in.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The finally block disconnects on success, on early return and after a caught
					// exception.
					if (conn != null) {
						conn.disconnect();
					}
				}
				return gifbyte;
			}

			@Override
			protected void onPostExecute(byte[] gifbyte) {
				if (gifbyte != null) {
					// Successful bytes are cached under the image URL before the view is updated.
					GlobalApplication.mCache.put(IMAGE_URL, gifbyte);
					imageView.setMovieResource(gifbyte);
				} else {
					aq.id(imageView).background(R.drawable.image_error);
				}
			}
		}.execute();
	}

	/**
	 * @param useid
	 * @param showid
	 * @param headimg
	 * @param Type
	 */
	public void showExceptional(final int useid, final int showid,
			String headimg, final int Type) {
		// Does nothing when the target user id equals the stored UserID of the current user.
		if (GlobalApplication.spUtil.getLong("UserID", 0) != useid) {
			// Each opening resets the payment method to 0, but the view is inflated fresh, so all
			// icons and colours start from the layout defaults.
			exceptionPosition = 0;
			exceptionalView = View.inflate(context,
					R.layout.dialog_exceptional, null);
			if (exceptionalDialog == null) {
				exceptionalDialog = new Dialog(context, R.style.action_sheet);
			}
			exceptionalDialog.setContentView(exceptionalView);
			exceptionalDialog.setCanceledOnTouchOutside(false);
			Window window = exceptionalDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			int[] screen = Utils.getScreenSize(context);
			lp.width = screen[0];
			// Dialog is full screen width and 60% of screen height.
			lp.height = (int) (screen[1] * 0.6);
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
			RoundImageView iv_exception_avatar = (RoundImageView) exceptionalView
					.findViewById(R.id.iv_exception_avatar);
			final EditText et_content = (EditText) exceptionalView
					.findViewById(R.id.et_content);
			ImageView iv_close = (ImageView) exceptionalView
					.findViewById(R.id.iv_close);
			final EditText et_exceptopmal_money = (EditText) exceptionalView
					.findViewById(R.id.et_exceptopmal_money);
			final TextView tv_exceptional_suiji = (TextView) exceptionalView
					.findViewById(R.id.tv_exceptional_suiji);
			LinearLayout ll_exceptional_blance = (LinearLayout) exceptionalView
					.findViewById(R.id.ll_exceptional_blance);
			LinearLayout ll_exceptional_weixin = (LinearLayout) exceptionalView
					.findViewById(R.id.ll_exceptional_weixin);
			LinearLayout ll_exceptional_alipay = (LinearLayout) exceptionalView
					.findViewById(R.id.ll_exceptional_alipay);
			final ImageView iv_exceptional_blance = (ImageView) exceptionalView
					.findViewById(R.id.iv_exceptional_blance);
			final ImageView iv_exceptional_weixin = (ImageView) exceptionalView
					.findViewById(R.id.iv_exceptional_weixin);
			final ImageView iv_exceptional_alipay = (ImageView) exceptionalView
					.findViewById(R.id.iv_exceptional_alipay);
			final TextView tv_exceptional_balance = (TextView) exceptionalView
					.findViewById(R.id.tv_exceptional_balance);
			final TextView tv_exceptional_weixin = (TextView) exceptionalView
					.findViewById(R.id.tv_exceptional_weixin);
			final TextView tv_exceptional_alipay = (TextView) exceptionalView
					.findViewById(R.id.tv_exceptional_alipay);
			// 设置打赏金额的默认值
			et_exceptopmal_money.setText("5.20");
			// Allows 1 to 5 digits with no leading zero, or a single 0, then an optional lone dot
			// or a dot with 1 or 2 decimals: "5.20" and "12." match, but "5.201", "05" and
			// "123456" do not.
			String matchs = "^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
			final Pattern pat = Pattern.compile(matchs);

			et_exceptopmal_money.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					// On a mismatch, setText removes the last character and fires this watcher
					// again, so removal repeats: "5.201" becomes "5.20", and "05" becomes "0".
					Matcher mat = pat.matcher(s);
					boolean rs = mat.matches();
					// 不符合金额格式时删去最后输入的字符
					if (!rs&&StringUtil.notEmpty(s.toString().trim())) {
						et_exceptopmal_money.setText(s.toString().substring(0,
								s.length() - 1));
					}
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// 设置打赏图像
			aq.id(iv_exception_avatar).image(headimg);
			Button choose_cam = (Button) exceptionalView
					.findViewById(R.id.choose_cam);
			choose_cam.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null
							&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();

					}
					if (StringUtil.empty(et_exceptopmal_money.getText()
							.toString().trim())) {
						showToast("请输入打赏金额！");
						return;
					}
					// parseDouble accepts the regex-limited text, so "0", "0.", "0.0" and "0.00"
					// all give the zero-amount toast.
					if (0 == Double.parseDouble(et_exceptopmal_money.getText()
							.toString().trim())) {
						showToast("金额不能为0！");
					} else {
						// Saves target, show, amount and type in fields before branching, because
						// gotoPay and makeExceptionalBill read them from there.
						userid=useid;
						usershowid=showid;
						money=et_exceptopmal_money.getText()
								.toString().trim();
						ShowType=Type;
						// Position 0, the balance option, goes to the password dialog; positions 1
						// and 2 create an order right away with PayWay 3 or 2.
						switch (exceptionPosition) {
						case 0:
							showExceptionalInput(useid, showid,
									et_exceptopmal_money.getText().toString()
											.trim());
							break;
						case 1:
							makeExceptionalBill(3, ShowType);
							break;
						case 2:
							makeExceptionalBill(2, ShowType);
							break;
						}
					}

				}
			});
			tv_exceptional_suiji.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null
							&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();

					}
					// Switches the amount field between random and typed modes based on the label
					// text. Random mode locks the field and fills in Math.random() * 100 with two
					// decimals, from 0.00 to 100.00; a "0.00" result is refused later by the zero
					// check.
					if ("修改金额".equals(tv_exceptional_suiji.getText()
							.toString().trim())) {
						tv_exceptional_suiji.setText("随机金额");
						et_exceptopmal_money.setEnabled(true);
						et_exceptopmal_money.setText("");
					} else {
						tv_exceptional_suiji.setText("修改金额");
						et_exceptopmal_money.setEnabled(false);
						et_exceptopmal_money.setText(String.format(Locale.US, "%.2f",
								Math.random() * 100));
					}
				}
			});
			ll_exceptional_blance.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null
							&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();

					}
					// Each of the three option handlers sets exceptionPosition and highlights only
					// its own icon and label.
					exceptionPosition = 0;
					iv_exceptional_blance
							.setImageResource(R.drawable.exceptional_blance_red);
					iv_exceptional_weixin
							.setImageResource(R.drawable.exceptional_weixin_gray);
					iv_exceptional_alipay
							.setImageResource(R.drawable.exceptional_alipay_gray);
					tv_exceptional_balance.setTextColor(getResources().getColor(
							R.color.text_color_exceptional));
					tv_exceptional_weixin.setTextColor(getResources().getColor(
							R.color.text_color_gray));
					tv_exceptional_alipay.setTextColor(getResources().getColor(
							R.color.text_color_gray));
				}
			});
			ll_exceptional_weixin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null
							&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();

					}
					exceptionPosition = 1;
					iv_exceptional_blance
							.setImageResource(R.drawable.exceptional_blance_gray);
					iv_exceptional_weixin
							.setImageResource(R.drawable.exceptional_weixin_red);
					iv_exceptional_alipay
							.setImageResource(R.drawable.exceptional_alipay_gray);
					tv_exceptional_balance.setTextColor(getResources().getColor(
							R.color.text_color_gray));
					tv_exceptional_weixin.setTextColor(getResources().getColor(
							R.color.text_color_exceptional));
					tv_exceptional_alipay.setTextColor(getResources().getColor(
							R.color.text_color_gray));
				}
			});
			ll_exceptional_alipay.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (sound != null
							&& GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();

					}
					exceptionPosition = 2;
					iv_exceptional_blance
							.setImageResource(R.drawable.exceptional_blance_gray);
					iv_exceptional_weixin
							.setImageResource(R.drawable.exceptional_weixin_gray);
					iv_exceptional_alipay
							.setImageResource(R.drawable.exceptional_alipay_red);
					tv_exceptional_balance.setTextColor(getResources().getColor(
							R.color.text_color_gray));
					tv_exceptional_weixin.setTextColor(getResources().getColor(
							R.color.text_color_gray));
					tv_exceptional_alipay.setTextColor(getResources().getColor(
							R.color.text_color_exceptional));
				}
			});
			iv_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					exceptionalDialog.dismiss();
				}
			});
			exceptionalDialog.show();
		}
	}

	/**
	 * Money input filter: it allows digits and one dot, no leading dot, no digit right after a
	 * lone leading 0, at most two decimals, and a value no greater than MAX_VALUE.
	 */
	public class CashierInputFilter implements InputFilter {
		private static final String ZERO = "0";
		private static final String POINTER = ".";
		private static final int POINTER_LENGTH = 2;

		Pattern mPattern;
		/**
		 * Public and changeable by callers; with 7, typing "5" after "6" forms 65, which is
		 * rejected.
		 */
		public double MAX_VALUE = 7d;


		public CashierInputFilter() {
			mPattern = Pattern.compile("([0-9]|\\.)*");
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			// source 输入的字符
			// dest 原有的字符
			String sourceText = source.toString();
			String destText = dest.toString();
			// 验证删除等按键
			if (TextUtils.isEmpty(sourceText)) {
				// An empty source means a deletion, and returning "" lets it happen.
				return "";
			}
			// 验证输入
			Matcher matcher = mPattern.matcher(source);
			// 已经存在小数点的情况下，只能输入小数点和数字
			if (destText.contains(POINTER)) {
				if (!matcher.matches()) {
					return "";
				} else {
					if (POINTER.equals(sourceText)) { // 只能输入一个小数点
						return "";
					}
				}
				// 验证小数位精度是否正确
				int index = destText.indexOf(POINTER);
				// Counts from the dot to the edit end: for "3.45" with the dot at 1 and an edit at
				// 4, the length is 3, which is over 2, so the existing slice (empty for an insert)
				// is returned and the input is refused.
				int length = dend - index;
				if (length > POINTER_LENGTH) {
					return dest.subSequence(dstart, dend);
				}
			} else {
				if (!matcher.matches()) {
					return "";
				} else {
					if (POINTER.equals(sourceText) && TextUtils.isEmpty(destText)) {
						return "";
					}
					// 如果第一个数字为0，第二个不为点，就不允许输入
					if (ZERO.equals(destText) && !POINTER.equals(sourceText)) {
						return "";
					}
				}
			}

			// 验证输入金额的大小
			double sumText = Double.parseDouble(destText + sourceText);
			if (sumText > MAX_VALUE) {
				return dest.subSequence(dstart, dend);
			}
			// Accepting returns the replaced slice of dest plus the source, which for a plain
			// insert is just the source.
			return dest.subSequence(dstart, dend) + sourceText;
		}

	}
	/**
	 * 打赏支付密码输入框
	 * 
	 * @param useid
	 * @param showid 
	 * @param money 
	 */
	public void showExceptionalInput(int useid, int showid, String money) {
		View view = View.inflate(
				context,
				R.layout.dialog_exceptional_password, null);
		// Created once and reused; the content view and listeners are replaced on every call.
		if (passwordDialog == null) {
			passwordDialog = new Dialog(context,R.style.action_sheet);
		}
		passwordDialog.setContentView(view);
		passwordDialog.setCanceledOnTouchOutside(false);
		Window window = passwordDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		final EditText et_pwd=(EditText) view.findViewById(R.id.et_pwd);
		TextView tv_pay=(TextView) view.findViewById(R.id.tv_pay);
		TextView tv_forgort_pwd=(TextView) view.findViewById(R.id.tv_forgort_pwd);
		TextView tv_exceptional_pw_money=(TextView) view.findViewById(R.id.tv_exceptional_pw_money);
		// Also stores the amount in the money field that gotoPay sends as SumPrice.
		tv_exceptional_pw_money.setText(money+"元");
		this.money=money;
		tv_forgort_pwd.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null
						&& GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				Intent intent=new Intent(context, SetPayPasswordActivity.class);
				startActivity(intent);

			}
		});
		int[] screen = Utils.getScreenSize(context);
		lp.width = screen[0];
		// Dialog is full screen width and 30% of screen height.
		lp.height = (int) (screen[1] * 0.3);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		ImageView iv_close=(ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (sound != null
						&& GlobalApplication.getInstance().isSound) {
					sound.playSoundEffect();
				}
				passwordDialog.dismiss();
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Hides that view through the activity's AQuery on every keystroke in the password
				// field.
				aq.id(R.id.ll_search_message_recommend).gone();
				// Exactly six characters triggers the check; a seventh character does not trigger
				// it again, and deleting back to six triggers it once more.
				if(s.length()==6){
					userid=useid;
					usershowid=showid;
					pwExceptional=et_pwd.getText().toString().trim();
					// Posts the pay-password status query without a spinner; the reply comes to
					// processSuccess, or to processError with "请登录" when the session has expired.
					getIsSeetingPW();
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		passwordDialog.show();
		// Runs 100 ms after show, on the Timer's thread, to toggle the keyboard so it opens for
		// the new password field.
		Timer timer = new Timer();  
		timer.schedule(new TimerTask() {  
	            public void run() {  
	                InputMethodManager inputManager =  
	            (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);  
	        }  
		}, 100); 
	}
	/**
	 * 打赏
	 */
	public  void gotoPay(){
		// Reads UserId from preferences, and target, show, type and amount from fields filled
		// earlier in the tip flow; ajaxOfPost masks PayWard only in the log.
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ToUserId", userid);
		params.put("PayWard", pwExceptional);
		params.put("PaySource", "android");
		params.put("ShowId",usershowid);
		params.put("ShowType", ShowType);
		params.put("SumPrice", money);
		// Sent with the default handler, so the result reaches processSuccess with this URL or
		// reaches processError.
		ajaxOfPost("http://m.app-server.example/api/AppUserShow/Pay", params, true);
	}
	private void getIsSeetingPW() {
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("userId", GlobalApplication.spUtil.getLong("UserID", 0));
		ajaxOfPost("http://m.app-server.example/api/AppUserInfo/GetUserPayPwd", params, false);
	}
	/**
	 * 3微信，2支付宝
	 * @param PayWay
	 * @param ShowType
	 */
	public  void makeExceptionalBill(int PayWay, int ShowType){
		Map<String, Object> params=new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ToUserId", userid);
		params.put("PayWay", PayWay);
		params.put("PaySource", "android");
		params.put("ShowId",usershowid);
		params.put("ShowType", ShowType);
		params.put("SumPrice", money);
		// Shows the spinner while the order request runs; the reply goes to processSuccess or to
		// processError.
		ajaxOfPost("http://m.app-server.example/Api/AppUserOrder/CreateAndroidUserReward", params, true);
	}
}
