/*
 * Shows one purchasable package passed in the fragment arguments, loads its detail page into a
 * WebView, and lets the user pay for it. The total is the package price, plus the fixed checkMoney
 * amount when cb_check is ticked. Control runs from the pay button through a PayDialog choice to
 * getOrder, which posts to the server to create an order. On a success status getOrder either
 * calls the inherited onPaid for a free order or hands the order number to selectPayWay.
 * selectPayWay then starts Alipay on a background thread that reports through mHandler, or starts
 * WeChat Pay. The package is read again from getArguments each time it is needed rather than kept
 * in a field.
 */
package com.telvefen.app.vc.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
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
import com.telvefen.app.model.bean.Mine_Index_Bean;
import com.telvefen.app.model.wxpay.WXPayUtil;
import com.telvefen.app.vc.dialog.PayDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购买界面的fragment
 * 
 */
public class Pay_Detail_Fragment extends Pay_BasePay_Fragment implements
		View.OnClickListener {

	private WebView web_detail;
	private TextView tv_title;
	private TextView tv_total_money;
	private Button btn_pay;
	private CheckBox cb_check;
	private TextView tv_check_money;
	/**
	 * Fixed amount added to the package price while cb_check is ticked; a price of "100" with the
	 * box ticked shows and charges 150.0.
	 */
	private static final double checkMoney = 50.0;
	private CheckBox cb_pacakage;
	private TextView tv_pacakage_money;
	/**
	 * Assigned from showdlg at the start of getOrder so that both of its callbacks close that same
	 * dialog.
	 */
	AlertDialog dlg;// 加载对话框

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View payDetailView = inflater.inflate(R.layout.fragment_pay_detail,
				null);
		// initView binds nothing unless a package was passed in the arguments, so without one the
		// returned view has no listeners.
		initView(payDetailView, getPackage());
		return payDetailView;
	}

	private void initView(View payDetailView,
			final Mine_Index_Bean.SchoolPackage schoolPackage) {
		// Every widget field and listener is set inside this check; with no package the fields
		// stay null and onClick can never fire.
		if (DataUtil.isnotnull(schoolPackage)) {
			web_detail = (WebView) payDetailView.findViewById(R.id.web_detail);
			tv_title = (TextView) payDetailView.findViewById(R.id.tv_title);
			tv_total_money = (TextView) payDetailView
					.findViewById(R.id.tv_total_money);
			btn_pay = (Button) payDetailView.findViewById(R.id.btn_pay);
			tv_check_money = (TextView) payDetailView
					.findViewById(R.id.tv_check_money);
			cb_check = (CheckBox) payDetailView.findViewById(R.id.cb_check);
			cb_pacakage = (CheckBox) payDetailView
					.findViewById(R.id.cb_pacakage);
			tv_pacakage_money = (TextView) payDetailView
					.findViewById(R.id.tv_pacakage_money);

			web_detail.setBackgroundColor( getResources().getColor(R.color.gray_bg));

			web_detail.getSettings().setJavaScriptEnabled(true);
			web_detail.getSettings().setBuiltInZoomControls(true);
			web_detail.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			web_detail.getSettings().setLoadWithOverviewMode(// 缩放至屏幕的大小
					true);
			web_detail.getSettings().setSavePassword(true);
			web_detail.getSettings().setSaveFormData(true);
			web_detail.getSettings().setGeolocationEnabled(true);
			web_detail.getSettings().setDomStorageEnabled(true);
			web_detail.getSettings().setUseWideViewPort(true);
			web_detail.getSettings().setBlockNetworkImage(false);
			web_detail.getSettings().setJavaScriptCanOpenWindowsAutomatically(
					true);
			web_detail.getSettings().setAllowFileAccess(true);// 设置可以访问文件
			web_detail.getSettings().setDefaultTextEncodingName("UTF-8");
			web_detail.getSettings().setPluginState(WebSettings.PluginState.ON);
			web_detail.getSettings().setSupportZoom(true);// 设置支持缩放
			// Link clicks are loaded in this same WebView rather than handed to another app, and
			// load errors show a toast.
			web_detail.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					super.onReceivedError(view, errorCode, description,
							failingUrl);
					showToast(getActivity(), "同步失败，请稍候再试");
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					if (view != null) {
						view.loadUrl(url);// 在当前WebView中加载，由应用接管时返回true
						return true;
					}
					return false;
				}
			});
			// The detail page is chosen by the package id with a fixed type=6 query parameter.
			web_detail
			.loadUrl(
					"http://api.example/jiaxiaotong/webview.jsp?id="
							+ schoolPackage.getId() + "&type=6");
			tv_title.setText(schoolPackage.getTitle() == null ? ""
					: schoolPackage.getTitle());
			// Only the ticked branch parses the price, so a null or non-numeric price throws
			// there; the catch then toasts and closes the host activity. Unticked, the raw string
			// is shown as is.
			try {
				tv_check_money.setText("¥ " + checkMoney);
				tv_pacakage_money.setText("¥ " + schoolPackage.getPrice());
				if (cb_check.isChecked()) {
					tv_total_money.setText("¥ "
							+ (checkMoney + Double.parseDouble(schoolPackage
									.getPrice())));
				} else {
					tv_total_money.setText("¥ " + schoolPackage.getPrice());
				}
			} catch (Exception e) {
				if (getActivity() != null) {
					showToast(getActivity(), "获取价格出错");
					getActivity().finish();   
				}
			}
			btn_pay.setOnClickListener(this);
			// cb_pacakage gets no listener, so its state plays no part in the total.
			cb_check.setOnClickListener(this);
		}
	}

	/**
	 * Returns the package stored under "schoolPackage", or null when the arguments or that entry
	 * are missing.
	 */
	private Mine_Index_Bean.SchoolPackage getPackage() {
		Bundle bundle = getArguments();
		if (DataUtil.isnotnull(bundle)) {
			if (DataUtil.isnotnull(bundle.getSerializable("schoolPackage"))) {
				Mine_Index_Bean.SchoolPackage schoolPackage = (Mine_Index_Bean.SchoolPackage) bundle
						.getSerializable("schoolPackage");
				return schoolPackage;
			}
		}
		return null;
	}
	/**
	 * Returns the "isBuy" argument or "" when absent; "1" marks the package as already bought and
	 * blocks payment in onClick.
	 */
	private String getPackageIsBuy() {
		Bundle bundle = getArguments();
		if (DataUtil.isnotnull(bundle)) {
			if (DataUtil.isnotnull(bundle.getString("isBuy"))) {
				return bundle.getString("isBuy") == null ? "" : bundle.getString("isBuy");
			}
		}
		return "";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Recomputes the total from the new checkbox state: price "80" ticked gives "¥ 130.0",
		// unticked shows the raw string "¥ 80".
		case R.id.cb_check:
			if (cb_check.isChecked()) {
				tv_total_money.setText("¥ "
						+ (checkMoney + Double.parseDouble(getPackage()
								.getPrice())));
			} else {
				tv_total_money.setText("¥ " + getPackage()
						.getPrice());
			}
			break;

		case R.id.btn_pay:
			// A repeat purchase is refused before any dialog is shown or request sent.
			if(DataUtil.isnotnull(getPackageIsBuy()) && "1".equals(getPackageIsBuy())){
				showToast(getActivity(),"你已经购买过该套餐了");
				return;
			}
			PayDialog payDialog = new PayDialog(getActivity());
			payDialog.setOnSelected(new PayDialog.OnSelected() {

				@Override
				public void onSureSelected(int value) {
					// The checkbox is read when the user confirms, so the flag and amount match
					// what is ticked at that moment: "1" with price plus checkMoney, or "0" with
					// the bare price.
					if (cb_check.isChecked()) {
						getOrder(
								value,
								"1",
								(checkMoney + Double.parseDouble(getPackage()
										.getPrice())));
					} else {
						getOrder(value, "0",
								Double.parseDouble(getPackage().getPrice()));
					}
				}

				@Override
				public void onNotSureSelected() {
				}
			});
			payDialog.show();
			break;
		}
	}

	/**
	 * Builds the order string, signs it, URL-encodes only the signature, then appends sign and
	 * sign type. If encoding fails, the unencoded sign is used.
	 */
	private void alipay(String order_no, String sm_name, String sm_desc,
			String sm_total_price) {
		// 订单
		String orderInfo = getOrderInfo(order_no, sm_name, sm_desc,
				sm_total_price);

		// 对订单做签名
		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
				+ getSignType();

		// PayTask.pay runs the Alipay flow and returns its result string, so it runs off the UI
		// thread and the result is posted to mHandler as an SDK_PAY_FLAG message.
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(getActivity());
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 在子线程中调用支付
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 向服务器创建订单，再按所选方式发起支付
	 */
	private void getOrder(final int type, String isBuyTimeCard,
			final double money) {
		// The returned dialog is stored back into dlg so the callbacks close the one shown here.
		dlg = showdlg(dlg, getActivity());
		RequestParams params = new RequestParams();
		// The request carries only the user id and isBuyTimeCard; money is not sent but is
		// captured for the later payment call.
		params.addBodyParameter("parentId", MyApplication.myApplication
				.getCurrentUser().getId());
		params.addBodyParameter("isBuyTimeCard", isBuyTimeCard);
		MyLog.i(MyLog.TAG_I_URL,
				"url=http://api.example/jiaxiaotong/apporder/createOrder.aspf?parentId="
						+ MyApplication.myApplication.getCurrentUser().getId());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/jiaxiaotong/apporder/createOrder.aspf",
				params, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						closedlg(dlg, getActivity());
						try {
							JSONObject resultJson = new JSONObject(
									responseInfo.result.toString());
							MyLog.i(MyLog.TAG_I_JSON, responseInfo.result.toString());
							// Only status 10001 counts as success; any other status shows the
							// server's msg.
							if (Integer.valueOf(resultJson.getString("status")) == 10001) {
								JSONObject dataJson = resultJson
										.getJSONObject("data");
								String order_Num = dataJson
										.getString("orderNum");
								String isFree = dataJson
										.getString("isFree");
								// getActivity is null once the fragment is detached, and no
								// payment is started then.
								if (getActivity() != null) {
									// isFree "1" skips payment entirely and goes straight to
									// onPaid.
									if(DataUtil.isnotnull(isFree) && "1".equals(isFree)){
										onPaid();
									}else{
										selectPayWay(getActivity(),
												order_Num, type, money);
									}
								} else {
									showToast(getActivity(), "获取价格出错");
								}
							} else {
								showToast(getActivity(),
										resultJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showToast(getActivity(), e.toString());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						closedlg(dlg, getActivity());
						showToast(getActivity(), "连接服务器失败，请检查你的网络");
					}
				});
	}

	// type：0 为支付宝，1 为微信支付
	private void selectPayWay(Context context, String order_Num, int type,
			double money) {
		// Falls back to the title "示例应用" when the package or its title is missing; any type other
		// than 0 or 1 starts nothing.
		switch (type) {
		case 0:
			if (DataUtil.isnotnull(getPackage())
					&& DataUtil.isnotnull(getPackage().getTitle())) {
				// Alipay takes the amount as a decimal string, so 150.0 is sent as "150.0".
				alipay(order_Num, getPackage().getTitle(), "详情",
						money + "");
			} else {
				alipay(order_Num, "示例应用", "详情", money + "");
			}
			break;
		case 1:

			WXPayUtil wxPayUtil = new WXPayUtil(context);
			if (DataUtil.isnotnull(getPackage())
					&& DataUtil.isnotnull(getPackage().getTitle())) {
				// WeChat takes whole cents, so money is scaled by 100 and rounded before the int
				// cast. 19.9 * 100 evaluates to 1989.9999999999998, which rounds to 1990, while a
				// plain cast would give 1989.
				wxPayUtil
						.payWithWeChat(
								getPackage().getTitle(),
								"http://api.example/jiaxiaotong/apporder/weiXinPayCallback.aspf",
								order_Num, ((int)Math.round(money * 100)) + "");
			} else {
				wxPayUtil
						.payWithWeChat(
								"示例应用",
								"http://api.example/jiaxiaotong/apporder/weiXinPayCallback.aspf",
								order_Num, ((int)Math.round(money * 100)) + "");
			}

			break;

		default:
			break;
		}
	}
}
