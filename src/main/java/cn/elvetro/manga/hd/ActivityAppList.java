/*
 * Abstract screen that lists apps with per-row download buttons; subclasses supply the data source
 * and react to state changes. Each task's state lives in its total field: button presses advance
 * it in handleButtonClick, refreshItemStates recomputes it, and setButtonState or updateItemView
 * draws it. Download-service callbacks (onPage, onPageProgress, onPageResult) post runnables to
 * the UI thread. Icon bitmaps arrive through onPageLoaded and are kept in imageCache, which drops
 * icons far from the visible rows.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvetro.manga.logic.ApkDownloadTask;
import cn.elvetro.manga.logic.AppListResponse;
import cn.elvetro.manga.logic.PageLoadListener;
import cn.elvetro.manga.logic.PageLoader;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.service.DownloadController2;
import cn.elvetro.manga.service.PageCallback;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.PackageUtils;
import cn.elvetro.manga.util.SizeFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ActivityAppList extends BukaTranslucentActivity
		implements View.OnClickListener, ListLoadCallback, PageLoadListener,
		PageCallback {
	TextView titleText;
	ListView listView;
	AppListAdapter adapter;
	ViewDownloadStatusBox statusBox;
	/**
	 * Raw list whose elements are cast to ApkDownloadTask wherever they are read.
	 */
	List items;
	PageLoader imageCache;
	ServiceConnector serviceConnection;
	DownloadController2 service;

	boolean loading;
	int index;

	private final int mode = 2;

	MessageHandler handler = new MessageHandler(this);

	abstract protected AppListResponse createDataSource();

	abstract protected void onStateChanged(int state, int id);

	/**
	 * Maps states 0 to 6 to a label, background and text colour; 0, 4 and 5 all show the download
	 * label and differ only in background and colour, and any other value leaves the button as it
	 * was.
	 */
	final void setButtonState(Button button, int state) {
		switch (state) {
		case 0:
			button.setText(R.string.download);
			button.setBackgroundResource(R.drawable.button_bg_listview_download);
			button.setTextColor(getResources().getColor(
					R.color.list_item_button_text));
			break;
		case 1:
			button.setText(R.string.continue_download);
			button.setBackgroundResource(R.drawable.button_bg_listview_pause);
			button.setTextColor(getResources().getColor(
					R.color.list_item_button_text2));
			break;
		case 2:
			button.setText(R.string.retry);
			button.setBackgroundResource(R.drawable.button_bg_listview_pause);
			button.setTextColor(getResources().getColor(
					R.color.list_item_button_text2));
			break;
		case 3:
			button.setText(R.string.cancel_download);
			button.setBackgroundResource(R.drawable.button_bg_listview_pause2);
			button.setTextColor(getResources().getColor(
					R.color.list_item_button_text3));
			break;
		case 4:
			button.setText(R.string.download);
			button.setBackgroundResource(R.drawable.button_bg_listview_pause2);
			button.setTextColor(getResources().getColor(
					R.color.list_item_button_text3));
			break;
		case 5:
			button.setText(R.string.download);
			button.setBackgroundResource(R.drawable.button_bg_listview_pause);
			button.setTextColor(getResources().getColor(
					R.color.list_item_button_text2));
			break;
		case 6:
			button.setText(R.string.download_broken);
			button.setBackgroundResource(R.drawable.button_bg_listview_pause);
			button.setTextColor(getResources().getColor(
					R.color.list_item_button_text2));
			break;
		}
	}

	// Moves the item to its next state when its button is pressed
	final void handleButtonClick(Button button, ApkDownloadTask task) {
		// Each case stores the next state before the setButtonState call after the switch, so the
		// button shows the value just written; a state with no case here, such as 2, only redraws
		// the button.
		switch (task.total) {
		case 0:
			PackageUtils.startDownload(this, task, service);
			task.started = false;
			task.total = 1;
			onStateChanged(1, task.appId);
			break;
		case 1:
			task.started = true;
			task.total = 2;
			onStateChanged(2, task.appId);
			break;
		case 3:
			task.started = false;
			task.total = 1;
			PackageUtils.startDownload(this, task, service);
			onStateChanged(3, task.appId);
			break;
		case 4:
			PackageUtils.installApk(this, task.apkPath);
			task.total = 5;
			onStateChanged(4, task.appId);
			break;
		case 5:
			// State 5 moves to 6 and launches the app only once the package named by bootParam is
			// reported installed; otherwise it stays at 5.
			if (PackageUtils.isInstalled(this, task.bootParam)) {
				task.total = 6;
				PackageUtils.launchApp(this, task.bootParam);
				onStateChanged(5, task.appId);
			}
			break;
		case 6:
			PackageUtils.launchApp(this, task.bootParam);
			onStateChanged(5, task.appId);
			break;
		}
		setButtonState(button, task.total);
	}

	final void updateItemView(ApkDownloadTask task, AppItemViewHolder holder) {
		// States 0 and 6 show just the full size and hide the bar; every other state shows "pos of
		// size" text and uses pos as the bar's secondary progress against a maximum of size.
		if (task.total != 0 && task.total != 6) {
			String text = getString(R.string.download_progress,
					SizeFormatter.formatFileSize(task.pos),
					SizeFormatter.formatFileSize(task.size));
			holder.sizeText.setText(Html.fromHtml(text));
			holder.progressBar.setVisibility(View.VISIBLE);
			holder.progressBar.setMax(task.size);
			holder.progressBar.setSecondaryProgress(task.pos);
		} else {
			holder.sizeText.setText(SizeFormatter.formatFileSize(task.size));
			holder.progressBar.setVisibility(View.GONE);
		}
		setButtonState(holder.actionButton, task.total);
	}

	final void bindDownloadService() {
		// The null check prevents binding a second time while a connection is held.
		if (serviceConnection == null) {
			Intent intent = new Intent(this, ServiceMain.class);
			serviceConnection = new ServiceConnector(this);
			bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	/**
	 * Recomputes every task's state from PackageUtils.getLaunchState and then sets pos to match;
	 * it returns early if items is still null.
	 */
	final void refreshItemStates() {
		if (items == null)
			return;

		for (ApkDownloadTask task : (List<ApkDownloadTask>) items) {
			task.total = PackageUtils.getLaunchState(this, task, service);
			// States 4, 5 and 6 are treated as a finished file, so pos is set to size; other
			// states read pos from the service, and keep their old value while it is unbound.
			if (task.total != 4 && task.total != 5 && task.total != 6) {
				if (service != null) {
					task.pos = service.getFileState(task.apkPath);
				}
				continue;
			}
			task.pos = task.size;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Worked example: with rows 10 to 14 visible, range is 4 and the kept window is 6 to 18. An
	 * icon for an item outside that window is dropped. Otherwise, icons outside the window are
	 * recycled until the cache holds at most 12, and then the new icon is cached.
	 */
	@Override
	public final void onPageLoaded(final int id, final Bitmap bitmap) {
		if (listView == null)
			return;

		if (bitmap == null)
			return;

		int start = listView.getFirstVisiblePosition();
		int end = listView.getLastVisiblePosition();

		if (end < start)
			return;

		int range = end - start;
		int index = -1;

		for (int i = 0; i < items.size(); i++) {
			ApkDownloadTask item = (ApkDownloadTask) items.get(i);
			if (item.appId == id) {
				index = i;
				break;
			}
		}

		int high = end + range;
		int low = start - range;
		if (index < low || index > high)
			return;

		// 回收缓存
		for (int i = 0; i < items.size(); i++) {
			// The check runs before each eviction, so recycling stops as soon as the cache falls
			// to three times the visible span.
			if (imageCache.getCacheSize() <= range * 3)
				break;

			if (i >= low && i <= high)
				continue;

			ApkDownloadTask item = (ApkDownloadTask) items.get(i);
			imageCache.recycleBitmap(item.appId);
		}

		imageCache.cacheBitmap(id, bitmap);

		// The image view is found by a tag equal to the app id; when no such row is on screen, the
		// bitmap is only cached.
		ImageView image = (ImageView) listView.findViewWithTag(id);
		if (image != null) {
			image.setImageBitmap(bitmap);
		}
	}

	@Override
	public final void onPage(String packageId) {
		// Updates are skipped until the service is bound.
		if (service != null && packageId != null) {
			runOnUiThread(new ItemUpdateTask(this, packageId));
		}
	}

	@Override
	public final void onPageProgress(String packageId, int pos) {
		if (packageId == null)
			return;

		runOnUiThread(new AppListItemUpdater(this, packageId, pos));
	}

	// Last reported value per item; reports within 80000 of it are skipped
	private Map lastRequestTimes = new HashMap();

	// Returns whether the download of the item should go on
	@Override
	public final boolean onPageResult(String packageId, int errorId,
			int status) {
		ApkDownloadTask task = null;
		// Tasks are matched on downloadUrl, not appId; an unmatched id returns true with no
		// further work.
		for (int i = 0, size = items.size(); i < size; i++) {
			ApkDownloadTask t = (ApkDownloadTask) items.get(i);
			if (t.downloadUrl.equals(packageId)) {
				task = t;
				break;
			}
		}

		if (task == null) {
			return true;
		}

		// Worked example: if the stored value is 100000, an incoming 150000 is within 80000 and
		// returns true with no UI update and no change to the stored value; an incoming 190000
		// replaces it and posts an update.
		if (lastRequestTimes.containsKey(task.appId)) {
			int lastTime = (Integer) lastRequestTimes.get(task.appId);
			if (errorId - lastTime <= 80000) {
				return true;
			} else {
				lastRequestTimes.put(task.appId, errorId);
			}
		} else {
			lastRequestTimes.put(task.appId, errorId);
		}

		runOnUiThread(new UpdateRunnable(this, packageId, errorId, status));

		// Returns false once the task's started flag is set, which a press in state 1 does.
		return !task.started;
	}

	@Override
	public final void refreshList() {
		// A LoadListTask is started only while loading is false.
		if (!loading) {
			new LoadListTask(this).executeCompat();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.app_list_close:
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_appreclist);

		titleText = (TextView) findViewById(R.id.app_list_title);

		String title = getIntent().getStringExtra("title");
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}

		// The list and cache are created before the adapter is attached and the first load starts.
		items = new ArrayList();
		loading = false;

		imageCache = new PageLoader();
		// The activity itself is passed to the loader, which matches its PageLoadListener role for
		// icon delivery.
		imageCache.init(2, this);

		findViewById(R.id.app_list_close).setOnClickListener(this);

		statusBox = (ViewDownloadStatusBox) findViewById(R.id.top_box);
		statusBox.initViews();
		statusBox.setListener(this);

		listView = (ListView) findViewById(R.id.app_list);
		adapter = new AppListAdapter(this);
		listView.setAdapter(adapter);

		// 启动加载数据
		if (!loading) {
			new LoadListTask(this).executeCompat();
		}

		StatManager.getInstance().legacyStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (imageCache != null)
			imageCache.release();

		// The connector is released before unbinding, and the field is cleared afterwards.
		if (serviceConnection != null) {
			if (serviceConnection != null) {
				serviceConnection.release();
				unbindService(serviceConnection);
				serviceConnection = null;
			}
		}

		StatManager.getInstance().legacyStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatManager.onPagePause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatManager.onPageResume(this);
	}
}
