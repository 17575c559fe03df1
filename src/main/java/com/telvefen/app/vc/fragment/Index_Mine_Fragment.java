/*
 * Shows the parent's own page: it loads a personal-center record from the server, fills the
 * parent, child, exam-countdown and package views, and routes taps to child switching, payment,
 * honor wall and test scores. onCreateView binds the views and then calls initData, which opens a
 * loading dialog and posts the parent id; onSuccess parses the data object into mineIndexBean,
 * which later taps read. onResume reloads only when the application's mine-needs-change flag is
 * set, and then clears it. How much is shown, and which taps open a screen, depend on
 * childAuditState being 2; honor wall and scores also need existPackage to be true.
 */
package com.telvefen.app.vc.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.views.circleimageview.CircleImageView;
import com.common.views.imagloader.ImagLoader;
import com.common.views.pulltorefresh.library.PullToRefreshBase;
import com.common.views.pulltorefresh.library.PullToRefreshScrollView;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.config.Config;
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Mine_Index_Bean;
import com.telvefen.app.vc.activity.Mine_HonorWall_Activity;
import com.telvefen.app.vc.activity.Mine_Pay_Activity;
import com.telvefen.app.vc.activity.Mine_SwitchChild_Activity;
import com.telvefen.app.vc.activity.Mine_TestScore_Activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页---我
 *  
 */
public class Index_Mine_Fragment extends BaseFragment implements View.OnClickListener {

	private String TAG = "Index_Mine_Fragment";
	
	private Context context;
	private PullToRefreshScrollView sv_mine;
	private TextView tv_user_name;// 用户姓名
	private CircleImageView iv_head;
	// 孩子信息与考试
	private TextView tv_child_name;
	private TextView tv_child_clazz;
	private TextView tv_msg_title;
	private TextView tv_msg_date;

	private RelativeLayout rl_honor_wall;
	public ImageView iv_honor_wallreddot;// 荣誉墙小红点
	private RelativeLayout rl_exam_score;
	public ImageView iv_exam_scoredot;
	private View layout_pay;// 学期
	private TextView tv_term_name;
	private TextView tv_black_normal;
	private TextView tv_switch_child;

	/**
	 * Stays null until the first response with status 10001 is parsed, and is replaced on each
	 * reload; the pay branch of onClick checks for null before reading it.
	 */
	private Mine_Index_Bean mineIndexBean;// 我的数据实体类
	private final static int Mine_Pay = 10010;
	
	/**
	 * The dialog is passed to showdlg and reassigned from its return value; every response path of
	 * getPersonalCenter passes it to closedlg.
	 */
	AlertDialog dlg;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mineView = inflater.inflate( R.layout.fragment_index_mine, null);
		initView(mineView);
		initData();
		return mineView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreateView, so a flag already set on first display causes a second
		// request. Clearing the flag after initData means each change triggers one reload.
		if(MyApplication.myApplication.isMineNeedChange()){
			initData();
			MyApplication.myApplication.setMineNeedChange(false);
		}
	}
	
	private void initView(View mineView) {
		// Held once here and used later by normalUpdateViews, to guard the image load, and by
		// onClick, to build and start intents.
		context = getActivity();
		sv_mine = (PullToRefreshScrollView) mineView.findViewById(R.id.sv_mine);
		// Pulling is disabled, so the page is refreshed only by creation or by the flag checked in
		// onResume.
		sv_mine.setMode(PullToRefreshBase.Mode.DISABLED);
		tv_user_name = (TextView) mineView.findViewById(R.id.tv_user_name);
		iv_head = (CircleImageView) mineView.findViewById(R.id.iv_head);
		tv_child_name = (TextView) mineView.findViewById(R.id.tv_child_name);
		tv_child_clazz = (TextView) mineView.findViewById(R.id.tv_child_clazz);
		tv_msg_title = (TextView) mineView.findViewById(R.id.tv_msg_title);
		tv_msg_date = (TextView) mineView.findViewById(R.id.tv_msg_date);
		tv_term_name = (TextView) mineView.findViewById(R.id.tv_term_name);
		tv_black_normal = (TextView) mineView.findViewById(R.id.tv_black_normal);
		iv_honor_wallreddot = (ImageView) mineView.findViewById(R.id.iv_honor_wallreddot);
		iv_exam_scoredot = (ImageView) mineView.findViewById(R.id.iv_exam_scoredot);
		rl_exam_score = (RelativeLayout) mineView.findViewById(R.id.rl_exam_score);
		rl_exam_score.setOnClickListener(this);
		rl_honor_wall = (RelativeLayout) mineView.findViewById(R.id.rl_honor_wall);
		rl_honor_wall.setOnClickListener(this);
		tv_switch_child = (TextView) mineView.findViewById(R.id.tv_switch_child);
		tv_switch_child.setOnClickListener(this);
		layout_pay = mineView.findViewById(R.id.layout_pay);
		layout_pay.setOnClickListener(this);
	}
	private void initData() {
		// The dialog is shown before the request is sent, and each callback branch closes it.
		dlg = showdlg(dlg, getActivity());
		getPersonalCenter();
	}

	/**
	 * 先进行判断，再展示数据
	 * 
	 * @param mineIndexBean
	 */
	private void updateViews(Mine_Index_Bean mineIndexBean) {
		//判断孩子状态是否通过审核
		if(2 == MyApplication.myApplication.childAuditState()){
			// Only audit state 2 gets the full view; every other state value takes the reduced
			// path.
			normalUpdateViews(mineIndexBean);
		}else{// 未审核通过，部分显示
			updateWithoutSomething(mineIndexBean);
		}
	}

	/**
	 * 正常情况下显示数据
	 * 
	 * @param mineIndexBean
	 */
	public void normalUpdateViews(Mine_Index_Bean mineIndexBean) {
		tv_user_name.setText(mineIndexBean.getParent().getParentName());// 家长姓名
		if (context != null) {
			// The image URL is MyInterface.HOST followed by the child's logo path, with
			// default_head_icon as the fallback; no load is made when context is null.
			new ImagLoader(context, R.mipmap.default_head_icon).showPic(MyInterface.HOST+mineIndexBean.getChild().getChildLogo(), iv_head);
		}
		tv_child_name.setText(mineIndexBean.getChild().getChildName());// 学生姓名
		tv_child_clazz.setText(mineIndexBean.getChild().getGradeName());// 学生班级
		// If the countdown fails DataUtil.isnotnull, both countdown views are hidden. Otherwise
		// both are shown again, because an earlier load may have hidden them; a countdown of "5"
		// reads "还有5天".
		if (!DataUtil.isnotnull(mineIndexBean.getExamCountdown().getCountdown())) {//没有 隐藏
			tv_msg_title.setVisibility(View.GONE);
			tv_msg_date.setVisibility(View.GONE);
		}else{// 有
			tv_msg_title.setVisibility(View.VISIBLE);
			tv_msg_title.setText(mineIndexBean.getExamCountdown().getExamTitle());
			tv_msg_date.setVisibility(View.VISIBLE);
			tv_msg_date.setText("还有" + mineIndexBean.getExamCountdown().getCountdown() + "天");
		}
		tv_term_name.setText(mineIndexBean.getSchoolPackage().getTitle());// 学期
		// Only the string "1" counts as paid; any other value, including null, shows the pay
		// label, and calling equals on the literal avoids a null dereference.
		if ("1".equals(mineIndexBean.getIsBuy())) {
			tv_black_normal.setText("已支付");
		} else {
			tv_black_normal.setText("支付");
		}
	}

	/**
	 * 审核未通过，部分数据不显示
	 * 
	 * @param mineIndexBean
	 */
	public void updateWithoutSomething(Mine_Index_Bean mineIndexBean) {
		tv_user_name.setText(mineIndexBean.getParent().getParentName());// 家长姓名
		// The head image and child fields are reset, so values from an earlier approved load do
		// not remain on screen.
		iv_head.setImageResource(R.mipmap.default_head_icon);
		tv_child_name.setText("");// 学生姓名
		tv_child_clazz.setText("");// 学生班级
		tv_msg_title.setText("");
		tv_msg_date.setText("");
		tv_term_name.setText(mineIndexBean.getSchoolPackage().getTitle());// 学期
		if ("1".equals(mineIndexBean.getIsBuy())) {
			tv_black_normal.setText("已支付");
		} else {
			tv_black_normal.setText("支付");
		}
	}

	@Override
	public void onClick(View v) {
		// Stays null for unknown ids and for branches that return early after a toast, so only a
		// chosen screen is started below.
		Intent intent = null;
		switch (v.getId()) {
		case R.id.tv_switch_child:// 切换孩子
			intent = new Intent(context, Mine_SwitchChild_Activity.class);
			break;
		case R.id.layout_pay:// 支付
			// Null here means no successful load has happened yet.
			if(mineIndexBean == null){
				showToast(getActivity(),"加载套餐信息失败，请退出软件重新打开");
				return;
			}
			//先判断是否通过审核
			if(2 == MyApplication.myApplication.childAuditState()){
				// Payment needs a package and a price that passes DataUtil.isnotnull; a missing
				// package is checked first, so getPrice is never called on null.
				if(mineIndexBean.getSchoolPackage() == null ||!DataUtil.isnotnull(mineIndexBean.getSchoolPackage().getPrice())){
					showToast(getActivity(),"获取支付信息失败");
					return;
				}
				intent = new Intent(context, Mine_Pay_Activity.class);
				Bundle bundle = new Bundle();
				// The package and the isBuy string travel inside one Bundle under the extra
				// "PackageData".
				bundle.putSerializable("schoolPackage", mineIndexBean.getSchoolPackage());
				bundle.putString("isBuy", mineIndexBean.getIsBuy());
				intent.putExtra("PackageData", bundle);
			}else{
				// Unapproved children get the message that getAuditStateStr gives for the current
				// state.
				showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
				return;
			}
			break;
		case R.id.rl_honor_wall:// 荣誉墙
			//先判断是否通过审核
			if(2 == MyApplication.myApplication.childAuditState()){
				//再判断套餐是否还在有效期内
				if(MyApplication.myApplication.existPackage()){
					intent = new Intent(context, Mine_HonorWall_Activity.class);
				}else{
					// When no package is in force, the toast text comes from
					// Config.getPackageStateStr, using the default child's expiry value.
					showToast(getActivity(), Config.getPackageStateStr(MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired()));
					return;
				}
			}else{
				showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
				return;
			}
			break;
		case R.id.rl_exam_score:// 成绩
			//先判断是否通过审核
			if(2 == MyApplication.myApplication.childAuditState()){
				//再判断套餐是否还在有效期内
				if(MyApplication.myApplication.existPackage()){
					// Opening scores uses the same two checks as the honor wall: approval state 2
					// first, then existPackage.
					intent = new Intent(context, Mine_TestScore_Activity.class);
				}else{
					showToast(getActivity(), Config.getPackageStateStr(MyApplication.myApplication.getCurrentUser().getDefaultChild().getIsExpired()));
					return;
				}
			}else{
				showToast(getActivity(), MyApplication.myApplication.getAuditStateStr(MyApplication.myApplication.childAuditState()));
				return;
			}
			break;
		}
		if (intent != null) {
			context.startActivity(intent);
		}
	}
	
	/**
	 * 获取个人中心
	 */
	private void getPersonalCenter(){
		RequestParams params = new RequestParams();
		// The only body parameter is the current user's id, sent as parentId in a POST.
		params.addBodyParameter("parentId", MyApplication.myApplication.getCurrentUser().getId());
		MyLog.i(MyLog.TEST,"url="+MyInterface.Personal_Center_Index
				+ "?parentId=" +MyApplication.myApplication.getCurrentUser().getId()
				);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, MyInterface.Personal_Center_Index, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject resultJson = new JSONObject(responseInfo.result.toString());
							// Only status 10001 is a success; any other status shows the server's
							// msg text.
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								Gson gson = new Gson();
								MyLog.i(MyLog.TEST, resultJson.getJSONObject("data").toString());
								mineIndexBean = gson.fromJson(resultJson.getJSONObject("data").toString(), Mine_Index_Bean.class);
								if (mineIndexBean != null) {
									// initObject is called on the parsed bean before any view
									// reads it.
									mineIndexBean.initObject();// 特殊处理
									updateViews(mineIndexBean);
								}
								// The dialog is closed even when Gson yields null and no views are
								// updated.
								closedlg(dlg, getActivity());
							} else {
								closedlg(dlg, getActivity());
								showToast(getActivity(), resultJson
										.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							closedlg(dlg, getActivity());
							// A malformed reply shows the JSONException text as the toast.
							showToast(getActivity(), e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closedlg(dlg, getActivity());
						// Network or HTTP failure leaves mineIndexBean unchanged and shows a fixed
						// connection message.
						showToast(getActivity(), "连接服务器失败，请检查你的网络");
					}
				});
	}

}
