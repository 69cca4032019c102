/*
 * Callback for the favorites grid that finishes the activity on back navigation and, when a manga
 * is picked, opens the manga detail screen with its id, name, author, cover, rate and finished
 * flag as intent extras.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;

import cn.elvetro.manga.logic.MangaInfo;

final class FavoriteGridCallback implements NetMangaGridCallback
{
    final HDActivityUserFavoriteGrid activity;
    
    FavoriteGridCallback(HDActivityUserFavoriteGrid hdactivityuserfavoritegrid)
    {
        activity = hdactivityuserfavoritegrid;
    }

    public final void onNavigateBack()
    {
        activity.finish();
    }

    public final void onMangaInfoSelected(MangaInfo mangainfo)
    {
        // A null selection is ignored.
        if(mangainfo != null)
        {
            Intent intent = new Intent();
            intent.setClass(activity, HDActivityMangaDetail.class);
            intent.putExtra("mid", mangainfo.mangaId);
            intent.putExtra("mname", mangainfo.name);
            intent.putExtra("author", mangainfo.author);
            intent.putExtra("cover", mangainfo.logoUrl);
            intent.putExtra("rate", mangainfo.rate);
            boolean flag;
            // Only a finished value of exactly 1 becomes true; 0 or any other value becomes false.
            if(mangainfo.finished == 1)
                flag = true;
            else
                flag = false;
            
            intent.putExtra("finished", flag);
            activity.startActivity(intent);
        }
    }
}
