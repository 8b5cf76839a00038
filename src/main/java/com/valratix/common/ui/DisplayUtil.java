/*
 * Converts dp to pixels, reading the screen density on first use and caching it in its own private
 * static field. The rounding is the same as in AppUtils.
 */
package com.valratix.common.ui;

import android.content.Context;
import android.util.DisplayMetrics;

import com.valratix.common.controller.BaseActivity;

public class DisplayUtil
{
	private static float density;
	
	public static float getDensity(Context context)
	{
		if(density<=0) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			density = metrics.density;
		}
		return density;
	}

	/**
	 * Relies on BaseActivity.context being set before it is called.
	 */
	public static int dpToPx(float dpValue) {
		return dpToPx(BaseActivity.context, dpValue);
	}
	
	public static int dpToPx(Context context, float dpValue)
	{
		return (int) (0.5f+getDensity(context) * dpValue);
	}

	
}
