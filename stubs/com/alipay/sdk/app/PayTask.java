// Stand-in for Alipay's com.alipay.sdk.app.PayTask (legacy mobile.securitypay pay(String)).
// No Alipay: pay() answers resultStatus 6001 (cancelled by the user), i.e. unpaid. Only when test
// code has set PayTask.paid does it act as a completed payment: it first posts Alipay's legacy
// async notify (the order's out_trade_no from payInfo, trade_status TRADE_SUCCESS) to payInfo's
// notify_url, then answers 9000, or 4000 when the notify is not answered "success".
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {
	/** false: unpaid. Only test code sets it true; the app never does. */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		if (!paid) {
			return result("6001", "用户中途取消", "");
		}
		if (!notifyPaid(payInfo)) {
			return result("4000", "订单支付失败", "");
		}
		return result("9000", "", payInfo + "&success=\"true\"");
	}

	private static String result(String status, String memo, String result) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	private static boolean notifyPaid(String payInfo) {
		Map<String, String> info = new HashMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(payInfo);
		while (m.find()) {
			info.put(m.group(1), m.group(2));
		}
		try {
			String form = "out_trade_no=" + URLEncoder.encode(String.valueOf(info.get("out_trade_no")), "UTF-8")
					+ "&trade_status=TRADE_SUCCESS";
			HttpURLConnection conn = (HttpURLConnection) new URL(info.get("notify_url")).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = conn.getInputStream();
			String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			conn.disconnect();
			return "success".equals(answer.trim());
		} catch (Exception e) {
			return false;
		}
	}
}
