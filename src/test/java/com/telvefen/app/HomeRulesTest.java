/*
 * Robolectric tests of the rules behind the home paths. They cover the pending-child and package
 * gates, the back-press exit window, the default city, search input checks, a teacher without a
 * number, server refusals and network failures, paging after a failed load, freeing the photo
 * viewer and screens started without their extras. They reuse HomeBase's list helpers together
 * with the base class's login, portal and toast checks.
 */
package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.common.views.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.telvefen.app.model.bean.ClassCourse_ChoiceOne_Bean;
import com.telvefen.app.vc.activity.CircleClass_PublishHistory_Activity;
import com.telvefen.app.vc.activity.ImgLookActivity;
import com.telvefen.app.vc.activity.Index_Activity;
import com.telvefen.app.vc.activity.Index_ChoiceCity_Activity;
import com.telvefen.app.vc.activity.Index_Encyclopedia_Activity;
import com.telvefen.app.vc.activity.Index_SchoolDetail_Activity;
import com.telvefen.app.vc.activity.SchoolDetail_Devices_Activity;
import com.telvefen.app.vc.activity.Index_Teacher_Activity;
import com.telvefen.app.vc.activity.Index_TouristSearch_Activity;
import com.telvefen.app.vc.activity.SchoolDetail_Latestnews_Activity;
import com.telvefen.app.vc.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class HomeRulesTest extends HomeBase {

	@Test
	public void pendingChildIsStoppedAtTheCircleTabAndEveryGatedTile() {
		// Pending is set on the portal before login, so the logged-in child starts pending. The
		// loop also covers the school-intro tile, which the next test opens for an approved child
		// without a package.
		portal.setAuditStatus("2001", "0");
		Index_Activity home = logIn();
		click(home, R.id.rb_classcircle);
		assertToast("孩子信息处于待审核状态");
		for (int tile : new int[] { R.id.fl_latestnews, R.id.fl_schoolintr, R.id.fl_homework, R.id.fl_classschedule,
				R.id.fl_check, R.id.fl_teacher, R.id.fl_activity }) {
			click(home, tile);
			assertToast("孩子信息处于待审核状态");
			assertNull(shadowOf(home).getNextStartedActivity());
		}
	}

	@Test
	public void mySchoolTileNeedsApprovalButNoPackage() {
		// An approved child without a paid package still reaches its own school page, with school
		// id 101.
		Index_Activity home = logIn();
		click(home, R.id.fl_schoolintr);
		Index_SchoolDetail_Activity school = follow(home, Index_SchoolDetail_Activity.class);
		assertEquals("101", school.getIntent().getStringExtra("schoolid"));
		assertEquals("广州市第一实验小学", text(school, R.id.tv_schoolname));
	}

	@Test
	public void backPressesMoreThanTwoSecondsApartDoNotExit() throws Exception {
		Index_Activity home = firstLaunch();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.dispatchKeyEvent(back);
		// The three-second sleep puts the second press outside the exit window, so it only toasts
		// again. A third press right after it exits.
		Thread.sleep(3000);
		home.dispatchKeyEvent(back);
		assertFalse(home.isFinishing());
		assertToast("再点击一次将退出校博士哦！");
		home.dispatchKeyEvent(back);
		assertTrue(home.isFinishing());
	}

	@Test
	public void visitorWithoutLocationFixGetsGuangzhouSchools() {
		// Without a stubbed location, the visitor falls back to Guangzhou with code 257.
		Index_Activity home = firstLaunch();
		assertEquals("广州市", text(home, R.id.tv_topTitle));
		assertEquals("257", myApp().getLocationBean().getCityCode());
		waitItems(home, R.id.prl_tourist, 2);
	}

	@Test
	public void schoolSearchNeedsAKeywordAndSaysWhenNothingMatches() {
		Index_TouristSearch_Activity search = start(Index_TouristSearch_Activity.class, null);
		PullToRefreshAdapterViewBase<?> list = waitItems(search, R.id.pl_search_list, 2);
		// An empty keyword toasts and keeps the two listed schools. A keyword that matches nothing
		// empties the list.
		click(search, R.id.tv_search);
		assertToast("请输入关键字进行搜索");
		assertEquals(2, rows(list.getRefreshableView()));
		type(search, R.id.et_content, "不存在的学校");
		click(search, R.id.tv_search);
		waitForToast("没有查找到相关学校");
		assertEquals(0, rows(list.getRefreshableView()));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void teacherWithoutNumberCannotBeCalledOrTexted() throws Exception {
		logIn();
		Index_Teacher_Activity teachers = start(Index_Teacher_Activity.class, null);
		AbsListView grid = waitItems(teachers, R.id.gv_image, 2).getRefreshableView();
		// The private field list is reached by reflection. Blanking teacher 1's phone there
		// changes the data the row buttons read, so both buttons must toast and start nothing.
		Field list = Index_Teacher_Activity.class.getDeclaredField("list");
		list.setAccessible(true);
		((ArrayList<ClassCourse_ChoiceOne_Bean>) list.get(teachers)).get(1).setPhone("");
		for (int button : new int[] { R.id.iv_takephone, R.id.iv_message }) {
			ShadowToast.reset();
			row(grid, 1).findViewById(button).performClick();
			assertToast("无法获取老师的号码");
			assertNull(shadowOf(teachers).getNextStartedActivity());
		}
	}

	@Test
	public void serverRefusalShowsItsMessage() {
		logIn();
		// The portal refuses the unknown id 1999. Its message becomes the toast, and the grid
		// stays empty.
		myApp().getCurrentUser().setId("1999");
		Index_Teacher_Activity teachers = start(Index_Teacher_Activity.class, null);
		waitForToast("用户不存在");
		assertEquals(0, rows(list(teachers, R.id.gv_image)));
	}

	@Test
	public void networkFailureShowsToastAndKeepsTheList() throws Exception {
		Index_Encyclopedia_Activity encyclopedia = start(Index_Encyclopedia_Activity.class, null);
		PullToRefreshAdapterViewBase<?> list = waitItems(encyclopedia, R.id.prl_encyclopedia, 2);
		// Offline, a pull to refresh toasts the network message, stops refreshing and keeps the
		// two loaded rows. The city chooser started offline shows the same toast and no provinces.
		goOffline();
		drag(list, 300);
		waitForToast(NET);
		assertFalse(list.isRefreshing());
		assertEquals(2, rows(list.getRefreshableView()));
		ShadowToast.reset();
		Index_ChoiceCity_Activity city = start(Index_ChoiceCity_Activity.class, null);
		ExpandableListView provinces = city.getExpandableListView();
		waitForToast(NET);
		assertEquals(0, provinces.getExpandableListAdapter().getGroupCount());
	}

	@Test
	public void pageLostToNetworkFailureComesWithTheNextPull() throws Exception {
		// Copies extra rows into each table the screens below page through. pageAfterFailure is
		// then run on each list: encyclopedia, news, activities, photos, videos and a teacher's
		// posts.
		for (String table : new String[] { "encyclopedias", "dynamics", "activities", "facilities", "posts" }) {
			portal.copyRows(table, 5);
		}
		logIn();
		pageAfterFailure(start(Index_Encyclopedia_Activity.class, null), R.id.prl_encyclopedia);
		for (String type : new String[] { "latestnews", "activity" }) {
			pageAfterFailure(start(SchoolDetail_Latestnews_Activity.class, new Intent(app, SchoolDetail_Latestnews_Activity.class)
					.putExtra("type", type).putExtra("schoolid", "101")), R.id.prl_schooldetail_latestnews);
		}
		SchoolDetail_Devices_Activity devices = devices();
		pageAfterFailure(devices, R.id.prl_image);
		click(devices, R.id.rb_video);
		pageAfterFailure(devices, R.id.gv_video);
		Index_Teacher_Activity teachers = start(Index_Teacher_Activity.class, null);
		tapRow(waitItems(teachers, R.id.gv_image, 2).getRefreshableView(), 0);
		pageAfterFailure(follow(teachers, CircleClass_PublishHistory_Activity.class), R.id.prl_classcircle);
	}

	@Test
	public void closedPhotoViewerIsFreed() {
		Intent show = new Intent(app, ImgLookActivity.class).putExtra("index", 0)
				.putExtra("imageUrls", new String[] { "http://school.example/app/upload/seed/f19001.png" });
		// Only a weak reference is kept to the destroyed viewer. The wait repeats garbage
		// collection until the reference is cleared, so it fails while anything still holds the
		// activity.
		WeakReference<ImgLookActivity> viewer = new WeakReference<>(
				Robolectric.buildActivity(ImgLookActivity.class, show).setup().pause().stop().destroy().get());
		waitUntil("viewer freed", () -> {
			System.gc();
			return viewer.get() == null;
		});
	}

	@Test
	public void screensStartedWithoutTheirExtrasSayItAndClose() {
		// The school page started without its name toasts and finishes. The news screen and the
		// web screen are started with no intent and each shows its own error toast; the web screen
		// also finishes.
		Index_SchoolDetail_Activity school = start(Index_SchoolDetail_Activity.class,
				new Intent(app, Index_SchoolDetail_Activity.class).putExtra("schoolid", "101"));
		assertToast("加载出错");
		assertTrue(school.isFinishing());
		start(SchoolDetail_Latestnews_Activity.class, null);
		assertToast("加载数据错误！");
		WebViewActivity page = start(WebViewActivity.class, null);
		assertToast("加载错误，请重新加载");
		assertTrue(page.isFinishing());
	}
}
