/*
 * Shows a page in a ProgressWebView with JavaScript enabled, and picks its source from the
 * intent's "type" extra. A type of "0" loads the "url" extra directly. Types "1" and "2" POST the
 * type to the documents endpoint and render the returned HTML string through openWebView from the
 * response callback. onCreate reads the extras before building the views, so title and url are
 * non-null by the time initView uses them.
 */
package com.telvefen.app.vc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.common.views.ProgressWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity{
	private Context context;
	private TextView tv_topTitle;
	/**
	 * Only "0", "1" and "2" load anything; any other value, including null, leaves the web view
	 * empty.
	 */
	private String type;//网页类型  0表示请求URL，1和2表示从服务器获取文档
	private String title;//网页标题
	private String url;//网址
	private ProgressWebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		context = this;
		// Must run before initView, which reads type, title and url.
		initGetIntent();
		initView();
	}
	
	/**
	 * 初始化获取传递过来的值
	 */
	private void initGetIntent() {
		//获取传递过来的数据
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		url = getIntent().getStringExtra("url");
		// A missing type shows an error toast and closes the page.
		if (!DataUtil.isnotnull(type)) {
			showToast(this, "\u52a0\u8f7d\u9519\u8bef\uff0c\u8bf7\u91cd\u65b0\u52a0\u8f7d");
			finishMySelf(this);
		}
		// Title and url fall back to empty strings, so setText and loadUrl are never given null.
		if (!DataUtil.isnotnull(title)) {
			title = "";
		}
		if (!DataUtil.isnotnull(url)) {
			url = "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	private void initView() {
		//获取布局文件
		tv_topTitle = (TextView) this.findViewById(R.id.tv_topTitle);
		tv_topTitle.setText(title);
		webview = (ProgressWebView) this.findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// equals is called on the literal, so a null type matches no branch instead of throwing.
		if ("0".equals(type)) {
			webview.loadUrl(url);
		} else if ("1".equals(type)) {
			//从服务器获取文档
			getData(type);
		} else if ("2".equals(type)) {
			//从服务器获取文档
			getData(type);
		}
	}
	/**
	 * 加载网页
	 * @param data 网页内容
	 */
	public void openWebView(String data) {
		// These settings suit server-supplied HTML: zoom is off, and the single-column layout fits
		// text to the screen width.
		webview.getSettings().setSupportZoom(false);
		//适应内容大小
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setDefaultTextEncodingName("utf-8");//设置编码格式，解决中文乱码的问题
		// The HTML is passed as inline data with an empty base URL, so nothing is fetched for the
		// page itself.
		webview.loadDataWithBaseURL("", data, "text/html", "utf-8", null);
	}
	/**
	 * 是否是URL地址
	 */
	public static Boolean isUrl(String str) {
		Boolean isUrl = false;
		try {
			String regex = "^http://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?$";//设置正则表达式
			Pattern p = Pattern.compile(regex);
			Matcher m = p.matcher(str);
			isUrl = m.matches();
			if (!isUrl) {
				String restr = "^[a-zA-z]+://(\\w+(-\\w+)*)(\\.(\\w+(-\\w+)*))*(\\?\\S*)?$";
				Pattern p2 = Pattern.compile(restr);
				Matcher m2 = p2.matcher(str);
				isUrl = m2.matches();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isUrl;
	}
	
	
	/**
	 * 获取网页数据
	 * @param type 网页类型
	 */
	private void getData(String type){
		// The type goes as a POST body field. The "?type=" form appears only in the log line, not
		// in the request.
		RequestParams params=new RequestParams();
		params.addBodyParameter("type", type);
		MyLog.i(MyLog.TAG_I_URL, "http://server.example/jiaxiaotong/appadvert/searchDocuments.aspf"+"?type="+type);
		HttpUtils http=new HttpUtils();
		// The dialog is closed first in both callbacks.
		showDlg();
		http.send(HttpRequest.HttpMethod.POST, "http://server.example/jiaxiaotong/appadvert/searchDocuments.aspf", params,new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
				try {
					JSONObject resultJson=new JSONObject(responseInfo.result.toString());
					// status arrives as a string and is parsed; 10001 means success, and any other
					// value shows the server's msg field.
					if (Integer.valueOf(resultJson.getString("status"))==10001) {
						String documents=resultJson.getJSONObject("data").getString("documents");
						if (documents!=null) {
							//加载网页
							openWebView(documents);
						}
					}else{
						showToast(context, resultJson.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Parse errors, such as a missing data or documents key, show the exception
					// text as a toast.
					showToast(context, e.toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(context, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
			}
		});
	}
}
