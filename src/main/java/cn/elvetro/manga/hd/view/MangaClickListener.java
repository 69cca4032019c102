package cn.elvetro.manga.hd.view;

import android.view.View;

import cn.elvetro.manga.logic.MangaInfo;

final class MangaClickListener implements View.OnClickListener {
	final HDViewMangaGridLayout layout;
	
	MangaClickListener(HDViewMangaGridLayout layout) {
		this.layout = layout;
	}
	
	@Override
	public void onClick(View v) {			
		// The tag must be an Integer position into layout.mangaList; a null tag throws when
		// unboxed.
		int position = (Integer)v.getTag();
		MangaInfo manga = layout.mangaList.get(position);
		if (manga != null && layout.clickListener != null) {
			layout.clickListener.onMangaClick(manga);
		}
	}
}
