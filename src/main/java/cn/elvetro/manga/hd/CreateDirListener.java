/*
 * Turns the trimmed text of the new-folder box into a folder. An existing folder is reused;
 * otherwise it is created together with any missing parents. On success the select-dir screen
 * moves into it and relists.
 */
package cn.elvetro.manga.hd;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;

/**
 * Creates the folder typed in ActivitySelectDir's new-folder dialog and shows it.
 */
final class CreateDirListener implements DialogInterface.OnClickListener {
	final ActivitySelectDir activity;
	final EditText inputEdit;

	CreateDirListener(ActivitySelectDir activity, EditText inputEdit) {
		this.activity = activity;
		this.inputEdit = inputEdit;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		File f = new File(inputEdit.getText().toString().trim());
		// isDirectory short-circuits mkdirs, which returns false when the path cannot be made. In
		// that case a toast is shown and the current path stays.
		if (f.isDirectory() || f.mkdirs()) {
			activity.currentPath = f.getPath();
			activity.refreshDirList();
		} else {
			Toast.makeText(activity, R.string.selectdir_tips_noexists, Toast.LENGTH_LONG).show();
		}
	}
}
