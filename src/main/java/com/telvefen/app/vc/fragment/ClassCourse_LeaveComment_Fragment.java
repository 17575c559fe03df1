/*
 * Lists leave comments page by page in a pull-to-refresh list. initDatas loads page 1 behind the
 * progress dialog; pulling down reloads page 1, and pulling up asks for the page after the last
 * one loaded. Each request posts the parent id and page number. The callback stops the refresh
 * indicator and closes the dialog, then on status 10001 appends the parsed entries to the list the
 * adapter shows.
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
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_LeaveComment_Bean;
import com.telvefen.app.vc.adapter.Index_LeaveComment_Adapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassCourse_LeaveComment_Fragment  extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView lv_leave_comment;
	private List<Index_LeaveComment_Bean> lcb_list=new ArrayList<Index_LeaveComment_Bean>();
	private Index_LeaveComment_Adapter lcAdapter;
	/**
	 * Holds the last page that loaded successfully. It advances only in the success callback, so a
	 * failed pull-up retries the same page.
	 */
	private int page;
	
	/**提示弹出框*/
	AlertDialog dlg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View leavecomment = inflater.inflate(R.layout.fragment_classcourse_leavecomment, container,false);

		initViews(leavecomment);
		initDatas();
		return leavecomment;
	}

	private void initViews(View leavecomment) {

		lv_leave_comment=(PullToRefreshListView)leavecomment.findViewById(R.id.lv_leave_comment);
		
		lcAdapter = new Index_LeaveComment_Adapter(getActivity(),lcb_list);
		
		lv_leave_comment.setAdapter(lcAdapter);
		
		lv_leave_comment.setOnRefreshListener(this);
	}
	/**
	 * 加载事件
	 */
	public void initDatas(){
		// Only this first load shows the progress dialog; pull refreshes rely on the list's own
		// indicator.
		page=1;
		dlg=showdlg(dlg, getActivity());
		getLeaveComment(page);//请求网络数据
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page=1;
		getLeaveComment(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With page 2 loaded this requests page 3; if that fails, page stays 2 and the next
		// pull-up asks for page 3 again.
		getLeaveComment(page+1);//加载成功后才翻页
	}
	
	/**
	 * 请假评论
	 */
	private void getLeaveComment(final int page) {
		MyLog.i(MyLog.TAG_I_JSON,"page="+page);
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId",MyApplication.myApplication.getCurrentUser().getId());
		params.addBodyParameter("page",""+page);
		HttpUtils http = new HttpUtils(); 
		http.send(HttpRequest.HttpMethod.POST, MyInterface.LEAVECOMMENT_LIST, params,		           
				new RequestCallBack<String>() {  
					@Override  
					public void onSuccess(ResponseInfo<String> responseInfo) {
						
						// This runs before parsing so the indicator stops even when the response
						// is rejected or malformed.
						lv_leave_comment.onRefreshComplete();
						closedlg(dlg, getActivity());
						try {
							/**
							 * 正确：10001
							 */
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							MyLog.i(MyLog.TAG_I_JSON,responseInfo.result.toString());
							if(Integer.valueOf(resultJson.getString("status"))==10001){
								//是否上拉下拉操作//如果是刷新的话，必须清除之前的历史
								if(page==1){
									// A page-1 result replaces the list; later pages are appended.
									lcb_list.clear();
								}
								JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("leaveEvaluates");
								// An empty array adds nothing but still records the page as
								// loaded.
								if(jsonArray!=null&&jsonArray.length()>0){
									Gson gson = new Gson();
									ArrayList<Index_LeaveComment_Bean> tempList = gson.fromJson(jsonArray.toString(),
											new TypeToken<ArrayList<Index_LeaveComment_Bean>>() {
											}.getType());
									lcb_list.addAll(tempList);
								}
								// The parameter shadows the field, so the qualified name is needed
								// to store the loaded page.
								ClassCourse_LeaveComment_Fragment.this.page=page;
								lcAdapter.notifyDataSetChanged();
							}
							else {
								showToast(getActivity(), resultJson.getString("msg"));
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							// Parse errors show the exception text and leave the list and page
							// unchanged.
							showToast(getActivity(), e.toString());
						}
					}  
			  
					@Override  
					public void onFailure(HttpException error, String msg) 
					{
						lv_leave_comment.onRefreshComplete();
						closedlg(dlg, getActivity());
						showToast(getActivity(), "连接服务器失败，请检查你的网络");

					}  
				}  
		);  


	}  
}
