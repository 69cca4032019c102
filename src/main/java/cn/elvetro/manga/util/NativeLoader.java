package cn.elvetro.manga.util;

import android.util.Log;

/**
 * Loads a native library; a missing one is logged and reported as false instead of ending the app.
 */
public final class NativeLoader {
	public static boolean loadLibrary(String name) {
		try {
			System.loadLibrary(name);
			return true;
		} catch (UnsatisfiedLinkError e) {
			Log.w("NativeLoader", "cannot load " + name + ": " + e.getMessage());
			return false;
		}
	}
}
