/*
 * Closes the search result screen when the bound view is clicked.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class SearchResultCloseListener
  implements View.OnClickListener
{
  final HDActivitySearchResult activity;

  SearchResultCloseListener(HDActivitySearchResult activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
