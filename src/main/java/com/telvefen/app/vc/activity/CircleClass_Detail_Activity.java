/*
 * Shows a single class-circle post, fetched from the server by the id passed in the intent, and
 * lets the current user comment on it, reply to someone, like or unlike it, and delete it.
 * onCreate reads the intent extras and binds the views, then getClassCircleDetail posts the id and
 * stores the parsed bean in index_classcircle_bean, and updateViews renders it. Comment, like and
 * unlike requests change that bean or refetch it, and each path ends in updateViews again. The
 * reply target fields and initLoad are shared between the intent, the click handlers and
 * updateViews. On back, title-left or delete, settingResult hands the caller an OK result carrying
 * isdetete, position and the latest bean.
 */
package com.telvefen.app.vc.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.flowlayout.FlowLayout;
import com.common.views.imagloader.ImagLoader;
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
import com.telvefen.app.model.bean.Index_classcircle_Bean;
import com.telvefen.app.model.circle.CircleHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the post detail screen; it also handles clicks for the delete, comment, like and
 * send buttons.
 */
public class CircleClass_Detail_Activity extends BaseActivity implements View.OnClickListener{

	String TAG="CircleClass_Detail_Activity";


	// parames
	private String circleid;
	/**
	 * Every extra read from the intent is turned into an empty string when it is absent, so the
	 * later isnotnull checks and request parameters always get a string.
	 */
	private String userId;
	/**
	 * The caller's list position is passed back unchanged in the result so the caller can find the
	 * row to update or remove.
	 */
	private String position;

	/**
	 * Null until the first detail request succeeds; like, unlike and the result intent all read
	 * this copy, and the like handlers change it in place.
	 */
	private Index_classcircle_Bean index_classcircle_bean;

	// layout views
	private TextView  tv_topTitle;
	private CircleImageView icon;
	private TextView tv_nickname;
	private ImageView iv_delete;
	private TextView tv_content;
	private FlowLayout images;
	private TextView tv_time;
	private ImageView iv_comment;
	private TextView tv_commentamount;
	private ImageView iv_zan;
	private TextView tv_zanamount;

	/**
	 * Screen width in pixels and display density, read once and passed on to CircleHelper to size
	 * the image grid.
	 */
	private int screenWidth;
	private float density;
	private Button bt_comnment;
	private EditText et_comment;
	/**
	 * Input method service used by showKeyboard and hideKeyboard to open and close the keyboard
	 * for et_comment.
	 */
	private InputMethodManager manager;
	private LinearLayout panel;

	// comment params
	private String beReplyUserType;
	/**
	 * Current reply target sent with the next comment. Both are empty for a top-level comment, and
	 * settingCommentStr resets them.
	 */
	private String beReplyUserId;
	private String beReplyNick;
	/**
	 * True until the first updateViews; only that first render may apply the reply target from the
	 * intent.
	 */
	private boolean initLoad=true;

	/**
	 * Set only after a successful delete, so the result intent tells the caller to drop the post.
	 */
	private boolean isdetete=false;
	private LinearLayout record_panel;
	
	/**
	 * The order matters: intent extras and display metrics must be read and the views bound before
	 * initData starts the request whose callback fills those views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_circleclass_detail);
		initTitle();
		initSoftInput();
		initGetIntent();
		initViews();
		initData();
	}

	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("详情");
	}

	/**
	 * The window starts with the keyboard hidden; settingCommentStr opens it later when a reply
	 * target is set.
	 */
	private void initSoftInput(){
		manager =((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE));
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN) ;
	}

	/**
	 * Reads the post id, the owner id, the list position and an optional reply target from the
	 * intent, together with the screen size.
	 */
	private void initGetIntent() {
		circleid=getIntent().getStringExtra("circleid");
		userId=getIntent().getStringExtra("userId");
		position=getIntent().getStringExtra("position");
		beReplyUserType=getIntent().getStringExtra("beReplyUserType");
		beReplyUserId=getIntent().getStringExtra("beReplyUserId");
		beReplyNick=getIntent().getStringExtra("beReplyNick");
		//获取屏幕各种尺寸
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		density = dm.density;
		screenWidth = dm.widthPixels;

		if(circleid==null)circleid="";
		if(userId==null)userId="";
		if(position==null)position="";
		// The three reply extras are kept only as a set: if any one is missing, all three are
		// cleared, so a partial reply target can't be sent.
		if(beReplyUserType==null || beReplyUserId==null || beReplyNick==null){
			beReplyUserType="";
			beReplyUserId="";
			beReplyNick="";
		}
	}

	private void initViews() {
		et_comment = (EditText) findViewById(R.id.et_comment);
		bt_comnment = (Button) findViewById(R.id.bt_comnment);
		bt_comnment.setOnClickListener(this);
		icon = (CircleImageView) findViewById(R.id.icon);
		tv_nickname = (TextView) findViewById(R.id.tv_nickname);
		iv_delete = (ImageView) findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(this);
		tv_content = (TextView) findViewById(R.id.tv_content);
		images = (FlowLayout) findViewById(R.id.images);
		tv_time = (TextView) findViewById(R.id.tv_time);
		iv_comment = (ImageView) findViewById(R.id.iv_comment);
		iv_comment.setOnClickListener(this);
		tv_commentamount = (TextView) findViewById(R.id.tv_commentamount);
		iv_zan = (ImageView) findViewById(R.id.iv_zan);
		iv_zan.setOnClickListener(this);
		tv_zanamount = (TextView) findViewById(R.id.tv_zanamount);
		panel = (LinearLayout) findViewById(R.id.record_panel);

		record_panel = (LinearLayout) findViewById(R.id.record_panel);
	}

	/**
	 * Nothing is requested when no post id was passed, so the screen stays empty. The request is
	 * made as the current user's default child.
	 */
	private void initData() {
		if(DataUtil.isnotnull(circleid)){
			showDlg();
			getClassCircleDetail(circleid, MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId(), density, screenWidth);
		}
	}

	/**
	 * Fills every view from the bean. It runs after the first load, after each refetch that
	 * follows a comment, and after a like or unlike changes the bean locally.
	 */
	private void updateViews(Index_classcircle_Bean classCircleBean,float density, int screenWidth) {
		// The delete icon appears only when the owner id from the intent matches the current
		// default child; nothing here hides it again.
		if(MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId().equals(userId)){
			iv_delete.setVisibility(View.VISIBLE);
		}
		iv_comment.setVisibility(View.VISIBLE);
		iv_zan.setVisibility(View.VISIBLE);

		ImagLoader loader= new ImagLoader(this, R.mipmap.default_head_icon);
		String iconpathstr="http://campus.example/service"+classCircleBean.getUserLogoPath();
		loader.showPic(iconpathstr, icon);
		tv_nickname.setText(classCircleBean.getUserName());
		tv_content.setText(classCircleBean.getContent());
		tv_time.setText(classCircleBean.getCreateTime());
		// A missing count is shown as "0" so the counter is never blank.
		tv_commentamount.setText(DataUtil.isnotnull(classCircleBean.getCommentAmount())?classCircleBean.getCommentAmount():"0");
		tv_zanamount.setText(DataUtil.isnotnull(classCircleBean.getPraiseAmount())?classCircleBean.getPraiseAmount():"0");
		
		// The comment list and the filled comment icon are shown only when the count is present
		// and not "0"; otherwise the list is collapsed.
		if(DataUtil.isnotnull(classCircleBean.getCommentAmount()) && !"0".equals(classCircleBean.getCommentAmount())){
			panel.setVisibility(View.VISIBLE);
			iv_comment.setImageResource(R.mipmap.comment_nc);
		}else{
			panel.setVisibility(View.GONE);
			iv_comment.setImageResource(R.mipmap.comment_nb);
		}
		
		// A positive numeric praise id means the current user has liked this post, so the filled
		// like icon is shown; an empty or non-positive id shows the plain one.
		if(DataUtil.isnotnull(index_classcircle_bean.getGcpId()) && Integer.parseInt(index_classcircle_bean.getGcpId())>0){
			iv_zan.setImageResource(R.mipmap.zan_nc);
		}else{
			iv_zan.setImageResource(R.mipmap.zan_nb);
		}
		
		// CircleHelper lays out the post's images in the flow layout from the screen width and
		// density, then builds the comment rows in record_panel from the bean's comment results.
		CircleHelper.addImage(this, images, classCircleBean.getPathList(), screenWidth-13, density);
		CircleHelper.addComment(this, 2, record_panel,
				classCircleBean.getId(), classCircleBean.getUserId(), "", classCircleBean.getCommentResults());
		
		initSettingCommentStr();
	}

	// ---------------------comment-----------------------------
	private void initSettingCommentStr() {
		// On the first render, a complete reply target from the intent opens the keyboard ready to
		// reply. Every later render, such as after a comment is sent, clears the input and falls
		// back to a plain comment.
		if ((initLoad == true)
				&& (DataUtil.isnotnull(beReplyUserType) && DataUtil
						.isnotnull(beReplyUserId))) {
			settingCommentStr(beReplyUserType, beReplyUserId, beReplyNick,
					true);
		} else {
			settingCommentStr(null, null, null, false);
		}
		// Cleared after the first use, so refetches never restore the intent's reply target.
		initLoad = false;
	}

	/**
	 * Sets the reply target for the next comment and updates the input hint. It is public and may
	 * be called from outside this class, for example by comment rows that start a reply.
	 */
	public void settingCommentStr(String beReplyUserType,
			String beReplyUserId, String beReplyUserNick,boolean isShowKeyboard) {

		// Hiding the keyboard also clears the typed text, so going back to plain comment mode
		// drops any draft.
		if(isShowKeyboard){
			showKeyboard();
		}else{
			hideKeyboard();
			et_comment.setText("");
		}

		// The target is stored only when both type and id are present; otherwise both are cleared
		// so the comment is sent as a top-level comment.
		if (DataUtil.isnotnull(beReplyUserType)
				&& DataUtil.isnotnull(beReplyUserId)) {
			this.beReplyUserType = beReplyUserType;
			this.beReplyUserId = beReplyUserId;
		} else {
			this.beReplyUserType = "";
			this.beReplyUserId = "";
		}

		// The hint names the person being replied to, for example "回复" followed by the nickname
		// and ":", or shows the generic prompt when there is no nickname.
		if (DataUtil.isnotnull(beReplyUserNick)) {
			et_comment.setHint("回复" + beReplyUserNick + ":");
		} else {
			et_comment.setHint("请输入信息");
		}
	}

	private void showKeyboard() {
		// The keyboard is opened only when the activity is not finishing, the window mode is not
		// already visible, and some view has focus.
		if(!isFinishing() && getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE && getCurrentFocus()!=null){
			manager.showSoftInput(et_comment, 0);
		}
	}


	private void hideKeyboard() {
		// Uses the focused view's window token, so nothing is hidden when no view has focus.
		if(!isFinishing() && getWindow().getAttributes().softInputMode!=WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN && getCurrentFocus()!=null){
			manager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	// ---------------------click-----------------------------------
	@Override
	public void onClick(View v) {
		// Every action first needs a post id; the like toggle also needs the loaded bean.
		switch (v.getId()) {
		case R.id.iv_delete:// 删除班级圈
			if (DataUtil.isnotnull(circleid)) {
				deleteClassCircle();
			} 
			break;
		case R.id.iv_comment:// 评论
			// Tapping the comment icon drops any reply target and opens the keyboard for a
			// top-level comment.
			if(DataUtil.isnotnull(circleid)){
				settingCommentStr(null, null, null, true);
			}
			
			break;
		case R.id.iv_zan:// 点赞
			MyLog.i(MyLog.TEST_GETINFO, "detail.gcpid="+(index_classcircle_bean!=null?index_classcircle_bean.getGcpId():null));
			if (DataUtil.isnotnull(index_classcircle_bean)
					&& DataUtil.isnotnull(circleid)) {
				// Chooses the action from the current praise id: a positive id cancels that
				// praise, otherwise a new praise is sent.
				if(DataUtil.isnotnull(index_classcircle_bean.getGcpId()) && Integer.parseInt(index_classcircle_bean.getGcpId())>0){
					cancelPrase(index_classcircle_bean.getGcpId(), "取消点赞成功");
				}else{
					commitPrase("点赞成功");
				}
			} else {
				showToast(CircleClass_Detail_Activity.this,"加载错误");
			}
			break;
		case R.id.bt_comnment:// 提交评论
			if (DataUtil.isnotnull(circleid)) {
				// Empty input shows a prompt instead of sending a request; otherwise the text is
				// posted with whatever reply target is current.
				if (DataUtil.isnotnull(et_comment.getText().toString())) {
					showDlg();
					uploadClassCircleComment(beReplyUserType, beReplyUserId, et_comment.getText().toString());
				}  else {
					showToast(CircleClass_Detail_Activity.this,"请输入评论内容");
				}
			} else {
				showToast(CircleClass_Detail_Activity.this,"加载错误");
			}
			break;

		default:
			break;
		}
	}

	//================================额外两个按钮==========================================
	@Override
	public void onBackPressed() {
		// The result is set before finishing so the caller gets it with the activity result.
		settingResult();
		super.onBackPressed();
	}

	@Override
	public void onTitleLeft(View view) {
		settingResult();
		finish();
	}

	/**
	 * Always returns RESULT_OK, even when nothing changed. The bean is attached only after it has
	 * loaded.
	 */
	private void settingResult() {
		Intent intent = new Intent();
		intent.putExtra("isdetete", isdetete);
		intent.putExtra("position", position);
		if(index_classcircle_bean!=null)intent.putExtra("classcirclebean", index_classcircle_bean);
		setResult(RESULT_OK,intent);
	}
	
	//================================request==========================================
	private void getClassCircleDetail(String id, String userId,
			final float density, final int screenWidth) {
		// Posts the post id together with the default child's id and the "parent" user type. A
		// successful reply replaces index_classcircle_bean with a fresh parse of the whole
		// response.
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("userType", "parent");
		HttpUtils http = new HttpUtils();
		final String POST_URL = "http://campus.example/service/appgradecircle/searchGradeCircleDetails.aspf";
		http.send(HttpRequest.HttpMethod.POST, POST_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							// Only a status of 10001 leads to parsing; any other status shows the
							// server's "msg". The progress dialog is closed on every path.
							if (Integer.valueOf(resultJson
									.getString("status")) == 10001) {
								index_classcircle_bean = Index_classcircle_Bean
										.getListByJsonObjectStr(resultJson);
								if (DataUtil.isnotnull(index_classcircle_bean)) {
									updateViews(index_classcircle_bean,density,screenWidth);
								}else{
									showToast(CircleClass_Detail_Activity.this,"加载数据错误");
								}
								closeDlg();
							} else {
								closeDlg();
								showToast(CircleClass_Detail_Activity.this,resultJson
												.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							closeDlg();
							showToast(CircleClass_Detail_Activity.this,e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closeDlg();
						showToast(CircleClass_Detail_Activity.this,
								"连接服务器失败，请检查你的网络");
					}
				});
	}

	/**
	 * Posts the comment text with the current user as the replier and the given reply target.
	 */
	private void uploadClassCircleComment(String beReplyUserType,String beReplyUserId, String content) {
		showDlg();
		RequestParams params = new RequestParams();
		params.addBodyParameter("gradeCircleId", circleid);
		params.addBodyParameter("replyUserType", "parent");
		params.addBodyParameter("replyUserId", MyApplication.myApplication
				.getCurrentUser().getDefaultChild().getChildId());
		params.addBodyParameter("beReplyUserType", beReplyUserType);
		params.addBodyParameter("beReplyUserId", beReplyUserId);
		params.addBodyParameter("content", content);
		MyLog.i(MyLog.TEST_GETINFO, "http://campus.example/service/appgradecircle/saveCricleComment.aspf?gradeCircleId="+circleid+"&replyUserType=parent&replyUserId="+MyApplication.myApplication
				.getCurrentUser().getDefaultChild().getChildId()+"&beReplyUserType="+beReplyUserType+"&beReplyUserId="+beReplyUserId+"&content="+content);
		HttpUtils http = new HttpUtils();
		final String POST_URL = "http://campus.example/service/appgradecircle/saveCricleComment.aspf";
		http.send(HttpRequest.HttpMethod.POST, POST_URL, params, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							MyLog.i(MyLog.TEST_GETINFO, "responseInfo.result.toString()="+responseInfo.result.toString());
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								// On success the dialog stays open and the detail is fetched
								// again; that request closes it and re-renders, which also resets
								// the comment box through initSettingCommentStr.
								if(DataUtil.isnotnull(circleid))getClassCircleDetail(circleid, MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId(), density, screenWidth);
							} else {
								closeDlg();
								showToast(CircleClass_Detail_Activity.this,resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							closeDlg();
							showToast(CircleClass_Detail_Activity.this,e.toString());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						closeDlg();
						MyLog.i(MyLog.TEST_GETINFO,error.toString());
						showToast(CircleClass_Detail_Activity.this,"连接服务器失败，请检查你的网络");
					}
				});
	}

	//commit 点赞
	private void commitPrase(final String toastStr){
		// Sends a like for this post as the default child, then updates the local bean instead of
		// refetching.
		showDlg();
		RequestParams params = new RequestParams();
		params.addBodyParameter("gradeCircleId", circleid);
		params.addBodyParameter("userType", "parent");
		params.addBodyParameter("userId", MyApplication.myApplication.getCurrentUser().getDefaultChild().getChildId());
		MyLog.i(TAG,"http://campus.example/service/appgradecircle/saveCriclePraise.aspf?gradeCircleId="+circleid+"&replyUserType=parent&userId="+MyApplication.myApplication
				.getCurrentUser().getId());
		HttpUtils http = new HttpUtils();
		final String POST_URL = "http://campus.example/service/appgradecircle/saveCriclePraise.aspf";
		http.send(HttpRequest.HttpMethod.POST, POST_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				try {
					JSONObject resultJson=new JSONObject(responseInfo.result.toString());
					MyLog.i(TAG,responseInfo.result.toString());
					if(Integer.valueOf(resultJson.getString("status"))==10001){
						if(DataUtil.isnotnull(index_classcircle_bean)){
							// The count is increased locally, for example "5" becomes "6", and a
							// missing count becomes "1".
							index_classcircle_bean.setPraiseAmount(""+((DataUtil.isnotnull(index_classcircle_bean.getPraiseAmount())?Integer.parseInt(index_classcircle_bean.getPraiseAmount()):0)+1));
							// The id returned in the response's data object is stored as the
							// praise id, which is what cancelPrase later sends and what
							// updateViews checks to show the filled icon.
							index_classcircle_bean.setGcpId(resultJson.getJSONObject("data").getString("id"));
							updateViews(index_classcircle_bean, density, screenWidth);
							showToast(CircleClass_Detail_Activity.this,toastStr);
						}
					}else{
						showToast(CircleClass_Detail_Activity.this,resultJson.getString("msg"));
					}
				}catch (JSONException e) {
					e.printStackTrace();
					closeDlg();
					showToast(CircleClass_Detail_Activity.this,e.toString());
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(CircleClass_Detail_Activity.this,"连接服务器失败，请检查你的网络");
			}
		});
	}

	/**
	 * Cancels the given praise on the server, then updates the local bean without refetching.
	 */
	private void cancelPrase(String praiseId,final String toastStr) {
		showDlg();
		RequestParams params = new RequestParams();
		params.addBodyParameter("circleId", circleid);
		params.addBodyParameter("praiseId", praiseId);
		MyLog.i(TAG, "http://campus.example/service/appgradecircle/cancelPraise.aspf?circleId="+circleid+"&praiseId="+praiseId);
		HttpUtils http = new HttpUtils();
		final String POST_URL = "http://campus.example/service/appgradecircle/cancelPraise.aspf";
		http.send(HttpRequest.HttpMethod.POST, POST_URL, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeDlg();
				try {
					JSONObject resultJson = new JSONObject(responseInfo.result.toString());
					if (Integer.valueOf(resultJson.getString("status")) == 10001) {
						if(DataUtil.isnotnull(circleid)){
							// The count is decreased locally, for example "6" becomes "5"; a
							// missing count is set to "0".
							index_classcircle_bean.setPraiseAmount(""+(DataUtil.isnotnull(index_classcircle_bean.getPraiseAmount())?Integer.parseInt(index_classcircle_bean.getPraiseAmount())-1:0));
							// Clearing the praise id makes the next tap send a new like and
							// switches the icon back to the plain one.
							index_classcircle_bean.setGcpId("");
							updateViews(index_classcircle_bean, density, screenWidth);
							showToast(CircleClass_Detail_Activity.this,toastStr);
						}
					} else {
						showToast(CircleClass_Detail_Activity.this,resultJson.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					closeDlg();
					showToast(CircleClass_Detail_Activity.this,e.toString());
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeDlg();
				showToast(CircleClass_Detail_Activity.this,"连接服务器失败，请检查你的网络");
			}
		});
	}

	/**
	 * Deletes the post by id. On success the activity closes itself instead of refreshing.
	 */
	private void deleteClassCircle() {
		showDlg();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", circleid);
		HttpUtils http = new HttpUtils();
		final String POST_URL = "http://campus.example/service/appgradecircle/deleteCircle.aspf";
		http.send(HttpRequest.HttpMethod.POST, POST_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closeDlg();
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							if (Integer.valueOf(resultJson
									.getString("status")) == 10001) {
								showToast(CircleClass_Detail_Activity.this,"删除成功");
								// The flag is set before settingResult so the result intent
								// reports the deletion along with the position for the caller to
								// remove.
								isdetete=true;
								settingResult();
								finishMySelf(CircleClass_Detail_Activity.this);
							} else {
								showToast(CircleClass_Detail_Activity.this,
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							closeDlg();
							showToast(CircleClass_Detail_Activity.this,e.toString());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						closeDlg();
						showToast(CircleClass_Detail_Activity.this,
								"连接服务器失败，请检查你的网络");
					}
				});
	}

}
