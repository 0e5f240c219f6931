/*
 * Provides static helpers that convert dp to pixels by the screen density and report the display
 * width in pixels.
 */
package kr.co.briderix.iconix.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class MZDisplayUtils
{
	/**
	 * dp 를 현재 화면 밀도의 픽셀로 바꾼다 (반올림).
	 */
	public static int getPixelFromDP(Context context, int dp)
	{
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds to the nearest pixel for positive dp. For example, 10
		// dp at density 2.75 is 27.5 + 0.5 = 28.0, giving 28 rather than 27.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * 화면 가로 픽셀 수
	 */
	public static int getScreenWidth(Activity activity)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}
}
