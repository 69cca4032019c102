/*
 * Shows manga stored on the device (image folders, rar/zip archives or .buka files) in a
 * full-screen reader. startReader turns a target path into a manga path, chapter name and titles,
 * makes sure a progress record exists, and launches the activity; onCreate reads that record back
 * and finishes if it is missing. setupReader builds a PageCache and a viewer that depends on
 * orientation, openPage asks the cache for a page, and updatePageInfo and saveProgress keep
 * currentPage, pageCount and the stored record in step. Taps and keys go through isOverlayShowing
 * first, so an open menu or tips overlay is dismissed before any paging. Reading time adds up
 * between onResume and onPause and is reported by reportReadTime, which onDestroy calls.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;

import cn.elvetro.common.widget.PageScrollable;
import cn.elvetro.common.widget.PageZoomController;
import cn.elvetro.manga.cache.ArrayPageItem;
import cn.elvetro.manga.cache.LoadCallback;
import cn.elvetro.manga.cache.NamedPageItem;
import cn.elvetro.manga.cache.PageCache;
import cn.elvetro.manga.cache.PathUtils;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.LocalTable;
import cn.elvetro.manga.logic.PageRenderer;
import cn.elvetro.manga.logic.RecordEntry;
import cn.elvetro.manga.logic.SelectionListener;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.util.DisplayUtils;

/**
 * 本地漫画阅读.
 */
public class ActivityLocalReader extends BukaBaseActivity implements View.OnTouchListener {

	/**
	 * Main-thread handler; onPause uses it to post pauseRunnable with a delay, and onResume and
	 * onDestroy remove it.
	 */
	private final Handler handler;
	
	/**
	 * Posted 300000 ms (five minutes) after onPause and cancelled by onResume, so it only runs if
	 * the activity stays paused that long.
	 */
	private final Runnable pauseRunnable;
	
	/**
	 * Set on every new PageCache in setupReader and cleared from it in onDestroy.
	 */
	private final LoadCallback pageLoaderListener;
	
	/**
	 * Attached to each viewer created in setupReader; removeReaderView detaches it before
	 * releasing the viewer.
	 */
	final PageChangeListener pageChangeListener;
	
	private final SelectionListener menuListener;

	/** 漫画显示标题 */
	String pageInfoTitle;
	
	/** 漫画完整路径 */
	String mangaPath;
	
	/** 漫画名称 */
	String mangaName;
	
	/** 首次打开时定位的文件名 */
	private String fromFileName;
	
	/** 当前文件名,为空表示是图片目录 */
	String currentFileName;
	
	/** 当前漫画页 */
	int currentPage;
	
	/** 保存进度时的文件名 */
	private String savedFileName;
	
	/** 保存进度时的漫画页 */
	private int savedPage;
	
	/** 总漫画页数, -1 表示未知 */
	int pageCount;
	
	/** 屏幕方向 1竖屏，2横屏 */
	int orientation;
	
	/** 阅读方向 */
	private boolean reversePageOrder;
	
	/** 双击放大 */
	private boolean doubleTapToEnlarge;
	
	/** 音量键翻页 */
	private boolean volumeKeyPaging;
	
	/** 阅读模式，高4位与低4位分别保存不同的设置 */
	int readMode;
	
	/** 上次恢复阅读时的时间，0表示未计时 */
	private long resumeUptimeMillis;
	
	/** 累计阅读时长 */
	private long readCostMillis;
	
	/** 为true时点击中间区域切换菜单 */
	boolean pendingMenu;
	
	/** 进度条的动画显示 */
	ViewFirstLoading loadingView;
	
	/** 调节亮度用的 */
	ViewBrightnessControl brightnessControl;
	
	/** 阅读菜单 */
	ViewLocalReaderMenu menuView;
	
	/** 提示用户操作 */
	ViewRegionTips2 regionTipsView;
	
	/** 显示页号,时间信息 */
	ViewReadInfo readInfoView;
	
	/** 阅读视图的容器 */
	private ViewGroup containerLayout;
	
	/** 保存进度 */
	private LocalTable progressStore;

	/**
	 * Created in onCreate and fed every touch on the viewer by onTouch; null before onCreate and
	 * after onDestroy, and onTouch checks for that.
	 */
	private GestureDetector gestureDetector;
	
	/** 页面加载器，为null表示还没创建或已释放 */
	PageCache pageLoader;
	
	/**
	 * An EdgeHintPager when orientation is 2 (landscape) or an ImagePagerController when it is 1
	 * (portrait); rebuilt by every setupReader call and set to null by removeReaderView.
	 */
	PageRenderer pageViewer;
	
	/**
	 * Defaults until onCreate replaces them. readMode 18 is 0x12: high nibble 0x10 (16, the value
	 * setupReader and the dialog test for) and low nibble 2. pageCount -1 means the total is not
	 * yet known.
	 */
	public ActivityLocalReader() {
		this.handler = new Handler();
		this.pageInfoTitle = "";
		this.mangaPath = "";
		this.mangaName = "";
		this.fromFileName = null;
		this.currentFileName = "";
		this.currentPage = 0;
		this.savedFileName = "";
		this.savedPage = 0;
		this.pageCount = -1;
		this.orientation = 2;
		this.reversePageOrder = true;
		this.doubleTapToEnlarge = true;
		this.volumeKeyPaging = false;
		this.readMode = 18;
		this.resumeUptimeMillis = 0L;
		this.readCostMillis = 0L;
		this.pendingMenu = false;
		this.loadingView = null;
		this.brightnessControl = null;
		this.menuView = null;
		this.regionTipsView = null;
		this.readInfoView = null;
		this.containerLayout = null;
		this.progressStore = null;
		this.gestureDetector = null;
		this.pageLoader = null;
		this.pageViewer = null;
		
		// The listener objects are built once here and keep a reference to this activity, so they
		// outlive any single loader or viewer.
		this.pauseRunnable = new PauseTimeoutTask(this);
		this.pageLoaderListener = new ReaderLoaderListener(this);
		this.pageChangeListener = new PageChangeListener(this);
		this.menuListener = new LocalReaderMenuListener(this);
		
	}


	/**
	 * Uses PathUtils with the current mangaPath to build the title text that updatePageInfo shows
	 * next to the page number.
	 */
	private String getBookSetting(String chapterName) {
		return PathUtils.describeVolume(chapterName, this.mangaPath, this);
	}

	/**
	 * Returns the fallback when the intent has no such extra; onCreate relies on this to keep
	 * fromFileName null when no start file was given.
	 */
	private String getIntentExtra(String key, String defaultValue){
		String value = getIntent().getStringExtra(key);
		return value != null ? value : defaultValue;
	}
	
	/**
	 * 打开指定页漫画
	 * @param page 从0开始
	 */
	void openPage(int page) {
		// Before onCreate has built a loader, or after onDestroy, this does nothing, and no
		// progress is saved either.
		if (pageLoader == null) return;
		currentPage = page;
		// An empty currentFileName means an image folder: the request is keyed by mangaPath and
		// asks for a named item. Otherwise the request names a chapter file inside the mangaPath
		// folder.
		if (currentFileName.length() <= 0) {
			NamedPageItem item = new NamedPageItem();
			item.key = mangaPath;
			item.type = 4;
			item.index = page;
			//第一次访问，使用启动时指定的文件名
			if (fromFileName != null) {
				// fromFileName is used once and then cleared, so later page changes open by index
				// and not by the start file again.
				item.name = fromFileName;
				fromFileName = null;
			}
			pageLoader.loadPageInfo(item);
		} else {
			ArrayPageItem item = new ArrayPageItem();
			item.type = 3;
			item.folder = mangaPath;
			item.name = currentFileName;
			item.index = page;
			pageLoader.loadPageInfo(item);
		}

		// Runs after every page request, but saveProgress writes only when the page or file really
		// changed.
		saveProgress();
	}

	/**
	 * 启动阅读，自动将target转换为可阅读的目录或文件名
	 * @param target 漫画目录、rar/zip文件、buka文件或目录中的图片文件
	 * @param readerfolder target为目录时使用的章节文件名
	 */
	public static void startReader(Context context, String target, String readerfolder) {
		if (context == null || target == null) {
			return;
		}
		File f = new File(target);
		if (!f.exists()) {
			return;
		}
		Intent intent = new Intent(context, ActivityLocalReader.class);
		
		String title, infoTitle, chapterName, path;
		// The extension check is case-insensitive, so "A.ZIP" and "a.zip" are handled the same.
		String lower = target.toLowerCase(Locale.getDefault());
		if (f.isDirectory()) {
			path = target;
			title = f.getName();
			chapterName = readerfolder;
			if (chapterName == null) chapterName = "";
			infoTitle = title;
		} else if (lower.endsWith(".rar") || lower.endsWith(".zip")) {
			path = target;
			title = f.getName();
			chapterName = "";
			infoTitle = title;
		} else if (lower.endsWith(".buka")) {
			// For a .buka file the manga path is its folder and the file itself becomes the
			// chapter; the info title stays empty, so updatePageInfo builds its title from the
			// chapter name.
			path = f.getParent();
			if (path == null) path = "";
			chapterName = f.getName();
			title = chapterName;
			infoTitle = "";
		} else {
			// Any other file is treated as an image inside a folder: the folder is opened and the
			// file name is passed on so that reading starts at that image.
			File fp = f.getParentFile();
			if (fp == null) fp = new File("");
			if (!fp.isDirectory()) {
				return;
			}
			//启动后从该文件开始阅读
			intent.putExtra("fromFileName", f.getName());
			path = fp.getAbsolutePath();
			title = fp.getName();
			chapterName = "";
			infoTitle = title;
		}
		
		
		//确保进度表中存在阅读记录
		LocalTable table = new LocalTable();
		// onCreate finishes when no record exists for the path, so the record is created here
		// before launching. A changed chapter resets the page to 0; the same chapter keeps its
		// saved picId.
		if (table.open(context)) {
			RecordEntry entry = table.findByName(path);
			if(entry == null) {
				// If the table cannot be opened, nothing is stored and the activity started below
				// will finish in onCreate.
				table.insert(path, chapterName);
			} else if(!entry.chapterName.equals(chapterName)) {
				table.update(path, chapterName, 0);
			} else {
				table.update(path, chapterName, entry.picId);
			}
			table.closeDatabase();
		}

		intent.putExtra("mangaPath", path);
		intent.putExtra("pageInfoTitle", infoTitle);
		intent.putExtra("mangaName", title);
		context.startActivity(intent);
	}

	/**
	 * 重新建立页面加载器和pageViewer，然后打开页面
	 * @param fromStart 为true时从第一页打开，否则打开当前页
	 */
	void setupReader(boolean fromStart) {
		int initPage = 0;
		// Starts the loading animation at 0 and runs it to 80; hideLoading later finishes it from
		// 80 to 100.
		if (loadingView != null) loadingView.showProgress(0, 80, 2000);
		if (pageLoader != null) {
			// The old loader's cache is cleared and reset before it is replaced, so pages built
			// for the previous settings are not kept.
			pageLoader.clearCache();
			pageLoader.reset();
		}
		
		pageLoader = new PageCache();
		pageLoader.setListener(pageLoaderListener);
		// The high nibble picks paged reading (16) and the low nibble picks the direction. With
		// the default readMode 18, (18 & 0xf0) is 16 and (18 & 0xf) is 2, so "r2l" becomes "1"; a
		// low nibble of 1 gives "2", and any high nibble other than 16 gives "0".
		if ((readMode & 0xf0) == 16) {
			if ((readMode & 0xf) == 1) {
				pageLoader.putHeader("r2l", "2");
			} else {
				pageLoader.putHeader("r2l", "1");
			}
		} else {
			pageLoader.putHeader("r2l", "0");
		}
		pageLoader.putHeader("vert", orientation == 2 ? "2":"1");
		if (containerLayout != null) {
			// The old viewer is removed before a new one is added, so the container never holds
			// two viewers.
			removeReaderView();
			
			if (orientation == 2) {
				pageViewer = new EdgeHintPager(this);
			} else if (orientation == 1) {
				AppPreferences.getInstance();
				ImagePagerController pager = new ImagePagerController(this, AppPreferences.isVertReadingRtlEffective(this));
				// In portrait the pager is reversed only when the low nibble of readMode is 2,
				// which is the case for the default 18.
				pager.setReverse((readMode & 0xf) == 2);
				pageViewer = pager;
			}
			View viewer = (View) pageViewer;
			viewer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
			viewer.setVisibility(View.VISIBLE);
			viewer.setOnTouchListener(this);
			
			pageViewer.setPageProvider(pageLoader);
			pageViewer.setListener(pageChangeListener);
			// Scrolling on the viewer follows the double-tap-to-enlarge setting read in onCreate.
			pageViewer.setScrollEnabled(doubleTapToEnlarge);
			if (pageViewer instanceof PageScrollable) {
				((PageScrollable) pageViewer).setZoomController(new PageZoomController());
			}
			// Index 0 puts the viewer first among the container's children, so overlay views added
			// by the layout are drawn on top of it.
			containerLayout.addView(viewer, 0);
		}
		// fromStart reopens page 0 after a mode change; otherwise the page saved in currentPage is
		// shown again.
		openPage(fromStart ? initPage : currentPage);
	}

	/**
	 * 处理点击，点击信息栏时显示菜单，否则按点击区域翻页或切换菜单
	 * @return 是否处理了点击
	 */
	final boolean handleTap(int x, int y) {
		// isOverlayShowing hides any visible tips or menu as a side effect, so a tap that closes
		// an overlay does nothing else but still counts as handled.
		if (!isOverlayShowing()) {
			if (readInfoView != null && readInfoView.getBounds().contains(x, y) && menuView != null) {
				menuView.show();
			} else {
				if (regionTipsView == null || pageViewer == null) {
					// Returning false here is the only case in which a tap is reported as not
					// handled.
					return false;
				}
				// The tips view maps the tap to a region: one region calls goPrevious, the outside
				// region calls resume, and any other tap toggles the menu only once pendingMenu
				// has been set by enablePendingMenu.
				int region = regionTipsView.getRegion(x, y);
				if (region == ViewRegionTips2.REGION_PREV) {
					pageViewer.goPrevious();
				} else if (region == ViewRegionTips2.REGION_OUTSIDE) {
					pageViewer.resume();
				} else if (pendingMenu) {
					toggleMenu();
				}
			}
		}
		return true;
	}

	/**
	 * 根据显示的页更新当前页、总页数和页号信息
	 */
	final void updatePageInfo(int position) {
		if (pageLoader != null) {
			String title;
			// The item type read back must match the one openPage requested: NamedPageItem for an
			// image folder and ArrayPageItem for a chapter file. A null item, such as a page not
			// yet loaded, leaves everything unchanged.
			if (currentFileName.length() <= 0) {
				NamedPageItem item = (NamedPageItem) pageLoader.getPageDrawable(position);
				if (item == null) {
					return;
				}
				currentPage = item.index;
				pageCount = item.count;
				title = getBookSetting(pageInfoTitle);
			} else {
				ArrayPageItem item = (ArrayPageItem) pageLoader.getPageDrawable(position);
				if (item == null) {
					return;
				}
				if (item.name.equals(mangaName)) {
					mangaName = item.name;
				}
				currentPage = item.index;
				pageCount = item.count;
				title = getBookSetting(item.name);
			}
			// The labels are only updated when the index lies inside the known total, so a
			// pageCount of -1 keeps them as they were. The shown number is 1-based: currentPage 4
			// with pageCount 20 gives "title 5/20".
			if (currentPage >= 0 && currentPage < pageCount) {
				if (menuView != null) {
					menuView.setMax(pageCount);
					menuView.setProgress(currentPage);
					menuView.setTitle(String.format("%s %d/%d", title, currentPage + 1, pageCount));
				}
				if (readInfoView != null) {
					readInfoView.setProgress(currentPage + 1, pageCount, title);
				}
			}
		}
	}
	
	/**
	 * @return 是否有提示或菜单显示
	 */
	final boolean isOverlayShowing() {
		// Short-circuits: if the tips were visible and hidden, the menu is not checked, so one
		// call closes at most one overlay.
		return (regionTipsView != null && regionTipsView.hide()) || (menuView != null && menuView.hideIfShown());
	}
	
	final void toggleMenu() {
		// A call that hides the tips does not also toggle the menu.
		if ((regionTipsView == null || !regionTipsView.hide()) && menuView != null) {
			if (menuView.isMenuShown()) {
				menuView.hide();
			} else {
				menuView.show();
			}
		}
	}
	
	private void removeReaderView() {
		if (pageViewer != null) {
			// The listener is cleared before release so the viewer being torn down cannot report
			// page changes back to this activity.
			pageViewer.setListener(null);
			pageViewer.release();
			
			View v = (View) pageViewer;
			v.setVisibility(View.GONE);
			v.setOnTouchListener(null);
			if (containerLayout != null) {
				containerLayout.removeView(v);
			}
			pageViewer = null;
		}
	}

	final void saveProgress() {
		// Writes only when the page or file differs from the last saved pair, so repeated calls
		// for the same page touch the table once. A page is accepted if it is not negative and
		// either the total is unknown (-1) or the page is below it; for example page 0 with
		// pageCount -1 is saved.
		if (currentPage != savedPage || !currentFileName.equals(savedFileName)) {
			if (currentPage >= 0 && (pageCount < 0 || currentPage < pageCount)) {
				// progressStore is opened in onCreate before setupReader first calls openPage,
				// which is what reaches this write.
				progressStore.update(mangaPath, currentFileName, currentPage);
				savedPage = currentPage;
				savedFileName = currentFileName;
			}
		}
	}

	/** 加载视图可见时结束加载动画 */
	final void hideLoading() {
		// Only acts while the loading view is visible, so later page loads do not restart the
		// fade.
		if (loadingView != null && loadingView.getVisibility() == View.VISIBLE) {
			loadingView.showProgress(80, 100, 500);
			loadingView.fadeOut();
		}
	}

	final void reportReadTime() {
		// Less than one second of reading is not reported and keeps adding up. Time is sent in
		// whole seconds, so 2500 ms is sent as "2", and the counter and start time are then
		// cleared.
		if (readCostMillis >= 1000) {
			// The reported mode is 1 for landscape (orientation 2) and 2 for portrait.
			int rm = orientation == 2 ? 1 : 2;
			List<BasicNameValuePair> entries = new ArrayList<BasicNameValuePair>();
			entries.add(new BasicNameValuePair("name", mangaName));
			entries.add(new BasicNameValuePair("cost", String.valueOf(readCostMillis/1000)));
			entries.add(new BasicNameValuePair("ty", "local"));
			entries.add(new BasicNameValuePair("rm", Integer.toString(rm)));
			StatManager.getInstance().recordLegacy("read", entries);
			readCostMillis = 0L;
			resumeUptimeMillis = 0L;
		}
	}
	
	private void cancelPauseTimeout() {
		handler.removeCallbacks(pauseRunnable);
	}

	final boolean enablePendingMenu() {
		pendingMenu = true;
		return true;
	}

	final boolean hideRegionTips() {
		return regionTipsView != null && regionTipsView.hide();
	}

	/** 切换横竖屏并保存到该漫画的设置 */
	final void toggleOrientation() {
		// The new orientation is stored under the manga's path, which onCreate reads first on the
		// next launch.
		orientation = orientation == 2 ? 1 : 2;
		AppPreferences.getInstance();
		AppPreferences.setIntByKey(this, mangaPath, orientation);
		setRequestedOrientation(orientation == 2 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	final void showReadModeDialog() {
		View view = getLayoutInflater().inflate(R.layout.dialog_read_mode, null);
		CheckBox directionBox = (CheckBox) view.findViewById(R.id.readDirectionCheck);
		CheckBox vertRtlBox = (CheckBox) view.findViewById(R.id.vertRtlCheck);
		CheckBox pageModeBox = (CheckBox) view.findViewById(R.id.pageModeCheck);
		// The direction box is checked unless the low nibble is 1, and the page-mode box when the
		// high nibble is 16; for the default 18 both are checked.
		directionBox.setChecked((readMode & 0xf) != 1);
		AppPreferences.getInstance();
		vertRtlBox.setChecked(AppPreferences.isVertReadingRtlEffective(this));
		pageModeBox.setChecked((readMode & 0xf0) == 16);
		// The vertical right-to-left option only applies in portrait, so it is hidden in
		// landscape.
		if (orientation == 2) {
			vertRtlBox.setVisibility(View.GONE);
		}
		ReadModeDialogListener listener = new ReadModeDialogListener(this, vertRtlBox, directionBox, pageModeBox);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.read_mode_title);
		// The dialog cannot be cancelled, so it closes only through its two buttons, both handled
		// by the same listener.
		builder.setCancelable(false);
		builder.setView(view);
		builder.setPositiveButton(R.string.ok, listener);
		builder.setNegativeButton(R.string.cancel, listener);
		builder.show();
	}

	/** 竖屏时切换阅读方向，并提示新的操作区域 */
	final void toggleReadOrder() {
		if (regionTipsView != null) {
			// Only portrait flips the stored direction; in landscape the tips view is simply made
			// visible again.
			if (orientation == 1) {
				AppPreferences.getInstance();
				boolean rightToLeft = !AppPreferences.isRegionPotr(this);
				AppPreferences.getInstance();
				AppPreferences.setRegionPotr(this, rightToLeft);
				if (menuView != null && regionTipsView != null) {
					if (orientation == 2) {
						regionTipsView.show(0);
						menuView.setReadOrderText(R.string.menu_read_order_landscape);
					} else {
						AppPreferences.getInstance();
						if (AppPreferences.isRegionPotr(this)) {
							regionTipsView.show(1);
							menuView.setReadOrderText(R.string.menu_read_order_right);
						} else {
							regionTipsView.show(2);
							menuView.setReadOrderText(R.string.menu_read_order_left);
						}
					}
				}
				// The hint text matches the newly stored direction and is shown as HTML in a
				// dimmed dialog raised by a quarter of the screen height.
				String text = getString(rightToLeft ? R.string.tips_read_order_right : R.string.tips_read_order_left);
				Dialog dialog = new Dialog(this, R.style.TipsDialog);
				dialog.setCancelable(true);
				dialog.setCanceledOnTouchOutside(true);
				TextView textView = new TextView(this);
				textView.setBackgroundResource(R.drawable.tips_background);
				textView.setTextColor(Color.WHITE);
				textView.setPadding(35, 35, 35, 35);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
				textView.setText(Html.fromHtml(text));
				dialog.setContentView(textView);
				WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
				attributes.dimAmount = 0.2F;
				attributes.y -= (int) (DisplayUtils.getScreenHeight(this) * 0.25);
				dialog.getWindow().setAttributes(attributes);
				dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
				dialog.show();
			}
			regionTipsView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Empty override, so no token check from the base class runs in this activity.
	 */
	@Override
	protected final void checkToken() {
	}
	
	@Override
	protected final void checkPackageName() {
	}

	@Override
	public void onBackPressed() {
		// Back first dismisses an overlay; it leaves the activity only when no tips or menu were
		// showing.
		if (!isOverlayShowing()) {
			super.onBackPressed();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before the content view is set, as Android requires window features to be
		// requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
	
		pageInfoTitle = getIntentExtra("pageInfoTitle", "");
		mangaPath = getIntentExtra("mangaPath", "");
		mangaName = getIntentExtra("mangaName", "");
		fromFileName = getIntentExtra("fromFileName", null);

		//check parameters
		if (mangaPath.length() <= 0) {
			finish();
			return;
		}
		
		//check record
		progressStore = new LocalTable();
		if (!progressStore.open(this)) {
			finish();
			return;
		}
		// Needs the record that startReader creates; its chapter and page become both the current
		// and the last-saved position, so opening the book does not count as a change to save.
		RecordEntry entry = progressStore.findByName(mangaPath);
		if(entry == null) {
			finish();
			return;
		} else {
			currentFileName = entry.chapterName;
			currentPage = entry.picId;
			savedFileName = currentFileName;
			savedPage = currentPage;
		}

		//set screen rotation mode
		AppPreferences.getInstance();
		// A non-zero value is this manga's own orientation saved by toggleOrientation; 0 means
		// none was saved, so the app-wide default decides.
		int im = AppPreferences.getIntByKey(this, mangaPath);
		if (im == 0)
		{
            AppPreferences.getInstance();
            String ds=AppPreferences.getDefReadMode(this);
            if (ds.equals("1")||ds.equals("0"))
            {
				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);
				// Pixels divided by dpi gives inches, so this is the screen diagonal. For example
				// 1080 by 1920 px at 420 dpi gives about 2.57 and 4.57 inches, a diagonal of about
				// 5.24, which is below 5.5 and selects landscape (im = 2).
				double x = Math.pow(dm.widthPixels/dm.xdpi,2);
                double y = Math.pow(dm.heightPixels/dm.ydpi,2);
                double screenInches = Math.sqrt(x + y);
                if (screenInches < 5.5) {
                    im = 2;
                } else {
                    im = 1;
                }
            }
            else if (ds.equals("2"))
            {
                im = 1;
            }
            else 
            {
                im = 2;
            }
		}
		
		if (im == 1) 
		{
			orientation = 1;
		} 
		else 
		{
			orientation = 2;
		}
		// Only landscape is requested here; portrait keeps whatever orientation the activity
		// already has.
		if (orientation == 2) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// screen setting
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// On one manufacturer's devices from Honeycomb on, extra system UI visibility flags are
		// set.
		if (Build.MANUFACTURER.equals("Boyue") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getWindow().getDecorView().setSystemUiVisibility(8);
		}
		setContentView(R.layout.view_reader);

		//get sub views
		containerLayout = (ViewGroup) findViewById(R.id.pagerLayout);
		
		loadingView = (ViewFirstLoading) findViewById(R.id.loadingView);
		loadingView.initViews();
		loadingView.hideCloseButton();
		loadingView.hideMessage();
		loadingView.setListener(new LoadingListener(this));
		
		brightnessControl = (ViewBrightnessControl) findViewById(R.id.brightnessView);
		brightnessControl.attach(getWindow());
		
		menuView = (ViewLocalReaderMenu) findViewById(R.id.menuView);
		menuView.setMenuListener(menuListener);
		
		readInfoView = (ViewReadInfo) findViewById(R.id.readInfoView);

		//阅读信息显示,默认打开
		SharedPreferences pref= PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The page and time info bar is on unless the "clipinfo" preference turns it off.
		if (pref.getBoolean("clipinfo", true))
		{
			readInfoView.setInfoVisible(true);
			new ReadInfoTimer(this);
		}
		
		regionTipsView = (ViewRegionTips2) findViewById(R.id.regionTipsView);
		
		//view depends orientation
		if (orientation == 2) {
			AppPreferences.getInstance();
			// Landscape takes its page order from the landscape region preference and shows tips
			// layout 0; portrait uses the portrait preference and shows layout 1 or 2. Each set of
			// operating tips is shown once, then turned off in the preferences.
			reversePageOrder = AppPreferences.isRegionLand(this);
			
			menuView.setOrientation(1);
			menuView.setItemText(R.string.menu_orientation_landscape);
			menuView.setReadOrderText(R.string.menu_read_order_landscape);
			
			regionTipsView.show(0);
			menuView.setReadOrderText(R.string.menu_read_order_landscape);
			AppPreferences.getInstance();
			if (AppPreferences.isShowOperatingTipsLand(this))
			{
				AppPreferences.getInstance();
				AppPreferences.disableOperatingTipsLand(this);
				regionTipsView.setVisibility(View.VISIBLE);
			}
		} else {
			AppPreferences.getInstance();
			reversePageOrder = AppPreferences.isRegionPotr(this);
			menuView.setOrientation(2);
			menuView.setItemText(R.string.menu_orientation_portrait);
			menuView.setReadOrderText(reversePageOrder ? R.string.menu_read_order_right: R.string.menu_read_order_left);
			
			if (reversePageOrder) {
				regionTipsView.show(1);
				menuView.setReadOrderText(R.string.menu_read_order_right);
			} else {
				regionTipsView.show(2);
				menuView.setReadOrderText(R.string.menu_read_order_left);
			}
			AppPreferences.getInstance();
			if (AppPreferences.isShowOperatingTipsPort(this))
			{
				regionTipsView.setVisibility(View.VISIBLE);
				AppPreferences.getInstance();
				AppPreferences.disableOperatingTipsPort(this);
			}
		}
		
		doubleTapToEnlarge = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("dtToEnlarge", true);

		volumeKeyPaging = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("VolumeKey", false);
		// Volume keys control the media stream while volume paging is on, and onKeyDown also uses
		// them to turn pages.
		if (volumeKeyPaging) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		} 

		try {
			AppPreferences.getInstance();
			// Loads a per-manga read mode with the current one as fallback; a stored value that is
			// not a number leaves readMode as it was.
			int mode = Integer.parseInt(AppPreferences.getConfigValue(mangaPath, String.valueOf(readMode)));
			readMode = mode;
		} catch (NumberFormatException e) {
		}

		gestureDetector = new GestureDetector(this, new LocalReaderGestureListener(this));
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Runs after every view and setting above is in place, and reopens the saved page rather
		// than the first.
		setupReader(false);
		// Starts timing for this visit; onPause adds the time since then to readCostMillis.
		resumeUptimeMillis = SystemClock.uptimeMillis();
	}

	@Override
	protected void onDestroy() {
		cancelPauseTimeout();
		// Reports any time already added up before the views and stores below are released.
		reportReadTime();
		removeReaderView();
		containerLayout = null;
		menuView = null;
		readInfoView = null;
		regionTipsView = null;
		
		if (loadingView != null) {
			loadingView.stopTimer();
			loadingView = null;
		}
		if (brightnessControl != null) {
			brightnessControl.release();
			brightnessControl = null;
		}
		if (progressStore != null) {
			progressStore.closeDatabase();
			progressStore = null;
		}
		if (pageLoader != null) {
			pageLoader.setListener(null);
			// The listener is cleared before reset so no load result reaches this activity during
			// or after teardown.
			pageLoader.reset();
			pageLoader = null;
		}
		gestureDetector = null;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			// Page Down, or volume down when volume paging is on, calls goPrevious; Page Up or
			// volume up calls resume. These keys are consumed even when an overlay was just
			// dismissed or there is no viewer.
			if (keyCode == KeyEvent.KEYCODE_PAGE_DOWN || (volumeKeyPaging && keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) {
				if (!isOverlayShowing() && pageViewer != null) pageViewer.goPrevious();
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_PAGE_UP || (volumeKeyPaging && keyCode == KeyEvent.KEYCODE_VOLUME_UP)) {
				if (!isOverlayShowing() && pageViewer != null) pageViewer.resume();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The menu key toggles the reader menu on key-up and is not passed on.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			toggleMenu();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	protected void onPause() {
		// Adds the time since the last resume; clearing the start time stops the same span from
		// being counted twice.
		if (resumeUptimeMillis != 0) {
			readCostMillis += SystemClock.uptimeMillis() - resumeUptimeMillis;
			resumeUptimeMillis = 0;
		}
		if (readInfoView != null) {
			// The battery receiver is unregistered while paused and registered again in onResume.
			readInfoView.registerBatteryReceiver(false);
		}
		handler.postDelayed(pauseRunnable, 300000L);
		StatManager.onPagePause(this);
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		if (readInfoView != null) {
			// Uses the system 12/24-hour setting; if it is unset (null), the info view keeps its
			// current format.
			String str = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.System.TIME_12_24);
			if(str != null){
				readInfoView.setUse24Hour(str.equals("24"));
			}
			readInfoView.updateTime();
			readInfoView.registerBatteryReceiver(true);
		}
		// Returning within the five-minute delay cancels the pending pause task before timing
		// starts again.
		cancelPauseTimeout();
		resumeUptimeMillis = SystemClock.uptimeMillis();
		StatManager.onPageResume(this);
		super.onResume();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every touch on the viewer goes to the gesture detector; after onDestroy touches are
		// reported as not handled.
		return gestureDetector != null ? gestureDetector.onTouchEvent(event) : false;
	}
}
