package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.vc.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void firstLaunchShowsThreeGuidePages() throws Exception {
		assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telvefen.app");
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.as_qidongye);
		assertEquals(3, pager.getAdapter().getCount());
	}
}
