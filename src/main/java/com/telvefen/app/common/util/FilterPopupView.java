/*
 * Builds a white, scrollable list of filter choices and wraps it in a PopupWindow.
 * getFilterPopupView calls showView, which inflates one row per string, then sizes the popup to
 * the given width and height. Every row shares one tag and one click listener, so the listener
 * must tell rows apart by the tag and the clicked text.
 */
package com.telvefen.app.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

public class FilterPopupView {
	public static PopupWindow getFilterPopupView(Activity context,ArrayList<String> list,String tag,int resource, int containId, int textId,View.OnClickListener l,int width,int height){
		ScrollView scrollLayout = showView(context, list,tag,resource, containId, textId, l, width, height);
		scrollLayout.setBackgroundColor(Color.WHITE);
		PopupWindow popupWindow  = new PopupWindow(scrollLayout,width,height);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// With outside touch enabled, a background drawable lets a tap outside or the back key
		// dismiss the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}
	
	public static ScrollView showView(Activity context,ArrayList<String> list,String tag, int resource, int containId, int textId,View.OnClickListener l,int width,int height){
		ScrollView scrollview = new ScrollView(context);
		LinearLayout layout = new LinearLayout(context);
		ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,
				height);
		scrollview.setLayoutParams(layoutParams);
		layout.setBackgroundColor(Color.WHITE);
		layout.setOrientation(LinearLayout.VERTICAL);
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < list.size(); i++) {
			ViewGroup pop_textView = (ViewGroup) inflater.inflate(resource, null);
			// textId is looked up inside the containId view of each row. If either is missing, the
			// lookup gives null and setText fails.
			TextView textView = (TextView) (pop_textView.findViewById(containId).findViewById(textId));
			textView.setText(list.get(i));
			textView.setTag(tag);
			textView.setOnClickListener(l);
			layout.addView(pop_textView);
			Log.i("FilterPopupView", "layout="+layout.getChildCount()+",tag="+tag+",list.get(i)="+list.get(i));
		}
		// A ScrollView takes one direct child, so rows go into the LinearLayout first. An empty
		// list gives an empty scroll view.
		scrollview.addView(layout);
		Log.i("FilterPopupView", "layout="+layout.getChildCount()+",tag="+tag);
		return scrollview;
	}
}
