/*
 * Gives a list adapter whose count is fixed at zero, so the list stays empty; getView just hands
 * back convertView and the constructor keeps nothing.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 打卡记录：还没有数据来源，列表为空
 */
public class Index_Check_Adapter extends BaseAdapter {
	public Index_Check_Adapter(Context context) {
	}

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return convertView;
	}
}
