/*
 * Shows a paged, pull-to-refresh list of notices fetched by HTTP POST for the current user's id.
 * The fragment registers with the ProxyHandler singleton from onCreate to onDestroy, so msgEvent
 * can reload page 1 while the host activity's fl_notice panel is visible. Responses are parsed
 * with Gson from data.notices into NoticeList, which the adapter reads directly. Page 1 replaces
 * the list, later pages append, and the page field moves only after a successful load. Each
 * successful load also passes data.redDocStatus to the host activity's updateRedViews.
 */
package com.telvefen.app.vc.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.model.bean.LatestNews_Notice_Bean;
import com.telvefen.app.model.proxy.ProxyHandler;
import com.telvefen.app.vc.activity.Index_LatestNews_Activity;
import com.telvefen.app.vc.adapter.LatestNews_Notice_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 最新动态中的班级通知
 */

public class LatestNews_Notice_Fragment extends BaseFragment implements
		ProxyHandler.MessageEvent, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView prl_notice;
	/**
	 * The adapter holds this same list instance, so it is changed in place and then followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<LatestNews_Notice_Bean> NoticeList = new ArrayList<LatestNews_Notice_Bean>();
	private LatestNews_Notice_Adapter adapter;
	private int page;
	AlertDialog dlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 注册，接受消息
		ProxyHandler.getInstance().bind(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View NoticeView = inflater.inflate(
				R.layout.fragment_latest_news__notice, null);
		initView(NoticeView);
		initData();
		return NoticeView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the bind made in onCreate, so registration lasts only as long as the fragment.
		ProxyHandler.getInstance().unbind(this);
	}

	/**
	 * 初始化View
	 */
	private void initView(View NoticeView) {
		prl_notice = (PullToRefreshListView) NoticeView
				.findViewById(R.id.prl_notice);
		adapter = new LatestNews_Notice_Adapter(getActivity(), NoticeList);
		prl_notice.setAdapter(adapter);
		prl_notice.setOnRefreshListener(this);
	}

	private void initData() {
		page = 1;
		dlg = showdlg(dlg, getActivity());
		getNotice(page);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getNotice(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getNotice(page + 1);// 加载成功后才翻页
	}

	/**
	 * 收到消息时，若通知页可见则刷新第一页
	 */
	@Override
	public void msgEvent() {
		// The cast assumes the host activity is an Index_LatestNews_Activity. A detached fragment
		// (null activity) or a hidden notice panel skips the reload.
		if (getActivity() != null
				&& ((Index_LatestNews_Activity) getActivity()).fl_notice != null
				&& ((Index_LatestNews_Activity) getActivity()).fl_notice
						.getVisibility() == View.VISIBLE) {
			page = 1;
			getNotice(page);
		}
	}

	/**
	 * 获取班级通知
	 * 
	 */
	private void getNotice(final int page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
		params.addBodyParameter("page", "" + page);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://campus.example/jiaxiaotong/appnotice/searchNotice.aspf",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						prl_notice.onRefreshComplete();
						closedlg(dlg, getActivity());
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(responseInfo.result
									.toString());
							// Only status 10001 updates the list; any other value shows the
							// server's msg text as a toast.
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								if (page == 1) {
									NoticeList.clear();
								}
								// A missing data object or notices array throws JSONException,
								// which the catch below handles by showing the exception text.
								JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("notices");
								// An empty array adds nothing, but the page is still recorded, so
								// a first-page reload with no notices leaves the list empty.
								if (jsonArray != null && jsonArray.length() > 0) {
									Gson gson = new Gson();
									ArrayList<LatestNews_Notice_Bean> notices = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<LatestNews_Notice_Bean>>(){}.getType());
									NoticeList.addAll(notices);
								}
								// Example: after page 2, a pull-up sends 3 and this stores 3 once
								// it succeeds; on failure the field stays 2 and the next pull-up
								// retries 3.
								LatestNews_Notice_Fragment.this.page = page;
								adapter.notifyDataSetChanged();
								// The fragment may have been detached while the request ran, so
								// the activity is checked again before updateRedViews receives
								// data.redDocStatus.
								if (getActivity() != null) {
									((Index_LatestNews_Activity)getActivity()).updateRedViews(resultJson.getJSONObject("data").getString("redDocStatus"));
								}
							} else {
								showToast(getActivity(),
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(getActivity(), e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						prl_notice.onRefreshComplete();
						closedlg(dlg, getActivity());
						showToast(getActivity(), "连接服务器失败，请检查你的网络");
					}
				});
	}
}
