/*
 * Checks the first launch in one test: the welcome screen's guide pager holds three pages, and
 * leaving it reaches the home screen with two adverts loaded, no logged-in user and the home frame
 * shown.
 */
package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;

import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.vc.activity.Index_Activity;
import com.telvefen.app.vc.activity.WelcomeActivity;

import org.junit.Test;

public class LaunchTest extends AppTestBase {

	@Test
	public void firstLaunchShowsGuidePagesThenHomeAsVisitor() {
		assertTrue(app instanceof MyApplication);
		WelcomeActivity welcome = launchApp();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.as_qidongye);
		assertEquals(3, pager.getAdapter().getCount());

		Index_Activity home = leaveGuidePages(welcome);
		// Adverts are already loaded while no user is set, so the home screen works before any
		// login.
		assertEquals(2, myApp().getAdverList().size());
		assertNull(myApp().getCurrentUser());
		assertTrue(home.findViewById(R.id.fl_index).isShown());
	}
}
