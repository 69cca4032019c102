/*
 * Coordinates chapter downloads for the service. Requests enter through addDownload or the resume
 * methods, which record a chapter row in chapterDb and call enqueueTask; that puts the item on
 * taskQueue and starts a DownloadAsyncTask when none is active. The worker calls canDownload and
 * runDownload, which asks ApiClient for candidate URLs and passes each one to downloadWithRetry or
 * ChapterDownloader. Progress flows back through onProgress, which saves it, rechecks canDownload
 * and tells listeners. notifyTaskProgress then turns the result code into a row status (1 queued,
 * 2 running, 3 done, 4 stopped, 5 failed).
 */
package cn.elvetro.manga.service;

import android.content.Context;

import cn.elvetro.manga.hd.AccountManager;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.DownloadInfoDao;
import cn.elvetro.manga.logic.DownloadResponse;
import cn.elvetro.manga.logic.ErrorReporter;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.util.Downloader;
import cn.elvetro.manga.util.FileChecksum;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.LuaFilterLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/* Download manager */
public final class DownloadManager implements DownloadManagerApi, ProgressCallback {
	@SuppressWarnings("unused")
	private Map<String, Object> taskParams = new HashMap<String, Object>();

    private Timer timer = new Timer();
	private boolean busy = false;

    /**
     * A queue subclass that calls back into this manager when items are removed; the worker shares
     * it and takes its items from it.
     */
    protected QueueListener taskQueue = new QueueListener(this);
	
	// asynchronous tasks handling
	int activeCount = 0;

	/**
	 * Every add, remove and loop over this set synchronizes on the set itself, because the worker
	 * thread notifies listeners while other callers register them.
	 */
	private Set<ProgressListener> listeners = new HashSet<ProgressListener>();
	
	// 状态
	StateHandler stateHandler = new StateHandler(this);

	// 数据管理器
	ErrorReporter dataStore = new ErrorReporter();

	// 漫画章节信息
	DownloadInfoDao chapterDb = DownloadInfoDao.getInstance();
	
    /**
     * Stays null until ServiceMain.onCreate assigns it, so each use here and in the worker checks
     * for null.
     */
    NotificationHelper notifier = null;
    
    /**
     * The application context set by ServiceMain; canDownload reads the network preference through
     * it, and the worker uses it for the database and the wake lock.
     */
    Context context = null;
   
    /**
     * Set to 4 or 3 by canDownload, cleared when a worker starts, and read when the last worker ends
     * to choose the notification.
     */
    int lastError = 0;
	
	/** Constructor */
	public DownloadManager() {
	}

	/**
	 * Downloads one file and verifies it. With cate 1 the whole chapter goes to ChapterDownloader
	 * instead, resuming from pagesize when resume is 1. Otherwise each attempt runs the URL
	 * through the Lua filter, downloads to the chapter's file resuming from cusize, and compares
	 * the file's CRC with crc. Result codes: 0 done, 5 cancelled, 10 no URL or download failure,
	 * 11 CRC mismatch, 1 no file name.
	 */
	final int downloadWithRetry(int mangaId, int chapterId, long pagesize, long cusize,
	                            String url, int resume, int cate, long crc, int resType, int retries)
	{
        if (cate == 1) {
            return ChapterDownloader.downloadChapter(mangaId, chapterId, resume == 1 ? pagesize : 0, this, this.dataStore, retries);
        }

        int iResult = 0;
        // Attempt budget: the counter drops to 1 before the first try and to 0 before the second,
        // so a failing file gets two attempts 5 seconds apart. Any attempt that sets retry resets
        // the counter to 3, which gives up to three more attempts.
        int tryCount = 2;  
        do {
            tryCount--;
            if (tryCount < 0)
                return iResult;

            // Retrieve download url
            LuaFilterLoader luaFilter = new LuaFilterLoader();
            String downUrl = luaFilter.applyLuaFilter(url, resType);
            // An empty filtered URL ends the method at once with 10, with no wait and no further
            // attempt.
            if (downUrl.equals(""))
                return 10;

            // referer is the source url without its fragment
            String refer = url;
            // Everything from the first '#' on is dropped, e.g. a.html#p3 becomes a.html.
            int index = refer.indexOf('#');
            if (index >= 0) {
                refer = refer.substring(0, index);
            }
            // nextInt(5)+1 yields 1 to 5; the values 1 and 2 pick the second agent string, so that
            // string is sent about two times in five.
            int UA_NO = new Random().nextInt(5) + 1;
            String UA_CONTENT = "Mozilla/5.0 (Windows NT 5.1) AppleWebKit/535.12 (KHTML, like Gecko) Maxthon/3.3.4.4000 Chrome/18.0.966.0 Safari/535.12"; // default
            if (UA_NO < 3)                                                  
                UA_CONTENT = "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.1; Trident/4.0; .NET CLR 2.0.50727; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)";

            // 下载信息
            Map<String,String> headers = new HashMap<String,String>();
            headers.put("Referer", refer);
            headers.put("User-Agent", UA_CONTENT); 
            headers.put("Accept-Encoding", "gzip,deflate");

            // 设置文件名
            String filName = AppPaths.getDownloadFileName(mangaId, chapterId);
          
            TaskResult taskResult;
            if (filName.equals("")) {
                taskResult = new TaskResult(1, false);
            }
            else {
                DownloadProgressListener progress = new DownloadProgressListener(mangaId, chapterId, pagesize, cusize, this, cate);
                
                int result = Downloader.downloadResumable(downUrl, filName, cusize, true, progress, headers);
                // Downloader results 0 and 1 count as a complete file, 5 as cancelled, and
                // anything else as a failure.
                if (result == 5)  {
                    taskResult = new TaskResult(5, false); // cancelled
                }
                else if (result == 0 || result == 1) {
                    // download succeeded, check crc & report error
                    long checkSum = FileChecksum.getFileCrc(filName);
                    // On a mismatch the URL is reported with type 2, the file is deleted, and the
                    // saved progress is reset to 0 of cusize.
                    if (checkSum != crc) {
                        List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new BasicNameValuePair("url", downUrl));
                        params.add(new BasicNameValuePair("type", "2"));
                        StatManager.getInstance().recordLegacy("reserror", params);

                        FileUtils.deleteFile(filName);
                        if (this != null) {
                            this.onProgress(mangaId, chapterId, cusize, 0, cate, true);
                        }

                        taskResult = new TaskResult(11, false); 
                    }
                    else {
                        if (this != null) {
                            this.onProgress(mangaId, chapterId, cusize, cusize, cate, true);
                        }

                        taskResult = new TaskResult(0, true); // succeeded
                    }
                }
                else {
                    // A failed download asks for another round only if the progress object saw it
                    // start, and that is what resets the attempt budget.
                    taskResult = new TaskResult(10, progress.started);
                }
            }

            // When the budget runs out, the method returns the code of the last attempt.
            iResult = taskResult.code;

            // try again if fail
            if (taskResult.code == 0 || taskResult.code == 5)
                return iResult;

            if (taskResult.retry) {
                tryCount = 3;
            }

            // An interrupted sleep is ignored, and the next attempt starts early.
            try {
                Thread.sleep(5 * 1000);
            }
            catch (InterruptedException ex) {
            }
        } while (true);  
	}

	/**
	 * Returns the result code for one chapter. It asks the API for download URLs and asks once
	 * more if the first reply is missing or non-zero; with no usable list it falls back to
	 * ChapterDownloader. Otherwise it first tries the entries whose urlType equals cate, then
	 * every other entry, and stops at the first 0 or 5.
	 */
	int runDownload(int mangaId, int chapterId, long pagesize, int cate, int retries) {
		int iReturn = 0;
		ApiClient apiClient = new ApiClient();
        DownloadResponse response = apiClient.getDownUrl(mangaId, chapterId, retries);
        if (response == null || response.returnCode != 0)
            response = apiClient.getDownUrl(mangaId, chapterId, retries);
        
        if (response == null || 
            response.returnCode != 0 ||
            response.downloads == null ||
            response.downloads.length == 0)
        {
            // The fallback resumes from pagesize only when cate is 1.
            iReturn = ChapterDownloader.downloadChapter(mangaId, chapterId,
                                                        cate == 1 ? pagesize : 0, this, this.dataStore, retries);
        }
        else {
            int i;
                
            do {
                // Holds the index of the last matching entry that failed, so the second pass skips
                // only that entry; with two matching entries, the first one is tried again.
                int cate2 = -1;
                for (i = 0; i < response.downloads.length; i++) {
                    if (cate == response.downloads[i].urlType) {
                        // Here cate fills the resume parameter and the entry's urlType fills cate,
                        // so an entry with urlType 1 goes through ChapterDownloader.
                        iReturn = downloadWithRetry(mangaId, chapterId, pagesize,
                                                    response.downloads[i].fileSize,
                                                    response.downloads[i].url,
                                                    cate,
                                                    response.downloads[i].urlType,
                                                    response.downloads[i].fileCrc,
                                                    response.downloads[i].handle,
                                                    retries);
                        if (iReturn == 0 || iReturn == 5)
                            return iReturn;
                        else
                            cate2 = i; 
                    }
                }

                for (i = 0; i < response.downloads.length; i++) {
                    if (cate2 == i)
                        continue;

                    iReturn = downloadWithRetry(mangaId, chapterId, pagesize,
                                                response.downloads[i].fileSize,
                                                response.downloads[i].url,
                                                cate,
                                                response.downloads[i].urlType,
                                                response.downloads[i].fileCrc,
                                                response.downloads[i].handle,
                                                retries);
                    if (iReturn == 0 || iReturn == 5)
                        return iReturn;
                }
            } while (false);
        }
        
        // When every entry fails, the code of the last one tried is returned.
        return iReturn;
	}

	/**
	 * Queues one chapter and makes sure a worker runs. The account is marked as downloading first,
	 * and an empty or null base URL is replaced by the chapter's picture base URL. A new
	 * DownloadAsyncTask starts only when activeCount is zero or less, so chapters added while a
	 * worker runs are picked up by its loop.
	 */
	private boolean enqueueTask(int mangaId, int chapterId, int pageSize, String baseUrl, int cateNo, int retries) {
		boolean result = false;

        // 屏蔽帐号修改，下载僵尸请求
        AccountManager.getInstance().setDownloading(true);

        cn.elvetro.manga.service.DownloadInfo task = new cn.elvetro.manga.service.DownloadInfo();
        task.mangaId = mangaId;
        task.chapterId = chapterId;
        task.pageCount = pageSize;
        task.path = baseUrl;
        task.priority = cateNo;
        task.retries = retries;

        if ((baseUrl == null) || baseUrl.equals(""))
            task.path = AppPaths.getPicBaseUrl(mangaId, chapterId);
        
        // When enqueue returns false, no worker is started and the method returns false.
        if (taskQueue.enqueue(task)) {
            if (activeCount <= 0) {
                // start a new asynchronous thread
                new DownloadAsyncTask(this).executeCompat(new Void[0]);
            }
            
            result = true;
        }

		return result;
	}
	
	/**
	 * Decides whether a chapter may keep downloading. It refuses when the queue no longer holds
	 * the chapter or the item's status is 4 or 5, leaving lastError untouched. It also refuses
	 * when the current network type is below the preferred minimum (lastError 4) or when there is
	 * no network (lastError 3). The preference test runs first, so with preference 1 and network
	 * type 0 the code is 4, not 3.
	 */
	final boolean canDownload(int mangaId, int chapterId) {
	    boolean canDown = false;
	    
	    do {
	        DownloadQueueItem item = taskQueue.getItem(mangaId, chapterId);
	        
	        // 已经删除，或已经停止
	        if (item == null || item.status == 4 || item.status == 5)
	            break;
	        
	        // 网络状态等条件不足
            final NetworkState network_state = NetworkState.getInstance();
            int netThisTime = network_state.getNetworkType();
            if (netThisTime < AppPreferences.getInstance().getMobNetworkDownloadType(context)) {
                this.lastError = 4;
                break;
            }
            
            if (netThisTime == 0) {
                this.lastError = 3;
                break;
            }

            canDown = true;
        } while (false);

        return canDown;
	}

	/** Task processing */
	public final void notifyTaskProgress(int mangaId, int chapterId, int result) {
        // Maps the worker's code to a row status: 0 to done (3), 5 to stopped (4), and anything
        // else to failed (5). Each listener's onFailed then receives the raw code, including 0 for
        // success.
        if (result == 0) {
            this.chapterDb.updateStatus(mangaId, chapterId, 3);
        }
        else if (result == 5) {
            // cancelled
            this.chapterDb.updateStatus(mangaId, chapterId, 4);
        }
        else {
            // error occurs
            this.chapterDb.updateStatus(mangaId, chapterId, 5);   
        }

        synchronized(listeners) {
            for (Iterator<ProgressListener> iter = listeners.iterator(); iter.hasNext(); ) {
                ProgressListener listener = (ProgressListener)iter.next();
                listener.onFailed(mangaId, chapterId, result);
            }
        }
	}

    /** Implement DownloadManagerApi interface */
	@Override
	public void listTasks(int mangaId, TaskListener listener) {
		DownloadInfo[] result;
        
        // mangaId 0 lists every row, with no ordering argument.
        if (mangaId == 0)
            result = chapterDb.queryAll("");
        else
            result = chapterDb.queryByMid(mangaId);

        // handle processing
        if (result == null) {
            // onEnd is called once whether or not any rows were found.
            listener.onEnd();
        }
        else {
            for (int index = 0; index < result.length; index++) {
                listener.onTask(result[index].mid,
                                result[index].cid, 
                                result[index].pos, 
                                result[index].total, 
                                result[index].mangaName, 
                                result[index].chapterName, 
                                result[index].status,
		                        result[index].cate); 
            }
            listener.onEnd();
        }
	}

	@Override
	public void listAllTasks(TaskListener listener) {
        // Same as listTasks over all rows, but ordered by the addtime column, descending.
        DownloadInfo[] result = chapterDb.queryAll("addtime desc");

        // handle processing
        if (result == null) {
            listener.onEnd();
        }
        else {
            for (int index = 0; index < result.length; index++) {
                listener.onTask(result[index].mid,
                                result[index].cid, 
                                result[index].pos, 
                                result[index].total, 
                                result[index].mangaName, 
                                result[index].chapterName, 
                                result[index].status,
                                result[index].cate); 
            }
            
            listener.onEnd();
        }
	}

	@Override
	public void addProgressListener(ProgressListener listener) {
		synchronized(this.listeners) {
            listeners.add(listener);
        }
	}

	/** Stop downloads */
	@Override
	public boolean stopAll() {
		return stopManga(0);
	}

	/*
	 * Stop downloads of the given manga, mangaId = 0 stops all
	 */
	@Override
	public synchronized boolean stopManga(int mangaId) {
		// The rows are paused first, then the manga's idle queue items are removed and
		// cancelByManga is applied; the return value reflects only the removal of idle items.
		chapterDb.pauseDownloads(mangaId);
		
		// remove all queued items of the manga
		boolean result = taskQueue.removeIdle(mangaId);
        taskQueue.cancelByManga(mangaId);

		return result;
	}

	@Override
	public synchronized boolean stopChapter(int mangaId, int chapterId) {
        return taskQueue.suspendItem(mangaId, chapterId);
	}

    @Override
    public final boolean onProgress(int mangaId, int chapterId, long total, long pos, int cate, boolean bRight) {
        // Saves progress when bRight is set, then rechecks canDownload; listeners hear of the
        // update only if the chapter may continue and total is non-zero. The returned flag is
        // canDownload's answer.
        boolean can = true;

        // update
        if (bRight)
            this.chapterDb.updateProgress(mangaId, chapterId, total, pos, cate, null);

        // check download finish or interrupted
        can = this.canDownload(mangaId, chapterId);
        do {
            if (!can)
                break;

            if (total == 0)
                break;
            
            // callbacks
            synchronized (listeners) {
                for (ProgressListener listener : listeners) {
                    listener.onProgress(mangaId, chapterId, total, pos, cate);
                }
            }
        } while (false);

        return can;
    }

	@Override
	public boolean addDownload(int mangaId, int chapterId, String szManga,
			String szChapter, String baseUrl, int retries) {
		// Adds a new chapter: nothing happens if a row for it already exists; otherwise the
		// chapter is queued and a row is inserted with status 1. Returns true only when both steps
		// succeed.
		boolean result = false;

		do
        {
		    // 已经在列表中
            if (chapterDb.findInfo(mangaId, chapterId) != null)
                break;

            // 加入下载队列
            if (!enqueueTask(mangaId, chapterId, 0, baseUrl, 0, retries))
                break;

            if (!chapterDb.insertInfo(mangaId, chapterId,
                                 0, 0,
                                 1,
                                 szManga, szChapter,
                                 0, null, retries))
                break;

            result = true;
		} while (false);

		return result;
	}

    @Override
    public final boolean renameManga(int mangaId, String name) {
        return chapterDb.updateMangaName(mangaId, name);
    }

    @Override
    public final void removeProgressListener(ProgressListener listener) {
        synchronized(listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public final boolean resumeAll() {
        return resumeManga(0);
    }

    @Override
    public synchronized boolean resumeManga(int mangaId) {
        int index;
        // Re-queues stopped (4) and failed (5) chapters, for all mangas when mangaId is 0, and
        // sets each re-queued row back to status 1. The row's pos is passed as the page count and
        // its resType as the retries value. Returns true if at least one chapter was queued.
        boolean result = false;
        DownloadInfo[] chapters;
        DownloadInfo[] failed;

        // resume queued items
        this.taskQueue.resumeManga(mangaId);
        
        // stopped (4) and failed (5) tasks
        if (mangaId == 0) {
            chapters = chapterDb.queryByStatus(4);
            failed = chapterDb.queryByStatus(5);
        }
        else {
            chapters = chapterDb.queryByMidAndStatus(mangaId, 4);
            failed = chapterDb.queryByMidAndStatus(mangaId, 5);
        }

        if (chapters != null && chapters.length > 0) {
            for (index = 0; index < chapters.length; index++) {
                if (this.enqueueTask(chapters[index].mid, chapters[index].cid, chapters[index].pos,
                                     "", chapters[index].cate, chapters[index].resType))
                {
                    this.chapterDb.updateStatus(chapters[index].mid, chapters[index].cid, 1);
                    result = true;
                }
            }
        }

        if (failed != null && failed.length > 0) {
            for (index = 0; index < failed.length; index++) {
                if (this.enqueueTask(failed[index].mid, failed[index].cid, failed[index].pos,
                                     "", failed[index].cate, failed[index].resType))
                {
                    this.chapterDb.updateStatus(failed[index].mid, failed[index].cid, 1);
                    result = true;
                }
            }
        }
        
        return result;
    }

    @Override
    public final boolean resumeChapter(int mangaId, int chapterId) {
        boolean result = false;
        DownloadInfo info;

        do {
            // resume queued item
            this.taskQueue.resumeItem(mangaId, chapterId);
            
            // check if the chapter exists already
            info = chapterDb.findInfo(mangaId, chapterId);
            // Only an existing row with status 4 or 5 is re-queued; in any other case the method
            // returns false after the queue item has been resumed.
            if (info == null)
                break;

            // we can only manipulate stopped, failed ones
            if (info.status != 4 &&
                info.status != 5)
                break;

            if (!this.enqueueTask(mangaId, chapterId, info.pos, "", info.cate, info.resType))
                break;
            
            result = this.chapterDb.updateStatus(mangaId, chapterId, 1);
        } while (false);
        
        return result;
    }

    @Override
    public synchronized boolean hasActiveTasks() {
    	return (taskQueue != null) && taskQueue.hasActive();
    }

	@Override
	public boolean hasTasks(int mangaId) {
		// mangaId 0 asks whether the queue holds anything at all.
		return mangaId != 0 ? (taskQueue.getItemByManga(mangaId) != null) : (taskQueue.size() != 0);
	}

	@Override
	public final boolean deleteChapter(int mangaId, int chapterId) {
        boolean bDeleting;
        
        do {
            // The result of the row delete is returned; the queue item is removed either way.
            bDeleting = this.chapterDb.deleteInfo(mangaId, chapterId);

            // remove from queue item
            this.taskQueue.removeItemExact(mangaId, chapterId);
        } while (false);

        return bDeleting;
    }

    /** Mark the task as running and notify subscribers */
	public final void notifyTaskRemoved(int mangaId, int chapterId) {
        // Marks the chapter running (2), shows the busy notice (0) and calls each listener's
        // onFinished; the worker calls this when it takes an item, before any download starts.
        this.chapterDb.updateStatus(mangaId, chapterId, 2);      

        if (this.notifier != null)
            this.notifier.showDownloadStatus(0);

        synchronized (listeners) {
            for (Iterator<ProgressListener> iter = listeners.iterator(); iter.hasNext(); ) {
                ProgressListener listener = (ProgressListener)iter.next();
                listener.onFinished(mangaId, chapterId);
            }
        }
    }

  @Override
  public final boolean deleteManga(int mangaId) {
    // Deletes all rows of the manga and drops its queue items; returns the result of the row
    // delete.
    boolean del = chapterDb.deleteByMid(mangaId);
    
    // remove from queue
    taskQueue.removeByManga(mangaId);

    return del;
  }
}
