/*
 * Runs the startup screen. It closes other tracked activities, starts a location fix early, then
 * shows either three guide pages on first launch or a full-screen splash image. Both paths fetch
 * the advert list and store it on the application object. The guide path then opens the index
 * screen, while the splash path goes on to auto-login with credentials saved in mShared. The
 * first-launch flag becomes "false" only when the last guide page is tapped. With no saved
 * credentials, or through onLoginFailed, the user reaches the index screen as a guest.
 */
package com.telvefen.app.vc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.common.views.autoScrollViewPager.AutoScrollViewPager;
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
import com.telvefen.app.common.util.SystemBarUtils;
import com.telvefen.app.model.bean.advertBean;
import com.telvefen.app.vc.adapter.QiDongYe_Index_Adapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动页：初始化定位，获取网络广告
 */
public class WelcomeActivity extends Login_BaseActivity{
	private String TAG = "WelcomeActivity";
	private AutoScrollViewPager mViewPager;
	private RelativeLayout rl_yindao;
	private ImageView iv_qidongye;
	//默认是首次启动应用
	private String isfirst = "true";
	//引导页资源
	private int[] yinDaoViews = new int[] { R.mipmap.yindaoye1,
			R.mipmap.yindaoye2,R.mipmap.yindaoye3};
	
	private List<View> mListViews = new ArrayList<View>();
	private QiDongYe_Index_Adapter adapter;
	/**
	 * Bound to the looper of the thread that creates the activity, so posted work runs on the UI
	 * thread.
	 */
	private Handler mhandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// Closes every tracked activity before registering this one, so this screen is the only
		// tracked one.
		MyApplication.finishAllActivity();
		MyApplication.addActivity(this);
		//初始化获取当前位置
		initLocation();
		//初始化布局文件
		initViews();
		//初始化启动方式
		initLaunchWay();
	}
	
	/**
	 * 初始化获取位置：提前开始定位
	 */
	private void initLocation() {
		MyApplication.myApplication.getLocationBean().getLocation();
	}
	/**
	 * 初始化布局文件
	 */
	private void initViews() {
		mViewPager = (AutoScrollViewPager) this.findViewById(R.id.as_qidongye);
		rl_yindao = (RelativeLayout) this.findViewById(R.id.rl_yindao);
	}
	/**
	 * 初始化启动方式
	 */
	private void initLaunchWay() {
		// First launch shows the guide pager; later launches show the splash image.
		isfirst = mShared.getString(Config.telvefen_isfirst, "true");
		if ("true".equals(isfirst)) {
			//设置自己定义布局顶部状态栏，透明状态栏
			SystemBarUtils.applyKitKatTranslucency(this, R.color.qidongye1);
			//加载引导页
			initYinDaoViews();
		}else {
			//设置自己定义布局顶部状态栏，透明状态栏
			SystemBarUtils.applyKitKatTranslucency(this);
			//加载启动页
			initQiDongViews();
		}
	}
	/**
	 * 初始化引导页
	 */
	private void initYinDaoViews() {

		mListViews.clear();
		// Builds full-screen, stretched image pages. Only the third page (i == 2) gets a click
		// listener, so the guide ends by tapping the last page.
		for (int i = 0; i < 3; i++) {
			ImageView imageView = new ImageView(this);
			ViewPager.LayoutParams params = new ViewPager.LayoutParams();
			params.width = ViewPager.LayoutParams.MATCH_PARENT;
			params.height = ViewPager.LayoutParams.MATCH_PARENT;
			imageView.setLayoutParams(params);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(yinDaoViews[i]);
			
			if (2 == i) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//保存启动方式
						mEditor.putString(Config.telvefen_isfirst, "false");
						// The flag is committed before the advert request, so the guide is not
						// shown again even if that request fails.
						mEditor.commit();
						
						// Type 0: after adverts load, open the index screen without auto-login. On
						// failure the user stays on the guide.
						getAdvertList(0);
					}
				});
			}
			mListViews.add(imageView);
		}
		adapter = new QiDongYe_Index_Adapter(mListViews);
		mViewPager.setAdapter(adapter);
		//实现由启动页的变色效果
		matchViewPagerColor(this,mViewPager);
	}
	
	/**
	 * 初始化启动页：默认全屏
	 */
	private void initQiDongViews() {
		iv_qidongye = (ImageView) this.findViewById(R.id.iv_qidongye);
		// Hides the guide pager and shows the splash image in its place.
		rl_yindao.setVisibility(View.GONE);
		mViewPager.setVisibility(View.GONE);
		iv_qidongye.setVisibility(View.VISIBLE);
		
		//显示等待滚动条
		showDlg();
		//通过Handler延后获取广告
		mhandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A zero delay still defers the request to a later message on the main thread,
				// after onCreate has returned.
				getAdvertList(1);
			}
		}, 0);
	}
	/**
	 * 登陆入口，进行登陆
	 */
	private void initLogin() {
		String userPhone = mShared.getString(Config.telvefen_accounts, "");
		String userPassword = mShared.getString(Config.telvefen_password, "");
		String loginway=mShared.getString(Config.telvefen_loginway, "");
		// Auto-login needs all three saved values to be non-empty; otherwise the user goes
		// straight to the index screen.
		if (DataUtil.isnotnull(userPhone)&&DataUtil.isnotnull(userPassword)&&DataUtil.isnotnull(loginway)) {
			// Login way "1" is third-party: the stored password value is sent as userMark. Any
			// other value uses phone/password sign-in.
			if ("1".equals(loginway.toString())) {
				//第三方登陆
				RequestParams params=new RequestParams();
				params.addBodyParameter("userMark", userPassword);
				params.addBodyParameter("type", "1");
				showDlg();
				login(params,"1", "http://server.example/jiaxiaotong/appUser/thirdPartySignIn.aspf",userPassword);
			}else {
				//账号密码登陆
				RequestParams params=new RequestParams();
				params.addBodyParameter("phone", userPhone);
				params.addBodyParameter("password", userPassword);
				params.addBodyParameter("type", "1");
				showDlg();
				login(params,"0", "http://server.example/jiaxiaotong/appUser/signIn.aspf",userPassword);
			}
		}else{
			// The password is logged only as "***" when present, or as empty.
			MyLog.i(TAG, "userPhone="+userPhone+",userPassword="+(DataUtil.isnotnull(userPassword)?"***":"")+",loginway="+loginway);
			//还未登陆，进入首页
			gotoActivity(Index_Activity.class, null);
			//结束当前页面
			finishMySelf(WelcomeActivity.this);
		}
	}
	/**
	 * 自动登录失败，以游客身份进入首页
	 */
	@Override
	protected void onLoginFailed() {
		gotoActivity(Index_Activity.class, null);
		finishMySelf(WelcomeActivity.this);
	}
	/**
	 * 没有广告也继续登录
	 */
	private void loginWithoutAdverts() {
		// Stores an empty list before login, so the application's advert list shows that none were
		// loaded.
		MyApplication.myApplication.setAdverList(new ArrayList<advertBean>());
		initLogin();
	}
	/**
	 * 实现由启动页的变色效果
	 */
	private void matchViewPagerColor(final Activity activity,AutoScrollViewPager mViewPager) {
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageSelected(int position) {
				// Positions follow the yinDaoViews order, so the status-bar colour tracks the
				// selected guide page.
				switch (position) {
				case 0:
					SystemBarUtils.applyKitKatTranslucency(activity,R.color.qidongye1);
					break;
				case 1:
					SystemBarUtils.applyKitKatTranslucency(activity,R.color.qidongye2);
					break;
				case 2:
					SystemBarUtils.applyKitKatTranslucency(activity,R.color.qidongye3);
					break;
				}
			}
		});
	}
	
	/**
	 * 获取网络广告图片链接
	 * @param type: 0：加载网络广告图片，然后进入首页
	 * 1：加载网络广告图片，并实现自动登录
	 */
	private void getAdvertList(final int type) {
		showDlg();
		RequestParams params = new RequestParams();
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://server.example/jiaxiaotong/appadvert/searchAdvertList.aspf",
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
					
						ArrayList<advertBean> adverBeanList = null;
						try {
							JSONObject resultJson=new JSONObject(responseInfo.result.toString());
							MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
							// On success, the advert array is decoded with Gson. An empty array
							// gives an empty list, so setAdverList never receives null.
							if (Integer.valueOf(resultJson.getString("status"))==10001) {
								JSONArray jsonArray=resultJson.getJSONObject("data").getJSONArray("advertList");
								if (jsonArray!=null&&jsonArray.length()>0) {
									Gson gson = new Gson();
									adverBeanList = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<advertBean>>() {}.getType());
								}
								if (adverBeanList==null) {
									adverBeanList = new ArrayList<advertBean>();
								}
								MyLog.i(MyLog.TAG_I_JSON, adverBeanList.size()+"");
								//保存
								MyApplication.myApplication.setAdverList(adverBeanList);
								// Type 1 leaves the dialog open and hands off to initLogin. Type 0
								// closes it, starts the index screen, then closes the tracked
								// activities, including this one.
								if (1==type) {
									//实现登录
									initLogin();
								}else {
									//关闭进度框
									closeDlg();
									//进入首页
									gotoActivity(Index_Activity.class, null);
									//结束全部页面
									MyApplication.finishAllActivity();
								}
							}else {
								// For a non-success status, type 1 still proceeds to login with an
								// empty advert list, while type 0 leaves the user on the guide.
								closeDlg();
								showToast(WelcomeActivity.this, resultJson.getString("msg"));
								if (1==type) {
									loginWithoutAdverts();
								}
							}
						} catch (JSONException e) {
							// A JSON error ends here for both types: neither login nor navigation
							// follows.
							e.printStackTrace();
							closeDlg();
							showToast(WelcomeActivity.this, e.toString());
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						// Network failure is handled like a non-success status: type 1 continues
						// to login without adverts.
						closeDlg();
						showToast(WelcomeActivity.this, "\u8fde\u63a5\u670d\u52a1\u5668\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u4f60\u7684\u7f51\u7edc");
						if (1==type) {
							loginWithoutAdverts();
						}
					}
				});
	}
}
