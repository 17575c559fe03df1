package com.telvefen.app;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.telvefen.app.vc.activity.Index_ClassCourse_Activity;
import com.telvefen.app.vc.activity.Index_Leave_Activity;
import com.telvefen.app.vc.activity.LatestNews_Choice_Activity;

/** Helpers of the learning tests: list rows, the class course tabs, the teacher chooser. */
public abstract class LearningTestBase extends AppTestBase {

	/** The row the list's adapter builds for data position pos (headers skipped). */
	static View row(ListView lv, int pos) {
		return lv.getAdapter().getView(pos + lv.getHeaderViewsCount(), null, lv);
	}

	static int visibility(Activity a, int id) {
		return a.findViewById(id).getVisibility();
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
		returnTo(choice, leave);
		assertEquals("王老师", text(leave, R.id.tv_stu_name));
	}
}
