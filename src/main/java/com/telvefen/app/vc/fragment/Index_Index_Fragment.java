/*
 * Home screen fragment that shows one of two layouts depending on login state: for a signed-in
 * user, a panel with the default child's school header and feature tiles, and for a guest, a
 * pull-to-refresh list of schools in the located city. onCreateView builds the advert banner,
 * binds every view and listener, then fills the school header. onResume picks the layout on each
 * return and reloads whichever side is flagged as stale in the shared MyApplication state. Tile
 * clicks check the child's audit state and package before opening a screen. Guest data comes from
 * a POST request whose JSON reply is parsed into schoolList, the list that backs the guest
 * adapter.
 */
package com.telvefen.app.vc.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.autoScrollViewPager.AutoScrollViewPager;
import com.common.views.imagloader.ImagLoader;
import com.common.views.percent.PercentLinearLayout;
import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.common.views.viewpagerindicator.CirclePageIndicator;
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
import com.telvefen.app.model.bean.Index_School_Bean;
import com.telvefen.app.vc.activity.Index_Check_Activity;
import com.telvefen.app.vc.activity.Index_ClassCourse_Activity;
import com.telvefen.app.vc.activity.Index_Encyclopedia_Activity;
import com.telvefen.app.vc.activity.Index_HomeWork_Activity;
import com.telvefen.app.vc.activity.Index_LatestNews_Activity;
import com.telvefen.app.vc.activity.Index_SchoolDetail_Activity;
import com.telvefen.app.vc.activity.Index_Teacher_Activity;
import com.telvefen.app.vc.activity.SchoolDetail_Latestnews_Activity;
import com.telvefen.app.vc.adapter.Index_LunBoTu_Adapter;
import com.telvefen.app.vc.adapter.Index_Tourist_Adapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Index_Index_Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * Log tag passed to MyLog when the location used for the school search is printed.
     */
    String TAG = "Index_Index_Fragment";


    /**
     * 登陆后界面
     */
    private PercentLinearLayout pl_userview;

    /**
     * 游客界面
     */
    private PullToRefreshListView prl_tourist;

    /**
     * 头部轮播图
     */
    private AutoScrollViewPager mViewPager;
    private CirclePageIndicator mIndicator;
    /**
     * Handed to the pager's setInterval in initBanaers as the delay between automatic page turns.
     */
    private final static int BANNER_INTERVAL = 5000;//banner间隔滚动时间
    private Index_LunBoTu_Adapter lunBoTuAdapter;//轮播适配器
    private ImageView iv_discover_banner;

    /**
     * Full image addresses for the banner, rebuilt from the application's advert list each time
     * initBanaers runs.
     */
    private ArrayList<String> bannerList = new ArrayList<>();
    /**
     * 头部布局中的各个控件
     */
    private TextView tv_schoolname;
    private TextView tv_schoolarea;
    //最新消息
    private FrameLayout fl_latestnews;
    //我的学校
    private FrameLayout fl_schoolintr;
    //百科
    private FrameLayout fl_Encyclopedia;
    //作业
    private FrameLayout fl_homework;
    //课程表
    private FrameLayout fl_classschedule;
    private FrameLayout fl_check;
    //教师说
    private FrameLayout fl_teacher;
    //活动
    private FrameLayout fl_activity;

    //最新活动小红点
    public ImageView iv_reddot;
    //课程表小红点
    public ImageView iv_classschedulereddot;
    //作业小红点
    public ImageView iv_homeworkreddot;
    //学校图标
    public ImageView iv_school;

    /**
     * Backing data for the guest list; it is filled in place by getSchoolList and indexed by the
     * item click listener, so it must stay the same object the adapter was built with.
     */
    private ArrayList<Index_School_Bean> schoolList = new ArrayList<>();
    private Index_Tourist_Adapter index_tourist_adapter;

    /**
     * Waiting dialog handle; getSchoolList stores what showdlg returns here and both request
     * callbacks pass it back to closedlg.
     */
    AlertDialog dlg;

    public Index_Index_Fragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without a parent, then runs the three setup steps in order: initDatas writes
        // into iv_school and the two text views, which are only assigned by initView, so it has to
        // run last.
        View indexView = inflater.inflate(R.layout.fragment_index_index, null);
        initBanaers(indexView);
        initView(indexView);
        initDatas();
        return indexView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so logging in or out elsewhere switches between the user panel and
        // the guest list without rebuilding the fragment.
        if (MyApplication.myApplication.isLogin()) {
            pl_userview.setVisibility(View.VISIBLE);
            prl_tourist.setVisibility(View.GONE);
            // The user panel was already filled in onCreateView; it is reloaded only when the
            // shared flag asks for it, and the flag is cleared straight after so later resumes
            // skip the reload.
            if (MyApplication.myApplication.isIndexNeedChange()) {
                initDatas();
                MyApplication.myApplication.setIndexNeedChange(false);
            }
        } else {
            pl_userview.setVisibility(View.GONE);
            prl_tourist.setVisibility(View.VISIBLE);
            // Guests refetch schools only when the shared location reports a change, so an
            // unchanged city keeps the list from the last request.
            if (MyApplication.myApplication.getLocationBean().isChanged()) {
                getSchoolList();
            }
        }

    }

    /**
     * 初始化轮播
     */
    private void initBanaers(View indexView) {

        // With no adverts nothing below runs, so iv_discover_banner, mViewPager, mIndicator and
        // lunBoTuAdapter stay null and the layout's banner views stay as inflated.
        if (MyApplication.myApplication.getAdverList().size() > 0) {

            iv_discover_banner = (ImageView) indexView.findViewById(R.id.iv_discover_banner);
            mViewPager = (AutoScrollViewPager) indexView.findViewById(R.id.vp_index_viewpaper);
            mIndicator = (CirclePageIndicator) indexView.findViewById(R.id.vp_index_indicator);

            lunBoTuAdapter = new Index_LunBoTu_Adapter(getActivity(), true);
            bannerList.clear();
            // Each advert path is appended to the fixed server base string; with three adverts
            // bannerList gets three addresses in the same order as the advert list.
            for (int i = 0; i < MyApplication.myApplication.getAdverList().size(); i++) {
                bannerList.add("http://app-server.example/jiaxiaotong" + MyApplication.myApplication.getAdverList().get(i).getPath());
            }
            // Addresses and advert objects go to the adapter as two lists built from the same
            // source in the same order, so page i shows the image of advert i.
            lunBoTuAdapter.addAll(bannerList);
            lunBoTuAdapter.addAlladvert(MyApplication.myApplication.getAdverList());
            // The static banner image is hidden only when there are adverts to scroll through.
            iv_discover_banner.setVisibility(View.GONE);
            mViewPager.setAdapter(lunBoTuAdapter);
            mViewPager.setInterval(BANNER_INTERVAL);
            // Scrolling starts only after the adapter and interval are set; the indicator is
            // linked last so it reads the pager that already holds the adapter.
            mViewPager.startAutoScroll();
            mIndicator.setViewPager(mViewPager);
        }

    }


    /**
     * 初始化界面
     */
    private void initView(View indexView) {
        pl_userview = (PercentLinearLayout) indexView.findViewById(R.id.pl_userview);
        prl_tourist = (PullToRefreshListView) indexView.findViewById(R.id.prl_tourist);


        iv_school = (ImageView) indexView.findViewById(R.id.iv_school);
        tv_schoolname = (TextView) indexView.findViewById(R.id.tv_schoolname);
        tv_schoolarea = (TextView) indexView.findViewById(R.id.tv_schoolarea);
        fl_latestnews = (FrameLayout) indexView.findViewById(R.id.fl_latestnews);
        fl_schoolintr = (FrameLayout) indexView.findViewById(R.id.fl_schoolintr);
        fl_Encyclopedia = (FrameLayout) indexView.findViewById(R.id.fl_Encyclopedia);
        fl_homework = (FrameLayout) indexView.findViewById(R.id.fl_homework);
        fl_classschedule = (FrameLayout) indexView.findViewById(R.id.fl_classschedule);
        fl_check = (FrameLayout) indexView.findViewById(R.id.fl_check);
        fl_teacher = (FrameLayout) indexView.findViewById(R.id.fl_teacher);
        fl_activity = (FrameLayout) indexView.findViewById(R.id.fl_activity);


        iv_reddot = (ImageView) indexView.findViewById(R.id.iv_reddot);
        iv_classschedulereddot = (ImageView) indexView.findViewById(R.id.iv_classschedulereddot);
        iv_homeworkreddot = (ImageView) indexView.findViewById(R.id.iv_homeworkreddot);


        // The adapter receives schoolList itself, so later changes to that list appear once
        // notifyDataSetChanged is called.
        index_tourist_adapter = new Index_Tourist_Adapter(getActivity(), schoolList);
        prl_tourist.setAdapter(index_tourist_adapter);

        prl_tourist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 列表带有下拉刷新头部，位置需减一
                Intent intent = new Intent(getActivity(), Index_SchoolDetail_Activity.class);
                // For example, tapping the first school arrives as position 1 and opens schoolList
                // entry 0, passing its id and name to the detail screen.
                intent.putExtra("schoolid", schoolList.get(position - 1).getId());
                intent.putExtra("schoolname", schoolList.get(position - 1).getName());
                startActivity(intent);
            }
        });


        // One shared handler, onClick, takes all eight tiles and tells them apart by view id.
        fl_latestnews.setOnClickListener(this);
        fl_schoolintr.setOnClickListener(this);
        fl_Encyclopedia.setOnClickListener(this);
        fl_homework.setOnClickListener(this);
        fl_classschedule.setOnClickListener(this);
        fl_check.setOnClickListener(this);
        fl_teacher.setOnClickListener(this);
        fl_activity.setOnClickListener(this);


    }

    /**
     * 初始化数据
     */
    private void initDatas() {
        // The header is reset to the default image and empty text first, so a missing user, a
        // missing default child or an empty field never leaves an earlier child's school on
        // screen.
        iv_school.setImageResource(R.mipmap.defaultimage);
        tv_schoolname.setText("");
        tv_schoolarea.setText("");

        // Each level is checked in turn because the user and its default child can both be absent,
        // as for a guest.
        if (MyApplication.myApplication.getCurrentUser() != null) {
            if (MyApplication.myApplication.getCurrentUser().getDefaultChild() != null) {
                // The logo is loaded only when its path is non-empty and the fragment still has an
                // activity, which the image loader is built with; the full address is the server
                // base string plus the path.
                if (DataUtil.isnotnull(MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldlogo()) && getActivity() != null) {
                    new ImagLoader(getActivity(), R.mipmap.defaultimage).showPic("http://app-server.example/jiaxiaotong" + MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldlogo(), iv_school);
                }
                if (DataUtil.isnotnull(MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldname())) {
                    tv_schoolname.setText(MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldname());
                }
                if (DataUtil.isnotnull(MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldistrict())) {
                    tv_schoolarea.setText(MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldistrict());
                }
            }
        }
    }

    /**
     * Every gated tile follows one rule: it needs an attached activity, a child audit state of 2
     * and an existing package; a failed audit check shows the audit-state text, and a failed
     * package check shows the text for the default child's expiry value.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.fl_latestnews:
                //最新消息
                if (getActivity() != null) {
                    // Unlike the other tiles, this one starts the screen through the fragment's
                    // own startActivity rather than through the activity.
                    if (2 == MyApplication.myApplication.childAuditState()) {
                        if (MyApplication.myApplication.existPackage()) {
                            intent = new Intent(getActivity(), Index_LatestNews_Activity.class);
                            startActivity(intent);
                        } else {
                            showToast(getActivity(), Config.getPackageStateStr(MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired()));
                        }
                    } else {
                        showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
                    }
                }
                break;
            // My school asks for a default child and audit state 2 but not for a package; with no
            // default child the tap does nothing at all.
            case R.id.fl_schoolintr:
                //我的学校
                if (getActivity() != null) {
                    if (MyApplication.myApplication.existDefaultChild()) {
                        if (2 == MyApplication.myApplication.childAuditState()) {
                            intent = new Intent(getActivity(), Index_SchoolDetail_Activity.class);
                            intent.putExtra("schoolid", MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldid());
                            intent.putExtra("schoolname", MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldname());
                            getActivity().startActivity(intent);
                        } else {
                            showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
                        }
                    }
                }
                break;
            // The encyclopedia is the only tile with no audit or package check, so guests and
            // unaudited children can open it.
            case R.id.fl_Encyclopedia:
                //百科
                if (getActivity() != null) {
                    intent = new Intent(getActivity(), Index_Encyclopedia_Activity.class);
                    getActivity().startActivity(intent);
                }
                break;
            case R.id.fl_homework:
                //作业
                if (getActivity() != null) {
                    if (2 == MyApplication.myApplication.childAuditState()) {
                        if (MyApplication.myApplication.existPackage()) {
                            intent = new Intent(getActivity(), Index_HomeWork_Activity.class);
                            getActivity().startActivity(intent);
                        } else {
                            showToast(getActivity(), Config.getPackageStateStr(MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired()));

                        }
                    } else {
                        showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
                    }
                }
                break;
            case R.id.fl_classschedule:
                //课程表
                if (getActivity() != null) {
                    if (2 == MyApplication.myApplication.childAuditState()) {
                        if (MyApplication.myApplication.existPackage()) {
                            intent = new Intent(getActivity(), Index_ClassCourse_Activity.class);
                            getActivity().startActivity(intent);
                        } else {
                            showToast(getActivity(), Config.getPackageStateStr(MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired()));
                        }
                    } else {
                        showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
                    }
                }
                break;
            case R.id.fl_check:
                if (getActivity() != null) {
                    if (2 == MyApplication.myApplication.childAuditState()) {
                        if (MyApplication.myApplication.existPackage()) {
                            intent = new Intent(getActivity(), Index_Check_Activity.class);
                            getActivity().startActivity(intent);
                        } else {
                            showToast(getActivity(), Config.getPackageStateStr(MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired()));
                        }
                    } else {
                        showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
                    }
                }
                break;
            case R.id.fl_teacher:
                //教师说
                if (getActivity() != null) {
                    if (2 == MyApplication.myApplication.childAuditState()) {
                        if (MyApplication.myApplication.existPackage()) {

                            intent = new Intent(getActivity(), Index_Teacher_Activity.class);
                            getActivity().startActivity(intent);
                        } else {
                            showToast(getActivity(), Config.getPackageStateStr(MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired()));
                        }
                    } else {
                        showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
                    }

                }
                break;
            case R.id.fl_activity:
                //活动
                if (getActivity() != null) {
                    if (2 == MyApplication.myApplication.childAuditState()) {
                        if (MyApplication.myApplication.existPackage()) {
                            // The activity tile reuses the news list screen and tells it which
                            // content to show through the "type" extra set to "activity".
                            intent = new Intent(getActivity(), SchoolDetail_Latestnews_Activity.class);
                            intent.putExtra("type", "activity");
                            getActivity().startActivity(intent);
                        } else {
                            showToast(getActivity(), Config.getPackageStateStr(MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired()));
                        }
                    } else {
                        showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * 通过城市获取城市旗下的学校
     */
    private void getSchoolList() {
        //弹出等待框
        dlg = showdlg(dlg, getActivity());
        // Sends the city id, code and name from the shared location as form body fields of a POST
        // request.
        RequestParams params = new RequestParams();
        params.addBodyParameter("cityId", MyApplication.myApplication.getLocationBean().getCityId());
        params.addBodyParameter("cityCode", MyApplication.myApplication.getLocationBean().getCityCode());
        params.addBodyParameter("cityName", MyApplication.myApplication.getLocationBean().getCityName());

        MyLog.i(TAG, MyApplication.myApplication.getLocationBean().toString());
        // A new HttpUtils is built for each call; the reply arrives in one of the two callbacks
        // below, and both close the waiting dialog before anything else.
        HttpUtils http = new HttpUtils();
        // 发送请求
        http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/jiaxiaotong/appschool/serachSchool.aspf", params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                closedlg(dlg, getActivity());
                try {
                    JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                    //status为10001代表成功
                    if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                        // The list is cleared only when the status is 10001, so an error reply
                        // keeps the schools from the previous request on screen.
                        schoolList.clear();
                        JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("schools");
                        // A missing or empty schools array leaves schoolList empty, and the guest
                        // list then shows no rows after the refresh below.
                        if (jsonArray != null) {
                            if (jsonArray.length() > 0) {
                                Gson gson = new Gson();
                                ArrayList<Index_School_Bean> tempList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Index_School_Bean>>() {
                                }.getType());
                                // Gson parses into a temporary list whose items are then copied
                                // into schoolList, so the field is never reassigned and the
                                // adapter and click listener keep working on the same list.
                                schoolList.addAll(tempList);
                            }
                        }

                        // The location is marked as loaded only on a successful status, not on
                        // error replies or on failures.
                        MyApplication.myApplication.getLocationBean().setHasload(true);
                        // Redraws the list from schoolList; this runs even when no schools came
                        // back, so the old rows disappear.
                        index_tourist_adapter.notifyDataSetChanged();
                    } else {
                        // Any other status shows the server's msg text and leaves both the list
                        // and the loaded mark unchanged.
                        showToast(getActivity(), resultJson.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getActivity(), e.toString());
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                closedlg(dlg, getActivity());
                showToast(getActivity(), "连接服务器失败，请检查你的网络");
            }
        });

    }
}
