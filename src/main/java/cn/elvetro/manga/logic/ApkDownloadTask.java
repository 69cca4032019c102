/*
 * Wraps an AppInfo as a download task that adds a byte position, a byte total, a local APK path
 * and a started flag, all reset when the task is built.
 */
package cn.elvetro.manga.logic;

import cn.elvetro.manga.util.FileNameUtil;

public final class ApkDownloadTask extends AppInfo {
	public int pos;
	public int total;
	public String apkPath;
	
	public boolean started;

	public ApkDownloadTask(){		
	}
	
	public ApkDownloadTask(AppInfo info){
		this.appId = info.appId;        
        this.logoUrl = info.logoUrl;
        this.name = info.name;
        // Size is scaled by 1024, so an info size of 500 becomes 512000 here.
        this.size = info.size * 1024;
        this.downloadUrl = info.downloadUrl;
        this.bootParam = info.bootParam;
        this.rawJson = info.rawJson;

        this.pos = 0;
        this.total = 0;
        // The file name comes from the download URL, so two infos with the same URL map to the
        // same APK path.
        this.apkPath = String.format("%s%s.apk", AppPaths.getAppsDir(), FileNameUtil.toFileName(info.downloadUrl));
        this.started = false;
	}
}
