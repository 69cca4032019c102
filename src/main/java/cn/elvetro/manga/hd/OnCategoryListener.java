package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ChapterInfo;

/**
 * Host of a SearchFragment: told which category entry was picked (index: the function; title;
 * coverUrl: the function's parameter; url: the logo; pageCount: whether the list can be sorted).
 */
public interface OnCategoryListener {
	void onCategorySelected(ChapterInfo categoryItem);
}
