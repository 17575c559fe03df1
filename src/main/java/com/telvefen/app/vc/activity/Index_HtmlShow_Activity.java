/*
 * Shows a server-rendered page for an advert, school introduction, school honors, latest news or
 * encyclopedia entry. onCreate reads type, id and title from the launching Intent, then initView
 * sets the header and loads WEBVIEW_HTML with id and type as query parameters. The header uses the
 * passed title when DataUtil.isnotnull accepts it, and otherwise a caption chosen from type.
 */
package com.telvefen.app.vc.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;

/**
 * 网页详情：广告、学校简介、学校荣誉、最新动态、百科知识，按type和id显示服务器的页面
 */
@SuppressLint("SetJavaScriptEnabled")
public class Index_HtmlShow_Activity extends BaseActivity {
	private TextView tv_topTitle;
	private WebView web_htmlshow;
	private String type;// index, schoolintr, schoolhonor, latestnews, encyclopedia
	private String id;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_htmlshow);
		type = getIntent().getStringExtra("type");
		id = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		initView();
	}

	private void initView() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText(DataUtil.isnotnull(title) ? title : getTypeTitle());
		web_htmlshow = (WebView) findViewById(R.id.web_htmlshow);
		web_htmlshow.getSettings().setJavaScriptEnabled(true);
		web_htmlshow.getSettings().setDefaultTextEncodingName("UTF-8");
		web_htmlshow.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				showToast(Index_HtmlShow_Activity.this, "加载失败，请稍候再试");
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面内的链接在当前WebView中打开
				view.loadUrl(url);
				// Returning true marks the URL as handled here, so the system does not also
				// dispatch it elsewhere.
				return true;
			}
		});
		// A missing extra becomes the literal text "null" in the query, e.g. no id with type
		// latestnews gives ?id=null&type=latestnews.
		String url = MyInterface.WEBVIEW_HTML + "?id=" + id + "&type=" + type;
		MyLog.i(MyLog.TAG_I_URL, url);
		web_htmlshow.loadUrl(url);
	}

	private String getTypeTitle() {
		if ("schoolintr".equals(type)) {
			return "学校简介";
		} else if ("schoolhonor".equals(type)) {
			return "学校荣誉";
		} else if ("latestnews".equals(type)) {
			return "最新动态";
		} else if ("encyclopedia".equals(type)) {
			return "百科知识";
		}
		// Any other type, including index, null or an unknown value, falls back to the generic
		// caption.
		return "详情";
	}
}
