/*
 * Lists the current user's payment history in a pull-to-refresh list, fetched page by page with a
 * POST request. Pulling down reloads page 1 and replaces the rows; pulling up requests the page
 * after the last loaded one and appends its rows. The page field advances only inside a success
 * callback, so a failed load-more asks for the same next page again. payHistoryList is handed to
 * the adapter at creation and is only changed in place, followed by notifyDataSetChanged.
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
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Mine_PayHistory_Bean;
import com.telvefen.app.vc.adapter.Mine_PayHistory_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付历史纪录界面
 * 
 */
public class Pay_History_Fragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	String TAG = "Pay_History_Fragment";
	private PullToRefreshListView lv_pay_history;
	AlertDialog dlg;// 加载对话框
	private Mine_PayHistory_Adapter adapter;
	/**
	 * Only cleared or appended to, never reassigned, because this instance was given to the
	 * adapter.
	 */
	private ArrayList<Mine_PayHistory_Bean> payHistoryList = new ArrayList<Mine_PayHistory_Bean>();
	/**
	 * 1-based number of the last page that loaded successfully.
	 */
	private int page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View payHistoryView = inflater.inflate(R.layout.fragment_pay_history,
				null);
		initView(payHistoryView);
		return payHistoryView;
	}

	private void initView(View payHistoryView) {
		lv_pay_history = (PullToRefreshListView) payHistoryView
				.findViewById(R.id.lv_pay_history);
		adapter = new Mine_PayHistory_Adapter(getActivity(), payHistoryList);
		lv_pay_history.setAdapter(adapter);
		lv_pay_history.setOnRefreshListener(this);
		page = 1;
		// The loading dialog is shown only for this first load; later refreshes rely on the list's
		// own pull indicator.
		dlg = showdlg(dlg, getActivity());
		getPayHistory(page);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getPayHistory(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The field is not incremented here; the callback stores the new page only after success.
		getPayHistory(page + 1);
	}

	/**
	 * The parameter shadows the field, so the callback sees the page that was requested.
	 */
	private void getPayHistory(final int page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", MyApplication.myApplication
				.getCurrentUser().getId());
		params.addBodyParameter("page", page + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/jiaxiaotong/apporder/searchPayHistory.aspf", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Ends the pull indicator and closes the dialog before parsing, so both
						// stop even if parsing fails.
						lv_pay_history.onRefreshComplete();
						closedlg(dlg, getActivity());
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							MyLog.i(TAG, responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// A page-1 response replaces the rows, so pull-down refresh does
								// not duplicate them.
								if (page == 1) {
									payHistoryList.clear();
								}
								Pay_History_Fragment.this.page = page;
								JSONObject dataJson = resultJson
										.getJSONObject("data");
								JSONArray jsonArray = dataJson
										.getJSONArray("payHistorys");
								// An empty payHistorys array still commits the page number, so the
								// next pull-up asks for the page after it.
								if (jsonArray != null && jsonArray.length() > 0) {
									Gson gson = new Gson();
									ArrayList<Mine_PayHistory_Bean> temp = gson
											.fromJson(
													jsonArray.toString(),
													new TypeToken<ArrayList<Mine_PayHistory_Bean>>() {
													}.getType());
									payHistoryList.addAll(temp);
								}
								adapter.notifyDataSetChanged();
							} else {
								lv_pay_history.onRefreshComplete();
								showToast(getActivity(),
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							lv_pay_history.onRefreshComplete();
							e.printStackTrace();
							showToast(getActivity(), e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						lv_pay_history.onRefreshComplete();
						closedlg(dlg, getActivity());
						showToast(getActivity(), "连接服务器失败，请检查你的网络");
					}
				});
	}
}
