/*
 * Lets a parent send a leave request to a teacher. Tapping the teacher row opens
 * LatestNews_Choice_Activity with type "teacher", and the picked teacher comes back through
 * onActivityResult into choiceBean. Commit checks for a teacher with an id and for non-empty text,
 * then posts the parent id, teacher id and content. On a success status the screen returns result
 * code 1000 to its caller and closes.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.telvefen.app.model.bean.ClassCourse_ChoiceOne_Bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Index_Leave_Activity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_choiceteacher;

	private TextView tv_stu_name, tv_commit;

	private EditText et_leavecontent;

	// 选择的结果
	private ClassCourse_ChoiceOne_Bean choiceBean;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_leave_student);
		initTitleBar();
		initViews();
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		// The base title bar setup runs first; tv_title is a field inherited from BaseActivity.
		tv_title.setText("请假");
	}

	private void initViews() {

		rl_choiceteacher = (RelativeLayout) findViewById(R.id.rl_choiceteacher);
		tv_stu_name = (TextView) findViewById(R.id.tv_stu_name);
		tv_commit = (TextView) findViewById(R.id.tv_commit);
		et_leavecontent = (EditText) findViewById(R.id.et_leavecontent);

		rl_choiceteacher.setOnClickListener(this);
		tv_commit.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择老师
		if (resultCode == LatestNews_Choice_Activity.TEACHER_RESULT) {
			choiceBean = (ClassCourse_ChoiceOne_Bean) data
					.getSerializableExtra("result");
			if (DataUtil.isnotnull(choiceBean))
				tv_stu_name.setText(choiceBean.getName());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_choiceteacher:
			Intent intent = new Intent(this, LatestNews_Choice_Activity.class);
			intent.putExtra("type", "teacher");
			// Request code 1000 is not compared in onActivityResult, which goes by result code
			// only.
			startActivityForResult(intent, 1000);
			break;
		case R.id.tv_commit:
			// The teacher is checked first, so with neither a teacher nor content set, the toast
			// asks for a teacher.
			if (DataUtil.isnotnull(choiceBean)
					&& DataUtil.isnotnull(choiceBean.getId())) {
				if (DataUtil.isnotnull(et_leavecontent.getText().toString())) {
					commitLeave(choiceBean.getId(), et_leavecontent.getText()
							.toString());
				} else {
					showToast(this, "请输入请假内容");
				}
			} else {
				showToast(this, "请选择老师");
			}
			break;
		}
	}

	/**
	 * 提交请假信息
	 */
	private void commitLeave(String teacherid, String content) {
		// The dialog opened here is closed in both the success and the failure callback.
		showDlg();
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", MyApplication.myApplication
				.getCurrentUser().getId());
		params.addBodyParameter("teacherId", teacherid);
		params.addBodyParameter("content", content);
		HttpUtils http = new HttpUtils();
		// POST请求的使用
		http.send(HttpRequest.HttpMethod.POST,
		// 请求地址
				"http://edu-app.example/jiaxiaotong/appleaveevaluate/saveLeave.aspf",
				// 请求个更多的参数
				params, new RequestCallBack<String>() {
					// 如果发送请求成功
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						// 服务器返回的JSON数据
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							// 如果成功
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								showToast(Index_Leave_Activity.this, "提交成功");
								Intent intent = new Intent();
								// Result code 1000 with an empty intent tells the calling screen
								// that the leave was saved.
								setResult(1000, intent);
								finishMySelf(Index_Leave_Activity.this);
							}
							// 如果服务器返回的为错误信息
							else {
								showToast(Index_Leave_Activity.this,
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(Index_Leave_Activity.this, e.toString());
						}
					}

					// 如果服务器故障或其他
					@Override
					public void onFailure(HttpException error, String msg) {
						closeDlg();
						showToast(Index_Leave_Activity.this, "连接服务器失败，请检查你的网络");
					}
				});
	}

}
