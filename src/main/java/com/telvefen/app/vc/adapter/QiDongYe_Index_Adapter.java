/*
 * Pages through caller-built views, returning each view as its own page key so destroyItem can
 * remove it.
 */
package com.telvefen.app.vc.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页：每页就是调用方给的一个View
 */
public class QiDongYe_Index_Adapter extends PagerAdapter {
	private List<View> mListViews;

	public QiDongYe_Index_Adapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so it must be out of the container before it is added
		// again.
		container.addView(mListViews.get(position), 0);
		return mListViews.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
