/*
 * Shows a paged, pull-to-refresh list of entries fetched by HTTP POST for the current user's
 * default child, sent with userType "parent". onCreateView binds the list view to an adapter over
 * commentList, then loads page 1 behind a dialog. Pulling down reloads page 1, and pulling up
 * requests the page after the last one loaded. The response callback clears the list for page 1,
 * appends the parsed beans, records the page and redraws. Any other status, or a network failure,
 * ends the refresh and shows a toast.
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
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.LatestNews_Comment_Bean;
import com.telvefen.app.vc.adapter.LatestNews_Comment_Adapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 最新动态中的年级圈
 */

public class LatestNews_Comment_Fragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView prl_Comment;
	/**
	 * The adapter holds this same list, so it is changed in place and then followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	private ArrayList<LatestNews_Comment_Bean> commentList = new ArrayList<LatestNews_Comment_Bean>();
	private LatestNews_Comment_Adapter adapter;
	/**
	 * Holds the last page loaded successfully; only the success branch of the request callback
	 * writes it, not the code that sends a request.
	 */
	private int page;
	AlertDialog dlg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View CommentView = inflater.inflate(
				R.layout.fragment_latest_news__comment, null);
		initView(CommentView);
		initData();
		return CommentView;
	}

	/**
	 * 初始化View
	 */
	private void initView(View CommentView) {
		prl_Comment = (PullToRefreshListView) CommentView
				.findViewById(R.id.prl_Comment);
		adapter = new LatestNews_Comment_Adapter(getActivity(), commentList);
		prl_Comment.setAdapter(adapter);
		prl_Comment.setOnRefreshListener(this);
	}

	private void initData() {
		page = 1;
		dlg = showdlg(dlg, getActivity());
		getComment(page);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getComment(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getComment(page + 1);// 加载成功后才翻页
	}

	/**
	 * 获取年级圈列
	 * 
	 */
	private void getComment(final int page) {
		RequestParams params = new RequestParams();
		// The current user and its default child are dereferenced without checks, so both must be
		// set before any load starts.
		params.addBodyParameter("userId", MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
		params.addBodyParameter("userType", "parent");
		params.addBodyParameter("page", "" + page);
		HttpUtils http = new HttpUtils();
		MyLog.i(MyLog.TAG_I_JSON, "http://campus.example/jiaxiaotong/appgradecircle/searchMyGradeCircle.aspf?userId="+MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId()+"&userType=parent");
		http.send(HttpRequest.HttpMethod.POST,
				"http://campus.example/jiaxiaotong/appgradecircle/searchMyGradeCircle.aspf",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Ends the pull-to-refresh animation first, so the list leaves its
						// refreshing state even if parsing fails below.
						prl_Comment.onRefreshComplete();
						closedlg(dlg, getActivity());
						JSONObject resultJson;
						try {
							resultJson = new JSONObject(responseInfo.result
									.toString());
							MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// A first-page load replaces the list; later pages append to it.
								if (page == 1) {
									commentList.clear();
								}
								ArrayList<LatestNews_Comment_Bean> tempList=LatestNews_Comment_Bean.getListByJsonArrayStr(resultJson);
								commentList.addAll(tempList);
								// Example: with page 2 loaded, a pull-up sends 3 and this sets the
								// field to 3; if that request fails, the field stays 2 and the
								// next pull-up asks for 3 again.
								LatestNews_Comment_Fragment.this.page = page;
								adapter.notifyDataSetChanged();
								closedlg(dlg, getActivity());
							} else {
								showToast(getActivity(),
										resultJson.getString("msg"));
								closedlg(dlg, getActivity());
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(getActivity(), e.toString());
							closedlg(dlg, getActivity());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						prl_Comment.onRefreshComplete();
						closedlg(dlg, getActivity());
						showToast(getActivity(), "连接服务器失败，请检查你的网络");
					}
				});
	}
}
