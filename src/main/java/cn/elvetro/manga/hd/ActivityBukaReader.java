/*
 * Runs a full-screen comic reader that opens a book at the position stored in its reading history.
 * It builds a PageCache loader and sends it page requests as the reader view moves. onCreate reads
 * the history row, builds the menus and views, binds the service and calls reloadReader.
 * reloadReader replaces the loader, turns readMode into an orientation and a load type, and
 * requests the current page. Reader callbacks keep chapterId, pageId and clipId current, and
 * bookmarks, sharing and progress sync all read those fields. Pause and resume split reading time
 * into segments that reportReadTime sends as one "read" record.
 */
package cn.elvetro.manga.hd;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.common.screen.ScaleHelper;
import cn.elvetro.manga.cache.CachedPageItem;
import cn.elvetro.manga.cache.PageCache;
import cn.elvetro.manga.cache.LoadCallback;
import cn.elvetro.manga.cache.TrimmedPageItem;
import cn.elvetro.manga.hd.view.HDActivityNetConnectTest;
import cn.elvetro.manga.hd.view.MangaCategoryGridView;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.BookmarkDao;
import cn.elvetro.manga.logic.DownloadInfoDao;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.MenuItemInfo;
import cn.elvetro.manga.logic.NetworkState;
import cn.elvetro.manga.logic.OrientationHelper;
import cn.elvetro.manga.logic.PageRenderer;
import cn.elvetro.manga.logic.SelectionListener;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StringPair;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.logic.VersionType;
import cn.elvetro.manga.service.ServiceControl;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.BuildCompat;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.FileUtils;
import cn.elvetro.manga.util.ShareUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Implements the reader, menu, dialog and selection callbacks itself, so the views and dialogs it
 * creates call straight back into its fields.
 */
public class ActivityBukaReader extends BukaBaseActivity implements ReaderMenuListener, DialogResultListener,
		ReaderPageListener, SelectionListener {

	/**
	 * Request codes that let onActivityResult tell a bookmark-list result from a reading-settings
	 * result.
	 */
	private static final int ACTIVITY_REQUEST_BOOKMARK = 1;
	private static final int ACTIVITY_REQUEST_SETTING_READWAY = 2;

	/**
	 * reloadReader recomputes this from readMode (3, 5 and 6 give portrait). Menu titles, region
	 * tips, orientation handling and the menu's orientation item all read it.
	 */
	private boolean mbPort = true;

	ViewBukaReaderLoading mLoadingView;
	ViewBukaReader mReader;

	private ReaderOrientationListener orientationListener;
	BaseContentView menu;
	ViewRecomAfterReading mRecommendMenu;
	private ViewRegionTips2 mRegionTips;
	private SharePopupMenu mPopupMenu;
	private BookmarkQuickMenu mQuickMenu;
	private ViewBrightnessControl mBrightnessControl;

	/**
	 * reloadReader replaces this on every call and onDestroy resets it. sendReadStat dereferences
	 * it, so it must not be called before the first reloadReader.
	 */
	private PageCache bookLoader;
	/**
	 * Both listeners are created once and attached to each new PageCache that reloadReader builds.
	 */
	private ReaderCallback loaderListener = new ReaderCallback(this);
	private ReaderEventListener loaderCallback = new ReaderEventListener(this);

	/**
	 * chapterId keeps a kind in its high 16 bits and a number in its low 16 bits, which
	 * formatChapterTitle decodes.
	 */
	int mangaId;
	int chapterId;

	private BookmarkDao bookmarks;
	private WeixinShareHelper shareHelper;

	/**
	 * Current position. It is saved and synced as pageId << 16 | clipId, the same packing onCreate
	 * reads back from the history row.
	 */
	int clipId;
	int pageId;
	String chapterName;
	private String title;
	private String shareUrl;

	private Toast toast;

	private ViewReadInfo readInfo = null;

	/**
	 * recomChapterId comes from the history's lastUpCid. recomShown keeps the recommendation view
	 * to one showing for each activity instance.
	 */
	private int recomChapterId = 0;
	private boolean recomEnabled = true;
	private boolean recomShown = false;

	/**
	 * Stops onPageLoaded from opening a second network dialog while one is open. Each dialog
	 * callback clears it.
	 */
	private boolean tipShown = false;
	private boolean loadFinished = false;

	private boolean mVolumeKey = false;

	/**
	 * The history row stores the current mode in its readMode field and a second mode in the high
	 * 16 bits, which becomes recomReadMode.
	 */
	int readMode = 0;
	private int recomReadMode = 0;

	/**
	 * netCond comes from the intent, or from a preference when the intent has -1. onPageLoaded
	 * compares the current network type against it. reloadReader sets loadType to 2 for readMode 1
	 * and to 1 for every other mode.
	 */
	int netCond = 0;
	int loadType;

	// picture quality chosen by the user (0 or 1) and the scale derived from it
	int readQuality = 1;
	/**
	 * scaleType always comes from ScaleHelper.chooseScaleFlag(readQuality, 15), so change both
	 * together.
	 */
	int scaleType = 1;
	/**
	 * changeQuality clears this once the user picks a quality. After that, loadBrightnessMode no
	 * longer lowers the quality on slow networks.
	 */
	boolean autoQuality = true;

	/**
	 * applyOrientation sets screenOrient to the landscape constant when reverse landscape is off,
	 * and reloadReader requests it for non-portrait modes.
	 */
	private boolean reverseLandscape = true;
	int screenOrient = 0;

	/**
	 * The wake lock is created in onCreate but only acquireWakeLock takes it. That method posts
	 * mwakeLockReleaser on timerHandler.
	 */
	PowerManager.WakeLock wakeLock = null;
	Handler timerHandler = new Handler();
	ScreenWakeLockTask mwakeLockReleaser = new ScreenWakeLockTask(this);

	/**
	 * segmentStart marks the start of the current resumed segment and is 0 while paused.
	 * totalReadTime sums closed segments in milliseconds. loadTime is measured once from
	 * startTimeStamp and set to -1 after a report, so it is not measured again.
	 */
	private long segmentStart = 0;
	private long totalReadTime = 0;
	private long startTimeStamp = 0;
	private long loadTime = 0;
	int totalJumpPages = 0;
	int totalLoadPages = 0;
	long totalChars = 0;
	/**
	 * Distinct chapter ids, as strings, read since the last report; reportReadTime joins them with
	 * commas.
	 */
	private ArrayList chapterIds = new ArrayList();
	boolean favorite = false;
	/**
	 * The last progress value uploaded by syncProgress, used to skip small moves.
	 */
	int lastProgress = 0;

	ServiceControl serviceBinder = null;
	private ReaderServiceConnection serviceConn = null;

	private boolean downloaded = false;

	private Handler handler;
	private Runnable hideTask;

	boolean ready = false;
	private int refSource;
	private String refParam;
	private ViewGroup mainView;

	/**
	 * Saves progress. setAutoTurn schedules a save or saves now, and notifyModeChanged passes it
	 * mode changes.
	 */
	private ReaderProgressSaver helper;

	/**
	 * Set by markPageReady and cleared by reloadReader. onRecommendLoaded attaches the
	 * recommendation view only while it is true.
	 */
	boolean pageReady = false;

	/**
	 * Requests page 0, clip 0 of the given chapter with the given load type through sendReadStat.
	 */
	static void loadChapter(ActivityBukaReader reader, int type, int chapterId) {
		reader.sendReadStat(type, chapterId, 0, 0);
	}

	/**
	 * Always turns off automatic quality, even when the value is unchanged. Example: readQuality
	 * 1, quality 0 stores 0, recomputes scaleType and returns true, while quality 1 returns false.
	 */
	static boolean changeQuality(ActivityBukaReader reader, int quality) {
		boolean changed = false;
		reader.autoQuality = false;
		if (reader.readQuality != quality) {
			reader.readQuality = quality;
			reader.scaleType = ScaleHelper.chooseScaleFlag(reader, quality, 15);
			changed = true;
		}
		return changed;
	}

	/**
	 * Writes the same preference that loadBrightnessMode reads, so the choice takes effect on the
	 * next reload.
	 */
	static void saveQuality(ActivityBukaReader reader, int quality) {
		AppPreferences.getInstance();
		AppPreferences.setDownloadQualityAlt(reader, quality);
	}

	// uploads the reading position of favorites once it moved by at least 5
	static void syncProgress(ActivityBukaReader reader, int clip, int page) {
		if (reader.favorite && UserSessionManager.getInstance().isLoggedIn()) {
			int progress;
			// Tracks clips in readMode 1 and pages in every other mode.
			if (reader.readMode == 1) {
				progress = clip;
			} else {
				progress = page;
			}
			// Uploads only on a move of at least 5 either way. Example: lastProgress 10 skips 14
			// but uploads 15 or 5, and each upload resets the baseline.
			if (reader.lastProgress - progress >= 5 || progress - reader.lastProgress >= 5) {
				reader.lastProgress = progress;
				// The packed position puts the page in the high half: page 3, clip 2 gives 3 << 16
				// | 2 = 196610.
				HistorySyncManager.getInstance().saveRecordAsync(
						UserSessionManager.getInstance().getSession().getType(), reader.mangaId,
						reader.chapterId, page << 16 | clip);
			}
		}
	}

	static void reload(ActivityBukaReader reader) {
		reader.reloadReader(true);
	}

	/**
	 * Lets a later onRecommendLoaded attach the recommendation view.
	 */
	static boolean markPageReady(ActivityBukaReader reader) {
		reader.pageReady = true;
		return true;
	}

	static void acquireWakeLock(ActivityBukaReader reader) {
		// Acts only when the lock exists and is not held, so repeat calls do not stack
		// acquisitions or timer posts.
		if (reader.wakeLock != null && !reader.wakeLock.isHeld()) {
			reader.wakeLock.acquire();
			if (reader.mwakeLockReleaser != null && reader.timerHandler != null) {
				reader.mwakeLockReleaser.lastActiveTime = SystemClock.elapsedRealtime();
				// Stamps the activity time now and runs mwakeLockReleaser 300000 ms (five minutes)
				// later.
				reader.timerHandler.postDelayed(reader.mwakeLockReleaser, 300000L);
			}
		}
	}

	@Override
	public final void onPageChanged(final int read, final int jump, final int lastPage, final int header) {
		if (readInfo == null || menu == null)
			return;

		// A new chapter updates the title and is added to chapterIds once; the loop compares
		// strings, so repeats are skipped.
		if (chapterId != header) {
			chapterId = header;
			chapterName = formatChapterTitle(chapterId);

			boolean found = false;
			String newChapter = String.valueOf(chapterId);

			for (Iterator iter = chapterIds.iterator(); iter.hasNext();) {
				if (((String) iter.next()).equals(newChapter)) {
					found = true;
					break;
				}
			}
			if (!found)
				chapterIds.add(newChapter);
		}

		// Shows the recommendation once, past half of the chapter named by recomChapterId.
		// Example: lastPage 20 shows at read 11, since 11 > 10, but not at read 10.
		if (recomEnabled && recomChapterId == chapterId && read > lastPage / 2 && !recomShown) {
			recomShown = true;
			mRecommendMenu.show();
		}

		pageId = read;
		clipId = jump;
		menu.setMax(lastPage);
		menu.setProgress(readMode == 1 ? jump : read);
		// The displayed number is 1-based, so read 4 shows as 5/lastPage. Mode 1 counts clips
		// instead.
		final int readPage = readMode == 1 ? jump + 1 : read + 1;
		readInfo.setProgress(readPage, lastPage, chapterName);

		String menuTitle;
		// Portrait titles leave out the book title, while landscape titles include it.
		if (mbPort) {
			menuTitle = String.format("%s %d/%d", chapterName, readPage, lastPage);
		} else {
			menuTitle = String.format("%s %s %d/%d", title, chapterName, readPage, lastPage);
		}
		menu.setTitle(menuTitle);

		readInfo.updateNetworkType();
	}

	/**
	 * Builds a page request and hands it to bookLoader. Type 1 asks for a page by index. Type 2
	 * sends the clip as index and the page as count. Any other type sends nothing.
	 */
	final void sendReadStat(final int type, final int chapterId, final int pageId, final int clipId) {
		if (type == 1) {
			TrimmedPageItem item = new TrimmedPageItem();
			item.type = 1;
			item.sourceId = mangaId;
			item.key = chapterId;
			item.index = pageId;
			item.variant = scaleType;

			bookLoader.loadPageInfo(item);
		} else if (type == 2) {
			CachedPageItem item = new CachedPageItem();
			item.type = 2;
			item.sourceId = mangaId;
			item.key = chapterId;
			// A clip id of 0xffff is sent as index 0.
			item.index = (clipId == 0xffff) ? 0 : clipId;
			item.count = pageId;
			item.variant = scaleType;

			bookLoader.loadPageInfo(item);
		}
	}

	@Override
	protected final void onPrepare() {
	}

	@Override
	public final void onRequestPage(final int index) {
		if (readMode == 1) {
			sendReadStat(loadType, chapterId, 0, index);
		} else {
			sendReadStat(loadType, chapterId, index, clipId);
		}
	}

	@Override
	public final void onPageTurned() {
		setAutoTurn(true);
	}

	/**
	 * true schedules a progress save and false saves at once. With no helper, both do nothing.
	 */
	private void setAutoTurn(final boolean auto) {
		if (helper != null) {
			if (auto)
				helper.scheduleSave();
			else
				helper.saveNow();
		}
	}

	@Override
	public final void onRecommendState(final int progress) {
		if (recomEnabled && progress == 0)
			this.runOnUiThread(new ReaderAutoSaveTask(this));
	}

	@Override
	protected final void onCleanup() {
	}

	@Override
	public final void onLoadingFinished() {
		// 获得完结命令
		if (mLoadingView != null && mLoadingView.tryHide()) {
			if (loadTime == 0 && startTimeStamp != 0)
				loadTime = SystemClock.elapsedRealtime() - startTimeStamp;

			if (mReader != null) {
				mReader.showEndTip(mainView);
			}
		}
	}

	@Override
	public final void onPageLoaded(final int err) {
		// 获得加载出错命令

		if (mLoadingView != null) {
			if (mLoadingView.tryHide())
				if (loadTime == 0 && startTimeStamp != 0)
					loadTime = SystemClock.elapsedRealtime() - startTimeStamp;
		}

		// Errors above 0 except 2 get feedback. With no network a toast shows; otherwise the
		// download dialog opens once when the network type is below netCond, for example type 1
		// with netCond 2.
		if (err > 0 && err != 2) {

			final int netType = NetworkState.getInstance().getNetworkType();
			if (netType == 0) {
				if (toast != null) {
					toast.setText(R.string.book_err_nonet);
					toast.show();
				}
			} else {
				if (!tipShown && netType < netCond) {
					tipShown = true;

					DownloadHelper.show(this, DownloadHelper.DIALOG_READ, 0, false,
							this);
				}
			}
		}
	}

	@Override
	public final void onDialogResult(final int dialogId, final int button, final int cond) {
		tipShown = false;
		netCond = cond;
		if (mReader != null) {
			if (readMode != 2 && readMode != 4 && readMode != 5) {
				sendReadStat(loadType, chapterId, pageId, clipId);
			} else {
				mReader.refreshAnimation();
			}
		}
	}

	@Override
	public final void onDialogCancel(int dialogId) {
		this.tipShown = false;
	}

	@Override
	public final void onDialogDismiss(int startPage) {
		this.tipShown = false;
	}

	@Override
	public final void onRecommendLoaded() {
		if (mRecommendMenu != null && pageReady) {
			mRecommendMenu.prepareShow();
			mReader.getReaderView().setRightView(mRecommendMenu);
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		if (requestCode == ACTIVITY_REQUEST_BOOKMARK) {
			if (resultCode == 100 && data != null) {
				int mid = data.getIntExtra("mid", 0);
				int cid = data.getIntExtra("cid", 0);

				if (mid != 0 && cid != 0) {

					pageId = data.getIntExtra("pid", 0);
					clipId = data.getIntExtra("clipId", 0);
					chapterId = cid;
					chapterName = formatChapterTitle(chapterId);
					reloadReader(true);
				}
			}
		} else if (requestCode == ACTIVITY_REQUEST_SETTING_READWAY) {

			applyReadInfo();
			applyVolumeKey();
			applyZoomOnDoubleTap();
			applyOrientation();

			if (resultCode == 100) {
				if (data != null) {
					readMode = data.getIntExtra("newreadmode", 0);
					notifyModeChanged(readMode);
				}
				reloadReader(true);
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (!isMenuShowing())
			super.onBackPressed();
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,// 全屏配置
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.view_buka_reader);

		// Becomes true only with a non-zero "mid", an openable history table, a history row for it
		// and a successful helper.startSession. Anything else finishes the activity.
		boolean initOk = false;

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();

		if (bundle != null) {
			mangaId = bundle.getInt("mid", 0);
			if (mangaId != 0) {
				HistoryTable2 readHistory = new HistoryTable2();
				if (readHistory.open(this)) {
					HistoryItem his = readHistory.getById(mangaId);
					if (his != null) {
						chapterId = his.cid;
						// Unpacks the stored position: the low 16 bits are the clip and the high
						// 16 bits the page.
						clipId = his.clipId & 0xffff;
						pageId = (his.clipId >> 16) & 0xffff;

						title = his.mName;

						chapterName = formatChapterTitle(chapterId);

						recomChapterId = his.lastUpCid;

						int mode = his.readMode;
						bundle.getInt("Orientation", -1);
						readMode = OrientationHelper.resolveMode(mode, this);
						this.recomReadMode = (his.readMode >> 16) & 0xffff;

						this.favorite = readHistory.isFavorite(mangaId);

						readHistory.close();

						// -1 means the intent gave no level, so the mobile-network preference
						// supplies it.
						netCond = bundle.getInt("netcond", -1);

						if (netCond == -1) {
							AppPreferences.getInstance();
							netCond = AppPreferences.getMobNetworkOnLineType(this);
						}

						toast = Toast.makeText(this, "", Toast.LENGTH_LONG);

						helper = new ReaderProgressSaver(this);

						initOk = helper.startSession();

						if (initOk) {
							loadBrightnessMode();

							shareUrl = bundle.getString("share_url");
						}
					} else {
						readHistory.close();
					}
				}
			}
		}

		// Finishes before the service is bound and the views are wired, so nothing below runs for
		// a failed start.
		if (initOk == false) {
			finish();
			return;
		}

		// Marks whether this chapter has download info; the flag is only sent with the read
		// statistics.
		if (DownloadInfoDao.getInstance().open(this)) {
			if (DownloadInfoDao.getInstance().findInfo(mangaId, chapterId) != null)
				downloaded = true;
			DownloadInfoDao.getInstance().close();
		}

		this.refSource = bundle.getInt("ref", 0);
		this.refParam = bundle.getString("ref_param");

		this.recomEnabled = bundle.getBoolean("recomAfterReading", true);

		Intent serviceIntent = new Intent(this, ServiceMain.class);
		serviceConn = new ReaderServiceConnection(this);
		// Binds with BIND_AUTO_CREATE; onDestroy unbinds through serviceConn.
		this.bindService(serviceIntent, serviceConn, Context.BIND_AUTO_CREATE);

		mLoadingView = (ViewBukaReaderLoading) this.findViewById(R.id.ViewLoading);
		mLoadingView.setItemId(mangaId);
		mLoadingView.setErrorInfo(bundle.getInt("recomctrltype", 0), bundle.getString("recomwords"), bundle
				.getString("recomctrlparam"), bundle.getString("recomenter"));
		mLoadingView.setMinShowTime(bundle.getInt("recomdelay", 0));
		mLoadingView.setListener(this);

		mainView = (ViewGroup) findViewById(R.id.main_group);

		// VersionType picks which menu view to use. Both are driven through the same
		// BaseContentView calls.
		if(VersionType.isVerTypeOne())
			menu = new MangaCategoryGridView(this);
		else
			menu = new BaseContentView(this);

		menu.setMenuListener(this);
		mainView.addView(menu, 3);

		readInfo = (ViewReadInfo) this.findViewById(R.id.ViewReadInfo);
		new ReaderClickListener(this);

		if (recomEnabled) {
			mRecommendMenu = new ViewRecomAfterReading(this);
			mRecommendMenu.setMangaId(mangaId);
			mRecommendMenu.setListener(this);
		}

		mBrightnessControl = (ViewBrightnessControl) findViewById(R.id.ViewBrightnessControl);
		mBrightnessControl.attach(this.getWindow());

		Intent sendIntent = ShareUtils.createImageShareIntent();

		mPopupMenu = new SharePopupMenu(this);
		mPopupMenu.setListener(this);

		// Item ids here match the onMenuCommand cases. Only 300 is always added. The others need a
		// share_url, and 313 and 314 also need a matching share activity on the device.
		List popups = new ArrayList();
		popups.add(new MenuItemInfo(300, R.string.imageshare, R.drawable.ico_menu_add_cp));
		if (!TextUtils.isEmpty(shareUrl)) {
			popups.add(new MenuItemInfo(310, R.string.sharereadsnapshot, R.drawable.ico_menu_share));
			if (!TextUtils.isEmpty(ShareUtils.findShareActivity(this, sendIntent,
					"com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"))) {
				popups.add(new MenuItemInfo(313, R.string.weixinpyq, R.drawable.ico_buka_share_wxfriend));
			}
			if (!TextUtils.isEmpty(ShareUtils.findShareActivity(this, sendIntent,
					"com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI"))) {
				popups.add(new MenuItemInfo(314, R.string.weixinfriend, R.drawable.ico_buka_share_wxpyq));
			}
			popups.add(new MenuItemInfo(311, R.string.qqhaoyou, R.drawable.ico_buka_share_qqfriend));
			popups.add(new MenuItemInfo(312, R.string.show, R.drawable.ico_buka_menu_share));
		}

		mPopupMenu.setItems(popups);

		// Ids 400 and 401 add a bookmark and open the bookmark list in onMenuCommand.
		mQuickMenu = new BookmarkQuickMenu(this);
		mQuickMenu.setListener(this);
		mQuickMenu.addItem(400, R.string.addbookmark, R.drawable.icon_rm_addbookmark);
		mQuickMenu.addItem(401, R.string.viewbookmark, R.drawable.icon_rm_open_bookmark);

		bookmarks = new BookmarkDao();
		bookmarks.open(this);

		mReader = (ViewBukaReader) this.findViewById(R.id.ViewReader);
		mReader.setReaderListener(this);

		mRegionTips = (ViewRegionTips2) this.findViewById(R.id.ViewRegion2);

		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// A screen-bright lock, held only between acquireWakeLock and releaseWakeLock.
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "BUKAVIEW");

		// Start point for the loadTime measured when the loading view first hides.
		startTimeStamp = SystemClock.elapsedRealtime();

		// The first load passes false for manualReload; menu, reload and result paths pass true.
		reloadReader(false);

	}

	@Override
	protected void onDestroy() {
		// Only favorites save progress here and queue the packed position for sync.
		if (favorite && helper != null) {
			helper.saveAndStop();
		}

		if (favorite && UserSessionManager.getInstance().isLoggedIn()) {
			HistorySyncManager.getInstance().queueRecord(
					UserSessionManager.getInstance().getSession().getType(), mangaId, chapterId,
					pageId << 16 | clipId, 1);
		}

		cancelHideTask();

		reportReadTime();

		releaseWakeLock();

		// The temp directory also holds the snapshots written for sharing, so they are removed
		// here.
		FileUtils.clearDirectory(AppPaths.getTempDir());

		if (mReader != null) {
			mReader.setOnTouchListener(null);
			mReader.release();
		}

		if (mBrightnessControl != null)
			mBrightnessControl.release();

		if (bookLoader != null) {
			// Detaches the listener before the reset, so no load callback reaches the activity
			// while it is torn down.
			bookLoader.setListener((LoadCallback) null);
			bookLoader.reset();
			bookLoader = null;
		}

		if (bookmarks != null) {
			BookmarkDao.closeDatabase();
		}

		if (shareHelper != null) {
			shareHelper.release();
			shareHelper = null;
		}

		releaseWakeLock();

		chapterIds.clear();

		if (helper != null) {
			helper.stopSession();
		}

		mLoadingView = null;

		mReader = null;
		menu = null;
		mRegionTips = null;
		readInfo = null;
		mRecommendMenu = null;
		mBrightnessControl = null;

		bookmarks = null;

		loaderListener = null;

		toast = null;
		wakeLock = null;
		// Removes any pending wake-lock timer before the handler reference is dropped.
		if (timerHandler != null && mwakeLockReleaser != null)
			timerHandler.removeCallbacks(mwakeLockReleaser);

		timerHandler = null;
		mwakeLockReleaser = null;
		chapterIds = null;

		handler = null;
		hideTask = null;

		if (serviceBinder != null) {
			// Passes true to the bound service's setEnabled before unbinding.
			serviceBinder.setEnabled(true);
		}

		if (serviceConn != null) {
			unbindService(serviceConn);
		}
		serviceConn = null;

		helper = null;


		if (orientationListener != null) {
			orientationListener.disable();
			orientationListener = null;
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// && binds tighter than ||, so page-down and page-up always turn pages, and the volume
			// keys turn pages only when mVolumeKey is set. Either way the key is consumed, even
			// when it only closed a menu.
			if (mVolumeKey && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
					|| keyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
				// 音量减，下张
				if (!isMenuShowing())
					mReader.nextPage();
				return true;
			} else if (mVolumeKey && keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_PAGE_UP) {
				// 音量加，上张
				if (!isMenuShowing())
					mReader.previousPage();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, final KeyEvent event) {
		// The menu key toggles the menu only after the loading view has gone.
		if (keyCode == KeyEvent.KEYCODE_MENU && mLoadingView != null && !mLoadingView.isShowing()
				&& menu != null) {
			if (menu.isMenuShown())
				menu.hide();
			else
				menu.show();
			return true;
		}

		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		// Stops battery updates and the orientation listener while paused; applyReadInfo and
		// applyOrientation start them again on resume.
		if (readInfo != null)
			readInfo.registerBatteryReceiver(false);

		if (orientationListener != null) {
			orientationListener.disable();
		}

		releaseWakeLock();

		// Closes the current reading segment so time spent paused is not counted.
		if (segmentStart > 0) {
			totalReadTime += (SystemClock.elapsedRealtime() - segmentStart);
			segmentStart = 0;
		}

		// hideTask is created on the first pause, runs five minutes after each pause, and onResume
		// cancels it.
		if (handler == null) {
			handler = new Handler();
			hideTask = new ReaderRefreshTask(this);
		}
		handler.postDelayed(hideTask, 5 * 60 * 1000);

		StatManager.onPagePause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Preferences are reapplied on each resume, since the settings screen or the system may
		// have changed them.
		applyOrientation();

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,// 全屏配置
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		applyReadInfo();
		applyVolumeKey();
		applyZoomOnDoubleTap();

		cancelHideTask();

		segmentStart = SystemClock.elapsedRealtime();

		// Keeps at least the current chapter in chapterIds, for example after a report has cleared
		// the list.
		if (chapterIds.size() == 0)
			chapterIds.add(String.valueOf(chapterId));

		StatManager.onPageResume(this);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (Build.MANUFACTURER.equals("Boyue")) {
			if (Build.VERSION.SDK_INT >= 11) {
				this.getWindow().getDecorView().setSystemUiVisibility(8);
			}
		} else {
			// From KitKat on, and only with focus, the immersive preference chooses sticky
			// full-screen flags or clears all flags to 0.
			if (BuildCompat.isKitKatOrLater() && hasFocus) {
				AppPreferences.getInstance();
				final boolean fullscreen = AppPreferences.isUseImmersiveMode(ActivityBukaReader.this);

				int uiOptions = 0;
				if (fullscreen) {
					uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				}

				this.getWindow().getDecorView().setSystemUiVisibility(uiOptions);
			}
		}
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Keeps the menu and recommendation view in step with mbPort. The menu item offers the
		// other orientation, so portrait shows the landscape label. menu must already exist, since
		// it is used without a check.
		super.setRequestedOrientation(requestedOrientation);

		if (mbPort) {
			menu.setOrientation(2);
			menu.setItemText(R.string.landscape);
			if (recomEnabled)
				mRecommendMenu.setOrientation(1);

		} else {
			menu.setOrientation(1);
			menu.setItemText(R.string.portrait);
			if (recomEnabled)
				mRecommendMenu.setOrientation(0);
		}

		updateMenuText();
	}

	private void applyReadInfo() {
		// Shows time and page info when "clipinfo" is on (on by default). A missing 12/24-hour
		// system setting keeps the previous clock format.
		if (readInfo != null) {
			// 是否显示阅读信息（时间、页码）
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
			boolean enabled = pref.getBoolean("clipinfo", true);

			if (enabled) {
				String value = Settings.System.getString(getContentResolver(),
						Settings.System.TIME_12_24);
				if (value != null) {
					readInfo.setUse24Hour(value.equals("24"));
				}
				readInfo.updateTime();
				readInfo.registerBatteryReceiver(true);
				readInfo.setInfoVisible(true);

			} else {
				readInfo.setInfoVisible(false);
			}
		}
	}

	private void applyVolumeKey() {
		// 获取是否使用音量健
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		mVolumeKey = pref.getBoolean("VolumeKey", false);

		if (mVolumeKey) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} else {
			setVolumeControlStream(AudioManager.STREAM_RING);
		}
	}

	private void applyZoomOnDoubleTap() {
		// Double-tap zoom defaults to on when the preference is absent.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		final boolean dbClickZoom = pref.getBoolean("dtToEnlarge", true);

		if (mReader != null)
			mReader.setClickEnabled(dbClickZoom);
	}

	private void notifyModeChanged(final int newMode) {
		if (helper != null)
			helper.updateCurrentPage(newMode);
	}

	/**
	 * The high 16 bits pick the title format and the low 16 bits give the number. Example: 0x10005
	 * gives bigchapternum with 5, 0x20003 gives subchapternum with 3, and any other kind gives
	 * chapternum.
	 */
	private String formatChapterTitle(final int chapterId) {
		final int value = chapterId >> 16 & 0xffff;
		final int number = chapterId & 0xffff;

		return value == 1 ? String.format(getString(R.string.bigchapternum), number) : value == 2 ? String
				.format(getString(R.string.subchapternum), number)
				: String.format(getString(R.string.chapternum), number);
	}

	private boolean isMenuShowing() {
		// Hides as well as tests. Because of short-circuiting, when the menu was hidden the region
		// tips are left as they are.
		return (menu != null && menu.hideIfShown()) || (mRegionTips != null && mRegionTips.hide());
	}

	private void applyOrientation() {
		// Reverse landscape follows the preference only in landscape on API 8 and later, and then
		// the orientation listener runs. Otherwise the listener stops and a fixed landscape is
		// requested when not in portrait.
		int osVersion = Build.VERSION.SDK_INT;
		if (!mbPort && osVersion >= 8) {
			AppPreferences.getInstance();
			reverseLandscape = AppPreferences.isReverseLandscape(this);
		} else {
			reverseLandscape = false;
		}

		if (reverseLandscape) {
			if (orientationListener == null)
				orientationListener = new ReaderOrientationListener(this, this);

			orientationListener.enable();
		} else {
			if (orientationListener != null)
				orientationListener.disable();

			screenOrient = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			if (!mbPort)
				setRequestedOrientation(screenOrient);
		}

	}

	@Override
	public final void onMenuCommand(final int item) {
		switch (item) {
		case 100: {
			finish();
			break;
		}
		case 101: {
			// In portrait this flips the tap-region preference and shows a dimmed hint placed
			// above center. Example: a screen 1920 pixels high moves it up by 480.
			if (mbPort) {
				AppPreferences.getInstance();
				boolean port = AppPreferences.isRegionPotr(this);

				AppPreferences.getInstance();
				AppPreferences.setRegionPotr(this, !port);

				updateMenuText();

				String hint = getString(!port ? R.string.region_pos_portrait
						: R.string.region_pos_landscape);

				Dialog tipdlg = new Dialog(this, R.style.easymode_backdrop);
				tipdlg.setCancelable(true);
				tipdlg.setCanceledOnTouchOutside(true);

				TextView rgnTips = new TextView(ActivityBukaReader.this);
				rgnTips.setBackgroundResource(R.drawable.area_tips);
				rgnTips.setTextColor(0xffffffff);
				rgnTips.setPadding(35, 35, 35, 35);
				rgnTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
				rgnTips.setText(Html.fromHtml(hint));

				tipdlg.setContentView(rgnTips);

				Window win = tipdlg.getWindow();

				WindowManager.LayoutParams params = win.getAttributes();
				params.dimAmount = 0.20f;

				int height = DisplayUtils.getScreenHeight(ActivityBukaReader.this);
				params.y -= (int) (height * 0.25);

				win.setAttributes(params);
				win.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

				tipdlg.show();
			}

			if (mRegionTips != null)
				mRegionTips.setVisibility(View.VISIBLE);

			break;
		}
		case 102: {
			reloadReader(true);
			break;
		}
		case 103: {
			Intent intent = new Intent(this, HDActivityNetConnectTest.class);
			intent.putExtra("extra_mid", mangaId);
			intent.putExtra("extra_cid", chapterId);

			this.startActivity(intent);
			break;
		}
		case 200: {
			if (mPopupMenu != null) {
				mPopupMenu.show();
			}
			break;
		}
		case 201: {
			if (mQuickMenu != null)
				mQuickMenu.show();
			break;
		}
		case 202: {
			mBrightnessControl.show();
			break;
		}
		case 203: {
			// Flipping sets readMode to 90 or 91, which reloadReader turns into a concrete mode.
			// The default-mode preference is written too, and progress is saved at once before the
			// reload.
			mbPort = !mbPort;

			if (mbPort) {
				readMode = 90;

				AppPreferences.getInstance();
				AppPreferences.setDefReadMode(this, "2");

			} else {
				readMode = 91;

				AppPreferences.getInstance();
				AppPreferences.setDefReadMode(this, "3");
			}

			notifyModeChanged(readMode);
			setAutoTurn(false);
			applyOrientation();

			reloadReader(true);
			break;
		}
		case 204: {
			Intent setting = new Intent(ActivityBukaReader.this, ActivitySettingRead.class);
			setting.putExtra("readmode", readMode);
			setting.putExtra("recomreadmode", recomReadMode);

			this.startActivityForResult(setting, ACTIVITY_REQUEST_SETTING_READWAY);
			break;
		}
		case 300: {
			if (mReader != null) {
				mReader.saveCurrentImage(title, chapterName, pageId);
			}
			break;
		}
		case 310:
		case 311:
		case 312:
		case 313:
		case 314: {
			// Stays true only when there is no reader, no drawing-cache bitmap, or the snapshot
			// fails to save.
			boolean shareDownError = true;

			if (mReader != null) {
				mReader.setDrawingCacheEnabled(true);
				mReader.buildDrawingCache();
				final Bitmap screen = mReader.getDrawingCache();
				if (screen != null) {

					// Snapshot files are named by the time, to the second, as
					// yyyy_MM_dd_HH_mm_ss.png, and stored in the temp directory.
					final String time = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss")
							.format(new Date()).toString() + ".png";

					final String path = AppPaths.getTempDir() + time;
					final String content = getString(R.string.sharefriend, title, chapterName,
							pageId + 1);

					if (SnapshotSaver.save(this, content, screen, path)) {

						Intent sendIntent = ShareUtils.createImageShareIntent();

						String extra_text = getString(R.string.sharereadsnapshot2);

						if (!TextUtils.isEmpty(shareUrl)) {
							String mangaUrl = shareUrl + "&mid=" + mangaId + "&cid=" + chapterId;
							extra_text = getString(R.string.sharewithurl, title, chapterName, mangaUrl);
						}

						// 310 goes to the snapshot screen with type 2. 311 sends straight to the
						// matching activity when one exists, otherwise type 3. 312 uses type 5,
						// and 313 and 314 go through shareHelper.
						if (item == 310) {
							shareSnapshot(2, time);
							shareDownError = false;
						} else if (item == 311) {
							String sharedQq = ShareUtils.findShareActivity(this, sendIntent,
									"com.tencent.mobileqq",
									"com.tencent.mobileqq.activity.JumpActivity");
							if (!TextUtils.isEmpty(sharedQq)) {
								shareDownError = false;
								if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty("com.tencent.mobileqq")
										&& !TextUtils.isEmpty(sharedQq)) {
									sendIntent = new Intent(Intent.ACTION_SEND);
									sendIntent.setType("image/png");
									sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
									if (!TextUtils.isEmpty(extra_text))
										sendIntent.putExtra(Intent.EXTRA_TEXT, extra_text);
									ComponentName cn = new ComponentName("com.tencent.mobileqq",
											sharedQq);
									sendIntent.setComponent(cn);
									this.startActivity(sendIntent);
								}
							} else {
								shareSnapshot(3, time);
								shareDownError = false;
							}
						} else if (item == 312) {
							shareSnapshot(5, time);
							shareDownError = false;
						} else {
							shareDownError = false;
							final String title = getString(R.string.sharewithfriends, this.title, chapterName);

							// Created on first use and released in onDestroy.
							if (shareHelper == null)
								shareHelper = new WeixinShareHelper(this);

							String mangaUrl = shareUrl + "&mid=" + mangaId + "&cid=" + chapterId;
							if (item == 313) {
								shareHelper.shareWithDescription("", title, path, mangaUrl);
							} else {
								shareHelper.share(title, path, mangaUrl);
							}
						}
					}
				}

				// The drawing cache is dropped and turned off after each capture, so later drawing
				// does not keep it up.
				mReader.destroyDrawingCache();
				mReader.setDrawingCacheEnabled(false);
			}

			if (shareDownError) {
				Toast.makeText(this, R.string.shareerrdownload , Toast.LENGTH_SHORT).show();
			}
			break;
		}

		case 400:
			// In readMode 1 an existing bookmark is found by clip, in other modes by page with
			// clip -1. addBookmark runs only when none is found, and the toast shows when one
			// exists or the add succeeds.
			if (readMode == 1) {
				if (bookmarks.findBookmark(mangaId, chapterId, clipId) != null
						|| (bookmarks.addBookmark(mangaId, chapterId, pageId, clipId, title, chapterName)))
					Toast.makeText(this, R.string.bookmark_saved, Toast.LENGTH_LONG).show();

			} else {
				if (bookmarks.findBookmarkByPage(mangaId, chapterId, pageId) != null
						|| (bookmarks.addBookmark(mangaId, chapterId, pageId, -1, title, chapterName)))
					Toast.makeText(this, R.string.bookmark_saved, Toast.LENGTH_LONG).show();

			}
			break;
		case 401: {
			Intent bookIntent = new Intent(this, ActivityBookmark.class);
			bookIntent.putExtra("mid", mangaId);
			bookIntent.putExtra("title", title);
			bookIntent.putExtra("fromreader", true);

			this.startActivityForResult(bookIntent, ACTIVITY_REQUEST_BOOKMARK);
			break;
		}

		case 500: {
			// The two options map to readQuality: index 0 when it is 1, otherwise index 1.
			// ReaderPlayListener handles the choice.
			BatchDownloadDialog dlg = new BatchDownloadDialog(this, (byte) 0);
			dlg.show();
			dlg.setOnSelectListener(new ReaderPlayListener(this));
			dlg.setTitle(getString(R.string.play_mode_hint));

			StringPair modePair = new StringPair(getString(R.string.play_mode_title),
					getString(R.string.read_mode_region));

			StringPair modePair2 = new StringPair(getString(R.string.play_mode_title2),
					getString(R.string.read_mode_orientation));

			List modes = new ArrayList();
			modes.add(modePair);
			modes.add(modePair2);

			dlg.setItems(modes);
			dlg.setCheckedIndex(readQuality != 1 ? 1 : 0);
			break;
		}

		default:
			break;
		}
	}



	private void shareSnapshot(int type, final String time) {
		// Passes only the file name, not the full path, with the position and the share type.
		// Share text is added only when shareUrl is set.
		Intent shareIntent = new Intent(ActivityBukaReader.this, ActivitySnapshotShare.class);
		shareIntent.putExtra("pic_name", time);
		shareIntent.putExtra("mid", mangaId);
		shareIntent.putExtra("cid", chapterId);
		shareIntent.putExtra("pid", pageId);
		shareIntent.putExtra("oauth_type", type);

		if (!TextUtils.isEmpty(shareUrl)) {
			String mangaUrl = shareUrl + "&mid=" + mangaId + "&cid=" + chapterId;
			String extra_text = getString(R.string.sharewithurl, title, chapterName, mangaUrl);
			shareIntent.putExtra("extra_text", extra_text);
		}

		this.startActivity(shareIntent);
	}

	@Override
	public final boolean onTap(int x, int y) {

		if (!isMenuShowing()) {
			// Taps within readInfo's horizontal span and below its top open the menu. Other taps
			// go by region: inside opens the menu, outside turns forward and prev turns back. The
			// tap is always consumed.
			Rect rcExclude = readInfo.getBounds();
			if (x > rcExclude.left && x < rcExclude.right && y > rcExclude.top && menu != null) {
				menu.show();
			} else {
				int region = mRegionTips.getRegion(x, y);

				if (region == ViewRegionTips2.REGION_INSIDE) {
					if (menu != null)
						menu.show();
				} else if (region == ViewRegionTips2.REGION_OUTSIDE) {
					mReader.nextPage();
				} else if (region == ViewRegionTips2.REGION_PREV) {
					mReader.previousPage();
				}
			}
		}

		return true;
	}

	private void releaseWakeLock() {
		// The pending release timer is removed only when the lock was actually held.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			if (timerHandler != null)
				timerHandler.removeCallbacks(mwakeLockReleaser);
		}
	}

	final void reportReadTime() {

		if (mangaId != 0) {
			// Converts to whole seconds in place. Under one second, for example 800 ms, this gives
			// 0, nothing is sent and the time is dropped.
			totalReadTime /= 1000;

			if (totalReadTime >= 1) {

				StringBuffer chapters = new StringBuffer();

				// Joins the ids with commas, for example 65537 and 65538 give "65537,65538".
				for (int i = 0; i < chapterIds.size(); i++) {
					String tmp = (String) chapterIds.get(i);

					chapters.append(tmp);

					if (i < chapterIds.size() - 1)
						chapters.append(",");
				}

				List nv = new ArrayList();
				nv.add(new BasicNameValuePair("mid", Integer.toString(mangaId)));
				nv.add(new BasicNameValuePair("cost", Long.toString(totalReadTime)));
				nv.add(new BasicNameValuePair("chaps", chapters.toString()));

				nv.add(new BasicNameValuePair("ty", "buka"));
				nv.add(new BasicNameValuePair("rm", Integer.toString(readMode)));
				nv.add(new BasicNameValuePair("wt", Long.toString(loadTime)));
				nv.add(new BasicNameValuePair("rq", Integer.toString(readQuality)));
				nv.add(new BasicNameValuePair("fit", Long.toString(totalChars)));

				nv.add(new BasicNameValuePair("fav", String.valueOf(favorite)));
				nv.add(new BasicNameValuePair("dl", String.valueOf(downloaded)));

				nv.add(new BasicNameValuePair("ref", Integer.toString(this.refSource)));

				if (!TextUtils.isEmpty(refParam))
					nv.add(new BasicNameValuePair("ref_param", this.refParam));

				StatManager.getInstance().record("read", nv);

				// Starts a new segment and clears the totals so the next report counts only later
				// reading.
				segmentStart = SystemClock.elapsedRealtime();
				totalReadTime = 0;

				chapterIds.clear();

				loadTime = -1;
			}
		}

	}

	private void cancelHideTask() {
		if (handler != null && hideTask != null) {
			handler.removeCallbacks(hideTask);
		}
	}

	final void reloadReader(final boolean manualReload) {
		// mReader, menu and mLoadingView must exist, since they are used without checks. Flags and
		// side views are cleared first so a late callback from the old loader cannot show the
		// recommendation view.
		pageReady = false;
		ready = false;
		loadFinished = false;

		final PageRenderer r = mReader.getReaderView();
		if (r != null) {
			r.setRightView(null);
			r.setLeftView(null);
		}

		// Recomputes readQuality and scaleType before the new loader gets any request.
		loadBrightnessMode();

		final int qualityInfo = readQuality == 0 ? R.string.reader_quality_high_info : R.string.reader_quality_standard_info;
		menu.setQualityInfo(Html.fromHtml(menu.getContext().getResources().getString(qualityInfo)));

		if (bookLoader != null) {
			bookLoader.clearCache();
			bookLoader.reset();
			bookLoader = null;
		}

		bookLoader = new PageCache();
		bookLoader.setListener(this.loaderListener);
		bookLoader.setSourceConfig(this.loaderCallback);

		// 90 / 91 stand for "default portrait" / "default landscape"
		if (readMode == 90) {
			readMode = OrientationHelper.readOrientationSetting(this);
			if (readMode == 0) {
				readMode = OrientationHelper.pickPortraitMode(this, this.recomReadMode);
			}

		} else if (readMode == 91) {
			readMode = OrientationHelper.readSensorMode(this);
			if (readMode == 0) {
				readMode = OrientationHelper.pickLandscapeMode(this, this.recomReadMode);
			}
		}

		// mbPort is set before setRequestedOrientation because that override reads it. Example:
		// mode 6 gives portrait and remove_border "true", and mode 1 gives landscape with loadType
		// 2.
		mbPort = readMode == 3 || readMode == 6 || readMode == 5;
		if (mbPort) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(screenOrient);
		}

		loadType = (readMode == 1) ? 2 : 1;

		if (readMode != 4 && readMode != 6) {
			bookLoader.putHeader("remove_border", "false");
		} else {
			bookLoader.putHeader("remove_border", "true");
		}

		mLoadingView.show();

		mReader.setPageSource(bookLoader);
		mReader.setReadMode(readMode, manualReload);

		// The last step sends the request for the current chapter, page and clip to the new
		// loader.
		sendReadStat(loadType, chapterId, pageId, clipId);
	}

	private void updateMenuText() {
		// In portrait the region tips show 1 or 2 by the region preference. Otherwise they show 3
		// for modes 7 and 8 and 0 for the rest.
		if (mbPort) {
			if (menu != null && mRegionTips != null) {

				AppPreferences.getInstance();
				if (AppPreferences.isRegionPotr(ActivityBukaReader.this)) {
					mRegionTips.show(1);
					menu.setRegionText(R.string.region_landscape);
				} else {
					mRegionTips.show(2);
					menu.setRegionText(R.string.region_portrait);
				}
			}
		} else {
			mRegionTips.show(readMode != 7 && readMode != 8 ? 0 : 3);
			menu.setRegionText(R.string.other_orientation);
		}
	}

	private void loadBrightnessMode() {
		// picture quality, lowered on slow networks when automatic quality is on
		AppPreferences.getInstance();
		readQuality = AppPreferences.getDownloadQualityAlt(ActivityBukaReader.this);

		// Example: a stored quality of 0, a network type of 2 (below 4) and the auto-quality
		// preference on give readQuality 1 for this load. The stored preference stays 0.
		if (autoQuality) {
			int netType = NetworkState.getInstance().getNetworkType();

			if (readQuality == 0 && netType < 4) {
				AppPreferences.getInstance();
				boolean smart = AppPreferences.isAutoPicQuality(this);

				if (smart)
					readQuality = 1;
			}
		}

		scaleType = ScaleHelper.chooseScaleFlag(this, readQuality, 15);
	}
}
