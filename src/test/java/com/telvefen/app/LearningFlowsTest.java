/*
 * Drives the main learning screens end to end after a login. It covers the class course screen's
 * timetable, its leave and evaluation list, the parent meeting and the leave request, then the
 * homework list filtered by subject and the notice and comment tabs of the news screen, including
 * a push broadcast. Every test calls logIn() first, then either reaches the class course screen
 * through classCourse() or starts a screen directly. Replies arrive asynchronously, so checks wait
 * on list rows, toasts or flags. The portal object adds notices and reports whether a notice was
 * read.
 */
package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.app.vc.activity.CircleClass_Detail_Activity;
import com.telvefen.app.vc.activity.Index_ClassCourse_Activity;
import com.telvefen.app.vc.activity.Index_HomeWork_Activity;
import com.telvefen.app.vc.activity.Index_LatestNews_Activity;
import com.telvefen.app.vc.activity.Index_Leave_Activity;
import com.telvefen.app.vc.activity.LatestNews_NoticeDetail_Activity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

import cn.jpush.android.api.JPushInterface;

/** Timetable, parents' mailbox, meeting, leave, homework, notices, comments, push. Screens behind the home gates are started directly after login. */
public class LearningFlowsTest extends LearningTestBase {

	@Test
	public void weeklyTimetable() {
		logIn();
		Index_ClassCourse_Activity a = classCourse();
		ListView lv = list(a, R.id.lv_course);
		// Child views exist only once the list has been laid out, so the on-screen child count is
		// taken after frame(); the checks below build rows straight from the adapter instead.
		frame();
		assertTrue(lv.getChildCount() > 1); // laid out on screen below the tabs
		assertEquals("班级课程", text(a, R.id.tv_topTitle));
		// The first row's date must begin with today's date in the same year-month-day pattern, so
		// this check follows the clock at run time.
		String today = new SimpleDateFormat("yyyy年MM月dd日").format(new Date());
		// getView with a null convertView builds a fresh row for position 0, independent of what
		// is on screen.
		assertTrue(text(lv.getAdapter().getView(0, null, lv), R.id.tv_date_setting).startsWith(today));
		String[] days = { "星期一", "星期二", "星期三", "星期四", "星期五" };
		// Rows 0 to 4 must be Monday to Friday in order; classCourse() has already waited for five
		// rows, so all five exist.
		for (int i = 0; i < 5; i++) assertEquals(days[i], text(row(lv, i), R.id.tv_week));
		// The morning container holds one child view per lesson, two here, and each child carries
		// its own time span and subject.
		ViewGroup am = (ViewGroup) row(lv, 0).findViewById(R.id.ll_morning);
		assertEquals(2, am.getChildCount());
		assertEquals("08:00-08:40", text(am.getChildAt(0), R.id.tv_timeArea));
		assertEquals("语文", text(am.getChildAt(0), R.id.tv_subject));
		assertEquals("数学", text(am.getChildAt(1), R.id.tv_subject));
		ViewGroup pm = (ViewGroup) row(lv, 0).findViewById(R.id.ll_afternoon);
		assertEquals(1, pm.getChildCount());
		assertEquals("英语", text(pm.getChildAt(0), R.id.tv_subject));
		assertEquals("其他", text(((ViewGroup) row(lv, 1).findViewById(R.id.ll_afternoon)).getChildAt(0), R.id.tv_subject));
		// one unviewed evaluation and an unsigned meeting
		assertEquals(View.VISIBLE, visibility(a, R.id.iv_commentreddot));
		assertEquals(View.VISIBLE, visibility(a, R.id.iv_parentreddot));
	}

	@Test
	public void leaveAndEvaluationsMarkViewed() {
		logIn();
		Index_ClassCourse_Activity a = classCourse();
		// Opening the leave and evaluation tab clears the evaluation dot at once, before the list
		// has arrived.
		a.findViewById(R.id.rb_leave_comment).performClick();
		assertEquals(View.GONE, visibility(a, R.id.iv_commentreddot));
		// The seeded evaluation sits at position 0 and the seeded leave at position 1.
		ListView lv = waitRows(a, R.id.lv_leave_comment, 2);
		View eval = row(lv, 0), leave = row(lv, 1);
		assertEquals("评价", text(eval, R.id.iv_type_content));
		assertEquals("李老师", text(eval, R.id.tv_name));
		assertEquals("未查看", text(eval, R.id.iv_is_scan));
		assertEquals("请假", text(leave, R.id.iv_type_content));
		assertEquals("孩子发烧，请假一天。", text(leave, R.id.tv_course_content));
		assertEquals("已查看", text(leave, R.id.iv_is_scan));

		// A one-element array lets the anonymous observer set a flag that the waitUntil lambda can
		// read, since captured locals must be effectively final.
		boolean[] replied = new boolean[1];
		// Any change notification on the adapter after the tap sets the flag, and the test takes
		// that as the reply to marking the evaluation viewed.
		lv.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
			@Override
			public void onChanged() {
				replied[0] = true;
			}
		});
		eval.findViewById(R.id.iv_is_scan).performClick();
		// The label switches to viewed on the tap itself, before any reply.
		assertEquals("已查看", text(eval, R.id.iv_is_scan));
		waitUntil("look reply", () -> replied[0]);
		// reloaded from the stand-in, the evaluation stays viewed; a second page is empty
		pull(a.findViewById(R.id.lv_leave_comment), 300);
		assertEquals("已查看", text(row(lv, 0), R.id.iv_is_scan));
		pull(a.findViewById(R.id.lv_leave_comment), -300);
		assertEquals(2, rows(lv));
	}

	@Test
	public void parentMeetingSignInOnce() {
		logIn();
		Index_ClassCourse_Activity a = classCourse();
		// meeting() switches to the meeting tab and waits for the sign button; opening the tab is
		// what clears the meeting dot.
		View f = meeting(a);
		assertEquals(View.GONE, visibility(a, R.id.iv_parentreddot));
		assertEquals("一年级(1)班家长会", text(f, R.id.tv_title));
		assertEquals("9月20日下午3点在本班教室召开家长会，请准时参加。", text(f, R.id.tv_content));
		assertEquals("签到", text(f, R.id.tv_sign));
		// The first tap goes to the server and relabels the button on success. The second tap on
		// the signed label must toast straight away, so assertToast is used rather than a wait.
		f.findViewById(R.id.tv_sign).performClick();
		waitForToast("签到成功");
		assertEquals("已签到", text(f, R.id.tv_sign));
		f.findViewById(R.id.tv_sign).performClick();
		assertToast("您已经签到了");
	}

	@Test
	public void askForLeave() {
		logIn();
		Index_ClassCourse_Activity a = classCourse();
		// The top-right button of the class course screen opens the leave form.
		a.findViewById(R.id.btn_topRight).performClick();
		Index_Leave_Activity leave = follow(a, Index_Leave_Activity.class);
		assertEquals("请假", text(leave, R.id.tv_topTitle));
		// chooseTeacher picks the first of the two teachers and checks that the chosen name comes
		// back to the form.
		chooseTeacher(leave);
		type(leave, R.id.et_leavecontent, "孩子感冒，请假两天。");
		leave.findViewById(R.id.tv_commit).performClick();
		waitForToast("提交成功");
		returnTo(leave, a);
		// Back on the class course screen, the leave and evaluation frame must be showing, with
		// the new leave as row 0 of three.
		assertTrue(a.findViewById(R.id.fl_leavecomment).isShown());
		ListView lv = waitRows(a, R.id.lv_leave_comment, 3);
		assertEquals("孩子感冒，请假两天。", text(row(lv, 0), R.id.tv_course_content));
		assertEquals("请假", text(row(lv, 0), R.id.iv_type_content));
		assertEquals("王老师", text(row(lv, 0), R.id.tv_name));
		assertEquals("未查看", text(row(lv, 0), R.id.iv_is_scan));
		assertFalse(row(lv, 0).findViewById(R.id.iv_is_scan).hasOnClickListeners()); // only evaluations are marked viewed
	}

	@Test
	public void homeworkBySubject() {
		logIn();
		// Started with no extras, the homework screen first lists both seeded subjects, maths
		// first.
		Index_HomeWork_Activity h = start(Index_HomeWork_Activity.class, null);
		ListView lv = waitRows(h, R.id.lv_homework, 2);
		assertEquals("数学作业", text(row(lv, 0), R.id.tv_date));
		assertEquals("数学", text(row(lv, 0), R.id.tv_kemu));
		assertEquals("完成练习册第12页。", text(row(lv, 0), R.id.tv_page));
		assertEquals("李老师", text(row(lv, 0), R.id.tv_teacher));
		// Tapping the Chinese button refetches the list, which must shrink to the single Chinese
		// entry.
		h.findViewById(R.id.rb_chinese).performClick();
		waitRows(h, R.id.lv_homework, 1);
		assertEquals("语文作业", text(row(lv, 0), R.id.tv_date));
		assertEquals("语文", text(row(lv, 0), R.id.tv_kemu));
		assertEquals("王老师", text(row(lv, 0), R.id.tv_teacher));
		// the next page of the filtered list is empty
		pull(h.findViewById(R.id.lv_homework), -300);
		assertEquals(1, rows(lv));
		assertEquals("语文作业", text(row(lv, 0), R.id.tv_date));
	}

	@Test
	public void noticesPagedOpenedAndRead() {
		logIn();
		// Nine added notices plus the two seeded ones make eleven. A first page of ten is
		// expected, newest first, and the pull-up brings the eleventh.
		for (int i = 1; i <= 9; i++) portal.addNotice("201", "通知" + i, "内容" + i);
		Index_LatestNews_Activity n = start(Index_LatestNews_Activity.class, null);
		ListView lv = waitRows(n, R.id.prl_notice, 10);
		assertEquals("通知9", text(row(lv, 0), R.id.tv_title));
		pull(n.findViewById(R.id.prl_notice), -300);
		assertEquals(11, rows(lv));
		// The oldest seeded notice ends up last, at position 10.
		assertEquals("国庆放假通知", text(row(lv, 10), R.id.tv_title));
		View autumn = row(lv, 9);
		assertEquals("秋游通知", text(autumn, R.id.tv_title));
		// Black marks an unread title and gray a read one. The seeded autumn notice starts unread,
		// while the other seeded notice is already read.
		int black = n.getResources().getColor(R.color.black), gray = n.getResources().getColor(R.color.gray);
		assertEquals(black, ((TextView) autumn.findViewById(R.id.tv_title)).getCurrentTextColor());
		assertEquals(gray, ((TextView) row(lv, 10).findViewById(R.id.tv_title)).getCurrentTextColor());

		// Opening the notice grays its title in the list at once and reports the read to the
		// portal, which the last wait checks by the ids the seed data uses.
		autumn.performClick();
		LatestNews_NoticeDetail_Activity d = follow(n, LatestNews_NoticeDetail_Activity.class);
		assertEquals("通知详情", text(d, R.id.tv_topTitle));
		assertEquals("秋游通知", text(d, R.id.tv_notice_title));
		assertEquals("本周五组织秋游，请家长为孩子准备午餐和饮用水。", text(d, R.id.tv_notice_content));
		assertEquals(gray, ((TextView) row(lv, 9).findViewById(R.id.tv_title)).getCurrentTextColor());
		waitUntil("notice read at the portal", () -> portal.isNoticeRead("2001", "8001"));
	}

	@Test
	public void commentsAndLikesOnMyPosts() {
		logIn();
		Index_LatestNews_Activity n = start(Index_LatestNews_Activity.class, null);
		waitRows(n, R.id.prl_notice, 2);
		// The comment tab's dot is lit while the notice tab is shown, before the comments have
		// been listed.
		assertEquals(View.VISIBLE, visibility(n, R.id.iv_commentreddot));
		n.findViewById(R.id.rb_comment).performClick();
		// Five comment rows are expected. The first three are a like, a text comment and a comment
		// on a post with photos.
		ListView lv = waitRows(n, R.id.prl_Comment, 5);
		View like = row(lv, 0), comment = row(lv, 1), onPhotos = row(lv, 2);
		assertEquals("王老师", text(like, R.id.tv_name));
		// A like has empty content but still shows the text of the original post, with no image.
		assertEquals("", text(like, R.id.tv_content));
		assertEquals("周末一起去图书馆看书。", text(like, R.id.tv_origcontent));
		assertEquals(View.GONE, like.findViewById(R.id.iv_image).getVisibility());
		assertEquals("多读书，读好书。", text(comment, R.id.tv_content));
		assertEquals("大家都很努力。", text(onPhotos, R.id.tv_content));
		// For a post with photos the image is shown and the original text is hidden instead.
		assertEquals(View.VISIBLE, onPhotos.findViewById(R.id.iv_image).getVisibility());
		assertEquals(View.GONE, onPhotos.findViewById(R.id.tv_origcontent).getVisibility());

		// Tapping a comment opens the post detail, with the post's id passed in the circleid
		// extra.
		comment.performClick();
		CircleClass_Detail_Activity d = follow(n, CircleClass_Detail_Activity.class);
		assertEquals("5002", d.getIntent().getStringExtra("circleid"));
		// The delete icon becoming visible is taken as the sign that the detail has loaded.
		waitUntil("post detail", () -> d.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
		assertEquals("张小明", text(d, R.id.tv_nickname));

		// once listed, they no longer light the comment tab's dot
		n.findViewById(R.id.rb_notice).performClick();
		// A pull-down refresh of the notice list is needed before the dot is expected to go out.
		pull(n.findViewById(R.id.prl_notice), 300);
		assertEquals(View.GONE, visibility(n, R.id.iv_commentreddot));
	}

	@Test
	public void pushRefreshesNotices() {
		logIn();
		Index_LatestNews_Activity n = start(Index_LatestNews_Activity.class, null);
		ListView lv = waitRows(n, R.id.prl_notice, 2);
		// The notice is added before the broadcast, so the reload the push triggers finds three
		// rows with the new notice on top.
		portal.addNotice("201", "明天停课", "因天气原因明天停课一天。");
		// as JPush sends it: only apps holding the custom permission receive it
		app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName())
				.putExtra(JPushInterface.EXTRA_MESSAGE, "明天停课"), Manifest.permission.JPUSH_MESSAGE);
		// waitRows covers the asynchronous delivery of the broadcast and the reload that follows.
		waitRows(n, R.id.prl_notice, 3);
		assertEquals("明天停课", text(row(lv, 0), R.id.tv_title));
	}
}
