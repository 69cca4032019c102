package cn.elvetro.manga.hd;

import cn.elvetro.manga.logic.RecomItem;

/**
 * A recommendation of a ViewRecommend was tapped.
 */
interface RecommendItemClickListener {
	void onItemClick(RecomItem item);
}
