package cn.elvetro.manga.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A window of a stream: skips offset bytes, then reads at most length bytes. available() gives the
 * bytes left in the window, which PackReader and BukaBup size their reads by. close() closes the
 * wrapped stream.
 */
public class BoundedInputStream extends FilterInputStream {
	private long remaining;
	private long markRemaining;

	public BoundedInputStream(InputStream in, long offset, long length) throws IOException {
		super(in);
		while (offset > 0) {
			long skipped = in.skip(offset);
			if (skipped <= 0) {
				// The stream ends before the window starts: nothing is left to read.
				length = 0;
				break;
			}
			offset -= skipped;
		}
		this.remaining = length;
	}

	@Override
	public int read() throws IOException {
		if (remaining <= 0)
			return -1;
		int b = in.read();
		if (b == -1)
			remaining = 0;
		else
			remaining--;
		return b;
	}

	@Override
	public int read(byte[] buffer, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		if (remaining <= 0)
			return -1;
		int n = in.read(buffer, off, (int) Math.min(len, remaining));
		if (n == -1)
			remaining = 0;
		else
			remaining -= n;
		return n;
	}

	@Override
	public long skip(long n) throws IOException {
		long skipped = in.skip(Math.min(n, remaining));
		if (skipped > 0)
			remaining -= skipped;
		return skipped;
	}

	/**
	 * The bytes left in the window, fewer when the wrapped stream ends sooner.
	 */
	@Override
	public int available() throws IOException {
		return (int) Math.min(remaining, in.available());
	}

	@Override
	public synchronized void mark(int readlimit) {
		in.mark(readlimit);
		markRemaining = remaining;
	}

	@Override
	public synchronized void reset() throws IOException {
		in.reset();
		remaining = markRemaining;
	}
}
