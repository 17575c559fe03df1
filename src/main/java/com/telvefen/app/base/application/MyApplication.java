/*
 * Keeps process-wide state for the app: a static reference to the running Application, a static
 * stack of open activities, the logged-in parent, advert and location data, and per-page refresh
 * flags. onCreate sets the static instance, builds the location bean and starts JPush. Screens
 * register through addActivity so that finishAllActivity, AppExit and logout can close them
 * together. logout also blanks the saved credentials, drops the user and resets the push alias.
 * existPackage and childAuditState both call existDefaultChild first, so user's default child is
 * only read once that check passes.
 */
package com.telvefen.app.base.application;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

import com.telvefen.app.common.config.Config;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.model.bean.Index_Location_Bean;
import com.telvefen.app.model.bean.ParentBean;
import com.telvefen.app.model.bean.advertBean;
import com.telvefen.app.vc.jpush.JPushSetAlias;

import java.util.ArrayList;
import java.util.Stack;

public class MyApplication extends Application {
	
	/**
	 * Set in onCreate, and null until the Application has been created.
	 */
	public static MyApplication myApplication; 
	/**
	 * Created lazily by getActivityStackInstance or addActivity, whichever runs first; being
	 * static, it is shared by the whole process.
	 */
	private static Stack<Activity> activityStack;
	
	/**  父类的 */
	private ParentBean user ;
	
	private  SharedPreferences mShared;
	private  SharedPreferences.Editor mEditor;
	
	private ArrayList<advertBean> adverList;
	
	/** 位置  **/
	private Index_Location_Bean locationBean ;
	/** 各页面数据是否需要刷新  **/
	private boolean indexNeedChange ;
	private boolean circleNeedChange ;
	private boolean mineNeedChange ;
	
	@Override
	public void onCreate() {
		super.onCreate();
		myApplication = this;
		locationBean = new Index_Location_Bean(this);
		
		JPushInterface.setDebugMode(true); 	// 设置开启日志,发布时请关闭日志
        JPushInterface.init(this);            // 初始化 JPush
	}




	public static Stack<Activity> getActivityStackInstance() {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		return activityStack;
	}	

	// 添加Activity到容器中
	public static void addActivity(Activity activity) {
		if (activityStack == null) {
			activityStack = new Stack<Activity>();
		}
		activityStack.add(activity);
	}	
	
	 // 关闭所有的Activity
	public static void finishAllActivity() {
		if (activityStack != null) {
			// The size is read once before the loop, and null entries are skipped. The stack is
			// then cleared, so later addActivity calls start from empty.
			int len = activityStack.size();
			for (int i = 0; i < len; i++) {
				if (activityStack.get(i) != null) {
					activityStack.get(i).finish();
				}
			}
			activityStack.clear();
		}
	}
	
	// 退出整个软件
	public static void AppExit() {
		// Any exception raised while finishing activities is swallowed, so AppExit never throws to
		// its caller.
		try {
			finishAllActivity();     //  结束所有的activity
		} catch (Exception e) {}
	}	

	
	/***
	 * 
	 *   以下为父类家长的常用的数据;
	 * 
	 * 
	 * ***/	
	
	//  获取当前用户信息 
	public ParentBean getCurrentUser() {
		 return user;
	}	
	
	// 当用户登录时 保存信息
	public void setUser(ParentBean user) {
		 this.user = user;
	}
	
	// 判断是否存在默认小孩 
	public boolean existDefaultChild() {
		// True only when a user is set, its default status is "1" and a default child exists. The
		// literal comes first in equals, so a null status gives false rather than an exception.
		if (DataUtil.isnotnull(user) && "1".equals(user.getDefaultStatus()) && DataUtil.isnotnull(user.getDefaultChild())) {
			return true;
		} 
		return false;
	}
	
	//  账户套餐是否有效（未过期）
	public boolean existPackage() {
		// Short-circuit evaluation means getDefaultChild is reached only after existDefaultChild
		// returns true; an expiry flag of "0" counts as valid.
		return existDefaultChild() && "0".equals(user.getDefaultChild().getIsExpired());
	}

	/**
	 * 
	 * 返回当前默认孩子的审核状态
	 * @return 
	 */
    public int childAuditState() {                     // 4 表示不存在默认孩子，5 表示获取状态异常
    	// Starts at 5, so a status that fails to parse (null or "abc") leaves 5. With no default
    	// child it becomes 4, and "2" parses to 2.
    	int state = 5 ;
    	if (existDefaultChild()) {                     //  判断是否存在默认小孩
    		try {
    			state = Integer.parseInt(user.getDefaultChild().getAuditStatus());
			} catch (Exception e) {}
    	} else {
    		state = 4;
    	}
    	return state;
    }

		//  获取审核状态的描述
	public String getAuditStateStr(int type) {
		// Maps the childAuditState codes 0 to 5 to messages; any other value gets the same text as
		// 5.
		switch (type) {
		case 0:
			return "孩子信息处于待审核状态";
		case 1:
			return "孩子信息审核不通过";
		case 2:
			return "孩子信息审核通过";
		case 3:
			return "当前孩子已被暂停使用";
		case 4:
			return "当前用户不存在默认孩子";
		case 5:
			return "获取孩子状态异常";
		default:
			return "获取孩子状态异常";
		}
    }
	
			
		/**
		 * 账户 是否登陆  ,当只有小孩子登陆时，这个不准确. 联合 this.user 使用
		 * @return
		 */
		public boolean isLogin() {
			return  user != null ;
		}
		
	/**
	 * 退出登录
	 */
		public void logout() {
			// The account and password keys are written as empty strings rather than removed, and
			// commit writes them synchronously before user is cleared.
			mShared = getSharedPreferences(Config.SharedPreferences_telvefen, MODE_APPEND);
	    	mEditor = mShared.edit();
	    	mEditor.putString(Config.telvefen_accounts, "");
	    	mEditor.putString(Config.telvefen_password, "");
	    	mEditor.commit();
	    	user = null ;
	    	// Resets the push alias to a fixed value, then closes every activity on the static
	    	// stack.
	    	JPushSetAlias jPushSetAlias = new JPushSetAlias(getApplicationContext());
	    	jPushSetAlias.setAlias("parent0");
	    	MyApplication.finishAllActivity();
		}
		
	/**
	 * 将推送别名重置为 parent0
	 */
	public void setAliasZero() {
		JPushSetAlias jPushSetAlias = new JPushSetAlias(getApplicationContext());
        jPushSetAlias.setAlias("parent0");
	}
	
	
	/**  广告栏列表数据  */
	
	public ArrayList<advertBean> getAdverList() {
		return adverList;
	}

	public void setAdverList(ArrayList<advertBean> adverList) {
		this.adverList = adverList;
	}
	
	/** 位置 */
	
	public Index_Location_Bean getLocationBean() {
		return locationBean;
	}

	public void setLocationBean(Index_Location_Bean locationBean) {
		this.locationBean = locationBean;
	}
	
	public boolean isIndexNeedChange() {
		return indexNeedChange;
	}

	public void setIndexNeedChange(boolean indexNeedChange) {
		this.indexNeedChange = indexNeedChange;
	}

	public boolean isCircleNeedChange() {
		return circleNeedChange;
	}

	public void setCircleNeedChange(boolean circleNeedChange) {
		this.circleNeedChange = circleNeedChange;
	}

	public boolean isMineNeedChange() {
		return mineNeedChange;
	}

	public void setMineNeedChange(boolean mineNeedChange) {
		this.mineNeedChange = mineNeedChange;
	}

	// 统一设置各页面是否需要刷新
	public void setDataChangeState(boolean ischange) {
		// Sets all three page flags to one value in a single call.
		setIndexNeedChange(ischange);
		setCircleNeedChange(ischange);
		setMineNeedChange(ischange);
	}



}
