/*
 * Shows a swipeable viewer for the image URLs passed in the intent extra "imageUrls", opening at
 * the extra "index" with a "current/total" counter. onCreate copies the array into a list for
 * ImageAdapter, sets the pager's starting item, and keeps the counter in step through the
 * page-change listener, which reads the pager's current item. Tapping the pager or calling back
 * finishes the screen.
 */
package com.telvefen.app.vc.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.telvefen.app.R;
import com.telvefen.app.common.util.MyLog;
import com.telvefen.app.common.util.SystemBarUtils;
import com.telvefen.app.vc.adapter.ImageAdapter;

import java.util.LinkedList;
import java.util.List;

public class ImgLookActivity extends BaseActivity {
	private ViewPager imageview_detail;
	private TextView textview_index;
	private int index = 0;
	private String[] imageUrls;
	/**
	 * Holds the same URLs as imageUrls, in order; the adapter and setIndex both use this list, so
	 * its size is the total shown in the counter.
	 */
	private List<String> imageUrlList = new LinkedList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_look);
		imageUrls=getIntent().getStringArrayExtra("imageUrls");
		for (int i = 0; i < imageUrls.length; i++) {
			imageUrlList.add(imageUrls[i]);
			MyLog.i(MyLog.TEST_GETINFO, "ImgLookActivity=" + imageUrls[i]);
		}
		// Moves the start position forward by length × 100 so the pager opens well away from
		// position zero but still lands on the chosen image modulo the list length; with 3 URLs
		// and index 1 this gives 301, and 301 % 3 = 1.
		index = this.getIntent().getExtras().getInt("index") + imageUrls.length * 100;
		MyLog.i(MyLog.TEST_GETINFO,
				"ImgLookActivity=getIntent().getExtras().getInt(index)="
						+ this.getIntent().getExtras().getInt("index") + index);
		imageview_detail = (ViewPager) findViewById(R.id.imageview_detail);
		textview_index = (TextView) findViewById(R.id.textview_index);
		ImageAdapter imageAdapter = new ImageAdapter(ImgLookActivity.this,imageUrlList);
		imageview_detail.setAdapter(imageAdapter);
		imageview_detail.setCurrentItem(index);
		setIndex(index);
		imageview_detail.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("debug", "click---->");
				ImgLookActivity.this.finish();
			}
		});
		imageview_detail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setIndex(imageview_detail.getCurrentItem());
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		SystemBarUtils.applyKitKatTranslucency(this, R.color.black_normal);

	}

	public void back(View v) {
		finish();
	}

	/**
	 * Maps any pager position back to a 1-based number; with 3 URLs, position 301 gives 301 % 3 +
	 * 1 = 2 and shows "2/3".
	 */
	private void setIndex(int i) {
		textview_index.setText(i % imageUrlList.size() + 1 + "/" + imageUrlList.size());
	}

}
