package com.telvefen.app.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/** Status bar: translucent on API 19+, and tinted with a colour on API 21+. */
public class SystemBarUtils {

	public static void applyKitKatTranslucency(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void applyKitKatTranslucency(Activity activity, int colorResId) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorResId));
		} else {
			applyKitKatTranslucency(activity);
		}
	}
}
