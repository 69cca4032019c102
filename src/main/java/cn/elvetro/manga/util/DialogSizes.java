/*
 * Sizes a dialog at 80% of a base width, with a height 1.4 times that, and swaps the two in
 * landscape. In landscape the base is the screen height minus the status bar height. Otherwise it
 * is the screen width, raised to minWidth dp when minWidth is positive.
 */
package cn.elvetro.manga.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

public final class DialogSizes {

    public static Dimension getDialogSize(final Context context, final int minWidth) {
        int screenWidth;
        boolean bIsLand = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        if ( bIsLand ) {
            //获取通知栏高度
            int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
            screenWidth = Resources.getSystem().getDimensionPixelSize(resourceId);
            screenWidth = DisplayUtils.getScreenHeight(context) - screenWidth;
        } else {
            screenWidth = DisplayUtils.getScreenWidth(context);
            if (minWidth > 0) {
                final int width = DisplayUtils.dipToPx(minWidth, context);
                if (screenWidth < width) {
                    screenWidth = width;
                }
            }
        }

        // Portrait example: screen width 1080 and minWidth 0 give width 864 and height (int)(864 *
        // 1.4f) = 1209.
        int width = (int)(screenWidth * 0.8f);
        int height = (int)(width * 1.4f);
        Dimension size = new Dimension();
        // In landscape the larger value becomes the width, so the dialog is the portrait shape
        // turned on its side.
        size.width = bIsLand ? height : width;
        size.height = bIsLand ? width : height;

        return size;
    }

}
