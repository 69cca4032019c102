package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.MangaDetailChapter;

/**
 * Owner of a ViewDetailGridWeb: told which chapter was tapped.
 */
public interface DetailGridWebListener {
	void onChapterClick(MangaDetailChapter chapter);
}
