/*
 * Changes the current user's password. onCreate registers the activity with
 * MyApplication.addActivity, and initView limits the three password fields with
 * DataUtil.pwdKeyListener. onClick for btn_confirm validates the old, new and confirmation values,
 * then ModifiPWDToServer posts the user name as phone, MD5 digests of both passwords, type 2 and
 * userType 1. On status 10001, it opens Login_Index_Activity and calls
 * MyApplication.finishAllActivity; any other reply leaves the screen open with a toast.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_ModifyPwd_Activity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_topTitle;
    private EditText et_confirm_pwd, et_new_pwd, et_old_pwd;
    String TAG = "Mine_ModifyPwd_Activity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_modifypwd);
        MyApplication.addActivity(this);
        context = this;
        this.initTitle();
        this.initView();
    }

    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("修改密码");
    }

    private void initView() {
        et_old_pwd = (EditText) findViewById(R.id.et_old_pwd);
        et_new_pwd = (EditText) findViewById(R.id.et_new_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        // The same key listener is applied to all three fields, so DataUtil.pwdKeyListener decides
        // what characters can be typed into them.
        et_old_pwd.setKeyListener(DataUtil.pwdKeyListener);
        et_new_pwd.setKeyListener(DataUtil.pwdKeyListener);
        et_confirm_pwd.setKeyListener(DataUtil.pwdKeyListener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String oldPwd = et_old_pwd.getText().toString();
                String newPwd = et_new_pwd.getText().toString();
                String confirmPwd = et_confirm_pwd.getText().toString();
                // Checks run in order: old password present, new password at least 6 characters,
                // confirmation present, confirmation equal to new. For example, a new password
                // "abc12" fails at length 5 before the confirmation is examined.
                if (TextUtils.isEmpty(oldPwd)) {
                    Toast.makeText(context, "请输入原密码", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(newPwd) || newPwd.length() < 6) {
                    Toast.makeText(context, "请输入新密码，长度不小于6！", Toast.LENGTH_SHORT).show();
                } else if (TextUtils.isEmpty(confirmPwd)) {
                    Toast.makeText(context, "请再次输入密码！", Toast.LENGTH_SHORT).show();
                } else if (!confirmPwd.equals(newPwd)) {
                    Toast.makeText(context, "两次密码不一致，请重新输入！", Toast.LENGTH_SHORT).show();
                } else {
                    // The current user's user name is sent in the request's phone parameter.
                    ModifiPWDToServer(MyApplication.myApplication.getCurrentUser().getUserName(), oldPwd, newPwd);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 修改密码通过手机号码
     *
     * @param phone       手机号
     * @param password    原密码
     * @param newPassword 新密码
     */
    private void ModifiPWDToServer(String phone, String password, String newPassword) {
        showDlg();
        // The logged URL shows the phone but replaces both passwords with asterisks; the real
        // request sends them as body parameters, not in a query string.
        MyLog.i(TAG,"http://school-app.example/jiaxiaotong/appUser/resetPassword.aspf?phone="+phone+"&password=***&newPassword=***&type=2");

        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", phone);
        // Both passwords go out as DataUtil.md5 digests, not as the typed text.
        params.addBodyParameter("password", DataUtil.md5(password));
        params.addBodyParameter("newPassword", DataUtil.md5(newPassword));
        // type 2 and userType 1 are fixed values sent with every change from this screen.
        params.addBodyParameter("type", "2");
        params.addBodyParameter("userType", "1");
        HttpUtils http = new HttpUtils();
        MyLog.i(TAG, "http://school-app.example/jiaxiaotong/appUser/resetPassword.aspf" +"?phone="+phone+"&password=***&newPassword=***&type=2");

        http.send(HttpRequest.HttpMethod.POST, "http://school-app.example/jiaxiaotong/appUser/resetPassword.aspf", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDlg();
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    MyLog.i(TAG,responseInfo.result.toString());
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        showToast(Mine_ModifyPwd_Activity.this, "修改密码成功");
                        // The login screen is launched before finishAllActivity is called, while
                        // this activity is still running.
                        gotoActivity(Login_Index_Activity.class,null);
                        MyApplication.finishAllActivity();
                    } else {
                        showToast(Mine_ModifyPwd_Activity.this, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a malformed reply the screen stays open; closeDlg runs again after the
                    // call at the top of onSuccess.
                    closeDlg();
                    showToast(Mine_ModifyPwd_Activity.this, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDlg();
                showToast(Mine_ModifyPwd_Activity.this, "连接服务器失败，请检查你的网络");
            }
        });
    }
}
