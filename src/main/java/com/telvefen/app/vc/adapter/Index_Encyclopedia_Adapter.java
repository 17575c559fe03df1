/*
 * Binds encyclopedia beans to list rows showing title and creation time, keeping each row's two
 * text views in a holder stored as its tag so recycled rows are only rebound.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.model.bean.Index_Encyclopedia_Bean;

import java.util.ArrayList;

/**
 * 百科知识列表：标题和发布时间
 */
public class Index_Encyclopedia_Adapter extends BaseAdapter {
	private Context mcontext;
	private ArrayList<Index_Encyclopedia_Bean> encyclopediaList;

	public Index_Encyclopedia_Adapter(Context context,
			ArrayList<Index_Encyclopedia_Bean> encyclopediaList) {
		this.mcontext = context;
		this.encyclopediaList = encyclopediaList;
	}

	@Override
	public int getCount() {
		return encyclopediaList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; a click handler calling getItem gets an
		// Integer and must index the list it passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Index_Encyclopedia_Bean encyclopediaBean = encyclopediaList.get(position);
		ViewHolder viewHolder;
		// Inflate and cache the two text views only when there is no recycled row to reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_encyclopedia, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_title.setText(encyclopediaBean.getTitle());
		viewHolder.tv_time.setText(encyclopediaBean.getCreateTime());
		return convertView;
	}

	public static final class ViewHolder {
		TextView tv_title;
		TextView tv_time;
	}
}
