/*
 * Drives the personal-centre ("mine") screens against a portal whose data each test sets, checking
 * the refusals and error paths rather than the happy flows: toasts for a term without a package or
 * a pending child, form checks on the add-child, profile and password screens, payment answers and
 * offline loading. Helpers from MineFlowsTest open the mine tab, find list rows and pick photos,
 * and the inherited helpers start activities, type text and follow started activities. Server
 * answers come back later on the main thread, so steps that depend on them wait for a toast or a
 * condition instead of asserting at once.
 */
package com.telvefen.app;

import static com.telvefen.app.MineFlowsTest.defChild;
import static com.telvefen.app.MineFlowsTest.mineTab;
import static com.telvefen.app.MineFlowsTest.openMine;
import static com.telvefen.app.MineFlowsTest.pickPhoto;
import static com.telvefen.app.MineFlowsTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.telvefen.app.vc.activity.Index_Activity;
import com.telvefen.app.vc.activity.Mine_AddChild_Activity;
import com.telvefen.app.vc.activity.Mine_HonorWall_Activity;
import com.telvefen.app.vc.activity.Mine_ModifyData_Activity;
import com.telvefen.app.vc.activity.Mine_ModifyPwd_Activity;
import com.telvefen.app.vc.activity.Mine_Pay_Activity;
import com.telvefen.app.vc.activity.Mine_SwitchChild_Activity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths the "mine" flows rest on. */
public class MineRulesTest extends AppTestBase {

	@Test
	public void gatesThenPendingChildInPersonalCentre() {
		// With no package opened for the term, the honour wall and exam score entries both answer
		// with the same toast.
		Index_Activity home = mineTab(this);
		home.findViewById(R.id.rl_honor_wall).performClick();
		assertToast("您尚未开通此学期的套餐");
		home.findViewById(R.id.rl_exam_score).performClick();
		assertToast("您尚未开通此学期的套餐");

		// the child goes back to pending at the portal: the app takes it over and hides the child
		settle();
		portal.setAuditStatus("2001", "0");
		// Switching to the index tab and resuming the activity makes the app fetch the child
		// again; the wait holds until the stored default child reads audit status 0.
		home.findViewById(R.id.rb_index).performClick();
		resume(home);
		waitUntil("pending taken over", () -> "0".equals(defChild(this).getAuditStatus()));
		home.findViewById(R.id.rb_mine).performClick();
		waitUntil("child hidden", () -> text(home, R.id.tv_child_name).isEmpty());
		// Only the child's fields clear: the user name and term name stay, which shows the pending
		// child is hidden rather than the whole page reset.
		assertEquals("张伟", text(home, R.id.tv_user_name));
		assertEquals("", text(home, R.id.tv_msg_date));
		assertEquals("2024年秋季学期套餐", text(home, R.id.tv_term_name));
		// Once the child is pending, payment and the honour wall give the pending toast instead of
		// the package toast seen at the start.
		home.findViewById(R.id.layout_pay).performClick();
		assertToast("孩子信息处于待审核状态");
		home.findViewById(R.id.rl_honor_wall).performClick();
		assertToast("孩子信息处于待审核状态");
	}

	@Test
	public void addAndEditChecks() throws Exception {
		logIn();
		Mine_AddChild_Activity add = start(Mine_AddChild_Activity.class, null);
		add.findViewById(R.id.btn_confirm).performClick();
		assertToast("请添加图片");
		add.findViewById(R.id.iv_head).performClick();
		// The second entry of the photo dialog starts an activity for a result; answering it with
		// RESULT_CANCELED and no data must give the failure toast.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertToast("获取照片失败");
		pickPhoto(this, add);
		// Each confirm stops at the first missing field, in the order photo, name, school; the
		// class picker also refuses until a school is chosen.
		add.findViewById(R.id.btn_confirm).performClick();
		assertToast("请输入孩子姓名");
		type(add, R.id.et_user_name, "张小刚");
		add.findViewById(R.id.btn_confirm).performClick();
		assertToast("请选择孩子学校");
		add.findViewById(R.id.tv_clazz).performClick();
		assertToast("请先选择学校");

		// editing needs no new photo; the same class keeps the child approved
		Mine_SwitchChild_Activity sw = start(Mine_SwitchChild_Activity.class, null);
		View current = waitRow(this, list(sw, R.id.lv_child), "张小明");
		// Pressing switch on the row of the current child leaves the switch screen open.
		current.findViewById(R.id.btn_switch).performClick();
		assertFalse(sw.isFinishing());
		current.findViewById(R.id.btn_modify).performClick();
		Mine_AddChild_Activity edit = follow(sw, Mine_AddChild_Activity.class);
		// The edit form opens filled; with the name cleared, the first refusal is the name and not
		// the photo, so the child's existing photo counts.
		type(edit, R.id.et_user_name, "");
		edit.findViewById(R.id.btn_confirm).performClick();
		assertToast("请输入孩子姓名");
		type(edit, R.id.et_user_name, "张晓明");
		edit.findViewById(R.id.btn_confirm).performClick();
		waitForToast("修改成功");
		assertEquals("张晓明", defChild(this).getChildName());
		assertEquals("2", defChild(this).getAuditStatus());
	}

	@Test
	public void paidPackageOpensTheGate() {
		Index_Activity home = mineTab(this);
		home.findViewById(R.id.layout_pay).performClick();
		Mine_Pay_Activity pay = follow(home, Mine_Pay_Activity.class);
		// With paid set, the Alipay stub posts the paid notify to the order's notify_url before
		// answering 9000, so the portal marks the order paid.
		PayTask.paid = true;
		pay.findViewById(R.id.btn_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_zhifubao).performClick();
		waitForToast("支付成功");
		assertTrue(portal.isOrderPaid(portal.lastOrderNum("1001")));
		follow(pay, Index_Activity.class);
		assertTrue(pay.isFinishing());

		// A fresh login reloads the child: isExpired is now "0", the honour wall opens, and buying
		// the same package again is refused.
		Index_Activity again = openMine(this, logIn());
		assertEquals("0", defChild(this).getIsExpired());
		assertEquals("已支付", text(again, R.id.tv_black_normal));
		again.findViewById(R.id.rl_honor_wall).performClick();
		follow(again, Mine_HonorWall_Activity.class);
		again.findViewById(R.id.layout_pay).performClick();
		Mine_Pay_Activity bought = follow(again, Mine_Pay_Activity.class);
		bought.findViewById(R.id.btn_pay).performClick();
		assertToast("你已经购买过该套餐了");
	}

	@Test
	public void weChatIsAskedForTheWholePrice() {
		// 19.99 × 100 as a double is 1998.9999999999998, so a fee cut to an integer would read
		// 1998; the order at the portal must hold 1999.
		portal.setPrice("401", "19.99");
		Index_Activity home = mineTab(this);
		home.findViewById(R.id.layout_pay).performClick();
		Mine_Pay_Activity pay = follow(home, Mine_Pay_Activity.class);
		// Cleared so the wait below sees only the request this payment sends.
		WXAPIFactory.lastReq = null;
		pay.findViewById(R.id.btn_pay).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_wechat).performClick();
		waitUntil("WeChat pay request", () -> WXAPIFactory.lastReq != null);
		assertEquals("1999", portal.totalFee(portal.lastOrderNum("1001")));
	}

	@Test
	public void honourPageLostOfflineComesBack() throws Exception {
		portal.copyRows("honours", 5);
		logIn();
		// pageAfterFailure, from the base class, covers a page of the honour list that fails
		// offline and then loads.
		pageAfterFailure(start(Mine_HonorWall_Activity.class, null), R.id.lv_honor_wall);
	}

	@Test
	public void profileAndPasswordChecksAndRefusal() {
		logIn();
		Mine_ModifyData_Activity data = start(Mine_ModifyData_Activity.class, null);
		// Rows are name, phone, expected toast. The two bad phones are ten digits and eleven
		// digits starting with 2, so length alone does not pass the check.
		String[][] cases = { { "", PHONE, "请输入真实姓名" }, { "张伟", "", "请输入电话号码" },
				{ "张伟", "1380000000", "请输入正确的11位手机号码" }, { "张伟", "23800000001", "请输入正确的11位手机号码" } };
		for (String[] c : cases) {
			type(data, R.id.et_user_name, c[0]);
			type(data, R.id.et_phone, c[1]);
			data.findViewById(R.id.btn_topRight).performClick();
			assertToast(c[2]);
		}

		Mine_ModifyPwd_Activity pwd = start(Mine_ModifyPwd_Activity.class, null);
		// Rows are old, new, confirm, toast; the checks fire in the order old present, new at
		// least 6 ("65432" has 5), confirm present, confirm equal.
		String[][] pwds = { { "", "654321", "654321", "请输入原密码" }, { PASSWORD, "65432", "65432", "请输入新密码，长度不小于6！" },
				{ PASSWORD, "654321", "", "请再次输入密码！" }, { PASSWORD, "654321", "654320", "两次密码不一致，请重新输入！" } };
		for (String[] c : pwds) {
			type(pwd, R.id.et_old_pwd, c[0]);
			type(pwd, R.id.et_new_pwd, c[1]);
			type(pwd, R.id.et_confirm_pwd, c[2]);
			pwd.findViewById(R.id.btn_confirm).performClick();
			assertToast(c[3]);
		}
		// The new password field keeps "654321" from the last row, so only the server's check of
		// the old password can refuse, and the screen stays open.
		type(pwd, R.id.et_old_pwd, "111111");
		type(pwd, R.id.et_confirm_pwd, "654321");
		pwd.findViewById(R.id.btn_confirm).performClick();
		waitForToast("原密码错误");
		assertFalse(pwd.isFinishing());
	}

	@Test
	public void networkFailure() throws Exception {
		Index_Activity home = logIn();
		// Offline, opening the mine tab gives the network toast and leaves the package info
		// unloaded, so pay answers with the reload advice.
		goOffline();
		home.findViewById(R.id.rb_mine).performClick();
		waitForToast(NET);
		home.findViewById(R.id.layout_pay).performClick();
		assertToast("加载套餐信息失败，请退出软件重新打开");
	}
}
