/*
 * Binds a list of Index_School_Bean entries to list rows, one lv_item_tourist row per school
 * showing its name, district and logo. getView reuses a recycled row through the ViewHolder stored
 * in its tag, so the three child views are looked up only when a row is first inflated. Every bind
 * then overwrites all three views, which keeps a recycled row from showing an earlier school.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.model.bean.Index_School_Bean;

import java.util.ArrayList;

/**
 * @Description: 未注册学校列表
 */
public class Index_Tourist_Adapter extends BaseAdapter {
	private ArrayList<Index_School_Bean> schoolList;

	private Context mcontext;

	public Index_Tourist_Adapter(Context context,
			ArrayList<Index_School_Bean> schoolList) {
		this.mcontext = context;
		this.schoolList = schoolList;
	}

	@Override
	public int getCount() {
		return schoolList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer rather than the bean, so a caller that wants
		// the school must read it from the list it passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		final Index_School_Bean indexSchoolBean = schoolList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_tourist, null);
			viewHolder.tv_schoolname = (TextView) convertView
					.findViewById(R.id.tv_schoolname);
			viewHolder.tv_area = (TextView) convertView
					.findViewById(R.id.tv_area);
			viewHolder.iv_school = (ImageView) convertView
					.findViewById(R.id.iv_school);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_schoolname.setText(indexSchoolBean.getName());
		viewHolder.tv_area.setText(indexSchoolBean.getDistrict());
		// The logo URL is MyInterface.HOST followed by the bean's logo path, and defaultimage is
		// the placeholder image.
		new ImagLoader(mcontext, R.mipmap.defaultimage)
				.showPic(MyInterface.HOST + indexSchoolBean.getLogo(), viewHolder.iv_school);
		return convertView;
	}

	public static final class ViewHolder {
		TextView tv_schoolname;
		TextView tv_area;
		ImageView iv_school;
	}
}
