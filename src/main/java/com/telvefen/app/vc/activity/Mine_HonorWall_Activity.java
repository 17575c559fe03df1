/*
 * Shows a paged, pull-to-refresh list of the current user's honor records and lets the selected
 * record be shared. initView binds the adapter to honorWallList, sets page to 1 and loads the
 * first page behind a progress dialog. getHonorWall posts parentId and page, parses
 * data.childHonorWalls with Gson, calls initObject on each bean and appends the beans, clearing
 * the list first for page 1. The page field moves forward only after a successful reply; pulling
 * down reloads page 1 and pulling up requests page + 1. The share icon builds a ShareDialog from
 * the adapter's selected record and its honor type.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Mine_HonorWall_Bean;
import com.telvefen.app.vc.adapter.Mine_Honor_Adapter;
import com.telvefen.app.vc.dialog.ShareDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Mine_HonorWall_Activity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private Context context;
    private TextView tv_topTitle;
    private ImageView iv_topRight;
    private PullToRefreshListView lv_honor_wall;
    private Mine_Honor_Adapter adapter;
    /**
     * The adapter is given this same list, so changing it and then calling notifyDataSetChanged is
     * what updates the screen.
     */
    private ArrayList<Mine_HonorWall_Bean> honorWallList = new ArrayList<Mine_HonorWall_Bean>();
    /**
     * Last page received successfully; pull-up asks for the one after it, so a failed load is
     * requested again on the next pull.
     */
    private int page;
    String TAG = "Mine_HonorWall_Activity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_honorwall);
        context = this;
        this.initView();
    }

    private void initView() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("荣誉墙");
        iv_topRight = (ImageView) findViewById(R.id.iv_topRight);
        iv_topRight.setVisibility(View.VISIBLE);
        iv_topRight.setImageResource(R.mipmap.share);
        iv_topRight.setOnClickListener(this);
        lv_honor_wall = (PullToRefreshListView) findViewById(R.id.lv_honor_wall);
        adapter = new Mine_Honor_Adapter(this, honorWallList);
        lv_honor_wall.setAdapter(adapter);
        lv_honor_wall.setOnRefreshListener(this);
        page = 1;
        this.showDlg();
        this.getHonorWall(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_topRight:

                try {
                    // A selected position below zero means no record is chosen, so a toast asks
                    // the user to pick an award instead of sharing.
                    if (adapter.getSelectPosition() >= 0) {
                        ShareDialog shareDialog = new ShareDialog(context, 1);
                        // The shared link carries the selected record's id and type 7, and the
                        // image comes from getImageList keyed on its honorType; for example,
                        // honorType "3" gives reward_icon_3.png.
                        shareDialog.setShare("http://school-app.example/jiaxiaotong/honor_wall_img/icon_app.png", "来自于-学堂助手", "http://school-app.example/jiaxiaotong/webview.jsp?id="+adapter.honorWallList.get(adapter.getSelectPosition()).getId()+"&type="+7,  "荣誉墙的分享。",getImageList(adapter.honorWallList.get(adapter.getSelectPosition()).getHonorType()));
                        shareDialog.show();
                    } else {
                        showToast(context, "请选择分享奖项");
                    }
                    break;
                } catch (Exception e){
                    MyLog.i(TAG,"什么鬼"+e.toString());
                    showToast(context, "分享失败");
                }
            default:
                break;
        }
    }

    /**
     *  分享奖章URL添加
     * @param type
     * @return
     */
    private String[] getImageList(String type){
        // The share call takes an array, so the single image URL is wrapped in a one-element
        // array.
        String[] arrayImage =new String[1];

            // A String switch compares with equals: "1" to "5" map to the matching reward icon and
            // anything else gets the default image. A null type throws NullPointerException here,
            // which the catch in onClick turns into a toast.
            switch (type){
                case "1":
                    arrayImage[0]="http://school-app.example/jiaxiaotong/honor_wall_img/reward_icon_1.png";
                    break;
                case "2":
                    arrayImage[0]="http://school-app.example/jiaxiaotong/honor_wall_img/reward_icon_2.png";
                    break;
                case "3":
                    arrayImage[0]="http://school-app.example/jiaxiaotong/honor_wall_img/reward_icon_3.png";
                    break;
                case "4":
                    arrayImage[0]="http://school-app.example/jiaxiaotong/honor_wall_img/reward_icon_4.png";
                    break;
                case "5":
                    arrayImage[0]="http://school-app.example/jiaxiaotong/honor_wall_img/reward_icon_5.png";
                    break;
                default:
                    arrayImage[0]="http://school-app.example/jiaxiaotong/honor_wall_img/defaultimage.png";
                    break;
            }


        return arrayImage;
    }

    /**
     * 获取荣誉墙
     *
     * @param page
     */
    private void getHonorWall(final int page) {
        // The final parameter lets the callback see the page that was requested, separate from the
        // field of the same name that it updates.
        RequestParams params = new RequestParams();
        params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
        params.addBodyParameter("page", "" + page);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://school-app.example/jiaxiaotong/appchildhonorwall/searchChildHonorWall.aspf", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The refresh indicator and dialog are stopped before parsing, so they end on
                // every reply, including error statuses.
                lv_honor_wall.onRefreshComplete();
                closeDlg();
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    MyLog.i(MyLog.TEST,responseInfo.result.toString());
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        // Only a first-page reply replaces the list; later pages append. For
                        // example, pulling up after page 2 adds page 3's records below the
                        // existing ones.
                        if (1 == page) {
                            honorWallList.clear();
                        }
                        // Setting the field only here keeps page equal to the last page actually
                        // received.
                        Mine_HonorWall_Activity.this.page = page;
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("childHonorWalls");
                        // An empty array adds nothing and skips the adapter notification.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            Gson gson = new Gson();
                            ArrayList<Mine_HonorWall_Bean> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Mine_HonorWall_Bean>>() {
                            }.getType());
                            for (Mine_HonorWall_Bean bean : tempList) {
                                bean.initObject();
                            }
                            honorWallList.addAll(tempList);
                            adapter.notifyDataSetChanged();
                        }

                    } else {
                        lv_honor_wall.onRefreshComplete();
                        closeDlg();
                        showToast(Mine_HonorWall_Activity.this, resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    lv_honor_wall.onRefreshComplete();
                    e.printStackTrace();
                    closeDlg();
                    showToast(Mine_HonorWall_Activity.this, e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                lv_honor_wall.onRefreshComplete();
                closeDlg();
                showToast(Mine_HonorWall_Activity.this, "连接服务器失败，请检查你的网络");
            }
        });
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting the field before the call matters because page 1 is what makes the callback
        // clear the old records.
        page = 1;
        this.getHonorWall(page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The field is not advanced here; it changes only when the reply for page + 1 succeeds.
        this.getHonorWall(page + 1);
    }

}
