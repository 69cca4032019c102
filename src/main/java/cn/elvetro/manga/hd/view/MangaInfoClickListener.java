/*
 * Grid callback on the detail screen. Going back pops the fragment back stack, and selecting a
 * manga opens a new detail activity for it, with id, name, author, cover URL and rate passed as
 * extras.
 */
package cn.elvetro.manga.hd.view;

import android.content.Intent;

import cn.elvetro.manga.logic.MangaInfo;

final class MangaInfoClickListener
  implements NetMangaGridCallback
{
	final HDActivityMangaDetail activity;
	
	MangaInfoClickListener(HDActivityMangaDetail owner)
	{
		this.activity = owner;
	}
	
	  @Override
	  public final void onNavigateBack()
	  {
		  this.activity.getSupportFragmentManager().popBackStack();
	  }

	  @Override
	  public final void onMangaInfoSelected(MangaInfo mangaInfo)
	  {
		    if (mangaInfo == null) {
		      return;
		    }

		    Intent intent = new Intent();
		    intent.setClass(this.activity, HDActivityMangaDetail.class);
		    intent.putExtra("mid", mangaInfo.mangaId);
		    intent.putExtra("mname", mangaInfo.name);
		    intent.putExtra("author", mangaInfo.author);
		    intent.putExtra("cover", mangaInfo.logoUrl);
		    intent.putExtra("rate", mangaInfo.rate);
		    // Sent as a boolean that is true only when the info's finished value is 1.
		    intent.putExtra("finished", mangaInfo.finished == 1);
		    this.activity.startActivity(intent);
	}
}
