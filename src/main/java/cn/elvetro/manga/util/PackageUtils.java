/*
 * Helpers for other apps and for downloading their APKs. They derive a launch state, check
 * installs and updates through PackageManager, start a download through DownloadController2, open
 * the installer for a downloaded file, launch an app and read its version name.
 */
package cn.elvetro.manga.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import cn.elvetro.manga.logic.ApkDownloadListener;
import cn.elvetro.manga.logic.ApkDownloadTask;
import cn.elvetro.manga.service.DownloadController2;

import java.util.List;

public final class PackageUtils {
	public static int getLaunchState(Context context, ApkDownloadTask apkDownloadTask, DownloadController2 downloadController) {
		// Checks run in order and the first match wins: 1 while the download is running, 6 if the
		// package has a launch intent, 4 if FileUtils.hasContent is true for the APK path, 3 if
		// the controller reports a non-zero file state, otherwise 0. A null task or controller
		// also gives 0.
		int launchState = 0;
		if ( (null != downloadController) && (null != apkDownloadTask) ) {
			String downloadUrl = apkDownloadTask.downloadUrl;
			String filePath = apkDownloadTask.apkPath;
			// bootParam serves as the package name whose launchability is tested.
			String packageName = apkDownloadTask.bootParam;
			
			if ( downloadController.isRunning(downloadUrl, filePath) ) {
				launchState = 1;
			} else if ( canLaunch(context, packageName) ) {
				launchState = 6;
			} else if ( FileUtils.hasContent(filePath) ) {
				launchState = 4;
			} else if ( downloadController.getFileState(filePath) != 0 ) {
				launchState = 3;
			}
		}
		
		return launchState;
	}

	public static boolean canLaunch(Context context, String packageName) {
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
	
		// A null launch intent covers both a package that is not installed and one without a
		// launcher activity.
		return context.getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}
	
	public static boolean isUpdateAvailable(Context context, String packageName, int version) {
		boolean isUpdateAvailable = false;
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
			if (null != packageInfo
					&& version > packageInfo.versionCode) {
				isUpdateAvailable = true;
			}
		} catch ( PackageManager.NameNotFoundException e ) {
		}
		
		return isUpdateAvailable;
	}
	
	/**
	 * Does nothing unless a controller is given, appId is non-zero and downloadUrl is non-null.
	 */
	public static void startDownload(Context context, ApkDownloadTask apkDownloadTask, DownloadController2 downloadController) {
		if ( (null != downloadController)
				&& (apkDownloadTask.appId != 0)
				&& (null != apkDownloadTask.downloadUrl) ) {
			ApkDownloadListener l = new ApkDownloadListener(context, apkDownloadTask.appId, apkDownloadTask.downloadUrl);
			downloadController.startTask(apkDownloadTask.downloadUrl, apkDownloadTask.apkPath, l);
		}
	}
	
	public static boolean isInstalled(Context context, String packageName) {
        
        // Scans all installed packages, comparing names without case. Unlike canLaunch, this
        // counts a package with no launcher activity as installed.
        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(0);

        boolean isInstalled = false;
        for (int i=0; i<packageInfoList.size(); i++) {
        	PackageInfo packageInfo = packageInfoList.get(i);
        	if (packageInfo.packageName.equalsIgnoreCase(packageName)) {
        		isInstalled = true;
        		break;
        	}
        }

        return isInstalled;
	}

	public static void installApk(Context context, String filePath) {
		if (null == filePath || filePath.equals("")) {
			return;
		}

		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + filePath),
				"application/vnd.android.package-archive");
		context.startActivity(i);
	}

	public static void launchApp(Context context, String packageName) {
        PackageManager manager = context.getPackageManager();
        Intent i = manager.getLaunchIntentForPackage(packageName);
        if (i == null)
        	return;
        // NEW_TASK lets a non-activity context start the app; RESET_TASK_IF_NEEDED resets the
        // app's existing task when it is brought forward.
        i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
	}

	public static String getVersionName(Context context, String packageName) {
		// Stays "" when the package is not found; an installed package with no versionName gives
		// null.
		String versionName = "";
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;
	}

}
