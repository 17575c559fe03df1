/*
 * Lists choice beans as single-line rows showing each bean's name. Unlike the holder-based
 * adapters beside it, it looks the text view up on every call and reuses only the inflated row.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.model.bean.ClassCourse_ChoiceOne_Bean;

import java.util.List;

/**
 * 单选列表：每行显示一个名称（班级、老师或学生）
 */
public class Mine_SelectOneString_Adapter extends BaseAdapter {
	private Context mcontext;
	private List<ClassCourse_ChoiceOne_Bean> list;

	public Mine_SelectOneString_Adapter(Context context,
			List<ClassCourse_ChoiceOne_Bean> list) {
		this.mcontext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
		TextView tv_name;
		if (convertView == null) {
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_selectonestring, null);
		}
		tv_name = (TextView) convertView.findViewById(R.id.tv_name);
		// A null name is shown as an empty string, so a recycled row never keeps the previous
		// row's text.
		tv_name.setText(list.get(position).getName() == null ? "" : list
				.get(position).getName());
		return convertView;
	}
}
