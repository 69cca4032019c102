/*
 * Callback that receives the tapped view together with the type and param stored in a link span.
 */
package cn.elvetro.manga.util;

import android.view.View;

public interface OnLinkClickListener {
	void onLinkClick(View view, int type, String param);
}
