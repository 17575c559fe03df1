package com.telvefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telvefen.app.vc.activity.CircleClass_Detail_Activity;
import com.telvefen.app.vc.activity.CircleClass_PublishHistory_Activity;
import com.telvefen.app.vc.activity.CircleClass_Publish_Activity;
import com.telvefen.app.vc.activity.Index_Teacher_Activity;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

public class CircleFlowsTest extends CircleTestBase {

	@Test
	public void feedShowsTheClassWithPullDownAndPullUp() throws Exception {
		openFeed();
		ListView lv = list();
		assertEquals("班级圈", text(home, R.id.tv_topTitle));
		// The seeded feed holds six posts with P5006 on top; rows() leaves out the pull label
		// header, so this counts posts only.
		assertEquals(6, rows(lv));
		assertEquals(P5006, first(lv));
		// Selecting position 0 lays out the top of the list, where the tv_name view shows the
		// logged-in child's name.
		lv.setSelection(0);
		ShadowLooper.idleMainLooper();
		assertEquals("张小明", text(lv, R.id.tv_name));

		View r = row(lv, P5001);
		assertEquals("张小明", text(r, R.id.tv_nickname));
		assertEquals("2024-09-10 18:00:00", text(r, R.id.tv_time));
		assertEquals(2, shown(r.findViewById(R.id.images)));
		// Each comment becomes one line ending in a newline, and a reply names its target as
		// "A回复B".
		assertEquals("李小华: 真棒！\n王老师回复李小华: 大家都很努力。\n", comments(r));
		assertEquals("2", text(r, R.id.tv_commentamount));
		assertEquals("1", text(r, R.id.tv_zanamount));
		// The comment icon is _nc when the post has comments, and the like icon is _nc when the
		// child has liked it; P5001 has comments but no like of the child's.
		assertEquals(R.mipmap.comment_nc, icon(r, R.id.iv_comment));
		assertEquals(R.mipmap.zan_nb, icon(r, R.id.iv_zan));
		r = row(lv, P5004);
		assertEquals("李小华", text(r, R.id.tv_nickname));
		// A post without comments hides its comment panel.
		assertEquals(View.GONE, r.findViewById(R.id.panel).getVisibility());
		assertEquals(R.mipmap.comment_nb, icon(r, R.id.iv_comment));
		assertEquals(R.mipmap.zan_nc, icon(row(lv, P5003), R.id.iv_zan));

		// Five more posts, the last one as teacher 3002, so after the pull-down the newest row is
		// the teacher's (李老师).
		for (int i = 1; i <= 5; i++) publishAs(i == 5 ? "teacher" : "parent", i == 5 ? "3002" : "2003", "新动态" + i);
		pull(feed, 300);
		// A pull-down reloads page 1 only: 6 + 5 = 11 posts exist, but a page holds 10 rows.
		assertEquals(10, rows(lv));
		assertEquals("新动态5", first(lv));
		assertEquals("李老师", text(top(lv), R.id.tv_nickname));
		// Pulling up at the end fetches page 2 with the one remaining post, 11 rows; finding P5001
		// again shows it was the post pushed off page 1.
		pull(feed, -300);
		assertEquals(11, rows(lv));
		row(lv, P5001);
	}

	@Test
	public void publishHistoryOfMyChildAnotherChildAndATeacher() {
		openFeed();
		ListView lv = list();
		lv.setSelection(0);
		ShadowLooper.idleMainLooper();
		// The avatar in the header row opens the logged-in child's own history, whose newest post
		// is P5002.
		lv.findViewById(R.id.iv_head_icon).performClick();
		CircleClass_PublishHistory_Activity h = history(home, 2);
		assertEquals("张小明", text(lv(h), R.id.tv_name));
		assertEquals(P5002, first(lv(h)));
		row(lv(h), P5001);

		// Another parent's name in a row opens that child's history instead.
		row(lv, P5003).findViewById(R.id.tv_nickname).performClick();
		h = history(home, 2);
		assertEquals("李小华", text(lv(h), R.id.tv_name));
		assertEquals(P5004, first(lv(h)));

		// Tapping 王老师's name in P5001's comments opens the teacher's history.
		tapName(row(lv, P5001), 1, 0);
		h = history(home, 2);
		assertEquals("王老师", text(lv(h), R.id.tv_name));

		// The teacher list screen reaches the same history: the first of its two grid items is
		// 王老师, whose newest post is P5006.
		Index_Teacher_Activity t = start(Index_Teacher_Activity.class, null);
		GridView g = list(t, R.id.gv_image);
		// The grid fills only after its request is answered, so wait for two child views.
		waitUntil("teachers", () -> g.getChildCount() == 2);
		g.performItemClick(g.getChildAt(0), 0, 0);
		h = history(t, 2);
		assertEquals("王老师", text(lv(h), R.id.tv_name));
		assertEquals(P5006, first(lv(h)));
	}

	@Test
	public void likeAndUnlikeInTheFeedAndInTheDetail() {
		openFeed();
		ListView lv = list();
		// Liking P5001 raises its count from 1 to 2 and switches to the liked icon without a
		// reload.
		tap(row(lv, P5001).findViewById(R.id.iv_zan), "点赞成功");
		View r = row(lv, P5001);
		assertEquals("2", text(r, R.id.tv_zanamount));
		assertEquals(R.mipmap.zan_nc, icon(r, R.id.iv_zan));
		// A reload returns the same count and icon, so the like was stored on the portal and not
		// only on screen.
		pull(feed, 300);
		r = row(lv, P5001);
		assertEquals("2", text(r, R.id.tv_zanamount));
		assertEquals(R.mipmap.zan_nc, icon(r, R.id.iv_zan));
		tap(r.findViewById(R.id.iv_zan), "取消点赞成功");
		r = row(lv, P5001);
		assertEquals("1", text(r, R.id.tv_zanamount));
		assertEquals(R.mipmap.zan_nb, icon(r, R.id.iv_zan));

		// P5003 starts liked by the child, so its detail shows the liked icon; unliking and liking
		// again takes the count 1 → 0 → 1.
		CircleClass_Detail_Activity d = detail(row(lv, P5003));
		View v = d.getWindow().getDecorView();
		assertEquals(R.mipmap.zan_nc, icon(v, R.id.iv_zan));
		tap(v.findViewById(R.id.iv_zan), "取消点赞成功");
		assertEquals("0", text(v, R.id.tv_zanamount));
		assertEquals(R.mipmap.zan_nb, icon(v, R.id.iv_zan));
		tap(v.findViewById(R.id.iv_zan), "点赞成功");
		assertEquals("1", text(v, R.id.tv_zanamount));
		assertEquals(R.mipmap.zan_nc, icon(v, R.id.iv_zan));
	}

	@Test
	public void detailShowsThePostAndItsChangesReachTheList() {
		openFeed();
		ListView lv = list();
		CircleClass_Detail_Activity d = detail(row(lv, P5001));
		View v = d.getWindow().getDecorView();
		assertEquals("详情", text(v, R.id.tv_topTitle));
		assertEquals("张小明", text(v, R.id.tv_nickname));
		assertEquals(P5001, text(v, R.id.tv_content));
		assertEquals("2024-09-10 18:00:00", text(v, R.id.tv_time));
		assertEquals(2, shown(v.findViewById(R.id.images)));
		assertEquals("李小华: 真棒！\n王老师回复李小华: 大家都很努力。\n", comments(v));
		assertEquals("2", text(v, R.id.tv_commentamount));
		assertEquals(R.mipmap.comment_nc, icon(v, R.id.iv_comment));
		// The delete button shows because P5001 is the child's own post.
		assertEquals(View.VISIBLE, v.findViewById(R.id.iv_delete).getVisibility());
		tap(v.findViewById(R.id.iv_zan), "点赞成功");

		// A like made in the detail reaches the feed row on return, without a pull.
		back(d, home);
		View r = row(lv, P5001);
		assertEquals("2", text(r, R.id.tv_zanamount));
		assertEquals(R.mipmap.zan_nc, icon(r, R.id.iv_zan));
	}

	@Test
	public void commentAndReplyToACommenter() {
		openFeed();
		ListView lv = list();
		((ViewGroup) row(lv, P5001).findViewById(R.id.record_panel)).getChildAt(0).performClick();
		CircleClass_Detail_Activity d = follow(home, CircleClass_Detail_Activity.class);
		View v = d.getWindow().getDecorView();
		EditText et = d.findViewById(R.id.et_comment);
		// The hint is set only once the detail has loaded, so wait for it rather than read it at
		// once.
		waitUntil("detail", () -> "回复李小华:".equals(String.valueOf(et.getHint())));
		et.setText("谢谢");
		d.findViewById(R.id.bt_comnment).performClick();
		waitUntil("reply", () -> comments(v).endsWith("张小明回复李小华: 谢谢\n"));
		// After sending, the input clears and the hint goes back to the plain prompt, ending the
		// reply.
		assertEquals("", et.getText().toString());
		assertEquals("请输入信息", et.getHint().toString());

		((ViewGroup) v.findViewById(R.id.record_panel)).getChildAt(1).performClick();
		// Tapping the second comment line targets 王老师; the comment icon then drops the reply
		// target.
		assertEquals("回复王老师:", et.getHint().toString());
		d.findViewById(R.id.iv_comment).performClick();
		assertEquals("请输入信息", et.getHint().toString());
		et.setText("加油");
		d.findViewById(R.id.bt_comnment).performClick();
		waitUntil("comment", () -> comments(v).endsWith("张小明: 加油\n"));
		// Two seeded comments, the reply and this comment: 2 + 1 + 1 = 4.
		assertEquals("4", text(v, R.id.tv_commentamount));

		back(d, home);
		View r = row(lv, P5001);
		// The feed row gets both new comments and the new count on return, in the order they were
		// sent.
		assertEquals("4", text(r, R.id.tv_commentamount));
		assertTrue(comments(r).endsWith("张小明回复李小华: 谢谢\n张小明: 加油\n"));
	}

	@Test
	public void deleteMyOwnPost() {
		openFeed();
		ListView lv = list();
		CircleClass_Detail_Activity d = detail(row(lv, P5003));
		// P5003 is 李小华's post, so its detail hides delete.
		assertEquals(View.GONE, d.findViewById(R.id.iv_delete).getVisibility());
		back(d, home);

		d = detail(row(lv, P5002));
		// Deleting finishes the detail; returnTo hands its result to home, which drops the row at
		// once: 6 − 1 = 5.
		tap(d.findViewById(R.id.iv_delete), "删除成功");
		returnTo(d, home);
		assertEquals(5, rows(lv));
		// A reload still gives 5, so the portal removed the post too.
		pull(feed, 300);
		assertEquals(5, rows(lv));
		// Scrolls through every position and checks each laid-out row; views without tv_content,
		// such as the header, are skipped.
		for (int i = 0; i < lv.getCount(); i++) {
			lv.setSelection(i);
			ShadowLooper.idleMainLooper();
			for (int c = 0; c < lv.getChildCount(); c++) {
				TextView t = lv.getChildAt(c).findViewById(R.id.tv_content);
				assertTrue(t == null || !P5002.equals(t.getText().toString()));
			}
		}
	}

	@Test
	public void publishTextWithPhotos() throws Exception {
		openFeed();
		home.findViewById(R.id.iv_topRight).performClick();
		CircleClass_Publish_Activity p = follow(home, CircleClass_Publish_Activity.class);
		assertEquals("发布", text(p, R.id.tv_topTitle));
		ViewGroup tiles = p.findViewById(R.id.fl_fabutupian);
		View add = p.findViewById(R.id.rl_addpicture);
		// Storage must be mounted here; the rules test shows that removed storage refuses the
		// camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addPhoto(p, 0);
		for (int i = 1; i < 9; i++) addPhoto(p, 1);
		// Nine photo tiles plus the add tile make ten children, and the add tile hides once nine
		// photos are in.
		assertEquals(10, tiles.getChildCount());
		assertEquals(View.GONE, add.getVisibility());
		// Each tap deletes the current first tile, six times: 9 − 6 = 3 photos, and the add tile
		// shows again, 4 children.
		for (int i = 0; i < 6; i++) tiles.getChildAt(0).findViewById(R.id.iv_chacha).performClick();
		assertEquals(View.VISIBLE, add.getVisibility());
		assertEquals(4, tiles.getChildCount());

		((EditText) p.findViewById(R.id.et_inputcontent)).setText("春游的照片");
		tap(p.findViewById(R.id.btn_topRight), "发布消息成功");
		returnTo(p, home);
		ListView lv = list();
		// Publishing makes home reload the feed: 6 + 1 = 7 posts, the new one on top with its
		// three photos.
		waitUntil("reload", () -> rows(lv) == 7);
		assertEquals("春游的照片", first(lv));
		assertEquals(3, shown(top(lv).findViewById(R.id.images)));
		assertEquals("张小明", text(top(lv), R.id.tv_nickname));
	}
}
