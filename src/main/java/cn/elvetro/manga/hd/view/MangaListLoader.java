/*
 * Builds a user grid's item list from the history table on each load call. Source type 0 reads the
 * shelf by update, and any other type reads unread items. Each history row becomes a MangaItem
 * with a formatted chapter name and read date. Rows with upFlag add to owner.unsyncedCount, which
 * is reset at the start.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;

import cn.elvetro.manga.hd.ChapterNameFormatter;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable;
import cn.elvetro.manga.logic.HistoryTable2;
import cn.elvetro.manga.logic.MangaItem;
import cn.elvetro.manga.util.DateFormatter2;

import java.util.ArrayList;

final class MangaListLoader
  implements ListLoader
{
  final HomeView owner;
  int sourceType = 0;

  public MangaListLoader(HomeView homeView, int sourceType)
  {
    owner = homeView;
    this.sourceType = sourceType;
  }

  @Override
  public final Object load()
  {
    // Reset first so the count covers only this load; it stays 0 when the table cannot open.
    owner.unsyncedCount = 0;
    ArrayList list = null;
    HistoryTable table = new HistoryTable2();
    if (table.open(owner.getContext()))
    {
      HistoryItem[] items;
      if (sourceType == 0)
        items = table.getShelfByUpdate();
      else
        items = table.getUnread();
      if (items != null)
      {
        list = new ArrayList();
        Context context = owner.getContext();
        int length = items.length;
        for (int i = 0; i < length; i++)
        {
          HistoryItem historyItem = items[i];
          list.add(new MangaItem(historyItem.mid, historyItem.logoUrl, historyItem.cid, ChapterNameFormatter.format(context, historyItem.cName, historyItem.cid), historyItem.mName, "", DateFormatter2.formatDate(historyItem.readTime), historyItem.upFlag));
          if (historyItem.upFlag)
            owner.unsyncedCount++;
        }
      }
      table.close();
    }
    // null when the table fails to open or returns no items; an empty array gives an empty list.
    return list;
  }
}
