/*
 * Shows one app's detail page. It loads the app record, fills in the name, icon, description, size
 * and comments, and drives one action button through a set of download and install states. Images
 * go through one PageLoader whose integer keys carry the target in the high 16 bits and the index
 * in the low 16, and they come back through onPageLoaded. Downloads run in a bound service whose
 * progress and message callbacks are posted to the UI thread with runOnUiThread, while the boolean
 * from onPageResult carries a cancel request back. Tapping a thumbnail opens a full-screen
 * preview; currentPage of -1 means no preview is open.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvetro.manga.logic.ApkDownloadListener;
import cn.elvetro.manga.logic.AppDetailResponse;
import cn.elvetro.manga.logic.AppInfo;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.CacheCleaner;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.ShakeStore;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StatReporter;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.service.DownloadController2;
import cn.elvetro.manga.service.PageCallback;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.PackageUtils;
import cn.elvetro.manga.util.SizeFormatter;

public class ActivityApp extends BukaTranslucentActivity implements View.OnClickListener, Refreshable, ViewAppPreViewHScrollView.DownloadListener, PageLoadListener, PageCallback {
    /**
     * Request code for the comment screen; onClick starts that screen with the literal 100, so
     * both must stay equal for onActivityResult to reset the comment list.
     */
    private static final int REQ_COMMENT = 100;
    /**
     * Values of state, applied by setState; STATE_INSTALL is used when the package is already
     * launchable and labels the button with the open text.
     */
    private static final int STATE_INSTALL = 0;
    private static final int STATE_DOWNLOAD = 1;
    private static final int STATE_DOWNLOADING = 2;
    private static final int STATE_DOWNLOAD_PAUSED = 3;
    private static final int STATE_OPENFILE = 4;
    private static final int STATE_INSTALLING = 5;
    private static final int STATE_DOWNLOAD_CANCELLING = 6;
    private static final int STATE_UPGRADE = 7;
    int appId;
    /**
     * True while the service reports a running task for this app's URL and file; set by
     * refreshDownloadState, it blocks startDownload and the state refresh in onResume.
     */
    boolean downloaded;
    /**
     * Last byte count seen; updateProgress sets it and onPageResult uses it to throttle speed
     * refreshes.
     */
    int lastProgress;
    private Handler handler;
    private Runnable hidePointerTask;
    private boolean descriptionCollapsed;
    private int state;
    /**
     * Set when the user taps cancel during a download; onPageResult then answers false for this
     * app's URL.
     */
    boolean cancelRequested;
    private ImageView closeButton;
    TextView appNameView;
    Button downloadButton;
    ViewAppCommentList commentList;
    private ImageView iconView;
    TextView titleView;
    TextView progressInfoView;
    private Button actionButton;
    private ProgressBar progressBar;
    TextView descriptionView;
    TextView noticeView;
    ViewPagePointer pagePointer;
    GestureDetector gestureDetector;
    ViewAppPreViewHScrollView previewScrollView;
    ViewDownloadStatusBox downloadStatusBox;
    private ImageView previewImage;
    private ImageView expandIcon;
    private Bitmap placeholderBitmap;

    /**
     * Comment thread id, derived from appId in readIntent.
     */
    private int commentId;

    PageLoader imageCache;
    private AppInfoLoadTask loadTask;
    ServiceConnectionImpl serviceConnection;
    DownloadController2 serviceBinder;
    AppDetailResponse appInfo;
    /**
     * Full-size preview URLs copied from appInfo.picUrls; null until showAppInfo fills them, and
     * showPage does nothing while it is null.
     */
    String[] pageUrls;
    /**
     * -1 while no preview is shown; onBackPressed and onPageLoaded read it.
     */
    int currentPage;
    /**
     * Total download size in bytes, as passed to updateProgress.
     */
    int totalSize;
    /**
     * Local APK path, derived in showAppInfo from the download URL.
     */
    String apkPath;
    /**
     * The autodownload extra, acted on once by refreshDownloadState.
     */
    private boolean autoDownload;

    public ActivityApp() {
        handler = new Handler();
        hidePointerTask = new HidePointerTask(this);
        descriptionCollapsed = true;
        downloaded = false;
        apkPath = "";
        currentPage = -1;
        totalSize = 0;
        lastProgress = 0;
        // Starts in STATE_DOWNLOAD, so the button offers a download before any app data or service
        // state is known.
        state = 1;
        cancelRequested = false;
        autoDownload = false;
    }

    /**
     * Records progress and total, then shows both. stateType 0 picks the downloading text, 1
     * paused and 2 stopped. The bar uses secondary progress with max set to the total, so 1048576
     * of 2097152 bytes fills half of it. The null checks let it run before the views exist or
     * after onDestroy clears progressBar.
     */
    final void updateProgress(int progress, int totalSize, int stateType) {
        this.totalSize = totalSize;
        lastProgress = progress;
        if (progressBar != null) {
            progressBar.setMax(totalSize);
            progressBar.setSecondaryProgress(progress);
        }
        if (progressInfoView != null) {
            int stateId = R.string.app_progress_downloading;
            String sizeFormat = getString(R.string.app_progress_size, new Object[]{
                    SizeFormatter.formatFileSize(progress),
                    SizeFormatter.formatFileSize(totalSize)});
            if (stateType == 1) {
                stateId = R.string.app_progress_paused;
            } else if (stateType == 2) {
                stateId = R.string.app_progress_stopped;
            }
            // The state string wraps the formatted size text and is parsed with Html.fromHtml, so
            // it may carry markup.
            String fullStateText = getString(stateId,sizeFormat);
            progressInfoView.setText(Html.fromHtml(fullStateText));

        }

    }

    /**
     * A missing appid yields 0; commentId adds 1000000, so appId 42 gives 1000042.
     */
    private void readIntent(Intent intent) {
        appId = intent.getIntExtra("appid", 0);
        commentId = appId + 1000000;
        autoDownload = intent.getBooleanExtra("autodownload", false);
    }

    private void setProgressVisible(boolean visible) {

        int visibility = visible ? ProgressBar.VISIBLE : ProgressBar.GONE;
        if (progressBar != null) {
            // Only touches the view when its visibility actually changes.
            if (progressBar.getVisibility() != visibility) {
                progressBar.setVisibility(visibility);
            }
        }
    }

    /**
     * Returns null when the package manager has no launch intent for the package, which
     * refreshState and onClick treat as not installed.
     */
    private Intent getLaunchIntent(String packageName) {
        Intent intent = getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            return intent;
        }

        return null;
    }

    /**
     * Does nothing, not even storing the state, until actionButton exists; onClick dispatches on
     * the stored state, so it only takes effect after onCreate has found the views. STATE_OPENFILE
     * hides the button and has no case of its own.
     */
    private void setState(int state) {
        if (actionButton != null) {
            this.state = state;
            if (state == STATE_OPENFILE) {
                actionButton.setVisibility(View.GONE);
            } else {
                actionButton.setVisibility(View.VISIBLE);
            }

            switch (state) {
                case STATE_INSTALL:
                    actionButton.setText(R.string.app_action_open);
                    actionButton.setBackgroundResource(R.drawable.free_btn);
                    actionButton.setTextColor(getResources().getColor(R.color.freeBtnText));
                    setProgressVisible(false);
                    break;
                case STATE_DOWNLOAD:
                    actionButton.setText(R.string.app_action_install);
                    actionButton.setBackgroundResource(R.drawable.emphasize_btn);
                    actionButton.setTextColor(getResources().getColor(R.color.emphasizeBtnText));
                    setProgressVisible(false);
                    break;
                case STATE_DOWNLOADING:
                    actionButton.setText(R.string.app_action_cancel);
                    actionButton.setBackgroundResource(R.drawable.drawable_common_btn_i);
                    actionButton.setTextColor(getResources().getColor(R.color.text));
                    setProgressVisible(true);
                    break;
                case STATE_DOWNLOAD_PAUSED:
                    actionButton.setText(R.string.app_action_resume);
                    actionButton.setBackgroundResource(R.drawable.emphasize_btn);
                    actionButton.setTextColor(getResources().getColor(R.color.emphasizeBtnText));
                    setProgressVisible(true);
                    break;
                case STATE_DOWNLOAD_CANCELLING:
                    actionButton.setText(R.string.app_action_cancelling);
                    actionButton.setBackgroundResource(R.drawable.drawable_common_btn_i);
                    actionButton.setTextColor(getResources().getColor(R.color.text));
                    setProgressVisible(true);
                    break;
                case STATE_INSTALLING:
                    actionButton.setText(R.string.app_action_install);
                    actionButton.setBackgroundResource(R.drawable.emphasize_btn);
                    actionButton.setTextColor(getResources().getColor(R.color.emphasizeBtnText));
                    setProgressVisible(false);
                    break;
                case STATE_UPGRADE:
                    actionButton.setText(R.string.app_action_update);
                    actionButton.setBackgroundResource(R.drawable.free_btn);
                    actionButton.setTextColor(getResources().getColor(R.color.freeBtnText));
                    setProgressVisible(false);
                    break;
            }
        }
    }

    /**
     * Picks the button state from the device. A launchable package gives STATE_UPGRADE when the
     * server version code is nonzero and newer, else STATE_INSTALL. Otherwise a downloaded APK
     * with content gives STATE_INSTALLING. If neither holds, the current state is kept, so a
     * downloading or paused state set elsewhere survives.
     */
    final void refreshState() {
        if (appInfo != null) {
            Intent launchIntent = getLaunchIntent(appInfo.bootParam);
            if (launchIntent != null) {
                if (appInfo.verCode != 0 && PackageUtils.isUpdateAvailable(this, appInfo.bootParam, appInfo.verCode)) {
                    setState(STATE_UPGRADE);
                } else {
                    setState(STATE_INSTALL);
                }
            } else if (FileUtils.hasContent(apkPath)) {
                setState(STATE_INSTALLING);
            }
        }
    }

    /**
     * Opens the full-screen preview at page, falling back to 0 when it is out of range. Keys add
     * 131072 (2 << 16) so onPageLoaded routes them to the preview; page 3 becomes 131075. A cached
     * bitmap shows at once; otherwise the placeholder and loading box appear and pages are
     * requested.
     */
    private void showPage(int page) {
        if (previewImage != null && pageUrls != null && pageUrls.length != 0) {
            currentPage = page >= 0 && page < pageUrls.length ? page : 0;
            previewImage.setBackgroundResource(R.drawable.bg);
            Bitmap bitmap = imageCache.getBitmap(131072 | currentPage);
            if (bitmap != null) {
                previewImage.setBackgroundColor(Color.BLACK);
                previewImage.setImageBitmap(bitmap);
            } else {
                previewImage.setImageBitmap(placeholderBitmap);
                downloadStatusBox.showLoading();
                imageCache.requestPage(currentPage | 131072, pageUrls[currentPage]);
                // Requests every page, so later swipes can find them in the cache; the current
                // page was already queued first.
                for (int i = 0; i < pageUrls.length; i++) {
                    imageCache.requestPage(131072 | i, pageUrls[i]);
                }

            }

            setMainContentVisible(false);
            previewImage.setVisibility(View.VISIBLE);
            pagePointer.setCurrent(page);
            // Shows the page pointer and restarts its hide timer.
            scheduleHidePointer();
        }
    }

    /**
     * Download callbacks identify tasks by URL; only those matching this app's download URL affect
     * this screen.
     */
    private boolean isCurrentApp(String url) {
        return appInfo != null && appInfo.downloadUrl != null && appInfo.downloadUrl.equals(url);
    }

    /**
     * Clears queued image requests and cancels any running load before starting a new one for the
     * current appId.
     */
    private void startLoadAppInfo() {
        imageCache.clearQueue();
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new AppInfoLoadTask(this);
        loadTask.executeCompat(new Void[0]);
    }

    /**
     * Sends a page stat with the caller's ref extra (default 0) and ref_param (default "0"). The
     * codes used here are 6 on create, 1 download, 3 resume, 2 cancel, 7 upgrade, 5 open and 4
     * install.
     */
    final void reportStat(int action) {
        int refTag = getIntent().getIntExtra("ref", 0);
        String refParam = getIntent().hasExtra("ref_param") ? getIntent().getStringExtra("ref_param") : "0";
        StatReporter.reportAppPage(appId, action, refTag, Constants.SOURCE_APP_DETAIL, refParam);
    }

    private void installApk() {
        if (appInfo != null && FileUtils.hasContent(apkPath)) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setDataAndType(Uri.parse(new StringBuilder().append("file://").append(apkPath).toString()), "application/vnd.android.package-archive");
            startActivity(intent);
        }
    }

    /**
     * Starts a service task that writes appInfo.downloadUrl to apkPath. It does nothing while a
     * task is already running, before the data loads or before the service is bound.
     */
    final void startDownload() {
        if (!downloaded && appInfo != null && serviceBinder != null) {
            serviceBinder.startTask(appInfo.downloadUrl, apkPath, new ApkDownloadListener(this, appId, appInfo.name));
            setState(STATE_DOWNLOADING);
            // When the screen was opened from the shake feature, it also records the app in
            // ShakeStore with its fields and a JSON copy built by String.format.
            if (getIntent().getIntExtra("ref", 0) == Constants.REF_SHAKE) {
                ShakeStore store = ShakeStore.getInstance();
                AppInfo info = new AppInfo();
                info.appId = appInfo.appId;
                info.logoUrl = appInfo.logo;
                info.name = appInfo.name;
                info.size = appInfo.size;
                info.downloadUrl = appInfo.downloadUrl;
                info.bootParam = appInfo.bootParam;
                info.rawJson = String.format("{\"appid\":%d,\"name\":\"%s\",\"logo\":\"%s\",\"downurl\":\"%s\",\"bootparam\":\"%s\",\"size\":%d}",
                        Integer.valueOf(appInfo.appId), appInfo.name, appInfo.logo, appInfo.downloadUrl, appInfo.bootParam, Integer.valueOf(appInfo.size));
                store.addGameApp(this, info);
            }
        }
    }

    /**
     * Disables downloadButton, which onClick handles as the comment button, so comments stay
     * closed without app data.
     */
    final void showLoadError() {
        if (downloadStatusBox != null) {
            downloadStatusBox.showMessage(R.string.load_failed_data_title, R.string.load_failed_retry_hint);
        }
        if (downloadButton != null) {
            downloadButton.setEnabled(false);
        }
    }

    /**
     * Resetting currentPage to -1 makes onBackPressed leave the screen again, and onPageLoaded
     * then only caches late preview images.
     */
    final void hidePreview() {
        currentPage = -1;
        previewImage.setVisibility(View.GONE);
        setMainContentVisible(true);
        cancelHidePointer();
        if (downloadStatusBox != null) {
            downloadStatusBox.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the screen once appInfo is loaded. apkPath is derived first, from the apps directory
     * and a hash of the download URL, because refreshState reads it on the next line and the
     * download calls read it later.
     */
    final void showAppInfo() {
        if (appInfo != null && previewScrollView != null) {
            apkPath = String.format("%s%s.apk", AppPaths.getAppsDir(), FileNameUtil.hash(appInfo.downloadUrl));
            refreshState();
            // The icon uses key 0, which onPageLoaded sends to iconView.
            if (appInfo.logo != null && !appInfo.logo.equals("")) {
                imageCache.requestPage(0, appInfo.logo);
            }
            if (previewScrollView != null && appInfo.thumbUrls != null && appInfo.thumbUrls.length > 0) {
                previewScrollView.setImageCount(appInfo.thumbUrls.length);
                for (int i = 0; i < appInfo.thumbUrls.length; i++) {
                    // Thumbnail keys add 65536 (1 << 16), so index 2 becomes 65538.
                    imageCache.requestPage(65536 | i, appInfo.thumbUrls[i]);
                }
            }
            if (appInfo.picUrls != null && appInfo.picUrls.length > 0) {
                pageUrls = new String[appInfo.picUrls.length];
                pagePointer.setCount(appInfo.picUrls.length);
                for (int i = 0; i < appInfo.picUrls.length; i++) {
                    pageUrls[i] = new String(appInfo.picUrls[i]);
                }
            }
            downloadButton.setEnabled(true);
            if (commentList != null) {
                commentList.setCommentKey(appInfo.bootParam);
            }
            appNameView.setText(appInfo.title);
            titleView.setText(appInfo.name);
            descriptionView.setText(appInfo.intro);
            // appInfo.size is scaled by 1024 to match the byte counts used elsewhere; 2048 becomes
            // 2097152.
            SpannableStringBuilder sizeText = new SpannableStringBuilder(SizeFormatter.formatFileSize(appInfo.size * 1024));
            // Update text is appended only when a version name exists and the installed package is
            // older than the server version code.
            if (!TextUtils.isEmpty(appInfo.verName) && appInfo.verCode != 0 && PackageUtils.isUpdateAvailable(this, appInfo.bootParam, appInfo.verCode)) {
                sizeText.append(" ");
                sizeText.append(Html.fromHtml(getString(R.string.app_update_info, appInfo.verName)));
            }
            progressInfoView.setText(sizeText);
            // Closed comments show the notice, with the server's tip text when there is one;
            // otherwise the comment list reloads.
            if (appInfo.commentClosed) {
                noticeView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(appInfo.commentTips)) {
                    noticeView.setText(appInfo.commentTips);
                }
            } else {
                commentList.reset();
            }
        }
    }

    /**
     * Removing the task first keeps only one hide pending, so each call restarts the 1500 ms
     * timer.
     */
    final void scheduleHidePointer() {
        handler.removeCallbacks(hidePointerTask);
        pagePointer.setVisibility(View.VISIBLE);
        handler.postDelayed(hidePointerTask, 1500);
    }

    /**
     * The first call binds ServiceMain and keeps the connection; later calls only resync from the
     * bound service.
     */
    final void bindDownloadService() {
        if (serviceConnection != null) {
            refreshDownloadState();
        } else {
            Intent intent = new Intent(this, ServiceMain.class);
            serviceConnection = new ServiceConnectionImpl(this);
            bindService(intent, serviceConnection, BIND_AUTO_CREATE);
        }
    }

    final void cancelHidePointer() {
        handler.removeCallbacks(hidePointerTask);
        pagePointer.setVisibility(View.GONE);
    }

    /**
     * Syncs the button and progress with the service. A running task gives STATE_DOWNLOADING. A
     * positive size from getFileState while apkPath has no content gives STATE_DOWNLOAD_PAUSED.
     * Sizes are compared against appInfo.size times 1024.
     */
    final void refreshDownloadState() {
        if (serviceBinder != null && appInfo != null) {
            downloaded = serviceBinder.isRunning(appInfo.downloadUrl, apkPath);
            int currentSize = serviceBinder.getFileState(apkPath);
            if (downloaded) {
                setState(STATE_DOWNLOADING);
                updateProgress(currentSize, appInfo.size * 1024, 0);
            } else if (currentSize > 0 && !FileUtils.hasContent(apkPath)) {
                setState(STATE_DOWNLOAD_PAUSED);
                updateProgress(currentSize, appInfo.size * 1024, 1);
            }

            // The flag is cleared before acting, so autodownload fires once. An existing APK is
            // installed; otherwise a download starts only when NetworkState reports a type above
            // 4.
            if (autoDownload) {
                autoDownload = false;
                if (state == STATE_INSTALLING) {
                    reportStat(4);
                    installApk();
                } else {
                    NetworkState netState = NetworkState.getInstance();
                    if (netState.getNetworkType() > 4) {
                        reportStat(1);
                        startDownload();
                    }
                }
            }
        }
    }


    @Override
    public final void onDownloadPreViewBitmap(int selectedPage) {
        showPage(selectedPage);
    }

    // key: high 16 bits select the target (0 icon, 1 thumbnail strip, 2 full preview), low 16 bits the index
    @Override
    public final void onPageLoaded(int key, Bitmap image) {
        if (image != null) {
            if (key == 0) {
                if (iconView != null) {
                    iconView.setImageBitmap(image);
                }
            } else {
                // Splits the key; 131075 gives type 2 and index 3.
                int type = key >> 16 & 65535;
                int itemIndex = key & 65535;
                if (type == 1 && previewScrollView != null) {
                    previewScrollView.setImage(itemIndex, image);
                } else if (type == 2 && previewImage != null) {
                    // Only the page on screen is displayed; the others are cached for showPage.
                    if (currentPage == itemIndex) {
                        downloadStatusBox.setVisibility(View.GONE);
                        previewImage.setBackgroundColor(Color.BLACK);
                        previewImage.setImageBitmap(image);
                    }

                    // Only preview images go into the cache that showPage reads; the icon and
                    // thumbnails are set directly on their views.
                    imageCache.cacheBitmap(key, image);
                }
            }
        }
    }

    @Override
    public final void onPage(String message) {
        // Service messages are shown on the UI thread.
        runOnUiThread(new ShowMessageTask(this, message));
    }

    @Override
    public final void onPageProgress(String url, int progress) {
        // Progress for other downloads is ignored.
        if (isCurrentApp(url)) {
            runOnUiThread(new ProgressUpdateTask(this, progress));
        }
    }

    @Override
    public final boolean onPageResult(String url, int currentSize, int speed) {
        boolean result = true;
        if (isCurrentApp(url)) {
            // Throttles speed updates to the first call and then to each gain above 80000 bytes.
            // From lastProgress 100000, a size of 150000 is skipped and 190000 updates.
            if (currentSize - lastProgress > 80000 || lastProgress == 0) {
                lastProgress = currentSize;
                runOnUiThread(new SpeedUpdateTask(this, speed));
            }

            // Returns false for this app once a cancel was requested, and true otherwise,
            // including for other apps' URLs.
            if (cancelRequested) {
                result = false;
            }
        }

        return result;
    }

    @Override
    public final void refresh() {
        // Retry entry point; reloads the app data from scratch.
        startLoadAppInfo();
    }

    @Override
    protected void onActivityResult(int i, int j, Intent intent) {
        super.onActivityResult(i, j, intent);
        // Result code 8 from the comment screen reloads the list.
        if (REQ_COMMENT == i && 8 == j) {
            if (commentList != null) {
                commentList.reset();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With a preview open, back closes it instead of leaving.
        if (currentPage != -1) {
            hidePreview();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.app_description:
                // Toggles between two lines and unlimited lines and swaps the arrow icon to match.
                descriptionView.setMaxLines(descriptionCollapsed ? Integer.MAX_VALUE : 2);
                expandIcon.setImageResource(descriptionCollapsed ? R.drawable.detail_intr_close : R.drawable.detail_intr_expand);
                descriptionCollapsed = !descriptionCollapsed;
                break;
            // The comment button. It shows a message for a pinned list, an install prompt if the
            // package can't be launched, and a login prompt when the list is limited and no user
            // is signed in. Otherwise it opens the editor.
            case R.id.RelativeLayout01:
                if (commentList != null) {
                    if(commentList.isPinned()){
                        String errorText = commentList.getTitle();
                        AlertDialog dialog = new AlertDialog.Builder(this).create();
                        // Uses the list title as the message, or a default text when the title is
                        // null or empty.
                        dialog.setMessage(errorText == null || errorText.equals("") ? getString(R.string.app_comment_unavailable) : errorText);
                        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.dialog_ok), new CancelDialogListener(this));
                        dialog.show();

                    } else {

                        if (!PackageUtils.canLaunch(this, appInfo.bootParam)) {
                            AlertDialog dialog = new AlertDialog.Builder(this).create();
                            dialog.setMessage(getString(R.string.app_comment_install_required));
                            dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.app_action_install), new LoginClickListener(this));
                            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.dialog_cancel),(DialogInterface.OnClickListener) null);
                            dialog.show();
                        } else if (commentList.isLimited() && !(UserSessionManager.getInstance()).isLoggedIn()) {
                            AlertDialog.Builder build = new AlertDialog.Builder(this);
                            build.setTitle(R.string.dialog_title_notice);
                            build.setMessage(R.string.app_comment_login_required);
                            build.setPositiveButton(R.string.dialog_login, new LoginRedirectListener(this));
                            build.setNegativeButton(R.string.dialog_cancel, new AppCancelListener(this));
                            build.create().show();
                        } else {
                            Intent intent = new Intent(this, ActivityPostComment.class);
                            intent.putExtra("title", getString(R.string.app_comment_title, appInfo.name));
                            intent.putExtra("id", commentId);
                            startActivityForResult(intent, 100);
                        }
                    }
                }
                break;
            // The action button dispatches on the stored state; STATE_DOWNLOAD_CANCELLING and
            // STATE_OPENFILE do nothing.
            case R.id.RelativeLayout02:
                if (appInfo != null) {
                    Intent intent;
                    switch (state) {
                        case STATE_DOWNLOAD:
                        case STATE_DOWNLOAD_PAUSED:
                            // Stat 1 for a new download, 3 for resuming a paused one.
                            reportStat(state == 1 ? 1 : 3);
                            startDownload();
                            break;
                        case STATE_DOWNLOADING:
                            // The download is not stopped here; the flag makes the next
                            // onPageResult for this URL return false.
                            cancelRequested = true;
                            reportStat(2);
                            setState(STATE_DOWNLOAD_CANCELLING);
                            break;
                        case STATE_UPGRADE:
                            reportStat(7);
                            startDownload();
                            break;
                        case STATE_INSTALL:
                            intent = getLaunchIntent(appInfo.bootParam);
                            if (intent != null) {
                                startActivity(intent);
                                reportStat(5);
                            }
                            break;
                        case STATE_INSTALLING:
                            reportStat(4);
                            installApk();
                            break;
                    }
                }
                break;
            case R.id.cancel_bt:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.act_app);
        // readIntent runs before the views are set up, so commentId is ready for setMangaId below.
        readIntent(getIntent());
        closeButton = (ImageView) findViewById(R.id.cancel_bt);
        closeButton.setOnClickListener(this);
        appNameView = (TextView) findViewById(R.id.app_name);
        downloadButton = (Button) findViewById(R.id.RelativeLayout01);
        downloadButton.setOnClickListener(this);
        downloadButton.setEnabled(false);
        commentList = (ViewAppCommentList) findViewById(R.id.app_comment_list);
        commentList.setMangaId(commentId);
        iconView = (ImageView) findViewById(R.id.ImageView01);
        titleView = (TextView) findViewById(R.id.TextView01);
        progressInfoView = (TextView) findViewById(R.id.progress_info);
        actionButton = (Button) findViewById(R.id.RelativeLayout02);
        actionButton.setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        setProgressVisible(false);
        descriptionView = (TextView) findViewById(R.id.app_description);
        descriptionView.setOnClickListener(this);
        expandIcon = (ImageView) findViewById(R.id.img_desc_expand);
        noticeView = (TextView) findViewById(R.id.net_notice);
        downloadStatusBox = (ViewDownloadStatusBox) findViewById(R.id.progress_box);
        downloadStatusBox.initViews();
        downloadStatusBox.setListener(this);
        previewScrollView = (ViewAppPreViewHScrollView) findViewById(R.id.app_preview_scroll);
        previewScrollView.init();
        previewScrollView.setListener(this);
        pagePointer = (ViewPagePointer) findViewById(R.id.page_pointer);
        previewImage = (ImageView) findViewById(R.id.preview_img);
        previewImage.setLongClickable(true);
        previewImage.setOnTouchListener(new AppTouchListener(this));
        // This activity is the listener, so loaded images come back through onPageLoaded.
        imageCache = new PageLoader();
        imageCache.init(2, this);
        gestureDetector = new GestureDetector(this, new GestureListenerImpl(this));
        placeholderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg);
        // The load starts only after the views and imageCache exist, because its results are
        // written into them.
        startLoadAppInfo();
        // Cleanup is paused while this screen is open and started again, if due, in onDestroy.
        CacheCleaner.getInstance().cancelCleanup();
        reportStat(6);
    }

    @Override
    protected void onDestroy() {
        // The service connection is released and unbound before being cleared.
        if (serviceConnection != null) {
            serviceConnection.release();
            unbindService(serviceConnection);
            serviceConnection = null;
        }

        // Cancels the pending pointer hide, so it cannot run against views nulled below.
        handler.removeCallbacks(hidePointerTask);
        hidePointerTask = null;
        handler = null;
        if (imageCache != null) {
            imageCache.release();
        }

        if (closeButton != null) {
            closeButton.setOnClickListener((View.OnClickListener) null);
        }

        if (previewScrollView != null) {
            previewScrollView.release();
        }

        if (previewImage != null) {
            previewImage.setOnTouchListener((View.OnTouchListener) null);
        }

        if (actionButton != null) {
            actionButton.setOnClickListener((View.OnClickListener) null);
        }

        // Nulling previewImage, previewScrollView and progressBar makes the null checks in
        // onPageLoaded and updateProgress skip late callbacks.
        imageCache = null;
        closeButton = null;
        previewScrollView = null;
        if (commentList != null) {
            commentList.release();
            commentList = null;
        }

        previewImage = null;
        if (placeholderBitmap != null) {
            // The placeholder is recycled after its view is dropped, freeing its pixel memory.
            placeholderBitmap.recycle();
            placeholderBitmap = null;
        }

        gestureDetector = null;
        pagePointer = null;
        appInfo = null;
        progressBar = null;
        CacheCleaner.getInstance().startCleanupIfDue(getApplicationContext());
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without appid is ignored. The same appid only rereads the extras, such as
        // autodownload, and resyncs the download state; a different one reloads everything.
        int newAppId = intent.getIntExtra("appid", 0);
        if (newAppId != 0) {
            if (newAppId == appId) {
                readIntent(intent);
                refreshDownloadState();
            } else {
                readIntent(intent);
                startLoadAppInfo();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatManager.onPagePause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // While a download runs, refreshState is skipped so it doesn't replace the downloading
        // button set by refreshDownloadState.
        if (!downloaded) {
            refreshState();
        }

        StatManager.onPageResume(this);
    }
}
