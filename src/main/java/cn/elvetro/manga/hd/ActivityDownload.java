/*
 * Shows every comic that has downloads and drives the download service from one list screen.
 * onCreate builds the views and binds ServiceMain; refresh empties the list and asks the service
 * for all tasks through listAllTasks. Service callbacks (onProgress, onFinished, onFailed) are
 * handed to runnables on the UI thread, and the footer's text and action button are recomputed
 * from the status of every item. Tapping an unfinished comic opens ActivityDownloadManager for a
 * result, and a result code of 8 makes this screen reload.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.service.DownloadManagerApi;
import cn.elvetro.manga.service.ProgressListener;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.FileDeleteTask;
import cn.elvetro.manga.util.SettingsLauncher;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下载管理列表
 *
 */
public class ActivityDownload extends BukaTranslucentActivity implements AdapterView.OnItemClickListener, DialogResultListener, PageLoadListener, ProgressListener{
	// 列表
	ListView listView;
	
	// 漫画列表
	ArrayList<ComicDownload> items = new ArrayList<ComicDownload>();
	
	// 下载服务
	private DownloadServiceConnection serviceConnection;
	/**
	 * Null until assigned; refresh, startAllDownloads and stopAllDownloads do nothing while it is
	 * null.
	 */
	DownloadManagerApi downloadService = null;
	
	// Adapter
	DownloadListAdapter listAdapter = new DownloadListAdapter(this);
	
	// 图片缓存
	PageLoader bitmapCache = new PageLoader();
 
	boolean firstLoad = true;
	
	int pendingState = 0;
	
	/**
	 * True between onResume and onPause; it is cleared before super.onPause runs.
	 */
	boolean resumed;
	
	HashMap<Integer, Integer> groupMap = new HashMap<Integer, Integer>();

	/**
	 * Reset to null by refresh whenever the list is rebuilt.
	 */
	ComicDownload selectedItem;
	private TextView statusText;
	private ImageButton actionButton;
	RelativeLayout contentLayout;
	private ImageView closeButton = null;
	LinearLayout loadingLayout = null;
	
	/**
	 * 各下载状态对应的文字，按状态值排列
	 */
	static final int[] statusTextIds = {
		R.string.download_state_idle,
		R.string.downloading_msg,
		R.string.download_paused_msg,
		R.string.download_completed,
		R.string.download_paused,
		R.string.download_state_waiting,
		R.string.download_state_failed
	};

	/**
	 * Linear scan by comicId that returns the first match, or null when the id is not listed.
	 */
	final ComicDownload findItem(int mangaId)
	{
		if (items != null)
		{
			for (ComicDownload manga : items)
			{
				if (manga.comicId == mangaId)
				{
					return manga;
				}
			}
		}
		
		return null;
	}

	/**
	 * Does nothing when the comic is not in the current list.
	 */
	final void setItemProgress(int mangaId, int done, int total) {
		ComicDownload manga = findItem(mangaId);
		if (manga != null) {
			manga.setChapterState(done, total);
		}
	}

	// 删除整部漫画的下载文件
	final void deleteManga(ComicDownload manga) {
		// This dialog cannot be cancelled and is not dismissed here; DownloadProgressListener receives
		// it along with the manga.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.deleting_msg));
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setIndeterminate(false);
		dialog.setMax(100);
		dialog.setProgress(0);
		dialog.setCancelable(false);
		dialog.show();
		dialog.setCanceledOnTouchOutside(false);

		// Deletes every registered item path of the comic, then its download directory, which goes
		// last. For example, 2 registry entries give 3 paths with the directory at index 2. A null
		// or empty registry list leaves only the directory.
		ArrayList list = ItemRegistry.getInstance().listByGroup(manga.comicId);
		String[] paths;
		if (list != null && list.size() > 0) {
			paths = new String[list.size() + 1];
			for (int i = 0; i < list.size(); i++) {
				paths[i] = ((DownloadInfo) list.get(i)).relaPath;
			}
			paths[paths.length - 1] = AppPaths.getDownloadDir(manga.comicId);
		} else {
			paths = new String[] { AppPaths.getDownloadDir(manga.comicId) };
		}

		new FileDeleteTask(paths, new DownloadProgressListener(this, dialog, manga)).executeCompat(new Void[0]);
	}

	/**
	 * Takes the last path segment and parses the text before its first dot. For example,
	 * "/a/1234.buka" gives 1234 and "12.3.tmp" gives 12. A name that is not numeric, such as
	 * "abc", gives -1.
	 */
	static int parseIdFromPath(String aDirPath) {
		String name = new File(aDirPath).getName();
		int s = name.indexOf(".");
		String idText = s != -1 ? name.substring(0, s) : name;

		int mangaid = -1;
		try {
			mangaid = Integer.parseInt(idText);
		} catch (NumberFormatException e) {
		}

		return mangaid;
	}

	/**
	 * Drops the current list before asking the service again; DownloadServiceListener receives the
	 * answer to listAllTasks.
	 */
	final void refresh() {
		if (downloadService != null) {
			selectedItem = null;

			// Clears the items and notifies the adapter at once, so no stale rows stay visible
			// while the service request is outstanding.
			items.clear();
			listAdapter.notifyDataSetChanged();
			statusText.setText("");
			// With items empty, computeStatus returns 0, so this hides the action button.
			updateStatus();
			groupMap.clear();

			if (contentLayout != null) {
				contentLayout.setVisibility(View.GONE);
			}

			downloadService
					.listAllTasks(new DownloadServiceListener(this));
		}
	}

	/**
	 * Maps the aggregate status to the footer. 0 and 1 hide the button, and 1 also sets the
	 * downloading text. 3 shows a disabled delete icon with the completed text. 2 and 4 show an
	 * enabled play icon. 5 and 6 show an enabled retry icon with the failed text. Any other value
	 * leaves the button and the text as they were.
	 */
	private void updateActionButton(int status) {
		if (actionButton != null) {
			if (status == 0
					|| status == 1) {
				actionButton.setVisibility(View.GONE);
				if (status == 1) {
					statusText.setText(R.string.downloading_msg);
				}
			} else if (status == 3) {
				actionButton.setImageResource(R.drawable.del_button_ab);
				actionButton.setEnabled(false);
				actionButton.setVisibility(View.VISIBLE);
				statusText.setText(R.string.download_completed);
			} else if (status == 4
					|| status == 2) {
				actionButton.setImageResource(R.drawable.paly_button_ab);
				actionButton.setEnabled(true);
				actionButton.setVisibility(View.VISIBLE);
				statusText
						.setText(status == 4 ? R.string.download_paused
								: R.string.download_paused_msg);
			} else if (status == 5
					|| status == 6) {
				actionButton.setImageResource(R.drawable.retry_button_ab);
				actionButton.setEnabled(true);
				actionButton.setVisibility(View.VISIBLE);
				statusText.setText(R.string.download_failed);
			}
		}
	}

	// 继续全部下载
	final void startAllDownloads() {
		if (items != null && downloadService != null) {
			// Without mounted storage, a non-cancellable alert is shown instead and nothing is
			// started.
			if (!AppPaths.isSdCardMounted()) {
				AlertDialog.Builder bd = new AlertDialog.Builder(this);
				bd.setMessage(getResources().getString(R.string.download_env_msg));
				bd.setCancelable(false);
				bd.setPositiveButton(getResources().getString(R.string.Agree),
						new DownloadDialogCloseListener(this));
				bd.show();
				return;
			}

			// Passes item id 0, which onDialogResult handles as the resume-all case.
			DownloadHelper.show(this, DownloadHelper.DIALOG_DOWNLOAD, 0, false, this);
		}
	}

	// 长按条目时弹出的操作菜单
	final void showItemMenu(int mangaId) {
		ComicDownload manga = findItem(mangaId);
		if (manga == null) {
			return;
		}

		int status = manga.status;
		// Action codes (DownloadMenuClickListener): 3 manage, 0 delete, 1 pause, 2 resume. Status 1
		// offers manage and delete; 5 and 6 offer manage and pause; 2 and 4 offer manage, resume and
		// delete; any other status offers manage, pause and delete. The label strings' texts follow
		// these actions, not the names.
		DownloadJob menu = new DownloadJob(this, manga.comicId);
		// names[i] and ids[i] are filled as pairs, so one index gives both a label and its action
		// code.
		if (status == 1) {
			menu.names = new String[2];
			menu.names[0] = getString(R.string.download_menu_delete);
			menu.names[1] = getString(R.string.download_menu_manage);
			menu.ids = new int[2];
			menu.ids[0] = 3;
			menu.ids[1] = 0;
		} else if (status != 6 && status != 5) {
			menu.names = new String[3];
			menu.ids = new int[3];
			menu.names[0] = getString(R.string.download_menu_delete);
			menu.ids[0] = 3;
			if (status != 4 && status != 2) {
				menu.names[1] = getString(R.string.download_menu_start);
				menu.names[2] = getString(R.string.download_menu_manage);
				menu.ids[1] = 1;
				menu.ids[2] = 0;
			} else {
				menu.names[1] = getString(R.string.download_menu_pause);
				menu.names[2] = getString(R.string.download_menu_manage);
				menu.ids[1] = 2;
				menu.ids[2] = 0;
			}
		} else {
			menu.names = new String[2];
			menu.names[0] = getString(R.string.download_menu_delete);
			menu.names[1] = getString(R.string.download_menu_start);
			menu.ids = new int[2];
			menu.ids[0] = 3;
			menu.ids[1] = 1;
		}

		if (menu.names != null && menu.ids != null) {
			AlertDialog.Builder bd = new AlertDialog.Builder(this);
			bd.setTitle(manga.title);
			bd.setItems(menu.names, new DownloadMenuClickListener(this, menu));
			bd.setCancelable(false);
			bd.setNegativeButton(getString(R.string.download_menu_cancel), null);
			bd.show();
		}
	}

	// 停止全部下载
	final void stopAllDownloads() {
		if (items != null && downloadService != null) {
			// Switches the footer to its completed look before the service call, then marks each
			// item stopped locally without waiting for callbacks.
			updateActionButton(3);
			downloadService.stopAll();
			for (ComicDownload manga : items) {
				manga.stop();
			}
		}
	}

	final void updateStatus() {
		updateActionButton(computeStatus());
	}

	/**
	 * Returns 3 as soon as any item has status 3; otherwise it returns the highest status, or 0
	 * for an empty list. For example, [2, 5, 1] gives 5. For [6, 3], status becomes 6, then the 3
	 * is found and the loop breaks, so the result is 3.
	 */
	final int computeStatus() {
		int status = 0;
		
		if (items != null)
		{
			for (ComicDownload manga : items)
			{
				if (manga.status == 3)
				{
					status = 3;
					break;
				}
				
				status = manga.status > status ? manga.status : status;
			}
		}
		
		return status;
	}

	private void showStatusAlert() {
		AlertDialog.Builder bd = new AlertDialog.Builder(this);
		bd.setMessage(getString(R.string.download_status_alert));
		bd.setTitle(getString(R.string.download_manager_alert_title));
		bd.setCancelable(false);
		bd.setPositiveButton(getString(R.string.Agree), new DownloadDismissListener(this));
		bd.show();
	}

	@Override
	public final void onDialogResult(final int dlgId, int itemId, int item) {
		// Item id 0 means resume everything. Only when resumeAll returns true are items not
		// already at 1, 5 or 6 marked 5, their rows redrawn and the footer recomputed.
		if (itemId == 0)
		{
			if (downloadService.resumeAll() == true) {
				for (ComicDownload manga : items)
				{
					if (manga.status == 6
							|| manga.status == 1
							|| manga.status == 5) {
						continue;
					}

					manga.setStatus(5);
					showItemProgress(manga);
				}
				updateStatus();
			}
			
		} else {
			
			// Resumes a single comic. It returns early for 1 or 5, keeps status 6 (so the row
			// still shows the failed colour) and otherwise marks 5 before calling resumeManga.
			final ComicDownload manga = findItem(itemId);
			if (manga != null) {
				if (manga != null
						&& (manga.status == 1 || manga.status == 5)) {
					return;
				}
	
				if (manga.status != 6) {
					manga.setStatus(5);
				}

				showItemProgress(manga);

				downloadService
						.resumeManga(manga.comicId);
	
			}
		}

	}

	@Override
	public final void onProgress(final int mangaId, final int chapterId,
			final long pos, final long total, final int state)
	{
		// Posts to the UI thread so the runnable can touch views no matter which thread delivers
		// the callback.
		runOnUiThread(new DownloadUpdateRunnable(this,
				total, pos, mangaId, chapterId, state));
	}

	@Override
	public final void onPageLoaded(final int aMangaId, final Bitmap aBmp) {
		// 加入缓存
		if (aBmp != null && listView != null) {
			int i;
			// The bitmap is kept only if its row lies within the visible range widened by its own
			// length on each side. For example, visible rows 10..14 give range 4 and a window of
			// 6..18. Outside that window the bitmap is neither cached nor shown.
			int startIndex = listView.getFirstVisiblePosition();
			int endIndex = listView.getLastVisiblePosition();

			if (endIndex >= startIndex) {
				// 设置不更新的范围，以当前看到的范围向两端各扩展一倍
				int range = endIndex - startIndex;
				startIndex -= range;
				endIndex += range;

				int imageIndex = -1;

				// 检查数据
				if (items != null) {
					for (i = 0; i < items.size(); ++i) {
						if ((items.get(i)).comicId == aMangaId) {
							imageIndex = i;
							break;
						}
					}
				}

				// 在扩展范围内
				if (imageIndex >= startIndex && imageIndex <= endIndex) {
					// 缓存过多时释放范围外的图片
					for (i = 0; i < items.size(); ++i) {
						// Recycles bitmaps of rows outside the window, scanning from index 0,
						// until the cache holds at most range*3 entries (12 in the example above).
						// With a single visible row, range is 0 and trimming continues until no
						// out-of-window bitmap is left to free.
						if (bitmapCache.getCacheSize() <= range * 3) {
							break;
						}

						if (i >= startIndex && i <= endIndex) {
							continue;
						}

						bitmapCache.recycleBitmap((items.get(i)).comicId);
					}

					bitmapCache.cacheBitmap(aMangaId, aBmp);

					// 刷新UI显示
					ImageView iv = (ImageView) listView
							.findViewWithTag(String.format("logo_%d", aMangaId));
					if (iv != null) {
						iv.setImageBitmap(aBmp);
					}
				}
			}
		}
	}

	public final void showItemProgress(ComicDownload aManga) {
		if (aManga == null) {
			return;
		}

		// Finds the row by its layout_<id> tag; when that row is not on screen, nothing is
		// redrawn.
		LinearLayout layout = (LinearLayout) listView
				.findViewWithTag(String.format("layout_%d", aManga.comicId));
		if (layout != null) {
			TextView textView = (TextView) layout.findViewById(R.id.downloadlistStatusText);
			if (textView != null) {
				textView.setText(aManga.statusText);
				textView.setTextColor(aManga.status == 6 ? getResources().getColor(
						R.color.downloadlist_status_failed) : getResources()
						.getColor(R.color.downloadlist_status));
			}
		}
	}

	@Override
	public final void onFinished(int mangaId, int index) {
		runOnUiThread(new DownloadProgressRunnable(this, mangaId,
				index));
	}

	@Override
	public final void onFailed(int mangaId, int state, int index) {
		runOnUiThread(new DownloadStatusRunnable(this, index, mangaId,
				state));
	}

	@Override
	public final void showRequestDialog() {
		// Opens the settings screen through SettingsLauncher.
		SettingsLauncher.launch(this);
	}
	
	@Override
	public final void onDialogDismiss(int itemId) {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// ActivityDownloadManager returns 8 after deleting chapter files or after passing on an 8
		// from a screen it opened.
		if (8 == resultCode) {
			refresh();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_list);
		
		contentLayout = (RelativeLayout) findViewById(R.id.downloadContentLayout);
		loadingLayout = (LinearLayout) findViewById(R.id.loadingLayout);

		// 绑定Listview
		listView = (ListView) findViewById(R.id.downloadlistView);
		listView.setAdapter(listAdapter);
		listView.setOnItemClickListener(this);

		// Set up before any row can request a cover, since onPageLoaded caches into it.
		bitmapCache.init(2, this);

		// 初始化底部状态栏
		statusText = (TextView) findViewById(R.id.download_alert_note);
		actionButton = (ImageButton) findViewById(R.id.download_alert_actionButton);
		actionButton
				.setOnClickListener(new DownloadActionClickListener(this));
		closeButton = (ImageView) findViewById(R.id.listSelectBackButton);
		closeButton.setOnClickListener(new DownloadFinishListener(this));
		// Runs after statusText and actionButton are found, because updateActionButton writes to
		// both.
		updateStatus();

		// 连接下载服务
		Intent service = new Intent(this, ServiceMain.class);
		serviceConnection = new DownloadServiceConnection(this);
		// Binds through the application context; onDestroy unbinds through the same context.
		getApplicationContext().bindService(service, serviceConnection,
				Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		// 释放服务
		if (serviceConnection != null) {
			// Unbinds with the application context to match the bind in onCreate.
			serviceConnection.unbind();
			getApplicationContext().unbindService(serviceConnection);
		}

		// 列表释放
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}

		// 清除按钮事件
		if (actionButton != null) {
			actionButton.setOnClickListener(null);
			actionButton = null;
		}

		listAdapter = null;
		statusText = null;

		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView aParent, View aV, int aPosition, long id)
	{
		// Completed comics (status 3) do not open the manager. Others start it with request code
		// 0, using the extras that ActivityDownloadManager.onCreate reads.
		if (items != null && aPosition >= 0 && aPosition < items.size()) {
			ComicDownload manga = items.get(aPosition);

			if (manga.status != 3) {
				Intent it = new Intent();
				it.putExtra("downLoadMarMangaId", manga.comicId);
				it.putExtra("downLoadMarMangaTitle", manga.title);
				it.putExtra("refer", 0);
				it.setClass(this, ActivityDownloadManager.class);
				startActivityForResult(it, 0);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent){
		super.onNewIntent(intent);
		// Reloads the list on each new intent.
		refresh();
	}

	@Override
	protected void onPause()
	{
		resumed = false;
		super.onPause();
		
		StatManager.onPagePause(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		
		resumed = true;

		// Redraws the rows on every resume.
		listAdapter.notifyDataSetChanged();
		
		StatManager.onPageResume(this);
	}

}
