/*
 * Renders comment and like entries on news posts as lv_item_comment rows, and opens the circle
 * detail screen when a row is tapped. Each bind fills in the commenter's avatar and name. It shows
 * either the comment text or a like image depending on the entry type, and either the post's text
 * or its first picture depending on whether the post has pictures. It also sets a fresh click
 * listener tied to that row's bean, and reads its views from a ViewHolder kept in the row's tag.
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

import com.common.views.circleimageview.CircleImageView;
import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;
import com.telvefen.app.common.myinterface.MyInterface;
import com.telvefen.app.model.bean.LatestNews_Comment_Bean;
import com.telvefen.app.vc.activity.CircleClass_Detail_Activity;

import java.util.ArrayList;

/**
 * @Description: 消息-自建圈子 适配器
 */
public class LatestNews_Comment_Adapter extends BaseAdapter {
	private ArrayList<LatestNews_Comment_Bean> commentList;

	private Context mcontext;

	public LatestNews_Comment_Adapter(Context context,
			ArrayList<LatestNews_Comment_Bean> commentList) {
		this.mcontext = context;
		this.commentList = commentList;
	}

	@Override
	public int getCount() {
		return commentList.size();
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
		ViewHolder viewHolder = null;
		final LatestNews_Comment_Bean commentBean = commentList.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mcontext).inflate(
					R.layout.lv_item_comment, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.tv_origcontent = (TextView) convertView
					.findViewById(R.id.tv_origcontent);
			viewHolder.iv_image = (ImageView) convertView
					.findViewById(R.id.iv_image);
			viewHolder.iv_head_icon = (CircleImageView) convertView
					.findViewById(R.id.iv_head_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		new ImagLoader(mcontext, R.mipmap.defaultimage)
				.showPic(MyInterface.HOST + commentBean.getUserLogo(), viewHolder.iv_head_icon);
		viewHolder.tv_name.setText(commentBean.getUserName());
		// Type "1" shows the comment text; any other type, including null, blanks the text and
		// shows the zan_nc image as its background. The background is cleared here because a
		// recycled row may still carry that image from a non-"1" entry.
		if ("1".equals(commentBean.getType())) {
			viewHolder.tv_content.setBackgroundDrawable(null);
			viewHolder.tv_content.setText(commentBean.getContent());
		} else {
			viewHolder.tv_content.setText("");
			viewHolder.tv_content.setBackgroundResource(R.mipmap.zan_nc);
		}

		// With an empty path list the post's text is shown and the picture hidden; otherwise only
		// the first path is loaded. getPathList must not return null here.
		if (commentBean.getPathList().size() == 0) {
			viewHolder.tv_origcontent.setVisibility(View.VISIBLE);
			viewHolder.iv_image.setVisibility(View.GONE);
			viewHolder.tv_origcontent.setText(commentBean.getNewsContent());
		} else {
			viewHolder.tv_origcontent.setVisibility(View.GONE);
			viewHolder.iv_image.setVisibility(View.VISIBLE);
			new ImagLoader(mcontext, R.mipmap.defaultimage)
					.showPic(MyInterface.HOST + commentBean.getPathList().get(0),
							viewHolder.iv_image);
		}
		viewHolder.tv_time.setText(commentBean.getCreateTime());

		// The listener is replaced on every bind, so a recycled row opens the circle of the bean
		// it now shows, passing that bean's circle id and user id as extras.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mcontext,
						CircleClass_Detail_Activity.class);
				intent.putExtra("circleid", commentBean.getCircleId());
				intent.putExtra("userId", commentBean.getUserId());
				mcontext.startActivity(intent);
			}
		});

		return convertView;
	}

	public static final class ViewHolder {
		TextView tv_name;
		TextView tv_content;
		TextView tv_time;
		TextView tv_origcontent;
		ImageView iv_image;
		CircleImageView iv_head_icon;
	}
}
