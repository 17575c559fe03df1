/*
 * Covers the rules and failure paths of the learning screens: filtering homework by subject,
 * rolling back a viewed mark without network, recovering a page lost offline, a second sign-in
 * from a stale screen, the order of leave form checks, notice paging and reset, notice read state
 * when offline, a detail screen without its notice, and push reloads that depend on the visible
 * tab. goOffline() and goOnline() switch the network around the failing steps.
 */
package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.app.vc.activity.Index_ClassCourse_Activity;
import com.telvefen.app.vc.activity.Index_HomeWork_Activity;
import com.telvefen.app.vc.activity.Index_LatestNews_Activity;
import com.telvefen.app.vc.activity.Index_Leave_Activity;
import com.telvefen.app.vc.activity.LatestNews_NoticeDetail_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

/** Rules and error paths of the learning screens: subject codes, viewed / read state, the second sign-in, input checks, paging, refusals, no network. */
public class LearningRulesTest extends LearningTestBase {

	@Test
	public void everySubjectButtonFiltersByItsCode() {
		logIn();
		Index_HomeWork_Activity h = start(Index_HomeWork_Activity.class, null);
		// Unfiltered, the list first shows both seeded entries.
		ListView lv = waitRows(h, R.id.lv_homework, 2);
		// seeded homework: 9001 Chinese (2), 9002 maths (1)
		int[] ids = { R.id.rb_math, R.id.rb_chinese, R.id.rb_english, R.id.rb_physics, R.id.rb_chymistry, R.id.rb_biology,
				R.id.rb_politics, R.id.rb_history, R.id.rb_geography, R.id.rb_others, R.id.rb_all };
		// Each entry is the expected subject labels of all rows joined in order, for the button at
		// the same index; an empty entry means that filter returns no rows, and the last button
		// shows every subject, maths first.
		String[] shows = { "数学", "语文", "", "", "", "", "", "", "", "", "数学语文" };
		for (int i = 0; i < ids.length; i++) {
			h.findViewById(ids[i]).performClick();
			// Each click shows a progress dialog, and its dismissal is taken as the reply, so rows
			// are read only afterwards.
			waitUntil("homework reply", () -> !ShadowDialog.getLatestDialog().isShowing());
			String got = "";
			// Joining the labels checks the count and the order of the rows in one comparison.
			for (int r = 0; r < rows(lv); r++) got += text(row(lv, r), R.id.tv_kemu);
			assertEquals(shows[i], got);
		}
	}

	@Test
	public void evaluationRollsBackAndListsKeepTheirRowsWithoutNetwork() throws Exception {
		logIn();
		Index_ClassCourse_Activity a = classCourse();
		a.findViewById(R.id.rb_leave_comment).performClick();
		ListView lv = waitRows(a, R.id.lv_leave_comment, 2);
		// The list is loaded before going offline, so its rows are there for the rollback check.
		goOffline();
		View scan = row(lv, 0).findViewById(R.id.iv_is_scan);
		scan.performClick();
		// The label flips to viewed at once; the failure toast that follows restores the unviewed
		// label.
		assertEquals("已查看", ((TextView) scan).getText().toString());
		waitForToast("更新查看状态失败，请检查你的网络");
		assertEquals("未查看", text(row(lv, 0), R.id.iv_is_scan));
		// A refresh that fails offline shows the NET toast and keeps both rows.
		pull(a.findViewById(R.id.lv_leave_comment), 300);
		waitForToast(NET);
		assertEquals(2, rows(lv));
		goOnline();
		// still unviewed at the stand-in: the tab's dot comes back on a new visit
		assertEquals(View.VISIBLE, visibility(classCourse(), R.id.iv_commentreddot));
	}

	@Test
	public void pageLostWithoutNetworkComesOnTheNextPullUp() throws Exception {
		// Five rows are copied into both the homework and the leave data before login, and the
		// same lost-page check then runs on each list in turn.
		portal.copyRows("homeworks", 5);
		portal.copyRows("leaves", 5);
		logIn();
		pageAfterFailure(start(Index_HomeWork_Activity.class, null), R.id.lv_homework);
		Index_ClassCourse_Activity a = classCourse();
		a.findViewById(R.id.rb_leave_comment).performClick();
		pageAfterFailure(a, R.id.lv_leave_comment);
	}

	@Test
	public void secondSignInIsRefusedByTheServerOrAnsweredLocally() {
		logIn();
		// Both screens are opened before either signs in, so the first keeps the unsigned state it
		// loaded.
		Index_ClassCourse_Activity first = classCourse(), second = classCourse();
		assertEquals(View.VISIBLE, visibility(first, R.id.iv_parentreddot));
		View stale = meeting(first), f = meeting(second);
		f.findViewById(R.id.tv_sign).performClick();
		waitForToast("签到成功");
		// the first screen still shows "签到": the stand-in refuses a second sign-in
		stale.findViewById(R.id.tv_sign).performClick();
		waitForToast("您已签到");
		// The refused tap leaves the stale screen's label unchanged.
		assertEquals("签到", text(stale, R.id.tv_sign));
		// a new visit: no dot, shown as signed, answered without asking the server
		Index_ClassCourse_Activity third = classCourse();
		assertEquals(View.GONE, visibility(third, R.id.iv_parentreddot));
		View g = meeting(third);
		assertEquals("已签到", text(g, R.id.tv_sign));
		g.findViewById(R.id.tv_sign).performClick();
		assertToast("您已经签到了");
	}

	@Test
	public void leaveNeedsTeacherThenReasonAndStaysOpenWithoutNetwork() throws Exception {
		logIn();
		Index_Leave_Activity leave = start(Index_Leave_Activity.class, null);
		// With neither teacher nor reason, the teacher check fires, and it still fires once a
		// reason is typed: the teacher is checked before the reason.
		leave.findViewById(R.id.tv_commit).performClick();
		assertToast("请选择老师");
		type(leave, R.id.et_leavecontent, "孩子发烧。");
		leave.findViewById(R.id.tv_commit).performClick();
		assertToast("请选择老师");
		chooseTeacher(leave);
		// With a teacher chosen and the reason cleared, the reason check now fires.
		type(leave, R.id.et_leavecontent, "");
		leave.findViewById(R.id.tv_commit).performClick();
		assertToast("请输入请假内容");
		type(leave, R.id.et_leavecontent, "孩子发烧。");
		goOffline();
		// Offline, the submit ends with the NET toast, and the form stays open with its text kept
		// for another try.
		leave.findViewById(R.id.tv_commit).performClick();
		waitForToast(NET);
		assertFalse(leave.isFinishing());
		assertEquals("孩子发烧。", text(leave, R.id.et_leavecontent));
	}

	@Test
	public void noticePagingPastTheEndAndBackToPageOne() {
		logIn();
		// Ten added notices plus two seeded make twelve: a first page of ten, then two more on the
		// pull-up.
		for (int i = 1; i <= 10; i++) portal.addNotice("201", "通知" + i, "内容" + i);
		Index_LatestNews_Activity n = start(Index_LatestNews_Activity.class, null);
		ListView lv = waitRows(n, R.id.prl_notice, 10);
		pull(n.findViewById(R.id.prl_notice), -300);
		assertEquals(12, rows(lv));
		// A pull-up past the end adds nothing. The pull-down drops back to page one alone, so the
		// next pull-up must fetch page two again.
		pull(n.findViewById(R.id.prl_notice), -300);
		assertEquals(12, rows(lv));
		pull(n.findViewById(R.id.prl_notice), 300);
		assertEquals(10, rows(lv));
		pull(n.findViewById(R.id.prl_notice), -300);
		assertEquals(12, rows(lv));
		// The oldest seeded notice is last, at position 11.
		assertEquals("国庆放假通知", text(row(lv, 11), R.id.tv_title));
	}

	@Test
	public void noticeMarkedReadWithoutNetworkOpensButStaysUnreadAtTheServer() throws Exception {
		logIn();
		Index_LatestNews_Activity n = start(Index_LatestNews_Activity.class, null);
		ListView lv = waitRows(n, R.id.prl_notice, 2);
		int black = n.getResources().getColor(R.color.black), gray = n.getResources().getColor(R.color.gray);
		goOffline();
		// Opening a notice offline still shows the detail. The adapter's failure toast uses its
		// own layout, so its text is read from the view with id tv.
		row(lv, 0).performClick();
		follow(n, LatestNews_NoticeDetail_Activity.class);
		// the adapter's own toast view
		waitUntil("toast", () -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
				&& "连接服务器失败,请检查你的网络".equals(text(ShadowToast.getLatestToast().getView(), R.id.tv)));
		goOnline();
		// After the failure the list keeps the title gray while the portal still has it unread;
		// only a refresh brings black back.
		assertEquals(gray, ((TextView) row(lv, 0).findViewById(R.id.tv_title)).getCurrentTextColor());
		assertFalse(portal.isNoticeRead("2001", "8001"));
		pull(n.findViewById(R.id.prl_notice), 300);
		assertEquals(black, ((TextView) row(lv, 0).findViewById(R.id.tv_title)).getCurrentTextColor());
	}

	@Test
	public void noticeDetailWithoutItsNoticeCloses() {
		logIn();
		// Started with no extras, the detail screen has no notice, so it toasts a load error and
		// finishes.
		LatestNews_NoticeDetail_Activity d = start(LatestNews_NoticeDetail_Activity.class, null);
		assertToast("加载错误");
		assertTrue(d.isFinishing());
	}

	@Test
	public void pushReloadsNoticesOnlyWhileTheirTabIsShown() {
		logIn();
		Index_LatestNews_Activity n = start(Index_LatestNews_Activity.class, null);
		ListView lv = waitRows(n, R.id.prl_notice, 2);
		// Switching to the comment tab before the push is what makes the notice list ignore it.
		n.findViewById(R.id.rb_comment).performClick();
		waitRows(n, R.id.prl_Comment, 5);
		portal.addNotice("201", "明天停课", "因天气原因明天停课一天。");
		// Unlike the flow test, this broadcast carries no message extra and is sent without a
		// receiver permission.
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName());
		app.sendBroadcast(push);
		// A fixed second lets any reload land before the row count is checked.
		long until = System.currentTimeMillis() + 1000;
		waitUntil("a second", () -> System.currentTimeMillis() > until);
		assertEquals(2, rows(lv));
		// Back on the notice tab, the same broadcast now reloads the list to three rows.
		n.findViewById(R.id.rb_notice).performClick();
		app.sendBroadcast(push);
		waitRows(n, R.id.prl_notice, 3);
	}
}
