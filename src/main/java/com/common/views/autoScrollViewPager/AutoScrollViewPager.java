package com.common.views.autoScrollViewPager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that, once started, turns to the next page every interval, wrapping to the first. */
public class AutoScrollViewPager extends ViewPager {

	private long interval = 1500;

	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PagerAdapter adapter = getAdapter();
			if (adapter != null && adapter.getCount() > 1) {
				setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
			}
			sendEmptyMessageDelayed(0, interval);
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void startAutoScroll() {
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, interval);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Nothing stops it otherwise; a removed pager stops turning.
		handler.removeMessages(0);
		super.onDetachedFromWindow();
	}
}
