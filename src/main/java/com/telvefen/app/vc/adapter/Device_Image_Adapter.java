/*
 * Feeds a list view with school-facility images, each row showing a thumbnail loaded from the
 * bean's logoPath and its title. Tapping a thumbnail opens ImgLookActivity with the full-size URLs
 * of every item, built from resourcePath, plus the tapped position, so the viewer can page through
 * the whole list. The adapter keeps the caller's list reference, so changes to that list show up
 * after notifyDataSetChanged.
 */
package com.telvefen.app.vc.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;
import com.telvefen.app.model.bean.Device_ImageVideo_Bean;
import com.telvefen.app.vc.activity.ImgLookActivity;

import java.util.ArrayList;

/**
 * 校园设施图片：缩略图和名称，点击图片查看大图
 */
public class Device_Image_Adapter extends BaseAdapter {
	private Context context;
	private ArrayList<Device_ImageVideo_Bean> schoolImageList;

	public Device_Image_Adapter(Context context,
			ArrayList<Device_ImageVideo_Bean> schoolImageList) {
		this.context = context;
		this.schoolImageList = schoolImageList;
	}

	@Override
	public int getCount() {
		return schoolImageList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the bean, so callers that need the data must index into the
		// list themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Device_ImageVideo_Bean imageBean = schoolImageList.get(position);
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. The ViewHolder kept in the tag
		// avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_device_image, null);
			holder.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
			holder.tv_image_name = (TextView) convertView
					.findViewById(R.id.tv_image_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// 与视频列表相同的地址前缀
		new ImagLoader(context, R.mipmap.defaultimage).showPic(
				"http://school.example/app" + imageBean.getLogoPath(),
				holder.iv_logo);
		holder.tv_image_name.setText(imageBean.getTitle());
		// The listener is replaced on every bind, so a recycled row always opens the viewer at its
		// current position.
		holder.iv_logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 大图用原图地址，可左右翻看全部图片
				String[] imageUrls = new String[schoolImageList.size()];
				for (int i = 0; i < imageUrls.length; i++) {
					imageUrls[i] = "http://school.example/app"
							+ schoolImageList.get(i).getResourcePath();
				}
				Intent intent = new Intent(context, ImgLookActivity.class);
				intent.putExtra("imageUrls", imageUrls);
				intent.putExtra("index", position);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		private ImageView iv_logo;
		private TextView tv_image_name;
	}
}
