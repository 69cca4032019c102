/*
 * Small static helpers: integer XOR, MD5 through FileNameUtil, Base64 decoding with default flags,
 * and HTTP requests that return the body as UTF-8 text.
 */
package cn.elvetro.common.script;

import android.util.Base64;

import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.NetworkContent;

public class ScriptApi {
	public static int xor(int a, int b) {
		return a ^ b;
	}

	public static String md5(String str) {
		return FileNameUtil.md5(str);
	}

	public static byte[] base64decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}

	public static String httpRequest(String http_url, String post_data) {
		// No post data makes it a GET.
		if (post_data == null || post_data.equals(""))
			return NetworkContent.httpGetText(http_url, "UTF-8");
		return NetworkContent.httpPostText(http_url, post_data, "UTF-8");
	}
}
