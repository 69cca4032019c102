/*
 * Opens the link behind a tapped home banner, passing the banner's index to LinkNavigator as the
 * link type and its name as the link URL.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;

import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.LinkNavigator;
import cn.elvetro.manga.logic.PageItem;
import cn.elvetro.manga.logic.Constants;

final class ItemActionListener
  implements GalleryClickListener
{
  final HDViewMangaHome mangaHome;

  ItemActionListener(HDViewMangaHome home)
  {
    mangaHome = home;
  }

  @Override
  public final void onItemClicked(PageItem item)
  {
    Context context = mangaHome.getContext();
    // Banners carry no section title, so the category list opens with an empty caption.
    LinkNavigator navigator = new LinkNavigator(context, item.index, item.name);
    // This is the same dispatch as for section actions but with the HOME_GALLERY referrer.
    // Unmatched types do nothing.
    if (item.index == LinkAction.TYPE_WEB)
      navigator.openUrl();
    else if (item.index == LinkAction.TYPE_DETAIL)
      navigator.openDetail(Constants.HOME_GALLERY, null);
    else if (item.index == LinkAction.TYPE_CATEGORY)
      navigator.openCategoryList("", 0);
    else if (item.index == LinkAction.TYPE_GAME_GIFT)
      navigator.openGameGift();
    else if (item.index == LinkAction.TYPE_APP)
      navigator.openApp(Constants.HOME_GALLERY, null);
    else if (item.index == LinkAction.TYPE_APP_CATEGORY)
      navigator.openAppCategory();
    else if (item.index == LinkAction.TYPE_COMIC_SHOW)
      navigator.openComicShow(Constants.HOME_GALLERY, null);
  }
}
