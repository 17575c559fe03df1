/*
 * Holds the app ID, merchant number and API key for the payment code, plus the pre-order request
 * address.
 */
package com.telvefen.app.model.wxpay;

public class Constants {	
	//PreOrder_URL，生成预支付订单请求地址	
	public static final String PreOrder_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";	
	
	public static final String APP_ID =  "YOUR_WX_APP_ID";  //这个为开发者的AppID
	public static final String MCH_ID = "YOUR_MCH_ID"; //商户后台拿到的商家号
	public static final String API_KEY = "YOUR_API_KEY";  //商户API密钥
}
