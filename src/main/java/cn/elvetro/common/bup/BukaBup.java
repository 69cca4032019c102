/*
 * Probes and decodes images through the native "bup" library, which the static initializer loads
 * only from Froyo on; on older SDKs the probing and decoding methods return null, false or an
 * empty result. Stream methods copy bytes into a buffer between mark and reset, so the stream is
 * left where it was. Decoding takes two steps: the native side sizes the image to fit a pixel
 * budget, Java allocates a bitmap in BupConfig.pixelConfig, and the native decoder fills it,
 * giving a DecodedImage.
 */
package cn.elvetro.common.bup;

import android.graphics.Bitmap;

import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.NativeLoader;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class BukaBup {
	private native static int _get_header_limit();

	private native static int _get_image_type(String file);

	private native static int _get_image_type(byte[] buffer);

	private native static void _get_image_size(String file, int[] wh);

	private native static void _get_image_size(byte[] buffer, int[] wh);

	private native static float _get_scaled_image_size(String file, int[] wh,
			int scale);

	private native static float _get_scaled_image_size(byte[] buffer, int[] wh,
			int scale);

	private native static int _decode_image(String file, Object bitmap);

	private native static int _decode_image(byte[] buffer, Object bitmap);

	private static boolean isOldSdk() {
		return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO;
	}

	/**
	 * Returns {width, height} from at most the header limit of bytes, or fewer if available()
	 * reports less. Returns null when the stream lacks mark support or on any exception.
	 */
	public static int[] readImageSize(InputStream is) {
		int[] ret = null;

		if (!isOldSdk() && is.markSupported()) {
			try {
				int size = is.available();

				int header_limit = _get_header_limit();
				if (size > header_limit)
					size = header_limit;

				byte[] buf = new byte[size];
				@SuppressWarnings("unused")
				int realsize;

				is.mark(size);
				realsize = FileUtils.readFully(is, buf);
				is.reset();

				ret = new int[] { 0, 0 };
				_get_image_size(buf, ret);
			} catch (Exception e) {
				ret = null;
			}
		}

		return ret;
	}

	public static int[] readImageSize(String file) {
		int[] ret = null;

		if (!isOldSdk()) {
			ret = new int[] { 0, 0 };
			_get_image_size(file, ret);
		}

		return ret;
	}

	/**
	 * A native type of -1 means no recognised image, and any failure also reads as false.
	 */
	public static boolean isImageStream(InputStream is) {
		boolean ret = false;

		if (!isOldSdk() && is.markSupported()) {
			try {
				int size = is.available();

				int header_limit = _get_header_limit();
				if (size > header_limit)
					size = header_limit;

				byte[] buf = new byte[size];
				@SuppressWarnings("unused")
				int realsize;

				is.mark(size);
				realsize = FileUtils.readFully(is, buf);
				is.reset();

				int type = _get_image_type(buf);

				ret = (type == -1 ? false : true);
			} catch (Exception e) {
				ret = false;
			}
		}

		return ret;
	}

	public static boolean isImageFile(String file) {
		boolean ret = false;

		if (!isOldSdk()) {
			int type = _get_image_type(file);
			ret = (type == -1 ? false : true);
		}

		return ret;
	}

	/**
	 * Buffers all the bytes available() reports, so the stream needs mark support (see
	 * toMarkable). Any read or reset failure returns a null bitmap with scale 1.0.
	 */
	public static DecodedImage decodeStream(InputStream is, int memoryBudget) {
		DecodedImage ret = new DecodedImage();

		ret.bitmap = null;
		ret.scale = 1.0f;

		if (!isOldSdk()) {
			DecodedImage decoded;
			try {
				int size = is.available();
				byte[] buf = new byte[size];
				@SuppressWarnings("unused")
				int realsize;

				is.mark(size);
				realsize = FileUtils.readFully(is, buf);
				is.reset();

				decoded = new DecodedImage();
				decoded.scale = 1.0f;
				decoded.bitmap = null;

				if (!isOldSdk()) {
					Bitmap bitmap = decodeScaledBitmap(decoded, buf, memoryBudget,
							0);
					if (bitmap != null) {
						int decode_release = _decode_image(buf, bitmap);
						// On -1 the unfilled bitmap is recycled, and scale keeps the native value.
						if (decode_release == -1) {
							bitmap.recycle();
						} else {
							decoded.bitmap = bitmap;
						}
					}
				}
			} catch (Exception e) {
				decoded = ret;
			}
			ret = decoded;
		}

		return ret;
	}

	public static DecodedImage decodeFile(String filename, int memoryBudget) {
		DecodedImage ret = new DecodedImage();

		ret.scale = 1.0f;
		ret.bitmap = null;

		if (!isOldSdk()) {
			Bitmap bitmap = decodeScaledBitmap(ret, filename, memoryBudget, 0);
			if (bitmap != null) {
				int decode_release = _decode_image(filename, bitmap);
				if (decode_release == -1)
					bitmap.recycle();
				else
					ret.bitmap = bitmap;
			}
		}

		return ret;
	}

	/**
	 * Wraps streams without mark support so the methods above can rewind them.
	 */
	public static InputStream toMarkable(InputStream is) {
		if (!is.markSupported())
			is = new BufferedInputStream(is);
		return is;
	}

	/**
	 * Stores the native scale in decoded and allocates an empty bitmap at the fitted size,
	 * returning null for a non-positive dimension. After an OutOfMemoryError it retries at 80% of
	 * the budget while expcount is below 3. Starting at 1,000,000, the four tries use 1,000,000,
	 * 800,000, 640,000 and 512,000, and then null is returned.
	 */
	private static Bitmap decodeScaledBitmap(DecodedImage decoded, byte[] buf,
			int memoryBudget, int expcount) {
		int[] imgSize = new int[] { 0, 0 };

		decoded.scale = _get_scaled_image_size(buf, imgSize, memoryBudget);

		if (imgSize[0] <= 0 || imgSize[1] <= 0)
			return null;

		Bitmap bitmap = null;

		try {
			bitmap = Bitmap.createBitmap(imgSize[0], imgSize[1],
					BupConfig.pixelConfig);
		} catch (OutOfMemoryError e) {
			System.gc();

			if (expcount < 3) {
				bitmap = decodeScaledBitmap(decoded, buf,
						(int) (memoryBudget * 0.8), expcount + 1);
			}
		}

		return bitmap;
	}

	private static Bitmap decodeScaledBitmap(DecodedImage decoded,
			String filename, int memoryBudget, int expcount) {
		int[] imgSize = new int[] { 0, 0 };

		decoded.scale = _get_scaled_image_size(filename, imgSize, memoryBudget);
		if (imgSize[0] <= 0 || imgSize[1] <= 0)
			return null;

		Bitmap bitmap = null;

		try {
			bitmap = Bitmap.createBitmap(imgSize[0], imgSize[1],
					BupConfig.pixelConfig);
		} catch (OutOfMemoryError e) {
			System.gc();

			if (expcount < 3) {
				bitmap = decodeScaledBitmap(decoded, filename,
						(int) (memoryBudget * 0.8), expcount + 1);
			}
		}

		return bitmap;
	}

	static {
		if (!isOldSdk()) {
			NativeLoader.loadLibrary("bup");
		}
	}
}
