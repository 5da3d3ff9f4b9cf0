package com.box.satrizon.utility;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * ScreenUtils
 * 螢幕尺寸換算
 */
public class ScreenUtils {
	/***
	 * dp 轉換為 pixel
	 * @param dp
	 * @param context
	 * @return pixel
	 */
	public static float convertDpToPixel(float dp, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	}
}
