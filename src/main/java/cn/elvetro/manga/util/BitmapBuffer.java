package cn.elvetro.manga.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A fixed-size block of memory that is filled once through getOutputStream and read back any
 * number of times through getInputStream, after the API of android.os.MemoryFile.
 */
public class BitmapBuffer {
	private byte[] data;
	private int length;

	public BitmapBuffer(int length) throws IOException {
		this.data = new byte[length];
	}

	/**
	 * The block lives on the Java heap and is never purged, whatever is asked; returns false as the
	 * previous setting.
	 */
	public boolean allowPurging(boolean allow) {
		return false;
	}

	/**
	 * Writes start at the beginning of the block; writing past its size throws IOException.
	 */
	public OutputStream getOutputStream() {
		length = 0;
		return new OutputStream() {
			@Override
			public void write(int b) throws IOException {
				write(new byte[] { (byte) b }, 0, 1);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				if (data == null)
					throw new IOException("buffer closed");
				if (len > data.length - length)
					throw new IOException("buffer full");
				System.arraycopy(b, off, data, length, len);
				length += len;
			}
		};
	}

	/**
	 * Reads the bytes written so far; null after close.
	 */
	public InputStream getInputStream() {
		return data == null ? null : new ByteArrayInputStream(data, 0, length);
	}

	public void close() {
		data = null;
		length = 0;
	}
}
