/*
 * Hosts the app's four main screens as tabs, each tab an activity started by class name. Tab
 * switches come from custom bottom-bar icons or action-bar menu items, and all of them go through
 * selectTab and updateTabIcon. onCreate picks the starting tab (home, or recommend when the
 * start-page preference and network allow), binds ServiceMain, runs the offline import check and
 * the update check, and passes launch extras to handleIntent, which onNewIntent also uses. A back
 * press either moves the task to the background or, with the manual-quit preference, leads to a
 * confirm dialog or a two-press exit ending in exitApp. The static nested listeners reach the
 * activity through weak references and do nothing once it has been collected.
 */
package cn.elvetro.manga.hd;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.manga.hd.view.HDActivityFeedback;
import cn.elvetro.manga.hd.view.HDActivityFeedbackConversation;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.CacheCallback;
import cn.elvetro.manga.logic.ChannelHelper;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.OfflineChecker;
import cn.elvetro.manga.logic.ReadingEntry;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.service.DownloadController2;
import cn.elvetro.manga.service.DownloadManagerApi;
import cn.elvetro.manga.service.ServiceControl;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.AppSettings;
import cn.elvetro.manga.util.Broadcaster;
import cn.elvetro.manga.util.FeedbackListener;
import cn.elvetro.manga.util.FeedbackSync;
import cn.elvetro.manga.util.FeedbackTags;
import cn.elvetro.manga.util.StorageUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityMain extends TabActivity implements FeedbackListener
{
	/**
	 * Bound in onCreate, then released and unbound in onDestroy.
	 */
	private MainServiceConnection serviceConnection;
	private UpdateChecker updateChecker;
	ServiceControl serviceHandle;
	/**
	 * Null until assigned elsewhere, as is serviceManager; exitApp and handleBackKey null-check
	 * both and treat a null one as having no tasks.
	 */
	DownloadManagerApi taskService = null;
	DownloadController2 serviceManager;
	private FeedbackSync mainHelper;
	private TabHost tabHost;
	/**
	 * Static flag for the two-press exit: the first back press sets it and ExitResetTask clears it
	 * 2 seconds later.
	 */
	static boolean exitPending = false;
	/**
	 * Holds a tab button view id from tabButtonIds, not an index; 0 means no tab has been selected
	 * yet.
	 */
	private int currentTabId = 0;
	/**
	 * The arrays below are parallel to tabTags, so index i of each refers to the same tab;
	 * indexOfTabButton maps a view id to that index.
	 */
	private String[] tabTags = { "home", "recommend", "search", "more" };
	private final int[] tabButtonIds = { R.id.home, R.id.recommend, R.id.search, R.id.more };
	private final int[] tabTitleIds = { R.string.home_tab_btn, R.string.recommend_tab_btn, R.string.search_tab_btn, R.string.more_tab_btn };
	/**
	 * Not final because onCreate may replace it, and selectedIcons, with the alternate sets.
	 */
	private int[] normalIcons = { R.drawable.tab_home_normal,
			R.drawable.tab_recommend_normal,
			R.drawable.tab_search_normal,
			R.drawable.tab_more_normal };

	private int[] selectedIcons = { R.drawable.tab_home_activated,
			R.drawable.tab_recommend_activated,
			R.drawable.tab_search_activated,
			R.drawable.tab_more_activated };
	private final int[] alternateNormalIcons = { R.drawable.tab_home_normal_alternate,
			R.drawable.tab_recommend_normal_alternate,
			R.drawable.tab_search_normal_alternate,
			R.drawable.tab_more_normal_alternate };

	private final int[] alternateSelectedIcons = { R.drawable.tab_home_activated_alternate,
			R.drawable.tab_recommend_activated_alternate,
			R.drawable.tab_search_activated_alternate,
			R.drawable.tab_more_activated_alternate };

	private ImageView[] tabIcons = new ImageView[tabButtonIds.length];
	private int[] menuViewIds = { R.id.downloadmanager, R.id.localmanga, R.id.setting, R.id.update, R.id.feedback, R.id.about };
	/**
	 * Set in onCreate when recommend is the start tab and the shelf has updated entries. While it
	 * is true, the unselected home icon shows tab_home_hint.
	 */
	private boolean showHomeBadge = false;
	String pendingText = "";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Must run before the AppSettings queries below, which decide the action-bar and tab
		// layout.
		AppSettings.init(this);

		setContentView(R.layout.main);

		boolean largeIcon = false;
		if (AppSettings.hasActionBar()) {
	        // The alternate icon sets are used only on ICE_CREAM_SANDWICH or later, and only for
	        // the model strings M040 and M045.
	        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	        	String model = android.os.Build.MODEL;
	    		if (model.equals("M040") || model.equals("M045")){
	    			largeIcon = true;
	    		}
	        }

	        if (largeIcon) {
	        	normalIcons = alternateNormalIcons;
	        	selectedIcons = alternateSelectedIcons;
	        }

			// Without action-bar tabs the bottom bar of icons is shown; with them, the tabs become
			// menu items built in onCreateOptionsMenu.
			if (!AppSettings.useActionBarTabs()) {
				LinearLayout bottomBar = (LinearLayout) findViewById(R.id.bottombar);
				if (bottomBar != null) {
					bottomBar.setVisibility(View.VISIBLE);
				}
			} else {
				AppSettings.setupActionBar(this);
			}
			// setBackButtonDrawable is looked up by reflection and every exception is swallowed,
			// so where the call fails the default back drawable stays.
			if (AppSettings.needsBackButtonDrawable() && getActionBar() != null) {
				ActionBar ab = getActionBar();
				Class  cl;
				try {
					cl = Class.forName("android.app.ActionBar");
					Method method;
					try {
						method = cl.getMethod("setBackButtonDrawable", Drawable.class);
						try {
							Drawable drawable = getResources().getDrawable(R.drawable.action_bar_back);
							method.invoke(ab, drawable);
						} catch (IllegalArgumentException e) {						
						} catch (Resources.NotFoundException e) {							
						} catch (IllegalAccessException e) {
						} catch (InvocationTargetException e) {
						} 
					} catch (NoSuchMethodException e) {
					}
				} catch (ClassNotFoundException e) {
				}
			}
		}

		// Each name is appended to the package name, so the entry at index i must match
		// tabTags[i].
		String[] classes = { ".ActivityHome",
				".ActivityRecommend",
				".ActivitySearch",
				".ActivityMore2" };

		Intent[] intents = new Intent[classes.length];

		// dTab is the start tab index: 0 when the swtofav extra is true, otherwise -1 until the
		// loop chooses. Example: swtofav false, start page "1", network available and the history
		// table opens, so dTab becomes 1 and recommend is shown.
		int dTab = getIntent().getBooleanExtra("swtofav", false) ? 0 : -1;
		tabHost = getTabHost();
		TabHost tabHost = this.tabHost;
		String pkgName = getPackageName();
		int i;
		for (i = 0; i < tabButtonIds.length; i++) {
			tabIcons[i] = (ImageView) findViewById(tabButtonIds[i]);
			intents[i] = new Intent();
			intents[i].setClassName(pkgName, String.format("%s%s", pkgName, classes[i]));
			tabHost.addTab(tabHost.newTabSpec(tabTags[i]).setIndicator("").setContent(intents[i]));

			if (classes[i].equals(".ActivityRecommend")){
				if(dTab == -1){
					// Recommend becomes the start tab only when the start page is "1", the network
					// type is nonzero and the history table opens; otherwise dTab keeps its value
					// and home is shown.
					if(AppPreferences.getInstance().getStartPage(this).equals("1") && NetworkState.getInstance().getNetworkType() != 0){
						HistoryTable2 history = new HistoryTable2();
						if(history.open(this)){
							// With an empty shelf, AccountManager.promptOnStart is set except on
							// the google and google2 channels; with a non-empty shelf, the home
							// badge follows the count of updated entries.
							if(history.countShelf() <= 0){
								if(!ChannelHelper.getChannel().equals("google2") && !ChannelHelper.getChannel().equals("google"))
									AccountManager.promptOnStart = true;
							}else{
								showHomeBadge = history.countUpdated() > 0;
							}
							history.close();
							dTab = i;
						}
					}
				}
			}

			// Each icon's listener passes its view id to selectTab.
			tabIcons[i].setOnClickListener(new TabClickListener(this));
		}

		// currentTabId is still 0 here and no generated resource id is 0, so indexOfTabButton
		// returns -1 and this call only hides the soft keyboard.
		updateTabIcon(currentTabId, false);
		// Only the recommend index can be greater than 0 here, because both -1 and 0 fall through
		// to the home branch.
		if (dTab > 0) {
			tabHost.setCurrentTabByTag(tabTags[dTab]);
			currentTabId = R.id.recommend;
			// Redraws the unselected home icon so the badge shows.
			if (showHomeBadge){
				updateTabIcon(R.id.home, false);
			}
		} else {
			tabHost.setCurrentTabByTag(tabTags[0]);
			currentTabId = R.id.home;
		}
		updateTabIcon(currentTabId, true);
		mainHelper = new FeedbackSync(this);
        mainHelper.setListener(this);

		// BIND_AUTO_CREATE creates the service if it is not running; onDestroy unbinds it.
		Intent serviceIntent = new Intent(this, ServiceMain.class);
		serviceConnection = new MainServiceConnection(this);
		bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);

		// The dialog cannot be cancelled, so the user must choose: Login queues a history sync for
		// the session type, and Logout ends the session.
		if (UserSessionManager.getInstance().isLoggedIn() && !UserSessionManager.getInstance().isAutoLogin()) {
			// 用户已经登录但没有启用自动登录
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setTitle(this.getString(R.string.label_account_no_autologin));
			builder.setCancelable(false);
			builder.setPositiveButton(R.string.account_text_login, new LoginDialogOkListener(this));
			builder.setNegativeButton(R.string.account_text_logout, new LoginDialogCancelListener(this));
			builder.show();
		}

		// The paths from the import_pack_paths extra, possibly null, go to OfflineChecker; on
		// success ImportCallback switches to the favorites page.
		ArrayList<String> scanDirList = getIntent().getStringArrayListExtra("import_pack_paths");
		OfflineChecker offlineChecker = new OfflineChecker();
		offlineChecker.start(true, ActivityMain.this, new ImportCallback(this), scanDirList);
		// The launching intent gets the same handling that onNewIntent gives later intents.
		handleIntent(this.getIntent());

		//检查更新
		updateChecker = new UpdateChecker();
		updateChecker.check(this, true);
	}

	/**
	 * Deselects the previous icon, selects the new one and switches content by tag. An id that is
	 * not in tabButtonIds still becomes currentTabId but leaves the shown tab unchanged.
	 */
	private void selectTab(int tabId) {
		if(currentTabId!=0){
			updateTabIcon(currentTabId, false);
		}

		currentTabId = tabId;
		updateTabIcon(currentTabId, true);
		int index = indexOfTabButton(currentTabId);
		if (index >= 0) {
			tabHost.setCurrentTabByTag(tabTags[index]);
		}
		// Visiting home through here clears the badge, so the next deselect shows the normal home
		// icon.
		if (index == 0 && showHomeBadge){
			showHomeBadge = false;
		}
	}

	private void updateTabIcon(int tabId, boolean selected) {
		// Every icon update first hides the soft keyboard of whatever view has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

		int index = indexOfTabButton(tabId);
		if (index < 0) {
			return;
		}
		// The badge replaces only the unselected home icon; a selected home always shows its
		// activated icon.
		if (index == 0 && !selected && showHomeBadge){
			tabIcons[index].setImageResource(R.drawable.tab_home_hint);
		}else{
			tabIcons[index].setImageResource(selected ? selectedIcons[index] : normalIcons[index]);
		}
		// With action-bar tabs the icons live in the options menu, so invalidating it makes
		// onCreateOptionsMenu rebuild them with the new selection.
		if (AppSettings.hasActionBar() && AppSettings.useActionBarTabs()) {
			Window window = getWindow();
			window.invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
		}
	}

	private void handleIntent(Intent intent)
	{
		// A positive detail extra opens that manga's detail page. The extra is removed first, so
		// handling the same intent object again does not reopen it.
		int detailId = intent.getIntExtra("detail", 0);
		if(detailId > 0)
		{
			intent.removeExtra("detail");
			intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
			LinkAction la = new LinkAction(this, LinkAction.TYPE_DETAIL, String.valueOf(detailId));
			la.openDetail(Constants.SOURCE_MAIN, "");
		}
		else if (intent.hasExtra("ndef"))
		{
			// The home tab must be current before getCurrentActivity is cast to ActivityHome; on
			// any other tab the cast fails.
			showHomeTab();
			ActivityHome activityHome = (ActivityHome) getCurrentActivity();
			Parcelable msgs[] = intent.getParcelableArrayExtra("ndef");
			activityHome.switchToPage(0);
			activityHome.getCurrentActivity();
			ActivityFavorite.handleNdefMessages(msgs);
		}
	}

	// 记录阅读历史并打开阅读器
	static void openReader(ActivityMain main, ReadingEntry entry)
	{
		// Records the reading position, then starts the reader. If the history table fails to
		// open, nothing is recorded and the reader is not started.
		HistoryTable2 history = new HistoryTable2();
		if (history.open(main)) {
			// A non-empty second line of chapterTitles wins. Example: "Ch 5\nFinale" gives
			// "Finale", while "Ch 5" or "Ch 5\n" gives "Ch 5", because split drops trailing empty
			// strings.
			String[] lines = entry.chapterTitles.split("\n");
			String chapterTitle = lines.length > 0 ? lines[0] : "";
			String secondLine = lines.length > 1 ? lines[1] : "";
			if (secondLine.length() != 0) {
				chapterTitle = secondLine;
			}
			HistoryItem record = history.getById(entry.mangaId);
			// A new manga is inserted through insertAndTrim. A known manga is updated only when
			// the chapter id changed, so reopening the same chapter writes nothing.
			if (record == null) {
				history.insertAndTrim(entry.mangaId, entry.name, entry.chapterId, chapterTitle, "", 0, "0", 0);
			} else if (entry.chapterId != record.cid) {
				history.updateChapter(entry.mangaId, entry.chapterId, 0, chapterTitle);
			}
			history.close();
			// For a logged-in user, HistorySyncManager also saves the position asynchronously for
			// the session type, with progress 0.
			if (UserSessionManager.getInstance().isLoggedIn()) {
				HistorySyncManager.getInstance().saveRecordAsync(UserSessionManager.getInstance().getSession().getType(), entry.mangaId, entry.chapterId, 0);
			}
			Intent intent = new Intent(main, ActivityBukaReader.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putInt("mid", entry.mangaId);
			intent.putExtras(bundle);
			main.startActivity(intent);
		}
	}

	// 下载目录不可用时切换到默认目录，并在后台迁移原目录
	static void checkDownloadPath(ActivityMain main)
	{
		// Runs only while the SD card is mounted. Otherwise the handled flag stays unset and the
		// check repeats on a later call.
		if (AppPaths.isSdCardMounted()) {
			if (!AppPreferences.getInstance().isAndroid44SdcardHandled(main)) {
				String path = AppPreferences.getInstance().getDownloadAppPath();
				// A path that is neither valid storage nor a secondary path is replaced by the
				// secondary external path. The old path goes to a DownloadPathTask on a new thread
				// only when the new path is non-empty and was saved.
				if (!StorageUtil.isValidStoragePath(path) && !StorageUtil.isSecondaryPath(main, path)) {
					String defaultPath = StorageUtil.getSecondaryExternalPath(main);
					if (!TextUtils.isEmpty(defaultPath) && AppPreferences.getInstance().setDownloadAppPath(defaultPath)) {
						new Thread(new DownloadPathTask(main, path)).start();
					}
				}
				// Marked as handled whether or not the path changed, so the check does not repeat.
				AppPreferences.getInstance().setDealAndroid44Sdcard(main);
			}
		}
	}

	/**
	 * Linear search over the four ids; returns -1 for any id that is not a tab button, including
	 * 0.
	 */
	private int indexOfTabButton(int tabView) {
		int i;
		for (i = 0; i < tabButtonIds.length; ++i) {
			if (tabButtonIds[i] == tabView) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// With action-bar tabs, one always-shown item per tab is added in group 0, its icon
		// depending on whether it is currentTabId. onOptionsItemSelected uses group 0 to tell tab
		// items apart.
		if(AppSettings.hasActionBar() && AppSettings.useActionBarTabs()){
			super.onCreateOptionsMenu(menu);
			if(AppSettings.hasActionBar() && AppSettings.useActionBarTabs()) {
				int entry = indexOfTabButton(currentTabId);
				MenuItem item;

				for (int i = 0; i < tabButtonIds.length; ++i) {
					if(i==4){
						break;
					}
					item = menu.add(0, tabButtonIds[i], 0, getString(tabTitleIds[i]));
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(entry == i ? selectedIcons[i] : normalIcons[i]);
				}
			}
			return true;
		}else{
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		super.onOptionsItemSelected(item);
		// Group 0 items carry tab view ids and go straight to selectTab. Other groups use item ids
		// 0 to 5 for the download manager, local manga, settings, update check, feedback and
		// about.
		if(item.getGroupId() == 0){
			selectTab(item.getItemId());
		}else{
			Intent intent;
			switch (item.getItemId())
			{
				case 0:
				{
					intent = new Intent(this, ActivityDownload.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(intent);
				}
				break;
				case 1:
				{
					intent = new Intent(this, ActivityLocalMangaDir.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					this.startActivity(intent);
				}
				break;
				case 3:
					UpdateChecker checker = new UpdateChecker();
					checker.check(this, false);
					break;
				case 2:
					intent = new Intent(this, ActivitySetting.class);
					this.startActivity(intent);
					break;
				case 4:
					intent = new Intent(this, HDActivityFeedback.class);
					this.startActivity(intent);
					break;
				case 5:
					intent = new Intent(this, ActivityBukaInfo2.class);
					this.startActivity(intent);
					break;
				default:
					break;
			}
		}
		return true;
	}

	/**
	 * Stops download tasks and the controller if present, then finishes. ServiceMain is stopped
	 * only when the updateNotify preference is false, so it stays running when that preference is
	 * true or unset.
	 */
	final void exitApp()
	{
		if (taskService != null)
			taskService.stopAll();
		if (serviceManager != null)
			serviceManager.stop();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		boolean updateNotify = preferences.getBoolean("updateNotify", true);
		if (!updateNotify)
		{
			Intent intent = new Intent(this, ServiceMain.class);
			stopService(intent);
		}
		finish();
	}

	/**
	 * Unlike selectTab, this leaves showHomeBadge set, so the badge returns when home is later
	 * deselected.
	 */
	private void showHomeTab() {
		tabHost.setCurrentTabByTag(tabTags[0]);
		updateTabIcon(currentTabId, false);
		this.currentTabId = R.id.home;
		updateTabIcon(currentTabId, true);
	}

	static class ExitConfirmListener implements DialogInterface.OnClickListener
	{
		/**
		 * A weak reference keeps a pending dialog from holding a finished activity; onClick
		 * returns once the activity has been collected.
		 */
		private WeakReference<ActivityMain> activity;
		private CheckBox cbExitManually;

		public ExitConfirmListener(ActivityMain activity, CheckBox cbExitManually) {
			this.activity = new WeakReference<ActivityMain>(activity);
			this.cbExitManually = cbExitManually;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActivityMain mainActivity = activity.get();
			if (mainActivity == null)
				return;
			// A checked box stores pressBackToQuit as true before exiting.
			if (cbExitManually.isChecked()) {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mainActivity);
				pref.edit().putBoolean("pressBackToQuit", true).commit();
			}

			mainActivity.exitApp();
		}

	}

	static class TabClickListener implements View.OnClickListener{
		private WeakReference<ActivityMain> activity;

		public TabClickListener(ActivityMain activity) {
			this.activity = new WeakReference<ActivityMain>(activity);
		}

		@Override
		public void onClick(View v) {
			ActivityMain mainActivity = activity.get();
			if (mainActivity == null)
				return;
			mainActivity.selectTab(v.getId());
		}

	}

	static class LoginDialogOkListener implements DialogInterface.OnClickListener
	{
		private WeakReference<ActivityMain> activity;

		public LoginDialogOkListener(ActivityMain activity) {
			this.activity = new WeakReference<ActivityMain>(activity);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActivityMain mainActivity = activity.get();
			if (mainActivity == null)
				return;
			HistorySyncManager.getInstance().queueHistory(UserSessionManager.getInstance().getSession().getType());
		}
	}

	static class LoginDialogCancelListener implements DialogInterface.OnClickListener
	{
		private WeakReference<ActivityMain> activity;

		public LoginDialogCancelListener(ActivityMain activity) {
			this.activity = new WeakReference<ActivityMain>(activity);
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActivityMain mainActivity = activity.get();
			if (mainActivity == null)
				return;
			UserSessionManager.getInstance().logout(mainActivity);
		}
	}

	static class ExitResetTask extends TimerTask
	{
		private WeakReference<ActivityMain> activity;

		public ExitResetTask(ActivityMain activity) {
			this.activity = new WeakReference<ActivityMain>(activity);
		}

		@Override
		public void run() {
			// Runs on the Timer thread 2000 ms after the first back press and closes the
			// double-press window.
			exitPending = false;
		}
	}

	public final void handleBackKey()
	{
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

		// Defaults to false, in which case back only moves the task to the background and the
		// activity keeps running.
		boolean isManualExit = preferences.getBoolean("pressBackToQuit", false);

		if (!isManualExit)
		{
			moveTaskToBack(false);
		}
		else
		{
			boolean hasTasks = false;
			// Active tasks in either service object lead to a confirm dialog instead of the
			// two-press exit.
			if (taskService != null && taskService.hasActiveTasks())
				hasTasks = true;
			else if (serviceManager != null && serviceManager.hasTasks())
				hasTasks = true;
			if (hasTasks)
			{
				LayoutInflater li = LayoutInflater.from(this);
				View view = li.inflate(R.layout.confirm_agreement, null);
				TextView link = (TextView) view.findViewById(R.id.agreement);
				CheckBox cbExitManually = (CheckBox) view.findViewById(R.id.back_to_quit);
				link.setText(getString(R.string.message_exit_link));
				link.setOnClickListener(new AgreeClickListener(this, cbExitManually));

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setIcon(R.drawable.icon);
				builder.setTitle(this.getString(R.string.message_exit));
				builder.setView(view);
				builder.setPositiveButton(getResources().getString(R.string.button_ok), new ExitConfirmListener(this, cbExitManually));
				// Cancel has no listener, so it only dismisses the dialog and nothing exits.
				builder.setNegativeButton(getResources().getString(R.string.button_cancel), null);
				builder.show();
			}
			else if (!exitPending)
			{
				// First press with no tasks: set the flag and show a toast. A second press within
				// 2 seconds reaches exitApp; a later press starts over.
				exitPending = true;
				Toast.makeText(this, getString(R.string.message_exit_confirm), Toast.LENGTH_SHORT).show();
				Timer timer = new Timer();
				// A new Timer is created for each first press.
				timer.schedule(new ExitResetTask(this), 2000);
			}
			else
				exitApp();
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				// On the search tab, back goes through normal dispatch so the tab's own handling
				// runs; on other tabs it is consumed and handed to handleBackKey.
				String curTabTag = tabHost.getCurrentTabTag();
				if (curTabTag.equals("search")) {
					return super.dispatchKeyEvent(event);
				}
				handleBackKey();
				return true;
			}
			// The search key jumps to the search tab and is consumed even when that tab is already
			// shown.
			if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
				String curTabTag = tabHost.getCurrentTabTag();
				if (!curTabTag.equals("search")) {
					tabHost.setCurrentTabByTag("search");
					updateTabIcon(currentTabId, false);
					currentTabId = R.id.search;
					updateTabIcon(currentTabId, true);
				}
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume(); 
		// mainHelper was created in onCreate with this activity as its listener and is refreshed
		// on every resume.
		mainHelper.refresh();
		Broadcaster.getInstance().attach(this);
	}

	@Override
	protected void onDestroy()
	{
		if(updateChecker!=null){
			updateChecker.release();
			updateChecker = null;
		}
		if(serviceConnection!=null){
			// Released before unbinding; serviceConnection is set whenever onCreate reached the
			// bind call.
			serviceConnection.release();
			this.unbindService(serviceConnection);
		}
		mainHelper = null;
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putString("curtabtag", tabHost.getCurrentTabTag());
		outState.putInt("curtabid", currentTabId);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
		// 0 means no tab id was saved, so the tab chosen in onCreate stays.
		int dTab = savedInstanceState.getInt("curtabid", 0);
		if(dTab != 0)
			selectTab(dTab);
	}

    @Override
    public final void onReplies(com.umeng.fb.a.a_2 comments, List replies)
    {
		// Does nothing when either argument is null or the reply list is empty.
		if (comments == null
			|| replies == null
			|| replies.size() <= 0)
				return;
    
    	List ucl = comments.a();  
    	// Reads the first element of the list from comments and passes its value to
    	// FeedbackTags.parseTagIndex, which gives the tag index used below.
    	com.umeng.fb.a.g user = (com.umeng.fb.a.g)ucl.get(0);        		
    	int tag = FeedbackTags.parseTagIndex(this, user.b());
    
    	final int messageTag = tag;
    	final String messageTitle = comments.c();
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.feedback_btn2);
		builder.setMessage(R.string.feedback_notify_negative);
		// OK opens the feedback conversation with the parsed tag and the title string from
		// comments; Cancel only dismisses.
		builder.setPositiveButton(R.string.button_ok, new FeedbackOkListener(this, messageTag, messageTitle));
		builder.setNegativeButton(R.string.button_cancel, new FeedbackCancelListener(this));
		builder.create().show();
    }

	static class FeedbackOkListener implements DialogInterface.OnClickListener{
		
		private WeakReference<ActivityMain> activity;
		private int messageTag;
		private String messageTitle;
		
		public FeedbackOkListener(ActivityMain activity, int tag, String title){
			this.activity = new WeakReference<ActivityMain>(activity);
			messageTag = tag;
			messageTitle = title;
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			ActivityMain act = activity.get();
			if(act==null) {
				return;
			}
			// The extras flag_feedback_type and flag_conversation_id carry the tag and the title
			// to the conversation screen.
			Intent intent = new Intent(act, HDActivityFeedbackConversation.class);
			intent.putExtra("flag_feedback_type", messageTag);
			intent.putExtra("flag_conversation_id", messageTitle);
			act.startActivity(intent);
			act = null;
		}		
	}
	
	static class FeedbackCancelListener implements DialogInterface.OnClickListener{
		
		private WeakReference<ActivityMain> activity;
		
		public FeedbackCancelListener(ActivityMain activity){
			this.activity = new WeakReference<ActivityMain>(activity);
		}
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			
			ActivityMain act = activity.get();
			if(act==null) {
				return;
			}
			act = null;
		}		
	}

    /**
     * Relies on the home tab hosting ActivityHome and on its page 0 being ActivityFavorite;
     * otherwise the casts fail.
     */
    public final void showFavorites()
    {
        showHomeTab();
        ActivityHome activityHome =(ActivityHome)getCurrentActivity();
        activityHome.switchToPage(0);
        ActivityFavorite activityFavorite = (ActivityFavorite)activityHome.getCurrentActivity();
        activityFavorite.refresh();
    }

	static class ImportCallback implements CacheCallback {
		private WeakReference<ActivityMain> activity;

		public ImportCallback(ActivityMain activity) {
			this.activity = new WeakReference<ActivityMain>(activity);
		}

		@Override
		public void onSuccess() {
			// Success is reported as one imported item with no failures, which is enough for
			// onImportFinish to show favorites.
			onImportFinish(1, 0);
		}

		/**
		 * Failures are ignored and leave the current tab unchanged.
		 */
		@Override
		public void onFailure() {
		}

		public void onImportFinish(int successCount, int failCount) {
			ActivityMain act = activity.get();
			if(act==null) {
				return;
			}
			// Only a positive success count switches to the favorites page.
			if(successCount>0) {
				act.showFavorites();
			}
			act = null;
		}

		public void onImportBegin(int totalCount) {

		}
	}
}
