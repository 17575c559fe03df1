/*
 * Lets a parent add a child during registration: an avatar, a name, a school and a class, before
 * the account is submitted and signed in. The RegisterUser arriving as the "bean" extra is the
 * shared state. It is prefilled into the form, changed by the school search result, the class
 * fetch and the class popup, and finally sent as the request body. Picking a school clears and
 * refetches two parallel class lists, which the class popup then reads by index. Confirming
 * validates the form and uploads a new photo first if one was picked. It then posts either the
 * phone registration or the third-party registration, chosen by the login way, and on an accepted
 * status calls login with matching sign-in parameters.
 */
package com.telvefen.app.vc.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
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
import com.telvefen.app.common.util.FilterPopupView;
import com.telvefen.app.common.util.MyCameraUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.common.util.ScaleImageSizeUtil;
import com.telvefen.app.model.bean.Index_School_Bean;
import com.telvefen.app.model.bean.Mine_Clazz_Bean;
import com.telvefen.app.model.bean.RegisterUser;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Login_AddChild_Activity extends Login_BaseActivity implements View.OnClickListener {

    /**
     * Set to this in onCreate; the network callbacks use it for toasts and for the intent back to
     * the register screen.
     */
    private Context context;
    /**
     * The one object carrying every registration field; class and school picks, the avatar upload
     * and the name input all write into it before it is posted.
     */
    private RegisterUser registerUser;
    private CircleImageView iv_head;
    private TextView tv_school, tv_clazz, tv_topTitle;
    private EditText et_user_name;
    /**
     * Stays empty until a photo is picked; confirmRegister uploads only when this is non-empty,
     * otherwise it relies on the childLogo already in registerUser.
     */
    private String imgPath = "";// 头像路径
    private MyCameraUtil myCameraUtil;
    /**
     * Kept in the same order as hasClazzNameList, so a name's index in that list finds its bean
     * (and id) here; both are cleared together in getClazzData.
     */
    private ArrayList<Mine_Clazz_Bean> hasClazzList = new ArrayList<>();
    private ArrayList<String> hasClazzNameList = new ArrayList<>();
    /**
     * Held in a field so the item listener created inside onClick can dismiss the same popup after
     * a class is chosen.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_addchild);
        MyApplication.addActivity(this);
        context = this;

        // getIntentData must run before initView, because initView reads the RegisterUser fields
        // to decide whether to prefill.
        getIntentData();
        initTitle();
        initView();
    }

    private void getIntentData() {
        // The object is read back as Serializable under key "bean", the same key used when this
        // screen sends registerUser to Login_Register_Activity.
        registerUser = (RegisterUser) getIntent().getSerializableExtra("bean");
        if (registerUser == null) {
            showToast(context, "发生错误");
            finish();
        }
    }

    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        String title = "添加孩子";
        tv_topTitle.setText(title);
    }

    private void initView() {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_clazz = (TextView) findViewById(R.id.tv_clazz);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        MyLog.i(MyLog.TEST_GETINFO,"getChildLogo=="+registerUser.getChildLogo() + "getChildName==" + registerUser.getChildName() + "getSchoolId=="
        + registerUser.getSchoolId() + "getGradeId==" + registerUser.getGradeId() + "getSchoolName==" + registerUser.getSchoolName() + "getGradeName==" + registerUser.getGradeName());
        // Prefills only when all six of logo, name, school id, class id, school name and class
        // name pass DataUtil.isnotnull; if any one is missing, every view keeps its layout
        // default.
        if (DataUtil.isnotnull(registerUser.getChildLogo())
                && DataUtil.isnotnull(registerUser.getChildName())
                && DataUtil.isnotnull(registerUser.getSchoolId())
                && DataUtil.isnotnull(registerUser.getGradeId())
                && DataUtil.isnotnull(registerUser.getSchoolName())
                && DataUtil.isnotnull(registerUser.getGradeName())) {
            // childLogo holds a server-relative path appended to the fixed host prefix;
            // default_head_icon is the image given to the loader.
            new ImagLoader(context, R.mipmap.default_head_icon).showPic("http://school-api.example/jiaxiaotong" + registerUser.getChildLogo(), iv_head);
            tv_school.setText(registerUser.getSchoolName());
            et_user_name.setText(registerUser.getChildName());
            tv_clazz.setText(registerUser.getGradeName());
        }

        // Only the school and class texts get this activity as their click listener here.
        tv_school.setOnClickListener(this);
        tv_clazz.setOnClickListener(this);
        // Created here because onActivityResult needs the same instance to turn the camera or
        // gallery result into a path and a bitmap.
        myCameraUtil = new MyCameraUtil();
    }

    @Override
    @SuppressLint("NewApi")
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                myCameraUtil.ShowPickDialog(this, Config.fileInPhone);
                break;

            // The search page is opened with flag 1 and answers through onActivityResult under
            // SELECT_SCHOOL_REQUEST_CODE.
            case R.id.tv_school:
                // 开启搜素页面
                startActivityForResult(new Intent(context,
                        Index_TouristSearch_Activity.class).putExtra("flag", 1), Config.SELECT_SCHOOL_REQUEST_CODE);
                break;

            case R.id.tv_clazz:
                // 选择班级
                if (tv_school.getText().equals("请选择学校")) {
                    showToast(context, "请先选择学校");
                } else {
                    // The list is empty before any fetch, after a fetch returning zero grades, or
                    // after a fetch that failed or returned another status.
                    if (hasClazzNameList.size() == 0) {
                        showToast(context, "当前所选学校暂无班级信息");
                        return;
                    }
                    // Shows one row per class name; the popup is as wide as tv_clazz and is
                    // anchored below it.
                    popupWindow = FilterPopupView.getFilterPopupView(this, hasClazzNameList, "1",
                            R.layout.item_list_single_string, R.id.layout_string, R.id.tv_string,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tv_clazz.setText(((TextView) v).getText().toString());
                                    registerUser.setGradeName(((TextView) v).getText().toString());
                                    // The id comes from the first bean whose name equals the
                                    // tapped text, so with names A, B, A, tapping the second A
                                    // resolves to index 0 and the first A's id.
                                    registerUser.setGradeId((hasClazzList.get(hasClazzNameList.indexOf(((TextView) v)
                                            .getText().toString()))).getId());
                                    //隐藏PopupWindow
                                    if (null != popupWindow && popupWindow.isShowing()) {
                                        popupWindow.dismiss();
                                    }
                                }
                            }, tv_clazz.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);

                    popupWindow.showAsDropDown(tv_clazz);
                }
                break;

            case R.id.btn_confirm:
                // 完成
                confirmRegister();
                break;

            default:
                break;
        }

    }

    /**
     * 完成修改上传数据
     */
    private void confirmRegister() {
        // The checks run in order and stop at the first miss: avatar (a new local photo or an
        // existing logo), trimmed name, school placeholder, then class placeholder.
        final String userName = et_user_name.getText().toString().trim();
        if (!DataUtil.isnotnull(imgPath) && !DataUtil.isnotnull(registerUser.getChildLogo())) {
            showToast(context, "请添加头像");
            return;
        } else if (userName.equals("")) {
            showToast(context, "请输入孩子姓名");
            return;
        } else if (tv_school.getText().equals("请选择学校")) {
            showToast(context, "请选择学校");
            return;
        } else if (tv_clazz.getText().equals("请选择班级")) {
            showToast(context, "请选择班级");
            return;
        } else {
            // The trimmed name is stored only after every check has passed, so a rejected attempt
            // leaves registerUser unchanged.
            registerUser.setChildName(userName);

            // The dialog stays up across the upload and registration calls; each error path closes
            // it, while accepted paths pass on to login.
            showDlg();

            if (DataUtil.isnotnull(imgPath)) {
                RequestParams params = new RequestParams();
                // The picked image is compressed to 300 by 300 first, and the path of the
                // compressed file is what gets sent as the multipart "file" part.
                params.addBodyParameter("file", new File(ScaleImageSizeUtil.compressBitmap(this, imgPath, 300, 300, false)), "multipart/form-data");
                com.lidroid.xutils.HttpUtils http = new com.lidroid.xutils.HttpUtils();
                http.send(HttpRequest.HttpMethod.POST, "http://school-api.example/jiaxiaotong/upload/fileUploadByByte.aspf", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                                    if (jsonObject.getString("status").equals("10001")) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        // The uploaded file's server path replaces childLogo, so
                                        // the registration request that follows sends the new
                                        // avatar.
                                        registerUser.setChildLogo(data.getString("path"));
                                        // A loginWay of "1" selects third-party registration; any
                                        // other value, null included, takes the phone path, and
                                        // "1".equals keeps a null from throwing.
                                        if ("1".equals(registerUser.getLoginWay())) {
                                            uploadDataByThirtyPart();
                                        } else {
                                            uploadData();
                                        }
                                    } else {
                                        closeDlg();
                                        String msg = jsonObject.getString("msg");
                                        showToast(context, msg);
                                    }
                                } catch (Exception e) {
                                    closeDlg();
                                    e.printStackTrace();
                                    showToast(context, e.toString());
                                }

                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                closeDlg();
                                showToast(context, "头像上传失败");
                            }
                        });
            } else {
                // With no new photo, registration goes straight out with the childLogo already
                // held in registerUser.
                if ("1".equals(registerUser.getLoginWay())) {
                    uploadDataByThirtyPart();
                } else {
                    uploadData();
                }

            }


        }
    }

    /**
     * 注册数据请求
     **/
    private void uploadData() {
        // Posts the phone registration using the phone number stored as userName, the password and
        // the verification code, plus the parent and child fields gathered on this screen.
        RequestParams params = new RequestParams();
        params.addBodyParameter("phone", registerUser.getUserName());
        params.addBodyParameter("password", registerUser.getPassword());
        params.addBodyParameter("validCode", registerUser.getValidCode());
        params.addBodyParameter("parentName", registerUser.getParentName());
        params.addBodyParameter("parentPhone", registerUser.getParentPhone());
        params.addBodyParameter("sex", registerUser.getSex());
        params.addBodyParameter("childLogo", registerUser.getChildLogo());
        params.addBodyParameter("childName", registerUser.getChildName());
        params.addBodyParameter("schoolId", registerUser.getSchoolId());// 学校id
        params.addBodyParameter("gradeId", registerUser.getGradeId());// 班级
        HttpUtils http = new HttpUtils();
        // The logged query string masks the password with *** but includes the other fields.
        MyLog.i(MyLog.TAG_I_URL, "http://school-api.example/jiaxiaotong/appUser/register.aspf" + "?phone=" + registerUser.getUserName() + "&password=***"
                + "&validCode=" + registerUser.getValidCode() + "&parentName=" + registerUser.getParentName() + "&parentPhone=" + registerUser.getParentPhone()
                + "&sex=" + registerUser.getSex() + "&childLogo=" + registerUser.getChildLogo() + "&childName=" + registerUser.getChildName()
                + "&schoolId=" + registerUser.getSchoolId() + "&gradeId=" + registerUser.getGradeId());
        http.send(HttpRequest.HttpMethod.POST, "http://school-api.example/jiaxiaotong/appUser/register.aspf", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            // Only the status "10001" continues to sign-in; any other status shows
                            // the server's msg.
                            if (jsonObject.getString("status").equals("10001")) {
                                // Sign-in uses the same phone and password with type "1"; login is
                                // passed "0" and the plain password, while the third-party path
                                // passes "1" and a hash.
                                RequestParams params = new RequestParams();
                                params.addBodyParameter("phone", registerUser.getUserName());
                                params.addBodyParameter("password", registerUser.getPassword());
                                params.addBodyParameter("type", "1");
                                showDlg();
                                MyLog.i(MyLog.TAG_I_JSON, registerUser.getUserName() + "  zhuce   ");
                                login(params, "0", "http://school-api.example/jiaxiaotong/appUser/signIn.aspf",registerUser.getPassword());
                            } else {
                                closeDlg();
                                String msg = jsonObject.getString("msg");
                                showToast(context, msg);
                                // The server's rejection reopens Login_Register_Activity with the
                                // current registerUser under "bean", so the data already entered
                                // travels with it.
                                if (context != null) {
                                    Intent intent = new Intent(Login_AddChild_Activity.this, Login_Register_Activity.class);
                                    intent.putExtra("bean",  registerUser);
                                    MyLog.i(MyLog.TEST_GETINFO,"registerUser==1="+ registerUser);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            closeDlg();
                            e.printStackTrace();
                            showToast(context, e.toString());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a transport failure the library's message is shown and the user stays
                        // on this screen with the form intact.
                        closeDlg();
                        showToast(context, msg);
                    }
                });
    }

    /**
     * 第三方账号注册数据请求
     */
    private void uploadDataByThirtyPart() {
        RequestParams params = new RequestParams();
        // In the third-party flow the password field carries the account mark and is sent as
        // userMark next to platform; no phone, password or code is sent.
        params.addBodyParameter("userMark", registerUser.getPassword());
        params.addBodyParameter("platform", registerUser.getPlatform());
        params.addBodyParameter("parentName", registerUser.getParentName());
        params.addBodyParameter("parentPhone", registerUser.getParentPhone());
        params.addBodyParameter("sex", registerUser.getSex());
        params.addBodyParameter("childLogo", registerUser.getChildLogo());
        params.addBodyParameter("childName", registerUser.getChildName());
        params.addBodyParameter("schoolId", registerUser.getSchoolId());// 学校id
        params.addBodyParameter("gradeId", registerUser.getGradeId());// 班级
        HttpUtils http = new HttpUtils();
        MyLog.i(MyLog.TAG_I_URL, "http://school-api.example/jiaxiaotong/appUser/register.aspf" + "?phone=" + registerUser.getUserName() + "&password=***"
                + "&validCode=" + registerUser.getValidCode() + "&parentName=" + registerUser.getParentName() + "&parentPhone=" + registerUser.getParentPhone()
                + "&sex=" + registerUser.getSex() + "&childLogo=" + registerUser.getChildLogo() + "&childName=" + registerUser.getChildName()
                + "&schoolId=" + registerUser.getSchoolId() + "&gradeId=" + registerUser.getGradeId());
        http.send(HttpRequest.HttpMethod.POST, "http://school-api.example/jiaxiaotong/appUser/thirdPartyRegister.aspf", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            if (jsonObject.getString("status").equals("10001")) {
                                RequestParams params = new RequestParams();
                                // The sign-in mark is md5 of platform followed by the stored mark;
                                // for platform "p" and mark "m" the hashed input is "pm", and the
                                // same hash is passed to login.
                                params.addBodyParameter("userMark", DataUtil.md5(registerUser.getPlatform() + registerUser.getPassword()));
                                params.addBodyParameter("type", "1");
                                showDlg();
                                login(params, "1", "http://school-api.example/jiaxiaotong/appUser/thirdPartySignIn.aspf",DataUtil.md5(registerUser.getPlatform() + registerUser.getPassword()));
                            } else {
                                closeDlg();
                                String msg = jsonObject.getString("msg");
                                showToast(context, msg);
                            }
                        } catch (Exception e) {
                            closeDlg();
                            e.printStackTrace();
                            showToast(context, e.toString());
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDlg();
                        showToast(context, msg);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Camera and gallery results share one branch; getImagePath decides from requestCode and
        // resultCode how to read the picture.
        switch (requestCode) {
            case MyCameraUtil.Camera:
            case MyCameraUtil.Picture:
                imgPath = myCameraUtil.getImagePath(this, requestCode, resultCode, data);
                // A null path (cancelled or unreadable pick) shows a toast, and the avatar view
                // keeps its previous image.
                if (imgPath != null && this != null)
                    iv_head.setImageBitmap(myCameraUtil.getBitmap(this, imgPath));
                else
                    showToast(this, "获取照片失败");
                break;
            case Config.SELECT_SCHOOL_REQUEST_CODE:
                // 搜索页面未返回数据时不处理
                if (data == null) {
                    break;
                }
                Index_School_Bean bean = (Index_School_Bean) data.getSerializableExtra("school");
                // A valid school updates the label, id and name together and then starts a class
                // fetch, which resets any class chosen before.
                if (DataUtil.isnotnull(bean)) {
                    tv_school.setText(bean.getName());
                    registerUser.setSchoolId(bean.getId());
                    registerUser.setSchoolName(bean.getName());
                    // 根据学校获取班级信息
                    getClazzData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据学校获取班级信息
     */
    private void getClazzData() {
        // Clearing first keeps the popup from mixing classes of the previous school, and restoring
        // the placeholder makes confirm refuse until a class is set.
        hasClazzList.clear();
        hasClazzNameList.clear();
        tv_clazz.setText("请选择班级");

        RequestParams params = new RequestParams();
        params.addBodyParameter("schoolId", registerUser.getSchoolId());
        HttpUtils http = new HttpUtils();
        showDlg();
        http.send(HttpRequest.HttpMethod.POST, "http://school-api.example/jiaxiaotong/appgrade/searchGrade.aspf", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // The dialog is closed before parsing, so a parse exception only adds a
                        // toast.
                        closeDlg();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result
                                    .toString());
                            if (jsonObject.getString("status").equals("10001")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                JSONArray array = dataObject.getJSONArray("grades");

                                // Each grade object becomes a bean and its name is appended to the
                                // name list, so the two lists keep matching indexes.
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject gradeObject = array.getJSONObject(i);
                                    Mine_Clazz_Bean bean = new Mine_Clazz_Bean();
                                    bean.setName(gradeObject.getString("name"));
                                    bean.setId(gradeObject.getString("id"));
                                    hasClazzList.add(bean);
                                    hasClazzNameList.add(bean.getName());
                                }

                                // 设置默认值为第一个
                                if (hasClazzList.size() > 0) {
                                    tv_clazz.setText(hasClazzList.get(0).getName());
                                    registerUser.setGradeId(hasClazzList.get(0).getId());
                                    registerUser.setGradeName(hasClazzList.get(0).getName());
                                }

                            } else {
                                // Any other status leaves both lists empty, so tapping the class
                                // label later shows the no-class toast.
                                String msg = jsonObject.getString("msg");
                                showToast(context, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(context, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDlg();
                        showToast(context, msg);
                    }
                });

    }
}
