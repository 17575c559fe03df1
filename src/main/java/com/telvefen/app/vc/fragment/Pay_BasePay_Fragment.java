/*
 * Base for screens that pay through Alipay: getOrderInfo builds the order string, sign produces
 * its Base64 RSA signature, and getSignType gives the pair naming the algorithm. The SDK's result
 * reaches mHandler as a message tagged SDK_PAY_FLAG, and its resultStatus picks between onPaid, a
 * pending toast and a failure toast.
 */
package com.telvefen.app.vc.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.vc.activity.Index_Activity;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付宝支付：拼订单信息、RSA签名，并处理支付结果
 */
public class Pay_BasePay_Fragment extends BaseFragment {
	public static final String PARTNER = "YOUR_ALIPAY_PARTNER"; //商户PID
	public static final String SELLER = "YOUR_ALIPAY_SELLER_ID"; //商户收款账号
	public static final String RSA_PRIVATE = "YOUR_RSA_PRIVATE_KEY"; //商户私钥，PKCS8格式，Base64
	/**
	 * Tag for pay-result messages; mHandler drops messages with any other what value.
	 */
	protected static final int SDK_PAY_FLAG = 1;

	/**
	 * 收到PayTask的结果串，形如 resultStatus={9000};memo={...};result={...}
	 */
	protected Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != SDK_PAY_FLAG) {
				return;
			}
			MyLog.i(MyLog.TAG_I_JSON, msg.obj + "");
			Matcher m = Pattern.compile("resultStatus=\\{(\\d*)\\}").matcher(msg.obj + "");
			// Takes the digits inside the braces after resultStatus=, e.g.
			// "resultStatus={6001};memo={}" gives 6001 and so the failure toast; with no match the
			// empty string also ends in failure.
			String resultStatus = m.find() ? m.group(1) : "";
			if ("9000".equals(resultStatus)) {
				onPaid();
			} else if ("8000".equals(resultStatus)) {
				showToast(getActivity(), "支付结果确认中");
			} else {
				showToast(getActivity(), "支付失败");
			}
		}
	};

	/**
	 * 支付成功或免费套餐：本地置为未过期，回到首页
	 */
	protected void onPaid() {
		// All three checks must hold before the user is touched, so a result that arrives after
		// the fragment detaches, or when there is no default child, is dropped without a toast.
		if (getActivity() != null && MyApplication.myApplication.getCurrentUser() != null
				&& MyApplication.myApplication.getCurrentUser().getDefaultChild() != null) {
			showToast(getActivity(), "支付成功");
			MyApplication.myApplication.getCurrentUser().getDefaultChild().setIsExpired("0");
			startActivity(new Intent(getActivity(), Index_Activity.class));
			MyApplication.finishAllActivity();
		}
	}

	/**
	 * 订单信息：key="value" 用&连接
	 */
	public String getOrderInfo(String orderNo, String subject, String body,
			String totalPrice) {
		String[][] pairs = { { "partner", PARTNER }, { "seller_id", SELLER },
				{ "out_trade_no", orderNo }, { "subject", subject },
				{ "body", body }, { "total_fee", totalPrice },
				{ "notify_url", MyInterface.ZhiFuBaoPayCallBack },
				{ "service", "mobile.securitypay.pay" }, { "payment_type", "1" },
				{ "_input_charset", "utf-8" }, { "it_b_pay", "30m" },
				{ "return_url", "m.alipay.com" } };
		StringBuilder sb = new StringBuilder();
		for (String[] pair : pairs) {
			if (sb.length() > 0) {
				sb.append("&");
			}
			// Pairs are joined in array order with & between them, e.g.
			// partner="P"&seller_id="S"&...; values are inserted verbatim between the quotes.
			sb.append(pair[0]).append("=\"").append(pair[1]).append("\"");
		}
		return sb.toString();
	}

	/**
	 * RSA(SHA1)签名，结果Base64。私钥无效（如占位符）时返回""，支付流程照常进行
	 */
	public String sign(String content) {
		try {
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(
					new PKCS8EncodedKeySpec(Base64.decode(RSA_PRIVATE, Base64.DEFAULT)));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			// NO_WRAP keeps the signature on a single line with no trailing newline.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
