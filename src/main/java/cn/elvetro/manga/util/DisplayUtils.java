/*
 * Screen measurement helpers: dp and sp to pixel conversion, raw display width and height from the
 * window manager, the physical diagonal in inches, and size checks built on these.
 * getDisplayMetrics2 and updateMetrics both overwrite the shared static density and pixel fields,
 * so every conversion or inch query refreshes them as a side effect. getFontScale reads the system
 * font scale through reflection and falls back to 1.0.
 */
package cn.elvetro.manga.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class DisplayUtils {

    public static float density;
    public static int densityDpi;

    // 屏幕的宽和高
    public static int widthPixels;
    public static int heightPixels;

    // 一些判断屏幕时使用的标识数字的
    public static int width240 = 240;
    public static int width320 = 320;
    public static int width480 = 480;
    public static int width720 = 720;
    public static int width1080 = 1080;
    public static int width1440 = 1440;

    // 平板尺寸的判断值
    public static double tabletInches = 6.5;

    /**
     * 把dip转为px
     */
    public static int dipToPx(final float dip, final Context c) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP; at density 2.0, 16 dip gives 32 px, and the int
        // cast truncates any fraction.
        return (int) TypedValue.applyDimension(1, dip, DisplayUtils.getDisplayMetrics2(c));
    }

    /**
     * Reads the resource metrics, whereas getDisplayMetrics2 asks the default display; both write
     * the same static fields.
     */
    public static void updateMetrics(final Context c) {
        final DisplayMetrics dm = c.getResources().getDisplayMetrics();
        density = dm.density;
        densityDpi = dm.densityDpi;
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
    }

    public static int spToPx(final float sp, final Context c) {
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, which also applies the user font scale held in the
        // metrics.
        return (int) TypedValue.applyDimension(2, sp, DisplayUtils.getDisplayMetrics2(c));
    }

    public static int getScreenWidth(final Context c) {
        // Display.getWidth follows the current orientation, so this value and getScreenHeight swap
        // when the device rotates.
        return DisplayUtils.getWindowManager(c).getDefaultDisplay().getWidth();
    }

    public static int getScreenHeight(final Context c) {
        return DisplayUtils.getWindowManager(c).getDefaultDisplay().getHeight();
    }

    private static WindowManager getWindowManager(final Context c) {
        // "window" is the value of Context.WINDOW_SERVICE.
        return (WindowManager) c.getSystemService("window");
    }

    public static DisplayMetrics getDisplayMetrics2(final Context c) {
        DisplayMetrics dm = new DisplayMetrics();
        DisplayUtils.getWindowManager(c).getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        densityDpi = dm.densityDpi;
        widthPixels = dm.widthPixels;
        heightPixels = dm.heightPixels;
        return dm;
    }

    /**
     * 获取屏幕尺寸-英寸
     */
    public static double getScreenInches(final Context c) {
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics2(c);
        // Each side in inches is its pixel count divided by that axis's dpi. For example, 1080 x
        // 1920 px at 480 dpi gives sqrt(2.25² + 4²), about 4.59 inches.
        double inches = Math.sqrt(Math.pow(dm.widthPixels / dm.xdpi, 2.0)
                + Math.pow(dm.heightPixels / dm.ydpi, 2.0));
        return inches;
    }

    /**
     * 是否屏幕较大，包括平板和手机
     */
    public static boolean isLargeScreen(final Context c) {
        double inches = DisplayUtils.getScreenInches(c);
        // More than 6.9 inches always counts as large. From 4.69 inches up, the shorter side must
        // also be at least 700 px, so the 4.59-inch example gives false.
        if (inches > 6.9f) {
            // huge screen
            return true;
        }
        if ((inches >= 4.69f)
                && (Math.min(DisplayUtils.getScreenHeight(c),
                DisplayUtils.getScreenWidth(c)) >= 700)) {
            return true;
        }

        return false;
    }

    /**
     * 是否是"平板"布局
     */
    public static boolean isTabletLayout(final Context c) {
        // Needs a diagonal of at least tabletInches and a current width above 1070 px; since the
        // width follows rotation, the result can change with orientation.
        if (DisplayUtils.getScreenInches(c) >= DisplayUtils.tabletInches
                && DisplayUtils.getScreenWidth(c) > DisplayUtils.width1080 - 10) {
            return true;
        }

        return false;
    }

    public static float getFontScale() {
        float fontScale = 1.0f;
        try {
            // Reaches the system configuration through reflection; if any lookup or invocation
            // listed below fails, the trace is printed and 1.0 is returned.
            Class activityManageClazz = Class.forName("android.app.ActivityManagerNative");
            try {
                Method getDefault = activityManageClazz.getMethod("getDefault");
                Object activityManagerNative = getDefault.invoke(activityManageClazz);
                Method getConfiguration = activityManagerNative.getClass().getMethod("getConfiguration");
                Configuration configuration = (Configuration)getConfiguration.invoke(activityManagerNative);
                fontScale =  configuration.fontScale;  //获取当前字体的fontScale

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return fontScale;
    }
}
