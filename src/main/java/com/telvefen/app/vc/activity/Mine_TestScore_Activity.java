/*
 * Shows the current parent's child exam results in an expandable pull-to-refresh list. onCreate
 * builds the view, and initView binds an adapter to testSoreList, opens the loading dialog and
 * requests page 1. getTestScore posts the parent id and page number. Its callback closes the
 * dialog and refills the shared list from the response, then notifies the adapter; a non-success
 * status, a JSON parse error or a network failure shows a toast instead. The adapter reads the
 * same list instance, so list changes appear on screen only after notifyDataSetChanged.
 */
package com.telvefen.app.vc.activity;

import android.os.Bundle;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshExpandableListView;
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
import com.telvefen.app.model.bean.Mine_TestScore_Bean;
import com.telvefen.app.vc.adapter.Mine_TestScore_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_TestScore_Activity extends BaseActivity{

    /**
     * Log tag passed to MyLog by the request code.
     */
    String TAG = "Mine_TestScore_Activity";

    private PullToRefreshExpandableListView exlv_score;
    private TextView tv_topTitle;

    /**
     * Page number for the first request; initView sets it to 1 and passes it to getTestScore,
     * whose parameter of the same name shadows this field inside that method.
     */
    private int page;
    /**
     * Backing list handed to the adapter by reference; it is cleared and appended to in place,
     * never replaced, so the adapter keeps seeing the current data.
     */
    private ArrayList<Mine_TestScore_Bean> testSoreList = new ArrayList<Mine_TestScore_Bean>();
    Mine_TestScore_Adapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_testscore);

        initView();
    }

    /* 初始化view */
    private void initView() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("考试成绩");

        exlv_score = (PullToRefreshExpandableListView) findViewById(R.id.exlv_score);

        // Passing null removes the default expand/collapse arrow that ExpandableListView draws for
        // each group.
        exlv_score.getRefreshableView().setGroupIndicator(null);
        adapter = new Mine_TestScore_Adapter(this,testSoreList);
        exlv_score.getRefreshableView().setAdapter(adapter);

        exlv_score.getRefreshableView().setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });


        page = 1;
        // The dialog opened here is closed in each callback branch of getTestScore.
        showDlg();
        getTestScore(page);


    }


    /*
    * 获取成绩
    * */
    private void getTestScore(int page) {
        RequestParams params = new RequestParams();
        // getCurrentUser() is dereferenced directly here and again in the log line, so a current
        // user has to be set in MyApplication before this screen loads.
        params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
        params.addBodyParameter("page",page+"");
        HttpUtils http = new HttpUtils();

        MyLog.i(TAG, "http://school-server.example/jiaxiaotong/childachievement/searchChildAchievement.aspf" + "?parentId=" + MyApplication.myApplication.getCurrentUser().getId());
        http.send(HttpRequest.HttpMethod.POST, "http://school-server.example/jiaxiaotong/childachievement/searchChildAchievement.aspf", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closeDlg();
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(responseInfo.result.toString());
                    MyLog.i(TAG,responseInfo.result.toString());
                    // Only status 10001 is handled as success; any other value toasts the server's
                    // msg field and leaves the list as it was. On page 1 old results are cleared
                    // first, so a reload replaces the results instead of duplicating them.
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        if(1 == page){
                            testSoreList.clear();
                        }

                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("achievements");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            Gson gson = new Gson();
                            // Gson needs the TypeToken subclass to keep the ArrayList element type
                            // at runtime; the JSONArray is turned back into a string for it.
                            ArrayList<Mine_TestScore_Bean> tempList  = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Mine_TestScore_Bean>>(){}.getType());

                            for(Mine_TestScore_Bean bean :tempList){
                                // initObject runs on every parsed bean before that bean joins the
                                // list the adapter reads.
                                bean.initObject();
                            }
                            testSoreList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        showToast(Mine_TestScore_Activity.this, resultJson.getString("msg"));
                    }

                } catch (JSONException e) {
                    // A malformed body, or a missing status, data or achievements key, ends up
                    // here: the dialog is closed again and the exception text is shown as a toast.
                    e.printStackTrace();
                    closeDlg();
                    showToast(Mine_TestScore_Activity.this, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network or HTTP error closes the dialog and shows a fixed connection-failure
                // message; the list keeps its previous contents.
                closeDlg();
                showToast(Mine_TestScore_Activity.this, "连接服务器失败，请检查你的网络");
            }
        });
    }

}
