/*
 * Shows the current default child's class-circle feed as a pull-to-refresh list, under a header
 * with the child's avatar and name. getClassCircle fetches one page at a time: page 1 clears the
 * shared classCircleList, later pages append, and the page field moves on only after a successful
 * response. The adapter is built over the same list, so every change ends with
 * notifyDataSetChanged. onResume refreshes the header and reloads when the circle-needs-change
 * flag is set; onResultFromActivity applies results passed in for detail, publish and
 * publish-history requests, either editing a single item or reloading from page 1.
 */
package com.telvefen.app.vc.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_classcircle_Bean;
import com.telvefen.app.model.circle.CircleHelper;
import com.telvefen.app.vc.activity.CircleClass_PublishHistory_Activity;
import com.telvefen.app.vc.adapter.Circleclass_Index_Adapter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页---班级圈
 *  
 */
public class Index_classcircle_Fragment extends BaseFragment implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * onResultFromActivity matches on these codes to decide between a reload and an in-place edit.
	 */
	public static final int REQUEST_INT_FABU = 2000;//口号标识   发表哪个界面请求
	public static final int REQUEST_INT_FABULISHI = 3000;//口号标识   发表历史哪个界面请求
	
	private String TAG = "Index_classcircle_Fragment";

	private PullToRefreshListView prl_classcircle;
	private CircleImageView iv_head_icon;
	private TextView tv_name;
	/**
	 * The last page number loaded successfully; it is reset to 1 before each full reload.
	 */
	private int page;//页码
	private Circleclass_Index_Adapter adapter;
	/**
	 * The adapter is given this same list, so it must be changed only together with a
	 * notifyDataSetChanged call.
	 */
	private ArrayList<Index_classcircle_Bean> classCircleList = new ArrayList<Index_classcircle_Bean>();//所有数据集合
	
	AlertDialog dlg;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View classcircleView = inflater.inflate(R.layout.fragment_index_classcircle, null);
		initView(classcircleView);
		initDatas();
		return classcircleView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The header is refreshed first, because the default child may have changed; then the feed
		// is reloaded and the flag is cleared.
		if(MyApplication.myApplication.isCircleNeedChange()){
			//先刷新头像和姓名，再重新请求数据
			new ImagLoader(getActivity(), R.mipmap.default_head_icon)
			.showPic(MyInterface.HOST +  MyApplication.myApplication.getCurrentUser().getDefaultChild().getLogo(), iv_head_icon);
			tv_name.setText(MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildName());
			initDatas();
			MyApplication.myApplication.setCircleNeedChange(false);
		}
	}
	private void initView(View classcircleView) {
		prl_classcircle = (PullToRefreshListView) classcircleView.findViewById(R.id.prl_classcircle);
		View headView = LayoutInflater.from(getActivity()).inflate(R.layout.view_classcircle_head, null);
		iv_head_icon = (CircleImageView) headView.findViewById(R.id.iv_head_icon);
		tv_name = (TextView) headView.findViewById(R.id.tv_name);
		//头像
		new ImagLoader(getActivity(), R.mipmap.default_head_icon)
		.showPic(MyInterface.HOST +  MyApplication.myApplication.getCurrentUser().getDefaultChild().getLogo(), iv_head_icon);
		tv_name.setText(MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildName());
		iv_head_icon.setOnClickListener(this);
		// The header is added before setAdapter, an order that older Android ListView versions
		// require.
		prl_classcircle.getRefreshableView().addHeaderView(headView);
		adapter = new Circleclass_Index_Adapter(getActivity(), classCircleList,1);
		prl_classcircle.setAdapter(adapter);
		prl_classcircle.setOnRefreshListener(this);
	}

	private void initDatas() {
		// Resetting to 1 makes the response clear the list rather than append to it.
		page = 1;
		dlg = showdlg(dlg, getActivity());
		// 获取班级圈数据
		getClassCircle(page);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_head_icon:// 头像
			Intent intent = new Intent(getActivity(), CircleClass_PublishHistory_Activity.class);
			intent.putExtra("userId", MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());//个人id
			intent.putExtra("userType", "parent");//当前用户类型，即个人的类型
			intent.putExtra("userlogo", MyApplication.myApplication.getCurrentUser().getDefaultChild().getLogo());//用户头像
			intent.putExtra("usernick", MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildName());//用户名称
			// The request goes through the host activity, so the result reaches the activity
			// rather than this fragment; onResultFromActivity handles it when called with
			// REQUEST_INT_FABULISHI.
			getActivity().startActivityForResult(intent, REQUEST_INT_FABULISHI);
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		page = 1;
		getClassCircle(page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page field is not advanced here. With page 3 loaded, a pull-up asks for 4; if that
		// fails, page stays 3 and the next pull asks for 4 again.
		getClassCircle(page + 1);//加载成功后才翻页
	}

	/**
	 * 获取班级圈的数据
	 */
	private void getClassCircle(final int page) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("currentUserId", MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
		params.addBodyParameter("currentUserType", "parent");
		params.addBodyParameter("userType", "parent");
		params.addBodyParameter("page", page+"");
		MyLog.i(TAG, "url="+MyInterface.CLASS_CIRCLE_INDEX
				+ "?currentUserId=" +MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId()
				+ "&userType=parent"
				+ "&page=1"
				);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyInterface.CLASS_CIRCLE_INDEX, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Stops the refresh indicator before parsing, so it ends whatever the
						// outcome.
						prl_classcircle.onRefreshComplete();
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// A page-1 result replaces the feed; any other page appends to it.
								if(page == 1){
									classCircleList.clear();
								}
								ArrayList<Index_classcircle_Bean> tempList = Index_classcircle_Bean.getListByJsonArrayStr(resultJson);
								classCircleList.addAll(tempList);//装载
								// The parameter hides the field, so the outer instance is named to
								// record the page that just loaded.
								Index_classcircle_Fragment.this.page = page;
								adapter.notifyDataSetChanged();
								closedlg(dlg, getActivity());
							} else {
								closedlg(dlg, getActivity());
								showToast(getActivity(), resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							prl_classcircle.onRefreshComplete();
							closedlg(dlg, getActivity());
							showToast(getActivity(), e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						prl_classcircle.onRefreshComplete();
						closedlg(dlg, getActivity());
						showToast(getActivity(), "连接服务器失败，请检查你的网络");
					}
				});
	}
	/**
	 * 通过回调来获取修改后的班级圈实体类
	 */
	public void onResultFromActivity(int requestCode, Intent data){
		switch (requestCode) {
		case CircleHelper.REQUEST_INT_DETAIL:
			// The detail result carries the edited bean and its position as a string; both must be
			// present, and the position must be below the list size, before the list is touched.
			Index_classcircle_Bean index_classcircle_bean = (Index_classcircle_Bean) data.getSerializableExtra("classcirclebean");
			String position = data.getStringExtra("position");//第几个
			//先判断位置是否有效
			if(DataUtil.isnotnull(position) && index_classcircle_bean!=null && classCircleList.size()>Integer.parseInt(position)){
				// Removing and then inserting at the same index replaces the item; with position
				// "2" and five items, item 2 is swapped and the size stays 5.
				classCircleList.remove(Integer.parseInt(position));//去掉原来的
				classCircleList.add(Integer.parseInt(position), index_classcircle_bean);//替换成修改过的数据
			}
			
			
			// The delete flag is read under the key "isdetete". If it is true, the item at that
			// position is removed even when it was replaced just above, and the size is checked
			// again first.
			boolean isdetete = data.getBooleanExtra("isdetete", false);
			if(isdetete && DataUtil.isnotnull(position) && classCircleList.size()>Integer.parseInt(position)){
				classCircleList.remove(Integer.parseInt(position));//去掉原来的
			}
			
			// Runs whether or not the list changed, so the adapter matches the list.
			adapter.notifyDataSetChanged();
			break;
		case REQUEST_INT_FABU:
			// A missing isChange extra defaults to false, so no reload happens.
			boolean isChangeFABU = data.getBooleanExtra("isChange",false);
			if(isChangeFABU){
				//重新请求数据
				page = 1;
				dlg = showdlg(dlg, getActivity());
				getClassCircle(page);
			}
			break;
		case REQUEST_INT_FABULISHI: 
			boolean isChangeFABULISHI = data.getBooleanExtra("isChange",false);
			if(isChangeFABULISHI){
				//重新请求数据
				page = 1;
				// Like initDatas, this resets to page 1 and shows the dialog before requesting, so
				// the reload replaces the whole list.
				dlg = showdlg(dlg, getActivity());
				getClassCircle(page);
			}
			break;

		default:
			break;
		}
	}
}
