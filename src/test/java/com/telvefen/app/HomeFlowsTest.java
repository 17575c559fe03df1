/*
 * Robolectric tests of the home screen and the school pages it leads to. HomeBase adds list
 * helpers used by every test here: a wait for a pull-to-refresh list to settle at a row count,
 * lookup and tapping of rows by adapter position, paging past the end of a list, a horizontal
 * swipe, and builders for the school-detail and devices screens. HomeFlowsTest starts each test
 * from a first launch, a login or a directly started screen. It then taps views, follows the
 * activity each tap starts and checks titles, toasts, list sizes, started intents and loaded URLs
 * against the seeded portal data.
 */
package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.common.views.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.telvefen.app.model.bean.Index_School_Bean;
import com.telvefen.app.vc.activity.CircleClass_PublishHistory_Activity;
import com.telvefen.app.vc.activity.ImgLookActivity;
import com.telvefen.app.vc.activity.Index_Activity;
import com.telvefen.app.vc.activity.Index_Check_Activity;
import com.telvefen.app.vc.activity.Index_ChoiceCity_Activity;
import com.telvefen.app.vc.activity.Index_Encyclopedia_Activity;
import com.telvefen.app.vc.activity.Index_HtmlShow_Activity;
import com.telvefen.app.vc.activity.Index_SchoolDetail_Activity;
import com.telvefen.app.vc.activity.Index_Teacher_Activity;
import com.telvefen.app.vc.activity.Index_TouristSearch_Activity;
import com.telvefen.app.vc.activity.Login_Index_Activity;
import com.telvefen.app.vc.activity.SchoolDetail_Devices_Activity;
import com.telvefen.app.vc.activity.SchoolDetail_Latestnews_Activity;
import com.telvefen.app.vc.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

/** Helpers for the home tab and school pages tests. */
abstract class HomeBase extends AppTestBase {

	/**
	 * Waits until the refreshable view holds exactly n rows and no refresh is running, so the
	 * caller sees the list after its load has finished rather than partway through. An n of 0
	 * waits for an empty, settled list. The cast fails if id names a view that is not a
	 * pull-to-refresh adapter view.
	 */
	protected PullToRefreshAdapterViewBase<?> waitItems(Activity a, int id, int n) {
		PullToRefreshAdapterViewBase<?> v = (PullToRefreshAdapterViewBase<?>) a.findViewById(id);
		waitUntil(n + " items", () -> rows(v.getRefreshableView()) == n && !v.isRefreshing());
		return v;
	}

	/** The row (or cell) view at an adapter position, after layout. */
	protected View row(AbsListView l, int pos) {
		// Only visible positions have child views, so the child index is the adapter position
		// minus the first visible position. The wait covers a layout that has not run yet.
		// Example: with first visible 0 and pos 2, it waits for three children and returns child
		// 2.
		waitUntil("row " + pos, () -> l.getChildCount() > pos - l.getFirstVisiblePosition());
		return l.getChildAt(pos - l.getFirstVisiblePosition());
	}

	protected void tapRow(AbsListView l, int pos) {
		// Uses performItemClick rather than the row's own click, so the list's item-click listener
		// receives the position and id as it would on a real tap. Idling the main looper then runs
		// whatever that listener posted.
		l.performItemClick(row(l, pos), pos, l.getItemIdAtPosition(pos));
		ShadowLooper.idleMainLooper();
	}

	/** Pull up at the end (paging past the last page), then pull down; the list keeps n items. */
	protected void pageOverEnd(Activity root, int id, int n) {
		// The first wait loads the list to n rows. Pulling by -300 asks for a page past the end,
		// and the second wait checks that nothing was added. Pulling by 300 reloads from the
		// start, and the last wait checks the count is back at n rather than doubled.
		PullToRefreshAdapterViewBase<?> v = waitItems(root, id, n);
		pull(v, -300);
		waitItems(root, id, n);
		pull(v, 300);
		waitItems(root, id, n);
	}

	/** A quick horizontal swipe: dx < 0 turns to the next page. */
	protected void swipe(View v, int dx) {
		// All five events share the down time t and are 10 ms apart, so the gesture is short and
		// quick rather than a slow drag.
		long t = SystemClock.uptimeMillis();
		// Starts 20 pixels in from the edge the finger moves away from, so the swipe has the width
		// of the view to travel across.
		int x0 = dx < 0 ? v.getWidth() - 20 : 20;
		for (int i = 0; i <= 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 4 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// The x offset steps through 0, 1/3, 2/3 and 3/3 of dx on events 0 to 3 and stays at
			// full dx for the up event. Example: dx -200 on a 480-wide view gives 460, 394, 327,
			// 260, 260, because integer division rounds toward zero.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, x0 + dx * Math.min(i, 3) / 3, 200, 0));
		}
		// Runs the pager's posted scroll and page-change work before the caller reads the page
		// counter.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The school detail screen reads the id 101 and the school name from these extras. A test in
	 * HomeRulesTest starts it without the name and expects an error toast and a finished screen.
	 */
	protected Intent schoolIntent() {
		return new Intent(app, Index_SchoolDetail_Activity.class).putExtra("schoolid", "101").putExtra("schoolname",
				"广州市第一实验小学");
	}

	/**
	 * The devices screen takes the school id from a Bundle under the "data" extra rather than from
	 * a top-level extra, so the id is wrapped first.
	 */
	protected SchoolDetail_Devices_Activity devices() {
		Bundle b = new Bundle();
		b.putString("schoolid", "101");
		return start(SchoolDetail_Devices_Activity.class,
				new Intent(app, SchoolDetail_Devices_Activity.class).putExtra("data", b));
	}
}

public class HomeFlowsTest extends HomeBase {

	@Test
	public void homeShellTabsLoginGatesAndExit() {
		// A first launch lands on the home tab with the class-circle frame hidden. Without a
		// login, both the mine tab and the class-circle tab start the login screen and pass
		// Index_Activity as the screen to return to.
		Index_Activity home = firstLaunch();
		assertTrue(((RadioButton) home.findViewById(R.id.rb_index)).isChecked());
		assertEquals(View.GONE, home.findViewById(R.id.fl_classcircle).getVisibility());
		click(home, R.id.rb_mine);
		Login_Index_Activity login = follow(home, Login_Index_Activity.class);
		assertEquals(Index_Activity.class, login.getIntent().getSerializableExtra("ToActivity"));
		click(home, R.id.rb_classcircle);
		assertEquals(Index_Activity.class, shadowOf(home).getNextStartedActivity().getSerializableExtra("ToActivity"));

		// Logging in returns to a new Index_Activity, and the rest of the test acts on that
		// instance.
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.btn_login);
		home = follow(login, Index_Activity.class);
		assertEquals("", text(home, R.id.tv_topTitle));
		// The seeded child's package is unpaid, so the class-circle tab and each tile in the loop
		// stop at the same toast and start no activity.
		click(home, R.id.rb_classcircle);
		assertToast("您尚未开通此学期的套餐");
		assertEquals(View.GONE, home.findViewById(R.id.fl_classcircle).getVisibility());
		for (int tile : new int[] { R.id.fl_latestnews, R.id.fl_homework, R.id.fl_classschedule, R.id.fl_check,
				R.id.fl_teacher, R.id.fl_activity }) {
			click(home, tile);
			assertToast("您尚未开通此学期的套餐");
			assertNull(shadowOf(home).getNextStartedActivity());
		}
		click(home, R.id.rb_mine);
		assertEquals(View.VISIBLE, home.findViewById(R.id.fl_mine).getVisibility());
		assertEquals("个人中心", text(home, R.id.tv_topTitle));

		// The same key event is sent twice. The first press only toasts and keeps the activity,
		// the second finishes it, and the push alias left by the login is then checked.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		assertToast("再点击一次将退出校博士哦！");
		assertFalse(home.isFinishing());
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
		assertEquals("parent0", JPushInterface.alias);
	}

	@Test
	public void redDotsAuditStateAndSchoolLogoOnResume() {
		Index_Activity home = logIn();
		// Red dots come from loads started after login, so each one is awaited rather than
		// asserted at once. The mine-tab dots are awaited after switching to that tab.
		for (int dot : new int[] { R.id.iv_reddot, R.id.iv_classschedulereddot, R.id.iv_homeworkreddot }) {
			waitUntil("dot", () -> home.findViewById(dot).getVisibility() == View.VISIBLE);
		}
		click(home, R.id.rb_mine);
		for (int dot : new int[] { R.id.iv_honor_wallreddot, R.id.iv_exam_scoredot, R.id.iv_minereddot }) {
			waitUntil("dot", () -> home.findViewById(dot).getVisibility() == View.VISIBLE);
		}
		click(home, R.id.rb_index);
		// The portal now reports the child as pending, and the locally stored logo is made stale.
		// On resume, home must take both values from the portal; the waits read them back from the
		// app state.
		portal.setAuditStatus("2001", "0");
		myApp().getCurrentUser().getDefaultChild().setSchooldlogo("/upload/seed/old.png");
		resume(home);
		waitUntil("audit state taken over", () -> myApp().childAuditState() == 0);
		waitUntil("logo taken over",
				() -> "/upload/seed/s101.png".equals(myApp().getCurrentUser().getDefaultChild().getSchooldlogo()));
		// With the child now pending, the teacher tile toasts instead of opening.
		click(home, R.id.fl_teacher);
		assertToast("孩子信息处于待审核状态");
	}

	@Test
	public void visitorCityFromLocationThenChosenCitySchools() {
		// Stubbed location properties make the visitor's city Beijing with code 131. The school
		// list for that city settles empty.
		System.setProperty("stub.location.city", "北京市");
		System.setProperty("stub.location.citycode", "131");
		Index_Activity home = firstLaunch();
		assertEquals("北京市", text(home, R.id.tv_topTitle));
		waitUntil("schools of 北京市", () -> myApp().getLocationBean().isHasload());
		assertEquals(0, rows(waitItems(home, R.id.prl_tourist, 0).getRefreshableView()));

		// Tapping the title opens the city chooser. Group row 0 expands the first province, which
		// makes position 1 its first city, Guangzhou. Tapping that city closes the chooser and
		// stores code 257.
		click(home, R.id.tv_topTitle);
		Index_ChoiceCity_Activity city = follow(home, Index_ChoiceCity_Activity.class);
		assertEquals("选择城市", text(city, R.id.tv_topTitle));
		ExpandableListView provinces = city.getExpandableListView();
		waitUntil("provinces", () -> provinces.getExpandableListAdapter().getGroupCount() == 2);
		tapRow(provinces, 0);
		assertTrue(provinces.isGroupExpanded(0));
		assertEquals("广州市", text(row(provinces, 1), R.id.tv_city));
		tapRow(provinces, 1);
		assertTrue(city.isFinishing());
		assertEquals("257", myApp().getLocationBean().getCityCode());

		// Resuming makes home read the chosen city. Its school list then settles at two items, and
		// position 1 opens a school's detail page.
		resume(home);
		assertEquals("广州市", text(home, R.id.tv_topTitle));
		PullToRefreshAdapterViewBase<?> schools = waitItems(home, R.id.prl_tourist, 2);
		tapRow(schools.getRefreshableView(), 1);
		Index_SchoolDetail_Activity school = follow(home, Index_SchoolDetail_Activity.class);
		assertEquals("广州市第一实验小学", text(school, R.id.tv_schoolname));
	}

	@Test
	public void searchSchoolsByNameAndPickOne() {
		Index_Activity home = firstLaunch();
		click(home, R.id.iv_topRight);
		Index_TouristSearch_Activity search = follow(home, Index_TouristSearch_Activity.class);
		// The search screen first lists two schools. The keyword 育才 narrows the list to one, which
		// is then opened from position 1.
		PullToRefreshAdapterViewBase<?> list = waitItems(search, R.id.pl_search_list, 2);
		type(search, R.id.et_content, "育才");
		click(search, R.id.tv_search);
		waitItems(search, R.id.pl_search_list, 1);
		tapRow(list.getRefreshableView(), 1);
		Index_SchoolDetail_Activity school = follow(search, Index_SchoolDetail_Activity.class);
		assertEquals("广州市越秀区育才小学", text(school, R.id.tv_schoolname));

		// Started with flag 1, the search acts as a picker: a tapped school finishes the screen
		// with RESULT_OK and puts the Index_School_Bean under "school". Position 2 gives id 102.
		Index_TouristSearch_Activity pick = start(Index_TouristSearch_Activity.class,
				new Intent(app, Index_TouristSearch_Activity.class).putExtra("flag", 1));
		PullToRefreshAdapterViewBase<?> all = waitItems(pick, R.id.pl_search_list, 2);
		tapRow(all.getRefreshableView(), 2);
		assertTrue(pick.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pick).getResultCode());
		Index_School_Bean picked = (Index_School_Bean) shadowOf(pick).getResultIntent().getSerializableExtra("school");
		assertEquals("102", picked.getId());
	}

	@Test
	public void loggedInHomeSchoolPanelAndAdvertBanners() {
		Index_Activity home = logIn();
		// A logged-in home shows the user panel in place of the visitor school list.
		assertEquals(View.VISIBLE, home.findViewById(R.id.pl_userview).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.prl_tourist).getVisibility());
		assertEquals("广州市第一实验小学", text(home, R.id.tv_schoolname));
		assertEquals("天河区", text(home, R.id.tv_schoolarea));
		ViewPager banners = (ViewPager) home.findViewById(R.id.vp_index_viewpaper);
		assertEquals(2, banners.getAdapter().getCount());
		assertEquals(View.GONE, home.findViewById(R.id.iv_discover_banner).getVisibility());
		assertEquals(0, banners.getCurrentItem());
		// Idling five seconds of main-looper time lets the banner's timed advance run, so the
		// pager moves from page 0 to page 1.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(1, banners.getCurrentItem());

		// Tapping the banner page tagged 1 opens that advert in the HTML screen; the loaded URL
		// ends with the advert's id and type index.
		View page = banners.findViewWithTag(1);
		page.performClick();
		Index_HtmlShow_Activity advert = follow(home, Index_HtmlShow_Activity.class);
		assertTrue(loadedUrl(advert, R.id.web_htmlshow).endsWith("/webview.jsp?id=15002&type=index"));
	}

	@Test
	public void schoolHomePageIntroHonoursNewsAndFacilities() {
		firstLaunch();
		// The school page needs no login and is started directly, after a first launch.
		Index_SchoolDetail_Activity school = start(Index_SchoolDetail_Activity.class, schoolIntent());
		assertEquals("学校首页", text(school, R.id.tv_topTitle));
		assertEquals(2, ((ViewPager) school.findViewById(R.id.vp_index_viewpaper)).getAdapter().getCount());
		// The intro and honour tiles open the same HTML screen, with the school id 101 and their
		// own type in the URL.
		click(school, R.id.fl_schoolintr);
		Index_HtmlShow_Activity intro = follow(school, Index_HtmlShow_Activity.class);
		assertEquals("学校简介", text(intro, R.id.tv_topTitle));
		assertTrue(loadedUrl(intro, R.id.web_htmlshow).endsWith("?id=101&type=schoolintr"));
		click(school, R.id.fl_schoolhonor);
		Index_HtmlShow_Activity honour = follow(school, Index_HtmlShow_Activity.class);
		assertTrue(loadedUrl(honour, R.id.web_htmlshow).endsWith("?id=101&type=schoolhonor"));

		click(school, R.id.fl_latestnews);
		SchoolDetail_Latestnews_Activity news = follow(school, SchoolDetail_Latestnews_Activity.class);
		assertEquals("学校动态", text(news, R.id.tv_topTitle));
		// News is paged past its end and back, then keeps two items. Row 1 shows the sports-day
		// headline, and tapping it opens that article with id 17001.
		pageOverEnd(news, R.id.prl_schooldetail_latestnews, 2);
		ListView newsList = (ListView) waitItems(news, R.id.prl_schooldetail_latestnews, 2).getRefreshableView();
		assertEquals("我校举行秋季运动会", text(row(newsList, 1), R.id.tv_newsname));
		tapRow(newsList, 1);
		Index_HtmlShow_Activity article = follow(news, Index_HtmlShow_Activity.class);
		assertEquals("我校举行秋季运动会", text(article, R.id.tv_topTitle));
		assertTrue(loadedUrl(article, R.id.web_htmlshow).endsWith("?id=17001&type=latestnews"));

		// The devices screen has photo and video tabs, and each pages over its end. The play
		// button on the first video sends ACTION_VIEW with type video/mp4 and the seeded file's
		// URL.
		click(school, R.id.fl_device);
		SchoolDetail_Devices_Activity devices = follow(school, SchoolDetail_Devices_Activity.class);
		pageOverEnd(devices, R.id.prl_image, 2);
		click(devices, R.id.rb_video);
		pageOverEnd(devices, R.id.gv_video, 2);
		AbsListView videos = waitItems(devices, R.id.gv_video, 2).getRefreshableView();
		row(videos, 0).findViewById(R.id.iv_play).performClick();
		Intent play = shadowOf(devices).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("video/mp4", play.getType());
		assertTrue(play.getDataString().endsWith("/upload/seed/v1.mp4"));
	}

	@Test
	public void encyclopediaListPagingAndArticle() {
		Index_Activity home = logIn();
		click(home, R.id.fl_Encyclopedia);
		Index_Encyclopedia_Activity encyclopedia = follow(home, Index_Encyclopedia_Activity.class);
		// After paging, position 1 shows one article title while tapping position 2 opens another,
		// with id 16001.
		pageOverEnd(encyclopedia, R.id.prl_encyclopedia, 2);
		ListView list = (ListView) waitItems(encyclopedia, R.id.prl_encyclopedia, 2).getRefreshableView();
		assertEquals("小学生作息时间建议", text(row(list, 1), R.id.tv_title));
		tapRow(list, 2);
		Index_HtmlShow_Activity article = follow(encyclopedia, Index_HtmlShow_Activity.class);
		assertEquals("如何培养孩子的阅读习惯", text(article, R.id.tv_topTitle));
		assertTrue(loadedUrl(article, R.id.web_htmlshow).endsWith("?id=16001&type=encyclopedia"));
	}

	@Test
	public void activitiesListPagingAndLink() {
		logIn();
		// Activities reuse the news screen with type "activity". Their items open WebViewActivity
		// with the full portal URL rather than the HTML show screen.
		SchoolDetail_Latestnews_Activity activities = start(SchoolDetail_Latestnews_Activity.class,
				new Intent(app, SchoolDetail_Latestnews_Activity.class).putExtra("type", "activity"));
		assertEquals("活动", text(activities, R.id.tv_topTitle));
		pageOverEnd(activities, R.id.prl_schooldetail_latestnews, 2);
		ListView list = (ListView) waitItems(activities, R.id.prl_schooldetail_latestnews, 2).getRefreshableView();
		assertEquals("科技", text(row(list, 1), R.id.tv_active_type));
		tapRow(list, 1);
		WebViewActivity page = follow(activities, WebViewActivity.class);
		assertEquals("详情", text(page, R.id.tv_topTitle));
		assertEquals("http://school-portal.example/jiaxiaotong/webview.jsp?id=18002&type=activity",
				loadedUrl(page, R.id.webview));
	}

	@Test
	public void teachersCallTextAndPosts() {
		logIn();
		Index_Teacher_Activity teachers = start(Index_Teacher_Activity.class, null);
		assertEquals("任课老师", text(teachers, R.id.tv_topTitle));
		// Each teacher cell's phone and message buttons send ACTION_CALL and ACTION_SENDTO to that
		// teacher's number. Tapping the cell itself opens that teacher's post history, keyed by
		// userType teacher and userId 3001.
		AbsListView grid = waitItems(teachers, R.id.gv_image, 2).getRefreshableView();
		View cell = row(grid, 0);
		assertEquals("王老师", text(cell, R.id.tv_name));
		assertEquals("语文", text(cell, R.id.tv_kemu));
		cell.findViewById(R.id.iv_takephone).performClick();
		Intent call = shadowOf(teachers).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000001", call.getDataString());
		cell.findViewById(R.id.iv_message).performClick();
		Intent sms = shadowOf(teachers).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000001", sms.getDataString());

		tapRow(grid, 0);
		CircleClass_PublishHistory_Activity posts = follow(teachers, CircleClass_PublishHistory_Activity.class);
		assertEquals("teacher", posts.getIntent().getStringExtra("userType"));
		assertEquals("3001", posts.getIntent().getStringExtra("userId"));
		waitItems(posts, R.id.prl_classcircle, 2);
	}

	@Test
	public void photoViewerCounterFollowsSwipesAndTapCloses() {
		SchoolDetail_Devices_Activity devices = devices();
		AbsListView photos = waitItems(devices, R.id.prl_image, 2).getRefreshableView();
		// Opening from the photo at position 2 shows the counter 2/2, and each swipe must move the
		// counter as asserted.
		row(photos, 2).findViewById(R.id.iv_logo).performClick();
		ImgLookActivity viewer = follow(devices, ImgLookActivity.class);
		assertEquals("2/2", text(viewer, R.id.textview_index));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.imageview_detail);
		swipe(pager, -200);
		assertEquals("1/2", text(viewer, R.id.textview_index));
		swipe(pager, 200);
		assertEquals("2/2", text(viewer, R.id.textview_index));
		// The pager keeps neighbouring pages as children. The page on screen is the child whose
		// left and right bounds contain the centre of the scrolled viewport, and tapping it must
		// close the viewer.
		View shown = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			View c = pager.getChildAt(i);
			int mid = pager.getScrollX() + pager.getWidth() / 2;
			if (c.getLeft() <= mid && mid < c.getRight()) shown = c;
		}
		shown.performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void checkInRecordsOpenEmpty() {
		logIn();
		// The seeded child has no check-ins, so the record list opens empty.
		Index_Check_Activity check = start(Index_Check_Activity.class, null);
		assertEquals("打卡记录", text(check, R.id.tv_topTitle));
		assertEquals(0, rows(list(check, R.id.prl_check)));
	}
}
