/*
 * Shows the download tasks of one manga, given by the "extra_mangaid" extra, in a window sized
 * from the screen, and lets the user pause or resume all of them, read a finished chapter or
 * delete finished chapters. onCreate binds ServiceMain, and reloadList asks the service, when set,
 * for this manga's tasks through a DownloadManagerListener. items is the shared list of
 * DownloadItem rows that the state, progress and selection methods search and change, each
 * redrawing the list through refreshAdapter. completedItems and selectedIds hold the edit-mode
 * selection and are emptied whenever edit mode is entered or left. downloadState mirrors the
 * overall state shown on the action button, and computeDownloadState derives such a value from
 * items.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.hd.ActivityBukaReader;
import cn.elvetro.manga.hd.DialogResultListener;
import cn.elvetro.manga.hd.DownloadHelper;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.service.DownloadManagerApi;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.FileDeleteTask;
import cn.elvetro.manga.util.SettingsLauncher;
import cn.elvetro.manga.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;

public class HDActivityDownloadManager
  extends BukaHDBaseActivity
  implements View.OnClickListener, DialogResultListener
{
  Button actionButton;
  Button backButton;
  private DownloadListAdapter adapter;
  /**
   * Items in state 3, 4 or 5, gathered on entering edit mode; only these can be selected, and
   * select-all compares selectedIds against this list's size.
   */
  ArrayList<DownloadItem> completedItems = new ArrayList();
  private Button deleteButton;
  private Button editCancelButton;
  TextView emptyView;
  boolean editMode = false;
  /**
   * Overall state for the action button: 0 shows pause-all, 1 shows start-all, 3 shows the
   * stopping text, and any other value hides it; starting at 2 keeps the button hidden until a
   * state is set.
   */
  int downloadState = 2;
  ListView listView;
  ArrayList<DownloadItem> items = new ArrayList();
  int mangaId;
  /**
   * Chapter ids of the rows checked in edit mode.
   */
  HashSet<Integer> selectedIds = new HashSet();
  private Button selectAllButton;
  DownloadManagerApi service = null;
  private DownloadServiceConnection serviceConnection;
  DownloadServiceListener pendingTask = new DownloadServiceListener(this);
  /**
   * Last orientation seen by onConfigurationChanged, also passed to the reader; onCreate leaves it
   * at 0, so the first configuration change with a defined orientation resizes the window.
   */
  private int orientation;
  /**
   * False between onPause and onResume; updateProgress then still stores sizes on the item but
   * leaves the row views alone.
   */
  private boolean resumed = true;
  private TextView titleView;
  
  /**
   * Gives the same result as parseFileId: the leading number of the file name, or -1.
   */
  static int chapterIdFromPath(String path)
  {
    return parseFileId(path);
  }
  
  /**
   * Records the chapter in the reading history before starting the reader: a manga with no history
   * row gets a new one, and one whose saved chapter differs has that chapter replaced. If the
   * history table cannot be opened, neither the history nor the reader is touched.
   */
  private void openReader(int chapterId, String chapterTitle, String mangaName)
  {
    HistoryTable2 history = new HistoryTable2();
    if (history.open(this))
    {
      HistoryItem historyItem = history.getById(this.mangaId);
      if (historyItem == null) {
        history.insertAndTrim(this.mangaId, mangaName, chapterId, chapterTitle, "", 0, "0", 0);
      } else if (chapterId != historyItem.cid) {
        history.updateChapter(this.mangaId, chapterId, 0, chapterTitle);
      }
      history.close();
      Intent intent = new Intent(this, ActivityBukaReader.class);
      intent.setFlags(335544320);
      Bundle extras = new Bundle();
      extras.putBoolean("recomAfterReading", false);
      extras.putInt("Orientation", this.orientation);
      extras.putInt("mid", this.mangaId);
      extras.putInt("ref", Constants.REF_DOWNLOAD_MANAGER);
      intent.putExtras(extras);
      startActivity(intent);
    }
  }
  
  // Collects the files of the selected chapters and deletes them behind a progress dialog.
  static void deleteSelected(HDActivityDownloadManager manager)
  {
    LinkedList<String> paths = new LinkedList();
    // For each selected chapter up to four paths are gathered: the download file, its .tmp sibling
    // and the chapter subdirectory when each exists, plus the path the item registry holds for the
    // chapter, which is added without an existence check.
    for (int chapterId : manager.selectedIds)
    {
      String file = AppPaths.getDownloadFileName(manager.mangaId, chapterId);
      if (new File(file).exists()) {
        paths.add(file);
      }
      String tmpFile = file + ".tmp";
      if (new File(tmpFile).exists()) {
        paths.add(tmpFile);
      }
      String subDir = AppPaths.getDownloadSubDir(manager.mangaId, chapterId);
      if (new File(subDir).exists()) {
        paths.add(subDir);
      }
      DownloadInfo info = ItemRegistry.getInstance().findItem(manager.mangaId, chapterId);
      if (info != null) {
        paths.add(info.relaPath);
      }
    }
    // Copies the list into the array form that FileDeleteTask takes.
    String[] pathArray = new String[paths.size()];
    for (int i = 0; i < paths.size(); i++) {
      pathArray[i] = paths.get(i);
    }
    // A determinate horizontal dialog running from 0 to 100 that cannot be cancelled or dismissed
    // by touching outside, so the screen stays blocked while files are removed; the dialog is
    // handed to DownloadProgressListener along with the activity.
    ProgressDialog dialog = new ProgressDialog(manager);
    dialog.setMessage(manager.getString(R.string.deleting_files));
    dialog.setProgressStyle(1);
    dialog.setIndeterminate(false);
    dialog.setMax(100);
    dialog.setProgress(0);
    dialog.setCancelable(false);
    dialog.setCanceledOnTouchOutside(false);
    dialog.show();
    new FileDeleteTask(pathArray, new DownloadProgressListener(manager, dialog)).executeCompat(new Void[0]);
  }
  
  static void startReading(HDActivityDownloadManager manager, int chapterId, String chapterTitle, String mangaName)
  {
    manager.openReader(chapterId, chapterTitle, mangaName);
  }
  
  /**
   * Takes the file name without directories, cuts it at the first dot and parses what is left.
   * Example: "/d/12.jpg" gives 12, "1.2.tmp" gives 1, while "cover" and "a.jpg" fail to parse and
   * give -1.
   */
  private static int parseFileId(String path)
  {
    String name = new File(path).getName();
    int dot = name.indexOf(".");
    String number = dot != -1 ? name.substring(0, dot) : name;
    int id = -1;
    try
    {
      id = Integer.parseInt(number);
    }
    catch (NumberFormatException e)
    {
      // not a numbered file, keep -1
    }
    return id;
  }
  
  /**
   * Uses 70% of the shorter screen side as the short side and 4/3 of it as the long side, with the
   * long side horizontal in landscape. Example: a 1200 by 1920 screen gives 840 and 1120, so
   * landscape is 1120 wide by 840 high and portrait 840 wide by 1120 high.
   */
  private void resizeWindow()
  {
    boolean landscape = getResources().getConfiguration().orientation == 2;
    int shortSide = (int)(Math.min(DisplayUtils.getScreenHeight(this), DisplayUtils.getScreenWidth(this)) * 0.7D);
    int longSide = (int)(shortSide * 4.0D / 3.0D);
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.height = landscape ? shortSide : longSide;
    layoutParams.width = landscape ? longSide : shortSide;
    getWindow().setAttributes(layoutParams);
  }
  
  /**
   * Linear search by chapter id that returns the first match, or null when no item matches.
   */
  private DownloadItem findItem(int chapterId)
  {
    if (this.items != null)
    {
      Iterator iterator = this.items.iterator();
      while (iterator.hasNext())
      {
        DownloadItem item = (DownloadItem)iterator.next();
        if (item.chapterId == chapterId) {
          return item;
        }
      }
    }
    return null;
  }
  
  /**
   * Redraws every row; does nothing before onCreate builds the adapter or after onDestroy drops
   * it.
   */
  final void refreshAdapter()
  {
    if (this.adapter != null) {
      this.adapter.notifyDataSetChanged();
    }
  }
  
  /**
   * Opens the download dialog for one chapter, passing this activity as the DialogResultListener.
   */
  static void startChapterDownload(HDActivityDownloadManager manager, int chapterId)
  {
    DownloadHelper.show(manager, DownloadHelper.DIALOG_DOWNLOAD, chapterId, false, manager);
  }
  
  /**
   * Turning edit mode on first gathers every item in state 3, 4 or 5 into completedItems; if there
   * is none, a notice is shown and the mode stays off. Turning it off empties the selection. In
   * both directions the flag flips, the rows are redrawn and the header buttons are swapped.
   */
  final void toggleEditMode()
  {
    if (this.items == null) {
      return;
    }
    if (!this.editMode)
    {
      boolean hasCompleted = false;
      if (this.items != null)
      {
        this.completedItems.clear();
        this.selectedIds.clear();
        Iterator iterator = this.items.iterator();
        while (iterator.hasNext())
        {
          DownloadItem item = (DownloadItem)iterator.next();
          int state = item.state;
          if ((state == 4) || (state == 5) || (state == 3)) {
            this.completedItems.add(item);
          }
        }
        if (this.completedItems.size() > 0) {
          hasCompleted = true;
        }
      }
      if (!hasCompleted)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.download_no_completed_chapters));
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.dialog_ok), new DismissDialogListener(this));
        builder.show();
        return;
      }
    }
    else
    {
      this.completedItems.clear();
      this.selectedIds.clear();
    }
    this.editMode = (!this.editMode);
    refreshAdapter();
    if (this.editMode)
    {
      this.deleteButton.setVisibility(0);
      this.deleteButton.setEnabled(false);
      this.titleView.setVisibility(8);
      this.editCancelButton.setVisibility(0);
      this.selectAllButton.setVisibility(0);
      // Tag 0 tells onClick that the next tap on this button selects all.
      this.selectAllButton.setTag(Integer.valueOf(0));
      this.selectAllButton.setText(R.string.download_select_all);
      this.actionButton.setVisibility(8);
      return;
    }
    this.selectAllButton.setVisibility(8);
    this.deleteButton.setVisibility(8);
    this.titleView.setVisibility(0);
    this.editCancelButton.setVisibility(8);
    // Leaving edit mode brings the action button back only when the stored state is not 2.
    if (this.downloadState != 2) {
      this.actionButton.setVisibility(0);
    }
    this.completedItems.clear();
    this.selectedIds.clear();
  }
  
  /**
   * Applies a bulk state change to every item not already in state 5, 3 or 100. For newState 1,
   * items not in 2 or 1 become 1 (a 4 becomes 1). For newState 100, items in 4 stay, items in 1
   * become 4 and all others become 100 (a 2 becomes 100). Any other value changes nothing, but the
   * rows are still redrawn.
   */
  private void updateItemsState(int newState)
  {
    if (this.items == null) {
      return;
    }
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      DownloadItem item = (DownloadItem)iterator.next();
      int state = item.state;
      if ((state != 5) && (state != 3) && (state != 100)) {
        switch (newState)
        {
        case 1: 
          if ((state != 2) && (state != 1)) {
            item.setState(newState);
          }
          break;
        case 100: 
          if (state != 4)
          {
            if (state == 1) {
              item.setState(4);
            } else {
              item.setState(newState);
            }
          }
          break;
        default: 
          break;
        }
      }
    }
    refreshAdapter();
  }
  
  /**
   * Delete is enabled only with at least one selection. When the selection count equals the
   * completed count, tag 1 turns the button into deselect-all; otherwise tag 0 and select-all.
   * Only sizes are compared, so selectedIds must hold ids from completedItems alone.
   */
  final void updateSelectionButtons()
  {
    this.deleteButton.setEnabled(this.selectedIds.size() > 0);
    if (this.selectedIds.size() == this.completedItems.size())
    {
      this.selectAllButton.setTag(Integer.valueOf(1));
      this.selectAllButton.setText(R.string.download_deselect_all);
      return;
    }
    this.selectAllButton.setTag(Integer.valueOf(0));
    this.selectAllButton.setText(R.string.download_select_all);
  }
  
  /**
   * Stores the state before the null check, so toggleEditMode and onClick see it even when the
   * button is absent, as after onDestroy. States 0, 1 and 3 set the label and show the button only
   * outside edit mode; any other state hides it.
   */
  final void updateActionButton(int state)
  {
    this.downloadState = state;
    if (this.actionButton == null) {
      return;
    }
    if (state == 0)
    {
      this.actionButton.setText(R.string.download_pause_all);
      this.actionButton.setVisibility(!this.editMode ? 0 : 8);
    }
    else if (state == 1)
    {
      this.actionButton.setText(R.string.download_start_all);
      this.actionButton.setVisibility(!this.editMode ? 0 : 8);
    }
    else if (state == 3)
    {
      this.actionButton.setText(R.string.chapter_state_stopping);
      this.actionButton.setVisibility(!this.editMode ? 0 : 8);
    }
    else
    {
      this.actionButton.setVisibility(8);
    }
  }
  
  /**
   * Hides the action and back buttons and sets the state to 2 before asking for this manga's
   * tasks; the list is emptied and the request made only when service is set, so without it the
   * old items stay.
   */
  static void reloadList(HDActivityDownloadManager manager)
  {
    manager.actionButton.setVisibility(8);
    manager.backButton.setVisibility(8);
    manager.downloadState = 2;
    if (manager.service != null)
    {
      manager.items.clear();
      manager.service.listTasks(manager.mangaId, new DownloadManagerListener(manager));
    }
  }
  
  static void showEmptyView(HDActivityDownloadManager manager)
  {
    if (manager.emptyView != null) {
      manager.emptyView.setVisibility(0);
    }
  }
  
  static void hideEmptyView(HDActivityDownloadManager manager)
  {
    if (manager.emptyView != null) {
      manager.emptyView.setVisibility(8);
    }
  }
  
  /**
   * Drops the pendingTask reference; the return value is always null.
   */
  static DownloadServiceListener clearPendingTask(HDActivityDownloadManager manager)
  {
    manager.pendingTask = null;
    return null;
  }
  
  /**
   * Puts the chapters in chapter id order.
   */
  final void sortItems()
  {
    Collections.sort(this.items, new Comparator<DownloadItem>()
    {
      @Override
      public int compare(DownloadItem a, DownloadItem b)
      {
        // An explicit comparison cannot overflow for any pair of int ids; ascending, so chapter 7
        // sorts before chapter 12.
        return a.chapterId < b.chapterId ? -1 : (a.chapterId == b.chapterId ? 0 : 1);
      }
    });
  }

  /**
   * Returns 0 as soon as any item is in state 2 or 1, otherwise 1 if some item is in 4 or 5,
   * otherwise 2, which is also the result for a null or empty list. Example: states 3, 4, 2 give 0
   * on reaching the 2; states 3, 5 give 1; states 3, 3 give 2.
   */
  public final int computeDownloadState()
  {
    if (this.items == null) {
      return 2;
    }
    int result = 2;
    Iterator iterator = this.items.iterator();
    while (iterator.hasNext())
    {
      DownloadItem item = (DownloadItem)iterator.next();
      if ((item.state == 2) || (item.state == 1)) {
        return 0;
      }
      if ((item.state == 4) || (item.state == 5)) {
        result = 1;
      }
    }
    return result;
  }
  
  /**
   * An unknown chapter yields 0, the same value as an item whose state is 0.
   */
  public final int getItemState(int chapterId)
  {
    DownloadItem item = findItem(chapterId);
    if (item == null) {
      return 0;
    }
    return item.state;
  }
  
  /**
   * Unknown chapter ids are ignored; a change redraws every row.
   */
  public final void setItemState(int chapterId, int state)
  {
    DownloadItem item = findItem(chapterId);
    if (item != null)
    {
      item.setState(state);
      refreshAdapter();
    }
  }
  
  @Override
  public final void onDialogResult(int requestCode, int chapterId, int extra)
  {
    // Chapter id 0 stands for every chapter, the same id that onClick passes to
    // DownloadHelper.show.
    if (chapterId == 0)
    {
      // Every eligible item goes to state 1 through updateItemsState before the service resumes
      // the whole manga; both branches require service to be set.
      updateItemsState(1);
      this.service.resumeManga(this.mangaId);
      return;
    }
    // A single chapter is marked 1 and resumed on its own.
    setItemState(chapterId, 1);
    this.service.resumeChapter(this.mangaId, chapterId);
  }
  
  /**
   * Acts only on items in state 3. The chapter counts as present if its download file or
   * subdirectory exists, or else if the registry has an entry whose path exists; if so the reader
   * opens, otherwise a notice offers to download it again through ConfirmDownloadListener.
   */
  public final void onItemAction(int chapterId, int state, String chapterTitle, String mangaName)
  {
    if (state == 3)
    {
      boolean filesExist = true;
      if ((!new File(AppPaths.getDownloadFileName(this.mangaId, chapterId)).exists())
          && (!new File(AppPaths.getDownloadSubDir(this.mangaId, chapterId)).exists()))
      {
        DownloadInfo info = ItemRegistry.getInstance().findItem(this.mangaId, chapterId);
        if ((info == null) || (!new File(info.relaPath).exists())) {
          filesExist = false;
        }
      }
      if (!filesExist)
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.chapter_files_missing_redownload));
        builder.setTitle(R.string.dialog_title_notice);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.download_again_button), new ConfirmDownloadListener(this, chapterId, state, chapterTitle, mangaName));
        builder.setNegativeButton(getString(R.string.dialog_cancel), new CloseDialogListener(this));
        builder.show();
        return;
      }
      openReader(chapterId, chapterTitle, mangaName);
    }
  }
  
  /**
   * Stores the sizes and display mode on the item and marks it state 2 even while paused; the
   * visible row is changed only while resumed. Display modes 0 and 1 print raw counts, such as
   * "3/10" followed by the state text; other modes print formatted sizes.
   */
  public final void updateProgress(int chapterId, long totalSize, long downloadedSize, int displayMode)
  {
    DownloadItem item = findItem(chapterId);
    if (item == null) {
      return;
    }
    item.setState(2);
    item.totalSize = totalSize;
    item.downloadedSize = downloadedSize;
    item.displayMode = displayMode;
    if (!this.resumed) {
      return;
    }
    // Rows are found by a view id equal to the chapter id, so a chapter without such a view in the
    // layout gets no update.
    ViewGroup itemView = (ViewGroup)findViewById(item.chapterId);
    if (itemView == null) {
      return;
    }
    TextView progressText = (TextView)itemView.findViewById(R.id.progress_text);
    if (progressText == null) {
      return;
    }
    if ((item.displayMode != 0) && (item.displayMode != 1))
    {
      if (item.state == 3) {
        progressText.setText(String.format("%s %s", new Object[] { SizeFormatter.formatFileSize(item.totalSize), item.stateText }));
      } else {
        progressText.setText(String.format("%s/%s %s", new Object[] { SizeFormatter.formatFileSize(item.downloadedSize), SizeFormatter.formatFileSize(item.totalSize), item.stateText }));
      }
    }
    else {
      progressText.setText(String.format("%d/%d %s", new Object[] { Long.valueOf(item.downloadedSize), Long.valueOf(item.totalSize), item.stateText }));
    }
    ProgressBar progressBar = (ProgressBar)itemView.findViewById(R.id.view_download_list_progress_bar);
    if (progressBar == null) {
      return;
    }
    // A finished download fills the primary bar and clears the secondary one; while it is in
    // progress the downloaded amount shows as secondary progress with the primary at 0. Both sizes
    // are cast to int for the bar.
    progressBar.setMax((int)item.totalSize);
    if (item.totalSize == item.downloadedSize)
    {
      progressBar.setSecondaryProgress(0);
      progressBar.setProgress((int)item.downloadedSize);
      return;
    }
    progressBar.setSecondaryProgress((int)item.downloadedSize);
    progressBar.setProgress(0);
  }
  
  /**
   * Marks the chapter 100 and stops it in the service; when the service then reports no tasks left
   * for the manga, the action button moves to state 3.
   */
  public final void onItemDeleted(int chapterId)
  {
    setItemState(chapterId, 100);
    this.service.stopChapter(this.mangaId, chapterId);
    if (!this.service.hasTasks(this.mangaId)) {
      updateActionButton(3);
    }
  }
  
  @Override
  public final void showRequestDialog()
  {
    SettingsLauncher.open(this);
  }
  
  /**
   * A dismissal for chapter 0 leaves every item unchanged; a single chapter goes back to state 4.
   */
  @Override
  public final void onDialogDismiss(int chapterId)
  {
    if (chapterId == 0) {
      return;
    }
    setItemState(chapterId, 4);
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    // Both the cancel button and the back button toggle edit mode.
    case R.id.edit_cancel_button: 
      toggleEditMode();
      break;
    case R.id.hdactivity_download_manager_back_button: 
      toggleEditMode();
      break;
    case R.id.action_button: 
      // Nothing happens in states 3 and 2. In state 0 the label changes to stopping, items are
      // changed through updateItemsState(100) and the service stops the manga; in state 1 the
      // download dialog opens for chapter 0.
      if ((this.downloadState != 3) && (this.downloadState != 2))
      {
        if (this.downloadState == 0)
        {
          updateActionButton(3);
          updateItemsState(100);
          this.service.stopManga(this.mangaId);
          break;
        }
        DownloadHelper.show(this, DownloadHelper.DIALOG_DOWNLOAD, 0, false, this);
      }
      break;
    case R.id.delete_button: 
      // Deletion waits for confirmation; ConfirmDialogListener receives the activity.
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setMessage(getString(R.string.download_delete_selected_confirm));
      builder.setCancelable(false);
      builder.setPositiveButton(getString(R.string.dialog_ok), new ConfirmDialogListener(this));
      builder.setNegativeButton(getString(R.string.dialog_cancel), new CancelDialogListener(this));
      builder.show();
      break;
    case R.id.select_all_button: 
      // Tag 0 adds the id of every completed item; any other tag empties the selection.
      if (Integer.valueOf(view.getTag().toString()).intValue() == 0)
      {
        if ((this.completedItems != null) && (this.completedItems.size() > 0))
        {
          Iterator iterator = this.completedItems.iterator();
          while (iterator.hasNext())
          {
            DownloadItem item = (DownloadItem)iterator.next();
            this.selectedIds.add(Integer.valueOf(item.chapterId));
          }
        }
        refreshAdapter();
        updateSelectionButtons();
        break;
      }
      this.selectedIds.clear();
      updateSelectionButtons();
      refreshAdapter();
      break;
    default: 
      break;
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    // Resizes only when the orientation really changes, then stores the new one.
    if (this.orientation != configuration.orientation)
    {
      resizeWindow();
      this.orientation = configuration.orientation;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hd_act_download_manager);
    // A missing or zero manga id ends the activity before any view is looked up or the service is
    // bound.
    this.mangaId = getIntent().getIntExtra("extra_mangaid", 0);
    if (this.mangaId == 0) {
      finish();
      return;
    }
    String mangaName = getIntent().getStringExtra("extra_manganame");
    String title = mangaName == null ? "" : mangaName;
    resizeWindow();
    this.listView = ((ListView)findViewById(R.id.list_view));
    this.adapter = new DownloadListAdapter(this);
    this.listView.setAdapter(this.adapter);
    this.backButton = ((Button)findViewById(R.id.hdactivity_download_manager_back_button));
    this.actionButton = ((Button)findViewById(R.id.action_button));
    this.deleteButton = ((Button)findViewById(R.id.delete_button));
    this.selectAllButton = ((Button)findViewById(R.id.select_all_button));
    this.editCancelButton = ((Button)findViewById(R.id.edit_cancel_button));
    this.titleView = ((TextView)findViewById(R.id.title_view));
    this.titleView.setText(title);
    this.backButton.setOnClickListener(this);
    this.actionButton.setOnClickListener(this);
    this.deleteButton.setOnClickListener(this);
    this.selectAllButton.setOnClickListener(this);
    this.editCancelButton.setOnClickListener(this);
    this.emptyView = ((TextView)findViewById(R.id.empty_view));
    Intent serviceIntent = new Intent(this, ServiceMain.class);
    this.serviceConnection = new DownloadServiceConnection(this);
    // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not already running.
    bindService(serviceIntent, this.serviceConnection, 1);
  }
  
  @Override
  protected void onDestroy()
  {
    // The connection is told to disconnect before unbinding; serviceConnection is still null when
    // onCreate finished early, which skips both steps.
    if (this.serviceConnection != null)
    {
      this.serviceConnection.disconnect();
      unbindService(this.serviceConnection);
    }
    this.serviceConnection = null;
    this.items.clear();
    this.completedItems.clear();
    // After the adapter and views are dropped, refreshAdapter and updateActionButton find null
    // references and do nothing.
    if (this.listView != null)
    {
      this.listView.setAdapter(null);
      this.listView = null;
    }
    this.backButton = null;
    this.actionButton = null;
    this.deleteButton = null;
    this.selectAllButton = null;
    this.editCancelButton = null;
    this.adapter = null;
    this.titleView = null;
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    this.resumed = false;
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    this.resumed = true;
  }
}
