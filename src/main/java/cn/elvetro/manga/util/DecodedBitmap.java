package cn.elvetro.manga.util;

import android.graphics.Bitmap;

/**
 *	最终图片解码对象
 *	
 */
public final class DecodedBitmap
{
	
	/**	最终图片位图	*/
	public Bitmap bitmap;
	/**	缩放比列	*/
	public float scale;
}
