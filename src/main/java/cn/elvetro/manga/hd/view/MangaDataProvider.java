/*
 * Supplies grid page data by start position and handles a chosen manga.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.logic.MangaInfo;

public interface MangaDataProvider {

	Object getItemAt(int position);

	public void onMangaSelected(MangaInfo item);
}
