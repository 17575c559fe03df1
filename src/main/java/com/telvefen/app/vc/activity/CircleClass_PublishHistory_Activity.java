/*
 * Shows one user's class-circle posts as a paged pull-to-refresh list, under a header with the
 * avatar and nickname passed in the starting intent. getClassCircle posts the user, the current
 * default child's id and a page number, and fills the shared classCircleList when the server
 * answers with status 10001. A page-1 result replaces the list, while later pages are appended.
 * The page field only advances after a load succeeds. Back and the title's left button both return
 * RESULT_OK with an isChange flag, which onActivityResult raises when a detail screen edits or
 * deletes a post or a publish screen reports a change.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.imagloader.ImagLoader;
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
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_classcircle_Bean;
import com.telvefen.app.model.circle.CircleHelper;
import com.telvefen.app.vc.adapter.Circleclass_Index_Adapter;
import com.telvefen.app.vc.fragment.Index_classcircle_Fragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看发布历史
 */
public class CircleClass_PublishHistory_Activity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>{

	private String TAG = CircleClass_PublishHistory_Activity.class.getSimpleName();
	private TextView tv_topTitle;
	private Button btn_topRight;
	
	private String userId;
	private String userType;
	private String userlogo;
	private String usernick;
	
	/**class_circle*/
	private CircleImageView iv_head_icon;
	private TextView tv_name;		
	
	/**
	 * Last page that loaded successfully. Only the success callback and the explicit resets to 1
	 * change it.
	 */
	private int page;
	private PullToRefreshListView prl_classcircle;
	private ArrayList<Index_classcircle_Bean> classCircleList = new ArrayList<Index_classcircle_Bean>();
	private Circleclass_Index_Adapter adapter;
	
	/**
	 * Sent back to the caller in settingResult so it can tell whether posts were edited, deleted
	 * or published here.
	 */
	private boolean isChange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circleclass_publishhistory);
		initTitle();
		initGetIntent();
		initViews();
	}
	
	private void initTitle() {
		tv_topTitle = (TextView)findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("发布历史");
	}
	
	private void initGetIntent() {
		userId = getIntent().getStringExtra("userId");
		userType = getIntent().getStringExtra("userType");
		userlogo = getIntent().getStringExtra("userlogo");
		usernick = getIntent().getStringExtra("usernick");
		
		MyLog.i(MyLog.TEST_GETINFO,"userId="+userId+",userType="+userType+",userlogo="+userlogo+",usernick="+usernick);
		// If any one extra is missing, all four are blanked together, so the request and header
		// then use empty strings rather than a partial set.
		if(userId==null||userType==null||userlogo==null||usernick==null){
			userId="";
			userType="";
			userlogo="";
			usernick="";
		}
	}
	
	private void initViews() {
		/**class_circle*/
		prl_classcircle = (PullToRefreshListView)findViewById(R.id.prl_classcircle);
		//添加头部
		View headView = LayoutInflater.from(this).inflate(R.layout.view_classcircle_head, null);
		iv_head_icon = (CircleImageView)headView.findViewById(R.id.iv_head_icon);
		tv_name = (TextView)headView.findViewById(R.id.tv_name);
		ImagLoader imagLoader=new ImagLoader(this,R.mipmap.default_head_icon);  
		// The logo extra is appended to a fixed server prefix. An empty logo leaves just the
		// prefix, and the loader was given the default head icon.
		imagLoader.showPic("http://app-server.example/jiaxiaotong"+userlogo, iv_head_icon);
		tv_name.setText(usernick);
		// The header is added before setAdapter, which older ListView versions require.
		prl_classcircle.getRefreshableView().addHeaderView(headView);
		adapter = new Circleclass_Index_Adapter(this,classCircleList,0);
		prl_classcircle.setAdapter(adapter);
		prl_classcircle.setOnRefreshListener(this);
		page = 1 ;
		showDlg();
		getClassCircle(userId,userType,page);
	}
	
	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to 1 makes the success callback clear the list before adding the fresh
		// results.
		page = 1 ;
		getClassCircle(userId,userType,page);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The field is not incremented here. For example, with page 2 loaded, a pull-up requests
		// 3, and page becomes 3 only on success, so a failed load retries 3 next time.
		getClassCircle(userId,userType,page + 1);//加载成功后才翻页
	}
	@Override
	public void onBackPressed() {
		settingResult();
		super.onBackPressed();
	}
	
	@Override
	public void onTitleLeft(View v) {
		settingResult();
		finish();
	}
	
	/**
	 * Always reports RESULT_OK; the caller must read the isChange extra to know whether anything
	 * changed.
	 */
	private void settingResult(){
		Intent intent = new Intent();
		intent.putExtra("isChange", isChange);
		setResult(RESULT_OK, intent);
	}
	
	public void setChangeState(boolean changeState){
		this.isChange = changeState;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and both branches then read from data.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case CircleHelper.REQUEST_INT_DETAIL:
				Index_classcircle_Bean index_classcircle_bean=(Index_classcircle_Bean) data.getSerializableExtra("classcirclebean");
				String position=data.getStringExtra("position");
				// Position comes back as a string index. For example, "2" with 5 items removes
				// item 2 and inserts the returned bean at index 2, so order is kept.
				if(DataUtil.isnotnull(position) && null != index_classcircle_bean && classCircleList.size()>Integer.parseInt(position)){
					classCircleList.remove(Integer.parseInt(position));
					classCircleList.add(Integer.parseInt(position), index_classcircle_bean);
					setChangeState(true);
				}
				// Checked after the replacement, so a result carrying both an updated bean and
				// isdetete ends with that item removed.
				boolean isdetete =	data.getBooleanExtra("isdetete", false);
				if(isdetete && DataUtil.isnotnull(position) && classCircleList.size()>Integer.parseInt(position)){
					classCircleList.remove(Integer.parseInt(position));
					setChangeState(true);
				}
				adapter.notifyDataSetChanged();
				break;
				
			// The publish screen reported a new post, so the list reloads from page 1 with the
			// progress dialog shown.
			case Index_classcircle_Fragment.REQUEST_INT_FABULISHI:
				boolean isChangeFABULISHI =	data.getBooleanExtra("isChange", false);
				if(isChangeFABULISHI){
					page=1;
					showDlg();
					getClassCircle(userId,userType,page);
					setChangeState(true);
				}
				break;
			}
			break;

		default:
			break;
		}
	}
	
	private void getClassCircle(String userId,String userType,int page){
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId",userId);
		params.addBodyParameter("currentUserId",MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
		params.addBodyParameter("currentUserType","parent");
		params.addBodyParameter("userType",userType);
		params.addBodyParameter("page",page+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,"http://app-server.example/jiaxiaotong/appgradecircle/searchGradeCircle.aspf",params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Stops the refresh indicator whatever the status is, so the list is never left
				// spinning.
				prl_classcircle.onRefreshComplete();
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result.toString());
					MyLog.i("testprase", responseInfo.result.toString());
					if (Integer.valueOf(resultJson.getString("status")) == 10001) {
						// This page is the request's parameter, not the field. Clearing only on a
						// successful page-1 load keeps the old list visible if a refresh fails.
						if(page==1){
							classCircleList.clear();
						}
						ArrayList<Index_classcircle_Bean> tempList = Index_classcircle_Bean.getListByJsonArrayStr(resultJson);				
						classCircleList.addAll(tempList);
						// Copies the requested page into the field, making it the base for the
						// next pull-up.
						CircleClass_PublishHistory_Activity.this.page = page;
						adapter.notifyDataSetChanged();
						closeDlg();
					}else{
						// A non-success status leaves the list unchanged and shows the server's
						// msg.
						closeDlg();
						String msg=resultJson.getString("msg");
						showToast(CircleClass_PublishHistory_Activity.this, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					prl_classcircle.onRefreshComplete();
					closeDlg();
					showToast(CircleClass_PublishHistory_Activity.this, e.toString());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				prl_classcircle.onRefreshComplete();
				closeDlg();
				showToast(CircleClass_PublishHistory_Activity.this, "连接服务器失败，请检查你的网络");
			}

		});
	}

	
}
