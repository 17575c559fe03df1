/*
 * Runs the app side of WeChat Pay in two steps. First it posts a signed XML unified order to get a
 * prepay_id. Then it signs a second parameter set and hands a PayReq to the WeChat client.
 * payWithWeChat does the network work on a new thread and posts each UI step (the failure toast,
 * or the SDK call) back to the main looper through mHandler. genSign and toXml both take a
 * TreeMap, so keys come out sorted, which the signature string depends on.
 */
package com.telvefen.app.model.wxpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 微信支付：先向统一下单接口取prepay_id，再调起微信客户端支付
 */
public class WXPayUtil {
	private Context context;
	/**
	 * Bound to the main looper, so the toast and the WeChat SDK call run on the UI thread even
	 * though the order request runs in the background.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public WXPayUtil(Context context) {
		this.context = context;
	}

	/**
	 * @param totalFee 金额，单位分
	 */
	public void payWithWeChat(final String body, final String notifyUrl,
			final String outTradeNo, final String totalFee) {
		// Android does not allow network access on the main thread, so each call starts a new
		// thread for the order request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				TreeMap<String, String> params = new TreeMap<String, String>();
				params.put("appid", Constants.APP_ID);
				params.put("mch_id", Constants.MCH_ID);
				params.put("nonce_str", genNonceStr());
				params.put("body", body);
				params.put("out_trade_no", outTradeNo);
				params.put("total_fee", totalFee);
				params.put("spbill_create_ip", "127.0.0.1");
				params.put("notify_url", notifyUrl);
				params.put("trade_type", "APP");
				// sign is added last, once every other field is in the map, because genSign covers
				// exactly the entries present when it is called; sign itself is then written into
				// the XML as well.
				params.put("sign", genSign(params));
				String prepayId = null;
				try {
					String reply = post(Constants.PreOrder_URL, toXml(params));
					MyLog.i(MyLog.TAG_I_JSON, reply);
					// The regex accepts the value with or without a CDATA wrapper, e.g.
					// <prepay_id><![CDATA[wx123]]></prepay_id> gives wx123. An empty or missing
					// tag leaves prepayId null.
					Matcher m = Pattern.compile(
							"<prepay_id>(?:<!\\[CDATA\\[)?(.*?)(?:\\]\\]>)?</prepay_id>")
							.matcher(reply);
					if (m.find() && m.group(1).length() > 0) {
						prepayId = m.group(1);
					}
				} catch (Exception e) {
					// Network and parse errors only print the trace, then fall through to the same
					// null check as a reply without a prepay_id.
					e.printStackTrace();
				}
				if (prepayId == null) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, "获取订单失败", Toast.LENGTH_SHORT).show();
						}
					});
					return;
				}
				final PayReq req = new PayReq();
				req.appId = Constants.APP_ID;
				req.partnerId = Constants.MCH_ID;
				req.prepayId = prepayId;
				req.packageValue = "Sign=WXPay";
				req.nonceStr = genNonceStr();
				// Dividing by 1000 truncates to whole seconds, e.g. 12345678 ms becomes "12345".
				req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
				// The client signature uses its own lowercase key names (partnerid, prepayid,
				// package, noncestr, timestamp) rather than the order-request keys, again sorted
				// by the TreeMap.
				TreeMap<String, String> signParams = new TreeMap<String, String>();
				signParams.put("appid", req.appId);
				signParams.put("partnerid", req.partnerId);
				signParams.put("prepayid", req.prepayId);
				signParams.put("package", req.packageValue);
				signParams.put("noncestr", req.nonceStr);
				signParams.put("timestamp", req.timeStamp);
				req.sign = genSign(signParams);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// The API object is created and registered with the app id on the main
						// thread right before sending. sendReq hands the request to the WeChat
						// client, and this method reports nothing further about the outcome.
						IWXAPI api = WXAPIFactory.createWXAPI(context, null);
						api.registerApp(Constants.APP_ID);
						api.sendReq(req);
					}
				});
			}
		}).start();
	}

	private String genNonceStr() {
		// A random UUID without its four hyphens, i.e. 32 hex characters, serves as the nonce.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 按key排序的 k=v&... 加上 &key=API_KEY，MD5后转大写；空值不参与签名
	 */
	private String genSign(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Null or empty values are skipped, e.g. {a=1, b=, c=3} yields "a=1&c=3&key=..."
			// because each kept entry ends with "&" and key= is appended after the loop.
			if (entry.getValue() != null && entry.getValue().length() > 0) {
				sb.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
			}
		}
		sb.append("key=").append(Constants.API_KEY);
		// The casing is normalized here, so the result does not depend on whether DataUtil.md5
		// returns lower-case or upper-case text.
		return DataUtil.md5(sb.toString()).toUpperCase();
	}

	private String toXml(TreeMap<String, String> params) {
		StringBuilder sb = new StringBuilder("<xml>");
		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Every value, including sign, is wrapped in CDATA so characters such as < or & in
			// body need no escaping; a null value is appended as the text "null".
			sb.append("<").append(entry.getKey()).append("><![CDATA[")
					.append(entry.getValue()).append("]]></")
					.append(entry.getKey()).append(">");
		}
		return sb.append("</xml>").toString();
	}

	private String post(String url, String xml) throws Exception {
		// Both timeouts are 15 seconds. getInputStream throws IOException on an HTTP error status,
		// and payWithWeChat catches it and treats it like a missing prepay_id.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setRequestProperty("Content-Type", "text/xml;charset=UTF-8");
		OutputStream out = conn.getOutputStream();
		out.write(xml.getBytes("UTF-8"));
		// The body is written and the stream closed before getInputStream, which completes the
		// request and waits for the reply.
		out.close();
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = in.read(buf)) != -1) {
			bytes.write(buf, 0, len);
		}
		in.close();
		conn.disconnect();
		// The reply is decoded as UTF-8 regardless of any charset in the response headers.
		return bytes.toString("UTF-8");
	}
}
