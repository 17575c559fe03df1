/*
 * Hosts three tabs (course table, parent mailbox and parent meeting), each with its own
 * RadioButton, underline view and FrameLayout holding one fragment. Tab clicks go through onClick
 * to whichFragment. whichFragment sets underline and container visibility via showWhichView,
 * clears that tab's red dot, and shows or attaches the fragment. The title bar's right button
 * opens the leave screen for a result; when that returns with data, the mailbox tab is selected
 * and its fragment reloads. onCreate must run initView and initFragments before whichFragment(0),
 * since it uses both the views and the fragments.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.telvefen.app.R;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.vc.fragment.ClassCourse_CourseTable_Fragment;
import com.telvefen.app.vc.fragment.ClassCourse_LeaveComment_Fragment;
import com.telvefen.app.vc.fragment.ClassCourse_ParentMeeting_Fragment;

/**
 * TODO 首页班级课程界面
 * 
 * 
 */
public class Index_ClassCourse_Activity extends BaseActivity implements
		View.OnClickListener {
	private RadioButton rb_course_table, rb_leave_comment, rb_parent_meeting;
	private View view_1, view_2, view_3;
	private FrameLayout fl_coursetable;
	private FrameLayout fl_leavecomment;
	private FrameLayout fl_parentmeeting;
	private ClassCourse_CourseTable_Fragment courseTable_Fragment;
	private ClassCourse_LeaveComment_Fragment leaveComment_Fragment;
	private ClassCourse_ParentMeeting_Fragment parentMeeting_Fragment;
	private Button btn_right;

	/**
	 * Red-dot badges for the mailbox and meeting tabs; their visibility is set through
	 * updateRedViews.
	 */
	public ImageView iv_commentreddot;
	public ImageView iv_parentreddot;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_class_course);
		initTitleBar();
		initView();
		initFragments();
		// Opens on the course-table tab, matching the radio button checked in initView.
		whichFragment(0);
	}

	@Override
	public void initTitleBar() {
		super.initTitleBar();
		btn_right = (Button) findViewById(R.id.btn_topRight);
		btn_right.setVisibility(View.VISIBLE);
		btn_right.setOnClickListener(this);
		btn_right.setText("请假");
		tv_title.setText("班级课程");
	}

	private void initView() {
		rb_course_table = (RadioButton) findViewById(R.id.rb_course_table);
		rb_leave_comment = (RadioButton) findViewById(R.id.rb_leave_comment);
		rb_parent_meeting = (RadioButton) findViewById(R.id.rb_parent_meeting);
		rb_course_table.setChecked(true);

		iv_commentreddot = (ImageView) findViewById(R.id.iv_commentreddot);
		iv_parentreddot = (ImageView) findViewById(R.id.iv_parentreddot);

		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		view_3 = findViewById(R.id.view_3);
		rb_course_table.setOnClickListener(this);
		rb_leave_comment.setOnClickListener(this);
		rb_parent_meeting.setOnClickListener(this);
		fl_coursetable = (FrameLayout) findViewById(R.id.fl_coursetable);
		fl_leavecomment = (FrameLayout) findViewById(R.id.fl_leavecomment);
		fl_parentmeeting = (FrameLayout) findViewById(R.id.fl_parentmeeting);
	}

	private void initFragments() {
		courseTable_Fragment = new ClassCourse_CourseTable_Fragment();
		leaveComment_Fragment = new ClassCourse_LeaveComment_Fragment();
		parentMeeting_Fragment = new ClassCourse_ParentMeeting_Fragment();
	}

	/**
	 * Index 0, 1 or 2 selects a tab, and other values do nothing. Each case first checks whether
	 * its container is already on screen, so tapping the current tab again changes nothing.
	 */
	private void whichFragment(int which) {
		switch (which) {
		case 0:// 班级课程
			if (!fl_coursetable.isShown()) {
				// Arguments are underlines 1 to 3, then containers 1 to 3. The active tab's
				// underline is VISIBLE and the others INVISIBLE, so they keep their space; its
				// container is VISIBLE and the others GONE.
				showWhichView(View.VISIBLE, View.INVISIBLE, View.INVISIBLE,
						View.VISIBLE, View.GONE, View.GONE);
				// A fragment that is already attached is only shown; otherwise it is placed into
				// its own container. Each fragment has a separate FrameLayout, so replace here
				// does not remove the other tabs' fragments.
				if (courseTable_Fragment.isAdded()) {
					getSupportFragmentManager().beginTransaction()
							.show(courseTable_Fragment).commit();
				} else {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.fl_coursetable, courseTable_Fragment)
							.commit();
				}
			}
			break;
		case 1:// 家长信箱
			if (!fl_leavecomment.isShown()) {
				showWhichView(View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
						View.GONE, View.VISIBLE, View.GONE);
				// Opening the mailbox clears its red dot; passing null leaves the meeting dot as
				// it is.
				updateRedViews("0", null);
				if (leaveComment_Fragment.isAdded()) {
					getSupportFragmentManager().beginTransaction()
							.show(leaveComment_Fragment).commit();
				} else {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.fl_leavecomment, leaveComment_Fragment)
							.commit();
				}
			}
			break;
		case 2:// 家长会
			if (!fl_parentmeeting.isShown()) {
				showWhichView(View.INVISIBLE, View.INVISIBLE, View.VISIBLE,
						View.GONE, View.GONE, View.VISIBLE);
				// Opening the meeting tab clears its dot and leaves the mailbox dot unchanged.
				updateRedViews(null, "0");
				if (parentMeeting_Fragment.isAdded()) {
					getSupportFragmentManager().beginTransaction()
							.show(parentMeeting_Fragment).commit();
				} else {
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.fl_parentmeeting,
									parentMeeting_Fragment).commit();
				}
			}
			break;
		}

	}

	private void showWhichView(int view1, int view2, int view3,
			int course_table, int leave_comment, int parent_meeting) {
		view_1.setVisibility(view1);
		view_2.setVisibility(view2);
		view_3.setVisibility(view3);
		fl_coursetable.setVisibility(course_table);
		fl_leavecomment.setVisibility(leave_comment);
		fl_parentmeeting.setVisibility(parent_meeting);

	}

	/**
	 * TODO 更新标签右上角红点 0:新消息无消息 有新消息
	 * 
	 */
	public void updateRedViews(String leaveEvaluateStatus,
			String parentsMeetingStatus) {
		// A null status leaves that dot unchanged. A value that passes isnotnull and parses above
		// zero shows the dot, and anything else hides it. Example: ("3", null) shows the mailbox
		// dot and leaves the meeting dot alone, while ("0", null) hides the mailbox dot.
		if (iv_commentreddot != null && leaveEvaluateStatus != null) {
			if (DataUtil.isnotnull(leaveEvaluateStatus)
					&& Integer.parseInt(leaveEvaluateStatus) > 0) {
				iv_commentreddot.setVisibility(View.VISIBLE);
			} else {
				iv_commentreddot.setVisibility(View.GONE);
			}
		}
		if (iv_parentreddot != null && parentsMeetingStatus != null) {
			if (DataUtil.isnotnull(parentsMeetingStatus)
					&& Integer.parseInt(parentsMeetingStatus) > 0) {
				iv_parentreddot.setVisibility(View.VISIBLE);
			} else {
				iv_parentreddot.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_course_table:
			// 班级课程
			whichFragment(0);
			break;
		case R.id.rb_leave_comment:
			// 家长信箱
			whichFragment(1);
			break;
		case R.id.rb_parent_meeting:
			// 家长会
			whichFragment(2);
			break;
		case R.id.btn_topRight:
			// 请假
			gotoActivityForResult(Index_Leave_Activity.class, null, 2000);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reacts only to a return under request code 2000 that carries an Intent; the result code
		// is not checked, and a return with null data does nothing.
		if (data != null && 2000 == requestCode) {
			// 请假接口
			if (leaveComment_Fragment != null) {
				// Switches to the mailbox tab first, then asks its fragment to reload through
				// initDatas.
				whichFragment(1); // 跳转
				// 是否更新
				leaveComment_Fragment.initDatas();
			}
		}
	}
}
