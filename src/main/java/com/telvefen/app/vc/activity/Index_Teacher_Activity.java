/*
 * Shows the current user's teachers in a grid and opens the tapped teacher's publish history.
 * onCreate sets the title, binds an adapter to `list`, then starts one POST that sends the user's
 * id as parentId. When the reply's status is 10001, the data.teachers array is parsed with Gson
 * into that same `list` and the adapter is refreshed. The click listener reads `list` by grid
 * position, so the list's order must match what the grid shows. A progress dialog opens before the
 * request and is closed in both the success and the failure callback.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshGridView;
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
import com.telvefen.app.vc.adapter.Index_Teacher_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index_Teacher_Activity extends BaseActivity {
    private TextView tv_topTitle;
    private Index_Teacher_Adapter index_teacher_adapter;
    private PullToRefreshGridView gv_image;
    /**
     * Filled in place by getTeacherList and read by the click listener at the tapped grid
     * position.
     */
    private ArrayList<ClassCourse_ChoiceOne_Bean> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index_teacher);

        initTitle();

        initViews();

        // Runs after initViews because the response handler calls notifyDataSetChanged on the
        // adapter created there.
        initDatas();
    }

    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("任课老师");
    }

    private void initViews() {
        gv_image = (PullToRefreshGridView) findViewById(R.id.gv_image);
        index_teacher_adapter = new Index_Teacher_Adapter(this, list);
        gv_image.setAdapter(index_teacher_adapter);
        gv_image.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(Index_Teacher_Activity.this, CircleClass_PublishHistory_Activity.class);
                // The grid position is used directly as the index into list, with no offset.
                intent.putExtra("userId", list.get(position).getId());

                intent.putExtra("userType", "teacher");
                // A null logo path or name is passed on as "" so the next screen always gets a
                // non-null string extra.
                intent.putExtra("userlogo", list.get(position).getLogoPath() == null ? "" : list.get(position).getLogoPath()
                );
                intent.putExtra("usernick", list.get(position).getName() == null ? "" : list.get(position).getName());
                startActivity(intent);
            }
        });
    }

    private void initDatas() {
        getTeacherList();
    }


    /**
     * 获取老师列表
     */
    private void getTeacherList() {
        showDlg();
        RequestParams params = new RequestParams();
        // Reads the id from the current user; if no user is set, this call throws before any
        // request is sent.
        params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
        MyLog.i(MyLog.TEST, "http://app-server.example/jiaxiaotong/appteacher/serchTeacher.aspf?parentId="
                + MyApplication.myApplication.getCurrentUser().getId());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/jiaxiaotong/appteacher/serchTeacher.aspf", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDlg();
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
                    // The status arrives as a string and is parsed. Only 10001 clears and refills
                    // the list; any other value shows the server's msg and leaves the old entries
                    // in place.
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        list.clear();
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("teachers");

                        // An empty teachers array leaves the list cleared, so the notify below
                        // redraws an empty grid.
                        if (jsonArray == null || jsonArray.length() <= 0) {
                        } else {
                            Gson gson = new Gson();
                            // The anonymous TypeToken keeps the generic element type, so Gson
                            // builds ClassCourse_ChoiceOne_Bean objects instead of untyped maps.
                            ArrayList<ClassCourse_ChoiceOne_Bean> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<ClassCourse_ChoiceOne_Bean>>() {
                            }.getType());
                            list.addAll(tempList);
                        }
                        index_teacher_adapter.notifyDataSetChanged();
                    } else {
                        showToast(Index_Teacher_Activity.this, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(Index_Teacher_Activity.this, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a network failure the dialog is closed and a fixed message is shown; list is
                // not touched.
                closeDlg();
                showToast(Index_Teacher_Activity.this, "连接服务器失败，请检查你的网络");
            }
        });
    }
}
