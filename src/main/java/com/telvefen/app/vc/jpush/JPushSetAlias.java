/*
 * Registers an alias for this device with JPush through the stored context; the callback only logs
 * the alias and result code, so callers learn nothing of a failure.
 */
package com.telvefen.app.vc.jpush;

import java.util.Set;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.telvefen.app.common.util.MyLog;

/**
 * 设置极光推送别名，推送按别名（"parent"+孩子id）发给家长
 */
public class JPushSetAlias {
	private Context context;

	public JPushSetAlias(Context context) {
		this.context = context;
	}

	public void setAlias(String alias) {
		JPushInterface.setAlias(context, alias, new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				MyLog.i(MyLog.TAG_D, "JPush setAlias " + alias + " code=" + code);
			}
		});
	}
}
