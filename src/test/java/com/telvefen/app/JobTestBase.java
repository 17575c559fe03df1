package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alipay.sdk.app.PayTask;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.vc.activity.Index_Activity;
import com.telvefen.app.vc.activity.Login_Index_Activity;
import com.telvefen.app.vc.activity.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import portal.PortalServer;

/** Starts the portal stand-in for each test and drives the app as its host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	/** The seeded parent 1001 (PORTAL.md §5): default child 2001, approved, package unpaid. */
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "123456";

	protected PortalServer portal;
	protected Application app;

	@Before
	public void startPortal() throws Exception {
		portal = PortalServer.start();
		portal.reset();
		app = RuntimeEnvironment.getApplication();
		for (String key : new String[] { "stub.signin.uid", "stub.signin.name", "stub.location.city",
				"stub.location.citycode", "stub.update.version" }) {
			System.clearProperty(key);
		}
		PayTask.paid = false;
		JPushInterface.alias = null;
	}

	/** No late reply of this test reaches the next one. */
	@After
	public void finishActivities() {
		settle();
		MyApplication.finishAllActivity();
	}

	/** Waits until the requests under way are answered and their replies handled. */
	protected void settle() {
		waitUntil("requests answered", () -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(th -> th.getName().equals("HttpUtils") && th.getState() == Thread.State.RUNNABLE));
		ShadowLooper.idleMainLooper();
	}

	/** Runs main-thread work until the condition holds; replies from the stand-in arrive meanwhile. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.getAsBoolean()) return;
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Waits for a toast with exactly this text. */
	protected void waitForToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent == null ? new Intent(app, cls) : intent).setup().get();
	}

	/** The launcher activity, found through the manifest as the host finds it. */
	protected WelcomeActivity launchApp() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(WelcomeActivity.class, launch);
	}

	/** Waits for `from` to start the given activity, then starts it with that intent. */
	protected <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent[] next = new Intent[1];
		waitUntil("start of " + cls.getSimpleName(), () -> {
			Intent i = shadowOf(from).getNextStartedActivity();
			while (i != null && (i.getComponent() == null || !cls.getName().equals(i.getComponent().getClassName()))) {
				i = shadowOf(from).getNextStartedActivity();
			}
			next[0] = i;
			return i != null;
		});
		return start(cls, next[0]);
	}

	/** The activity goes to the background and comes back, as when a screen above it closes. */
	protected void resume(Activity a) {
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		ShadowLooper.idleMainLooper();
	}

	protected void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected MyApplication myApp() {
		return MyApplication.myApplication;
	}

	/**
	 * A returning launch (splash, adverts, home as a visitor), then the seeded parent logged in through
	 * the login screen; returns the home screen the login opens.
	 */
	protected Index_Activity logIn() {
		app.getSharedPreferences("telvefen", 0).edit().putString("isfirst", "false").commit();
		follow(launchApp(), Index_Activity.class);
		Login_Index_Activity login = start(Login_Index_Activity.class, null);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		waitUntil("login", () -> myApp().getUser_2() != null);
		Index_Activity home = follow(login, Index_Activity.class);
		assertNotNull(myApp().getUser_2().getDefaultChild());
		return home;
	}

	/** A drag on a pull-to-refresh view: down (dy > 0) at the top refreshes, up (dy < 0) at the end pages. */
	protected void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		int y0 = dy > 0 ? 100 : 400;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, y0 + dy / 2, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, y0 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, y0 + dy, 0));
	}

	protected static void assertToast(String text) {
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}
}
