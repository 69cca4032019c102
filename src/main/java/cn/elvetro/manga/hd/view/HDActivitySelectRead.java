/*
 * Dialog listing the entries under the path passed as key_path, with that path shown above the
 * grid. Picks reported through SelectReadCallback reach openFile, which starts the local reader on
 * the chosen item's path.
 */
package cn.elvetro.manga.hd.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import cn.elvetro.manga.hd.ActivityLocalReader;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.FileItem;

public class HDActivitySelectRead extends HDActivityDialog
{
	TextView pathView;
	private HDViewLocalFileGrid fileGrid;
	String displayPath;
	private String path;
	private SelectReadCallback fileListener = new SelectReadCallback(this);

	static void openFile(HDActivitySelectRead read, FileItem item)
	{
		// A null item does nothing. The reader gets the empty string as its second argument.
		if (item != null)
			ActivityLocalReader.startReader(read, item.path, "");
	}

	protected final void refresh()
	{
		super.refresh();
		if (this.fileGrid != null)
		{
			HDViewLocalFileGrid fileGrid = this.fileGrid;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_read);
		this.path = getIntent().getStringExtra("key_path");
		this.displayPath = this.path;
		// An empty or missing key_path finishes the activity.
		if (TextUtils.isEmpty(this.path))
			finish();
		this.pathView = ((TextView) findViewById(R.id.path));
		this.pathView.setText(this.displayPath);
		this.fileGrid = ((HDViewLocalFileGrid) findViewById(R.id.file_grid));
		// Shown types and the second flag set are both built from FileItem bits with bitwise OR.
		this.fileGrid.setup(this.path, this.path, FileItem.FLAG_IMAGE | (FileItem.FLAG_FILE | FileItem.FLAG_DIRECTORY), FileItem.FLAG_IMAGE | FileItem.FLAG_DIRECTORY);
		this.fileGrid.setListener(this.fileListener);
		this.fileGrid.clearAdapter();
		this.fileGrid.load();
	}

	protected void onDestroy()
	{
		super.onDestroy();
		if (this.fileGrid != null)
		{
			this.fileGrid.release();
			// Nulled after release, so refresh skips the grid.
			this.fileGrid = null;
		}
	}
}
