/*
 * A single-choice list whose content depends on the "type" extra: "clazz", "teacher" or "student".
 * It hands the tapped entry back to the caller. Class and student entries are five locally built
 * beans with ids "1" to "5", while teachers are fetched from the server with the current user's id
 * and parsed into the same list. The tap listener picks a result code and extra by type, then
 * finishes. A null type shows an error toast and loads nothing; an empty or unknown type gets no
 * title and no entries.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.ClassCourse_ChoiceOne_Bean;
import com.telvefen.app.vc.adapter.Mine_SelectOneString_Adapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestNews_Choice_Activity extends BaseActivity{
	public static final int TEACHER_RESULT = 12305;
	private ListView pl_choice_list;
	private TextView tv_topTitle;
	private Mine_SelectOneString_Adapter adapter;
	private String typeStr;
	private List<ClassCourse_ChoiceOne_Bean> list = new ArrayList<>();

	/**
	 * The result codes tell the caller which kind of item came back; only the *_RESULT values are
	 * passed to setResult here.
	 */
	private final int CLAZZ_REQUEST = 12301;
	private final int CLAZZ_RESULT = 12302;

	private final int STUDENT_REQUEST = 12303;
	private final int STUDENT_RESULT = 12304;

	private Context context;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_latestnews_choice);
		context=this;
		initTitle();
		initViews();
	}
	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
	}
	private void initViews() {
		pl_choice_list = (ListView) findViewById(R.id.pl_choice_list);
		adapter = new Mine_SelectOneString_Adapter(context,list);
		pl_choice_list.setAdapter(adapter);

		// Read before any switch on it, because switching on a null String throws; the null case
		// is therefore handled first.
		typeStr = getIntent().getStringExtra("type");

		if (typeStr == null) {
			Toast.makeText(this,"加载数据出错，请重新打开软件",Toast.LENGTH_SHORT).show();
			tv_topTitle.setText("");
		}else if("".equals(typeStr)) {
			tv_topTitle.setText("");
		}else {
			switch (typeStr) {
				case "clazz":
					tv_topTitle.setText("选择班级");
					break;
				case "teacher":
					tv_topTitle.setText("选择老师");
					break;
				case "student":
					tv_topTitle.setText("选择学生");
					break;
				default:
					break;
			}
			getChoiceList();
		}
		
		// For an empty or unknown type, a tap finishes the screen without setting any result.
		if (typeStr != null) {
			pl_choice_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View arg1,
						int position, long arg3) {
					switch (typeStr) {
					case "clazz":
						// Class and student picks return only the name string, while teacher picks
						// return the whole bean.
						setResult(CLAZZ_RESULT, new Intent().putExtra("result",list.get(position).getName()));
						break;
					case "teacher":
						// Putting the bean in the intent requires ClassCourse_ChoiceOne_Bean to be
						// Serializable or Parcelable.
						setResult(TEACHER_RESULT, new Intent().putExtra("result", list.get(position)));
						break;
					case "student":
						setResult(STUDENT_RESULT, new Intent().putExtra("result",list.get(position).getName()));
						break;
					default:
						break;
					}
					finish();
				}
			});
		}
	}
	/**
	 * 获取选择列表
	 */
	public void getChoiceList(){
		switch (typeStr) {
		case "clazz":
			// i runs from 1 to 5, so five entries are added with ids "1" through "5" and the same
			// name.
			for (int i = 1; i < 6; i++) {
				ClassCourse_ChoiceOne_Bean choice = new ClassCourse_ChoiceOne_Bean();
				choice.setName("班级");
				choice.setId(""+i);
				list.add(choice);
			}
			adapter.notifyDataSetChanged();
			break;
		case "teacher":
			// Unlike the other two branches, the list is filled later by the HTTP callback, which
			// calls notify itself.
			getTeacherList();
			break;
		case "student":
			for (int i = 1; i < 6; i++) {
				ClassCourse_ChoiceOne_Bean choice = new ClassCourse_ChoiceOne_Bean();
				choice = new ClassCourse_ChoiceOne_Bean();
				choice.setName("孩子");
				choice.setId(""+i);
				list.add(choice);
			}
			adapter.notifyDataSetChanged();
			break;
		default:
			break;
		}
	}
	/**
	 * 获取老师列表
	 */
	private void getTeacherList() {
		showDlg();
		RequestParams params = new RequestParams();
		params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/jiaxiaotong/appteacher/serchTeacher.aspf", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result.toString());
					MyLog.i(MyLog.TAG_I_JSON,responseInfo.result.toString());
					// Only status 10001 replaces the list; any other status shows the server's msg
					// and the list stays as it was.
					if (Integer.valueOf(resultJson.getString("status")) == 10001) {
						list.clear();
						JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("teachers");
						
						// An empty teachers array leaves the list cleared, and the notify below
						// shows nothing to pick.
						if (jsonArray == null || jsonArray.length() <= 0) {
						}else {
							Gson gson = new Gson();
							ArrayList<ClassCourse_ChoiceOne_Bean> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<ClassCourse_ChoiceOne_Bean>>(){}.getType());
							list.addAll(tempList);
						}
						adapter.notifyDataSetChanged();
					}else {
						showToast(LatestNews_Choice_Activity.this, resultJson.getString("msg"));
					}
				} catch (JSONException e) {
					// Parsing errors show the exception text; if the clear already ran, the list
					// is left empty without a notify.
					e.printStackTrace();
					showToast(LatestNews_Choice_Activity.this, e.toString());
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(LatestNews_Choice_Activity.this, "连接服务器失败，请检查你的网络");
			}
		});
	}
	
}
