/*
 * One screen lists either school news or school activities, chosen by the intent's "type" extra,
 * "latestnews" or "activity". For that type, initViews picks the adapter, the item-click target,
 * the title and the loader, then fetches page 1. The pull-to-refresh callbacks branch the same way
 * to reload page 1 or to fetch the next page. Each loader posts to the server, clears its list on
 * page 1 and appends the parsed beans. It then stores the loaded page in the page field and
 * notifies the adapter. Every callback branch ends the refresh animation and closes the loading
 * dialog.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Index_ActivityBean;
import com.telvefen.app.model.bean.SchoolDetail_LatestNews_Bean;
import com.telvefen.app.vc.adapter.Index_Activity_Adapter;
import com.telvefen.app.vc.adapter.Schooldetail_LatestNews_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
* 学校动态、学校活动页
* */

public class SchoolDetail_Latestnews_Activity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{


    private TextView tv_topTitle;
    private PullToRefreshListView prl_schooldetail_latestnews;

    /**
     * Backing list for news, shared by reference with schooldetail_latestNews_adapter and changed
     * only in place.
     */
    private ArrayList<SchoolDetail_LatestNews_Bean> SchoolLNBeanList = new ArrayList<SchoolDetail_LatestNews_Bean>();
    private Schooldetail_LatestNews_Adapter schooldetail_latestNews_adapter;

    /**
     * Backing list for activities, shared with index_Activity_Adapter. A screen instance uses only
     * the list/adapter pair that matches typestr.
     */
    private ArrayList<Index_ActivityBean> ActivityBeanList = new ArrayList<Index_ActivityBean>();

    private Index_Activity_Adapter index_Activity_Adapter;


    /**
     * Screen type from the intent; initViews and both refresh callbacks compare it against
     * "latestnews" and "activity".
     */
    private String typestr;
    private String schoolid;
    /**
     * Last page loaded successfully. The loaders assign it only on a success status, so pull-up
     * keeps asking for the same next page until one load succeeds.
     */
    private int page;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schooldetail_latestnews);
        initTitle();
        initViews();

    }


    private void initTitle() {
        // The extras are read here, before initViews, because initViews branches on typestr and
        // passes schoolid to the news loader.
        typestr = getIntent().getStringExtra("type");
        schoolid = getIntent().getStringExtra("schoolid");
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);

    }

    private void initViews() {
        prl_schooldetail_latestnews = (PullToRefreshListView)findViewById(R.id.prl_schooldetail_latestnews);

        // A missing type shows an error toast and loads nothing; the loading dialog is opened only
        // inside this branch.
        if(DataUtil.isnotnull(typestr)){
            page = 1;
            showDlg();
            if("latestnews".equals(typestr.toString())){

                schooldetail_latestNews_adapter = new Schooldetail_LatestNews_Adapter(SchoolDetail_Latestnews_Activity.this, SchoolLNBeanList);
                prl_schooldetail_latestnews.setAdapter(schooldetail_latestNews_adapter);

                prl_schooldetail_latestnews.setOnRefreshListener(SchoolDetail_Latestnews_Activity.this);

                prl_schooldetail_latestnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        Intent intent = new Intent(SchoolDetail_Latestnews_Activity.this,Index_HtmlShow_Activity.class);
                        intent.putExtra("type","latestnews");
                        // Click positions run one ahead of list indices, so position 1 reads
                        // element 0; the activity branch uses the same offset.
                        intent.putExtra("id", SchoolLNBeanList.get(position-1).getId());
                        intent.putExtra("title", SchoolLNBeanList.get(position-1).getTitle());
                        intent.putExtra("time", SchoolLNBeanList.get(position-1).getCreateTime());
                        startActivity(intent);
                    }
                });

                tv_topTitle.setText("学校动态");
                getSchoolLatestNews(schoolid, page);

            }else if("activity".equals(typestr.toString())){

                index_Activity_Adapter = new Index_Activity_Adapter(SchoolDetail_Latestnews_Activity.this,ActivityBeanList);
                prl_schooldetail_latestnews.setAdapter(index_Activity_Adapter);

                prl_schooldetail_latestnews.setOnRefreshListener(SchoolDetail_Latestnews_Activity.this);

                prl_schooldetail_latestnews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Activity items open a web view on the bean's link URL, while news items
                        // open the in-app HTML screen with the item's id.
                        Intent intent = new Intent(SchoolDetail_Latestnews_Activity.this,WebViewActivity.class);
                        intent.putExtra("type", "0");
                        intent.putExtra("title", "详情");
                        intent.putExtra("url",ActivityBeanList.get(position - 1).getLinkUrl());
                        startActivity(intent);
                    }
                });

                tv_topTitle.setText("活动");
                getSchoolActivity(page);
            }

        }else{
            showToast(this, "加载数据错误！");
        }

    }

    /*上拉加载下拉刷新*/
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts at page 1, and when that load succeeds the list is cleared
        // before it is refilled.
        page = 1;
        if(DataUtil.isnotnull(typestr)){

            if("latestnews".equals(typestr.toString())){
                getSchoolLatestNews(schoolid, page);
            }else if("activity".equals(typestr.toString())){
                getSchoolActivity(page);
            }
        }else{
            showToast(this, "加载数据错误！");
        }

    }
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // 加载成功后才翻页
        if(DataUtil.isnotnull(typestr)){
            if("latestnews".equals(typestr.toString())){
                // The next page is passed as an argument and the field is left as it is; the
                // loader stores the new page only when the request succeeds.
                getSchoolLatestNews(schoolid, page + 1);
            }else if("activity".equals(typestr.toString())){
                getSchoolActivity(page + 1);
            }
        }else{
            showToast(this, "加载数据错误！");
        }
    }

    /*
    * 获取学校动态
    * */
    private void getSchoolLatestNews(String schoolId,final int page){
        // page is final because the callback reads it, both to decide whether to clear the list
        // and to update the page field.
        RequestParams params = new RequestParams();
        params.addBodyParameter("schoolId",schoolId);
        params.addBodyParameter("page",""+page);
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://school-server.example/jiaxiaotong/appschooldynamic/searchDynamic.aspf", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The refresh animation and the dialog stop before parsing begins, so they end
                // even if the body then fails to parse.
                prl_schooldetail_latestnews.onRefreshComplete();
                closeDlg();
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(responseInfo.result.toString());
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {

                        // Page 1 replaces the list and higher pages append to it. An empty dynamic
                        // array adds nothing, but the page is still recorded and the adapter
                        // notified.
                        if(page == 1){
                            SchoolLNBeanList.clear();
                        }

                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("dynamic");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            Gson gson = new Gson();
                            ArrayList<SchoolDetail_LatestNews_Bean> tempList  = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<SchoolDetail_LatestNews_Bean>>(){}.getType());

                            SchoolLNBeanList.addAll(tempList);

                        }

                        // Qualified with the class name because the parameter page shadows the
                        // field.
                        SchoolDetail_Latestnews_Activity.this.page = page;
                        schooldetail_latestNews_adapter.notifyDataSetChanged();

                    } else {
                        showToast(SchoolDetail_Latestnews_Activity.this, resultJson.getString("msg"));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    prl_schooldetail_latestnews.onRefreshComplete();
                    closeDlg();
                    showToast(SchoolDetail_Latestnews_Activity.this, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure ends the refresh and shows a fixed message; both the list and
                // the page field stay unchanged.
                prl_schooldetail_latestnews.onRefreshComplete();
                closeDlg();

                showToast(SchoolDetail_Latestnews_Activity.this, "连接服务器失败，请检查你的网络");
            }
        });
    }
    /*
    * 获取活动
    * */
    private void getSchoolActivity(final int page){

        RequestParams params = new RequestParams();
        // Activities are fetched by the current user's parent id, not by the schoolid extra.
        params.addBodyParameter("parentId",MyApplication.myApplication.getCurrentUser().getId());
        params.addBodyParameter("page",""+page);
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://school-server.example/jiaxiaotong/appactivity/searchAcitivy.aspf", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                prl_schooldetail_latestnews.onRefreshComplete();
                closeDlg();
                JSONObject resultJson = null;
                try {
                    resultJson = new JSONObject(responseInfo.result.toString());
                    MyLog.i(MyLog.TAG_I_JSON,responseInfo.result.toString());
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {

                        if(page == 1){
                            ActivityBeanList.clear();
                        }

                        // Same flow as getSchoolLatestNews, except the array key is activitys
                        // rather than dynamic and the beans are Index_ActivityBean.
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("activitys");
                        if (jsonArray != null && jsonArray.length() > 0) {

                            Gson gson = new Gson();
                            ArrayList<Index_ActivityBean> tempList  = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Index_ActivityBean>>(){}.getType());

                            ActivityBeanList.addAll(tempList);

                        }

                        SchoolDetail_Latestnews_Activity.this.page = page;
                        index_Activity_Adapter.notifyDataSetChanged();

                    } else {
                        showToast(SchoolDetail_Latestnews_Activity.this, resultJson.getString("msg"));
                    }

                } catch (JSONException e) {
                    // On a parse error the refresh view and dialog are ended again, and the page
                    // field is not updated.
                    e.printStackTrace();
                    prl_schooldetail_latestnews.onRefreshComplete();
                    closeDlg();
                    showToast(SchoolDetail_Latestnews_Activity.this, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                prl_schooldetail_latestnews.onRefreshComplete();
                closeDlg();

                showToast(SchoolDetail_Latestnews_Activity.this, "连接服务器失败，请检查你的网络");
            }
        });
    }
}
