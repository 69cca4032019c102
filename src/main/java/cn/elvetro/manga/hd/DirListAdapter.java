/*
 * Adapts the list's allDirs to rows with a name and a checkbox, and the adapter itself handles
 * each row's tap and long press. Each row is tagged with its folder path, so the handlers work
 * from the path rather than the position. Checkbox visibility and state are recomputed on every
 * bind from selectionMode and selectedDirs, so rows show a change only once they are rebound.
 */
package cn.elvetro.manga.hd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Rows of ViewLocalMangaDirList. Outside selection mode a tap opens the folder and a long press
 * selects it; in selection mode a tap toggles it. Each selection change is told to the listener.
 */
final class DirListAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {
	final ViewLocalMangaDirList list;

	DirListAdapter(ViewLocalMangaDirList list) {
		this.list = list;
	}

	@Override
	public final int getCount() {
		return list.allDirs.size();
	}

	@Override
	public final Object getItem(int position) {
		// The position indexes the collection's iteration order, which is the order getView binds
		// rows in.
		return list.allDirs.toArray()[position];
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(list.getContext()).inflate(R.layout.item_local_manga_dir, parent, false);
			// Listeners are set only at inflation and recycled rows keep them; the tag set on each
			// bind tells them which folder the row shows.
			convertView.setOnClickListener(this);
			convertView.setOnLongClickListener(this);
		}
		String dir = (String) getItem(position);
		convertView.setTag(dir);
		((TextView) convertView.findViewById(R.id.dir_name)).setText(dir);
		CheckBox check = (CheckBox) convertView.findViewById(R.id.dir_check);
		check.setVisibility(list.selectionMode ? View.VISIBLE : View.GONE);
		check.setChecked(list.selectedDirs.contains(dir));
		return convertView;
	}

	@Override
	public final void onClick(View v) {
		String dir = (String) v.getTag();
		if (!list.selectionMode) {
			if (list.listener != null)
				list.listener.openManga(dir);
			return;
		}
		if (list.selectedDirs.contains(dir))
			list.deselectDir(dir);
		else
			list.selectDir(dir);
		if (list.listener != null)
			list.listener.onStartEdit();
	}

	@Override
	public final boolean onLongClick(View v) {
		// In selection mode a long press is not consumed, so only a tap toggles folders there.
		if (list.selectionMode)
			return false;
		list.selectDir((String) v.getTag());
		if (list.listener != null)
			list.listener.onStartEdit();
		return true;
	}
}
