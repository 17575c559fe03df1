/*
 * Feeds a two-level expandable list from province beans: each group row shows a province name and
 * an arrow that reflects whether the group is expanded, and each child row shows one city from
 * that province's city list. Rows are recycled through holder objects stored as view tags, so a
 * layout is inflated once and only rebound afterwards. Ids are plain positions and are declared
 * unstable.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.model.bean.Index_ProvinceCity_Bean;

import java.util.ArrayList;

/**
 * 选择城市：分组是省份，子项是该省的城市
 */
public class Index_ChoiceCity_Adapter extends BaseExpandableListAdapter {
	private Context mcontext;
	private ArrayList<Index_ProvinceCity_Bean> dataList;

	public Index_ChoiceCity_Adapter(Context context,
			ArrayList<Index_ProvinceCity_Bean> dataList) {
		this.mcontext = context;
		this.dataList = dataList;
	}

	@Override
	public int getGroupCount() {
		return dataList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each province bean needs a non-null city list; an empty one gives a province that
		// expands to nothing.
		return dataList.get(groupPosition).getCityList().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return dataList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return dataList.get(groupPosition).getCityList().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Only the child position is returned, so the first city of every province gets id 0;
		// hasStableIds below reports false to match.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		GroupHolder holder;
		// A null convertView means there is no recycled row: inflate the province layout and cache
		// its views in a holder on the tag; otherwise the tag already holds them.
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_province, null);
			holder.tv_province = (TextView) convertView
					.findViewById(R.id.tv_province);
			holder.iv_arrow = (ImageView) convertView
					.findViewById(R.id.iv_arrow);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.tv_province.setText(dataList.get(groupPosition).getProvince());
		// 系统的分组图标被隐藏，展开状态由箭头表示
		holder.iv_arrow.setImageResource(isExpanded ? R.mipmap.arrow_down
				: R.mipmap.iv_arrow_right);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildHolder holder;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_city, null);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		holder.tv_city.setText(dataList.get(groupPosition).getCityList()
				.get(childPosition).getCity());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// 为true时界面的onChildClick才会被调用
		return true;
	}

	/**
	 * Keeps a province row's two views so rebinding skips findViewById.
	 */
	public static final class GroupHolder {
		TextView tv_province;
		ImageView iv_arrow;
	}

	public static final class ChildHolder {
		TextView tv_city;
	}
}
