/*
 * Handles only JPush custom-message broadcasts: it logs the message text and fires event 0 through
 * the ProxyHandler singleton; any other action is ignored.
 */
package com.telvefen.app.vc.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.proxy.ProxyHandler;

/**
 * 接收极光推送的自定义消息，通知已绑定的页面（通知列表）刷新
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MyLog.i(MyLog.TAG_D, "JPush message: " + intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
			// Only the number 0 is passed on, not the message itself.
			ProxyHandler.getInstance().notifyEvent(0);
		}
	}
}
