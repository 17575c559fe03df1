/*
 * Shows a grouped province/city list fetched from the server. When a city row is tapped, it stores
 * that city's name, id and code in the application-wide location bean and closes the screen.
 * onCreate reads the flag extra, sets the title, binds the adapter to dataList and then starts the
 * POST request. The request callback refills dataList and tells the adapter to redraw. The
 * progress dialog in dlg is built or reshown by showdlg before the request, and closedlg dismisses
 * it in both the success and failure callbacks.
 */
package com.telvefen.app.vc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ExpandableListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.dialog.ShowDialogUtil;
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
import com.telvefen.app.common.util.SystemBarUtils;
import com.telvefen.app.model.bean.Index_ProvinceCity_Bean;
import com.telvefen.app.vc.adapter.Index_ChoiceCity_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * TODO 选择城市
 * 
 * 
 */
public class Index_ChoiceCity_Activity extends ExpandableListActivity {
	String TAG = "Index_ChoiceCity_Activity";

	@SuppressWarnings("unused")
	private TextView tv_topTitle;

	@SuppressWarnings("unused")
	private int flag;

	Index_ChoiceCity_Adapter adapter;
	/**
	 * Group data for the expandable list; each element holds one group's cityList, which the click
	 * handler indexes by groupPosition and then childPosition. It is refilled in place on each
	 * load rather than replaced, and the adapter is then told to redraw.
	 */
	ArrayList<Index_ProvinceCity_Bean> dataList = new ArrayList<Index_ProvinceCity_Bean>();
	/**
	 * Progress dialog kept across calls so that showdlg can reshow it instead of building another
	 * one.
	 */
	AlertDialog dlg;

	public void onTitleLeft(View v) {
		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 沉浸式状态栏
		SystemBarUtils.applyKitKatTranslucency(Index_ChoiceCity_Activity.this);

		setContentView(R.layout.activity_index_choicecity);
		getIntentData();
		initTitle();
		initViews();
		initDatas();
	}

	private void getIntentData() {
		// Defaults to 1 when the extra is absent, and 1 is the only value the click handler acts
		// on.
		flag = getIntent().getIntExtra("flag", 1); // 1:分部城市

	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("选择城市");

	}

	private void initViews() {
		adapter = new Index_ChoiceCity_Adapter(Index_ChoiceCity_Activity.this,
				dataList);
		getExpandableListView().setAdapter(adapter);
		getExpandableListView().setCacheColorHint(0);
		getExpandableListView().setGroupIndicator(null); // 隐藏分组图标
		getExpandableListView().setOnChildClickListener(
				new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Any other flag value skips the three writes below but still closes the
						// screen.
						if (flag == 1) {
							// 选择分部城市
							MyApplication.myApplication.getLocationBean()
									.setCityName(
											dataList.get(groupPosition)
													.getCityList()
													.get(childPosition)
													.getCity());
							MyApplication.myApplication.getLocationBean()
									.setCityId(
											dataList.get(groupPosition)
													.getCityList()
													.get(childPosition)
													.getCityId());

							MyApplication.myApplication.getLocationBean()
									.setCityCode(
											dataList.get(groupPosition)
													.getCityList()
													.get(childPosition)
													.getCityCode());

						} 
						finish();
						// Returning true marks the child click as handled.
						return true;
					}
				});
	}

	private void initDatas() {
		getProvinceCity();
	}

	/**
	 * 
	 * TODO 获取省份城市
	 * 
	 */
	private void getProvinceCity() {
		// The result is stored back into the field: on the first call showdlg builds a dialog, and
		// on later calls it reshows the existing one.
		dlg = showdlg(dlg, this);
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://app.example/jiaxiaotong/appaddress/searchProvinceCity.aspf", params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed before parsing, so the dialog also goes away when the JSON
						// below fails to parse.
						closedlg(dlg, Index_ChoiceCity_Activity.this);

						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());

							int stats = Integer.valueOf(resultJson
									.getString("status"));

							// Status 10001 is the only value treated as success; any other status
							// shows the server's msg text and leaves the list as it was.
							if (stats == 10001) {
								// Cleared before parsing, so an empty provinceCitys array leaves
								// an empty list once notifyDataSetChanged runs.
								dataList.clear();
								JSONObject data = resultJson
										.getJSONObject("data");
								JSONArray jsonArray = data
										.getJSONArray("provinceCitys");

								if (jsonArray != null && jsonArray.length() > 0) {
									Gson gson = new Gson();
									// The TypeToken keeps the generic element type, so Gson maps
									// the whole array straight into beans.
									ArrayList<Index_ProvinceCity_Bean> tempList = gson
											.fromJson(
													jsonArray.toString(),
													new TypeToken<ArrayList<Index_ProvinceCity_Bean>>() {
													}.getType());
									dataList.addAll(tempList);
								}
								adapter.notifyDataSetChanged();
							} else {
								showToast(Index_ChoiceCity_Activity.this,
										resultJson.getString("msg"));
							}

						} catch (JSONException e) {
							// A malformed body is reported as a toast showing the exception text.
							e.printStackTrace();
							showToast(Index_ChoiceCity_Activity.this,
									e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closedlg(dlg, Index_ChoiceCity_Activity.this);
						showToast(Index_ChoiceCity_Activity.this, "连接服务器失败，请检查你的网络");
					}
				});

	}

	public void showToast(Context context, String str) {
		if (context != null && str != null)
			Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * When dlg is null, a new dialog is built from the progress-bar layout, but only if act is
	 * non-null; otherwise the existing dialog is shown again if it is hidden. Callers must keep
	 * the return value, because the parameter is only a local copy of the reference.
	 */
	public AlertDialog showdlg(AlertDialog dlg, Activity act) {
		if (dlg == null) {
			if (act != null) {
				dlg = ShowDialogUtil.getShowDialog(act,
						R.layout.dialog_progressbar, 0, 0, false);
			}
		} else {
			if (act != null && !dlg.isShowing()) {
				dlg.show();
			}
		}
		return dlg;
	}

	public void closedlg(AlertDialog dlg, Activity act) {
		// Each check makes this a no-op for a null activity, a dialog that was never built or one
		// already dismissed, so both callbacks can call it unconditionally.
		if (act != null && dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

}
