/*
 * Collects a phone number, an SMS verification code and a password entered twice, then hands a
 * filled RegisterUser to Login_FillData_Activity. Requesting a code posts the phone to the server.
 * A code that comes back is kept in validCodeStr and starts a 60-second countdown that keeps the
 * request button disabled. Submitting checks each field in a fixed order and compares the typed
 * code with validCodeStr. It stores DataUtil.md5 of the password in the bean and passes the bean
 * on as the "bean" extra. A bean arriving in the launching or a reused Intent prefills the phone
 * field.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.RegisterUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名: Login_Register_Activity.java </br>
 * 功能: 注册界面</br>
 */

public class Login_Register_Activity extends BaseActivity implements View.OnClickListener {
	private Context context;
	String TAG = "Login_Register_Activity";
	private TextView tv_topTitle;
	private EditText et_new_pwd;
	private EditText et_confirm_pwd;
	private EditText et_phone;
	private CheckBox chbox_protocol;
	/**
	 * Holds the code from the last successful request and stays empty until then. Because an empty
	 * typed code is rejected earlier in onClick, submitting before any request always fails the
	 * code comparison.
	 */
	private String validCodeStr = "";
	private EditText et_verify_code;
	private Button btn_get_verify_code;
	/**
	 * Created in initView and cancelled in onDestroy, so initView must run before the activity can
	 * be destroyed.
	 */
	private GetVerifyCodeTimeCount timeCount;
	private RegisterUser registerUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_register);
		MyApplication.addActivity(this);
		context = this;
		initTitle();
		initView();
		// Must come after initView, because initRegisterUser writes into et_phone.
		initRegisterUser(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// 处理同一栈顶的消息复用(循环利用)
		super.onNewIntent(intent);
		// Replaces registerUser with the new Intent's bean, or with a fresh one if there is none,
		// so values set on the old bean are dropped. et_phone is not cleared when no bean arrives.
		initRegisterUser(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops pending ticks so onTick and onFinish no longer update the button after the screen
		// is gone.
		timeCount.cancel();
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("注册");
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		btn_get_verify_code = (Button) findViewById(R.id.btn_get_verify_code);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd.setKeyListener(DataUtil.pwdKeyListener);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		et_confirm_pwd.setKeyListener(DataUtil.pwdKeyListener);
		chbox_protocol = (CheckBox) findViewById(R.id.chbox_protocol);
		// A total of 60000 ms in 1000 ms steps, so the button shows about sixty one-second ticks.
		timeCount = new GetVerifyCodeTimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	private void initRegisterUser(Intent intent) {
		// The "bean" extra may be absent. In that case the result is null and a new empty
		// RegisterUser is used.
		registerUser = (RegisterUser) intent.getSerializableExtra("bean");
		if (registerUser == null) {
			registerUser = new RegisterUser();
		} else {
			et_phone.setText(registerUser.getUserName());
		}
	}

	@Override
	public void onClick(View v) {
		String phone = et_phone.getText().toString();
		switch (v.getId()) {
		case R.id.btn_get_verify_code:// 发送验证码方法
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {

				// The length test rejects short input before isMobileNo runs, for example a
				// 10-digit "1380013800".
				if (phone.length() < 11 || !DataUtil.isMobileNo(phone)) {
					Toast.makeText(context, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
				} else {
					// 此处执行发送验证码并且开始倒计时操作
					getVerifyCode(phone);
				}
			}
			break;
		case R.id.tv_protocol:
			Intent intent = new Intent(context, Login_UserProtocol_Activity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.btn_register:

			String validCode = et_verify_code.getText().toString();
			String newPwd = et_new_pwd.getText().toString();
			String confirmPwd = et_confirm_pwd.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else if (phone.length() < 11 || !DataUtil.isMobileNo(phone)) {
				Toast.makeText(context, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(validCode)) {
				Toast.makeText(context, "验证码不能为空！", Toast.LENGTH_SHORT).show();
			} else if (!validCodeStr.equals(validCode)) {
				Toast.makeText(context, "验证码错误！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
				Toast.makeText(context, "请输入新密码，长度不小于6！", Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(confirmPwd)) {
				Toast.makeText(context, "请再次输入密码！", Toast.LENGTH_SHORT).show();
			} else if (!confirmPwd.equals(newPwd)) {
				Toast.makeText(context, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
			} else if (!chbox_protocol.isChecked()) {
				Toast.makeText(context, "请勾选同意用户协议", Toast.LENGTH_SHORT).show();
			} else {
				registerUser.setUserName(phone);
				// The bean carries DataUtil.md5(newPwd), not the typed text.
				registerUser.setPassword(DataUtil.md5(newPwd));
				registerUser.setValidCode(validCode);
				registerUser.setLoginWay("0");
				startActivity(new Intent(context, Login_FillData_Activity.class)
						.putExtra("bean", registerUser));
			}
			break;
		}
	}

	// 获取验证码
	private void getVerifyCode(String phone) {
		sendMsg(phone);
	}

	private void sendMsg(final String phone) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// The reset screen posts to the same endpoint with type "2"; here it is "1".
		params.addBodyParameter("type", "1");
		params.addBodyParameter("userType", "1");
		HttpUtils http = new HttpUtils();
		// Both callbacks call closeDlg first, so the dialog is dismissed whatever the outcome.
		showDlg();
		String url = "http://api.example/jiaxiaotong/appUser/insertCodeAndGetCode.aspf";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
						MyLog.i(TAG, responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							// Only a status equal to 10001 counts as success. Any other value
							// shows the server's "msg" instead.
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								validCodeStr = resultJson.getJSONObject("data").getString("code");
								if (DataUtil.isnotnull(validCodeStr)) {
									// The countdown starts only when a non-empty code came back;
									// otherwise the button stays enabled.
									timeCount.start();
									showToast(context, "验证码发送成功");
								} else {
									// Resets the field to empty so that a failed read leaves
									// nothing to match against.
									validCodeStr = "";
									showToast(context, "获取验证码失败");
								}
							} else {
								// validCodeStr keeps its previous value here, so an earlier code
								// still passes the check.
								showToast(context, resultJson.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showToast(context, e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDlg();
						// 服务器连接失败
						showToast(context, "连接服务器失败，请检查你的网络");
					}
				});
	}

	/*
	 * 定义一个倒计时的内部类
	 */
	class GetVerifyCodeTimeCount extends CountDownTimer {
		public GetVerifyCodeTimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			btn_get_verify_code.setText("获取验证码");
			btn_get_verify_code.setEnabled(true);
			this.cancel();
			btn_get_verify_code.setBackgroundColor(Color.parseColor("#D1E5FE"));
			btn_get_verify_code.setTextColor(Color.parseColor("#55B4FF"));
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division floors the remaining time, so 59400 ms shows "重获(59)".
			btn_get_verify_code.setText("重获" + "(" + millisUntilFinished / 1000 + ")");
			// Disabled on every tick, so a second request cannot restart the timer until onFinish
			// enables the button again.
			btn_get_verify_code.setEnabled(false);
			btn_get_verify_code.setBackgroundColor(Color.parseColor("#CCCCCC"));
			btn_get_verify_code.setTextColor(Color.parseColor("#999999"));
		}
	}
}
