package cn.elvetro.manga.util;

/**
 * Base64 decoder as android.util.Base64.DEFAULT reads: characters outside the alphabet (line
 * breaks, spaces) are skipped, '=' padding may be left out. Decoded bytes go into the given buffer
 * and position counts them.
 */
class Base64Decoder extends Base64Buffer {
	public Base64Decoder(byte[] output) {
		this.buffer = output;
	}

	private static int valueOf(byte c) {
		if (c >= 'A' && c <= 'Z')
			return c - 'A';
		if (c >= 'a' && c <= 'z')
			return c - 'a' + 26;
		if (c >= '0' && c <= '9')
			return c - '0' + 52;
		if (c == '+')
			return 62;
		if (c == '/')
			return 63;
		if (c == '=')
			return -2;
		return -1;
	}

	/**
	 * Returns false for malformed input: a lone character in the last group, padding after fewer
	 * than two characters of a group, or data after the padding.
	 */
	public boolean process(byte[] input, int len) {
		position = 0;
		int bits = 0;
		int count = 0;
		int padding = 0;
		for (int i = 0; i < len; i++) {
			int v = valueOf(input[i]);
			if (v == -1)
				continue;
			if (v == -2) {
				// "xx==" or "xxx=" only
				if (count < 2 || count + padding >= 4)
					return false;
				padding++;
				continue;
			}
			if (padding > 0)
				return false;
			bits = (bits << 6) | v;
			count++;
			if (count == 4) {
				buffer[position++] = (byte) (bits >> 16);
				buffer[position++] = (byte) (bits >> 8);
				buffer[position++] = (byte) bits;
				bits = 0;
				count = 0;
			}
		}
		if (padding > 0 && count + padding != 4)
			return false;
		if (count == 1)
			return false;
		if (count == 2) {
			buffer[position++] = (byte) (bits >> 4);
		} else if (count == 3) {
			buffer[position++] = (byte) (bits >> 10);
			buffer[position++] = (byte) (bits >> 2);
		}
		return true;
	}
}
