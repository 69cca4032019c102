/*
 * Shows the bookmarks of one manga, given by the "mid" extra, and reloads them from BookmarkDao on
 * every resume. In edit mode, taps toggle selections that are counted in selectedCount, and the
 * delete button runs deleteSelected after a confirmation dialog. Outside edit mode, a tap either
 * returns the page to the reader with result 100 or records it in reading history and opens the
 * reader.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.elvetro.manga.logic.Bookmark;
import cn.elvetro.manga.logic.BookmarkDao;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.StatManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityBookmark extends BukaTranslucentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	Button editButton;
	private Button selectAllButton;
	Button deleteButton;
	private TextView titleView;

	/**
	 * Kept equal to the number of selected pages; the delete button is enabled only while it is
	 * above zero.
	 */
	int selectedCount = 0;

	BookmarkAdapter adapter;
	List items = new ArrayList();

	boolean editMode = false;
	int mangaId = 0;

	/**
	 * Clears every selection whether entering or leaving edit mode.
	 */
	final void setEditMode(boolean edit) {
		this.editMode = edit;

		for (int i = 0; i < items.size(); i++) {
			BookmarkPage page = (BookmarkPage) items.get(i);
			page.selected = false;
		}
		selectedCount = 0;

		if (edit) {
			editButton.setText(R.string.done);

			selectAllButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);

			deleteButton.setEnabled(false);
			titleView.setVisibility(View.GONE);
		} else {
			editButton.setText(R.string.edit);

			selectAllButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
			titleView.setVisibility(View.VISIBLE);
		}

		adapter.notifyDataSetChanged();
	}

	// Deletes the selected bookmarks, in one transaction when there are many
	final void deleteSelected() {
		if (selectedCount <= 0)
			return;

		BookmarkDao bookmarkDao = new BookmarkDao();
		if (!bookmarkDao.open(this))
			return;

		// When every page is selected, a single deleteByManga call removes them all; if it fails,
		// the pages stay and are only unselected.
		if (selectedCount == items.size()) {
			if (bookmarkDao.deleteByManga(mangaId)) {
				items.clear();
			} else {
				for (int i = 0; i < items.size(); i++) {
					((BookmarkPage) items.get(i)).selected = false;
				}
			}
		} else {
			// More than two selections are wrapped in a transaction; for example, 3 selected pages
			// are deleted in one commit.
			boolean batch = selectedCount > 2;
			if (batch) {
				bookmarkDao.beginTransaction();
			}

			Iterator iterator = items.iterator();
			while (iterator.hasNext()) {
				BookmarkPage page = (BookmarkPage) iterator.next();
				if (page.selected) {
					page.selected = false;
					// A page is removed from the list only if the DAO reports success; failed ones
					// stay visible and unselected.
					if (bookmarkDao.deleteBookmark(mangaId, page.chapterId, page.pageId,
							page.chapterIndex)) {
						iterator.remove();
					}
				}
			}

			if (batch) {
				bookmarkDao.commitTransaction();
				bookmarkDao.endTransaction();
			}
		}

		selectedCount = 0;
		// After the last page is gone, the screen leaves edit mode, hides the edit button and
		// shows the empty view.
		if (items.size() == 0) {
			setEditMode(false);
			editButton.setVisibility(View.GONE);
			((TextView) findViewById(R.id.empty)).setVisibility(View.VISIBLE);
		}
		deleteButton.setEnabled(false);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final void onTranslucentEnter() {
	}

	@Override
	protected final void onTranslucentExit() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			this.finish();
			break;
		case R.id.btn_edit:
			setEditMode(!editMode);
			break;
		case R.id.btn_all:
			for (int i = 0; i < items.size(); i++) {
				BookmarkPage page = (BookmarkPage) items.get(i);
				page.selected = true;
			}

			adapter.notifyDataSetChanged();
			// The count is set to the list size to match the selections just made.
			selectedCount = items.size();
			deleteButton.setEnabled(selectedCount > 0);
			break;
		case R.id.btn_delete:
			if (selectedCount > 0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.dialog_delete_book_mark));
				builder.setCancelable(true);
				builder.setPositiveButton(getString(R.string.delete),
						new BookmarkDeleteListener(this));
				builder.setNegativeButton(getString(R.string.cancel), null);

				builder.show();
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_bookmark);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mangaId = getIntent().getIntExtra("mid", 0);

		// Without a manga id there is nothing to list, so the screen closes at once.
		if (mangaId == 0) {
			this.finish();
			return;
		}

		editButton = (Button) findViewById(R.id.btn_edit);
		selectAllButton = (Button) findViewById(R.id.btn_all);
		deleteButton = (Button) findViewById(R.id.btn_delete);

		editButton.setOnClickListener(this);
		selectAllButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		String title = getIntent().getStringExtra("title");
		if (title != null)
			titleView.setText(title);

		StatManager.getInstance().legacyStart();

		ImageView backView = (ImageView) findViewById(R.id.back);
		backView.setOnClickListener(this);

		adapter = new BookmarkAdapter(this, this);
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		StatManager.getInstance().legacyStop();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (editMode) {
			CheckBox selectedStatus = (CheckBox) view
					.findViewById(R.id.selected);

			// The checkbox tag holds the item's list index as text; it, not position, picks the
			// page to mark.
			int tag = Integer.valueOf(selectedStatus.getTag().toString());
			selectedStatus.setChecked(!selectedStatus.isChecked());

			if (selectedStatus.isChecked()) {
				selectedCount++;
				BookmarkPage page = (BookmarkPage) items.get(tag);
				page.selected = true;
			} else {
				selectedCount--;
				BookmarkPage page = (BookmarkPage) items.get(tag);
				page.selected = false;
			}

			deleteButton.setEnabled(selectedCount > 0);
		} else {
			BookmarkPage page = (BookmarkPage) items.get(position);
			boolean fromReader = getIntent().getBooleanExtra("fromreader",
					false);
			if (fromReader) {
				Intent intent = new Intent();
				intent.putExtra("mid", page.mangaId);
				intent.putExtra("cid", page.chapterId);
				intent.putExtra("pid", page.pageId);
				// Only the low 16 bits of chapterIndex are passed; for example, 0x00030005 gives
				// 5.
				intent.putExtra("clipId", page.chapterIndex & 0x0000FFFF);

				this.setResult(100, intent);

				finish();
			} else {
				int chapterIndex = page.chapterIndex;
				// Old bookmarks store no index; build it from the page id
				if (chapterIndex == -1) {
					// Worked example: a pageId of 3 gives (3 << 16) | 0xFFFF, which is 0x3FFFF.
					chapterIndex = page.pageId << 16 | 0xFFFF;
				}

				HistoryTable2 ht = new HistoryTable2();
				// History is updated before the reader starts, so the reader can open at this
				// chapter.
				if (ht.open(this)) {
					ht.updateChapter(page.mangaId, page.chapterId, chapterIndex,
							page.chapterName);
					ht.close();
				}

				Intent intent = new Intent(this, ActivityBukaReader.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);

				Bundle extras = new Bundle();
				extras.putInt("mid", page.mangaId);
				extras.putInt("ref", Constants.REF_BOOKMARK);

				intent.putExtras(extras);

				startActivity(intent);
			}
		}
	}

	@Override
	protected void onPause() {
		StatManager.onPagePause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The list is rebuilt on each resume, and edit mode and the edit button are reset until
		// the load succeeds.
		items.clear();
		selectedCount = 0;
		setEditMode(false);
		editButton.setVisibility(View.INVISIBLE);

		adapter.notifyDataSetChanged();

		BookmarkDao dao = new BookmarkDao();
		if (dao.open(this)) {
			Bookmark[] bookmarkList = dao.listBookmarks(mangaId);
			// A null result shows the empty view and leaves the edit button hidden.
			if (bookmarkList != null) {
				for (Bookmark bookmark : bookmarkList) {
					BookmarkPage page = new BookmarkPage(this, bookmark);
					items.add(page);
				}

				editButton.setVisibility(View.VISIBLE);

				adapter.notifyDataSetChanged();
			} else {
				findViewById(R.id.empty).setVisibility(View.VISIBLE);
			}

			BookmarkDao.closeDatabase();
		}

		StatManager.onPageResume(this);
	}

}
