/*
 * Stores tickets and the comic shows they belong to in the ticket and comic_show tables, and reads
 * them back as ComicInfo objects. The constructor opens a writable database through
 * TicketDbHelper. Each query method builds every ComicInfo from its ticket row plus a separate
 * loadComicShow query for the show. saveTickets upserts each ticket's show through saveComicShow
 * and then the ticket itself, all inside one transaction. The reads filter by user and use_status:
 * unused tickets, unused tickets whose show period covers a given time, and tickets with
 * use_status 1 or 3.
 */
package cn.elvetro.manga.logic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public final class TicketManager
{
  private TicketDbHelper helper;
  private SQLiteDatabase db;

  public TicketManager(Context ctx)
  {
    this.helper = new TicketDbHelper(ctx);
    this.db = this.helper.getWritableDatabase();
  }

  private Cursor queryValidTickets(int userId, String endTime)
  {
    // Selects the ids of shows whose period contains the given time; both sides of each comparison
    // are normalized by SQLite's datetime() first.
    String subQuery = "select id from comic_show where  datetime( start_time) <=  datetime(?) and  datetime( end_time) >= datetime(?)";

    String selection = "user_id = " + userId + " and cs_id in ( " + subQuery + ") and use_status = 0";
    // endTime fills both placeholders, once against start_time and once against end_time.
    String[] selectionArgs = { String.valueOf(endTime), String.valueOf(endTime) };
    // Orders by use_status, then pay_status, then id, so callers of this helper get rows in that
    // order.
    return this.db.query("ticket", null, selection, selectionArgs, null, null, "use_status , pay_status , id");
  }

  private TitleInfo loadComicShow(int comicShowId)
  {
    // id is set before the lookup, so a missing comic_show row still yields a TitleInfo carrying
    // just that id.
    TitleInfo titleInfo = new TitleInfo();
    titleInfo.id = comicShowId;
    String[] field = { Integer.toString(comicShowId) };
    Cursor cursor = this.db.query("comic_show", null, "id = ? ", field, null, null, null);
    if (cursor.moveToFirst())
    {
      titleInfo.name = cursor.getString(1);
      titleInfo.author = cursor.getString(2);
      titleInfo.lastUp = cursor.getString(3);
      titleInfo.summary = cursor.getString(4);
      titleInfo.rate = cursor.getInt(5);
      titleInfo.rawTitle = cursor.getString(6);
      titleInfo.tagText = cursor.getString(7);
      titleInfo.extraText = cursor.getString(8);
      titleInfo.label = cursor.getString(9);
      titleInfo.numberText = cursor.getString(10);
      // splitTitle and parseNumber run only when a row was found, after every raw field is set.
      titleInfo.splitTitle();
      titleInfo.parseNumber();
    }
    if (cursor != null)
      cursor.close();
    return titleInfo;
  }

  public final List getUnusedTickets(int userId)
  {
    List<ComicInfo> list = new ArrayList<ComicInfo>();
    // Unlike getUsableTickets, there is no time filter: this returns every ticket of the user with
    // use_status 0.
    String selection = "user_id = " + userId + " and use_status = 0";
    Cursor cursor = this.db.query("ticket", null, selection, null, null, null, "use_status , pay_status , id");
    // Each row triggers one extra comic_show query through loadComicShow, with column 3 taken as
    // the show id.
    while (cursor.moveToNext())
    {
      ComicInfo comicInfo = new ComicInfo();
      // Ticket columns are read by position 0 to 11, so this mapping depends on the ticket table's
      // column order. saveTickets writes the same fields under their column names.
      comicInfo.id = cursor.getInt(0);
      comicInfo.name = cursor.getString(1);
      comicInfo.status = cursor.getInt(2);
      comicInfo.comicBase = loadComicShow(cursor.getInt(3));
      comicInfo.type = cursor.getInt(4);
      comicInfo.subway = cursor.getString(5);
      comicInfo.bus = cursor.getString(6);
      comicInfo.startTime = cursor.getInt(7);
      comicInfo.endTime = cursor.getInt(8);
      comicInfo.alias = cursor.getString(9);
      comicInfo.aliasLogo = cursor.getString(10);
      comicInfo.logo = cursor.getString(11);
      list.add(comicInfo);
    }
    if (cursor != null)
      cursor.close();
    return list;
  }

  public final List getUsableTickets(int userId, String endTime)
  {
    List<ComicInfo> list = new ArrayList<ComicInfo>();
    // Uses the same filter as hasUsableTickets but loads every row; a null cursor yields an empty
    // list.
    Cursor cursor = queryValidTickets(userId, endTime);
    while ((cursor != null) && (cursor.moveToNext()))
    {
      ComicInfo ComicInfo = new ComicInfo();
      ComicInfo.id = cursor.getInt(0);
      ComicInfo.name = cursor.getString(1);
      ComicInfo.status = cursor.getInt(2);
      ComicInfo.comicBase = loadComicShow(cursor.getInt(3));
      ComicInfo.type = cursor.getInt(4);
      ComicInfo.subway = cursor.getString(5);
      ComicInfo.bus = cursor.getString(6);
      ComicInfo.startTime = cursor.getInt(7);
      ComicInfo.endTime = cursor.getInt(8);
      ComicInfo.alias = cursor.getString(9);
      ComicInfo.aliasLogo = cursor.getString(10);
      ComicInfo.logo = cursor.getString(11);
      list.add(ComicInfo);
    }
    if (cursor != null)
      cursor.close();
    return list;
  }

  public final void close()
  {
    this.helper.close();
  }

  /**
   * Upsert keyed by titleInfo.id: the existing row, if any, is loaded only to decide between
   * update and insert.
   */
  public final void saveComicShow(TitleInfo titleInfo)
  {
    TitleInfo titleInfo2 = null;
    int comicShowId = titleInfo.id;
    String selection = "id = " + comicShowId;
    Cursor cursor = this.db.query("comic_show", null, selection, null, null, null, null);
    if (cursor.moveToFirst())
    {
      titleInfo2 = new TitleInfo();
      titleInfo2.id = comicShowId;
      titleInfo2.name = cursor.getString(1);
      titleInfo2.author = cursor.getString(2);
      titleInfo2.lastUp = cursor.getString(3);
      titleInfo2.summary = cursor.getString(4);
      titleInfo2.rate = cursor.getInt(5);
      titleInfo2.rawTitle = cursor.getString(6);
      titleInfo2.tagText = cursor.getString(7);
      titleInfo2.extraText = cursor.getString(8);
      titleInfo2.label = cursor.getString(9);
      titleInfo2.numberText = cursor.getString(10);
      titleInfo2.splitTitle();
      titleInfo2.parseNumber();
    }
    if (cursor != null)
      cursor.close();
    // The update keeps the existing id and rewrites every other column from titleInfo.
    if (titleInfo2 != null) {
      ContentValues contentValues = new ContentValues();
      contentValues.put("name", titleInfo.name);
      contentValues.put("logo", titleInfo.author);
      contentValues.put("start_time", titleInfo.lastUp);
      contentValues.put("end_time", titleInfo.summary);
      contentValues.put("update_status", Integer.valueOf(titleInfo.rate));
      contentValues.put("address", titleInfo.rawTitle);
      contentValues.put("subway", titleInfo.tagText);
      contentValues.put("bus", titleInfo.extraText);
      contentValues.put("poster_back", titleInfo.label);
      contentValues.put("poster_fore", titleInfo.numberText);
      String whereClause = "id = " + titleInfo.id;
      this.db.update("comic_show", contentValues, whereClause, null);
    } else {
      // The insert supplies id explicitly, so the row keeps the caller's id.
      ContentValues contentValues = new ContentValues();
      contentValues.put("id", Integer.valueOf(titleInfo.id));
      contentValues.put("name", titleInfo.name);
      contentValues.put("logo", titleInfo.author);
      contentValues.put("start_time", titleInfo.lastUp);
      contentValues.put("end_time", titleInfo.summary);
      contentValues.put("update_status", Integer.valueOf(titleInfo.rate));
      contentValues.put("address", titleInfo.rawTitle);
      contentValues.put("subway", titleInfo.tagText);
      contentValues.put("bus", titleInfo.extraText);
      contentValues.put("poster_back", titleInfo.label);
      contentValues.put("poster_fore", titleInfo.numberText);
      this.db.insert("comic_show", null, contentValues);
    }
  }

  /**
   * Nothing is committed until setTransactionSuccessful and endTransaction run after the loop; an
   * empty array commits no change.
   */
  public final void saveTickets(ComicInfo[] comicInfos)
  {
    this.db.beginTransaction();
    int length = comicInfos.length;
    for (int i = 0; i < length; i++) {
      ComicInfo comicInfo = comicInfos[i];
      // The show is saved before its ticket, inside the same transaction, so the loadComicShow
      // call below and later reads find it.
      saveComicShow(comicInfo.comicBase);
      int comicShowId = comicInfo.comicBase.id;
      // A ticket is matched on both its id and its show id, so the same ticket id under another
      // show goes to the insert branch.
      String selection = "id = " + comicInfo.id + " and cs_id = " + comicShowId;
      Cursor cursor = this.db.query("ticket", null, selection, null, null, null, null);
      ComicInfo ComicInfo2 = null;
      if (cursor.moveToFirst())
      {
        ComicInfo2 = new ComicInfo();
        ComicInfo2.id = cursor.getInt(0);
        ComicInfo2.name = cursor.getString(1);
        ComicInfo2.status = cursor.getInt(2);
        // ComicInfo2 is built only to test whether the row exists; its fields are not used.
        ComicInfo2.comicBase = loadComicShow(comicShowId);
        ComicInfo2.type = cursor.getInt(4);
        ComicInfo2.subway = cursor.getString(5);
        ComicInfo2.bus = cursor.getString(6);
        ComicInfo2.startTime = cursor.getInt(7);
        ComicInfo2.endTime = cursor.getInt(8);
        ComicInfo2.alias = cursor.getString(9);
        ComicInfo2.aliasLogo = cursor.getString(10);
        ComicInfo2.logo = cursor.getString(11);
      }
      if (cursor != null)
        cursor.close();
      if (ComicInfo2 != null) {
        ContentValues contentValues = new ContentValues();
        // Field-to-column mapping: name to code, status to user_id, type to order_id, subway to
        // buy_time, bus to use_time, startTime to pay_status, endTime to use_status, alias to
        // start_time, aliasLogo to end_time, logo to extra.
        contentValues.put("code", comicInfo.name);
        contentValues.put("user_id", Integer.valueOf(comicInfo.status));
        contentValues.put("order_id", Integer.valueOf(comicInfo.type));
        contentValues.put("buy_time", comicInfo.subway);
        contentValues.put("use_time", comicInfo.bus);
        contentValues.put("pay_status", Integer.valueOf(comicInfo.startTime));
        contentValues.put("use_status", Integer.valueOf(comicInfo.endTime));
        contentValues.put("start_time", comicInfo.alias);
        contentValues.put("end_time", comicInfo.aliasLogo);
        contentValues.put("extra", comicInfo.logo);
        String whereClause = "id = " + comicInfo.id + " and cs_id = " + comicInfo.comicBase.id;
        this.db.update("ticket", contentValues, whereClause, null);
      } else {
        // The insert also sets id and cs_id, which the update branch leaves unchanged because it
        // matched on them.
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", Integer.valueOf(comicInfo.id));
        contentValues.put("code", comicInfo.name);
        contentValues.put("user_id", Integer.valueOf(comicInfo.status));
        contentValues.put("order_id", Integer.valueOf(comicInfo.type));
        contentValues.put("cs_id", Integer.valueOf(comicInfo.comicBase.id));
        contentValues.put("buy_time", comicInfo.subway);
        contentValues.put("use_time", comicInfo.bus);
        contentValues.put("pay_status", Integer.valueOf(comicInfo.startTime));
        contentValues.put("use_status", Integer.valueOf(comicInfo.endTime));
        contentValues.put("start_time", comicInfo.alias);
        contentValues.put("end_time", comicInfo.aliasLogo);
        contentValues.put("extra", comicInfo.logo);
        this.db.insert("ticket", null, contentValues);
      }
    }
    this.db.setTransactionSuccessful();
    this.db.endTransaction();
  }

  public final List getActiveTickets(int userId)
  {
    List<ComicInfo> list = new ArrayList<ComicInfo>();
    // Binds the user id and the two use_status values, 1 and 3, as strings.
    String[] selectionArgs = { Integer.toString(userId), Integer.toString(1), Integer.toString(3) };
    Cursor cursor = this.db.query("ticket", null, "user_id = ? and ( use_status = ? or use_status = ? ) ", selectionArgs, null, null, null);
    // With no ORDER BY, rows come in whatever order the query returns them.
    while (cursor.moveToNext())
    {
      ComicInfo comicInfo = new ComicInfo();
      comicInfo.id = cursor.getInt(0);
      comicInfo.name = cursor.getString(1);
      comicInfo.status = cursor.getInt(2);
      comicInfo.comicBase = loadComicShow(cursor.getInt(3));
      comicInfo.type = cursor.getInt(4);
      comicInfo.subway = cursor.getString(5);
      comicInfo.bus = cursor.getString(6);
      comicInfo.startTime = cursor.getInt(7);
      comicInfo.endTime = cursor.getInt(8);
      comicInfo.alias = cursor.getString(9);
      comicInfo.aliasLogo = cursor.getString(10);
      comicInfo.logo = cursor.getString(11);
      list.add(comicInfo);
    }
    if (cursor != null)
      cursor.close();
    return list;
  }

  public final boolean isOpen()
  {
    // Reports whether the database opened in the constructor is still open; close() closes it
    // through the helper.
    return this.db.isOpen();
  }

  public final boolean hasUsableTickets(int userId, String endTime)
  {
    // Only the row count matters: the rows are not read, and the cursor is closed before
    // returning.
    Cursor cursor = queryValidTickets(userId, endTime);
    boolean found = (cursor != null) && (cursor.getCount() > 0);
    if (cursor != null)
      cursor.close();
    return found;
  }
}
