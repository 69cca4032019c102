/*
 * Passes each tap on a file row, by position, to ViewLocalFileList's static onFileClicked together
 * with the list it belongs to.
 */
package cn.elvetro.manga.hd;

import android.view.View;
import android.widget.AdapterView;

final class FileItemClickListener implements AdapterView.OnItemClickListener {
	final ViewLocalFileList list;

	FileItemClickListener(ViewLocalFileList list) {
		this.list = list;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ViewLocalFileList.onFileClicked(list, position);
	}
}
