/*
 * Holds a picture's width and height in pixels as plain public fields.
 */
package cn.elvetro.manga.util;

/**
 * 	图片尺寸
 *
 */
public final class ImageSize {
	
	public int width = 0;
	public int height = 0;
	
	public ImageSize( int width, int height ) {
		this.width = width;
		this.height = height;
	}
}
