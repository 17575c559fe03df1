/*
 * Sends login requests and turns a successful reply into the current app user, then registers a
 * push alias, saves the credentials and opens the next screen. Subclasses build RequestParams and
 * call one of the two login overloads. Each posts through HttpUtils and handles the reply in its
 * callbacks. On status "10001" they run parseUserJson, setPushAlias and setmEditor in that order,
 * because the last two read back the user just stored in MyApplication. The four-argument overload
 * always opens Index_Activity and calls the onLoginFailed hook when the login is rejected or the
 * connection fails. The six-argument one opens the screen chosen by GotoTheActivity and sends
 * unbound third-party logins to Login_FillData_Activity.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.config.Config;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.DefaultChildBean;
import com.telvefen.app.model.bean.ParentBean;
import com.telvefen.app.model.bean.RegisterUser;
import com.telvefen.app.vc.jpush.JPushSetAlias;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_BaseActivity extends BaseActivity {

	/**
	 * Both are set in onCreate through initShredPreferences, so subclasses can use them only after
	 * super.onCreate has run.
	 */
	protected SharedPreferences mShared;
	protected SharedPreferences.Editor mEditor;
	/** 极光推送添加别名 */
	protected JPushSetAlias jpush;
	private String TAG = "Login_BaseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Created here because setPushAlias uses it as soon as a login succeeds.
		jpush = new JPushSetAlias(getApplicationContext());

		initShredPreferences();
	}

	/**
	 * 初始化SharedPreferences
	 */
	private void initShredPreferences() {
		mShared = getSharedPreferences(Config.SharedPreferences_telvefen, MODE_APPEND);
		mEditor = mShared.edit();
	}

	// 登录
	protected void login(RequestParams params, final String loginway, String loginurl, final String passwordMD5) {
		// closeDlg runs first in each callback, so the progress dialog that callers open with
		// showDlg is dismissed on every outcome, including parse errors.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, loginurl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				try {
					MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
					JSONObject jsonObject = new JSONObject(responseInfo.result.toString());

					// A missing "status" key, or a missing key inside parseUserJson, lands in the
					// catch, which shows the exception text but does not call onLoginFailed.
					if (jsonObject.getString("status").equals("10001")) {
						// setUser must come first because setPushAlias and setmEditor both read
						// the user back through getCurrentUser().
						MyApplication.myApplication.setUser(parseUserJson(jsonObject, loginway));
						setPushAlias();
						setmEditor(passwordMD5);
						showToast(Login_BaseActivity.this, "登录成功");
						gotoActivity(Index_Activity.class, null);
						MyApplication.finishAllActivity();
					} else {
						String msg = jsonObject.getString("msg");
						showToast(Login_BaseActivity.this, msg);
						onLoginFailed();
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(Login_BaseActivity.this, e.toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(Login_BaseActivity.this, msg);
				onLoginFailed();
			}
		});
	}

	/**
	 * 推送别名为 parent+默认孩子id，没有默认孩子时为 parent0
	 */
	private void setPushAlias() {
		DefaultChildBean child = MyApplication.myApplication.getCurrentUser().getDefaultChild();
		// child is null whenever parseUserJson saw a defaultStatus other than "1".
		String childId = child == null ? "0" : child.getChildId();
		jpush.setAlias("parent" + childId);
		MyLog.i(MyLog.TEST_GETINFO, "parent" + childId);
	}

	/**
	 * 登录被拒绝或连接失败后调用；启动页据此进入首页
	 */
	protected void onLoginFailed() {
	}

	/**
	 * 登陆
	 */
	protected void login(RequestParams params, final String passwordMD5, final String pwd, final String platform, final String loginway, String loginurl) {
		// type=1 is always added to the caller's parameters, and the log line below masks the
		// password instead of printing params.
		params.addBodyParameter("type", "1");
		HttpUtils http = new HttpUtils();
		MyLog.i(TAG, loginurl + "?" + "10000000000" + "&password=***" + "&type=1");
		http.send(HttpRequest.HttpMethod.POST, loginurl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				try {
					MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
					JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
					String status = jsonObject.getString("status");
					if (status.equals("10001")) {
						MyApplication.myApplication.setUser(parseUserJson(jsonObject, loginway));
						setPushAlias();
						setmEditor(passwordMD5);
						showToast(Login_BaseActivity.this, "登录成功");
						// GotoTheActivity reuses this activity's own Intent, so its extras travel
						// on to the destination screen.
						startActivity(GotoTheActivity());
						MyApplication.finishAllActivity();
					} else if ("1".equals(loginway) && "10008".equals(status)) {// 只有第三方登陆未绑定手机号才需要跳到填写资料界面
						// pwd is the raw value the caller passed, which for third-party login is
						// the platform user id, and platform is the caller's loginType; userName
						// and validCode stay empty for the next screens to fill.
						RegisterUser registerUser = new RegisterUser();
						registerUser.setUserName("");
						registerUser.setPassword(pwd);
						registerUser.setLoginWay("1");
						registerUser.setValidCode("");
						registerUser.setPlatform(platform);

						if (Login_BaseActivity.this != null) {
							startActivity(new Intent(Login_BaseActivity.this, Login_FillData_Activity.class).putExtra("bean", registerUser));
						}
					} else {
						String msg = jsonObject.getString("msg");
						showToast(Login_BaseActivity.this, msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					showToast(Login_BaseActivity.this, e.toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(Login_BaseActivity.this, msg);
			}
		});
	}

	/**
	 * 设置sharepreferences
	 */
	private void setmEditor(String pwdMD5) {
		// Reads the user name and login way from the user stored by setUser, so it must run after
		// a successful parse. The password saved is whatever the caller passed as passwordMD5, and
		// commit writes synchronously.
		mEditor.putString(Config.telvefen_accounts, MyApplication.myApplication.getCurrentUser().getUserName());
		mEditor.putString(Config.telvefen_password, pwdMD5);
		mEditor.putString(Config.telvefen_loginway, MyApplication.myApplication.getCurrentUser().getLoginWay());
		mEditor.commit();
	}

	/**
	 * 跳转到下一个界面
	 */
	public Intent GotoTheActivity() {
		// Reuses getIntent() instead of creating a new Intent, so extras given to this screen
		// carry over. The optional "ToActivity" extra holds the Class to open; without it,
		// Index_Activity is used.
		Intent intent = getIntent();
		if ((Class) getIntent().getSerializableExtra("ToActivity") == null) {
			intent.setClass(this, Index_Activity.class);
		} else {
			intent.setClass(this, (Class) getIntent().getSerializableExtra("ToActivity"));
		}
		return intent;
	}

	// 登录成功解析userJson
	private ParentBean parseUserJson(JSONObject jsonObject, String loginway) throws JSONException {

		ParentBean parentUser = new ParentBean();

		// data, info, child and school are all required even when there is no default child,
		// because getJSONObject throws JSONException on a missing key.
		JSONObject data = jsonObject.getJSONObject("data");

		JSONObject infoJson = data.getJSONObject("info");
		JSONObject childJson = data.getJSONObject("child");
		JSONObject schoolJson = data.getJSONObject("school");

		parentUser.setId(infoJson.getString("id"));
		parentUser.setName(infoJson.getString("name"));
		parentUser.setPhone(infoJson.getString("phone"));
		parentUser.setUserName(infoJson.getString("userName"));
		parentUser.setSex(infoJson.getString("sex"));
		parentUser.setNoticeStatus(infoJson.getString("noticeStatus"));
		parentUser.setDefaultStatus(childJson.getString("defaultStatus"));
		// Only defaultStatus "1" builds a DefaultChildBean, and the school fields are stored on
		// that child bean; any other value leaves getDefaultChild() null.
		if ("1".equals(parentUser.getDefaultStatus())) {
			DefaultChildBean defaultChildBean = new DefaultChildBean();
			defaultChildBean.setAuditStatus(childJson.getString("auditStatus"));
			defaultChildBean.setIsExpired(childJson.getString("isExpired"));
			defaultChildBean.setChildId(childJson.getString("childId"));
			defaultChildBean.setChildName(childJson.getString("childName"));
			defaultChildBean.setLogo(childJson.getString("logo"));
			defaultChildBean.setSchooldistrict(schoolJson.getString("district"));
			defaultChildBean.setSchooldid(schoolJson.getString("id"));
			defaultChildBean.setSchooldlogo(schoolJson.getString("logo"));
			defaultChildBean.setSchooldname(schoolJson.getString("name"));

			parentUser.setDefaultChild(defaultChildBean);
		}

		// 设置登录方式
		parentUser.setLoginWay(loginway);

		return parentUser;
	}

	//判断账户是否被限制
	protected void getlimittime() {
		// Opens the progress dialog itself and closes it in both callbacks. A status other than
		// 10001 is shown to the user as a bare number.
		showDlg();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", "校博士");
		String searchApplicationStatus = "http://203.0.113.29:8088/application/application/searchApplicationStatus.aspf";
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, searchApplicationStatus, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result.toString());
					int status = Integer.valueOf(resultJson.getString("status"));
					if (status == 10001) {
						JSONObject jsondata = resultJson.getJSONObject("data");
						jsondata.getString("status");
					} else {
						showToast(Login_BaseActivity.this, ""+status);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(Login_BaseActivity.this, e.toString());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(Login_BaseActivity.this, "连接服务器失败，请检查你的网络");

			}
		});

	}
}
