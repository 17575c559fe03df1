package com.common.views.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/** Pull-to-refresh around a list or grid: at its top when the first row shows in full, at its end likewise for the last. */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

	public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ListAdapter adapter) {
		mRefreshableView.setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mRefreshableView.setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		Adapter a = mRefreshableView.getAdapter();
		if (a == null || a.isEmpty() || mRefreshableView.getChildCount() == 0) {
			return true;
		}
		return mRefreshableView.getFirstVisiblePosition() == 0
				&& mRefreshableView.getChildAt(0).getTop() >= mRefreshableView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		Adapter a = mRefreshableView.getAdapter();
		int n = mRefreshableView.getChildCount();
		if (a == null || a.isEmpty() || n == 0) {
			return true;
		}
		return mRefreshableView.getLastVisiblePosition() >= mRefreshableView.getCount() - 1
				&& mRefreshableView.getChildAt(n - 1).getBottom() <= mRefreshableView.getHeight() - mRefreshableView.getPaddingBottom();
	}
}
