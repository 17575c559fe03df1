/*
 * Base FragmentActivity that gives subclasses shared helpers: a title-bar lookup, a back handler
 * wired from layout XML, null-guarded toasts, a single reusable progress dialog, and navigation
 * through Intents with optional extras. The dialog is created lazily and then reused, so showDlg
 * and closeDlg act on the same instance across calls.
 */
package com.telvefen.app.vc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.dialog.ShowDialogUtil;
import com.telvefen.app.R;

/**
 * 所有界面的父类：提示、进度框、跳转和标题栏。加入 MyApplication 的堆栈由各子类自己做。
 */
public class BaseActivity extends FragmentActivity {
	protected TextView tv_title;
	private AlertDialog dlg;

	// 标题栏（layout_title）
	public void initTitleBar() {
		// Must be called after setContentView, and the layout must contain a view with id
		// tv_topTitle, otherwise tv_title stays null.
		tv_title = (TextView) findViewById(R.id.tv_topTitle);
	}

	// 标题栏左边的返回，布局里 android:onClick="onTitleLeft"
	public void onTitleLeft(View view) {
		finish();
	}

	public void showToast(Context ctx, String str) {
		if (ctx != null && str != null) Toast.makeText(ctx, str, Toast.LENGTH_SHORT).show();
	}

	public void showDlg() {
		// The first call only builds the dialog through ShowDialogUtil. Later calls show it again
		// if it is hidden, and a call while it is showing does nothing.
		if (dlg == null) {
			dlg = ShowDialogUtil.getShowDialog(this, R.layout.dialog_progressbar, 0, 0, false);
		} else if (!dlg.isShowing()) {
			dlg.show();
		}
	}

	public void closeDlg() {
		if (dlg != null && dlg.isShowing()) {
			dlg.dismiss();
		}
	}

	public void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// A null bundle starts the target with no extras.
		if (bundle != null) intent.putExtras(bundle);
		startActivity(intent);
	}

	public void gotoActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) intent.putExtras(bundle);
		startActivityForResult(intent, requestCode);
	}

	public void finishMySelf(Activity act) {
		act.finish();
	}
}
