package cn.elvetro.manga.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a string's UTF-8 bytes as 32 lowercase hex digits: used for request checks and signatures
 * and, since it is always a safe name, for cache and download file names.
 */
public final class FileNameUtil {
	public static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder builder = new StringBuilder(digest.length * 2);
			for (int i = 0; i < digest.length; i++) {
				builder.append(String.format("%02x", Integer.valueOf(digest[i] & 0xFF)));
			}
			return builder.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new AssertionError(e);
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	public static String hash(String text) {
		return md5(text);
	}

	public static String sign(String text) {
		return md5(text);
	}

	public static String toFileName(String text) {
		return md5(text);
	}

	public static String getFileName(String text) {
		return md5(text);
	}

	public static String safeName(String text) {
		return md5(text);
	}
}
