/*
 * Feeds a ViewPager with one full-size ImageView per banner image path, each loaded through
 * ImagLoader with a default placeholder. addAll supplies the image paths, replacing the list and
 * refreshing the pager, while addAlladvert stores advertBean entries separately without a refresh.
 * A tap on page n opens Index_HtmlShow_Activity with the id of advertList entry n, so both lists
 * must be in the same order.
 */
package com.telvefen.app.vc.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.common.views.imagloader.ImagLoader;
import com.telvefen.app.R;
import com.telvefen.app.model.bean.advertBean;
import com.telvefen.app.vc.activity.Index_HtmlShow_Activity;

import java.util.ArrayList;
import java.util.List;

public  class Index_LunBoTu_Adapter extends  PagerAdapter   implements View.OnClickListener
{
	private  boolean  existHost = false;

	private  Activity activity;
	private List<String> banners;
    public Index_LunBoTu_Adapter(){
		banners = new ArrayList<String>();
	}
	public  Index_LunBoTu_Adapter(Activity activity,boolean  existHost){
		this.activity = activity ;
		this.existHost = existHost ;
		banners = new ArrayList<String>();
	}

	/**
	 * Null input is ignored and the current banners are kept; an empty list clears them.
	 */
	public void addAll( List<String> elem){
		if(elem != null){
			banners.clear();
			banners.addAll(elem);
			notifyDataSetChanged();
		}
	}

	private ArrayList<advertBean> advertList = new ArrayList<advertBean>() ;
	/**
	 * Unlike addAll, this does not call notifyDataSetChanged, because only onClick reads this
	 * list.
	 */
	public  void  addAlladvert( List<advertBean> advertlist){
		if(advertlist != null){
			advertList.clear();
			advertList.addAll(advertlist);
		}
	}

	@Override
	public void destroyItem(View container, int position, Object object)
	{
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public int getCount()
	{
		return  banners == null ? 0 : banners.size() ;
	}

	@Override
	public View instantiateItem(View container, int position)
	{
		ImageView imageView = new ImageView(container.getContext());
		// The position tag lets the shared onClick find the advert that matches the page.
		imageView.setTag(position);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setOnClickListener(this);
		String imagePath = banners.get(position);

		new ImagLoader(container.getContext(), R.mipmap.defaultimage).showPic(imagePath,imageView);
		((ViewPager) container).addView(imageView, 0);

		return imageView;
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public void onClick(View v) {
		if(v.getTag() != null ){
			int   tag = (Integer)v.getTag() ;
			// A banner with no advert at the same index does nothing when tapped; for example, 4
			// banners and 3 adverts leave the fourth page inert.
			if(tag < advertList.size()){
				Intent intent = new Intent(activity, Index_HtmlShow_Activity.class);
				intent.putExtra("type", "index");
				intent.putExtra("id", advertList.get(tag).getId());
				activity.startActivity(intent);
			}

		}
	}
}
