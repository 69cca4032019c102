/*
 * Opens the link described by one home-page section when its action label is clicked.
 * HDViewMangaHome creates one per section with a link type, title and URL, and the type decides
 * which LinkNavigator method onClick calls.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.view.View;

import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.LinkNavigator;
import cn.elvetro.manga.logic.Constants;

final class ActionClickListener
  implements View.OnClickListener
{
  final HDViewMangaHome mangaHome;
  /**
   * Compared against the LinkAction type constants in onClick; a value that matches none of them
   * makes the click do nothing.
   */
  public int actionType;
  public String title;
  public String url;

  public ActionClickListener(HDViewMangaHome home, int linkType, String sectionTitle, String linkUrl)
  {
    mangaHome = home;
    actionType = linkType;
    title = sectionTitle;
    url = linkUrl;
  }

  @Override
  public final void onClick(View view)
  {
    // The fields are public and read at click time, so values changed after construction take
    // effect on the next click.
    Context context = mangaHome.getContext();
    int linkType = actionType;
    String sectionTitle = title;
    String linkUrl = url;
    LinkNavigator navigator = new LinkNavigator(context, linkType, linkUrl);
    // The link target is url; the category list is captioned with the section title. HOME_SECTION
    // is the referrer where one is taken.
    if (linkType == LinkAction.TYPE_WEB)
      navigator.openUrl();
    else if (linkType == LinkAction.TYPE_DETAIL)
      navigator.openDetail(Constants.HOME_SECTION, null);
    else if (linkType == LinkAction.TYPE_CATEGORY)
      navigator.openCategoryList(sectionTitle, 0);
    else if (linkType == LinkAction.TYPE_GAME_GIFT)
      navigator.openGameGift();
    else if (linkType == LinkAction.TYPE_APP)
      navigator.openApp(Constants.HOME_SECTION, null);
    else if (linkType == LinkAction.TYPE_APP_CATEGORY)
      navigator.openAppCategory();
    else if (linkType == LinkAction.TYPE_COMIC_SHOW)
      navigator.openComicShow(Constants.HOME_SECTION, null);
  }
}
