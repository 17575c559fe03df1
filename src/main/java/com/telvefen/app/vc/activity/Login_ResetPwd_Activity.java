/*
 * Resets a password using a phone number and an SMS verification code. Requesting a code posts to
 * the same endpoint as registration, with type "2". A code that comes back is kept in validCodeStr
 * and starts a 60-second countdown on the request button. Confirm checks the phone number, then
 * the code against validCodeStr, then the password length and the match between the two entries.
 * resetPwd then posts the phone, DataUtil.md5 of the new password and the code. A 10001 status
 * shows a toast and closes the screen through finishMySelf; any other result leaves it open.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名: Login_ResetPwd_Activity.java </br>
 * 功能: 新用忘记密码界面</br>
 */

public class Login_ResetPwd_Activity extends BaseActivity implements View.OnClickListener {

	private Context context;
	private TextView tv_topTitle;
	private EditText et_verify_code;
	private EditText et_new_pwd;
	private EditText et_confirm_pwd;
	private EditText et_phone;
	/**
	 * Empty until a code request succeeds. A non-empty typed code cannot match it before then, and
	 * an empty one is rejected earlier.
	 */
	private String validCodeStr = "";
	private Button btn_get_verify_code;
	private GetVerifyCodeTimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_resetpwd);
		context = this;
		initTitle();
		// initView creates timeCount, which onDestroy cancels, so this call must not be skipped.
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timeCount.cancel();
	}

	private void initView() {
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		btn_get_verify_code = (Button) findViewById(R.id.btn_get_verify_code);
		et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		et_new_pwd.setKeyListener(DataUtil.pwdKeyListener);
		et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
		et_confirm_pwd.setKeyListener(DataUtil.pwdKeyListener);
		// 60000 ms in total with a tick every 1000 ms.
		timeCount = new GetVerifyCodeTimeCount(60000, 1000);// 构造CountDownTimer对象
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("找回密码");
	}

	@Override
	public void onClick(View v) {
		String phone = et_phone.getText().toString();
		switch (v.getId()) {
		case R.id.btn_confirm:
			String yanZhengMa = et_verify_code.getText().toString();
			String newPwd = et_new_pwd.getText().toString();
			String confirmPwd = et_confirm_pwd.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {

				// Input shorter than 11 characters fails before isMobileNo is consulted.
				if (phone.length() < 11 || !DataUtil.isMobileNo(phone)) {
					Toast.makeText(context, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(yanZhengMa)) {
					Toast.makeText(context, "验证码不能为空！", Toast.LENGTH_SHORT).show();
				} else if (!validCodeStr.equals(yanZhengMa)) {
					Toast.makeText(context, "验证码错误！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
					Toast.makeText(context, "请输入新密码，长度不小于6！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(confirmPwd)) {
					Toast.makeText(context, "请再次输入密码！", Toast.LENGTH_SHORT).show();
				} else if (!confirmPwd.equals(newPwd)) {
					Toast.makeText(context, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
				} else {
					// 重置密码
					resetPwd(phone,DataUtil.md5(newPwd),yanZhengMa);
				}

			}
			break;
		case R.id.btn_get_verify_code:
			if (TextUtils.isEmpty(phone)) {
				Toast.makeText(context, "请输入手机号码", Toast.LENGTH_SHORT).show();
			} else {

				if (phone.length() < 11 || !DataUtil.isMobileNo(phone)) {
					Toast.makeText(context, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
				} else {
					// 此处执行发送验证码并且开始倒计时操作
					getVerifyCode(phone);
				}
			}
			break;
		}
	}

	//重置密码
	private void resetPwd(String phone,String newPwd,String yanZhengMa) {
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// The old password is sent as an empty string; the new one travels in newPassword as the
		// hash.
		params.addBodyParameter("password", "");
		params.addBodyParameter("newPassword", newPwd);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("validCode", yanZhengMa);
		params.addBodyParameter("userType", "1");
		HttpUtils http = new HttpUtils();
		showDlg();
		String url = "http://api.example/jiaxiaotong/appUser/resetPassword.aspf";
		// Only logs the request. The new password is replaced with *** in the text, while the real
		// values go in the POST body.
		MyLog.i(MyLog.TAG_I_URL, url+"?phone="+phone+"&password=&newPassword=***&type=1&validCode="+yanZhengMa);
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							// Only 10001 is treated as success.
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								
								showToast(context, "修改成功");
								// Closes this screen after a successful reset. On other statuses
								// the user stays here to retry.
								finishMySelf(Login_ResetPwd_Activity.this);
								
							} else {
								// Shows the server's own message; the fields keep their content
								// for another attempt.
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
						showToast(context, "连接服务器失败，请检查你的网络,msg:"+msg);
					}
				});
	}

	

	// 获取验证码
	private void getVerifyCode(String phone) {
		sendMsg(phone);
	}

	private void sendMsg(String phone) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("phone", phone);
		// Type "2" here versus "1" in registration, on the same endpoint.
		params.addBodyParameter("type", "2");
		params.addBodyParameter("userType", "1");
		HttpUtils http = new HttpUtils();
		showDlg();
		String url = "http://api.example/jiaxiaotong/appUser/insertCodeAndGetCode.aspf";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// Overwrites any earlier code, so only the newest one is accepted
								// at confirm.
								validCodeStr = resultJson.getJSONObject("data").getString("code");
								if (DataUtil.isnotnull(validCodeStr)) {
									// Starts the countdown only for a non-empty code, leaving the
									// button usable after an empty reply.
									timeCount.start();
									showToast(context, "验证码发送成功");
								} else {
									// Clears the field so that an unusable value from the reply
									// cannot be matched.
									validCodeStr = "";
									showToast(context, "获取验证码失败");
								}
							} else {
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
			// Remaining milliseconds are floored to whole seconds, so 30999 ms shows "重获(30)".
			btn_get_verify_code.setText("重获" + "(" + millisUntilFinished / 1000 + ")");
			btn_get_verify_code.setEnabled(false);// 设置不能点击
			btn_get_verify_code.setBackgroundColor(Color.parseColor("#CCCCCC"));
			btn_get_verify_code.setTextColor(Color.parseColor("#999999"));
		}
	}
}
