/*
 * Home screen view with four tabs, each backed by its own grid: tab 0 userGrid, tab 1
 * downloadGrid, tab 2 favoriteGrid and tab 3 localGrid, with mode holding the tab shown. initViews
 * must run first to inflate the layout, find the grids, attach their loaders and callbacks, and
 * register with HistorySyncManager and UserSessionManager. release undoes those registrations and
 * nulls userGrid, favoriteGrid and uiHandler, which the callbacks test before acting. The small
 * listener classes in this package keep a back-reference to this view and read or write its
 * package-private fields, such as syncing, loadStamp, unsyncedCount and itemCount. Reloads go
 * through reloadCurrentMode, which runs at once from refresh and 500 ms after the view becomes
 * visible.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.common.widget.LifecycleView;
import cn.elvetro.common.widget.TabChangeListener;
import cn.elvetro.common.widget.ViewSwitchPagerTabbar;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.BitmapLoader;
import cn.elvetro.manga.logic.DownloadUtil;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.HistoryTable;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.UpdateChecker;
import cn.elvetro.manga.logic.UpdateListener;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.FileNameUtil;

public final class HomeView
extends RelativeLayout
implements View.OnClickListener, LifecycleView, TabChangeListener
{
  /**
   * Registered with UserSessionManager in initViews and removed in release, so the same instance
   * must be kept in this field.
   */
  private LoginChangeListener loginListener = new LoginChangeListener(this);
  /**
   * Downloads the logged-in user's image to a file under the user directory and reports the result
   * through CoverLoadListener.
   */
  private BitmapLoader coverLoader;
  /**
   * True while an UpdateChecker run is in flight. checkUpdates does nothing while it is set, and
   * SyncCallback.onFinish clears it.
   */
  boolean syncing;
  /**
   * Index of the tab shown, from 0 to 3. Grid callbacks compare it with their own tab so that a
   * hidden grid never changes the hint.
   */
  int mode;
  /**
   * syncStartTime of the last check that covered every id, as set by SyncCallback.onFinish. While
   * it is zero, the next check runs regardless of the five-minute window.
   */
  long lastSyncTime;
  /**
   * elapsedRealtime taken each time checkUpdates gets past the syncing test, even when the window
   * then skips the check.
   */
  long syncStartTime = 0L;
  /**
   * At most one checker is held; starting a new check cancels the previous one.
   */
  UpdateChecker syncTask;
  /**
   * Told unsyncedCount after an accepted userGrid load, but only when that count is above zero.
   */
  PageCountListener countListener;
  HDViewUserMangaGrid userGrid;
  HDViewUserMangaGrid favoriteGrid;
  private SyncStateListener syncStateListener;
  /**
   * currentTimeMillis of the latest loadUserManga call. Each LoadCallback keeps its own copy and
   * drops its result when the two differ.
   */
  long loadStamp;
  private HDViewUserDownloadGrid downloadGrid;
  private HDViewLocalMangaGrid localGrid;
  private TextView hintView;
  private UserGridCallback userGridCallback = new UserGridCallback(this);
  private LocalGridCallback localGridCallback = new LocalGridCallback(this);
  private HomeMangaClickListener itemClickListener = new HomeMangaClickListener(this);
  /**
   * Number of loaded history rows with upFlag set. MangaListLoader.load resets it and counts it on
   * each load.
   */
  int unsyncedCount = 0;
  SyncCallback syncCallback = new SyncCallback(this);
  private TextView nameView;
  ImageView avatarView;
  private TextView countView;
  /**
   * The delayed RefreshTask still waiting, kept so that a newer visibility change can remove it
   * before posting another.
   */
  private Runnable pendingRefresh;
  private Handler delayHandler = new Handler();
  /**
   * Created in initViews and nulled in release; SyncStateListener posts to it only while it is
   * non-null.
   */
  Handler uiHandler;
  /**
   * userGrid size after the last accepted load.
   */
  int itemCount;
  /**
   * Needed to start the directory picker for a result; while it is null, the pick-directory click
   * does nothing.
   */
  private Activity activity;
  private LinearLayout userEntry;
  private LinearLayout settingsEntry;
  private LinearLayout pickDirEntry;
  private ViewSwitchPagerTabbar tabbar;

  public HomeView(Context context)
  {
    super(context);
  }

  /**
   * Clears the read flag for mangaId in the history table, skipping that step if the table fails
   * to open. favoriteGrid is reloaded in either case.
   */
  final void deleteFavorite(int mangaId)
  {
    HistoryTable table = new HistoryTable2();
    if (table.open(getContext()))
    {
      table.clearReadFlag(mangaId);
      table.close();
    }
    loadUserGrid();
  }

  final void openMangaDetail(int mangaId, String mangaName)
  {
    Intent intent = new Intent(getContext(), HDActivityMangaDetail.class);
    intent.putExtra("mid", mangaId);
    intent.putExtra("mname", mangaName);
    getContext().startActivity(intent);
  }

  // Skips the check when one ran within the last five minutes, unless forced.
  final void checkUpdates(boolean force)
  {
    if (!this.syncing)
    {
      this.syncStartTime = SystemClock.elapsedRealtime();
      // Example: with lastSyncTime 1,000,000 and now 1,200,000 the gap is 200,000 ms, under
      // 300000, so the check is skipped unless forced.
      if (force || this.lastSyncTime == 0L || Math.abs(this.syncStartTime - this.lastSyncTime) >= 300000L)
      {
        // Cancels any earlier checker still held, so that only one reports to syncCallback.
        if (this.syncTask != null)
          this.syncTask.cancelCheck();
        // Set before the checker starts, so a second call during the run returns at once.
        this.syncing = true;
        this.syncTask = new UpdateChecker(getContext().getApplicationContext());
        this.syncTask.setListener(this.syncCallback);
        // Checks the ids currently in userGrid, whichever tab is shown.
        this.syncTask.checkUpdate(this.userGrid.getItemIds(), false);
      }
    }
  }

  /**
   * 0 is View.VISIBLE. This is a no-op until initViews has found hintView.
   */
  final void showHint(String text)
  {
    if (this.hintView != null)
    {
      this.hintView.setVisibility(0);
      this.hintView.setText(text);
    }
  }

  /**
   * A negative count hides the label (8 is View.GONE). Zero or above shows it formatted; for
   * example, 5 fills home_manga_count with 5.
   */
  final void showCount(int count)
  {
    if (this.countView != null)
    {
      if (count < 0)
      {
        this.countView.setVisibility(8);
      }
      else
      {
        this.countView.setVisibility(0);
        this.countView.setText(getContext().getString(R.string.home_manga_count, Integer.valueOf(count)));
      }
    }
  }

  /**
   * The item leaves userGrid only when DownloadUtil.deleteTask reports success. The count then
   * updates, and on tab 0 an emptied grid shows the no-favorites hint.
   */
  final void deleteUserManga(int mangaId)
  {
    if (DownloadUtil.deleteTask(getContext(), mangaId))
    {
      this.userGrid.removeItem(mangaId);
      this.userGrid.notifyDataChanged();
      int count = this.userGrid.getItemCount();
      showCount(count);
      if ((this.mode == 0) && (count == 0))
        showHint(getContext().getString(R.string.home_hint_no_favorites));
    }
  }

  /**
   * The dialog is not cancelable, so it closes only through its buttons: OK goes to
   * ClearConfirmListener and Cancel goes to ClearConfirmCancelListener.
   */
  final void showClearConfirm()
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    builder.setCancelable(false);
    builder.setTitle(R.string.dialog_title_notice);
    builder.setMessage(R.string.history_clear_confirm);
    builder.setCancelable(false);
    builder.setPositiveButton(getContext().getString(R.string.dialog_ok), new ClearConfirmListener(this));
    builder.setNegativeButton(getContext().getString(R.string.dialog_cancel), new ClearConfirmCancelListener(this));
    builder.show();
  }

  /**
   * Shows the shelf count from the history table, or 0 when the table fails to open.
   */
  private void updateCountFromStore()
  {
    int count = 0;
    HistoryTable table = new HistoryTable2();
    if (table.open(getContext()))
    {
      count = table.countShelf();
      table.close();
    }
    showCount(count);
  }

  /**
   * Reloads favoriteGrid, the tab 2 grid; UserGridCallback handles the hint afterwards.
   */
  final void loadUserGrid()
  {
    if (this.favoriteGrid != null)
      this.favoriteGrid.reload(this.userGridCallback);
  }

  private void loadLocalGrid()
  {
    if (this.localGrid != null)
      this.localGrid.reload(this.localGridCallback);
  }

  /**
   * Asks downloadGrid for its next page; refreshDownloads is the path for a full reload.
   */
  private void loadDownloadGrid()
  {
    if (this.downloadGrid != null)
      this.downloadGrid.loadNextPage();
  }

  /**
   * Hides the hint only when it is currently visible; with no hintView it does nothing.
   */
  final void hideHint()
  {
    if ((this.hintView != null) && (this.hintView.getVisibility() == 0))
      this.hintView.setVisibility(8);
  }

  @Override
  public final View asView()
  {
    return this;
  }

  /**
   * The reason goes to LoadCallback and picks what follows the load: 0 updates only the count and
   * hint, 1 also reports the list and then syncs or checks updates, and 2 checks updates. Stamping
   * before the reload means a slower, older callback sees a newer loadStamp and drops its result.
   */
  public final void loadUserManga(int reason)
  {
    this.loadStamp = System.currentTimeMillis();
    LoadCallback loadCallback = new LoadCallback(this, this.loadStamp, reason);
    if (this.userGrid != null)
    {
      this.userGrid.resetPages();
      this.userGrid.reload(loadCallback);
    }
  }

  /**
   * Reselecting the shown tab is ignored, as are calls before initViews. All four grids are hidden
   * and download paging is turned off, then only the chosen grid is shown and loaded.
   */
  @Override
  public final void onTabChanged(int index, int tab)
  {
    if ((this.mode != tab) && (this.userGrid != null) && (this.favoriteGrid != null))
    {
      this.mode = tab;
      hideHint();
      this.favoriteGrid.setVisibility(8);
      this.userGrid.setVisibility(8);
      this.downloadGrid.setVisibility(8);
      this.localGrid.setVisibility(8);
      this.downloadGrid.setLoadEnabled(false);
      // Tab 3 swaps the settings entry for the pick-directory entry and returns early. Every other
      // tab restores the settings entry below.
      if (tab == 3)
      {
        this.localGrid.setVisibility(0);
        loadLocalGrid();
        this.settingsEntry.setVisibility(8);
        this.pickDirEntry.setVisibility(0);
        return;
      }
      if (tab == 2)
      {
        this.favoriteGrid.setVisibility(0);
        loadUserGrid();
      }
      else if (tab == 1)
      {
        // Download paging is re-enabled only here, while tab 1 is shown.
        this.downloadGrid.setLoadEnabled(true);
        this.downloadGrid.setVisibility(0);
        loadDownloadGrid();
      }
      else
      {
        this.userGrid.setVisibility(0);
        loadUserManga(0);
      }
      this.settingsEntry.setVisibility(0);
      this.pickDirEntry.setVisibility(8);
    }
  }

  // Request code 10 is the directory picker started from the pick-directory entry.
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // -1 is Activity.RESULT_OK; a canceled picker or any other request code does nothing.
    if ((requestCode == 10) && (resultCode == -1))
    {
      String path = data.getStringExtra("result_path");
      // An empty or missing path is ignored, as is a result that arrives before initViews.
      if ((!TextUtils.isEmpty(path)) && (this.localGrid != null)) {
        this.localGrid.removeManga(path);
      }
    }
  }

  public final void setActivity(Activity activity)
  {
    this.activity = activity;
  }

  public final void setCountListener(PageCountListener countListener)
  {
    this.countListener = countListener;
  }

  /**
   * When true, it re-enables download paging on tab 1 and schedules a single reload 500 ms later,
   * replacing any reload still pending so that rapid calls collapse into one. When false, download
   * paging stops whatever the tab.
   */
  @Override
  public final void onVisibilityChanged(boolean refreshing)
  {
    if (refreshing)
    {
      if ((this.mode == 1) && (this.downloadGrid != null)) {
        this.downloadGrid.setLoadEnabled(true);
      }
      if (this.pendingRefresh != null) {
        this.delayHandler.removeCallbacks(this.pendingRefresh);
      }
      this.pendingRefresh = new RefreshTask(this);
      this.delayHandler.postDelayed(this.pendingRefresh, 500L);
      return;
    }
    if (this.downloadGrid != null) {
      this.downloadGrid.setLoadEnabled(false);
    }
  }

  /**
   * Reloads the shown tab at once, without the 500 ms delay used on becoming visible.
   */
  @Override
  public final void refresh()
  {
    reloadCurrentMode();
  }

  /**
   * Must run before tab changes, reloads or login updates have any effect, since those paths work
   * on the views found here.
   */
  public final void initViews()
  {
    LayoutInflater.from(getContext()).inflate(R.layout.hd_view_user_manga, this, true);
    this.hintView = ((TextView)findViewById(R.id.empty_view));
    this.tabbar = ((ViewSwitchPagerTabbar)findViewById(R.id.tabbar));
    DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
    // Takes the shorter screen side in pixels and converts it to dp (px × 160 / dpi). Example:
    // 1200 px at 320 dpi gives 600 dp, which is under 720, so the tabs are narrowed.
    int shortSide = displayMetrics.widthPixels;
    if (displayMetrics.widthPixels >= displayMetrics.heightPixels) {
      shortSide = displayMetrics.heightPixels;
    }
    if (shortSide * 160 / displayMetrics.densityDpi < 720) {
      this.tabbar.setNarrowTabWidth();
    }
    // The order of addTab fixes the mode numbers used throughout: favorites 0, downloads 1,
    // history 2, local 3.
    this.tabbar.setTabCount(4);
    this.tabbar.addTab(getResources().getString(R.string.home_tab_favorites));
    this.tabbar.addTab(getResources().getString(R.string.home_tab_downloads));
    this.tabbar.addTab(getResources().getString(R.string.home_tab_history));
    this.tabbar.addTab(getResources().getString(R.string.home_tab_local));
    this.tabbar.setCurrentTab(0);
    this.tabbar.setOnTabSelectListener(this);
    this.syncStateListener = new SyncStateListener(this);
    HistorySyncManager.getInstance().addListener(this.syncStateListener);
    this.userGrid = ((HDViewUserMangaGrid)findViewById(R.id.user_grid));
    this.userGrid.clearAdapter();
    // userGrid and favoriteGrid share the same loader type. Source type 0 reads the shelf by
    // update, and 2 reads unread items.
    this.userGrid.setDataProvider(new MangaListLoader(this, 0));
    this.userGrid.setOnItemClickListener(this.itemClickListener);
    this.userGrid.setOnItemLongClickListener(new MangaItemLongClickListener(this, 0));
    this.favoriteGrid = ((HDViewUserMangaGrid)findViewById(R.id.favorite_grid));
    this.favoriteGrid.clearAdapter();
    this.favoriteGrid.setDataProvider(new MangaListLoader(this, 2));
    this.favoriteGrid.setOnItemClickListener(this.itemClickListener);
    this.favoriteGrid.setOnItemLongClickListener(new MangaItemLongClickListener(this, 2));
    this.favoriteGrid.setVisibility(8);
    this.downloadGrid = ((HDViewUserDownloadGrid)findViewById(R.id.download_grid));
    this.downloadGrid.clearAdapter();
    this.downloadGrid.setStateListener(new DownloadGridListener(this));
    this.downloadGrid.setVisibility(8);
    this.localGrid = ((HDViewLocalMangaGrid)findViewById(R.id.local_grid));
    this.localGrid.clearAdapter();
    this.localGrid.setVisibility(8);
    // localGrid starts loading here even though it stays hidden until tab 3.
    this.localGrid.startLoad(this.localGridCallback);
    // Until this handler exists, SyncStateListener drops the events it receives.
    this.uiHandler = new Handler();
    this.coverLoader = new BitmapLoader();
    this.coverLoader.setListener(new CoverLoadListener(this));
    this.userEntry = ((LinearLayout)findViewById(R.id.user_entry));
    this.userEntry.setOnClickListener(this);
    this.avatarView = ((ImageView)findViewById(R.id.avatar_view));
    this.nameView = ((TextView)findViewById(R.id.name_view));
    this.countView = ((TextView)findViewById(R.id.home_view_count_view));
    this.settingsEntry = ((LinearLayout)findViewById(R.id.settings_entry));
    this.settingsEntry.setOnClickListener(this);
    this.pickDirEntry = ((LinearLayout)findViewById(R.id.pick_dir_entry));
    this.pickDirEntry.setOnClickListener(this);
    UserSessionManager.getInstance().addListener(this.loginListener);
    // Fills in the name and avatar for the current session; later changes arrive through
    // loginListener.
    updateLoginState();
  }

  @Override
  public final void onClick(View view)
  {
    // The user entry opens the user center when logged in and the login screen otherwise. The
    // pick-directory entry falls out of the switch and starts the picker with request code 10.
    switch (view.getId())
    {
    default:
      return;
    case R.id.user_entry:
      UserSessionManager sessionManager = UserSessionManager.getInstance();
      if (sessionManager.isLoggedIn())
      {
        Intent centerIntent = new Intent(getContext(), HDActivityUserCenter.class);
        getContext().startActivity(centerIntent);
        return;
      }
      Intent loginIntent = new Intent(getContext(), HDActivityLogin.class);
      getContext().startActivity(loginIntent);
      return;
    case R.id.settings_entry:
      Intent settingIntent = new Intent(getContext(), HDActivitySetting.class);
      getContext().startActivity(settingIntent);
      return;
    case R.id.pick_dir_entry:
    }
    if (this.activity != null)
      this.activity.startActivityForResult(new Intent(getContext(), HDActivitySelectDirectory.class), 10);
  }

  /**
   * Stops any update check and unregisters from HistorySyncManager and UserSessionManager, so they
   * no longer call this view. Nulling userGrid, favoriteGrid and uiHandler makes late callbacks
   * and posted tasks return without touching views.
   */
  public final void release()
  {
    if (this.tabbar != null)
      this.tabbar.reset();
    if (this.userGrid != null)
      this.userGrid.release();
    if (this.favoriteGrid != null)
      this.favoriteGrid.release();
    if (this.downloadGrid != null)
      this.downloadGrid.release();
    if (this.localGrid != null)
      this.localGrid.release();
    if (this.syncStateListener != null)
      HistorySyncManager.getInstance().removeListener(this.syncStateListener);
    this.syncStateListener = null;
    if (this.syncTask != null)
    {
      this.syncTask.cancelCheck();
      this.syncTask.setListener((UpdateListener) null);
      this.syncTask = null;
    }
    this.userGrid = null;
    this.favoriteGrid = null;
    this.tabbar = null;
    this.uiHandler = null;
    this.countListener = null;
    this.activity = null;
    UserSessionManager.getInstance().removeListener(this.loginListener);
  }

  /**
   * Tabs 1 and 2 also refresh the count from the history table, tab 0 gets its count from
   * LoadCallback, and tab 3 leaves the count as it is.
   */
  public final void reloadCurrentMode()
  {
    if (this.mode == 3)
    {
      loadLocalGrid();
      return;
    }
    if (this.mode == 2)
    {
      updateCountFromStore();
      loadUserGrid();
      return;
    }
    if (this.mode == 1)
    {
      updateCountFromStore();
      loadDownloadGrid();
      return;
    }
    // Reason 1 makes LoadCallback report the list, then sync when logged in or check updates when
    // logged out.
    loadUserManga(1);
  }

  /**
   * When logged in, it shows the session's desc and queues the session URL's image. The file is
   * named from that URL plus .jpg, under the user directory for the session type. When logged out,
   * it shows the default image and the not-logged-in text.
   */
  public final void updateLoginState()
  {
    UserSessionManager sessionManager = UserSessionManager.getInstance();
    if (sessionManager.isLoggedIn())
    {
      this.nameView.setText(UserSessionManager.getInstance().getSession().getDesc());
      String path = AppPaths.getUserDir(UserSessionManager.getInstance().getSession().getType()) + FileNameUtil.toFileName(UserSessionManager.getInstance().getSession().getUrl()) + ".jpg";
      this.coverLoader.addTask("", UserSessionManager.getInstance().getSession().getUrl(), path);
      return;
    }
    this.avatarView.setImageResource(R.drawable.hd_def_proimg);
    this.nameView.setText(R.string.home_not_logged_in);
  }

  public final void applyColumnCount()
  {
    // userGrid, favoriteGrid and downloadGrid share one column count, while localGrid uses its own
    // resource.
    int columns = getResources().getInteger(R.integer.hd_manga_grid_num_columns);
    if (this.favoriteGrid != null)
      this.favoriteGrid.setColumns(columns);
    if (this.userGrid != null)
      this.userGrid.setColumns(columns);
    if (this.downloadGrid != null)
      this.downloadGrid.setColumns(columns);
    int localColumns = getResources().getInteger(R.integer.hd_local_manga_directory_grid_num_columns);
    if (this.localGrid != null)
      this.localGrid.setColumns(localColumns);
  }

  /**
   * Selects tab 1, the downloadGrid tab, once the tabbar exists.
   */
  public final void selectTab()
  {
    if (this.tabbar != null)
      this.tabbar.setCurrentTab(1);
  }

  public final void refreshDownloads()
  {
    // Fully reloads downloadGrid, but only while tab 1 is shown.
    if ((this.mode == 1) && (this.downloadGrid != null))
      this.downloadGrid.reload();
  }
}
