/*
 * Opens a tapped grid manga through the owner's page data source when its sourceType is 0 and
 * shows a not-supported toast for sourceType 1. Other types, or a missing data source, do nothing.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.MangaInfo;

final class MangaItemClickListener implements AdapterView.OnItemClickListener {
	final HDViewNetMangaGrid owner;
	
	MangaItemClickListener(HDViewNetMangaGrid owner) {
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position,
			long id) {

		if (owner.pageDataSource != null) {
			MangaInfo manga = (MangaInfo) owner.mangaList.get(position);

			if (manga.sourceType == 0) {
				owner.pageDataSource.onMangaSelected(manga);
			} else if (manga.sourceType == 1) {
				Toast.makeText(owner.getContext(), R.string.hdview_manga_notsupport,
						Toast.LENGTH_SHORT).show();
			}
		}
	}
}
