package cn.elvetro.manga.hd.view;

import android.content.Context;

import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.LinkNavigator;
import cn.elvetro.manga.logic.PageItem;
import cn.elvetro.manga.logic.Constants;

/**
 * Click handler for banner items. PageItem.index serves as the link type.
 */
final class ItemActionListener
  implements GalleryClickListener
{
  final HDViewMangaHome mangaHome;

  ItemActionListener(HDViewMangaHome paramHDViewMangaHome)
  {
    mangaHome = paramHDViewMangaHome;
  }

  @Override
  public final void onItemClicked(PageItem paramPageItem)
  {
    Context localContext = mangaHome.getContext();
    LinkNavigator localLinkNavigator = new LinkNavigator(localContext, paramPageItem.index, paramPageItem.name);
    // This is the same dispatch as for section actions but with the HOME_GALLERY referrer.
    // Unmatched types do nothing.
    if (paramPageItem.index == LinkAction.TYPE_WEB)
      localLinkNavigator.openUrl();
    else if (paramPageItem.index == LinkAction.TYPE_DETAIL)
      localLinkNavigator.openDetail(Constants.HOME_GALLERY, null);
    else if (paramPageItem.index == LinkAction.TYPE_CATEGORY)
      localLinkNavigator.openCategoryList("", 0);
    else if (paramPageItem.index == LinkAction.TYPE_GAME_GIFT)
      localLinkNavigator.openGameGift();
    else if (paramPageItem.index == LinkAction.TYPE_APP)
      localLinkNavigator.openApp(Constants.HOME_GALLERY, null);
    else if (paramPageItem.index == LinkAction.TYPE_APP_CATEGORY)
      localLinkNavigator.openAppCategory();
    else if (paramPageItem.index == LinkAction.TYPE_COMIC_SHOW)
      localLinkNavigator.openComicShow(Constants.HOME_GALLERY, null);
  }
}
