package cn.elvetro.manga.hd;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * Hands a saved reader snapshot to WeChat's own share screens: the chat share screen
 * (shareWithDescription) or the moments screen (share). The reader offers these only when they
 * are installed.
 */
final class WeixinShareHelper {
	private static final String PACKAGE = "com.tencent.mm";
	private Context context;

	WeixinShareHelper(Context context) {
		this.context = context;
	}

	public final void shareWithDescription(String description, String title, String imagePath, String url) {
		String text = description == null || description.length() == 0 ? title : title + "\n" + description;
		send("com.tencent.mm.ui.tools.ShareImgUI", text, imagePath, url);
	}

	public final void share(String title, String imagePath, String url) {
		send("com.tencent.mm.ui.tools.ShareToTimeLineUI", title, imagePath, url);
	}

	private void send(String activity, String text, String imagePath, String url) {
		if (context == null)
			return;
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setComponent(new ComponentName(PACKAGE, activity));
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(imagePath)));
		intent.putExtra(Intent.EXTRA_TEXT, url == null ? text : text + " " + url);
		intent.putExtra("Kdescription", text);
		try {
			context.startActivity(intent);
		} catch (RuntimeException e) {
		}
	}

	public final void release() {
		context = null;
	}
}
