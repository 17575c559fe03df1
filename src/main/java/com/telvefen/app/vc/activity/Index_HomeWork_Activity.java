/*
 * Shows a paged, pull-to-refresh list of homework for the current parent, filtered by a subject
 * code chosen with radio buttons. Every load goes through getHomeWorkMessage with the selected
 * subject and a page number: the first load, a pull-down, a pull-up and a subject change. The JSON
 * reply is parsed into beans and put into homeWorkList, the list given to the adapter when it was
 * created. A page-1 reply replaces the rows and any later page appends to them. The page field
 * moves forward only after a reply for that page succeeds.
 */
package com.telvefen.app.vc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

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
import com.telvefen.app.model.bean.Index_HomeWork_Bean;
import com.telvefen.app.vc.adapter.Index_Homework_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index_HomeWork_Activity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView lv_homework;

	private RadioButton rb_all;

	/**
	 * Only ever cleared or appended to, never reassigned, and each change is followed by
	 * notifyDataSetChanged on the adapter built from it.
	 */
	private ArrayList<Index_HomeWork_Bean> homeWorkList = new ArrayList<Index_HomeWork_Bean>();

	private Index_Homework_Adapter index_homework_adapter;

	/**
	 * Page most recently loaded. It is reset to 1 before each fresh load and raised only in the
	 * success callback, so a failed pull-up leaves it unchanged and the next pull-up asks for the
	 * same page again.
	 */
	private int page;

	private TextView tv_topTitle;

	/**
	 * Subject code sent with every request and compared with each reply's subject. It starts as
	 * ALLSUBJECT, the same code the rb_all button selects.
	 */
	private String selectedSubject = "";

	/**
	 * Codes sent as the "subject" request parameter, one per radio button; ALLSUBJECT is the empty
	 * string.
	 */
	private static final String ALLSUBJECT = "";

	private static final String MATH = "1";

	private static final String CHINESE = "2";

	private static final String ENGLISH = "3";

	private static final String PHYSICS = "4";

	private static final String CHYMISTRY = "5";

	private static final String BIOLOGY = "6";

	private static final String POLITICS = "7";

	private static final String HISTORY = "8";

	private static final String GEOGRAPHY = "9";

	private static final String OTHERS = "10";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_homework);
		initTitle();
		initViews();
	}

	private void initTitle(){
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("家庭作业");
	}


	private void initViews() {
		rb_all = (RadioButton) findViewById(R.id.rb_all);
		rb_all.setChecked(true);
		lv_homework = (PullToRefreshListView) findViewById(R.id.lv_homework);
		index_homework_adapter = new Index_Homework_Adapter(Index_HomeWork_Activity.this, homeWorkList);
		lv_homework.setAdapter(index_homework_adapter);
		lv_homework.setOnRefreshListener(this);

		page = 1;
		showDlg();
		getHomeWorkMessage(selectedSubject,page);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down restarts at page 1, so its reply clears the list before adding rows.
		page = 1;
		getHomeWorkMessage(selectedSubject,page);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The next page is asked for; the page number is raised only when it arrives. The response
		// for any page above 1 is appended to the rows already shown.
		getHomeWorkMessage(selectedSubject,page+1);
	}

	/**
	 * Maps the clicked button's id to a subject code, for example rb_physics gives "4", then
	 * reloads from page 1 with the progress dialog shown. An unrecognised id falls back to the
	 * empty code, the same as rb_all.
	 */
	public void selectsubject(View v){
		switch (v.getId()) {
		case R.id.rb_all:
			selectedSubject = ALLSUBJECT;
			break;
		case R.id.rb_math:
			selectedSubject = MATH;
			break;
		case R.id.rb_chinese:
			selectedSubject = CHINESE;
			break;
		case R.id.rb_english:
			selectedSubject = ENGLISH;
			break;
		case R.id.rb_physics:
			selectedSubject = PHYSICS;
			break;
		case R.id.rb_chymistry:
			selectedSubject = CHYMISTRY;
			break;
		case R.id.rb_biology:
			selectedSubject = BIOLOGY;
			break;
		case R.id.rb_politics:
			selectedSubject = POLITICS;
			break;
		case R.id.rb_history:
			selectedSubject = HISTORY;
			break;
		case R.id.rb_geography:
			selectedSubject = GEOGRAPHY;
			break;
		case R.id.rb_others:
			selectedSubject = OTHERS;
			break;
		default:
			selectedSubject = "";
			break;
		}
		page = 1;
		showDlg();
		getHomeWorkMessage(selectedSubject,page);
	}


	/**
	* 请求服务器，获取家庭作业信息
	*/
	private void getHomeWorkMessage(final String subject,final int page){
		RequestParams params = new RequestParams();
		// The parent id comes from the current user held by MyApplication. The page goes as its
		// decimal string, so 2 is sent as "2".
		params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());//家长id
		params.addBodyParameter("subject", subject);//默认为""
		params.addBodyParameter("page", page+"");//页码
		HttpUtils http = new HttpUtils();
		//POST请求的使用
		http.send(HttpRequest.HttpMethod.POST,
				//请求地址
				"http://edu-app.example/jiaxiaotong/apphomework/searchHomeWork.aspf",
				//请求个更多的参数
				params,
				new RequestCallBack<String>() {
					//如果发送请求成功
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// A response for a subject no longer selected is dropped; the request for
						// the selected one still ends the refresh indicator and the dialog.
						if(!subject.equals(selectedSubject)){
							return;
						}
						lv_homework.onRefreshComplete();
						closeDlg();
						//服务器返回的JSON数据
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							//如果成功
							if(Integer.valueOf(resultJson.getString("status"))==10001){
								// Clearing only for page 1 is what makes a pull-up append. It runs
								// before the array is read, so a page-1 reply with no homeworks
								// leaves the list empty.
								if(page==1){
									homeWorkList.clear();
								}
								// A missing "data" object or "homeworks" array throws
								// JSONException, which is handled by the catch below.
								JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("homeworks");
								if(jsonArray!=null&&jsonArray.length()>0){
									Gson gson = new Gson();
									ArrayList<Index_HomeWork_Bean> tempList = gson.fromJson(jsonArray.toString(),
											new TypeToken<ArrayList<Index_HomeWork_Bean>>() {
									}.getType());
									homeWorkList.addAll(tempList);
								}
								// Sets the outer field from the page this request asked for. For
								// example, a pull-up from page 2 requested 3, and page becomes 3
								// only here.
								Index_HomeWork_Activity.this.page = page;
								index_homework_adapter.notifyDataSetChanged();
							}
							//如果服务器返回的为错误信息
							else{
								showToast(Index_HomeWork_Activity.this, resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							// A reply that is not valid JSON is logged, and the exception text is
							// shown as a toast.
							e.printStackTrace();
							showToast(Index_HomeWork_Activity.this, e.toString());
						}
					}

					//如果服务器故障或其他
					@Override
					public void onFailure(HttpException error, String msg) {
						// The page field is not touched on failure, so retrying asks for the same
						// page.
						lv_homework.onRefreshComplete();
						closeDlg();
						showToast(Index_HomeWork_Activity.this, "连接服务器失败，请检查你的网络");
					}
		});
	}

}
