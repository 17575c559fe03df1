/*
 * Main tabbed screen with three frames (home, class circle, mine), each holding one fragment that
 * is created once and attached to its frame the first time its tab is chosen. onClick routes tab
 * taps through login, audit and package checks before whichFragment switches the visible frame and
 * the title bar; a blocked tap calls showRbStates to restore the checked radio. On every resume
 * and every tab switch, getRedDotsMessage posts the child id to the red-dot endpoint, and the
 * reply updates the child's audit state, the red-dot badges inside the fragments and the school
 * logo. The back key has to be pressed twice within about two seconds to exit.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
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
import com.telvefen.app.model.circle.CircleHelper;
import com.telvefen.app.vc.fragment.Index_Index_Fragment;
import com.telvefen.app.vc.fragment.Index_Mine_Fragment;
import com.telvefen.app.vc.fragment.Index_classcircle_Fragment;

import org.json.JSONException;
import org.json.JSONObject;

public class Index_Activity extends BaseActivity implements View.OnClickListener {

    String TAG = "Index_Activity";

    private TextView tv_topTitle;
    private ImageView iv_topLeft, iv_topRight, iv_minereddot;
    private FrameLayout fl_mine;
    private RadioButton rb_index, rb_classcircle, rb_mine;
    private FrameLayout fl_index, fl_classcircle;
    private Button btn_topRight;

    /**
     * Down arrow drawn to the right of the city name for logged-out users; its bounds are set in
     * initViews because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private Drawable drawable;
    /**
     * The three fragments are built once in initFragments and reused on every tab switch;
     * whichFragment uses isAdded to choose between showing an attached fragment and placing it the
     * first time.
     */
    private Index_Index_Fragment index_fragment;
    private Index_classcircle_Fragment index_classcircle_fragment;
    private Index_Mine_Fragment indext_mine_fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);
        MyApplication.addActivity(Index_Activity.this);
        // Order matters: initTitle and initViews must find the title, top-right button, frames and
        // drawable, and initFragments must build the fragments, before whichFragment(0) reads all
        // of them.
        initTitle();
        initViews();
        initFragments();
        whichFragment(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Puts the radio check back on the tab whose frame is actually visible, for example after
        // a tap on a locked tab opened the login screen without switching frames.
        showRbStates();
        getRedDotsMessage();
    }

    /**
     * 根据登录情况显示相应标题
     */
    private void showRbStates() {

        // On the home frame the title depends on login: logged out shows the location's city name
        // with the arrow and opens the city picker on tap; logged in clears the text, the arrow
        // and the listener.
        if (fl_index.getVisibility() == View.VISIBLE) {
            if (MyApplication.myApplication.isLogin()){
                tv_topTitle.setText("");
                tv_topTitle.setCompoundDrawables(null, null, null, null);
                tv_topTitle.setOnClickListener(null);
            }else {
                tv_topTitle.setText(MyApplication.myApplication.getLocationBean().getCityName());
                tv_topTitle.setCompoundDrawables(null, null, drawable, null);
                tv_topTitle.setCompoundDrawablePadding(10);
                tv_topTitle.setOnClickListener(this);
            }
            rb_index.setChecked(true);
        }
        // The class circle and mine frames only drop the title's click listener here; their title
        // text is set by whichFragment.
        if (fl_classcircle.getVisibility() == View.VISIBLE) {
            rb_classcircle.setChecked(true);
            tv_topTitle.setOnClickListener(null);
        }
        if (fl_mine.getVisibility() == View.VISIBLE) {
            rb_mine.setChecked(true);
            tv_topTitle.setOnClickListener(null);
        }
    }

    /**
     * 标题初始化
     */
    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        iv_topRight = (ImageView) findViewById(R.id.iv_topRight);
        iv_topRight.setOnClickListener(this);
        iv_topRight.setVisibility(View.VISIBLE);

    }

    /**
     * 下方按钮导航初始化
     */
    private void initViews() {
        rb_index = (RadioButton) findViewById(R.id.rb_index);
        rb_classcircle = (RadioButton) findViewById(R.id.rb_classcircle);
        rb_mine = (RadioButton) findViewById(R.id.rb_mine);
        iv_minereddot=(ImageView)findViewById(R.id.iv_minereddot);

        drawable = getResources().getDrawable(R.mipmap.arrow_down_white);
        // Bounds use the drawable's minimum size, so the arrow is drawn at its natural size next
        // to the title text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        rb_index.setOnClickListener(this);
        rb_classcircle.setOnClickListener(this);
        rb_mine.setOnClickListener(this);

        fl_index = (FrameLayout) findViewById(R.id.fl_index);
        fl_classcircle = (FrameLayout) findViewById(R.id.fl_classcircle);
        fl_mine = (FrameLayout) findViewById(R.id.fl_mine);

    }

    private void initFragments() {
        index_fragment = new Index_Index_Fragment();
        index_classcircle_fragment = new Index_classcircle_Fragment();
        indext_mine_fragment = new Index_Mine_Fragment();

    }

    /**
     * 设置不同frame显示相应的Fragment
     */
    private void whichFragment(int which) {
        // The left button is looked up and hidden on every call, so no tab of the main screen
        // shows it.
        iv_topLeft = (ImageView) findViewById(R.id.iv_topLeft);
        iv_topLeft.setVisibility(View.GONE);
        switch (which) {
            case 0:
                // A frame that is already visible on screen is left alone, so tapping the current
                // tab again does not rebuild the title or commit another transaction.
                if (!fl_index.isShown()) {
                    if (!MyApplication.myApplication.isLogin()) {
                        tv_topTitle.setText(MyApplication.myApplication.getLocationBean().getCityName());
                        tv_topTitle.setCompoundDrawables(null, null, drawable, null);
                        tv_topTitle.setCompoundDrawablePadding(10);
                        tv_topTitle.setOnClickListener(this);
                    } else {
                        tv_topTitle.setText("");
                        tv_topTitle.setCompoundDrawables(null, null, null, null);
                        tv_topTitle.setOnClickListener(null);
                    }
                    iv_topRight.setImageResource(R.mipmap.search);
                    showWhichView(View.VISIBLE, View.GONE, View.GONE);
                    // Once attached, the fragment is only shown and its onResume called directly
                    // to refresh its content; the first time, replace places it in its own frame.
                    // Switching tabs hides the other fragments through frame visibility in
                    // showWhichView, not through the fragment manager.
                    if (index_fragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().show(index_fragment).commit();
                        index_fragment.onResume();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_index, index_fragment).commit();
                    }
                }
                break;

            case 1:
                if (!fl_classcircle.isShown()) {
                    tv_topTitle.setText("班级圈");
                    tv_topTitle.setCompoundDrawables(null, null, null, null);
                    tv_topTitle.setOnClickListener(null);
                    // The top-right icon changes per tab, and onClick picks the matching action by
                    // checking which frame is visible, so the icon and its action stay paired.
                    iv_topRight.setImageResource(R.mipmap.release);
                    showWhichView(View.GONE, View.VISIBLE, View.GONE);
                    if (index_classcircle_fragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().show(index_classcircle_fragment).commit();
                        index_classcircle_fragment.onResume();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_classcircle, index_classcircle_fragment).commit();
                    }
                }
                break;
            case 2:
                if (!fl_mine.isShown()) {
                    tv_topTitle.setText("个人中心");
                    tv_topTitle.setCompoundDrawables(null, null, null, null);
                    tv_topTitle.setOnClickListener(null);
                    iv_topRight.setImageResource(R.mipmap.setup);
                    showWhichView(View.GONE, View.GONE, View.VISIBLE);
                    if (indext_mine_fragment.isAdded()) {
                        getSupportFragmentManager().beginTransaction().show(indext_mine_fragment).commit();
                        indext_mine_fragment.onResume();
                    } else {
                        getSupportFragmentManager().beginTransaction().replace(R.id.fl_mine, indext_mine_fragment).commit();
                    }
                }
                break;
        }

    }

    /**
     * whichFragment always passes exactly one VISIBLE value; that single visible frame is the tab
     * state read by showRbStates and by the top-right handler in onClick.
     */
    private void showWhichView(int index, int classcircle, int mine) {
        fl_index.setVisibility(index);
        fl_classcircle.setVisibility(classcircle);
        fl_mine.setVisibility(mine);
    }


    /**
     * Each status string shows its badge only when it is non-null and parses to an integer above
     * zero, and hides it otherwise. The badges are views owned by the fragments, so each one is
     * null-checked because a fragment's views may not exist yet.
     */
    private void updateRedDotsView(String noticeStatus,String courseStatus,String homeWorkStatus, String HonorWallstatus, String achievementStatus) {

        if (index_fragment != null&&index_fragment.iv_reddot!=null) {
            if(DataUtil.isnotnull(noticeStatus)&&Integer.parseInt(noticeStatus)>0){
                index_fragment.iv_reddot.setVisibility(View.VISIBLE);
            }else {
                index_fragment.iv_reddot.setVisibility(View.GONE);
            }
        }
            if (index_fragment != null&&index_fragment.iv_classschedulereddot!=null) {
                if(DataUtil.isnotnull(courseStatus)&&Integer.parseInt(courseStatus)>0){
                    index_fragment.iv_classschedulereddot.setVisibility(View.VISIBLE);
                }else {
                    index_fragment.iv_classschedulereddot.setVisibility(View.GONE);
                }
            }
            if (index_fragment != null&&index_fragment.iv_homeworkreddot!=null) {
                if(DataUtil.isnotnull(homeWorkStatus)&&Integer.parseInt(homeWorkStatus)>0){
                    index_fragment.iv_homeworkreddot.setVisibility(View.VISIBLE);
                }else {
                    index_fragment.iv_homeworkreddot.setVisibility(View.GONE);
                }
            }
            if (indext_mine_fragment != null&&indext_mine_fragment.iv_honor_wallreddot!=null) {
                if(DataUtil.isnotnull(HonorWallstatus)&&Integer.parseInt(HonorWallstatus)>0){
                    indext_mine_fragment.iv_honor_wallreddot.setVisibility(View.VISIBLE);
                }else {
                    indext_mine_fragment.iv_honor_wallreddot.setVisibility(View.GONE);
                }
            }
            if (indext_mine_fragment != null&&indext_mine_fragment.iv_exam_scoredot!=null) {
                if(DataUtil.isnotnull(achievementStatus)&&Integer.parseInt(achievementStatus)>0){
                    indext_mine_fragment.iv_exam_scoredot.setVisibility(View.VISIBLE);
                }else {
                    indext_mine_fragment.iv_exam_scoredot.setVisibility(View.GONE);
                }
            }

            // The mine tab's own badge combines two statuses: honor wall "0" with achievement "3"
            // still shows it, and only when both are zero or null is it hidden.
            if (iv_minereddot != null) {
                if((DataUtil.isnotnull(HonorWallstatus)&&Integer.parseInt(HonorWallstatus)>0)||
                        (DataUtil.isnotnull(achievementStatus)&&Integer.parseInt(achievementStatus)>0)){
                    iv_minereddot.setVisibility(View.VISIBLE);
                }else {
                    iv_minereddot.setVisibility(View.GONE);
                }
            }
        }


    /**
     * Copies the server's audit status onto the default child only when the user, the child and
     * the stored status all exist and the value differs; for example a stored "1" against a server
     * "2" is updated and setDataChangeState(true) is called, while a second "2" changes nothing.
     */
    private void updateAuditState(String auditstate)
    {
        if (DataUtil.isnotnull(auditstate) && MyApplication.myApplication.getCurrentUser() != null && MyApplication.myApplication.getCurrentUser().getDefaultChild() != null
                && MyApplication.myApplication.getCurrentUser().getDefaultChild().getAuditStatus() != null && !auditstate.equals(MyApplication.myApplication.getCurrentUser().getDefaultChild().getAuditStatus().toString())) {
            MyApplication.myApplication.getCurrentUser().getDefaultChild().setAuditStatus(auditstate);
            MyApplication.myApplication.setDataChangeState(true);
        }
    }

    /**
     * Reloads the logo only when the path differs from the cached one, then caches the new path,
     * so repeated refreshes with the same path cause no reload; the loaded URL is the fixed server
     * prefix followed by the path.
     */
    private void updateSchoolImg(String schoolImg)
    {
        if (DataUtil.isnotnull(schoolImg) && index_fragment != null && index_fragment.iv_school != null) {
            if (!schoolImg.equals(MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldlogo())) {
                ImagLoader imagLoader = new ImagLoader(this, R.mipmap.defaultimage);
                imagLoader.showPic("http://school-api.example/jiaxiaotong" + schoolImg, index_fragment.iv_school);
                MyApplication.myApplication.getCurrentUser().getDefaultChild().setSchooldlogo(schoolImg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_index:
                whichFragment(0);
                getRedDotsMessage();
                break;
            case R.id.rb_classcircle:
                // The class circle tab needs login, an audit state of 2 and an existing package;
                // when either of the last two fails, showRbStates moves the check back to the
                // visible tab and a toast gives the reason.
                if (MyApplication.myApplication.isLogin()) {
                        // 2: audit passed
                        if (2 == MyApplication.myApplication.childAuditState()) {
                            if (MyApplication.myApplication.existPackage()) {
                                whichFragment(1);
                                getRedDotsMessage();
                            } else {
                                showRbStates();
                                showToast(Index_Activity.this,Config.getPackageStateStr(MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired()));
                            }
                        } else {
                            showRbStates();
                            showToast(Index_Activity.this,MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
                        }

                } else {
                    // Opens login and names this activity in the "ToActivity" extra; no frame is
                    // switched, so showRbStates in onResume puts the check back when the user
                    // returns.
                    Intent intentLogin = new Intent(Index_Activity.this, Login_Index_Activity.class);
                    intentLogin.putExtra("ToActivity", Index_Activity.class);
                    startActivity(intentLogin);
                }
                break;
            case R.id.rb_mine:
                if (MyApplication.myApplication.isLogin()) {
                    whichFragment(2);
                    getRedDotsMessage();
                } else {
                    Intent intentLogin = new Intent(Index_Activity.this, Login_Index_Activity.class);
                    intentLogin.putExtra("ToActivity", Index_Activity.class);
                    startActivity(intentLogin);
                }
                break;
            case R.id.tv_topTitle:
                Intent intent = new Intent(Index_Activity.this, Index_ChoiceCity_Activity.class);
                startActivity(intent);
                break;
            case R.id.iv_topRight:
                // Only one frame is visible at a time, so only one of these three checks opens a
                // screen.
                if (fl_index.getVisibility() == View.VISIBLE) {
                    Intent intentSearch = new Intent(Index_Activity.this, Index_TouristSearch_Activity.class);
                    startActivity(intentSearch);
                }
                if (fl_classcircle.getVisibility() == View.VISIBLE) {
                    Intent intentPublish = new Intent(Index_Activity.this, CircleClass_Publish_Activity.class);
                    // The publish screen is started for a result so that its outcome comes back
                    // through onActivityResult with REQUEST_INT_FABU.
                    startActivityForResult(intentPublish, Index_classcircle_Fragment.REQUEST_INT_FABU);
                }

                if (fl_mine.getVisibility() == View.VISIBLE) {
                    startActivity(new Intent(Index_Activity.this, Mine_Settings_Activity.class));
                }

                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results for the three class circle request codes are passed to the class
        // circle fragment; cancelled results and other codes are dropped here.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case CircleHelper.REQUEST_INT_DETAIL:
                case Index_classcircle_Fragment.REQUEST_INT_FABU:
                case Index_classcircle_Fragment.REQUEST_INT_FABULISHI:
                    index_classcircle_fragment.onResultFromActivity(requestCode, data);
                    break;

            }
        }
    }

    /**
     * Back presses counted within the current two-second window; volatile because QuitThread
     * resets it from a background thread.
     */
    private volatile int quitCount = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here (true); every other key returns false.
        boolean handled = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // First press sets the count to 1, shows the toast and starts a timer thread; a second
            // press before the timer resets the count calls setAliasZero and then AppExit.
            if (quitCount == 1) {
                MyApplication.myApplication.setAliasZero();

                MyApplication.AppExit();
            } else {
                quitCount++;
                showToast(this, "再点击一次将退出校博士哦！");
                new QuitThread().start();
            }
        } else {
            handled = false;
        }
        return handled;
    }

    /**
     * 计时
     */
    private class QuitThread extends Thread {
        @Override
        public void run() {
            try {
                //睡眠2秒
                Thread.sleep(2000);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                quitCount = 0;
            }
        }
    }

    /**
     * 获取红点信息
     */
    private void getRedDotsMessage() {
        // Runs only when a current user with a default child exists; childId is the only request
        // parameter.
        if (DataUtil.isnotnull(MyApplication.myApplication.getCurrentUser()) && DataUtil.isnotnull(MyApplication.myApplication.getCurrentUser().getDefaultChild())) {
            RequestParams params = new RequestParams();
            params.addBodyParameter("childId", MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
            HttpUtils http = new HttpUtils();
            MyLog.i(MyLog.TAG_I_JSON, "http://school-api.example/jiaxiaotong/appUser/searchNewsRedDot.aspf?" + "childId=" +
                    MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
            http.send(HttpRequest.HttpMethod.POST, "http://school-api.example/jiaxiaotong/appUser/searchNewsRedDot.aspf", params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The dialog is closed on success and on failure alike.
                    closeDlg();
                    try {
                        JSONObject resultJson = new JSONObject(responseInfo.result.toString());
                        MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
                        // Only a top-level status of 10001 leads to any update; any other value
                        // leaves every badge and cached value as it was.
                        if (Integer.valueOf(resultJson.getString("status")) == 10001) {
                            // All seven fields are read from "data" before any update, so a
                            // missing key raises JSONException before the view and cache changes
                            // below start.
                            String stautsStr = resultJson.getJSONObject("data").getString("status");
                            String noticeStatus = resultJson.getJSONObject("data").getString("noticeStatus");
                            String courseStatus = resultJson.getJSONObject("data").getString("courseStatus");
                            String homeWorkStatus = resultJson.getJSONObject("data").getString("homeWorkStatus");
                            String honorWallStatus = resultJson.getJSONObject("data").getString("honorWallStatus");
                            String achievementStatus = resultJson.getJSONObject("data").getString("achievementStatus");
                            String schoolImg = resultJson.getJSONObject("data").getString("schoolImg");
                            // The audit state is written first, then the badges, then the logo.
                            updateAuditState(stautsStr);
                            updateRedDotsView(noticeStatus,courseStatus, homeWorkStatus, honorWallStatus, achievementStatus);
                            updateSchoolImg(schoolImg);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    closeDlg();
                }
            });
        }
    }
}
