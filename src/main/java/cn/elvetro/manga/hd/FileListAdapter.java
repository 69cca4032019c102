/*
 * Inflates item_local_file rows for the list's files and keeps each row's icon and name views in a
 * FileItemHolder set as the row's tag, so recycled rows skip the lookups.
 */
package cn.elvetro.manga.hd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Rows of ViewLocalFileList's files, bound by ViewLocalFileList.bindFileItem.
 */
final class FileListAdapter extends BaseAdapter {
	final ViewLocalFileList list;

	FileListAdapter(ViewLocalFileList list) {
		this.list = list;
	}

	@Override
	public final int getCount() {
		// A null file list counts as empty. getItem has no such check and needs files to be set.
		return list.files == null ? 0 : list.files.size();
	}

	@Override
	public final Object getItem(int position) {
		return list.files.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		FileItemHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the row's layout parameters
			// from its XML.
			convertView = LayoutInflater.from(list.getContext()).inflate(R.layout.item_local_file, parent, false);
			holder = new FileItemHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.file_icon);
			holder.name = (TextView) convertView.findViewById(R.id.file_name);
			convertView.setTag(holder);
		} else {
			holder = (FileItemHolder) convertView.getTag();
		}
		ViewLocalFileList.bindFileItem(list, holder, position);
		return convertView;
	}
}
