/*
 * Lets the current user edit their name and phone number and saves the change to the server.
 * initView pre-fills both fields from the application's current user and turns the title bar's
 * right button into a save button. onClick validates the inputs in order and only then calls
 * commitData, which posts parentId, name and phone. On status 10001, the in-memory current user
 * gets the same values, the application's data-change flag is set and the activity finishes. Other
 * outcomes leave the stored user untouched and show a toast.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.os.Bundle;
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
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.util.DataUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class Mine_ModifyData_Activity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_topTitle;
    private Button btn_topRight;
    private EditText et_user_name, et_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_modifydata);
        context = this;
        this.initTitle();
        this.initView();
    }

    private void initView() {
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        btn_topRight = (Button) findViewById(R.id.btn_topRight);
        btn_topRight.setVisibility(View.VISIBLE);
        btn_topRight.setText("保存");
        btn_topRight.setOnClickListener(this);
        // A null name or phone on the stored user is shown as an empty field.
        et_user_name.setText(MyApplication.myApplication.getCurrentUser().getName()==null?"":MyApplication.myApplication.getCurrentUser().getName());
        et_phone.setText(MyApplication.myApplication.getCurrentUser().getPhone()==null?"":MyApplication.myApplication.getCurrentUser().getPhone());
    }

    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("修改资料");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_topRight:
                //点击修改保存按钮
                if (!DataUtil.isnotnull(et_user_name.getText().toString())) {
                    showToast(this, "请输入真实姓名");
                } else if (!DataUtil.isnotnull(et_phone.getText().toString())) {
                    showToast(this, "请输入电话号码");
                } else if (et_phone.getText().toString().length() < 11|| !DataUtil.isMobileNo(et_phone.getText().toString())) {
                    Toast.makeText(context, "请输入正确的11位手机号码", Toast.LENGTH_SHORT).show();
                } else {
                    commitData(et_user_name.getText().toString(), et_phone.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据修改
     */
    private void commitData(final String name, final String phone) {
        // name and phone are final so the success callback can copy exactly the submitted values
        // into the current user.
        showDlg();
        RequestParams params = new RequestParams();
        params.addBodyParameter("parentId",MyApplication.myApplication.getCurrentUser().getId());
        params.addBodyParameter("name", name);
        params.addBodyParameter("phone", phone);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://school-app.example/jiaxiaotong/appUser/editParentData.aspf", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDlg();
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        // The local user is updated only after the server reports success, so a
                        // failed save leaves it as it was.
                        MyApplication.myApplication.getCurrentUser().setName(name);
                        MyApplication.myApplication.getCurrentUser().setPhone(phone);
                        // Sets a flag on the shared application object recording that the user's
                        // data changed.
                        MyApplication.myApplication.setDataChangeState(true);
                        showToast(Mine_ModifyData_Activity.this, "修改成功");
                        Mine_ModifyData_Activity.this.finishMySelf(Mine_ModifyData_Activity.this);
                    } else {
                        showToast(Mine_ModifyData_Activity.this, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is shown as the exception text, and the
                    // screen stays open.
                    e.printStackTrace();
                    showToast(Mine_ModifyData_Activity.this, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDlg();
                showToast(Mine_ModifyData_Activity.this, "连接服务器失败，请检查你的网络");
            }
        });
    }
}
