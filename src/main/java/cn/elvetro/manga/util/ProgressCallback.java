package cn.elvetro.manga.util;

/**
 * Progress of a FileDeleteTask, reported on the UI thread.
 */
public interface ProgressCallback {
	/** The number of files and folders to delete. */
	void onMaxChanged(int max);

	/**
	 * One path was removed; topLevel is true for a path the task was given (its id is in its
	 * name), false for a file or folder found inside one.
	 */
	void onFileProcessed(String path, boolean topLevel);

	/** How many files and folders were removed so far. */
	void onProgressChanged(int progress);

	void onFinished();
}
