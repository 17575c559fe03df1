/*
 * Lets a parent create a child record, or edit an existing one when a "childBean" extra was passed
 * in. The user picks a photo through MyCameraUtil, picks a school on a search screen that reports
 * back through onActivityResult, and picks a class from a popup filled by getClazzData; these
 * steps write the shared fields imgPath, schoolId, gradeId and gradeName. On confirm, addChild
 * validates those fields. It then either uploads the photo and chains to addChildToServer or
 * editChildToServer with the uploaded path, or calls editChildToServer directly with the existing
 * logo. A successful edit can also update the current user's default child in MyApplication before
 * the edited bean is returned to the caller.
 */
package com.telvefen.app.vc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telvefen.app.model.bean.Mine_AllChild_Bean;
import com.telvefen.app.model.bean.Mine_Clazz_Bean;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mine_AddChild_Activity extends BaseActivity implements View.OnClickListener {
    String TAG = "Mine_AddChild_Activity";
    private CircleImageView iv_head;
    private TextView tv_school, tv_clazz;
    private EditText et_user_name;
    private MyCameraUtil myCameraUtil;
    private TextView tv_topTitle;
    /**
     * 图片路径
     **/
    private String imgPath;
    /**
     * 学校的id
     **/
    private String schoolId;
    /**
     * 班级Id
     **/
    private String gradeId;
    /**
     * 班级名
     */
    private String gradeName = "";

    /**
     * Parallel lists filled together in getClazzData: index i of the name list holds the name of
     * the bean at index i, which lets the popup map a tapped name back to its id.
     */
    private ArrayList<Mine_Clazz_Bean> hasClazzList = new ArrayList<Mine_Clazz_Bean>();
    private ArrayList<String> hasClazzNameList = new ArrayList<String>();
    /**
     * Kept as a field so the item listener created in onClick can dismiss the popup it belongs to.
     */
    private PopupWindow popupWindow;

    /**
     * Null means add mode. Non-null, taken from the starting Intent, means edit mode; after a
     * successful edit this same object is updated and sent back as the result.
     */
    private Mine_AllChild_Bean childBean;
    /**
     * Read from the Intent and returned unchanged, alongside the edited bean, in settingResult.
     */
    private String position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_addchild);
        // initTitle and initView must run before initViewsData, which writes into the views they
        // look up.
        initTitle();
        initView();
        initViewsData();

    }

    /**
     * 初始化头部
     */
    private void initTitle() {
        tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
        tv_topTitle.setText("添加孩子");
    }

    /**
     * 获得控件
     */
    private void initView() {
        iv_head = (CircleImageView) findViewById(R.id.iv_head);
        tv_school = (TextView) findViewById(R.id.tv_school);
        tv_clazz = (TextView) findViewById(R.id.tv_clazz);
        et_user_name = (EditText) findViewById(R.id.et_user_name);

        tv_school.setOnClickListener(this);
        tv_clazz.setOnClickListener(this);

        //初始化相机工具类
        myCameraUtil = new MyCameraUtil();
    }

    /**
     * 初始化控件数据
     */
    private void initViewsData() {
        // Both extras are optional; without "childBean" the screen stays in add mode with empty
        // fields.
        childBean = (Mine_AllChild_Bean) getIntent().getSerializableExtra("childBean");
        position = getIntent().getStringExtra("position");

        // Edit mode only: the form is pre-filled and the ids are seeded from the bean, so
        // addChild's checks pass even if the user changes nothing.
        if (DataUtil.isnotnull(childBean)) {
            ImagLoader loadImage = new ImagLoader(this, R.mipmap.default_head_icon);
            //设置显示的图片。
            loadImage.showPic("http://app-server.example/jiaxiaotong" + childBean.getLogo(), iv_head);
            et_user_name.setText(childBean.getName());
            tv_school.setText(childBean.getSchoolName());
            tv_clazz.setText(childBean.getGradeName());

            schoolId = childBean.getSchoolId();
            gradeId = childBean.getGradeId();
            gradeName = childBean.getGradeName();
            // type 0 loads the class list for the popup without overwriting the gradeId and
            // gradeName just taken from the bean.
            getClazzData(schoolId, 0);
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //展示图片 先获得图片的路径
        switch (requestCode) {
            // Camera and gallery results share the same path lookup. A null path replaces any
            // earlier imgPath with null, so addChild then treats the photo as not chosen.
            case MyCameraUtil.Camera:
            case MyCameraUtil.Picture:
                //获得照相或者从相册获得图片的路径
                imgPath = myCameraUtil.getImagePath(this, requestCode, resultCode, data);
                if (imgPath != null && this != null) {
                    iv_head.setImageBitmap(myCameraUtil.getBitmap(this, imgPath));
                } else {
                    showToast(this, "获取照片失败");
                }
                break;
            // Result of the school search screen started from onClick; the chosen school comes
            // back as the serializable "school" extra.
            case Config.SELECT_SCHOOL_REQUEST_CODE:
                Index_School_Bean schoolBean = (Index_School_Bean) data.getSerializableExtra("school");
                if (DataUtil.isnotnull(schoolBean)) {
                    tv_school.setText(schoolBean.getName());
                    schoolId = schoolBean.getId();
                    // type 1 reloads the classes for the new school and, if any exist,
                    // auto-selects the first, so gradeId and gradeName match the new school.
                    getClazzData(schoolId, 1);
                }
                break;
        }

    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_head:
                //设置头像
                myCameraUtil.ShowPickDialog(this, Config.fileInPhone);
                break;
            case R.id.tv_school:
                // Passes flag 1 to the search screen; the pick comes back through onActivityResult
                // under SELECT_SCHOOL_REQUEST_CODE.
                Intent intentShcool = new Intent(this, Index_TouristSearch_Activity.class).putExtra("flag", 1);
                startActivityForResult(intentShcool, Config.SELECT_SCHOOL_REQUEST_CODE);
                break;
            case R.id.tv_clazz:
                // If the school label still shows its initial prompt text, no school was chosen
                // yet. This check runs before the empty-list check so the user sees the right
                // hint.
                if (tv_school.getText().equals("请选择学校")) {
                    showToast(this, "请先选择学校");
                } else if (hasClazzNameList.size() == 0) {
                    showToast(this, "当前所选学校暂无班级信息");

                } else {
                    // The popup is as wide as tv_clazz and lists the names loaded by getClazzData,
                    // each drawn with the single-string item layout.
                    popupWindow = FilterPopupView.getFilterPopupView(this, hasClazzNameList, "1", R.layout.item_list_single_string, R.id.layout_string, R.id.tv_string, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            tv_clazz.setText(((TextView) view).getText().toString());
                            gradeName = ((TextView) view).getText().toString(); //选中的班级名
                            // The tapped text is mapped back through indexOf on the parallel name
                            // list. For example, with names [A, B] and B tapped, indexOf gives 1
                            // and the id comes from hasClazzList.get(1). With duplicate names,
                            // indexOf returns the first match, so the first class's id is used.
                            gradeId = hasClazzList.get(hasClazzNameList.indexOf(((TextView) view).getText().toString())).getId();
                            if (popupWindow != null && popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    }, tv_clazz.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
                    popupWindow.showAsDropDown(tv_clazz);

                }
                break;
            case R.id.btn_confirm:
                addChild();
                break;
        }

    }

    /**
     * 添加孩子信息
     */
    private void addChild() {
        // Checks run in order and stop at the first failure. A photo is required only when adding;
        // in edit mode the existing logo is reused. Because the first check rejects a missing
        // photo in add mode, reaching the final else means childBean is non-null.
        if (!DataUtil.isnotnull(imgPath) && childBean == null) {
            showToast(this, "请添加图片");
        } else if (!DataUtil.isnotnull(et_user_name.getText().toString())) {
            showToast(this, "请输入孩子姓名");
        } else if (!DataUtil.isnotnull(schoolId)) {
            showToast(this, "请选择孩子学校");
        } else if (!DataUtil.isnotnull(gradeId)) {
            showToast(this, "请选择孩子班级");
        } else if (DataUtil.isnotnull(imgPath)) {
            // A new photo is uploaded first; the upload callback then adds or edits using the
            // server path it returns.
            upLoadImage(imgPath, et_user_name.getText().toString(), schoolId, gradeId);
        } else {
            editChildToServer(childBean, childBean.getId(), childBean.getLogo(), et_user_name.getText().toString(), schoolId, gradeId);
        }
    }


    /**
     * 更新Application中默认孩子的信息，空值存为空字符串
     */
    private void updateDefaultChildInApplication(String childname, String isExpired, String logo, String district, String Schooldlogo, String schoolname) {
        childname = !DataUtil.isnotnull(childname) ? "" : childname;
        isExpired = !DataUtil.isnotnull(isExpired) ? "" : isExpired;
        logo = !DataUtil.isnotnull(logo) ? "" : logo;
        district = !DataUtil.isnotnull(district) ? "" : district;
        Schooldlogo = !DataUtil.isnotnull(Schooldlogo) ? "" : Schooldlogo;
        schoolname = !DataUtil.isnotnull(schoolname) ? "" : schoolname;

        // Only these six fields of the current user's default child are written. The school id and
        // audit status are set separately by editChildToServer.
        MyApplication.myApplication.getCurrentUser().getDefaultChild().setChildName(childname);
        MyApplication.myApplication.getCurrentUser().getDefaultChild().setIsExpired(isExpired);
        MyApplication.myApplication.getCurrentUser().getDefaultChild().setLogo(logo);
        MyApplication.myApplication.getCurrentUser().getDefaultChild().setSchooldistrict(district);
        MyApplication.myApplication.getCurrentUser().getDefaultChild().setSchooldlogo(Schooldlogo);
        MyApplication.myApplication.getCurrentUser().getDefaultChild().setSchooldname(schoolname);
    }

    /**
     * Sets RESULT_OK with the position and the edited bean only in edit mode; in add mode nothing
     * is set here.
     */
    private void settingResult() {
        if (childBean != null) {
            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("childbean", childBean);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    /**
     * 获得班级数据
     *
     * @param schoolId
     * @param type 为1时默认选中第一个班级
     */
    private void getClazzData(String schoolId, final int type) {
        // Both lists are cleared before the request, so classes from a previously chosen school
        // never mix with the new ones, and the popup sees an empty list while loading.
        hasClazzList.clear();
        hasClazzNameList.clear();
        RequestParams params = new RequestParams();
        params.addBodyParameter("schoolId", schoolId);
        HttpUtils http = new HttpUtils();
        showDlg();
        MyLog.i(TAG, "http://app-server.example/jiaxiaotong/appgrade/searchGrade.aspf?schoolId=" + schoolId);
        http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/jiaxiaotong/appgrade/searchGrade.aspf", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDlg();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            MyLog.i(TAG, responseInfo.result.toString());
                            // Only the status string "10001" is handled as a result; any other
                            // status shows the server's "msg" as a toast.
                            if (jsonObject.getString("status").equals("10001")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                JSONArray array = dataObject.getJSONArray("grades");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject obj = array.getJSONObject(i);
                                    Mine_Clazz_Bean clazzBean = new Mine_Clazz_Bean();
                                    clazzBean.setName(obj.getString("name"));
                                    clazzBean.setId(obj.getString("id"));
                                    hasClazzList.add(clazzBean);
                                    hasClazzNameList.add(clazzBean.getName());
                                }
                                // With type 1 the first class is auto-selected. An empty list
                                // leaves tv_clazz, gradeId and gradeName as they were.
                                if (type == 1) {
                                    if (hasClazzList.size() > 0) {
                                        tv_clazz.setText(hasClazzList.get(0).getName());
                                        gradeId = hasClazzList.get(0).getId();
                                        gradeName = hasClazzList.get(0).getName();
                                    }
                                }
                            } else {
                                String msg = jsonObject.getString("msg");
                                showToast(Mine_AddChild_Activity.this, msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            closeDlg();
                            showToast(Mine_AddChild_Activity.this, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDlg();
                        showToast(Mine_AddChild_Activity.this, msg);
                    }
                });


    }

    /**
     * 上传头像
     */
    private void upLoadImage(String path, final String name, final String schoolId, final String gradeId) {
        showDlg();

        RequestParams params = new RequestParams();
        // The picked image is compressed through ScaleImageSizeUtil with 300 and 300 as size
        // arguments, and the returned path is sent as the multipart "file" part.
        params.addBodyParameter("file", new File(ScaleImageSizeUtil.compressBitmap(this, path, 300, 300,
                false)), "multipart/form-data");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "http://app-server.example/jiaxiaotong/upload/fileUploadByByte.aspf", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // On success the progress dialog is left open, and the chained add or edit
                        // request shows its own and closes it when that request ends. The error
                        // branches close it here.
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            if (jsonObject.getString("status").equals("10001")) {
                                JSONObject fileJsonObject = jsonObject.getJSONObject("data");
                                if (DataUtil.isnotnull(fileJsonObject.getString("path"))) {
                                    // childBean picks the mode: null adds a new child with the
                                    // uploaded path as logo, otherwise the existing child is
                                    // edited with it.
                                    if (childBean == null) {
                                        addChildToServer(fileJsonObject.getString("path"), name, schoolId, gradeId);
                                    } else {
                                        editChildToServer(childBean, childBean.getId(), fileJsonObject.getString("path"), name, schoolId, gradeId);
                                    }
                                }
                            } else {
                                closeDlg();
                                String msg = jsonObject.getString("msg");
                                showToast(Mine_AddChild_Activity.this, msg);
                            }
                        } catch (Exception e) {
                            closeDlg();
                            e.printStackTrace();
                            showToast(Mine_AddChild_Activity.this, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDlg();
                        showToast(Mine_AddChild_Activity.this, "头像上传失败");
                    }
                });
    }

    /**
     * 添加孩子信息到服务器
     */
    private void addChildToServer(String logo, String name, String schoolId, String gradeId) {
        showDlg();
        RequestParams params = new RequestParams();
        // The parent id is taken from the currently logged-in user held in MyApplication.
        params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
        params.addBodyParameter("logo", logo);
        params.addBodyParameter("name", name);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("gradeId", gradeId);
        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/jiaxiaotong/appchild/addChild.aspf", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDlg();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            if (jsonObject.getString("status").equals("10001")) {
                                if (Mine_AddChild_Activity.this != null) {
                                    Toast.makeText(Mine_AddChild_Activity.this, "添加成功，请等待老师审核孩子信息", Toast.LENGTH_LONG).show();
                                }

                                Intent intent = new Intent();
                                //返回结果
                                setResult(2000, intent);
                                finishMySelf(Mine_AddChild_Activity.this);
                            } else {
                                String msg = jsonObject.getString("msg");
                                showToast(Mine_AddChild_Activity.this, msg);
                            }
                        } catch (Exception e) {
                            closeDlg();
                            e.printStackTrace();
                            showToast(Mine_AddChild_Activity.this, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDlg();
                        showToast(Mine_AddChild_Activity.this, "头像上传失败");
                    }
                });
    }

    /**
     * The childBean parameter shadows the field; both callers pass the field itself. Because the
     * bean is changed only at the end, the comparisons below see the child's values from before
     * this edit.
     */
    private void editChildToServer(final Mine_AllChild_Bean childBean, final String id, final String logo, final String name, final String schoolId, final String gradeId) {
        showDlg();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("logo", logo);
        params.addBodyParameter("name", name);
        params.addBodyParameter("schoolId", schoolId);
        params.addBodyParameter("gradeId", gradeId);
        params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "http://app-server.example/jiaxiaotong/appchild/editChild.aspf", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        closeDlg();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result.toString());
                            MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
                            if (jsonObject.getString("status").equals("10001")) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");

                                // A changed grade gets a different toast. For the default child,
                                // it also resets the audit status to "0" below.
                                if (!gradeId.equals(childBean.getGradeId())) {
                                    showToast(Mine_AddChild_Activity.this,
                                            "修改成功,请等待老师审核孩子信息");
                                } else {
                                    showToast(Mine_AddChild_Activity.this, "修改成功");
                                }
                                // 在app中设置新的默认的Child信息
                                //当前默认孩子修改信息的话 设置Application全局中的信息
                                if (DataUtil.isnotnull(id) && id.equals(MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId())) {
                                    //学校没有变化
                                    if (schoolId.equals(childBean.getSchoolId())) {
                                        // School unchanged: the default child's current expiry,
                                        // district, school logo and school name are passed back
                                        // in, so in effect only the name and logo change.
                                        updateDefaultChildInApplication(name, MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired(), logo,
                                                MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldistrict(), MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldlogo(),
                                                MyApplication.myApplication.getCurrentUser().getDefaultChild().getSchooldname());
                                    } else {
                                        //学校有变化，使用服务器返回的学校信息
                                        updateDefaultChildInApplication(name, dataObject.getString("isExpired"), logo, dataObject.getString("districtName"), dataObject.getString("logoPath"), dataObject.getString("schoolName"));
                                        // After a school change, the school details above come
                                        // from the response data, and the school id is stored here
                                        // because updateDefaultChildInApplication does not set it.
                                        MyApplication.myApplication.getCurrentUser().getDefaultChild().setSchooldid(schoolId);
                                    }
                                    if (!gradeId.equals(childBean.getGradeId())) {
                                        MyApplication.myApplication.getCurrentUser().getDefaultChild().setAuditStatus("0");
                                    }
                                    //更新缓存中的孩子信息
                                    MyApplication.myApplication.setDataChangeState(true);
                                }
                                //修改返回的孩子信息
                                if (schoolId.equals(childBean.getSchoolId())) {
                                    // The bean is changed only after every comparison against its
                                    // old school and grade ids; changed earlier, those comparisons
                                    // would always find equal values. gradeName comes from the
                                    // field, which the popup, getClazzData or the original bean
                                    // set.
                                    childBean.setLogo(logo);
                                    childBean.setName(name);
                                    childBean.setGradeId(gradeId);
                                    childBean.setGradeName(gradeName);
                                } else {
                                    childBean.setLogo(logo);
                                    childBean.setName(name);//名字
                                    childBean.setSchoolId(schoolId);
                                    // A changed school takes its name from the response, stored as
                                    // an empty string when the response value is empty.
                                    childBean.setSchoolName(DataUtil.isnotnull(dataObject.getString("schoolName")) ? dataObject.getString("schoolName") : "");
                                    childBean.setGradeId(gradeId);
                                    childBean.setGradeName(gradeName);
                                }
                                // settingResult must follow the changes above so the returned bean
                                // carries the new values.
                                settingResult();
                                finishMySelf(Mine_AddChild_Activity.this);
                            } else {
                                String msg = jsonObject.getString("msg");
                                showToast(Mine_AddChild_Activity.this, msg);
                            }
                        } catch (Exception e) {
                            closeDlg();
                            e.printStackTrace();
                            showToast(Mine_AddChild_Activity.this, e.toString());
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        closeDlg();
                        showToast(Mine_AddChild_Activity.this, "头像上传失败");
                    }
                });
    }

}
