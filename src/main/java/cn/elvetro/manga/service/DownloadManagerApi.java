package cn.elvetro.manga.service;

/**
 * Download operations for bound clients. DownloadManager implements them, and there mangaId 0 also
 * means every manga for hasTasks.
 */
public interface DownloadManagerApi {
	// mid = 0 to list all
	void listTasks(int mid, TaskListener listener);
	void listAllTasks(TaskListener listener);
	
	// mid = 0 to stop all, otherwise is mangaId
	boolean stopAll();
	boolean stopManga(int mid);
	boolean stopChapter(int mid, int chapterId);
	
	// add a chapter download
	boolean addDownload(int mid, int cid, String sManga, String sChapter, String sChapterUrl, int iPriority);
	
	// rename manga
	boolean renameManga(int mid, String sName);
	
	// mid = 0 to resume all
	boolean resumeAll();
	boolean resumeManga(int mid);
	boolean resumeChapter(int mangaId, int chapterId);
	
	boolean hasActiveTasks();
	boolean hasTasks(int mangaId);
	
	// delete tasks
	boolean deleteChapter(int mangaId, int chapterId);
	boolean deleteManga(int mangaId);
	
	void addProgressListener(ProgressListener listener);
	void removeProgressListener(ProgressListener listener);
}
