package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.telvefen.app.vc.activity.CircleClass_Detail_Activity;
import com.telvefen.app.vc.activity.CircleClass_PublishHistory_Activity;
import com.telvefen.app.vc.activity.CircleClass_Publish_Activity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class CircleRulesTest extends CircleTestBase {

	@Test
	public void packageGateRefusesTheTabAndPagingPastTheEndAddsNothing() {
		// The seeded parent's package is unpaid, so the tab only toasts and the circle frame stays
		// hidden.
		home = logIn();
		home.findViewById(R.id.rb_classcircle).performClick();
		assertToast("您尚未开通此学期的套餐");
		assertEquals(View.GONE, home.findViewById(R.id.fl_classcircle).getVisibility());

		// With six posts, fewer than a page of 10, pulling up twice and down once keeps six rows.
		openFeedOn(home);
		pull(feed, -300);
		pull(feed, -300);
		assertEquals(6, rows(list()));
		pull(feed, 300);
		assertEquals(6, rows(list()));
	}

	@Test
	public void likeAndUnlikeRefusedByTheServerLeaveTheRow() throws Exception {
		openFeed();
		ListView lv = list();
		// the same child likes 5001 from the parent's other phone: this row is now stale
		String praise = new JSONObject(callPortal("saveCriclePraise", "gradeCircleId=5001&userType=parent&userId=2001"))
				.getJSONObject("data").getString("id");
		// The server refuses with "您已赞过": the row keeps count 1 and the unliked icon until the
		// pull-down reads the portal's 2.
		tap(row(lv, P5001).findViewById(R.id.iv_zan), "您已赞过");
		View r = row(lv, P5001);
		assertEquals("1", text(r, R.id.tv_zanamount));
		assertEquals(R.mipmap.zan_nb, icon(r, R.id.iv_zan));
		pull(feed, 300);
		assertEquals("2", text(row(lv, P5001), R.id.tv_zanamount));

		// Cancelling that like on the portal through its saved id makes the row stale the other
		// way; the unlike is refused and count 2 with the liked icon stays.
		callPortal("cancelPraise", "circleId=5001&praiseId=" + praise);
		tap(row(lv, P5001).findViewById(R.id.iv_zan), "取消失败");
		r = row(lv, P5001);
		assertEquals("2", text(r, R.id.tv_zanamount));
		assertEquals(R.mipmap.zan_nc, icon(r, R.id.iv_zan));
	}

	@Test
	public void detailResultsReachTheHistoryAndTheHistoryMakesTheFeedReload() {
		openFeed();
		ListView lv = list();
		lv.setSelection(0);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		lv.findViewById(R.id.iv_head_icon).performClick();
		CircleClass_PublishHistory_Activity h = history(home, 2);
		ListView hl = lv(h);
		// in a history, the owner's own avatar and name lead nowhere; another commenter's name does
		while (shadowOf(h).getNextStartedActivity() != null) ;
		// The drain above empties the started-intent queue, so the null read next sees only what
		// the owner's avatar tap started.
		row(hl, P5001).findViewById(R.id.icon).performClick();
		assertNull(shadowOf(h).getNextStartedActivity());
		tapName(row(hl, P5001), 0, 0);
		assertEquals(CircleClass_PublishHistory_Activity.class.getName(),
				shadowOf(h).getNextStartedActivity().getComponent().getClassName());

		// A like in a detail opened from the history shows in the history row on return: 1 → 2.
		row(hl, P5001).performClick();
		CircleClass_Detail_Activity d = follow(h, CircleClass_Detail_Activity.class);
		// The like button becomes visible once the detail has loaded; for a deleted post it stays
		// hidden.
		waitUntil("detail", () -> d.findViewById(R.id.iv_zan).getVisibility() == View.VISIBLE);
		tap(d.findViewById(R.id.iv_zan), "点赞成功");
		back(d, h);
		assertEquals("2", text(row(hl, P5001), R.id.tv_zanamount));

		row(hl, P5002).performClick();
		CircleClass_Detail_Activity d2 = follow(h, CircleClass_Detail_Activity.class);
		waitUntil("detail", () -> d2.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
		// Deleting P5002 leaves one row, so the child's history held two posts.
		tap(d2.findViewById(R.id.iv_delete), "删除成功");
		returnTo(d2, h);
		assertEquals(1, rows(hl));

		// The feed still shows the old count: it has not reloaded while the history was open.
		assertEquals("1", text(row(lv, P5001), R.id.tv_zanamount));
		back(h, home);
		// Leaving the history makes home reload: the deleted post is gone (6 − 1 = 5) and P5001
		// shows 2 likes.
		waitUntil("feed reload", () -> rows(lv) == 5);
		assertEquals("2", text(row(lv, P5001), R.id.tv_zanamount));
	}

	@Test
	public void plainCommentsWithoutAReplyNameAndLikesWithoutAPraiseCount() {
		// With these fields left out, a reply line shows no target and the like count shows 0.
		portal.omitInCircle("beReplyUserName", "praiseAmount");
		openFeed();
		ListView lv = list();
		View r = row(lv, P5002);
		assertEquals("王老师: 多读书，读好书。\n", comments(r));
		assertEquals("0", text(r, R.id.tv_zanamount));
		// Liking from a missing count goes 0 → 1, in the feed as in the detail.
		tap(row(lv, P5001).findViewById(R.id.iv_zan), "点赞成功");
		assertEquals("1", text(row(lv, P5001), R.id.tv_zanamount));

		CircleClass_Detail_Activity d = detail(row(lv, P5004));
		View v = d.getWindow().getDecorView();
		tap(v.findViewById(R.id.iv_zan), "点赞成功");
		assertEquals("1", text(v, R.id.tv_zanamount));
	}

	@Test
	public void aPostDeletedMeanwhileIsRefusedAndTheRowStays() throws Exception {
		openFeed();
		ListView lv = list();
		// The post is deleted on the portal while its row is still shown.
		callPortal("deleteCircle", "id=5003");
		// Clears earlier toasts so waitForToast cannot match one shown before.
		ShadowToast.reset();
		row(lv, P5003).performClick();
		CircleClass_Detail_Activity d = follow(home, CircleClass_Detail_Activity.class);
		waitForToast("该动态已删除");
		// The refused load leaves the like button hidden, and a comment is refused with the same
		// toast.
		assertEquals(View.GONE, d.findViewById(R.id.iv_zan).getVisibility());
		((EditText) d.findViewById(R.id.et_comment)).setText("好");
		tap(d.findViewById(R.id.bt_comnment), "该动态已删除");
		back(d, home);
		// Back on home the feed keeps all six rows, P5003 included, as nothing reloaded it.
		assertEquals(6, rows(lv));
		row(lv, P5003);
	}

	@Test
	public void inputChecks() throws Exception {
		openFeed();
		CircleClass_Detail_Activity d = detail(row(list(), P5004));
		View v = d.getWindow().getDecorView();
		// P5004 has no comments: the panel stays hidden and the icon is the no-comment one until
		// the first comment arrives.
		assertEquals(View.GONE, v.findViewById(R.id.record_panel).getVisibility());
		assertEquals(R.mipmap.comment_nb, icon(v, R.id.iv_comment));
		tap(v.findViewById(R.id.bt_comnment), "请输入评论内容");
		((EditText) d.findViewById(R.id.et_comment)).setText("好");
		d.findViewById(R.id.bt_comnment).performClick();
		waitUntil("comment", () -> comments(v).equals("张小明: 好\n"));
		assertEquals(View.VISIBLE, v.findViewById(R.id.record_panel).getVisibility());
		assertEquals(R.mipmap.comment_nc, icon(v, R.id.iv_comment));
		back(d, home);

		home.findViewById(R.id.iv_topRight).performClick();
		CircleClass_Publish_Activity p = follow(home, CircleClass_Publish_Activity.class);
		tap(p.findViewById(R.id.btn_topRight), "请填写发布信息");
		((EditText) p.findViewById(R.id.et_inputcontent)).setText("null值");
		// Content containing "null" is refused with its own message.
		tap(p.findViewById(R.id.btn_topRight), "发布内容不能包含null字段。");
		// With storage removed, the first dialog item, the camera going by the toast, starts
		// nothing and the screen stays open.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		while (shadowOf(p).getNextStartedActivity() != null) ;
		p.findViewById(R.id.rl_addpicture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertToast("未挂载SD卡，不能通过相机拍照获取图片");
		assertNull(shadowOf(p).getNextStartedActivity());
		assertFalse(p.isFinishing());
	}

	@Test
	public void networkFailureToastsAndChangesNothing() throws Exception {
		openFeed();
		ListView lv = list();
		// A detail and a publish screen with a photo and text are set up before going offline, so
		// every later request fails.
		CircleClass_Detail_Activity d = detail(row(lv, P5003));
		home.findViewById(R.id.iv_topRight).performClick();
		CircleClass_Publish_Activity p = follow(home, CircleClass_Publish_Activity.class);
		addPhoto(p, 1);
		((EditText) p.findViewById(R.id.et_inputcontent)).setText("春游");
		goOffline();
		ShadowToast.reset();
		// Each action below shows the network toast and leaves its count as it was.
		pull(feed, 300);
		assertToast(NET);
		assertEquals(6, rows(lv));
		tap(row(lv, P5001).findViewById(R.id.iv_zan), NET);
		assertEquals("1", text(row(lv, P5001), R.id.tv_zanamount));
		tap(d.findViewById(R.id.iv_zan), NET);
		assertEquals("1", text(d.getWindow().getDecorView(), R.id.tv_zanamount));
		((EditText) d.findViewById(R.id.et_comment)).setText("好");
		tap(d.findViewById(R.id.bt_comnment), NET);
		// With a photo attached, the failure toast is the upload one rather than the network
		// toast, and the screen stays open.
		tap(p.findViewById(R.id.btn_topRight), "头像上传失败");
		assertFalse(p.isFinishing());
	}
}
