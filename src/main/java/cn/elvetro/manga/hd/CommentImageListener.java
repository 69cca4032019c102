package cn.elvetro.manga.hd;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.ArrayList;

import cn.elvetro.manga.logic.PageLoadListener;

/**
 * A writer's head has loaded (keyed by user id): it is cached and shown on each of that writer's
 * comments in view.
 */
final class CommentImageListener implements PageLoadListener {
	final ViewMangaCommentList list;

	CommentImageListener(ViewMangaCommentList list, byte unused) {
		this.list = list;
	}

	@Override
	public final void onPageLoaded(int userId, Bitmap bitmap) {
		if (bitmap == null || list.imageCache == null)
			return;
		list.imageCache.cacheBitmap(userId, bitmap);
		ArrayList ids = (ArrayList) list.commentIdsByUser.get(userId);
		if (ids == null)
			return;
		for (Object id : ids) {
			ImageView view = (ImageView) list.findViewWithTag(String.format("head_tag_%d", id));
			if (view != null)
				view.setImageBitmap(bitmap);
		}
	}
}
