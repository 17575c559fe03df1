package com.common.views.pengyouquanlistview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** RefreshListView's load-more footer. States: 0 normal (auto load), 1 loading, 2 tap to load. */
public class ListViewFooter extends LinearLayout {

	private LinearLayout mLoadmore;
	private ProgressBar mProgress;
	private TextView mText;

	public ListViewFooter(Context context) {
		super(context);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		mLoadmore = new LinearLayout(context);
		mLoadmore.setGravity(Gravity.CENTER);
		mLoadmore.setPadding(0, pad, 0, pad);
		mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mProgress.setVisibility(View.GONE);
		mText = new TextView(context);
		mText.setTextColor(Color.GRAY);
		mText.setPadding(pad, 0, 0, 0);
		mLoadmore.addView(mProgress);
		mLoadmore.addView(mText);
		addView(mLoadmore, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setState(0);
	}

	/** The row whose tap loads more. */
	public View getLoadmore() {
		return mLoadmore;
	}

	public void setState(int state) {
		mProgress.setVisibility(state == 1 ? View.VISIBLE : View.GONE);
		mText.setText(state == 1 ? "正在加载..." : state == 2 ? "点击加载更多" : "加载更多");
	}

	public void setBottomMargin(int margin) {
		LayoutParams lp = (LayoutParams) mLoadmore.getLayoutParams();
		lp.bottomMargin = margin;
		mLoadmore.setLayoutParams(lp);
	}

	/** Keeps the footer in the list at zero height. */
	public void hide() {
		LayoutParams lp = (LayoutParams) mLoadmore.getLayoutParams();
		lp.height = 0;
		mLoadmore.setLayoutParams(lp);
	}

	public void show() {
		LayoutParams lp = (LayoutParams) mLoadmore.getLayoutParams();
		lp.height = LayoutParams.WRAP_CONTENT;
		mLoadmore.setLayoutParams(lp);
	}
}
