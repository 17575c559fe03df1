package com.common.views.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.TextView;

/** Adds one header, the "下拉刷新" label row, to its ListView; with no other headers, item positions start at 1. */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

	private TextView mLabel;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		mLabel = new TextView(context);
		mLabel.setGravity(Gravity.CENTER);
		mLabel.setPadding(0, pad, 0, pad);
		mLabel.setTextColor(Color.GRAY);
		mLabel.setText("下拉刷新");
		mRefreshableView.addHeaderView(mLabel, null, false);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context, attrs);
	}

	@Override
	void onRefreshStateChanged(boolean refreshing) {
		mLabel.setText(refreshing ? "正在加载..." : "下拉刷新");
	}
}
