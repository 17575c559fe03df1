package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.common.views.pulltorefresh.library.PullToRefreshBase;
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

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import cn.jpush.android.api.JPushInterface;
import portal.PortalServer;

/** Starts the portal stand-in for each test and drives the app as its host would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/** The seeded parent 1001 (stubs/portal/seed.json): default child 2001, approved, package unpaid. */
	protected static final String PHONE = "13800000001";
	protected static final String PASSWORD = "123456";
	/** The toast of a request that gets no answer. */
	protected static final String NET = "连接服务器失败，请检查你的网络";

	/** The portal's http.proxyPort, as its first start() set it. */
	private static String portalPort;

	protected PortalServer portal;
	protected Application app;

	@Before
	public void startPortal() throws Exception {
		portal = PortalServer.start();
		if (portalPort == null) portalPort = System.getProperty("http.proxyPort");
		goOnline();
		portal.reset();
		app = RuntimeEnvironment.getApplication();
		for (String key : new String[] { "stub.signin.uid", "stub.signin.name", "stub.location.city",
				"stub.location.citycode", "stub.update.version" }) {
			System.clearProperty(key);
		}
		PayTask.paid = false;
		JPushInterface.alias = null;
	}

	/** All HTTP goes to a closed port, until goOnline() or the next test. */
	protected void goOffline() throws IOException {
		try (ServerSocket closed = new ServerSocket(0)) {
			System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
		}
	}

	/** HTTP goes to the portal again. */
	protected void goOnline() {
		System.setProperty("http.proxyPort", portalPort);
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

	/** A first launch: the last guide page's button opens home as a visitor. */
	protected Index_Activity firstLaunch() {
		return leaveGuidePages(launchApp());
	}

	/** Turns to the last guide page and taps its button; home as a visitor. */
	protected Index_Activity leaveGuidePages(WelcomeActivity welcome) {
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.as_qidongye);
		pager.setCurrentItem(2);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
		}
		return follow(welcome, Index_Activity.class);
	}

	/** A returning launch with nothing saved: splash, adverts fetched, home as a visitor. */
	protected Index_Activity returningLaunch() {
		prefs().edit().putString("isfirst", "false").commit();
		return follow(launchApp(), Index_Activity.class);
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("telvefen", 0);
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Checks that `child` has finished and hands its result to `parent`, as the system does. */
	protected static void returnTo(Activity child, Activity parent) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	/** A photo as the camera or the gallery leaves it. */
	protected static File photo(File f) throws IOException {
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** Answers the gallery pick that `a` started with a photo. */
	protected void pickedPhoto(Activity a, Intent pick) throws IOException {
		File f = photo(File.createTempFile("pick", ".jpg", app.getCacheDir()));
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The list or grid with this id, or the one inside the pull-to-refresh view with it; null while neither is there. */
	@SuppressWarnings("unchecked")
	protected static <T extends AbsListView> T list(Activity a, int id) {
		View v = a.findViewById(id);
		return (T) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
	}

	/** Rows of a list or grid, a list's header (the pull label) not counted; 0 before it has an adapter. */
	protected static int rows(AbsListView l) {
		int headers = l instanceof ListView ? ((ListView) l).getHeaderViewsCount() : 0;
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - headers;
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
		returningLaunch();
		Login_Index_Activity login = start(Login_Index_Activity.class, null);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		waitUntil("login", () -> myApp().getCurrentUser() != null);
		Index_Activity home = follow(login, Index_Activity.class);
		assertNotNull(myApp().getCurrentUser().getDefaultChild());
		return home;
	}

	/**
	 * Pulls a list or grid down at its top (dy > 0) or up at its end (dy < 0), checks that it refreshes and
	 * waits until the refresh ends.
	 */
	protected void pull(PullToRefreshBase<?> v, int dy) {
		AbsListView l = (AbsListView) v.getRefreshableView();
		frame();
		if (dy < 0) l.setSelection(l.getCount() - 1);
		// setSelection(0) outside touch mode skips the unselectable label row: scroll up by hand
		while (dy > 0 && l.getChildCount() > 0 && (l.getFirstVisiblePosition() > 0 || l.getChildAt(0).getTop() < 0)) {
			l.scrollListBy(-l.getHeight());
			frame();
		}
		frame();
		drag(v, dy);
		assertTrue(v.isRefreshing());
		waitUntil("refresh", () -> !v.isRefreshing());
	}

	/** Waits until the list with this id exists and has n rows. */
	protected <T extends AbsListView> T waitRows(Activity a, int id, int n) {
		waitUntil(n + " rows", () -> list(a, id) != null && rows(list(a, id)) == n);
		return list(a, id);
	}

	protected String loadedUrl(Activity a, int webId) {
		return shadowOf((android.webkit.WebView) a.findViewById(webId)).getLastLoadedUrl();
	}

	/** Page 1 (10 rows) shown, page 2 (2 rows) fails without network and the rows stay; the next pull up brings it. */
	protected void pageAfterFailure(Activity a, int id) throws IOException {
		waitRows(a, id, 10);
		PullToRefreshBase<?> v = a.findViewById(id);
		waitUntil("refresh", () -> !v.isRefreshing());
		goOffline();
		pull(v, -300);
		assertToast(NET);
		assertEquals(10, rows(list(a, id)));
		goOnline();
		pull(v, -300);
		waitUntil("page 2", () -> rows(list(a, id)) == 12);
	}

	/** Lets a frame pass: views are laid out. */
	protected static void frame() {
		ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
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
