/*
 * Checks on a background thread whether the view's pending list already holds suggestions for the
 * query. Back on the UI thread it then clears the list for an empty query, shows the stored
 * values, or starts a new suggestion fetch.
 */
package cn.elvetro.manga.hd;

import java.util.List;

import cn.elvetro.manga.logic.TagItem;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Looks a query up among the suggestions already fetched. Found ones are shown; otherwise they
 * are fetched for it.
 */
final class SearchTask extends CompatAsyncTask {
	final ViewSearchAutoComplete view;
	final String text;
	final String oldText;

	SearchTask(ViewSearchAutoComplete view, String text, String oldText) {
		this.view = view;
		this.text = text;
		this.oldText = oldText;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		// Holding the list's monitor keeps this scan from overlapping any code that synchronizes
		// on the same list.
		synchronized (view.pending) {
			for (Object element : view.pending) {
				TagItem item = (TagItem) element;
				// The match is exact and case-sensitive on the whole text, and the first matching
				// entry wins.
				if (item.tag != null && item.tag.equals(text))
					return item;
			}
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// A cancelled task, or one finishing while queryChanged is false, leaves the view
		// untouched.
		if (isCancelled() || !view.queryChanged)
			return;
		view.currentQuery = text;
		// An empty query never fetches; it empties the suggestions and hides the list.
		if (text.length() == 0) {
			view.suggestions.clear();
			view.hideList();
		} else if (result != null) {
			SuggestTask.show(view, ((TagItem) result).values);
		} else {
			ViewSearchAutoComplete.startSuggest(view, text);
		}
	}
}
