/*
 * Turns a link type and action string into a navigation call: a LinkAction is built from the
 * context, type and action, then one open method chosen by type is called.
 */
package cn.elvetro.manga.util;

import android.content.Context;

import cn.elvetro.manga.logic.Constants;
import cn.elvetro.manga.logic.LinkAction;

public final class ActionDispatcher {
    /**
     * For a type that matches no branch, the LinkAction is still built, but nothing opens and no
     * error is raised.
     */
    public static void dispatch(Context context, int type, String action) {
        LinkAction linkAction = new LinkAction(context, type, action);
        if (type == LinkAction.TYPE_WEB) {
            linkAction.openUrl();
        } else if (type == LinkAction.TYPE_DETAIL) {
            linkAction.openDetail(Constants.linkSource, null);
        } else if (type == LinkAction.TYPE_CATEGORY) {
            linkAction.openCategoryList("", 0);
        } else if (type == LinkAction.TYPE_GAME_GIFT) {
            linkAction.openGameGift();
        } else if (type == LinkAction.TYPE_APP) {
            linkAction.openApp(Constants.linkSource, null);
        } else if (type == LinkAction.TYPE_APP_CATEGORY) {
            linkAction.openAppCategory();
        } else if (type == LinkAction.TYPE_COMIC_SHOW) {
            linkAction.openComicShow(Constants.linkSource, null);
        }
    }
}
