/*
 * Copies a file into the shared Pictures directory under its own name, registers the copy with the
 * media scanner and toasts either the saved path or a failure. The context it holds is dropped by
 * release.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import cn.elvetro.manga.util.FileUtils;

/**
 * Keeps a picture of a ticket: copies it into the device's Pictures folder, where the gallery
 * finds it, and tells the user where.
 */
final class ImageSaver {
	private Context context;

	ImageSaver(Context context) {
		this.context = context;
	}

	final void save(String path) {
		File source = new File(path);
		File target = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), source.getName());
		boolean saved;
		// A missing or unreadable source throws here and counts as a failure, and the stream is
		// closed either way.
		try (FileInputStream in = new FileInputStream(source)) {
			saved = FileUtils.writeStream(in, target.getPath());
		} catch (IOException e) {
			saved = false;
		}
		if (saved) {
			MediaScannerConnection.scanFile(context, new String[] { target.getPath() }, null, null);
			Toast.makeText(context, context.getString(R.string.ticket_saved, target.getPath()), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, R.string.save_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * After this, save must not be called, since it needs the context for the scan and the toasts.
	 */
	final void release() {
		context = null;
	}
}
