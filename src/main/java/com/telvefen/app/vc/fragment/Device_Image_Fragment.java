/*
 * Shows a school's facility images in a pull-to-refresh list, fetched one page at a time by a POST
 * with type "1" and the school id from the fragment arguments. Pulling down asks for page 1 again,
 * and pulling up asks for the page after the last loaded one. The page field only moves in the
 * success callback. A page-1 reply clears the list before new items are appended, while later
 * pages only append. The adapter gets the list at setup, so notifyDataSetChanged shows each
 * change, and the loading dialog opened at setup is closed by either callback.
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
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Device_ImageVideo_Bean;
import com.telvefen.app.vc.adapter.Device_Image_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Device_Image_Fragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
	String TAG = "Device_Image_Fragment";
	private PullToRefreshListView prl_image;
	private Device_Image_Adapter device_image_adapter;
	/**
	 * The same object passed to the adapter in initView; the callback clears and appends to it in
	 * place rather than replacing it.
	 */
	private ArrayList<Device_ImageVideo_Bean> schoolImageList = new ArrayList<Device_ImageVideo_Bean>();
	/**
	 * Last page the server answered successfully, starting at 1; pull-down resets it to 1 before
	 * sending.
	 */
	private int page;
	AlertDialog	dlg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_device_image, null);
		initView(view);
		return view;
	}
	
	private void initView(View view){
		prl_image = (PullToRefreshListView) view.findViewById(R.id.prl_image);
		device_image_adapter = new Device_Image_Adapter(getActivity(), schoolImageList);
		prl_image.setAdapter(device_image_adapter);
		prl_image.setOnRefreshListener(this);
		page = 1;
		// The dialog is opened once, before the first request, and both callbacks close it.
		dlg = showdlg(dlg, getActivity());
		getSchoolImage(getShoolId(), page);
	}
	
	private String getShoolId(){
		// Needs a "schoolid" string in the fragment arguments; without arguments getArguments()
		// returns null and this call throws.
		return getArguments().getString("schoolid");
	}


	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getSchoolImage(getShoolId(), page);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Example: after pages 1 and 2 loaded, page is 2 and page 3 is requested; if that fails,
		// page stays 2, so the next pull asks for 3 again.
		MyLog.i(TAG,page + 1 + "");
		getSchoolImage(getShoolId(), page + 1);// 加载成功后才翻页
			
	}
	
	private void getSchoolImage(String schoolid, int mpage){
		RequestParams params = new RequestParams();
		params.addBodyParameter("schoolId", schoolid);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("page", mpage +"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://school-app.example/jiaxiaotong/appschoolfacilities/searchFacilities.aspf", params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The refresh indicator is stopped before parsing, so it ends whatever the
						// reply contains.
						prl_image.onRefreshComplete();
						closedlg(dlg, getActivity());
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							int status = Integer.valueOf(resultJson.getString("status"));
							if(status == 10001){
								// Clearing only after a successful page-1 reply means a failed
								// pull-down keeps the items already shown.
								if(mpage == 1){
									schoolImageList.clear();
								}
								JSONObject jsonObject = resultJson.getJSONObject("data");
								JSONArray jsonArray = jsonObject.getJSONArray("facilities");
								// With an empty array nothing is appended, yet page still becomes
								// mpage; for example an empty page 4 makes the next pull-up ask
								// for 5.
								if (jsonArray!= null && jsonArray.length() >0) {
									Gson gson = new Gson();
									ArrayList<Device_ImageVideo_Bean> tempList = gson.fromJson(jsonArray.toString(), 
											new TypeToken<ArrayList<Device_ImageVideo_Bean>>(){}.getType());
									schoolImageList.addAll(tempList);
								}
								// The page is committed only here, after the items are in the
								// list.
								page = mpage;
								device_image_adapter.notifyDataSetChanged();
							}
							else{
								prl_image.onRefreshComplete();
								// The server's "msg" text is shown and page keeps its old value.
								showToast(getActivity(), resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							prl_image.onRefreshComplete();
							e.printStackTrace();
							 showToast(getActivity(), e.toString());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						prl_image.onRefreshComplete();
						closedlg(dlg, getActivity());
						 // Network failure leaves both the list and page unchanged, so the user
						 // can simply pull again.
						 showToast(getActivity(), "连接服务器失败，请检查你的网络");
					}
				});
	}

}
