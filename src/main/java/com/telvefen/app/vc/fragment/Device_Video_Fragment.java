/*
 * Shows a school's facility videos in a pull-to-refresh grid, fetched one page at a time by a POST
 * with type "2". Pulling down asks for page 1 again, and pulling up asks for the page after the
 * last loaded one. The page field only changes in the success callback. A page-1 reply replaces
 * the list, while later pages are appended. The adapter gets the list at setup and is notified
 * after each successful reply, and the loading dialog opened at setup is closed by either
 * callback.
 */
package com.telvefen.app.vc.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.common.views.pulltorefresh.library.PullToRefreshGridView;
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
import com.telvefen.app.model.bean.Device_ImageVideo_Bean;
import com.telvefen.app.vc.adapter.Device_Video_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device_Video_Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<GridView>{

	private PullToRefreshGridView gv_video;
	private Device_Video_Adapter device_video_adapter;
	private String TAG = "Device_Video_Fragment";
	/**
	 * Last page the server answered successfully; set to 1 at setup and on pull-down.
	 */
	private int page;
	/**
	 * The list handed to the adapter in initView; the callback clears and appends to this same
	 * object, never assigning a new one.
	 */
	private ArrayList<Device_ImageVideo_Bean> schoolVideoList = new ArrayList<Device_ImageVideo_Bean>();
	AlertDialog	dlg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_video, null);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		gv_video = (PullToRefreshGridView) view.findViewById(R.id.gv_video);
		device_video_adapter = new Device_Video_Adapter(getActivity(), schoolVideoList);
		gv_video.setAdapter(device_video_adapter);
		gv_video.setOnRefreshListener(this);
		page = 1;
		// The dialog opens once before the first request; onSuccess and onFailure both close it.
		dlg = showdlg(dlg, getActivity());
		getSchoolVideo(getShoolId(), page);
	}
	
	private String getShoolId(){
		// Needs a "schoolid" string in the arguments; a fragment created without arguments gets
		// null from getArguments() and throws here.
		return getArguments().getString("schoolid");
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
		page = 1;
		getSchoolVideo(getShoolId(), page);
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
		// Example: with page 3 loaded, page 4 is requested; if it fails, page remains 3 and the
		// next pull asks for 4 again.
		getSchoolVideo(getShoolId(), page + 1);// 加载成功后才翻页
	}
	
	private void getSchoolVideo(String schoolid, int mpage){
		RequestParams params = new RequestParams();
		params.addBodyParameter("schoolId", schoolid);
		params.addBodyParameter("type", "2");
		params.addBodyParameter("page", mpage +"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://school-app.example/jiaxiaotong/appschoolfacilities/searchFacilities.aspf", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Stopping the indicator first ends it whether parsing succeeds, fails, or
						// the status is rejected.
						gv_video.onRefreshComplete();
						closedlg(dlg, getActivity());
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							// Logs the raw reply before the status is checked, including replies
							// that will be rejected.
							Log.i(TAG, responseInfo.result.toString());
							int status = Integer.valueOf(resultJson.getString("status"));
							if(status == 10001){
								// Only a page-1 reply clears the grid, so a failed pull-down
								// leaves the old videos in place.
								if(mpage == 1){
									schoolVideoList.clear();
								}
								JSONObject jsonObject = resultJson.getJSONObject("data");
								JSONArray jsonArray = jsonObject.getJSONArray("facilities");
								// An empty array appends nothing, but page still advances to mpage
								// below; an empty page 5 makes the next pull-up ask for 6.
								if (jsonArray!= null && jsonArray.length() >0) {
									Gson gson = new Gson();
									ArrayList<Device_ImageVideo_Bean> tempList = gson.fromJson(jsonArray.toString(), 
											new TypeToken<ArrayList<Device_ImageVideo_Bean>>(){}.getType());
									schoolVideoList.addAll(tempList);
								}
								// The page is committed only after the items are added, keeping it
								// in step with what the list holds.
								page = mpage;
								device_video_adapter.notifyDataSetChanged();
								MyLog.i(MyLog.TEST_GETINFO, "测试测试");
							}
							else{
								// The server's "msg" is shown and page keeps its previous value.
								showToast(getActivity(), resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							gv_video.onRefreshComplete();
							e.printStackTrace();
							 showToast(getActivity(), e.toString());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						gv_video.onRefreshComplete();
						closedlg(dlg, getActivity());
						 // On network failure the list and page are untouched, so pulling again
						 // retries the same page.
						 showToast(getActivity(), "连接服务器失败，请检查你的网络");
					}
				});
		
		
	}

}
