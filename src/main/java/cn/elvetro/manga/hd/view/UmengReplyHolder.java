/*
 * Caches the text view of one feedback reply row for reuse.
 */
package cn.elvetro.manga.hd.view;

import android.widget.TextView;

final class UmengReplyHolder {
	
	 TextView textView;
	 
	final UmengReplyAdapter adapter;
	
	UmengReplyHolder(UmengReplyAdapter umengreplyadapter) {
		super();
		adapter = umengreplyadapter;
	}
}
