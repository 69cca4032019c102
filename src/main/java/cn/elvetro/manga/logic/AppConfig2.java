/*
 * Holds process-wide settings in one singleton that is created when the class loads. init reads a
 * per-device read mode from a bundled JSON asset, records the external storage root and
 * initialises StoragePaths. getSavePath then picks a save directory. init must run with a non-null
 * Context before getSavePath, because getSavePath passes the stored context on and falls back to
 * StoragePaths.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.util.BuildCompat;
import cn.elvetro.manga.util.StorageUtil;
import cn.elvetro.manga.util.StoragePaths;

public final class AppConfig2 {
	private static AppConfig2 instance = new AppConfig2();
    private Context context;
	/**
	 * Stays 0 when the asset is missing or can't be parsed, or when it has no entry for this
	 * device model.
	 */
	private int readMode = 0;
	private String storagePath = "";

	private AppConfig2() {
	}

	public static AppConfig2 getInstance() {
		return instance;
	}

	public final void init(final Context ctx) {
        context = ctx;

		String modelName = "";
		String config_json = "";
		if (context != null) {
			modelName = Build.MODEL;

			try {
				InputStream ins = context.getAssets().open("data_adapter.dat");
				if (ins != null) {
					// The buffer is sized from available() and filled by one read, so the whole
					// asset is expected to arrive in a single read.
					byte[] buffer = new byte[ins.available()];
					ins.read(buffer);
					config_json = new String(buffer, "UTF-8");
					ins.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

            try {
                // If the asset could not be read, config_json is still empty, so this throws
                // JSONException and readMode keeps its default.
                JSONObject jsonObj = new JSONObject(config_json);
                JSONObject readModeObj = jsonObj.getJSONObject("readmode");

                // Keys of the "readmode" object are compared with Build.MODEL. For example, an
                // entry that maps this device's model to 1 sets readMode to 1.
                if (readModeObj.has(modelName)) {
                    readMode = readModeObj.getInt(modelName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();

            StoragePaths.getInstance().init(context);
		}
	}

    public final String getSavePath() {
        // On KitKat and later, a non-empty secondary external path is used. A null or empty result
        // falls through to the StoragePaths path.
        if (BuildCompat.isKitKatOrLater()) {
            String path = StorageUtil.getSecondaryExternalPath(context);
            if (!TextUtils.isEmpty(path)) {
                return path;
            }
        }

        return StoragePaths.getInstance().getStoragePath();
    }
}
