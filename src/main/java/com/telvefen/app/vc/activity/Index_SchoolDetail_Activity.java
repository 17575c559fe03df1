/*
 * Builds a school's home screen. It shows an auto-scrolling banner made from the app-wide advert
 * list, the school name passed in, and four tiles. The tiles open the school's news, introduction,
 * honours and devices screens. schoolid and schoolname arrive as intent extras, and schoolid is
 * passed on to every tile's screen. initBanaers runs before initViews and does nothing when the
 * advert list is empty.
 */
package com.telvefen.app.vc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.views.autoScrollViewPager.AutoScrollViewPager;
import com.common.views.viewpagerindicator.CirclePageIndicator;
import com.telvefen.app.R;
import com.telvefen.app.base.application.MyApplication;
import com.telvefen.app.common.util.DataUtil;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.vc.adapter.Index_LunBoTu_Adapter;

import java.util.ArrayList;

public class Index_SchoolDetail_Activity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Delay between automatic banner pages, passed to setInterval.
	 */
	private final static int BANNER_INTERVAL = 3500;

	private FrameLayout fl_latestnews, fl_schoolintr, fl_schoolhonor, fl_device;

	private String schoolid, schoolname;

	private TextView tv_schoolname, tv_topTitle;
	
	private AutoScrollViewPager mViewPager;

	private CirclePageIndicator mIndicator;

	private ImageView iv_discover_banner;

	private Index_LunBoTu_Adapter lunBoTuAdapter;
	
	private ArrayList<String> bannerList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_index_school_detail);
		initTitle();
		initBanaers();
		initViews();
	}
	
	private void initTitle(){
		tv_topTitle = (TextView) findViewById(R.id.tv_topTitle);
		tv_topTitle.setText("学校首页");
	}
	
	private void initBanaers() {
		// With no adverts, the banner views keep their layout state and the pager gets no adapter.
		if (DataUtil.isnotnull(MyApplication.myApplication.getAdverList())
				&& MyApplication.myApplication.getAdverList().size() > 0) {
			iv_discover_banner = (ImageView) findViewById(R.id.iv_discover_banner);
			// 轮播图
			mViewPager = (AutoScrollViewPager) findViewById(R.id.vp_index_viewpaper);
			mIndicator = (CirclePageIndicator) findViewById(R.id.vp_index_indicator);
			lunBoTuAdapter = new Index_LunBoTu_Adapter(this, true);
			bannerList.clear();
			//获取轮播图的url
			for(int i=0;i<MyApplication.myApplication.getAdverList().size();i++){
				// Each advert's path is appended to the same base address, giving one banner URL
				// per advert in list order.
				bannerList.add("http://edu-app.example/jiaxiaotong"+MyApplication.myApplication.getAdverList().get(i).getPath());
			}
			lunBoTuAdapter.addAll(bannerList);
			// The adapter receives both the URLs and the advert objects, built in the same order,
			// so their positions match.
			lunBoTuAdapter.addAlladvert(MyApplication.myApplication.getAdverList());
			// The static banner image is hidden only when the pager has content to show.
			iv_discover_banner.setVisibility(View.GONE);
			mViewPager.setAdapter(lunBoTuAdapter);
			mViewPager.setInterval(BANNER_INTERVAL);
			// 开始自动轮播
			mViewPager.startAutoScroll();
			// The indicator is bound after the adapter is set, so it reads the page count.
			mIndicator.setViewPager(mViewPager);
		}
	}

	private void initViews() {
		schoolid = getIntent().getStringExtra("schoolid");
		schoolname = getIntent().getStringExtra("schoolname");
		// If either extra fails DataUtil.isnotnull, an error toast is shown and the screen
		// finishes. The rest of this method still runs.
		if(!DataUtil.isnotnull(schoolid)||!DataUtil.isnotnull(schoolname)){
			showToast(Index_SchoolDetail_Activity.this,"加载出错");
			finishMySelf(Index_SchoolDetail_Activity.this);
		}
		fl_latestnews = (FrameLayout) findViewById(R.id.fl_latestnews);
		fl_schoolintr = (FrameLayout) findViewById(R.id.fl_schoolintr);
		fl_schoolhonor = (FrameLayout) findViewById(R.id.fl_schoolhonor);
		fl_device = (FrameLayout) findViewById(R.id.fl_device);
		tv_schoolname = (TextView) findViewById(R.id.tv_schoolname);
		tv_schoolname.setText(schoolname);
		fl_latestnews.setOnClickListener(this);
		fl_schoolintr.setOnClickListener(this);
		fl_schoolhonor.setOnClickListener(this);
		fl_device.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fl_latestnews:
			// The news screen receives the type "latestnews" and the school id as "schoolid".
			Intent intent = new Intent(Index_SchoolDetail_Activity.this,
					SchoolDetail_Latestnews_Activity.class);
			intent.putExtra("type", "latestnews");
			intent.putExtra("schoolid", schoolid);
			startActivity(intent);
			break;
		case R.id.fl_schoolintr:
			// The introduction and honour tiles both open Index_HtmlShow_Activity. They are told
			// apart by "type", and the school id goes under "id".
			Intent intent1 = new Intent(Index_SchoolDetail_Activity.this,
					Index_HtmlShow_Activity.class);
			intent1.putExtra("type", "schoolintr");
			intent1.putExtra("id", schoolid);
			startActivity(intent1);
			break;
		case R.id.fl_schoolhonor:
			MyLog.i(MyLog.TEST, "tv_schoolname="+tv_schoolname.getText()+",schoolid="+schoolid);
			Intent intent2 = new Intent(Index_SchoolDetail_Activity.this,
					Index_HtmlShow_Activity.class);
			intent2.putExtra("type", "schoolhonor");
			intent2.putExtra("id", schoolid);
			startActivity(intent2);
			break;
		case R.id.fl_device:
			Intent intent3 = new Intent(Index_SchoolDetail_Activity.this,
					SchoolDetail_Devices_Activity.class);
			// The devices screen gets the id inside a Bundle under "data", not as a direct extra
			// like the other screens.
			Bundle bundle = new Bundle();
			bundle.putString("schoolid",schoolid);
			intent3.putExtra("data", bundle);
			startActivity(intent3);
			break;
		}
	}

}
