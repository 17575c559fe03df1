/*
 * Fills list rows for activity items with a title, creation time, type name and logo image. The
 * logo comes from the server base address plus the item's logo path. Row views are looked up once
 * per inflated row and reused through the ViewHolder kept in the view's tag.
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
import com.telvefen.app.model.bean.Index_ActivityBean;

import java.util.ArrayList;

public class Index_Activity_Adapter extends BaseAdapter {
	private Context mcontext;
	private ArrayList<Index_ActivityBean> activityList;

	public Index_Activity_Adapter(Context context,
			ArrayList<Index_ActivityBean> activityList) {
		mcontext = context;
		this.activityList = activityList;
		
	}

	@Override
	public int getCount() {
		return activityList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean; callers read activityList for the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public static final class ViewHolder {
		TextView tv_newsname, tv_newstime, tv_active_type;
		ImageView iv_school;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Index_ActivityBean activityBean = activityList
				.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_activity, null);
			viewHolder.tv_newsname = (TextView) convertView
					.findViewById(R.id.tv_newsname);
			viewHolder.tv_newstime = (TextView) convertView
					.findViewById(R.id.tv_newstime);
			viewHolder.tv_active_type=(TextView)convertView.findViewById(R.id.tv_active_type);
			viewHolder.iv_school = (ImageView) convertView
					.findViewById(R.id.iv_school);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_newsname.setText(activityBean.getTitle());
		viewHolder.tv_newstime.setText(activityBean.getCreateTime());
		// A null name is replaced with an empty string before display.
		viewHolder.tv_active_type.setText(activityBean.getName()==null?"":activityBean.getName());
		// A new loader is built on every bind and given the default image.
		ImagLoader imagLoader = new ImagLoader(mcontext,
				R.mipmap.defaultimage);
		imagLoader.showPic(
				"http://school.example/app" + activityBean.getLogoPath(),
				viewHolder.iv_school);
		return convertView;
	}
}
