/*
 * Shows one manga's detail page: an info header, a chapter grid split into up to three groups, a
 * recommendation footer, and an edit mode for batch downloads. onCreate reads the intent, records
 * stats, uploads a pending read record and wires the views, then loadChapters starts a
 * ChapterOrderCheckTask. Its callbacks reach applyDetail, which copies the manga fields, binds the
 * download service or reloads statuses, fills the header, rebuilds the groups and sets the footer.
 * downloadStatusMap is filled by loadDownloadStates and read by openChapter and getTaskState to
 * decide between the network dialog, a file check and startReader. In edit mode, grid selection
 * drives the bottom bar, and onDialogResult queues every selected chapter.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.common.screen.ScaleHelper;
import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.ChapterLink;
import cn.elvetro.manga.logic.ChapterOrderCheckTask;
import cn.elvetro.manga.logic.ChapterOrderListener;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.DownloadInfoDao;
import cn.elvetro.manga.logic.DownloadUtil;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.MangaDetail;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StatReporter;
import cn.elvetro.manga.logic.StringPair;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.service.DownloadManagerApi;
import cn.elvetro.manga.service.ProgressListener;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.DateFormatUtil;
import cn.elvetro.manga.util.DetailMenuHelper;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Serves as the listener for its own buttons, the status box, the header, the grid, the chapter
 * task and the download service, so most UI events come back through the overridden methods below.
 */
public class ActivityDetail extends BukaTranslucentActivity implements
        View.OnClickListener, Refreshable, DialogResultListener,
        DetailGridStatsListener, DetailInfoListener, ChapterOrderListener, ProgressListener
{
    // 批量下载的两种模式
    static final int[] modeIndexes = {1, 0};

    /**
     * Read from the "mangaId" extra, defaulting to 0. It keys history rows, download records,
     * shelf entries and every stat report.
     */
    private int mangaId = 0;

    /**
     * Filled from mangaInfo.readMode2 and passed into both history and shelf entries.
     */
    private int volumeId = -1;

    private String mangaName = "";

    private String thumbUrl = "";

    private String coverUrl = "";

    /**
     * Taken from mangaInfo.lastUpCid. It is stored alongside sourceName, which comes from
     * lastUpTimeEx, in history and shelf rows.
     */
    private int sourceId = 0;

    private String sourceName = "";

    /**
     * Only one task is kept. loadChapters cancels the previous one before starting a new one.
     */
    private ChapterOrderCheckTask loadTask = null;

    /**
     * DetailItem groups handed to the grid. They are cleared by applyDetail before each rebuild
     * and set to null in onDestroy, which is why the builders check for null.
     */
    private ArrayList groups = new ArrayList();

    private boolean editMode = false;

    /**
     * Tracks the batch button's label. 2 means the next tap selects all, 3 means it clears the
     * selection.
     */
    private int batchState = 0;

    private TextView mangaIdText;

    private ImageView backButton;

    private Button editButton;

    private RelativeLayout contentLayout;

    private RelativeLayout editBar;

    private TextView statusText;

    private Button batchActionButton;

    Button downloadButton;

    private ViewDownloadStatusBox downloadStatusBox;

    private ViewDetailInfo detailInfo;

    ViewDetailGrid detailGrid;

    private MangaDetail mangaInfo;

    /**
     * Maps chapter id to download status. A chapter with no entry counts as status 0.
     */
    HashMap downloadStatusMap = new HashMap();

    /**
     * Stays null until it is assigned outside this class. onDialogResult does nothing for batch
     * downloads while it is null.
     */
    DownloadManagerApi downloadQueue = null;

    private DetailServiceConnection serviceBinder;

    /**
     * While true, loadAccountInfo skips writing the chapter order. It is set by
     * writeChapterOrder's result and by warm loads, and reset before the forced write in
     * onDialogResult.
     */
    private boolean pendingRecord = false;

    /**
     * Chapter opened by onDownloadClick when there is no reading history. It is chosen in
     * buildChapterGroups.
     */
    private int defaultChapter = 0;

    /**
     * Last-read chapter, replaced in onResume from history. An index of -1 makes onDownloadClick
     * fall back to defaultChapter.
     */
    private DetailSelection readState = new DetailSelection(this);

    /**
     * Set when the reader is launched and cleared in onResume, so repeated taps before leaving the
     * page open only one reader.
     */
    private boolean readerLaunching = false;

    /**
     * The three groups from buildChapterGroups: link type 0 goes to the first (exclusive), type 1
     * to the second (serialized), and any other type to the third (additions).
     */
    private DetailItem firstGroup = null;

    private DetailItem secondGroup = null;

    private DetailItem thirdGroup = null;

    /**
     * Taken from the "result" extra. When true, leaving the page returns resultCode through
     * setResult.
     */
    private boolean finishWithResult = false;

    /**
     * Stays 0 unless a batch download is queued, which sets it to 8.
     */
    private int resultCode = 0;

    /**
     * Source of this page visit, taken from the "ref" and "ref_param" extras and attached to
     * favorite stats.
     */
    private int refCode;

    private String refParam;

    private RecommendFooterView recommendFooter;

    /**
     * Records whether recommendFooter is currently attached to the grid, so it is added at most
     * once.
     */
    private boolean footerAdded = false;

    @Override
    public final int getTaskState(int chapterId)
    {
        // Returns 0 when the map is null or has no entry for the chapter; otherwise it unboxes the
        // stored status.
        return downloadStatusMap == null
                || downloadStatusMap.get(Integer.valueOf(chapterId)) == null ? 0
                : ((Integer) downloadStatusMap.get(Integer.valueOf(chapterId)))
                        .intValue();
    }

    /**
     * Queues one chapter. It uses the grid's current quality and a title of the form
     * "prefix\npath".
     */
    private void enqueueDownload(DetailTaskInfo selectedInfo)
    {
        int scaleMode = detailGrid.getQuality();
        // readMode is type+1. For example, type 0 gives readMode 1, which selects the format
        // without a prefix word; both formats are filled with the chapter's total.
        int readMode = selectedInfo.type + 1;
        // Type 3 chapters use the plain addition label instead of a numbered prefix.
        String prefix = 3 == selectedInfo.type ? getResources().getString(R.string.detail_group_addition) : String.format(getResources()
                .getString(
                        1 == readMode ? R.string.exc_imagetext_no_prefix : R.string.exc_imagetext),
                        Integer.valueOf(selectedInfo.total));

        // The scale flag comes from the current quality combined with the chapter's own state.
        int flag = ScaleHelper.chooseScaleFlag(this, scaleMode,
                selectedInfo.state);
        downloadQueue.addDownload(mangaId, selectedInfo.kind, mangaName,
                String.format("%s\n%s", prefix, selectedInfo.path), "", flag);
    }

    /**
     * Opens the reader for one chapter. netCond is -1 for local reads, or the value chosen in
     * DownloadHelper's dialog.
     */
    final void startReader(int chapterId, int netCond)
    {
        // 防止重复打开阅读器
        if (readerLaunching)
        {
            return;
        }

        // checkStorageAvailable returns a nonzero resource id after it has already shown an alert,
        // so nothing opens.
        if (checkStorageAvailable() > 0)
        {
            return;
        }

        DetailTaskInfo targetTask = null;
        if (groups != null)
        {
        // The labeled loop stops at the first item across all groups whose kind equals chapterId.
        // If none matches, no reader opens.
        out:

            for (Iterator it = groups.iterator(); it.hasNext();)
            {
                DetailItem groupInfo = (DetailItem) it.next();

                for (Iterator its = groupInfo.items.iterator(); its.hasNext();)
                {
                    DetailTaskInfo item = (DetailTaskInfo) its
                            .next();

                    if (item.kind == chapterId)
                    {
                        targetTask = item;
                        break out;
                    }
                }
            }
        }

        if (targetTask != null)
        {
            // Set before the history write so that any call arriving before onResume returns at
            // the first check.
            readerLaunching = true;

            loadAccountInfo(false);

            // 更新阅读记录
            HistoryTable2 historyTable = new HistoryTable2();
            // History is kept per manga: a missing row is inserted with the cover path, and an
            // existing row is updated only when its chapter differs.
            if (historyTable.open(this))
            {
                HistoryItem historyItem = historyTable.getById(mangaId);
                if (historyItem == null)
                {
                    historyTable.insertAndTrim(mangaId, mangaName, chapterId, targetTask.url,
                            DateFormatUtil.combinePath(coverUrl, thumbUrl),
                            sourceId, sourceName, volumeId);
                }
                else if (historyItem.cid != chapterId)
                {
                    historyTable.updateChapter(mangaId, chapterId, 0, targetTask.url);
                }
                historyTable.close();
            }

            // These locals shadow the fields and are re-read from the intent, with ref_param
            // defaulting to an empty string.
            int refCode = getIntent().getIntExtra("ref", 0);
            String refParam = "";
            if (getIntent().hasExtra("ref_param"))
            {
                refParam = getIntent().getStringExtra("ref_param");
            }

            Intent intent = new Intent(this, ActivityBukaReader.class);
            // NEW_TASK with CLEAR_TOP reuses an existing reader instance above this activity
            // rather than stacking a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putInt("mid", mangaId);
            bundle.putInt("netcond", netCond);
            bundle.putString("share_url", mangaInfo.shareUrl);
            bundle.putInt("ref", refCode);
            if (!TextUtils.isEmpty(refParam))
            {
                bundle.putString("ref_param", refParam);
            }
            // Recommendation settings are passed only when the chapter is not fully downloaded
            // (status 3 means downloaded).
            if (getDownloadStatus(chapterId) != 3)
            {
                bundle.putInt("recomctrltype", mangaInfo.recomCtrlType);
                bundle.putString("recomctrlparam", mangaInfo.recomCtrlParam);
                bundle.putString("recomwords", mangaInfo.recomWords);
                bundle.putString("recomenter", mangaInfo.recomEnter);
                bundle.putInt("recomdelay", mangaInfo.recomDelay);
            }
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    /**
     * Adds the manga to the shelf. The checkbox is ticked first and unticked if addTask fails.
     */
    private void updateFavorite(boolean showMessage)
    {
        detailInfo.setChecked(true);
        boolean ret = DownloadUtil.addTask(this,
                mangaId, mangaName,
                "", DateFormatUtil.combinePath(coverUrl, thumbUrl),
                sourceId, sourceName, volumeId);
        if (!ret)
        {
            detailInfo.setChecked(false);
        }
        else if (showMessage)
        {
            // The toast is shown only on success and only when asked; batch downloads call this
            // with false.
            showFavoriteToast(true);
        }
        // The favorite stat with action 1 is reported whatever addTask returned.
        StatReporter.reportFavorite(mangaId, 1, refCode, refParam);
    }

    private void showFavoriteToast(boolean favoriteAdded)
    {
        String info = getString(favoriteAdded ?
                R.string.toast_favorite_added :
                R.string.toast_favorite_removed);
        Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }

    /**
     * Copies a loaded MangaDetail into the page. coldFetched decides whether the chapter order and
     * path table are written now or left pending.
     */
    private void applyDetail(MangaDetail info, boolean coldFetched)
    {
        if (downloadStatusBox != null)
        {
            // Hides the loading/failure box as soon as any data arrives.
            downloadStatusBox.setVisibility(View.GONE);
        }
        // detailInfo is non-null from onCreate until onDestroy, so this skips all work after the
        // activity is destroyed.
        if (detailInfo != null)
        {
            mangaInfo = info;

            volumeId = mangaInfo.readMode2;
            mangaName = mangaInfo.bookName;
            thumbUrl = mangaInfo.logoPath;
            coverUrl = mangaInfo.logoDir;
            sourceId = mangaInfo.lastUpCid;
            sourceName = mangaInfo.lastUpTimeEx;

            if (groups != null)
            {
                groups.clear();
            }

            // The first call binds ServiceMain; later calls already have a binder and reload
            // statuses directly.
            if (serviceBinder != null)
            {
                loadDownloadStates();
            }
            else
            {
                Intent intent = new Intent(ActivityDetail.this, ServiceMain.class);
                serviceBinder = new DetailServiceConnection(this);
                bindService(intent, serviceBinder, Context.BIND_AUTO_CREATE);
            }

            // 漫画详细信息
            if (detailInfo != null && mangaInfo != null)
            {
                detailInfo.setDetail(mangaId,
                        mangaName, mangaInfo.author,
                        mangaInfo.populars, mangaInfo.intro,
                        thumbUrl, mangaInfo.finish == 1,
                        mangaInfo.discount, mangaInfo.deliverCount, mangaInfo.rate);
                // In edit mode the header stays hidden, matching setEditMode.
                if (!editMode)
                {
                    detailInfo.show();
                }
            }

            // 漫画章节信息
            buildChapterGroups();

            // 相关推荐
            if (detailInfo != null && mangaInfo != null && mangaInfo.urls != null
                    && mangaInfo.urls.length != 0)
            {
                ArrayList relates = new ArrayList();
                Collections.addAll(relates, mangaInfo.urls);
                recommendFooter.setData(mangaId, relates);
                if (!footerAdded)
                {
                    recommendFooter.setPadding(0,
                            DisplayUtils.dipToPx(20.0F, this),
                            0, 0);
                    detailGrid.addFooterView(recommendFooter);
                    footerAdded = true;
                }
            }
            else
            {
                if (footerAdded)
                {
                    // footerAdded becomes false only if the grid reports that the view was
                    // removed.
                    footerAdded = !detailGrid.removeFooterView(recommendFooter);
                }
            }

            // For a cold fetch, the chapter order is written now (if no write is pending) and the
            // stored relative path is refreshed with the latest chapter and time.
            if (coldFetched)
            {
                volumeId = info.readMode2;
                loadAccountInfo(false);
                DownloadUtil.updateRelaPath(this,
                        mangaId, info.lastUpCid, info.lastUpTime);
            }
            else
            {
                // For a warm load, marking a record as pending stops loadAccountInfo from writing
                // until a forced write resets it.
                pendingRecord = true;
                if (detailInfo != null)
                {
                    detailInfo.setDetail(mangaId,
                            info.bookName, info.author,
                            info.populars, info.intro,
                            info.logoPath, info.finish == 1,
                            info.discount, info.deliverCount, info.rate);
                }
            }
        }

    }

    /**
     * Chooses how to open a chapter from its download status. Statuses 0, 1, 4 and 5 go through
     * DownloadHelper's read dialog, 3 is checked on disk first, and anything else opens directly.
     */
    void openChapter(int chapterId)
    {
        int status = getDownloadStatus(chapterId);
        if (status == 5
                || status == 1
                || status == 0
                || status == 4)
        {
            // 未下载完成，转到网络检测
            DownloadHelper.show(this, DownloadHelper.DIALOG_READ, chapterId, true, this);
        }
        else
        {
            if (status == 3)
            {
                // A downloaded chapter is valid if any one of three things exists: its download
                // file, its download subdirectory, or the relaPath recorded for it in
                // ItemRegistry.
                int isValid = 1;
                // 已下载，检查本地文件
                boolean fileExists = (new File(AppPaths.getDownloadFileName(mangaId, chapterId)))
                        .exists();
                if (!fileExists)
                {
                    fileExists = (new File(AppPaths.getDownloadSubDir(mangaId, chapterId)))
                            .exists();
                }
                if (!fileExists)
                {
                    // 查找路径关系表
                    DownloadInfo downloadInfo = ItemRegistry.getInstance().findItem(mangaId,
                            chapterId);
                    // For example, with no file, no directory and no registry entry, isValid drops
                    // to 0 and the reload prompt is shown instead of the reader.
                    if (downloadInfo == null || !new File(downloadInfo.relaPath).exists())
                    {
                        isValid = 0;
                    }
                }

                if (isValid == 0)
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityDetail.this);
                    builder.setMessage(getResources().getString(R.string.detail_chapter_invalid));
                    builder.setTitle(R.string.title_prompt);
                    builder.setCancelable(false);
                    // DetailChoiceListener receives chapterId, so the reload button acts on this
                    // chapter.
                    builder.setPositiveButton(getResources().getString(R.string.btn_reload),
                            new DetailChoiceListener(this, chapterId));
                    builder.setNegativeButton(getString(R.string.btn_cancel), new DetailCancelListener(this));
                    builder.show();
                    return;
                }
            }
            startReader(chapterId, -1);
        }
    }

    /**
     * Unlike getTaskState this does not check for a null map; onDestroy only clears the map and
     * never sets it to null.
     */
    private int getDownloadStatus(int chapterId)
    {
        return downloadStatusMap.get(Integer.valueOf(chapterId)) == null ? 0
                : ((Integer) downloadStatusMap.get(Integer.valueOf(chapterId)))
                        .intValue();
    }

    /**
     * Switches between browsing and selection. Edit mode hides the header and footer, shows the
     * bar with an idle status, and keeps the download button disabled until something is selected.
     */
    private void setEditMode(boolean edit)
    {
        editMode = edit;

        if (edit)
        {
            detailInfo.setVisibility(View.GONE);
            if (recommendFooter != null)
            {
                recommendFooter.setVisibility(View.GONE);
            }

            updateBatchButton(2);
            editBar.setVisibility(View.VISIBLE);
            statusText.setText(R.string.download_idle);
            downloadButton.setEnabled(false);
            editButton.setVisibility(View.GONE);
            updateBatchButton(2);
            detailGrid.setSelectMode(true);
        }
        else
        {
            // Leaving edit mode restores the header, footer and edit button and turns off grid
            // selection. The current selection is left to the grid.
            detailInfo.show();
            if (recommendFooter != null)
            {
                recommendFooter.setVisibility(View.VISIBLE);
            }
            editBar.setVisibility(View.GONE);
            detailGrid.setSelectMode(false);
            editButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * rate is formatted as a size in KB through formatSize, next to the selected count.
     */
    private void updateDownloadStatus(int completeTotal, int rate)
    {
        String speed = formatSize(rate);
        statusText.setText(String.format(getString(R.string.download_downloading),
                Integer.valueOf(completeTotal), speed));
    }

    /**
     * batchState changes only while the button exists. Modes other than 2 and 3 keep the current
     * label.
     */
    private void updateBatchButton(int mode)
    {
        if (batchActionButton != null)
        {
            batchState = mode;
            switch (batchState)
            {
                case 2:
                    batchActionButton.setText(R.string.detail_batch_select);
                    break;

                case 3:
                    batchActionButton.setText(R.string.detail_batch_deselect);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Writes the chapter order only when some network is available (type nonzero) and no write is
     * pending. The returned flag becomes the new pending state.
     */
    private void loadAccountInfo(boolean force)
    {
        if (NetworkState.getInstance().getNetworkType() != 0 && !pendingRecord)
        {
            pendingRecord = ChapterOrderCheckTask.writeChapterOrder(mangaId, mangaInfo, force);
        }
    }

    // 大小以KB为单位
    private static String formatSize(int rate)
    {
        // For example, 2048 gives "2.00 MB" and 2097152 gives "2.00 GB". Exactly 1048576 stays
        // "1024.00 MB" because the test is strictly greater.
        return rate > 1048576 ? String.format("%.2f GB", Float.valueOf(rate / 1024.0F / 1024.0F))
                : String.format("%.2f MB", Float.valueOf(rate / 1024.0F));
    }

    /**
     * Delivers resultCode (0, or 8 after a batch download) to the caller before closing.
     */
    private void finishWithResultCode()
    {
        setResult(resultCode);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        // Back leaves edit mode first, so a second press is needed to close the page.
        if (editMode)
        {
            setEditMode(false);
        }
        else
        {
            if (!finishWithResult)
            {
                super.onBackPressed();
            }
            else
            {
                finishWithResultCode();
            }
        }
    }

    @Override
    public final void onChapterSelected(int chapterId)
    {
        openChapter(chapterId);
    }

    /**
     * Fed by the grid; shows the selected count and the size in the status bar.
     */
    @Override
    public final void onSelectionChanged(int count, int size)
    {
        updateDownloadStatus(count, size);
    }

    @Override
    public final void onDialogResult(int downloadType, int kind, int netCond)
    {
        // DIALOG_READ comes from openChapter's network dialog; any other type is the batch
        // download confirmation.
        if (downloadType == DownloadHelper.DIALOG_READ)
        {
            startReader(kind, netCond);
        }
        else
        {
            if (detailGrid == null || downloadQueue == null)
            {
                return;
            }

            // 先加入书架
            updateFavorite(false);
            pendingRecord = false;
            loadAccountInfo(true);

            // 加入下载队列
            for (int i = secondGroup.items.size() - 1; i >= 0; --i)
            {
                if (detailGrid
                        .isSelected(((DetailTaskInfo) secondGroup.items.get(i)).kind))
                {
                    enqueueDownload((DetailTaskInfo) secondGroup.items.get(i));
                }
            }

            for (int i = firstGroup.items.size() - 1; i >= 0; --i)
            {
                if (detailGrid
                        .isSelected(((DetailTaskInfo) firstGroup.items.get(i)).kind))
                {
                    enqueueDownload((DetailTaskInfo) firstGroup.items.get(i));
                }
            }

            for (int i = thirdGroup.items.size() - 1; i >= 0; --i)
            {
                if (detailGrid
                        .isSelected(((DetailTaskInfo) thirdGroup.items.get(i)).kind))
                {
                    enqueueDownload((DetailTaskInfo) thirdGroup.items.get(i));
                }
            }

            setEditMode(false);

            Toast.makeText(this, getString(R.string.detail_add_to_downloading),
                    Toast.LENGTH_LONG).show();

            // Returned to the caller on exit when the page was opened with the "result" extra.
            resultCode = 8;
        }
    }

    @Override
    public void onClick(View view)
    {
        // Handles the back, edit, download and batch buttons. Back mirrors onBackPressed but calls
        // finish directly.
        switch (view.getId())
        {
            case R.id.button_back:
            {
                if (editMode)
                {
                    setEditMode(false);
                }
                else
                {
                    if (!finishWithResult)
                    {
                        finish();
                    }
                    else
                    {
                        finishWithResultCode();
                    }
                }
            }
                break;

            case R.id.button_detail_edit:
                setEditMode(true);
                break;

            case R.id.download_enter_icon:
            {
                // Disabled for the duration of the flow to block repeated taps. Early exits
                // re-enable it here; dialog listeners handle the other paths.
                downloadButton.setEnabled(false);
                if (checkStorageAvailable() > 0)
                {
                    downloadButton.setEnabled(true);
                    break;
                }
                else if (isDefaultStorage()) {
                    // Only on default storage, the available storage divided by 1024 is compared
                    // with the selected size at the current quality, and the flow stops with a
                    // prompt if it is smaller.
                    if ((AppPaths.getAvailableStorage() / 1024L) < detailGrid.getSelectedSize(detailGrid.getQuality())) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(getResources().getString(R.string.exc_disk_not_enough_size));
                        builder.setCancelable(false);
                        builder.setPositiveButton(getResources().getString(R.string.btn_ok),
                                new DetailDismissListener(this));
                        builder.show();
                        downloadButton.setEnabled(true);
                        return;
                    }
                }
                // When both modes give the same size there is no choice to offer, so a plain
                // confirmation shows the size instead of the two-option dialog.
                if ((detailGrid.getSelectedSize(modeIndexes[0]) / 1024.0) == (detailGrid
                        .getSelectedSize(modeIndexes[1]) / 1024.0))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Above 102400 (100 MB in formatSize's KB units) the stronger warning text is
                    // used. For example, 204800 shows "200.00 MB".
                    String message = detailGrid.getSelectedSize(detailGrid.getQuality()) > 1024 * 100 ? getString(R.string.exc_imagetext_reconfirm_big)
                            : getString(R.string.exc_imagetext_reconfirm);
                    builder.setMessage(String.format(message, formatSize(detailGrid.getSelectedSize(detailGrid.getQuality()))));
                    builder.setCancelable(false);
                    builder.setPositiveButton(getString(R.string.btn_ok),
                            new DetailRetryListener(this));
                    builder.setNegativeButton(getString(R.string.btn_cancel),
                            new DetailEnableListener(this));
                    builder.show();
                    return;
                }

                // The dialog is shown before it is filled. Option 0 is the easy-to-read mode
                // (modeIndexes[0]) and option 1 is the easy-to-save mode, each labelled with its
                // compact size.
                BatchDownloadDialog dialog = new BatchDownloadDialog(this, (byte) 0);
                dialog.show();
                dialog.setOnSelectListener(new DetailChoiceCallback(this));
                dialog.setTip(getString(R.string.batch_download_message,
                        Integer.valueOf(detailGrid.getSelectedCount())));

                String leftSize = SizeFormatter.formatFileSizeCompact(detailGrid
                        .getSelectedSize(modeIndexes[0]));
                String rightSize = SizeFormatter.formatFileSizeCompact(detailGrid
                        .getSelectedSize(modeIndexes[1]));
                StringPair firstOption = new StringPair(
                        getString(R.string.batch_download_option_easy_to_read, leftSize),
                        getString(R.string.batch_download_option_easy_to_read_description));
                StringPair secondOption = new StringPair(
                        getString(R.string.batch_download_option_easy_to_save, rightSize),
                        getString(R.string.batch_download_option_easy_to_save_description));
                List options = new ArrayList();
                options.add(firstOption);
                options.add(secondOption);
                dialog.setItems(options);
                // The preselected option follows the grid's current quality.
                dialog.setCheckedIndex(detailGrid.getQuality() == modeIndexes[0] ? 0 : 1);
                return;
            }

            case R.id.batch_action:
            {
                // batchState 2 selects everything and 3 clears the selection. The grid then
                // reports back through onSelectionStateChanged, which relabels the button.
                switch (batchState)
                {
                    case 2:
                    {
                        detailGrid.selectAll();
                        break;
                    }

                    case 3:
                    {
                        detailGrid.clearSelection();
                        break;
                    }
                    default:
                        break;
                }
                break;
            }

            default:
                break;
        }
    }

    /**
     * Stretches the footer so the grid fills the content area. For example, a content height of
     * 1000 and a grid height of 800 add 200 to the footer's existing top padding.
     */
    @Override
    public final void onGridSizeChanged()
    {
        int padding = (this.contentLayout.getHeight() - this.detailGrid
                .getHeight());
        // The gap is added only when the grid has been laid out (height > 0) and is shorter than
        // the content. Each such call adds to the current top padding.
        if (this.detailGrid.getHeight() > 0 && padding > 0)
        {
            recommendFooter.setPadding(recommendFooter.getPaddingLeft(), recommendFooter.getPaddingTop() + padding,
                    recommendFooter.getPaddingRight(),
                    recommendFooter.getPaddingBottom());
        }
        final ViewGroup.LayoutParams detailGridLP = detailGrid
                .getLayoutParams();
        if (detailGridLP != null)
        {
            // Afterwards the grid is reset to MATCH_PARENT height.
            detailGridLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
            detailGrid.setLayoutParams(detailGridLP);
        }
    }

    /**
     * Per-chapter progress is not shown on this page.
     */
    @Override
    public final void onProgress(int mangaId, int chapterId, long rate,
            long totalSize, int status)
    {
    }

    @Override
    public final void onFinished(int mangaId, int chapterId)
    {
        // Service callbacks for other manga are ignored. runOnUiThread keeps the status update on
        // the main thread.
        if (this.mangaId == mangaId)
        {
            runOnUiThread(new DetailStatusRunnable(this, chapterId));
        }
    }

    @Override
    public final void onFailed(int mangaId, int chapterId, int statusCode)
    {
        if (mangaId == this.mangaId)
        {
            runOnUiThread(new DetailCompleteRunnable(this, statusCode,
                    chapterId));
        }
    }

    /**
     * completeTotal is the number of selected chapters and total is the number selectable. For
     * example, 5 of 5 sets mode 3 (deselect), 3 of 5 sets mode 2, and 0 shows idle with mode 2 and
     * disables download.
     */
    @Override
    public final void onSelectionStateChanged(int completeTotal, int total, int rate)
    {
        int mode;
        if (completeTotal == 0)
        {
            statusText.setText(R.string.download_idle);
            mode = 2;
        }
        else
        {
            updateDownloadStatus(completeTotal, rate);
            if (total == completeTotal)
            {
                mode = 3;
            }
            else
            {
                mode = 2;
            }
        }
        updateBatchButton(mode);
        downloadButton.setEnabled(completeTotal > 0);
    }

    /**
     * The grid is notified after applyDetail has replaced its groups.
     */
    @Override
    public final void onChapterLoaded(MangaDetail newMangaInfo, boolean coldFetched)
    {
        applyDetail(newMangaInfo, coldFetched);
        if (detailGrid != null)
        {
            detailGrid.notifyDataChanged();
        }
    }

    @Override
    public final void onLoadStarted()
    {
        if (downloadStatusBox != null)
        {
            downloadStatusBox.showLoading();
        }
    }

    @Override
    public final void onLoadFinished(MangaDetail newMangaInfo, boolean coldFetched)
    {
        // An empty or missing chapter list is treated as a failure. Any data already on screen is
        // kept.
        if (newMangaInfo == null || newMangaInfo.links == null
                || newMangaInfo.links.length == 0)
        {
            if (mangaInfo == null && downloadStatusBox != null)
            {
                // 仅在尚无数据时显示加载失败
                downloadStatusBox.showMessage(R.string.download_chapters_load_failure,
                    R.string.download_chapters_network_warning);
            }
        }
        else
        {
            applyDetail(newMangaInfo, coldFetched);
            if (detailGrid != null)
            {
                detailGrid.notifyDataChanged();
            }
        }
    }

    /**
     * This overload takes only a manga id and does nothing.
     */
    public final void onSelectionChanged(int mangaId)
    {
    }

    @Override
    public final void refresh()
    {
        loadChapters();
    }

    @Override
    public final void onDownloadClick()
    {
        // Opens the last-read chapter from history, or defaultChapter when history has none.
        openChapter(readState.index == -1 ? defaultChapter : readState.index);
    }

    public final void showMenu()
    {
        DetailMenuHelper.show(this);
    }

    // 打开作者作品页
    @Override
    public final void openAuthor(String authorName)
    {
        Intent intent = new Intent(this, ActivityAuthor.class);
        // The author name is trimmed before it is passed on.
        intent.putExtra("author", authorName.trim());
        startActivity(intent);
    }

    // 漫画评论
    @Override
    public final void onReaderNumClick()
    {
        Intent intent = new Intent(this, ActivityMangaComment.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", mangaName);
        bundle.putInt("mid", mangaId);
        // The comments page receives the closed flag and, when present, the tip text.
        bundle.putBoolean("comment_closed", mangaInfo.commentClosed);
        if (!TextUtils.isEmpty(mangaInfo.commentTips))
        {
            bundle.putString("comment_tips", mangaInfo.commentTips);
        }
        intent.putExtras(bundle);
        startActivity(intent);
    }

    // 漫画投递
    @Override
    public final void onHotNumClick()
    {
        Intent intent = new Intent(this, ActivityDeliverDetail.class);
        intent.putExtra("key_manga_id", mangaId);
        intent.putExtra("key_manga_name", mangaName);
        startActivity(intent);
    }

    // 打开评分
    @Override
    public final void onScoreClick()
    {
        Intent intent = new Intent(this, ActivityRate.class);
        intent.putExtra("key_mid", mangaId);
        startActivity(intent);
    }

    /**
     * favorite is the current shelf state: true removes the manga (stat action 2), false adds it
     * with a toast.
     */
    @Override
    public final void onSubscribeClick(boolean favorite)
    {
        if (favorite)
        {
            boolean ret = DownloadUtil
                    .deleteTask(this, mangaId);
            // Unticking and the toast happen only if deleteTask succeeded.
            if (ret)
            {
                detailInfo.setChecked(false);
                showFavoriteToast(false);
            }
            StatReporter.reportFavorite(mangaId, 2, refCode, refParam);
        }
        else
        {
            updateFavorite(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Setup order: intent extras, the visit stat, the history upload, the views, and finally
        // the chapter load, which needs the views in place for its callbacks.
        mangaId = getIntent().getIntExtra("mangaId", 0);
        finishWithResult = getIntent().getBooleanExtra("result", false);

        // 记录漫画详情的来源
        refCode = getIntent().getIntExtra("ref", 0);
        refParam = "";
        if (getIntent().hasExtra("ref_param"))
        {
            refParam = getIntent().getStringExtra("ref_param");
        }

        // The legacy "detail" stat records ref, ref_param and mid.
        List nameValuePairs = new ArrayList();
        nameValuePairs.add(new BasicNameValuePair("ref", Integer.toString(refCode)));
        nameValuePairs.add(new BasicNameValuePair("ref_param", refParam));
        nameValuePairs.add(new BasicNameValuePair("mid", Integer.toString(mangaId)));
        StatManager.getInstance().recordLegacy("detail", nameValuePairs);

        // 提交本漫画未上传的阅读记录
        HistoryTable2 historyTable = new HistoryTable2();
        if (historyTable.open(this)) {
            HistoryItem historyItem = historyTable.getShelfItem(mangaId);
            // A shelf row with upFlag set is marked read, and its chapter and clip are queued for
            // sync with the session type if the user is logged in.
            if (historyItem != null && historyItem.upFlag) {
                historyTable.markRead(mangaId);
                if (UserSessionManager.getInstance().isLoggedIn()) {
                    HistorySyncManager.getInstance().queueRecord(UserSessionManager.getInstance().getSession().getType(),
                            mangaId,
                            historyItem.cid,
                            historyItem.clipId,
                            1);
                }
            }
            historyTable.close();
        }

        mangaIdText = (TextView) findViewById(R.id.manga_id);
        // Shows the manga id as plain decimal text.
        mangaIdText.setText(String.format("%d", Integer.valueOf(this.mangaId)));

        backButton = (ImageView) findViewById(R.id.button_back);
        backButton.setOnClickListener(this);

        editButton = (Button) findViewById(R.id.button_detail_edit);
        editButton.setOnClickListener(this);

        contentLayout = (RelativeLayout) findViewById(R.id.detail_content_box);

        editBar = (RelativeLayout) findViewById(R.id.detail_edit);
        statusText = (TextView) findViewById(R.id.download_status);

        batchActionButton = (Button) findViewById(R.id.batch_action);
        batchActionButton.setOnClickListener(this);
        downloadButton = (Button) findViewById(R.id.download_enter_icon);
        downloadButton.setOnClickListener(this);

        downloadStatusBox = (ViewDownloadStatusBox) findViewById(R.id.detail_download_status);
        downloadStatusBox.initViews();
        downloadStatusBox
                .setListener(this);

        // The info header is inflated separately and added as the grid's header view, so it
        // scrolls with the chapters.
        View detailInfoRoot = getLayoutInflater().inflate(R.layout.fragment_detail_info, null);
        detailInfo = (ViewDetailInfo) detailInfoRoot
                .findViewById(R.id.view_detail_info);
        detailInfo.bind(this);

        recommendFooter = new RecommendFooterView(this);

        detailGrid = (ViewDetailGrid) findViewById(R.id.detail_grid);

        detailGrid.addHeaderView(detailInfoRoot);
        detailGrid.init();
        detailGrid.setStatsListener(this);

        // Starts the first ChapterOrderCheckTask, whose callbacks fill the page.
        loadChapters();
    }

    /**
     * Detaches click listeners, releases the custom views, empties the shared collections and
     * unbinds the service, all before calling super.
     */
    @Override
    protected void onDestroy()
    {
        if (mangaIdText != null)
        {
            mangaIdText = null;
        }

        if (backButton != null)
        {
            backButton.setOnClickListener(null);
        }
        backButton = null;

        if (editButton != null)
        {
            editButton.setOnClickListener(null);
        }
        editButton = null;

        editBar = null;

        statusText = null;

        if (batchActionButton != null)
        {
            batchActionButton.setOnClickListener(null);
        }
        batchActionButton = null;
        if (downloadButton != null)
        {
            downloadButton.setOnClickListener(null);
        }
        if (downloadStatusBox != null)
        {
            downloadStatusBox.setListener((Refreshable) null);
            downloadStatusBox.release();
            downloadStatusBox = null;
        }
        if (detailInfo != null)
        {
            detailInfo.release();
            detailInfo = null;
        }
        if (detailGrid != null)
        {
            detailGrid.reset();
            detailGrid = null;
        }
        groups.clear();
        groups = null;

        downloadStatusMap.clear();

        if (serviceBinder != null)
        {
            // The connection's own unbind runs before unbindService releases the binding.
            serviceBinder.unbind();
            unbindService(serviceBinder);
            serviceBinder = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        StatManager.onPagePause(this);

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // On every return to the page this reloads the last-read chapter, the favorite flag and
        // the download statuses, so changes made in the reader or download screens show up.
        boolean favorite = false;
        super.onResume();
        StatManager.onPageResume(this);

        // 回到漫画详情时，允许再次打开阅读器
        readerLaunching = false;

        HistoryTable2 historyTable = new HistoryTable2();
        if (historyTable.open(this))
        {
            DetailSelection selection = new DetailSelection(this);
            HistoryItem item = historyTable.getById(mangaId);
            if (item != null
                    && item.cid != 0)
            {
                // Only a history row with a nonzero chapter replaces the selection; otherwise a
                // fresh DetailSelection is used.
                selection.index = item.cid;
                selection.label = item.cName;
            }
            readState = selection;

            favorite = historyTable.isFavorite(mangaId);

            historyTable.close();
        }

        loadDownloadStates();

        if (detailGrid != null)
        {
            // The grid highlights the last-read chapter and the header shows its label.
            detailGrid.setActivePosition(readState.index);
            detailGrid.notifyDataChanged();
        }
        if (detailInfo != null)
        {
            detailInfo.setSizeText(readState.index, readState.label);
            detailInfo.setChecked(favorite);
        }
    }

    /**
     * Returns 0 when downloading can proceed. When storage is not the default path, it returns 0
     * without the low-space check. Any nonzero result is a string id that has already been shown
     * in a dialog.
     */
    private int checkStorageAvailable()
    {
        int alert = 0;

        // An unmounted SD card is reported whatever path is configured.
        if (!AppPaths.isSdCardMounted())
        {
            alert = R.string.exc_disk_unmount;
        }
        else
        {
            if (!isDefaultStorage())
            {
                return alert;
            }
            // 检查存储空间
            if (AppPaths.isStorageLow())
            {
                alert = R.string.detail_no_enough_space;
            }
            else
            {
                alert = 0;
            }
        }

        if (alert > 0)
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(alert));
            builder.setCancelable(false);
            builder.setPositiveButton(getResources().getString(R.string.btn_ok),
                    new DetailCloseListener(this));
            builder.show();
        }
        return alert;
    }

    private static boolean isDefaultStorage() {
        // Case-insensitive comparison after removing one trailing slash from the root only. For
        // example, "/mnt/SDCard/" matches a preference of "/mnt/sdcard".
        String rootPath = AppPaths.getExternalRoot().toLowerCase();
        if (rootPath.endsWith("/")) {
            rootPath = rootPath.substring(0, rootPath.length() - 1);
        }
        return rootPath.equals(AppPreferences.getInstance().getDownloadAppPath().toLowerCase());
    }

    // 构建章节信息
    private void buildChapterGroups()
    {
        if (detailGrid == null || groups == null)
        {
            return;
        }

        // The edit button appears once chapter data is processed, unless edit mode is already on.
        if (editButton != null && !editMode)
        {
            editButton.setVisibility(View.VISIBLE);
        }

        if (mangaInfo == null || mangaInfo.links == null || mangaInfo.links.length == 0)
        {
            // 没有有效章节
        }
        else
        {
            // 建立新的频道列表
            firstGroup = new DetailItem(this,
                    getString(R.string.detail_group_exclusive));
            secondGroup = new DetailItem(this,
                    getString(R.string.detail_group_serialize));
            thirdGroup = new DetailItem(this,
                    getString(R.string.detail_group_addition));

            defaultChapter = 0;
            int count = mangaInfo.links.length;
            for (int i = 0; i < count; ++i)
            {
                ChapterLink link = mangaInfo.links[i];

                String itemName = "";
                String itemCaption = "";
                // A titled link uses its title for both name and caption. Otherwise the caption is
                // its index (the addition label for type 2) and the name comes from
                // ChapterNameFormatter.
                if (!link.title.equals(""))
                {
                    itemName = link.title;
                    itemCaption = link.title;
                }
                else
                {
                    itemCaption = ((link.type + 1 == 3) ?
                            getString(R.string.detail_addition_index, Integer.valueOf(link.index))
                            : String.format("%s", Integer.valueOf(link.index)));
                    itemName = ChapterNameFormatter.format(this, link.cid);
                }


                // 创建任务信息
                DetailTaskInfo item = new DetailTaskInfo(this, link.cid,
                    link.index, link.title, itemName, itemCaption, link.type, link.sizes,
                    link.resSupport);

                // 加入频道列表
                if ((link.type + 1) == 1)
                {
                    firstGroup.items.add(item);
                }
                else if ((link.type + 1) == 2)
                {
                    secondGroup.items.add(item);
                }
                else
                {
                    thirdGroup.items.add(item);
                }

                // 取得默认章节
                if (defaultChapter <= 0)
                {
                    int eid = count - 1 - i;
                    if ((mangaInfo.links[eid].type + 1) == 1
                            || (mangaInfo.links[eid].type + 1) == 2)
                    {
                        defaultChapter = mangaInfo.links[eid].cid;
                    }
                }
            }

            if (defaultChapter == 0)
            {
                // With no exclusive or serialized link at all, the last link is used.
                defaultChapter = mangaInfo.links[count - 1].cid;
            }

            // Only non-empty groups are shown, in the order exclusive, serialized, additions.
            if (firstGroup.items.size() > 0)
            {
                groups.add(firstGroup);
            }

            if (secondGroup.items.size() > 0)
            {
                if (firstGroup.items.size() > 0)
                {
                    // The serialized group's start number is the last exclusive item's total minus
                    // one.
                    int from = ((DetailTaskInfo) firstGroup.items
                            .get(firstGroup.items.size() - 1)).total - 1;
                    String summary = String.format(
                            getString(R.string.detail_start_number),
                            Integer.valueOf(from));

                    secondGroup.summary = summary;
                }
                groups.add(secondGroup);
            }

            if (thirdGroup.items.size() > 0)
            {
                groups.add(thirdGroup);
            }

            // The update time goes on the first non-empty group, which is also marked checked.
            if (!TextUtils.isEmpty(mangaInfo.lastUpTime))
            {
                if (firstGroup.items.size() > 0)
                {
                    firstGroup.summary = String.format(getString(R.string.detail_update_time),
                            mangaInfo.lastUpTime);
                    firstGroup.checked = true;
                }
                else if (secondGroup.items.size() > 0)
                {
                    secondGroup.summary = String.format(getString(R.string.detail_update_time),
                            mangaInfo.lastUpTime);
                    secondGroup.checked = true;
                }
                else if (thirdGroup.items.size() > 0)
                {
                    thirdGroup.summary = String.format(getString(R.string.detail_update_time),
                            mangaInfo.lastUpTime);
                    thirdGroup.checked = true;
                }
            }
        }

        // When no group has items, the grid keeps its previous groups. Select mode is reapplied
        // because setGroups follows a reload made during edit mode.
        if (groups.size() > 0)
        {
            detailGrid.setGroups(groups);
            detailGrid.expandAll();
            if (editMode)
            {
                detailGrid.setSelectMode(true);
            }
        }
    }

    /**
     * 加载章节下载状态
     */
    private void loadDownloadStates()
    {
        // Cleared first, so if the DAO fails to open every chapter reads as status 0. When a cid
        // appears twice, the later status wins.
        downloadStatusMap.clear();

        DownloadInfo[] downloadInfos = null;
        if (DownloadInfoDao.getInstance().open(this))
        {
            downloadInfos = DownloadInfoDao.getInstance().queryByMid(mangaId);
            DownloadInfoDao.getInstance().close();
        }

        DownloadInfo downloadInfo;
        if (downloadInfos != null)
        {
            int count = downloadInfos.length;
            for (int i = 0; i < count; ++i)
            {
                downloadInfo = downloadInfos[i];
                downloadStatusMap.put(downloadInfo.cid, downloadInfo.status);
            }
        }
    }

    private void loadChapters()
    {
        // Any running task is cancelled so that only the newest load reports back.
        if (loadTask != null)
        {
            loadTask.cancel(true);
        }
        loadTask = null;
        loadTask = new ChapterOrderCheckTask(mangaId, this);
        loadTask.executeCompat(new Void[0]);
    }

}
