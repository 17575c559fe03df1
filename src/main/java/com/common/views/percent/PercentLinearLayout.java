package com.common.views.percent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** No layout uses percent attributes: a plain LinearLayout. */
public class PercentLinearLayout extends LinearLayout {

	public PercentLinearLayout(Context context) {
		super(context);
	}

	public PercentLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
