/*
 * Shows a parent's course table in a list with a date header. On view creation it builds the list
 * and header, shows the progress dialog and posts the current user's id to the course-table
 * endpoint. The callback replaces the shared list, sets the header's date from systemTime, passes
 * two status flags to the host activity and refreshes the adapter. The dialog is closed on every
 * outcome.
 */
package com.telvefen.app.vc.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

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
import com.telvefen.app.model.bean.ClassCourse_CourseTable_Bean;
import com.telvefen.app.vc.activity.Index_ClassCourse_Activity;
import com.telvefen.app.vc.adapter.Index_CourseTable_Adapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassCourse_CourseTable_Fragment  extends BaseFragment{
	private String TAG="ClassCourse_CourseTable_Fragment";
	private ListView lv_course_table;
	/**
	 * This is the same list instance the adapter reads, so it is cleared and refilled in place
	 * rather than replaced.
	 */
	private ArrayList<ClassCourse_CourseTable_Bean> CourseTableList=new ArrayList<ClassCourse_CourseTable_Bean>();
	private Index_CourseTable_Adapter ctAdapter;
	private View view_listheadview;
	private TextView tv_date_setting;
	
	AlertDialog dlg;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View coursetable=inflater.inflate(R.layout.fragment_classcourse_coursetable, container,false); 

		initViews(coursetable);
		return coursetable;
	}
	
	private void initViews(View coursetable) {
		//课表
		lv_course_table=(ListView)coursetable.findViewById(R.id.lv_course);
		ctAdapter = new Index_CourseTable_Adapter(getActivity(),CourseTableList);
		view_listheadview=LayoutInflater.from(getActivity()).inflate(R.layout.view_listheadview, null);
		tv_date_setting=(TextView)view_listheadview.findViewById(R.id.tv_date_setting);
		tv_date_setting.getPaint().setFakeBoldText(true); 
		// The header is added before setAdapter, which older ListView versions require.
		lv_course_table.addHeaderView(view_listheadview);
		lv_course_table.setAdapter(ctAdapter);
		
		//初始化加载动画
		dlg=showdlg(dlg, getActivity());
		//加载课程表数据
		getCourseTable();
	}
	
	/**课程表
	 */
	private void getCourseTable() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId",MyApplication.myApplication.getCurrentUser().getId());
		HttpUtils http = new HttpUtils(); 
		http.send(HttpRequest.HttpMethod.POST, MyInterface.COURSE_TABLE, params,		           
				new RequestCallBack<String>() {  
					@Override  
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							MyLog.i(TAG,"responseInfo.result.toString()="+responseInfo.result.toString());
							// Only status 10001 fills the table; any other status shows the
							// server's msg text as a toast.
							if(Integer.valueOf(resultJson.getString("status"))==10001){
								// Clearing first keeps a repeated load from duplicating rows.
								CourseTableList.clear();
								//课表
								ArrayList<ClassCourse_CourseTable_Bean> tempList = ClassCourse_CourseTable_Bean.getListByJsonStr(resultJson);
								CourseTableList.addAll(tempList);
								tv_date_setting.setText(resultJson.getJSONObject("data").getString("systemTime"));
								// The callback can run after the fragment is detached, so the host
								// is checked for null. The host is cast to
								// Index_ClassCourse_Activity, which receives the
								// leaveEvaluateStatus and parentsMeetingStatus values.
								if(getActivity()!=null)((Index_ClassCourse_Activity) getActivity()).updateRedViews(resultJson.getJSONObject("data").getString("leaveEvaluateStatus"),resultJson.getJSONObject("data").getString("parentsMeetingStatus"));
								ctAdapter.notifyDataSetChanged();
								closedlg(dlg, getActivity());
							}else {
								closedlg(dlg, getActivity());
								showToast(getActivity(), resultJson.getString("msg"));
							}
						} catch (JSONException e)
						{closedlg(dlg, getActivity());
						e.printStackTrace();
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
