/*
 * A static helper with a private constructor, so it is never instantiated. It draws the screen
 * into a new bitmap, adds the caption below it and writes the PNG, returning false on any failure.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a reader screenshot as PNG with a caption band (title, chapter, page) below the page.
 */
final class SnapshotSaver {
	private SnapshotSaver() {
	}

	static boolean save(Context context, String caption, Bitmap screen, String path) {
		float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				context.getResources().getDisplayMetrics());
		// An empty or null caption adds no band. With 14 sp at a scale of 2, textSize is 28 and
		// the band is 56 pixels high.
		int band = TextUtils.isEmpty(caption) ? 0 : (int) (textSize * 2);
		Bitmap out;
		try {
			// A bitmap too large for memory makes the save fail instead of throwing.
			out = Bitmap.createBitmap(screen.getWidth(), screen.getHeight() + band, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			return false;
		}
		Canvas canvas = new Canvas(out);
		// The white fill gives the caption band its background.
		canvas.drawColor(0xffffffff);
		canvas.drawBitmap(screen, 0, 0, null);
		if (band > 0) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(0xff333333);
			paint.setTextSize(textSize);
			// The baseline is two thirds down the band, in integer steps: 56 * 2 / 3 = 37. The
			// text starts half a text size from the left edge.
			canvas.drawText(caption, textSize / 2, screen.getHeight() + band * 2 / 3, paint);
		}
		File file = new File(path);
		if (file.getParentFile() != null)
			file.getParentFile().mkdirs();
		FileOutputStream stream = null;
		try {
			stream = new FileOutputStream(file);
			return out.compress(Bitmap.CompressFormat.PNG, 100, stream);
		} catch (IOException e) {
			return false;
		} finally {
			// The bitmap is recycled whether writing worked or not, so it cannot be used after the
			// call.
			out.recycle();
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
