/*
 * Reads a stream header of version, width, height and name in that order through PackReader's
 * readers, and accepts only version 1.
 */
package cn.elvetro.manga.util;

import java.io.InputStream;

/**
 *	文件头
 *
 */
public final class StreamHeader extends PackReader {

	/** 头部信息版本	*/
	public int version = 0;
	/**	宽度	*/
	public int width = 0;
	/**	高度	*/
	public int height = 0;
	/**	名称	*/
	public String name = "";
	
	@Override
	public final boolean skipRemaining ( InputStream is ) {
		boolean ret = true;
		
		version = readInt ( is );
		if ( version == 1 ) {
			width = readInt ( is );
			height = readInt ( is );
			name = readString ( is );
		} else {
			// Other versions return false and leave width, height and name unchanged.
			ret = false;
		}
		
		return ret;
	}
}
