/*
 * Collects shared constants: the SharedPreferences file and key names used by login and logout,
 * the request and result codes for school selection, user-facing error texts, and image storage
 * paths under external storage. Both path fields are computed once, when the class is initialised.
 * getPackageStateStr turns a package state code into one of two messages.
 */
package com.telvefen.app.common.config;

import android.os.Environment;

import com.telvefen.app.common.util.DataUtil;

public class Config {

	 //   存储本地变量名需要的
     public static final String SharedPreferences_telvefen = "telvefen";
     public static final String telvefen_accounts = "telvefen_accounts";
     public static final String telvefen_password = "telvefen_password";
     public static final String telvefen_isfirst = "isfirst";
     public static final String telvefen_loginway = "telvefen_loginway"; //记录登录方式
     
     public static final int SELECT_SCHOOL_REQUEST_CODE = 10003 ; // 选择学校请求码
     public static final int SELECT_SCHOOL_RESULT_CODE = 10004 ; // 选择学校结果码
	
	//描述请求失败的字符串
	 public static final String failString = "连接服务器失败,请检查你的网络";
	
	
	
	 /**
	  * 本地存储路径  ， 存储图片文件
	  */
	 public static final String fileInPhone = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + "telvefen" ; 
	 
     /**
      * Fixed when the class loads. If external storage is /sdcard, this is
      * /sdcard/telvefen/tempimage.
      */
     public static final String fileInPhone_tempimage =   fileInPhone + "/" + "tempimage";
	
     /** 根据状态返回字符串 , 供详情页面查询 ; */
   public static final  String ErrorPackageInServer = "套餐异常";
   
   public static final String NotExistPackage = "您尚未开通此学期的套餐" ; 


    /**
     * Only the state "1" yields NotExistPackage. A value rejected by DataUtil.isnotnull, or any
     * value other than "1", yields ErrorPackageInServer.
     */
    public static final String getPackageStateStr (String state) {
    	 if (DataUtil.isnotnull(state)) {
				if ("1".equals(state)) {
					return NotExistPackage;
				} else {
					return ErrorPackageInServer ;
				}
			} else {
				return ErrorPackageInServer ;
			}
	    }
	
	
	
}
