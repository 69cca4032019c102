/*
 * Sends the query to the server on a background thread and adds every returned tag to the view's
 * pending cache. It then passes the values of the tag equal to the query back to the UI thread.
 * show also works on values from elsewhere and decides whether the list appears.
 */
package cn.elvetro.manga.hd;

import java.util.List;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.TagItem;
import cn.elvetro.manga.logic.TagListResult;
import cn.elvetro.manga.util.CompatAsyncTask;

/**
 * Fetches the search suggestions for a query from the server, keeps every returned tag in the
 * view's cache and shows those of the query.
 */
final class SuggestTask extends CompatAsyncTask {
	final ViewSearchAutoComplete view;
	final String text;

	SuggestTask(ViewSearchAutoComplete view, String text) {
		this.view = view;
		this.text = text;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		TagListResult result = new ApiClient().searchTips(text);
		// On a failed call, result is null, so onPostExecute clears the suggestions and hides the
		// list.
		if (result == null || result.returnCode != 0 || result.items == null)
			return null;
		TagItem found = null;
		// pending is filled on the worker thread, so it is changed only while locked.
		synchronized (view.pending) {
			for (TagItem item : result.items) {
				if (item == null)
					continue;
				view.pending.add(item);
				// Only an exact, case-sensitive match counts, and the first one wins. For query
				// "ab" with tags "a" and "ab", the second tag is used.
				if (found == null && text.equals(item.tag))
					found = item;
			}
		}
		return found;
	}

	@Override
	protected final void onPostExecute(Object result) {
		// An answer for an older query is dropped here, although its tags have already gone into
		// the cache.
		if (isCancelled() || !view.queryChanged || !text.equals(view.currentQuery))
			return;
		show(view, result == null ? null : ((TagItem) result).values);
	}

	/**
	 * The old suggestions are always cleared. The list is shown only when the view is enabled and
	 * there is at least one value; otherwise it is hidden.
	 */
	static void show(ViewSearchAutoComplete view, List values) {
		view.suggestions.clear();
		if (values != null)
			view.suggestions.addAll(values);
		if (view.enabled && view.suggestions.size() > 0)
			ViewSearchAutoComplete.showList(view);
		else
			view.hideList();
	}
}
