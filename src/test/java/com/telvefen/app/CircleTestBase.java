package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.telvefen.app.vc.activity.CircleClass_Detail_Activity;
import com.telvefen.app.vc.activity.CircleClass_PublishHistory_Activity;
import com.telvefen.app.vc.activity.CircleClass_Publish_Activity;
import com.telvefen.app.vc.activity.Index_Activity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Helpers of the class-circle tests: the feed behind the gates, rows, icons, results. */
abstract class CircleTestBase extends AppTestBase {
	static final String P5001 = "今天学校开运动会，小明跑了第一名！", P5002 = "周末一起去图书馆看书。", P5003 = "小华的手工作品完成啦。",
			P5004 = "谢谢老师们的辛勤付出！", P5006 = "请家长督促孩子按时完成作业。";

	static String first(ListView lv) {
		return text(top(lv), R.id.tv_content);
	}

	static int shown(ViewGroup g) {
		int n = 0;
		for (int i = 0; i < g.getChildCount(); i++) if (g.getChildAt(i).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	CircleClass_Detail_Activity detail(View row) {
		row.performClick();
		CircleClass_Detail_Activity d = follow(home, CircleClass_Detail_Activity.class);
		waitUntil("detail", () -> d.findViewById(R.id.iv_zan).getVisibility() == View.VISIBLE);
		return d;
	}

	CircleClass_PublishHistory_Activity history(Activity from, int count) {
		CircleClass_PublishHistory_Activity h = follow(from, CircleClass_PublishHistory_Activity.class);
		ListView lv = lv(h);
		waitUntil("history", () -> rows(lv) == count);
		assertEquals("发布历史", text(h, R.id.tv_topTitle));
		return h;
	}

	static ListView lv(Activity a) {
		return list(a, R.id.prl_classcircle);
	}

	/** Adds a photo by the pick dialog: item 0 the camera, 1 the gallery. */
	void addPhoto(CircleClass_Publish_Activity p, int item) throws Exception {
		p.findViewById(R.id.rl_addpicture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Intent i = shadowOf(p).getNextStartedActivityForResult().intent;
		if (item == 0) {
			photo(new File(((Uri) i.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			shadowOf(p).receiveResult(i, Activity.RESULT_OK, null);
		} else {
			pickedPhoto(p, i);
		}
	}

	protected Index_Activity home;
	protected PullToRefreshListView feed;

	/**
	 * The class circle tab behind the package gate: the seeded package is unpaid, so the logged-in
	 * child is given isExpired "0" (what a paid login brings) before its tab is tapped.
	 */
	protected void openFeed() {
		openFeedOn(logIn());
	}

	protected void openFeedOn(Index_Activity h) {
		home = h;
		myApp().getCurrentUser().getDefaultChild().setIsExpired("0");
		home.findViewById(R.id.rb_classcircle).performClick();
		waitUntil("feed", () -> home.findViewById(R.id.prl_classcircle) != null && rows(list()) > 0);
		feed = (PullToRefreshListView) home.findViewById(R.id.prl_classcircle);
	}

	protected ListView list() {
		return lv(home);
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

	/** Another class member (or the parent's other phone) calls the portal, the way that app does. */
	protected static String callPortal(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://school-portal.example/jiaxiaotong/appgradecircle/" + path + ".aspf")
				.openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		assertEquals(200, c.getResponseCode());
		return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	protected static void publishAs(String userType, String userId, String content) throws Exception {
		callPortal("publishMessage", "userType=" + userType + "&userId=" + userId + "&content=" + URLEncoder.encode(content, "UTF-8"));
	}
}
