/*
 * Checks that each account screen rejects bad input locally with a toast before any request, and
 * that server refusals and network failures show up as toasts without logging anyone in. checked
 * expects the toast at once from the click; refused expects no toast at the click and the server's
 * message later. Most screens are started directly with a prepared RegisterUser bean instead of
 * being walked to.
 */
package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;

import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.model.bean.RegisterUser;
import com.telvefen.app.vc.activity.Index_Activity;
import com.telvefen.app.vc.activity.Login_AddChild_Activity;
import com.telvefen.app.vc.activity.Login_FillData_Activity;
import com.telvefen.app.vc.activity.Login_Index_Activity;
import com.telvefen.app.vc.activity.Login_Register_Activity;
import com.telvefen.app.vc.activity.Login_ResetPwd_Activity;
import com.telvefen.app.vc.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The input checks, server refusals and network failures the account flows rest on. */
public class AccountRulesTest extends AppTestBase {

	/** Clicks and checks the toast came at once, from the screen's own check. */
	private void checked(Activity a, int id, String toast) {
		// Reset, so that a toast left over from an earlier step cannot pass the check.
		ShadowToast.reset();
		click(a, id);
		assertToast(toast);
	}

	/** Clicks and checks the toast came only with the server's reply. */
	private void refused(Activity a, int id, String msg) {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		// An immediate toast would mean a local check fired instead, so none may appear before the
		// wait.
		assertNull(ShadowToast.getTextOfLatestToast());
		waitForToast(msg);
	}

	@Test
	public void loginChecksAndWrongPasswordRefusedByServer() {
		Login_Index_Activity login = start(Login_Index_Activity.class, null);
		checked(login, R.id.btn_login, "请输入手机号码");
		// Ten digits, and an eleven-digit number that does not start with 1, both fail the format
		// check.
		type(login, R.id.et_phone, "1380000000");
		checked(login, R.id.btn_login, "请输入正确的11位手机号码");
		type(login, R.id.et_phone, "23800000001");
		checked(login, R.id.btn_login, "请输入正确的11位手机号码");
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, "12345");
		// A five-character password is refused locally with the same message the server uses, so
		// only the toast timing tells the two apart.
		checked(login, R.id.btn_login, "用户名或密码错误");
		type(login, R.id.et_pwd, "1234567");
		refused(login, R.id.btn_login, "用户名或密码错误");
		assertNull(myApp().getCurrentUser());
		assertFalse(login.isFinishing());
		assertNull(prefs().getString("telvefen_accounts", null));
	}

	@Test
	public void registerChecksSmsCodeAndCountdown() {
		Login_Register_Activity reg = start(Login_Register_Activity.class, null);
		checked(reg, R.id.btn_get_verify_code, "请输入手机号码");
		type(reg, R.id.et_phone, "138000");
		checked(reg, R.id.btn_get_verify_code, "请输入正确的11位手机号码");
		type(reg, R.id.et_phone, PHONE);
		// A phone that is already registered is refused by the server when it asks for a code.
		refused(reg, R.id.btn_get_verify_code, "该手机号已注册");

		type(reg, R.id.et_phone, "13800000021");
		// Registering without a code is refused locally, before any code has been requested.
		checked(reg, R.id.btn_register, "验证码不能为空！");
		click(reg, R.id.btn_get_verify_code);
		waitForToast("验证码发送成功");
		// After sending, the button is disabled and counts down; 61 seconds of looper time are
		// enough to end the countdown and re-enable it.
		assertFalse(reg.findViewById(R.id.btn_get_verify_code).isEnabled());
		assertTrue(text(reg, R.id.btn_get_verify_code).startsWith("重获("));
		ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
		assertEquals("获取验证码", text(reg, R.id.btn_get_verify_code));
		assertTrue(reg.findViewById(R.id.btn_get_verify_code).isEnabled());

		String code = portal.lastSmsCode("13800000021");
		// Whichever of 000000 and 000001 differs from the real code is typed, so the wrong-code
		// case holds for any code.
		type(reg, R.id.et_verify_code, code.equals("000000") ? "000001" : "000000");
		checked(reg, R.id.btn_register, "验证码错误！");
		type(reg, R.id.et_verify_code, code);
		type(reg, R.id.et_new_pwd, "12345");
		// Five characters fail the minimum length of six.
		checked(reg, R.id.btn_register, "请输入新密码，长度不小于6！");
		type(reg, R.id.et_new_pwd, "abc123");
		checked(reg, R.id.btn_register, "请再次输入密码！");
		type(reg, R.id.et_confirm_pwd, "abc124");
		checked(reg, R.id.btn_register, "两次密码不一致，请重新输入！");
		type(reg, R.id.et_confirm_pwd, "abc123");
		((CheckBox) reg.findViewById(R.id.chbox_protocol)).setChecked(false);
		// With every field valid, unticking the agreement alone blocks registration, and no screen
		// starts.
		checked(reg, R.id.btn_register, "请勾选同意用户协议");
		assertNull(shadowOf(reg).getNextStartedActivity());
	}

	@Test
	public void resetChecksAndServerRefusals() {
		Login_ResetPwd_Activity reset = start(Login_ResetPwd_Activity.class, null);
		type(reset, R.id.et_phone, "13800000099");
		// Reset works the other way round from register: an unknown phone is refused a code.
		refused(reset, R.id.btn_get_verify_code, "该手机号未注册");
		type(reset, R.id.et_phone, PHONE);
		checked(reset, R.id.btn_confirm, "验证码不能为空！");
		click(reset, R.id.btn_get_verify_code);
		waitForToast("验证码发送成功");
		String code = portal.lastSmsCode(PHONE);
		type(reset, R.id.et_verify_code, code.equals("000000") ? "000001" : "000000");
		checked(reset, R.id.btn_confirm, "验证码错误！");
		type(reset, R.id.et_verify_code, code);
		type(reset, R.id.et_new_pwd, "65432");
		checked(reset, R.id.btn_confirm, "请输入新密码，长度不小于6！");
		type(reset, R.id.et_new_pwd, "654321");
		checked(reset, R.id.btn_confirm, "请再次输入密码！");
		type(reset, R.id.et_confirm_pwd, "654320");
		checked(reset, R.id.btn_confirm, "两次密码不一致，请重新输入！");

		// the code was sent to another phone: the server refuses it
		type(reset, R.id.et_confirm_pwd, "654321");
		// Switching the phone after the code was sent still passes the local checks; only the
		// server ties the code to the phone.
		type(reset, R.id.et_phone, "13800000002");
		refused(reset, R.id.btn_confirm, "验证码错误");
		assertFalse(reset.isFinishing());
	}

	@Test
	public void fillDataAndAddChildChecksThenRegisterRefused() {
		// A bean shaped like a phone registration's: phone, md5 password, code and login way 0.
		RegisterUser bean = new RegisterUser();
		bean.setUserName("13800000031");
		bean.setPassword(DataUtil.md5("abc123"));
		bean.setValidCode("123456");
		bean.setLoginWay("0");
		Login_FillData_Activity fill = start(Login_FillData_Activity.class, withBean(Login_FillData_Activity.class, bean));
		checked(fill, R.id.btn_next, "请输入真实姓名");
		type(fill, R.id.et_user_name, "陈静");
		type(fill, R.id.et_phone, "1380000");
		checked(fill, R.id.btn_next, "请输入正确格式的手机号码");

		// a cancelled photo pick leaves the screen asking for a photo
		Login_AddChild_Activity add = start(Login_AddChild_Activity.class, withBean(Login_AddChild_Activity.class, bean));
		checked(add, R.id.btn_confirm, "请添加头像");
		click(add, R.id.iv_head);
		// Item 1 of the photo source dialog starts an activity for result; answering it as
		// cancelled gives the failure toast and still no photo.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertToast("获取照片失败");
		checked(add, R.id.btn_confirm, "请添加头像");

		// A logo already set in the bean lets the add-child screen pass the photo check as soon as
		// it starts.
		bean.setChildLogo("/upload/seed/c2001.png");
		add = start(Login_AddChild_Activity.class, withBean(Login_AddChild_Activity.class, bean));
		checked(add, R.id.btn_confirm, "请输入孩子姓名");
		type(add, R.id.et_user_name, "陈小乐");
		checked(add, R.id.btn_confirm, "请选择学校");
		// The class picker needs a school first.
		checked(add, R.id.tv_clazz, "请先选择学校");

		// everything filled in before (back from a refusal), but the phone is taken
		bean.setUserName(PHONE);
		bean.setChildName("陈小乐");
		bean.setSchoolId("101");
		bean.setSchoolName("广州市第一实验小学");
		bean.setGradeId("201");
		bean.setGradeName("一年级(1)班");
		add = start(Login_AddChild_Activity.class, withBean(Login_AddChild_Activity.class, bean));
		assertEquals("广州市第一实验小学", text(add, R.id.tv_school));
		// The restored school name shows, yet the class picker reports no classes for it here,
		// unlike after the search pick in addChild.
		checked(add, R.id.tv_clazz, "当前所选学校暂无班级信息");
		refused(add, R.id.btn_confirm, "该手机号已注册");
		// The server's refusal sends the user back to registration with the phone filled in.
		Login_Register_Activity reg = follow(add, Login_Register_Activity.class);
		assertEquals(PHONE, text(reg, R.id.et_phone));
		assertNull(myApp().getCurrentUser());
	}

	@Test
	public void returningLaunchWithRefusedCredentialsGoesHomeAsVisitor() {
		prefs().edit().putString("isfirst", "false").putString("telvefen_accounts", PHONE)
				.putString("telvefen_password", DataUtil.md5("wrong1")).putString("telvefen_loginway", "0").commit();
		WelcomeActivity welcome = launchApp();
		// Saved credentials that the server refuses still lead home, with the server's message,
		// and the welcome screen finishes.
		waitForToast("用户名或密码错误");
		follow(welcome, Index_Activity.class);
		assertTrue(welcome.isFinishing());

		// a saved third-party key no longer known: only the server's msg, no fill-data screen
		prefs().edit().putString("telvefen_password", DataUtil.md5("qqQQUID0404")).putString("telvefen_loginway", "1").commit();
		welcome = launchApp();
		waitForToast("该账号未注册，请完善资料");
		// Exactly one activity starts, home; an unknown saved third-party key does not open
		// fill-data at launch.
		assertEquals(Index_Activity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(welcome).getNextStartedActivity());
		assertNull(myApp().getCurrentUser());
	}

	@Test
	public void networkFailureToasts() throws Exception {
		// With the network down, the launch shows the NET toast and still goes home, with no
		// adverts loaded.
		goOffline();
		prefs().edit().putString("isfirst", "false").commit();
		WelcomeActivity welcome = launchApp();
		waitForToast(NET);
		follow(welcome, Index_Activity.class);
		assertEquals(0, myApp().getAdverList().size());

		// saved credentials: the login fails too, then home as a visitor
		prefs().edit().putString("telvefen_accounts", PHONE).putString("telvefen_password", DataUtil.md5(PASSWORD))
				.putString("telvefen_loginway", "0").commit();
		follow(launchApp(), Index_Activity.class);
		assertNull(myApp().getCurrentUser());

		Login_Index_Activity login = start(Login_Index_Activity.class, null);
		type(login, R.id.et_phone, PHONE);
		type(login, R.id.et_pwd, PASSWORD);
		ShadowToast.reset();
		click(login, R.id.btn_login);
		waitUntil("login failure", () -> ShadowToast.getTextOfLatestToast() != null);
		// The login failure toast carries the exception text, here a refused connection, and no
		// user is set.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Connection refused"));
		assertNull(myApp().getCurrentUser());
	}

	/**
	 * Builds a start intent that carries the bean under the extra key bean, which is where the
	 * screens read it.
	 */
	private Intent withBean(Class<?> cls, RegisterUser bean) {
		return new Intent(app, cls).putExtra("bean", bean);
	}
}
