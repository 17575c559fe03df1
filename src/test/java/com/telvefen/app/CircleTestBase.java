package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.telvefen.app.vc.activity.Index_Activity;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers of the class-circle tests: the feed behind the gates, rows, icons, results. */
abstract class CircleTestBase extends JobTestBase {
	protected Index_Activity home;
	protected PullToRefreshListView feed;

	/** First launch (adverts), then the seeded parent logs in; the home screen it opens. */
	protected Index_Activity loggedIn() {
		ViewPager pager = (ViewPager) launchApp().findViewById(R.id.as_qidongye);
		pager.setCurrentItem(2);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
		}
		waitUntil("adverts", () -> myApp().getAdverList() != null);
		return logIn();
	}

	/**
	 * The class circle tab behind the package gate: the seeded package is unpaid, so the logged-in
	 * child is given isExpired "0" (what a paid login brings) before its tab is tapped.
	 */
	protected void openFeed() {
		home = loggedIn();
		myApp().getUser_2().getDefaultChild().setIsExpired("0");
		home.findViewById(R.id.rb_classcircle).performClick();
		waitUntil("feed", () -> home.findViewById(R.id.prl_classcircle) != null && posts(list()) > 0);
		feed = (PullToRefreshListView) home.findViewById(R.id.prl_classcircle);
	}

	protected ListView list() {
		return ((PullToRefreshListView) home.findViewById(R.id.prl_classcircle)).getRefreshableView();
	}

	protected static int posts(ListView lv) {
		return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount();
	}

	/** Pulls down and waits for the reload to end. */
	protected void pullDown(PullToRefreshListView p) {
		ListView lv = p.getRefreshableView();
		// setSelection(0) outside touch mode skips the unselectable label row: scroll by hand instead
		while (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0) {
			lv.scrollListBy(-lv.getHeight());
			ShadowLooper.idleMainLooper();
		}
		drag(p, 300);
		assertTrue(p.isRefreshing());
		waitUntil("reload", () -> !p.isRefreshing());
	}

	protected void pullUp(PullToRefreshListView p) {
		p.getRefreshableView().setSelection(p.getRefreshableView().getCount() - 1);
		ShadowLooper.idleMainLooper();
		drag(p, -300);
		assertTrue(p.isRefreshing());
		waitUntil("next page", () -> !p.isRefreshing());
	}

	/** The list row showing this post text, scrolled into view. */
	protected View row(ListView lv, String content) {
		for (int i = 0; i < lv.getCount(); i++) {
			lv.setSelection(i);
			ShadowLooper.idleMainLooper();
			for (int c = 0; c < lv.getChildCount(); c++) {
				TextView t = lv.getChildAt(c).findViewById(R.id.tv_content);
				if (t != null && content.equals(t.getText().toString())) return lv.getChildAt(c);
			}
		}
		fail("no row " + content);
		return null;
	}

	/** The row of the first post. */
	protected static View top(ListView lv) {
		lv.setSelection(lv.getHeaderViewsCount());
		ShadowLooper.idleMainLooper();
		return lv.getChildAt(lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static int icon(View v, int id) {
		return shadowOf(((ImageView) v.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Shown lines of a record_panel. */
	protected static String comments(View v) {
		ViewGroup panel = v.findViewById(R.id.record_panel);
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < panel.getChildCount(); i++) {
			if (panel.getChildAt(i).getVisibility() == View.VISIBLE) b.append(text(panel.getChildAt(i), R.id.comment_content)).append('\n');
		}
		return b.toString();
	}

	/** Taps the name span of a comment line (0 the commenter, 1 the one answered). */
	protected static void tapName(View v, int line, int span) {
		TextView t = ((ViewGroup) v.findViewById(R.id.record_panel)).getChildAt(line).findViewById(R.id.comment_content);
		((Spanned) t.getText()).getSpans(0, t.length(), ClickableSpan.class)[span].onClick(t);
	}

	/** Taps and waits for the toast. */
	protected void tap(View v, String toast) {
		ShadowToast.reset();
		v.performClick();
		waitForToast(toast);
	}

	/** Leaves `child` by the back key and hands its result to `parent`, as the system does. */
	protected void back(Activity child, Activity parent) {
		child.onBackPressed();
		returnTo(child, parent);
	}

	protected void returnTo(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** Another class member posts, the way that member's app does. */
	protected static void publishAs(String userType, String userId, String content) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://school-portal.example/jiaxiaotong/appgradecircle/publishMessage.aspf")
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("userType=" + userType + "&userId=" + userId + "&content=" + URLEncoder.encode(content, "UTF-8"))
				.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
	}
}
