/*
 * Shows school videos as list rows, each with a title and a thumbnail loaded from the server.
 * Tapping the thumbnail or the play icon builds the video address from the server base and the
 * bean's resource path. It then offers that address to installed apps through an ACTION_VIEW
 * intent typed video/mp4. Row views are reused through ViewHolder tags.
 */
package com.telvefen.app.vc.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.model.bean.Device_ImageVideo_Bean;

import java.util.ArrayList;

public class Device_Video_Adapter extends BaseAdapter {

	private Context context;
	ArrayList<Device_ImageVideo_Bean> schoolVideoList;
	float density;
	int screenWidth;

	public Device_Video_Adapter(Context context,
			ArrayList<Device_ImageVideo_Bean> schoolVideoList) {
		this.context = context;
		DisplayMetrics dm = new DisplayMetrics();
		dm = this.context.getResources().getDisplayMetrics();

		density = dm.density;
		screenWidth = dm.widthPixels;
		this.schoolVideoList = schoolVideoList;

	}

	@Override
	public int getCount() {
		return schoolVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the bean; callers read schoolVideoList for the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyLog.i(MyLog.TEST_GETINFO, schoolVideoList.size() + "==");
		final Device_ImageVideo_Bean videoBean = schoolVideoList
				.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.lv_item_microclassroom, null);

			holder.iv_logo = (ImageView) convertView
					.findViewById(R.id.iv_logo);
			holder.tv_video_name = (TextView) convertView
					.findViewById(R.id.tv_video_name);
			holder.iv_play = (ImageView) convertView
					.findViewById(R.id.iv_play);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 加载视频图片
		ImagLoader imagLoader = new ImagLoader(context,
				R.mipmap.defaultimage);
		// The thumbnail address is the server base plus the bean's logo path; a new loader is
		// built on each bind with the default image.
		imagLoader.showPic("http://school.example/app" + videoBean.getLogoPath(),
				holder.iv_logo);
		// 校园视频名称
		holder.tv_video_name.setText(videoBean.getTitle());
		// 播放校园视频点击事件
		View.OnClickListener playVideo = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null or empty resource path shows a message instead of starting any activity.
				if (DataUtil.isnotnull(videoBean.getResourcePath())) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					MyLog.i(MyLog.TAG_I_JSON, videoBean.getResourcePath());
					intent.setDataAndType(
							Uri.parse("http://school.example/app"
									+ videoBean.getResourcePath()),
							"video/mp4");
					// With no installed app that handles video/mp4 the user is told so.
					try {
						context.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(context, "没有可以播放视频的应用",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "无法获取视频地址",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		// A new listener is made on each bind and captures this row's bean, so a recycled row
		// plays the video it now shows; the thumbnail and play icon share it.
		holder.iv_logo.setOnClickListener(playVideo);
		holder.iv_play.setOnClickListener(playVideo);
		return convertView;
	}

	/**
	 * Caches the row's thumbnail, play icon and title; stored as the row view's tag.
	 */
	class ViewHolder {
		private ImageView iv_logo, iv_play;
		private TextView tv_video_name;
	}

}
