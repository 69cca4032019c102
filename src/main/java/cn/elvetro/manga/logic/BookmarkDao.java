/*
 * Stores bookmarks in the SQLite table "tbl_bookmark" through BookmarkDbHelper. open must succeed
 * before any query, delete or insert, because those use the db field directly; only the
 * transaction helpers skip work when db is null. Lookups build their WHERE clauses by joining the
 * integer arguments into strings. They map each row's six columns by position into Bookmark
 * objects. closeDatabase releases the helper, which is static and so shared by every instance.
 */
package cn.elvetro.manga.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

public final class BookmarkDao {
	/**
	 * Static, so each call to open replaces the helper, and closeDatabase closes whichever one was
	 * created last.
	 */
	private static BookmarkDbHelper dbHelper = null;
	private SQLiteDatabase db = null;

	public static void closeDatabase() {
		if (BookmarkDao.dbHelper != null) {
			BookmarkDao.dbHelper.close();
			BookmarkDao.dbHelper = null;
		}
	}

	/**
	 * A cursor counts as usable only if it has at least one row and exactly six columns: mid, cid,
	 * pid, cindex, mname, cname.
	 */
	private static boolean isValidCursor(Cursor cursor) {
		boolean b = true;
		if (cursor == null || cursor.getCount() <= 0
				|| cursor.getColumnCount() != 6) {
			b = false;
		}
		return b;
	}

	/**
	 * Matches on manga, chapter and chapter index for any page, and reads only the first matching
	 * row; it returns null when nothing matches. mangaId and chapterId come from the arguments,
	 * and the other fields come from columns 2 to 5.
	 */
	public final Bookmark findBookmark(int mangaId, int chapterId, int chapterIdx) {
		Bookmark result = null;
		Cursor cursor = this.db.query("tbl_bookmark", null, "mid=" + mangaId
				+ " and cid=" + chapterId + " and cindex=" + chapterIdx, null,
				null, null, null);
		if (isValidCursor(cursor)) {
			result = new Bookmark();
			cursor.moveToFirst();
			result.mangaId = mangaId;
			result.chapterId = chapterId;
			result.pageId = cursor.getInt(2);
			result.chapterIndex = cursor.getInt(3);
			result.mangaName = cursor.getString(4);
			result.chapterName = cursor.getString(5);
		}
		// Closed whether or not a row matched, so an empty result does not leave the cursor open.
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	public final boolean deleteByManga(int mangaId) {
		// True when at least one row for the manga was removed.
		return this.db.delete("tbl_bookmark", "mid=" + mangaId, null) != 0;
	}

	public final boolean deleteBookmark(int mangaId, int chapterId, int pageId,
			int chapterIdx) {
		return this.db.delete("tbl_bookmark", "mid=" + mangaId + " and cid="
				+ chapterId + " and pid=" + pageId + " and cindex="
				+ chapterIdx, null) != 0;
	}

	/**
	 * Null names are left out of the values, so those columns are stored as NULL. insert returns
	 * -1 on error, for example when the row repeats an existing (mid, cid, pid, cindex) key, and
	 * that gives false here.
	 */
	public final boolean addBookmark(int mangaId, int chapterId, int pageId,
			int chapterIndex, String mangaName, String chapterName) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put("mid", Integer.valueOf(mangaId));
		contentValues.put("cid", Integer.valueOf(chapterId));
		contentValues.put("pid", Integer.valueOf(pageId));
		contentValues.put("cindex", Integer.valueOf(chapterIndex));
		if (mangaName != null) {
			contentValues.put("mname", mangaName);
		}
		if (chapterName != null) {
			contentValues.put("cname", chapterName);
		}

		return db.insert("tbl_bookmark", null, contentValues) != -1;
	}

	/**
	 * Builds a new helper on every call. A SQLException or a null database leaves db null and
	 * returns false.
	 */
	public final boolean open(final Context context) {
		BookmarkDao.dbHelper = new BookmarkDbHelper(context, "tbl_bookmark");
		boolean b = true;
		try {
			this.db = BookmarkDao.dbHelper.getWritableDatabase();
			if (this.db == null) {
				b = false;
			}
		} catch (SQLException ex2) {
			this.db = null;
			b = false;
		}
		return b;
	}

	public final Bookmark findBookmarkByPage(int mangaId, int chapterId, int pageId) {
		Bookmark result = null;
		// Matches only rows stored with chapter index -1, so it finds only bookmarks that were
		// added with chapterIndex -1.
		Cursor cursor = this.db.query("tbl_bookmark", null, "mid=" + mangaId
				+ " and cid=" + chapterId + " and pid=" + pageId + " and cindex=" + new Long(-1L).toString(), null, null, null, null);
		if (isValidCursor(cursor)) {
			result = new Bookmark();
			cursor.moveToFirst();
			result.mangaId = mangaId;
			result.chapterId = chapterId;
			result.pageId = cursor.getInt(2);
			result.chapterIndex = cursor.getInt(3);
			result.mangaName = cursor.getString(4);
			result.chapterName = cursor.getString(5);
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Call beginTransaction, commitTransaction and endTransaction in that order on the same
	 * instance. The changes are kept only if the transaction was marked successful before
	 * endTransaction runs.
	 */
	public final void beginTransaction() {
		if (db != null) {
			db.beginTransaction();
		}
	}

	/**
	 * Returns every bookmark of one manga, ordered by mid, cid, pid, cindex, or null when it has
	 * none.
	 */
	public final Bookmark[] listBookmarks(int mangaId) {
		Bookmark[] result = null;
		Cursor cursor = this.db.query("tbl_bookmark", null, "mid=" + mangaId, null,
				null, null, "mid,cid,pid,cindex");
		if (isValidCursor(cursor)) {
			final int cursorCount = cursor.getCount();
			final Bookmark[] bookmark = new Bookmark[cursorCount];
			cursor.moveToFirst();
			int n = 0;
			for (int k = 0; k < cursorCount; ++k) {
				final Bookmark bookmark2 = new Bookmark();
				bookmark2.mangaId = cursor.getInt(0);
				bookmark2.chapterId = cursor.getInt(1);
				bookmark2.pageId = cursor.getInt(2);
				bookmark2.chapterIndex = cursor.getInt(3);
				bookmark2.mangaName = cursor.getString(4);
				bookmark2.chapterName = cursor.getString(5);
				// Merge into an earlier equal entry; the search stops at the first empty slot
				boolean b = false;
				for (int l = 0; l < cursorCount; ++l) {
					final Bookmark bookmark3 = bookmark[l];
					if (bookmark3 == null) {
						break;
					}
					if (bookmark2.mangaId == bookmark3.mangaId
							&& bookmark2.chapterId == bookmark3.chapterId
							&& bookmark2.chapterIndex == bookmark3.chapterIndex
							&& bookmark2.pageId == bookmark3.pageId) {
						int pageId;
						// Keeps the larger of the two page numbers in the earlier entry.
						if (bookmark3.pageId >= bookmark2.pageId) {
							pageId = bookmark3.pageId;
						} else {
							pageId = bookmark2.pageId;
						}
						bookmark3.pageId = pageId;
						// n counts the rows merged into earlier entries, which shortens the result
						// below.
						++n;
						b = true;
						break;
					}
				}
				if (!b) {
					bookmark[k] = bookmark2;
				}
				cursor.moveToNext();
			}
			// Copies the first cursorCount - n slots. For example, three rows with no merges give
			// n = 0 and a three-element array.
			final Bookmark[] array = new Bookmark[cursorCount - n];
			for (int n2 = 0; n2 < cursorCount - n; ++n2) {
				array[n2] = bookmark[n2];
			}
			result = array;
		}
		if (cursor != null) {
			cursor.close();
		}
		return result;
	}

	/**
	 * Only marks the transaction successful; endTransaction must still be called for the changes
	 * to be kept.
	 */
	public final void commitTransaction() {
		if (db != null) {
			this.db.setTransactionSuccessful();
		}
	}

	public final void endTransaction() {
		if (db != null) {
			db.endTransaction();
		}
	}
}
