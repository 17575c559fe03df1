package com.telvefen.app.common.util;

import android.app.Activity;
import android.os.Build;
import android.view.Window;

/** Status bar: translucent on API 19+, and tinted with a colour on API 21+. */
public class SystemBarUtils {

	// WindowManager.LayoutParams flags newer than the API this is compiled against.
	private static final int FLAG_TRANSLUCENT_STATUS = 0x04000000;
	private static final int FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS = 0x80000000;

	public static void applyKitKatTranslucency(Activity activity) {
		if (Build.VERSION.SDK_INT >= 19) {
			activity.getWindow().addFlags(FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static void applyKitKatTranslucency(Activity activity, int colorResId) {
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = activity.getWindow();
			window.clearFlags(FLAG_TRANSLUCENT_STATUS);
			window.addFlags(FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			try {
				// Window.setStatusBarColor (API 21)
				Window.class.getMethod("setStatusBarColor", int.class).invoke(window,
						activity.getResources().getColor(colorResId));
			} catch (Exception e) {
				MyLog.i("SystemBarUtils", e.toString());
			}
		} else {
			applyKitKatTranslucency(activity);
		}
	}
}
