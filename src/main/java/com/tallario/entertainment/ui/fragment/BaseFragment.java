/*
 * Base fragment that gives each screen shared lifecycle services, a common request and reply
 * pipeline, and a reward payment flow. onCreate builds the AQuery helper, the progress dialogs and
 * the sound player and registers with EventBus; onDestroy undoes this. The ajaxOfPost and
 * ajaxOfGet methods check connectivity, sign non-upload requests with headers and send each reply
 * through responseDataCallback, which picks callbackSuccess, callbackNetworkError or processError
 * by status code. The reward dialogs share fields: showExceptional stores the recipient, amount
 * and type, showExceptionalInput collects a six-character password, and rewardPayReply continues
 * with gotoPay or the password-setup dialog when a subclass's processSuccess forwards replies to
 * it.
 */
package com.tallario.entertainment.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.tallario.entertainment.R;
import com.tallario.entertainment.app.GlobalApplication;
import com.tallario.entertainment.net.protocal.Element;
import com.tallario.entertainment.ui.AccountBlanceActivity;
import com.tallario.entertainment.ui.LoginActivity;
import com.tallario.entertainment.ui.PopuWindowLoginActivity;
import com.tallario.entertainment.ui.SetPayPasswordActivity;
import com.tallario.entertainment.utils.NetworkUtils;
import com.tallario.entertainment.utils.StringUtil;
import com.tallario.entertainment.utils.Utils;
import com.tallario.entertainment.widgets.RoundImageView;
import com.tallario.entertainment.widgets.wheel.datepicker.Sound;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BaseFragment extends Fragment {
	
	/**
	 * Holds "BaseFragment" even in subclasses, because it names this class's literal rather than
	 * getClass().
	 */
	public String TAG = BaseFragment.class.getSimpleName();
	protected InputMethodManager imm;

	/**
	 * 当前的Activity
	 */
	protected Activity activity;
	/**
	 * Bound to the host activity. It sends every request and loads images, and its view lookups
	 * search the activity's layout.
	 */
	protected AQuery aq;
	protected Handler mHandler = null;
	/**
	 * Created in onCreate. It is dismissed on every non-200 reply and in processError, so a
	 * subclass that shows it gets it closed on failure.
	 */
	protected ProgressDialog pd;
	/**
	 * Login prompt dialog, built once by showPop and reused on later calls.
	 */
	private Dialog dialog;
	private View gotoLoginView;
	private ImageView iv_dialog_heart;
	private String heartPath;
	/**
	 * Spinner that AQuery shows and hides around a request when showProgressDialog is true. Each
	 * showProgressDialog overload replaces it.
	 */
	protected ProgressDialog progress;
	/**
	 * Reward dialog content. showExceptional inflates a new one on each call, while
	 * exceptionalDialog itself is created once and reused.
	 */
	public View exceptionalView;
	public Dialog exceptionalDialog;
	protected Sound sound;
	/**
	 * Selected payment way in the reward dialog. 0 pays from the balance through the password
	 * dialog; 1 and 2 create a bill with PayWay 3 and 2 respectively.
	 */
	public int exceptionPosition=0;
	/**
	 * 打赏窃用，显示的类型
	 */
	public int ShowType;
	/**
	 * The recipient id, show id, amount and password fields are written by the reward dialogs and
	 * read later by gotoPay and makeExceptionalBill. They must be set before those methods run and
	 * keep their last values after a dialog closes.
	 */
	public int userid;
	public int usershowid;
	public String money;
	public String pwExceptional;
	/**
	 * 输入支付密码的dialog
	 */
	public Dialog passwordDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The activity and the dialogs are captured before super.onCreate. buildProgressDialog
		// needs the activity to exist.
		activity = getActivity();
		aq = new AQuery(activity);
		pd = new ProgressDialog(activity);
		buildProgressDialog();
		// EventBus registration succeeds because this class declares onEventMainThread. onDestroy
		// balances it with unregister.
		EventBus.getDefault().register(this);
		sound = new Sound(activity);
		super.onCreate(savedInstanceState);
		// Clears the badge flag each time any fragment based on this class is created.
		GlobalApplication.spUtil.putBoolean("isShowAppBadger", false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The support Fragment's default returns no view, so a subclass must override this to show
		// any layout.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	/**
	 * 返回上一页 （可由布局文件里设置android:onClick="goBack"属性调用）
	 * @param view
	 */
	public void goBack(View view) {
		// Finishes the whole host activity, not just this fragment.
		activity.finish();
	}
	
	/**
	 * 弹出吐司-短
	 * 
	 * @param msg
	 */
	public void showToast(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 界面跳转，不传递数据
	 * 
	 * @param pClass
	 */
	protected void openActivity(Class<?> pClass) {
		
		// Only this overload plays the click sound; the Bundle overload and the action-string
		// overloads play none.
		if (sound != null) {
			if (GlobalApplication.getInstance().isSound) {
				sound.playSoundEffect();
			}
		}
		
		openActivity(pClass, null);
	}

	/**
	 * 界面跳转，可以传递数据
	 * 
	 * @param pClass
	 * @param pBundle
	 */
	protected void openActivity(Class<?> pClass, Bundle pBundle) {
		// Explicit intent to the given class. The bundle, when present, is copied into the extras.
		Intent intent = new Intent(getActivity(), pClass);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}
	
	/**
	 * 界面跳转，不传递数据
	 * 
	 * @param pAction
	 */
	protected void openActivity(String pAction) {
		openActivity(pAction, null);
	}
	
	/**
	 * 返回界面，携带数据  可以设置requestCode
	 * @param clazz
	 * @param pBundle
	 * @param requestCode
	 */
	protected void openActivityForResult(Class<?> clazz,Bundle pBundle,int requestCode) {
		Intent intent = new Intent(getActivity(), clazz);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		// Started from the fragment, so the result comes back to this fragment's onActivityResult
		// with the same requestCode.
		startActivityForResult(intent, requestCode);
	}
	/**
	 * 返回界面，不携带数据 设置requestCode
	 * @param clazz
	 * @param requestCode
	 */
	protected void openActivityForResult(Class<?> clazz,int requestCode) {
		openActivityForResult(clazz, null, requestCode);
	}
	
	/**
	 * 界面跳转，可以传递数据
	 * 
	 * @param pAction
	 * @param pBundle
	 */
	protected void openActivity(String pAction, Bundle pBundle) {
		// Implicit intent by action. If no activity handles the action, startActivity throws
		// ActivityNotFoundException.
		Intent intent = new Intent(pAction);
		if (pBundle != null) {
			intent.putExtras(pBundle);
		}
		startActivity(intent);
	}

	/**
	 * 隐藏或显示软键盘
	 */
	protected void hideOrShowSoftInput(boolean isShowSoft, EditText editText) {
		// Hiding uses the EditText's window token, so the EditText must be attached to a window
		// for this to have an effect.
		if (isShowSoft) {
			imm.showSoftInput(editText, 0); // 显示输入法
		} else {
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}
	
	/**
	 * 初始化加载条
	 */
	protected void buildProgressDialog() {
		// Prepares the spinner that AQuery uses for requests without showing it. Back can cancel
		// it, but a touch outside cannot.
		progress = new ProgressDialog(getActivity());
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setIndeterminate(true);
		progress.setCancelable(true);
		progress.setMessage("加载中……");
		progress.setInverseBackgroundForced(false);
		progress.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 简单加载
	 */
	public void showProgressDialog() {
		// This replaces progress, so dismissProgressDialog can close it.
		progress = new ProgressDialog(getActivity());
		progress.setIndeterminate(true);
		progress.setCancelable(true);
		progress.setMessage("请稍候，正在努力加载。。");
		progress.show();
	}
	public void showProgressDialog(String message) {
		// Same settings as buildProgressDialog with a caller-supplied message, and the dialog is
		// shown at once.
		progress = new ProgressDialog(getActivity());
		progress.setIndeterminate(true);
		progress.setCancelable(true);
		progress.setMessage(message);
		progress.setInverseBackgroundForced(false);
		progress.setCanceledOnTouchOutside(false);
		progress.show();
	}

	/**
	 * 关闭加载窗口
	 */
	public void dismissProgressDialog() {
		// Only dismisses when the dialog is showing. progress is non-null once onCreate has run.
		if(progress.isShowing()){
			progress.dismiss();
		}
	}
	
	@Override
	public void onDestroy() {
		// The spinner is closed before unregistering so no dialog outlives the fragment.
		dismissProgressDialog();
		
		EventBus.getDefault().unregister(this);

		super.onDestroy();
	}
	
	/**
	 * 收到与本类同名的类事件时关闭所在的Activity
	 * 
	 * @param clazz
	 */
	
	public void onEventMainThread(Class<?> clazz) {
		// Compares simple names ignoring case. Posting SomeFragment.class finishes the activity of
		// every registered fragment whose class is also named SomeFragment, whatever its package.
		if (getClass().getSimpleName().equalsIgnoreCase(clazz.getSimpleName())) {
			activity.finish();
		}
	}
	
	/**
	 * POST请求
	 * 
	 * @param url
	 * @param params
	 */
	public void ajaxOfPost(String url, Map<String, Object> params,
			boolean showProgressDialog) {
		// With no listener, a successful reply's payload goes to processSuccess.
		ajaxOfPost(url, params, showProgressDialog, null);
	}

	/**
	 * Receives the request URL and the full raw reply text, not only the payload.
	 */
	public interface ProcessSuccessListener {
		public void processSuccess(String method, String response);
	}
	/**
	 * Aquery Post请求
	 * 
	 * @param url
	 * @param params
	 * 
	 */
	protected void ajaxOfPost(String url, Map<String, Object> params,
			boolean showProgressDialog, final ProcessSuccessListener listener) {
		if (params != null) {
			// 支付密码不写入日志
			Map<String, Object> logParams = new HashMap<String, Object>(params);
			for (String key : new String[] {"PayWard", "PayPwd", "payPwd", "paypwd", "PayPassword"})
				if (logParams.containsKey(key))
					logParams.put(key, "***");
			Log.i("参数", logParams.toString());
		}
		// When offline, no callback runs, so neither a listener nor processSuccess hears of the
		// request.
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			if (GlobalApplication.isShowCon) {
				// The tip shows only while the global flag is set. The flag is cleared here, so
				// later offline requests stay silent until other code sets it again.
				GlobalApplication.isShowCon = false;
				GlobalApplication.networkErrorTips(getActivity());
			}
		} else {

			final AjaxCallback<String> cb = new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					responseDataCallback(url, object, status, listener);
				}
			};
			// Upload URLs get no signature headers. All other requests get a signature computed
			// from the params by Utils.makeSecert.
			if (!url.contains("/upload/")) {// 上传文件不需要签名
				cb.header("hjdsign", Utils.makeSecert(params));
				cb.header("ischeck", "no");
			}
			// AQuery keeps this timeout globally, so it also applies to the GET requests sent
			// after it.
			AjaxCallback.setTimeout(30 * 1000);
			if (showProgressDialog) {
				// AQuery shows progress while the request runs and dismisses it when the reply
				// arrives.
				aq.progress(progress).ajax(url, params, String.class, cb);

			} else {
				aq.ajax(url, params, String.class, cb);
			}

		}
	}

	/**
	 * Aquery Get请求
	 * 
	 * @param url
	 * @param params
	 * 
	 */
	public void ajaxOfGet(String url, Map<String, Object> params,
			boolean showProgressDialog) {
		ajaxOfGet(url, params, showProgressDialog, null);
	}
	/**
	 * Aquery Get请求
	 * 
	 * @param url
	 * @param params
	 *            
	 */
	public void ajaxOfGet2(String url, Map<String, Object> params,
			boolean showProgressDialog,final ProcessSuccessListener listener) {
		// Unlike ajaxOfGet, this shows the network tip on every offline call without the global
		// flag. It also appends values through their toString without encodeQueryValue.
		if(!NetworkUtils.isNetworkAvailable(getActivity())){
			GlobalApplication.networkErrorTips(getActivity());
		}else{
			// Builds the query string. For example, "a/b" with x=1 and y=2 becomes "a/b?x=1&y=2&",
			// and the trailing "&" is then cut off. A URL that already has "?" gets "&" instead.
			// Pair order follows the map's iteration order.
			if (params != null && params.size() > 0) {
				StringBuilder builderUrl = new StringBuilder(url);
				if (!url.contains("?")) {// 首次参数
					builderUrl.append("?");
				} else {
					builderUrl.append("&");
				}
				for (Map.Entry<String, ?> entry : params.entrySet()) {
					builderUrl.append(entry.getKey()).append("=")
					.append(entry.getValue()).append("&");
				}
				url = builderUrl.toString().substring(0,
						builderUrl.toString().length() - 1);
			}
			
			final AjaxCallback<String> cb = new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					responseDataCallback(url, object, status, listener);
				}
			};
			if (!url.contains("/upload/")) {// 上传文件不需要签名
				// The signature is still computed from the params map, even though the params
				// travel in the URL.
				cb.header("hjdsign", Utils.makeSecert(params));
				cb.header("ischeck", "no");
			}
			if (showProgressDialog) {
				aq.progress(progress).ajax(url, String.class, cb);
			} else {
				aq.ajax(url, String.class, cb);
			}
		}

	}
	
	/**
	 * Aquery Get请求
	 * @param url
	 * @param params
	 */
	protected void ajaxOfGet(String url, Map<String, Object> params,
			boolean showProgressDialog,final ProcessSuccessListener listener) {
		if (!NetworkUtils.isNetworkAvailable(getActivity())) {
			if (GlobalApplication.isShowCon) {
				GlobalApplication.isShowCon = false;
				GlobalApplication.networkErrorTips(getActivity());
			}
		} else {

			// Same query building as ajaxOfGet2, except that each value is passed through
			// StringUtil.encodeQueryValue before it is appended.
			if (params != null && params.size() > 0) {
				StringBuilder builderUrl = new StringBuilder(url);
				if (!url.contains("?")) {// 首次参数
					builderUrl.append("?");
				} else {
					builderUrl.append("&");
				}
				for (Map.Entry<String, ?> entry : params.entrySet()) {
					builderUrl.append(entry.getKey()).append("=")
							.append(StringUtil.encodeQueryValue(entry.getValue())).append("&");
				}
				url = builderUrl.toString().substring(0,
						builderUrl.toString().length() - 1);
			}
			// The URL that AQuery hands back includes the query string, so processSuccess and the
			// listener see the full URL for GET requests.
			final AjaxCallback<String> cb = new AjaxCallback<String>() {
				@Override
				public void callback(String url, String object, AjaxStatus status) {
					responseDataCallback(url, object, status, listener);
				}
			};
			if (!url.contains("/upload/")) {// 上传文件不需要签名
				cb.header("hjdsign", Utils.makeSecert(params));
				cb.header("ischeck", "no");
			}
			if (showProgressDialog) {
				aq.progress(progress).ajax(url, String.class, cb);
			} else {
				aq.ajax(url, String.class, cb);
			}
		}

	}

	protected void responseDataCallback(String url, String response,
			AjaxStatus status, ProcessSuccessListener listener) {
		// Picks the branch by status code. AQuery's network-error code goes to
		// callbackNetworkError, 200 to parsing, 500 to a server-error message, and any other code
		// to a message with the code, for example "…statusCode=404".
		switch (status.getCode()) {
		case AjaxStatus.NETWORK_ERROR:// 判断网络请求状态
			pd.dismiss();
			callbackNetworkError(url);
			break;
		case 200:
			callbackSuccess(url, response, status, listener);
			break;
		case 500:
			pd.dismiss();
			processError(url, "服务器错误");
			break;
		default:
			pd.dismiss();
			processError(url, "其他错误，statusCode=" + status.getCode());
			break;
		}
	}
	
	
	/**
	 * 自定义有变量pd的报错方法
	 */
	protected void processError(String url, String errMsg) {
		// The default only closes pd and ignores errMsg; a subclass that overrides this decides
		// what the user sees.
		pd.dismiss();
	}
	
	protected void parseJsonError() {

	}

	/**
	 * Aquery请求网络错误处理
	 * 
	 * @param url
	 */
	protected void callbackNetworkError(String url) {
		// Uses the application context, so this works even after the fragment has detached.
		ConnectivityManager connectivityManager = (ConnectivityManager) GlobalApplication
				.getInstance().CONTEXT
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The timeout toast and processError occur only when an active, available network exists.
		// With no network, nothing is reported, and the listener and processSuccess never run.
		if (connectivityManager != null) {
			if ((connectivityManager.getActiveNetworkInfo() != null)
					&& (connectivityManager.getActiveNetworkInfo()
							.isAvailable())) {
				GlobalApplication.getInstance().showToast("网络请求超时，请稍后重试");
				processError(url, "网络请求超时，请稍后重试");
			}
		}
	}
	
	/**
	 * Aquery请求成功后状态码是200
	 * 
	 * @param url
	 * @param response
	 */
	protected void callbackSuccess2(String url, String response,
			AjaxStatus status, ProcessSuccessListener listener) {
		// Hands over the raw reply without parsing the envelope, unlike callbackSuccess.
		if (listener != null) {
			listener.processSuccess(url, response);
		} else {
			processSuccess(url, response);
		}
	}
	

	/**
	 * Aquery请求成功后解析返回数据
	 * 
	 * @param url
	 * @param response
	 */
	
	protected void callbackSuccess(String url, String response,
			AjaxStatus status, ProcessSuccessListener listener) {
		// Logs the URL and the whole reply body.
		Log.i("返回数据", url + "--" + response);
		Element element;
		try {
			// fastjson throws on malformed text. The exception is caught, so both failure and a
			// null result end in the parse-failure toast.
			element = JSON.parseObject(response, Element.class);
		} catch (RuntimeException e) {
			element = null;
		}
		if (element == null) {
			GlobalApplication.getInstance().showToast(getClass().getSimpleName() + "-json数据解析失败");
		} else {
			// On "success", a listener gets the whole raw reply, while processSuccess gets only
			// the datas field.
			if ("success".equals(element.Status)) {
				String datas = element.getDatas();
				if (listener != null) {
					listener.processSuccess(url, response);
				} else {
					processSuccess(url, datas);
				}
			} else if ("error".equals(element.Status)) {
				processError(url, element.getMessage());
			}
		}

	}



	/**
	 * Aquery请求成功且自定义解析成功后执行的方法
	 * 
	 * @param url
	 * @param datas
	 */
	protected void processSuccess(String url, String datas) {
	}
	
	/**
	 * 判断是否已登录
	 */
	public boolean checkIfLogined() {
		// Logged in means a non-empty user name and a stored UserID that is neither 0 nor either
		// of the two ids excluded here.
		if (StringUtil.notEmpty(GlobalApplication.getInstance().getUserName())
				&& (0 != GlobalApplication.spUtil.getLong("UserID", 0)) && (!(GlobalApplication.spUtil.getLong("UserID", 0)==517)&&
						!(GlobalApplication.spUtil.getLong("UserID", 0)==518))) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 
	 * 需要登录的操作，调用此方法
	 * 
	 */
	public void callbackNeedLogin() {
		// Opens the popup login screen on top of the current activity.
		startActivity(new Intent(activity,PopuWindowLoginActivity.class));
	}
	/**
	 * 去登陆界面的弹框
	 */
	@SuppressWarnings("deprecation")
	private void showPop() {
		// The view and dialog are built on the first call only, at full screen width and 80% of
		// screen height (for example, 1080x1920 gives 1080x1536). Later calls reuse them and only
		// re-attach the listeners.
		if (gotoLoginView == null) {
			gotoLoginView = View.inflate(getActivity(),
					R.layout.dialog_goto_login, null);
			if (dialog == null) {
				dialog = new Dialog(getActivity(), R.style.action_sheet);
			}
			dialog.setContentView(gotoLoginView);
			dialog.setCanceledOnTouchOutside(false);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			int[] screen = Utils.getScreenSize(getActivity());
			lp.width = screen[0];
			lp.height = (int) (screen[1] * 0.8);
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
		}
		LinearLayout ll_gotologin = (LinearLayout) gotoLoginView
				.findViewById(R.id.ll_gotologin);
		ll_gotologin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the login screen, then closes the prompt.
				startActivity(new Intent(getActivity(), LoginActivity.class));
				dialog.dismiss();
			}
		});
		ImageView close = (ImageView) gotoLoginView
				.findViewById(R.id.center_music_window_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * 购买服务弹框
	 * 
	 * @param content
	 * @param sure
	 * @param cancle
	 */
	@SuppressWarnings("deprecation")
	public void showSeetingDialog(String title,String content, String sure,
			String cancle) {
		// Title, content and button texts come from the caller, but the confirm button always
		// opens SetPayPasswordActivity.
		View view = View.inflate(getActivity(),
				R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils
				.getActionSpSheet(getActivity(), view, 17, false, 3);
		
		TextView tv_topbar_title=(TextView) view.findViewById(R.id.tv_topbar_title);
		tv_topbar_title.setText(title);
		
		TextView tv_dialog_sure = (TextView) view
				.findViewById(R.id.tv_dialog_sure);//去设置密码
		tv_dialog_sure.setText(sure);

		TextView tv_dialog_cancle = (TextView) view
				.findViewById(R.id.tv_dialog_cancle);//取消
		tv_dialog_cancle.setText(cancle);

		TextView tv_dialog_content = (TextView) view
				.findViewById(R.id.tv_dialog_content);//设置(购买服务)
		tv_dialog_content.setText(content);

		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), SetPayPasswordActivity.class);
				startActivity(intent);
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
	 * 余额不足，去充值弹框
	 */
	public void showRechargeDialog() {
		// Uses the same layout as showSeetingDialog with fixed texts. Confirm opens the account
		// balance screen.
		View view = View.inflate(getActivity(),
				R.layout.layout_dialog_flower_none_to_buy, null);
		final Dialog dialog = Utils
				.getActionSpSheet(getActivity(), view, Gravity.CENTER, false, 3);
		((TextView) view.findViewById(R.id.tv_topbar_title)).setText("金额不足");
		((TextView) view.findViewById(R.id.tv_dialog_content)).setText("您的账户余额不足，是否去充值？");
		TextView tv_dialog_sure = (TextView) view.findViewById(R.id.tv_dialog_sure);
		tv_dialog_sure.setText("充值");
		tv_dialog_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AccountBlanceActivity.class));
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	
	/**
	 * 打赏弹框
	 */
	public void showExceptional(int useid,int showid,String headimg,int Type) {
		// Does nothing when the recipient is the logged-in user, so users cannot reward
		// themselves.
		if (GlobalApplication.spUtil.getLong("UserID", 0)!= useid) {//传进来的userid不为自己的userid
			// A fresh view is inflated on every call and placed in the reused dialog, so listeners
			// and default values start over each time, with 余额 chosen as its icons show.
			exceptionPosition=0;
			exceptionalView = View.inflate(getActivity(), R.layout.dialog_exceptional, null);
			if (exceptionalDialog == null) {
				exceptionalDialog = new Dialog(getActivity(),R.style.action_sheet);
			}
			exceptionalDialog.setContentView(exceptionalView);
			exceptionalDialog.setCanceledOnTouchOutside(false);
			Window window = exceptionalDialog.getWindow();
			WindowManager.LayoutParams lp = window.getAttributes();
			int[] screen = Utils.getScreenSize(getActivity());
			// Full width and 60% of the screen height.
			lp.width = screen[0];
			lp.height = (int) (screen[1] * 0.6);
			window.setGravity(Gravity.CENTER);
			window.setAttributes(lp);
			RoundImageView iv_exception_avatar=(RoundImageView) exceptionalView.findViewById(R.id.iv_exception_avatar);
			final EditText text=(EditText) exceptionalView.findViewById(R.id.et_content);
			ImageView iv_close=(ImageView) exceptionalView.findViewById(R.id.iv_close);
			final EditText et_exceptopmal_money=(EditText) exceptionalView.findViewById(R.id.et_exceptopmal_money);
			final TextView tv_exceptional_suiji=(TextView) exceptionalView.findViewById(R.id.tv_exceptional_suiji);
			final LinearLayout ll_exceptional_blance=(LinearLayout) exceptionalView.findViewById(R.id.ll_exceptional_blance);
			final LinearLayout  ll_exceptional_weixin=(LinearLayout) exceptionalView.findViewById(R.id.ll_exceptional_weixin);
			final LinearLayout  ll_exceptional_alipay=(LinearLayout) exceptionalView.findViewById(R.id.ll_exceptional_alipay);
			final ImageView iv_exceptional_blance=(ImageView) exceptionalView.findViewById(R.id.iv_exceptional_blance);
			final ImageView iv_exceptional_weixin=(ImageView) exceptionalView.findViewById(R.id.iv_exceptional_weixin);
			final ImageView iv_exceptional_alipay=(ImageView) exceptionalView.findViewById(R.id.iv_exceptional_alipay);
			final TextView tv_exceptional_balance=(TextView) exceptionalView.findViewById(R.id.tv_exceptional_balance);
			final TextView tv_exceptional_weixin=(TextView) exceptionalView.findViewById(R.id.tv_exceptional_weixin);
			final TextView tv_exceptional_alipay=(TextView) exceptionalView.findViewById(R.id.tv_exceptional_alipay);
			// Default amount. It satisfies the regex below, so the watcher leaves it unchanged.
			et_exceptopmal_money.setText("5.20");
			//利用正则表达式进行判断
			String matchs="^([1-9]\\d{0,4}|0)([.]?|(\\.\\d{1,2})?)$";
			final Pattern pat=Pattern.compile(matchs);
			et_exceptopmal_money.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					Matcher mat=pat.matcher(s);
					boolean rs=mat.matches();
					if(!rs){
						if(StringUtil.notEmpty(s.toString().trim())){
							// Drops the last character of an invalid entry. setText fires this
							// watcher again, so trimming repeats until the text matches or is
							// empty. For example, "5.201" becomes "5.20".
							et_exceptopmal_money.setText(s.toString().substring(0, s.length()-1));
						}
					}
				}
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				}
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			//设置头像
			aq.id(iv_exception_avatar).image(headimg);
			Button choose_cam=(Button) exceptionalView.findViewById(R.id.choose_cam);
			choose_cam.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
					
					//判断输入的金额
					if(StringUtil.empty(et_exceptopmal_money.getText().toString().trim())){
						showToast("请输入打赏金额！");
						return;
					}else{
						if(0==Double.parseDouble(et_exceptopmal_money.getText().toString().trim())){
							showToast("金额不能为0！");
							return;
						}
					}
					// Stored before branching because the later requests and reply handlers read
					// these fields rather than their arguments.
					userid=useid;
					usershowid=showid;
					money=et_exceptopmal_money.getText().toString().trim();
					ShowType=Type;
					switch (exceptionPosition) {
					case 0://余额
						showExceptionalInput(useid,showid,et_exceptopmal_money.getText().toString().trim());
						
						break;
					case 1://微信
						makeExceptionalBill(3,ShowType);
						
						break;
					case 2://支付宝
						makeExceptionalBill(2,ShowType);
						
						break;
					default:
						break;
					}
				}
			});
			tv_exceptional_suiji.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
					// Toggles between typed and random amounts by the label text. Leaving random
					// mode clears and re-enables the field.
					if("修改金额".equals(tv_exceptional_suiji.getText().toString().trim())){
						tv_exceptional_suiji.setText("随机金额");
						et_exceptopmal_money.setEnabled(true);
						et_exceptopmal_money.setText("");
					}else {
						tv_exceptional_suiji.setText("修改金额");
						et_exceptopmal_money.setEnabled(false);
						// Random value in [0, 100) with two decimals, using Locale.US so that the
						// decimal separator is a dot, which the regex and parseDouble accept.
						// Rounding can give "0.00", which the zero check then rejects, or
						// "100.00".
						et_exceptopmal_money.setText(String.format(Locale.US, "%.2f", Math.random()*100));
					}
				}
			});
			ll_exceptional_blance.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
					// Each payment row sets exceptionPosition and highlights its own icon and
					// label while graying the other two.
					exceptionPosition=0;
					iv_exceptional_blance.setImageResource(R.drawable.exceptional_blance_red);
					iv_exceptional_weixin.setImageResource(R.drawable.exceptional_weixin_gray);
					iv_exceptional_alipay.setImageResource(R.drawable.exceptional_alipay_gray);
					tv_exceptional_balance.setTextColor(getResources().getColor(R.color.text_color_exceptional));
					tv_exceptional_weixin.setTextColor(getResources().getColor(R.color.text_color_gray));
					tv_exceptional_alipay.setTextColor(getResources().getColor(R.color.text_color_gray));					
				}
			});
			ll_exceptional_weixin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
					exceptionPosition=1;
					iv_exceptional_blance.setImageResource(R.drawable.exceptional_blance_gray);
					iv_exceptional_weixin.setImageResource(R.drawable.exceptional_weixin_red);
					iv_exceptional_alipay.setImageResource(R.drawable.exceptional_alipay_gray);
					tv_exceptional_balance.setTextColor(getResources().getColor(R.color.text_color_gray));
					tv_exceptional_weixin.setTextColor(getResources().getColor(R.color.text_color_exceptional));
					tv_exceptional_alipay.setTextColor(getResources().getColor(R.color.text_color_gray));					
				}
			});
			ll_exceptional_alipay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (sound != null) {
						if (GlobalApplication.getInstance().isSound) {
							sound.playSoundEffect();
						}
					}
					exceptionPosition=2;
					iv_exceptional_blance.setImageResource(R.drawable.exceptional_blance_gray);
					iv_exceptional_weixin.setImageResource(R.drawable.exceptional_weixin_gray);
					iv_exceptional_alipay.setImageResource(R.drawable.exceptional_alipay_red);
					tv_exceptional_balance.setTextColor(getResources().getColor(R.color.text_color_gray));
					tv_exceptional_weixin.setTextColor(getResources().getColor(R.color.text_color_gray));
					tv_exceptional_alipay.setTextColor(getResources().getColor(R.color.text_color_exceptional));					
				}
			});
			
			iv_close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing only dismisses; the shared reward fields keep their last values.
					exceptionalDialog.dismiss();
				}
			});
			exceptionalDialog.show();
		}
	}
	/**
	 *输入密码打赏弹框
	 */
	public void showExceptionalInput(int useid,int showid,String money) {
		// Builds a new view in the reused passwordDialog each call, at full width and 30% of
		// screen height.
		View view = View.inflate(getActivity(), R.layout.dialog_exceptional_password, null);
		if (passwordDialog == null) {
			passwordDialog = new Dialog(getActivity(),R.style.action_sheet);
		}
		passwordDialog.setContentView(view);
		passwordDialog.setCanceledOnTouchOutside(false);
		Window window = passwordDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		final EditText et_pwd=(EditText) view.findViewById(R.id.et_pwd);
		TextView view1=(TextView) view.findViewById(R.id.tv_pay);
		TextView tv_forgort_pwd=(TextView) view.findViewById(R.id.tv_forgort_pwd);
		TextView tv_exceptional_pw_money=(TextView) view.findViewById(R.id.tv_exceptional_pw_money);
		tv_exceptional_pw_money.setText(money+"元");
		// Replaces the amount stored by showExceptional with the value passed in.
		this.money=money;
		tv_forgort_pwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null) {
					if (GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
				}
				Intent intent = new Intent(getActivity(), SetPayPasswordActivity.class);
				startActivity(intent);
			}
		});
		int[] screen = Utils.getScreenSize(getActivity());
		lp.width = screen[0];
		lp.height = (int) (screen[1] * 0.3);
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		ImageView iv_close=(ImageView) view.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sound != null) {
					if (GlobalApplication.getInstance().isSound) {
						sound.playSoundEffect();
					}
				}
				passwordDialog.dismiss();
			}
		});
		et_pwd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				//隐藏最近搜索
				aq.id(R.id.ll_search_message_recommend).gone();
				// The check fires each time the text reaches exactly six characters. Deleting and
				// retyping sends another request.
				if(s.length()==6){
					userid=useid;
					usershowid=showid;
					pwExceptional=et_pwd.getText().toString().trim();
					//判断密码是否正确
					getIsSeetingPW();
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
			
		});
		passwordDialog.show();
		// Waits 100 ms after show before toggling the soft keyboard, so the dialog's window is up
		// first. The task runs on the Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
	/**
	 *支付支付功能
	 */
	public void gotoPay(){
		// Posts the balance payment with a spinner. The password goes under PayWard, one of the
		// keys masked in the log. The reply reaches rewardPayReply only through a subclass's
		// processSuccess.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ToUserId", userid);
		params.put("PayWard", pwExceptional);
		params.put("PaySource", "android");
		params.put("ShowId", usershowid);
		params.put("ShowType", ShowType);
		params.put("SumPrice", money);
		ajaxOfPost("https://m.api.example/api/AppUserShow/Pay", params, true);
	}
	/**
	 * 判断用户是否设置支付密码 --post
	 */
	private void getIsSeetingPW() {
		
		// Asks the server about the user's payment password without a spinner.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("userId", GlobalApplication.spUtil
				.getLong("UserID", 0));
		ajaxOfPost("https://m.api.example/api/AppUserInfo/GetUserPayPwd", params, false);
	}
	/**
	 * The reward dialog's balance payment (showExceptionalInput) goes on with the replies to getIsSeetingPW and
	 * gotoPay, for a subclass's processSuccess; false for any other reply.
	 */
	protected boolean rewardPayReply(String url, String datas) {
		if ("https://m.api.example/api/AppUserInfo/GetUserPayPwd".equals(url)) {
			// Reads the second comma-separated field of datas. parseBoolean gives true only for
			// "true" in any case; for example, "x,true" pays, and any other value leads to the
			// password-setup prompt.
			if (Boolean.parseBoolean(datas.split(",")[1])) {
				gotoPay();
			} else {
				// The password dialog is closed before the setup dialog opens, so the two are not
				// stacked.
				passwordDialog.dismiss();
				showSeetingDialog("设置支付密码", "亲，您需要先设置支付密码？", "设置", "取消");
			}
		} else if ("https://m.api.example/api/AppUserShow/Pay".equals(url)) {
			// On a successful payment reply, both reward dialogs are closed.
			showToast("打赏成功");
			passwordDialog.dismiss();
			exceptionalDialog.dismiss();
		} else {
			return false;
		}
		return true;
	}
	/**
	 * The ShowType parameter shadows the field of the same name. rewardPayReply does not match
	 * this request's reply, so a subclass's processSuccess must handle it.
	 */
	public void makeExceptionalBill(int PayWay,int ShowType){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("UserId", GlobalApplication.spUtil.getLong("UserID", 0));
		params.put("ToUserId", userid);
		params.put("PayWay", PayWay);
		params.put("PaySource", "android");
		params.put("ShowId", usershowid);
		params.put("ShowType", ShowType);
		params.put("SumPrice", money);
		ajaxOfPost("https://m.api.example/Api/AppUserOrder/CreateAndroidUserReward", params, true);
	}
}
