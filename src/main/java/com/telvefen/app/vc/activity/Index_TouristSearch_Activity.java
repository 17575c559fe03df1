/*
 * Searches schools in the current city and either opens a school's detail screen or returns the
 * chosen school, depending on the "flag" extra. On start it loads the whole city by posting an
 * empty schoolName. The search button posts the typed keyword instead, and tapping the title opens
 * a city picker whose return triggers a fresh unfiltered load. City code and name are read from
 * the application's location bean each time a request is built and on resume. Each successful
 * reply replaces schoolList in place and refreshes the adapter.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_School_Bean;
import com.telvefen.app.vc.adapter.Index_Tourist_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index_TouristSearch_Activity extends BaseActivity implements View.OnClickListener {
    String TAG = "Index_TouristSearch_Activity";
    private TextView tv_topTitle;
    private TextView tv_search;
    private EditText et_content;
    private Index_Tourist_Adapter index_tourist_adapter;
    private PullToRefreshListView pl_search_list;
    private ArrayList<Index_School_Bean> schoolList = new ArrayList<>();
    /**
     * 0 opens the school detail screen on tap; 1 returns the tapped school to the caller; with any
     * other value, a tap does nothing.
     */
    private int flag;
    private Drawable drawable;
    /**
     * Request code for the city picker, checked again in onActivityResult.
     */
    private static final int CHOICE_CITY = 20101;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_touristsearch);
        // Defaults to 0 when the caller passes no flag, so a plain launch opens school details.
        flag = getIntent().getIntExtra("flag", 0);
        initTitle();
        initViews();
        initDatas();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is rewritten only when the location bean reports a change; otherwise it keeps
        // the name set in initTitle.
        if (MyApplication.myApplication.getLocationBean().isChanged()) {
            tv_topTitle.setText(MyApplication.myApplication.getLocationBean().getCityName());
        }

    }

    private void initTitle() {
        // Sets RESULT_OK with an empty intent up front, so leaving without a choice still returns
        // OK but with no "school" extra. Callers must check for the extra, not just the code.
        setResult(RESULT_OK, new Intent());

        drawable = getResources().getDrawable(R.mipmap.arrow_down_white);
        // 这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText(MyApplication.myApplication.getLocationBean().getCityName());
        tv_topTitle.setOnClickListener(this);
        tv_topTitle.setCompoundDrawables(null, null, drawable, null);
        tv_topTitle.setCompoundDrawablePadding(10);
    }

    private void initViews() {
        tv_search = (TextView) findViewById(R.id.tv_search);
        et_content = (EditText) findViewById(R.id.et_content);
        pl_search_list = (PullToRefreshListView) findViewById(R.id.pl_search_list);
        index_tourist_adapter = new Index_Tourist_Adapter(this, schoolList);
        pl_search_list.setAdapter(index_tourist_adapter);
        pl_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each branch subtracts one from position, so the row at position 1 maps to
                // schoolList index 0.
                if (flag == 0) {
                    Intent intent1 = new Intent(Index_TouristSearch_Activity.this, Index_SchoolDetail_Activity.class);
                    intent1.putExtra("schoolid", schoolList.get(position-1).getId());
                    intent1.putExtra("schoolname", schoolList.get(position-1).getName());
                    startActivity(intent1);
                } else if (flag == 1) {//返回所选学校
                    // The bean goes into the intent as an extra, so Index_School_Bean must be
                    // Serializable or Parcelable for this putExtra call to compile.
                    setResult(RESULT_OK, new Intent().putExtra("school", schoolList.get(position-1)));
                    finish();
                }
            }
        });
        tv_search.setOnClickListener(this);
    }

    public void initDatas() {
        getSchoolList("");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on any result code from the city picker, cancel included. initDatas sends an
        // empty name, so any earlier keyword is dropped and the newly read city code is used.
        if (requestCode == CHOICE_CITY) {
            initDatas();
        }

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_search://搜索学校
                MyLog.d(TAG, et_content.getText().toString());
                // Input that fails DataUtil.isnotnull only shows a prompt and sends no request, so
                // the current results stay.
                if (DataUtil.isnotnull(et_content.getText().toString())) {
                    getSchoolList(et_content.getText().toString());
                } else {
                    showToast(this, "请输入关键字进行搜索");
                }
                break;
            case R.id.tv_topTitle://选择城市
                Intent intent = new Intent(this, Index_ChoiceCity_Activity.class);
                startActivityForResult(intent, CHOICE_CITY);
                break;
        }
    }

    /**
     * 获取学校列表
     */
    private void getSchoolList(String schoolName) {
        showDlg();
        // cityCode and schoolName are always both sent; initDatas passes "" as the name to list
        // every school in the city.
        RequestParams params = new RequestParams();
        //	按城市查询：
        params.addBodyParameter("cityCode", MyApplication.myApplication.getLocationBean().getCityCode());
        //按学校名称查询
        params.addBodyParameter("schoolName", schoolName);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/jiaxiaotong/appschool/serachSchool.aspf", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDlg();
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        schoolList.clear();
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("schools");
                        if (jsonArray == null || jsonArray.length() <= 0) {
                        } else {
                            Gson gson = new Gson();
                            ArrayList<Index_School_Bean> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Index_School_Bean>>() {
                            }.getType());
                            schoolList.addAll(tempList);
                        }
                        index_tourist_adapter.notifyDataSetChanged();
                        // The "no schools found" toast appears only for a present but empty array,
                        // after the now-empty list has been redrawn.
                        if (jsonArray != null) {
                            if (jsonArray.length() == 0) {
                                showToast(Index_TouristSearch_Activity.this, "没有查找到相关学校");
                            }
                        }
                    } else {
                        // For any status other than 10001, the server's msg is shown and the
                        // previous results remain visible.
                        showToast(Index_TouristSearch_Activity.this, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(Index_TouristSearch_Activity.this, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closeDlg();
                showToast(Index_TouristSearch_Activity.this, "连接服务器失败，请检查你的网络");
            }
        });
    }
}
