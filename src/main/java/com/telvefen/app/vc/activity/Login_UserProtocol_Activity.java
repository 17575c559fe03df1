/*
 * Shows a text document fetched from the server, under a title chosen by the "type" extra of the
 * starting Intent. onCreate reads the extra first, because both the title lookup and the POST body
 * depend on it. It then binds the views and sends the request. The callback writes the returned
 * document into tv_content, or shows the server message or error as a toast. The progress dialog
 * opened before sending is closed on both success and failure.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.common.util.MyLog;

import org.json.JSONException;
import org.json.JSONObject;

public class Login_UserProtocol_Activity extends BaseActivity{

	private Context context;
	private  TextView tv_topTitle; //头部标题
	private  TextView tv_content; //内容
	/**
	 * Defaults to 1 when the Intent carries no "type" extra, and is sent to the server as the
	 * request's "type" body value.
	 */
	private int type = 1;
	private String[] titles = { "用户协议", "关于我们" };

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_protocol);
		context = this;
		getIntentData();
		initTitle();
		initView();
		getData();
	}

	/**
	 * 获得前一页传过来的数据
	 */
	private void getIntentData() {
		type = getIntent().getIntExtra("type", 1); 
	}
	
	/**
	 * 获得控件
	 */
	private void initView() {
		tv_content=(TextView)findViewById(R.id.tv_content);
	}

	/**
	 * 初始化头部
	 */
	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		// type is 1-based: 1 picks the first title and 2 the second, so values outside 1 and 2
		// fall outside the two-element array.
		tv_topTitle.setText(titles[type - 1]);
	}
	
	
	
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", "" + type);
		HttpUtils http = new HttpUtils();
		showDlg();
		String BASE_URL = "http://app-server.example/jiaxiaotong/appadvert/searchDocuments.aspf";
		http.send(HttpRequest.HttpMethod.POST, BASE_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
						JSONObject total_json;
						try {
							total_json = new JSONObject(responseInfo.result.toString());
							int status = Integer.valueOf(total_json
									.getString("status"));
							// Only status 10001 leads to the document being shown; any other
							// status shows the server's "msg" text instead.
							if (status == 10001) {
								JSONObject dataObject = total_json.getJSONObject("data");
								String content = dataObject.getString("documents");
								tv_content.setText(content);
							} else {
								showToast(context,total_json.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(context,e.toString()); 
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						closeDlg();
						showToast(context,"连接服务器失败，请检查你的网络");
					}
				});
	}

}
