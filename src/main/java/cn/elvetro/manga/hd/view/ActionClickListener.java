package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.view.View;

import cn.elvetro.manga.logic.LinkAction;
import cn.elvetro.manga.logic.LinkNavigator;
import cn.elvetro.manga.logic.Constants;

/**
 * Click handler for a section's action text. It opens the target chosen by the link type; a type
 * matching no branch does nothing.
 */
final class ActionClickListener
  implements View.OnClickListener
{
  final HDViewMangaHome mangaHome;
  public int actionType;
  public String title;
  public String url;

  public ActionClickListener(HDViewMangaHome paramHDViewMangaHome, int paramInt, String paramString1, String paramString2)
  {
    mangaHome = paramHDViewMangaHome;
    actionType = paramInt;
    title = paramString1;
    url = paramString2;
  }

  @Override
  public final void onClick(View paramView)
  {
    Context localContext = mangaHome.getContext();
    int i = actionType;
    String str1 = title;
    String str2 = url;
    LinkNavigator localLinkNavigator = new LinkNavigator(localContext, i, str2);
    // The link target is url; the category list is captioned with the section title. HOME_SECTION
    // is the referrer where one is taken.
    if (i == LinkAction.TYPE_WEB)
      localLinkNavigator.openUrl();
    else if (i == LinkAction.TYPE_DETAIL)
      localLinkNavigator.openDetail(Constants.HOME_SECTION, null);
    else if (i == LinkAction.TYPE_CATEGORY)
      localLinkNavigator.openCategoryList(str1, 0);
    else if (i == LinkAction.TYPE_GAME_GIFT)
      localLinkNavigator.openGameGift();
    else if (i == LinkAction.TYPE_APP)
      localLinkNavigator.openApp(Constants.HOME_SECTION, null);
    else if (i == LinkAction.TYPE_APP_CATEGORY)
      localLinkNavigator.openAppCategory();
    else if (i == LinkAction.TYPE_COMIC_SHOW)
      localLinkNavigator.openComicShow(Constants.HOME_SECTION, null);
  }
}
