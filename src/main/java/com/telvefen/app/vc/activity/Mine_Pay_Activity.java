/*
 * Shows a payment screen with two tabs, details and history, each backed by its own fragment
 * inside its own frame. onCreate builds the title, wires both radio buttons to onClick, creates
 * both fragments and then opens tab 0. Each tap goes through whichFragment, which toggles the
 * frames and marker views via showWhichView and then attaches or shows the chosen fragment. The
 * two fragments are created once and reused for the life of the activity.
 */
package com.telvefen.app.vc.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.vc.fragment.Pay_Detail_Fragment;
import com.telvefen.app.vc.fragment.Pay_History_Fragment;

/**
 * 支付
 * 
 */
@SuppressLint("InflateParams")
@TargetApi(14)
public class Mine_Pay_Activity extends BaseActivity implements View.OnClickListener {

	private TextView tv_topTitle;
	private RadioButton rb_pay_detail;
	private RadioButton rb_pay_history;
	private View view_1;
	private View view_2;
	private FrameLayout fl_pay_detail;
	private FrameLayout fl_pay_history;
	private Pay_Detail_Fragment detail_Fragment;
	private Pay_History_Fragment history_Fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyLog.i(MyLog.TEST, "Mine_Pay_Activity oncreat");
		setContentView(R.layout.activity_mine_pay);
		MyApplication.addActivity(this);// 添加Activity到堆栈
		initTitle();
		initView();
		initFragments();
		whichFragment(0);
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("支付");
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		rb_pay_detail = (RadioButton) findViewById(R.id.rb_pay_detail);
		rb_pay_history = (RadioButton) findViewById(R.id.rb_pay_history);
		rb_pay_detail.setChecked(true);
		view_1 = findViewById(R.id.view_1);
		view_2 = findViewById(R.id.view_2);
		rb_pay_detail.setOnClickListener(this);
		rb_pay_history.setOnClickListener(this);

		fl_pay_detail = (FrameLayout) findViewById(R.id.fl_pay_detail);
		fl_pay_history = (FrameLayout) findViewById(R.id.fl_pay_history);
	}

	/**
	 * 初始化fragment
	 */
	private void initFragments() {
		detail_Fragment = new Pay_Detail_Fragment();
		// Passes the launching intent's "PackageData" bundle through to the detail fragment; if
		// that extra is absent, getBundleExtra returns null and the fragment gets no arguments.
		detail_Fragment.setArguments(getIntent().getBundleExtra("PackageData"));
		history_Fragment = new Pay_History_Fragment();

	}

	/**
	 * 选择界面
	 */
	private void whichFragment(int i) {
		switch (i) {
		case 0:
			// isShown() is false unless the frame and all its ancestors are visible, so tapping
			// the tab that is already open skips all the work below.
			if (!fl_pay_detail.isShown()) {
				// The values are View constants: 0 VISIBLE, 4 INVISIBLE, 8 GONE. So the detail
				// marker shows, the history marker keeps its space but is hidden, the detail frame
				// shows and the history frame leaves the layout.
				showWhichView(0, 4, 0, 8);
				// The first visit uses replace to attach the fragment to its frame. Later visits
				// only call show, because the fragment stays added while its frame is merely
				// hidden by visibility.
				if (detail_Fragment.isAdded()) {
					getSupportFragmentManager().beginTransaction().show(detail_Fragment).commit();
				} else {
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_pay_detail, detail_Fragment)
							.commit();
				}
			}
			break;
		case 1:
			if (!fl_pay_history.isShown()) {
				showWhichView(4, 0, 8, 0);
				if (history_Fragment.isAdded()) {
					getSupportFragmentManager().beginTransaction().show(history_Fragment).commit();
				} else {
					getSupportFragmentManager().beginTransaction().replace(R.id.fl_pay_history, history_Fragment)
							.commit();
				}
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 显示哪个视图
	 */
	private void showWhichView(int view_1, int view_2, int pay_detail, int pay_history) {
		this.view_1.setVisibility(view_1);
		this.view_2.setVisibility(view_2);
		fl_pay_detail.setVisibility(pay_detail);
		fl_pay_history.setVisibility(pay_history);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 支付详情
		case R.id.rb_pay_detail:
			whichFragment(0);
			break;
		// 支付历史
		case R.id.rb_pay_history:
			whichFragment(1);
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 点击返回的实现
		// Back is consumed and routed through finishMySelf. Every other key returns false, which
		// reports it as unhandled without calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishMySelf(Mine_Pay_Activity.this);
			return true;
		} else {
			return false;
		}
	}
}
