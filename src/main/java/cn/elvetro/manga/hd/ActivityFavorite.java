/*
 * One tab page that shows either the bookshelf or the reading history, chosen once by the history
 * extra, as a grid on large screens and a list otherwise. onCreate creates exactly one of the four
 * views and leaves the other three fields null, so every later step tests each of them for null.
 * refresh reopens HistoryTable2 on every resume, clears the view, adds all rows again and notifies
 * it. Taps open the detail screen. Long presses confirm removal through RemoveListener, which
 * edits the table and then calls refresh. handleNdefMessages is static and only queues manga ids
 * with HistorySyncManager.
 */
package cn.elvetro.manga.hd;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * A page of the home tab: the bookshelf or, with the extra "history", the reading history, both
 * read from the history table each time the page shows. Large screens show them as a grid of
 * covers, others as a list. A tap opens the manga's detail; a long press offers to take it off the
 * shelf or out of the history.
 */
public class ActivityFavorite extends Activity implements FavoriteItemListener, FavoriteListener,
		HistoryItemListener, HistoryListener {
	private boolean history;
	private ViewFavoriteGrid favoriteGrid;
	private ViewFavoriteList favoriteList;
	private ViewHistoryGrid historyGrid;
	private ViewHistoryList historyList;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_favorite);
		history = getIntent().getBooleanExtra("history", false);
		boolean grid = DisplayUtils.isLargeScreen(this);
		View content;
		if (history && grid) {
			content = historyGrid = new ViewHistoryGrid(this);
			historyGrid.setItemListener(this);
		} else if (history) {
			content = historyList = new ViewHistoryList(this);
			historyList.setListener(this);
		} else if (grid) {
			content = favoriteGrid = new ViewFavoriteGrid(this);
			favoriteGrid.setListener(this);
		} else {
			content = favoriteList = new ViewFavoriteList(this);
			favoriteList.setListener(this);
		}
		((FrameLayout) findViewById(R.id.favorite_content)).addView(content, 0);
		emptyView = findViewById(R.id.favorite_empty);
		((TextView) emptyView).setText(history ? R.string.home_hint_no_history : R.string.home_hint_no_favorites);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		if (favoriteGrid != null)
			favoriteGrid.release();
		if (favoriteList != null)
			favoriteList.release();
		if (historyGrid != null)
			historyGrid.release();
		if (historyList != null)
			historyList.release();
		super.onDestroy();
	}

	/**
	 * Reads the shelf (newly updated first) or the history (last read first) again and shows it.
	 */
	public final void refresh() {
		HistoryItem[] items = null;
		HistoryTable2 table = new HistoryTable2();
		if (table.open(this)) {
			// The history page reads getUnread and the shelf reads getShelfByUpdate; if the table
			// does not open, items stays null.
			items = history ? table.getUnread() : table.getShelfByUpdate();
			table.close();
		}
		if (favoriteGrid != null)
			favoriteGrid.clearItems();
		if (favoriteList != null)
			favoriteList.clearItems();
		if (historyGrid != null)
			historyGrid.clearItems();
		if (historyList != null)
			historyList.clearItems();
		// The items != null test in the loop condition skips the loop when the table could not be
		// read.
		for (int i = 0; items != null && i < items.length; i++) {
			HistoryItem h = items[i];
			String chapter = ChapterNameFormatter.format(this, h.cName, h.cid);
			if (history) {
				// Within each page kind the grid is used if onCreate created it, otherwise the
				// list, which onCreate then always created.
				if (historyGrid != null)
					historyGrid.addItem(h.mid, h.mName, chapter, h.logoUrl);
				else
					historyList.addItem(h.mid, h.mName, h.logoUrl, chapter);
			} else {
				FavoriteItem item = new FavoriteItem();
				item.id = h.mid;
				item.name = h.mName;
				item.title = chapter;
				item.logo = item.cover = h.logoUrl;
				item.upFlag = h.upFlag;
				if (favoriteGrid != null)
					favoriteGrid.addItem(item);
				else
					favoriteList.addItem(item);
			}
		}
		if (favoriteGrid != null)
			favoriteGrid.refresh();
		if (favoriteList != null)
			favoriteList.notifyAdapterChanged();
		if (historyGrid != null)
			((BaseAdapter) historyGrid.getAdapter()).notifyDataSetChanged();
		if (historyList != null)
			historyList.notifyAdapterChanged();
		// The hint depends only on whether items is null, not on its length.
		emptyView.setVisibility(items == null ? View.VISIBLE : View.GONE);
	}

	/**
	 * Mangas handed over by NFC (records whose text holds manga ids) go onto the bookshelf.
	 */
	static void handleNdefMessages(Parcelable[] msgs) {
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; msgs != null && i < msgs.length; i++) {
			for (NdefRecord record : ((NdefMessage) msgs[i]).getRecords()) {
				// The payload bytes are read as text in the platform charset and split on runs of
				// non-digits, so "12,345" gives 12 and 345; a leading separator yields an empty
				// first piece, which the length check drops.
				for (String number : new String(record.getPayload()).split("\\D+")) {
					// With at most nine digits Integer.valueOf stays within int range; longer runs
					// are skipped.
					if (number.length() > 0 && number.length() < 10)
						ids.add(Integer.valueOf(number));
				}
			}
		}
		int[] mangaIds = new int[ids.size()];
		for (int i = 0; i < mangaIds.length; i++)
			mangaIds[i] = ids.get(i);
		HistorySyncManager.getInstance().queueMangaIds(mangaIds);
	}

	private void openDetail(int mangaId) {
		new LinkAction(this, LinkAction.TYPE_DETAIL, String.valueOf(mangaId)).openDetail(Constants.SOURCE_MAIN, "");
	}

	private void confirmRemove(int mangaId) {
		// a page's dialogs need the window of the screen that hosts the tabs
		Activity host = this;
		while (host.getParent() != null)
			host = host.getParent();
		new AlertDialog.Builder(host)
				.setMessage(history ? R.string.history_remove_confirm : R.string.favorite_remove_confirm)
				.setPositiveButton(R.string.button_ok, new RemoveListener(this, mangaId))
				.setNegativeButton(R.string.button_cancel, null)
				.show();
	}

	@Override
	public final void onFavoriteClick(int id) {
		openDetail(id);
	}

	@Override
	public final void onFavoriteLongClick(int id, String name) {
		confirmRemove(id);
	}

	@Override
	public final void onHistoryItemClick(int id) {
		openDetail(id);
	}

	@Override
	public final void onHistoryItemLongClick(int id) {
		confirmRemove(id);
	}

	@Override
	public final void onHistoryClick(int id) {
		openDetail(id);
	}

	@Override
	public final void onHistoryLongClick(int id) {
		confirmRemove(id);
	}

	/**
	 * Takes the manga off the shelf, or out of the history, and shows the page again.
	 */
	static class RemoveListener implements DialogInterface.OnClickListener {
		/**
		 * Held weakly so that a dialog outliving the page does not keep it alive; if the reference
		 * has been cleared, the click does nothing.
		 */
		private WeakReference<ActivityFavorite> activity;
		private int mangaId;

		RemoveListener(ActivityFavorite activity, int mangaId) {
			this.activity = new WeakReference<ActivityFavorite>(activity);
			this.mangaId = mangaId;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			ActivityFavorite page = activity.get();
			if (page == null)
				return;
			HistoryTable2 table = new HistoryTable2();
			if (table.open(page)) {
				// On the history page the manga's read flag is cleared; on the shelf page it is
				// removed from the shelf.
				if (page.history)
					table.clearReadFlag(mangaId);
				else
					table.removeFromShelf(mangaId);
				table.close();
			}
			// Runs even when the table failed to open, so the page is always redrawn from the
			// table's current contents.
			page.refresh();
		}
	}
}
