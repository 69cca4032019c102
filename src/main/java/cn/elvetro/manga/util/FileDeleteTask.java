package cn.elvetro.manga.util;

import java.io.File;

/**
 * Deletes the given files and folders (folders with everything in them) in the background and
 * reports each removed path to the callback, then onFinished.
 */
public class FileDeleteTask extends CompatAsyncTask {
	private final String[] paths;
	private final ProgressCallback callback;
	private int deleted = 0;

	public FileDeleteTask(String[] paths, ProgressCallback callback) {
		this.paths = paths;
		this.callback = callback;
	}

	private static int countEntries(File file) {
		int count = 1;
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				count += countEntries(children[i]);
			}
		}
		return count;
	}

	/**
	 * Children go first, since a folder must be empty to delete. A given path that no longer exists
	 * is still reported, so its records are dropped too.
	 */
	private void deleteTree(File file, boolean topLevel) {
		File[] children = file.listFiles();
		if (children != null) {
			for (int i = 0; i < children.length; i++) {
				deleteTree(children[i], false);
			}
		}
		file.delete();
		deleted++;
		publishProgress(new Object[] { file.getPath(), Boolean.valueOf(topLevel), Integer.valueOf(deleted) });
	}

	@Override
	protected Object doInBackground(Object[] params) {
		int total = 0;
		for (int i = 0; i < paths.length; i++) {
			if (paths[i] != null)
				total += countEntries(new File(paths[i]));
		}
		publishProgress(new Object[] { Integer.valueOf(total) });
		for (int i = 0; i < paths.length; i++) {
			if (paths[i] != null)
				deleteTree(new File(paths[i]), true);
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		if (callback == null)
			return;
		if (values.length == 1) {
			callback.onMaxChanged(((Integer) values[0]).intValue());
		} else {
			callback.onFileProcessed((String) values[0], ((Boolean) values[1]).booleanValue());
			callback.onProgressChanged(((Integer) values[2]).intValue());
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null)
			callback.onFinished();
	}
}
