/*
 * Collects free-text feedback from the current user and posts it to the server. onCreate inflates
 * the layout, sets the title and wires the confirm button to onClick. onClick checks the input
 * with DataUtil.isnotnull before calling commitFeedback. commitFeedback shows a progress dialog
 * and sends parentId and content as a POST body through xUtils HttpUtils. The asynchronous
 * callback closes the dialog in both onSuccess and onFailure, reports the outcome by toast, and
 * finishes the activity when the JSON status is 10001.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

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

public class Mine_Feedback_Activity extends BaseActivity implements View.OnClickListener {

    private Context context;
    private TextView tv_topTitle;
    private EditText et_input;
    private Button btn_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_feedback);
        context = this;
        this.initTitle();
        this.initView();
    }

    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("意见反馈");
    }

    private void initView() {
        et_input = (EditText) findViewById(R.id.et_input);
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_confirm.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                // The text is read once for the check and again for the request; when the check
                // fails, only a toast asking for content is shown and nothing is sent.
                if (DataUtil.isnotnull(et_input.getText().toString()))
                    commitFeedback(et_input.getText().toString());
                else
                    showToast(this, "请输入反馈内容");
                break;
            default:
                break;
        }
    }

    /**
     * 提交反馈
     */
    private void commitFeedback(String content) {
        showDlg();
        RequestParams params = new RequestParams();
        // The parent id comes from the application-wide current user, so a user must be logged in
        // when this screen submits.
        params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
        params.addBodyParameter("content", content);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://school-app.example/jiaxiaotong/appfeedback/saveFeedback.aspf", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDlg();
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    // status arrives as a string and is parsed with Integer.valueOf; 10001 is the
                    // only value the code treats as success, and any other value shows the
                    // server's msg and keeps the screen open so the user can retry.
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        showToast(Mine_Feedback_Activity.this, "提交成功");
                        Mine_Feedback_Activity.this.finishMySelf(Mine_Feedback_Activity.this);
                    } else {
                        showToast(Mine_Feedback_Activity.this, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is reported as the exception text; the dialog
                    // was already closed at the top of onSuccess.
                    e.printStackTrace();
                    showToast(Mine_Feedback_Activity.this, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDlg();
                showToast(Mine_Feedback_Activity.this, "连接服务器失败，请检查你的网络");
            }
        });
    }
}
