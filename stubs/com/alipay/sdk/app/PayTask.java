// Stand-in for Alipay's com.alipay.sdk.app.PayTask (legacy mobile.securitypay pay(String)).
// No Alipay: pay() answers resultStatus 6001 (cancelled by the user), i.e. unpaid. Only when test
// code has set PayTask.paid does it act as a completed payment: it first posts Alipay's legacy
// async notify (form fields, values from payInfo's key="value" pairs) to payInfo's notify_url,
// then answers 9000, or 4000 when the notify is not answered "success".
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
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
			// The app URL-encodes the sign inside payInfo.
			String sign = info.get("sign") == null ? "" : URLDecoder.decode(info.get("sign"), "UTF-8");
			String[][] fields = { { "out_trade_no", info.get("out_trade_no") },
					{ "trade_no", "2016" + System.currentTimeMillis() }, { "trade_status", "TRADE_SUCCESS" },
					{ "total_fee", info.get("total_fee") }, { "subject", info.get("subject") },
					{ "body", info.get("body") }, { "notify_id", UUID.randomUUID().toString().replace("-", "") },
					{ "sign_type", info.get("sign_type") }, { "sign", sign } };
			StringBuilder form = new StringBuilder();
			for (String[] f : fields) {
				if (form.length() > 0) {
					form.append('&');
				}
				form.append(f[0]).append('=').append(URLEncoder.encode(f[1] == null ? "" : f[1], "UTF-8"));
			}
			HttpURLConnection conn = (HttpURLConnection) new URL(info.get("notify_url")).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[1024];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			conn.disconnect();
			return "success".equals(new String(buf.toByteArray(), StandardCharsets.UTF_8).trim());
		} catch (Exception e) {
			return false;
		}
	}
}
