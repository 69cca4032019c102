/*
 * Manages the chapter downloads of one comic, whose id and title arrive as intent extras from
 * ActivityDownload. onCreate binds ServiceMain, and reloadList asks the service for that comic's
 * tasks, which fill the ViewDownloadList. downloadMode sets the label and action of the bottom
 * action button, and edit mode swaps which buttons are shown. Selected chapters are deleted on
 * disk by a FileDeleteTask, and a completed chapter opens the reader after a history record is
 * written. resultCode is returned to the caller when the screen finishes, and 8 tells it to
 * refresh.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.elvetro.manga.cache.ItemRegistry;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.DownloadInfo;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.service.DownloadManagerApi;
import cn.elvetro.manga.service.ProgressListener;
import cn.elvetro.manga.service.ServiceMain;
import cn.elvetro.manga.util.FileDeleteTask;
import cn.elvetro.manga.util.SettingsLauncher;

import java.io.File;
import java.util.LinkedList;

/**
 * 下载管理列表
 * 
 */
public class ActivityDownloadManager extends BukaTranslucentActivity implements
		View.OnClickListener, DownloadListListener, DialogResultListener, ProgressListener {
	// 列表
	ViewDownloadList listView;

	// 按钮
	Button startButton;
	/**
	 * Holds the same view as selectButton, since onCreate looks both up by
	 * R.id.downloadmanager_pauseButton.
	 */
	Button pauseButton;
	Button retryButton;
	private Button selectButton;
	private Button cancelButton;
	private Button readButton;
	private Button deleteButton;
	TextView titleText;
	private ImageButton backButton = null;

	// 下载服务
	private ManagerServiceConnection serviceConnection;
	/**
	 * Null until assigned, and reset to null in onDestroy.
	 */
	DownloadManagerApi downloadService = null;

	// 当前的漫画ID
	int mangaId = 0;

	// 下载模式
	int downloadMode = 2;

	private boolean selectionMode = false;

	/**
	 * Passed to setResult when finishing. It becomes 8 once deleteSelected runs or a child
	 * activity returns 8.
	 */
	int resultCode = 0;

	/**
	 * Leaves edit mode first so the button set is restored, then opens the detail screen with
	 * request code 7. onActivityResult reacts only to result code 8, whatever the request code.
	 */
	private void openDetail() {
		if (listView.isEditing()) {
			listView.toggleEditMode();
			setSelectionMode(false);
		}

		Intent it = new Intent();
		it.setClass(ActivityDownloadManager.this, ActivityDetail.class);
		it.putExtra("mangaId", mangaId);
		it.putExtra("result", true);
		it.putExtra("ref", Constants.REF_DOWNLOAD);
		startActivityForResult(it, 7);
	}

	final void finishWithResult() {
		setResult(resultCode);
		finish();
	}

	// 删除选中章节的下载文件
	final void deleteSelected() {
		// Set before the selection check, so the caller refreshes even when no ids were selected.
		resultCode = 8;
		if (listView != null) {
			int[] ids = listView.getSelectedIds();
			if (ids != null && ids.length != 0) {
				LinkedList<String> paths = new LinkedList<String>();
				// Each chapter adds up to four paths: the file, the file with ".tmp", the data
				// subdirectory and the registry relaPath. The first three are added only if they
				// exist; relaPath is added whenever the registry has an entry. For example, 2 ids,
				// each with only the file on disk plus a registry entry, give 4 paths.
				for (int i = 0; i < ids.length; i++) {
					String path = AppPaths.getDownloadFileName(mangaId, ids[i]);
					if (new File(path).exists()) {
						paths.add(path);
					}
					String tmpPath = path + ".tmp";
					if (new File(tmpPath).exists()) {
						paths.add(tmpPath);
					}
					String dataPath = AppPaths.getDownloadSubDir(mangaId, ids[i]);
					if (new File(dataPath).exists()) {
						paths.add(dataPath);
					}
					DownloadInfo info = ItemRegistry.getInstance().findItem(mangaId, ids[i]);
					if (info != null) {
						paths.add(info.relaPath);
					}
				}

				String[] files = new String[paths.size()];
				for (int i = 0; i < paths.size(); i++) {
					files[i] = paths.get(i);
				}

				ProgressDialog dialog = new ProgressDialog(this);
				dialog.setMessage(getString(R.string.deleting_msg));
				dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				dialog.setIndeterminate(false);
				dialog.setMax(100);
				dialog.setProgress(0);
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();

				// The dialog and the ids go to DownloadCompleteListener; the dialog is not dismissed
				// here.
				new FileDeleteTask(files, new DownloadCompleteListener(this, dialog, ids)).executeCompat(new Void[0]);
			}
		}
	}

	@Override
	public final void onItemAction(final int index) {
		// Opens the download dialog for the chapter index; the choice comes back through
		// onDialogResult.
		DownloadHelper.show(this,
				DownloadHelper.DIALOG_DOWNLOAD,
				index, false, this);
	}

	@Override
	public final void onDialogResult(final int dlgId, int itemId, int item) {
		// Item id 0 marks every row downloading (1) and resumes the whole comic. Any other id
		// marks just that chapter and resumes it alone.
		if (itemId == 0) {
			listView.updateStatus(1);

			downloadService.resumeManga(mangaId);
		} else {
			listView.setItemState(itemId, 1);

			downloadService.resumeChapter(mangaId, itemId);
		}
	}

	@Override
	public final void onProgress(final int mangaId, final int chapterId,
			final long pos, final long total, final int state) {
		// Posts to the UI thread so list views are touched only from there.
		runOnUiThread(new ProgressUpdateRunnable(this, mangaId, total, pos,
				chapterId, state));
	}

	@Override
	public final void onDownloadRequested(int chapterId, int state,
			String desc, String chapterTitle) {
		//如果是已下载的，就打开阅读界面
		if (state == 3) {
			// 检查本地文件是否存在
			boolean bFileExists = true;
			// The chapter counts as present when its file, its subdirectory or its registry
			// relaPath exists. If none does, the user is offered a re-download or a cancel instead
			// of the reader. States other than 3 do nothing here.
			if (!new File(AppPaths.getDownloadFileName(mangaId, chapterId)).exists()
					&& !new File(AppPaths.getDownloadSubDir(mangaId, chapterId)).exists()) {
				DownloadInfo manga = ItemRegistry.getInstance().findItem(mangaId,
						chapterId);
				if (manga == null || !new File(manga.relaPath).exists()) {
					bFileExists = false;
				}
			}

			if (bFileExists == false) {
				AlertDialog.Builder bd = new AlertDialog.Builder(this);
				bd.setMessage(getResources().getString(R.string.reinstall_msg));
				bd.setTitle(R.string.download_manager_alert_title);
				bd.setCancelable(false);
				bd.setPositiveButton(getResources().getString(R.string.download_again),
						new DeleteConfirmListener(this, chapterId, state, desc,
								chapterTitle));
				bd.setNegativeButton(getString(R.string.Disagree),
						new ManagerCancelListener(this));
				bd.show();
			} else {
				openReader(chapterId, desc, chapterTitle);
			}
		}
	}

	final void openReader(int chapterId, String desc, String chapterTitle) {
		// 添加下载历史
		HistoryTable2 table = new HistoryTable2();
		// History is written and the reader started only when the table opens. A new comic gets an
		// inserted record; an existing one is updated only when the chapter differs.
		if (table.open(this)) {
			HistoryItem item = table.getById(mangaId);

			if (item == null) {
				// 插入漫画历史
				table.insertAndTrim(mangaId, chapterTitle, chapterId, desc, "", 0, "0", 0);
			} else {
				// 章节不同时，更新阅读记录
				if (chapterId != item.cid) {
					table.updateChapter(mangaId, chapterId, 0, desc);
				}
			}

			table.close();

			// 阅读下载完成的章节
			Intent intent = new Intent(ActivityDownloadManager.this,
					ActivityBukaReader.class);
			// NEW_TASK together with CLEAR_TOP starts the reader as a new task entry and clears
			// any activities above an existing instance of it.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putInt("mid", mangaId);
			bundle.putInt("ref", Constants.REF_DOWNLOAD);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public final void onItemFinished(int itemId) {
		// Marks the chapter with state 100 and stops its task. Once the comic has no tasks left,
		// the mode switches to 3 (completed).
		this.listView.setItemState(itemId, 100);

		downloadService.stopChapter(mangaId,
				itemId);

		if (downloadService.hasTasks(mangaId) == false) {
			setDownloadMode(3);
		}
	}

	@Override
	public final void onFinished(final int mangaId, final int index) {
		runOnUiThread(new RetryRunnable(this, mangaId, index));
	}

	/**
	 * The read button is re-enabled here only when at least one item is counted.
	 */
	@Override
	public final void onCountChanged(int itemCount) {
		// 设置阅读按钮状态
		readButton.setEnabled(itemCount > 0);
	}

	@Override
	public final void onFailed(int mangaId, int state, int index) {
		runOnUiThread(new StateUpdateRunnable(this, mangaId, index, state));
	}

	@Override
	public final void showRequestDialog() {
		SettingsLauncher.launch(this);
	}

	@Override
	public final void onDialogDismiss(int itemId) {
		// Closing the dialog for a single chapter sets it to state 4. For id 0 (whole comic), the
		// rows are left unchanged.
		if (itemId != 0) {
			listView.setItemState(itemId, 4);
		}
	}

	private void setSelectionMode(final boolean aIsStart) {
		// Disabled on every switch; onCountChanged enables it again once items are counted.
		readButton.setEnabled(false);

		if (aIsStart) {
			readButton.setVisibility(View.VISIBLE);
			startButton.setText(R.string.downloadlist_select_all);
			cancelButton.setVisibility(View.VISIBLE);

			selectButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.GONE);
			readButton.setVisibility(View.GONE);
			startButton.setText(R.string.downloadlist_select);

			// On leaving selection, the select button returns only when the list has rows, and the
			// delete button only when the mode is not 2.
			if (listView.getCount() > 0) {
				selectButton.setVisibility(View.VISIBLE);
			}
			if (downloadMode != 2) {
				deleteButton.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Cuts the file name at its first dot and parses the prefix, returning -1 when it is not a
	 * number. For example, "77.zip" gives 77.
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

	final void reloadList() {
		pauseButton.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);

		// Resets to mode 2 and hides the action buttons until the service's answer sets them
		// again.
		downloadMode = 2;
		deleteButton.setVisibility(View.GONE);

		retryButton.setVisibility(View.GONE);
		titleText.setVisibility(View.GONE);

		if (downloadService == null) {
			// Without a service, the retry button and title text are shown instead of the list.
			showEmptyState();
		} else {
			// 读取相关章节的信息
			listView.removeAll();

			// 读取数据
			ManagerServiceListener readDone = new ManagerServiceListener(this);
			// The answer goes to ManagerServiceListener, which holds this activity.
			downloadService.listTasks(mangaId, readDone);
		}
	}

	final void showEmptyState() {
		pauseButton.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);

		downloadMode = 2;
		deleteButton.setVisibility(View.GONE);

		retryButton.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
	}

	/**
	 * Mode 0 labels the button delete-all, 1 delete-selected and 3 completed, each visible only
	 * outside edit mode. Mode 2 and any other value hide it.
	 */
	final void setDownloadMode(int aMode) {
		downloadMode = aMode;

		if (aMode == 0) {
			deleteButton.setText(R.string.downloadlist_del_all);

			deleteButton
					.setVisibility(listView.isEditing() == false ? View.VISIBLE
							: View.GONE);
		} else if (aMode == 1) {
			deleteButton.setText(R.string.downloadlist_del_sel);

			deleteButton
					.setVisibility(listView.isEditing() == false ? View.VISIBLE
							: View.GONE);
		} else if (aMode == 3) {
			deleteButton.setText(R.string.download_completed);

			deleteButton
					.setVisibility(listView.isEditing() == false ? View.VISIBLE
							: View.GONE);
		} else {
			deleteButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Passes the 8 on to this screen's own caller through resultCode and reloads the list.
		if (resultCode == 8) {
			this.resultCode = 8;
			reloadList();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back first leaves edit mode; only a second press finishes the screen with resultCode.
		if (listView.isEditing() == true) {
			listView.toggleEditMode();
			setSelectionMode(false);
		} else {
			finishWithResult();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.downLoadManagerBackButton: {
			if (listView.isEditing() == true) {
				listView.toggleEditMode();
				setSelectionMode(false);
			} else {
				finishWithResult();
			}
			break;
		}
		case R.id.downloadmanager_startButton: {
			listView.toggleEditMode();

			setSelectionMode(listView.isEditing());
			break;
		}
		case R.id.downloadmanager_actionButton: {
			// Acts only in modes 0 and 1. Mode 0 marks every row 100, switches to mode 3 and stops
			// the comic's downloads. Mode 1 opens the download dialog with item 0, which
			// onDialogResult treats as resuming the whole comic.
			if (downloadMode != 3
					&& downloadMode != 2) {
				if (downloadMode == 0) {
					setDownloadMode(3);
					listView.updateStatus(100);

					downloadService.stopManga(mangaId);
				} else {
					DownloadHelper
							.show(this,
									DownloadHelper.DIALOG_DOWNLOAD,
									0, false, this);
				}
			}
			break;
		}
		case R.id.downloadmanager_pauseButton: {
			openDetail();
			break;
		}
		case R.id.downloadmanager_cancelButton: {
			// Runs updateSelection on the list.
			listView.updateSelection();
			break;
		}
		case R.id.downloadmanager_readButton: {
			// Shows a non-cancellable Agree/Disagree dialog; its outcome is handled by
			// ConfirmStartListener or DialogCancelListener.
			AlertDialog.Builder bd = new AlertDialog.Builder(this);
			bd.setMessage(getString(R.string.downloadlist_pause_qry));
			bd.setCancelable(false);
			bd.setPositiveButton(getString(R.string.Agree),
					new ConfirmStartListener(this));
			bd.setNegativeButton(getString(R.string.Disagree),
					new DialogCancelListener(this));
			bd.show();
			break;
		}
		case R.id.downloadmanager_retryButton: {
			openDetail();
			break;
		}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_manager);

		String title = this.getIntent().getStringExtra("downLoadMarMangaTitle");
		// Falls back to an empty title so the list is never initialised with null.
		if (title == null) {
			title = "";
		}

		// Defaults to 0 when the extra is missing.
		mangaId = getIntent().getIntExtra("downLoadMarMangaId", 0);

		startButton = (Button) findViewById(R.id.downloadmanager_startButton);
		startButton.setOnClickListener(this);

		pauseButton = (Button) findViewById(R.id.downloadmanager_pauseButton);
		pauseButton.setOnClickListener(this);

		retryButton = (Button) findViewById(R.id.downloadmanager_retryButton);
		retryButton.setOnClickListener(this);

		readButton = (Button) findViewById(R.id.downloadmanager_readButton);
		readButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.downloadmanager_cancelButton);
		cancelButton.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.downloadmanager_titleText);

		listView = (ViewDownloadList) findViewById(R.id.downloadmanager_listView);

		listView.init(title);
		listView.setGroupIndicator(null);
		listView.setListener(this);

		deleteButton = (Button) findViewById(R.id.downloadmanager_actionButton);
		deleteButton.setOnClickListener(this);

		// Same view id as pauseButton, so both fields name one button, whose clicks open the
		// detail screen.
		selectButton = (Button) findViewById(R.id.downloadmanager_pauseButton);

		backButton = (ImageButton) findViewById(R.id.downLoadManagerBackButton);
		backButton.setOnClickListener(this);
		selectButton.setOnClickListener(this);

		// 初始化统计
		StatManager sm = StatManager.getInstance();
		// Paired with legacyStop in onDestroy.
		sm.legacyStart();
		sm = null;

		// start download service
		Intent service = new Intent(this, ServiceMain.class);
		serviceConnection = new ManagerServiceConnection(this);
		// Bound with the activity context; onDestroy unbinds with the same one.
		this.bindService(service, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onDestroy()
	{
		if (serviceConnection != null) {
			// Mirrors the bind in onCreate before the service reference is dropped.
			serviceConnection.unbind();
			this.unbindService(serviceConnection);
		}
		downloadService = null;

		if (listView != null) {
			listView.clearItems();
		}

		// 统一释放统计
		StatManager sm = StatManager.getInstance();
		sm.legacyStop();
		sm = null;

		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		StatManager.onPagePause(this);

		if (listView != null) {
			// Progress display is turned off while paused and back on in onResume.
			listView.setShowProgress(false);
		}

		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		StatManager.onPageResume(this);

		if (listView != null) {
			listView.setShowProgress(true);
		}
	}

}
