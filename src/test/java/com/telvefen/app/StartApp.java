/*
 * Launches the app, prints the number of guide pages, leaves the guide for Index_Activity and,
 * once the city's school list is on screen, prints every visible text of the home screen.
 */
package com.telvefen.app;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvefen.app.vc.activity.Index_Activity;
import com.telvefen.app.vc.activity.WelcomeActivity;

import org.junit.Test;

/**
 * The README's start command: the portal stand-in up, then MyApplication and WelcomeActivity started
 * by the host (Robolectric) from the manifest, and what each screen shows printed.
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		WelcomeActivity welcome = launchApp();
		ViewPager guide = (ViewPager) welcome.findViewById(R.id.as_qidongye);
		System.out.println("== " + welcome.getClass().getSimpleName() + ": " + guide.getAdapter().getCount() + " guide pages");
		Index_Activity home = leaveGuidePages(welcome);
		waitUntil("the schools of the city", () -> texts(home.getWindow().getDecorView()).contains("广州市第一实验小学"));
		show(home);
	}

	private void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName() + ":" + texts(a.getWindow().getDecorView()));
	}

	/**
	 * Walks the view tree depth first, skipping hidden views with all their children, and returns
	 * each non-empty trimmed TextView text as " [text]", concatenated in layout order.
	 */
	private String texts(View v) {
		if (!v.isShown()) return "";
		if (v instanceof TextView) {
			String t = ((TextView) v).getText().toString().trim();
			return t.isEmpty() ? "" : " [" + t + "]";
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}
}
