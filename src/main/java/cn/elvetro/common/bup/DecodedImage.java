/*
 * Holds the BukaBup decode result: the bitmap (null on failure) and the native-reported scale.
 */
package cn.elvetro.common.bup;

import android.graphics.Bitmap;

public final class DecodedImage {
	public Bitmap bitmap;
	public float scale;
}
