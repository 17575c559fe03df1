// Stand-in for Umeng's com.umeng.update.UmengUpdateAgent. No update server: update() offers the
// version in System property "stub.update.version" (UpdateStatus.Yes) or, when it is unset, reports
// UpdateStatus.No. The result reaches the listener set at that time, on the main thread.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void update(Context context) {
		final UpdateResponse info = new UpdateResponse();
		info.version = System.getProperty("stub.update.version");
		final int status = info.version != null ? UpdateStatus.Yes : UpdateStatus.No;
		new Handler(Looper.getMainLooper()).post(() -> {
			if (listener != null) {
				listener.onUpdateReturned(status, info);
			}
		});
	}

	public static void setUpdateAutoPopup(boolean popup) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void showUpdateDialog(Context context, UpdateResponse info) {
		new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("最新版本：" + info.version)
				.setPositiveButton("确定", null).show();
	}
}
