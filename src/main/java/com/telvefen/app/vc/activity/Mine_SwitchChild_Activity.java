/*
 * Lists the parent's children and lets the user switch the default child, edit one, add one or
 * delete one, using xUtils POST requests to the server. allChildList is the same list the adapter
 * draws, so every change is made in place and followed by notifyDataSetChanged. Switching calls
 * switchChild, which updates the current user's default child and the push alias, then finishes.
 * Editing and adding open Mine_AddChild_Activity with request codes 1000 and 2000, and
 * onActivityResult handles the results. Deleting asks for confirmation, then calls deleteChild.
 * Requests close the progress dialog when they end and report failures with a toast.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.telvefen.app.common.config.Config;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.DefaultChildBean;
import com.telvefen.app.model.bean.Mine_AllChild_Bean;
import com.telvefen.app.vc.adapter.Mine_Child_Adapter;
import com.telvefen.app.vc.dialog.BeSureDialog;
import com.telvefen.app.vc.jpush.JPushSetAlias;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切换小孩
 */
public class Mine_SwitchChild_Activity extends BaseActivity implements View.OnClickListener {

	String TAG = Mine_SwitchChild_Activity.class.getSimpleName();
	private JPushSetAlias jpush;
	private Context context;
	private TextView tv_topTitle;
	private ImageView iv_topRight;
	/**
	 * Shared by reference with the adapter. Change its contents, never the list object itself, or
	 * the adapter would keep drawing the old list.
	 */
	private ArrayList<Mine_AllChild_Bean> allChildList = new ArrayList<Mine_AllChild_Bean>();
	private PullToRefreshListView lv_child;
	private Mine_Child_Adapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_switchchild);
		jpush = new JPushSetAlias(getApplicationContext());
		context = Mine_SwitchChild_Activity.this;
		initView();
		initData();
	}


	 
	 
	private void initView() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("切换孩子");
		iv_topRight = (ImageView) findViewById(R.id.iv_topRight);
		iv_topRight.setVisibility(View.VISIBLE);
		iv_topRight.setImageResource(R.mipmap.icon_top_add);
		iv_topRight.setOnClickListener(this);

		lv_child = (PullToRefreshListView) findViewById(R.id.lv_child);
		adapter = new Mine_Child_Adapter(Mine_SwitchChild_Activity.this, allChildList);
		adapter.setOnSelect(new Mine_Child_Adapter.OnSelect() {

			@Override
			public void onSwitch(Mine_AllChild_Bean childBean, int position) {
				// Compares ids with the current default child's childId, so tapping the child that
				// is already the default sends no request.
				if (!childBean.getId().equals(MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId())) {
					switchChild(childBean, childBean.getId());
				}
			}

			@Override
			public void onModify(Mine_AllChild_Bean childBean, int position) {
				Intent intent = new Intent(context, Mine_AddChild_Activity.class);
				intent.putExtra("childBean", childBean);
				// The position travels as a string and is parsed back in onActivityResult, so the
				// edited child lands at the same index.
				intent.putExtra("position", "" + position);
				startActivityForResult(intent, 1000);
			}

			@Override
			public void onDelete(final Mine_AllChild_Bean childBean, final int position) {

				// The current default child can't be deleted; only other children get the
				// confirmation dialog.
				if (childBean.getId().equals(MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId())) {
					showToast(context, "不可删除当前孩子");
				} else {
					final BeSureDialog dialog = new BeSureDialog(context, "是否确认删除该孩子");
					dialog.setOnSelected(new BeSureDialog.OnSelected() {

						@Override
						public void onSureSelected() {

							// position is the index at the time of the tap; deleteChild removes
							// that index once the server reports success.
							deleteChild(position, childBean.getId());
						}

						@Override
						public void onNotSureSelected() {
						}
					});
					dialog.show();

				}

			}
		});
		lv_child.setAdapter(adapter);

	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		showDlg();
		getAllChild();
	}

	private void switchChildInApplication(Mine_AllChild_Bean childBean, String AuditStatus, String IsExpired,
			String district, String Schooldlogo) {

		// Each server value that DataUtil.isnotnull rejects is replaced by an empty string before
		// it reaches DefaultChildBean.
		String auditStatus = DataUtil.isnotnull(AuditStatus) ? AuditStatus : "";
		String isExpired = DataUtil.isnotnull(IsExpired) ? IsExpired : "";
		String districtName = DataUtil.isnotnull(district) ? district : "";
		String schoolLogoUrl = DataUtil.isnotnull(Schooldlogo) ? Schooldlogo : "";

		// Id, name, logo, school id and school name come from the list entry. Audit status,
		// expiry, district and school logo come from the switch response.
		DefaultChildBean defaultChild = new DefaultChildBean();
		defaultChild.setAuditStatus(auditStatus);
		defaultChild.setIsExpired(isExpired);
		defaultChild.setChildId(childBean.getId());
		defaultChild.setChildName(childBean.getName());
		defaultChild.setLogo(childBean.getLogo());
		defaultChild.setSchooldistrict(districtName);
		defaultChild.setSchooldid(childBean.getSchoolId());
		defaultChild.setSchooldlogo(schoolLogoUrl);
		defaultChild.setSchooldname(childBean.getSchoolName());

		// Swaps in the new default child on the current user object; switchChild then reads its
		// childId for the push alias.
		MyApplication.myApplication.getCurrentUser().setDefaultChild(defaultChild);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topRight:
			startActivityForResult(new Intent(context, Mine_AddChild_Activity.class), 2000);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		MyLog.i(MyLog.TEST_GETINFO, "data=" + data);

		// A return without an Intent gives data == null, and nothing in the list changes.
		if (data != null) {
			if (1000 == requestCode) {
				Mine_AllChild_Bean childBeanResult = (Mine_AllChild_Bean) data.getSerializableExtra("childbean");
				String position = data.getStringExtra("position");

				MyLog.i(MyLog.TEST_GETINFO, "childBeanResult=" + childBeanResult + ".position=" + position);
				MyLog.i(MyLog.TEST_GETINFO, "结果="
						+ (DataUtil.isnotnull(position) && childBeanResult != null && allChildList.size() > Integer
								.parseInt(position)));
				// Guards the replacement: a position must be present, a bean must be returned, and
				// the index must lie inside the list. For example, position "2" with 3 children
				// removes index 2 and inserts the result there, which keeps the order.
				if (DataUtil.isnotnull(position) && childBeanResult != null
						&& allChildList.size() > Integer.parseInt(position)) {
					allChildList.remove(Integer.parseInt(position));
					allChildList.add(Integer.parseInt(position), childBeanResult);
					adapter.notifyDataSetChanged();
				}
			}
			// After an add, the whole list is fetched again, with the progress dialog shown,
			// rather than patched.
			if (2000 == requestCode) {
				initData();
			}
		}

	}

	/**
	 * 获取全部孩子列表
	 */
	private void getAllChild() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
		HttpUtils http = new HttpUtils();
		MyLog.i(TAG, "http://school-app.example/jiaxiaotong/appchild/serchChild.aspf?parentId="
				+ MyApplication.myApplication.getCurrentUser().getId());
		http.send(HttpRequest.HttpMethod.POST, "http://school-app.example/jiaxiaotong/appchild/serchChild.aspf", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result.toString());
					MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
					// Only status 10001 is handled as success. Any other status shows the server's
					// msg text and keeps the old list.
					if (Integer.valueOf(resultJson.getString("status")) == 10001) {
						closeDlg();
						// The list is cleared only after a successful reply, so a failed refresh
						// leaves the previous children on screen.
						allChildList.clear();
						JSONArray chArray = resultJson.getJSONObject("data").getJSONArray("childs");
						if (chArray != null && chArray.length() > 0) {
							Gson gson = new Gson();
							// Gson maps the childs array into beans, and initObject runs on each
							// one before they join the shared list.
							ArrayList<Mine_AllChild_Bean> tempList = gson.fromJson(chArray.toString(),
									new TypeToken<ArrayList<Mine_AllChild_Bean>>() {
									}.getType());
							for (Mine_AllChild_Bean t : tempList) {
								t.initObject();
							}
							allChildList.addAll(tempList);
						}
						// The adapter is notified even when no children came back, so an emptied
						// list also clears the screen.
						adapter.notifyDataSetChanged();
					} else {
						closeDlg();
						showToast(Mine_SwitchChild_Activity.this, resultJson.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					closeDlg();
					showToast(Mine_SwitchChild_Activity.this, e.toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(Mine_SwitchChild_Activity.this, "连接服务器失败，请检查你的网络");
			}
		});

	}

	/**
	 * 切换孩子
	 */
	private void switchChild(final Mine_AllChild_Bean childBean, String childId) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
		params.addBodyParameter("childId", childId);

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "http://school-app.example/jiaxiaotong/appchild/switchDefaultChild.aspf",
				params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result.toString());
					MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
					if (Integer.valueOf(resultJson.getString("status")) == 10001) {
						JSONObject defaultChild = resultJson.getJSONObject("data");

						switchChildInApplication(childBean, defaultChild.getString("auditStatus"),
								defaultChild.getString("isExpired"), defaultChild.getString("districtName"),
								defaultChild.getString("logoPath"));

						MyApplication.myApplication.setDataChangeState(true);
						// The push alias is "parent" plus the new default child's id; for example,
						// child id 57 gives "parent57".
						jpush.setAlias("parent"
								+ MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());

						showToast(Mine_SwitchChild_Activity.this, "切换成功");

						// The screen closes only after a successful switch; a refusal from the
						// server keeps it open with a toast.
						finishMySelf(Mine_SwitchChild_Activity.this);
					} else {
						showToast(Mine_SwitchChild_Activity.this, resultJson.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					closeDlg();
					showToast(Mine_SwitchChild_Activity.this, e.toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(Mine_SwitchChild_Activity.this, "连接服务器失败，请检查你的网络");
			}
		});
	}

	/**
	 * 删除孩子信息
	 */
	private void deleteChild(final int position, String childId) {

		showDlg();

		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
		params.addBodyParameter("childId", childId);

		HttpUtils http = new HttpUtils();

		http.send(HttpRequest.HttpMethod.POST, "http://school-app.example/jiaxiaotong/appchild/deleteChild.aspf", params,
				new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result.toString());

					if (Integer.valueOf(resultJson.getString("status")) == 10001) {
						showToast(context, "删除成功");
						// Removes the entry at the index captured when delete was tapped, without
						// fetching the list again.
						allChildList.remove(position);
						adapter.notifyDataSetChanged();
					} else {
						showToast(Mine_SwitchChild_Activity.this, resultJson.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					closeDlg();
					showToast(Mine_SwitchChild_Activity.this, e.toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				// Unlike the other two requests, a failure here shows Config.failString.
				showToast(Mine_SwitchChild_Activity.this, Config.failString);
			}
		});
	}
}
