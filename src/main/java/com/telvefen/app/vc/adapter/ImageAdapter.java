/*
 * Supplies the pages of a ViewPager over a list of image URLs that wraps around: each page is a
 * new ImageView that loads the URL for its position and finishes the activity when tapped, and
 * that view doubles as the page key that destroyItem removes again.
 */
package com.telvefen.app.vc.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;

import java.util.List;

/**
 * 查看大图：循环翻页，第position页显示第position % size张，点击图片关闭界面
 */
public class ImageAdapter extends PagerAdapter {
	private Activity activity;
	private List<String> imageUrls;

	public ImageAdapter(Activity activity, List<String> imageUrls) {
		this.activity = activity;
		this.imageUrls = imageUrls;
	}

	@Override
	public int getCount() {
		// 页数足够大，调用方从 size*100 + index 开始，左右都可以一直翻
		return Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Needs a non-empty imageUrls, because the URL shown is the one at position % size; e.g.
		// position 203 with 3 URLs loads index 2.
		ImageView imageView = new ImageView(activity);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// 地址已是完整URL
		new ImagLoader(activity, R.mipmap.defaultimage).showPic(
				imageUrls.get(position % imageUrls.size()), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
