/*
 * Wraps a string in a SpannableStringBuilder with one color span from start (inclusive) to end
 * (exclusive); for example, start 7 and end 8 on "Total: 5" color just the 5.
 */
package com.telvefen.app.common.util;

import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class StringUtil {
	public static SpannableStringBuilder setColor(String string,int color,int start,int end){
		ForegroundColorSpan foreColor = new ForegroundColorSpan(color);  
		SpannableStringBuilder ssBuilder = new SpannableStringBuilder(string);
		ssBuilder.setSpan(foreColor, start, end, 0);
		return ssBuilder;
	}
}
