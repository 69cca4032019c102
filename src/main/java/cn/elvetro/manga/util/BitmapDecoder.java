/*
 * Decodes pictures from streams or files into bitmaps within a pixel budget. It tries the BukaBup
 * decoder first and falls back to BitmapFactory when BukaBup declines the data or returns no
 * bitmap. The fallback measures the picture and turns the budget into a linear scale with
 * calcSampleScale. It then calls a scaled decoder up to three times, adding 1 to the scale and
 * requesting garbage collection after each failure. Results carry the bitmap and the ratio of the
 * original width to the decoded width.
 */
package cn.elvetro.manga.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.elvetro.common.bup.BupConfig;
import cn.elvetro.common.bup.BukaBup;
import cn.elvetro.common.bup.DecodedImage;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 
 * 图片解码器，优先使用BUP模块，如果发现bup模块无法读取的图片则使用android内置函数BitmapFactory进行解码
 *
 */
public final class BitmapDecoder {

	/**
	 * @param imageSize 图片大小
	 * @param requestSize 请求的大小
	 * @return 缩放率
	 */
	private final static float  calcSampleScale ( int imageSize, int requestSize ) {
		// Returns the linear shrink factor whose square brings the pixel count down to the
		// request; e.g. 4,000,000 pixels against 1,000,000 gives sqrt(4) = 2.0. Zero-sized or
		// already small images get 1.0.
		float scale = 1.0f;
		if ( imageSize != 0 && imageSize > requestSize ) {
			scale = (float)java.lang.Math.pow((double)imageSize / requestSize, 0.5);
			if ( scale < 1.0f ) scale = 1.0f;
		}
		return scale;
	}
	
	public final static ImageSize decodeSize ( InputStream is )	{
		InputStream inStream = BukaBup.toMarkable ( is );

		ImageSize ret = null;
		int[] wh = BukaBup.readImageSize ( inStream );
		// A missing or non-positive width means BukaBup couldn't read the size, so a bounds-only
		// BitmapFactory pass is used instead. That pass reports -1 on failure, which leaves ret
		// null.
		if ( wh == null || wh[0] <= 0 ){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream ( inStream, null, options );
			if ( options.outWidth >= 0 && options.outHeight >= 0 )
			{
				ret = new ImageSize ( options.outWidth, options.outHeight );
			}
		}else{
			ret = new ImageSize ( wh[0], wh[1] );
		}
		
		return ret;
	}
	
	private final static DecodedBitmap decodeStreamScaled ( InputStream is, float scale ) {
		DecodedBitmap ret = new DecodedBitmap ();
		ret.bitmap = null;
		ret.scale = 1.0f;
		
		if ( scale < 1.0f ) scale = 1.0f;
		InputStream inStream = BukaBup.toMarkable ( is );
		
		if ( BukaBup.isImageStream ( inStream )){
			int[] wh = BukaBup.readImageSize ( inStream );
			if ( wh != null && wh[0] > 0 ){
				// The pixel budget shrinks with the square of the scale; e.g. 2000x3000 at scale 2
				// allows 1,500,000 pixels.
				int memoryBudget = ( int ) ( wh [0] * wh[1] / ( scale * scale ) );
				DecodedImage img = BukaBup.decodeStream ( inStream, memoryBudget );
				ret.bitmap = img.bitmap;
				ret.scale = img.scale;
			}
		}
		
		if ( ret.bitmap == null ){
			BitmapFactory.Options options = new BitmapFactory.Options ();
			
			// inSampleSize must be an integer, so a scale with a nonzero tenths digit is rounded
			// up: 2.3 gives 3, while 2.0 and 2.05 give 2.
			if ( (int)(scale*10) % 10 != 0 ) {
				options.inSampleSize = (int)scale + 1;
			} else {
				options.inSampleSize = (int)scale;
			}
			
			// RGB_565 stores 2 bytes per pixel instead of the default 4.
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			// Any failure, including OutOfMemoryError, is swallowed and leaves bitmap null, so the
			// caller can retry at a larger scale.
			try {
				ret.bitmap = BitmapFactory.decodeStream ( inStream, null, options );
			} catch ( Throwable e ){
			}
		}
		
		return ret;
	}

	public final static DecodedBitmap decodeStream ( InputStream is, int memoryBudget ) {
		DecodedBitmap ret = new DecodedBitmap ();
		ret.bitmap = null;
		ret.scale = 1.0f;
		
		InputStream inStream = BukaBup.toMarkable ( is );
		
		if ( BukaBup.isImageStream ( inStream )) {
			DecodedImage img = BukaBup.decodeStream ( inStream, memoryBudget );
			ret.bitmap = img.bitmap;
			ret.scale = img.scale;
		}
		
		if (ret.bitmap == null){
			// The mark lets the header read below be rewound, so decoding starts again from the
			// first byte. If the reset fails, the empty result is returned.
			inStream.mark ( 10 * 1024 );
			ImageSize size = decodeSize ( new BufferedInputStream ( inStream, 10 * 1024 ));

			try {
				inStream.reset();
			} 
			catch (IOException e){
				return ret;
			}

			if ( size != null ){
				int imagesize = size.width* size.height;
				float scale = calcSampleScale ( imagesize, memoryBudget );

				// Each failed attempt adds 1 to the scale, so a start of 1.5 tries 1.5, 2.5 and
				// 3.5 before ending with a null bitmap.
				for( int retry = 1; retry <= 3; retry++ ){
					ret = decodeStreamScaled ( inStream, scale );
					if ( ret.bitmap != null ) {
						// original ÷ decoded, also when BitmapFactory sampled the picture down
						ret.scale = (float) size.width / ret.bitmap.getWidth();
						break;
					}
					System.gc();
					scale = scale + 1.0f;					
				}
			}
		}
		
		return ret;
	}
	
	private final static DecodedBitmap decodeFileScaled ( String fileName, float scale ) {
		DecodedBitmap ret = new DecodedBitmap();
		ret.bitmap = null;
		ret.scale = 1.0f;
		
		if ( scale < 1.0f ) scale = 1.0f;
		
		// For a file BukaBup claims, an unreadable size returns the empty result at once, without
		// trying BitmapFactory.
		if ( BukaBup.isImageFile ( fileName )){
			ImageSize size = getImageSize ( fileName );
			if ( size != null && size.width > 0 && size.height > 0 ){
				int memoryBudget = ( int ) ( size.width * size.height  / ( scale * scale ) );
				DecodedImage img = BukaBup.decodeFile ( fileName, memoryBudget );
				ret.bitmap = img.bitmap;
				ret.scale = img.scale;
			}else {
				return ret;
			}
		}
		
		if ( ret.bitmap == null ){
			BitmapFactory.Options options = new BitmapFactory.Options ();
			
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			
			if ( (int)(scale*10) % 10 != 0 ) {
				options.inSampleSize = (int)scale + 1;
			} else {
				options.inSampleSize = (int)scale;
			}
			
			try
			{
				ret.bitmap = BitmapFactory.decodeFile ( fileName, options );
			} 
			catch ( Throwable e )
			{
			}
		}
		
		return ret;
	}
	
	public final static DecodedBitmap decodeFile ( String fileName ) {
		// Uses the budget from BupConfig.
		return decodeFile ( fileName, BupConfig.getMemoryBudget() );
	}

	public final static DecodedBitmap decodeFile( String fileName, int memoryBudget ) {
		DecodedBitmap ret = new DecodedBitmap ();
		ret.bitmap = null;
		ret.scale = 1.0f;

		if ( BukaBup.isImageFile ( fileName )){
			DecodedImage img = BukaBup.decodeFile ( fileName, memoryBudget );
			ret.bitmap = img.bitmap;
			ret.scale = img.scale;
		}
		
		if ( ret.bitmap == null ){
			ImageSize size = getImageSize ( fileName );
			if ( size != null ){
				int imagesize = size.width * size.height;
				float scale = calcSampleScale ( imagesize, memoryBudget );

				for ( int retry = 1; retry <= 3; retry++ ) {
					// Each retry reopens the file by name, so, unlike the stream version, nothing
					// has to be rewound.
					ret = decodeFileScaled ( fileName, scale );
					if ( ret.bitmap != null ) {
						// original ÷ decoded, also when BitmapFactory sampled the picture down
						ret.scale = (float) size.width / ret.bitmap.getWidth();
						break;
					}
					System.gc();
					scale = scale + 1.0f;
				}
			}
		}
		
		return ret;
	}

	public final static ImageSize getImageSize ( String fileName ) {
		
		ImageSize ret = null;
		int[] wh = BukaBup.readImageSize ( fileName );
		// Same fallback as decodeSize, reading the bounds from the file path.
		if ( wh == null || wh[0] <= 0 ){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile ( fileName, options );
			if ( options.outWidth >= 0 && options.outHeight >= 0 )
			{
				ret = new ImageSize ( options.outWidth, options.outHeight );
			}
		}else{
			ret = new ImageSize ( wh[0], wh[1] );
		}
		
		return ret;
	}
}
