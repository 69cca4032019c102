/*
 * Makes screen-dependent choices from the display size: a screen class and a preferred scale flag.
 */
package cn.elvetro.common.screen;

import android.content.Context;

import cn.elvetro.manga.util.BuildCompat;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * 屏幕管理助手
 * 
 */
public final class ScaleHelper {
	/**
	 * Returns 0 for screens of at least 5.5 inches whose short edge is at least 700 pixels, and 1
	 * for all others.
	 */
	public static int getScreenClass(Context context) {
		int width = DisplayUtils.getScreenWidth(context);
		int height = DisplayUtils.getScreenHeight(context);

		int screenSize = Math.min(width, height);
		double inches = DisplayUtils.getScreenInches(context);
		int score = 0;
		if (inches >= 5.5 && screenSize >= 700)
			score = 0;
		else
			score = 1;

		return score;
	}

	/**
	 * Returns 1 before Froyo or when no preferred flag is set. For example, mode 0 on a 720-pixel
	 * short edge uses {2, 1, 4}; scale_flags 5 lacks 2 but has 1, so 1 is returned.
	 */
	public static int chooseScaleFlag(Context context, int mode,
			int scale_flags) {
		if (BuildCompat.isPreFroyo())
			return 1;

		int[] set1 = { 4, 2, 1 };
		int[] set2 = { 2, 1, 4 };
		int[] set3 = { 8, 2, 1, 4 };

		int[] choosen = null;
		if (mode == 1) {
			choosen = set1;
		} else {
			int smallEdge = Math.min(DisplayUtils.getScreenWidth(context),
					DisplayUtils.getScreenHeight(context));
			boolean highQuality = smallEdge >= 1000;

			if (highQuality)
				choosen = set3;
			else
				choosen = set2;
		}

		// return the first flag of the preferred order that scale_flags contains
		for (int flag : choosen) {
			if ((scale_flags & flag) == flag) {
				return flag;
			}
		}

		return 1;
	}
}
