/*
 * Lists an author's works in a paged grid. Each page request runs a search keyed on the author
 * string taken from the fragment arguments, then copies the result into a MangaListResponse for
 * the base grid. The action button leaves by popping the back stack, or by removing the fragment
 * when nothing is stacked.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.os.Bundle;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.MangaListResponse;
import cn.elvetro.manga.logic.RequestData_Search;

public final class AuthorMangaFragment extends BaseNetMangaFragment
{
  private String author = "";

  @Override
  public final Object getItemAt(int offset)
  {
    ApiClient apiClient = new ApiClient();
    // Fetches 24 entries starting at offset. A null search result makes the method return null,
    // not an empty response.
    RequestData_Search searchResult = apiClient.searchManga(author, "", offset, 24, false, 1);
    MangaListResponse searchResults = null;
    if (searchResult != null)
    {
      searchResults = new MangaListResponse();
      searchResults.returnCode = searchResult.returnCode;
      searchResults.message = searchResult.message;
      searchResults.hasNext = searchResult.hasNext;
      searchResults.mangaInfos = searchResult.items;
    }
    return searchResults;
  }

  @Override
  protected final void onActionButtonClick()
  {
    if (!getActivity().getSupportFragmentManager().popBackStackImmediate())
      getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
  }

  @Override
  public final void onLoadStart()
  {
    super.onLoadStart();
    this.grid.showEmptyMessage(getActivity().getString(R.string.author_works_loading));
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle argBundle = getArguments();
    if ((argBundle != null) && (argBundle.containsKey("author")))
      this.author = argBundle.getString("author");
  }
}
