/*
 * Holds process-wide decode settings used by BukaBup. The pixel-count memory budget is chosen
 * once, from the version type or the screen's short edge. The bitmap pixel format is re-derived by
 * configure on every call, from the display preference.
 */
package cn.elvetro.common.bup;

import android.content.Context;
import android.graphics.Bitmap;

import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.VersionType;
import cn.elvetro.manga.util.DisplayUtils;

final public class BupConfig {
	public static int memoryBudget = 0;
	public static Bitmap.Config pixelConfig = Bitmap.Config.RGB_565;

	public static int getMemoryBudget() {
		return memoryBudget;
	}

	public static void configure(Context c) {
		if (memoryBudget == 0) {
			if (VersionType.isVerTypeOne()) {
				memoryBudget = 2560 * 1152;
			} else {
				int smallEdge = Math.min(DisplayUtils.getScreenHeight(c),
						DisplayUtils.getScreenWidth(c));

				// For example, a short edge of 720 passes the 460 test, giving 1,260,000 pixels.
				if (smallEdge > 1000)
					memoryBudget = 2400 * 800;
				else if (smallEdge > 460)
					memoryBudget = 1800 * 700;
				else if (smallEdge > 300)
					memoryBudget = 1080 * 720;
				else
					memoryBudget = 480 * 720;
			}
		}

		boolean optimize = AppPreferences.getInstance()
				.isOptimizeDisplay(c);

		BupConfig.setHighQuality(optimize);
	}

	public static void setHighQuality(boolean high) {
		@SuppressWarnings("unused")
		long maxMem = Runtime.getRuntime().maxMemory();

		// ARGB_8888 is used only with the preference on and a heap limit of at least 256 MiB;
		// otherwise RGB_565 is used.
		if (high && maxMem >= 256 * 1024 * 1024)
			BupConfig.pixelConfig = Bitmap.Config.ARGB_8888;
		else
			BupConfig.pixelConfig = Bitmap.Config.RGB_565;
	}
}
