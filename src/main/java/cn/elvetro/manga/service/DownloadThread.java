package cn.elvetro.manga.service;

import cn.elvetro.manga.util.Downloader;
import cn.elvetro.manga.util.FileUtils;

import java.util.Iterator;

/**
 * 下载线程
 */
final class DownloadThread extends Thread {
	final DownloadManager2 owner;
	String url = "";
	private String savePath = "";
	private boolean fresh = false;
	PageCallback callback = null;
    
    public DownloadThread(DownloadManager2 controller2,
    		String url, String savePath, PageCallback callback) { 
        super();
    	this.owner = controller2;
    	this.url = url;
    	this.savePath = savePath;
    	this.fresh = true;
    	this.callback = callback;
    }
	
	@Override
	public final void run() {
		DownloadProgress controller = new DownloadProgress(this);
		// Listeners are iterated while holding the owner's lock, so addListener/removeListener
		// cannot change the set during a report.
		synchronized(controller.thread.owner) {
			//Report begin
			Iterator it = controller.thread.owner.listeners.iterator();
			while (it.hasNext()) {
				PageCallback callback = (PageCallback)it.next();
				callback.onPage(controller.thread.url);
			}
			controller.thread.callback.onPage(controller.thread.url);
		}
		
		// The size of the existing file is the resume offset passed to the downloader.
		int base = FileUtils.sizeOfPath(savePath);
		int result = Downloader.downloadResumable(
				url, savePath, base, fresh, controller, null);
		
		//Report result
		synchronized(controller.thread.owner) {
			Iterator it = controller.thread.owner.listeners.iterator();
			while (it.hasNext()) {
				PageCallback callback = (PageCallback)it.next();
				callback.onPageProgress(controller.thread.url, result);
			}
			controller.thread.callback.onPageProgress(controller.thread.url, result);
		}
		
		// The task is removed only after results are delivered, so isRunning stays true until
		// then.
		owner.removeTask(url, savePath);
	}
}
