package cn.elvetro.manga.hd.view;

import android.content.Context;

import cn.elvetro.manga.hd.ChapterNameFormatter;
import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable;
import cn.elvetro.manga.logic.MangaItem;
import cn.elvetro.manga.util.DateFormatUtil;

import java.util.ArrayList;

/**
 * Builds grid items from the history table. sourceType 0 reads user items; any other value reads
 * favorites.
 */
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
    // Reset before reading so the count reflects only this load.
    owner.unsyncedCount = 0;
    ArrayList list = null;
    HistoryTable table = new HistoryTable();
    if (table.open(owner.getContext()))
    {
      HistoryItem[] items;
      if (sourceType == 0)
        items = table.queryUserItems();
      else
        items = table.queryFavoriteItems();
      if (items != null)
      {
        list = new ArrayList();
        Context context = owner.getContext();
        int length = items.length;
        for (int i = 0; i < length; i++)
        {
          HistoryItem historyItem = items[i];
          list.add(new MangaItem(historyItem.mangaId, historyItem.cover, historyItem.chapterId, ChapterNameFormatter.format(context, historyItem.chapterTitle, historyItem.chapterId), historyItem.mangaName, "", DateFormatUtil.format(historyItem.readTime), historyItem.unsynced));
          if (historyItem.unsynced)
            owner.unsyncedCount++;
        }
      }
      table.close();
    }
    // Returns null when the table cannot open or the query returns null. An empty array gives an
    // empty list.
    return list;
  }
}
