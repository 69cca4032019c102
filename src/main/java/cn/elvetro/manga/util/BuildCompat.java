/*
 * Wraps platform version checks against Build.VERSION.SDK_INT and a reflective read of a system
 * property; the reflective lookup runs once per instance in the constructor and getSerialNumber
 * reuses it.
 */
package cn.elvetro.manga.util;

import android.os.Build;

import java.lang.reflect.Method;

public final class BuildCompat {
    private Class systemPropertiesClass = null;
    private Method getMethod = null;

    /**
     * If the class or method cannot be found, both fields are reset to null, which makes
     * getSerialNumber return null.
     */
    public BuildCompat() {
        try {
            systemPropertiesClass = Class.forName("android.os.SystemProperties");
            getMethod = systemPropertiesClass.getMethod("get", String.class);
        } catch (Exception e) {
            systemPropertiesClass = null;
            getMethod = null;
        }
    }

    public static boolean isPreFroyo() {
        return Build.VERSION.SDK_INT < 8;
    }
    
    public static boolean isKitKatOrLater() {
        return Build.VERSION.SDK_INT >= 19;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public String getSerialNumber() {
        if (systemPropertiesClass != null && getMethod != null) {
            try {
                return (String)getMethod.invoke(systemPropertiesClass, "ro.serialno");
            } catch (Exception e) {
            }
        }

        return null;
    }
}
