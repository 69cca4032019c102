/*
 * Dialog for picking a directory, starting at the external storage root. The file grid browses
 * from there and reports through SelectDirectoryCallback, while taps on the path label and the
 * confirm button share one click listener. The static helpers are called from the listener
 * classes: one opens a path dialog seeded with selectedPath, one asks to confirm a chosen path,
 * and one updates selectedPath together with its label.
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.FileItem;

public class HDActivitySelectDirectory extends HDActivityDialog
{
	TextView pathView;
	private Button confirmButton;
	private HDViewLocalFileGrid fileGrid;
	private String rootPath;
	/**
	 * Starts as the root and changes only through updateSelectedPath, which also rewrites
	 * pathView.
	 */
	String selectedPath;
	private SelectDirectoryClickListener clickListener = new SelectDirectoryClickListener(this);
	private SelectDirectoryCallback fileListener = new SelectDirectoryCallback(this);
	SelectDirectoryPathListener directoryListener = new SelectDirectoryPathListener(this);
	ImagePathDialog directoryDialog;
	Dialog confirmDialog;

	static void showPathDialog(HDActivitySelectDirectory directory)
	{
		// The path dialog is created once and reused. setPath runs after show, so the dialog opens
		// on the current selection.
		if (directory.directoryDialog == null)
		{
			directory.directoryDialog = new ImagePathDialog(directory);
			directory.directoryDialog.setPathListener(directory.directoryListener);
		}
		directory.directoryDialog.show();
		directory.directoryDialog.setPath(directory.selectedPath);
	}

	static void showConfirmDialog(HDActivitySelectDirectory directory, String path)
	{
		// A new confirm dialog each time, so it names and returns the path chosen last.
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(directory);
			builder.setTitle(R.string.dialog_title);
			builder.setMessage(directory.getString(R.string.setting_local_select_directory_confirm, path));
			// The path is bound into the positive-button listener; the negative button just closes
			// the dialog.
			builder.setPositiveButton(R.string.ok, new SelectDirectoryConfirmListener(directory, path));
			builder.setNegativeButton(R.string.cancel, null);
			directory.confirmDialog = builder.create();
			directory.confirmDialog.setCancelable(true);
		}
		directory.confirmDialog.show();
	}

	static void updateSelectedPath(HDActivitySelectDirectory directory, String path)
	{
		directory.selectedPath = path;
		directory.pathView.setText(directory.getString(R.string.setting_local_select_directory_current, directory.selectedPath));
	}

	protected final void refresh()
	{
		super.refresh();
		// fileGrid is null after onDestroy, so a late refresh skips the path dialog.
		if (this.fileGrid != null)
		{
			HDViewLocalFileGrid fileGrid = this.fileGrid;
			if (this.directoryDialog != null)
				this.directoryDialog.refresh();
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_directory_browse);
		this.rootPath = AppPaths.getExternalRoot();
		this.selectedPath = this.rootPath;
		this.pathView = ((TextView) findViewById(R.id.path));
		this.confirmButton = ((Button) findViewById(R.id.confirm));
		this.fileGrid = ((HDViewLocalFileGrid) findViewById(R.id.file_grid));
		this.pathView.setText(getString(R.string.setting_local_select_directory_current, new Object[] { this.rootPath }));
		this.pathView.setOnClickListener(this.clickListener);
		this.confirmButton.setOnClickListener(this.clickListener);
		// The root is passed as both path arguments, and the flags are FileItem bits combined with
		// bitwise OR.
		this.fileGrid.setup(this.rootPath, this.rootPath, FileItem.FLAG_IMAGE | FileItem.FLAG_FILE, FileItem.FLAG_IMAGE);
		this.fileGrid.setListener(this.fileListener);
		// The adapter is cleared before load, so the grid fills from empty.
		this.fileGrid.clearAdapter();
		this.fileGrid.load();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		if (this.fileGrid != null)
		{
			this.fileGrid.release();
			this.fileGrid = null;
		}
	}
}
