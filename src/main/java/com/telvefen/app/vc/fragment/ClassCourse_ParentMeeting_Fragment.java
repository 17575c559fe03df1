/*
 * Shows the current parent-meeting notice and lets the parent sign in for it. After the view is
 * built, initDatas shows the progress dialog and fetches the meeting; a 10001 response is parsed
 * with Gson into PMbean, which fills the title, details and sign button text. Tapping the sign
 * button reads PMbean: no meeting gives a load-failure toast, status "1" gives an already-signed
 * toast, and anything else posts a sign request whose success marks both PMbean and the button as
 * signed.
 */
package com.telvefen.app.vc.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.ClassCourse_ParentMeeting_Bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassCourse_ParentMeeting_Fragment extends BaseFragment implements View.OnClickListener{
	String TAG="ClassCourse_ParentMeeting_Fragment";
	//家长会
	private TextView tv_title;
	private TextView tv_content;
	private TextView tv_sign;
	
	/**
	 * Null until a meeting is parsed. The click handler and commitSign both read it, and
	 * commitSign updates its status locally.
	 */
	private ClassCourse_ParentMeeting_Bean PMbean;
	
	/**提示弹出框*/
	AlertDialog dlg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View parentmeeting = inflater.inflate(R.layout.fragment_classcourse_parentmeeting, container,false);

		initViews(parentmeeting);
		initDatas();
		return parentmeeting;
	}

	private void initViews(View parentmeeting) {
		tv_title=(TextView)parentmeeting.findViewById(R.id.tv_title);
		tv_content=(TextView)parentmeeting.findViewById(R.id.tv_content);
		tv_sign=(TextView)parentmeeting.findViewById(R.id.tv_sign);
		tv_sign.setOnClickListener(this);
		
	}
	

	private void initDatas() {
		//初始化加载动画
		dlg=showdlg(dlg, getActivity());
		//加载数据
		getParentMeeting();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_sign:
			// Guarded by DataUtil.isnotnull, so a tap before the data arrives only shows a toast.
			if(DataUtil.isnotnull(PMbean)){
				//已签到
	            if("1".equals(PMbean.getStatus())){
	            	//TODO 显示Dialog提示信息
		            showToast(getActivity(), "您已经签到了");
	            }else{
	            	// The meeting id sent is the one from the last successful load.
	            	commitSign(PMbean.getId());
	            }
			}else{
				//TODO 显示Dialog提示信息
				showToast(getActivity(), "加载数据失败");
			}			
			break;
		default:
			break;
		}
	}
	
	/**
	 * 家长会信息
	 */
	private void getParentMeeting() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId",MyApplication.myApplication.getCurrentUser().getId());
		HttpUtils http = new HttpUtils(); 
		http.send(HttpRequest.HttpMethod.POST, MyInterface.PARENTMEETING, params,		           
				new RequestCallBack<String>() {  
					@Override  
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The dialog is closed before parsing so it goes away on every response.
						closedlg(dlg, getActivity());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							MyLog.i(TAG,responseInfo.result.toString());
							if(Integer.valueOf(resultJson.getString("status"))==10001){
								//代表有数据
								JSONObject jsonobject = resultJson.getJSONObject("data").getJSONObject("parentsMetting");
								if(jsonobject!=null){
									Gson gson = new Gson();
									// PMbean is replaced here even when the checks below keep the
									// views from being filled.
									PMbean=gson.fromJson(jsonobject.toString(), ClassCourse_ParentMeeting_Bean.class);
									// The views are filled only with an attached activity and a
									// non-null status. The button shows the signed text when
									// status is "1" and the sign text otherwise.
									if(PMbean!=null&&getActivity()!=null&& PMbean.getStatus()!=null){
										tv_title.setVisibility(View.VISIBLE);
										tv_content.setVisibility(View.VISIBLE);
										tv_sign.setVisibility(View.VISIBLE);
										tv_title.setText(PMbean.getTitle());
										tv_content.setText(PMbean.getDetails());
										if ("1".equals(PMbean.getStatus()))
											tv_sign.setText("已签到");
										else
											tv_sign.setText("签到");	
									}
								   }
								}//end if
							else{
								// Any status other than 10001 shows the server's msg text.
								showToast(getActivity(), resultJson.getString("msg"));
							}
							} catch (JSONException e)
						{
							e.printStackTrace();
							closedlg(dlg, getActivity());
							showToast(getActivity(), e.toString());
						}
					}  
			  
					@Override  
					public void onFailure(HttpException error, String msg) 
					{
						closedlg(dlg, getActivity());
						// Network failures leave PMbean as it was, so the sign button keeps its
						// previous behaviour.
						showToast(getActivity(), "连接服务器失败，请检查你的网络");							
					}  
				}  
		);  
	}
	
	/**
	 * 家长会签到
	 */
	private void commitSign(String parentsMeetingId) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId",MyApplication.myApplication.getCurrentUser().getId());
		params.addBodyParameter("parentsMeetingId",parentsMeetingId);
		// Logs the request as a query string for reading; the request itself is a form POST.
		MyLog.i(TAG, MyInterface.PARENTMEETING_SIGN+"?parentId="+MyApplication.myApplication.getCurrentUser().getId()+"&parentsMeetingId="+parentsMeetingId);
		HttpUtils http = new HttpUtils(); 
		http.send(HttpRequest.HttpMethod.POST, MyInterface.PARENTMEETING_SIGN, params,		           
				new RequestCallBack<String>() {  
					@Override  
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Signing shows no dialog of its own; closedlg dismisses only a dialog
						// that is still showing.
						closedlg(dlg, getActivity());
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							if(Integer.valueOf(resultJson.getString("status"))==10001){
								showToast(getActivity(), "签到成功");
								// Setting status to "1" locally makes the next tap show the
								// already-signed toast without another request.
								if(DataUtil.isnotnull(PMbean))
									PMbean.setStatus("1");
								tv_sign.setText("已签到");
							}else{
								showToast(getActivity(), resultJson.getString("msg"));
							}
						} catch (JSONException e)
						{
							e.printStackTrace();
							closedlg(dlg, getActivity());
							showToast(getActivity(), e.toString());
						}
					}  
			  
					@Override  
					public void onFailure(HttpException error, String msg) 
					{
						closedlg(dlg, getActivity());
						showToast(getActivity(), "连接服务器失败，请检查你的网络");							

					}  
				}  
		);  

	}
	
	
}
