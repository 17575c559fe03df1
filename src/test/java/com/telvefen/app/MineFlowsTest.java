/*
 * Exercises the personal centre after login: its contents, switching, adding, editing and deleting
 * children, the package payment and its paged order history, the honour wall with sharing, exam
 * scores, profile, feedback and password changes, and the update check. Static helpers take the
 * running test as a parameter so they can use its waits and navigation. They open the mine tab,
 * find views and list rows by the exact text they show, pick a gallery photo, and pick a school
 * and class on the child form. List rows are found by scrolling, so tests look a row up again
 * after other lookups have moved the list.
 */
package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.pulltorefresh.library.PullToRefreshExpandableListView;
import com.telvefen.app.model.bean.DefaultChildBean;
import com.telvefen.app.model.bean.Mine_AllChild_Bean;
import com.telvefen.app.vc.activity.Index_Activity;
import com.telvefen.app.vc.activity.Index_SchoolDetail_Activity;
import com.telvefen.app.vc.activity.Index_TouristSearch_Activity;
import com.telvefen.app.vc.activity.Login_Index_Activity;
import com.telvefen.app.vc.activity.Mine_AddChild_Activity;
import com.telvefen.app.vc.activity.Mine_Feedback_Activity;
import com.telvefen.app.vc.activity.Mine_HonorWall_Activity;
import com.telvefen.app.vc.activity.Mine_ModifyData_Activity;
import com.telvefen.app.vc.activity.Mine_ModifyPwd_Activity;
import com.telvefen.app.vc.activity.Mine_Pay_Activity;
import com.telvefen.app.vc.activity.Mine_Settings_Activity;
import com.telvefen.app.vc.activity.Mine_SwitchChild_Activity;
import com.telvefen.app.vc.activity.Mine_TestScore_Activity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;

/** The "mine" tab's flows, each from the logged-in home screen (or behind the gates, started directly). */
public class MineFlowsTest extends AppTestBase {

	// ---- helpers shared with MineRulesTest and AccountFlowsTest ----

	/** Logs in and opens the "mine" tab; waits for the personal centre. */
	static Index_Activity mineTab(AppTestBase t) {
		// logIn() returns the home screen, which openMine then switches to the mine tab.
		return openMine(t, t.logIn());
	}

	static Index_Activity openMine(AppTestBase t, Index_Activity home) {
		home.findViewById(R.id.rb_mine).performClick();
		// The centre counts as loaded once the name view equals the current user's name held by
		// the application; getCurrentUser() is dereferenced, so a user must already be logged in.
		t.waitUntil("personal centre", () -> t.myApp().getCurrentUser().getName().equals(text(home, R.id.tv_user_name)));
		return home;
	}

	/** The view in the tree under root showing exactly this text, or null. */
	static View find(View root, String text) {
		if (root == null) return null;
		// Only TextViews, and so also subclasses such as Button and EditText, are compared, on
		// their full text. The search is depth-first and returns the first match in child order.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) return v;
			}
		}
		return null;
	}

	/** The list row (a child of the list, scrolled into view) that shows this text, or null. */
	static View row(ListView list, String text) {
		// Only on-screen children exist, so each adapter position is scrolled into view and laid
		// out before the visible children are searched. The returned child can be reused for
		// another position by later scrolling.
		for (int p = 0; p < list.getCount(); p++) {
			list.setSelection(p);
			frame();
			for (int i = 0; i < list.getChildCount(); i++) {
				if (find(list.getChildAt(i), text) != null) return list.getChildAt(i);
			}
		}
		return null;
	}

	/** Waits for a row showing text and returns it. */
	static View waitRow(AppTestBase t, ListView list, String text) {
		// The condition yields only a boolean, so the row is looked up once more to return it.
		t.waitUntil("row " + text, () -> row(list, text) != null);
		return row(list, text);
	}

	/** Picks a photo in the gallery: a real JPEG written to the cache dir comes back as the result. */
	static void pickPhoto(AppTestBase t, Activity a) throws Exception {
		a.findViewById(R.id.iv_head).performClick();
		// Tapping the avatar opens a choice dialog, and item 1 must start an ACTION_PICK activity
		// for a result.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		t.pickedPhoto(a, pick);
	}

	/** Picks a school through the school search (pick mode) and waits for its first class. */
	static void pickSchool(AppTestBase t, Activity add, String school, String firstClass) {
		add.findViewById(R.id.tv_school).performClick();
		Index_TouristSearch_Activity search = t.follow(add, Index_TouristSearch_Activity.class);
		assertEquals(1, search.getIntent().getIntExtra("flag", 0));
		ListView schools = list(search, R.id.pl_search_list);
		View r = waitRow(t, schools, school);
		// performItemClick needs the adapter position, which getPositionForView gives for the
		// on-screen child that was found.
		schools.performItemClick(r, schools.getPositionForView(r), 0);
		returnTo(search, add);
		// Picking a school loads its classes, and the first class filling the class field is the
		// signal that the pick has completed.
		t.waitUntil("classes", () -> firstClass.equals(text(add, R.id.tv_clazz)));
	}

	/** Opens the class drop-down and chooses a class. */
	static void pickClass(Activity add, String clazz) {
		add.findViewById(R.id.tv_clazz).performClick();
		// The class list opens in a popup window, found as the application's latest popup, and the
		// named class is clicked inside it.
		find(shadowOf((android.app.Application) add.getApplicationContext()).getLatestPopupWindow().getContentView(), clazz).performClick();
		assertEquals(clazz, text(add, R.id.tv_clazz));
	}

	static DefaultChildBean defChild(AppTestBase t) {
		// Read fresh on each call, so it reflects every change the app makes to the current user's
		// default child.
		return t.myApp().getCurrentUser().getDefaultChild();
	}

	// ---- flows ----

	@Test
	public void personalCentreShowsParentChildExamAndPackage() {
		Index_Activity home = mineTab(this);
		assertEquals("个人中心", text(home, R.id.tv_topTitle));
		assertEquals("张伟", text(home, R.id.tv_user_name));
		assertEquals("张小明", text(home, R.id.tv_child_name));
		assertEquals("一年级(1)班", text(home, R.id.tv_child_clazz));
		assertEquals("期末考试", text(home, R.id.tv_msg_title));
		assertEquals("还有15天", text(home, R.id.tv_msg_date));
		assertEquals("2024年秋季学期套餐", text(home, R.id.tv_term_name));
		assertEquals("支付", text(home, R.id.tv_black_normal));
		ImageView head = (ImageView) home.findViewById(R.id.iv_head);
		// The child avatar loads after the text; a bitmap width of 8 identifies the seeded image.
		waitUntil("child avatar", () -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 8);
	}

	@Test
	public void switchChild() {
		Index_Activity home = mineTab(this);
		// The honour dot must be lit for the first child, so its later going out comes from the
		// switch.
		waitUntil("honour dot", () -> home.findViewById(R.id.iv_minereddot).getVisibility() == View.VISIBLE);
		home.findViewById(R.id.tv_switch_child).performClick();
		Mine_SwitchChild_Activity sw = follow(home, Mine_SwitchChild_Activity.class);
		ListView children = list(sw, R.id.lv_child);
		assertNotNull(find(waitRow(this, children, "张小明"), "当前"));
		View other = waitRow(this, children, "张小红");
		assertNotNull(find(other, "广州市越秀区育才小学"));
		// Switching finishes the chooser, makes the other child the default with audit status "0",
		// and sets the push alias from the new child's id.
		other.findViewById(R.id.btn_switch).performClick();
		waitForToast("切换成功");
		assertTrue(sw.isFinishing());
		assertEquals("2002", defChild(this).getChildId());
		assertEquals("0", defChild(this).getAuditStatus());
		assertEquals("parent2002", JPushInterface.alias);

		home.findViewById(R.id.rb_index).performClick();
		assertEquals("广州市越秀区育才小学", text(home, R.id.tv_schoolname));
		assertEquals("越秀区", text(home, R.id.tv_schoolarea));
		// The dots are recomputed for the new child and go out.
		waitUntil("dots of the new child", () -> home.findViewById(R.id.iv_minereddot).getVisibility() == View.GONE);
		home.findViewById(R.id.rb_classcircle).performClick();
		// With audit status "0", the class circle tab is refused with a pending-review toast.
		assertToast("孩子信息处于待审核状态");
	}

	@Test
	public void addChild() throws Exception {
		Index_Activity home = mineTab(this);
		home.findViewById(R.id.tv_switch_child).performClick();
		Mine_SwitchChild_Activity sw = follow(home, Mine_SwitchChild_Activity.class);
		waitRow(this, list(sw, R.id.lv_child), "张小红");
		// The chooser's top-right icon opens the empty add form.
		sw.findViewById(R.id.iv_topRight).performClick();
		Mine_AddChild_Activity add = follow(sw, Mine_AddChild_Activity.class);
		assertEquals("添加孩子", text(add, R.id.tv_topTitle));
		pickPhoto(this, add);
		// The picked photo shows as a bitmap in the avatar.
		assertTrue(((ImageView) add.findViewById(R.id.iv_head)).getDrawable() instanceof BitmapDrawable);
		type(add, R.id.et_user_name, "张小刚");
		// Picking the school fills in its first class; the class is then changed through the
		// drop-down.
		pickSchool(this, add, "广州市第一实验小学", "一年级(1)班");
		pickClass(add, "一年级(2)班");
		add.findViewById(R.id.btn_confirm).performClick();
		waitForToast("添加成功，请等待老师审核孩子信息");
		// A successful add sets result code 2000, unlike the RESULT_OK set after an edit below.
		assertEquals(2000, shadowOf(add).getResultCode());
		returnTo(add, sw);
		View added = waitRow(this, list(sw, R.id.lv_child), "张小刚");
		assertNotNull(find(added, "一年级(2)班"));
		// A newly added child is not the current one, so its row offers the switch button.
		assertNotNull(find(added, "切换"));
		added.findViewById(R.id.btn_modify).performClick();
		// Modify passes the child as a serializable "childBean" extra; the new child is pending
		// ("0") and its logo is the uploaded path.
		Mine_AllChild_Bean bean = (Mine_AllChild_Bean) shadowOf(sw).getNextStartedActivity().getSerializableExtra("childBean");
		assertEquals("0", bean.getAuditStatus());
		assertTrue(bean.getLogo().startsWith("/upload/"));
	}

	@Test
	public void editAndDeleteChild() throws Exception {
		Index_Activity home = mineTab(this);
		home.findViewById(R.id.tv_switch_child).performClick();
		Mine_SwitchChild_Activity sw = follow(home, Mine_SwitchChild_Activity.class);
		ListView children = list(sw, R.id.lv_child);
		waitRow(this, children, "张小明").findViewById(R.id.btn_modify).performClick();
		Mine_AddChild_Activity edit = follow(sw, Mine_AddChild_Activity.class);
		// In edit mode the form opens filled with the child's name, school and class.
		assertEquals("张小明", text(edit, R.id.et_user_name));
		assertEquals("广州市第一实验小学", text(edit, R.id.tv_school));
		assertEquals("一年级(1)班", text(edit, R.id.tv_clazz));
		pickSchool(this, edit, "广州市越秀区育才小学", "二年级(1)班");
		edit.findViewById(R.id.btn_confirm).performClick();
		waitForToast("修改成功,请等待老师审核孩子信息");
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		// The edit's result is delivered to the chooser by hand, with the edit's own intent as the
		// request, so the chooser updates the row.
		shadowOf(sw).receiveResult(edit.getIntent(), Activity.RESULT_OK, shadowOf(edit).getResultIntent());
		waitUntil("row updated", () -> find(row(children, "张小明"), "二年级(1)班") != null);
		// Editing the default child also updates the application's copy: audit status back to
		// pending, plus the new school's name and district.
		assertEquals("0", defChild(this).getAuditStatus());
		assertEquals("广州市越秀区育才小学", defChild(this).getSchooldname());
		assertEquals("越秀区", defChild(this).getSchooldistrict());

		// once the teacher approves, "my school" on the home tab opens the new school
		portal.setAuditStatus("2001", "2");
		// Returning to the home tab makes the app take over the approved status "2" from the
		// portal.
		home.findViewById(R.id.rb_index).performClick();
		waitUntil("approval taken over", () -> "2".equals(defChild(this).getAuditStatus()));
		home.findViewById(R.id.fl_schoolintr).performClick();
		// "My school" now opens the detail of the new school, by its id.
		assertEquals("102", follow(home, Index_SchoolDetail_Activity.class).getIntent().getStringExtra("schoolid"));

		// The current child cannot be deleted; deleting the other child asks for confirmation in a
		// dialog first.
		row(children, "张小明").findViewById(R.id.btn_delete).performClick();
		assertToast("不可删除当前孩子");
		row(children, "张小红").findViewById(R.id.btn_delete).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		assertNotNull(find(sure.getWindow().getDecorView(), "是否确认删除该孩子"));
		sure.findViewById(R.id.btn_sure).performClick();
		waitForToast("删除成功");
		// The row disappears once the delete reply arrives, and the current child's row remains.
		waitUntil("row removed", () -> row(children, "张小红") == null);
		assertNotNull(row(children, "张小明"));
	}

	@Test
	public void buyPackageUnpaid() {
		Index_Activity home = mineTab(this);
		home.findViewById(R.id.layout_pay).performClick();
		Mine_Pay_Activity pay = follow(home, Mine_Pay_Activity.class);
		assertEquals("支付", text(pay, R.id.tv_topTitle));
		// The package detail web view loads a page built from the package id and type 6.
		assertEquals("http://api.example/jiaxiaotong/webview.jsp?id=401&type=6",
				loadedUrl(pay, R.id.web_detail));
		assertEquals("2024年秋季学期套餐", text(pay, R.id.tv_title));
		assertEquals("¥ 200.00", text(pay, R.id.tv_total_money));
		pay.findViewById(R.id.cb_check).performClick();
		// Ticking the option raises the total by 50, from 200.00 to 250.0; the new label carries
		// one decimal place.
		assertEquals("¥ 250.0", text(pay, R.id.tv_total_money));

		// Each pay attempt creates a new order at the portal, so the last order number changes
		// even when the payment fails.
		String before = portal.lastOrderNum("1001");
		pay.findViewById(R.id.btn_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_zhifubao).performClick();
		// The btn_zhifubao path ends in a failure toast and leaves its order unpaid.
		waitForToast("支付失败");
		String alipayOrder = portal.lastOrderNum("1001");
		assertNotEquals(before, alipayOrder);
		assertFalse(portal.isOrderPaid(alipayOrder));

		// Clearing the static request first lets the wait detect this attempt's request only.
		WXAPIFactory.lastReq = null;
		pay.findViewById(R.id.btn_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
		waitUntil("WeChat pay request", () -> WXAPIFactory.lastReq != null);
		String wechatOrder = portal.lastOrderNum("1001");
		assertNotEquals(alipayOrder, wechatOrder);
		// The WeChat request carries a prepay id starting with "wx", yet the order stays unpaid
		// and the package still counts as expired ("1").
		assertTrue(((PayReq) WXAPIFactory.lastReq).prepayId.startsWith("wx"));
		assertFalse(portal.isOrderPaid(wechatOrder));
		assertEquals("1", defChild(this).getIsExpired());
	}

	@Test
	public void payHistoryPaging() {
		Index_Activity home = mineTab(this);
		home.findViewById(R.id.layout_pay).performClick();
		Mine_Pay_Activity pay = follow(home, Mine_Pay_Activity.class);
		// Nine failing attempts add nine unpaid orders; together with the seeded orders they fill
		// a first page of ten and spill onto a second.
		for (int i = 0; i < 9; i++) {
			// Resetting the toasts each time stops waitForToast from matching the previous
			// attempt's toast.
			ShadowToast.reset();
			pay.findViewById(R.id.btn_pay).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_zhifubao).performClick();
			waitForToast("支付失败");
		}
		pay.findViewById(R.id.rb_pay_history).performClick();
		// Idling the main looper runs the tab switch, after which the history indicator view_2 is
		// visible.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, pay.findViewById(R.id.view_2).getVisibility());
		ListView orders = list(pay, R.id.lv_pay_history);
		// The newest order is found by the number the portal issued last and shows unpaid at
		// 200.00.
		View newest = waitRow(this, orders, "订单号：" + portal.lastOrderNum("1001"));
		assertNotNull(find(newest, "未支付"));
		assertNotNull(find(newest, "¥ 200.00"));
		assertEquals(10, rows(orders));
		// The pull-up brings the eleventh order, a seeded one; a second pull-up past the end adds
		// nothing.
		pull(pay.findViewById(R.id.lv_pay_history), -300);
		assertEquals(11, rows(orders));
		assertNotNull(waitRow(this, orders, "订单号：2024090110001"));
		pull(pay.findViewById(R.id.lv_pay_history), -300);
		assertEquals(11, rows(orders));
	}

	@Test
	public void honourWallShare() {
		// The honour wall is started directly after logIn(), without the mine tab.
		logIn();
		Mine_HonorWall_Activity wall = start(Mine_HonorWall_Activity.class, null);
		assertEquals("荣誉墙", text(wall, R.id.tv_topTitle));
		ListView honours = list(wall, R.id.lv_honor_wall);
		View art = waitRow(this, honours, "在校美术比赛中获得一等奖。");
		View thought = waitRow(this, honours, "热心帮助同学，被评为思想之星。");
		assertNotNull(find(art, "张小明"));
		assertNotNull(find(art, "一年级(1)班"));
		// Each honour shows its own mipmap icon, and getCreatedFromResId tells which resource was
		// set.
		assertEquals(R.mipmap.reward_icon_3, shadowOf(((ImageView) art.findViewById(R.id.iv_pic)).getDrawable()).getCreatedFromResId());
		assertEquals(R.mipmap.reward_icon_1, shadowOf(((ImageView) thought.findViewById(R.id.iv_pic)).getDrawable()).getCreatedFromResId());

		wall.findViewById(R.id.iv_topRight).performClick();
		// Sharing with nothing ticked is refused; ticking one honour then lets the share dialog
		// open.
		assertToast("请选择分享奖项");
		thought.findViewById(R.id.chbox_honor).performClick();
		wall.findViewById(R.id.iv_topRight).performClick();
		// lastShare is cleared so that the assertions read this share only.
		Platform.lastShare = null;
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
		// The WeChat share carries a web page for the ticked honour and the image URL of its icon.
		assertEquals("Wechat", Platform.lastShare.platform);
		assertEquals("http://school-app.example/jiaxiaotong/webview.jsp?id=13001&type=7", Platform.lastShare.url);
		assertEquals("http://school-app.example/jiaxiaotong/honor_wall_img/reward_icon_1.png", Platform.lastShare.imageArray[0]);

		// paging: past the end nothing is added; pulling down reloads page 1 without doubling it
		pull(wall.findViewById(R.id.lv_honor_wall), -300);
		assertEquals(2, rows(honours));
		pull(wall.findViewById(R.id.lv_honor_wall), 300);
		assertEquals(2, rows(honours));
	}

	@Test
	public void examScores() {
		logIn();
		Mine_TestScore_Activity scores = start(Mine_TestScore_Activity.class, null);
		assertEquals("考试成绩", text(scores, R.id.tv_topTitle));
		// The pull-to-refresh wrapper is unwrapped to reach the ExpandableListView it holds.
		ExpandableListView exams = ((PullToRefreshExpandableListView) scores.findViewById(R.id.exlv_score)).getRefreshableView();
		View midterm = waitRow(this, exams, "期中考试");
		// The midterm group sits above the monthly one. It is looked up again afterwards, because
		// the waits scroll the list and reuse rows.
		assertTrue(exams.getPositionForView(midterm) < exams.getPositionForView(waitRow(this, exams, "月考")));
		midterm = row(exams, "期中考试");
		exams.performItemClick(midterm, exams.getPositionForView(midterm), 0);
		waitUntil("first grid", () -> find(exams, "98") != null);
		View monthly = row(exams, "月考");
		exams.performItemClick(monthly, exams.getPositionForView(monthly), 0);
		// Both groups stay expanded, so expanding one does not collapse the other.
		assertTrue(exams.isGroupExpanded(0) && exams.isGroupExpanded(1));
		waitUntil("second grid", () -> find(exams, "94") != null);
		// A group's expanded grid is the next on-screen child after its header row.
		View first = exams.getChildAt(exams.indexOfChild(row(exams, "期中考试")) + 1);
		View second = exams.getChildAt(exams.indexOfChild(row(exams, "月考")) + 1);
		assertEquals("5", text(first, R.id.tv_clazz_rank));
		assertEquals("20", text(first, R.id.tv_grade_rank));
		assertNotNull(find(first, "语文:"));
		assertNotNull(find(first, "98"));
		assertEquals("3", text(second, R.id.tv_clazz_rank));
		// The second exam shows a class rank but hides the grade rank.
		assertEquals(View.GONE, second.findViewById(R.id.tv_grade_rank).getVisibility());
	}

	@Test
	public void profilePasswordFeedback() {
		Index_Activity home = mineTab(this);
		// Settings open from the centre's top-right icon.
		home.findViewById(R.id.iv_topRight).performClick();
		Mine_Settings_Activity settings = follow(home, Mine_Settings_Activity.class);

		settings.findViewById(R.id.tv_modify_data).performClick();
		Mine_ModifyData_Activity data = follow(settings, Mine_ModifyData_Activity.class);
		assertEquals("张伟", text(data, R.id.et_user_name));
		assertEquals(PHONE, text(data, R.id.et_phone));
		type(data, R.id.et_user_name, "张大伟");
		type(data, R.id.et_phone, "13900000009");
		data.findViewById(R.id.btn_topRight).performClick();
		waitForToast("修改成功");
		// A successful save closes the form; the new name shows only after the mine tab is left
		// and reopened.
		assertTrue(data.isFinishing());
		home.findViewById(R.id.rb_index).performClick();
		home.findViewById(R.id.rb_mine).performClick();
		waitUntil("new name from the portal", () -> "张大伟".equals(text(home, R.id.tv_user_name)));

		settings.findViewById(R.id.tv_feedback).performClick();
		Mine_Feedback_Activity feedback = follow(settings, Mine_Feedback_Activity.class);
		feedback.findViewById(R.id.btn_confirm).performClick();
		// Empty feedback is refused with a toast at once.
		assertToast("请输入反馈内容");
		type(feedback, R.id.et_input, "希望增加请假记录的导出功能");
		feedback.findViewById(R.id.btn_confirm).performClick();
		waitForToast("提交成功");
		assertTrue(feedback.isFinishing());

		settings.findViewById(R.id.tv_modify_pwd).performClick();
		Mine_ModifyPwd_Activity pwd = follow(settings, Mine_ModifyPwd_Activity.class);
		type(pwd, R.id.et_old_pwd, PASSWORD);
		type(pwd, R.id.et_new_pwd, "654321");
		type(pwd, R.id.et_confirm_pwd, "654321");
		pwd.findViewById(R.id.btn_confirm).performClick();
		waitForToast("修改密码成功");
		// Changing the password closes settings and home and opens login, where the old password
		// is rejected and only the new one logs in.
		assertTrue(settings.isFinishing() && home.isFinishing());
		Login_Index_Activity login = follow(pwd, Login_Index_Activity.class);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("用户名或密码错误");
		type(login, R.id.et_pwd, "654321");
		login.findViewById(R.id.btn_login).performClick();
		assertNotNull(follow(login, Index_Activity.class));
	}

	@Test
	public void updateCheck() {
		logIn();
		Mine_Settings_Activity settings = start(Mine_Settings_Activity.class, null);
		// Without the update property, the version label reads "最新" and the check reports the
		// current version as up to date.
		waitUntil("version text", () -> "最新".equals(text(settings, R.id.tv_version)));
		settings.findViewById(R.id.layout_check_update).performClick();
		waitForToast("当前版本已是最新");

		// This system property sets the version the next check reports; a newly started settings
		// screen shows it on the label and in the update dialog's message.
		System.setProperty("stub.update.version", "2.1.0");
		Mine_Settings_Activity again = start(Mine_Settings_Activity.class, null);
		waitUntil("new version", () -> "有新版本：2.1.0".equals(text(again, R.id.tv_version)));
		again.findViewById(R.id.layout_check_update).performClick();
		waitUntil("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最新版本：2.1.0", shadowOf(dialog).getMessage().toString());
	}
}
