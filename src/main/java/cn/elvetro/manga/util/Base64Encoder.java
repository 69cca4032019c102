package cn.elvetro.manga.util;

/**
 * Base64 encoder with the settings of android.util.Base64.DEFAULT: '=' padding, and a newline after
 * every 76 output characters and after the last line. The caller sizes buffer; process fills it
 * and leaves position at the end of the output.
 */
class Base64Encoder extends Base64Buffer {
	private static final byte[] ALPHABET =
			"ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".getBytes();
	/** 19 groups of 3 input bytes make one 76-character line. */
	private static final int LINE_GROUPS = 19;

	public final boolean doPadding = true;
	public final boolean doNewline = true;
	public final boolean doCr = false;

	public boolean process(byte[] input, int len) {
		position = 0;
		int groups = 0;
		for (int i = 0; i < len; i += 3) {
			int n = Math.min(3, len - i);
			int bits = (input[i] & 0xFF) << 16;
			if (n > 1)
				bits |= (input[i + 1] & 0xFF) << 8;
			if (n > 2)
				bits |= input[i + 2] & 0xFF;
			buffer[position++] = ALPHABET[(bits >> 18) & 0x3F];
			buffer[position++] = ALPHABET[(bits >> 12) & 0x3F];
			if (n > 1)
				buffer[position++] = ALPHABET[(bits >> 6) & 0x3F];
			else if (doPadding)
				buffer[position++] = '=';
			if (n > 2)
				buffer[position++] = ALPHABET[bits & 0x3F];
			else if (doPadding)
				buffer[position++] = '=';
			groups++;
			if (doNewline && (groups == LINE_GROUPS || i + 3 >= len)) {
				if (doCr)
					buffer[position++] = '\r';
				buffer[position++] = '\n';
				groups = 0;
			}
		}
		return true;
	}
}
