package com.common.views.dialog;

import android.app.Activity;
import android.app.AlertDialog;

public class ShowDialogUtil {

	/**
	 * Shows a dialog whose whole content is the given layout and returns it.
	 * width and height are the window size in pixels; 0 keeps the default size.
	 */
	public static AlertDialog getShowDialog(Activity activity, int layoutResId, int width, int height, boolean cancelable) {
		AlertDialog dlg = new AlertDialog.Builder(activity).create();
		dlg.setCancelable(cancelable);
		dlg.show();
		dlg.getWindow().setContentView(layoutResId);
		if (width > 0 && height > 0) {
			dlg.getWindow().setLayout(width, height);
		}
		return dlg;
	}
}
