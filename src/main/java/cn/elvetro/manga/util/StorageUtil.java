/*
 * Helpers that locate the app's files directory on secondary external storage and test candidate
 * storage paths against the device's default external storage.
 */
package cn.elvetro.manga.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public final class StorageUtil {
    public static String getSecondaryExternalPath(Context context) {
        String externalStorageDir = null;
        if (BuildCompat.isKitKatOrLater()) {
            // Index 0 is primary storage; index 1, when present and non-null, is the first
            // secondary volume, and entries for unavailable volumes are null.
            File[] externalFilesDirs = context.getExternalFilesDirs(null);
            File externalStorageFile = null;
            if (externalFilesDirs != null
                    && externalFilesDirs.length >= 2
                    && (externalStorageFile = externalFilesDirs[1]) != null) {
                externalStorageDir = externalStorageFile.getAbsolutePath();
            }
        }
        return externalStorageDir;
    }

    public static boolean isSecondaryPath(Context context, String path) {
        String secondaryPath = getSecondaryExternalPath(context);
        // A plain string prefix test against the secondary files directory; false if either value
        // is empty or null.
        if (!TextUtils.isEmpty(path) && secondaryPath != null && path.startsWith(secondaryPath)) {
            return true;
        }
        return false;
    }

    /**
     * Returns true only for a readable, writable directory that is the default external storage or
     * EMULATED_STORAGE_TARGET, matched either as given or through its canonical path; every other
     * case, including I/O errors, returns false.
     */
    public static boolean isValidStoragePath(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite()) {
                String defaultSdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String rawEmulatedStorage = System.getenv("EMULATED_STORAGE_TARGET");

                if (!path.equals(defaultSdCardPath) && !path.equals(rawEmulatedStorage)) {
                    // Validate path further.
                    try {
                        // Resolving links lets a different spelling pass, e.g. a link whose
                        // canonical path is /storage/emulated/0 when that is the default storage
                        // path.
                        String canonicalPath = file.getCanonicalPath();
                        if (!TextUtils.isEmpty(canonicalPath)) {
                            file = new File(canonicalPath);
                            if (file.exists() && file.isDirectory() && file.canRead() && file.canWrite()) {
                                // Check canonical path again.
                                if (canonicalPath.equals(defaultSdCardPath)
                                        || canonicalPath.equals(rawEmulatedStorage)) {
                                    return true;
                                }
                                
                                return false;
                            } else {
                                return false;
                            }
                        } else {
                            return false;
                        }
                    } catch (IOException e) {
                        return false;
                    }
                }

                // Looks fine, bypass further validation.
                return true;
            } else {
                return false;
            }
        }

        return false;
    }
}
