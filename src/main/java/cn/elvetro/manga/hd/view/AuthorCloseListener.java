/*
 * Closes the grid activity it was built with whenever the view it listens to is clicked, by
 * finishing that activity.
 */
package cn.elvetro.manga.hd.view;

import android.view.View;

final class AuthorCloseListener implements View.OnClickListener {
		final HDActivityNetMangaGrid activity;
		
		AuthorCloseListener(HDActivityNetMangaGrid activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	}
