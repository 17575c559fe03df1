/*
 * Shows a paginated list of encyclopedia articles with pull-to-refresh: pulling down reloads page
 * 1, and pulling up requests the page after the current one. The initial load and both pull paths
 * go through getEncyclopedia. Its callback ends the refresh animation, closes the progress dialog,
 * and either replaces or appends to encyclopediaList before redrawing. The page field records the
 * last page that loaded successfully. Tapping a row opens Index_HtmlShow_Activity with the
 * article's type, id, title and creation time.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_Encyclopedia_Bean;
import com.telvefen.app.vc.adapter.Index_Encyclopedia_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * TODO 首页 百科知识
 * 
 * 
 */
public class Index_Encyclopedia_Activity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private String TAG = "Index_Encyclopedia_Activity";
	private TextView tv_topTitle;
	private PullToRefreshListView prl_encyclopedia;
	private Index_Encyclopedia_Adapter index_encyclopedia_adapter;

	// 当前分页
	private int page;
	private ArrayList<Index_Encyclopedia_Bean> encyclopediaList = new ArrayList<Index_Encyclopedia_Bean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_encyclopedia);
		initTitle();
		initViews();

	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("百科知识");
	}

	private void initViews() {
		prl_encyclopedia = (PullToRefreshListView) findViewById(R.id.prl_encyclopedia);
		index_encyclopedia_adapter = new Index_Encyclopedia_Adapter(
				Index_Encyclopedia_Activity.this, encyclopediaList);
		prl_encyclopedia.setAdapter(index_encyclopedia_adapter);
		prl_encyclopedia.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(Index_Encyclopedia_Activity.this,
						Index_HtmlShow_Activity.class);
				intent.putExtra("type", "encyclopedia");
				// The click position runs one ahead of the list index, so tapping the first
				// article (position 1) reads element 0.
				intent.putExtra("id",
						encyclopediaList.get(position - 1).getId());
				intent.putExtra("title",
						encyclopediaList.get(position - 1).getTitle());
				intent.putExtra("time",
						encyclopediaList.get(position - 1).getCreateTime());
				startActivity(intent);
			}
		});
		prl_encyclopedia.setOnRefreshListener(this);
		// 初始化先调一次数据。
		page = 1;
		// showDlg is called only for this initial load, while both callbacks call closeDlg on
		// every request.
		showDlg();
		getEncyclopedia(page);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新
		page = 1;
		getEncyclopedia(page);

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// 上拉加载，加载成功后才翻页
		getEncyclopedia(page + 1);
	}

	/**
	 * 
	 * TODO 解析数据
	 * 
	 */
	private void getEncyclopedia(final int page) {
		RequestParams params = new RequestParams();
		// The parameter shadows the page field; the requested page number is sent as a form body
		// value.
		params.addBodyParameter("page", "" + page);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://app.example/jiaxiaotong/appencyclopedia/serchEncyclopedia.aspf", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Stops the pull animation before parsing, so it ends even when the body
						// cannot be parsed.
						prl_encyclopedia.onRefreshComplete();
						closeDlg();

						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());

							int stats = Integer.valueOf(resultJson
									.getString("status"));

							if (stats == 10001) {
								MyLog.i(MyLog.TAG_I_JSON, "  status == 10001  page=" + page);
								// Page 1 replaces the list (initial load or pull-down); any later
								// page is appended below the existing rows.
								if (page == 1) {
									encyclopediaList.clear();
								}
								JSONObject data = resultJson
										.getJSONObject("data");
								JSONArray jsonArray = data
										.getJSONArray("encyclopedias");

								if (jsonArray != null && jsonArray.length() > 0) {
									Gson gson = new Gson();
									ArrayList<Index_Encyclopedia_Bean> tempList = gson
											.fromJson(
													jsonArray.toString(),
													new TypeToken<ArrayList<Index_Encyclopedia_Bean>>() {
													}.getType());
									encyclopediaList.addAll(tempList);
								}
								// Records the page only here, after the rows are added, so paging
								// advances only on a successful response.
								Index_Encyclopedia_Activity.this.page = page;
								index_encyclopedia_adapter
										.notifyDataSetChanged();
							} else {
								// A non-success status shows the server's msg and leaves both the
								// list and the page as they were.
								showToast(Index_Encyclopedia_Activity.this,
										resultJson.getString("msg"));
							}

						} catch (JSONException e) {
							e.printStackTrace();
							showToast(Index_Encyclopedia_Activity.this,
									e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						prl_encyclopedia.onRefreshComplete();
						closeDlg();
						showToast(Index_Encyclopedia_Activity.this,
								"连接服务器失败，请检查你的网络");
					}
				});
	}

}
