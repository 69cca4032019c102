package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.ChapterInfo3;

/**
 * Owner of a ViewDetailGridWeb: told which chapter was tapped.
 */
public interface DetailGridWebListener {
	void onChapterClick(ChapterInfo3 chapter);
}
