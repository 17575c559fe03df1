/*
 * Login screen that offers phone-and-password sign-in and third-party sign-in through ShareSDK,
 * both ending in Login_BaseActivity's six-argument login. The password path validates the fields
 * and posts the MD5 of the password with login way "0". A third-party button stores its name in
 * loginType and asks the platform for the user's profile. The callbacks then post to handler,
 * which logs in with login way "1". loginType is the state shared by the click, the callback and
 * the handler.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.lidroid.xutils.http.RequestParams;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;

import java.util.HashMap;

public class Login_Index_Activity extends Login_BaseActivity implements View.OnClickListener, PlatformActionListener {
	private Button btn_topRight;
	private Context context;
	private EditText et_phone, et_pwd;
	private TextView tv_topTitle;
	private Handler handler;
	private String loginType;
	private String limitflag = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		MyApplication.addActivity(this);
		context = this;

		ShareSDK.initSDK(this);
		initTitle();
		intiView();
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("登录");
		btn_topRight = (Button) findViewById(R.id.btn_topRight);
		btn_topRight.setVisibility(View.VISIBLE);
		btn_topRight.setText("注册");
		btn_topRight.setOnClickListener(this);
	}

	private void intiView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		et_pwd.setKeyListener(DataUtil.pwdKeyListener);
		
		// Created on the UI thread, so handleMessage, and the dialog and login it starts, run on
		// the main looper. what 1 carries "id,name", 0 means cancel and -1 means error.
		handler = new Handler(new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {
				switch (msg.what) {
				case 0:// 取消
					showToast(context, "已取消");
					break;
				case 1: {
					String str = msg.obj.toString();
					// The id is the text before the first comma, so "12345,Tom" gives "12345". The
					// MD5 of loginType plus id, for example of "qq12345", is used both as the
					// userMark and as the saved password.
					String id = str.substring(0, str.indexOf(','));

					RequestParams params = new RequestParams();
					params.addBodyParameter("userMark", DataUtil.md5(loginType + id));
					showDlg();
					MyLog.i(MyLog.TEST_GETINFO, "loginType=" + loginType + ",id=" + id + ",DataUtil.md5(loginType+id)=" + DataUtil.md5(loginType + id));
					login(params, DataUtil.md5(loginType + id), id, loginType, "1", "http://app-server.example/jiaxiaotong/appUser/thirdPartySignIn.aspf");
				}
					break;
				case -1:// 错误
					showToast(context, "发生错误");
					break;
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 登录
		case R.id.btn_login:
			// The phone must be non-empty, at least 11 characters and accepted by
			// DataUtil.isMobileNo. A password shorter than 6 characters, such as "12345", gets the
			// generic wrong-credentials message and no request is sent.
			String phone = et_phone.getText().toString();
			String pwd = et_pwd.getText().toString();
			// 手机号不能为空
			if (TextUtils.isEmpty(phone)) {
				showToast(context, "请输入手机号码");
			} else if (phone.length() < 11 || !DataUtil.isMobileNo(phone)) {
				showToast(context, "请输入正确的11位手机号码");
			} else if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {// 密码长度不能小于6位
				showToast(context, "用户名或密码错误");
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("phone", phone);
				// Only the MD5 of the password is sent. The plain pwd is used only on the
				// registration branch, which requires login way "1" and so is not reached from
				// here.
				params.addBodyParameter("password", DataUtil.md5(pwd));
				showDlg();
				login(params, DataUtil.md5(pwd), pwd, "", "0", "http://app-server.example/jiaxiaotong/appUser/signIn.aspf");
			}
			break;
		// 忘记密码
		case R.id.tv_reset_pwd:
			startActivity(new Intent(context, Login_ResetPwd_Activity.class));
			break;
		// 第三方登录微信、qq、微博
		case R.id.tv_login_qq:
			loginType = "qq";
			// Unlike the other platforms, QQ's stored account and the authorization cookies are
			// cleared before authorizing.
			Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
			qq.removeAccount(true);
			ShareSDK.removeCookieOnAuthorize(true);
			authorize(qq);
			break;
		case R.id.tv_login_wechat:
			loginType = "wechat";
			Platform weChat = ShareSDK.getPlatform(this, Wechat.NAME);
			authorize(weChat);
			break;
		case R.id.tv_login_weibo:
			loginType = "weibo";
			Platform sinaWeibo = ShareSDK.getPlatform(this, SinaWeibo.NAME);
			authorize(sinaWeibo);
			break;
		// 注册
		case R.id.btn_topRight:
			startActivity(new Intent(context, Login_Register_Activity.class));
			break;
		}
	}

	// 第三方登录
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);

		// Asks for the authorized user's own profile; the result arrives in onComplete, onError or
		// onCancel with action ACTION_USER_INFOR.
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> hashMap) {
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb platDB = platform.getDb();// 获取数平台数据DB
			// 通过DB获取各种数据
			String id = platDB.getUserId();
			String name = platDB.getUserName();

			Message msg = new Message();
			msg.what = 1;
			msg.obj = id + "," + name;
			ShareSDK.removeCookieOnAuthorize(true);
			// After the id is read, the platform account is removed so the next tap authorizes
			// again. For "qq", the QZone platform's account is the one removed here.
			switch (loginType) {
			case "qq":
				Platform qzone = ShareSDK.getPlatform(context, QZone.NAME);
				qzone.removeAccount();
				break;
			case "weibo":
				Platform sina = ShareSDK.getPlatform(context, SinaWeibo.NAME);
				sina.removeAccount();
				break;
			case "wechat":
				Platform weChat = ShareSDK.getPlatform(context, Wechat.NAME);
				weChat.removeAccount();
				break;
			}

			handler.sendMessage(msg);

		}

	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Only a user-info failure posts -1 to handler, but the stack trace is printed for every
		// action.
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(-1);
		}
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		// 取消授权
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(0);
		}
	}
}
