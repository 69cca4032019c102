/*
 * Opens the detail screen for a manga tapped on the home view, handing HomeView the row's manga id
 * and name.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.AdapterView;

import cn.elvetro.manga.logic.MangaItem;

final class HomeMangaClickListener
  implements AdapterView.OnItemClickListener
{
  final HomeView owner;

  HomeMangaClickListener(HomeView homeView)
  {
    owner = homeView;
  }

  @Override
  public final void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // Rows with no item are ignored. Any non-MangaItem item would throw ClassCastException.
    Object item = parent.getItemAtPosition(position);
    if (item != null)
    {
      MangaItem mangaItem = (MangaItem)item;
      // The id and name come from the adapter's item, not from the tapped view.
      owner.openMangaDetail(mangaItem.mangaId, mangaItem.mangaName);
    }
  }
}
