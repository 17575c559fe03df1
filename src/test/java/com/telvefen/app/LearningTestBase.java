package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshListView;
import com.telvefen.app.vc.activity.Index_ClassCourse_Activity;
import com.telvefen.app.vc.activity.Index_Leave_Activity;
import com.telvefen.app.vc.activity.LatestNews_Choice_Activity;

import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/** Helpers of the learning tests (J28–J35): list rows, pulls, the class course tabs, the teacher chooser. */
public abstract class LearningTestBase extends JobTestBase {

	/** The row the list's adapter builds for data position pos (headers skipped). */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv);
	}

	static int rows(ListView lv) {
		return lv.getAdapter().getCount() - lv.getHeaderViewsCount();
	}

	static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? null : v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static int shown(Activity a, int id) {
		return a.findViewById(id).getVisibility();
	}

	/** Waits until the list with this id exists and has n rows. */
	ListView waitRows(Activity a, int id, int n) {
		waitUntil(n + " rows", () -> list(a, id) != null && rows(list(a, id)) == n);
		return list(a, id);
	}

	/** Pulls a loaded pull-to-refresh list (dy > 0 down, dy < 0 up at its end) and waits for the reply. */
	void pull(Activity a, int id, int dy) {
		PullToRefreshListView p = (PullToRefreshListView) a.findViewById(id);
		ListView lv = p.getRefreshableView();
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS); // a frame: lays the list out
		if (dy < 0) lv.setSelection(lv.getCount() - 1);
		// setSelection(0) would skip the unselectable label row: scroll up by hand
		while (dy > 0 && lv.getChildCount() > 0 && (lv.getFirstVisiblePosition() > 0 || lv.getChildAt(0).getTop() < 0)) {
			lv.scrollListBy(-lv.getHeight());
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		drag(p, dy);
		assertTrue(p.isRefreshing());
		waitUntil("refresh reply", () -> !p.isRefreshing());
	}

	Index_ClassCourse_Activity classCourse() {
		Index_ClassCourse_Activity a = start(Index_ClassCourse_Activity.class, null);
		waitRows(a, R.id.lv_course, 5);
		return a;
	}

	/** Opens the meeting tab and waits for the meeting; returns its container. */
	View meeting(Index_ClassCourse_Activity a) {
		a.findViewById(R.id.rb_parent_meeting).performClick();
		View f = a.findViewById(R.id.fl_parentmeeting);
		waitUntil("meeting", () -> f.findViewById(R.id.tv_sign) != null && f.findViewById(R.id.tv_sign).isShown());
		return f;
	}

	/** Taps "choose a teacher" on the leave screen, picks the first teacher and hands the result back. */
	void chooseTeacher(Index_Leave_Activity leave) {
		leave.findViewById(R.id.rl_choiceteacher).performClick();
		LatestNews_Choice_Activity choice = follow(leave, LatestNews_Choice_Activity.class);
		assertEquals("选择老师", text(choice, R.id.tv_topTitle));
		ListView teachers = list(choice, R.id.pl_choice_list);
		waitUntil("teachers", () -> rows(teachers) == 2);
		teachers.performItemClick(row(teachers, 0), 0, 0);
		assertTrue(choice.isFinishing());
		shadowOf(leave).receiveResult(choice.getIntent(), shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		assertEquals("王老师", text(leave, R.id.tv_stu_name));
	}

	/** Runs r with all HTTP pointed at a closed port. */
	void offline(Runnable r) throws Exception {
		String port = System.getProperty("http.proxyPort");
		try (ServerSocket s = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(s.getLocalPort()));
		}
		try {
			r.run();
		} finally {
			System.setProperty("http.proxyPort", port);
		}
	}
}
