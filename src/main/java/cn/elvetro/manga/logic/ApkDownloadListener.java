/*
 * Handles download callbacks for one app package, identified by an id and a version. It drives
 * DownloadManager and, once the file is ready, opens the system package installer. onPage restarts
 * the download in mode 1. onPageProgress with status 0 opens the saved .apk, records the install
 * in ShakeStore and reports a stat; any other status restarts the download in mode 2. onPage and
 * onPageProgress do nothing without a context.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.elvetro.manga.hd.DownloadManager;
import cn.elvetro.manga.service.PageCallback;
import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.FileUtils;

import java.util.List;

public final class ApkDownloadListener implements PageCallback {
    private String apkVersion;
    /**
     * Holds the application context rather than the caller's context. It stays null if the
     * listener was built with a null context.
     */
    private Context appContext;
    private int comicId;

    public ApkDownloadListener(Context context, int appId, String version) {
        this.comicId = appId;
        this.apkVersion = version;
        if (context != null) {
            this.appContext = context.getApplicationContext();
        }
    }

    /**
     * Records only the first install: it returns at once if a nonzero timestamp exists. Otherwise
     * each game app with a matching id sets the current time, state 1 and its bootParam as the
     * package name, so the last match wins.
     */
    private void markInstalled() {
        if (ShakeStore.getInstance().getTimestamp() != 0) {
            return;
        }
        for (AppInfo info : (List<AppInfo>) ShakeStore.getInstance().getGameApps()) {
            if (info.appId == comicId) {
                ShakeStore.getInstance().setTimestamp(this.appContext, System.currentTimeMillis());
                ShakeStore.getInstance().setState(this.appContext, 1);
                ShakeStore.getInstance().setPackageName(this.appContext, info.bootParam);
            }
        }
    }

    @Override // cn.elvetro.manga.service.PageCallback
    public final void onPage(String param) {
        if (this.appContext == null) {
            return;
        }
        if (this.apkVersion != null) {
            // Cancels the current download for this id before starting a new one in mode 1.
            // Nothing happens when no version is known.
            DownloadManager.cancel(this.appContext, this.comicId);
            DownloadManager.start(this.appContext, this.comicId, this.apkVersion, 1);
        }
    }

    @Override // cn.elvetro.manga.service.PageCallback
    public final void onPageProgress(String param, int status) {
        if (this.appContext == null) {
            return;
        }
        DownloadManager.cancel(this.appContext, this.comicId);
        if (status == 0) {
            // The path is the apps directory, then the sanitized name, then ".apk". If that file
            // is missing or empty, the method returns without installing and without restarting
            // the download.
            String apkpath = String.format("%s%s.apk", AppPaths.getAppsDir(), FileNameUtil.safeName(param));
            if (!FileUtils.hasContent(apkpath)) {
                return;
            }
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.addFlags(268435456); // 标记为 FLAG_ACTIVITY_NEW_TASK
            intent.setDataAndType(Uri.parse("file://" + apkpath), "application/vnd.android.package-archive");
            this.appContext.startActivity(intent);
            markInstalled();
            // The stat report is wrapped between legacyStart and legacyStop, and getInstance is
            // called before each of these static calls.
            StatManager.getInstance();
            StatManager.legacyStart();
            StatReporter.reportAppAction(this.comicId, 4, 0);
            StatManager.getInstance();
            StatManager.legacyStop();
            return;
        }
        DownloadManager.start(this.appContext, this.comicId, this.apkVersion, 2);
    }

    @Override // cn.elvetro.manga.service.PageCallback
    public final boolean onPageResult(String param, int param2, int param3) {
        return true;
    }
}
