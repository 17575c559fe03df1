/*
 * Drives the launch, login, third-party sign-in, registration, password reset, document, logout
 * and push-alias flows end to end through real activity screens under Robolectric. Each step
 * follows the started activity and then checks toasts, the saved login preferences, the
 * application's current user and the JPush alias. Several tests clear the user and launch again
 * within one test, calling settle between the parts. Helpers fillData, addChild, loginScreen and
 * settings walk the screen sequences that the tests share.
 */
package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.model.bean.DefaultChildBean;
import com.telvefen.app.model.bean.RegisterUser;
import com.telvefen.app.vc.activity.Index_Activity;
import com.telvefen.app.vc.activity.Login_AddChild_Activity;
import com.telvefen.app.vc.activity.Login_FillData_Activity;
import com.telvefen.app.vc.activity.Login_Index_Activity;
import com.telvefen.app.vc.activity.Login_Register_Activity;
import com.telvefen.app.vc.activity.Login_ResetPwd_Activity;
import com.telvefen.app.vc.activity.Login_UserProtocol_Activity;
import com.telvefen.app.vc.activity.Mine_Settings_Activity;
import com.telvefen.app.vc.activity.Mine_SwitchChild_Activity;
import com.telvefen.app.vc.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import cn.jpush.android.api.JPushInterface;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/** Launch and account flows, each from its screen as the app opens it. */
public class AccountFlowsTest extends AppTestBase {
	/**
	 * Expected saved value of telvefen_password after a phone login with PASSWORD; the launch test
	 * also seeds it as if it had been saved.
	 */
	static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

	@Test
	public void returningLaunchLogsInWithSavedCredentialsElseVisitorHome() {
		// Seeds a returning user: first-run flag off, phone and saved password, and login way 0,
		// which the later cases show to mean phone login.
		prefs().edit().putString("isfirst", "false").putString("telvefen_accounts", PHONE)
				.putString("telvefen_password", MD5_123456).putString("telvefen_loginway", "0").commit();
		WelcomeActivity welcome = launchApp();
		assertEquals(View.VISIBLE, welcome.findViewById(R.id.iv_qidongye).getVisibility());
		assertEquals(View.GONE, welcome.findViewById(R.id.as_qidongye).getVisibility());
		follow(welcome, Index_Activity.class);
		assertToast("登录成功");
		// The saved phone login made user 1001 current, fetched two adverts and set the alias
		// parent2001 for the default child.
		assertEquals("1001", myApp().getCurrentUser().getId());
		assertEquals(2, myApp().getAdverList().size());
		assertEquals("parent2001", JPushInterface.alias);

		// a saved third-party key signs in through thirdPartySignIn
		settle();
		// Clearing the current user first means the later assertions can only pass if this launch
		// logs in again.
		myApp().setUser(null);
		// Login way 1 with the md5 of platform name plus uid as the password, the same key that a
		// QQ sign-in saves in thirdPartySignInCancelledUnknownAndKnown.
		prefs().edit().putString("telvefen_password", DataUtil.md5("qqQQUID0001")).putString("telvefen_loginway", "1").commit();
		follow(launchApp(), Index_Activity.class);
		assertEquals("1001", myApp().getCurrentUser().getId());
		assertEquals("1", myApp().getCurrentUser().getLoginWay());

		// nothing saved: home as a visitor
		settle();
		myApp().setUser(null);
		// An empty account name counts as nothing saved, so the launch goes home with no user.
		prefs().edit().putString("telvefen_accounts", "").commit();
		follow(launchApp(), Index_Activity.class);
		assertNull(myApp().getCurrentUser());
	}

	@Test
	public void phoneLoginFromVisitorHomeGoesToTheAskingScreen() {
		Login_Index_Activity login = loginScreen();
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		waitForToast("登录成功");
		// The login screen starts home, passing Index_Activity as ToActivity, and finishes itself.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Index_Activity.class.getName(), next.getComponent().getClassName());
		assertEquals(Index_Activity.class, next.getSerializableExtra("ToActivity"));
		assertTrue(login.isFinishing());
		// A successful phone login saves the account, the password value and login way 0 for the
		// next launch.
		SharedPreferences p = prefs();
		assertEquals(PHONE, p.getString("telvefen_accounts", null));
		assertEquals(MD5_123456, p.getString("telvefen_password", null));
		assertEquals("0", p.getString("telvefen_loginway", null));
		assertEquals("张伟", myApp().getCurrentUser().getName());
		assertEquals("parent2001", JPushInterface.alias);
	}

	@Test
	public void parentWithoutDefaultChildLogsInAndAgainAtLaunch() {
		portal.dropDefaultChild("1001");
		Login_Index_Activity login = loginScreen();
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		follow(login, Index_Activity.class);
		assertToast("登录成功");
		assertNull(myApp().getCurrentUser().getDefaultChild());
		// With no default child the alias falls back to parent0, yet login and home still work.
		assertEquals("parent0", JPushInterface.alias);

		// the saved credentials log in at the next launch
		settle();
		myApp().setUser(null);
		follow(launchApp(), Index_Activity.class);
		assertToast("登录成功");
		assertEquals("1001", myApp().getCurrentUser().getId());
	}

	@Test
	public void thirdPartySignInCancelledUnknownAndKnown() {
		Login_Index_Activity login = loginScreen();
		// Before any uid property is set here, the Weibo sign-in is expected to end with the
		// cancelled toast.
		login.findViewById(R.id.tv_login_weibo).performClick();
		waitForToast("已取消");

		// An unknown WeChat uid opens the fill-data screen with a RegisterUser carrying the raw
		// uid as password, platform wechat and login way 1, and nobody is logged in.
		System.setProperty("stub.signin.uid", "WXUID0099");
		login.findViewById(R.id.tv_login_wechat).performClick();
		RegisterUser bean = (RegisterUser) follow(login, Login_FillData_Activity.class).getIntent().getSerializableExtra("bean");
		assertEquals("WXUID0099", bean.getPassword());
		assertEquals("wechat", bean.getPlatform());
		assertEquals("1", bean.getLoginWay());
		assertNull(myApp().getCurrentUser());

		// A known QQ uid logs in directly, saving the md5 of platform plus uid, here qqQQUID0001,
		// with login way 1.
		System.setProperty("stub.signin.uid", "QQUID0001");
		login.findViewById(R.id.tv_login_qq).performClick();
		follow(login, Index_Activity.class);
		assertToast("登录成功");
		assertEquals("1001", myApp().getCurrentUser().getId());
		assertEquals(DataUtil.md5("qqQQUID0001"), prefs().getString("telvefen_password", null));
		assertEquals("1", prefs().getString("telvefen_loginway", null));
	}

	@Test
	public void registerByPhoneAndByThirdParty() throws Exception {
		Login_Index_Activity login = loginScreen();
		// The top-right button of the login screen opens registration.
		login.findViewById(R.id.btn_topRight).performClick();
		Login_Register_Activity reg = follow(login, Login_Register_Activity.class);
		type(reg, R.id.et_phone, "13800000011");
		reg.findViewById(R.id.btn_get_verify_code).performClick();
		waitForToast("验证码发送成功");
		// The code that the portal last sent to this phone is typed back, as a user would type it.
		type(reg, R.id.et_verify_code, portal.lastSmsCode("13800000011"));
		type(reg, R.id.et_new_pwd, "abc123");
		type(reg, R.id.et_confirm_pwd, "abc123");
		reg.findViewById(R.id.btn_register).performClick();
		Login_FillData_Activity fill = follow(reg, Login_FillData_Activity.class);
		Login_AddChild_Activity add = fillData(fill, "13800000011");
		// The female radio button picked in fillData is carried to the add-child screen as sex 2.
		assertEquals("2", ((RegisterUser) add.getIntent().getSerializableExtra("bean")).getSex());
		addChild(add);
		DefaultChildBean child = myApp().getCurrentUser().getDefaultChild();
		assertEquals("陈小乐", child.getChildName());
		// School 101 is the school that addChild picks by name; the photo upload gives a logo path
		// under /upload/.
		assertEquals("101", child.getSchooldid());
		assertTrue(child.getLogo().startsWith("/upload/"));
		assertEquals(0, myApp().childAuditState());
		// Phone registration saves the md5 of the typed password, not the plain text.
		assertEquals(DataUtil.md5("abc123"), prefs().getString("telvefen_password", null));

		// third party: unknown account -> fill data -> add child -> thirdPartyRegister -> sign-in
		settle();
		// Log out before the third-party part, so the login screen starts with no user.
		myApp().logout();
		System.setProperty("stub.signin.uid", "WBUID0042");
		login = start(Login_Index_Activity.class, null);
		login.findViewById(R.id.tv_login_weibo).performClick();
		// An unknown Weibo uid goes through the same fill-data and add-child screens, then ends
		// logged in with the filled phone as user name and login way 1.
		addChild(fillData(follow(login, Login_FillData_Activity.class), "13800000012"));
		assertEquals("13800000012", myApp().getCurrentUser().getUserName());
		assertEquals("1", myApp().getCurrentUser().getLoginWay());
		assertEquals("0", myApp().getCurrentUser().getDefaultChild().getAuditStatus());
		assertEquals(DataUtil.md5("weiboWBUID0042"), prefs().getString("telvefen_password", null));
	}

	/**
	 * Fills in the name, the given phone and female, then returns the add-child screen that the
	 * next button opens.
	 */
	private Login_AddChild_Activity fillData(Login_FillData_Activity fill, String phone) {
		type(fill, R.id.et_user_name, "陈静");
		type(fill, R.id.et_phone, phone);
		((RadioButton) fill.findViewById(R.id.rbtn_female)).setChecked(true);
		fill.findViewById(R.id.btn_next).performClick();
		return follow(fill, Login_AddChild_Activity.class);
	}

	/** Photo, school picked through the search screen, second class, confirm. */
	private void addChild(Login_AddChild_Activity add) throws Exception {
		MineFlowsTest.pickPhoto(this, add);
		MineFlowsTest.pickSchool(this, add, "广州市第一实验小学", "一年级(1)班");
		TextView clazz = (TextView) add.findViewById(R.id.tv_clazz);
		assertEquals("广州市第一实验小学", text(add, R.id.tv_school));
		clazz.performClick();
		// The class picker opens as a popup whose first child holds one row per class; this school
		// has two, and the second row is picked.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		ViewGroup rows = (ViewGroup) ((ViewGroup) popup.getContentView()).getChildAt(0);
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(1).findViewById(R.id.tv_string).performClick();
		assertEquals("一年级(2)班", clazz.getText().toString());

		type(add, R.id.et_user_name, "陈小乐");
		// Confirming lands on home with the login-success toast, in both the phone and the
		// third-party registration path.
		add.findViewById(R.id.btn_confirm).performClick();
		follow(add, Index_Activity.class);
		assertToast("登录成功");
	}

	@Test
	public void resetForgottenPassword() {
		Login_Index_Activity login = loginScreen();
		login.findViewById(R.id.tv_reset_pwd).performClick();
		Login_ResetPwd_Activity reset = follow(login, Login_ResetPwd_Activity.class);
		type(reset, R.id.et_phone, PHONE);
		reset.findViewById(R.id.btn_get_verify_code).performClick();
		waitForToast("验证码发送成功");
		type(reset, R.id.et_verify_code, portal.lastSmsCode(PHONE));
		type(reset, R.id.et_new_pwd, "654321");
		type(reset, R.id.et_confirm_pwd, "654321");
		reset.findViewById(R.id.btn_confirm).performClick();
		waitForToast("修改成功");
		assertTrue(reset.isFinishing());

		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		login.findViewById(R.id.btn_login).performClick();
		// After the reset the old password is refused and leaves no user, and the new one logs in.
		waitForToast("用户名或密码错误");
		assertNull(myApp().getCurrentUser());
		type(login, R.id.et_pwd, "654321");
		login.findViewById(R.id.btn_login).performClick();
		follow(login, Index_Activity.class);
		assertEquals("1001", myApp().getCurrentUser().getId());
	}

	@Test
	public void agreementFromRegisterAndAboutUsFromSettings() {
		// Registration and settings open the same document screen with different titles; the text
		// arrives later, hence waitUntil on the exact content.
		Login_Register_Activity reg = start(Login_Register_Activity.class, null);
		reg.findViewById(R.id.tv_protocol).performClick();
		Login_UserProtocol_Activity doc = follow(reg, Login_UserProtocol_Activity.class);
		assertEquals("用户协议", text(doc, R.id.tv_topTitle));
		waitUntil("agreement", () -> text(doc, R.id.tv_content).equals("欢迎使用本应用。使用前请仔细阅读本协议。\n用户应妥善保管账号和密码。"));

		Mine_Settings_Activity settings = settings();
		settings.findViewById(R.id.tv_about_us).performClick();
		Login_UserProtocol_Activity about = follow(settings, Login_UserProtocol_Activity.class);
		assertEquals("关于我们", text(about, R.id.tv_topTitle));
		waitUntil("about us", () -> text(about, R.id.tv_content).equals("本应用为家长提供孩子在校信息服务。\n客服电话：020-00000000"));
	}

	@Test
	public void logoutAfterConfirmClearsCredentials() {
		Mine_Settings_Activity settings = settings();
		settings.findViewById(R.id.btn_logout).performClick();
		// This is BeSureDialog's cancel path: the dialog closes without logging out.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
		assertNotNull(myApp().getCurrentUser());

		settings.findViewById(R.id.btn_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("是否确认注销帐号", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
		dialog.findViewById(R.id.btn_sure).performClick();
		assertToast("注销成功");
		follow(settings, Login_Index_Activity.class);
		assertTrue(settings.isFinishing());
		assertNull(myApp().getCurrentUser());
		// Confirmed logout blanks the saved account and password rather than removing them, and
		// resets the alias to parent0.
		assertEquals("", prefs().getString("telvefen_accounts", null));
		assertEquals("", prefs().getString("telvefen_password", null));
		assertEquals("parent0", JPushInterface.alias);
	}

	@Test
	public void pushAliasFollowsTheUserAndWeChatRefreshRegistersTheApp() {
		Index_Activity home = logIn();
		assertEquals("parent2001", JPushInterface.alias);
		click(home, R.id.rb_mine);
		home.findViewById(R.id.tv_switch_child).performClick();
		Mine_SwitchChild_Activity sw = follow(home, Mine_SwitchChild_Activity.class);
		ListView list = list(sw, R.id.lv_child);
		// Children load later; the third row is built straight from the adapter so its switch
		// button can be pressed.
		waitUntil("children", () -> list.getAdapter().getCount() >= 3);
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("张小红", text(row, R.id.tv_name));
		row.findViewById(R.id.btn_switch).performClick();
		waitForToast("切换成功");
		assertEquals("parent2002", JPushInterface.alias);

		// leaving with two back presses
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("parent2002", JPushInterface.alias);
		// Only the second back press, which finishes home, resets the alias to parent0; the first
		// leaves it unchanged.
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("parent0", JPushInterface.alias);
		assertTrue(home.isFinishing());

		// Clearing the recorded app id first shows that the WeChat refresh broadcast by itself
		// registers the app again once the main looper runs.
		WXAPIFactory.registeredAppId = null;
		app.sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		ShadowLooper.idleMainLooper();
		assertEquals("YOUR_WX_APP_ID", WXAPIFactory.registeredAppId);
	}

	/** The login screen as the visitor's "mine" tab opens it. */
	private Login_Index_Activity loginScreen() {
		Index_Activity home = returningLaunch();
		home.findViewById(R.id.rb_mine).performClick();
		return follow(home, Login_Index_Activity.class);
	}

	/**
	 * Logs in, then opens the mine tab and its top-right icon to reach settings.
	 */
	private Mine_Settings_Activity settings() {
		Index_Activity home = logIn();
		home.findViewById(R.id.rb_mine).performClick();
		home.findViewById(R.id.iv_topRight).performClick();
		settle();
		return follow(home, Mine_Settings_Activity.class);
	}
}
